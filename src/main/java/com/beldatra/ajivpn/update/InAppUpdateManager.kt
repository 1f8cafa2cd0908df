/*
 * Drives Google Play in-app updates for one activity. checkForUpdate asks Play for update info
 * and, when an update is available, checkForceUpdate chooses immediate (1) or flexible (0) from
 * the version gap or a Firestore document; startUpdate then launches the matching flow.
 * startUpdate registers installStateListener, which shows a restart prompt once a flexible
 * download finishes, and onActivityResult removes that listener when the flow comes back without
 * RESULT_OK. The host activity must forward its onActivityResult calls. checkDownloadedUpdate
 * handles a download that has already finished or an immediate update already in progress.
 */
package com.beldatra.ajivpn.update

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.ActivityResult
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import kotlin.jvm.internal.Ref

class InAppUpdateManager(private val activity: Activity, private val rootView: View?) {

    private val logTag = "InAppUpdateManager"
    /**
     * Keeps the latest update-info task from checkForUpdate; each call replaces it.
     */
    private var updateTask: Task<AppUpdateInfo>? = null
    private val appUpdateManager: AppUpdateManager? = AppUpdateManagerFactory.create(activity)
    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
    /**
     * Registered in startUpdate and removed in onActivityResult on a non-OK result, so it reports
     * install states only between those two points.
     */
    private val installStateListener = object : InstallStateUpdatedListener {
        override fun onStateUpdate(state: InstallState) {
            when (state.installStatus()) {
                InstallStatus.DOWNLOADING -> {
                    // progress values are read but not used
                    state.bytesDownloaded()
                    state.totalBytesToDownload()
                }
                // A finished flexible download is not installed until completeUpdate runs from
                // showRestartSnackbar.
                InstallStatus.DOWNLOADED -> {
                    showRestartSnackbar()
                }
            }
        }
    }


