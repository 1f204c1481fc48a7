/*
 * Builds a phone-or-email entry form as a FrameLayout whose children are all created in code
 * during construction, then sized in onMeasure and placed in onLayout. onMeasure predicts the
 * wrapped heights of the subtitle and consent text with StaticLayout and stores them in
 * SUB_TITLE_HEIGHT and CONFIRM_HEIGHT. onLayout reads those values to stack a centered 296dp
 * column: title, subtitle, country row, then a code and number row that the email field shares,
 * then the consent text and the continue button. The floating button, the three top buttons and
 * the switch text are placed only by FrameLayout gravity, and several start hidden. Callers reach
 * the children through public nullable fields, and each layout pass leaves heightView as a fifth
 * of the height below the form.
 */
package com.zalrebex.project.screens.ui

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.text.InputType
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.zalrebex.project.core.getDp
import com.google.android.material.floatingactionbutton.FloatingActionButton

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

/**
 * All children are created in the constructor, so the public view fields are non-null once
 * construction ends, and onMeasure relies on that with its !! calls.
 */
class EnterUserIdUI(context: Context) : FrameLayout(context) {
    /**
     * Offset of the title from the top of this view, 0dp, so the form starts at the top edge.
     */
    private val VIEW_HEIGHT = 0.getDp()
    private val TOP_MARGIN = 18.getDp()
    /**
     * Width of the centered column: onLayout's left edge (width - 296dp) / 2 gives 32dp on a
     * 360dp-wide view.
     */
    private val VIEW_WIGHT = 296.getDp()
    /**
     * Height of one row, used by the title, country name, code, number, email and continue button.
     */
    private val WIGET_HEIGHT = 50.getDp()
    /**
     * Recomputed on every onMeasure to at least 70dp. onLayout reads it to find where the country
     * row starts, so measure must run before layout.
     */
    private var SUB_TITLE_HEIGHT = 70.getDp()
    /**
     * Recomputed in onMeasure as the consent text's wrapped height plus 15dp. It sets the consent
     * block's bottom and the continue button's top.
     */
    private var CONFIRM_HEIGHT = 60.getDp()

    var userId: EditText? = null
    var countryName: TextView? = null
    var countryCode: EditText? = null
    var tvTitle: TextView? = null
    var tvSubTitle: TextView? = null
    var confirmAgreeBtn: TextView? = null
    var continueBtn: Button? = null
    var getNumberTest: Button? = null
    var getNumberTest1: Button? = null
    var sendLogBtn: Button? = null

    /**
     * Written only in onLayout. After a pass it holds one fifth of the height left below the third
     * row.
     */
    var heightView: Int = 0
    var switchScreenButton: TextView? = null
    var enterUserEmail: EditText? = null
    var floatingActionButton: FloatingActionButton? = null

    /**
     * Creation order is also child order: views added later draw above earlier ones, so the
     * floating button and the three top buttons sit over the form.
     */
    init {
        createtitleTextView()
        createSubTitleView()

        createCountryName()
        createCountryCode()
        createUserId()

        createConfirmAgreeBtn()
        createContinueBtn()
        createUserEmail()
        createSwitchScreenBtn()

        createFloatingActionButton()
        createSendLogBtn()
        createGetNumber()
        createGetNumber1()
    }

