/*
 * Builds a sign-in and registration screen entirely in code, with no layout XML: a full-size
 * RelativeLayout holding a toolbar, a title, an email field, hint texts and a Google-account link,
 * with a floating arrow button pinned over its bottom-end corner. The init block sets up the views
 * for email entry. The two public config methods then reuse that same view tree for other steps.
 * setSignInConfig turns the email field into a number field with suggestions, and
 * setPasswordsConfig hides the email views and builds a password field in their place. Views are
 * chained vertically by RelativeLayout BELOW rules that point at ResourceIds values, so each
 * anchor's id must be set on its view for the chain to hold.
 */
package com.zalrebex.project.screens.register

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.InputType
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.utils.getToolbarHeight
import com.zalrebex.project.screens.utils.setUITextAlignment
import com.zalrebex.project.screens.utils.setUITextDirection
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

/**
 * Root view that fills its parent; callers reach the toolbar, fields, link and button through the
 * public properties to attach listeners and read input.
 */
class SignInScreenUi(context: Context) : FrameLayout(context) {
    /**
     * Filled by initToolBarHeight before the toolbar is built, because createToolBar reads it for
     * the toolbar's height.
     */
    private var toolBarHeight: Int = 0
    /**
     * Shared height of the email field and the password layout, so the password layout fills the
     * same slot the email field used.
     */
    private val WIGET_HEIGHT = 50.getDp()

    lateinit var tollBar: Toolbar
    private lateinit var title: TextView
    private lateinit var screenContainer: RelativeLayout
    lateinit var etText: AutoCompleteTextView
    lateinit var etTextDescription: TextView
    lateinit var infoTextView: TextView
    lateinit var useMyGoogleBtn: TextView
    private lateinit var googleButtonDescription: TextView
    private lateinit var passwordEtTextInputLayout: TextInputLayout
    /**
     * Stays null until setPasswordsConfig calls createPasswordInputLayout; forgotPassword follows
     * the same rule.
     */
    var passwordEtText: TextInputEditText? = null
    var forgotPassword: TextView? = null
    var floatingActionButton: FloatingActionButton? = null

