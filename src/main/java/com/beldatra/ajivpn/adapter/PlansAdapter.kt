/*
 * Shows purchasable subscription plans as rows, each with a duration label and the store-formatted
 * price, and reports the tapped plan's SKU to the listener given at construction. setPlansList
 * replaces the list, sorts it cheapest first with PlanComparator and refreshes every row. An
 * exception in that sort reaches analytics only after onCreateViewHolder has run.
 */
package com.beldatra.ajivpn.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.beldatra.ajivpn.R
import com.android.billingclient.api.SkuDetails
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.android.synthetic.main.row_plans.view.*

class PlansAdapter(val listener: OnPlanSelectedListener) :
    RecyclerView.Adapter<PlansAdapter.PlanViewHolder>() {

    private val plans = ArrayList<SkuDetails>()
    // Stays null until the first onCreateViewHolder call; until then the ?. in setPlansList skips
    // the exception event.
    private var analytics: FirebaseAnalytics? = null
    override fun getItemCount(): Int = plans.size

    inner class PlanViewHolder(@NonNull itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(@NonNull holder: PlanViewHolder, position: Int) {
        val plan = plans[position]

        with(holder.itemView) {
            // Only these four SKUs set a duration; for any other SKU tvPlanDuration keeps whatever
            // text the inflated or recycled row already had.
            when (plan.sku) {
                "sku_usain_premium_yearly" -> {
                    tvPlanDuration.text = "1 year"
                }
                "sku_usain_premium_6monthly" -> {
                    tvPlanDuration.text = "6 months"
                }
                "sku_usain_premium_3monthly" -> {
                    tvPlanDuration.text = "3 months"
                }
                "sku_usain_premium_monthly" -> {
                    tvPlanDuration.text = "1 month"
                }
            }

            tvPrice.text = plan.price

            // Captures this row's plan, so a recycled holder gets a new listener on each bind and
            // reports the SKU it now shows.
            setOnClickListener {
                listener.onPlanSelected(plan.sku)
            }
        }
    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): PlanViewHolder {
        analytics = FirebaseAnalytics.getInstance(parent.context)
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_plans, parent, false)
        return PlanViewHolder(view)
    }

    fun setPlansList(products: ArrayList<SkuDetails>) {
        plans.clear()
        plans.addAll(products)
        try {
            // A list of zero or one plan is already in order, so sorting is skipped.
            if (plans.size > 1)
                plans.sortWith(PlanComparator())
        } catch (e: Exception) {
            e.printStackTrace()
            val arguments = Bundle()
            arguments.putString("class", "PlansAdapter.kt")
            arguments.putString("function", "setPlansList")
            arguments.putString("ex_msg", e.message ?: "n/a")
            analytics?.logEvent("exception", arguments)
        }
        // Runs even when sorting failed, so the rows then show the plans in the order they were
        // given.
        notifyDataSetChanged()
    }

    interface OnPlanSelectedListener {
        fun onPlanSelected(sku: String)
    }


    // Orders plans ascending by priceAmountMicros. compareValues puts a null before any non-null value.
    class PlanComparator : Comparator<SkuDetails> {
        override fun compare(o1: SkuDetails, o2: SkuDetails): Int {
            return compareValues(o1.priceAmountMicros, o2.priceAmountMicros)
        }

    }

}
