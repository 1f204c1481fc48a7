/*
 * Builds a stealth-mode banner in code. It holds a bold title above a description line, with a
 * close icon pinned to the top-right corner. Taps on the icon go to a weakly held delegate. The
 * description text comes from a string-array entry picked by index. The banner can be shown or
 * hidden instantly, or with an animation that fades it and slides it up by its own height; hiding
 * sets GONE when it ends. The container has to exist before the title and description are built,
 * because each of those adds itself to it.
 */
package com.zalrebex.project.screens

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ArrayResources
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackgroundBorderless
import com.zalrebex.project.core.setPaddings
import com.zalrebex.project.core.utils.ColorsManger
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class StealthModeTopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var titleTextView: TextView? = null
    private var descriptionTextView: TextView? = null
    private var closeImageView: ImageView? = null

    private var titleAndDescriptionContainer: LinearLayout? = null

    /**
     * Default animation length in milliseconds, used when callers pass no duration.
     */
    private var duration: Long = 340L

    /**
     * Held weakly so the banner does not keep its delegate alive. Once the delegate is collected,
     * close taps are ignored.
     */
    var delegate: WeakReference<StealthModeTopViewDelegate>? = null

    init {
        // An empty listener still makes the view clickable, so taps on the banner are consumed and
        // do not reach the views beneath it.
        setOnClickListener {  }
        setPaddings(getDp(5))
        this.setBackgroundResource(ColorsManger.background_color)
        // The container is added before the close icon. The FrameLayout draws later children on
        // top, so the icon stays visible and tappable over the text area.
        createTitleAndDescriptionContainer()
        createCloseImageView()
    }

    private fun createCloseImageView() {
        closeImageView = ImageView(context)
        closeImageView?.setOnClickListener {
            delegate?.get()?.onCloseImageViewClick()
        }
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.TOP or Gravity.RIGHT
        closeImageView?.layoutParams = layoutParams
        closeImageView?.setDefaultSelectableBackgroundBorderless()
        closeImageView?.setImageResource(DrawableIds.ic_close_action)

        addView(closeImageView)
    }

    private fun createDescriptionTextView() {
        descriptionTextView = TextView(context)
        descriptionTextView?.gravity = Gravity.CENTER_HORIZONTAL
        descriptionTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.dark_gray_2))
        descriptionTextView?.text = ""
        descriptionTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        descriptionTextView?.layoutParams = layoutParams
        titleAndDescriptionContainer?.addView(descriptionTextView)
    }

    private fun createTitleAndDescriptionContainer() {
        titleAndDescriptionContainer = LinearLayout(context)
        titleAndDescriptionContainer?.orientation = LinearLayout.VERTICAL
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.weight = 1F
        titleAndDescriptionContainer?.layoutParams = layoutParams
        addView(titleAndDescriptionContainer)
        // The title is added first, so it sits above the description in the vertical container.
        createTitleTextView()
        createDescriptionTextView()
    }

    private fun createTitleTextView() {
        titleTextView = TextView(context)
        titleTextView?.setTypeface(Typeface.DEFAULT_BOLD)
        titleTextView?.text = context.resources.getString(StringResourceIds.stealth_mode)
        titleTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        titleTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        titleTextView?.gravity = Gravity.CENTER_HORIZONTAL
        titleTextView?.layoutParams = layoutParams
        titleAndDescriptionContainer?.addView(titleTextView)
    }

    /**
     * An animated hide leaves alpha at 0 and translationY at -height. Both must be reset here,
     * otherwise an instant show would leave the banner invisible or off-position.
     */
    fun showOrHide(shouldShow: Boolean) {
        if (shouldShow) {
            alpha = 1f
            translationY = 0f
        }
        this.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * Picks the entry at `durationIndex` from the stealth-mode array and puts it into the
     * description template. For example, with 3 entries an index of 5 is clamped to 2, the last
     * entry.
     */
    fun setDescriptionByDuration(durationIndex: Int) {
        var durationStr = durationIndex
        val timeSettings = MainApplication.mainContext.resources.getStringArray(ArrayResources.stealth_mode_array)
        // clamp the index to the last available entry
        if (timeSettings.size <= durationStr) {
            durationStr = timeSettings.size - 1
        }
        // The selected array entry fills the placeholder in the localized "you are in stealth
        // mode" format string.
        description = String.format(context.resources.getString(StringResourceIds.you_are_in_stealth_mode_text),
            MainApplication.mainContext.resources.getStringArray(ArrayResources.stealth_mode_array)[durationStr])
    }

    fun hideWithAnimation(duration: Long = this.duration, startCallback: () -> Unit = {}, endCallback: () -> Unit = {}) {
        // An already hidden banner is left alone, so neither callback fires in that case.
        if (visibility == View.GONE) return
        val animation = this.animate()
        animation.duration = duration
        animation.alpha(0f)
        // The banner slides up by its current height. For example, a 120 px tall banner ends at
        // translationY -120, just above where it rests.
        animation.translationY(-height.toFloat())
        // The listener is attached before start(), so it receives the start callback.
        animation.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                endCallback.invoke()
                // GONE is set only after the end callback, so the banner stays in layout for the
                // whole slide.
                this@StealthModeTopView.visibility = GONE
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                startCallback.invoke()
            }
        })
        animation.start()
    }

    /**
     * Does nothing if the view is already fully shown. Becomes VISIBLE when the animation starts, so
     * the fade-in and slide back to its resting position can be seen.
     */
    fun showWithAnimation(duration: Long = this.duration, startCallback: () -> Unit = {}, endCallback: () -> Unit = {}) {
        // A banner made GONE by `showOrHide(false)` keeps alpha 1 and translation 0, so it still
        // passes this check. It then simply reappears without visible motion.
        if (visibility == View.VISIBLE && alpha == 1f && translationY == 0f) return
        val animation = this.animate()
        animation.duration = duration
        animation.alpha(1f)
        animation.translationY(0F)
        animation.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                endCallback.invoke()
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                startCallback.invoke()
                this@StealthModeTopView.visibility = View.VISIBLE
            }
        })
        animation.start()
    }

    /**
     * Sends the call to the show or hide animation, passing the same duration and callbacks.
     */
    fun showOrHideWithAnimation(shouldShow: Boolean, duration: Long = this.duration, startCallback: () -> Unit = {}, endCallback: () -> Unit = {}) {
        if (shouldShow) {
            showWithAnimation(duration, startCallback, endCallback)
        } else {
            hideWithAnimation(duration, startCallback, endCallback)
        }
    }

    /**
     * Reads and writes the description TextView's text directly. `setDescriptionByDuration` uses
     * the setter, and any caller can overwrite the text with free-form content.
     */
    var description: String
        get() = descriptionTextView?.text.toString()
        set(value) {
            descriptionTextView?.text = value
        }

}
