/*
 * Collects stand-alone view helpers: text direction and emoji spans, tint lists for enabled and
 * pressed states, property animators, text measurement through a throwaway TextView or a Paint,
 * bitmap rasterizing and RenderScript blur, clickable and highlighted spans, theme and system size
 * lookups, and assorted view setup. The functions keep no mutable state of their own and can be
 * called in any order. When a Context argument is null, several of them fall back to the
 * application context. The two button sizes are computed lazily on first read and then reused.
 */
package com.zalrebex.project.screens.utils

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.Html
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.resources2.DrawableIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.BottomSheetAdapter
import com.zalrebex.project.core.enums.FileExtensionType
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.sms.CenteredImageSpan
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.getDp
import com.zalrebex.project.enums.PointEnum
import com.zalrebex.project.screens.contacts.BottomSheetMenu
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.utils.ProjectUtils

// Returns the part of the jid after the first '-', or the default value
fun getGroupCreatorNumberFromJid(jid: String?, defValue: String?): String? {
    // Null or empty input returns defValue. For "a-b", indexOf gives 1 and closedIndex 2, so the
    // result is "b". With no '-', indexOf gives -1 and closedIndex 0, so the whole jid comes back.
    // For "abc-", closedIndex equals the length, so defValue is returned.
    if (jid != null && !TextUtils.isEmpty(jid)) {
        val end = jid.indexOf("-")
        val closedIndex = end + 1
        if (closedIndex < jid.length) {
            return jid.substring(closedIndex)
        }
    }
    return defValue
}

fun strContainsNewLine(str: String): Boolean {
    // Empty input returns false before the separator is compared; the separator is the platform
    // line separator read once into newline.
    if (TextUtils.isEmpty(str)) {
        return false
    }
    return str.contains(newline)
}

fun setUITextDirection(view: TextView?) {
    if (view == null) {
        return
    }
    // Only the RTL case writes the view, so in LTR any direction already set on a reused view
    // stays as it was.
    if (OrientationManager.isRtl) {
        view.textDirection = View.TEXT_DIRECTION_RTL
    }
}

fun setUITextAlignment(view: TextView?) {
    if (view == null) {
        return
    }
    if (OrientationManager.isRtl) {
        view.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
    }
}

fun setTextWithEmoji(_textView: TextView, _text: CharSequence) {
    val result = java.lang.StringBuilder()
    // When emojis are found, result receives markup that Html.fromHtml turns into ImageSpans
    // through the SmileGetterItem image getter; those spans are then swapped for centred ones.
    // Otherwise the text is shown unchanged.
    val emojisResult: Boolean = SmileGetterItem.parseEmojisResult(_text.toString(), result)
    if (emojisResult) {
        val spanned: Spanned = Html.fromHtml(result.toString(), SmileGetterItem(MainApplication.mainContext.resources, false), null)
        val len: Int = result.length
        setCentredSpan(len, spanned)
        _textView.text = spanned;
    } else {
        _textView.text = _text
    }
}

/**
 * sp must really be a SpannableStringBuilder, because the cast below throws for any other Spanned.
 * Each ImageSpan in [0, len) is replaced by a CenteredImageSpan with the same drawable, source and
 * range, and a null source becomes "".
 */
fun setCentredSpan(len: Int, sp: Spanned) {
    val spans = sp.getSpans(0, len, ImageSpan::class.java)

    for (span in spans) {
        val drawable: Drawable = span.getDrawable()
        val source = span.source ?: ""
        val centeredImageSpan = CenteredImageSpan(drawable, source)
        val builder = sp as SpannableStringBuilder
        // The start and end are read while the old span is still attached, because after
        // removeSpan they would no longer be available.
        builder.setSpan(centeredImageSpan, builder.getSpanStart(span), builder.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.removeSpan(span)
    }
}

@SuppressLint("RestrictedApi")
fun setButtonTint(button: Button, context: Context?, colorEnabledId: Int, colorDisabledId: Int) {
    // ColorStateList picks the first entry whose states match, and colors is paired with
    // colorStates by index. The first row therefore matches enabled views, and the negated
    // attribute in the second row matches disabled ones.
    val colorStates = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))

    val colors = intArrayOf(ContextCompat.getColor(context ?: MainApplication.mainContext, colorEnabledId), ContextCompat.getColor(context ?: MainApplication.mainContext, colorDisabledId))

    val myList = ColorStateList(colorStates, colors)
    // Only API 21 with an AppCompatButton uses the support tint setter; every other case goes
    // through ViewCompat.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && button is AppCompatButton) {
        button.setSupportBackgroundTintList(myList)
    } else {
        ViewCompat.setBackgroundTintList(button, myList)
    }
}

