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
        // 205: loading icon, 204: black layer
        ProgressBar progressBar = (ProgressBar) layout.findViewWithTag(205);
        progressBar.setVisibility(View.INVISIBLE);

        View blackLayer = layout.findViewWithTag(204);
        blackLayer.setVisibility(View.INVISIBLE);
    }
}
