/* Stand-in for the Play Billing client (no Play Store here); see BillingClient. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    private final ArrayList<String> skus;
    private final String purchaseToken;
    private final boolean acknowledged;

    /**
     * Play Billing makes a Purchase from its JSON and signature; this one takes plain values.
     */
    public Purchase(List<String> skus, String purchaseToken, boolean acknowledged) {
        this.skus = new ArrayList<>(skus);
        this.purchaseToken = purchaseToken;
        this.acknowledged = acknowledged;
    }

    public ArrayList<String> getSkus() { return skus; }

    public String getPurchaseToken() { return purchaseToken; }

    public boolean isAcknowledged() { return acknowledged; }
}
