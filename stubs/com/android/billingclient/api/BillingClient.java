/*
 * Stand-in for the Play Billing client: the served client only answers BILLING_UNAVAILABLE where
 * there is no Play Store, as here. It answers unpaid. Every answer comes on the main looper:
 * startConnection answers OK; querySkuDetailsAsync answers from the plan catalogue, a JSON list of
 * {sku, price, priceAmountMicros} in the file that the system property billing.catalogue names
 * (default stubs/billing-plans.json); queryPurchasesAsync answers only the purchases that a test's
 * own call to setPurchases handed in, and none otherwise; launchBillingFlow never completes a
 * purchase: the PurchasesUpdatedListener hears BILLING_UNAVAILABLE; acknowledgePurchase answers OK.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.gson.Gson;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class BillingClient {
    private static final List<Purchase> PURCHASES = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the purchases that queryPurchasesAsync answers from now on. */
    public static synchronized void setPurchases(Purchase... purchases) {
        PURCHASES.clear();
        PURCHASES.addAll(Arrays.asList(purchases));
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Setup always succeeds here and onBillingServiceDisconnected is never called, unlike Play
     * Billing, whose service can drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    /**
     * skuType is ignored, so every stored purchase is answered whatever type is asked for, where
     * Play Billing answers only that type's purchases.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases;
        synchronized (BillingClient.class) {
            purchases = new ArrayList<>(PURCHASES);
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        String file = System.getProperty("billing.catalogue", "stubs/billing-plans.json");
        List<SkuDetails> found = new ArrayList<>();
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        try (Reader reader = new FileReader(file)) {
            for (SkuDetails details : new Gson().fromJson(reader, SkuDetails[].class)) {
                if (params.getSkusList().contains(details.getSku())) found.add(details);
            }
        } catch (Exception e) {
            result = new BillingResult(BillingResponseCode.ERROR, "Plan catalogue " + file + ": " + e);
        }
        BillingResult answer = result;
        main.post(() -> responseListener.onSkuDetailsResponse(answer, found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No Play Store here: nothing was bought");
        main.post(() -> listener.onPurchasesUpdated(result, null));
        return result;
    }

    /**
     * Answers OK but leaves the stored Purchase unacknowledged, so a later queryPurchasesAsync
     * still reports it unacknowledged, unlike Play Billing.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, "")));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Play Billing's build throws when no listener was set; here a null listener is simply
         * kept.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ERROR = 6;

        private BillingResponseCode() {}
    }

    public static final class SkuType {
        public static final String SUBS = "subs";

        private SkuType() {}
    }
}
