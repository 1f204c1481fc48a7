/*
 * Builds a registration screen in code: a full-size FrameLayout holds a RelativeLayout column and
 * a floating action button pinned to the bottom end corner. The constructor first resolves the
 * toolbar height, then fills the column, then adds the button, so the button is the last child and
 * draws over the column. Column children are stacked with RelativeLayout.BELOW rules keyed on
 * resource ids, in the chain toolbar, title, email field, its description, the "or" label, the
 * Google description and the Google link. The toolbar, email field, its description, the Google
 * link and the button are public properties so other code can read input and attach listeners.
 */
package com.zalrebex.project.screens.register

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.text.InputType
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.utils.getToolbarHeight
import com.google.android.material.floatingactionbutton.FloatingActionButton

class RegistrationScreenView : FrameLayout {

    /**
     * With no primary constructor, the property initializers below (toolBarHeight,
     * floatingActionButton, WIGET_HEIGHT) run after super(context) and before this body, so the
     * values this body sets are not reset by them.
     */
    constructor(context: Context) : super(context) {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Must run before createScreenContainer, because createToolBar uses toolBarHeight as the
        // toolbar's layout height, which would otherwise still be 0.
        initToolBarHeight()
        createScreenContainer()
        // Added after the container, so the button is the FrameLayout's last child and is drawn on
        // top of the column.
        createFloatingActionButton()
    }

    private lateinit var screenContainer: RelativeLayout
    /**
     * Stays 0 only until initToolBarHeight stores either the looked-up height or the getDp(56)
     * fallback.
     */
    private var toolBarHeight: Int = 0
    private lateinit var title: TextView

    lateinit var tollBar: Toolbar
    lateinit var etText: EditText
    lateinit var etTextDescription: TextView
    lateinit var useMyGoogleBtn: TextView
    private lateinit var googleButtonDescription: TextView
    /**
     * Nullable, but createFloatingActionButton assigns it during construction, so it is non-null
     * afterwards unless other code clears it.
     */
    var floatingActionButton: FloatingActionButton? = null

    private val WIGET_HEIGHT = getDp(50)

