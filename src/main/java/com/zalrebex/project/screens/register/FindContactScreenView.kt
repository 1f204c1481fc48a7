/*
 * Builds, in code, a full-screen registration view that shows the registered user id, two
 * explanatory texts, two action buttons, a bottom logo and a hidden progress overlay. The init
 * block runs the builders in a fixed order: toolbar, centered content column, icon, then overlay.
 * Because the overlay is added last, it draws above every other child of this FrameLayout. Button
 * taps go to a weakly held delegate, and owners show progress by changing progressLayout's
 * visibility.
 */
package com.zalrebex.project.screens.register

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setTextWithDividerIfNeeded
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.screens.utils.continueButtonHeight
import com.zalrebex.project.screens.utils.continueButtonWith
import com.zalrebex.project.screens.utils.getToolbarHeight
import com.zalrebex.project.utils.ZProgressBar
import java.lang.ref.WeakReference

/**
 * The view has no (Context, AttributeSet) constructor because it needs a delegate, so it is only
 * created from code.
 */
@SuppressLint("ViewConstructor")
class FindContactScreenView constructor(context: Context, val delegate: WeakReference<FindContactScreenViewDelegate>) : FrameLayout(context) {

    /**
     * Assigned in createContainer before any text or button is built; the children are added with
     * safe calls, so they would be skipped if it were still null.
     */
    private var container: LinearLayout? = null
    /**
     * The logo is a fixed 164 by 92 dp, converted to pixels by getDp.
     */
    private val imageWith = getDp(164)
    private val imageHeight = getDp(92)
    private lateinit var progressBar: ZProgressBar
    /**
     * This must be set before createToolBar runs, because the toolbar's layout params read it.
     */
    private var toolBarHeight: Int = 0

    private lateinit var continueButton: TextView
    private lateinit var finContactsButton: TextView
    private lateinit var numberTitle: TextView
    private lateinit var infoTextTitle: TextView
    private lateinit var infoTextOther: TextView
    private lateinit var icon: ImageView
    /**
     * Left public so the owning screen can show or hide the overlay.
     */
    lateinit var progressLayout: FrameLayout
    lateinit var toolBar: androidx.appcompat.widget.Toolbar

    interface FindContactScreenViewDelegate {
        fun noThanksClick()
        fun findContactsClick()
    }

