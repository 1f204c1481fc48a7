/*
 * Adds swipe-to-reply to a conversation RecyclerView through ItemTouchHelper: rows can be dragged
 * left but are never swiped out. onChildDraw checks whether the row may move, scales the finger
 * offset down, shows and positions the row's reply icon past a threshold, and installs a touch
 * listener on the list. When the finger lifts far enough, that listener calls the adapter's reply
 * handler and sets swipeBack, and convertToAbsoluteDirection then returns 0 and clears it, so the
 * row slides back.
 */
package com.zalrebex.project.utils.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.view.MotionEvent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.items.conversationAdapterItems.ConversationItemView
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.voice.managers.VoiceManager
import kotlin.math.abs

class ZSimpleCallBack(
    val context: Context,
    private val conversationAdapter: ConversationAdapter?,
    private val conversationView: ConversationView?,
    width: Int,
    height: Int
) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Set by the touch listener on finger up or cancel, cleared on any other event and by
     * convertToAbsoluteDirection once it is used.
     */
    private var swipeBack: Boolean = false
    /**
     * Rewritten in every onChildDraw and read by the touch listener, so this starting value holds
     * only until the first drawn frame.
     */
    private var replyIconAppearingDistance: Int = getDp(28)
    private var replyIconAppearingDuration: Long = 102L

    private val imageViewSize = getDp(26)

    /**
     * Swiping is disabled for a row whose item view returns true from
     * canSwipeVoiceItemAmplitudeIfNeeded; otherwise the parent returns LEFT, the only direction
     * given to the constructor.
     */
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        if ((viewHolder.itemView as? ConversationItemView)?.canSwipeVoiceItemAmplitudeIfNeeded() == true) {
            return 0
        }

        return super.getSwipeDirs(recyclerView, viewHolder)
    }

    /**
     * True only when nothing is being recorded, the adapter exists and the position is inside its
     * list, selection mode is off, voice recording is enabled in ConversationManager, the item
     * view does not return true from canSwipeVoiceItemAmplitudeIfNeeded, and the message type is
     * one of those listed below.
     */
    private fun canSwipeItem(viewHolder: RecyclerView.ViewHolder): Boolean {
        if (VoiceManager.isRecording()) return false
        val adapter = conversationAdapter ?: return false
        if (adapter.items.isNullOrEmpty() || viewHolder.adapterPosition >= adapter.items?.size ?: 0) {
            return false
        }
        val message = conversationAdapter.items[viewHolder.adapterPosition]
        if (conversationAdapter.isInSelectedMode) return false

        if (!ConversationManager.voiceRecordingEnabled) return false

        if ((viewHolder.itemView as? ConversationItemView)?.canSwipeVoiceItemAmplitudeIfNeeded() == true) {
            return false
        }

        return when (message.messageType) {
            MessageType.text,
            MessageType.image,
            MessageType.video,
            MessageType.location,
            MessageType.voice,
            MessageType.sticker,
            MessageType.zangi,
            MessageType.caption,
            MessageType.url,
            MessageType.file,
            MessageType.thumb_image,
            MessageType.thumb_video,
            MessageType.contact,
            MessageType.premium_gift,
            MessageType.edit -> true
            else -> false
        }
    }

    /**
     * The threshold is 28dp except for incoming text messages shorter than 4 characters, which get
     * 14dp: an incoming "ok" gives getDp(14), while the same text sent by the user, a null msg or
     * a missing adapter gives getDp(28).
     */
    private fun getDistanceValueDependsOnMsgType(viewHolder: RecyclerView.ViewHolder): Int {
        var messageText: ZangiMessage? = null
        val items = conversationAdapter?.items
        if (items != null && conversationAdapter != null) {
            messageText = items[viewHolder.adapterPosition]
        }
        if (messageText?.msg == null) return getDp(28)
        if (!messageText.isIncoming) return getDp(28)
        if (messageText.messageType == MessageType.text) {
            if (messageText.msg!!.length < 4) return getDp(14)
        }
        return getDp(28)
    }

    /**
     * The icon is centred vertically on shadowRect when its top is non-zero, otherwise on the row
     * height. Its right edge is the row's right + 16dp - dX/2, dX being the already scaled offset:
     * for right 1080, getDp(16) of 48 and dX -100 that is 1080 + 48 + 50 = 1178, and left is that
     * minus imageViewSize.
     */
    private fun getReplyImageViewRect(swipedItemView: ConversationItemView, dX: Float): Rect {
        val rect = Rect()
        if (swipedItemView.shadowRect.top != 0) {
            rect.top = (swipedItemView.shadowRect.top + swipedItemView.shadowRect.bottom - imageViewSize) / 2
        } else {
            rect.top = (swipedItemView.height - imageViewSize) / 2
        }
        rect.bottom = rect.top + imageViewSize
        rect.right = (swipedItemView.right + getDp(16) - dX * 0.50.toFloat()).toInt()
        rect.left = rect.right - imageViewSize

        return rect
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setTouchListener(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, actionState: Int) {
        recyclerView.setOnTouchListener { _, event ->
            conversationView!!.onTouchSwipeRefreshConversationListFragment(recyclerView, event)
            if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP) {
                swipeBack = true
                // The reply fires only on ACTION_UP, not on cancel, when the scaled offset exceeds
                // the threshold and no recording is running; search mode is closed afterwards.
                if (abs(dX) > replyIconAppearingDistance && !VoiceManager.isRecording()) {
                    if (event.action == MotionEvent.ACTION_UP) {
                        conversationAdapter?.onMenuReplyButtonClick(viewHolder.adapterPosition)
                        if (conversationView.isInSearchMode) {
                            conversationView.closeSerchViewAndBottomSheetBackToFirstState()
                        }
                    }
                }
                false
            } else {
                swipeBack = false
                false
            }
        }
    }

    private fun showOrHideReplyImageView(swipedItemView: ConversationItemView, isVisible: Boolean) {
        swipedItemView.showSwipeReplyImageView(isVisible, replyIconAppearingDuration)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convertToAbsoluteDirection(flags: Int, layoutDirection: Int): Int {
        val recordingEnabled = ConversationManager.voiceRecordingEnabled
        return if (!swipeBack && recordingEnabled) {
            super.convertToAbsoluteDirection(flags, layoutDirection)
        } else {
            swipeBack = false;
            0
        }
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Rows without a position or failing canSwipeItem return before super.onChildDraw, so they
        // are not moved at all.
        if (viewHolder.adapterPosition == RecyclerView.NO_POSITION) return
        if (!canSwipeItem(viewHolder)) return

        replyIconAppearingDistance = getDistanceValueDependsOnMsgType(viewHolder)
        // The row follows the finger at 32% of its travel, and all later checks use this scaled
        // value: a raw dX of -300 becomes -96.
        val layout = dX * 0.32f
        val swipedItemView = viewHolder.itemView
        if (swipedItemView is ConversationItemView){
            // The icon shows once the scaled offset passes the threshold minus 1dp: if getDp(28)
            // is 84 and getDp(1) is 3, it needs |offset| > 81, about 253px of raw travel.
            showOrHideReplyImageView(swipedItemView, dX != 0f && abs(layout) > (replyIconAppearingDistance - getDp(1)))
            if (swipedItemView.replySwipeIconView != null) {
                val rect = getReplyImageViewRect(swipedItemView, layout)
                swipedItemView.replySwipeIconView?.measure(rect.width(), rect.height())
                swipedItemView.replySwipeIconView?.layout(rect.left, rect.top, rect.right, rect.bottom)
            }
        }

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && layout != 0f) {
            setTouchListener(recyclerView, viewHolder, layout, actionState)
        }

        super.onChildDraw(c, recyclerView, viewHolder, layout, dY, actionState, isCurrentlyActive)
    }
}
