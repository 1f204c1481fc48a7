/*
 * Builds a password-setting screen entirely in code. The view holds a ScrollView that wraps one
 * inner FrameLayout. That inner layout receives a toolbar, a title, description and info texts, a
 * password field with a show-password checkbox, a confirmation field, a status text, and continue
 * and skip buttons. The constructor creates every child once, and onMeasure then gives each a
 * fixed size. onLayout stacks them down a column VIEW_WIDTH wide, centred in the view, with each
 * box starting at the bottom of the one before. changeViewHeight stores extra height in
 * additionalHeight, and both passes add it to the inner layout so that it can grow taller than the
 * view and scroll.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setHorizontalPaddings
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.screens.utils.getContinueButtonWith
import com.zalrebex.project.screens.utils.getToolbarHeight

import androidx.appcompat.R.style as AppCompatStyles
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

class CreatePasswordScreenInLoginUI(context: Context) : FrameLayout(context) {
    /**
     * Every size comes from getDp. PARENT_TOP_MARGIN is getDp(0), so in onLayout the column begins
     * getDp(16) from the top. VIEW_WIDTH is the width of every item in the column.
     */
    val PARENT_TOP_MARGIN = getDp(0)
    val VIEW_WIDTH = getContinueButtonWith()
    val VIEW_HEIGHT = getDp(50)

    /**
     * TOP_MARGIN is read only by the heightView formula in onLayout and places no view.
     */
    val TOP_MARGIN = getDp(15)
    /**
     * CHECKBOX_SIZE is both the square the checkbox is measured to and its laid-out width.
     */
    val CHECKBOX_SIZE = getDp(30)
    /**
     * DEFAULT_MARGIN is added to the bottom of most boxes and to the top of the confirmation and
     * skip boxes, which spaces the column.
     */
    val DEFAULT_MARGIN = getDp(5)

    /**
     * These are assigned by the create* methods called from init, so they are non-null after
     * construction unless a caller reassigns them.
     */
    var titleText: TextView? = null
    var descriptionText: TextView? = null
    var infoText: TextView? = null
    var passwordEditText: EditText? = null
    var showPasswordCheckBox: CheckBox? = null
    var confirmPassword: EditText? = null
    var passwordNotCorrect: TextView? = null

    var continueBtn: TextView? = null
    var skipBtn: TextView? = null

    /**
     * Every child except the scroll view is added here, and onLayout gives this layout the view's
     * height plus additionalHeight.
     */
    private var container: FrameLayout? = null
    /**
     * Assigned in createToolBar during init, before onMeasure or onLayout can read it.
     */
    lateinit var toolBar: Toolbar
    private var scrollView: ScrollView? = null
    /**
     * Recomputed at the end of every onLayout; see the formula there.
     */
    var heightView: Int = 0
    private var toolBarHeight: Int = 0
    /**
     * Written only by changeViewHeight and zero until then; onMeasure and onLayout add it to the
     * inner layout's height.
     */
    var additionalHeight: Int = 0

    init {
        // Falls back to getDp(56) when getToolbarHeight returns 0.
        toolBarHeight =
            if (getToolbarHeight(context) != 0) getToolbarHeight(context) else getDp(56)
        // The nesting is view, then ScrollView, then container, so the container's extra height is
        // what becomes scrollable.
        container = FrameLayout(context)
        scrollView = ScrollView(context)
        scrollView?.addView(container)
        this.addView(scrollView)
        // The order of these calls is the order children are added to the container, and
        // FrameLayout draws children in that order. Where boxes overlap, later views paint over
        // earlier ones: the checkbox is added after the password field and shares its row, so it
        // is drawn on top of it.
        createToolBar()
        createTitle()
        createDescriptionText()
        createInfoText()
        createPasswordEditText()
        createShowPasswordCheckBox()
        createConfirmPasswordEditText()
        createForgotPassword()
        createContinueBtn()
        createSkipBtn()
    }

    private fun createToolBar() {
        toolBar = Toolbar(context)
        toolBar.popupTheme = StyleIds.AppTheme_PopupOverlay
        // The background colour resolves through this.context, with MainApplication.mainContext
        // used only if that is null.
        toolBar.setBackgroundColor(
            ContextCompat.getColor(
                this.context ?: MainApplication.mainContext,
                ColorResources.background_color
            )
        )
        toolBar.setSubtitleTextAppearance(this.context, StyleIds.ToolbarSubtitleAppearance)
        toolBar.setTitleTextAppearance(this.context, StyleIds.ToolbarTitleAppearance)
        this.container?.addView(toolBar)
    }

    // Extends the scrollable area so the skip button is not hidden when the visible bottom shrinks by the given height.
    fun changeViewHeight(height: Int) {
        // Starts at zero, so a height of zero or less clears any extra space left by an earlier
        // call.
        var addHeight = 0
        if (height > 0) {
            // skipBtn.bottom is the button's bottom edge in the container's coordinates, despite
            // the variable's name. The !! throws if skipBtn has been set to null.
            val skipBtnTop = skipBtn!!.bottom
            val realtiveBottom = this.bottom
            // l is this view's bottom minus the covered height. Example: a bottom of 1000 and a
            // height of 300 give l = 700. A skip button ending at 850 overshoots by 150, so
            // additionalHeight becomes 150 plus getDp(36); a button ending at 650 leaves it at 0.
            val l = realtiveBottom - height
            if (skipBtnTop - l > 0) {
                addHeight = skipBtnTop - l
                addHeight += getDp(36)
            }
        }
        additionalHeight = addHeight
        // requestLayout reruns onMeasure and onLayout, which both read additionalHeight for the
        // container's size.
        this.requestLayout()
        continueBtn?.requestLayout()

    }

    /**
     * Each get*Rect helper returns a box VIEW_WIDTH wide starting at left. onLayout passes the
     * previous box's bottom as top, so the heights set here decide the vertical spacing. This box
     * is VIEW_HEIGHT plus DEFAULT_MARGIN tall.
     */
    private fun getPasswordNotCorrectRect(left: Int, top: Int): Rect {
        val rect = Rect()
        rect.left = left
        rect.top = top
        rect.right = left + VIEW_WIDTH
        rect.bottom = rect.top + VIEW_HEIGHT + DEFAULT_MARGIN
        return rect
    }

    /**
     * The top is pushed down by DEFAULT_MARGIN, leaving a gap below the password field.
     */
    private fun getConfirmPasswordRect(left: Int, top: Int): Rect {
        val rect = Rect()
        rect.left = left
        rect.top = top + DEFAULT_MARGIN
        rect.right = left + VIEW_WIDTH
        rect.bottom = rect.top + VIEW_HEIGHT + DEFAULT_MARGIN
        return rect
    }

    /**
     * In RTL the checkbox sits at the column's left edge; otherwise it sits at the right edge.
     * Example: left 90, VIEW_WIDTH 900 and CHECKBOX_SIZE 90 give a box from 900 to 990. Its height
     * matches the password row, so its laid-out box is taller than CHECKBOX_SIZE.
     */
    private fun getShowPasswordCheckBoxRect(left: Int, top: Int): Rect {
        val rect = Rect()
        if (OrientationManager.isRtl) {
            rect.left = left
        } else {
            rect.left = left + VIEW_WIDTH - CHECKBOX_SIZE
        }
        rect.top = top
        rect.right = rect.left + CHECKBOX_SIZE
        rect.bottom = rect.top + VIEW_HEIGHT + DEFAULT_MARGIN
        return rect
    }

    private fun getPasswordEditTextRect(left: Int, top: Int): Rect {
        val rect = Rect()
        rect.left = left
        rect.top = top
        rect.right = left + VIEW_WIDTH
        rect.bottom = rect.top + VIEW_HEIGHT + DEFAULT_MARGIN
        return rect
    }

    /**
     * No margin is added here, so the password field starts exactly VIEW_HEIGHT below the info
     * text's top.
     */
    private fun getInfoTextRect(left: Int, top: Int): Rect {
        val rect = Rect()
        rect.left = left
        rect.top = top
        rect.right = left + VIEW_WIDTH
        rect.bottom = rect.top + VIEW_HEIGHT
        return rect
    }

    /**
     * The extra getDp(90) makes the laid-out box taller than the VIEW_HEIGHT it is measured to in
     * onMeasure.
     */
    private fun getDescriptionRect(left: Int, top: Int): Rect {
        val rect = Rect()
        rect.left = left
        rect.top = top
        rect.right = left + VIEW_WIDTH
        rect.bottom = rect.top + VIEW_HEIGHT + getDp(90)
        return rect
    }

    private fun getTitleRect(left: Int, top: Int): Rect {
        val rect = Rect()
        rect.left = left
        rect.top = top
        rect.right = left + VIEW_WIDTH
        rect.bottom = rect.top + DEFAULT_MARGIN + VIEW_HEIGHT
        return rect
    }

    /**
     * The box is a fixed getDp(44) tall and starts directly at the status text's bottom.
     */
    private fun getContinueBtnRect(left: Int, top: Int): Rect {
        val rect = Rect()
        rect.left = left
        rect.top = top
        rect.right = left + VIEW_WIDTH
        rect.bottom = rect.top + getDp(44)
        return rect
    }

    /**
     * DEFAULT_MARGIN separates this box from the continue button above; it is getDp(44) tall.
     */
    private fun getSkipBtnRect(left: Int, top: Int): Rect {
        val rect = Rect()
        rect.left = left
        rect.top = top + DEFAULT_MARGIN
        rect.right = left + VIEW_WIDTH
        rect.bottom = rect.top + getDp(44)
        return rect
    }

    /**
     * Set up like the password field, but with its own id and the Done action, so the keyboard's
     * action key ends the input sequence here.
     */
    fun createConfirmPasswordEditText() {
        confirmPassword = EditText(this.context)
        confirmPassword?.id = ResourceIds.password_confirm_edit_text
        val createTxt = this.context.resources.getString(StringResourceIds.confirm_password_text_fild)
        confirmPassword?.hint = createTxt

        // The web-password variation masks the typed characters.
        confirmPassword?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
        confirmPassword?.imeOptions = EditorInfo.IME_ACTION_DONE
        confirmPassword?.maxLines = 1
        confirmPassword?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        confirmPassword?.ellipsize = TextUtils.TruncateAt.END
        confirmPassword?.setTextColor(
            ContextCompat.getColor(
                this.context,
                ColorResources.color_black_text_color
            )
        )
        confirmPassword?.setHintTextColor(
            ContextCompat.getColor(
                this.context,
                ColorResources.reg_edit_text_hint_color
            )
        )
        confirmPassword?.gravity = Gravity.CENTER
        confirmPassword?.isSingleLine = true
        confirmPassword?.let { it.setHorizontalPaddings(getDp(32)) }
        this.container?.addView(confirmPassword)
    }

    /**
     * The drawable replaces the standard check mark. The box starts unchecked, and no change
     * listener is attached here.
     */
    fun createShowPasswordCheckBox() {
        showPasswordCheckBox = CheckBox(this.context)
        showPasswordCheckBox?.id = ResourceIds.show_password_checkbox
        showPasswordCheckBox?.setButtonDrawable(
            ContextCompat.getDrawable(
                this.context,
                DrawableIds.show_password_checkbox
            )
        )
        // Because no listener is attached, ticking it does not change the password fields' input
        // type on its own.
        showPasswordCheckBox?.isChecked = false
        showPasswordCheckBox?.setTextAppearance(
            this.context, AppCompatStyles.Base_Widget_AppCompat_CompoundButton_CheckBox
        )
        this.container?.addView(showPasswordCheckBox)
    }

    fun createPasswordEditText() {
        passwordEditText = EditText(this.context)
        passwordEditText?.id = ResourceIds.password_edit_text
        var createTxt = this.context.resources.getString(StringResourceIds.enter_your_password)
        passwordEditText?.hint = createTxt

        passwordEditText?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
        // IME_ACTION_NEXT makes the keyboard's action key move focus forward, typically toward the
        // confirmation field.
        passwordEditText?.imeOptions = EditorInfo.IME_ACTION_NEXT
        passwordEditText?.maxLines = 1
        passwordEditText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        passwordEditText?.ellipsize = TextUtils.TruncateAt.END
        passwordEditText?.setTextColor(
            ContextCompat.getColor(
                this.context,
                ColorResources.color_black_text_color
            )
        )
        passwordEditText?.setHintTextColor(
            ContextCompat.getColor(
                this.context,
                ColorResources.reg_edit_text_hint_color
            )
        )
        passwordEditText?.gravity = Gravity.CENTER
        passwordEditText?.isSingleLine = true
        passwordEditText?.let { it.setHorizontalPaddings(getDp(32)) }
        this.container?.addView(passwordEditText)
    }

    /**
     * The info text uses the same grey as the field hints and a smaller 13dp size than the other
     * texts.
     */
    fun createInfoText() {
        infoText = TextView(this.context)
        val createTxt =
            context.getString(StringResourceIds.change_or_set_a_password_later_from_settings_your_profile_text)
        infoText?.text = createTxt
        infoText?.setTextColor(
            ContextCompat.getColor(
                this.context,
                ColorResources.reg_edit_text_hint_color
            )
        )
        infoText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
        infoText?.gravity = Gravity.CENTER
        this.container?.addView(infoText)
    }

    fun createDescriptionText() {
        descriptionText = TextView(this.context)
        val createTxt =
            context.getString(StringResourceIds.don_t_skip_this_step_and_make_sure_you_memorize_your_password)
        descriptionText?.text = createTxt
        descriptionText?.setTextColor(
            ContextCompat.getColor(
                this.context,
                ColorResources.color_black_text_color
            )
        )
        descriptionText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        descriptionText?.gravity = Gravity.CENTER
        this.container?.addView(descriptionText)
    }

    /**
     * Creates the passwordNotCorrect text. The text is set at creation and its visibility is never
     * changed here, so it shows from the start.
     */
    fun createForgotPassword() {
        passwordNotCorrect = TextView(this.context)
        passwordNotCorrect?.gravity = Gravity.CENTER
        var forgotChangePasswordText =
            this.context.resources.getString(StringResourceIds.password_not_correct)
        passwordNotCorrect?.text = forgotChangePasswordText

        passwordNotCorrect?.setTextColor(
            ContextCompat.getColor(
                this.context,
                ColorResources.color_black
            )
        )
        this.container?.addView(passwordNotCorrect)
    }

    fun createTitle() {
        titleText = TextView(this.context)
        val createTxt =
            this.context.resources.getString(StringResourceIds.my_account_set_password_title)
        titleText?.text = createTxt

        titleText
            ?.setTextColor(
                ContextCompat.getColor(
                    this.context,
                    ColorResources.color_black_text_color
                )
            )
        titleText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
        titleText?.gravity = Gravity.CENTER
        this.container?.addView(titleText)
    }

    /**
     * The button starts disabled and stays so until some caller sets isEnabled.
     */
    fun createContinueBtn() {
        continueBtn = TextView(this.context)
        continueBtn?.id = ResourceIds.continue_btn
        val title = this.context.resources.getString(StringResourceIds.continue_txt)
        continueBtn?.text = title

        continueBtn?.setTextColor(
            ContextCompat.getColor(
                this.context,
                ColorResources.color_white
            )
        )
        continueBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        continueBtn?.background = ContextCompat.getDrawable(
            this.context,
            DrawableIds.button_shape_in_sign_in_drawable
        )
        continueBtn?.gravity = Gravity.CENTER
        continueBtn?.isEnabled = false
        this.container?.addView(continueBtn)
    }

    /**
     * Remains enabled; its bottom edge is what changeViewHeight compares against the visible area.
     */
    fun createSkipBtn() {
        skipBtn = TextView(this.context)
        skipBtn?.id = ResourceIds.skip_btn_id
        val skip = this.context.resources.getString(StringResourceIds.skip)
        skipBtn?.text = skip

        skipBtn?.setTextColor(
            ContextCompat.getColor(
                this.context,
                ColorResources.color_black
            )
        )
        skipBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        skipBtn?.background = ContextCompat.getDrawable(
            this.context,
            DrawableIds.skip_button_shape_in_sign_in_drawable
        )
        skipBtn?.gravity = Gravity.CENTER
        this.container?.addView(skipBtn)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The children here belong to the container, so these coordinates are relative to it.
        heightView = 0
        val height = (bottom - top)
        val width = (right - left)
        var startTop = PARENT_TOP_MARGIN + getDp(16)
        // Centres the column. Example: a width of 1080 with VIEW_WIDTH 900 gives a left of 90; a
        // VIEW_WIDTH larger than the width gives a negative left.
        val startLeft = (width - VIEW_WIDTH) / 2
        scrollView?.layout(0, 0, width, height)
        // Laying the container out additionalHeight taller than the view is what gives the
        // ScrollView room to scroll.
        container?.layout(0, 0, width, height + additionalHeight)
        toolBar.layout(0, 0, width, toolBarHeight)
        val titleRect = getTitleRect(startLeft, startTop)
        titleText?.layout(titleRect.left, titleRect.top, titleRect.right, titleRect.bottom)
        // Each box takes the previous box's bottom as its top, so resizing one box shifts every
        // box below it.
        val descriptionTextRect = getDescriptionRect(startLeft, titleRect.bottom)
        descriptionText?.layout(
            descriptionTextRect.left,
            descriptionTextRect.top,
            descriptionTextRect.right,
            descriptionTextRect.bottom
        )
        val infoTextRect = getInfoTextRect(startLeft, descriptionTextRect.bottom)
        infoText?.layout(
            infoTextRect.left,
            infoTextRect.top,
            infoTextRect.right,
            infoTextRect.bottom
        )
        val passwordEditTextRect = getPasswordEditTextRect(startLeft, infoTextRect.bottom)
        passwordEditText?.layout(
            passwordEditTextRect.left,
            passwordEditTextRect.top,
            passwordEditTextRect.right,
            passwordEditTextRect.bottom
        )
        // The checkbox starts at the same top as the password field, so the two share a row and
        // overlap.
        val showPasswordCheckBoxRect =
            getShowPasswordCheckBoxRect(startLeft, infoTextRect.bottom)
        showPasswordCheckBox?.layout(
            showPasswordCheckBoxRect.left,
            showPasswordCheckBoxRect.top,
            showPasswordCheckBoxRect.right,
            showPasswordCheckBoxRect.bottom
        )
        // This box chains from the password field's bottom, not the checkbox's, so the checkbox's
        // height has no effect on it.
        val confirmPasswordRect = getConfirmPasswordRect(startLeft, passwordEditTextRect.bottom)
        confirmPassword?.layout(
            confirmPasswordRect.left,
            confirmPasswordRect.top,
            confirmPasswordRect.right,
            confirmPasswordRect.bottom
        )

        val forgotPasswordRect = getPasswordNotCorrectRect(startLeft, confirmPasswordRect.bottom)
        passwordNotCorrect?.layout(
            forgotPasswordRect.left,
            forgotPasswordRect.top,
            forgotPasswordRect.right,
            forgotPasswordRect.bottom
        )

        val continueRect = getContinueBtnRect(startLeft, forgotPasswordRect.bottom)
        continueBtn?.layout(
            continueRect.left,
            continueRect.top,
            continueRect.right,
            continueRect.bottom
        )

        val skipRect = getSkipBtnRect(startLeft, continueRect.bottom)
        skipBtn?.layout(skipRect.left, skipRect.top, skipRect.right, skipRect.bottom)

        // heightView is a fixed sum, subtracted from the view height and divided by 10 in
        // landscape or 7 in portrait, with integer division truncating. Example: a sum of 400 and
        // a height of 1100 give 100 in portrait and 70 in landscape. A sum larger than the height
        // gives a negative value.
        heightView =
            startTop + (TOP_MARGIN * 2) + (VIEW_HEIGHT * 3) + getDp(50) + getDp(44)
        if (this.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            heightView = (height - heightView) / 10
        } else {
            heightView = (height - heightView) / 7
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        // The scroll view is pinned to exactly the view's size, whatever mode the parent's specs
        // use.
        scrollView?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        // AT_MOST caps the container at the view height plus additionalHeight, the same height
        // onLayout later gives it.
        container?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height + additionalHeight, MeasureSpec.AT_MOST)
        )
        toolBar.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(toolBarHeight, MeasureSpec.AT_MOST)
        )
        // The scroll view's and container's measure passes above also measure these children.
        // Measuring them last, with explicit specs, leaves these fixed sizes as the final measured
        // ones.
        titleText?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY),
        )
        descriptionText?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY),
        )
        infoText?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY),
        )
        passwordEditText?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY),
        )
        showPasswordCheckBox?.measure(
            MeasureSpec.makeMeasureSpec(CHECKBOX_SIZE, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(CHECKBOX_SIZE, MeasureSpec.EXACTLY),
        )
        // The confirmation field alone gets AT_MOST width and may measure narrower, but onLayout
        // still gives it the full VIEW_WIDTH.
        confirmPassword?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY),
        )
        passwordNotCorrect?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getDp(50), MeasureSpec.EXACTLY),
        )
        continueBtn?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getDp(44), MeasureSpec.EXACTLY),
        )
        skipBtn?.measure(
            MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(getDp(44), MeasureSpec.EXACTLY),
        )
        // The sizes are taken from the specs regardless of mode, so an UNSPECIFIED spec whose size
        // is 0 yields a zero size.
        setMeasuredDimension(width, height)
    }
}
