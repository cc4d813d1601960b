/* Stand-in for the Play billing library (com.android.billingclient.api), which no registry here serves: a store that answers unpaid. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
