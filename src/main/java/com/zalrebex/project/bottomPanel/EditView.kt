/*
 * Builds the bar shown while a message is being edited: an edit icon at the start, a container
 * holding a bold title and a one-line message preview, and a cancel button at the end. All
 * children are created in init in a fixed order. The preview is filled by assigning editText,
 * which also switches the bar's height when the text holds emoji. editCancel is exposed without
 * any click handling attached here.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.screens.setSafeMarginEnd
import com.zalrebex.project.utils.ProjectUtils

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class EditView(context: Context) : RelativeLayout(context) {

    private var editIcon: ImageView? = null
    private var editTitle: TextView? = null
    private var editMessage: TextView? = null
    private var titleAndMessageContainer: RelativeLayout? = null
    /**
     * Pixel height from reply_view_height, used as the initial layout height in init.
     */
    private val thisMinHeight = context.resources.getDimensionPixelOffset(DimensionIds.reply_view_height)
    var editCancel: ImageView? = null
    /**
     * Updated on each non-null editText assignment; a null assignment leaves the previous value.
     */
    var isEmojy = false
    var editText: String? = null
        set(value) {
            field = value
            // Null clears the preview but leaves isEmojy and the current height as they were.
            if(value != null) {
                // One-element array passed to replaceEmoji and read afterwards as the emoji count
                // when choosing the height.
                val emojiCount = IntArray(1)
                // Emoji images in the preview are sized against the preview's own font metrics.
                val fontMetrics = editMessage?.paint?.fontMetricsInt
                editMessage?.setText(
                    Emoji.replaceEmoji(
                        value,
                        fontMetrics,
                        false,
                        ProjectUtils.dpToPx(20),
                        emojiCount,
                        true
                    )
                )

                val result = StringBuilder()
                isEmojy = SmileGetterItem.parseEmojisResult(value, result)
                val layoutParams = this@EditView.layoutParams
                // The normal height applies only when neither check finds emoji; a hit from either
                // one switches to reply_view_height_for_smile.
                if (!isEmojy && emojiCount[0] <= 0) {
                    layoutParams?.height = MainApplication.mainContext.resources?.getDimension(DimensionIds.reply_view_height)?.toInt()?: 0
                } else {
                    layoutParams?.height = MainApplication.mainContext.resources?.getDimension(DimensionIds.reply_view_height_for_smile)?.toInt()?: 0
                }
            } else {
                editMessage?.text = ""
            }
        }

    /**
     * A 36dp cancel button, centered vertically against the end edge; it is added last in init, so
     * it is drawn above the other children.
     */
    private fun createEditCancel() {
        editCancel = ImageView(context)
        val layoutParams = LayoutParams(getDp(36), getDp(36))
        layoutParams.addRule(ALIGN_PARENT_END)
        layoutParams.addRule(CENTER_VERTICAL)
        layoutParams.setSafeMarginEnd(getDp(11))
        editCancel!!.layoutParams = layoutParams
        editCancel!!.setImageResource(DrawableIds.ic_close_action)
        editCancel!!.scaleType = ImageView.ScaleType.CENTER_INSIDE
        addView(editCancel)
    }

    /**
     * A 24dp icon placed 13dp from the start edge and centered vertically.
     */
    private fun createEditIcon() {
        editIcon = ImageView(context)
        val layoutParams = LayoutParams(getDp(24), getDp(24))
        layoutParams.addRule(ALIGN_PARENT_START)
        layoutParams.addRule(CENTER_VERTICAL)
        layoutParams.marginStart = getDp(13)
        layoutParams.bottomMargin = getDp(10)
        editIcon!!.layoutParams = layoutParams
        editIcon!!.setImageResource(DrawableIds.ic_action_edit)
        addView(editIcon)
    }

    /**
     * Laid out below the view with id edit_message_text, which createEditTitle assigns. Gravity
     * follows OrientationManager.isRtl so that the text sits on the reading-start side.
     */
    private fun createEditMessage() {
        editMessage = TextView(context)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(CENTER_VERTICAL)
        layoutParams.addRule(BELOW, ResourceIds.edit_message_text)
        editMessage!!.layoutParams = layoutParams
        editMessage!!.gravity = if (OrientationManager.isRtl) Gravity.BOTTOM or Gravity.END else Gravity.BOTTOM or Gravity.START
        editMessage!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimensionIds.reply_title_text_size))
        editMessage!!.ellipsize = TextUtils.TruncateAt.END
        editMessage!!.maxLines = 1
        editMessage!!.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        // Added only if the container already exists; createTitleAndMessageContainer creates it
        // before calling this.
        titleAndMessageContainer?.addView(editMessage)
    }

    private fun createEditTitle() {
        editTitle = TextView(context)
        // This id is the anchor that the message preview's BELOW rule refers to.
        editTitle!!.id = ResourceIds.edit_message_text
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(ALIGN_PARENT_TOP)
        layoutParams.addRule(CENTER_VERTICAL)
        editTitle!!.layoutParams = layoutParams
        editTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(DimensionIds.reply_title_text_size))
        editTitle!!.maxLines = 1
        editTitle!!.typeface = Typeface.SANS_SERIF
        editTitle!!.typeface = Typeface.DEFAULT_BOLD
        editTitle!!.ellipsize = TextUtils.TruncateAt.END
        // Fixed label from StringResourceIds.edit; only the message line changes with editText.
        editTitle!!.text = context.resources.getString(StringResourceIds.edit)
        editTitle!!.setTextColor(ContextCompat.getColor(context, ColorResources.conversation_screen_contact_name_color))
        titleAndMessageContainer?.addView(editTitle)
    }

    private fun createTitleAndMessageContainer() {
        titleAndMessageContainer = RelativeLayout(context)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // The 61dp left margin clears the icon's 13dp margin plus 24dp width, and the right margin
        // comes from conversation_bottom_sheet_right_margin.
        layoutParams.setMargins(
            getDp(61), getDp(4), context.resources.getDimensionPixelOffset(
                DimensionIds.conversation_bottom_sheet_right_margin
            ), 0
        )
        layoutParams.addRule(CENTER_VERTICAL)
        titleAndMessageContainer!!.layoutParams = layoutParams
        // The title is added first, then the message, which is placed below it through the
        // edit_message_text id.
        createEditTitle()
        createEditMessage()
        addView(titleAndMessageContainer)
    }

    init {
        id = ResourceIds.edit_message_container
        // Starts at the plain reply height; afterwards the editText setter changes only
        // layoutParams.height.
        layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, thisMinHeight)
        // Creation order is icon, then the container with title and message, then the cancel
        // button.
        createEditIcon()
        createTitleAndMessageContainer()
        createEditCancel()
    }

    /**
     * The edit bar counts as shown while it is visible under the input.
     */
    fun isShow(): Boolean = visibility == VISIBLE
}
