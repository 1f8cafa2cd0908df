/*
 * Lists VPN servers as rows with a flag image, country name, signal icon and a dimmed or
 * full-opacity look, and passes the tapped server's id to the TextCallback set through
 * setListener. setServersList replaces the data and redraws every row. onCreateViewHolder stores
 * the application object, and onBindViewHolder reads its plan field to decide whether a paid
 * server is shown as available.
 */
package com.beldatra.ajivpn.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.beldatra.ajivpn.R
import com.beldatra.ajivpn.UsainApplication
import com.beldatra.ajivpn.h.TextCallback
import com.beldatra.ajivpn.model.Server
import com.beldatra.ajivpn.j.Wallet
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.row_servers_usain.view.*

class ServersAdapter : RecyclerView.Adapter<ServersAdapter.ServerViewHolder>() {

    private val servers = ArrayList<Server>()
    // Null until setListener is called; clicks before that are ignored by the ?. in
    // ServerClickListener.
    var serverListener: TextCallback? = null
        private set

    // Set from the parent's application context in onCreateViewHolder; that cast throws if the
    // application is not a UsainApplication.
    private var app: UsainApplication? = null

    override fun getItemCount(): Int = servers.size

    inner class ServerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: ServerViewHolder, position: Int) {
        val server = servers[position]

        /**
         * A failed image load is only printed, so the rest of the row is still bound.
         */
        try {
            Glide.with(holder.itemView.context).load(server.flagUrl)
                .into(holder.itemView.ivFlag)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        holder.itemView.setOnClickListener(ServerClickListener(server))

        /**
         * Both branches assign shapeType, so a recycled row never keeps the previous server's
         * shape value.
         */
        if (server.isSelected) {
            holder.itemView.neuRoot?.shapeType = 1
        } else {
            holder.itemView.neuRoot?.shapeType = 0
        }

        holder.itemView.tvServerName?.text = server.country

        /**
         * Maps the string scores "0" to "4" to their icons; any other value falls back to the "4"
         * icon.
         */
        val signalScoreIcon: Int = when (server.signalScore) {
            "0" -> {
                R.drawable.ic_signal_0
            }
            "1" -> {
                R.drawable.ic_signal_1
            }
            "2" -> {
                R.drawable.ic_signal_2
            }
            "3" -> {
                R.drawable.ic_signal_3
            }
            "4" -> {
                R.drawable.ic_signal_4
            }
            else -> {
                R.drawable.ic_signal_4
            }
        }

        /**
         * A server with no planType or an unknown one is dimmed; "free" is always full opacity;
         * "paid" needs one of the four premium SKUs in app.plan, or Wallet.hasBalance() returning
         * true.
         */
        when (server.planType) {
            null -> {
                showLocked(holder)
            }
            "paid" -> {
                var showAsAvailable = false
                // A null app or plan, or any other string, leaves showAsAvailable false; for
                // example, a null plan with Wallet.hasBalance() false gives alpha 0.5.
                when (app?.plan) {
                    "sku_usain_premium_yearly" -> {
                        showAsAvailable = true
                    }
                    "sku_usain_premium_monthly" -> {
                        showAsAvailable = true
                    }
                    "sku_usain_premium_3monthly" -> {
                        showAsAvailable = true
                    }
                    "sku_usain_premium_6monthly" -> {
                        showAsAvailable = true
                    }
                }

                if (showAsAvailable || Wallet.hasBalance()) {
                    showAvailable(holder)
                } else {
                    showLocked(holder)
                }

            }
            "free" -> {
                showAvailable(holder)
            }
            else -> {
                // planType is not in either of the list here
                // show as lcoked
                showLocked(holder)
            }
        }

        /**
         * The icon chosen above is applied here, so every bind overwrites the recycled row's icon.
         */
        holder.itemView.ivSignalScore?.setImageResource(signalScoreIcon)

    }

    @NonNull
    override fun onCreateViewHolder(@NonNull parent: ViewGroup, viewType: Int): ServerViewHolder {
        app = parent.context.applicationContext as UsainApplication
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_servers_usain, parent, false)
        return ServerViewHolder(v)
    }

    fun setListener(listener: TextCallback) {
        this.serverListener = listener
    }

    fun setServersList(serversList: ArrayList<Server>) {
        servers.clear()
        servers.addAll(serversList)
        notifyDataSetChanged()
    }

    inner class ServerClickListener internal constructor(private val server: Server) :
        View.OnClickListener {
        override fun onClick(view: View) {
            serverListener?.onResult(server.id)
        }
    }

    // Dimming by alpha only changes the look; the click listener set in onBindViewHolder still
    // reports locked servers.
    fun showLocked(holder: ServerViewHolder) {
        holder.itemView.alpha = 0.5f
    }

    fun showAvailable(holder: ServerViewHolder) {
        holder.itemView.alpha = 1f
    }

}
