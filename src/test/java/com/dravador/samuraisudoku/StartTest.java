/*
 * Runs two start-up tests on a fixed 360×640 dp xhdpi configuration with native graphics, so views
 * really draw. The first seeds old per-level preference keys before the application is first
 * reached, then checks that the import turned them into Level rows and that a second initDatabase
 * adds none. The second launches the launcher intent, waits for the import, and checks three
 * things: the menu's loading overlay is hidden, first-launch preferences are set, and each type
 * has one Level row per puzzle line. It then saves a screenshot of the menu.
 */
package com.dravador.samuraisudoku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    @Test
    public void importCarriesSavedProgressOverAndRunsOnce() {
        // Seeding must happen before Screens.app(), whose idle runs the import. Keys join the
        // type, the level number and a suffix: level 4 is finished with a best time of 321, and
        // level 5 is in play at 42 with board "123".
        Screens.prefs().edit().putInt("flower4KEY_GAME_FINISHED_SUFFIX", 1).putInt("flower4KEY_GAME_BEST_TIME_SUFFIX", 321)
                .putInt("flower5KEY_GAME_PLAYING_SUFFIX", 1).putInt("flower5KEY_GAME_TIME_SUFFIX", 42)
                .putString("flower5KEY_BOARD_NORMAL_NUMBERS_SUFFIX", "123").apply();
        MyApplication app = Screens.app();
        Level finished = Screens.level(Puzzle.PuzzleType.kTypeFlower, 4);
        assertEquals(true, finished.c);
        assertEquals(321, finished.c_time);
        Level playing = Screens.level(Puzzle.PuzzleType.kTypeFlower, 5);
        assertEquals(true, playing.p);
        assertEquals(42, playing.p_time);
        assertEquals("123", playing.s_n);
        // Level 6 had no keys, so it must import as not finished.
        assertEquals(false, Screens.level(Puzzle.PuzzleType.kTypeFlower, 6).c);

        long rows = app.getBoxStore().boxFor(Level.class).count();
        // A second run must leave the row count unchanged, which shows the import does not add
        // duplicate levels.
        app.initDatabase();
        assertEquals(rows, app.getBoxStore().boxFor(Level.class).count());
    }

    /** Also writes the main menu to target/screens/main_menu.png. */
    @Test
    public void launcherOpensMainMenuOnceThePuzzlesAreImported() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();
        RelativeLayout layout = menu.findViewById(R.id.mainLayout);
        // The overlays are hidden only after the posted import runs, so the looper is drained
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, layout.findViewWithTag(MainMenuActivity.kLoadingIconTag).getVisibility());
        assertEquals(View.INVISIBLE, layout.findViewWithTag(MainMenuActivity.kBlackLayerTag).getVisibility());

        android.content.SharedPreferences prefs = Screens.prefs();
        assertEquals(1, prefs.getInt("FIRST_LAUNCH_KEY_2", 0));
        // Option 0 defaults to 0 and every other option to 1.
        for (int i = 0; i < OptionsActivity.optionNum; i++)
            assertEquals(i == 0 ? 0 : 1, prefs.getInt("OPTION_KEY_PREFIX" + i, -1));

        for (Puzzle.PuzzleType type : Puzzle.PuzzleType.values()) {
            // The line count excludes a trailing newline, since split drops trailing empty
            // strings.
            int lines = app.getFileContent(Puzzle.txtFileNameForType(type)).split("\n").length;
            long rows = app.getBoxStore().boxFor(Level.class).query()
                    .equal(Level_.type, Puzzle.stringFromPuzzleType(type, false)).build().count();
            assertEquals(type.name(), lines, rows);
        }

        View screen = menu.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; native graphics mode lets draw produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // A relative path resolves against the test's working directory, and mkdirs is harmless
        // when the folder already exists.
        File png = new File("screens/main_menu.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
