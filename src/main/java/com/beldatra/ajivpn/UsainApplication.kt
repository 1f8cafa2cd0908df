/*
 * Sets up the application at process start: encrypted preferences first, then the subscription
 * state and stored theme read from them, then ads only for non-subscribers.
 */
package com.beldatra.ajivpn

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import com.beldatra.ajivpn.adview.AppOpenManager
import com.google.android.gms.ads.MobileAds

class UsainApplication : Application() {

    var isSubscribed = false
        private set

    var plan : String? = null
        private set

    var isDarkMode = false
        private set

    override fun onCreate() {
        super.onCreate()

        // Initialize SecurePrefs before anything else
        SecurePrefs.init(this)

        // Force your app to dark mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)

        // Must run before initAds, which reads isSubscribed to decide whether to start ads.
        loadSubscriptionState()

        // Replaces the night mode forced above with the stored DARK_MODE choice, so the app ends
        // in light mode when nothing is stored.
        applyDarkMode()

        // Initialize Mobile Ads
        initAds()
    }

    private fun initAds() {
        if (!isSubscribed) {
            MobileAds.initialize(this)
            AppOpenManager(this)
        }
    }

    fun loadSubscriptionState() {
        isSubscribed = PlanStore.isSubscribed()
        plan = PlanStore.getPlan()
    }

    fun applyDarkMode() {
        isDarkMode = SecurePrefs.prefs?.getBoolean("DARK_MODE", false) ?: false
        AppCompatDelegate.setDefaultNightMode(
            if (isDarkMode) AppCompatDelegate.MODE_NIGHT_YES
            else AppCompatDelegate.MODE_NIGHT_NO
        )
    }
}
