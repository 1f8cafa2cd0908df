/*
 * Robolectric tests of the launch path: the launcher splash and its timed hand-off to home, the
 * repeating heartbeat, the offline retry snackbar, the direct jump to home while the VPN runs, the
 * saved dark mode and the app-open ad on return to the foreground. Every test moves time only
 * through AppTest's idle, and the @Before step ties animation frames to that same clock.
 * Activities opened with launch are destroyed after each test, while the heartbeat test builds its
 * own controller so that it can destroy the splash itself.
 */
package com.beldatra.ajivpn

import android.content.Context
import android.net.ConnectivityManager
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.beldatra.ajivpn.view.HomeActivity
import com.beldatra.ajivpn.view.SplashActivity
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {
    @Before
    fun splashHeartbeatFollowsTheClock() {
        // While paused, the Choreographer runs frame callbacks only when idle advances the looper
        // clock, so an endless animation cannot keep the main looper busy without end.
        ShadowChoreographer.setPaused(true)
    }

    @Test
    fun launcherSplashIsFullscreenAndOpensHomeAfterThreeSeconds() {
        // The manifest's launcher intent must name the splash; the !! fails the test outright if
        // the package declares no launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = launch(SplashActivity::class.java, launch)
        assertTrue(splash.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        // 2900 ms and then 200 more bracket the three-second delay: nothing has started at 2.9 s,
        // and home has started by 3.1 s.
        idle(2900)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(200)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun destroyedSplashStopsItsHeartbeat() {
        // Built directly, not through launch, so this test can pause, stop and destroy the splash
        // itself; AppTest's cleanup never sees this controller.
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        // A frame runs per step: the logo grows in, then the heartbeat repeats.
        repeat(20) { idle(100) }
        // After two seconds of frames the heartbeat animator must exist and be started; the !!
        // fails the test if the splash never made one.
        assertTrue(controller.get().heartAnimator!!.isStarted)
        controller.pause().stop().destroy()
        repeat(10) { idle(100) }
        // isStarted stays true for a merely paused animator, so false here means the destroyed
        // splash cancelled or ended its heartbeat.
        assertFalse(controller.get().heartAnimator!!.isStarted)
    }

    @Test
    fun offlineSplashWaitsBehindRetrySnackbar() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Both the default network and the active network info are turned off, so either check the
        // splash might make reports no connection.
        shadowOf(cm).setDefaultNetworkActive(false)
        shadowOf(cm).setActiveNetworkInfo(null)
        val splash = launch(SplashActivity::class.java)
        // Five seconds is well past the three-second hand-off, so a missing start shows that the
        // splash is waiting rather than late.
        idle(5000)
        assertNull(shadowOf(splash).nextStartedActivity)
        // The snackbar's text and button are reached through Material's own ids, since they are
        // not the app's views.
        val bar = splash.findViewById<android.view.View>(com.google.android.material.R.id.snackbar_text)
        assertEquals(app.getString(R.string.no_internet), (bar as android.widget.TextView).text.toString())
        val action = splash.findViewById<android.widget.Button>(com.google.android.material.R.id.snackbar_action)
        assertEquals("RETRY", action.text.toString())
    }

    @Test
    fun runningVpnOpensHomeAtOnce() {
        // The engine is running before the splash exists, and no idle follows the launch, so home
        // must be started from the splash's setup alone, without the timed delay.
        OpenVPNService.start(app, "client\nremote de1.vpn.example 1194\n")
        val splash = launch(SplashActivity::class.java)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun darkModeFollowsTheSavedSetting() {
        SecurePrefs.put("DARK_MODE", true)
        app.applyDarkMode()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Removing the key must give MODE_NIGHT_NO, so a missing setting counts as light mode.
        SecurePrefs.remove("DARK_MODE")
        app.applyDarkMode()
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun appOpenAdShowsWhenTheAppComesBackToTheForeground() {
        val home = launch(HomeActivity::class.java)
        // The host's part: the app goes to the background and comes back, twice; the first start loads the ad.
        val process = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        // Two background and foreground rounds: since the first start only loads the ad, only the
        // second return finds one ready to show.
        repeat(2) {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            process.handleLifecycleEvent(Lifecycle.Event.ON_START)
            idle()
        }
        // A shown ad is recognised by its MobileAds log line, which must name this exact home
        // activity through its toString.
        assertTrue(ShadowLog.getLogsForTag("MobileAds").any { it.msg == "AppOpenAd shown in $home" })
    }
}