@SuppressLint("RestrictedApi")
fun setButtonTintPressed(button: Button, context: Context?, colorId: Int, pressedColorId: Int) {
    val colorStates = arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf(-android.R.attr.state_pressed))

    // The pressed color comes first so that it pairs with the state_pressed row, and the normal
    // color pairs with the not-pressed row.
    val colors = intArrayOf(ContextCompat.getColor(context ?: MainApplication.mainContext, pressedColorId), ContextCompat.getColor(context ?: MainApplication.mainContext, colorId))

    val myList = ColorStateList(colorStates, colors)
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && button is AppCompatButton) {
        button.setSupportBackgroundTintList(myList)
    } else {
        ViewCompat.setBackgroundTintList(button, myList)
    }
}

@SuppressLint("RestrictedApi")
fun setTextViewTint(button: TextView, context: Context?, colorEnabledId: Int, colorDisabledId: Int) {
    val colorStates = arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled))

    val colors = intArrayOf(ContextCompat.getColor(context ?: MainApplication.mainContext, colorEnabledId), ContextCompat.getColor(context ?: MainApplication.mainContext, colorDisabledId))

    val myList = ColorStateList(colorStates, colors)
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && button is AppCompatButton) {
        button.setSupportBackgroundTintList(myList)
    } else {
        ViewCompat.setBackgroundTintList(button, myList)
    }
}

/**
 * getDp runs once, on the first read, and the result is cached for the life of the process.
 */
val continueButtonHeight: Int by lazy { getDp(44) }

val continueButtonWith: Int by lazy { getDp(296) }

/**
 * Call forms of the two sizes above, for callers that read them as functions.
 */
@JvmName("continueButtonHeightValue")
fun getContinueButtonHeight(): Int = continueButtonHeight

/**
 * The custom JvmName is needed because the property getter already compiles to
 * getContinueButtonWith, which would clash with this function's default JVM name.
 */
@JvmName("continueButtonWithValue")
fun getContinueButtonWith(): Int = continueButtonWith

fun fadeAnimation(_view: View?, _from: Float, _to: Float, _duration: Long): ObjectAnimator {
    // The animator is only built; the caller must call start(). The same holds for every animator
    // factory below.
    val popupHiding: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(_view,
            PropertyValuesHolder.ofFloat("alpha", _from, _to))
    popupHiding.duration = _duration;
    return popupHiding;
}

fun rotationAnimator(_view: View?): ObjectAnimator {
    // Turns once per second at constant speed and repeats forever, so the caller must cancel it to
    // stop the rotation.
    val animation = ObjectAnimator.ofFloat(_view, "rotation", 0f, 360f)
    animation.duration = (1000)
    animation.repeatCount = ObjectAnimator.INFINITE
    animation.interpolator = LinearInterpolator()
    return animation
}

fun scaleAnimation(_view: View?, _from: Float, _to: Float, _duration: Long): ObjectAnimator {
    // scaleX and scaleY get the same range, so the view scales uniformly.
    val popupHiding: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(_view,
            PropertyValuesHolder.ofFloat("scaleX", _from, _to),
            PropertyValuesHolder.ofFloat("scaleY", _from, _to))
    popupHiding.duration = _duration
    return popupHiding
}

fun translateYAnimation(_view: View?, _from: Float, _to: Float, _duration: Long): ObjectAnimator {
    val popupHiding: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(_view,
            PropertyValuesHolder.ofFloat("translationY", _from, _to))
    popupHiding.duration = _duration;
    return popupHiding;
}

