package com.beldatra.ajivpn

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.android.billingclient.api.BillingClient
import de.blinkt.openvpn.core.OpenVPNService
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/** What the tests share: the app, the main looper's clock, and a clean host after each test. */
abstract class AppTest {
    protected val app get() = RuntimeEnvironment.getApplication() as UsainApplication
    private val controllers = ArrayList<ActivityController<out Activity>>()

    protected fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get()

    /**
     * Defaults to 500 ms; idleFor runs every main-looper task that falls due within that span,
     * including those posted along the way.
     */
    protected fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

    // Activities left open would be recreated by the next app's night mode change.
    @After
    fun closeActivitiesAndResetTheHost() {
        controllers.forEach { it.destroy() }
        OpenVPNService.stop(app)
        BillingClient.setPurchases()
        System.clearProperty("ads.noFill")
        System.clearProperty("firestore.file")
    }
}
