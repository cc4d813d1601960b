package com.dravador.samuraisudoku;

import com.dravador.samuraisudoku.util.IabHelper;
import com.dravador.samuraisudoku.util.IabResult;
import com.dravador.samuraisudoku.util.Inventory;

import java.util.ArrayList;
import java.util.List;

class SkuListQueryListener implements IabHelper.QueryInventoryFinishedListener {

    final BuyPackActivity activity;

    SkuListQueryListener(BuyPackActivity activity) {
        this.activity = activity;
    }

    public void onQueryInventoryFinished(IabResult result,
                                         Inventory inventory) {

        if (result.isFailure()) {
            return;
        }

        // query details of this pack's product
        List<String> skuList = new ArrayList<> ();
        String buyKey = Puzzle.productIdForPack(activity.chosenPack);
        skuList.add(buyKey);
        activity.mHelper.queryInventoryAsync(true, skuList, activity.mQueryFinishedListener);

    }

}
