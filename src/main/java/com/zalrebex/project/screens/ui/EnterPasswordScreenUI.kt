/*
 * Builds a password-entry screen in code: a centred 296dp column holding a title, a masked
 * password field with a small checkbox over one end of it, a forgot-password link, a continue
 * button and a change-number link. The constructor creates and adds each child once. The measure
 * and layout overrides then give every child a fixed size and a hard-coded position instead of
 * using FrameLayout's gravity rules. Right-to-left mode moves only the checkbox, to the left end
 * of the password row, and onLayout also leaves a spare-space figure in heightView.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.content.res.Configuration
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.register.LoginActivity
import com.zalrebex.project.R
import androidx.appcompat.R as AppCompatR

/**
 * Children are placed at absolute offsets from this view's top-left corner, so padding and layout
 * params set on them do not affect where they end up.
 */
class EnterPasswordScreenUI : FrameLayout {
    var toolBar: Toolbar? = null
    var titleText: TextView? = null
    var passwordEditText: EditText? = null
    var showPasswordCheckBox: CheckBox? = null
    var forgotPassword: TextView? = null
    var changeNumber: TextView? = null
    var continueBtn: TextView? = null
    /**
     * Read only in onLayout, where null or false puts the checkbox at the right end of the
     * password field and true puts it at the left end; it is assigned after the children are
     * built, which works because layout runs later.
     */
    var isRTL: Boolean? = false
    val PARENT_TOP_MARGIN = 0.getDp()
    val VIEW_WIDTH = 296.getDp()
    val VIEW_HEIGHT = 50.getDp()
    /**
     * Gap above the password row, and added twice above the change-number link; a new value takes
     * effect at the next layout pass.
     */
    var TOP_MARGIN = 15.getDp()
    /**
     * Reset and recomputed on every onLayout, where it ends up holding a share of the height left
     * below the content rather than the content height itself.
     */
    var heightView = 0
    private var toolBarHeight = 0
    /**
     * Children are added in this order, which is also their drawing order, so the checkbox created
     * after the password field draws on top of it where the two overlap.
     */
    constructor(context: Context, isRTL: Boolean?, se: LoginActivity.ScreenEnum? = null) : super(context) {
        createTitle()
        createPasswordEditText()
        createShowCheckBox()
        createForgotPassword()
        createContinueBtn()
        createChakNum()
        this.isRTL = isRTL
    }

    private fun createToolBar() {
        toolBar = Toolbar(context).apply { id = R.id.toolbar }
        toolBar?.popupTheme = R.style.AppTheme_PopupOverlay
        toolBar?.setBackgroundColor(ContextCompat.getColor(context ?: MainApplication.mainContext, R.color.app_main_color))
        toolBar?.setSubtitleTextAppearance(context, R.style.ToolbarSubtitleAppearance)
        toolBar?.setTitleTextAppearance(context, R.style.ToolbarTitleAppearance)
        addView(toolBar)
    }

    fun createChakNum() {
        changeNumber = TextView(context).apply { id = R.id.change_number_textview }
        changeNumber?.setTextColor(ContextCompat.getColor(context, R.color.app_main_blue_color))
        changeNumber?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        changeNumber?.text = context.resources.getString(R.string.change_number)
        changeNumber?.gravity = Gravity.CENTER
        addView(changeNumber)
    }

    fun createContinueBtn() {
        continueBtn = TextView(context).apply { id = R.id.continue_btn }
        continueBtn?.text = context.resources.getString(R.string.continue_txt)
        continueBtn?.setTextColor(ContextCompat.getColor(context, R.color.color_white))
        continueBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        continueBtn?.background = ContextCompat.getDrawable(context, R.drawable.reg_continue_btn_shape_selector)
        continueBtn?.gravity = Gravity.CENTER
        // Starts disabled, so it does not respond to clicks until other code enables it.
        continueBtn?.isEnabled = false
        addView(continueBtn)
    }

    fun createForgotPassword() {
        forgotPassword = TextView(context).apply { id = R.id.forgot_password_btn }
        forgotPassword?.gravity = Gravity.CENTER
        forgotPassword?.text = context.resources.getString(R.string.forgot_pass)
        forgotPassword?.setTextColor(ContextCompat.getColor(context, R.color.app_main_blue_color))
        addView(forgotPassword)
    }

    fun createPasswordEditText() {
        passwordEditText = EditText(context).apply { id = R.id.password_edit_text }
        passwordEditText?.hint = context.resources.getString(R.string.enter_your_password)
        // The web-password variation of plain text masks typed characters, and maxLines plus
        // ellipsize below keep the field to a single row.
        passwordEditText?.inputType = InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD or InputType.TYPE_CLASS_TEXT
        passwordEditText?.maxLines = 1
        passwordEditText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        passwordEditText?.gravity = Gravity.CENTER
        passwordEditText?.ellipsize = TextUtils.TruncateAt.END
        passwordEditText?.setTextColor(ContextCompat.getColor(context, R.color.color_black_text_color))
        passwordEditText?.setHintTextColor(ContextCompat.getColor(context, R.color.reg_edit_text_hint_color))
        addView(passwordEditText)
    }

