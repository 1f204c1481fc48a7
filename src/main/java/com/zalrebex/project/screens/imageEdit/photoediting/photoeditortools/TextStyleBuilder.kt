package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools

import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import android.widget.TextView

/**
 * The style of a text label, applied by applyStyle; only the styles set through the with- calls
 * are applied. The text size is in pixels.
 */
class TextStyleBuilder {

    enum class TextStyle {
        COLOR,
        SPAN,
        FONT,
        GRAVITY,
        SIZE
    }

    val values: MutableMap<TextStyle, Any> = HashMap()

    fun withTextColor(color: Int) {
        values[TextStyle.COLOR] = color
    }

    fun withTextSpan(span: BackgroundColorSpan) {
        values[TextStyle.SPAN] = span
    }

    fun withTextStyleByName(fontName: String) {
        PaintTypeface.find(fontName)?.let { values[TextStyle.FONT] = it }
    }

    fun withGravity(gravity: Int) {
        values[TextStyle.GRAVITY] = gravity
    }

    fun withTextSize(size: Float) {
        values[TextStyle.SIZE] = size
    }

    val textColor: Int? get() = values[TextStyle.COLOR] as? Int
    val textSpan: BackgroundColorSpan? get() = values[TextStyle.SPAN] as? BackgroundColorSpan
    val font: PaintTypeface? get() = values[TextStyle.FONT] as? PaintTypeface
    val gravity: Int? get() = values[TextStyle.GRAVITY] as? Int
    val textSize: Float? get() = values[TextStyle.SIZE] as? Float

    fun applyStyle(textView: TextView) {
        textColor?.let { textView.setTextColor(it) }
        font?.let { textView.typeface = it.typeface }
        gravity?.let { textView.gravity = it }
        textSize?.let { textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it) }
        textSpan?.let { span ->
            val text = SpannableString(textView.text.toString())
            text.setSpan(span, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = text
        }
    }
}
