package com.beldatra.ajivpn

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.beldatra.ajivpn.j.Wallet
import com.beldatra.ajivpn.model.Server
import com.beldatra.ajivpn.view.HomeActivity
import com.beldatra.ajivpn.view.ServerListActivity
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import soup.neumorphism.NeumorphCardView

/**
 * The fixed phone-sized screen lets the RecyclerViews lay out every row, which rows needs in order
 * to find a view holder for each position.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp")
class HomeScreenTest : AppTest() {
    /**
     * Idles half a second after setup, so answers posted to the main looper, such as the server
     * load and the billing replies, have arrived before any check.
     */
    private fun openHome(): HomeActivity = launch(HomeActivity::class.java).also { idle() }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun rows(activity: Activity, id: Int): List<View> {
        val list = activity.findViewById<RecyclerView>(id)
        // Every adapter position must have a laid-out holder; the !! fails the test for any row
        // outside the screen.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Matches the whole log message exactly, so the ad kind and the activity's toString must both
     * agree.
     */
    private fun adShown(kind: String, activity: Activity) =
        ShadowLog.getLogsForTag("MobileAds").any { it.msg == "$kind shown in $activity" }

    @Test
    fun serversLoadOldestFirstAndTheFirstOpenOneIsChosen() {
        val home = openHome()
        // de-1 is chosen because the servers come oldest first and it is the first one open: the
        // flags read true, false, false, false.
        assertEquals("Germany", text(home, R.id.tvServer))
        home.findViewById<View>(R.id.btnServers).performClick()
        // The list reaches ServerListActivity as a parcelable ArrayList under SERVER_LIST, which
        // sends every Server through its parcel format.
        val servers = shadowOf(home).nextStartedActivity.getParcelableArrayListExtra<Server>("SERVER_LIST")!!
        assertEquals(listOf("de-1", "nl-1", "sg-1", "us-1"), servers.map { it.id })
        assertEquals(listOf(true, false, false, false), servers.map { it.isSelected })
    }

    @Test
    fun aFailedServerLoadIsTold() {
        // Pointing the data file at a path that does not exist makes the load fail; AppTest clears
        // the property afterwards.
        System.setProperty("firestore.file", "target/no-such-file.json")
        val home = openHome()
        assertEquals("", text(home, R.id.tvServer))
        assertEquals("Could not load the servers. Please try again later", ShadowToast.getTextOfLatestToast())
        // Besides the toast, the failure is logged as an analytics exception event whose text
        // names loadServers.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("exception") && "loadServers" in it.msg })
    }

    @Test
    fun aServerChosenInTheListReachesHomeAndLockedPaidOnesAreRefused() {
        val home = openHome()
        home.findViewById<View>(R.id.btnServers).performClick()
        val request = shadowOf(home).nextStartedActivity
        val list = launch(ServerListActivity::class.java, request)
        idle()
        val rows = rows(list, R.id.rvServers)
        assertEquals("Germany", rows[0].findViewById<TextView>(R.id.tvServerName).text.toString())
        // Only the selected Germany row's card has a different shape type; the other three share
        // one.
        assertEquals(listOf(1, 0, 0, 0), rows.map { it.findViewById<NeumorphCardView>(R.id.neuRoot).shapeType })
        // free servers open, paid ones locked while there is neither a plan nor a coin
        assertEquals(listOf(1f, 1f, 0.5f, 0.5f), rows.map { it.alpha })

        // Tapping Netherlands, which is free, finishes the list with RESULT_OK; its result is
        // handed to home by hand, because the two activities were built separately.
        rows[1].performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(list).resultIntent)
        assertEquals("Netherlands", text(home, R.id.tvServer))

        home.findViewById<View>(R.id.btnServers).performClick()
        // A made-up result naming the paid us-1 goes around the list's lock, so home's own check
        // alone must refuse it and keep Netherlands.
        shadowOf(home).receiveResult(shadowOf(home).nextStartedActivity, Activity.RESULT_OK, Intent().putExtra("SELECTED_SERVER_ID", "us-1"))
        assertEquals("Netherlands", text(home, R.id.tvServer))
        assertEquals("This is a premium server: subscribe or earn coins with an ad first", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun connectingGoesThroughARewardedAdAndShowsTheEngineStateUntilDisconnect() {
        val home = openHome()
        // The banner slot is read as a text view; its text shows whether a banner was placed.
        assertEquals("Banner ad", text(home, R.id.adView))
        val button = home.findViewById<View>(R.id.btnStartVpn)
        button.performClick()
        idle()
        assertTrue(adShown("RewardedAd", home))
        // One coin earned by watching the rewarded ad and none spent, because Germany is free.
        assertEquals(1, Wallet.getBalance())
        assertEquals("CONNECTED", OpenVPNService.getStatus())
        assertEquals("CONNECTED", text(home, R.id.tvStatus))
        assertEquals("Duration: 00:00:00", text(home, R.id.tvDuration))
        assertEquals("In: 0 B", text(home, R.id.tvByteIn))
        // Rotation is read after idle, so only its final value counts: 360 while connected, and 0
        // again after disconnecting.
        assertEquals(360f, button.rotation)

        button.performClick()
        idle()
        assertNull(OpenVPNService.getStatus())
        assertEquals("DISCONNECTED", text(home, R.id.tvStatus))
        assertEquals(0f, button.rotation)
        // Disconnecting, unlike connecting, ends with an interstitial ad.
        assertTrue(adShown("InterstitialAd", home))
    }

    @Test
    fun coinsUnlockPaidServersAndOneIsSpentOnConnecting() {
        // One coin in the wallet before home opens is enough to unlock every paid row, so all four
        // rows show at full alpha.
        Wallet.addCoins(1)
        val home = openHome()
        home.findViewById<View>(R.id.btnServers).performClick()
        val list = launch(ServerListActivity::class.java, shadowOf(home).nextStartedActivity)
        idle()
        assertEquals(listOf(1f, 1f, 1f, 1f), rows(list, R.id.rvServers).map { it.alpha })

        // Calls home's handler directly, as a result from the list would, to select the paid us-1
        // without going through the list.
        home.onServerSelected("us-1")
        assertEquals("United States", text(home, R.id.tvServer))
        home.findViewById<View>(R.id.btnStartVpn).performClick()
        idle()
        assertEquals("CONNECTED", OpenVPNService.getStatus())
        assertEquals(1, Wallet.getBalance()) // one coin earned by the ad, one spent on the paid server
    }

    @Test
    fun withoutAnAdTheUserIsToldAndTheButtonComesBack() {
        // With this property set, the ad request comes back with no ad.
        System.setProperty("ads.noFill", "true")
        val home = openHome()
        val button = home.findViewById<View>(R.id.btnStartVpn)
        button.performClick()
        // The button is disabled as soon as it is tapped, before idle lets the empty ad answer
        // arrive, and comes back enabled only after that answer.
        assertFalse(button.isEnabled)
        idle()
        assertEquals("Sorry, No ads available.Please Try again after sometime", ShadowToast.getTextOfLatestToast())
        assertTrue(button.isEnabled)
        assertNull(OpenVPNService.getStatus())
        // The missing ad is also logged as an analytics event whose text names loadRewardAd.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { "loadRewardAd" in it.msg })
    }

    @Test
    fun aSubscriberConnectsWithoutAdsUntilThePlanLapses() {
        SecurePrefs.put("IS_IN_APP_SUBSCRIBED", true)
        SecurePrefs.put("IN_APP_PLAN", "sku_usain_premium_yearly")
        app.loadSubscriptionState()
        BillingClient.setPurchases(Purchase(listOf("sku_usain_premium_yearly"), "token-1", true))
        val home = openHome()
        assertTrue(app.isSubscribed)
        // A subscriber gets an empty banner slot and a hidden plan list.
        assertEquals("", text(home, R.id.adView))
        assertEquals(View.GONE, home.findViewById<View>(R.id.rvPlans).visibility)

        home.onServerSelected("us-1")
        home.findViewById<View>(R.id.btnStartVpn).performClick()
        idle()
        assertEquals("CONNECTED", OpenVPNService.getStatus())
        assertFalse(adShown("RewardedAd", home))
        // A balance of 0 means no rewarded ad paid out and no coin was spent on the paid us-1, the
        // plan alone unlocking it.
        assertEquals(0, Wallet.getBalance())

        // With no purchases left, opening home again makes its purchase check drop the
        // subscription and delete the saved plan.
        BillingClient.setPurchases()
        openHome()
        assertFalse(app.isSubscribed)
        assertNull(SecurePrefs.prefs?.getString("IN_APP_PLAN", null))
    }

    @Test
    fun plansAreListedCheapestFirstAndATapIsAnsweredUnpaid() {
        val home = openHome()
        // The plan details are kept in SecurePrefs as JSON once the catalogue answers.
        assertNotNull(SecurePrefs.prefs?.getString("SKU_DETAILS_LIST_JSON", null))
        val rows = rows(home, R.id.rvPlans)
        // Cheapest first: the rows run from 4.99 up to 29.99, and the durations follow the same
        // order.
        assertEquals(listOf("1 month", "3 months", "6 months", "1 year"), rows.map { it.findViewById<TextView>(R.id.tvPlanDuration).text.toString() })
        assertEquals(listOf("$4.99", "$11.99", "$17.99", "$29.99"), rows.map { it.findViewById<TextView>(R.id.tvPrice).text.toString() })

        rows[3].performClick()
        idle()
        assertEquals("The purchase did not go through. Please try again later", ShadowToast.getTextOfLatestToast())
        assertFalse(app.isSubscribed)
    }
}