fun translateXAnimation(_view: View?, _from: Float, _to: Float, _duration: Long): ObjectAnimator {
    val popupHiding: ObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(_view,
            PropertyValuesHolder.ofFloat("translationX", _from, _to))
    popupHiding.duration = _duration
    return popupHiding
}

fun removeLastCharacter(str: String?, removeValue: Char): String? {
    // At most one trailing character is removed: "ab,," with ',' gives "ab,". Null or empty input
    // is returned as is.
    if (str != null && str.length > 0 && str[str.length - 1] == removeValue) {
        return str.substring(0, str.length - 1)
    }
    return str
}

fun getSpannedTextWidth(spanned: Spanned?, textSize: Float, context: Context?): Int {
    val tv = TextView(context)
    // textSize is taken as pixels.
    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    tv.setText(spanned)
    // An UNSPECIFIED spec lets the text lay out on one unwrapped line, so measuredWidth is its
    // full natural width. A new TextView is made on each call.
    tv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    return tv.measuredWidth
}

fun getTheLongestLineText(context: Context?, input: String): String {
    val lineWidthMap = mutableMapOf<String, Int>()
    // Newlines are normalized to LF, spaces around breaks are dropped, and then runs of space,
    // tab, vertical tab or CR become breaks. The candidates are therefore single words: "hello
    // world\r\nfoo" becomes "hello", "world" and "foo".
    val inputSplitUnixStyle = input.replace("\r\n".toRegex(), "\n")
    val inputTrim = inputSplitUnixStyle.replace(" *\n *".toRegex(), "\n")
    val selectedText = inputTrim.replace("[ \t\\x0B\r]+".toRegex(), "\n")
    val allLines = selectedText.split("\n").toTypedArray()
    // Each word is measured at a fixed 14 px.
    val selectedTextFontSize = 14f
    for (line in allLines) {
        lineWidthMap[line] = getSpannedTextWidth(SpannableString(line), selectedTextFontSize, context)
    }
    var textWidth = 0
    var resultString = input
    for (textLine: String in allLines) {
        val stringWidth = lineWidthMap[textLine]
        // The strict comparison keeps the earlier word on ties. If no width is above 0, for
        // example with empty input, the untouched input is returned.
        if (stringWidth != null && stringWidth > textWidth) {
            textWidth = stringWidth
            resultString = textLine
        }
    }
    return resultString
}

fun highlightTextBySpecialChar(character: Char?, text: String?, isRemoveCharacters: Boolean, span: Any): SpannableStringBuilder {
    if (character == null || text == null) {
        return SpannableStringBuilder(text)
    }
    if (!text.contains(character)){
        return SpannableStringBuilder(text)
    }
    // Finds the first and last occurrence of character. A single occurrence makes both indexes
    // equal, and the text is returned without a span.
    var spanStart = -1
    var spanEnd = -1
    for (i in 0 until text.length){
        if (text[i] == character) {
            spanStart = i
            break
        }
    }
    for (i in text.length-1 downTo 0){
        if (text[i] == character) {
            spanEnd = i
            break
        }
    }
    return if (spanStart == spanEnd) {
        SpannableStringBuilder(text)
    } else {
        val spanText = SpannableString(text)
        // The span runs from the opening character up to, but not including, the closing one. It
        // is set before any removal, so it moves with the text as characters are deleted.
        spanText.setSpan(span, spanStart, spanEnd, 0)
        val ssb = SpannableStringBuilder(spanText)
        if (isRemoveCharacters) {
            // For "a *bold* b" with '*', the start is 2 and the end is 7. Removing index 2 gives
            // "a bold* b", and indexOf then finds the next '*' at 6, leaving "a bold b".
            ssb.replace(spanStart, spanStart + 1, "")
            val endIndex = ssb.indexOf(character)
            ssb.replace(endIndex, endIndex + 1, "")
        }

        ssb
    }
}

fun getBitmapFromVectorDrawable(context: Context?, i: Int): Bitmap? {
    // Returns null when the drawable cannot be loaded. The drawable must have a positive intrinsic
    // width and height, because createBitmap rejects zero or negative sizes.
    val drawable = ContextCompat.getDrawable(context ?: MainApplication.mainContext, i)
    return drawable?.let { value ->
        val width = value.intrinsicWidth
        val height = value.intrinsicHeight
        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Bounds must cover the whole canvas, or draw() paints only the area of the drawable's
        // current bounds.
        value.setBounds(0, 0, canvas.width, canvas.height)
        value.draw(canvas)
        bitmap
    }
}

