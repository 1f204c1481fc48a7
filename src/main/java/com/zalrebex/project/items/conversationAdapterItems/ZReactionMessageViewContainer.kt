/*
 * Lays out a message's reactions as a wrapping row of reaction bubbles and handles taps and long
 * presses on them. configure clears and rebuilds one child view per reaction; calculateSize then
 * walks those views to work out the container size and last-row width that onMeasure reports, and
 * onLayout places each child after the previous one, wrapping when a row passes the delegate's
 * itemMaxWidth. All bubbles share one LongPressBean, so touch state and the pending long-press
 * callback are per container, not per bubble. Emoji-loaded notifications rebuild the views while
 * the container is attached to a window.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import app.resources2.ColorResources
import com.zalrebex.project.core.dataBase.MessageReaction
import com.zalrebex.project.core.getAndParseMessageReactionToZReactionModel
import com.zalrebex.project.core.getAndParseZReactionModelToMessageReaction
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.managers.MessageReactionSignalingManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager
import java.lang.ref.WeakReference
import kotlin.math.abs

class ZReactionMessageViewContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    /**
     * Kept in the same order as the children were added; onLayout reads the previous entry's right
     * edge, so the order decides placement.
     */
    private var reactionMessageViewList = mutableListOf<ZReactionMessageView?>()
    private var message: ZangiMessage? = null
    private val longPressBean = LongPressBean()
    /**
     * Width of the last row as computed by calculateSize; isSingleLine compares it with
     * reactionContainerWidth.
     */
    var lastReactionLineWidth = 0
    /**
     * Set only by calculateSize and reported as-is by onMeasure, so both size fields stay stale
     * until calculateSize runs again after a rebuild.
     */
    var reactionContainerWidth = 0
    var reactionContainerHeight = 0
    var delegate: WeakReference<ZReactionMessageViewContainerDelegate>? = null

    init {
        // Lets the children draw past their own bounds.
        clipChildren = false
    }

    private fun addObservers() {
        // Rebuilds the bubbles from the current message whenever emoji finish loading; registered
        // on attach and removed on detach.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.EMOJI_LOADED) {
            configure(message)
        }
    }

    private fun clearReactionViews() {
        val itemCount = reactionMessageViewList.size
        for (i in 0 until itemCount) {
            // Each slot is nulled even if removal throws, so one failing view does not stop the
            // rest from being removed before the list is cleared.
            try {
                removeReactionMessageView(reactionMessageViewList[i])
                reactionMessageViewList[i] = null
            } catch (e: Exception) {
                reactionMessageViewList[i] = null
            }
        }
        reactionMessageViewList.clear()
    }

    /**
     * Grid placement with MAX_VIEWS_COUNT_IN_LINE items per row: for example index 5 gives column
     * 1 of row 1, so top equals one item height and left is the given offset.
     */
    private fun getReactionMessageViewListRect(index: Int, itemWidth: Int, itemheight: Int, left: Int = 0): Rect {
        val maxItemCount = MAX_VIEWS_COUNT_IN_LINE
        val modValue = index % maxItemCount
        val rect = Rect()
        rect.left = if (modValue == 0) 0 else left
        rect.top = (index / maxItemCount) * itemheight
        rect.right = rect.left + itemWidth
        rect.bottom = rect.top + itemheight
        return rect
    }

    private fun makeLongPressIfNeeded(list: ArrayList<MessageReaction>, location: IntArray, canLongPress: Boolean) {
        // Each call bumps the generation so only the callback posted by the latest touch-down can
        // fire; an up, cancel or large move clears isLongPressed and so cancels it too.
        longPressBean.isLongPressed = true
        val generation = ++longPressBean.generation
        postDelayed({
            if (generation != longPressBean.generation) return@postDelayed
            if (!longPressBean.isLongPressed) return@postDelayed
            // canLongPress carries whether the down landed inside the bubble background, and no
            // popup opens while the conversation options menu exists.
            if (canLongPress && !ZConversationOptionsMenuManager.isMenuCreated) {
                ImpactFeedbackGeneratorManager.playByDuration(48)
                onLongPress(list, location)
                longPressBean.isLongPressed = false
            }
        }, longPressBean.defaultLongPressTimeout)
    }

    private fun onLongPress(list: ArrayList<MessageReaction>, location: IntArray) {
        ZReactionSelectedMemberListManager.show(list, location)
    }

    private fun onTouchUp(reaction: String?) {
        val m = message ?: return
        val list = ArrayList<ZangiMessage>()
        // A combined message sends the reaction for every message it holds; the view is then
        // rebuilt so the new reaction appears.
        if (m.isCombinedMessage()) {
            val messages = m.combinedMessages!!
            list.addAll(messages)
        } else {
            list.add(m)
        }
        MessageReactionSignalingManager.sendReactionAndAdd(list, reaction ?: "")
        configure(m)
    }

    private fun removeReactionMessageView(reactionMessageView: ZReactionMessageView?) {
        reactionMessageView?.removeAllViews()
        reactionMessageView?.removeFromSuperview()
    }

    private fun restartTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = true
        longPressBean.isLongPressed = false
    }

    private fun saveTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = false
    }

    /**
     * Builds rows by adding each width and wrapping once the running width exceeds itemMaxWidth
     * (zero with no delegate), where the item that overflows stays in the old row. Example with
     * max 100 and widths 40, 40, 40: the running width goes 40, 80, 120, so maxWidth becomes 120
     * and a new row starts; height is the bottom of the last item's rect. Each child is measured
     * with the first item's reaction size.
     */
    fun calculateSize() {
        val reactionHeightMax = reactionMessageViewList.getOrNull(0)?.reactionHeight ?: 0
        val reactionWidthMax = reactionMessageViewList.getOrNull(0)?.reactionWidth ?: 0
        var rowWidth = 0
        var maxWidth = 0
        var maxHeight = 0
        var rowIndex = 0
        val reactionMessageViewListSize = reactionMessageViewList.size
        for (i in 0 until reactionMessageViewListSize) {
            val reactionWidth = reactionMessageViewList[i]?.reactionWidth ?: 0
            val reactionHeight = reactionMessageViewList[i]?.reactionHeight ?: 0
            val rect = getReactionMessageViewListRect(rowIndex, reactionWidth, reactionHeight, 0, false)
            rowWidth += rect.width()
            lastReactionLineWidth = rowWidth
            if (rowWidth > (delegate?.get()?.itemMaxWidth ?: 0)) {
                if (maxWidth < rowWidth) {
                    maxWidth = rowWidth
                }
                rowWidth = 0
                rowIndex += 1
            }
            maxHeight = rect.bottom
            reactionMessageViewList[i]?.measure(reactionWidthMax, reactionHeightMax)
        }
        // No row overflowed, so the single row's width is the container width.
        if (maxWidth == 0) {
            maxWidth = rowWidth
        }
        reactionContainerWidth = maxWidth
        // Only zero when there were no views (or zero widths), in which case it falls back to the
        // container width.
        if (lastReactionLineWidth == 0) {
            lastReactionLineWidth = maxWidth
        }
        reactionContainerHeight = maxHeight
    }

    /**
     * Clearing before creating keeps the child views and reactionMessageViewList in step;
     * calculateSize is separate and must follow for the measured size to change.
     */
    fun configure(message: ZangiMessage?) {
        this.message = message
        clearReactionViews()
        createReactionViews()
        requestLayout()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun createReactionViews() {
        // Does nothing when there is no message or it has no reactions.
        val reactions = message?.reactions ?: return
        val reactionList = reactions.getAndParseMessageReactionToZReactionModel()
        for (reaction in reactionList) {
            val reactionMessageView = ZReactionMessageView(context)
            // A short tap inside the bubble sends the reaction; a long press shows who reacted.
            reactionMessageView.setOnTouchListener { v, e ->
                val location = IntArray(2)
                reactionMessageView.getLocationOnScreen(location)
                // While the message item is in selection mode the event is left unhandled so
                // selection gets it.
                if (delegate?.get()?.isItemInSelectedMode == true) return@setOnTouchListener false
                val isInOfBg = reactionMessageView.bgRectF.contains(e.x, e.y)
                if (e?.action == MotionEvent.ACTION_CANCEL || e?.action == MotionEvent.ACTION_UP || e?.action == MotionEvent.ACTION_POINTER_UP) {
                    val touchTime = e.eventTime - e.downTime
                    // Sets isTouchDowned, so the next down records a fresh start point, and clears
                    // isLongPressed, which stops any pending long-press callback.
                    restartTouchedPositionForLongPress(0f, 0f)
                    // A tap counts only when it ended before the system long-press timeout and the
                    // finger never moved 5 dp or more.
                    if (touchTime > 0 && touchTime < ViewConfiguration.getLongPressTimeout() && !longPressBean.isScrolled) {
                        if (e.action == MotionEvent.ACTION_CANCEL) return@setOnTouchListener false
                        if (isInOfBg) {
                            onTouchUp(reaction.emoji)
                            return@setOnTouchListener true
                        }
                    }
                    return@setOnTouchListener false
                } else if (e?.action == MotionEvent.ACTION_HOVER_MOVE || e?.action == MotionEvent.ACTION_SCROLL || e?.action == MotionEvent.ACTION_MOVE) {
                    longPressBean.dx = abs(e.x - longPressBean._x)
                    longPressBean.dy = abs(e.y - longPressBean._y)
                    // Moves under 5 dp in both axes are jitter; anything larger marks the gesture
                    // as a scroll and cancels the long press.
                    if (longPressBean.dx < getDp(5f) && longPressBean.dy < getDp(5f)) {
                        longPressBean.isScrolled = false
                        return@setOnTouchListener false
                    } else {
                        longPressBean.isScrolled = true
                        longPressBean.isLongPressed = false
                        return@setOnTouchListener false
                    }
                } else if (e?.action == MotionEvent.ACTION_DOWN || e?.action == MotionEvent.ACTION_POINTER_DOWN) {
                    longPressBean.isScrolled = false
                    if (longPressBean.isTouchDowned) {
                        saveTouchedPositionForLongPress(e.x, e.y)
                    }
                    val messageReactionList = reaction.getAndParseZReactionModelToMessageReaction()
                    // A long press is always scheduled, but it only opens the member list when the
                    // down was inside the bubble background.
                    makeLongPressIfNeeded(messageReactionList, location, isInOfBg)
                    // Down is consumed inside or outside the background, since both paths return
                    // true, so this view keeps receiving the rest of the gesture.
                    if (isInOfBg) return@setOnTouchListener true
                } else {
                    return@setOnTouchListener false
                }

                return@setOnTouchListener true
            }

            val emoji = reaction.emoji
            // Each bubble gets the full parsed list, its own emoji and the raw reaction count,
            // with the delegate's bubble color or transparent when no delegate is set.
            reactionMessageView.configure(reactionList, emoji, message!!, delegate?.get()?.bubbleColor ?: ColorResources.transparent_color, reactions.size)
            addView(reactionMessageView)
            reactionMessageViewList.add(reactionMessageView)
        }
    }

    fun isSingleLine(): Boolean {
        // True when the last row is as wide as the container, as calculateSize left them.
        return lastReactionLineWidth == reactionContainerWidth
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addObservers()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.removeObserver(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        var rowWidth = 0
        var rowIndex = 0
        var hasPrevRow = false
        for (i in 0 until reactionMessageViewList.size) {
            // The previous child's right edge is the next child's left edge; this works because
            // the previous child was already laid out earlier in this same loop. Example with max
            // 100 and widths 40: lefts 0, 40, 80, and the fourth sees 120 and moves to row 1 at
            // left 0.
            rowWidth = if (i > 0) reactionMessageViewList[i - 1]?.right ?: 0 else reactionMessageViewList[i]?.right ?: 0
            hasPrevRow = i == 0

            if (rowWidth > (delegate?.get()?.itemMaxWidth ?: 0)) {
                rowIndex++
                hasPrevRow = true
            }

            val reactionWidth = reactionMessageViewList[i]?.reactionWidth ?: 0
            val reactionHeight = reactionMessageViewList[i]?.reactionHeight ?: 0
            val rect = getReactionMessageViewListRect(rowIndex, reactionWidth, reactionHeight, rowWidth, hasPrevRow)
            reactionMessageViewList[i]?.layout(rect)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Replaces whatever super measured with the size from the last calculateSize call.
        setMeasuredDimension(reactionContainerWidth, reactionContainerHeight)
    }

    private fun getReactionMessageViewListRect(index: Int, itemWidth: Int, itemheight: Int, left: Int = 0, newRow: Boolean = false): Rect {
        val rect = Rect()
        // A new row starts at the left edge; otherwise the item follows the given offset, and top
        // is the row index times the item height.
        rect.left = if (newRow) 0 else left
        rect.top = index * itemheight
        rect.right = rect.left + itemWidth
        rect.bottom = rect.top + itemheight
        return rect
    }

    companion object {
        /**
         * Items per row used by the grid placement overload.
         */
        const val MAX_VIEWS_COUNT_IN_LINE = 4
    }
}
