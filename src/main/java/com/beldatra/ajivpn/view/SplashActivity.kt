/*
 * Shows the animated launch screen and then opens HomeActivity. If OpenVPNService already reports
 * a status, the home screen opens at once. Otherwise the screen checks for a network and opens the
 * home screen three seconds later, or shows a retry bar when offline. The logo animation hands off
 * to a heartbeat animation that restarts itself, and onDestroy stops both the delayed navigation
 * and that loop.
 */
package com.beldatra.ajivpn.view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.beldatra.ajivpn.R
import com.beldatra.ajivpn.UiHelper
import com.google.android.material.snackbar.Snackbar
import de.blinkt.openvpn.core.OpenVPNService

class SplashActivity : AppCompatActivity() {
    private var logoAnimator: AnimatorSet? = null
    private var logoTextAnimator: AnimatorSet? = null
    var heartAnimator: AnimatorSet? = null
    /**
     * The handler runs on the main looper, so the delayed navigation runs on the UI thread and
     * onDestroy can remove it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * finish() removes the splash from the back stack, so Back from the home screen does not
     * return here.
     */
    private fun openHome() {
        val intent = Intent(this, HomeActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun checkInternetAndProceed() {
        val hasInternet = UiHelper.isNetworkAvailable(this)
        if (hasInternet) {
            // Waits 3000 ms so the logo animation can be seen before navigating.
            handler.postDelayed({
                val intent = Intent(this, HomeActivity::class.java)
                startActivity(intent)
                finish()
            },3000)
        } else {
            val clRoot = findViewById<CoordinatorLayout?>(R.id.clRoot)
            if (clRoot != null) {
                // The bar stays until the user acts.
                Snackbar.make(
                    clRoot,
                    getString(R.string.no_internet),
                    Snackbar.LENGTH_INDEFINITE
                ).apply {
                    // Retry runs the whole check again; if the device is still offline, a new bar
                    // is shown.
                    setAction(
                        "RETRY", { checkInternetAndProceed() }
                    )
                    show()
                }
            }
        }
    }

    private fun setupAnimations() {
        // Load logo animator
        logoAnimator = AnimatorInflater.loadAnimator(this, R.animator.logo_animation) as AnimatorSet

        // Load logo text animator
        logoTextAnimator = AnimatorInflater.loadAnimator(this, R.animator.logo_text_animation) as AnimatorSet

        // Load heart animator
        heartAnimator = AnimatorInflater.loadAnimator(this, R.animator.heart_animation) as AnimatorSet

        // Set targets
        logoAnimator?.setTarget(findViewById<ImageView>(R.id.ivLogo))
        logoTextAnimator?.setTarget(findViewById<TextView>(R.id.tvLogo))
        // The heart set targets the same view as the logo set, so it is started only after the
        // logo set ends and the two never run on the view at once.
        heartAnimator?.setTarget(findViewById<ImageView>(R.id.ivLogo))

        // Start animations
        logoAnimator?.start()
        logoTextAnimator?.start()

        // Listen for logo animation end to start heart animation
        logoAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationEnd(animator: Animator) {
                heartAnimator?.start()
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        // Chain heart animation for heartbeat effect
        heartAnimator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            // Starting again from its own end listener makes the heartbeat loop until onDestroy
            // removes the listener.
            override fun onAnimationEnd(animator: Animator) {
                // Repeat heart animation for continuous heartbeat effect
                heartAnimator?.start()
            }
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
    }

    /**
     * The status is read from the service on each access, not cached.
     */
    private val vpnStatusText: String?
        get() = OpenVPNService.getStatus()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UiHelper.setFullscreen(this, true, false)
        setContentView(R.layout.activity_splash)

        // Setup animations
        setupAnimations()
        // A null or blank status means no VPN status is reported yet, so the network check and
        // delay apply; any other status skips the wait.
        if (vpnStatusText.isNullOrBlank()) {
            checkInternetAndProceed()
        } else {
            openHome()
        }
    }

    override fun onDestroy() {
        // A splash left during the wait must not open the home screen afterwards.
        handler.removeCallbacksAndMessages(null)
        // cancel() also ends a set, and the end listeners would start the heartbeat again.
        listOf(logoAnimator, logoTextAnimator, heartAnimator).forEach { it?.removeAllListeners(); it?.cancel() }
        super.onDestroy()
    }
}