    fun checkForUpdate() {
        // appUpdateInfo is asynchronous, so nothing below runs until Play answers; a failed task
        // is ignored because only a success listener is added.
        updateTask = appUpdateManager?.appUpdateInfo
        updateTask?.addOnSuccessListener { info ->

            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

                // The update type arrives through a callback, because the Firestore lookup in
                // checkForceUpdate can answer after this listener returns.
                checkForceUpdate(info.availableVersionCode()) {forceUpdateType ->
                    when (forceUpdateType) {
                        // Each type starts only if Play allows it for this update; otherwise no
                        // flow starts and no listener is registered.
                        1 -> {
                            // check if immediate is allowed
                            if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                startUpdate(AppUpdateType.IMMEDIATE, info)
                            }
                        }
                        0 -> {
                            // check if update is allowed
                            if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                startUpdate(AppUpdateType.FLEXIBLE, info)
                            }
                        }
                        else -> {
                            if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                startUpdate(AppUpdateType.FLEXIBLE, info)
                            }
                        }
                    }
                }
            }
        }
    }


    private fun checkForceUpdate(availableVersionCode: Int, callback: (Int) -> Unit) {
        // An IntRef lets the Firestore listeners share and change the result before passing it to
        // the callback; it starts at 0, so every failure path yields a flexible update.
        val result = Ref.IntRef()
        result.element = 0 // flexible
        // the available version is more than one release ahead of this build
        if (30 < (availableVersionCode - 1)) {
            result.element = 1 // force
            callback(result.element)
        } else {
            try {
                // Reads the document in version_update named after the available version code; the
                // callback fires once, from either the success or the failure listener.
                FirebaseFirestore.getInstance().collection("version_update").document(availableVersionCode.toString()).get()
                    .addOnSuccessListener(FirestoreSuccessListener(result, callback)).addOnFailureListener(FirestoreFailureListener(callback, result))
            } catch (e: Exception) {
                e.printStackTrace()
                // If get() throws synchronously, no listener is attached, so the callback is
                // called here with 0 to keep the flow going.
                callback(result.element)
            }

        }
    }

    private fun startUpdate(type: Int, info: AppUpdateInfo) {
        // The listener has to be registered for showRestartSnackbar to run when a flexible
        // download finishes.
        appUpdateManager?.registerListener(installStateListener)
        // 59452 is the request code that onActivityResult matches to recognise this flow's result.
        appUpdateManager?.startUpdateFlowForResult(info, type, activity, 59452)
    }

    fun checkDownloadedUpdate() {
        // Both checks can act on the same info: a downloaded update gets the restart prompt, and a
        // developer-triggered update still in progress is resumed as immediate.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { info ->
            if (info.installStatus() == InstallStatus.DOWNLOADED)
                showRestartSnackbar()

            if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                // If an in-app update is already running, resume the update.
                // start install
                startUpdate(AppUpdateType.IMMEDIATE, info)

            }
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes are left to the activity's own handling.
        if (requestCode == 59452) {
            // Any non-OK code, RESULT_CANCELED and RESULT_IN_APP_UPDATE_FAILED included, takes
            // this branch as well as its own branch below.
            if (resultCode != Activity.RESULT_OK) {
                // If the update is cancelled or fails,
                // you can request to start the update again.
                // user can prompt for update again from inappupdatemanager.checkforupdate
                appUpdateManager?.unregisterListener(installStateListener)
                Log.e("MY_APP", "Update flow failed! Result code: $resultCode")
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                // If the update is cancelled,
                // you can request to start the update again.
                // user can prompt for update again from inappupdatemanager.checkforupdate
                appUpdateManager?.unregisterListener(installStateListener)
                Log.e("MY_APP", "Update flow cancelled! Result code: $resultCode")
            }

            if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                // If the update fails,
                // you can request to start the update again.
                // user can prompt for update again from inappupdatemanager.checkforupdate
                appUpdateManager?.unregisterListener(installStateListener)
                Log.e("MY_APP", "Update flow failed! Result code: $resultCode")
            }

        }
    }

    fun showRestartSnackbar() {

        // Nothing is shown without an AppUpdateManager; this null check also lets the lambdas
        // below call completeUpdate without ?. on the private val.
        if (appUpdateManager != null) {
            try {
                if (rootView != null) {
                    // LENGTH_INDEFINITE keeps the prompt on screen until the user taps RESTART or
                    // it is dismissed.
                    val snackbar = Snackbar.make(
                        rootView,
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE
                    )
                    snackbar.setAction("RESTART") {
                            // Triggers the completion of the update of the app for the flexible flow.
                        appUpdateManager.completeUpdate()
                    }
                    snackbar.show()
                } else {
                    Log.d(logTag, "popupSnackbarForCompleteUpdate: snack null")
                    Toast.makeText(activity, "An update has just been downloaded.", Toast.LENGTH_SHORT).show()
                    // With no view to anchor a Snackbar, the update is completed on the main
                    // thread 3000 ms after the toast, without asking the user.
                    Handler(Looper.getMainLooper()).postDelayed({
                        appUpdateManager.completeUpdate()
                    }, 3000)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                val arguments = Bundle()
                arguments.putString("class", "PlansAdapter.kt")
                arguments.putString("function", "setPlansList")
                arguments.putString("ex_msg", e.message ?: "n/a")
                analytics.logEvent("exception", arguments)
                // Any exception while building the Snackbar falls back to the same toast and
                // delayed completeUpdate as the no-view case.
                Toast.makeText(activity, "An update has just been downloaded.", Toast.LENGTH_SHORT).show()
                Handler(Looper.getMainLooper()).postDelayed({
                    appUpdateManager.completeUpdate()
                }, 3000)
            }
        }
    }


    /**
     * Sets the shared result to 1 only when the document's isImmediate field is a Boolean true; a
     * missing document, a missing field or another type keeps 0.
     */
    private class FirestoreSuccessListener internal constructor(
        private val result: Ref.IntRef,
        private val callback: (Int) -> Unit
    ) : OnSuccessListener<DocumentSnapshot> {
        override fun onSuccess(it: DocumentSnapshot) {
            val isImmediate = it.get("isImmediate")
            if ((isImmediate is Boolean) && isImmediate)
                result.element = 1
            callback(result.element)
        }
    }

    private class FirestoreFailureListener internal constructor(
        private val callback: (Int) -> Unit,
        private val result: Ref.IntRef
    ) : OnFailureListener {
        /**
         * A failed read reports the IntRef's current value, which is still the initial 0 because
         * the success listener does not run.
         */
        override fun onFailure(it: Exception) {
            callback(result.element)
        }

    }


}
