/* Stand-in for the Play Billing client (no Play Store here): a plan of the catalogue, plain fields so that Gson writes and reads it. */
package com.android.billingclient.api;

public final class SkuDetails {
    private String sku;
    private String price;
    private long priceAmountMicros;

    public String getSku() { return sku; }

    public String getPrice() { return price; }

    public long getPriceAmountMicros() { return priceAmountMicros; }
}
