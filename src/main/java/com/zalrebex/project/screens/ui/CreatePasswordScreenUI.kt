/*
 * Lays out a password-creation form by hand as one centred column: a title, a password field with
 * a show-password checkbox over one end of it, a confirm field, a message line and a continue
 * button. The constructor creates and adds each child. onMeasure gives every child a fixed size
 * from the dp constants, and onLayout places each child at a fixed offset from the top instead of
 * using FrameLayout gravity. The child fields are public and nullable so other code can read input
 * and attach listeners. onLayout also stores in heightView a share of the space left below the
 * button.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.content.res.Configuration
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.zalrebex.project.core.dp
import com.zalrebex.project.core.setHorizontalPaddings
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.screens.utils.getContinueButtonWith

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import androidx.appcompat.R.style as ThemeStyleRes

class CreatePasswordScreenUI(context: Context) : FrameLayout(context) {
    var titleText: TextView? = null
    var passwordEditText: EditText? = null
    var showPasswordCheckBox: CheckBox? = null
    var confirmPassword: EditText? = null
    var continueBtn: TextView? = null
    var passwordNotCorrect: TextView? = null

    /**
     * These layout constants are in pixels, converted from dp. VIEW_WIDTH is the column width
     * shared by every full-width child in onMeasure and onLayout.
     */
    val PARENT_TOP_MARGIN: Int = 0.dp
    val VIEW_WIDTH: Int = getContinueButtonWith()
    val VIEW_HEIGHT: Int = 50.dp
    val TOP_MARGIN: Int = 15.dp
    val CHECKBOX_SIZE: Int = 30.dp
    /**
     * Recomputed on each onLayout as the free height below the column divided by 7 in portrait or
     * by 10 in landscape. It stays 0 until the first layout pass.
     */
    var heightView: Int = 0

    /**
     * The call order fixes each child's index: the checkbox is added after the password field, so
     * it draws above that field where the two overlap.
     */
    init {
        createTitle()
        createPasswordEditText()
        createShowPasswordCheckBox()
        createConfirmPasswordEditText()
        createForgotPassword()
        createContinueBtn()
    }

    fun createConfirmPasswordEditText() {
        confirmPassword = EditText(context).apply {
            id = ResourceIds.password_confirm_edit_text
        }
        confirmPassword?.hint = context.resources.getString(StringResourceIds.confirm_password_text_fild)
        // The text class combined with the web-password variation masks characters as they are
        // typed.
        confirmPassword?.inputType = InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD or InputType.TYPE_CLASS_TEXT
        // Done is the keyboard action on this last field, while the password field above uses Next
        // to move focus here.
        confirmPassword?.imeOptions = EditorInfo.IME_ACTION_DONE
        confirmPassword?.maxLines = 1
        confirmPassword?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        confirmPassword?.ellipsize = TextUtils.TruncateAt.END
        confirmPassword?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        confirmPassword?.setHintTextColor(ContextCompat.getColor(context, ColorResources.reg_edit_text_hint_color))
        confirmPassword?.gravity = Gravity.CENTER
        confirmPassword?.setSingleLine(true)
        confirmPassword?.setHorizontalPaddings(32.dp)
        addView(confirmPassword)
    }

    fun createContinueBtn() {
        continueBtn = TextView(context).apply {
            id = ResourceIds.continue_btn
        }
        continueBtn?.text = context.resources.getString(StringResourceIds.continue_txt)
        continueBtn?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        continueBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        continueBtn?.background = ContextCompat.getDrawable(context, DrawableIds.button_shape_in_sign_in_drawable)
        continueBtn?.gravity = Gravity.CENTER
        // Starts disabled, and nothing in this class enables it, so it stays disabled until code
        // outside this class turns it on.
        continueBtn?.isEnabled = false
        addView(continueBtn)
    }

    fun createForgotPassword() {
        // Unlike the input fields, this view gets no id, so callers reach it only through the
        // passwordNotCorrect field.
        passwordNotCorrect = TextView(context).apply {
            gravity = Gravity.CENTER
        }
        passwordNotCorrect?.text = context.resources.getString(StringResourceIds.password_not_correct)
        passwordNotCorrect?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        addView(passwordNotCorrect)
    }

    fun createPasswordEditText() {
        passwordEditText = EditText(context).apply {
            id = ResourceIds.password_edit_text
        }
        passwordEditText?.hint = context.resources.getString(StringResourceIds.enter_your_password)
        passwordEditText?.inputType = InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD or InputType.TYPE_CLASS_TEXT
        passwordEditText?.imeOptions = EditorInfo.IME_ACTION_NEXT
        passwordEditText?.maxLines = 1
        passwordEditText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        passwordEditText?.ellipsize = TextUtils.TruncateAt.END
        passwordEditText?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        passwordEditText?.setHintTextColor(ContextCompat.getColor(context, ColorResources.reg_edit_text_hint_color))
        passwordEditText?.gravity = Gravity.CENTER
        passwordEditText?.setSingleLine(true)
        // The 32dp side padding is wider than the 30dp checkbox laid over one end of this field,
        // so typed text stays clear of it.
        passwordEditText?.setHorizontalPaddings(32.dp)
        addView(passwordEditText)
    }

    fun createShowPasswordCheckBox() {
        showPasswordCheckBox = CheckBox(context).apply {
            id = ResourceIds.show_password_checkbox
        }
        showPasswordCheckBox?.buttonDrawable = ContextCompat.getDrawable(context, DrawableIds.show_password_checkbox)
        // Starts unchecked, and this class attaches no listener to it.
        showPasswordCheckBox?.isChecked = false
        showPasswordCheckBox?.setTextAppearance(context, ThemeStyleRes.Base_Widget_AppCompat_CompoundButton_CheckBox)
        addView(showPasswordCheckBox)
    }

    fun createTitle() {
        titleText = TextView(context).apply {
            text = context.resources.getString(StringResourceIds.set_password)
        }
        titleText?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        titleText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
        titleText?.gravity = Gravity.CENTER
        // Because this style is applied after setTextColor and setTextSize, any colour or size
        // defined in registrationTitleStyle overrides those two calls.
        TextViewCompat.setTextAppearance(titleText!!, StyleIds.registrationTitleStyle)
        addView(titleText)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        heightView = 0
        val height: Int = bottom - top
        val width: Int = right - left
        val margin = 5.dp
        val vWidth = this.VIEW_WIDTH
        // Centres the column horizontally; for example, a 1080px width with a 900px VIEW_WIDTH
        // gives x = 90.
        val x = (width - vWidth) / 2
        val titleTextView = titleText
        if (titleTextView != null) {
            titleTextView.layout(x, PARENT_TOP_MARGIN, x + vWidth, PARENT_TOP_MARGIN + VIEW_HEIGHT * 2 + margin)
        }
        // With PARENT_TOP_MARGIN at 0, the vertical bands in dp are: password field 70–120,
        // confirm field 120–170, message 170–220 and button 235–279.
        passwordEditText?.layout(x, PARENT_TOP_MARGIN + VIEW_HEIGHT + margin + TOP_MARGIN, x + vWidth, PARENT_TOP_MARGIN + margin +  TOP_MARGIN + VIEW_HEIGHT * 2)
        // The checkbox shares the password field's band and sits at its trailing end: on the left
        // when OrientationManager.isRtl is true, on the right otherwise.
        if (OrientationManager.isRtl) showPasswordCheckBox?.layout(x, PARENT_TOP_MARGIN + VIEW_HEIGHT + margin + TOP_MARGIN, x + CHECKBOX_SIZE, PARENT_TOP_MARGIN + margin +  TOP_MARGIN + VIEW_HEIGHT * 2)
        else showPasswordCheckBox?.layout(x + vWidth - CHECKBOX_SIZE, PARENT_TOP_MARGIN + VIEW_HEIGHT + margin + TOP_MARGIN, x + vWidth, PARENT_TOP_MARGIN + margin +  TOP_MARGIN + VIEW_HEIGHT * 2)
        confirmPassword?.layout(x, PARENT_TOP_MARGIN + margin +  TOP_MARGIN + VIEW_HEIGHT * 2, x + VIEW_WIDTH, PARENT_TOP_MARGIN + margin +  TOP_MARGIN + VIEW_HEIGHT * 3 )
        passwordNotCorrect?.layout(x, PARENT_TOP_MARGIN + margin +  TOP_MARGIN + VIEW_HEIGHT * 3, x + VIEW_WIDTH, PARENT_TOP_MARGIN + margin +  TOP_MARGIN + VIEW_HEIGHT * 3 + 50.dp)
        continueBtn?.layout(x, PARENT_TOP_MARGIN + margin + TOP_MARGIN * 2 + VIEW_HEIGHT * 3 + 50.dp, x + VIEW_WIDTH, PARENT_TOP_MARGIN + margin + TOP_MARGIN * 2 + VIEW_HEIGHT * 3 + 50.dp + 44.dp)
        // This is the bottom edge of the button and therefore the column's total height, 279dp
        // with the constants above.
        heightView = PARENT_TOP_MARGIN + margin +  TOP_MARGIN * 2 + VIEW_HEIGHT * 3 + 50.dp + 44.dp

        // Example at density 1: a view 700px tall leaves 421px free, giving 60 in portrait
        // (integer division) or 42 in landscape.
        heightView = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (height - heightView) / 10
        } else {
            (height - heightView) / 7
        }
    }

    /**
     * Children get exact sizes from the constants whatever space is offered, except the confirm
     * field, whose width is only capped at VIEW_WIDTH. onLayout still places every child at its
     * own fixed bounds.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width: Int = MeasureSpec.getSize(widthMeasureSpec)
        val height: Int = MeasureSpec.getSize(heightMeasureSpec)
        titleText?.measure(MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY))
        passwordEditText?.measure(MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY))
        showPasswordCheckBox?.measure(MeasureSpec.makeMeasureSpec(CHECKBOX_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(CHECKBOX_SIZE, MeasureSpec.EXACTLY))
        confirmPassword?.measure(MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY))
        passwordNotCorrect?.measure(MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(50.dp, MeasureSpec.EXACTLY))
        continueBtn?.measure(MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(44.dp, MeasureSpec.EXACTLY))
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }
}