/**
 * ScriptIntrinsicBlur accepts radii above 0 up to 25.
 */
private const val BLUR_RADIUS = 15f;
private const val BITMAP_SCALE = 0.6f;

fun blur(context: Context?, image: Bitmap): Bitmap? {
    // The image is downscaled before blurring, so a 1000x500 input gives a 600x300 result. The
    // returned bitmap is smaller than the input.
    val width = Math.round(image.width * BITMAP_SCALE)
    val height = Math.round(image.height * BITMAP_SCALE)
    val inputBitmap = Bitmap.createScaledBitmap(image, width, height, false)
    // Copying the scaled input gives an output bitmap of matching size and config for the blur to
    // write into.
    val outputBitmap = Bitmap.createBitmap(inputBitmap)
    val rs = RenderScript.create(context)
    val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
    val tmpIn = Allocation.createFromBitmap(rs, inputBitmap)
    val tmpOut = Allocation.createFromBitmap(rs, outputBitmap)
    theIntrinsic.setRadius(BLUR_RADIUS)
    theIntrinsic.setInput(tmpIn)
    theIntrinsic.forEach(tmpOut)
    // The result is copied into the bitmap before the allocations, script and RenderScript context
    // are destroyed.
    tmpOut.copyTo(outputBitmap)
    tmpIn.destroy()
    tmpOut.destroy()
    theIntrinsic.destroy()
    rs.destroy()
    return outputBitmap
}