    private fun createCountryCode() {
        countryCode = EditText(context)
        countryCode?.id = ResourceIds.country_code
        countryCode?.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.plus_icon, 0, 0, 0)
        countryCode?.maxLines = 1
        countryCode?.minWidth = 50.getDp()
        countryCode?.inputType = InputType.TYPE_CLASS_NUMBER
        countryCode?.hint = context.resources.getString(StringResourceIds.code)
        countryCode?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        countryCode?.setHintTextColor(ContextCompat.getColor(context, ColorResources.reg_edit_text_hint_color))
        countryCode?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
        // Keeps the theme's left padding, puts 10dp at the bottom and clears top and right
        // padding. The number and email fields do the same.
        countryCode?.setPadding(countryCode?.paddingLeft ?: 0, 0, 0, 10.getDp())
        addView(countryCode)
    }

    private fun createCountryName() {
        val outValue = TypedValue()
        val theme: Resources.Theme = context.theme
        theme.resolveAttribute(android.R.attr.editTextBackground, outValue, true)
        countryName = TextView(context)
        countryName?.id = ResourceIds.country_name
        countryName?.background = ContextCompat.getDrawable(context, DrawableIds.text_view_bottom_line)
        countryName?.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_arrow_right, 0)

        countryName?.maxLines = 1
        countryName?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        // Index 2 is the right drawable set above. The top and bottom of its dirty bounds are each
        // moved down by 4dp, and the !! calls throw if that drawable is absent.
        countryName?.compoundDrawables!![2]!!.dirtyBounds!!.top += 4.getDp()
        countryName?.compoundDrawables!![2]?.dirtyBounds!!.bottom += 4.getDp()

        countryName?.text = context.resources.getString(StringResourceIds.choose_country)
        countryName?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        countryName?.setHintTextColor(ContextCompat.getColor(context, ColorResources.color_black_sub_text_color))

        countryName?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
        addView(countryName)
    }

    private fun createFloatingActionButton() {
        floatingActionButton = FloatingActionButton(context)
        floatingActionButton?.backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, ColorResources.wl_main_color))
        floatingActionButton?.setImageResource(DrawableIds.ic_arrow_forward)
        val layoutParams: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.BOTTOM or Gravity.END
        // The 90dp bottom margin holds it 90dp above the bottom edge on the end side.
        layoutParams.setMargins(16.getDp(), 16.getDp(), 16.getDp(), 90.getDp())
        floatingActionButton?.layoutParams = layoutParams
        floatingActionButton?.visibility = View.GONE

        addView(floatingActionButton)
    }

    /**
     * Lays out the view's current text with the view's own paint at the given width, to predict
     * the wrapped height before the view is measured. It returns null only when the view is null.
     * The builder is used from API 23 and the older constructor below that, with normal alignment
     * and no extra line spacing.
     */
    private fun createLayout(width: Int, view: TextView?): StaticLayout? {
        if (view == null) {
            return null
        }
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder.obtain(view.text, 0, view.text.length, view.paint, width).build()
        } else {
            StaticLayout(view.text, 0, view.text.length, view.paint, width, Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false)
        }
    }

    private fun createSwitchScreenBtn() {
        switchScreenButton = TextView(context)
        // It gets no text or layout params here. onMeasure sizes it to 294dp by 50dp.
        switchScreenButton?.id = ResourceIds.switch_registration_email_or_phone_page
        switchScreenButton?.setTextColor(ContextCompat.getColor(context, ColorResources.registration_switch_button_text_color))
        switchScreenButton?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
        switchScreenButton?.gravity = Gravity.CENTER
        addView(switchScreenButton)
    }

    private fun createUserEmail() {
        enterUserEmail = EditText(context)
        enterUserEmail?.id = ResourceIds.et_text_email
        enterUserEmail?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        enterUserEmail?.hint = context.resources.getString(StringResourceIds.email)
        enterUserEmail?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        enterUserEmail?.setHintTextColor(ContextCompat.getColor(context, ColorResources.reg_edit_text_hint_color))
        enterUserEmail?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
        // Starts hidden. onLayout gives it the same row as the code and number fields.
        enterUserEmail?.visibility = View.GONE
        enterUserEmail?.setPadding(enterUserEmail?.paddingLeft ?: 0, 0, 0, 10.getDp())
        addView(enterUserEmail)
    }

    private fun createUserId() {
        userId = EditText(context)
        userId?.id = ResourceIds.user_id
        // One line with an end ellipsis. Number input offers digits on the soft keyboard.
        userId?.ellipsize = TextUtils.TruncateAt.END
        userId?.maxLines = 1
        userId?.inputType = InputType.TYPE_CLASS_NUMBER
        userId?.hint = context.resources.getString(StringResourceIds.enter_phone_number)
        userId?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        userId?.setHintTextColor(ContextCompat.getColor(context, ColorResources.reg_edit_text_hint_color))
        userId?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F)
        userId?.setPadding(userId?.paddingLeft ?: 0, 0, 0, 10.getDp())
        addView(userId)
    }

    fun createConfirmAgreeBtn() {
        confirmAgreeBtn = TextView(context)
        confirmAgreeBtn?.text = context.resources.getString(StringResourceIds.by_clicking_on_continue_you_confirm_to)
        confirmAgreeBtn?.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_color_brilliant))
        confirmAgreeBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        confirmAgreeBtn?.gravity = Gravity.CENTER
        confirmAgreeBtn?.bringToFront()
        // Tapping the text opens the policy page with ACTION_VIEW, handled by whichever app claims
        // that URI.
        confirmAgreeBtn?.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://policy.example/privacy.html")
            context?.startActivity(intent)
        }
        addView(confirmAgreeBtn)
    }

    fun createContinueBtn() {
        continueBtn = Button(context)
        continueBtn?.id = ResourceIds.continue_btn
        continueBtn?.setBackgroundDrawable(ContextCompat.getDrawable(context, DrawableIds.reg_continue_btn_shape_selector))
        continueBtn?.isEnabled = true
        continueBtn?.text = context.resources.getString(StringResourceIds.continue_txt)
        continueBtn?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        continueBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        continueBtn?.gravity = Gravity.CENTER
        addView(continueBtn)
    }

    fun createGetNumber() {
        getNumberTest = Button(context)
        getNumberTest?.id = ResourceIds.get_number_btn
        getNumberTest?.setBackgroundDrawable(ContextCompat.getDrawable(context, DrawableIds.reg_continue_btn_shape_selector))
        getNumberTest?.isEnabled = true
        getNumberTest?.text = "Get Number1"
        getNumberTest?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        getNumberTest?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        getNumberTest?.gravity = Gravity.CENTER
        val layoutParams: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Top-start gravity. The second number button uses top-center and the send-log button
        // top-end, so all three share the top edge.
        layoutParams.gravity = Gravity.START or Gravity.TOP
        layoutParams.setMargins(16.getDp(), 0.getDp(), 16.getDp(), 16.getDp())
        getNumberTest?.layoutParams = layoutParams
        // Hidden until a caller makes it visible, as are the other two top buttons.
        getNumberTest?.visibility = View.GONE
        addView(getNumberTest)
    }

    fun createGetNumber1() {
        getNumberTest1 = Button(context)
        getNumberTest1?.id = ResourceIds.get_number_btn1
        getNumberTest1?.setBackgroundDrawable(ContextCompat.getDrawable(context, DrawableIds.reg_continue_btn_shape_selector))
        getNumberTest1?.isEnabled = true
        getNumberTest1?.text = "Get Number2"
        getNumberTest1?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        getNumberTest1?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        getNumberTest1?.gravity = Gravity.CENTER
        val layoutParams: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER or Gravity.TOP
        layoutParams.setMargins(16.getDp(), 0.getDp(), 16.getDp(), 16.getDp())
        getNumberTest1?.layoutParams = layoutParams
        getNumberTest1?.visibility = View.GONE
        addView(getNumberTest1)
    }

    fun createSendLogBtn() {
        sendLogBtn = Button(context)
        sendLogBtn?.id = ResourceIds.send_log_btn
        sendLogBtn?.setBackgroundDrawable(ContextCompat.getDrawable(context, DrawableIds.reg_continue_btn_shape_selector))
        sendLogBtn?.isEnabled = true
        sendLogBtn?.text = "Send Log"
        sendLogBtn?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        sendLogBtn?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
        sendLogBtn?.gravity = Gravity.CENTER
        val layoutParams: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.TOP or Gravity.END
        layoutParams.setMargins(16.getDp(), 0.getDp(), 16.getDp(), 16.getDp())
        sendLogBtn?.layoutParams = layoutParams
        sendLogBtn?.visibility = View.GONE
        addView(sendLogBtn)
    }

    fun createSubTitleView() {
        tvSubTitle = TextView(context)
        tvSubTitle?.id = ResourceIds.tv_registration_sub_title
        tvSubTitle?.text = context.resources.getString(StringResourceIds.confirm_country)
        tvSubTitle?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        tvSubTitle?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        tvSubTitle?.gravity = Gravity.CENTER
        addView(tvSubTitle)
    }

    fun createtitleTextView() {
        tvTitle = TextView(context)
        tvTitle?.id = ResourceIds.tv_registration_title
        tvTitle?.text = context.resources.getString(StringResourceIds.your_phone)
        tvTitle?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14F)
        tvTitle?.gravity = Gravity.CENTER
        // The style is applied after the explicit size and color, so any size or color it defines
        // replaces the 14dp and black set above.
        TextViewCompat.setTextAppearance(tvTitle!!, StyleIds.registrationTitleStyle)
        addView(tvTitle)
    }

    /**
     * super places every child by FrameLayout gravity first. The calls below then override the
     * position of the main form views. The floating button, the send-log and get-number buttons
     * and the switch button keep the positions super gave them.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // height is used only for the heightView calculation at the end.
        val height = bottom - top
        val width = right - left
        val h16 = 16.getDp()

        // tvTitle
        var l = (width - VIEW_WIGHT) / 2
        // Rows stack down from VIEW_HEIGHT. With a 70dp subtitle the title spans 0 to 50dp and the
        // subtitle 50 to 120dp.
        tvTitle?.layout(l, VIEW_HEIGHT, l + VIEW_WIGHT, VIEW_HEIGHT + WIGET_HEIGHT)

        // tvSubTitle
        l = (width - VIEW_WIGHT) / 2
        tvSubTitle?.layout(l, VIEW_HEIGHT + WIGET_HEIGHT, VIEW_WIGHT + l, VIEW_HEIGHT + WIGET_HEIGHT + SUB_TITLE_HEIGHT)

        // countryName
        l = (width - VIEW_WIGHT) / 2
        // Top of the country row. It is 120dp when the subtitle is 70dp, which puts the code and
        // number row at 170 to 220dp.
        val t = VIEW_HEIGHT + WIGET_HEIGHT + SUB_TITLE_HEIGHT
        countryName?.layout(l, t, l + VIEW_WIGHT, t + WIGET_HEIGHT)
        // The code field takes the left 75dp of the column.
        countryCode?.layout(l, t + WIGET_HEIGHT, l + 75.getDp(), t + WIGET_HEIGHT * 2)
        // The number starts 95dp in and is 200dp wide, so it ends at 295dp, inside the 296dp
        // column, with a 20dp gap after the code.
        userId?.layout(l + 95.getDp(), t + WIGET_HEIGHT, l + 95.getDp() + 200.getDp(), t + WIGET_HEIGHT * 2)
        // In email mode the email field takes the row that code and number leave empty.
        enterUserEmail?.layout(l, t + WIGET_HEIGHT, l + VIEW_WIGHT, t + WIGET_HEIGHT * 2)

        // The consent text spans the full width less 10dp on each side rather than the column.
        // With t at 120dp and CONFIRM_HEIGHT at 75dp it runs from 238dp to 317dp.
        confirmAgreeBtn?.layout(10.getDp(), t + WIGET_HEIGHT * 2 + 10.getDp() + 8.getDp(), width - 10.getDp(), t + WIGET_HEIGHT * 2 + CONFIRM_HEIGHT + 22.getDp())

        // Only a visible continue button is placed here, and only then is heightView set to the
        // form's bottom before the division.
        if (continueBtn?.visibility == View.VISIBLE) {
            l = (width - VIEW_WIGHT) / 2
            // With t at 120dp and CONFIRM_HEIGHT at 75dp the button spans 328dp to 378dp, inset
            // 2dp from each side of the column.
            continueBtn?.layout(l + 2.getDp(), t + WIGET_HEIGHT * 3 + CONFIRM_HEIGHT - 17.getDp(), l + VIEW_WIGHT - 2.getDp(), t + WIGET_HEIGHT * 4 + CONFIRM_HEIGHT - 17.getDp())

            heightView = t + WIGET_HEIGHT * 3 + 10.getDp()
        }
        // With the continue button visible and t at 120dp, heightView is first 280dp. On a
        // 680dp-tall view it becomes (680 - 280) / 5 = 80dp.
        heightView = (height - heightView) / 5
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super measures every child first, including those this method does not measure again,
        // such as the floating button and the three top buttons.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        tvTitle!!.measure(MeasureSpec.makeMeasureSpec(VIEW_WIGHT, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(WIGET_HEIGHT, MeasureSpec.EXACTLY))

        // The subtitle's text height is predicted at the full width less 16dp. The 70dp floor
        // keeps short text from shrinking the block: a 40dp layout still gives 70dp, and a 90dp
        // layout gives 90dp.
        val layout = createLayout(width - 16.getDp(), tvSubTitle)
        val tvHeight = layout?.height ?: 70.getDp()
        if (tvHeight < 70.getDp()) SUB_TITLE_HEIGHT = 70.getDp() else SUB_TITLE_HEIGHT = tvHeight

        tvSubTitle!!.measure(MeasureSpec.makeMeasureSpec(VIEW_WIGHT, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(SUB_TITLE_HEIGHT, MeasureSpec.EXACTLY))

        // The fields are measured at most their slot widths and exactly one row high. onLayout
        // then assigns fixed bounds whatever width they report.
        countryName!!.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(WIGET_HEIGHT, MeasureSpec.EXACTLY))
        countryCode!!.measure(MeasureSpec.makeMeasureSpec(75.getDp(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(WIGET_HEIGHT, MeasureSpec.EXACTLY))
        userId!!.measure(MeasureSpec.makeMeasureSpec(200.getDp(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(WIGET_HEIGHT, MeasureSpec.EXACTLY))

        // The consent text is predicted at the full width less 15dp, and 15dp is added to its
        // height.
        val confirmLayout = createLayout(width - 15.getDp(), confirmAgreeBtn!!)
        CONFIRM_HEIGHT = confirmLayout?.height ?: 60.getDp()
        CONFIRM_HEIGHT += 15.getDp()

        confirmAgreeBtn!!.measure(MeasureSpec.makeMeasureSpec(widthMeasureSpec - 20.getDp(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(CONFIRM_HEIGHT, MeasureSpec.EXACTLY))
        continueBtn!!.measure(MeasureSpec.makeMeasureSpec(VIEW_WIGHT - 2.getDp(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(WIGET_HEIGHT, MeasureSpec.EXACTLY))

        enterUserEmail!!.measure(MeasureSpec.makeMeasureSpec(width - 16.getDp(), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(WIGET_HEIGHT, MeasureSpec.EXACTLY))

        switchScreenButton!!.measure(MeasureSpec.makeMeasureSpec(VIEW_WIGHT - 2.getDp(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(WIGET_HEIGHT, MeasureSpec.EXACTLY))

        // The view always reports the spec sizes, ignoring the spec mode and its children's sizes.
        setMeasuredDimension(width, height)
    }
}
