/*
 * Provides extension helpers for Android UI and data code. They cover unit conversion between dp,
 * sp and px, drawable-to-bitmap and circular cropping, padding and visibility shortcuts,
 * phone-number divider formatting on TextView and EditText, cursor column readers, conversion
 * between MessageReaction rows and emoji-grouped ZReactionModel objects, and a flip animation for
 * ImageButton. Formatting and unformatting go through ContactsManager, and the text setters keep
 * direction as any-RTL. The dp and px helpers read system density, but the sp helpers read
 * MainApplication.mainContext, so that context must be set before sp is used. Start and end
 * padding follow OrientationManager.isRtl rather than the view's own layout direction.
 */
package com.zalrebex.project.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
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
import android.widget.ImageButton
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieValueCallback
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dataBase.MessageReaction
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.sms.ZReactionModel
import com.zalrebex.project.core.model.sms.ZReactionTimeAndNumberData
import com.zalrebex.project.core.services.impl.ContactsManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.net.InetAddress
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.math.roundToInt

// The setters of these unit properties do nothing; only the getters convert.
var Int.dp: Int
    get() = (Resources.getSystem().displayMetrics.density * this).toInt()
    set(value) {}

/**
 * Unlike the Int version, this does not truncate: at density 2.75, 4f.dp is 11f, while 3.dp is 8
 * because 8.25 is truncated.
 */
var Float.dp: Float
    get() = (Resources.getSystem().displayMetrics.density * this)
    set(value) {}

/**
 * Inverse of dp, but it rounds instead of truncating: at density 2.75, 10.px is 3.64, which rounds
 * to 4.
 */
var Int.px: Int
    get() = (this / Resources.getSystem().displayMetrics.density).roundToInt()
    set(value) {}

/**
 * scaledDensity includes the user's font scale, so the result grows with system text size; the
 * product is truncated.
 */
var Int.sp: Int
    get() = (this * MainApplication.mainContext.resources.displayMetrics.scaledDensity).toInt()
    set(value) {}

var Float.sp: Float
    get() = (this * MainApplication.mainContext.resources.displayMetrics.scaledDensity)
    set(value) {}

// Function forms of the unit properties, as callers write them: getDp(8) and 8.getDp().
@JvmName("dpOf") fun getDp(value: Int) = value.dp
@JvmName("dpOf") fun getDp(value: Float) = value.dp
/**
 * The distinct JVM names are needed because an extension's receiver becomes its first parameter,
 * so getDp(Int) and Int.getDp() would otherwise both compile to the same getDp(int) signature.
 */
@JvmName("dpOfThis") fun Int.getDp() = dp
@JvmName("dpOfThis") fun Float.getDp() = dp
@JvmName("spOf") fun getSp(value: Int) = value.sp
@JvmName("spOf") fun getSp(value: Float) = value.sp
@JvmName("spOfThis") fun Int.getSp() = sp
@JvmName("spOfThis") fun Float.getSp() = sp
@JvmName("pxOf") fun getPx(value: Int) = value.px

/**
 * Linear interpolation: a fraction of 0 gives start and 1 gives stop, and fractions outside 0..1
 * extrapolate; lerp(10f, 20f, 0.25f) is 12.5f.
 */
fun lerp(start: Float, stop: Float, fraction: Float) = (start + fraction * (stop - start))

@SuppressLint("DiscouragedApi", "InternalInsetResource")
fun getBottomNavigationBarHeightInPixels(context: Context?): Int {
    // The application's resources are tried first; the given context is used only if those are
    // null, and 0 is returned when neither exists.
    val resources = MainApplication.mainContext.resources ?: context?.resources ?: return 0
    // getIdentifier returns 0 when the framework dimen is absent, which leads to a height of 0.
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
}

/**
 * Bitmap.createBitmap rejects sizes of zero or below, and drawables without an intrinsic size
 * report -1, so any such size becomes 1.
 */
private fun Int.nonZero(): Int {
    return if (this > 0) this else 1
}

/**
 * A BitmapDrawable hands back its own bitmap at its native size, with no copy or resize.
 */