fun setSpannableTextView(textView: TextView, placeHolderString: String?, linkingString: String?, clickableSpan: ClickableSpan?): Boolean {
    if (placeHolderString == null || linkingString == null) {
        return false
    }
    // Only the first occurrence is linked. For "Read the Terms" and "Terms", the span covers 9 to
    // 14. If the string is absent, startIndexOfLink is -1 and false is returned.
    val startIndexOfLink = placeHolderString.indexOf(linkingString)
    val endIndexOfLink = placeHolderString.indexOf(linkingString) + linkingString.length
    if (endIndexOfLink < startIndexOfLink || startIndexOfLink < 0 || endIndexOfLink < 0) {
        return false
    }
    val spannableString = SpannableString(placeHolderString)
    spannableString.setSpan(clickableSpan, startIndexOfLink, endIndexOfLink, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    textView.setText(spannableString)
    // LinkMovementMethod is what makes the ClickableSpan react to taps, and the transparent
    // highlight hides the tap tint.
    textView.movementMethod = LinkMovementMethod.getInstance()
    textView.setHighlightColor(Color.TRANSPARENT)
    return true
}

/**
 * alpha goes straight into Color.argb. Null or unlisted types get the fallback color.
 */
fun getColourByType(alpha: Int, _type: PointEnum?): Int {
    when (_type) {
        PointEnum.ACCEPT -> {
            return Color.argb(alpha, 27, 161, 246)
        }
        PointEnum.DECLINE -> {
            return Color.argb(alpha, 255, 59, 48)
        }
        PointEnum.CONTAINER -> {
            return Color.argb(alpha, 255, 255, 255)
        }
        PointEnum.MESSAGE -> {
            return Color.argb(alpha, 255, 255, 255)
        }
        else -> {
            return Color.argb(alpha, 112, 190, 100)
        }
    }
}

/**
 * Gives image colors for the same point types. Unlike getColourByType, CONTAINER has its own color
 * and MESSAGE shares the white of ACCEPT and DECLINE.
 */
fun getImageColourByType(alpha: Int, _type: PointEnum?): Int {
    when (_type) {
        PointEnum.ACCEPT -> {
            return Color.argb(alpha, 255, 255, 255)
        }
        PointEnum.DECLINE -> {
            return Color.argb(alpha, 255, 255, 255)
        }
        PointEnum.MESSAGE -> {
            return Color.argb(alpha, 255, 255, 255)
        }
        PointEnum.CONTAINER -> {
            return Color.argb(alpha, 70, 88, 110)
        }
        else -> {
            return Color.argb(alpha, 112, 190, 100)
        }
    }
}

fun getStatusBarHeight(context: Context): Int {
    var result = 0
    // getIdentifier returns 0 when the platform dimen is not found, and the height then stays 0.
    val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    if (resourceId > 0) {
        result = context.resources.getDimensionPixelSize(resourceId)
    }
    return result
}

fun getToolbarHeight(context: Context): Int {
    val attrs = intArrayOf(android.R.attr.actionBarSize)
    // Reads actionBarSize from the current theme and falls back to 0 when it is unset. The
    // TypedArray must be recycled after reading.
    val ta = context.theme.obtainStyledAttributes(attrs)
    val toolBarHeight = ta.getDimension(0, 0f).toInt()
    ta.recycle()
    return toolBarHeight
}

fun isPackageInstalled(packageName: String, packageManager: PackageManager?): Boolean {
    // The result is true only when a manager is given, the package is found and it is enabled. A
    // null manager or NameNotFoundException gives false.
    return try {
        packageManager?.let {
            val info = it.getApplicationInfo(packageName, 0)
            info?.let {
                it.enabled
            } ?: false
        }?: false
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}

private fun setfilters(vararg texts: EditText) {
    // Rejects any input that contains a character that is not a letter or digit
    val filter = InputFilter { source, start, end, dest, dstart, dend ->
        for (index in start until end) {
            if (!Character.isLetterOrDigit(source[index])) {
                return@InputFilter ""
            }
        }
        null
    }
    for (text in texts) {
        // Replaces any filters already on the field and adds a 30-character limit.
        text.filters = arrayOf(filter, InputFilter.LengthFilter(30))
    }
}

fun setTransformationMethod(text: EditText?, hide: Boolean) {
    if (text == null) return
    // hide=true sets no transformation and hide=false sets a password mask.
    val transformationMethod: PasswordTransformationMethod? = if (hide) null else PasswordTransformationMethod()
    // The typeface is reset so that both modes draw with the default font.
    text.typeface = Typeface.DEFAULT
    text.transformationMethod = transformationMethod
    // Moves the cursor to the end of the text after the switch.
    text.setSelection(text.text.length)
}

fun getResourceSizes(redId: Int, _context: Context): IntArray {
    val sizes = intArrayOf(0, 0)
    val options = BitmapFactory.Options()
    // Only the bounds are decoded, so no pixel memory is allocated. The array holds the height
    // first and the width second.
    options.inJustDecodeBounds = true
    BitmapFactory.decodeResource(_context.resources, redId, options)
    sizes[0] = options.outHeight
    sizes[1] = options.outWidth
    return sizes
}

fun createAndGetBottomSheetMenu(activity: Activity?, hasTitle: Boolean, title: String?, adapterItems: ArrayList<BottomSheetAdapter.BottomSheetAdapterItem>?, listener: BottomSheetMenu.BottomSheetDismissListener?): BottomSheetMenu {
    // The menu is configured but not shown. The title is set only when hasTitle is true, and the
    // listener is attached only when it is non-null.
    val bottomSheetDialog = BottomSheetMenu()
    bottomSheetDialog.setHasTitle(hasTitle)
    if (hasTitle) {
        bottomSheetDialog.setTitle(title)
    }
    val adapter = BottomSheetAdapter(activity, adapterItems)
    bottomSheetDialog.setAdapter(adapter)
    listener?.let {
        bottomSheetDialog.setOnDismissListener(listener)
    }

    return bottomSheetDialog
}

fun setFileBackgroundByType(context: Context?, imageView: ImageView, type: FileExtensionType) {
    // Each branch clears what the other sets, a background or an image bitmap, so a reused
    // ImageView shows only the current type.
    if (type == FileExtensionType.AUDIO) {
        imageView.setImageBitmap(null)
        imageView.setBackgroundResource(DrawableIds.music_play)
    } else {
        imageView.setBackgroundResource(0)
        imageView.setImageBitmap(ProjectUtils.getCroppedBitmap(ExtensionBitmap(context).getTile(type, context)))
    }
}

fun setFileBackgroundByType(context: Context?, imageStatus: ImageView, playButton: ImageView, type: FileExtensionType) {
    // The two-view form toggles visibility between the status image and the play button instead of
    // swapping drawables.
    if (type == FileExtensionType.AUDIO) {
        imageStatus.setVisibility(View.GONE)
        playButton.setVisibility(View.VISIBLE)
    } else {
        imageStatus.setVisibility(View.VISIBLE)
        playButton.setVisibility(View.GONE)
        imageStatus.setBackgroundResource(0)
        imageStatus.setImageBitmap(ProjectUtils.getCroppedBitmap(ExtensionBitmap(context).getTile(type, context)))
    }
}

fun setListViewHeightBasedOnChildren(listView: ListView) {
    // A list without an adapter is left untouched.
    val listAdapter = listView.adapter ?: return

    var totalHeight = 0
    for (i in 0 until listAdapter.count) {
        // A null convertView makes the adapter inflate a fresh view for every row.
        val view: View? = listAdapter.getView(i, null, listView)
        if (view != null) {
            // The raw ints carry no mode bits, so MeasureSpec reads both as UNSPECIFIED and each
            // row reports its natural height.
            view.measure(ZangiConfigurationService.screenWidth, 60)
            totalHeight += view.measuredHeight
        }
    }
    val params = listView.layoutParams
    // With n items there are n-1 dividers between them. An empty adapter gives no dividers.
    params.height = totalHeight + listView.dividerHeight * maxOf(listAdapter.count - 1, 0)
    listView.layoutParams = params
    listView.requestLayout()
}

/**
 * Measures with a default Paint at _textSize pixels and truncates to Int. Null or empty text gives
 * 0.
 */
fun measureText(_text: String?, _textSize: Float): Int {
    var result = 0
    if (_text != null && _text.length != 0) {
        val paint = Paint()
        paint.setTextSize(_textSize)
        result = paint.measureText(_text, 0, _text.length).toInt()
    }
    return result
}

fun getListPreferredItemHeight(activity: Activity?): Int {
    val value = TypedValue()
    try {
        activity?.theme?.resolveAttribute(android.R.attr.listPreferredItemHeight, value, true)
    } catch (e: Exception) {
        activity?.theme?.resolveAttribute(android.R.attr.listPreferredItemHeight, value, true)
    }

    val metrics = DisplayMetrics()
    // With a null activity, neither the attribute nor the metrics are filled in.
    activity?.windowManager?.defaultDisplay?.getMetrics(metrics)

    return value.getDimension(metrics).toInt()
}

fun setNameByProfile(_profile: Profile?, defText: String): String {
    if (_profile != null) {
        var firstName = _profile.firstName
        val lastName = _profile.lastName
        // A missing first name becomes "", so the checks below only need to handle a missing last
        // name.
        if (firstName == null || firstName.length <= 0) firstName = ""
        val name = if (lastName != null && lastName.length > 0) {
            // A space is added only when both parts are present: "Ann" with no last name gives
            // "Ann".
            if (firstName.length != 0) firstName + " " + lastName else lastName
        } else {
            firstName
        }

        // A name made only of spaces, such as a first name of " ", counts as empty, and defText is
        // returned.
        if (name.replace(" ".toRegex(), "").length != 0) return name

        return defText
    }

    return defText
}

fun setHumanReadableDuration(durationString: String?, textView: TextView?) {
    if (textView == null) {
        return
    }
    var duration: Long = 0

    if (null != durationString) {
        try {
            // The string is read as whole seconds. Null or non-numeric input leaves 0, so "0"
            // duration is shown; "75" becomes 75000 ms for the formatter.
            duration = java.lang.Long.valueOf(durationString)
        } catch (nfe: NumberFormatException) {
            Log.e("UIUtils", "convert voice duration ex = $nfe")
        }

    }
    val milliseconds = duration * 1000
    textView.text = DateTimeUtils.millisToShortDHMS(milliseconds)
}

/**
 * Read once when the file's top-level values are set up, and used by strContainsNewLine.
 */
private val newline = System.getProperty("line.separator")
