/* Stand-in for the Play Billing client (no Play Store here); see BillingClient. */
package com.android.billingclient.api;

/** The stand-in reads nothing from these params, so the builder keeps nothing. */
public final class AcknowledgePurchaseParams {
    private AcknowledgePurchaseParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public Builder setPurchaseToken(String purchaseToken) { return this; }

        /**
         * Play Billing's build throws without a purchase token; this one never does.
         */
        public AcknowledgePurchaseParams build() { return new AcknowledgePurchaseParams(); }
    }
}