    fun createShowCheckBox() {
        showPasswordCheckBox = CheckBox(context).apply { id = R.id.show_password_checkbox }
        showPasswordCheckBox?.buttonDrawable = ContextCompat.getDrawable(context, R.drawable.show_password_checkbox)
        showPasswordCheckBox?.isChecked = false
        showPasswordCheckBox?.setTextAppearance(context, AppCompatR.style.Base_Widget_AppCompat_CompoundButton_CheckBox)
        addView(showPasswordCheckBox)
    }

    fun createTitle() {
        titleText = TextView(context)
        titleText?.text = context.resources.getString(R.string.title_enter_password)
        // The style is applied first so that the colour, size and gravity set after it take
        // precedence over anything the style defines.
        TextViewCompat.setTextAppearance(titleText!!, R.style.registrationTitleStyle)
        titleText?.setTextColor(ContextCompat.getColor(context, R.color.color_black_text_color))
        titleText?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        titleText?.gravity = Gravity.CENTER
        addView(titleText)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val mHeight = bottom - top
        val mWidth = right - left
        heightView = 0
        val padding = 5.getDp()
        // Centres the 296dp column; for a 360dp-wide view l is (360 - 296) / 2 = 32dp, and every
        // row reuses this left edge.
        var l = (mWidth - VIEW_WIDTH) / 2
        titleText?.layout(l, PARENT_TOP_MARGIN, VIEW_WIDTH + l, PARENT_TOP_MARGIN + VIEW_HEIGHT + padding)
        l = (mWidth - VIEW_WIDTH) / 2
        // Rows stack by multiples of VIEW_HEIGHT; taking getDp values as plain dp, the title spans
        // 0 to 55, the password field 70 to 120, the forgot link 120 to 170, the continue button
        // 170 to 214 and the change-number link 229 to 279.
        passwordEditText?.layout(l, VIEW_HEIGHT + padding + TOP_MARGIN + PARENT_TOP_MARGIN, VIEW_WIDTH + l, PARENT_TOP_MARGIN + padding + TOP_MARGIN + VIEW_HEIGHT * 2)
        // The checkbox shares the password field's vertical band and takes a 30dp-wide strip at
        // whichever end isRTL selects.
        if (isRTL != null && isRTL!!) {
            showPasswordCheckBox?.layout(l, VIEW_HEIGHT + padding + TOP_MARGIN + PARENT_TOP_MARGIN, l + 30.getDp(), PARENT_TOP_MARGIN + padding + TOP_MARGIN + VIEW_HEIGHT * 2)
        } else {
            showPasswordCheckBox?.layout(VIEW_WIDTH + l - 30.getDp(), VIEW_HEIGHT + padding + TOP_MARGIN + PARENT_TOP_MARGIN, VIEW_WIDTH + l, PARENT_TOP_MARGIN + padding + TOP_MARGIN + VIEW_HEIGHT * 2)
        }
        forgotPassword?.layout(l, PARENT_TOP_MARGIN + padding + TOP_MARGIN + VIEW_HEIGHT * 2, VIEW_WIDTH + l, PARENT_TOP_MARGIN + padding + TOP_MARGIN + VIEW_HEIGHT * 3)
        continueBtn?.layout(l, VIEW_HEIGHT * 3 + padding + TOP_MARGIN + PARENT_TOP_MARGIN, VIEW_WIDTH + l, PARENT_TOP_MARGIN + padding + TOP_MARGIN + VIEW_HEIGHT * 3 + 44.getDp())
        changeNumber?.layout(l, VIEW_HEIGHT * 3 + padding + TOP_MARGIN + TOP_MARGIN + PARENT_TOP_MARGIN + 44.getDp(), VIEW_WIDTH + l, PARENT_TOP_MARGIN + padding + TOP_MARGIN + TOP_MARGIN + VIEW_HEIGHT * 4 + 44.getDp())
        // With the defaults this is 279dp, the full height of the stacked rows including both
        // TOP_MARGIN gaps.
        heightView = VIEW_HEIGHT * 4 + padding + TOP_MARGIN + TOP_MARGIN + PARENT_TOP_MARGIN + 44.getDp()
        // Then replaced by a fraction of the space left below the content, a tenth in landscape
        // and a fifth in portrait; a 679dp-tall portrait view gives (679 - 279) / 5 = 80dp, and a
        // view shorter than the content gives a negative value.
        heightView = if (context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            (mHeight - heightView) / 10
        } else {
            (mHeight - heightView) / 5
        }
    }

    /**
     * Forces each child to an exact size: 296 by 50 for the text rows, 296 by 44 for the continue
     * button and 30 by 30 for the checkbox.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mWidth = MeasureSpec.getSize(widthMeasureSpec)
        val mHeight = MeasureSpec.getSize(heightMeasureSpec)
        titleText?.measure(MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY))
        passwordEditText?.measure(MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY))
        showPasswordCheckBox?.measure(MeasureSpec.makeMeasureSpec(30.getDp(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(30.getDp(), MeasureSpec.EXACTLY))
        forgotPassword?.measure(MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY))
        continueBtn?.measure(MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(44.getDp(), MeasureSpec.EXACTLY))
        changeNumber?.measure(MeasureSpec.makeMeasureSpec(VIEW_WIDTH, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(VIEW_HEIGHT, MeasureSpec.EXACTLY))
        // Takes the size part of each spec whatever its mode, so under an UNSPECIFIED spec whose
        // size is 0 this view reports 0.
        setMeasuredDimension(mWidth, mHeight)
    }
}
