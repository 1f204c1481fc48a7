/*
 * Draws one selectable month option as a FrameLayout holding a centred, bold, white label. Setting
 * isChecked stores the flag and calls changeButton, which swaps between the checked and unchecked
 * backgrounds, sets the check image's visibility and starts a scale animation. Because init sets
 * isChecked to false, a new view starts with the unchecked background and animates to scale 1.
 */
package com.zalrebex.project.screens.settings.premium

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalrebex.project.core.getDp
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds

class GiftSubscriptionMonthButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var titleTextView: TextView? = null
    private var checkedImageView: ImageView? = null

    var isChecked: Boolean = false
    set(value) {
        field = value
        changeButton(value)
    }


    init {
        layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        createTitleTextView()
        // Runs after the label exists, so changeButton can style it; this assignment is what
        // applies the first background.
        isChecked = false
    }

    private fun createCheckedImageView() {
        checkedImageView = ImageView(context)
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        checkedImageView?.layoutParams = lp
        lp.topMargin = getDp(2)
        checkedImageView?.setBackgroundResource(DrawableIds.check_box_checked)
        addView(checkedImageView)
    }

    private fun createTitleTextView() {
        titleTextView = TextView(context)
        titleTextView?.typeface = Typeface.DEFAULT_BOLD
        titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12F)
        titleTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        titleTextView?.id = ResourceIds.gift_subscription_month_view_title_id
        titleTextView?.text = ""
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER
        titleTextView?.layoutParams = lp
        addView(titleTextView)
    }

    var text: String
    get() {
        // Reads straight from the label, so the value is whatever was last assigned through this
        // property.
        return titleTextView?.text.toString()
    }
    set(value) {
        titleTextView?.text = value
    }

    /**
     * Calling this directly changes only the look; isChecked keeps its old value, so use the
     * isChecked setter to keep the two matched.
     */
    fun changeButton(flag: Boolean) {
        if (flag) {
            background =
                ContextCompat.getDrawable(context, DrawableIds.gift_subscription_month_button_checked)
            checkedImageView?.visibility = VISIBLE
            titleTextView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorResources.color_white
                )
            )
        } else {
            background =
                ContextCompat.getDrawable(context, DrawableIds.gift_subscription_month_button_unchecked)
            checkedImageView?.visibility = GONE
            titleTextView?.setTextColor(
                ContextCompat.getColor(
                    context,
                    ColorResources.color_white
                )
            )
        }
        scaleAnimate(flag)
    }

    /**
     * ViewPropertyAnimator starts on its own and animates from the current scale, so setting the
     * same state twice does not compound. For example, going true, true still ends at 1.3.
     */
    fun scaleAnimate(flag: Boolean) {
        animate().apply {
            if (flag) {
                // 130% of normal size, scaled around the view's pivot, which by default is its
                // centre.
                scaleX(1.3f)
                scaleY(1.3f)
            } else {
                scaleX(1f)
                scaleY(1f)
            }
            // 180 ms for each change; a new call takes over from whatever scale the last animation
            // had reached.
            duration = 180
        }
    }



}
