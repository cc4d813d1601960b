/*
 * Gives tests control of the static BillingClient.ownedPurchases list. own adds a purchase for a
 * sku with token "token-" plus the sku, clear empties the list, and isAcknowledged reports the
 * first purchase that matches the sku, or false when none does.
 */
package com.android.billingclient.api;

/** Test code alone gives the billing stand-in an owned purchase. */
public class TestStore {
    public static void own(String sku) {
        BillingClient.ownedPurchases.add(new Purchase(sku, "token-" + sku));
    }

    public static void clear() {
        BillingClient.ownedPurchases.clear();
    }

    public static boolean isAcknowledged(String sku) {
        for (Purchase purchase : BillingClient.ownedPurchases)
            if (purchase.getSku().equals(sku))
                return purchase.isAcknowledged();
        return false;
    }
}
