/*
 * Builds an action-bar-height horizontal bar from left to right: a close button, a bold
 * selection-count label, and a row of image buttons pushed to the right end. The buttons come from
 * a map of tag to drawable resource and appear in the map's insertion order. Each click goes to
 * delegate.buttonsClick: the close button reports 0, and every other button reports its own map
 * key. Callers can later set the count text, look up a button by its tag, or show and hide one
 * button by its tag, all through buttonsList, which holds the buttons in the same order as the
 * map. The delegate is read at click time, so it can be assigned after construction. While the
 * delegate is null, clicks do nothing.
 */
package com.zalrebex.zangi.screens

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brilliant.connect.com.bd.R
import org.jetbrains.anko.b.a.a
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class ExtendedBar(context: Context, map: LinkedHashMap<Int, Int>) : LinearLayout(context) {
    var closeButton: ImageView? = null
    var countOfSelectionTextView: TextView? = null
    var linearLayout: LinearLayout? = null
    var buttonsList: ArrayList<ImageView> = ArrayList()
    var map: LinkedHashMap<Int, Int>? = map

    var delegate: Delegate? = null

    init {
        val value = TypedValue()
        // Uses the theme's actionBarSize converted to pixels. If the theme does not define it, the
        // bar gets a height of 0.
        val actionBarHeight = if (context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
        } else 0
        this.layoutParams = LayoutParams(matchParent, actionBarHeight)
        this.orientation = LinearLayout.HORIZONTAL
        org.jetbrains.anko.p.a(this, ContextCompat.getColor(context, R.color.background_color))
        this.clipChildren = false
        this.gravity = Gravity.CENTER_VERTICAL
        // A clickable bar takes touches on its empty areas itself, so they do not reach the views
        // underneath.
        this.isClickable = true
        createExtendedBar()
    }

    fun createExtendedBar() {
        val closeButtonLayout = RelativeLayout(context)
        closeButtonLayout.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)
        closeButtonLayout.tag = 2
        val closeImage = ImageView(context)
        closeImage.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)
        org.jetbrains.anko.n.a(closeImage, context.resources.getDimensionPixelOffset(R.dimen.extend_bar_left_right_padding))
        org.jetbrains.anko.n.c(closeImage, context.resources.getDimensionPixelOffset(R.dimen.extend_bar_left_right_padding))
        org.jetbrains.anko.n.d(closeImage, context.resources.getDimensionPixelOffset(R.dimen.extend_bar_left_right_padding))
        org.jetbrains.anko.n.b(closeImage, context.resources.getDimensionPixelOffset(R.dimen.extend_bar_left_right_padding))
        closeImage.setImageResource(R.drawable.ic_close_panel)
        closeImage.setBackgroundResource(R.drawable.extend_bar_click_riple)
        closeButtonLayout.addView(closeImage)
        org.jetbrains.anko.n.a(closeButtonLayout, context.resources.getDimensionPixelOffset(R.dimen.extend_bar_close_relative_padding))
        // Anko click listener that runs its handler in a coroutine
        closeButtonLayout.a { delegate?.buttonsClick(0) }
        addView(closeButtonLayout)
        countOfSelectionTextView = TextView(context)
        countOfSelectionTextView!!.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)
        org.jetbrains.anko.p.a(countOfSelectionTextView!!, true)
        // The label starts at "1". Callers change it through the count setter.
        countOfSelectionTextView!!.text = "1"
        org.jetbrains.anko.p.a(countOfSelectionTextView!!, Color.parseColor("#000000"))
        countOfSelectionTextView!!.textSize = 20f
        org.jetbrains.anko.n.a(countOfSelectionTextView!!, context.resources.getDimensionPixelOffset(R.dimen.extend_bar_count_button_padding))
        countOfSelectionTextView!!.setTypeface(Typeface.DEFAULT_BOLD)
        addView(countOfSelectionTextView)

        linearLayout = LinearLayout(context)
        // Full width combined with END gravity puts the buttons against the right edge, after the
        // count label.
        linearLayout!!.layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent).apply { gravity = Gravity.CENTER_VERTICAL; leftMargin = context.resources.getDimensionPixelOffset(R.dimen.extend_bar_left_right_padding) }
        linearLayout!!.gravity = Gravity.END
        linearLayout!!.orientation = HORIZONTAL

        // The map is never null here because it is set from the non-null constructor argument.
        map!!.forEach {
            val button = createButton(it.key, it.value)
            buttonsList.add(button)
            linearLayout!!.addView(button)
        }

        addView(linearLayout)
    }

    /**
     * Creates a button tagged with its map key. It does not add the button to the list or layout;
     * createExtendedBar does that.
     */
    fun createButton(tag: Int, resId: Int): ImageView {
        val imageView = ImageView(this.context)
        imageView.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)
        imageView.tag = tag
        org.jetbrains.anko.n.a(imageView, context.resources.getDimensionPixelOffset(R.dimen.extend_bar_left_right_padding))
        org.jetbrains.anko.n.c(imageView, context.resources.getDimensionPixelOffset(R.dimen.extend_bar_left_right_padding))
        org.jetbrains.anko.n.d(imageView, context.resources.getDimensionPixelOffset(R.dimen.extend_bar_left_right_padding))
        org.jetbrains.anko.n.b(imageView, context.resources.getDimensionPixelOffset(R.dimen.extend_bar_left_right_padding))
        imageView.setImageResource(resId)
        imageView.setBackgroundResource(R.drawable.extend_bar_click_riple)
        imageView.a { delegate?.buttonsClick(tag) }
        return imageView
    }

    fun hide() {
        this.visibility = View.GONE
    }

    fun show() {
        this.visibility = View.VISIBLE
    }

    /**
     * Inside the inline forEach, return exits the whole method, so only the first button with a
     * matching tag changes. The tag is compared with equals, so the boxed Int matches. If no tag
     * matches, nothing changes.
     */
    fun isShowInfoOrCopyButton(show: Boolean, tag: Int) {
        buttonsList.forEach {
            run {
                if (it.tag == tag) {
                    if (!show) it.visibility = View.GONE
                    else it.visibility = View.VISIBLE

                    return
                }
            }
        }
    }

    /**
     * Returns the first button whose tag equals the given one, or null if there is none.
     */
    fun getItemByTag(tag: Int): ImageView? {
        buttonsList.forEach {
            run {
                if (it.tag == tag) {
                    return it
                }
            }
        }

        return null
    }

    /**
     * The setter writes straight to the label, which createExtendedBar must already have created.
     */
    var count: String
        get() = ""
        set(countStr) {
            countOfSelectionTextView!!.text = countStr
        }

    interface Delegate {
        fun buttonsClick(buttonTag: Int)
    }
}
