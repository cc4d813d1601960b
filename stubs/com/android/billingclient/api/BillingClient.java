/* Stand-in for the Play billing library (com.android.billingclient.api), which no registry here serves: a store that answers unpaid. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Setup finishes OK, product details come back with a price, and the app owns nothing unless test
 * code has put a purchase into ownedPurchases. A billing flow for anything not owned ends in an
 * error, since nothing can be bought here.
 */
public class BillingClient {
    public interface BillingResponseCode {
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int OK = 0;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /** The store's purchases; only test code adds to it. */
    static final List<Purchase> ownedPurchases = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A missing listener is accepted here; the real builder throws when no purchases-updated
         * listener was set.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Setup here always reports OK on the next main-looper turn, and onBillingServiceDisconnected
     * is never called. The real client can report a failure code or a later disconnect.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        // Every id asked for gets details at the same fixed price. The real library returns
        // details only for products set up in the Play store, and setType is ignored here.
        for (String sku : params.skus)
            details.add(new SkuDetails(sku, "$1.99"));
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new ArrayList<>(ownedPurchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getSku().equals(params.skuDetails.getSku())) {
                List<Purchase> bought = new ArrayList<>();
                bought.add(purchase);
                mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), bought));
                return new BillingResult(BillingResponseCode.OK, "");
            }
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(
                new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "This item can't be bought here."), null));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken))
                purchase.acknowledged = true;
        }
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }
}
