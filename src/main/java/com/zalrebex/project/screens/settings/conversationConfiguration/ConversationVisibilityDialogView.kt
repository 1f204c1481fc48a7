/*
 * A custom ViewGroup for a pass code dialog that stacks a close icon at the top right, a centred
 * title, an optional clickable description and a four-block PIN field. The context-and-callback
 * constructor creates the four children in a fixed order. onMeasure sizes them and adds fixed dp
 * gaps to get its own height. onLayout then places them top to bottom, reusing the same gaps.
 * Tapping the description text invokes the supplied callback, and setDescriptionText can later
 * swap that text for a resource string.
 */
package com.zalrebex.project.screens.settings.conversationConfiguration

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.ui.EditTextForPin

class ConversationVisibilityDialogView : ViewGroup {

    /**
     * Public, and assigned only in createEditText.
     */
    lateinit var etText: EditTextForPin

    lateinit var closeButton: ImageView

    private lateinit var title: TextView
    private lateinit var description: TextView

    /**
     * Child order follows these calls. A null resetCloser leaves the description without text.
     */
    constructor(context: Context, resetCloser: (() -> Unit)?) : super(context) {
        createCloseButton()
        createTitle()
        createDescription(resetCloser)
        createEditText()
    }

    constructor(context: Context?, attributeSet: AttributeSet) : super(context, attributeSet)

    private fun createCloseButton() {
        closeButton = ImageView(context)
        closeButton.setImageResource(DrawableIds.close_panel)

        addView(closeButton)
    }

    private fun createDescription(resetCloser: (() -> Unit)?) {
        description = TextView(context)
        description.setTextColor(
            ContextCompat.getColor(context, ColorResources.profie_sub_text_color)
        )
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        description.gravity = Gravity.CENTER
        // Without LinkMovementMethod, the ClickableSpan in the description would never receive
        // taps.
        description.movementMethod = LinkMovementMethod.getInstance()

        if (resetCloser != null) {
            description.text = createDescriptionText(resetCloser)
        }

        addView(description)
    }

    private fun createDescriptionText(resetCloser: () -> Unit): SpannableStringBuilder {

        val builder = SpannableStringBuilder()

        val context = context

        // If the view has no context, the string is loaded through MainApplication's main context
        // instead.
        val text: String =
            context?.getString(StringResourceIds.change_password_lock)
                ?: MainApplication.getMainContext().getString(StringResourceIds.change_password_lock)

        val spannableString = SpannableString(text)

        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                resetCloser()
            }

            // Underlines the text and paints it app_main_blue_color, replacing the colour the
            // default link drawing would apply.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.setColor(
                    ContextCompat.getColor(
                        this@ConversationVisibilityDialogView.context,
                        ColorResources.app_main_blue_color
                    )
                )
            }
        }

        // The span covers the whole string, from 0 to its length, so a tap anywhere on the text
        // calls resetCloser.
        spannableString.setSpan(clickableSpan, 0, text.length, 0)

        builder.append(spannableString)

        return builder
    }

    private fun createEditText() {
        etText = EditTextForPin(context)
        etText.setBlockCount(4)

        addView(etText)
    }

    private fun createTitle() {
        title = TextView(context)
        title.setText(StringResourceIds.enter_pass_cod)
        title.setTextColor(
            ContextCompat.getColor(context, ColorResources.color_black)
        )
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        title.gravity = Gravity.CENTER

        addView(title)
    }

    /**
     * A running startTop moves down the view. The close button sits 18dp from the right edge and
     * 8dp from the top, and the other children are centred horizontally.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var startTop = getDp(8)

        this.closeButton.layout(
            width - getDp(18) - this.closeButton.measuredWidth,
            getDp(8),
            width - getDp(18),
            getDp(8) + this.closeButton.measuredHeight
        )
        // Example: with a 36dp-high button, startTop becomes 8 + 8 + 36 = 52dp.
        startTop += getDp(8) + this.closeButton.measuredHeight

        this.title.layout(
            (width - title.measuredWidth) / 2,
            startTop,
            (width - title.measuredWidth) / 2 + title.measuredWidth,
            startTop + title.measuredHeight
        )
        startTop += this.title.measuredHeight + getDp(16)

        // The left edge is clamped to at least 36dp, which matches the 72dp cut in onMeasure.
        // Example: a 360dp-wide view with a 288dp description gives (360 − 288) / 2 = 36dp.
        this.description.layout(
            maxOf((width - description.measuredWidth) / 2, getDp(36)),
            startTop,
            maxOf((width - description.measuredWidth) / 2, getDp(36)) + description.measuredWidth,
            startTop + description.measuredHeight
        )
        startTop += this.description.measuredHeight + getDp(16)


        etText.layout(
            (width - etText.measuredWidth) / 2,
            startTop,
            (width - etText.measuredWidth) / 2 + etText.measuredWidth,
            startTop + etText.measuredHeight
        )

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        closeButton.measure(getDp(36), getDp(36))
        this.title.measure(
            MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST)
        )

        // Removing 72dp leaves 36dp on each side for the clamp in onLayout.
        this.description.measure(
            MeasureSpec.makeMeasureSpec(widthSize - getDp(72), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST)
        )
        this.etText.measure(
            MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST)
        )

        // The sum uses a fixed 36dp for the button, not its measured height. With a 24dp title,
        // 40dp description and 48dp field, the total is 52 + 40 + 56 + 92 = 240dp.
        var totalHeight = 0

        totalHeight += getDp(8) + getDp(36) + getDp(8)

        totalHeight += title.measuredHeight + getDp(16)

        totalHeight += description.measuredHeight + getDp(16)

        totalHeight += etText.measuredHeight + getDp(8) + getDp(36)

        // Width takes the spec size whatever its mode. Height is the computed total, regardless of
        // heightSize.
        setMeasuredDimension(widthSize, totalHeight)
    }

    /**
     * Replaces the clickable text set at construction with the given resource string.
     */
    fun setDescriptionText(resId: Int) {
        description.setText(resId)
    }

}
