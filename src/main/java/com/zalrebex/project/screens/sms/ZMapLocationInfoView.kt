/*
 * A map callout view: a padded box holding a title line and an optional info line, placed above a
 * small rotated square that acts as a pointer. The pointer is built first and the text container
 * second, so the container is drawn on top and covers the pointer's upper part. The container adds
 * the title before the info line, so the title sits above it in the vertical layout. The info line
 * starts empty and GONE. Callers set `info` and then call `showInfo`, and `hideInfo` clears the
 * text again.
 */
package com.zalrebex.project.screens.sms

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setPaddings

class ZMapLocationInfoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * With pointerSize p, the pointer is a p×p square shifted up by p/4, and the container keeps a
     * bottom margin of p/2 (integer division) so only the pointer's tip shows below it.
     */
    private val pointerSize = getDp(26)

    var textContainer: LinearLayout? = null

    private var titleTextView: TextView? = null
    private var infoTextView: TextView? = null
    private var pointerView: View? = null

    /**
     * This order matters because FrameLayout draws later children on top, so the container must be
     * added after the pointer to hide the pointer's upper half.
     */
    init {
        createPointerView()
        createTextContainer()
    }

    /**
     * Setting this only changes the text. Visibility stays as it is, so call showInfo for a new
     * value to appear.
     */
    var info: String
        get() = infoTextView?.text.toString()
        set(value) {
            infoTextView?.text = value
        }


    var title: String
        get() = titleTextView?.text.toString()
        set(value) {
            titleTextView?.text = value
        }

    private fun createInfoTextView() {
        infoTextView = TextView(context).apply {
            text = ""
        }

        infoTextView?.apply {
            setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_2))
            textSize = 13f
            this.setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        }

        // The info line starts hidden and empty, so a fresh callout shows the title alone.
        hideInfo()
        textContainer?.addView(infoTextView)
    }

    /**
     * This also clears the text, so a later showInfo shows an empty line until info is set again.
     */
    fun hideInfo() {
        this.info = ""
        infoTextView?.visibility = View.GONE
    }

    fun showInfo() {
        infoTextView?.visibility = View.VISIBLE
    }

    private fun createPointerView() {
        pointerView = View(this.context)
        val lp = LayoutParams(pointerSize, pointerSize).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        }
        pointerView?.apply {
            setBackgroundResource(DrawableIds.location_info_background)
            layoutParams = lp
            // Rotating the square by 45 degrees turns its bottom corner into a downward point
            // centred under the container.
            rotation = 45f
            translationY = -pointerSize / 4f
        }

        addView(pointerView)
    }

    private fun createTextContainer() {
        textContainer = LinearLayout(context).apply {
            setPaddings(getDp(8))
        }
        textContainer?.orientation = LinearLayout.VERTICAL

        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = android.view.Gravity.TOP.or(android.view.Gravity.CENTER_HORIZONTAL)
            bottomMargin = pointerSize / 2
        }
        textContainer?.layoutParams = lp
        textContainer?.setBackgroundResource(DrawableIds.location_info_background)
        addView(textContainer)

        // Title is created before info so it sits on top in the vertical container.
        createTitleTextView()
        createInfoTextView()
    }

    private fun createTitleTextView() {
        titleTextView  = TextView(context).apply {
            // The title defaults to the send-this-location string until a caller sets it.
            text = context.getString(StringResourceIds.send_this_location_text)
        }

        titleTextView?.apply {
            setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            textSize = 15f
            layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        }

        textContainer?.addView(titleTextView)
    }
}
