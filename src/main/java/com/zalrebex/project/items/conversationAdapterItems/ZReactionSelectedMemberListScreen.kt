/*
 * Full-screen tinted overlay that hosts a single ZReactionSelectedMemberContainer and positions it
 * through margins. The margin properties write straight into the container's FrameLayout params,
 * and configure records the list size before passing the list on.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import app.resources2.ColorResources

import com.zalrebex.project.core.dataBase.MessageReaction

import java.lang.ref.WeakReference
import java.util.ArrayList

internal class ZReactionSelectedMemberListScreen @JvmOverloads constructor(
    context: Context,
    var delegate: WeakReference<ZReactionSelectedMemberListDelegate>? = null,
    attrs : AttributeSet? = null
) : FrameLayout(context, attrs) {

    var membersContainer: ZReactionSelectedMemberContainer? = null

    var membersCount: Int = 0

    /**
     * Each margin setter changes the existing params object in place without requesting layout, so
     * the new margin shows on the next layout pass.
     */
    var membersContainerLeftMargin: Int = 0
        set(value) {
            field = value
            (membersContainer?.layoutParams as? LayoutParams)?.leftMargin = field
        }

    var membersContainerTopMargin: Int = 0
        set(value) {
            field = value
            (membersContainer?.layoutParams as? LayoutParams)?.topMargin = field
        }

    var membersContainerBottomMargin: Int = 0
        set(value) {
            field = value
            (membersContainer?.layoutParams as? LayoutParams)?.bottomMargin = field
        }

    init {
        // Fixed LTR so the container's default start gravity resolves to the left edge and
        // leftMargin is measured from there in RTL locales too.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.selected_reaction_member_list_background_color))
        createMemberContainer()
    }


    private fun createMemberContainer() {
        // The delegate is handed over only here; replacing it afterwards does not reach the
        // container.
        membersContainer = ZReactionSelectedMemberContainer(context,delegate).apply {
            alpha = 1f
        }
        addView(membersContainer)
    }

    fun configure(list: ArrayList<MessageReaction>) {
        membersCount = list.size
        membersContainer?.configure(list)
    }
}
