/*
 * Checks home's update flow against Play Core's FakeAppUpdateManager, which plays the Play Store's
 * part. homeUpdates opens home, reaches its private updateManager and that manager's private
 * appUpdateManager by reflection, puts the fake in the second one, marks a version code as
 * available and checks again. With 31 the flow is flexible, with 32 it is immediate, and a
 * Firestore entry marking 31 immediate makes it immediate as well.
 */
package com.beldatra.ajivpn

import android.app.Activity
import android.widget.TextView
import com.beldatra.ajivpn.update.InAppUpdateManager
import com.beldatra.ajivpn.view.HomeActivity
import com.google.android.material.R as MaterialR
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InAppUpdateTest : AppTest() {
    private lateinit var home: HomeActivity

    /** The home screen's own update manager, with the Play Store's part played by its maker's fake. */
    private fun homeUpdates(availableVersionCode: Int): Pair<InAppUpdateManager, FakeAppUpdateManager> {
        home = launch(HomeActivity::class.java)
        idle()
        // Both fields are private, so reflection is the only way in; renaming either field breaks
        // these tests with NoSuchFieldException.
        val manager = HomeActivity::class.java.getDeclaredField("updateManager").apply { isAccessible = true }.get(home) as InAppUpdateManager
        val fake = FakeAppUpdateManager(home)
        fake.setUpdateAvailable(availableVersionCode)
        InAppUpdateManager::class.java.getDeclaredField("appUpdateManager").apply { isAccessible = true }.set(manager, fake)
        // The check is run by hand after the swap, so it asks the fake and not the real Play Store
        // client.
        manager.checkForUpdate()
        idle()
        return manager to fake
    }

    @Test
    fun aFlexibleUpdateKeepsListeningAfterOkAndOffersARestartOnceDownloaded() {
        val (manager, fake) = homeUpdates(31)
        assertTrue(fake.isConfirmationDialogVisible)
        assertFalse(fake.isImmediateFlowVisible)
        fake.userAcceptsUpdate()
        // Reporting OK from the update dialog must leave the manager still listening, or the
        // download's completion below would go unheard.
        manager.onActivityResult(59452, Activity.RESULT_OK, null)
        fake.downloadStarts()
        fake.downloadCompletes()
        idle()
        // A finished download must bring up the restart snackbar, which is found through
        // Material's snackbar_text id.
        assertEquals("An update has just been downloaded.", home.findViewById<TextView>(MaterialR.id.snackbar_text).text.toString())
    }

    @Test
    fun anUpdateMoreThanOneVersionAheadIsImmediate() {
        assertTrue(homeUpdates(32).second.isImmediateFlowVisible)
    }

    @Test
    fun aVersionMarkedImmediateInFirestoreIsImmediate() {
        // The test writes its own Firestore data into target/, marking version 31 immediate, so
        // even a one-version step must use the immediate type.
        val data = File("target/immediate-update.json")
        data.writeText("""{"version_update": {"31": {"isImmediate": true}}}""")
        System.setProperty("firestore.file", data.path)
        val fake = homeUpdates(31).second
        assertEquals(AppUpdateType.IMMEDIATE, fake.typeForUpdateInProgress)
        assertTrue(fake.isImmediateFlowVisible)
    }
}
