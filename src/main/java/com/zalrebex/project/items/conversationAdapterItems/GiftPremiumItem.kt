/*
 * Draws a chat-list item for a gift-premium message: a gift bitmap, a bold title from a string
 * resource, the message text as a description, and a rounded button with its own label. updateItem
 * binds the message and date paddings, onMeasure rebuilds the three StaticLayouts and sizes the
 * bubble, onLayout places the date, reactions, text and button rectangle, and dispatchDraw paints
 * them. updateItem must run before the first measure, and onMeasure before onLayout or drawing,
 * because the text and layouts are lateinit. Touches either open PremiumActivity from the button,
 * report a bubble click, or schedule a long press that is guarded by a generation counter in
 * longPressBean.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Build
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint
import android.view.MotionEvent
import android.view.ViewConfiguration

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getSp
import com.zalrebex.project.core.toBitmap
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.screens.ReplyedView
import com.zalrebex.project.screens.settings.premium.PremiumActivity
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.utils.SearchUtils
import com.zalrebex.project.voice.managers.VoiceManager

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import java.text.Bidi

import kotlin.math.abs

class GiftPremiumItem(context: Context) : BaseItem(context) {

    val TAG = "GiftPremiumItem"
    /**
     * Rebuilt on every onMeasure and read by onLayout and drawItem, so reading them before the
     * first measure throws.
     */
    private lateinit var titleLayout: StaticLayout
    private lateinit var descriptionLayout: StaticLayout
    private lateinit var viewLayout: StaticLayout
    /**
     * Pixel values from getDp; they take part in both the width arithmetic of onMeasure and the
     * hit rectangle in onTouchEvent.
     */
    private val leftPadding = getDp(8)
    private val bitmapSize = getDp(87)
    private val topPadding = getDp(6)
    private val rightPadding = getDp(8)
    private val bottomPadding = getDp(6)

    /**
     * Draw offsets for the three layouts, filled in onLayout and used as canvas translations in
     * drawItem.
     */
    private var titleLeft = 0
    private var titleTop = 0

    private var descriptionLeft = 0
    private var descriptionTop = 0

    private var viewLeft = 0
    private var viewTop = 0

    private val titlePaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
    private val descriptionPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
    private val viewPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
    private val viewBackgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Width cap copied from BaseItem.bubbleMaxWith when the item is built; every widening step in
     * onMeasure is clamped to it.
     */
    private var maxBubbleWidth: Int = BaseItem.bubbleMaxWith
    private lateinit var text: Spannable
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Rasterized once to a bitmapSize square; getDrawable can return null, hence the nullable
     * type.
     */
    private val bitmap = ContextCompat.getDrawable(
        context,
        DrawableIds.ic_gift_premium_rectangle_svg
    )?.toBitmap(bitmapSize, bitmapSize)
    /**
     * The radius is well over half the button's height, which gives the button background its
     * rounded ends.
     */
    private var viewBgRadius = getDp(100f).toFloat()
    private val viewBgRectF = RectF()
    private var dateWidth = 0
    private var dateHeight = 0
    private var isViewSelected = false
    /**
     * Recorded in onLayout; position is passed back to the delegate on clicks and long presses.
     */
    private var parentLeft = 0
    private var parentTop = 0
    private var position = 0

    /**
     * All three text paints share the 16sp size and message text color; the title and button label
     * are bold, the description is not.
     */
    init {
        titlePaint.textSize = getSp(16F).toFloat()
        titlePaint.linkColor = ContextCompat.getColor(context, ColorResources.link_color)
        titlePaint.color =
            ContextCompat.getColor(context, ColorResources.conversation_messages_text_color)
        titlePaint.typeface = Typeface.DEFAULT_BOLD
        descriptionPaint.textSize = getSp(16F).toFloat()
        descriptionPaint.linkColor = ContextCompat.getColor(context, ColorResources.link_color)
        descriptionPaint.color =
            ContextCompat.getColor(context, ColorResources.conversation_messages_text_color)
        viewPaint.textSize = getSp(16F).toFloat()
        viewPaint.linkColor = ContextCompat.getColor(context, ColorResources.link_color)
        viewPaint.color =
            ContextCompat.getColor(context, ColorResources.conversation_messages_text_color)
        viewPaint.typeface = Typeface.DEFAULT_BOLD
        viewBackgroundPaint.color =
            ContextCompat.getColor(context, ColorResources.conversation_time_layout_background_color)
        id = ResourceIds.text_item_view_group
    }
    /**
     * When visible, its reply width can widen the bubble in onMeasure.
     */
    private var mReplyView: ReplyedView? = null

    /**
     * Binds one message to this recycled view and sets the date paddings by direction; the text
     * stored here is what onMeasure lays out as the description.
     */
    fun updateItem(
        message: ZangiMessage,
        position: Int,
        conversationAdapterHelper: ConversationAdapterHelper,
        showHeader: Boolean,
        highlight: String?,
        mReplyView: ReplyedView?
    ) {
        this.position = position
        this.mReplyView = mReplyView
        this.mConversationAdapterHelper = conversationAdapterHelper
        val displayMessage = SearchUtils.getDisplayMessage(context, message)
        this.text = SpannableString(displayMessage)
        currentItemWidth = 0
        this.message = message
        // Outgoing messages reserve room left of the date for its right-side drawable and use the
        // outgoing end padding; incoming ones reserve none.
        if (!message.isIncoming) {
            val resources: Resources = context.resources
            timeRightDrawableLeftPadding = resources?.getDimension(
                DimensionIds.conversation_messages_date_right_drawable_left_padding
            )?.toInt() ?: 0
            timeRightPadding = resources?.getDimension(DimensionIds.conversation_outgoing_messages_date_right_end_padding)
                    ?.toInt() ?: 0
        } else {
            timeRightDrawableLeftPadding = 0
            val resources: Resources = context.resources
            timeRightPadding = resources?.getDimension(DimensionIds.conversation_incoming_messages_date_right_end_padding)
                ?.toInt() ?: 0
        }
        initReactionView()
    }

    /**
     * On EMOJI_LOADED the item requests layout so onMeasure rebuilds the layouts; registered on
     * attach and removed on detach.
     */
    private fun addObservers() {
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.EMOJI_LOADED) {
            requestLayout()
        }
    }

    /**
     * Order matters: the button background is painted before the button label so the label stays
     * on top, and the bitmap is painted last, centered horizontally 16dp from the top.
     */
    private fun drawItem(canvas: Canvas) {
        canvas.save()
        canvas.translate(titleLeft.toFloat(), titleTop.toFloat())
        titleLayout.draw(canvas)
        canvas.restore()

        canvas.save()
        canvas.translate(descriptionLeft.toFloat(), descriptionTop.toFloat())
        descriptionLayout.draw(canvas)
        canvas.restore()

        canvas.drawRoundRect(viewBgRectF, viewBgRadius, viewBgRadius, viewBackgroundPaint)

        canvas.save()
        canvas.translate(viewLeft.toFloat(), viewTop.toFloat())
        viewLayout.draw(canvas)
        canvas.restore()

        // The x offset centers the 87dp bitmap, e.g. measuredWidth 400 and a 261px bitmap give a
        // left edge of 69.5.
        canvas.drawBitmap(bitmap!!, (measuredWidth - getDp(87f)) / 2f, getDp(16f).toFloat(), bitmapPaint)
    }

    /**
     * Custom content is drawn after the children, so it paints over child views such as
     * messageDate.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        drawItem(canvas)
    }

    private var currentItemWidth = 0

    @SuppressLint("SuspiciousIndentation")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sizing starts from the full bubble width, chooses one of three width cases from the
        // title and date, widens for contact name, reply and reactions, then adds a fixed 180dp
        // for the bitmap and button area.
        this.baseItemHeight = 0

        this.currentItemWidth = maxBubbleWidth
        // Layout width, e.g. maxBubbleWidth 800 with 24px paddings gives 752.
        val width = currentItemWidth - rightPadding - leftPadding

        titleLayout = createLayout(
            width,
            SpannableString.valueOf(context.resources.getString(StringResourceIds.premium)),
            titlePaint
        )
        descriptionLayout = createLayout(width, text, descriptionPaint)
        viewLayout = createLayout(width, SpannableString.valueOf(context.resources.getString(StringResourceIds.view_title)), viewPaint)

        // The date is measured at most its text width plus the drawable gap, and exactly its text
        // height.
        messageDate.measure(
            MeasureSpec.makeMeasureSpec(
                messageDate.getTextWidthPaint() + timeRightDrawableLeftPadding,
                MeasureSpec.AT_MOST
            ),
            MeasureSpec.makeMeasureSpec(messageDate.getTextHeightPaint(), MeasureSpec.EXACTLY)
        )
        dateWidth = messageDate.measuredWidth
        dateHeight = messageDate.measuredHeight

        // Only title and description heights count here; the button and bitmap space comes from
        // the 180dp added at the end.
        textHeight = titleLayout.height + descriptionLayout.height
        // Width of the title's last line, used to test whether the date fits beside it.
        val lineRight: Float = titleLayout.getLineWidth(titleLayout.lineCount - 1)

        // The width used for sizing is a fixed 200dp rather than a measured text width.
        textWidth = getDp(200)

        if (titleLayout.lineCount > 1) {
            currentItemWidth = textWidth + timeRightPadding + leftPadding
        }

        // The date does not fit after the last line but the bubble can hold it, so a date row is
        // added to the height; if textWidth plus date and paddings still fits the cap, the bubble
        // widens instead and the extra row is dropped. E.g. 600 + 120 + 2·20 + 2·24 = 808 > 800
        // keeps the date row.
        if (lineRight + dateWidth + timeRightPadding * 2 + leftPadding * 2 > currentItemWidth && currentItemWidth > dateWidth + timeRightPadding * 2 + leftPadding * 2) {
            this.baseItemHeight = textHeight + dateHeight + topPadding + bottomPadding
            if (textWidth + dateWidth + timeRightPadding * 2 + leftPadding * 2 <= maxBubbleWidth) {
                currentItemWidth = textWidth + dateWidth + timeRightPadding * 2 + leftPadding * 2
                this.baseItemHeight = textHeight + topPadding + bottomPadding
            }
            this.baseItemWidth = currentItemWidth
        } else if (titleLayout.lineCount == 1) {
            this.baseItemWidth = textWidth + dateWidth + timeRightPadding + timeLeftPadding + leftPadding
            this.baseItemHeight = textHeight + topPadding + bottomPadding
        } else {
            // For a multi-line title, text narrower than the date and its paddings makes the
            // bubble sum them; otherwise it is the text plus padding on both sides.
            this.baseItemWidth = if (textWidth < dateWidth + timeRightPadding + timeLeftPadding) {
                textWidth + dateWidth + timeRightPadding + timeLeftPadding + rightPadding
            } else {
                textWidth + leftPadding * 2
            }
            this.baseItemHeight = textHeight + topPadding + bottomPadding
        }

        // A longer contact name widens the bubble, clamped to the cap; the clamped value is also
        // written back into contactNameWith.
        if (this.baseItemWidth < contactNameWith) {
            this.contactNameWith =
                if (contactNameWith > maxBubbleWidth) maxBubbleWidth else contactNameWith
            this.baseItemWidth = contactNameWith
        }

        // A visible reply view can widen the bubble as well, again clamped to maxBubbleWidth.
        if (mReplyView != null && mReplyView!!.visibility == VISIBLE) {
            val replyWidth = mReplyView?.getReplyWidth() ?: 0
            if (baseItemWidth < replyWidth) baseItemWidth =
                if (replyWidth > maxBubbleWidth) maxBubbleWidth else replyWidth
        }

        maxBaseItemWidth = maxBubbleWidth

        // Reaction margins are added after the reaction view is measured, so they come on top of
        // every case above.
        measureReactionView()
        baseItemWidth += getReactionMarginWidth()
        baseItemHeight += getReactionMarginHeight()

        baseItemHeight += getDp(180)
        setMeasuredDimension(baseItemWidth, baseItemHeight)
    }

    /**
     * The date is pinned to the bottom-right corner; reactions are laid out first because the
     * title, description and button are anchored upward from the reaction view's top, or from the
     * bottom when there is none.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        this.parentTop = top
        this.parentLeft = left

        val dateTopPosition = measuredHeight - messageDate.measuredHeight - timeBottomPadding
        val dateLeftPosition = measuredWidth - messageDate.measuredWidth - timeRightPadding
        messageDate.layout(
            dateLeftPosition,
            dateTopPosition,
            dateLeftPosition + messageDate.measuredWidth,
            dateTopPosition + messageDate.measuredHeight
        )

        layoutReactionView()

        // Centered on the width of the first line only; e.g. measuredWidth 600 and a 200px line
        // give a left of 200.
        titleLeft = (measuredWidth / 2 - titleLayout.getLineWidth(0) / 2).toInt()
        // Fixed offsets above the anchor (100dp, 80dp and 35dp) place title, description and
        // button regardless of their layout heights.
        titleTop = (reactionView?.top ?: measuredHeight) - getDp(100) - topPadding

        descriptionLeft = (measuredWidth.toFloat() - descriptionLayout.getLineWidth(0)).toInt() / 2
        descriptionTop = (reactionView?.top ?: measuredHeight) - getDp(80) - topPadding
        viewLeft = (measuredWidth.toFloat() - viewLayout.getLineWidth(0)).toInt() / 2
        viewTop = (reactionView?.top ?: measuredHeight) - getDp(35) - topPadding

        // The padded rectangle around the button label is both drawn as the button background and
        // hit-tested in onTouchEvent.
        val horizontalPadding = getDp(18f).toFloat()
        val verticalPadding = getDp(10f).toFloat()
        viewBgRectF.left = viewLeft - horizontalPadding
        viewBgRectF.top = viewTop - verticalPadding
        viewBgRectF.right = viewLeft + viewLayout.getLineWidth(0) + horizontalPadding
        viewBgRectF.bottom = viewTop + viewLayout.height + verticalPadding
    }

    var contactNameWith = 0

    /**
     * Builds a multi-line layout at the given width, using the builder from API 23 and the older
     * constructor before it, with the same alignment and spacing either way.
     */
    private fun createLayout(
        width: Int,
        text: Spannable,
        textPaint: TextPaint,
    ): StaticLayout {
        // Right-to-left text is aligned to the opposite side with slightly larger line spacing.
        val isRtlCharAtStart = Bidi(text.toString(), Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseLevel != Bidi.DIRECTION_LEFT_TO_RIGHT
        // Bidi's base level is 0 for left-to-right paragraphs; empty or neutral text falls back to
        // left-to-right by the default direction.
        val layout = if (!isRtlCharAtStart) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder.obtain(text, 0, text.length, textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(0F, 1F)
                    .setIncludePad(false)
                    .setMaxLines(Int.MAX_VALUE)
                    .build()
            } else {
                StaticLayout(
                    text,
                    0,
                    text.length,
                    textPaint,
                    width,
                    Layout.Alignment.ALIGN_NORMAL,
                    1F,
                    0F,
                    false
                )
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                StaticLayout.Builder.obtain(text, 0, text.length, textPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_OPPOSITE)
                    .setLineSpacing(0F, 1.1F)
                    .setIncludePad(false)
                    .setMaxLines(Int.MAX_VALUE)
                    .build()
            } else {
                StaticLayout(
                    text,
                    textPaint,
                    width,
                    Layout.Alignment.ALIGN_OPPOSITE,
                    1.1F,
                    0F,
                    false
                )
            }

        }
        return layout
    }

    /**
     * Observer registration follows window attachment, so the emoji callback only triggers layout
     * while the view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addObservers()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.removeObserver(this)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Returning false while voice recording runs, or for a null event, lets the touch go
        // elsewhere.
        if (VoiceManager.isRecording() || event == null) return false
        // Bubble hit area from the paddings over the measured bubble size; the touch point is
        // shifted 5dp right and down before the test.
        val isLongClickBubble = Rect(
            leftPadding,
            topPadding,
            leftPadding + baseItemWidth,
            topPadding + baseItemHeight
        ).contains(event.x.toInt() + getDp(5), event.y.toInt() + getDp(5))

        // On release or cancel, resetting the long-press state clears isLongPressed, which makes
        // any pending long-press callback exit, and the button highlight is removed.
        if ((event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_POINTER_UP)) {
            restartTouchedPositionForLongPress(0f, 0f)
            setViewSelected(false)
            val diff = event.eventTime - event.downTime
            // A tap is a press shorter than the system long-press timeout that lands in the
            // bubble.
            if (diff > 0 && diff < ViewConfiguration.getLongPressTimeout() && isLongClickBubble) {
                if (event.action != MotionEvent.ACTION_CANCEL) {
                    // Outside selection mode a tap on the button opens PremiumActivity through the
                    // held activity reference; any other tap goes to the delegate as a bubble
                    // click.
                    if (!isItemInSelectedMode() && viewBgRectF.contains(event.x, event.y)) {
                        val premiumIntent = Intent(mActivity?.get(), PremiumActivity::class.java)
                        mActivity?.get()?.startActivity(premiumIntent)
                    } else delegate?.bubbleClick(position, message!!)
                }
                // A quick tap is consumed even when it was cancelled.
                return true
            }
        }
        // Movement under 5dp on both axes counts as still and keeps the pending long press; larger
        // movement clears isLongPressed so the scheduled callback does nothing.
        if (event.action == MotionEvent.ACTION_SCROLL || event.action == MotionEvent.ACTION_HOVER_MOVE || event.action == MotionEvent.ACTION_MOVE) {
            longPressBean.dx = abs(event.x - longPressBean._x)
            longPressBean.dy = abs(event.y - longPressBean._y)
            if (longPressBean.dx < getDp(5f) && longPressBean.dy < getDp(5f)) return false
            longPressBean.isLongPressed = false
        } else if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_POINTER_DOWN) {
            // Highlights the button on press, unless the list is in selection mode.
            if (!isItemInSelectedMode() && viewBgRectF.contains(event.x, event.y)) setViewSelected(true)
            // Only the first down after a reset stores its point, since storing clears
            // isTouchDowned; later pointer downs keep the original reference point.
            if (longPressBean.isTouchDowned) {
                saveTouchedPositionForLongPress(event.x, event.y)
            }
            this.makeLongPressIfNeeded(isLongClickBubble, CGPoint(event.x, event.y))
            // Consuming the down keeps the following move and up events coming to this view.
            return true
        } else {
            return super.onTouchEvent(event)
        }
        // Reached only for movement beyond the 5dp threshold.
        return false
    }

    /**
     * Swaps the button's background and label colors between the selected and normal states, then
     * requests a new layout pass.
     */
    private fun setViewSelected(isSelected : Boolean) {
        isViewSelected = isSelected
        if (isSelected) {
            viewBackgroundPaint.color =
                ContextCompat.getColor(context, ColorResources.gift_premium_item_view_background_selected_color)
            viewPaint.color =
                ContextCompat.getColor(context, ColorResources.gift_premium_item_view_text_selected_color)
        } else {
            viewBackgroundPaint.color =
                ContextCompat.getColor(context, ColorResources.gift_premium_item_view_background_color)
            viewPaint.color =
                ContextCompat.getColor(context, ColorResources.gift_premium_item_view_text_color)
        }
        requestLayout()
    }

    private var textWidth = 0
    private var textHeight = 0

    /**
     * Also clears isLongPressed, which cancels the effect of any pending long-press runnable.
     */
    private fun restartTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = true
        longPressBean.isLongPressed = false
    }

    /**
     * Clearing isTouchDowned stops later down events from overwriting this reference point.
     */
    private fun saveTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = false
    }

    /**
     * Each call bumps the generation, and the delayed runnable exits if a newer press replaced it,
     * the press moved or ended, it began outside the bubble, or an options menu already exists.
     * E.g. downs at generations 5 and 6 leave the first runnable seeing 6 and returning.
     */
    private fun makeLongPressIfNeeded(isLongClickBubble: Boolean, point: CGPoint) {
        longPressBean.isLongPressed = true
        val generation = ++longPressBean.generation
        postDelayed({
            if (generation != longPressBean.generation) return@postDelayed
            if (!longPressBean.isLongPressed) return@postDelayed
            if (!isLongClickBubble) return@postDelayed
            if (ZConversationOptionsMenuManager.isMenuCreated) return@postDelayed
            // A successful long press gives haptic feedback, removes the button highlight, hands
            // the position to the delegate and clears the flag so it fires only once.
            ImpactFeedbackGeneratorManager.playByDuration(48)
            setViewSelected(false)
            delegate?.itemsOnLongClickFunctionality(position)
            longPressBean.isLongPressed = false
        }, longPressBean.defaultLongPressTimeout.toLong())
    }
}
