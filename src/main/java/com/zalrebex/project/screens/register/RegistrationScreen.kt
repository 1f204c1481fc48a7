/*
 * Runs the registration screen, where the user either types an email or starts Google sign-in, and
 * passes each outcome to the hosting login activity through a weakly held listener. onCreate
 * caches that listener and builds the Google client. onCreateView builds the view, toolbar and
 * keyboard tracking and clears earlier registration data. The floating button checks the email and
 * asks the view model for its registration status, while the Google button starts sign-in, whose
 * result comes back in onActivityResult. The view model answers through the
 * RegistrationScreenListener methods, which mostly forward to the activity to store data or switch
 * screens.
 */
package com.zalrebex.project.screens.register

import android.content.Intent
import android.os.Bundle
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
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.keypadUtils.ZKeyboardHeightProvider
import com.zalrebex.project.managers.RegistrationAnalyticManager
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProgressDialogUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import java.lang.ref.WeakReference

class RegistrationScreen : BaseScreen(), ZKeyboardHeightObserver, RegistrationScreenListener {

    /**
     * Held weakly so the fragment does not keep the activity alive. It is set only when the host
     * is a LoginActivity; otherwise every forwarding call below does nothing.
     */
    private var loginPagesListener: WeakReference<LoginPagesListener>? = null

    /**
     * Null until onViewCreated, so view model calls made earlier are skipped through the safe
     * calls.
     */
    private var viewModel: RegistrationScreenViewModel? = null
    /**
     * Assigned in onCreateView, so onResume, onPause, the menu handler and the keyboard callbacks
     * all need the view to exist first.
     */
    private lateinit var screenView: RegistrationScreenView

    private var keyboardHeightProvider: ZKeyboardHeightProvider? = null
    private var keypadMaxHeight: Int = 0
    /**
     * Keeps a negative keyboard height reported while the button is at its base margin, and later
     * uses it as an offset in the lift distance.
     */
    private var negativeHeight: Int? = null
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Request code that onActivityResult matches against the Google sign-in result.
     */
    private var REQUEST_GOOGLE_SIGN_IN: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the model to this fragment lets it, and its analytic flag, outlive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(RegistrationScreenViewModel::class.java)
        viewModel?.loadModel(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Falls back to the application context if the fragment is not yet attached.
        val context = context ?: MainApplication.mainContext
        screenView = RegistrationScreenView(context!!)

        enableHomeButton()
        setHasOptionsMenu(true)
        // A new provider is made for each view and closed in onDestroyView.
        createAndStartKeyboardProvider()

        // Clears any registration object and data left over from an earlier attempt.
        loginPagesListener?.get()?.setRegistrationObject(null)
        loginPagesListener?.get()?.deleteData()

        initClickListeners()
        return screenView
    }

    override fun onResume() {
        // Returning from Google sign-in sets the flag to false, so that one resume skips the
        // STATE_REGISTER event and turns the flag back to true, and the next resume logs it again.
        if (viewModel?.needMakeAnalyticRequest == true) {
            loginPagesListener?.get()?.makeAnalyticRequest(RegistrationAnalyticManager.RegisterAnalyticType.STATE_REGISTER)
        } else {
            viewModel?.needMakeAnalyticRequest = true
        }

        super.onResume()
        showKeyPad(screenView.etText)
        // The observer is attached only while the screen is resumed and detached again in onPause.
        keyboardHeightProvider?.setKeyboardHeightObserver(this@RegistrationScreen)
        loginPagesListener?.get()?.setCurrentScreen(LoginActivity.ScreenEnum.REGISTER)
    }

