package com.zalrebex.project.items.conversationAdapterItems

import android.view.View
import android.view.ViewGroup
import com.zalrebex.project.core.dataBase.MessageReaction
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Shows, over the conversation, the list of members who reacted to a message, placed at the
 * screen location of the long-pressed reactions and kept above the keypad. Only one list exists at
 * a time; a tap outside the list closes it.
 */
object ZReactionSelectedMemberListManager {

    private var menuCreated = false
    private var keypadHeight = 0
    private var parent: WeakReference<ViewGroup>? = null
    private var delegate: WeakReference<ZReactionSelectedMemberListDelegate>? = null
    private var screen: ZReactionSelectedMemberListScreen? = null

    fun configure(parent: WeakReference<ViewGroup>, delegate: WeakReference<ZReactionSelectedMemberListDelegate>?) {
        this.parent = parent
        this.delegate = delegate
    }

    fun isMenuCreated(): Boolean = menuCreated

    fun setKeypadHeight(height: Int) {
        keypadHeight = height
    }

    fun show(list: ArrayList<MessageReaction>, screenLocation: IntArray) {
        val parentView = parent?.get() ?: return
        if (screen != null) {
            return
        }
        val listScreen = ZReactionSelectedMemberListScreen(parentView.context, delegate)
        listScreen.configure(list)
        listScreen.setOnClickListener { hide() }

        // The location is on screen; the list is placed relative to the parent it is added to.
        val parentLocation = intArrayOf(0, 0)
        parentView.getLocationOnScreen(parentLocation)
        listScreen.membersContainerLeftMargin = (screenLocation[0] - parentLocation[0]).coerceAtLeast(0)
        listScreen.membersContainerTopMargin = (screenLocation[1] - parentLocation[1]).coerceAtLeast(0)

        screen = listScreen
        menuCreated = true
        parentView.addView(listScreen)
        // Once measured, the list is moved up if it would reach under the keypad.
        listScreen.post {
            val container = listScreen.membersContainer ?: return@post
            val maxTop = listScreen.height - keypadHeight - container.height
            if (listScreen.membersContainerTopMargin > maxTop) {
                listScreen.membersContainerTopMargin = maxTop.coerceAtLeast(0)
                container.requestLayout()
            }
        }
    }

    fun hide() {
        val listScreen = screen ?: return
        screen = null
        menuCreated = false
        listScreen.visibility = View.GONE
        (listScreen.parent as? ViewGroup)?.removeView(listScreen)
    }

    fun reset() {
        hide()
        keypadHeight = 0
    }
}
