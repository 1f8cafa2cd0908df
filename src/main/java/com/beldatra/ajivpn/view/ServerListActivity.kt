package com.beldatra.ajivpn.view

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldatra.ajivpn.R
import com.beldatra.ajivpn.adapter.ServersAdapter
import com.beldatra.ajivpn.h.TextCallback
import com.beldatra.ajivpn.model.Server
import soup.neumorphism.NeumorphImageButton

/**
 * Activity that displays a list of available VPN servers and returns the selected one.
 */
class ServerListActivity : AppCompatActivity(), TextCallback {

    private var adapter: ServersAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_list)
        setupViews()
    }

    /**
     * Sets up all the views and listeners.
     */
    private fun setupViews() {
        // Set up RecyclerView
        findViewById<RecyclerView>(R.id.rvServers)?.layoutManager = LinearLayoutManager(this)
        // This activity is the adapter's TextCallback, so a chosen server reaches onResult.
        adapter = ServersAdapter().apply {
            setListener(this@ServerListActivity)
        }
        findViewById<RecyclerView>(R.id.rvServers)?.adapter = adapter

        // Load server list from intent
        loadServerList()

        // Set up back button
        findViewById<NeumorphImageButton>(R.id.btnBack)?.setOnClickListener {
            finish()
        }
    }

    /**
     * Loads the list of servers from activity intent.
     */
    @Suppress("DEPRECATION")
    private fun loadServerList() {
        val servers = intent?.getParcelableArrayListExtra<Server>("SERVER_LIST")
        // Without the extra, no list is handed to the adapter.
        if (servers != null) {
            adapter?.setServersList(servers)
        }
    }

    override fun onResult(serverId: String) {
        returnSelectedServer(serverId)
    }

    /**
     * Returns the selected server ID to the calling activity.
     */
    private fun returnSelectedServer(selectedServerId: String) {
        // Replaces the launch intent; after this, intent holds only the result id, not
        // SERVER_LIST.
        intent = Intent()
        // Key must match what HomeActivity reads from the result.
        intent.putExtra("SELECTED_SERVER_ID", selectedServerId)
        // The result is set before finish so the caller receives RESULT_OK with the id.
        setResult(RESULT_OK, intent)
        finish()
    }
}
