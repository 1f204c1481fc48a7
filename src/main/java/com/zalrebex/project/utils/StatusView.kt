/*
 * Draws a message's time text together with edited, pinned and delivery-status icons straight onto
 * the canvas. It also hosts a looping Lottie child animation while an outgoing message waits for
 * confirmation. Setting message computes the date text, stores a weak reference to this view in
 * the status object and calls updateStatus, which picks the icons, the text colour and whether the
 * animation shows. The text setter rebuilds the StaticLayout at once only after the first
 * onLayout; before that it requests a layout so that onMeasure builds it with the real width.
 * calculationObj must be set before message, since updateStatus does nothing while it is null.
 */
package com.zalrebex.project.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.toBitmap
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.model.MessageCalculation
import com.zalrebex.project.core.model.MessageStatusModel
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.utils.mainDelay
import com.zalrebex.project.screens.sms.ZPinnedMessageType

import java.lang.ref.WeakReference
import java.text.Bidi

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds

/**
 * Implements MessageStatusModel, so the status object can call updateStatus on this view through
 * the WeakReference stored in the message setter.
 */
class StatusView(context: Context) : ViewGroup(context), Drawable.Callback, MessageStatusModel {

    /**
     * Side of the square loading animation in pixels, or 0 when resources are unavailable;
     * onMeasure and onLayout both use it.
     */
    val loadingViewSize = MainApplication.mainContext.resources?.getDimensionPixelOffset(DimensionIds.clock_animation_width_height) ?: 0
    /**
     * Created by the loadingView getter and set back to null by hideLoadingView, so a non-null
     * value means the child is currently added to this group.
     */
    var mLoadingView: LottieAnimationView? = null

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    /**
     * True from the first onLayout until detach. It decides whether a text change rebuilds the
     * layout at measuredWidth right away or waits for a new measure pass.
     */
    private var wasLayout = false

    /**
     * Layout of the possibly ellipsized text; while it is null, dispatchDraw draws neither
     * background, icons nor text.
     */
    private var layout: Layout? = null

