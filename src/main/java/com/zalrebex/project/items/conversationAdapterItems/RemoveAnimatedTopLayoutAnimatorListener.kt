/*
 * An animator listener whose end callback does nothing, so all its callbacks are empty.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class RemoveAnimatedTopLayoutAnimatorListener : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {}
}