fun Drawable.toBitmap(): Bitmap {
    if (this is BitmapDrawable) return bitmap

    // Bounds win when set; otherwise the intrinsic size is used, so an unbounded 24x24 vector
    // yields a 24x24 bitmap.
    val width = if (bounds.isEmpty) intrinsicWidth else bounds.width()
    val height = if (bounds.isEmpty) intrinsicHeight else bounds.height()

    val bitmap = Bitmap.createBitmap(width.nonZero(), height.nonZero(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // This permanently changes the drawable's bounds to the bitmap size, which affects later draws
    // of the same drawable.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

/**
 * The requested size is ignored for a BitmapDrawable; a zero size gives a 1x1 bitmap, but the
 * bounds keep the raw zero, so nothing is drawn.
 */
fun Drawable.toBitmap(width: Int, height: Int): Bitmap {
    if (this is BitmapDrawable) return bitmap

    val bitmap = Bitmap.createBitmap(width.nonZero(), height.nonZero(), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    setBounds(0, 0, width, height)
    draw(canvas)
    return bitmap
}

/**
 * setText runs only when the formatted text differs, which avoids firing text watchers and
 * resetting selection for no change. A null argument arrives as the string "null" through
 * toString().
 */
fun TextView.setTextWithDividerIfNeeded(text: CharSequence?) {
    textDirection = View.TEXT_DIRECTION_ANY_RTL
    val changedText = ContactsManager.getAndChangeNumberIfNeeded(text.toString())
    if (this.text.toString() != changedText) {
        setText(changedText)
    }
}

fun EditText.setTextWithDividerIfNeeded(text: CharSequence?) {
    textDirection = View.TEXT_DIRECTION_ANY_RTL
    val typedValue = ContactsManager.getAndChangeNumberIfNeeded(text.toString())
    var resultText: String? = null
    if (typedValue != null) {
        // Trim divider characters (line and space) from both ends
        var last = (typedValue.length - 1)
        var first = 0
        var secondStep = false
        // The loop runs in two phases: it advances first past leading divider characters until a
        // non-divider appears, then walks last back over trailing ones. For a 7-character string
        // with dividers at indices 0 and 6, it keeps indices 1..5. An all-divider string ends with
        // first equal to its length and yields an empty result.
        while (first <= last) {
            val char = typedValue[if (!secondStep) first else last]
            val isNonLetter = char == ContactsManager.LINE_STRING || char == ContactsManager.SPACE_STRING
            if (!secondStep) {
                if (!isNonLetter) secondStep = true else first++
            } else {
                if (!isNonLetter) break
                last--
            }
        }
        resultText = typedValue.subSequence(first, last + 1).toString()
    }
    // The cursor is captured before the text is replaced, so it can be shifted afterwards.
    val startCursor = this.selectionStart
    if (this.text.toString() != resultText) {
        val previousText = this.text.toString()
        this.text.clear()
        this.append(resultText)
        this.text ?: return
        resultText ?: return
        try {
            // The cursor moves by the change in length, and an unchanged length counts as -1. For
            // example, "1234" with the cursor at 4 becoming a 5-character string puts the cursor
            // at 5, capped at the text length. A negative position makes setSelection throw, and
            // that is caught and logged.
            var delta = this.text.toString().length - previousText.length
            if (delta == 0) delta = -1
            val newStartCursor = startCursor + delta
            this.setSelection(Math.min(newStartCursor, this.text?.length!!))
        } catch (exception: Exception) {
            Log.e("ReplaceTensEditText.TAG", exception.message ?: "")
        }
    }

    // A cursor sitting just after a divider steps back one place, so it lands before the divider;
    // only one step is taken.
    if (this.selectionStart > 0) {
        val previousChar = this.text.toString()[this.selectionStart - 1]
        if (previousChar == ContactsManager.SPACE_STRING || previousChar == ContactsManager.LINE_STRING) {
            this.setSelection(this.selectionStart - 1)
        }
    }
    // A cursor at position 0 jumps to the end, and this includes empty text, where both are 0.
    if (this.selectionStart == 0) {
        this.setSelection(this.text.length)
    }
}

/**
 * Undoes divider formatting into a new Editable; the view's own text is left unchanged, though its
 * text direction is set.
 */
fun TextView.getTextWithoutDividerIfNeeded(): Editable {
    textDirection = View.TEXT_DIRECTION_ANY_RTL
    val changedText = ContactsManager.getAndReChangeNumberIfNeeded(text.toString())
    return SpannableStringBuilder(changedText)
}

fun EditText.getTextWithoutDividerIfNeeded(): Editable {
    textDirection = View.TEXT_DIRECTION_ANY_RTL
    val changedText = ContactsManager.getAndReChangeNumberIfNeeded(text.toString())
    return SpannableStringBuilder(changedText)
}

/**
 * Unlike the EditText overload, this sets the formatted text with no trimming and no equality
 * check.
 */
fun TextView.setTextWithDividerIfNeeded(text: CharSequence?, type: TextView.BufferType) {
    this.textDirection = View.TEXT_DIRECTION_ANY_RTL
    val typedValue = ContactsManager.getAndChangeNumberIfNeeded(text.toString())
    setText(typedValue, type)
}

/**
 * This uses the same trimming as the single-argument EditText variant but does no cursor handling.
 * A null result from ContactsManager sets null text.
 */
fun EditText.setTextWithDividerIfNeeded(text: CharSequence?, type: TextView.BufferType) {
    textDirection = View.TEXT_DIRECTION_ANY_RTL
    val typedValue = ContactsManager.getAndChangeNumberIfNeeded(text.toString())
    var resultText: String? = null
    if (typedValue != null) {
        // Trim divider characters (line and space) from both ends
        var last = (typedValue.length - 1)
        var first = 0
        var secondStep = false
        while (first <= last) {
            val char = typedValue[if (!secondStep) first else last]
            val isNonLetter = char == ContactsManager.LINE_STRING || char == ContactsManager.SPACE_STRING
            if (!secondStep) {
                if (!isNonLetter) secondStep = true else first++
            } else {
                if (!isNonLetter) break
                last--
            }
        }
        resultText = typedValue.subSequence(first, last + 1).toString()
    }
    setText(resultText, type)
}

/**
 * The listener fires on every global layout until both measured sizes are positive. It removes
 * itself before running the block, so the block runs once. If the view never gets a positive size,
 * the listener stays registered.
 */
fun <T : View> T.afterMeasured(block: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (measuredWidth > 0 && measuredHeight > 0) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                block.invoke(this@afterMeasured)
            }
        }
    })
}

