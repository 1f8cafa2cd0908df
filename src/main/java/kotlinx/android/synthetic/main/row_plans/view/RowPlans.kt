/*
 * Looks up a plan row's duration and price text views through findViewById on every read, caching
 * nothing.
 */
package kotlinx.android.synthetic.main.row_plans.view

import android.view.View
import android.widget.TextView
import com.beldatra.ajivpn.R

val View.tvPlanDuration: TextView get() = findViewById(R.id.tvPlanDuration)
val View.tvPrice: TextView get() = findViewById(R.id.tvPrice)
