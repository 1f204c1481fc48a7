/*
 * Base row view for conversation messages: it owns a date label, turns touches on the text area
 * into taps, link clicks or long-clicks, cancels file transfers, and hosts an optional reaction
 * strip. The caller sets message and delegate first, because the touch, date and reaction paths
 * all read them. Reaction handling runs in order: initReactionView, then measureReactionView while
 * measuring (which may grow baseItemHeight and set isNeedChangeDateTop), then layoutReactionView,
 * which depends on measuredHeight. While attached, the row listens for a time-update notification
 * and rewrites its date text.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.StaticLayout
import android.text.TextPaint
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.fileWorker.FileTransferManager
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.MessageCalculationStatus
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.utils.FastDataTimeUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.StatusView
import com.zalrebex.project.utils.ZangiLinkMovementMethod
import com.zalrebex.project.voice.managers.VoiceManager

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.ResourceIds

import kotlin.math.roundToInt

import java.lang.ref.WeakReference
import kotlin.math.abs

/**
 * Acts as the reaction container's delegate, so the reaction strip asks this row for its max
 * width, selection mode and bubble color.
 */
open class BaseItem(context: Context) : FrameLayout(context), ZReactionMessageViewContainerDelegate {
    var message: ZangiMessage? = null
    var delegate: ConversationItemViewDelegate? = null
    var baseItemWidth = 0
    var baseItemHeight = 0
    var isLastMessage = false
    var bubbleBgColor = ColorResources.transparent_color
    var isRTL = OrientationManager.isRtl
    /**
     * Set by measureReactionView when the last reaction line is wider than maxBaseItemWidth; it
     * raises the reaction rect and drops the date-width term in getReactionMarginWidth.
     */
    var isNeedChangeDateTop = false
    var baseItemDelegate: WeakReference<BaseItemDelegate>? = null
    var trashDrawable: Drawable? = null
    var mConversationAdapterHelper: ConversationAdapterHelper? = null
    var movementMethod: ZangiLinkMovementMethod? = null
    var mActivity: WeakReference<Activity>? = null
    var longPressBean = LongPressBean()
    var timeRightPadding = 0
    var maxBaseItemWidth = getDp(200)
    var dateBackgroundTopBottomPadding = getDp(2)
    var dateBackgroundLeftRightPadding = getDp(10)
    /**
     * Assigned in init through createMessageDate, so every method can use it after construction.
     */
    lateinit var messageDate: StatusView
    /**
     * Falls back to 0 when getResources returns null.
     */
    var timeBottomPadding = context.getResources()?.getDimensionPixelOffset(DimensionIds.conversation_link_messages_date_bottom_padding) ?: 0
    var timeRightDrawableLeftPadding = 0
    var timeLeftPadding = getDp(12)

    var reactionView: ZReactionMessageViewContainer? = null

    private fun createMessageDate() {
        messageDate = StatusView(context)
        messageDate.setId(ResourceIds.message_date)
        messageDate.gravity = Gravity.TOP
        messageDate.textSize = MessageCalculationStatus.textSize
        messageDate.isElipSizeEnd = false
        messageDate.typeface = MessageCalculationStatus.typeface
        addView(messageDate)
    }

    /**
     * When the message has a link flag of 1, the touch goes to the movement method, using
     * descFrame's top-left as the offset, and the result is false if there is no movement method;
     * otherwise the touch counts as a bubble click, which needs message to be set.
     */
    private fun checkLinkPreviewMotionEvent(event: MotionEvent?, descFrame: Rect, layout: StaticLayout?, spannable: Spannable?, position: Int): Boolean {
        if (event == null) {
            return false
        }
        return if (message?.zangiMessageInfo?.hasLink == 1) {
            movementMethod?.onTouchEvent(descFrame.left, descFrame.top, layout, spannable, event, descFrame) ?: false
        } else {
            delegate?.bubbleClick(position, message!!)
            true
        }
    }

