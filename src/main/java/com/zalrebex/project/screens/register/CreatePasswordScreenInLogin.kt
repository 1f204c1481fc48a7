/*
 * Runs the password-creation step of the login flow. It builds its layout from
 * CreatePasswordScreenInLoginUI and attaches one shared text watcher to both password fields,
 * which enables Continue only once each field holds at least six characters. Continue runs the
 * full validation, stores the password on the activity's view model and moves to
 * GENERATE_PASSWORD. Skip picks its next screen from stored configuration flags. A keyboard height
 * provider is started after layout, and this screen is its observer only between onResume and
 * onPause.
 */
package com.zalrebex.project.screens.register

import android.content.res.Configuration
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.keypadUtils.ZKeyboardHeightProvider
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ui.CreatePasswordScreenInLoginUI
import com.zalrebex.project.screens.utils.setTextViewTint
import com.zalrebex.project.screens.utils.setTransformationMethod
import com.zalrebex.project.screens.utils.setUITextAlignment
import com.zalrebex.project.screens.utils.setUITextDirection
import com.zalrebex.project.utils.ProjectUtils

class CreatePasswordScreenInLogin : BaseScreen(), ZKeyboardHeightObserver {

    private var passwordEditText: EditText? = null
    private var passwordConfirmEditText: EditText? = null
    private var activity: LoginActivity? = null
    private var createView: CreatePasswordScreenInLoginUI? = null
    private var skipBtn: TextView? = null
    private var continueBtn: TextView? = null
    private var keyboardHeightProvider: ZKeyboardHeightProvider? = null