/**
 * KeyPath "**" matches every layer, so the whole animation is tinted with one color; each call
 * adds another callback.
 */
fun LottieAnimationView.changeLayersColor(@ColorRes colorRes: Int) {
    val color = ContextCompat.getColor(context, colorRes)
    val filter = SimpleColorFilter(color)
    val keyPath = KeyPath("**")
    val callback: LottieValueCallback<ColorFilter> = LottieValueCallback(filter)
    addValueCallback(keyPath, LottieProperty.COLOR_FILTER, callback)
}

val View.isShow: Boolean
    get() {
        return visibility == View.VISIBLE
    }

/**
 * INVISIBLE counts as hidden here even though the view still takes layout space.
 */
val View.isHide: Boolean
    get() {
        return visibility == View.GONE || visibility == View.INVISIBLE
    }

/**
 * Hiding uses GONE, so the view releases its layout space.
 */
fun View.hidden(hidden: Boolean) {
    visibility = if (hidden) View.GONE else View.VISIBLE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.setPaddingLeft(padding: Int) {
    setPadding(padding, this.paddingTop, this.paddingRight, this.paddingBottom)
}

fun View.setPaddingTop(padding: Int) {
    setPadding(this.paddingLeft, padding, this.paddingRight, this.paddingBottom)
}

fun View.setPaddingRight(padding: Int) {
    setPadding(this.paddingLeft, this.paddingTop, padding, this.paddingBottom)
}

fun View.setPaddingBottom(padding: Int) {
    setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, padding)
}

fun View.setPaddingStart(padding: Int) {
    // setPadding is absolute, so start maps to the right side only when the app-level RTL flag is
    // set.
    if (OrientationManager.isRtl) {
        setPadding(this.paddingLeft, this.paddingTop, padding, this.paddingBottom)
    } else {
        setPadding(padding, this.paddingTop, this.paddingRight, this.paddingBottom)
    }
}

