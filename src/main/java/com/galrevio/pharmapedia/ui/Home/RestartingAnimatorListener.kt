/*
 * Starts the given animator again each time an animation ends, which loops it until its listeners
 * are removed.
 */
package com.galrevio.pharmapedia.ui.Home

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator

class RestartingAnimatorListener(private val animator: ValueAnimator) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        animator.start()
    }
}
