/*
 * Listener that makes the given view visible only once its animation ends, not while it is
 * running.
 */
package com.zalrebex.project.screens.imageEdit.photoediting

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ViewVisibleAnimatorListener(
    private val view: View,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.VISIBLE
    }
}
