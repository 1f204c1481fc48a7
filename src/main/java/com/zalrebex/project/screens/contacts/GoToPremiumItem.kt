/*
 * Builds a fixed promotional row: a 52dp icon at the start and a vertical text column that fills
 * the rest of the width. All views and texts are created in the init block from resources. The
 * column's three lines appear in the order createLinearLayout adds them: a bold heading first,
 * then a gray description, then an accent-colored trial line. The row sets its own layout params
 * and ripple background but attaches no click handling itself.
 */
package com.zalrebex.project.screens.contacts

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setPaddings

class GoToPremiumItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /* layout */
    private lateinit var linearLayout: LinearLayout

    private lateinit var imageView: ImageView
    private lateinit var joinPremiumTextView: TextView
    private lateinit var needToHostTextView: TextView
    private lateinit var sevenDaysFreeTextView: TextView

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
        orientation = HORIZONTAL
        setPaddings(16.getDp())
        createImageView()
        // The image is added first so it sits at the start of the horizontal row, ahead of the
        // column.
        createLinearLayout()
    }

    private fun createImageView() {
        imageView = ImageView(context)
        val layoutParams = LayoutParams(52.getDp(), 52.getDp())
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        imageView.layoutParams = layoutParams
        // Set after the params are assigned, yet it still applies because the view holds this same
        // object and no layout has run yet.
        layoutParams.marginEnd = 16.getDp()
        imageView.setImageResource(DrawableIds.ic_premium_svg)
        addView(imageView)
    }

    private fun createJoinPremiumTextView() {
        joinPremiumTextView = TextView(context)
        joinPremiumTextView.text =
            context.resources.getString(StringResourceIds.join_premium_to_host_1000_participant_calls_text)
        joinPremiumTextView.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.app_gray_3
            )
        )
        // DIP units keep these text sizes fixed regardless of the user's font-scale setting,
        // unlike SP.
        joinPremiumTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        joinPremiumTextView.layoutParams = layoutParams
        linearLayout.addView(joinPremiumTextView)
    }

    private fun createLinearLayout() {
        linearLayout = LinearLayout(context)
        // Zero width with weight 1 makes the column take all width left after the icon and its
        // 16dp end margin, so long texts wrap inside the row.
        val layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 1f
        linearLayout.layoutParams = layoutParams
        linearLayout.orientation = VERTICAL
        layoutParams.gravity = (Gravity.CENTER_VERTICAL)
        addView(linearLayout)
        // The text views need linearLayout assigned, so they are created only after it; their call
        // order is their top-to-bottom order.
        createNeedToHostTextView()
        createJoinPremiumTextView()
        createSevenDaysFreeTextView()
    }

    private fun createNeedToHostTextView() {
        needToHostTextView = TextView(context)
        needToHostTextView.text =
            context.resources.getString(StringResourceIds.need_to_host_large_meetings_text)
        needToHostTextView.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.color_black
            )
        )
        needToHostTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        needToHostTextView.typeface = Typeface.DEFAULT_BOLD
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        needToHostTextView.layoutParams = layoutParams
        linearLayout.addView(needToHostTextView)
    }

    private fun createSevenDaysFreeTextView() {
        sevenDaysFreeTextView = TextView(context)
        sevenDaysFreeTextView.text =
            context.resources.getString(StringResourceIds.try_premium_text)
        sevenDaysFreeTextView.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.wl_main_color
            )
        )
        sevenDaysFreeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // A small gap separates the trial line from the description above it.
        layoutParams.topMargin = 4.getDp()
        sevenDaysFreeTextView.layoutParams = layoutParams
        linearLayout.addView(sevenDaysFreeTextView)
    }
}
