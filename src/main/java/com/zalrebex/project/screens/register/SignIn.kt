/*
 * A sign-in screen that takes a phone number or e-mail address, normalizes and validates it
 * through SignInViewModel, and then asks the view model to check whether the user is registered.
 * The view model reports back through the SignInListener overrides at the bottom, and those
 * forward results and navigation to the hosting activity through a weak reference. A Google
 * sign-in result that arrives in onActivityResult starts the same registration flow. A
 * keyboard-height provider moves the floating button above the keypad: it is created in
 * onCreateView, its observer is attached in onResume and detached in onPause, and it is closed in
 * onDestroyView.
 */
package com.zalrebex.project.screens.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.keypadUtils.ZKeyboardHeightProvider
import com.zalrebex.project.managers.LoginManager
import com.zalrebex.project.managers.RegistrationAnalyticManager
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProgressDialogUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException

import java.lang.ref.WeakReference
import kotlin.math.absoluteValue

class SignIn : BaseScreen(), ZKeyboardHeightObserver, SignInListener {
    companion object {
        val TAG: String = "SignInScreen"
    }

    /**
     * Request code checked in onActivityResult; results carrying any other code are passed only to
     * the superclass.
     */
    private var REQUEST_GOOGLE_SIGN_IN = 0
    /**
     * Held weakly so the fragment does not keep the activity alive; it stays null unless the host
     * is LoginActivity, and then every forwarding call below does nothing.
     */
    private var loginPagesListener: WeakReference<LoginPagesListener>? = null

