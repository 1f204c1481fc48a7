/*
 * A registration screen where the user types an existing password before logging in. onCreateView
 * builds an EnterPasswordScreenUI and wires its views: the continue button and the keyboard's Done
 * action both pass the typed text to continueButtonFunctional. That method checks the password in
 * order and, only when every check passes, stores it on the hosting RegistrationActivity and shows
 * LOGIN_BY_PASSWORD. The forgot-password and change-number actions first clear two saved
 * configuration keys, then navigate through the same activity. screenManager is looked up from the
 * host activity on every access, so each navigation call is skipped once the activity is missing
 * or finishing.
 */
package com.zalrebex.project.screens.register

import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.managers.RegistrationAnalyticManager.RegisterAnalyticType
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.register.LoginActivity.ScreenEnum
import com.zalrebex.project.screens.register.RegistrationActivity.RegCurrentScreenEnum
import com.zalrebex.project.screens.register.RegistrationActivity.StackEnum
import com.zalrebex.project.screens.ui.EnterPasswordScreenUI
import com.zalrebex.project.screens.utils.setTextViewTint
import com.zalrebex.project.screens.utils.setTransformationMethod
import com.zalrebex.project.screens.utils.setUITextAlignment
import com.zalrebex.project.screens.utils.setUITextDirection
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils

import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class EnterPasswordScreen : BaseScreen() {
  private  var activity: RegistrationActivity? = null

  private var createView: EnterPasswordScreenUI? = null

  private var passwordEditText: EditText? = null

  private var continueBtn: TextView? = null

  private var changeNumberText: TextView? = null

  private var animation: Animation? = null

  private var forgotPasswordBtn: View? = null

  private var screenEnum: LoginActivity.ScreenEnum? = null

  private var mScreenManager: RegistrationManager? = null

  var loginPagesListener: LoginPagesListener? = null

  private val loginScreenManager: LoginActivity?
    get() {
      val activity = getActivity()
      return if (activity != null && !activity.isFinishing) {
        activity as LoginActivity
      } else null
    }
  /**
   * Return Registration Activity
   * @return RegistrationActivity, or null if the activity is missing or finishing
   */
  val screenManager: RegistrationManager?
    get() {
      // Re-resolved on each read rather than cached; the cast fails at runtime if the host
      // activity is not a RegistrationActivity.
      val activity = getActivity()
      return if (activity != null && !activity.isFinishing) {
        activity as RegistrationActivity
      } else null
    }

  internal var textwatcher: TextWatcher = object : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable) {
      // Continue is enabled only at six or more characters, so "abc12" (5) leaves it disabled and
      // "abc123" (6) enables it.
      continueBtn?.isEnabled = s.length >= 6
    }
  }


  /**
   * Consumes only the Done action by returning true; any other action returns false and gets the
   * editor's default handling.
   */
  private val editorActionListener = TextView.OnEditorActionListener { view, id, _ ->
    if (id == EditorInfo.IME_ACTION_DONE) {
      onDonePressed(view.id)
      return@OnEditorActionListener true
    }
    false
  }

  private fun continueButtonFunctional(passwordString: String) {
    // Set before any check, so it stays set even when the password is rejected below.
    ContactsManagerHelper.downloadBlockedContacts = true
    // Checks run in a fixed order: connectivity first, then empty input, then
    // ProjectUtils.isValidPassword, then length; only the first failing check shows a message.
    if (!isOnline) {
      showAlertWithMessage(StringResourceIds.not_connected)
    } else if (passwordString.isEmpty()) {
      showAlertWithMessage(StringResourceIds.please_enter_your_password)
    } else if (!ProjectUtils.isValidPassword(passwordString)) {
      showInfoMessage(StringResourceIds.space_in_password)
    } else if (passwordString.length < 6) {
      // The positive listener starts the forgot-password flow and the negative one reopens the
      // keypad on the password field.
      val positive = DialogInterface.OnClickListener { dialog, which -> forgotPasswordClickFunctional() }
      val negative = DialogInterface.OnClickListener { dialog, which -> showKeyPad(passwordEditText) }
      val activity = getActivity()
      // The dialog is skipped when the activity is gone or finishing, so nothing is shown in that
      // case.
      if (activity != null && !activity.isFinishing) {
        AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.invalid_passweord, StringResourceIds.password_not_correct, StringResourceIds.button_try_again, StringResourceIds.forgot_pass_btn, negative, positive, false)
      }
    } else {
      hideKeyPad(passwordEditText)
      // The password must be stored and marked as not generated before LOGIN_BY_PASSWORD is shown.
      screenManager?.password= passwordString
      screenManager?.setIsGeneratedPassword(false)
      screenManager?.show(StackEnum.LOGIN_BY_PASSWORD)
    }
  }

  private fun forgotPasswordClickFunctional() {
    // Saved registration data is cleared before navigating away.
    deleteKillAppData()
    // Explicit true/false comparisons mean a null screenManager matches neither branch and nothing
    // navigates.
    if (screenManager?.isPasswordManuallyMode == true) {
      screenManager?.show(StackEnum.RESET_PASSWORD)
    } else if (screenManager?.isPasswordManuallyMode == false) {
      screenManager?.forgotBtnClickToBack(true)
      screenManager?.show(StackEnum.PIN_CODE)
    }
  }

  private fun onDonePressed(viewId: Int) {
    when (viewId) {
      // The do/while(false) block runs exactly once for the password field; other view ids do
      // nothing.
      ResourceIds.password_edit_text -> do {
        val inpuPasswordString = passwordEditText?.text.toString()
        continueButtonFunctional(inpuPasswordString)
      } while (false)
    }
  }

  /**
   * Function for Change number btn listener
   */
  private val changeNumberClickListener = View.OnClickListener {
    deleteKillAppData()
    screenManager?.forgotBtnClickToBack(true)
    // The target is chosen by the label text that onCreateView set from regCurrentScreenEnum, so
    // the two must stay in sync.
    if (changeNumberText?.text == getString(StringResourceIds.change_email)) {
      // Uses the activity field assigned in onCreateView, so this is a no-op before the view
      // exists.
      activity?.onEmailSignIn(RegCurrentScreenEnum.BACK_TO_EMAIL)
    } else {
      activity?.onEmailSignIn(RegCurrentScreenEnum.BACK_TO_PHONE)
    }
  }

  private val screenEnumKey = "SCREENENUM"

  fun EnterPasswordScreen() {
    Log.i(TAG, "Constructor")
  }

  /**
   * Delete kill app timer data
   */
  fun deleteKillAppData() {
    ZangiConfigurationService.putString("REGISTRATION_OBJACT", null, true)
    ZangiConfigurationService.putString("KILL_TIMER_TIME", null, true)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Hint and button text are reloaded from resources so they follow the new configuration.
    screenManager?.setTitle(0)
    passwordEditText?.hint = getString(StringResourceIds.enter_your_password)
    continueBtn?.text = getString(StringResourceIds.continue_txt)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // An argument value of 1 gives Phone and any other value, including a missing key read as 0,
    // gives Email; without arguments screenEnum stays null, which onViewCreated relies on.
    if (arguments != null) {
      screenEnum = if (arguments!!.getInt(screenEnumKey) == 1) {
        ScreenEnum.Phone
      } else {
        ScreenEnum.Email
      }
    }
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    Log.i(TAG, "onCreateView")
    activity = getActivity() as RegistrationActivity?
    val isRTL = OrientationManager.isRtl
    // Falls back to the application context when the fragment has no context.
    createView = if (context != null) {
      EnterPasswordScreenUI(context!!, isRTL, screenEnum)
    } else {
      EnterPasswordScreenUI(MainApplication.mainContext!!, isRTL, screenEnum)
    }
    screenManager?.setTitle(0)

    screenManager?.setToolbarVisibility(true)
    screenManager?.setBackIconVisibility(true)

    // Fades the continue button from 20% to full opacity over 250 ms; started at the end of
    // onCreateView.
    animation = AlphaAnimation(0.2f, 1.0f)
    animation?.duration = 250 //You can manage the time of the blink with this parameter
    animation?.interpolator = AccelerateInterpolator()
    animation?.repeatMode = Animation.REVERSE

    passwordEditText = createView?.passwordEditText
    setUITextDirection(passwordEditText)
    setUITextAlignment(passwordEditText)
    passwordEditText?.setOnEditorActionListener(editorActionListener)
    continueBtn = createView?.continueBtn
    changeNumberText = createView?.changeNumber
    // The label reads "change email" for the two email-related registration states and "change
    // number" otherwise.
    if (activity?.regCurrentScreenEnum == RegCurrentScreenEnum.BACK_TO_EMAIL
        || activity?.regCurrentScreenEnum == RegCurrentScreenEnum.ENTER_PIN_FOR_EMAIL) {
      changeNumberText?.text = context?.resources?.getString(StringResourceIds.change_email)
    } else {
      changeNumberText?.text = context?.resources?.getString(StringResourceIds.change_number)
    }
    changeNumberText?.setOnClickListener(changeNumberClickListener)

    continueBtn?.let {
      setTextViewTint(it, context, ColorResources.app_main_blue_color, ColorResources.reg_email_button_shape_color)
    }
    // The password starts hidden; the checkbox toggles visibility through the same helper.
    setTransformationMethod(passwordEditText, false)
    createView?.showPasswordCheckBox?.setOnCheckedChangeListener { compoundButton, b -> setTransformationMethod(passwordEditText, b) }
    passwordEditText?.addTextChangedListener(textwatcher)
    forgotPasswordBtn = createView?.forgotPassword
    continueBtn?.setOnClickListener {
      val inputPasswordString = passwordEditText?.text.toString()
      continueButtonFunctional(inputPasswordString)
    }
    continueBtn?.startAnimation(animation)
    forgotPasswordBtn?.setOnClickListener { forgotPasswordClickFunctional() }
    return createView
  }

  override fun onResume() {
    // The analytics request is sent before super.onResume, and the keypad is reopened on every
    // resume.
    if (loginPagesListener != null) {
      loginPagesListener!!.makeAnalyticRequest(RegisterAnalyticType.STATE_PASS)
    }
    super.onResume()
    showKeyPad(passwordEditText)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Runs on every layout change; only when no screen type was passed in arguments is the view
    // moved down to its heightView.
    createView?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
      if (screenEnum == null && createView != null) {
        createView!!.y = createView?.heightView!!.toFloat()
      }
    }
  }

  companion object {
    /**
     * canonicalName is null for local or anonymous classes, so a fixed name is used then.
     */
    val TAG: String = if (EnterPasswordScreen::class.java.canonicalName != null) EnterPasswordScreen::class.java.canonicalName else "EnterPasswordScreen"
  }
}
