/*
 * Extension helpers for views, text fields, unit conversion, Lottie colors, drawables and
 * lifecycle checks. The text setters pass text through ContactsManager.getAndChangeNumberIfNeeded
 * before showing it, and the getters pass it through getAndReChangeNumberIfNeeded, so text written
 * with a set helper should be read back with the matching get helper. The EditText setters also
 * trim leading and trailing LINE_STRING and SPACE_STRING characters. The sp helpers, and the
 * navigation bar helper when it can, read resources from MainApplication.mainContext.
 */
package com.zalrebex.project

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.SpannableStringBuilder
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.zalrebex.project.core.services.impl.ContactsManager

import kotlin.math.roundToInt

fun View.hidden(hidden: Boolean) {
    if (hidden)
        visibility = View.GONE
    else
        visibility = View.VISIBLE
}

/**
 * Calls setText every time, even when the converted text matches what is shown;
 * TEXT_DIRECTION_ANY_RTL makes the direction right-to-left if any strong RTL character is present.
 */
fun TextView.setTextWithDividerIfNeeded(text: CharSequence?, bufferType: TextView.BufferType) {
    textDirection = View.TEXT_DIRECTION_ANY_RTL
    setText(ContactsManager.getAndChangeNumberIfNeeded(text.toString()), bufferType)
}

/**
 * Calls setText only when the converted text differs from the current text, which avoids redundant
 * updates and extra TextWatcher callbacks.
 */
fun TextView.setTextWithDividerIfNeeded(text: CharSequence?) {
    textDirection = View.TEXT_DIRECTION_ANY_RTL
    val stringText = ContactsManager.getAndChangeNumberIfNeeded(text.toString())
    if (getText().toString() != stringText)
        setText(stringText)
}

fun EditText.setTextWithDividerIfNeeded(text: CharSequence?, bufferType: TextView.BufferType) {
    textDirection = View.TEXT_DIRECTION_ANY_RTL
    var stringText = ContactsManager.getAndChangeNumberIfNeeded(text.toString())
    // Trim leading and trailing divider characters
    stringText?.let {
        var start = 0
        var end = it.length-1
        var checkStartOrEnd = false
        // The scan has two phases: it moves start past dividers until it hits a non-divider, then
        // pulls end back. With s for SPACE_STRING and l for LINE_STRING, "s12l3l" gives start 1
        // and end 4, so the result is "12l3"; text made only of dividers ends with start past end
        // and becomes "".
        while (start <= end) {
            if (!checkStartOrEnd) {
                if (it[start] == ContactsManager.LINE_STRING || it[start] == ContactsManager.SPACE_STRING) {
                    start++
                } else {
                    checkStartOrEnd = true
                }
            } else {
                if (it[end] == ContactsManager.LINE_STRING || it[end] == ContactsManager.SPACE_STRING) {
                    end--
                } else {
                    break
                }
            }
        }
        stringText = it.subSequence(start, end+1).toString()
    }
    setText(stringText, bufferType)
}

fun EditText.setTextWithDividerIfNeeded(text: CharSequence?) {
    textDirection = View.TEXT_DIRECTION_ANY_RTL

    var stringText = ContactsManager.getAndChangeNumberIfNeeded(text.toString())
    // Trim leading and trailing divider characters
    stringText?.let {
        var start = 0
        var end = it.length-1
        var checkStartOrEnd = false
        while (start <= end) {
            if (!checkStartOrEnd) {
                if (it[start] == ContactsManager.LINE_STRING || it[start] == ContactsManager.SPACE_STRING) {
                    start++
                } else {
                    checkStartOrEnd = true
                }
            } else {
                if (it[end] == ContactsManager.LINE_STRING || it[end] == ContactsManager.SPACE_STRING) {
                    end--
                } else {
                    break
                }
            }
        }
        stringText = it.subSequence(start, end+1).toString()
    }

    // The caret is saved before the Editable is cleared, because clearing resets the selection.
    val oldPosition = getSelectionStart()
    if(getText().toString() != stringText) {
        val oldText = getText().toString()
        // clear plus append edits the existing Editable in place instead of replacing it through
        // setText.
        getText().clear()
        append(stringText)
        if (getText() == null || stringText == null) return
        try {
            // The caret moves by the change in length; an unchanged length moves it back one. For
            // example, old "123" with the caret at 3 and a new text of 4 characters gives position
            // 4, which is limited to the new length.
            var length = getText().toString().length - oldText.length
            if (length == 0) {
                length = -1
            }
            val position = oldPosition + length
            setSelection(Math.min(position, getText()!!.length))
        } catch (e: Exception) {
            Log.e("ReplaceTensEditText.TAG", e.message ?: "")
        }
    }
    // When the character before the caret is a divider, the caret steps back so it sits before
    // that divider.
    if(getSelectionStart() > 0 && (getText().toString()[getSelectionStart()-1] == ContactsManager.SPACE_STRING
                    || getText().toString()[getSelectionStart()-1] == ContactsManager.LINE_STRING)) {
        setSelection(getSelectionStart()-1)
    }
    // A caret at 0, including one moved there by the step above, is sent to the end of the text.
    if(getSelectionStart() == 0)
        setSelection(getText().length)
}

/**
 * Returns a new SpannableStringBuilder built from the plain string, so spans are dropped and edits
 * to the result do not reach the field; it also sets the text direction as a side effect.
 */
fun EditText.getTextWithoutDividerIfNeeded(): Editable {
    textDirection = View.TEXT_DIRECTION_ANY_RTL
    return SpannableStringBuilder(ContactsManager.getAndReChangeNumberIfNeeded(this.text.toString()))
}

