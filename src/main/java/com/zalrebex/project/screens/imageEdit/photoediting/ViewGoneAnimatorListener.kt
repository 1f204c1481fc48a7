/*
 * Listener that sets the given view to GONE when its animation ends, so it then takes no layout
 * space.
 */
package com.zalrebex.project.screens.imageEdit.photoediting

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class ViewGoneAnimatorListener(
    private val view: View,
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        view.visibility = View.GONE
    }
}
