package com.dravador.samuraisudoku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensMainMenuAndImportsPuzzles() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RelativeLayout layout = menu.findViewById(R.id.mainLayout);
        assertEquals(View.INVISIBLE, layout.findViewWithTag(205).getVisibility());
        assertEquals(15 * 15, app.getBoxStore().boxFor(Level.class).count());
    }
}