    private fun createEtText() {
        etText = EditText(context)
        etText.id = ResourceIds.user_id
        val editTextLayoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, WIGET_HEIGHT)
        // Resolves against the title, which carries ResourceIds.email_confirm in the same
        // container.
        editTextLayoutParams.addRule(RelativeLayout.BELOW, ResourceIds.email_confirm)
        // The right margin is shortened by the field's own left padding; e.g. if getDp(18) gives
        // 54 and paddingLeft is 12, the right margin is 42 while the left margin stays 54.
        editTextLayoutParams.rightMargin = getDp(18) - etText.paddingLeft
        // The hint is the localized email label followed by a fixed sample address.
        val hint = context.resources.getString(StringResourceIds.email) + ": example@example.com"
        editTextLayoutParams.leftMargin = getDp(18)
        etText.layoutParams = editTextLayoutParams
        etText.ellipsize = TextUtils.TruncateAt.END
        etText.maxLines = 1
        // The text class bit is combined with the email variation flag.
        etText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        etText.hint = hint
        etText.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        etText.setHintTextColor(ContextCompat.getColor(context, ColorResources.reg_edit_text_hint_color))
        etText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        // Keeps the default left padding, clears top and right padding and adds getDp(10) at the
        // bottom.
        etText.setPadding(etText.paddingLeft, 0, 0, getDp(10))
        screenContainer.addView(etText)
    }

    private fun createEtTextDescription() {
        etTextDescription = TextView(context)
        etTextDescription.id = ResourceIds.text_id
        val layoutParamsTextDescription = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParamsTextDescription.addRule(RelativeLayout.BELOW, ResourceIds.user_id)
        layoutParamsTextDescription.topMargin = getDp(6)
        // Reads etText.paddingLeft, so createEtText must run first; otherwise the lateinit access
        // throws UninitializedPropertyAccessException.
        layoutParamsTextDescription.rightMargin = getDp(18) - etText.paddingLeft
        layoutParamsTextDescription.leftMargin = getDp(18)
        etTextDescription.layoutParams = layoutParamsTextDescription
        etTextDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        etTextDescription.setText(StringResourceIds.register_email_description)
        etTextDescription.setTextColor(ContextCompat.getColor(context, ColorResources.registration_screen_sub_title_color))
        screenContainer.addView(etTextDescription)
    }

    private fun createFloatingActionButton() {
        floatingActionButton = FloatingActionButton(context)
        floatingActionButton!!.setImageResource(DrawableIds.ic_arrow_forward)
        val fabLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // END follows layout direction: bottom right in left-to-right locales, bottom left in
        // right-to-left ones.
        fabLayoutParams.gravity = Gravity.BOTTOM or Gravity.END
        fabLayoutParams.setMargins(getDp(16), getDp(16), getDp(16), getDp(16))
        floatingActionButton?.layoutParams = fabLayoutParams
        addView(floatingActionButton)
    }

    private fun createGoogleButtonDescription() {
        googleButtonDescription = TextView(context)
        googleButtonDescription.id = ResourceIds.google_btn_description
        val googleBtnDescriptionLayoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Sits under the "or" label created by createTvOre.
        googleBtnDescriptionLayoutParams.addRule(RelativeLayout.BELOW, ResourceIds.tv_or)
        googleBtnDescriptionLayoutParams.topMargin = getDp(6)
        googleBtnDescriptionLayoutParams.leftMargin = getDp(18)
        googleBtnDescriptionLayoutParams.rightMargin = getDp(18)
        googleButtonDescription.layoutParams = googleBtnDescriptionLayoutParams
        googleButtonDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        googleButtonDescription.typeface = Typeface.DEFAULT_BOLD
        googleButtonDescription.setText(StringResourceIds.use_google_account)
        googleButtonDescription.setTextColor(ContextCompat.getColor(context, ColorResources.registration_screen_sub_title_color))
        screenContainer.addView(googleButtonDescription)
    }

    private fun createScreenContainer() {
        screenContainer = RelativeLayout(context)
        val layoutPar = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        screenContainer.layoutParams = layoutPar
        // Order matters: every create call adds to screenContainer, which must already exist, and
        // createEtTextDescription reads etText from createEtText.
        createToolBar()
        createTitle()
        createEtText()
        createEtTextDescription()
        createTvOre()
        createGoogleButtonDescription()
        createUseMyGoogleBtn()
        // The column joins the FrameLayout only once all its children are in place.
        addView(screenContainer)
    }


    private fun createTitle() {
        title = TextView(context)
        title.id = ResourceIds.email_confirm
        val titleLayoutParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        titleLayoutParams.addRule(RelativeLayout.BELOW, ResourceIds.toolbar)
        titleLayoutParams.topMargin = getDp(18)
        titleLayoutParams.leftMargin = getDp(18)
        titleLayoutParams.rightMargin = getDp(18)
        title.layoutParams = titleLayoutParams
        title.setText(StringResourceIds.confirm_email)
        title.setTextColor(ContextCompat.getColor(context, ColorResources.registration_screen_sub_title_color))
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        // Multi-line is allowed so a long confirmation text wraps instead of being cut.
        title.isSingleLine = false
        // setEms sets both the minimum and maximum width to 26 ems, so the width is fixed at that
        // value despite WRAP_CONTENT.
        title.setEms(26)
        screenContainer.addView(title)
    }

    private fun createToolBar() {
        tollBar = Toolbar(context)
        tollBar.id = ResourceIds.toolbar
        // Height comes from toolBarHeight, which initToolBarHeight sets before this runs.
        tollBar.layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, toolBarHeight)
        tollBar.title = context?.getString(StringResourceIds.register)
        tollBar.popupTheme = StyleIds.AppTheme_PopupOverlay
        tollBar.setBackgroundColor(ContextCompat.getColor(context, ColorResources.app_main_color))
        tollBar.setSubtitleTextAppearance(context, StyleIds.ToolbarSubtitleAppearance)
        tollBar.setTitleTextAppearance(context, StyleIds.ToolbarTitleAppearance)
        screenContainer.addView(tollBar)
    }

    private fun createTvOre() {
        val textViewOre = TextView(context)
        // Kept only as a local; other views refer to it through ResourceIds.tv_or.
        textViewOre.id = ResourceIds.tv_or
        val layoutParamTvOre = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParamTvOre.addRule(RelativeLayout.BELOW, ResourceIds.text_id)
        layoutParamTvOre.topMargin = getDp(6)
        layoutParamTvOre.rightMargin = getDp(18)
        layoutParamTvOre.leftMargin = getDp(18)
        textViewOre.layoutParams = layoutParamTvOre
        textViewOre.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        textViewOre.setTextColor(ContextCompat.getColor(context, ColorResources.registration_screen_sub_title_color))
        textViewOre.setText(StringResourceIds.or)
        screenContainer.addView(textViewOre)
    }


    private fun createUseMyGoogleBtn() {
        // Given no id, so no view can anchor below it; it ends the BELOW chain.
        useMyGoogleBtn = TextView(context)
        val layoutParamsUseGoogle = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParamsUseGoogle.addRule(RelativeLayout.BELOW, ResourceIds.google_btn_description)
        layoutParamsUseGoogle.topMargin = getDp(4)
        layoutParamsUseGoogle.leftMargin = getDp(18)
        layoutParamsUseGoogle.rightMargin = getDp(18)
        useMyGoogleBtn.layoutParams = layoutParamsUseGoogle
        useMyGoogleBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        useMyGoogleBtn.typeface = Typeface.DEFAULT_BOLD
        useMyGoogleBtn.setText(StringResourceIds.use_my_google_account)
        useMyGoogleBtn.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_blue_color))
        // OR-ing keeps the existing paint flags and adds underlining, making the text look like a
        // link.
        useMyGoogleBtn.setPaintFlags(useMyGoogleBtn.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        screenContainer.addView(useMyGoogleBtn)
    }


    private fun initToolBarHeight() {
        // Falls back to 56dp when the height is unavailable or zero
        val toolbarHeight = context?.let { getToolbarHeight(it) }
        // Both null and 0 take the fallback; e.g. a lookup returning 0 leaves toolBarHeight at
        // getDp(56), while 168 is stored unchanged.
        if (toolbarHeight != 0 && toolbarHeight != null) {
            toolBarHeight = toolbarHeight
        } else {
            toolBarHeight = getDp(56)
        }
    }

}
