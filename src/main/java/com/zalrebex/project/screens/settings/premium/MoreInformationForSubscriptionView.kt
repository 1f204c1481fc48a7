/*
 * Builds a vertical premium-info panel with an optional description line on top and, below it, an
 * elevated card that lists points, each an icon beside a line of text. The description view is
 * created once in init. setPointList throws away any previous card and builds a new one, so the
 * card always comes after the description. Each point is an InfoPointView whose properties are
 * copied from an InformationForSubscriptionModel, and its setters push each value straight into
 * its child views.
 */
package com.zalrebex.project.screens.settings.premium

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.core.setPaddings

class MoreInformationForSubscriptionView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
): LinearLayout(context, attributeSet) {
    /**
     * Null until the first setPointList call, then replaced by a fresh container on every call.
     */
    private var pointsContainer: LinearLayout? = null
    /**
     * Holds only the most recently added point; earlier points are reachable only through
     * pointsContainer.
     */
    private var infoPoint: InfoPointView? = null
    private var descriptionTextView: TextView? = null

    /**
     * An empty value hides the description view with GONE, so it takes no space; any non-empty
     * value shows it again.
     */
    var description: String = ""
        set(value) {
            field = value
            descriptionTextView?.visibility =  if(value.isNotEmpty()) {View.VISIBLE} else { View.GONE }
            descriptionTextView?.text = value

        }

    init {
        orientation = VERTICAL
        setPaddings(getDp(18))
        createDescriptionTextView()
        // Clipping is turned off for children, outline and padding, so drawing that extends past a
        // child's bounds, such as the card's elevation shadow, is not cut at this view's edges.
        clipChildren = false
        clipToOutline = false
        clipToPadding = false
    }

    private fun createContainer() {
        pointsContainer = LinearLayout(context).apply {
            orientation = VERTICAL
        }
        // The card fills the remaining width.
        pointsContainer?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        pointsContainer?.setPaddings(getDp(18))
        pointsContainer?.setBackgroundResource(DrawableIds.premium_container_background)
        pointsContainer?.elevation = getDp(10f)
        (pointsContainer?.layoutParams as? LayoutParams)?.topMargin = getDp(16)
        // Added as the last child with a 16dp top margin, so the card lands below the description.
        addView(pointsContainer)
    }

    private fun createDescriptionTextView() {
        descriptionTextView = TextView(context).apply {
            setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        }
        // The description uses 15sp, larger than the 13sp that point text starts with.
        descriptionTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        descriptionTextView?.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        addView(descriptionTextView)
    }

    /**
     * Called only from setPointList after createContainer, so each point is appended to the newly
     * built card in list order.
     */
    private fun createInfoPintView(model: InformationForSubscriptionModel) {
        infoPoint = InfoPointView(context).apply {
            text = model.text
        }
        infoPoint?.iconRes = model.iconRes
        infoPoint?.textColor = model.textColor
        infoPoint?.textSize = model.textSize
        infoPoint?.iconVisibility = model.iconVisibility
        // The model's icon params and row params replace the 10dp icon size and margins set in
        // createIcon and the row's own layout params.
        infoPoint?.iconParams = model.iconParams
        infoPoint?.layoutParams = model.params
        pointsContainer?.addView(infoPoint)
    }

    /**
     * Replaces every point at once. Calling it twice with three models leaves one card of three
     * rows, not six. An empty list still leaves an empty card with its padding, background and
     * elevation.
     */
    fun setPointList(list: List<InformationForSubscriptionModel>) {
        pointsContainer?.removeAllViews()
        pointsContainer?.removeFromSuperview()
        pointsContainer = null
        createContainer()
        list.forEach {
            createInfoPintView(it)
        }
    }

    /**
     * One icon-plus-text row. Property initializers set only backing fields, so defaults such as
     * the 8dp iconParams or 15sp textSize reach the child views only when a property is assigned;
     * until then the views keep the 10dp icon and 13sp text from createIcon and createTextView.
     */
    inner class InfoPointView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
    ): LinearLayout(context, attributeSet) {
        private var iconImageView: ImageView? = null
        private var textView: TextView? = null

        var iconRes: Int = DrawableIds.ic_point
            set(value) {
                field = value
                iconImageView?.setImageResource(value)
            }

        var iconParams: LayoutParams = LayoutParams(getDp(8), getDp(8))
            set(value) {
                field = value
                iconImageView?.layoutParams = value
            }

        var iconVisibility: Int = View.VISIBLE
            set(value) {
                field = value
                iconImageView?.visibility = value
            }

        var text: String = ""
            set(value) {
                field = value
                textView?.text = value
            }

        var textSize: Float = 15f
            set(value) {
                field = value
                textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, value)
            }

        /**
         * Holds a color resource id, not a color value; the setter resolves it with
         * ContextCompat.getColor.
         */
        var textColor: Int = ColorResources.color_black
            set(value) {
                field = value
                textView?.setTextColor(ContextCompat.getColor(context, value))
            }

        init {
            orientation = HORIZONTAL
            createIcon()
            createTextView()
        }


        private fun createIcon() {
            iconImageView = ImageView(context).apply {
                setImageResource(DrawableIds.ic_point)
            }
            // A 10dp icon with 16dp side margins and 6dp vertical margins; the whole object is
            // swapped out if iconParams is assigned.
            iconImageView?.layoutParams = LayoutParams(getDp(10), getDp(10)).apply {
                setMargins(getDp(16), getDp(6), getDp(16), getDp(6))
            }
            addView(iconImageView)
        }

        private fun createTextView() {
            textView = TextView(context).apply {
                setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
            }
            // TOP gravity makes wrapped text start at the top of the row, level with the icon.
            textView?.gravity = Gravity.TOP
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            textView?.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            addView(textView)
        }
    }
}