fun View.setPaddingEnd(padding: Int) {
    if (OrientationManager.isRtl) {
        setPadding(padding, this.paddingTop, this.paddingRight, this.paddingBottom)
    } else {
        setPadding(this.paddingLeft, this.paddingTop, padding, this.paddingBottom)
    }
}

fun View.setPaddings(padding: Int) {
    setPadding(padding, padding, padding, padding)
}

fun View.setHorizontalPaddings(padding: Int) {
    setPadding(padding, this.paddingTop, padding, this.paddingBottom)
}

fun View.setVerticalPaddings(padding: Int) {
    setPadding(this.paddingLeft, padding, this.paddingRight, padding)
}

/**
 * This does nothing when the parent is null or not a ViewGroup.
 */
fun View.removeFromSuperview() {
    val view = this.parent as? ViewGroup
    view?.removeView(this)
}

fun Bitmap.roundBitmap(width: Int, height: Int): Bitmap {
    var rounded: Bitmap? = null
    var scaled: Bitmap = this
    try {
        // If either allocation runs out of memory, the error is logged and drawing falls back to
        // the scaled bitmap, or to the source when scaling failed.
        scaled = Bitmap.createScaledBitmap(this, width, height, true)
        rounded = Bitmap.createBitmap(scaled.width, scaled.height, Bitmap.Config.ARGB_8888)
    } catch (e: OutOfMemoryError) {
        Log.e("roundBitmap", "error -> ${e.message}")
    }
    rounded = rounded ?: scaled

    val canvas = Canvas(rounded)
    val color = -0xbdbdbe
    val paint = Paint()
    val rect = Rect(0, 0, scaled.width, scaled.height)

    paint.isAntiAlias = true
    canvas.drawARGB(0, 0, 0, 0)
    paint.color = color

    // The circle's radius is half the width, centred in the bitmap, so for a bitmap shorter than
    // it is wide the circle is clipped at top and bottom.
    canvas.drawCircle(
        (scaled.width / 2).toFloat(),
        (scaled.height / 2).toFloat(),
        (scaled.width / 2).toFloat(),
        paint
    )

    // SRC_IN keeps source pixels only where the circle was painted, which leaves a round image on
    // a transparent background.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(scaled, rect, rect, paint)

    return rounded
}

/**
 * Integer division truncates: 1500 gives 1.
 */
fun toKb(size: Int): Int {
    return size / 1024
}

fun toKb(size: Double): Double {
    return size / 1024
}

/**
 * The substrings match anywhere in the string, not just as a prefix.
 */
fun String.isGroup(): Boolean {
    return this.contains("gid") || this.contains("pid")
}

/**
 * Parses the first run of digits and minus signs, so "abc-12x34" gives -12. Runs such as "1-2", or
 * values beyond the Long range, throw inside the try block and yield 0.
 */
fun String.getParseLong(): Long {
    var result = 0L
    try {
        val startNumberPattern: Pattern = Pattern.compile("[\\-\\d]+")
        val matcher: Matcher = startNumberPattern.matcher(this)
        if (matcher.find()) {
            result = matcher.group(0)?.toLong() ?: 0L
        }
    } catch (ex: Exception) {
        Log.e("parseLong", ex.message.toString())
    }
    return result
}

/**
 * This matches the Long variant, but any value beyond the Int range gives 0.
 */
fun String.getParseInt(): Int {
    var result = 0
    try {
        val startNumberPattern: Pattern = Pattern.compile("[\\-\\d]+")
        val matcher: Matcher = startNumberPattern.matcher(this)
        if (matcher.find()) {
            result = matcher.group(0)?.toInt() ?: 0
        }
    } catch (ex: Exception) {
        Log.e("parseInt", ex.message.toString())
    }
    return result
}

/**
 * A literal IP comes back in normalized form. A host name needs a DNS lookup, which blocks, and
 * any exception from it, including one for running on the main thread, yields null.
 */
fun String.detectIP(): String? {
    return try {
        val address: InetAddress = InetAddress.getByName(this)
        address.hostAddress
    } catch (exception: Exception) {
        null
    }
}

/**
 * Groups rows by emoji in first-appearance order, using a linear search of the groups built so
 * far. A null userNumber is stored as "".
 */
