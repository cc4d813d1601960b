package com.dravador.samuraisudoku;

import android.widget.Button;
import android.widget.RelativeLayout;

import com.dravador.samuraisudoku.util.IabHelper;
import com.dravador.samuraisudoku.util.IabResult;
import com.dravador.samuraisudoku.util.Inventory;

class PriceQueryListener implements IabHelper.QueryInventoryFinishedListener {

    final BuyPackActivity activity;

    PriceQueryListener(BuyPackActivity activity) {
        this.activity = activity;
    }

    public void onQueryInventoryFinished(IabResult result,
                                         Inventory inventory) {

        // Is it a failure?
        if (result.isFailure()) {
            return;
        }

        //change price here
        String price = inventory.getSkuDetails(Puzzle.productIdForPack(activity.chosenPack)).getPrice();

        RelativeLayout rl = (RelativeLayout) activity.findViewById(R.id.mainLayout);
        Button btn = (Button) rl.findViewWithTag(activity.tagButtonBuy);
        btn.setText(price);
    }
}
