/*
 * Runs the registration step where the user types a password twice and continues. onCreateView
 * builds CreatePasswordScreenUI, captures the hosting RegistrationActivity as the screen manager,
 * sets the title from stored registration info and wires the listeners. A shared TextWatcher
 * enables the continue button once both fields hold at least 6 characters. Both the button and the
 * keyboard's Done action on the confirm field lead to continueButtonFunctional, which validates
 * the input and, on success, stores the password in the manager and picks the next registration
 * screen. Every call to getScreenManager depends on onCreateView having stored the activity first.
 */
package com.zalrebex.project.screens.register

import android.os.Bundle
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ui.CreatePasswordScreenUI
import com.zalrebex.project.screens.utils.setTextViewTint
import com.zalrebex.project.screens.utils.setTransformationMethod
import com.zalrebex.project.screens.utils.setUITextAlignment
import com.zalrebex.project.screens.utils.setUITextDirection
import com.zalrebex.project.utils.ProjectUtils
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class CreatePasswordScreen : BaseScreen() {
    private val TAG = CreatePasswordScreen::class.java.canonicalName

    /**
     * The hosting RegistrationActivity, captured in onCreateView. It is also what getScreenManager
     * returns as the RegistrationManager.
     */
    private var activity: RegistrationActivity? = null

    private var mScreenManager: RegistrationManager? = null
    private var passwordEditText: EditText? = null
    private var passwordConfirmEditText: EditText? = null
    private var continueBtn: TextView? = null
    private var screenTitle: TextView? = null

    private var createView: CreatePasswordScreenUI? = null

    fun CreatePasswordScreen() {
        Log.i(TAG, "Constructor")
    }

    /**
     * Throws if activity has not been stored yet or was stored as null. All toolbar and navigation
     * calls go through here.
     */
    fun getScreenManager(): RegistrationManager {
        return activity!!
    }

    /**
     * Re-reads the hint and button strings from current resources after a configuration change, so
     * they match the new configuration without rebuilding the view.
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        getScreenManager().setTitle(0)
        passwordEditText?.setHint(getString(StringResourceIds.enter_your_password))
        passwordConfirmEditText?.setHint(getString(StringResourceIds.confirm_password_text_fild))
        continueBtn?.setText(getString(StringResourceIds.continue_txt))
    }

    /**
     * Looks up the current user's stored registration record to choose the title. A non-zero
     * generated-password flag gives the change-password title. A flag of 0, or no record at all,
     * gives the set-password title.
     */
    private fun updatePasswordManually() {
        val zipCode = ZangiEngineUtils.getZipCode()
        val phoneNumber = ZangiConfigurationService.getString(
            "IDENTITY_PHONE_NUMBER.com.beint.zangi.core.c.b", ""
        )

        // Users registered by e-mail are stored without the zip code prefix
        val regInfo = if (AppUserManager.isHaveEmail) CommonStorageServiceImpl.getRegistrationInfoByUserId(
            phoneNumber
        ) else CommonStorageServiceImpl.getRegistrationInfoByUserId(zipCode + phoneNumber)

        val isSetPassword =
            if (regInfo != null) !(regInfo.getIsGeneratedPassword() == 0) else false
        if (isSetPassword == true) {
            screenTitle?.setText(StringResourceIds.my_account_change_password_title)
        } else {
            screenTitle?.setText(StringResourceIds.my_account_set_password_title)
        }
    }

    public override fun onCreateView(
        inflater: LayoutInflater, group: ViewGroup?, savedInstance: Bundle?
    ): View? {
        Log.i(TAG, "onCreateView")

        // Falls back to the application context when the fragment has none, so the UI object is
        // still built.
        val cntx = getContext()
        createView = if (cntx != null) CreatePasswordScreenUI(
            cntx!!
        ) else CreatePasswordScreenUI(MainApplication.getMainContext()!!);
        // A host of any other type makes this cast throw. A null result makes getScreenManager on
        // the next line throw.
        activity = getActivity() as RegistrationActivity?
        getScreenManager().setTitle(0)
        getScreenManager().setToolbarVisibility(true)
        getScreenManager().setBackIconVisibility(true)
        // Must be assigned before updatePasswordManually, which sets the title through a null-safe
        // call and would otherwise change nothing.
        screenTitle = createView!!.titleText
        updatePasswordManually()
        passwordEditText = createView!!.passwordEditText
        passwordConfirmEditText = createView!!.confirmPassword
        setUITextDirection(passwordEditText)
        setUITextDirection(passwordConfirmEditText)
        setUITextAlignment(passwordEditText)
        setUITextAlignment(passwordConfirmEditText)
        // false matches the unchecked show-password box. The box's listener later passes its
        // checked flag to the same helper for both fields.
        setTransformationMethod(passwordEditText, false)
        setTransformationMethod(passwordConfirmEditText, false)
        passwordEditText?.setOnEditorActionListener(editorActionListener)
        passwordConfirmEditText?.setOnEditorActionListener(editorActionListener)
        continueBtn = createView!!.continueBtn
        if (continueBtn != null) {
            setTextViewTint(
                continueBtn!!,
                activity,
                ColorResources.app_main_blue_color,
                ColorResources.app_main_color_transparent_50
            )
        }

        // Skipped while the activity is finishing.
        if (activity != null && !activity!!.isFinishing()) activity!!.setRegCurrentScreenEnum(
            RegistrationActivity.RegCurrentScreenEnum.NONE
        )

        continueBtn?.setOnClickListener(View.OnClickListener { view: View? ->
            val password = passwordEditText?.getText().toString()
            val passwordConfirm = passwordConfirmEditText?.getText().toString()
            continueButtonFunctional(password, passwordConfirm)
        })

        // Attached only after continueBtn is assigned, because the watcher dereferences it with !!
        // on every edit. Both fields share one watcher, and each edit rechecks both lengths.
        passwordEditText!!.addTextChangedListener(textwatcher)
        passwordConfirmEditText?.addTextChangedListener(textwatcher)
        createView!!.showPasswordCheckBox
            ?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton: CompoundButton?, b: Boolean ->
                setTransformationMethod(passwordEditText, b)
                setTransformationMethod(passwordConfirmEditText, b)
            })
        return createView
    }

    /**
     * Checks run in a fixed order and only the first failure is shown. Example: "abc12" stops at
     * the length check. "abcdef" confirmed as "abcdeg" passes the length checks and stops at the
     * mismatch.
     */
    private fun continueButtonFunctional(password: String, passwordConfirm: String) {
        // Set before any check, so even a rejected attempt leaves it true.
        ContactsManagerHelper.downloadBlockedContacts = true
        if (!isOnline()) {
            showAlertWithMessage(StringResourceIds.not_connected)
        } else if (password.length == 0) {
            showInfoMessage(StringResourceIds.please_enter_password)
        } else if (password.length < 6) {
            showInfoMessage(StringResourceIds.password_not_correct)
        } else if (passwordConfirm.length == 0) {
            showInfoMessage(StringResourceIds.confirm_password)
        } else if (password != passwordConfirm) {
            showInfoMessage(StringResourceIds.password_do_not_match)
        } else if (!ProjectUtils.isValidPassword(password)) {
            showInfoMessage(StringResourceIds.space_in_password)
        } else {
            // Reached only when all checks pass. The password is stored in the manager before
            // navigation, so the next screen can read it.
            hideKeyPad()
            getScreenManager().setPassword(password)
            getScreenManager().setIsGeneratedPassword(true)
            if (getScreenManager().getIsForgetPassword() == false) {
                getScreenManager().show(RegistrationActivity.StackEnum.SET_PASSWORD)
            } else {
                // The forgot-password flag is cleared before navigating, so a later pass through
                // this screen takes the SET_PASSWORD branch. Which screen follows then depends on
                // whether the manager reports a new user.
                getScreenManager().setIsForgetPassword(false)
                val isNewUser = getScreenManager().isNewUser()
                getScreenManager().show(
                    if (isNewUser) RegistrationActivity.StackEnum.REGISTER_USER else RegistrationActivity.StackEnum.PIN_CODE
                )
            }
        }
    }

    public override fun onResume() {
        super.onResume()
        // Opens the keyboard on the first field every time the screen resumes, not only on first
        // display.
        showForceKeypad(activity, passwordEditText)
    }

    private val editorActionListener: TextView.OnEditorActionListener =
        object : TextView.OnEditorActionListener {
            // Returns true for Next and Done even when the handler ignores the field, so the
            // default IME handling never runs for those actions. Other actions return false and
            // keep default handling.
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                var result = false
                when (actionId) {
                    EditorInfo.IME_ACTION_NEXT -> {
                        onNextPressed(v.getId())
                        result = true
                    }

                    EditorInfo.IME_ACTION_DONE -> {
                        onDonePressed(v.getId())
                        result = true
                    }
                }
                return result
            }
        }

    private fun onNextPressed(id: Int) {
        // Only Next from the first field does anything: it brings up the keyboard on the confirm
        // field.
        if (id == ResourceIds.password_edit_text) {
            showKeyPad(passwordConfirmEditText)
        }
    }

    private fun onDonePressed(id: Int) {
        // Only Done from the confirm field submits, with the same validation as the continue
        // button.
        if (id == ResourceIds.password_confirm_edit_text) {
            val password = passwordEditText!!.getText().toString()
            val passwordConfirm = passwordConfirmEditText!!.getText().toString()
            continueButtonFunctional(password, passwordConfirm)
        }
    }

    internal var textwatcher: TextWatcher = object : TextWatcher {
        public override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        public override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        public override fun afterTextChanged(s: Editable) {
            val passwordString = passwordEditText!!.getText().toString()
            val passwordConfirmString =
                passwordConfirmEditText!!.getText().toString()
            // Example: a 6-character password with a 5-character confirmation keeps the button
            // disabled. Content and matching are checked only on submit.
            continueBtn!!.setEnabled(passwordString.length >= 6 && passwordConfirmString.length >= 6)
        }
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every layout pass, so any relayout puts the view back at a Y offset of 60dp.
        createView?.addOnLayoutChangeListener(View.OnLayoutChangeListener { view1: View?, i: Int, i1: Int, i2: Int, i3: Int, i4: Int, i5: Int, i6: Int, i7: Int ->
            createView?.setY(
                60f.dp
            )
        })
    }

}
