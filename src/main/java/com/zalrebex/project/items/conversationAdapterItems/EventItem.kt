/*
 * A ViewGroup that shows a centered, clickable event text, optionally under a lazily created date
 * label. updateItem stores the message and fills the text. onMeasure wraps the text in a
 * StaticLayout capped by bubbleMaxWith to size it, and onLayout centers each child horizontally
 * and stacks them from the top. Taps on the text reach the weakly held delegate. Seen stealth
 * messages are handed to StealthManager when bound.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.briliant.FontManager
import com.zalrebex.project.core.Categories.dp
import com.zalrebex.project.core.managers.StealthManager
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.SearchUtils
import java.lang.ref.WeakReference
import kotlin.math.min

class EventItem(context: Context) : ViewGroup(context) {
    private lateinit var textLayout: StaticLayout

    private var textTopPadding = 2.dp
    private var textBottomPadding = 2.dp
    private var textLeftRightPadding = 12.dp
    private var topPadding = 4.dp
    private var bottomPadding = 4.dp

    private val sizes = ProjectUtils.getRealSize(MainApplication.mainContext)
    /**
     * Set to 72% of the screen's shorter side, using integer math: a 1080x2340 screen gives
     * 1080*72/100 = 777 px.
     */
    val bubbleMaxWith = min(sizes[0], sizes[1]) * 72 / 100

    private val messageText: TextView
    var message: ZangiMessage? = null
    var delegate: WeakReference<EventItemDelegate>? = null

    /**
     * Rebuilds textLayout from the current text, wrapped at maxWith. onMeasure calls it before
     * reading textLayout, which is lateinit and would throw if read first. The result is always
     * true.
     */
    private fun createLayout(maxWith: Int): Boolean {
        textLayout = StaticLayout(
            messageText.text,
            0,
            messageText.text.length,
            messageText.paint,
            maxWith,
            Layout.Alignment.ALIGN_NORMAL,
            1.0f,
            0.0f,
            true
        )
        return true
    }

    init {
        messageText = TextView(context)
        messageText.gravity = Gravity.CENTER
        messageText.setPadding(
            textLeftRightPadding,
            textTopPadding,
            textLeftRightPadding,
            textBottomPadding
        )
        messageText.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelOffset(DimensionIds.small_text_size).toFloat())

        messageText.background = ContextCompat.getDrawable(context, DrawableIds.conversation_item_group_info_background)
        // Long event texts stop at five lines and end in an ellipsis.
        messageText.maxLines = 5
        messageText.ellipsize = TextUtils.TruncateAt.END
        messageText.setOnClickListener { itemClick() }
        addView(messageText)
    }

    var _sectionNameByDate: TextView? = null
    /**
     * Reading this property creates the label and adds it as a child on first access. onMeasure
     * and onLayout therefore test _sectionNameByDate for null first, so they never create the
     * label just by measuring.
     */
    val sectionNameByDate: TextView
        get() {
            if (_sectionNameByDate == null) {
                _sectionNameByDate = TextView(context)
                _sectionNameByDate?.id = ResourceIds.messages_group_text
                _sectionNameByDate?.background = ContextCompat.getDrawable(context, DrawableIds.conversation_item_time_layout_background)
                _sectionNameByDate?.setSingleLine(true)
                _sectionNameByDate?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
                _sectionNameByDate?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.group_layout_text_size)?.toFloat() ?: 0f
                )
                _sectionNameByDate?.setTypeface(FontManager.INSTANCE.fontHindVadodaraBold())
                _sectionNameByDate?.gravity = Gravity.CENTER

                addView(_sectionNameByDate)
            }
            return _sectionNameByDate!!
        }

    fun itemClick() {
        if (message == null) {
            return
        }

        if (delegate != null) {
            // message was null-checked above. If the delegate has been garbage collected, the
            // click is dropped.
            delegate?.get()?.eventItemClicked(message!!)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val listWidth = right - left

        val x: Int
        val y: Int
        // With a visible label, the label sits at topPadding and the text starts 2*topPadding
        // below the label. Otherwise the text alone sits at topPadding. Both are centered by
        // halving the spare width.
        if (_sectionNameByDate != null && sectionNameByDate.visibility == VISIBLE) {
            x = (listWidth - sectionNameByDate.measuredWidth) / 2
            y = topPadding

            sectionNameByDate.layout(x, y, x + sectionNameByDate.measuredWidth, y + sectionNameByDate.measuredHeight)

            val x1 = (listWidth - messageText.measuredWidth) / 2
            val y1 = y + sectionNameByDate.measuredHeight + topPadding * 2

            messageText.layout(x1, y1, x1 + messageText.measuredWidth, y1 + messageText.measuredHeight)
        } else {
            x = (listWidth - messageText.measuredWidth) / 2
            y = topPadding

            messageText.layout(x, y, x + messageText.measuredWidth, y + messageText.measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val topMargin: Int
        if (_sectionNameByDate != null && sectionNameByDate.visibility == VISIBLE) {
            measureChild(sectionNameByDate, widthMeasureSpec, heightMeasureSpec)
            // The extra height above the text is the label height plus twice topPadding, matching
            // the offset onLayout uses.
            topMargin = sectionNameByDate.measuredHeight + topPadding * 2
        } else {
            topMargin = 0
        }

        // Leaves room for side padding. For example, with 12dp = 36 px, 777 - 4*36 = 633 px of
        // wrap width.
        val maxTextWidth = bubbleMaxWith - (textLeftRightPadding * 4)

        createLayout(maxTextWidth)

        // Both specs are AT_MOST, so the TextView can shrink to fit. The caps are the wrapped text
        // size plus the TextView's own padding on each axis.
        messageText.measure(
            MeasureSpec.makeMeasureSpec(textLayout.width + textLeftRightPadding * 2, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(textLayout.height + textTopPadding + textBottomPadding, MeasureSpec.AT_MOST)
        )


        // The height is the text's measured height plus the top and bottom padding, plus the label
        // block when it is shown.
        setMeasuredDimension(widthMeasureSpec, messageText.measuredHeight + topPadding + bottomPadding + topMargin)
    }


    fun updateItem(message: ZangiMessage) {
        this.message = message
        SearchUtils.setInfoText(this.context, messageText, message)

        // Only stealth messages already marked seen are queued. Rebinding the same message calls
        // addMsgToStealthQueue again.
        if (message.messageType == MessageType.stealth_message && message.isSeen) {
            StealthManager.addMsgToStealthQueue(message)
        }
    }
}
