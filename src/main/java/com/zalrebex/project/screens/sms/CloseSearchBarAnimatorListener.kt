/*
 * Finishes the closing animation of the search bar by hiding the search layout and the contact
 * filter list, but only when the conversation view's _closeWithContactList flag is set.
 */
package com.zalrebex.project.screens.sms

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class CloseSearchBarAnimatorListener(
    private val conversationView: ConversationView
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        // When the flag is false, both views keep the state the animation left them in.
        if (conversationView._closeWithContactList) {
            conversationView.conversationScreen?.searchLayout?.visibility = View.GONE
            conversationView.conversationScreen?.contactFilterListView?.visibility = View.GONE
        }
    }
}
