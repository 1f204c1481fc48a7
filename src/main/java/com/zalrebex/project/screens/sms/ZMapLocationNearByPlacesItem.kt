/*
 * One list row: an icon at the start, a vertical container to its end with a bold title over an
 * info line, and a divider below the icon. init builds the icon first because the divider's layout
 * rule reads the icon's id. configure fills the row from a model, shows the divider only for
 * share-live-location rows, and hides the info line when it is empty.
 */
package com.zalrebex.project.screens.sms

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.core.setPaddings

class ZMapLocationNearByPlacesItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RelativeLayout(context, attrs) {

    private var iconImageView: ImageView? = null
    private var titleContainer: LinearLayout? = null
    /**
     * Mirrors the divider's visibility and is changed only through setHasDividerLine.
     */
    private var hasDividerLine: Boolean = false

    private var titleTextView: TextView? = null
    private var infoTextView: TextView? = null
    private var dividerLineView: View? = null

    init {
        // The row fills the parent's width and wraps its content's height.
        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
        setDefaultSelectableBackground()
        isClickable = true
        layoutParams = lp
        // The order matters: createDivider dereferences iconImageView with !!, so the icon must
        // exist first.
        createMarkerImage()
        createTitleContainer()
        createDivider()
    }

    fun configure(model: ZMapLocationNearByPlacesModel) {
        titleTextView?.text = model.title
        infoTextView?.text = model.info

        iconImageView?.setImageDrawable(ContextCompat.getDrawable(context, model.imgResId))

        // The list from ZMapLocationManager holds only a send-this-location model, so in that case
        // no divider shows.
        setHasDividerLine(model.type == ZMapLocationNearByPlacesModelType.SHARE_LIVE_LOCATION)
        // An empty info hides the line so the title stands alone.
        infoTextView?.visibility = if (model.info.length > 0) View.VISIBLE else View.GONE
    }

    private fun createDivider() {
        dividerLineView = View(this.context)
        val lp = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.context.resources.getDimensionPixelOffset(
            DimensionIds.horizontal_line_height)
        )
        // This throws if createMarkerImage has not run yet.
        lp.addRule(RelativeLayout.BELOW,iconImageView!!.id)

        dividerLineView?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.divider_color))
        dividerLineView?.layoutParams = lp

        addView(dividerLineView)
    }

    private fun createInfoTextView() {
        infoTextView = TextView(context).apply {
            id = ResourceIds.info_text_view
        }
        infoTextView?.setSingleLine(true)
        infoTextView?.ellipsize = TextUtils.TruncateAt.END
        infoTextView?.text = ""

        infoTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_2))
        infoTextView?.textSize = 14f
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.END_OF,ResourceIds.location_near_btn_id)
            addRule(RelativeLayout.ALIGN_BOTTOM,ResourceIds.title_id)
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        infoTextView?.gravity = Gravity.CENTER_VERTICAL
        infoTextView?.layoutParams = lp
        titleContainer?.addView(infoTextView)
    }

    private fun createMarkerImage() {
        iconImageView = ImageView(this.context).apply {
            id = ResourceIds.location_near_btn_id
        }

        // CENTER draws the icon at its own size, centred, without scaling.
        iconImageView?.scaleType = ImageView.ScaleType.CENTER

        val lp = LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT)
        iconImageView?.layoutParams = lp
        val margin = getDp(12)
        // The margins are set on the same params object already assigned, before addView, so they
        // still take effect. This gives 12dp around the icon outside its 11dp padding.
        lp.setMargins(margin, margin, margin, margin)
        iconImageView?.setPaddings(getDp(11))

        iconImageView?.setImageDrawable(ContextCompat.getDrawable(this.context, DrawableIds.ic_location_2))
        iconImageView?.setBackgroundResource(DrawableIds.map_location_button_bg_drawable)

        addView(iconImageView)
    }

    private fun createTitleContainer() {
        titleContainer  = LinearLayout(context).apply {
        }

        titleContainer?.orientation = LinearLayout.VERTICAL

        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            // The container sits to the end of the icon and is centred within the row.
            addRule(RelativeLayout.END_OF,ResourceIds.location_near_btn_id)
            addRule(RelativeLayout.CENTER_IN_PARENT)
            this.marginEnd = getDp(1)
            this.marginStart = getDp(2)
        }
        titleContainer?.gravity = Gravity.CENTER_VERTICAL
        titleContainer?.layoutParams = lp

        addView(titleContainer)

        // The title is added before the info line, so the title sits above it.
        createTitleTextView()
        createInfoTextView()
    }

    private fun createTitleTextView() {
        titleTextView  = TextView(context).apply {
            id = ResourceIds.title_id
        }

        titleTextView?.apply {
            setSingleLine(true)
            ellipsize = TextUtils.TruncateAt.END
            typeface =  Typeface.DEFAULT_BOLD
            // This placeholder title shows until configure sets the model's title.
            text = context.getString(StringResourceIds.personal_messages)
            setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
            textSize = 15f
        }

        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(RelativeLayout.END_OF,ResourceIds.location_near_btn_id)
            addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        titleTextView?.gravity = Gravity.CENTER_VERTICAL
        titleTextView?.layoutParams = lp

        titleContainer?.addView(titleTextView)
    }

    /**
     * This keeps the flag and the divider's visibility in step.
     */
    private fun setHasDividerLine(value: Boolean) {
        this.hasDividerLine = value
        dividerLineView?.visibility = if (this.hasDividerLine) View.VISIBLE else View.GONE
    }

    /**
     * Unlike configure, this setter leaves visibility alone, so an info line hidden by an earlier
     * empty value stays hidden.
     */
    var info: String
        get() = infoTextView?.text.toString()
        set(value) {
            infoTextView?.text = value
        }
}
