/* Stand-in for the Play Billing client (no Play Store here); see BillingClient. */
package com.android.billingclient.api;

/** The stand-in reads nothing from these params, so the builder keeps nothing. */
public final class BillingFlowParams {
    private BillingFlowParams() {}

    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) { return this; }

        /**
         * Play Billing's build throws without SkuDetails; this one never does.
         */
        public BillingFlowParams build() { return new BillingFlowParams(); }
    }
}
