package com.beldatra.ajivpn

import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

object SecurePrefs {

    /** Available only after [init] has been called. */
    var prefs: SharedPreferences? = null
        /**
         * Stays null until init runs. Callers use ?., so reads before init return defaults and
         * writes are dropped.
         */
        private set

    /**
     * Must be called exactly once — typically inside [UsainApplication.onCreate]
     * before any other code attempts to read shared preferences.
     */
    fun init(application: UsainApplication) {
        // Values written earlier can only be read back if the file name and both encryption
        // schemes stay the same.
        val masterKey = MasterKey.Builder(application).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
        prefs = EncryptedSharedPreferences.create(
            application,
            "usainVPNPref",
            masterKey,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /** Removes the value stored under [key], if any. */
    fun remove(key: String?) {
        // A null key or uninitialized prefs makes this a no-op.
        key?.let { prefs?.edit()?.remove(it)?.apply() }
    }

    /**
     * Persists [data] under [key]. Supported types: [Int], [Float], [Long],
     * [String], and [Boolean]. Unknown types are silently ignored.
     */
    fun put(key: String?, data: Any?) {
        if (data == null || key == null) return

        val editor = prefs?.edit() ?: return
        when (data) {
            is Int -> editor.putInt(key, data)
            is Float -> editor.putFloat(key, data)
            is Long -> editor.putLong(key, data)
            is String -> editor.putString(key, data)
            is Boolean -> editor.putBoolean(key, data)
        }
        // Unsupported types such as Double still reach apply() with nothing staged, so nothing is
        // written.
        editor.apply()
    }
}
