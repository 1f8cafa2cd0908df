/*
 * Runs the main VPN screen: it loads servers from the Firestore "servers" collection, keeps one
 * unlocked server selected, and starts or stops OpenVPNService from the start button. Subscribers
 * connect directly. Everyone else goes through StartVpnAction, which shows a ready rewarded ad or
 * loads one and continues in AdResultHandler; startVpnConnection then adds the reward to Wallet
 * before connect. VpnStateReceiver is registered only between onResume and onPause and feeds
 * onVpnState and updateStats. Billing setup in onCreate checks the subscription and, once prices
 * are saved to SecurePrefs, fills the plans list.
 */
package com.beldatra.ajivpn.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.VpnService
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.beldatra.ajivpn.R
import com.beldatra.ajivpn.SecurePrefs
import com.beldatra.ajivpn.UsainApplication
import com.beldatra.ajivpn.ViewAnimator
import com.beldatra.ajivpn.adapter.PlansAdapter
import com.beldatra.ajivpn.adview.AdsManager
import com.beldatra.ajivpn.i.InAppHelper
import com.beldatra.ajivpn.j.Wallet
import com.beldatra.ajivpn.model.Server
import com.beldatra.ajivpn.update.InAppUpdateManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import de.blinkt.openvpn.core.OpenVPNService
import kotlinx.coroutines.launch
import com.google.gson.reflect.TypeToken
import com.google.android.gms.tasks.OnFailureListener
import soup.neumorphism.NeumorphFloatingActionButton

/**
 * The activity is its own ad, purchase and plan-selection listener, so AdsManager, InAppHelper and
 * PlansAdapter all call back into this instance.
 */