fun List<MessageReaction>.getAndParseMessageReactionToZReactionModel(): MutableList<ZReactionModel> {
    val zReactionModelList: MutableList<ZReactionModel> = mutableListOf()
    for (i in 0 until this.size) {
        var find = zReactionModelList.firstOrNull {it.emoji == this[i].emoji}
        val timeAndNumberData = ZReactionTimeAndNumberData(this[i].userNumber ?: "", this[i].reactionTime)
        if (find != null) {
            find.timeAndNumberList.add(timeAndNumberData)
        } else {
            find = ZReactionModel()
            find.emoji = this[i].emoji ?: ""
            find.timeAndNumberList.add(timeAndNumberData)
            zReactionModelList.add(find)
        }
    }

    return zReactionModelList
}

/**
 * Inverse of the grouping: it emits one row per time-and-number entry, and the casts throw if an
 * entry has another type.
 */
fun ZReactionModel.getAndParseZReactionModelToMessageReaction(): ArrayList<MessageReaction> {
    val messageReactionList: ArrayList<MessageReaction> = arrayListOf()

    for (i in 0 until timeAndNumberList.size) {
        val messageReaction = MessageReaction()
        messageReaction.emoji = this.emoji
        messageReaction.userNumber = (timeAndNumberList[i] as ZReactionTimeAndNumberData).number
        messageReaction.reactionTime = (timeAndNumberList[i] as ZReactionTimeAndNumberData).time

        messageReactionList.add(messageReaction)
    }

    return messageReactionList
}

/**
 * A missing column gives "" rather than null, but a SQL NULL in an existing column can still
 * return null.
 */
fun String.getDBString(cursor: Cursor): String? {
    val index = cursor.getColumnIndex(this)
    return if (index >=0) cursor.getString(index) else ""
}

fun String.getDBInt(cursor: Cursor): Int {
    val index = cursor.getColumnIndex(this)
    return if (index >=0) cursor.getInt(index) else 0
}

fun String.getDBLong(cursor: Cursor): Long {
    val index = cursor.getColumnIndex(this)
    return if (index >=0) cursor.getLong(index) else 0
}

/**
 * Resolving the theme attribute gives the theme's selectable-background resource id, which is then
 * applied as the background.
 */
fun View.setDefaultSelectableBackground() {
    val outValue = TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
    this.setBackgroundResource(outValue.resourceId)
}


fun View.setDefaultSelectableBackgroundBorderless() {
    val outValue = TypedValue()
    context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
    this.setBackgroundResource(outValue.resourceId)
}

/**
 * The block runs only while the activity is neither finishing nor destroyed; a null return cannot
 * tell a skipped block from one that returned null.
 */
fun <R> Activity.isAlive(block: Activity.() -> R): R? {
    if (!isFinishing && !isDestroyed) {
        return block.invoke(this)
    }
    return null
}

/**
 * This overload checks fragment.isAdded in place of isDestroyed.
 */
fun <R> Activity.isAlive(fragment: Fragment, block: Activity.() -> R): R? {
    if (!isFinishing && fragment.isAdded) {
        return block.invoke(this)
    }
    return null
}

/**
 * Flips the button about the Y axis over 200 ms and swaps the icon by coroutine at 100 ms, midway
 * through the flip. The action receives the toggled state once the animation ends.
 */
fun ImageButton.toggleButton(state: Boolean, rotation: Float, firstIcon: Int, secondIcon: Int, action: (Boolean) -> Unit) {
    if (state) {
        // A button already at 0 is jumped to the target rotation first, so there is a turn to
        // animate back.
        if (this.rotationY == 0f) this.rotationY = rotation
        val animator = this.animate().rotationY(0f)
        animator
            .setListener(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    action.invoke(!state)
                }
            })
        animator.duration = 200
        GlobalScope.launch(Dispatchers.Main) {
            delay(100)
            this@toggleButton.setImageResource(firstIcon)
        }
    } else {
        // A button already at the target rotation is reset to 0 first, so the flip is visible.
        if(this.rotationY == rotation) this.rotationY = 0f
        val animator = this.animate().rotationY(rotation)
        animator
            .setListener(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    action.invoke(!state)
                }
            })
        animator.duration = 200
        GlobalScope.launch(Dispatchers.Main) {
            delay(100)
            this@toggleButton.setImageResource(secondIcon)
        }
    }
}