    fun onTouchEvent(
        event: MotionEvent?,
        position: Int,
        descFrame: Rect,
        layout: StaticLayout?,
        spannable: Spannable?
    ): Boolean {
        // While a voice recording is running, every touch is refused.
        if (VoiceManager.isRecording()) {
            return false
        }

        // Without a text layout or spannable, the event is consumed and nothing happens.
        if (layout == null || spannable == null) {
            return true
        }

        // A tap needs a duration above 100 ms for CANCEL or above 50 ms for UP, and below the
        // long-press timeout. With a 500 ms timeout, an UP at 80 ms is a tap, an UP at 30 ms
        // matches neither branch, and a CANCEL at 80 ms is not a tap.
        if (event != null && ((event.action == MotionEvent.ACTION_CANCEL) || event.action == MotionEvent.ACTION_UP)) {
            val duration: Long = event.eventTime - event.downTime
            if (duration > when (event.action) {
                    MotionEvent.ACTION_CANCEL -> {
                        100
                    }
                    else -> {
                        50
                    }
                } && duration < ViewConfiguration.getLongPressTimeout()) {
                // The touch point is moved 5 dp right and down before it is tested against
                // descFrame.
                if (descFrame.contains(event.x.toInt() + getDp(5), event.y.toInt() + getDp(5))) {
                    checkLinkPreviewMotionEvent(event, descFrame, layout, spannable, position)
                    return true
                }
            } else if (duration >= ViewConfiguration.getLongPressTimeout()) {
                if (descFrame.contains(event.x.toInt() + getDp(5), event.y.toInt() + getDp(5))) {
                    delegate?.itemsOnLongClickFunctionality(position)
                }
            }
        }
        // Returning true on DOWN keeps the rest of the gesture coming to this view.
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            return true
        }
        return super.onTouchEvent(event)
    }

    /**
     * Returns the message time formatted for the conversation.
     */
    fun getDate(message: ZangiMessage): String {
        // RTL uses the conversation time formatter; otherwise the device's 12-hour setting picks
        // the pattern "h:mm a" or "HH:mm".
        if (isRTL) {
            return DateTimeUtils.getTimeForConversation(message.time, context)!!
        } else if (DateTimeUtils.is12hoursFormat()) {
            return FastDataTimeUtils.getFastDate(message.time, "h:mm a")
        }
        return FastDataTimeUtils.getFastDate(message.time, "HH:mm")
    }

    fun cancelTransfer(message: ZangiMessage?) {
        if (message == null) {
            return
        }
        // Outgoing transfers are marked cancelled and incoming ones failed.
        var state = MessageTransferStatus.transferCancel
        if (message.isIncoming) {
            state = MessageTransferStatus.transferFailed
        }

        // For a combined message, each part that has not finished has its status changed, saved,
        // and its transfer cancelled, in that order; parts already done are left as they are.
        if (message.isCombinedMessage()) {
            for (msg in message.combinedMessages!!) {
                if (msg.transferStatus == MessageTransferStatus.transferDone) {
                    continue
                }
                msg.changeTransferStatus(state)
                MessageDao.updateMessageTransferStatus(msg)
                FileTransferManager.cancelTransfer(msg.msgId!!, state)
            }
        } else {
            message.changeTransferStatus(state)
            MessageDao.updateMessageTransferStatus(message)
            FileTransferManager.cancelTransfer(message.msgId!!, state)
        }
    }

    open fun drawText(canvas: Canvas) {}

    /**
     * Shared scratch rect for getTextWidth and getTextHeight; each call overwrites it.
     */
    val bounds = Rect()

    /**
     * Measured text width plus 2 dp of slack.
     */
    fun getTextWidth(text: String, textPaint: TextPaint): Int {
        textPaint.getTextBounds(text, 0, text.length, bounds)
        return bounds.width() + getDp(2)
    }

    /**
     * Measured text height plus 4 dp of slack.
     */
    fun getTextHeight(text: String, textPaint: TextPaint): Int {
        textPaint.getTextBounds(text, 0, text.length, bounds)
        return bounds.height() + getDp(4)
    }

    override fun getItemMaxWidth(): Int {
        return maxBaseItemWidth
    }

    override fun isItemInSelectedMode(): Boolean {
        return baseItemDelegate?.get()?.isItemInSelectedMode() ?: false
    }
    override fun getBubbleColor(): Int {
        return bubbleBgColor
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The observer is keyed by this row and removed in onDetachedFromWindow, so registration
        // follows attach and detach.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UPDATE_TIME_IN_CONVERSATION) {
            if (message != null) {
                messageDate.text = getDate(message!!)
                messageDate.requestLayout()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.removeObserver(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * Incoming messages get the incoming color. An outgoing sticker with no reply also gets the
     * incoming color. Other outgoing messages read the config key: "BLUE" gives blue, and any
     * other value, or the "GREEN" default, gives green.
     */
    fun getBubbleColor(isIncoming: Boolean, messageType: MessageType, isNoneReply: Boolean): Int {
        return if (isIncoming) {
            ColorResources.incoming_bubble_color
        } else {
            if (messageType == MessageType.sticker && isNoneReply) {
                ColorResources.incoming_bubble_color
            } else {
                if (ZangiConfigurationService.getString("BUBBLE_COLOR_TYPE_KEY", "GREEN") == "BLUE") {
                    ColorResources.outgoing_bubble_blue_color
                } else {
                    ColorResources.outgoing_bubble_green_color
                }
            }
        }
    }

    fun initReactionView() {
        // When there are reactions, any old reaction view is removed before the bubble color is
        // computed and a new view is created and configured; with no reactions, the bubble is
        // transparent and the view is removed.
        if (message?.reactions.isNullOrEmpty().not()) {
            removeReactionMessageView()
            val isNoneReply = if (message?.replyMessage != null) false else true
            bubbleBgColor = getBubbleColor(message!!.isIncoming, message!!.messageType, isNoneReply)
            createReactionViewIfNeeded()
            return
        }
        bubbleBgColor = ColorResources.transparent_color
        removeReactionMessageView()
    }

    private fun createReactionViewIfNeeded() {
        if (message?.reactions.isNullOrEmpty().not()) {
            createReactionView()
            reactionView?.configure(message)
        } else {
            removeReactionMessageView()
        }
    }

    fun getReactionMarginHeight(): Int {
        val height = reactionView?.reactionContainerHeight ?: 0
        // Zero or negative heights are clamped to 0.
        return if (height <= 0) 0 else height
    }

    fun getReactionMarginWidth(): Int {
        val width = reactionView?.reactionContainerWidth ?: 0
        // The subtracted amount is 0 when reactions wrap or the date is moved, and otherwise the
        // date width plus three reaction margins. For example, with wrapping, container width 150
        // and baseItemWidth 120, diff is 120 and the result is 30.
        val diff = abs(baseItemWidth - if ((reactionView?.isSingleLine() == false) || isNeedChangeDateTop) 0 else messageDate.measuredWidth + ZReactionMessageView.REACTION_MARGIN * 3)
        val res = width - diff
        // Negative results are clamped to 0.
        return if (res < 0) 0 else res
    }

    fun measureReactionView() {
        // Must run first so that lastReactionLineWidth and the container sizes are current for the
        // checks and the rect below.
        reactionView?.calculateSize()
        if ((reactionView?.lastReactionLineWidth ?: 0) > maxBaseItemWidth) {
            // Adds the extra date gap to the row height on each call that takes this branch.
            baseItemHeight += ZReactionMessageView.BOTTOM_DISTANCE_BETWEEN_DATE
            isNeedChangeDateTop = true
        } else {
            isNeedChangeDateTop = false
        }
        val reactionRect = getReactionMessageViewRect()
        reactionView?.measure(reactionRect.width(), reactionRect.height())
    }

    fun layoutReactionView() {
        val reactionRect = getReactionMessageViewRect()
        reactionView?.layout(reactionRect.left, reactionRect.top, reactionRect.right, reactionRect.bottom)
    }

    /**
     * The rect is anchored at x 0 and at the row's bottom, raised by the date gap when the date is
     * moved, and sized to the container. It depends on measuredHeight.
     */
    private fun getReactionMessageViewRect(): Rect {
        val reactionRect = Rect()
        reactionRect.left = 0
        val bottom = if (isNeedChangeDateTop) {
            measuredHeight - ZReactionMessageView.BOTTOM_DISTANCE_BETWEEN_DATE
        } else {
            measuredHeight
        }
        reactionRect.bottom = bottom
        reactionRect.top = (reactionRect.bottom - (reactionView?.reactionContainerHeight
            ?: 0))
        reactionRect.right = reactionRect.left + (reactionView?.reactionContainerWidth
            ?: 0)
        return reactionRect
    }

    fun createReactionView() {
        // Does nothing when a reaction view already exists.
        reactionView?.let { return }
        reactionView = ZReactionMessageViewContainer(context)
        // The container holds this row only through a weak reference.
        reactionView?.delegate = WeakReference(this)
        addView(reactionView)
    }

    private fun removeReactionMessageView() {
        // Clears the children, detaches the view and nulls the field; any exception while
        // detaching is ignored, and the field is still cleared.
        reactionView?.apply {
            try {
                removeAllViews()
                this.removeFromSuperview()
            } catch (e: Exception) {}
            reactionView = null
        }
    }

    companion object {
        private val sizes: IntArray = ProjectUtils.getRealSize(MainApplication.mainContext)
        /**
         * 72% of the shorter real screen side, computed once per process; for example, 1080×2340
         * gives 777.
         */
        val bubbleMaxWith = Math.min(sizes[0], sizes[1]) * 72 / 100
        /**
         * The dimension value minus 1 dp, or 0 minus 1 dp when resources are null.
         */
        var cornerRadius = (MainApplication.mainContext.resources?.getDimensionPixelOffset(DimensionIds.corner_radius)
                ?: 0) - getDp(1)
    }

    /**
     * Runs after the property initializers, so messageDate exists before use. Layout direction is
     * forced to LTR whatever isRTL says.
     */
    init {
        createMessageDate()
        clipChildren = false
        layoutDirection = LAYOUT_DIRECTION_LTR
    }

}
