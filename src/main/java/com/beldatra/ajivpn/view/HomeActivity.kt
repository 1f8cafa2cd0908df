package com.beldatra.ajivpn.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.beldatra.ajivpn.R
import com.beldatra.ajivpn.model.Server
import com.google.gson.reflect.TypeToken
import e.b.g.e_2
import e.c.b.d.h.d_2
import soup.neumorphism.NeumorphFloatingActionButton

@Suppress("DEPRECATION")
class HomeActivity : AppCompatActivity() {
    private object NoOpCallback : () -> Unit { override fun invoke() {} }
    private object NoOpBooleanCallback : (Boolean?) -> Unit { override fun invoke(value: Boolean?) {} }
    /**
     * Re-enables the start button and clears the loading state on every outcome, undoing what
     * StartVpnAction set before the load. Only an explicit true connects; false or null shows the
     * toast.
     */
    private inner class AdResultHandler(private val integer: Int?) : (Boolean?) -> Unit {
        override fun invoke(loaded: Boolean?) {
            findViewById<NeumorphFloatingActionButton>(R.id.btnStartVpn).isEnabled = true
            setLoading(false)
            if (loaded == true) {
                startVpnConnection(integer)
            } else {
                showToast("Sorry, No ads available.Please Try again after sometime")
            }
        }
    }

    // Starts the VPN if an ad is ready; otherwise loads an ad first and continues in AdResultHandler.
    private inner class StartVpnAction(private val integer: Int?) : () -> Unit {
        override fun invoke() {
            onStartVpnRequested()
            // A null adsManager or a null answer counts as not ready and takes the load path.
            if (adsManager?.isAdReady() == true) {
                startVpnConnection(integer)
            } else {
                showLoadingDialog()
                // Disabled while the ad loads so repeated taps cannot queue more loads;
                // AdResultHandler turns it back on.
                findViewById<NeumorphFloatingActionButton>(R.id.btnStartVpn).isEnabled = false
                adsManager?.loadAd(AdResultHandler(integer))
            }
        }
    }
    private object NoOpCallback_1 : () -> Unit { override fun invoke() {} }
    private inner class ServerSelectionResultHandler : androidx.activity.result.b<androidx.activity.result.a> {
        override fun a(result: androidx.activity.result.a) {
            // A cancelled or back-pressed picker is ignored, as is a result without a server id,
            // so the current selection stays.
            if (result.b() == Activity.RESULT_OK) {
                // Must match the key ServerListActivity puts in its result intent.
                val serverId = result.a()?.getStringExtra("SELECTED_SERVER_ID")
                serverId?.let { onServerSelected(it) }
            }
        }
    }
    private object NoOpBooleanCallback_1 : (Boolean) -> Unit { override fun invoke(value: Boolean) {} }
    /**
     * The subclass keeps the List element type at runtime so Gson can deserialize into it.
     */
    class ServerListTypeToken : TypeToken<List<com.android.billingclient.api.l>>()
    private class AdFailureListener(
        private val callback: (String, ArrayList<Server>) -> Unit,
        private val list: ArrayList<Server>
    ) : d_2 {
        override fun c(exception: Exception) {
            print("mydata" + exception.message)
            // Failure is reported as "FAILED" together with the same list this listener was built
            // with.
            callback.invoke("FAILED", list)
        }
    }
    private object NoOpCallback_2 : () -> Unit { override fun invoke() {} }
    private object NoOpDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }
    private object NoOpLongPairListener : e_2 {
        override fun a(first: Long, second: Long) {}
    }

    // Runs the given action when a dialog button is clicked.
    private class DialogActionClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            action()
        }
    }

    // Orders servers by their creation date; servers without one come first.
    class CreatedAtComparator<T> : Comparator<T> {
        override fun compare(first: T, second: T): Int {
            // Every element is cast to Server, so a comparator over any other type throws
            // ClassCastException.
            return compareValues((first as Server).createdAt?.j(), (second as Server).createdAt?.j())
        }
    }

    /**
     * Restarting from onAnimationEnd loops forever. Animator.cancel() also calls onAnimationEnd,
     * so cancelling restarts it; removing this listener is what stops the loop.
     */
    class ScaleAnimatorListener : android.animation.Animator.AnimatorListener {
        override fun onAnimationStart(animation: android.animation.Animator) {}
        override fun onAnimationEnd(animation: android.animation.Animator) {
            animation.start()
        }
        override fun onAnimationCancel(animation: android.animation.Animator) {}
        override fun onAnimationRepeat(animation: android.animation.Animator) {}
    }

    /**
     * Same endless restart-on-end loop as ScaleAnimatorListener.
     */
    class SlideAnimatorListener : android.animation.Animator.AnimatorListener {
        override fun onAnimationStart(animation: android.animation.Animator) {}
        override fun onAnimationEnd(animation: android.animation.Animator) {
            animation.start()
        }
        override fun onAnimationCancel(animation: android.animation.Animator) {}
        override fun onAnimationRepeat(animation: android.animation.Animator) {}
    }

    class BounceAnimatorListener : android.animation.Animator.AnimatorListener {
        override fun onAnimationStart(animation: android.animation.Animator) {}
        override fun onAnimationEnd(animation: android.animation.Animator) {
            animation.start()
        }
        override fun onAnimationCancel(animation: android.animation.Animator) {}
        override fun onAnimationRepeat(animation: android.animation.Animator) {}
    }

    class RestartingAnimatorListener : android.animation.Animator.AnimatorListener {
        override fun onAnimationStart(animation: android.animation.Animator) {}
        override fun onAnimationEnd(animation: android.animation.Animator) {
            animation.start()
        }
        override fun onAnimationCancel(animation: android.animation.Animator) {}
        override fun onAnimationRepeat(animation: android.animation.Animator) {}
    }

    class PulseAnimatorListener : android.animation.Animator.AnimatorListener {
        override fun onAnimationStart(animation: android.animation.Animator) {}
        override fun onAnimationEnd(animation: android.animation.Animator) {
            animation.start()
        }
        override fun onAnimationCancel(animation: android.animation.Animator) {}
        override fun onAnimationRepeat(animation: android.animation.Animator) {}
    }

    class FadeAnimatorListener : android.animation.Animator.AnimatorListener {
        override fun onAnimationStart(animation: android.animation.Animator) {}
        override fun onAnimationEnd(animation: android.animation.Animator) {
            animation.start()
        }
        override fun onAnimationCancel(animation: android.animation.Animator) {}
        override fun onAnimationRepeat(animation: android.animation.Animator) {}
    }

    inner class VpnStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // State handling and stats are in separate try blocks, so a failure here still lets
            // the stats below update.
            try {
                var state = intent.getStringExtra("state")
                onVpnState(state)
                Log.d(TAG, "onReceive: " + intent.getStringExtra("state"))
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(TAG, "onReceive: " + e.message)
            }
            try {
                // Absent extras fall back to placeholders: "00:00:00" for duration, "0" for
                // lastPacketReceive, and a single space for each byte count.
                val upTime = intent.getStringExtra("duration") ?: "00:00:00"
                val downTime = intent.getStringExtra("lastPacketReceive") ?: "0"
                val upSize = intent.getStringExtra("byteIn") ?: " "
                val downSize = intent.getStringExtra("byteOut") ?: " "
                updateStats(upTime, downTime, upSize, downSize)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
