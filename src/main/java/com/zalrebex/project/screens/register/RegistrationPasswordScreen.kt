/*
 * Handles the password step of a sign-in flow: it builds a SignInScreenUi view, reads the password
 * the user types, checks it locally, and hands valid input to the hosting LoginActivity through
 * LoginPagesListener. A ZKeyboardHeightProvider reports keyboard height changes, and the screen
 * moves the floating button to stay above the keyboard. The provider is created in onCreateView,
 * observed only between onResume and onPause, and closed in onDestroyView. Both the keyboard Done
 * action and the floating button go through floatingButtonClick.
 */
package com.zalrebex.project.screens.register

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.keypadUtils.ZKeyboardHeightProvider
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.managers.RegistrationAnalyticManager
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import java.lang.ref.WeakReference
import kotlin.math.abs

class RegistrationPasswordScreen : BaseScreen(), ZKeyboardHeightObserver {
    private var userNumber: String? = null
    private lateinit var screenView: SignInScreenUi
    private var keyboardHeightProvider: ZKeyboardHeightProvider? = null
    private var negativeHeight: Int? = null
    private var keypadMaxHeight = 0

    /**
     * Consumes every Done action, but only the edit_text field submits; other actions return false
     * so the default handling still runs.
     */
    private val editorActionListener =
            TextView.OnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (v.id == ResourceIds.edit_text) {
                                floatingButtonClick()
                    }
                    return@OnEditorActionListener true
                }
                false
            }

    /**
     * Held weakly so this screen never keeps the activity alive; every call checks get() for null
     * first.
     */
    private var loginPagesListener: WeakReference<LoginPagesListener?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is set only when the host is a LoginActivity; otherwise it stays null and
        // every listener call is skipped.
        if (activity != null && (activity is LoginActivity)) {
            loginPagesListener = WeakReference(activity as LoginPagesListener)
        }
        if (arguments != null) {
            // userNumber stays null when the argument is absent; later it is passed to
            // setPasswordsConfig and isDummyNumber.
            userNumber = requireArguments().getString("USER_NUMBER")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Falls back to the application context when the fragment has no context yet.
        val ctx = context ?: MainApplication.mainContext
        screenView = SignInScreenUi(ctx!!)
        screenView.setPasswordsConfig(editorActionListener, userNumber)
        enableHomeButton()
        setHasOptionsMenu(true)
        createAndStartKeyboardProvider()
        screenView.forgotPassword?.setOnClickListener { forGotPasswordClick() }
        screenView.floatingActionButton?.setOnClickListener { floatingButtonClick() }
        return screenView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        keyboardHeightProvider?.close()
        keyboardHeightProvider = null
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        changeFloatingActionButtonPosition(height)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            activity?.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Drops the button back to its resting place and detaches the observer, so no keyboard
        // events arrive while paused.
        changeFloatingActionButtonPosition(0)
        keyboardHeightProvider?.setKeyboardHeightObserver(null)
    }

    override fun onResume() {
        if (loginPagesListener?.get() != null) {
            // The analytics request is sent before super.onResume on every resume, not only the
            // first.
            loginPagesListener?.get()!!.makeAnalyticRequest(RegistrationAnalyticManager.RegisterAnalyticType.STATE_PASS)
        }
        super.onResume()
        keyboardHeightProvider?.setKeyboardHeightObserver(this)
        if (loginPagesListener?.get() != null) {
            loginPagesListener?.get()!!.setCurrentScreen(LoginActivity.ScreenEnum.SIGN_IN)
        }
        // Focus and keypad are posted so they run after the view is attached.
        screenView.passwordEtText?.post {
            screenView.passwordEtText?.requestFocus()
            showKeyPad(screenView.passwordEtText)
        }
    }

    private fun floatingButtonClick() {
        // The flag is set before any validation, so it is true even when the checks below reject
        // the input.
        ContactsManagerHelper.downloadBlockedContacts = true
        val password = getPassword()
        // Checks run in order: connection, empty text, isValidPassword, then length. The first
        // failure shows its message and stops.
        if (!isOnline) {
            showAlertWithMessage(StringResourceIds.not_connected)
        } else if (password.isEmpty()) {
            showAlertWithMessage(StringResourceIds.please_enter_your_password)
        } else if (!ProjectUtils.isValidPassword(password)) {
            showInfoMessage(StringResourceIds.space_in_password)
        } else {
            // A password that passes isValidPassword but has fewer than 6 characters is never
            // sent; it shows the invalid-password dialog instead.
            if (password.length < 6) {
                showForgotDialog()
            } else {
                hideKeyPad(screenView.passwordEtText)
                if (loginPagesListener?.get() != null) {
                    loginPagesListener?.get()!!.loginByPassword(password, currentLanguage)
                }
            }
        }
    }

    private fun forGotPasswordClick() {
        hideKeyPad(screenView.passwordEtText)
        if (loginPagesListener?.get() != null) {
            loginPagesListener?.get()!!.forgotButtonClickInPasswordScreen()
        }
    }

    private fun getPassword(): String {
        // Returns an empty string when the field or its text is null, so the empty check in
        // floatingButtonClick covers both.
        return if (screenView.passwordEtText?.text != null) {
            screenView.passwordEtText!!.text.toString()
        } else {
            ""
        }
    }

    private fun showForgotDialog() {
        // In both branches the dialog is shown only while the activity is not finishing, and its
        // retry button reopens the keypad.
        if (ContactsManager.isDummyNumber(userNumber)) {
            val listener = DialogInterface.OnClickListener { dialogInterface, _ -> showKeyPad(screenView.passwordEtText) }
            if (activity != null) {
                val activity = activity
                if (!activity!!.isFinishing)
                    AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.invalid_passweord, StringResourceIds.password_not_correct, StringResourceIds.button_try_again, listener, false)
            }
        } else {
            val positiveListener = DialogInterface.OnClickListener { dialogInterface, _ -> forGotPasswordClick() }
            val listener = DialogInterface.OnClickListener { dialogInterface, _ -> showKeyPad(screenView.passwordEtText) }
            if (activity != null) {
                val activity = activity
                if (!activity!!.isFinishing) {
                    AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.invalid_passweord, StringResourceIds.password_not_correct, StringResourceIds.button_try_again, listener, false)
                }
            }
        }
    }

    // Moves the floating button above the keyboard, or back down when it closes
    private fun changeFloatingActionButtonPosition(height: Int) {
        val layoutParams = screenView.floatingActionButton?.getLayoutParams() as? FrameLayout.LayoutParams
        // The button must have FrameLayout.LayoutParams, or the !! throws. A negative height is
        // stored only while the bottom margin is at most 16 dp.
        if (layoutParams!!.bottomMargin <= 16.getDp() && height < 0) {
            negativeHeight = height
        }
        if (height > 0) {
            // Example: negativeHeight -48 and height 700 give keypadMaxHeight 748.
            keypadMaxHeight = abs(negativeHeight ?: 0) + height
        }
        if (height <= 0) {
            screenView.floatingActionButton?.animate()?.translationY(0F)
                    ?.setDuration(310)
                    ?.setStartDelay(0)
                    ?.start()
        } else {
            // The button rises by height minus negativeHeight. With -48 and 700 that is
            // translationY -748. A height of 0 or less animates it back to 0.
            screenView.floatingActionButton?.animate()?.translationY(-(height - (negativeHeight
                    ?: 0)).toFloat())
                    ?.setDuration(310)
                    ?.setStartDelay(0)
                    ?.start()
        }
        screenView.floatingActionButton?.setLayoutParams(layoutParams)
    }

    private fun createAndStartKeyboardProvider() {
        keyboardHeightProvider = ZKeyboardHeightProvider(activity)
        // start() is posted so the provider begins after the view is attached, not during
        // onCreateView.
        screenView.post { keyboardHeightProvider?.start() }
    }

    private fun enableHomeButton() {
        // The cast throws if the host is not an AppCompatActivity, and is null only when the
        // fragment is detached.
        val appCompatActivity = activity as AppCompatActivity?
        appCompatActivity?.setSupportActionBar(screenView.tollBar)
        appCompatActivity?.supportActionBar?.setDisplayShowHomeEnabled(true)
        appCompatActivity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        appCompatActivity?.supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.ic_arrow_back))
    }

    companion object {
        /**
         * Constant name string for this screen.
         */
        val TAG = "RegistrationPasswordScreen"
    }
}
