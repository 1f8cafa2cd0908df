/*
 * Stand-in for the OpenVPN engine, a device-level host that can't run here: it opens no tunnel and
 * moves no traffic. getStatus() is the running connection's status text, null while none runs. start()
 * with a server's config and stop() change it, and each broadcasts the state through
 * LocalBroadcastManager under the action "connectionState" with the extras state, duration,
 * lastPacketReceive, byteIn and byteOut. A start with an empty config broadcasts ERROR and
 * connects nothing.
 */
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import java.util.Locale;

public final class OpenVPNService {
    private static String status;
    private static long connectedAt;

    private OpenVPNService() {}

    public static String getStatus() {
        return status;
    }

    public static void start(Context context, String config) {
        if (config == null || config.trim().isEmpty()) {
            broadcast(context, "ERROR");
            return;
        }
        status = "CONNECTED";
        connectedAt = SystemClock.elapsedRealtime();
        broadcast(context, status);
    }

    public static void stop(Context context) {
        status = null;
        broadcast(context, "DISCONNECTED");
    }

    private static void broadcast(Context context, String state) {
        long seconds = status == null ? 0 : (SystemClock.elapsedRealtime() - connectedAt) / 1000;
        Intent intent = new Intent("connectionState")
                .putExtra("state", state)
                .putExtra("duration", String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60))
                .putExtra("lastPacketReceive", "0")
                .putExtra("byteIn", "0 B")
                .putExtra("byteOut", "0 B");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
