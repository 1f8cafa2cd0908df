/*
 * Rotates a view to a target angle over 200 ms and runs a callback when the animation ends.
 */
package com.beldatra.ajivpn

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

internal object ViewAnimator {

    fun animateRotation(
        v: View,
        rotate: Boolean,
        degree: Float = 360f,
        callBack: () -> Unit
    ): Boolean {
        // rotation() sets an absolute angle, so rotate false returns the view to 0 and true turns
        // it to degree. The returned flag lets callers store the new state.
        v.animate().setDuration(200).setListener(RotationEndListener(callBack)).rotation(
            if (!rotate) {
                0f
            } else {
                degree
            }
        )
        return rotate
    }

    class RotationEndListener(private val callBack: () -> Unit) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            callBack()
        }
    }
}