@Suppress("DEPRECATION")
class HomeActivity : AppCompatActivity(), AdsManager.AdFlowCallback, InAppHelper.PurchaseListener,
    PlansAdapter.OnPlanSelectedListener {
    private val TAG = "HomeActivity"
    var adsManager: AdsManager? = null
    private lateinit var app: UsainApplication
    /**
     * The one list of servers: onServersLoaded fills it, the server picker gets a copy of it, and
     * StartVpnAction indexes into it. After onServerSelected runs, at most one entry has
     * isSelected set, and that entry is the current choice.
     */
    private val servers = ArrayList<Server>()
    private val plansAdapter = PlansAdapter(this)
    private val vpnStateReceiver = VpnStateReceiver()
    private var inAppHelper: InAppHelper? = null
    private var updateManager: InAppUpdateManager? = null
    private var loadingDialog: AlertDialog? = null
    /**
     * Changed only in onVpnState, when the reported state differs from the previous one;
     * onStartVpnClicked reads it to choose stopping over starting.
     */
    private var isConnected = false
    /**
     * Registered as a field initializer because AndroidX result launchers must be registered
     * before the activity is started; picker results go to ServerSelectionResultHandler.
     */
    private val serverListLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ServerSelectionResultHandler())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        app = application as UsainApplication
        updateManager = InAppUpdateManager(this, findViewById(R.id.clRoot))
        updateManager?.checkForUpdate()
        findViewById<RecyclerView>(R.id.rvPlans).apply {
            layoutManager = LinearLayoutManager(this@HomeActivity)
            adapter = plansAdapter
        }
        findViewById<View>(R.id.btnServers).setOnClickListener {
            // Sends the list as it is at click time, which is still empty until onServersLoaded
            // has run.
            serverListLauncher.launch(
                Intent(this, ServerListActivity::class.java).putParcelableArrayListExtra("SERVER_LIST", servers)
            )
        }
        findViewById<View>(R.id.btnStartVpn).setOnClickListener { onStartVpnClicked() }
        adsManager = AdsManager(this, this)
        // Ads are preloaded only when the app reports no subscription at creation time.
        if (!app.isSubscribed) {
            adsManager?.loadBannerAd(findViewById(R.id.adView))
            adsManager?.loadRewardAd(NoOpBooleanCallback)
            adsManager?.loadInterstitialAd()
        }
        // Shows the service status at once, because the receiver is not registered until onResume
        // and only reports later changes.
        onVpnState(OpenVPNService.getStatus())
        loadServers(::onServersLoaded)
        inAppHelper = InAppHelper(this)
        inAppHelper?.setPurchaseListener(this)
        // The subscription check and plan query run only if the billing connection succeeds.
        inAppHelper?.startConnection { connected -> if (connected) onBillingConnected() }
    }

    override fun onResume() {
        super.onResume()
        // Paired with the unregister in onPause, so state broadcasts are handled only while the
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(vpnStateReceiver, IntentFilter("connectionState"))
        updateManager?.checkDownloadedUpdate()
    }

    override fun onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(vpnStateReceiver)
        super.onPause()
    }

    /**
     * This also receives the result of the VpnService consent screen, which onStartVpnRequested
     * starts with request code 0. That result is passed to updateManager like any other.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        updateManager?.onActivityResult(requestCode, resultCode, data)
    }

    // Loads the "servers" collection, oldest first, and reports "SUCCESS" or "FAILED".
    private fun loadServers(callback: (String, ArrayList<Server>) -> Unit) {
        val list = ArrayList<Server>()
        FirebaseFirestore.getInstance().collection("servers").get()
            .addOnSuccessListener { snapshot ->
                list.addAll(snapshot.toObjects(Server::class.java))
                // Firestore gives no order here, so the comparator fixes it: servers are sorted by
                // creation time.
                list.sortWith(CreatedAtComparator())
                callback("SUCCESS", list)
            }
            .addOnFailureListener(ServerLoadFailureListener(callback, list))
    }

    /**
     * On success the whole list is replaced and the first unlocked server in creation order is
     * selected. For example, with [paid, free, free], no subscription and no coins, the second
     * entry is picked. On failure the current list stays as it was.
     */
    private fun onServersLoaded(result: String, list: ArrayList<Server>) {
        if (result == "SUCCESS") {
            servers.clear()
            servers.addAll(list)
            servers.firstOrNull { !isLocked(it) }?.let { onServerSelected(it.id) }
        } else {
            showToast("Could not load the servers. Please try again later")
            printError(TAG, "loadServers", "the server list failed to load")
        }
    }

    // The rule ServersAdapter shows: free servers are open, paid ones need a plan or coins.
    private fun isLocked(server: Server): Boolean = when (server.planType) {
        "free" -> false
        "paid" -> !app.isSubscribed && !Wallet.hasBalance()
        else -> true
    }

    /**
     * Unknown ids are ignored, and a locked server leaves the previous selection in place. Any
     * planType other than "free" or "paid" counts as locked. Selection is by identity, so only the
     * matched object is flagged and all others are cleared.
     */
    fun onServerSelected(id: String) {
        val server = servers.firstOrNull { it.id == id } ?: return
        if (isLocked(server)) {
            showToast("This is a premium server: subscribe or earn coins with an ad first")
            return
        }
        servers.forEach { it.isSelected = it === server }
        findViewById<TextView>(R.id.tvServer).text = server.country
    }

    /**
     * Order matters. A live connection is stopped before the selection is checked, so
     * disconnecting works even with nothing selected.
     */
    private fun onStartVpnClicked() {
        val index = servers.indexOfFirst { it.isSelected }
        when {
            isConnected -> {
                OpenVPNService.stop(this)
                // Non-subscribers see an interstitial after each disconnect.
                if (!app.isSubscribed) adsManager?.showInterstitialAd()
            }
            index < 0 -> showToast("Please choose a server first")
            app.isSubscribed -> {
                onStartVpnRequested()
                connect(servers[index])
            }
            else -> StartVpnAction(index).invoke()
        }
    }

    fun onStartVpnRequested() {
        // prepare returns null once the user has already granted VPN consent, and then nothing is
        // launched.
        VpnService.prepare(this)?.let { startActivityForResult(it, 0) }
    }

    // Shows the rewarded ad; its reward is added to the wallet and starts the chosen server.
    fun startVpnConnection(index: Int?) {
        // A null reward flag counts as not rewarded, and a null amount adds 0 coins. A null index
        // becomes -1, so getOrNull returns null and nothing connects.
        adsManager?.showRewardAd { title, message, rewarded, amount, _ ->
            if (rewarded == true) {
                Wallet.addCoins(amount ?: 0)
                servers.getOrNull(index ?: -1)?.let { connect(it) }
            } else {
                // Retry runs a new StartVpnAction with the same index, so the whole prepare-and-ad
                // flow starts again.
                AlertDialog.Builder(this).setTitle(title).setMessage(message)
                    .setPositiveButton("Retry", DialogActionClickListener(StartVpnAction(index)))
                    .setNegativeButton("Cancel", NoOpDialogClickListener)
                    .show()
            }
        }
    }

    private fun connect(server: Server) {
        // Paid servers cost non-subscribers one coin per connection, taken before the service
        // starts; free servers and subscribers spend nothing.
        if (server.planType == "paid" && !app.isSubscribed) Wallet.spendCoins(1)
        OpenVPNService.start(this, server.config)
    }

    fun onVpnState(state: String?) {
        // A null status is shown as "DISCONNECTED" and counts as not connected.
        findViewById<TextView>(R.id.tvStatus).text = state ?: "DISCONNECTED"
        val connected = state == "CONNECTED"
        // The button is restyled and animated only on a transition, so repeated broadcasts with
        // the same state do not animate it again.
        if (connected != isConnected) {
            val button = findViewById<NeumorphFloatingActionButton>(R.id.btnStartVpn)
            button.shapeType = if (connected) 1 else 0
            // isConnected takes the value returned by animateRotation rather than connected
            // itself.
            isConnected = ViewAnimator.animateRotation(button, connected, callBack = NoOpCallback)
        }
    }

    fun updateStats(duration: String, lastPacket: String, byteIn: String, byteOut: String) {
        findViewById<TextView>(R.id.tvDuration).text = "Duration: $duration"
        findViewById<TextView>(R.id.tvLastPacket).text = "Last packet: $lastPacket"
        findViewById<TextView>(R.id.tvByteIn).text = "In: $byteIn"
        findViewById<TextView>(R.id.tvByteOut).text = "Out: $byteOut"
    }

    /**
     * The dialog cannot be cancelled, so it stays until setLoading(false). Each call replaces the
     * stored reference, and only the most recent dialog can be dismissed.
     */
    fun showLoadingDialog() {
        loadingDialog = AlertDialog.Builder(this).setMessage("Loading an ad...").setCancelable(false).show()
    }

    fun setLoading(isLoading: Boolean) {
        if (isLoading) showLoadingDialog() else loadingDialog?.dismiss()
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The message goes to logcat and is also sent to Firebase Analytics as an "exception" event,
     * with the tag, function name and message as parameters.
     */
    fun printError(tag: String, function: String, message: String) {
        Log.e(tag, "$function: $message")
        val arguments = Bundle()
        arguments.putString("class", tag)
        arguments.putString("function", function)
        arguments.putString("ex_msg", message)
        FirebaseAnalytics.getInstance(this).logEvent("exception", arguments)
    }

    /**
     * The ad manager calls this just before an ad appears, so the loading dialog is closed first.
     */
    override fun onBeforeShow() {
        setLoading(false)
    }

    override fun onAdUnavailable() {
        Log.d(TAG, "onAdUnavailable")
    }

    /**
     * The price query runs in lifecycleScope, so it is cancelled when the activity is destroyed.
     */
    private fun onBillingConnected() {
        inAppHelper?.checkIsSubscribed()
        lifecycleScope.launch {
            inAppHelper?.queryPlanPriceAndSaveToPrefs { saved -> if (saved) showPlans() }
        }
    }

    // Plans are listed for non-subscribers only.
    private fun showPlans() {
        // Without saved plan JSON the plans list stays as it was.
        val json = SecurePrefs.prefs?.getString("SKU_DETAILS_LIST_JSON", null) ?: return
        // The TypeToken subclass keeps the generic List<SkuDetails> type, which Gson needs to
        // build the list.
        val plans: List<SkuDetails> = Gson().fromJson(json, SkuDetailsListTypeToken().type)
        plansAdapter.setPlansList(ArrayList(plans))
        findViewById<View>(R.id.rvPlans).visibility = if (app.isSubscribed) View.GONE else View.VISIBLE
    }

    override fun onPlanSelected(sku: String) {
        inAppHelper?.launchPurchase(sku)
    }

    /**
     * The subscription is checked again after every purchase update, whatever the result code.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        inAppHelper?.checkIsSubscribed()
    }

    override fun onPurchaseLaunched() {
        Log.d(TAG, "onPurchaseLaunched")
    }

    override fun onPurchaseAcknowledged(token: String, responseCode: Int) {
        Log.d(TAG, "onPurchaseAcknowledged: $responseCode")
    }

    override fun onPurchaseError() {
        showToast("The purchase did not go through. Please try again later")
    }

    override fun onPurchaseCancelled() {
        showToast("The purchase was cancelled")
    }

    private object NoOpCallback : () -> Unit { override fun invoke() {} }
    private object NoOpBooleanCallback : (Boolean?) -> Unit { override fun invoke(value: Boolean?) {} }
    /**
     * Whatever the load result, it re-enables the start button and closes the loading dialog that
     * StartVpnAction opened; it goes on to show the ad only when loaded is true.
     */
    private inner class AdResultHandler(private val serverIndex: Int?) : (Boolean?) -> Unit {
        override fun invoke(loaded: Boolean?) {
            findViewById<NeumorphFloatingActionButton>(R.id.btnStartVpn).isEnabled = true
            setLoading(false)
            if (loaded == true) {
                startVpnConnection(serverIndex)
            } else {
                showToast("Sorry, No ads available.Please Try again after sometime")
            }
        }
    }

    // Starts the VPN if an ad is ready; otherwise loads an ad first and continues in AdResultHandler.
    private inner class StartVpnAction(private val serverIndex: Int?) : () -> Unit {
        /**
         * Asks for VPN consent first, so the consent screen and the ad flow begin together.
         */
        override fun invoke() {
            onStartVpnRequested()
            if (adsManager?.isRewardedAdLoaded() == true) {
                startVpnConnection(serverIndex)
            } else {
                showLoadingDialog()
                findViewById<NeumorphFloatingActionButton>(R.id.btnStartVpn).isEnabled = false
                adsManager?.loadRewardAd(AdResultHandler(serverIndex))
            }
        }
    }
    private object NoOpCallback_1 : () -> Unit { override fun invoke() {} }
    /**
     * A back press in the picker finishes without RESULT_OK, so the current selection stays.
     */
    private inner class ServerSelectionResultHandler : androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult> {
        override fun onActivityResult(result: androidx.activity.result.ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                val serverId = result.data?.getStringExtra("SELECTED_SERVER_ID")
                serverId?.let { onServerSelected(it) }
            }
        }
    }
    private object NoOpBooleanCallback_1 : (Boolean) -> Unit { override fun invoke(value: Boolean) {} }
    class SkuDetailsListTypeToken : TypeToken<List<SkuDetails>>()
    /**
     * On failure the callback gets the same list loadServers created, which the success path never
     * filled, so it is empty.
     */
    private class ServerLoadFailureListener(
        private val callback: (String, ArrayList<Server>) -> Unit,
        private val list: ArrayList<Server>
    ) : OnFailureListener {
        override fun onFailure(exception: Exception) {
            print("mydata" + exception.message)
            callback.invoke("FAILED", list)
        }
    }
    private object NoOpCallback_2 : () -> Unit { override fun invoke() {} }
    private object NoOpDialogClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {}
    }
    private object NoOpLongPairListener : (Long, Long) -> Unit {
        override fun invoke(first: Long, second: Long) {}
    }

    // Runs the given action when a dialog button is clicked.
    private class DialogActionClickListener(private val action: () -> Unit) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            action()
        }
    }

    // Orders servers by their creation date; servers without one come first.
    class CreatedAtComparator : Comparator<Server> {
        override fun compare(first: Server, second: Server): Int {
            // compareValues puts null before any value. For example, createdAt null vs 1000 gives
            // a negative result, and 2000 vs 1000 a positive one.
            return compareValues(first.createdAt?.time, second.createdAt?.time)
        }
    }

    /**
     * This and the similar listeners below restart an animation each time it ends, so it loops.
     * cancel() also calls onAnimationEnd, so the listener has to be removed before cancelling.
     */
    class ScaleAnimatorListener : android.animation.Animator.AnimatorListener {
        override fun onAnimationStart(animation: android.animation.Animator) {}
        override fun onAnimationEnd(animation: android.animation.Animator) {
            animation.start()
        }
        override fun onAnimationCancel(animation: android.animation.Animator) {}
        override fun onAnimationRepeat(animation: android.animation.Animator) {}
    }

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

    /**
     * The two try blocks are separate, so the stats still update when the state step throws.
     */
    inner class VpnStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                val state = intent.getStringExtra("state")
                onVpnState(state)
                Log.d(TAG, "onReceive: " + intent.getStringExtra("state"))
            } catch (e: Exception) {
                e.printStackTrace()
                Log.d(TAG, "onReceive: " + e.message)
            }
            try {
                // Each missing extra gets a fixed default, so updateStats never receives null.
                val duration = intent.getStringExtra("duration") ?: "00:00:00"
                val lastPacket = intent.getStringExtra("lastPacketReceive") ?: "0"
                val byteIn = intent.getStringExtra("byteIn") ?: " "
                val byteOut = intent.getStringExtra("byteOut") ?: " "
                updateStats(duration, lastPacket, byteIn, byteOut)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