    /**
     * Both buttons are assigned during init, so this can be called any time after construction; it
     * enables or disables them together.
     */
    fun enableButtons(b: Boolean) {
        continueButton.isEnabled = b
        finContactsButton.isEnabled = b
    }

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))

        // Uses the toolbar height when getToolbarHeight returns a non-zero value and 56 dp
        // otherwise; for example, a result of 0 gives getDp(56).
        this.toolBarHeight = if (getToolbarHeight(context) != 0) getToolbarHeight(context) else getDp(56)
        createToolBar()
        createContainer()
        createIcon()
        // Built last so the overlay is the topmost child and covers the toolbar, column and icon
        // when it is shown.
        createProgressLayout()
    }

    private fun createContainer() {
        container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The params object is changed after it is assigned; this still works because the same
        // object is read when the view is laid out.
        container!!.layoutParams = params
        params.marginStart = getDp(16)
        params.marginEnd = getDp(16)
        // CENTER places the column in the middle of the frame, both vertically and horizontally,
        // with 16 dp side margins.
        params.gravity = Gravity.CENTER
        addView(container)

        // The call order sets the top-to-bottom order inside the vertical column: number, bold
        // title, sub text, continue button, find-contacts button.
        createNumberTitle()
        createInfoTextTitle()
        createInfoTextOther()
        createContinueButton()
        createFindContactsButton()
    }

    private fun createContinueButton() {
        continueButton = TextView(context)
        // Both buttons share the same width and height from the screen utils and each adds a 16 dp
        // top gap.
        val params = LinearLayout.LayoutParams(continueButtonWith, continueButtonHeight)
        continueButton.layoutParams = params
        params.topMargin = getDp(16)
        params.gravity = Gravity.CENTER_HORIZONTAL
        continueButton.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        continueButton.setBackgroundResource(DrawableIds.button_shape_in_sign_in_drawable)
        continueButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        continueButton.gravity = Gravity.CENTER
        continueButton.text = context?.getString(StringResourceIds.continue_txt)
        // The continue button reports noThanksClick; get() returns null once the delegate has been
        // collected, and the tap is then ignored.
        continueButton.setOnClickListener {
            delegate.get()?.noThanksClick()
        }
        container?.addView(continueButton)
    }

    private fun createFindContactsButton() {
        finContactsButton = TextView(context)
        val params = LinearLayout.LayoutParams(continueButtonWith, continueButtonHeight)
        finContactsButton.layoutParams = params
        params.topMargin = getDp(16)
        params.gravity = Gravity.CENTER_HORIZONTAL
        finContactsButton.setTextColor(ContextCompat.getColor(context, ColorResources.invite_friend_to_connect_text_color))
        finContactsButton.setBackgroundResource(DrawableIds.email_btn_shape_green)
        finContactsButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        finContactsButton.gravity = Gravity.CENTER
        finContactsButton.text = context?.getString(StringResourceIds.invite_friends_to_connect)
        // The second button reports findContactsClick, with the same null check on the weak
        // reference as the continue button.
        finContactsButton.setOnClickListener {
            delegate.get()?.findContactsClick()
        }
        container?.addView(finContactsButton)
    }

    private fun createIcon() {
        icon = ImageView(context)
        val params = LayoutParams(imageWith, imageHeight)
        // The icon is a direct child of the frame, not of the column, so it stays pinned to the
        // bottom center whatever the column's height.
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        icon.layoutParams = params
        icon.setImageResource(DrawableIds.main_logo)
        addView(icon)
    }

    private fun createInfoTextOther() {
        infoTextOther = TextView(context)
        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.topMargin = getDp(16)
        infoTextOther.layoutParams = params
        params.gravity = Gravity.CENTER_HORIZONTAL
        infoTextOther.setTextColor(ContextCompat.getColor(context, ColorResources.registration_screen_sub_title_color))
        infoTextOther.text = context.getString(StringResourceIds.your_zangi_number_to_make_and_recive)
        infoTextOther.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        infoTextOther.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        container?.addView(infoTextOther)
    }

    private fun createInfoTextTitle() {
        infoTextTitle = TextView(context)
        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        infoTextTitle.layoutParams = params
        params.topMargin = getDp(16)
        params.gravity = Gravity.CENTER_HORIZONTAL
        infoTextTitle.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        infoTextTitle.text = context.getString(StringResourceIds.this_is_your_zangi_number_and_your_login_to_sign_in_into_your_account_text)
        infoTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
        infoTextTitle.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        infoTextTitle.typeface = Typeface.DEFAULT_BOLD
        container?.addView(infoTextTitle)
    }

    @SuppressLint("SetTextI18n")
    private fun createNumberTitle() {
        numberTitle = TextView(context)
        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        numberTitle.layoutParams = params
        params.topMargin = getDp(16)
        params.gravity = Gravity.CENTER_HORIZONTAL
        numberTitle.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        // The !! throws if no registered user id is available, so this view can only be built once
        // a user id exists.
        val registeredId = ZangiEngineUtils.getCurrentRegisteredUserId()!!
        if (registeredId.contains("+")) {
            // setTextWithDividerIfNeeded decides how the id is split for display.
            numberTitle.setTextWithDividerIfNeeded(registeredId)
        } else {
            numberTitle.setTextWithDividerIfNeeded(registeredId)
        }
        // At 28 dp and bold, the id is the largest text on the screen.
        numberTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28F)
        numberTitle.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        numberTitle.typeface = Typeface.DEFAULT_BOLD
        container?.addView(numberTitle)
    }

    private fun createProgressBar() {
        progressBar = ZProgressBar(context)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        progressBar.layoutParams = params
        progressLayout.addView(progressBar)
    }

    private fun createProgressLayout() {
        // The overlay is a separate full-size frame so that the progress bar can be centered
        // inside it without affecting the column.
        progressLayout = FrameLayout(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        progressLayout.layoutParams = params
        progressLayout.setBackgroundResource(ColorResources.recent_progress_layout_color)
        // The overlay starts hidden and stays out of layout until the owner sets progressLayout
        // visible.
        progressLayout.visibility = View.GONE
        // The progress bar is attached before the overlay itself is added to this view.
        createProgressBar()
        addView(progressLayout)
    }

    private fun createToolBar() {
        toolBar = Toolbar(context)
        toolBar.id = ResourceIds.toolbar
        toolBar.popupTheme = StyleIds.AppTheme_PopupOverlay
        // Uses the application context from MainApplication if the view's context is null; the
        // other calls in this method still use context directly.
        val ctx = context ?: MainApplication.getMainContext()
        toolBar.setBackgroundColor(ContextCompat.getColor(ctx, ColorResources.background_color))
        toolBar.setSubtitleTextAppearance(context, StyleIds.ToolbarSubtitleAppearance)
        toolBar.setTitleTextAppearance(context, StyleIds.ToolbarTitleAppearance)
        // The toolbar spans the full width at toolBarHeight and is the first child, so later
        // children draw over it where they overlap.
        toolBar.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, toolBarHeight)
        addView(toolBar)
    }
}
