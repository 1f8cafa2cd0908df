/*
 * Wraps the Play Billing client for four subscription products. It connects, copies owned
 * subscriptions into SecurePrefs, caches price details, launches purchase flows and acknowledges
 * completed purchases. startConnection must run first, because it builds the lateinit
 * billingClient and the analytics instance that the other methods use. Purchase results arrive in
 * onPurchasesUpdated, which acknowledges them and forwards outcomes to the optional
 * PurchaseListener. Subscription state reaches the rest of the app only through SecurePrefs keys,
 * after which UsainApplication reloads it.
 */
package com.beldatra.ajivpn.i

import android.app.Activity
import android.os.Bundle
import com.beldatra.ajivpn.SecurePrefs
import com.beldatra.ajivpn.UsainApplication
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InAppHelper(val activity: Activity) : PurchasesUpdatedListener {
    /**
     * Assigned only in startConnection. Calling any other method before it throws for an
     * uninitialized property. checkIsSubscribed catches that, but launchPurchase and
     * queryPlanPriceAndSaveToPrefs do not.
     */
    private lateinit var billingClient: BillingClient
    /**
     * When this is null, purchases are still acknowledged but no caller is told.
     */
    private var listener: PurchaseListener? = null
    /**
     * These ids are used for price and purchase queries, and to tell this app's subscriptions
     * apart from other products.
     */
    private val skus = listOf(
        "sku_usain_premium_monthly",
        "sku_usain_premium_3monthly",
        "sku_usain_premium_6monthly",
        "sku_usain_premium_yearly"
    )
    private var analytics: FirebaseAnalytics? = null


    /**
     * Calls response once setup finishes, passing true only for an OK result. This instance is
     * installed as the purchase listener.
     */
    fun startConnection(response: (Boolean) -> Unit) {
        analytics = FirebaseAnalytics.getInstance(activity)
        billingClient = BillingClient.newBuilder(activity)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        billingClient.startConnection(BillingSetupListener(response))
    }

    /**
     * Turns the setup result into a boolean. A later service disconnection triggers nothing here.
     */
    class BillingSetupListener(private val response: (Boolean) -> Unit) :BillingClientStateListener {
        override fun onBillingServiceDisconnected() {
        }

        override fun onBillingSetupFinished(billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK){
                response(true)
            } else {
                response(false)
            }
        }

    }

    /**
     * Queries owned subscriptions and rewrites the SecurePrefs keys from them. It then asks
     * UsainApplication to reload, even when the query failed. For example, an acknowledged
     * purchase of the yearly id stores IS_IN_APP_SUBSCRIBED true and IN_APP_PLAN set to that id.
     * An empty list or an unacknowledged purchase removes both keys.
     */
    fun checkIsSubscribed(){
        try{
            // The callback runs asynchronously, so the catch below only sees exceptions thrown
            // while the query is being started.
            billingClient.queryPurchasesAsync("subs", PurchasesResponseListener{ billingResult, list ->
                if(billingResult.responseCode == BillingClient.BillingResponseCode.OK){
                    if(list.isEmpty()) {
                        clearSubscriptionState()
                    }
                    for (purchase in list) {
                        if(purchase.isAcknowledged) {
                            // cek apakah purchased item termasuk yang di produce oleh developer
                            val inApp = purchase.skus.any{ skus.contains(it) }
                            // Purchases that hold none of the four known ids count as not
                            // subscribed.
                            if (inApp) {
                                val it = purchase.skus
                                // Every known id in the purchase is saved in turn, so with several
                                // ids the last one listed ends up as IN_APP_PLAN.
                                for(item in it) {
                                    when(item){
                                        "sku_usain_premium_monthly" -> savePurchasedPlan(item)
                                        "sku_usain_premium_3monthly" -> savePurchasedPlan(item)
                                        "sku_usain_premium_6monthly" -> savePurchasedPlan(item)
                                        "sku_usain_premium_yearly" -> savePurchasedPlan(item)

                                        else -> {

                                        }
                                    }
                                }
                            } else {
                                clearSubscriptionState()
                            }
                        } else {
                            clearSubscriptionState()
                        }
                    }
                }
                (activity.application as UsainApplication).loadSubscriptionState()
            })
        }
        catch(e: Exception) {
            e.printStackTrace()
            // Reports the failure as an analytics event with its location and message, using n/a
            // when the exception has no message.
            val b = Bundle()
            b.putString("class", "inAppHelper.kt")
            b.putString("function", "checkIsSubscribed")
            b.putString("ex_msg", e.message ?: "n/a")
            analytics?.logEvent("exception", b)
        }
    }

    private fun savePurchasedPlan(plan: String){
        SecurePrefs.put("IS_IN_APP_SUBSCRIBED", true)
        SecurePrefs.put("IN_APP_PLAN", plan)
    }
    /**
     * Removes both keys written by savePurchasedPlan.
     */
    private fun clearSubscriptionState(){
        SecurePrefs.remove("IS_IN_APP_SUBSCRIBED")
        SecurePrefs.remove("IN_APP_PLAN")

        val it = SecurePrefs.prefs?.getString("SELECTED_SERVER_PLAN_TYPE", null)
        if(it != null) {
            val type = it
            if (type == "paid") {
                
            }
        }

    }

    /**
     * On OK with a list, each purchase is acknowledged before the listener hears of it.
     * USER_CANCELED maps to onPurchaseCancelled. Any other code, or OK with a null list, maps to
     * onPurchaseError.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            for (purchase in list) {
                acknowledgePurchase(purchase.purchaseToken)
            }
            listener?.onPurchasesUpdated(billingResult, list)

        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            listener?.onPurchaseCancelled()
        } else {
            listener?.onPurchaseError()
        }
    }

    /**
     * Passes the token and the client's response code to the listener, whether acknowledgment
     * succeeded or failed.
     */
    private fun acknowledgePurchase(token: String){
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(token).build()

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, object : AcknowledgePurchaseResponseListener {
            override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                val responseCode = billingResult.responseCode
                val debugMessage = billingResult.debugMessage
                listener?.onPurchaseAcknowledged(token, responseCode)
            }
        } )
    }


    /**
     * Stores details for all four ids as Gson JSON under SKU_DETAILS_LIST_JSON, then reports true
     * on OK and false otherwise. The function returns once the query has started on the main
     * dispatcher, before onResult fires.
     */
    suspend fun queryPlanPriceAndSaveToPrefs(onResult: (Boolean) -> Unit) {
        val skuDetailsListParams = SkuDetailsParams.newBuilder()
        skuDetailsListParams.setSkusList(skus).setType(BillingClient.SkuType.SUBS)

        withContext(Dispatchers.Main) {
            billingClient.querySkuDetailsAsync(skuDetailsListParams.build(), SkuDetailsResponseListener{ billingResult, skuDetailsList ->
                if(billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // A null details list becomes the JSON text null and is still saved with a
                    // true result.
                    val json = Gson().toJson(skuDetailsList)
                    SecurePrefs.put("SKU_DETAILS_LIST_JSON", json)
                    onResult(true)
                } else {
                    onResult(false)
                }
            })
        }

    }

    fun setPurchaseListener(listener: PurchaseListener) {
        this.listener = listener
    }

    /**
     * An id outside the known list, a failed query or an empty result does nothing. When the
     * client is not ready, only a console message is printed.
     */
    fun launchPurchase(sku: String) {
        if (billingClient.isReady) {
            val skuDetailsListParams = SkuDetailsParams.newBuilder()
                .setSkusList(skus).setType(BillingClient.SkuType.SUBS)
                .build()

            billingClient.querySkuDetailsAsync(skuDetailsListParams, SkuDetailsResponseListener { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                    for (item in skuDetailsList) {
                        // Only the matching entry opens the purchase screen, and the listener is
                        // then told of the launch.
                        if (item.sku == sku) {
                            val billingFlowParams = BillingFlowParams
                                .newBuilder()
                                .setSkuDetails(item)
                                .build()
                            billingClient.launchBillingFlow(activity, billingFlowParams)
                            this.listener?.onPurchaseLaunched()
                        }
                    }
                }
            })

        } else {
            println("Billing Client not ready")
        }
    }

    interface PurchaseListener {
        fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?)
        fun onPurchaseLaunched()
        fun onPurchaseAcknowledged(token: String, responseCode: Int)
        fun onPurchaseError()
        fun onPurchaseCancelled()
    }
}
