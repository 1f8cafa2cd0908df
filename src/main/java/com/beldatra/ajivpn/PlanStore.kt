/*
 * Reads the stored subscription flag and plan, defaulting while preferences are uninitialized.
 */
package com.beldatra.ajivpn

object PlanStore {

    fun isSubscribed(): Boolean =
        SecurePrefs.prefs?.getBoolean("IS_IN_APP_SUBSCRIBED", false) ?: false

    fun getPlan(): String? =
        SecurePrefs.prefs?.getString("IN_APP_PLAN", null)
}
