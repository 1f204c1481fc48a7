/*
 * Draws a settings preview: a full-size conversation background child, one sample outgoing bubble
 * ending just above the vertical center and one sample incoming bubble starting just below it,
 * both painted straight onto the canvas. The constructor sets up the paints and sample strings,
 * and initBubbleColors picks the bubble fills from the stored bubble color type and light or dark
 * mode. onMeasure measures each sample string into the Rect fields, and dispatchDraw sizes and
 * places both bubbles from those rects, so a measure pass must run before the first draw.
 * initBubbleColors is public and ends with invalidate, so it can be called again to repaint with
 * current colors.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getSp
import com.zalrebex.project.core.ZFramework.UIManagerSW
import com.zalrebex.project.core.color.managers.ZColorsManger
import com.zalrebex.project.core.model.MessageCalculationStatus
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.items.conversationAdapterItems.Bubble
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.utils.ConversationBackgroundImageView

import app.resources2.StringResourceIds

// Preview of the conversation background with one sample outgoing and one sample incoming bubble.
class AppearanceBackground(context: Context) : FrameLayout(context) {
    /**
     * Side length in pixels of the small tail drawable at each bubble's lower outer corner.
     */
    private val smallBubbleWidthHeight = 7.getDp()
    private var smallBubble: Drawable? = null

    /**
     * Bubble padding: left and right padding also serve as the gaps between the bubble edge, the
     * message text and the time, and top and bottom padding are added to the text heights.
     */
    private val leftPadding = 8.getDp()
    private val topPadding = 6.getDp()
    private val rightPadding = 8.getDp()
    private val bottomPadding = 6.getDp()

    /**
     * Outgoing sample bubble; its frame is rewritten on every draw from the measured text rects.
     */
    private var containerBubble = Bubble()

    private var textPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var textDayPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Filled by getTextBounds in onMeasure; width and height set the outgoing bubble's size and
     * text placement.
     */
    private var outgoingTextRect: Rect = Rect()
    private var outgoingDayTextRect: Rect = Rect()

    /**
     * Set in init from a string resource; it is nullable, so drawing falls back to an empty string
     * and measuring to a zero-length range.
     */
    private var outGoingMessageText: String?

    private var outGoingMessageDayText: String = "5:58PM"

    /**
     * Holds only the most recent layout, because each createStaticLayout call overwrites it.
     */
    private var staticLayout: StaticLayout? = null

    /**
     * Set in init by createConversationBackgroundImageView, before any measure or draw can reach
     * it.
     */
    private lateinit var conversationBackgroundImageView: ConversationBackgroundImageView

    private var smallBubbleIncoming: Drawable? = null

    private var containerBubbleIncoming = Bubble()

    private var incomingTextPaint: TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private var incomingTextRect: Rect = Rect()
    private var incomingDayTextRect: Rect = Rect()

    private var incomingMessageText: String?

    private var incomingMessageDayText: String = "5:59PM"

    /**
     * Colors are resolved first, then text sizes and colors, and the background child is created
     * last.
     */
    init {
        initBubbleColors()
        // Message text is 16sp; the time labels below use 10sp and the shared typeface from
        // MessageCalculationStatus.
        textPaint.textSize = 16f.getSp().toFloat()
        textPaint.linkColor = ContextCompat.getColor(context, ColorsManger.link_color)
        textPaint.color = ContextCompat.getColor(context, ColorsManger.conversation_messages_text_color)

        incomingTextPaint.textSize = 16f.getSp().toFloat()
        incomingTextPaint.linkColor = ContextCompat.getColor(context, ColorsManger.link_color)
        incomingTextPaint.color = ContextCompat.getColor(context, ColorsManger.conversation_messages_text_color)

        textDayPaint.textSize = 10f.getSp().toFloat()
        textDayPaint.typeface = MessageCalculationStatus.typeface
        textDayPaint.color = ContextCompat.getColor(context, ColorsManger.conversation_messages_incoming_date_color)

        outGoingMessageText = context.getString(StringResourceIds.where_are_we)
        incomingMessageText = context.getString(StringResourceIds.this_is_messenger)

        createConversationBackgroundImageView()
    }

    /**
     * Adds the background as this layout's only child, so super.onMeasure and super.dispatchDraw
     * handle it as well.
     */
    private fun createConversationBackgroundImageView() {
        val context = context
        conversationBackgroundImageView = ConversationBackgroundImageView(context)
        addView(conversationBackgroundImageView)
    }

    /**
     * Builds a StaticLayout that wraps to the given width with normal alignment, a line spacing
     * multiplier of 1.0, no extra spacing and no font padding; null text gives a zero-length
     * range.
     */
    private fun createStaticLayout(textPaint: TextPaint, text: String?, width: Int) {
        val staticLayout = StaticLayout(
            text,
            0,
            text?.length ?: 0,
            textPaint,
            width,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            false
        )
        this.staticLayout = staticLayout
    }

    private fun drawIncomingMessage(canvas: Canvas) {
        // The bubble starts right of the left tail, overlapping it by 2dp, and its top sits two
        // bottom paddings below the vertical center.
        val xPos = leftPadding + smallBubbleWidthHeight - 2.getDp()
        val yPos = this.height / 2 + bottomPadding * 2

        // Example with 1px per dp: text width 200 and time width 40 give 8 + 200 + 8 + 40 + 8 =
        // 264.
        val width =
            leftPadding + incomingTextRect.width() + leftPadding + incomingDayTextRect.width() + rightPadding
        val height = incomingTextRect.height() + incomingDayTextRect.height() + topPadding + bottomPadding

        containerBubbleIncoming.frame.origin.x = xPos.toFloat()
        containerBubbleIncoming.frame.origin.y = yPos.toFloat()
        containerBubbleIncoming.frame.size.width = width.toFloat()
        containerBubbleIncoming.frame.size.height = height.toFloat()

        containerBubbleIncoming.onDraw(canvas)

        if (smallBubbleIncoming != null) {
            smallBubbleIncoming?.apply {
                // The tail's top sits 2dp above the bubble's bottom, so it overlaps the bubble
                // edge.
                setBounds(leftPadding, yPos + height - 2.getDp(), leftPadding + smallBubbleWidthHeight, yPos + height - 2.getDp() + smallBubbleWidthHeight)
            }
            smallBubbleIncoming?.draw(canvas)
        }

        // The baseline is the bubble's middle plus half the text height, less 1dp, which roughly
        // centers the text vertically.
        val messageTextYPos =
            yPos + height / 2 + incomingTextRect.height().toFloat() / 2 - 1.getDp()
        val messageTextXPos = xPos + leftPadding
        canvas.drawText(incomingMessageText ?: "", messageTextXPos.toFloat(), messageTextYPos, textPaint)

        // The time baseline sits one bottom padding above the bubble bottom, one left padding
        // right of the message text.
        val dayTextYPos = yPos + height - bottomPadding
        val dayTextXPos = messageTextXPos + incomingTextRect.width() + leftPadding
        canvas.drawText(incomingMessageDayText, dayTextXPos.toFloat(), dayTextYPos.toFloat(), textDayPaint)
    }

    private fun drawOutGoingMessage(canvas: Canvas) {
        // Measured back from the right edge by the tail, the paddings and both text widths.
        // Example with 1px per dp, width 1080, text 200, time 40: 1080 - 7 - 8 - 200 - 40 - 16 - 8
        // = 801.
        val xPos = this.width - smallBubbleWidthHeight - rightPadding - outgoingTextRect.width() - outgoingDayTextRect.width() - leftPadding * 2 - rightPadding
        // The bubble's bottom ends two bottom paddings above the vertical center, mirroring the
        // incoming bubble below it.
        val yPos = this.height / 2 - (outgoingTextRect.height() + outgoingDayTextRect.height() + topPadding + bottomPadding) - bottomPadding * 2

        containerBubble.frame.origin.x = xPos.toFloat()
        containerBubble.frame.origin.y = yPos.toFloat()
        // Runs from xPos to just past the tail's left edge; with the numbers above, 1080 - 7 - 8 +
        // 2 - 801 = 266.
        containerBubble.frame.size.width = this.width - smallBubbleWidthHeight - rightPadding + 2.getDp() - xPos.toFloat()
        containerBubble.frame.size.height = (outgoingTextRect.height() + outgoingDayTextRect.height() + topPadding + bottomPadding).toFloat()

        containerBubble.onDraw(canvas)

        if (smallBubble != null) {
            smallBubble?.apply {
                // The tail's right edge is rightPadding from the view's edge, and its top is 2dp
                // above the bubble bottom.
                setBounds(this@AppearanceBackground.width - smallBubbleWidthHeight - rightPadding, yPos + (outgoingTextRect.height() + outgoingDayTextRect.height() + topPadding + bottomPadding) - 2.getDp(), this@AppearanceBackground.width - rightPadding, yPos + (outgoingTextRect.height() + outgoingDayTextRect.height() + topPadding + bottomPadding) - 2.getDp() + smallBubbleWidthHeight)
            }
            smallBubble?.draw(canvas)
        }

        // Integer division: bubble middle plus half the text height gives the baseline.
        val messageTextYPos = yPos + (outgoingTextRect.height() + outgoingDayTextRect.height() + topPadding + bottomPadding) / 2 + (outgoingTextRect.height()) / 2
        val messageTextXPos = xPos + leftPadding
        canvas.drawText(outGoingMessageText ?: "", messageTextXPos.toFloat(), messageTextYPos.toFloat(), textPaint)

        val dayTextYPos = yPos + (outgoingTextRect.height() + outgoingDayTextRect.height() + topPadding + bottomPadding) - bottomPadding
        val dayTextXPos = messageTextXPos + outgoingTextRect.width() + leftPadding
        canvas.drawText(outGoingMessageDayText, dayTextXPos.toFloat(), dayTextYPos.toFloat(), textDayPaint)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children are drawn first; the background is then reset with setBitmapByConversation and
        // drawn on the canvas, and both bubbles are painted over it, outgoing first.
        super.dispatchDraw(canvas)

        conversationBackgroundImageView.setBitmapByConversation(null, true)
        conversationBackgroundImageView.draw(canvas)

        drawOutGoingMessage(canvas)
        drawIncomingMessage(canvas)
    }

    /**
     * "BLUE" under BUBBLE_COLOR_TYPE_KEY picks the blue outgoing fill; any other value, including
     * the default "GREEN", picks green, each in a dark or light variant. The tail drawables come
     * from ConversationManager's helper after init; if they are null, drawing skips the tails.
     */
    fun initBubbleColors() {
        ConversationManager.initConversationDrawablesItemsHelper(context)
        smallBubble = ConversationManager.conversationDrawablesItemsHelper?.smallBubbleOutgoingDrawable
        containerBubble.color = when (ZangiConfigurationService.getString("BUBBLE_COLOR_TYPE_KEY", "GREEN")) {
            "BLUE" -> {
                if (!ZColorsManger.isLightMode()) {
                    UIManagerSW.INSTANCE.getBubbleIncomingBlueDarkColor()
                } else {
                    UIManagerSW.INSTANCE.getBubbleIncomingBlueLightColor()
                }
            }
            else -> {
                if (!ZColorsManger.isLightMode()) {
                    UIManagerSW.INSTANCE.getBubbleIncomingGreenDarkColor()
                } else {
                    UIManagerSW.INSTANCE.getBubbleIncomingGreenLightColor()
                }
            }
        }

        smallBubbleIncoming =
            ConversationManager.conversationDrawablesItemsHelper?.smallBubbleIncomingDrawable
        containerBubbleIncoming.color = if (!ZColorsManger.isLightMode()) UIManagerSW.INSTANCE.getBubbleIncomingDarkColor() else UIManagerSW.INSTANCE.getBubbleIncomingLightColor()
        containerBubbleIncoming.borderColor = if (!ZColorsManger.isLightMode()) UIManagerSW.INSTANCE.getBubbleBorderIncomingDarkColor() else UIManagerSW.INSTANCE.getBubbleBorderIncomingLightColor()
        // Only the incoming bubble gets a 1px border in the theme's border color.
        containerBubbleIncoming.borderWidth = 1.0f

        // Requests a redraw so the new colors show on the next frame.
        invalidate()
    }

    /**
     * The text bounds do not depend on the width; the width only sets the layouts' wrap width,
     * which is 50dp narrower for messages than for times.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        conversationBackgroundImageView.measure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)

        createStaticLayout(textPaint, outGoingMessageText, width - 50.getDp())
        textPaint.getTextBounds(outGoingMessageText, 0, outGoingMessageText?.length ?: 0, outgoingTextRect)

        createStaticLayout(textDayPaint, outGoingMessageDayText, width)
        textDayPaint.getTextBounds(outGoingMessageDayText, 0, outGoingMessageDayText.length, outgoingDayTextRect)

        createStaticLayout(incomingTextPaint, incomingMessageText, width - 50.getDp())
        incomingTextPaint.getTextBounds(incomingMessageText, 0, incomingMessageText?.length ?: 0, incomingTextRect)

        createStaticLayout(textDayPaint, incomingMessageDayText, width)
        textDayPaint.getTextBounds(incomingMessageDayText, 0, incomingMessageDayText.length, incomingDayTextRect)

        // FrameLayout sizes this view and its child from the same specs after the text rects are
        // ready.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
