/*
 * Builds a phone-number entry panel in code: a bold prompt, a phone input, a centred hint block,
 * an optional link row, and cancel and call buttons along the bottom. The children are created in
 * init. onMeasure and onLayout each rebuild the same chain of rects from the panel's own width and
 * height, then size every child exactly and place it there. The call button starts disabled and
 * grey, and the input's text watcher switches it on once any text is present. The link row is
 * measured and placed only when Constants.HAS_INVITE_FRIENDS is set, and is GONE otherwise.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setTextWithDividerIfNeeded
import com.zalrebex.project.core.utils.Constants
import kotlin.math.roundToInt

class ZangiNumberDialogUI(context: Context) : FrameLayout(context) {

    /**
     * Each lateinit child is assigned by its create method during init, so reading these fields is
     * valid once construction has returned.
     */
    lateinit var enterThisContactTextView: TextView
    lateinit var fillOutEditText: EditText
    lateinit var toBeAbleTextView: TextView
    lateinit var sendConnectionLinkTextView: TextView
    lateinit var cancelTextView: TextView
    lateinit var callTextView: TextView

    /**
     * The order of the addView calls sets the drawing order. The input's watcher reads
     * callTextView, which is created last; this works only because the watcher cannot fire before
     * init finishes.
     */
    init {
        background = ContextCompat.getDrawable(context, DrawableIds.zangi_number_dialog_background_drawbale)
        createEnterThisContactTextView()
        createFillOutEditText()
        createToBeAbleTextView()
        createSendConnectionLinkTextView()
        createCancelTextView()
        createCallTextView()
    }

    //CALL TEXT VIEW
    private fun createCallTextView() {
        callTextView = TextView(context)
        callTextView.text = context.resources.getString(StringResourceIds.titel_call)
        // Disabled with the 40% transparent colour, the same state the watcher sets for an empty
        // input.
        callTextView.isEnabled=false
        callTextView.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_color_transparent_40))
        callTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        addView(callTextView)
    }

    /**
     * Right-aligned 48dp in from the right edge, with its width equal to the rendered first line.
     * For example, at density 2 with width 1000, a 120px line and height 600, it gives left 784,
     * right 904, top 508 and bottom 568. It needs callTextView.layout, which exists only after the
     * view has been measured.
     */
    private fun getCallRect(width: Int, height: Int): Rect {
        val rect = Rect()
        val call = callTextView.layout.getLineWidth(0).toInt()
        rect.right = width - getDp(48)
        rect.left = rect.right - call
        rect.bottom = height - getDp(16)
        rect.top = rect.bottom - getDp(30)
        return rect
    }

    // CANCEL TEXT VIEW
    private fun createCancelTextView() {
        cancelTextView = TextView(context)
        cancelTextView.text = context.resources.getString(StringResourceIds.cancel)
        cancelTextView.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        cancelTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        addView(cancelTextView)
    }

    /**
     * Mirrors getCallRect on the left side, 48dp in from the left edge, so it needs only the
     * height.
     */
    private fun getCancelRect(height: Int): Rect {
        val rect = Rect()
        val contact = cancelTextView.layout.getLineWidth(0).toInt()
        rect.left = getDp(48)
        rect.right = rect.left + contact
        rect.bottom = height - getDp(16)
        rect.top = rect.bottom - getDp(30)
        return rect
    }


    // SEND CONNECTION LINK TEXT VIEW
    private fun createSendConnectionLinkTextView() {
        sendConnectionLinkTextView = TextView(context)
        sendConnectionLinkTextView.text = context.resources.getString(StringResourceIds.send_connection_link_text)
        sendConnectionLinkTextView.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        sendConnectionLinkTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        // A GONE child is skipped by FrameLayout's measure pass, so its text layout may never be
        // built. This is why both onMeasure and onLayout check the same flag before calling
        // getSendConnectionLinkRect.
        if (Constants.HAS_INVITE_FRIENDS) {
            sendConnectionLinkTextView.visibility = View.VISIBLE
        } else sendConnectionLinkTextView.visibility = View.GONE
        addView(sendConnectionLinkTextView)
    }

    private fun getSendConnectionLinkRect(width: Int, toBeAbleRect: Rect): Rect {
        val rect = Rect()
        val contact = sendConnectionLinkTextView.layout.getLineWidth(0)
        rect.left = ((width - contact) / 2).roundToInt()
        rect.top = toBeAbleRect.bottom + getDp(24)
        rect.right = rect.left + contact.toInt()
        rect.bottom = rect.top + getDp(30)
        return rect
    }

    // TO BE ABLE TO CALL AND MESSAGE THIS CONTACT TEXT VIEW
    private fun createToBeAbleTextView() {
        toBeAbleTextView = TextView(context)
        toBeAbleTextView.gravity = Gravity.CENTER_HORIZONTAL
        toBeAbleTextView.setEms(16)
        toBeAbleTextView.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        toBeAbleTextView.setHintTextColor(ContextCompat.getColor(context, ColorResources.dialog_edit_text_hint_color))
        toBeAbleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        // The message is set as a hint, not as text, so it takes the hint colour set above.
        toBeAbleTextView.hint = context.resources.getString(StringResourceIds.to_be_able_to_call_and_message_this_contact_text)
        addView(toBeAbleTextView)
    }

    /**
     * Takes the input's horizontal bounds, sits 30dp below it and has a fixed height of 108dp.
     */
    private fun getToBeAbleRect(width: Int, fillOutRect: Rect): Rect {
        val rect = Rect()
        rect.left = fillOutRect.left
        // A box past either edge of this view falls back to a 16dp margin.
        if (rect.left < 0) {
            rect.left = getDp(16)
        }
        rect.top = fillOutRect.bottom + getDp(30)
        rect.right = fillOutRect.right
        if (rect.right > width) {
            rect.right = width - getDp(16)
        }

        rect.bottom = rect.top + getDp(108)
        return rect
    }


    // ENTER THIS CONTACT NUMBER TEXT VIEW
    private fun createEnterThisContactTextView() {
        enterThisContactTextView = TextView(context)
        enterThisContactTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        enterThisContactTextView.typeface = Typeface.DEFAULT_BOLD
        enterThisContactTextView.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        enterThisContactTextView.text = context.resources.getString(StringResourceIds.enter_this_contact_number_text)
        enterThisContactTextView.setEms(17)
        enterThisContactTextView.isSingleLine = false
        addView(enterThisContactTextView)
    }

    private fun getEnterThisContactRect(width: Int): Rect {
        val rect = Rect()
        val contact = enterThisContactTextView.layout.getLineWidth(0).toInt()
        rect.left = (width - enterThisContactTextView.layout.getLineWidth(0)).roundToInt() / 2
        if (rect.left < 0) {
            rect.left = getDp(16)
        }
        rect.top = getDp(28)
        rect.right = rect.left + contact
        if (rect.right > width) {
            rect.right = width - getDp(16)
        }
        rect.bottom = rect.top + getDp(45)
        return rect
    }

    // FILL OUT THIS CONTACT NUMBER EDIT TEXT
    private fun createFillOutEditText() {
        fillOutEditText = EditText(context)
        fillOutEditText.hint = context.resources.getString(StringResourceIds.fill_out_contact_number_text)
        fillOutEditText.setHintTextColor(ContextCompat.getColor(context, ColorResources.dialog_edit_text_hint_color))
        fillOutEditText.setTextColor(ContextCompat.getColor(context, ColorResources.black))
        fillOutEditText.background = ContextCompat.getDrawable(context, DrawableIds.dialog_edit_text_drawable)
        fillOutEditText.inputType = InputType.TYPE_CLASS_PHONE
        // The background is set first because assigning a drawable replaces the padding with the
        // drawable's own. The extra 12dp is added on top of that padding; doing this in the other
        // order would lose it.
        fillOutEditText.setPadding(fillOutEditText.paddingLeft + getDp(12), fillOutEditText.paddingTop, fillOutEditText.paddingRight, fillOutEditText.paddingBottom)
        fillOutEditText.gravity = Gravity.CENTER_VERTICAL
        fillOutEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        fillOutEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                // Any non-null, non-empty text enables the call button, and the colour below
                // follows the same test, so the enabled state and the colour always agree.
                callTextView.isEnabled = !(charSequence == null || charSequence.toString().length == 0)
                if (charSequence == null || charSequence.toString().length == 0) {
                    callTextView.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_color_transparent_40))
                } else callTextView.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
                // Runs on every change, after the call button state has been updated.
                fillOutEditText?.setTextWithDividerIfNeeded(charSequence)
            }

            override fun afterTextChanged(editable: Editable?) {

            }
        })
        addView(fillOutEditText)
    }

    /**
     * Extends the prompt's box by 24dp on each side, sits 15dp below it and is 40dp tall. For
     * example, at density 2 with the prompt at left 199, right 800 and bottom 146, the result is
     * left 151, right 847, top 176 and bottom 256.
     */
    private fun getFillOutRect(width: Int, enterThisContactRect: Rect): Rect {
        val rect = Rect()
        rect.left = enterThisContactRect.left - getDp(24)
        if (rect.left < 0) {
            rect.left = getDp(16);
        }
        rect.top = enterThisContactRect.bottom + getDp(15)
        rect.right = enterThisContactRect.right + getDp(24)
        if (rect.right > width) {
            rect.right = width - getDp(16)
        }
        rect.bottom = rect.top + getDp(40)
        return rect
    }


    /**
     * Every branch returns the size carried by the spec, so the panel takes whatever size its
     * parent offers, whatever the mode.
     */
    private fun resolveDefaultSize(spec: Int): Int {
        return when (MeasureSpec.getMode(spec)) {
            MeasureSpec.AT_MOST -> MeasureSpec.getSize(spec)
            MeasureSpec.UNSPECIFIED -> MeasureSpec.getSize(spec)
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(spec)
            else -> MeasureSpec.getSize(spec)
        }
    }

    /**
     * Negative sizes are clamped to 0 because a clamped rect can invert on a very narrow panel,
     * where width minus 16dp falls below the left edge.
     */
    private fun exactSpec(size: Int): Int {
        return MeasureSpec.makeMeasureSpec(maxOf(size, 0), MeasureSpec.EXACTLY)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call measures each child with its own layout params first. That pass builds
        // the text layouts the rect helpers read; without it, they would be null on the first
        // measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = resolveDefaultSize(widthMeasureSpec)
        val height = resolveDefaultSize(heightMeasureSpec)

        // Order matters: each rect is built from the previous sibling's rect (fill-out uses
        // enterThisContact, toBeAble uses fillOut, the link uses toBeAble) and from the size
        // worked out here, not from bounds of an earlier layout.
        val enterThisContactRect = getEnterThisContactRect(width)
        // The rect sizes are passed to measure() as EXACTLY specs.
        enterThisContactTextView.measure(exactSpec(enterThisContactRect.width()), exactSpec(enterThisContactRect.height()))

        val fillOutRect = getFillOutRect(width, enterThisContactRect)
        fillOutEditText.measure(exactSpec(fillOutRect.width()), exactSpec(fillOutRect.height()))

        val toBeAbleRect = getToBeAbleRect(width, fillOutRect)
        toBeAbleTextView.measure(exactSpec(toBeAbleRect.width()), exactSpec(toBeAbleRect.height()))

        if (Constants.HAS_INVITE_FRIENDS) {
            val sendConnectionLinkRect = getSendConnectionLinkRect(width, toBeAbleRect)
            sendConnectionLinkTextView.measure(exactSpec(sendConnectionLinkRect.width()), exactSpec(sendConnectionLinkRect.height()))
        }

        // The bottom buttons are anchored to the height alone, not to the chain above, so on a
        // short panel they can overlap the link row or the hint block.
        val cancelRect = getCancelRect(height)
        cancelTextView.measure(exactSpec(cancelRect.width()), exactSpec(cancelRect.height()))

        val callRect = getCallRect(width, height)
        callTextView.measure(exactSpec(callRect.width()), exactSpec(callRect.height()))


        // Reports the raw spec sizes and replaces whatever size the super call had computed.
        setMeasuredDimension(
            width,
            height
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The super call places the children by FrameLayout's own rules, and every layout call
        // below then overrides those bounds.
        super.onLayout(changed, left, top, right, bottom)

        // Here the rects read the text layouts left by the exact-size measures in onMeasure, so a
        // line that wrapped there can give a different width than it did during measuring.
        val enterThisContactRect = getEnterThisContactRect(width)
        enterThisContactTextView.layout(enterThisContactRect.left, enterThisContactRect.top, enterThisContactRect.right, enterThisContactRect.bottom)


        val fillOutRect = getFillOutRect(width, enterThisContactRect)
        fillOutEditText.layout(fillOutRect.left, fillOutRect.top, fillOutRect.right, fillOutRect.bottom)

        val toBeAbleRect = getToBeAbleRect(width, fillOutRect)
        toBeAbleTextView.layout(toBeAbleRect.left, toBeAbleRect.top, toBeAbleRect.right, toBeAbleRect.bottom)

        if (Constants.HAS_INVITE_FRIENDS) {
            val sendConnectionLinkRect = getSendConnectionLinkRect(width, toBeAbleRect)
            sendConnectionLinkTextView.layout(sendConnectionLinkRect.left, sendConnectionLinkRect.top, sendConnectionLinkRect.right, sendConnectionLinkRect.bottom)
        }
        val cancelRect = getCancelRect(height)
        cancelTextView.layout(cancelRect.left, cancelRect.top, cancelRect.right, cancelRect.bottom)

        val callRect = getCallRect(width, height)
        callTextView.layout(callRect.left, callRect.top, callRect.right, callRect.bottom)

    }

}
