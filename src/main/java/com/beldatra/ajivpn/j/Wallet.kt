/*
 * Stores a coin balance as one integer under WALLET in SecurePrefs, reading and rewriting it on
 * each change.
 */
package com.beldatra.ajivpn.j

import com.beldatra.ajivpn.SecurePrefs

object Wallet {

    fun addCoins(amount: Int) {
        val c = getBalance()
        SecurePrefs.put("WALLET", c + amount)

    }

    /**
     * Deducts only when the balance is positive; at zero the call is ignored.
     */
    fun spendCoins(amount: Int) {
        val wallet = getBalance()
        if (wallet > 0) {
            SecurePrefs.put("WALLET", wallet - amount)
        }
    }

    fun getBalance(): Int {
        val ss = SecurePrefs.prefs
        return ss?.getInt("WALLET", 0) ?: 0
    }

    fun hasBalance(): Boolean {
        return getBalance() > 0
    }
}
