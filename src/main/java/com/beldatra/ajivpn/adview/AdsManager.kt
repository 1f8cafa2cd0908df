/*
 * Loads and shows banner, interstitial and rewarded ads for one activity, reporting outcomes
 * through AdFlowCallback and plain lambdas. Each full-screen ad is held in a nullable field from
 * load until it is shown or dismissed; then the field is cleared and a new load starts. The show
 * methods never wait for a load: with no ad stored, they start one and report unavailability at
 * once, so callers must retry later.
 */
package com.beldatra.ajivpn.adview

import android.app.Activity
import android.util.Log
import com.beldatra.ajivpn.R
import com.beldatra.ajivpn.view.HomeActivity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class AdsManager(
    val activity: Activity,
    val callback: AdFlowCallback?
) {

    private val TAG: String = "AdsManager"
    private var interstitialAd: InterstitialAd? = null
    private var rewardedAd: RewardedAd? = null

    /**
     * onBeforeShow fires just before an interstitial is shown. onAdUnavailable fires when no
     * interstitial is stored at show time, and also on any interstitial load failure.
     */
    interface AdFlowCallback {
        fun onBeforeShow()
        fun onAdUnavailable()
    }

    /**
     * Only the shown event does anything: it drops the used ad and preloads the next one. A failed
     * show leaves interstitialAd set, so the next showInterstitialAd tries the same ad again.
     */
    private val fullScreenCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
        }

        override fun onAdShowedFullScreenContent() {
            interstitialAd = null
            loadInterstitialAd()
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        }
    }

    fun loadBannerAd(ads: AdView?) {
        val adRequest = AdRequest.Builder().build()
        ads?.loadAd(adRequest)
    }

    /**
     * Each call starts a new request without checking for a stored ad. A later success simply
     * replaces the stored one.
     */
    fun loadInterstitialAd() {
        Log.d(TAG, "loadInterstitialAd: ")
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            activity,
            activity.getString(R.string.interstitial_ad),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    super.onAdFailedToLoad(adError)
                    callback?.onAdUnavailable()
                }

                override fun onAdLoaded(ad: InterstitialAd) {
                    super.onAdLoaded(ad)
                    interstitialAd = ad
                }
            })
    }

    fun showInterstitialAd() {
        val ad = interstitialAd
        if (ad != null) {
            callback?.onBeforeShow()
            ad.fullScreenContentCallback = fullScreenCallback
            ad.show(activity)
        } else {
            // If this load then fails, onAdUnavailable fires a second time for the same show
            // attempt.
            loadInterstitialAd()
            callback?.onAdUnavailable()
        }
    }

    fun isRewardedAdLoaded(): Boolean {
        // True from a successful load until the ad is dismissed or a later load fails.
        return rewardedAd !== null
    }

    /**
     * Reports true or false to adLoadCallback once the request completes. On failure, it also
     * clears the stored ad and, when the activity is a HomeActivity, forwards the error message to
     * it.
     */
    fun loadRewardAd(adLoadCallback: ((Boolean?) -> Unit)?) {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(
            activity,
            activity.getString(R.string.reward_ad),
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError?) {
                    Log.d(TAG, adError?.message ?: "")
                    rewardedAd = null
                    if (activity is HomeActivity) {
                        activity.printError(TAG, "loadRewardAd", adError?.message ?: "")
                    }
                    adLoadCallback?.invoke(false)
                }

                override fun onAdLoaded(ad: RewardedAd) {
                    Log.d(TAG, "Ad was loaded.")
                    rewardedAd = ad
                    adLoadCallback?.invoke(true)
                }
            })
    }

    /**
     * onReward receives title, message, success, amount and type. Failures pass a title and
     * message with false; an earned reward passes nulls, true, and the reward's amount and type.
     */
    fun showRewardAd(onReward: ((String?, String?, Boolean?, Int?, String?) -> Unit)?) {
        if (rewardedAd != null) {
            rewardedAd?.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdShowedFullScreenContent() {
                        Log.d(TAG, "Ad was shown.")
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        Log.d(TAG, "Ad failed to show.")
                        val title = "Fetching Ad... Please try again"
                        val message = "The rewarded ad wasn't ready yet"
                        onReward?.invoke(title, message, false, null, null)
                    }

                    override fun onAdDismissedFullScreenContent() {
                        Log.d(TAG, "Ad was dismissed.")
                        // Clearing the ad before reloading makes isRewardedAdLoaded false until
                        // the new ad arrives. The empty lambda ignores that load's result.
                        rewardedAd = null
                        loadRewardAd {}
                    }
                }
        }
        if (rewardedAd != null) {
            rewardedAd?.show(activity, object : OnUserEarnedRewardListener {
                override fun onUserEarnedReward(rewardItem: RewardItem?) {
                    val amount = rewardItem?.amount
                    val type = rewardItem?.type
                    onReward?.invoke(null, null, true, amount, type)
                    Log.d(TAG, "User earned the reward. type $type amount $amount")
                }
            })
        } else {
            rewardedAd = null
            loadRewardAd {}
            val title = "Fetching Ad...Try after 10 sec"
            val message = "The rewarded ad wasn't ready yet"
            onReward?.invoke(title, message, false, null, null)
            Log.d(TAG, "The rewarded ad wasn't ready yet.")
        }
    }
}