    /**
     * The order matters: the height must be known before the container builds its toolbar, and the
     * button is added after the container so the FrameLayout draws it on top.
     */
    init {
        layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT)
        initToolBarHeight()
        createScreenContainer()
        createFloatingActionButton()
    }
    /**
     * Email entry field anchored under the title (email_confirm); its id user_id is the anchor for
     * the description and info texts.
     */
    private fun createEtText() {
        etText = AutoCompleteTextView(context)
        etText.id = ResourceIds.user_id

        val etTextLayoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, WIGET_HEIGHT)
        etTextLayoutParams.addRule(RelativeLayout.BELOW, ResourceIds.email_confirm)
        // The right inset subtracts the field's own left padding, read at creation time, so the
        // text can line up with the 18-unit inset of the views around it. For example, with a left
        // padding of 4 units the right margin becomes 14.
        etTextLayoutParams.rightMargin = 18.getDp() - etText.paddingLeft
        val hint: String = context.getResources().getString(StringResourceIds.email)
        etTextLayoutParams.leftMargin = 18.getDp()

        etText.layoutParams = etTextLayoutParams;
        etText.ellipsize = TextUtils.TruncateAt.END
        etText.maxLines = 1
        etText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        etText.hint = hint
        etText.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        etText.setHintTextColor(ContextCompat.getColor(context, ColorResources.reg_edit_text_hint_color))
        etText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
        // Keeps the default left padding but clears the top and right, and adds 10 units at the
        // bottom, so the text sits low inside the 50-unit height.
        etText.setPadding(etText.paddingLeft, 0, 0, 10.getDp())
        // With a threshold of 1, suggestions from the adapter set in setSignInConfig appear after
        // the first typed character.
        etText.threshold = 1
        screenContainer.addView(etText)
    }

    /**
     * Small caption placed under the email field; its id text_id anchors the Google description.
     * It reads etText.paddingLeft, so createEtText must run first.
     */
    private fun createEtTextDescription() {
        etTextDescription = TextView(context)
        etTextDescription.id = ResourceIds.text_id

        val etTextDescriptionLayoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        etTextDescriptionLayoutParams.addRule(RelativeLayout.BELOW, ResourceIds.user_id)
        etTextDescriptionLayoutParams.topMargin = 4.getDp()
        etTextDescriptionLayoutParams.rightMargin = 18.getDp() - etText.paddingLeft
        etTextDescriptionLayoutParams.leftMargin = 18.getDp()

        etTextDescription.layoutParams = etTextDescriptionLayoutParams
        etTextDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f)
        etTextDescription.setText(StringResourceIds.register_email_description)
        etTextDescription.setTextColor(ContextCompat.getColor(context, ColorResources.registration_screen_sub_title_color))
        screenContainer.addView(etTextDescription)
    }

    /**
     * Added straight to the FrameLayout, not the RelativeLayout, so its bottom-end gravity and
     * 16-unit margins place it over the corner whatever is visible in the container.
     */
    private fun createFloatingActionButton() {
        floatingActionButton = FloatingActionButton(context)
        floatingActionButton!!.setImageResource(DrawableIds.ic_arrow_forward)

        val fabParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        fabParams.gravity = Gravity.BOTTOM or Gravity.END
        fabParams.setMargins(16.getDp(), 16.getDp(), 16.getDp(), 16.getDp())
        floatingActionButton?.layoutParams = fabParams
        addView(floatingActionButton)

    }

    /**
     * Starts GONE; nothing in this class makes it visible again, so any caller that wants it shown
     * must do so.
     */
    private fun createGoogleButtonDescription() {
        googleButtonDescription = TextView(context)
        googleButtonDescription.id = ResourceIds.google_btn_description

        val googleButtonDescriptionLayoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        googleButtonDescriptionLayoutParams.addRule(RelativeLayout.BELOW, ResourceIds.text_id)
        googleButtonDescriptionLayoutParams.topMargin = 6.getDp()
        googleButtonDescriptionLayoutParams.leftMargin = 18.getDp()
        googleButtonDescriptionLayoutParams.rightMargin = 18.getDp()

        googleButtonDescription.layoutParams = googleButtonDescriptionLayoutParams
        googleButtonDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f)
        googleButtonDescription.setTypeface(Typeface.DEFAULT_BOLD)
        googleButtonDescription.setText(StringResourceIds.use_google_account)
        googleButtonDescription.setTextColor(ContextCompat.getColor(context, ColorResources.registration_screen_sub_title_color))
        googleButtonDescription.setVisibility(GONE)
        screenContainer.addView(googleButtonDescription)


    }

    /**
     * Multi-line note anchored under the email field at the same spot as etTextDescription;
     * setSignInConfig hides the caption and shows this note instead.
     */
    private fun createInfoTextView() {
        infoTextView = TextView(context)

        val useMyGoogleBtnParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        useMyGoogleBtnParams.addRule(RelativeLayout.BELOW, ResourceIds.user_id)
        useMyGoogleBtnParams.topMargin = 18.getDp()
        useMyGoogleBtnParams.leftMargin = 18.getDp()
        useMyGoogleBtnParams.rightMargin = 18.getDp()

        infoTextView.setLayoutParams(useMyGoogleBtnParams)

        infoTextView.setText(StringResourceIds.do_not_forget_to_set_up_a_password)
        infoTextView.setTextColor(ContextCompat.getColor(context, ColorResources.registration_screen_sub_title_color))
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
        infoTextView.setSingleLine(false)
        infoTextView.setEms(26)
        infoTextView.setVisibility(GONE)
        screenContainer.addView(infoTextView)
    }

    /**
     * Only setPasswordsConfig calls this, after the email views are hidden. It places the password
     * layout under the title in the slot the email field used, then adds a forgot-password link
     * beneath it. It reads etText.paddingLeft, so the email field must already exist.
     */
    private fun createPasswordInputLayout() {

        passwordEtTextInputLayout = TextInputLayout(context)
        passwordEtTextInputLayout.id = ResourceIds.edit_text

        val etTextLayoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, WIGET_HEIGHT)
        etTextLayoutParams.addRule(RelativeLayout.BELOW, ResourceIds.email_confirm)
        etTextLayoutParams.rightMargin = 18.getDp() - etText.getPaddingLeft()
        etTextLayoutParams.leftMargin = 18.getDp()

        passwordEtTextInputLayout.layoutParams = etTextLayoutParams
        // Turns on the show/hide toggle with a custom drawable, tinted with the transparent color
        // in SCREEN mode.
        passwordEtTextInputLayout.isPasswordVisibilityToggleEnabled = true
        passwordEtTextInputLayout.setPasswordVisibilityToggleDrawable(DrawableIds.show_password_checkbox)
        passwordEtTextInputLayout.setPasswordVisibilityToggleTintMode(PorterDuff.Mode.SCREEN)
        passwordEtTextInputLayout.setPasswordVisibilityToggleTintList(ColorStateList.valueOf(ContextCompat.getColor(context, ColorResources.transparent_color)))
        passwordEtTextInputLayout.clearFocus()
        // With the layout's own hint disabled, the hint set on the inner TextInputEditText below
        // is the one that shows.
        passwordEtTextInputLayout.isHintEnabled = false

        passwordEtText = TextInputEditText(context)
        // TextInputLayout is a LinearLayout, so its child takes LinearLayout params.
        val editTextParams = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
        )
        passwordEtText!!.layoutParams = editTextParams
        passwordEtText!!.setHint(StringResourceIds.password)
        passwordEtText!!.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        passwordEtText!!.setHintTextColor(ContextCompat.getColor(context, ColorResources.reg_edit_text_hint_color))
        passwordEtText!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
        // The input type is the visible-password variation, and the PasswordTransformationMethod
        // set below masks the typed characters.
        passwordEtText!!.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        passwordEtText!!.clearFocus()
        passwordEtText!!.setTransformationMethod(PasswordTransformationMethod())

        passwordEtTextInputLayout.addView(passwordEtText)
        screenContainer.addView(passwordEtTextInputLayout)

        forgotPassword = TextView(context)

        val forgotPasswordLayoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Anchored under edit_text, the id given to the password layout above.
        forgotPasswordLayoutParams.addRule(RelativeLayout.BELOW, ResourceIds.edit_text)
        forgotPasswordLayoutParams.topMargin = 8.getDp()
        forgotPasswordLayoutParams.rightMargin = 18.getDp() - etText.paddingLeft
        forgotPasswordLayoutParams.leftMargin = 18.getDp()

        forgotPassword!!.layoutParams = forgotPasswordLayoutParams
        forgotPassword!!.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f)
        forgotPassword!!.setText(StringResourceIds.forgot_pass)
        forgotPassword!!.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))

        screenContainer.addView(forgotPassword)
    }

    /**
     * Children are created in dependency order. The toolbar and title come first because later
     * rules anchor on their ids. The email field comes before any view that reads its padding or
     * anchors below it. The container joins the root only after it is filled.
     */
    private fun createScreenContainer() {
        screenContainer = RelativeLayout(context)
        val screenContainerParams = ViewGroup.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT,
        )
        screenContainer.layoutParams = screenContainerParams
        createToolBar()
        createTitle()
        createEtText()
        createInfoTextView()
        createEtTextDescription()
        createGoogleButtonDescription()
        createUseMyGoogleBtn()
        addView(screenContainer)
    }

    /**
     * Title under the toolbar; its id email_confirm is the anchor for both the email field and the
     * password layout.
     */
    private fun createTitle() {

        title = TextView(context)
        title.id = ResourceIds.email_confirm

        val titleLayoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        titleLayoutParams.addRule(RelativeLayout.BELOW, ResourceIds.toolbar)
        titleLayoutParams.topMargin = 18.getDp()
        titleLayoutParams.leftMargin = 18.getDp()
        titleLayoutParams.rightMargin = 18.getDp()

        title.layoutParams = titleLayoutParams
        title.setText(StringResourceIds.confirm_email)
        title.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)
        title.setSingleLine(false)
        title.setEms(26)
        screenContainer.addView(title)
    }

    private fun createToolBar() {
        tollBar = Toolbar(context)
        tollBar.id = ResourceIds.toolbar
        // Height is toolBarHeight, which must be set before this runs.
        val toolBarLayoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, toolBarHeight)
        tollBar.layoutParams = toolBarLayoutParams
        tollBar.title = context?.getString(StringResourceIds.register)
        tollBar.popupTheme = StyleIds.AppTheme_PopupOverlay
        tollBar.setBackgroundColor(ContextCompat.getColor(context, ColorResources.app_main_color))
        tollBar.setSubtitleTextAppearance(context, StyleIds.ToolbarSubtitleAppearance)
        tollBar.setTitleTextAppearance(context, StyleIds.ToolbarTitleAppearance)
        screenContainer.addView(tollBar)
    }

    /**
     * Underlined, link-styled text placed under the Google description; it starts GONE and callers
     * reach it through the public property.
     */
    private fun createUseMyGoogleBtn() {
        useMyGoogleBtn = TextView(context)

        val useMyGoogleBtnParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        useMyGoogleBtnParams.addRule(RelativeLayout.BELOW, ResourceIds.google_btn_description)
        useMyGoogleBtnParams.topMargin = 4.getDp()
        useMyGoogleBtnParams.leftMargin = 18.getDp()
        useMyGoogleBtnParams.rightMargin = 18.getDp()

        useMyGoogleBtn.layoutParams = useMyGoogleBtnParams
        useMyGoogleBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f)
        useMyGoogleBtn.setTypeface(Typeface.DEFAULT_BOLD)
        useMyGoogleBtn.setText(StringResourceIds.use_my_google_account)
        useMyGoogleBtn.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        useMyGoogleBtn.setPaintFlags(useMyGoogleBtn.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        useMyGoogleBtn.setVisibility(GONE)
        screenContainer.addView(useMyGoogleBtn)
    }

    /**
     * Falls back to 56 units when the helper returns 0, so the toolbar never gets a zero height.
     */
    private fun initToolBarHeight() {
        toolBarHeight = if (context != null) {
            val height = getToolbarHeight(context)
            if (height == 0) 56.getDp() else height
        } else {
            56.getDp()
        }
    }

    /**
     * Switches the screen to password entry: it retitles the toolbar and the title, hides every
     * email-step view, then builds the password field. The direction and alignment helpers must
     * run after createPasswordInputLayout, because passwordEtText is null before then. The given
     * listener handles the keyboard action on the password field.
     */
    fun setPasswordsConfig(editActionListener: TextView.OnEditorActionListener, userId: String?) {

        tollBar.setTitle(StringResourceIds.sign_in)
        title.setText(StringResourceIds.please_enter_your_password)
        etText.visibility = GONE
        etTextDescription.visibility = GONE
        useMyGoogleBtn.visibility = GONE
        googleButtonDescription.visibility = GONE
        infoTextView.visibility = GONE

        createPasswordInputLayout()
        setUITextDirection(passwordEtText)
        setUITextAlignment(passwordEtText)

        passwordEtText?.setOnEditorActionListener(editActionListener)
        // The forgot-password link is created visible inside createPasswordInputLayout and is
        // hidden again here.
        forgotPassword?.visibility = GONE


    }

    /**
     * Reuses the email field for a number: it swaps the hint and attaches an ArrayAdapter over the
     * given strings, using the drop_down_list_item row layout. The caption is hidden and the note
     * shown, both anchored under the field, so the note takes the caption's place.
     */
    fun setSignInConfig(autoCompleteArray: Array<out String?>) {
        tollBar.setTitle(StringResourceIds.sign_in)
        title.setText(StringResourceIds.please_enter_your_number_to_sign_in_text)
        etText.setHint(StringResourceIds.title_internal_number)
        etText.setAdapter(ArrayAdapter(context, LayoutIds.drop_down_list_item, autoCompleteArray))
        etTextDescription.visibility = GONE
        infoTextView.visibility = VISIBLE
    }

}
