/*
 * Forwards a click on the view it is attached to into the given purchase screen's back method.
 */
package com.dravador.samuraisudoku;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final BuyPackActivity activity;

    BackClickListener(BuyPackActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        activity.back();

    }
}