    override fun onPause() {
        super.onPause()
        // A height of 0 animates the button back to translation 0.
        changeFloatingActionButtonPosition(0)

        keyboardHeightProvider?.setKeyboardHeightObserver(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        keyboardHeightProvider?.close()
        keyboardHeightProvider = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity is LoginActivity) {
            loginPagesListener = WeakReference(activity as LoginPagesListener)
        }
        // If the context is null here, the client stays null and the Google button has no intent
        // to launch.
        createAndInitGoogleSignInClient()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The keyboard is hidden before the activity handles going back; the super result is
            // still returned.
            hideKeyPad(screenView.etText)
            loginPagesListener?.get()?.backFromRegisterScreen()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        changeFloatingActionButtonPosition(height)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_GOOGLE_SIGN_IN) {
            // Set before reading the result, so even a failed or cancelled sign-in skips the next
            // resume's analytic event.
            viewModel?.needMakeAnalyticRequest = false
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)
                if (activity != null) {
                    ProgressDialogUtils.showDialog(activity, "", this.resources.getString(StringResourceIds.progress_text_set_verify), true)
                }
                viewModel?.startRegistrationProcessWithGoogle(account, this)
            } catch (error: ApiException) {
                // A failed sign-in is only logged, and no dialog is shown to the user.
                Log.w(RegisterOrSignIn.TAG, "signInResult:failed code=" + error.statusCode)
            }
        }
    }

    // Moves the floating button so it stays above the keyboard.
    private fun changeFloatingActionButtonPosition(height: Int) {
        // The !! throws if the button is missing or its layout params are not FrameLayout params.
        val layout = (screenView.floatingActionButton?.layoutParams as? FrameLayout.LayoutParams)!!
        // A negative height is stored only while the bottom margin is at most 16dp.
        if (layout.bottomMargin <= getDp(16) && height < 0) {
            negativeHeight = height
        }
        if (height > 0) {
            // For example, negativeHeight -48 and height 700 give 48 + 700 = 748.
            keypadMaxHeight = Math.abs(negativeHeight ?: 0) + height
        }
        if (height <= 0) {
            screenView.floatingActionButton?.animate()?.translationY(0f)?.apply {
                duration = 310
                startDelay = 0
                start()
            }
        } else {
            // With negativeHeight -48 and height 700 the button moves up by 700 + 48 = 748 px;
            // with no stored value it moves up by 700.
            screenView.floatingActionButton?.animate()?.translationY(-(height - (negativeHeight ?: 0)).toFloat())?.apply {
                duration = 310
                startDelay = 0
                start()
            }
        }
        screenView.floatingActionButton?.layoutParams = layout
    }

    private fun enableHomeButton() {
        // Uses the screen's toolbar as the action bar and shows a back arrow as the up button.
        val activity = activity as AppCompatActivity?
        activity?.setSupportActionBar(screenView.tollBar)
        activity?.supportActionBar?.setDisplayShowHomeEnabled(true)
        activity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity?.supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.ic_arrow_back))
    }

    private fun floatingButtonClick() {
        // When offline a toast is shown, an empty email does nothing, and an invalid email shows a
        // popup; only a valid email shows progress and starts the status check.
        if (isOnline()) {
            var userEmail = getUserId()
            if (!userEmail.isNullOrEmpty()) {
                if (viewModel?.emailValidate(userEmail) == true) {
                    ProgressDialogUtils.showDialog(activity, "", getString(StringResourceIds.progress_text_check_number), true)
                    viewModel?.checkUserRegistrationStatus(userEmail, this)
                } else {
                    showInvalidEmailPopup()
                }
            }
        } else {
            showToast(StringResourceIds.not_connected)
        }
    }

    private fun getUserId(): String? {
        // The text is trimmed, so an email made only of spaces counts as empty.
        return screenView.etText.text?.toString()?.trim()
    }

    private fun initClickListeners() {
        screenView.floatingActionButton?.setOnClickListener {
            floatingButtonClick()
        }

        screenView.useMyGoogleBtn.setOnClickListener {
            if (isOnline()) {

                // The STATE_GOOGLE event is logged before the keyboard is hidden and the sign-in
                // activity starts.
                loginPagesListener?.get()?.makeAnalyticRequest(RegistrationAnalyticManager.RegisterAnalyticType.STATE_GOOGLE)
                val signInIntent = googleSignInClient?.signInIntent
                hideKeyPad(screenView.etText)
                startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN)
            } else {
                showAlertWithMessage(StringResourceIds.not_connected_server_error)
            }
        }
    }

    private fun showInvalidEmailPopup() {
        // If the activity is null, null == false is false, so no dialog is shown.
        if (activity?.isFinishing == false) {
            AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.alert_email_title, StringResourceIds.alert_message_when_email_not_valid, false)
        }
    }

    private fun createAndStartKeyboardProvider() {
        keyboardHeightProvider = ZKeyboardHeightProvider(activity)
        // Posting delays start() until the view has been queued on the UI thread, after it is
        // attached.
        screenView.post {
            keyboardHeightProvider?.start()
        }
    }

    private fun createAndInitGoogleSignInClient() {
        context?.let {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            // The ID token client ID comes from the URL config, looked up by enum ordinal;
            // requestEmail makes the account carry the email.
            gso.requestIdToken(ProjectWrapperHolder.getUrlByType(UrlConfigType.GOOGLE_SIGN_ID_TOKEN.ordinal)).requestEmail()
            val googleSignInOptions = gso.build()
            googleSignInClient = GoogleSignIn.getClient(it, googleSignInOptions)
        }
    }

    override fun setRegisterObject(registerObj: RegistrationObjact) {
        // The view model's result object is stored on the activity for later screens.
        loginPagesListener?.get()?.setRegistrationObject(registerObj)
    }

    override fun showAlertDialog(message: String?, cancelable: Boolean) {
        message?.let {
            AlertDialogUtils.showAlertWithMessage(context, it, cancelable)
        }
    }

    override fun showUserExistAlertDialog() {
        val loginStrId = StringResourceIds.sign_in
        AlertDialogUtils.showAlertWithMessage(
            context,
            StringResourceIds.app_name,
            StringResourceIds.user_exist_popup_message,
            loginStrId,
            StringResourceIds.cancel,
            { dialog, _ ->
                loginPagesListener?.get()?.popBackStack()
                // Popping the back stack before showing SIGN_IN replaces this screen rather than
                // stacking the sign-in screen on top of it.
                loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.SIGN_IN)
                dialog?.dismiss()
            },
            { dialog, _ -> dialog?.dismiss() },
            true)
    }

    override fun setUserData(regionCode: String, countryCode: String, countryName: String, userNumber: String, userEmail: String) {
        loginPagesListener?.get()?.setUserData(regionCode, countryCode, countryName, userNumber, userEmail)
    }

    override fun goToPinScreen() {
        loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.PIN)
    }

    override fun setLoginBy() {
        loginPagesListener?.get()?.setLoginBy(LoginActivity.ScreenEnum.Email)
    }

    override fun registerOk() {
        loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.REGISTER_OK)
    }

    override fun getUserData(): Map<String, String>? {
        // Returns null when no activity listener is present.
        return loginPagesListener?.get()?.getUserData()
    }

    override fun setUserDataWithGoogleSignIn(profile: Profile?, number: String, email: String) {
        loginPagesListener?.get()?.setUserDataWithGoogleSignIn(profile, number, email)
    }

    override fun showToast(messageId: Int) {
        showInfoMessage(StringResourceIds.not_connected)
    }

    companion object {
        /**
         * Tag taken from the simple class name.
         */
        val TAG = RegistrationScreen::class.java.simpleName
    }
}
