package com.dravador.samuraisudoku;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dravador.samuraisudoku.util.IabHelper;
import com.dravador.samuraisudoku.util.IabResult;
import com.dravador.samuraisudoku.util.Purchase;

class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
    final BuyPackActivity activity;

    PurchaseFinishedListener(BuyPackActivity activity) {
        this.activity = activity;
    }

    public void onIabPurchaseFinished(IabResult result, Purchase purchase)
    {
        if (result.isFailure()) {
            activity.complain("Error purchasing: " + result);
            return;
        }

        if (!activity.verifyDeveloperPayload(purchase)) {
            activity.complain("Error purchasing. Authenticity verification failed.");
            return;
        }

        if (purchase.getSku().equals(Puzzle.productIdForPack(activity.chosenPack))) {
            //store that user has paid
            SharedPreferences.Editor editor = activity.getSharedPreferences("PREFERENCE_FILE_KEY", Activity.MODE_PRIVATE).edit();
            editor.putInt("KEY_HAS_PURCHASED_PREFIX" + Puzzle.standardPuzzlePackName(activity.chosenPack), 1);
            editor.apply();
            activity.mHasPurchasedFull = true;
            activity.refreshForInAppPurchase();
        }
    }
}
