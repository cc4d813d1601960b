package com.dravador.samuraisudoku;

import android.util.Log;

import com.dravador.samuraisudoku.util.IabHelper;
import com.dravador.samuraisudoku.util.IabResult;

class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {

    final BuyPackActivity activity;

    SetupFinishedListener(BuyPackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (result.isSuccess() == false) {
            // Oh noes, there was a problem.
            return;
        }

        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d(BuyPackActivity.TAG, "Setup successful. Querying inventory.");
        activity.mHelper.queryInventoryAsync(activity.mGotInventoryListener);
    }
}