    /**
     * Re-reads the title, hints and Continue label from resources, so they follow a language or
     * other configuration change without rebuilding the view.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        activity?.setTitle(StringResourceIds.title_create_password)
        passwordEditText?.hint = getString(StringResourceIds.enter_your_password)
        passwordConfirmEditText?.hint = getString(StringResourceIds.confirm_password_text_fild)
        continueBtn?.text = getString(StringResourceIds.continue_txt)
    }

    companion object {
        const val TAG: String = "CreatePasswordScreen2"
    }

    /**
     * Both fields share this watcher, so typing in either one re-checks the pair. It checks length
     * only and leaves matching and character checks to continueButtonFunctional. For example,
     * "abcdef" with "abc" gives false, so Continue stays disabled.
     */
    internal var textwatcher: TextWatcher = object : TextWatcher {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(s: CharSequence, start: Int,
                                       count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {

            // Reads both fields instead of s because the watcher cannot tell which field fired.
            // The non-null assertions depend on onCreateView assigning the fields before it
            // attaches the watcher.
            val password = passwordEditText!!.getText().toString()
            val passwordConfirm = passwordConfirmEditText!!.getText().toString()
            val res =
                (password.length >= 6 &&
                passwordConfirm.length >= 6)
            continueBtn!!.isEnabled = res
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Log.i(TAG, "onCreateView")
        // Uses the application context when the fragment has none, so the layout can still be
        // built.
        createView = if (context != null) CreatePasswordScreenInLoginUI(context!!) else CreatePasswordScreenInLoginUI(MainApplication.mainContext)
        activity = getActivity() as LoginActivity?
        passwordEditText = createView?.passwordEditText
        showForceKeypad(activity, passwordEditText)
        passwordConfirmEditText = createView?.confirmPassword
        setUITextDirection(passwordEditText)
        setUITextDirection(passwordConfirmEditText)
        setUITextAlignment(passwordEditText)
        setUITextAlignment(passwordConfirmEditText)
        // Passes false, the value the show-password checkbox sends when it is unchecked, so both
        // fields start in that state and then toggle together.
        setTransformationMethod(passwordEditText, false)
        setTransformationMethod(passwordConfirmEditText, false)
        continueBtn = createView?.continueBtn
        skipBtn = createView?.skipBtn
        if (continueBtn != null) {
            setTextViewTint(continueBtn!!, activity, ColorResources.app_main_blue_color, ColorResources.app_main_color_transparent_50)
        }
        if (activity != null) {
            activity!!.isFinishing
        }
        continueBtn?.setOnClickListener {
            val password: String = passwordEditText?.getText().toString()
            val conformPassword: String = passwordConfirmEditText?.getText().toString()
            continueButtonFunctional(password, conformPassword)
        }
        skipBtn?.setOnClickListener {
             skipButtonFunctional()
        }
        passwordEditText!!.addTextChangedListener(textwatcher)
        passwordConfirmEditText?.addTextChangedListener(textwatcher)
        createView?.showPasswordCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            setTransformationMethod(passwordEditText, isChecked)
            setTransformationMethod(passwordConfirmEditText, isChecked)
        }

        activity?.setSupportActionBar(createView?.toolBar)
        activity?.supportActionBar?.setDisplayShowHomeEnabled(true)
        activity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity?.supportActionBar?.setHomeAsUpIndicator(
            ContextCompat.getDrawable(
                requireContext(), DrawableIds.ic_arrow_back_blue))
        setHasOptionsMenu(true)
        activity?.supportActionBar?.setTitle("")

        // The provider is started only after the view has been laid out. Until onResume registers
        // this screen as its observer, height changes have nowhere to go.
        keyboardHeightProvider = ZKeyboardHeightProvider(activity)
        // start tracking the keyboard height once the view is attached
        createView?.post { keyboardHeightProvider?.start() }
        return createView
    }

    /**
     * Checks connectivity first, then validates in a fixed order and shows only the first failing
     * message: empty password, under six characters, empty confirmation, mismatch, then
     * ProjectUtils.isValidPassword. For example, "abc123" with "abc124" passes the first three
     * checks and stops at the mismatch message.
     */
    private fun continueButtonFunctional(password: String, conformPassword: String) {
        // This is set before the connectivity check, so it becomes true even when the device is
        // offline and nothing else happens.
        ContactsManagerHelper.downloadBlockedContacts = true
        if (!isOnline()) {
            showAlertWithMessage(StringResourceIds.not_connected)
            return
        }
        if (password.isEmpty()) {
            showInfoMessage(StringResourceIds.please_enter_password)
        } else if (password.length < 6) {
            showInfoMessage(StringResourceIds.password_not_correct)
        } else if (conformPassword.isEmpty()) {
            showInfoMessage(StringResourceIds.confirm_password)
        } else if (!(password == conformPassword)) {
            showInfoMessage(StringResourceIds.password_do_not_match)
        } else if (!ProjectUtils.isValidPassword(password)) {
            showInfoMessage(StringResourceIds.space_in_password)
        } else {
            hideKeyPad()
            activity?.viewModel?.password = password
            activity?.setIsGeneratedPassword(true)
            activity?.showScreen(LoginActivity.ScreenEnum.GENERATE_PASSWORD)
        }
    }

    /**
     * Runs the same connectivity check as Continue, then picks the next screen by priority. It
     * goes to FIND_CONTACT unless SHOW_FIND_CONTACT_SCREEN is stored as true. Next it goes to
     * GETTING_STARTED if that feature is enabled in Constants and GETTING_STARTED_IS_ENDED is not
     * true. Otherwise it finishes with a result. Missing flags read as false, so with nothing
     * stored the user lands on FIND_CONTACT.
     */
    private fun skipButtonFunctional() {
        ContactsManagerHelper.downloadBlockedContacts = true
        if (!isOnline()) {
            showAlertWithMessage(StringResourceIds.not_connected)
            return
        }
        val service = ZangiConfigurationService
        if (!service.getBoolean("SHOW_FIND_CONTACT_SCREEN", false)) {
            activity?.showScreen(LoginActivity.ScreenEnum.FIND_CONTACT)
            return
        }

        if (Constants.IS_GETTING_STARTED_ENABLED &&
            !service.getBoolean("GETTING_STARTED_IS_ENDED", false)) {
            activity?.showScreen(LoginActivity.ScreenEnum.GETTING_STARTED)
            return
        }

        activity?.showScreen(LoginActivity.ScreenEnum.FINISH_ACTIVITY_WITH_RESULT)
    }

    private fun changeViewHeight(value: Int) {
        createView?.changeViewHeight(value)
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        changeViewHeight(height)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow set on the toolbar in onCreateView arrives as android.R.id.home and is
        // handled as a back press.
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Resets the layout height to 0 and detaches the observer, so no height changes reach the
        // view while it is paused. onResume reattaches the observer and reopens the keyboard.
        changeViewHeight(0)
        keyboardHeightProvider?.setKeyboardHeightObserver(null)
    }

    override fun onResume() {
        super.onResume()
        keyboardHeightProvider?.setKeyboardHeightObserver(this)
        showKeyPad(passwordEditText)
    }
}
