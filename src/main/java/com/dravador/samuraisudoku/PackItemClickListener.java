/*
 * Forwards a tapped row's position to the main menu's selectPack, which either opens a screen or
 * switches the list to another level.
 */
package com.dravador.samuraisudoku;

import android.view.View;
import android.widget.AdapterView;

class PackItemClickListener implements AdapterView.OnItemClickListener
{
    final MainMenuActivity activity;

    PackItemClickListener(MainMenuActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        activity.selectPack(position);
    }
}
