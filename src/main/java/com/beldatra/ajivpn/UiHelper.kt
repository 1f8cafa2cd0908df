/*
 * Provides stateless screen helpers: it converts dp to pixels with the system display density,
 * puts an activity's window into immersive fullscreen with or without the navigation bar, and
 * checks connectivity. The network check can report a missing connection on its own by showing a
 * snackbar on a given view, so callers that pass a layout do not need to tell the user themselves.
 */
package com.beldatra.ajivpn

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.google.android.material.snackbar.Snackbar

object UiHelper {
    /**
     * The result is truncated toward zero: with density 2.75, 10 dp gives 27.5 and returns 27.
     */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /**
     * isCutOut chooses whether the navigation bar stays visible. When fromSetting is false, the
     * window-level title and fullscreen flags below are also applied.
     */
    fun setFullscreen(activity: Activity, isCutOut: Boolean, fromSetting: Boolean) {
        try {
            if (!isCutOut) {
                // Immersive fullscreen, hiding the navigation bar as well
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                // Immersive fullscreen, keeping the navigation bar
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    activity.window.attributes.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                activity.window.attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            if (!fromSetting) {
                // requestWindowFeature only works before the content view is added. Called later,
                // it throws, the catch below only prints the stack trace, and the flags that
                // follow are skipped.
                activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
                activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    activity.window.attributes.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                // FLAG_LAYOUT_NO_LIMITS lets the window's layout extend past the screen bounds and
                // system bars.
                activity.window.setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true only when the active network uses Wi-Fi, cellular or Ethernet. Every other case
     * returns false and, when mainLayout is given, shows the no_internet snackbar exactly once.
     */
    fun isNetworkAvailable(context: Context, mainLayout: View? = null): Boolean {
        var result = false
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = cm.activeNetwork
            // The early returns show their own snackbar because they skip the shared check at the
            // end.
            if (network == null) {
                if (mainLayout != null) {
                    Snackbar.make(mainLayout, context.getString(R.string.no_internet), Snackbar.LENGTH_LONG).show()
                }
                return false
            }
            val capabilities = cm.getNetworkCapabilities(network)
            if (capabilities == null) {
                if (mainLayout != null) {
                    Snackbar.make(mainLayout, context.getString(R.string.no_internet), Snackbar.LENGTH_LONG).show()
                }
                return false
            }
            // A network whose only transport is, say, Bluetooth falls to else and counts as
            // offline.
            result = when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        } else {
            // Below API 23, the legacy network info is judged only by its type. A null value means
            // there is no active network, and result stays false.
            val networkInfo = cm.activeNetworkInfo
            if (networkInfo != null) {
                result = when (networkInfo.type) {
                    ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_ETHERNET -> true
                    else -> false
                }
            }
        }

        if (!result && mainLayout != null) {
            Snackbar.make(mainLayout, context.getString(R.string.no_internet), Snackbar.LENGTH_LONG).show()
        }
        return result
    }
}