    private lateinit var screenView: SignInScreenUi
    private var viewModel: SignInViewModel? = null
    private var keyboardHeightProvider: ZKeyboardHeightProvider? = null
    /**
     * Set to the size of the last recorded negative height plus the latest positive height, e.g.
     * 120 + 800 = 920.
     */
    private var keypadMaxHeight: Int = 0
    /**
     * Last negative keyboard height reported while the button sat at its resting margin; it is
     * used as an offset for later positive heights.
     */
    private var negativeHeight: Int? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is created here, after onCreateView has run, so viewModel is still null
        // during view creation and every use of it is null-safe.
        viewModel = ViewModelProviders.of(this).get(SignInViewModel::class.java)
        viewModel?.loadModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null && activity is LoginActivity) {
            loginPagesListener = WeakReference(activity as LoginPagesListener)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Falls back to the application context when the fragment has none; the !! throws if both
        // are null.
        val context: Context = (context ?: MainApplication.mainContext)!!
        screenView = SignInScreenUi(context)
        screenView.setSignInConfig(LoginManager.getRegisteredNumbers())
        enableHomeButton()
        setHasOptionsMenu(true)
        createAndStartKeyboardProvider()
        // Clears the registration object and data held by the host each time this view is built,
        // so a previous attempt does not carry over.
        loginPagesListener?.get()?.setRegistrationObject(null)
        loginPagesListener?.get()?.deleteData()

        screenView.floatingActionButton?.setOnClickListener {
            floatingButtonClick()
        }

        screenView.useMyGoogleBtn.setOnClickListener {
        }

        showDropDown()

        return screenView
    }

    private fun enableHomeButton() {
        val activity: AppCompatActivity? = activity as AppCompatActivity?
        activity?.setSupportActionBar(screenView.tollBar)
        activity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity?.supportActionBar?.setDisplayShowHomeEnabled(true)
        activity?.supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.ic_arrow_back))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            // The Google activity returning triggers onResume next; clearing the flag makes that
            // onResume skip the analytic request and set the flag back to true.
            viewModel?.needMakeAnalyticRequest = false
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Throws ApiException when sign-in failed or was cancelled; the failure is only
                // logged, and no progress dialog or registration follows.
                val account = task.getResult(ApiException::class.java)

                if (activity != null) {
                    ProgressDialogUtils.showDialog(activity, "", resources.getString(StringResourceIds.progress_text_set_verify), true)
                }
                viewModel?.startRegistrationProcessWithGoogle(account, this)
            } catch (e: ApiException) {
                Log.w(RegisterOrSignIn.TAG, "signInResult:failed code=" + e.statusCode)
            }

        }
    }

    override fun onResume() {
        // Sends the STATE_SIGN_IN analytic unless the flag was cleared, for example by a Google
        // sign-in result; in that case it only re-arms the flag for the next resume.
        if (viewModel != null && viewModel!!.needMakeAnalyticRequest) {
            loginPagesListener?.get()
                ?.makeAnalyticRequest(RegistrationAnalyticManager.RegisterAnalyticType.STATE_SIGN_IN)
        } else {
            viewModel?.needMakeAnalyticRequest = true
        }
        super.onResume()
        keyboardHeightProvider?.setKeyboardHeightObserver(this)
        loginPagesListener?.get()?.setCurrentScreen(LoginActivity.ScreenEnum.SIGN_IN)
        // Posted so that focus and the keypad request run once the field is attached and laid out.
        screenView.etText.post {
            screenView.etText.requestFocus()
            showKeyPad(screenView.etText)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            hideKeyPad(screenView.etText)
            loginPagesListener?.get()?.backFromRegisterScreen()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Moves the button back to its resting place before the observer is detached, since no
        // later keyboard-closed event will reach this screen.
        changeFloatingActionButtonPosition(0)
        keyboardHeightProvider?.setKeyboardHeightObserver(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        keyboardHeightProvider?.close()
        keyboardHeightProvider = null
    }

    private fun createAndStartKeyboardProvider() {
        keyboardHeightProvider = ZKeyboardHeightProvider(getActivity())
        // Start is posted so the provider begins only after screenView has been attached.
        screenView.post { keyboardHeightProvider?.start() }
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        changeFloatingActionButtonPosition(height)
    }

    private fun changeFloatingActionButtonPosition(height: Int) {
        // The !! throws if the button is missing or its params are not FrameLayout.LayoutParams.
        val p = (screenView.floatingActionButton?.layoutParams as? FrameLayout.LayoutParams)!!
        // A negative reading is recorded only while the bottom margin is at most 16 dp.
        if (p.bottomMargin <= getDp(16) && height < 0) {
            negativeHeight = height
        }
        if (height > 0) {
            keypadMaxHeight = (negativeHeight?.absoluteValue ?: 0) + height
        }

        // Zero or a negative height returns the button to translation 0 over 310 ms.
        if (height <= 0) {
            screenView.floatingActionButton?.animate()?.translationY(0f)?.setDuration(310)
                ?.setStartDelay(0L)?.start()
        } else {
            // Lifts the button by the height minus the recorded offset, e.g. height 800 with
            // negativeHeight -120 gives translationY -920, and with no offset it gives -800.
            val mTranslationY: Float = -(height - (negativeHeight ?: 0)).toFloat()
            screenView.floatingActionButton?.animate()?.translationY(mTranslationY)
                ?.setDuration(310)?.setStartDelay(0L)?.start()
        }

        screenView.floatingActionButton?.layoutParams = p
    }

    private fun showDropDown() {
        // Shows the suggestion list when the field gains focus, but only while the activity is
        // alive; exceptions from showDropDown are swallowed.
        screenView.etText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                val activity = activity
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    try {
                        screenView.etText.showDropDown()
                    } catch (e: Exception) {}
                }
            }
        }
        screenView.etText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                // When the field is emptied, the suggestion list is reopened after 100 ms. The try
                // covers only the scheduling call, not the later showDropDown.
                if (s?.length == 0) {
                    val activity = activity
                    if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                        try {
                            screenView.etText.postDelayed({
                                screenView.etText.showDropDown()
                            }, 100L)
                        } catch (e: Exception) {
                            Log.e(TAG, e.message.toString())
                        }

                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        screenView.etText.setOnClickListener {
            val activity = activity
            if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                screenView.etText.showDropDown()
            }
        }
    }

    private fun getUserId(): String? {
        // Returns the trimmed text, or null when the field holds no Editable.
        val userName = screenView.etText.text
        return userName?.toString()?.trim()
    }

    private fun floatingButtonClick() {
        if (isOnline()) {
            var userID = getUserId()
            if (userID.isNullOrEmpty()) {
                return
            }
            var isValid: Boolean? = false
            // 1 for a phone number, 0 for an e-mail address
            val isPhoneNumber = if (!userID.contains("@")) 1 else 0
            if (isPhoneNumber == 1) {
                var number = userID
                // Drops a leading plus, dashes and spaces, e.g. "+44 20-7946" becomes "44207946";
                // the stripped form is what gets validated and sent.
                if (number.startsWith("+")) {
                    number = number.substring(1)
                }
                number = number.replace("-", "")
                    .replace(" ", "")
                userID = number
                // A null viewModel leaves isValid null, which fails the == true check and shows
                // the invalid-account alert.
                isValid = viewModel?.numberValidate(number)
            } else {
                isValid = viewModel?.emailValidate(userID)
            }
            if (isValid == true) {
                ProgressDialogUtils.showDialog(
                    activity,
                    "",
                    getString(StringResourceIds.progress_text_check_number),
                    true
                )
                // Passes this screen as the listener, so results come back through the overrides
                // below.
                viewModel?.checkUserRegistrationStatus(userID, this, isPhoneNumber)
            } else {
                // The positive button hides the keypad and returns to the register screen; the
                // other button only dismisses the dialog.
                if (activity != null && !activity!!.isFinishing) {
                    AlertDialogUtils.showAlertWithMessage(
                        context, StringResourceIds.app_name, StringResourceIds.invalid_account_please_retry, StringResourceIds.register, StringResourceIds.button_try_again,
                        { dialog, _ ->
                            hideKeyPad(screenView.etText)
                            loginPagesListener?.get()?.backFromRegisterScreen()
                            dialog?.dismiss()
                        },
                        { dialog, _ ->
                            dialog?.dismiss()
                        }, true
                    )
                }
            }
        } else {
            // showToast is overridden below to show an alert dialog, not a toast.
            showToast(StringResourceIds.not_connected)
        }
    }

    override fun getUserData(): Map<String, String>? {
        // Returns null when there is no host listener.
        return loginPagesListener?.get()?.getUserData()
    }

    override fun setRegisterObject(registerObj: RegistrationObjact) {
        loginPagesListener?.get()?.setRegistrationObject(registerObj)
    }

    override fun setLoginBy(type: Int) {
        // Maps 0 to Email and any other value to Phone, the same 0/1 encoding that
        // floatingButtonClick passes as isPhoneNumber.
        val loginBy = if (type == 0) LoginActivity.ScreenEnum.Email else LoginActivity.ScreenEnum.Phone
        loginPagesListener?.get()?.setLoginBy(loginBy)
    }

    override fun setUserData(
        regionCode: String,
        countryCode: String,
        countryName: String,
        userNumber: String,
        userEmail: String,
    ) {
        loginPagesListener?.get()
            ?.setUserData(regionCode, countryCode, countryName, userNumber, userEmail)
    }

    override fun setUserDataWithGoogleSignIn(profile: Profile?, number: String, email: String) {
        loginPagesListener?.get()?.setUserDataWithGoogleSignIn(profile, number, email)
    }

    override fun goToPasswordScreen() {
        // Navigation requests are forwarded to the host and do nothing when it is absent.
        loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.PASSWORD)
    }

    override fun goToPinScreen() {
        loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.PIN)
    }

    override fun signInOk() {
        loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.REGISTER_OK)
    }

    override fun showToast(error: Int) {
        showAlertWithMessage(error)
    }

    override fun showAlert(error: String?, isBack: Boolean) {
        // Null messages are ignored and no dialog is shown.
        if (error != null) {
            AlertDialogUtils.showAlertWithMessage(context, error, isBack)
        }
    }

    override fun showNotExistUserPopup() {
        // The same dialog as for invalid input in floatingButtonClick, but shown without the
        // activity-finishing check.
        AlertDialogUtils.showAlertWithMessage(
            context, StringResourceIds.app_name, StringResourceIds.invalid_account_please_retry, StringResourceIds.register, StringResourceIds.button_try_again,
            { dialog, _ ->
                hideKeyPad(screenView.etText)
                loginPagesListener?.get()?.backFromRegisterScreen()
                dialog?.dismiss()
            },
            { dialog, _ ->
                dialog?.dismiss()
            }, true
        )
    }
}
