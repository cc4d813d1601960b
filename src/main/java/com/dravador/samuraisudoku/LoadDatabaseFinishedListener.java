/*
 * Hides the main menu's loading spinner and dimming overlay once the application reports that the
 * database has loaded. It finds both views in the main layout by the tags MainMenuActivity gave
 * them.
 */
package com.dravador.samuraisudoku;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

class LoadDatabaseFinishedListener implements MyApplication.LoadDatabaseListener
{
    final MainMenuActivity activity;

    LoadDatabaseFinishedListener(MainMenuActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onFinishedLoadingDatabase()
    {
        RelativeLayout layout = (RelativeLayout) activity.findViewById(R.id.mainLayout);
        ProgressBar progressBar = (ProgressBar) layout.findViewWithTag(MainMenuActivity.kLoadingIconTag);
        progressBar.setVisibility(View.INVISIBLE);

        View blackLayer = layout.findViewWithTag(MainMenuActivity.kBlackLayerTag);
        blackLayer.setVisibility(View.INVISIBLE);
    }
}
