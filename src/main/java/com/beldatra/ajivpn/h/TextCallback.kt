/*
 * Single-method callback interface delivering one string result to its caller.
 */
package com.beldatra.ajivpn.h

interface TextCallback {
    fun onResult(value: String)
}