fun TextView.getTextWithoutDividerIfNeeded(): Editable {
    textDirection = View.TEXT_DIRECTION_ANY_RTL
    return SpannableStringBuilder(ContactsManager.getAndReChangeNumberIfNeeded(this.text.toString()))
}

/**
 * Resources from MainApplication.mainContext come first and the receiver, which may be null, is
 * the fallback; if the platform dimen "navigation_bar_height" is not found, it returns 0.
 */
fun Context?.getBottomNavigationBarHeightInPixels(): Int {
    val resources: Resources? = MainApplication.mainContext.resources ?: this?.resources
    if (resources == null) return 0
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
}

fun Double.toKb(): Double { return this/1024}

/**
 * Integer division truncates, so 1500 gives 1.
 */
fun Int.toKb(): Int { return this/1024}

/**
 * The setter is empty, so assigning does nothing. The getter multiplies by the system density and
 * truncates: 10.dp at density 2.75 gives 27.
 */
var Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()
    set(value) {}

var Float.dp: Float
    get() = (this * Resources.getSystem().displayMetrics.density)
    set(value) {}

/**
 * Divides by the density and rounds, so 27.px at density 2.75 gives 9.82, which rounds to 10.
 */
var Int.px: Int
    get() = (this / Resources.getSystem().displayMetrics.density).roundToInt()
    set(value) {}

/**
 * Uses scaledDensity, which follows the user's font scale; MainApplication.mainContext must be set
 * before use.
 */
var Int.sp: Int
    get() = (this * MainApplication.mainContext.resources.displayMetrics.scaledDensity).toInt()
    set(value) {}

var Float.sp: Float
    get() = (this * MainApplication.mainContext.resources.displayMetrics.scaledDensity)
    set(value) {}

fun View.removeFromSuperview() {
    (this.parent as? ViewGroup)?.removeView(this)
}

/**
 * The fraction is not clamped: lerp(10, 20, 0.25) is 12.5 and a fraction of 1.5 gives 25.
 */
fun lerp(start: Float, stop: Float, fraction: Float): Float {
    return start + fraction * (stop - start)
}

fun LottieAnimationView.changeLayersColor(@ColorRes colorRes: Int) {
    val color = ContextCompat.getColor(context, colorRes)
    val filter = SimpleColorFilter(color)
    val callback = LottieValueCallback<ColorFilter>(filter)
    // KeyPath("**") matches every layer, so the color filter tints the whole animation.
    addValueCallback(
        KeyPath("**"),
        LottieProperty.COLOR_FILTER,
        callback
    )
}

fun View.setDefaultSelectableBackground() {
    val outValue = TypedValue()
    // With resolveRefs set to true, resourceId holds the drawable resource behind the theme
    // attribute.
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
    setBackgroundResource(outValue.resourceId)
}

fun View.setDefaultSelectableBackgroundBorderless() {
    val outValue = TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
    setBackgroundResource(outValue.resourceId)
}

fun <T : View> T.afterMeasured(f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Layout passes that report a zero size are ignored; the listener is removed before f
            // runs, so f runs once.
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                f()
            }
        }
    })
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.isShow() = visibility == View.VISIBLE

fun View.setVerticalPaddings(verticalPadding : Int) {
    setPadding(paddingLeft, verticalPadding, paddingRight, verticalPadding)
}

fun View.setHorizontalPaddings(horizontalPadding : Int) {
    setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
}

fun View.setPaddings(padding : Int) {
    setPadding(padding, padding, padding, padding)

}

/**
 * Both GONE and INVISIBLE count as hidden, while hide() sets only GONE.
 */
fun View.isHide() = visibility == View.GONE || visibility == View.INVISIBLE

fun Drawable.toBitmap(): Bitmap {
    // A BitmapDrawable returns its own bitmap, not a new one.
    if (this is BitmapDrawable) {
        return bitmap
    }

    // Uses the bounds if set, otherwise the intrinsic size; nonZero turns a missing size such as
    // -1 into 1.
    val bitmap = Bitmap.createBitmap(
        if (bounds.isEmpty) intrinsicWidth.nonZero() else bounds.width().nonZero(),
        if (bounds.isEmpty) intrinsicHeight.nonZero() else bounds.height().nonZero(),
        Bitmap.Config.ARGB_8888,
    )
    val canvas = Canvas(bitmap)
    // Overwrites the drawable's bounds with the bitmap size so draw fills the canvas.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)

    return bitmap
}

fun Drawable.toBitmap(width: Int, height: Int): Bitmap {
    // A BitmapDrawable ignores the requested width and height.
    if (this is BitmapDrawable) {
        return bitmap
    }
    val bitmap = Bitmap.createBitmap(
        width.nonZero(),
        height.nonZero(),
        Bitmap.Config.ARGB_8888,
    )
    val canvas = Canvas(bitmap)
    setBounds(0, 0, width, height)
    draw(canvas)

    return bitmap
}

private fun Int.nonZero() = if (this <= 0) 1 else this

fun <R> Activity.isAlive(fragment: Fragment, block: (Activity) -> R): R? {
    // Returns null when the activity is finishing or the fragment is not added; a null result can
    // also come from block itself.
    if (!isFinishing && fragment.isAdded) {
        return block(this)
    }
    return null
}

fun <R> Activity.isAlive(block: (Activity) -> R): R? {
    // This form also checks isDestroyed instead of the fragment's state.
    if (!isFinishing && !isDestroyed) {
        return block(this)
    }
    return null
}
