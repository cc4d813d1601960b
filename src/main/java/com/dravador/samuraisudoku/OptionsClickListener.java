/*
 * Opens the options screen through the held main menu activity when the options button is clicked.
 */
package com.dravador.samuraisudoku;

import android.view.View;

class OptionsClickListener implements View.OnClickListener
{
    final MainMenuActivity activity;

    OptionsClickListener(MainMenuActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.options();
    }
}
