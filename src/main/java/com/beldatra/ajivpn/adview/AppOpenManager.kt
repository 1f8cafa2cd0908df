package com.beldatra.ajivpn.adview

import android.app.Activity
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.beldatra.ajivpn.R
import com.beldatra.ajivpn.UsainApplication
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.appopen.AppOpenAd.AppOpenAdLoadCallback
import java.util.Date

/**
 * Shows an app-open ad on lifecycle ON_START. The activity callbacks track which activity the ad
 * is shown in.
 */
class AppOpenManager(application: UsainApplication) : LifecycleObserver,
    ActivityLifecycleCallbacks {
    private val LOG_TAG = "AppOpenManager"
    private var appOpenAd: AppOpenAd? = null
    private var isShowingAd = false

    private var application: UsainApplication? = null
    private var loadCallback: AppOpenAdLoadCallback? = null
    private var currentActivity: Activity? = null
    /**
     * A value of 0 before any load makes the age check fail.
     */
    private var loadTime: Long = 0

    init {
        this.application = application
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    /** LifecycleObserver methods  */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        // When no ad can be shown, this call starts a load for the next start.
        showAdIfAvailable()
        Log.d(LOG_TAG, "onStart")
    }

    /** Request an ad.  */
    fun loadAd() {
        // Do not load ad if there is an unused ad.
        if (isAdAvailable) {
            // Returns early only while a fresh ad is held. An ad older than 4 hours gets replaced.
            return
        }
        loadCallback =
            object : AppOpenAdLoadCallback() {
                /**
                 * Called when an app open ad has loaded.
                 *
                 * @param ad the loaded app open ad.
                 */
                override fun onAdLoaded(ad: AppOpenAd) {
                    // Called when an app open ad has loaded.
                    appOpenAd = ad
                    // loadTime anchors the 4-hour expiry checked in isAdAvailable.
                    loadTime = Date().time
                    Log.d(LOG_TAG, "onAdLoaded: ")
                }

                /**
                 * Called when an app open ad has failed to load.
                 *
                 * @param loadAdError the error.
                 */
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // A failed load leaves any previous ad and loadTime unchanged. The next
                    // onStart tries again.
                    Log.d(LOG_TAG, "onAdFailedToLoad: ")
                }
            }
        adRequest?.let {
            AppOpenAd.load(
                application, application?.getString(R.string.app_open_ad), it,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback
            )
        }
    }

    /** Creates and returns ad request.  */
    private val adRequest: AdRequest?
        get() = AdRequest.Builder().build()

    /** Utility method to check if the ad was loaded within n hours.  */
    private fun wasLoadTimeLessThanNHoursAgo(numHours: Long): Boolean {
        val dateDifference = Date().time - loadTime
        val numMilliSecondsPerHour: Long = 3600000
        // Example: an ad loaded 5 hours ago gives 18,000,000 ms, which is not below 3,600,000 × 4
        // = 14,400,000, so this returns false.
        return dateDifference < numMilliSecondsPerHour * numHours
    }

    /** Check if ad exists and can be shown.  */
    val isAdAvailable: Boolean
        get() = appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4)

    /** Shows the ad if one isn't already showing.  */
    fun showAdIfAvailable() {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!isShowingAd && isAdAvailable) {
            val fullScreenContentCallback: FullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null
                        // The ad must be cleared before loadAd, which returns early while
                        // isAdAvailable is true.
                        isShowingAd = false
                        loadAd()
                    }

                    // After a failed show the ad is kept and isShowingAd stays false, so the next
                    // start retries the same ad.
                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {}
                    override fun onAdShowedFullScreenContent() {
                        // isShowingAd is set only once the SDK reports the ad on screen, not when
                        // show() is called.
                        isShowingAd = true
                    }
                }
            appOpenAd!!.fullScreenContentCallback = fullScreenContentCallback
            // currentActivity may be null here if no activity has started or resumed since the
            // last destroy.
            appOpenAd!!.show(currentActivity)
        } else {
            Log.d(LOG_TAG, "Can not show ad.")
            loadAd()
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        // Destroying any activity clears the reference, even one not in front, until another
        // starts or resumes.
        currentActivity = null
    }
}