    /**
     * Public, so callers may set these; createLayout only resets both to 0 when text is null.
     * onMeasure uses textHeight as the height whenever the height spec is not EXACTLY.
     */
    var textWidth = 0
    var textHeight = 0
    /**
     * Must be non-null for updateStatus to run, because the status-time checks dereference it with
     * !!.
     */
    var calculationObj: MessageCalculation? = null
    var text: CharSequence? = null
        set(value) {
            // Setting equal text again skips the layout rebuild and the redraw.
            if (field == value) {
                return
            }

            field = value
            recreateLayoutMaybe()
        }
    /**
     * Edited marker, delivery-status icon and pin icon, drawn by dispatchDraw. Each one also
     * widens getTextWidthPaint.
     */
    private var leftBitmap: Bitmap? = null
    private var rightBitmap: Bitmap? = null
    private var pinnedBitmap: Bitmap? = null
    /**
     * When true, the background drawable is drawn and the 6/4/2 dp paddings apply; when false, all
     * three paddings are 0.
     */
    var canShowBackground = false
    var isRTL = false
    /**
     * These colours are resolved once, from the application context, when the view is built.
     */
    private val dateWhiteColor: Int = ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_white)

    private val dateIncomingColor: Int = ContextCompat.getColor(MainApplication.mainContext, ColorResources.conversation_messages_incoming_date_color)
    private val dateOutGoingColor: Int = ContextCompat.getColor(MainApplication.mainContext, ColorResources.conversation_messages_incoming_date_color)

    var gravity = Gravity.END or Gravity.TOP
    /**
     * When true, the text is cut with a trailing ellipsis to the width passed to createLayout.
     */
    var isElipSizeEnd: Boolean = true

    private var statusViewBackground: Drawable? = DrawableManager.statusViewBackground
    /**
     * onLayout and dispatchDraw rewrite these from canShowBackground, so the values here are only
     * defaults.
     */
    private var backgroundDrawableLeftPadding = getDp(6)
    private var backgroundDrawableRightPadding = getDp(4)
    private var backgroundDrawableTopBottomPadding = getDp(2)

    /**
     * Recomputed on every draw as the horizontal translation applied before the text and the left
     * icons are drawn.
     */
    private var offsetX = 0

    private val rightBitmapPadding = getDp(2)
    private val leftBitmapPadding = getDp(4)
    private val padding = getDp(10)
    private val onePadding = getDp(1)

    private var _message: ZangiMessage? = null

    /**
     * Always returns true. Bidi on the whole, unellipsized text sets the alignment: base level 0
     * (left-to-right, also the default when there are no strong characters) uses ALIGN_NORMAL, any
     * other level uses ALIGN_OPPOSITE. The layout is 8 dp wider than the ellipsis width; at
     * density 2 with size 100 it is 116 px wide. If building throws, the previous layout stays in
     * place.
     */
    private fun createLayout(size: Int): Boolean {
        text?.let {
            try {
                val s = if (isElipSizeEnd) {
                    TextUtils.ellipsize(it, textPaint, size.toFloat(), TextUtils.TruncateAt.END)
                } else {
                    it
                }

                val bd = Bidi(text.toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)
                layout = if (bd.baseLevel == 0) {
                    StaticLayout(s, 0, s.length, textPaint, size + getDp(8), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                } else {
                    StaticLayout(s, 0, s.length, textPaint, size + getDp(8), Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 0.0f, false)
                }
            } catch (e: Exception) {
            }
        } ?: let {
            // Null text clears the layout and both sizes, so dispatchDraw draws nothing.
            layout = null
            textHeight = 0
            textWidth = 0
        }
        invalidate()
        return true
    }

    /**
     * The child starts GONE; showLoadingView chooses the animation asset before it starts playing.
     */
    private fun createLottie() {
        mLoadingView = LottieAnimationView(context)
        mLoadingView?.id = ResourceIds.lottie_animation
        mLoadingView?.setAnimation("data_white.json")
        mLoadingView?.speed = 0.5f
        mLoadingView?.visibility = View.GONE
        addView(mLoadingView)
    }

    /**
     * Builds a new 12 dp pin bitmap on each call unless pinnedType is one of the three unpin
     * values. With message null, every comparison is true, so the pin is returned.
     */
    private fun getPinnedBitmap(): Bitmap? {
        var offset: Bitmap? = null
        if (this.message?.pinnedType != ZPinnedMessageType.UNPIN && this.message?.pinnedType != ZPinnedMessageType.UNPIN_SENT && this.message?.pinnedType != ZPinnedMessageType.UNPIN_RECEIVED) {
            offset = ContextCompat.getDrawable(context, DrawableIds.ic_message_pin)?.toBitmap(getDp(12), getDp(12))
        }
        return offset
    }

    private fun getStatusLeftBitmap(): Bitmap? {
        var offset: Bitmap? = null
        if (this.message?.isEdited == true) {
            offset = DrawableManager.editedMessageBitmap
        }
        return offset
    }

    /**
     * The first matching case wins. Personal or incoming messages get no icon. An unfinished file
     * transfer gets the empty icon, then come seen, server-received or pre-ack (white variant when
     * isWhiteColor), and delivery. Each cached bitmap falls back to rendering its vector drawable.
     */
    private fun getStatusRightBitmap(): Bitmap? {
        return when {
            this.calculationObj?.status?.isPersonal == true || this.calculationObj?.status?.isIncoming == true -> {
                null
            }
            (this.message?.isFileMessage() == true && this.message?.transferStatus != MessageTransferStatus.transferDone) -> {
                DrawableManager.statusEmptyBitmap ?: DrawableManager.getBitmapFromVectorDrawable(MainApplication.mainContext, DrawableIds.status_empty)
            }
            this.calculationObj?.status?.messageStatus == MessageStatus.seen -> {
                DrawableManager.seenBitmap ?: DrawableManager.getBitmapFromVectorDrawable(MainApplication.mainContext, DrawableIds.status_seen)
            }
            this.calculationObj?.status?.messageStatus == MessageStatus.serverRecived || this.calculationObj?.status?.messageStatus == MessageStatus.preAckServer -> {
                if (isWhiteColor()) {
                    DrawableManager.serverDeliveredWhiteBitmap ?: DrawableManager.getBitmapFromVectorDrawable(MainApplication.mainContext, DrawableIds.white_status_sent)
                } else {
                    DrawableManager.serverDeliveredBitmap ?: DrawableManager.getBitmapFromVectorDrawable(MainApplication.mainContext, DrawableIds.status_sent)
                }
            }
            this.calculationObj?.status?.messageStatus == MessageStatus.delivery -> {
                DrawableManager.userDeliveredBitmap ?: DrawableManager.getBitmapFromVectorDrawable(MainApplication.mainContext, DrawableIds.status_delivered)
            }
            // Only when connected and the status time is under 500 ms old is the choice made
            // between the sent and empty icons. Example: 300 ms old and in a group-created
            // conversation gives the sent icon.
            RegistrationService.isConnected() -> {
                if (Math.abs(System.currentTimeMillis() - this.calculationObj!!.status.time) < 500) {
                    val hideSender = this.message?.conversation?.isGroupCreated
                    if (this.message == null || hideSender == null || hideSender) {
                        DrawableManager.serverDeliveredBitmap
                                ?: DrawableManager.getBitmapFromVectorDrawable(MainApplication.mainContext, DrawableIds.status_sent)
                    } else {
                        DrawableManager.statusEmptyBitmap
                                ?: DrawableManager.getBitmapFromVectorDrawable(MainApplication.mainContext, DrawableIds.status_empty)
                    }
                } else {
                    DrawableManager.statusEmptyBitmap ?: DrawableManager.getBitmapFromVectorDrawable(MainApplication.mainContext, DrawableIds.status_empty)
                }
            }
            else -> {
                DrawableManager.statusEmptyBitmap ?: DrawableManager.getBitmapFromVectorDrawable(MainApplication.mainContext, DrawableIds.status_empty)
            }
        }
    }

    /**
     * Before the first layout, measuredWidth is not usable yet, so it asks for a measure pass,
     * where onMeasure calls createLayout with the spec width.
     */
    private fun recreateLayoutMaybe(): Boolean {
        return if (wasLayout) {
            createLayout(measuredWidth)
        } else {
            requestLayout()
            true
        }
    }

    /**
     * Creates the child on first access. dispatchDraw reads this getter whenever a right icon
     * exists, so drawing can add a hidden animation child.
     */
    val loadingView: LottieAnimationView
        get() {
            if (mLoadingView == null) {
                createLottie()
            }
            return mLoadingView!!
        }

    /**
     * Does nothing when already visible, so repeated status updates do not restart the animation.
     * It uses the clock asset unless isWhiteColor is true.
     */
    private fun showLoadingView() {
        if (loadingView.visibility != View.VISIBLE) {
            loadingView.visibility = View.VISIBLE
            if (!isWhiteColor()) {
                loadingView.setAnimation("clock_animation.json")
            } else {
                loadingView.setAnimation("data_white.json")
            }
            loadingView.playAnimation()
            loadingView.loop(true)
        }
    }

    /**
     * Checks the same cases in the same order as getStatusRightBitmap. The animation shows for an
     * outgoing message whose status is none of seen, server-received, pre-ack or delivery, when
     * the status is at least 500 ms old, or when it is newer and the message is in a conversation
     * whose group flag is false.
     */
    private fun showOrHideLoadingView() {
        if (this.calculationObj?.status?.isPersonal == true || this.calculationObj?.status?.isIncoming == true) {
            hideLoadingView()
        } else {
            if (this.message?.isFileMessage() == true && this.message?.transferStatus != MessageTransferStatus.transferDone) {
                hideLoadingView()
            } else if (this.calculationObj?.status?.messageStatus == MessageStatus.seen || this.calculationObj?.status?.messageStatus == MessageStatus.serverRecived || this.calculationObj?.status?.messageStatus == MessageStatus.preAckServer) {
                hideLoadingView()
            } else if (this.calculationObj?.status?.messageStatus == MessageStatus.delivery) {
                hideLoadingView()
            } else if (Math.abs(System.currentTimeMillis() - this.calculationObj!!.status.time) < 500) {
                val hideSender = this.message?.conversation?.isGroupCreated
                if (this.message == null || hideSender == null || hideSender) {
                    // Check again after 500 ms whether the message is still pending
                    mainDelay({
                        val ctx = context
                        // The recheck runs the whole updateStatus; a status that is still recent
                        // schedules another recheck, and an older one shows the animation.
                        if (ctx != null && this.calculationObj!!.status.messageStatus == MessageStatus.pending) {
                            updateStatus()
                        }
                    }, 500L)

                } else {
                    showLoadingView()
                }
            } else {
                showLoadingView()
            }
        }
    }

    /**
     * Works only when a layout exists; super.dispatchDraw runs last, so the loading child is drawn
     * over the icons. Example: background on at density 2, right icon 30 px wide, no pin, width
     * 120: offsetX = 12 and x = 120 - 30 - 12 - 8 = 70, so the icon lands at 82 px after the
     * translation.
     */
    override fun dispatchDraw(canvas: Canvas) {
        layout?.let {
            if (canShowBackground) {
                statusViewBackground?.setBounds(0, 0, width, height)
                statusViewBackground?.draw(canvas)
                backgroundDrawableLeftPadding = getDp(6)
                backgroundDrawableRightPadding = getDp(4)
                backgroundDrawableTopBottomPadding = getDp(2)
            } else {
                backgroundDrawableLeftPadding = 0
                backgroundDrawableRightPadding = 0
                backgroundDrawableTopBottomPadding = 0
            }
            var x = 0f
            // Each branch sets offsetX and x, the right icon's position inside the translated
            // canvas, according to which icons are present.
            if (rightBitmap != null && leftBitmap == null) {
                offsetX = backgroundDrawableLeftPadding
                if (pinnedBitmap != null && canShowBackground) {
                    x = (measuredWidth - (rightBitmap?.width ?: 0) - (pinnedBitmap?.width
                            ?: 0) - backgroundDrawableLeftPadding - backgroundDrawableRightPadding - leftBitmapPadding).toFloat()
                } else {
                    x = (measuredWidth - (rightBitmap?.width ?: 0) - (pinnedBitmap?.width
                            ?: 0) - backgroundDrawableLeftPadding - backgroundDrawableRightPadding).toFloat()
                }
            } else if (rightBitmap != null && leftBitmap != null) {
                offsetX = padding + leftBitmapPadding
                if (pinnedBitmap != null) {
                    x = (measuredWidth - rightBitmap!!.width - (pinnedBitmap?.width
                            ?: 0) - leftBitmap!!.width - leftBitmapPadding - rightBitmapPadding).toFloat()
                } else {
                    x = (measuredWidth - rightBitmap!!.width - (pinnedBitmap?.width
                            ?: 0) - leftBitmap!!.width - leftBitmapPadding).toFloat()
                }
            } else if (rightBitmap == null && leftBitmap != null) {
                offsetX = padding + leftBitmapPadding
                x = (measuredWidth - (pinnedBitmap?.width ?: 0) - leftBitmap!!.width - leftBitmapPadding).toFloat()
            } else {
                // With no icons, a shown background uses a 5 dp left inset in place of 6 dp.
                if (canShowBackground) {
                    backgroundDrawableLeftPadding = getDp(5)
                }
                offsetX = backgroundDrawableLeftPadding
            }

            // The pinned icon is drawn under its own save/translate, at a negative x, so it sits
            // to the left of the translated text origin. That save stays in place, so the text and
            // the other bitmaps are drawn under both translations, and is restored after them.
            if (pinnedBitmap != null) {
                if (leftBitmap == null) {
                    // With no left icon, the pin still needs room, so the text shifts right by
                    // both icon paddings.
                    offsetX += leftBitmapPadding + rightBitmapPadding
                }
                if (offsetX != 0) {
                    canvas.save()
                    canvas.translate(offsetX.toFloat(), 0f)
                }
                if (leftBitmap != null) {
                    canvas.drawBitmap(pinnedBitmap!!, -(padding + leftBitmapPadding).toFloat(), onePadding.toFloat(), paint)
                } else {
                    canvas.drawBitmap(pinnedBitmap!!, -padding.toFloat(), onePadding.toFloat(), paint)
                }
            }

            // The top padding is applied only here, so the pin icon ignores it.
            if (offsetX != 0) {
                canvas.save()
                canvas.translate(offsetX.toFloat(), backgroundDrawableTopBottomPadding.toFloat())
            }

            leftBitmap?.let {
                canvas.drawBitmap(it, -(padding + leftBitmapPadding).toFloat(), onePadding.toFloat(), paint)
            }
            rightBitmap?.let {
                if (loadingView.visibility == View.VISIBLE) {
                    // While the animation is visible, the empty status bitmap replaces the real
                    // icon under it; this relies on DrawableManager.statusEmptyBitmap being
                    // loaded.
                    canvas.drawBitmap(DrawableManager.statusEmptyBitmap!!, x, rightBitmapPadding.toFloat(), paint)
                } else {
                    canvas.drawBitmap(it, x, rightBitmapPadding.toFloat(), paint)
                }
            }

            this.layout?.draw(canvas)
            // Both saves depend on the same offsetX != 0 test, so the restore count matches the
            // save count.
            if (offsetX != 0) {
                canvas.restore()
                if (pinnedBitmap != null) {
                    canvas.restore()
                }
            }
        }
        super.dispatchDraw(canvas)
    }

    /**
     * RTL uses the conversation time format; otherwise the fixed "h:mm a" pattern gives, for
     * example, "3:07 PM".
     */
    fun getDate(message: ZangiMessage): String {
        return if (isRTL) {
            DateTimeUtils.getTimeForConversation(message.time, context)!!
        } else {
            FastDataTimeUtils.getFastDate(message.time, "h:mm a")
        }
    }

    /**
     * Returns 0 for null or empty text. Otherwise it returns the measured advance of "Aa", plus
     * the top and bottom padding of the view's own background when one is set.
     */
    fun getTextHeightPaint(): Int {
        return if (text == null || text == "") {
            0
        } else {
            val bound = Rect()
            textPaint.getTextBounds(text.toString(), 0, text!!.length, bound)
            if (background != null) {

                val padding = Rect()
                background?.getPadding(padding)

                padding.top + textPaint.measureText("Aa").toInt() + padding.bottom
            } else {
                textPaint.measureText("Aa").toInt()
            }
        }
    }

    /**
     * Adds icon widths and their paddings to the text width. Example: text 60 px and a 30 px right
     * icon with 4 px padding gives 94, plus the background's horizontal padding if there is one.
     */
    fun getTextWidthPaint(): Int {
        return if (text == null || text == "") {
            0
        } else {
            var width = 0
            if (leftBitmap != null) {
                width = leftBitmap!!.width + leftBitmapPadding
            }
            if (rightBitmap != null) {
                width += rightBitmap!!.width + rightBitmapPadding
            }
            if (pinnedBitmap != null) {
                width += pinnedBitmap!!.width + rightBitmapPadding
            }
            val text = if (background != null) {
                val padding = Rect()
                background?.getPadding(padding)
                padding.left + textPaint.measureText(text.toString()).toInt() + padding.right + width
            } else {
                textPaint.measureText(text.toString()).toInt() + width
            }
            text
        }
    }

    /**
     * Removes the child and clears the reference, so the next showLoadingView builds a new view
     * through the getter.
     */
    fun hideLoadingView() {
        if (mLoadingView != null && mLoadingView!!.visibility != View.GONE) {
            mLoadingView?.visibility = View.GONE
            mLoadingView?.cancelAnimation()
            mLoadingView?.loop(false)
            removeView(mLoadingView)
            mLoadingView = null
        }
    }

    /**
     * True only for image or video messages whose msg text is null or empty; that choice selects
     * the white icons, white text and the white animation.
     */
    fun isWhiteColor(): Boolean {
        if (message == null) {
            return false
        }
        if (message!!.messageType == MessageType.image || message!!.messageType == MessageType.video) {
            if (message?.msg != null && message?.msg != "") {
                return false
            }
            return true
        }
        return false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Text set while detached then goes through requestLayout and is rebuilt on the next
        // measure.
        wasLayout = false
    }

    /**
     * Places the animation at the right edge, centred vertically. Example: width 200, height 40,
     * size 30, no background: left 170, top 5, right 200, bottom 35.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        wasLayout = true
        if (canShowBackground) {
            backgroundDrawableLeftPadding = getDp(6)
            backgroundDrawableRightPadding = getDp(4)
            backgroundDrawableTopBottomPadding = getDp(2)
        } else {
            backgroundDrawableLeftPadding = 0
            backgroundDrawableRightPadding = 0
            backgroundDrawableTopBottomPadding = 0
        }
        mLoadingView?.layout(
                measuredWidth - loadingViewSize - backgroundDrawableLeftPadding - backgroundDrawableRightPadding,
                measuredHeight / 2 - loadingViewSize / 2,
                measuredWidth - backgroundDrawableRightPadding,
                measuredHeight / 2 + loadingViewSize / 2
        )
    }

    /**
     * Always takes the width spec's size whatever its mode, and rebuilds the text layout on every
     * measure pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        createLayout(width)

        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = textHeight
        }

        statusViewBackground?.setBounds(0, 0, width, height)

        mLoadingView?.measure(loadingViewSize, loadingViewSize)

        setMeasuredDimension(width, height)
    }

    /**
     * Returning false lets Android apply view alpha without an offscreen layer.
     */
    override fun hasOverlappingRendering(): Boolean {
        return false
    }

    var isBold: Boolean
        get() {
            return textPaint.isFakeBoldText
        }
        set(value) {
            textPaint.isFakeBoldText = value
        }

    var typeface: Typeface
        get() {
            return textPaint.typeface
        }
        set(value) {
            textPaint.typeface = value
        }

    /**
     * The setter takes dp, but the getter returns pixels: setting 12 at density 2 stores 24 px and
     * reads back 24.
     */
    var textSize: Int
        get() {
            return textPaint.textSize.toInt()
        }
        set(value) {
            val size = getDp(value).toFloat()
            if (size == textPaint.textSize) {
                return
            }
            textPaint.textSize = size
        }

    var textColor: Int
        get() {
            return textPaint.color
        }
        set(value) {
            textPaint.color = value
        }

    /**
     * Replaces both icons and redraws only; the measured size is not recomputed.
     */
    fun setCompoundDrawablesWithIntrinsicBounds(left: Bitmap?, right: Bitmap?) {
        leftBitmap = left
        rightBitmap = right
        invalidate()
    }

    /**
     * Null clears the text to an empty string. The weak reference lets the status object call
     * updateStatus later without keeping this view alive.
     */
    var message: ZangiMessage?
        get() {
            return _message
        }
        set(value) {
            _message = value
            value?.let {
                text = getDate(value)
            } ?: let {
                text = ""
            }
            calculationObj?.status?.model = WeakReference(this)
            updateStatus()
        }
    /**
     * The animation state is set first, because dispatchDraw checks its visibility to pick the
     * icon. The colour and icons both depend on isWhiteColor for the current message.
     */
    override fun updateStatus() {
        if (calculationObj == null) return
        showOrHideLoadingView()

        pinnedBitmap = getPinnedBitmap()
        val leftBitmap = getStatusLeftBitmap()
        val rightBitmap = getStatusRightBitmap()
        updateTextColor()
        setCompoundDrawablesWithIntrinsicBounds(leftBitmap, rightBitmap)
    }

    /**
     * The white colour takes priority over direction for media without caption text.
     */
    fun updateTextColor() {
        if (isWhiteColor()) {
            textColor = dateWhiteColor
        } else if (this.message?.isIncoming == true) {
            textColor = dateIncomingColor
        } else {
            textColor = dateOutGoingColor
        }
    }
}
