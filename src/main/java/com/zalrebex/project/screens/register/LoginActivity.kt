/*
 * Runs the login and registration flow in one activity. It swaps fragments in a single container
 * to move the user through register-or-sign-in, PIN, password, permission prompts, profile setup
 * and getting-started, then returns a result and finishes. Screen changes go through showScreen,
 * and the user's region, country, number, email, password, profile and network list live in a
 * LoginActivityViewModel scoped to this activity. A successful password login stores the returned
 * token and number. RegistrationOkAsync then runs LoginManager.afterLogin off the main thread and
 * picks the next screen. Back-stack pops only run between onPostResume and onPause, and onStop
 * records whether registration finished.
 */
package com.zalrebex.project.screens.register

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.interfaces.IRegistrationRequestsCallBack
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.model.http.SignInResponse
import com.zalrebex.project.core.model.http.VirtualNetwork
import com.zalrebex.project.core.model.registr.RegistrationInfo
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.HttpRegistrationServiceImpl
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiConfigurationEntry
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.enums.ActivityNavigation
import com.zalrebex.project.managers.LoginManager
import com.zalrebex.project.managers.RegistrationAnalyticManager
import com.zalrebex.project.screens.settings.more.settings.ScreenMyAccount
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProgressDialogUtils
import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.UUID
import ui.ActivityWindowUtils

/**
 * Implements LoginPagesListener. Every override below either writes view-model fields, reads the
 * generated-password flag, or moves to another screen through showScreen and the back-stack
 * helpers.
 */
class LoginActivity : AppModeNotifierActivity(), LoginPagesListener {
    /**
     * A Kotlin property named viewModel generates a JVM getter called getViewModel, which would
     * clash with the explicit lazy getViewModel() below. Renaming the generated getter avoids that
     * clash.
     */
    @get:JvmName("viewModelValue")
    lateinit var viewModel: LoginActivityViewModel
    /**
     * Assigned only on the non-auto-login path of onCreate, so it stays null when auto-login or
     * sign-in-to-another-account is taken.
     */
    private var analyticManager: RegistrationAnalyticManager? = null
    /**
     * Written by loginByPassword and also by RegistrationOkAsync.doInBackground. The value from
     * doInBackground is the one read in RegistrationOkAsync.onPostExecute, where it chooses
     * between getting-started or finishing and the add-profile screen.
     */
    private var isGeneratedPassword: Boolean = false
    /**
     * Holds the most recent RegistrationOkAsync so saveInfoAndStartEngine can cancel it before
     * starting another.
     */
    private var regOkAsyncTask: AsyncTask<Void, Void, Void>? = null


    /**
     * Set only in finishActivityWithResult. onStop writes its negation to
     * REGISTRATION_NOT_COMPLETE.
     */
    private var registerDone: Boolean = false
    /**
     * True only between onPostResume and onPause. While false, popBackStack and
     * popBackStackInclusive silently do nothing, whereas replaceFragment still commits through
     * commitAllowingStateLoss.
     */
    private var isTransactionSafe = false
    /**
     * Taken from the launching intent. While true, Back at the root does not send the app to
     * background, an empty back stack also finishes the MainActivity instance, and processKeyDown
     * defers to the superclass. A successful password login clears it.
     */
    private var isSignInToAnotherAccount = false

    private val TAG = "LoginActivity"

    /**
     * Picks the first screen. The sign-in-to-another-account extra leads straight to SignIn with
     * no back-stack entry. LoginManager.autoLogin loads the model and opens profile setup. Every
     * other case shows the register-or-sign-in screen.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.i("LoginActivity", "LoginActivity onCreate")

        // Only large and extra-large screen layouts escape the portrait lock; normal and small
        // layouts are fixed to portrait.
        if (!isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        val providedView = LoginActivityView(this)
        setContentView(providedView)

        // Context.getColor(int) exists only from API 23, which is why the status bar color is set
        // only from M onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = getColor(ColorResources.status_bar_color)
        }

        // Creates the view model here so it exists before any callback or background task calls
        // getViewModel.
        getViewModel()

        val iBar = actionBar
        if (iBar != null) {
            iBar.setDisplayHomeAsUpEnabled(true)
        }

        isSignInToAnotherAccount = false
        val bundle = intent.extras
        val isSignInAnother = bundle?.getBoolean("IS_SIGN_IN_TO_ANOTHER_ACCOUNT", false)
        if (isSignInAnother == true) {
            // The extra is removed after reading, so a later onCreate with this same intent, such
            // as after recreation, takes the normal path instead.
            intent.removeExtra("IS_SIGN_IN_TO_ANOTHER_ACCOUNT")
            isSignInToAnotherAccount = true
            // The fragment is committed without a back-stack entry, so the back stack stays at
            // zero here. That is the count onBackPressed checks for the sign-in-to-another-account
            // case.
            replaceSignInFragment()
            return
        }

        if (LoginManager.autoLogin) {
            getViewModel().loadModelWhenAutoLogin()
            showScreen(ScreenEnum.ADD_PROFILE)
        } else {
            analyticManager = RegistrationAnalyticManager()
            val objactString = ZangiConfigurationService.getString("REGISTRATION_OBJACT", null)
            if (objactString == null || objactString.isEmpty()) {
                showScreen(ScreenEnum.REGISTER_OR_SIGN_IN)
            } else {
                showScreen(ScreenEnum.REGISTER_OR_SIGN_IN)
            }
        }
    }

    /**
     * Unlike replaceFragment, this uses commit() and adds no back-stack entry. commit() is not
     * allowed after state is saved, so it relies on being called from onCreate.
     */
    private fun replaceSignInFragment() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = SignIn()
        fragmentTransaction.replace(ResourceIds.fragment_container, fragment, SignIn.TAG).commit()
    }

    /**
     * Only an OK result for the HTTP registration request code is handled. It opens
     * getting-started when that feature is enabled and not yet marked ended, and otherwise
     * finishes with a result. Any other result code returns early with no change.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }


        if (requestCode == RegistrationActivity.HTTP_REGISTRATION_ACTIVITY_REQUEST_CODE) {
            if (Constants.IS_GETTING_STARTED_ENABLED && !ZangiConfigurationService.getBoolean("GETTING_STARTED_IS_ENDED", false)) {
                showScreen(ScreenEnum.GETTING_STARTED)
            } else {
                showScreen(ScreenEnum.FINISH_ACTIVITY_WITH_RESULT)
            }
        }
    }

    /**
     * With exactly one entry and a normal login, the app goes to background instead of popping to
     * an empty container. When signing in to another account with nothing on the stack,
     * super.onBackPressed finishes this activity, so the MainActivity instance is finished first.
     */
    override fun onBackPressed() {
        if (supportFragmentManager != null && supportFragmentManager.backStackEntryCount == 1) {
            if (!isSignInToAnotherAccount) {
                AbstractZangiActivity.goToBackground()
                return
            }
        }

        if(isSignInToAnotherAccount){
             if(supportFragmentManager != null && supportFragmentManager.backStackEntryCount == 0){
                 // MainActivity is reached through a companion weak-style holder. It is finished
                 // and the holder cleared so no stale instance remains once this activity closes.
                 val mainActivity: MainActivity? = MainActivity.Companion.getInstance()?.get() as MainActivity?
                 mainActivity?.finish()
                 MainActivity.Companion.setInstance(null)
             }
        }
        super.onBackPressed()
    }

    /**
     * Dismisses any progress dialog so it cannot outlive this activity's window.
     */
    override fun onDestroy() {
        ProgressDialogUtils.dismissCurrentDialog()
        super.onDestroy()
    }

    /**
     * Makes sure a single chat keyed by the user's own number exists in storage. An existing
     * conversation is reused; otherwise a new one is stamped with the current time. A missing
     * message holder is filled in. The empty draft conversation is created only when storage
     * reports none for that jid, so repeated calls add nothing.
     */
    private fun createPersonalConversation() {
        //Personal conversation
        var personalConversation = StorageService.getConversationItemByChat(getViewModel().userNumber)
        if (personalConversation == null) {
            personalConversation = Conversation()
            personalConversation!!.lastUpdateDate = System.currentTimeMillis()
            personalConversation!!.createSingleChat(getViewModel().userNumber)
        }

        if (personalConversation!!.zangiMessages == null) {
            personalConversation!!.zangiMessages = ZangiMessage()
        }

        if (!StorageService.isConversationCreated(personalConversation!!.conversationJid)) {
            StorageService.createEmptyConversationForDraftText(personalConversation)
        }
    }

    /**
     * Restarts the signaling service, hands the result and the next-screen enum back to the
     * caller, and fetches the profile when sign-in supplied none. It then records completion and
     * creates the personal conversation before finishing. Every caller in this class passes
     * RESULT_OK, so the non-null assertions hold. registerDone is set before finish() so the
     * following onStop stores the flow as complete.
     */
    private fun finishActivityWithResult(resultCode: Int?, finishScreen: ActivityNavigation) {
        SignalingService.stop()
        SignalingService.start()

        val intent = Intent()
        intent.putExtra("BUNDLE_REGISTRATION_FINISH_RESULT_KEY", finishScreen)

        Log.d(TAG, "REGISTRATION  finishActivityWithResult() getParent() == null? " + (parent == null))
        // An embedded child activity has a non-null parent. Its result must be set on that parent
        // to reach the launcher.
        if (parent == null) {
            setResult(resultCode!!, intent)
        } else {
            parent.setResult(resultCode!!, intent)
        }

        // A null profile means sign-in returned none, so the profile is requested from the server
        // by number.
        if(getViewModel().profile == null) {
            ZangiProfileServiceImpl.getInstance().getUserProfileFromServer(getViewModel().userNumber)
        }

        registerDone = true
        createPersonalConversation()

        finish()

    }

    /**
     * Returns a snapshot of the five string fields. Profile and network list are not included.
     */
    override fun getUserData(): Map<String, String> {
        return mapOf("regionCode" to getViewModel().regionCode, "countryCode" to getViewModel().countryCode, "countryName" to getViewModel().countryName, "userNumber" to getViewModel().userNumber, "userEmail" to getViewModel().userEmail)
    }

    /**
     * Overwrites all seven fields, including setting profile and network list to null when null is
     * passed.
     */
    override fun setUserData(regionCode: String, countryCode: String, countryName: String, userNumber: String, userEmail: String, profile: Profile?, virtualNetworkArrayList: ArrayList<VirtualNetwork>?) {
        getViewModel().regionCode = regionCode
        getViewModel().countryCode = countryCode
        getViewModel().countryName = countryName
        getViewModel().userNumber = userNumber
        getViewModel().userEmail = userEmail
        getViewModel().profile = profile
        getViewModel().virtualNetworkList = virtualNetworkArrayList
    }

    /**
     * Only number, email and profile change; region and country fields keep their earlier values.
     */
    override fun setUserDataWithGoogleSignIn(profile: Profile?, userNumber: String, userEmail: String) {
        getViewModel().userNumber = userNumber
        getViewModel().userEmail = userEmail
        getViewModel().profile = profile
    }

    override fun setVirtualNetworkList(virtualNetworkArrayList: ArrayList<VirtualNetwork>?) {
        getViewModel().virtualNetworkList = virtualNetworkArrayList
    }

    /**
     * Lazily fetches the activity-scoped model from ViewModelProviders. The same instance survives
     * configuration changes and is returned to anything that asks this activity's provider for
     * LoginActivityViewModel. It is also called from RegistrationOkAsync.doInBackground, which
     * relies on onCreate having created it already.
     */
    fun getViewModel(): LoginActivityViewModel {
        if (!::viewModel.isInitialized) {
            viewModel = ViewModelProviders.of(this).get(LoginActivityViewModel::class.java)
        }
        return viewModel
    }

    override fun setCurrentScreen(enum: ScreenEnum) {
        getViewModel().currentScreen = enum
    }

    /**
     * setGeneratedPassword and setIsGeneratedPassword both write the same field;
     * isGeneratedPassword() and getIsGeneratedPassword() both read it.
     */
    fun setGeneratedPassword(b: Boolean) {
        isGeneratedPassword = b
    }

    fun isGeneratedPassword(): Boolean {
        return isGeneratedPassword
    }

    override fun setIsGeneratedPassword(isGeneratedPassword: Boolean) {
        this.isGeneratedPassword = isGeneratedPassword
    }

    /**
     * Stores the password in the view model and gathers device details. It then sends the login
     * request; onPreExecute shows a progress dialog and onPostExecute routes by result. A null
     * result shows a connection error. An ok result with a wrong-password message, or certain
     * failure messages, shows the forgot-password dialog. Any other ok result saves credentials
     * and starts RegistrationOkAsync.
     */
    override fun loginByPassword(password: String, currentLanguage: String) {
        getViewModel().password = password
        // The device id is generated once as a random UUID and persisted. Every later login reuses
        // the stored value.
        var deviceId = ZangiConfigurationService.getString("PHONE_UDID.com.beint.zangi.core.c.b", null)
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString()
            ZangiConfigurationService.putString("PHONE_UDID.com.beint.zangi.core.c.b", deviceId, true)
        }
        val manufacturer = Build.MANUFACTURER + " " + Build.DEVICE
        val osVersion = Build.VERSION.RELEASE
        val clientVersion = MainApplication.Companion.sharedInstance.versionName
        // UTF-8 is always supported on the JVM, so the "en" fallback is only reached if encoding
        // still throws.
        val language = try {
            URLEncoder.encode(currentLanguage, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            Log.e(TAG, e.toString())
            "en"
        }

        val regId = ZangiConfigurationService.getString(ZangiConfigurationEntry.PROPERTY_REG_ID, "")
        HttpRegistrationServiceImpl.getInstance().loginUserByPassword(getViewModel().userNumber, getViewModel().userEmail, password, deviceId, manufacturer, osVersion, clientVersion, "4.7.2", language, "2", regId, object : IRegistrationRequestsCallBack {
            override fun onPreExecute(): Any? {
                var progressMessage = ""
                // If the string cannot be loaded, the dialog still appears but with an empty
                // message.
                try {
                    progressMessage = resources.getString(StringResourceIds.progress_text_set_verify)
                } catch (e: IllegalStateException) {
                    Log.e(TAG, e.message)
                } catch (e: Resources.NotFoundException) {
                    Log.e(TAG, e.message)
                }
                ProgressDialogUtils.showDialog(this@LoginActivity, "", progressMessage, true)
                return null
            }

            override fun onPostExecute(`object`: ServiceResult<*>?): Any? {
                // The dialog is dismissed only while the activity is not finishing.
                if (!isFinishing) {
                    ProgressDialogUtils.dismissCurrentDialog()
                }
                if (`object` != null) {
                    if (`object`.isOk) {
                        val message = `object`.message
                        // An ok result can still carry this message. It is treated as a failed
                        // password, so nothing is saved.
                        if (message != null && message.contains("Password is wrong")) {
                            showForgotPasswordDialog()
                            return null
                        }

                        if(isSignInToAnotherAccount){
                            isSignInToAnotherAccount = false
                        }

                        // The body is cast without a check, so an ok result is expected to hold a
                        // SignInResponse. The token and number are stored under the keys
                        // RegistrationOkAsync.doInBackground reads back as the access token.
                        val response = `object`.body as SignInResponse
                        ZangiConfigurationService.putString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", response.accessToken)
                        ZangiConfigurationService.putString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", response.number)

                        // For an email login the view model's number is replaced with the one the
                        // server returned, or an empty string. Later steps such as afterLogin and
                        // the personal conversation key on userNumber.
                        if (!TextUtils.isEmpty(getViewModel().userEmail)) {
                            getViewModel().userNumber = response.number ?: ""
                        }

                        // Only a non-empty list replaces the stored one, so an empty response
                        // keeps any list set earlier.
                        val virtualNetworkList = response.virtualNetworkList
                        if (virtualNetworkList != null && !virtualNetworkList.isEmpty()) {
                            getViewModel().virtualNetworkList = response.virtualNetworkList
                        }
                        val isContactsGranted = ZangiPermissionUtils.hasPermission(this@LoginActivity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CONTACTS, false, null)
                        val isStorageGranted = ZangiPermissionUtils.hasPermission(this@LoginActivity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, false, null)
                        // This true is overwritten in doInBackground by whether the view-model
                        // password is non-empty.
                        setIsGeneratedPassword(true)

                        // With contacts and storage both granted, the task finishes the activity
                        // directly. Otherwise it goes through the permission-screen chain in
                        // onPostExecute.
                        if (isContactsGranted && isStorageGranted) {
                            saveInfoAndStartEngine(true, false)
                        } else {
                            saveInfoAndStartEngine(false, true)
                        }

                    } else {
                        val message = `object`.message
                        // Failures with any other message only dismiss the progress dialog and
                        // show nothing else.
                        if ((message == "User does not exist.") || (message == "Invalid ID or password.") || (message != null && message.contains("Password is wrong"))) {
                            showForgotPasswordDialog()
                        }
                    }
                } else {
                    AlertDialogUtils.showAlertWithMessage(this@LoginActivity, StringResourceIds.not_connected_server_error, true)
                }
                return null
            }
        })
    }

    /**
     * Both number types show the same alert with try-again and register buttons. The one non-null
     * listener sends the user to backToRegistrationScreen, which clears the stack and the
     * password.
     */
    private fun showForgotPasswordDialog() {
        val listener = DialogInterface.OnClickListener { _, _ -> backToRegistrationScreen() }
        if (ContactsManager.isDummyNumber(getViewModel().userNumber)) {
            AlertDialogUtils.showAlertWithMessage(this@LoginActivity, StringResourceIds.invalid_passweord, StringResourceIds.password_not_correct_invalid_forgoten
                    , StringResourceIds.button_try_again, StringResourceIds.register, null, listener, false)
        } else {
            AlertDialogUtils.showAlertWithMessage(this@LoginActivity, StringResourceIds.invalid_passweord, StringResourceIds.password_not_correct_invalid_forgoten
                    , StringResourceIds.button_try_again, StringResourceIds.register, null, listener, false)
        }
    }

    /**
     * Persists that getting-started has ended, so onActivityResult and RegistrationOkAsync skip it
     * later. Ignored once the activity is finishing.
     */
    override fun gettingStartedEnded() {
        if (supportFragmentManager != null && !isFinishing) {
            ZangiConfigurationService.putBoolean("GETTING_STARTED_IS_ENDED", true, true)
            showScreen(ScreenEnum.FINISH_ACTIVITY_WITH_RESULT)
        }
    }

    /**
     * Clears the persisted registration object and kill timer, then keeps the new object only in
     * the view model.
     */
    override fun setRegistrationObject(objact: RegistrationObjact?) {
        deleteKillAppData()
        getViewModel().registrationObj = objact
    }

    /**
     * The three flags select a branch in RegistrationOkAsync.onPostExecute, checked in this order.
     * finishRegActivity finishes at once. isCreatePasswordScreen walks the permission screens.
     * isFromSetPassword goes to find-contact or getting-started. All false only dismisses the
     * dialog.
     */
    private fun saveInfoAndStartEngine(finishRegActivity: Boolean, isCreatePasswordScreen: Boolean, isFromSetPassword: Boolean = false) {
        if (regOkAsyncTask != null) {
            // cancel(false) does not interrupt a doInBackground already running. A cancelled
            // AsyncTask gets onCancelled instead of onPostExecute, so the superseded task never
            // changes screens.
            if (!regOkAsyncTask!!.isCancelled()) {
                regOkAsyncTask!!.cancel(false)
            }
        }
        regOkAsyncTask = RegistrationOkAsync(this, finishRegActivity, isCreatePasswordScreen, isFromSetPassword)
        (regOkAsyncTask as RegistrationOkAsync).executeOnExecutor(MainApplication.Companion.getMainExecutor2())
    }


    /**
     * Sends the view-model password to the server. Success clears persisted registration data and
     * runs the after-login task on the set-password branch. A failed or null result shows the
     * connection error.
     */
    private fun setPasswordV3() {
        HttpRegistrationServiceImpl.getInstance().setPassword(getViewModel().password, object : IRegistrationRequestsCallBack {
            override fun onPreExecute(): Any? {
                var progressMessage = ""
                try {
                    progressMessage = resources.getString(StringResourceIds.progress_text_register_login)
                } catch (e: IllegalStateException) {
                    Log.e(TAG, e.message)
                } catch (e: Resources.NotFoundException) {
                    Log.e(TAG, e.message)
                }
                ProgressDialogUtils.showDialog(this@LoginActivity, "", progressMessage, true)
                return null
            }

            override fun onPostExecute(`object`: ServiceResult<*>?): Any? {
                if (`object` != null) {
                    // On a non-null result the dialog is dismissed only when not finishing. The
                    // null branch below dismisses it unconditionally.
                    if (!isFinishing) {
                        ProgressDialogUtils.dismissCurrentDialog()
                    }
                    if (`object`.isOk) {
                        deleteKillAppData()
                        saveInfoAndStartEngine(false, false, true)
                    } else {
                        AlertDialogUtils.showAlertWithMessage(this@LoginActivity, StringResourceIds.not_connected_server_error, true)
                    }
                } else {
                    ProgressDialogUtils.dismissCurrentDialog()
                    AlertDialogUtils.showAlertWithMessage(this@LoginActivity, StringResourceIds.not_connected_server_error, true)
                }
                return null
            }
        })
    }

    /**
     * The single dispatcher for screen changes. Most cases replace the container fragment and add
     * a back-stack entry named by the tag. Some first pop earlier entries inclusively, which is
     * skipped while transactions are unsafe. REGISTER_OK, GENERATE_PASSWORD and the finish case
     * start work instead of showing a fragment. Email, Phone, INVITE_CONTACT and None fall into
     * the empty else and do nothing.
     */
    override fun showScreen(enum: ScreenEnum) {

        when (enum) {
            ScreenEnum.REGISTER_OK -> {
                deleteKillAppData()
                saveInfoAndStartEngine(false, true)
            }

            ScreenEnum.ADD_PROFILE -> {
                // An inclusive pop by name removes the newest entry with that name and everything
                // above it. Profile setup therefore replaces either the permission chain or the
                // register-or-sign-in entry.
                if (supportFragmentManager.findFragmentByTag(RegistrationPermissionsFragment.TAG) != null) {
                    popBackStackInclusive(RegistrationPermissionsFragment.TAG)
                } else {
                    popBackStackInclusive(RegisterOrSignIn.TAG)
                }
                getViewModel().checkProfileExist()
                val bundle = Bundle()
                bundle.putBoolean("is_from_registration", true)
                val screenMyAccount = ScreenMyAccount()
                screenMyAccount.setArguments(bundle)
                replaceFragment(screenMyAccount, "screenMyAccount")
            }

            ScreenEnum.CONTACTS_PERMISSION -> {
                popBackStackInclusive(RegisterOrSignIn.TAG)
                val fragment = RegistrationPermissionsFragment()
                val bundle = Bundle()
                // All three permission screens reuse this fragment class; only the serialized enum
                // under this key differs.
                bundle.putSerializable("reg_permisison_id", ScreenEnum.CONTACTS_PERMISSION)
                fragment.setArguments(bundle)
                replaceFragment(fragment, RegistrationPermissionsFragment.TAG)
            }

            ScreenEnum.STORAGE_PERMISSION -> {
                // Register-or-sign-in is popped only before the first permission screen. A
                // following permission screen is stacked on the existing one.
                if (supportFragmentManager.findFragmentByTag(RegistrationPermissionsFragment.TAG) == null) {
                    popBackStackInclusive(RegisterOrSignIn.TAG)
                }
                val fragment = RegistrationPermissionsFragment()
                val bundle = Bundle()
                bundle.putSerializable("reg_permisison_id", ScreenEnum.STORAGE_PERMISSION)
                fragment.setArguments(bundle)
                replaceFragment(fragment, RegistrationPermissionsFragment.TAG)
            }

            ScreenEnum.PUSH_PERMISSION -> {
                if (supportFragmentManager.findFragmentByTag(RegistrationPermissionsFragment.TAG) == null) {
                    popBackStackInclusive(RegisterOrSignIn.TAG)
                }
                val fragment = RegistrationPermissionsFragment()
                val bundle = Bundle()
                bundle.putSerializable("reg_permisison_id", ScreenEnum.PUSH_PERMISSION)
                fragment.setArguments(bundle)
                replaceFragment(fragment, RegistrationPermissionsFragment.TAG)
            }

            ScreenEnum.FINISH_ACTIVITY_WITH_RESULT -> {
                finishActivityWithResult(Activity.RESULT_OK, ActivityNavigation.SHOW_HOME_SCREEN)
                // finish() does not stop this method, so the key upload still runs after the
                // result is set.
                CryptManager.addKeysToServer()
            }

            ScreenEnum.CREATE_PASSWORD_IN_REGISTRATION_PAGE -> {
                replaceFragment(CreatePasswordScreenInLogin(), "CREATE_PASSWORD_IN_REGISTRATION_PAGE")
            }

            ScreenEnum.PASSWORD -> {
                // Clears the pending registration object before the password screen. The login
                // type is passed as an ordinal that ScreenEnum.getType maps back.
                getViewModel().registrationObj = null
                val fragment = RegistrationPasswordScreen()
                val loginByOrdinal = getViewModel().loginBy.ordinal
                val bundle = Bundle()
                bundle.putInt("LOGIN_BY", loginByOrdinal)
                bundle.putString("USER_NUMBER", getViewModel().userNumber)
                fragment.setArguments(bundle)
                replaceFragment(fragment, RegistrationPasswordScreen.TAG)
            }

            ScreenEnum.PIN -> {
                goToPinScreen()
            }

            ScreenEnum.REGISTER_OR_SIGN_IN -> {
                val fragment = RegisterOrSignIn()
                fragment.setArguments(Bundle())
                replaceFragment(fragment, RegisterOrSignIn.TAG)
            }

            ScreenEnum.GENERATE_PASSWORD -> {
                setPasswordV3()
            }

            ScreenEnum.GETTING_STARTED -> {
                val gettingstarted = GettingStartedScreen()
                ActivityWindowUtils.setWindowColor(this@LoginActivity, 0)
                replaceFragment(gettingstarted, "GETTING_STARTED")
            }

            ScreenEnum.FIND_CONTACT -> {
                // The find-contacts screen appears only for email logins. Phone logins use the
                // view model's getting-started flag, not the Constants flag, to choose between
                // getting-started and finishing.
                if (getViewModel().loginBy == ScreenEnum.Email) {
                    val findContactsScreen = FindContactsScreen()
                    replaceFragment(findContactsScreen, "FIND_CONTACT")
                } else {
                    if (getViewModel().mIsGettingStartedEnable) {
                        showScreen(ScreenEnum.GETTING_STARTED)
                    } else {
                        finishActivityWithResult(Activity.RESULT_OK, ActivityNavigation.SHOW_HOME_SCREEN)
                        CryptManager.addKeysToServer()
                    }
                }
            }

            ScreenEnum.REGISTER -> replaceFragment(RegistrationScreen(), RegistrationScreen.TAG)

            ScreenEnum.SIGN_IN -> replaceFragment(SignIn(), SignIn.TAG)

            else -> {
            }
        }
        return
    }

    /**
     * A single back-stack entry is replaced by register-or-sign-in; any other depth is an ordinary
     * back press.
     */
    override fun backFromEmailOrNumberScreen() {
        if (supportFragmentManager == null || supportFragmentManager.backStackEntryCount != 1) {
            onBackPressed()
            return
        }
        popBackStackInclusive(EnterEmailOrNumberScreen.TAG)
        showScreen(ScreenEnum.REGISTER_OR_SIGN_IN)
    }

    /**
     * Returns to whichever screen preceded the PIN. SIGN_IN returns to sign-in; any other value,
     * including null, opens registration.
     */
    override fun backFromPinScreen(screenEnum: ScreenEnum?) {
        if (supportFragmentManager == null || supportFragmentManager.backStackEntryCount != 1) {
            onBackPressed()
            return
        }
        popBackStackInclusive("PIN")
        if(screenEnum == ScreenEnum.SIGN_IN){
            showScreen(ScreenEnum.SIGN_IN)
        }else {
            showScreen(ScreenEnum.REGISTER)
        }
    }

    override fun backFromRegisterScreen() {
        if (supportFragmentManager == null || supportFragmentManager.backStackEntryCount != 1) {
            onBackPressed()
            return
        }
        // Pops the SignIn entry if such a fragment exists, and otherwise the RegistrationScreen
        // entry.
        popBackStackInclusive(if (supportFragmentManager?.findFragmentByTag(SignIn.TAG) == null) RegistrationScreen.TAG else SignIn.TAG)
        showScreen(ScreenEnum.REGISTER_OR_SIGN_IN)
    }

    /**
     * FragmentManager rejects pops once state is saved, so pops requested outside the resumed
     * window are dropped here instead of throwing.
     */
    private fun popBackStackInclusive(fragmentTag: String) {
        if (isTransactionSafe) {
            supportFragmentManager.popBackStack(fragmentTag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    override fun setLoginBy(enum: ScreenEnum) {
        getViewModel().loginBy = enum
    }

    /**
     * Every screen gets a back-stack entry named by its tag, which popBackStackInclusive later
     * looks up. commitAllowingStateLoss lets this run after state is saved, but the change may
     * then be lost on restore.
     */
    private fun replaceFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction()
                .replace(ResourceIds.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss()
    }

    /**
     * With two or more entries, it pops once per entry, resets the password and shows
     * register-or-sign-in. The count is read once before the loop because queued pops do not lower
     * backStackEntryCount until they execute. With fewer entries it is a normal back press.
     */
    override fun backToRegistrationScreen() {
        if (supportFragmentManager.backStackEntryCount >= 2) {
            val count = supportFragmentManager.backStackEntryCount
            for (i in 0 until count) {
                popBackStack()
            }
            getViewModel().resetPassword()
            showScreen(ScreenEnum.REGISTER_OR_SIGN_IN)
        } else {
            onBackPressed()
        }
    }

    /**
     * Moves the pending registration object from the view model to the PIN fragment and clears it
     * in the model so it is used only once. The current screen and login type travel as ordinals.
     */
    private fun goToPinScreen() {
        val pinScreen = EnterPinScreen()
        pinScreen.registrationObj = getViewModel().registrationObj
        getViewModel().registrationObj = null

        val scremEnum = getViewModel().loginBy
        val bundle = Bundle()
        bundle.putInt("SCREEN_ENUM", getViewModel().currentScreen.ordinal)
        bundle.putInt("LOGIN_BY", scremEnum.ordinal)
        supportFragmentManager
        pinScreen.setArguments(bundle)
        replaceFragment(pinScreen, "PIN")
    }

    /**
     * With exactly four entries it pops the PIN entry and then does a normal back press. With
     * exactly one it swaps PIN for sign-in or registration, like backFromPinScreen. Any other
     * depth is a plain back press.
     */
    override fun changeNumberOrEmailInFromPinScreen(screenEnum: ScreenEnum?) {
        if (supportFragmentManager != null && supportFragmentManager.backStackEntryCount == 4) {
            popBackStackInclusive("PIN")
            onBackPressed()
            return
        }
        if (supportFragmentManager == null || supportFragmentManager.backStackEntryCount != 1) {
            onBackPressed()
            return
        }

        popBackStackInclusive("PIN")
        if(screenEnum == ScreenEnum.SIGN_IN){
            showScreen(ScreenEnum.SIGN_IN)
        }else {
            showScreen(ScreenEnum.REGISTER)
        }
    }

    /**
     * Pops the top entry, clears persisted data and reopens PIN. The PIN screen receives whatever
     * registration object the view model now holds, which showScreen(PASSWORD) sets to null.
     */
    override fun forgotButtonClickInPasswordScreen() {
        popBackStack()
        deleteKillAppData()
        goToPinScreen()
    }

    override fun deleteData() {
        deleteKillAppData()
    }

    /**
     * Writes null to both persisted keys, with true as the third argument.
     */
    private fun deleteKillAppData() {
        ZangiConfigurationService.putString("REGISTRATION_OBJACT", null, true)
        ZangiConfigurationService.putString("KILL_TIMER_TIME", null, true)
    }

    override fun getIsGeneratedPassword(): Boolean {
        return isGeneratedPassword
    }

    override fun makeAnalyticRequest(analyticType: RegistrationAnalyticManager.RegisterAnalyticType) {
    }

    /**
     * Passes the deep link to the invite fragment under the "deepLink" argument and pushes it with
     * tag INVITE_CONTACT.
     */
    override fun goToInviteContactsScreen(deepLink: String) {
        val inviteContactsFragment = InviteContactsFragment()

        val args = Bundle()
        args.putString("deepLink", deepLink)
        inviteContactsFragment.arguments = args

        replaceFragment(inviteContactsFragment, "INVITE_CONTACT")
    }

    /**
     * Register Ok AsyncTask
     */
    class RegistrationOkAsync() : AsyncTask<Void, Void, Void>() {
        /**
         * A weak reference, so the task does not keep the activity alive. Each use goes through
         * parentRef?.get(), so a collected activity turns the calls into no-ops or defaults.
         */
        private var parentRef: WeakReference<LoginActivity>? = null
        private var finishRegActivity: Boolean = false
        private var isCreatePasswordScreen: Boolean = false
        private var isFromSetPassword: Boolean = false

        constructor(parent: LoginActivity,
                    finishRegActivity: Boolean,
                    isCreatePasswordScreen: Boolean,
                    isFromSetPassword: Boolean = false) : this() {
            parentRef = WeakReference(parent)
            this.finishRegActivity = finishRegActivity
            this.isCreatePasswordScreen = isCreatePasswordScreen
            this.isFromSetPassword = isFromSetPassword
        }

        /**
         * Runs off the main thread. It builds a RegistrationInfo from the view model and the
         * stored access token, an empty string if none is stored, and hands everything to
         * LoginManager.afterLogin.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            val accessToken = ZangiConfigurationService.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", "")
            val objact = RegistrationInfo()
            objact.setUserId(parentRef?.get()?.getViewModel()?.userNumber)
            objact.setmUserEmail(parentRef?.get()?.getViewModel()?.userEmail)
            objact.setPassword(parentRef?.get()?.getViewModel()?.password)
            // 0 when no password is set or it is empty, otherwise 1
            val isGeneratedPassword = if (parentRef?.get()?.getViewModel()?.password != null && parentRef?.get()?.getViewModel()?.password?.length != 0) 1 else 0
            objact.setIsGeneratedPassword(isGeneratedPassword)
            // This overwrites any flag set earlier. For example, password "abc" gives 1 and true,
            // while a null or "" password gives 0 and false, which onPostExecute then reads.
            parentRef?.get()?.setGeneratedPassword(isGeneratedPassword == 1)

            // A null number becomes "" and a missing isNewUser becomes false before the call.
            LoginManager.afterLogin(objact, parentRef?.get()?.getViewModel()?.userNumber ?: "",
                    parentRef?.get()?.getViewModel()?.countryCode, parentRef?.get()?.getViewModel()?.countryName,
                    parentRef?.get()?.getViewModel()?.regionCode, parentRef?.get()?.getViewModel()?.isNewUser ?: false, accessToken, parentRef?.get()?.getViewModel()?.virtualNetworkList)

            return null
        }

        /**
         * Chooses the next screen on the main thread. On the create-password branch the checks run
         * in priority order: contacts (only when the Constants flag enables that screen), then
         * notifications, then storage, then the generated-password flag. For example, with
         * contacts granted and notifications and storage both denied, the push screen is shown
         * first.
         */
        override fun onPostExecute(v: Void?) {
            super.onPostExecute(v)

            if (finishRegActivity) {
                parentRef?.get()?.finishActivityWithResult(Activity.RESULT_OK, ActivityNavigation.SHOW_HOME_SCREEN)
            } else {
                if (isCreatePasswordScreen) {
                    val isContactsGranted = ZangiPermissionUtils.hasPermission(parentRef?.get(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CONTACTS, false, null)
                    val isStorageGranted = ZangiPermissionUtils.hasPermission(parentRef?.get(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, false, null)
                    val statusPermission = ZangiPermissionUtils.hasPermission(parentRef?.get(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_POST_NOTIFICATIONS, false, null)
                    if (!isContactsGranted && Constants.IS_CONTACTS_SCREEN_ON_REGISTRATION) {
                        ProgressDialogUtils.dismissCurrentDialog()
                        parentRef?.get()?.showScreen(ScreenEnum.CONTACTS_PERMISSION)
                    } else if (!statusPermission) {
                        ProgressDialogUtils.dismissCurrentDialog()
                        parentRef?.get()?.showScreen(ScreenEnum.PUSH_PERMISSION)
                    } else if (!isStorageGranted) {
                        ProgressDialogUtils.dismissCurrentDialog()
                        parentRef?.get()?.showScreen(ScreenEnum.STORAGE_PERMISSION)
                    } else if (parentRef?.get()?.getIsGeneratedPassword() == true) {
                        ProgressDialogUtils.dismissCurrentDialog()
                        if (Constants.IS_GETTING_STARTED_ENABLED && !ZangiConfigurationService.getBoolean("GETTING_STARTED_IS_ENDED", false)) {
                            parentRef?.get()?.showScreen(ScreenEnum.GETTING_STARTED)
                        } else {
                            parentRef?.get()?.showScreen(ScreenEnum.FINISH_ACTIVITY_WITH_RESULT)
                        }
                    } else {
                        ProgressDialogUtils.dismissCurrentDialog()
                        parentRef?.get()?.showScreen(ScreenEnum.ADD_PROFILE)
                    }
                } else if (isFromSetPassword) {
                    ProgressDialogUtils.dismissCurrentDialog()
                    // The flag is read with default false, so by default the find-contact step
                    // runs. Once the flag is true, it goes to getting-started or straight to
                    // finish.
                    if (!ZangiConfigurationService.getBoolean("SHOW_FIND_CONTACT_SCREEN", false)) {
                        parentRef?.get()?.showScreen(ScreenEnum.FIND_CONTACT)
                    } else {

                        if (Constants.IS_GETTING_STARTED_ENABLED && !ZangiConfigurationService.getBoolean("GETTING_STARTED_IS_ENDED", false)) {
                            parentRef?.get()?.showScreen(ScreenEnum.GETTING_STARTED)
                        } else {
                            parentRef?.get()?.showScreen(ScreenEnum.FINISH_ACTIVITY_WITH_RESULT)
                        }


                    }

                } else {
                    // With all flags false the task only dismisses the progress dialog and leaves
                    // the screen unchanged.
                    ProgressDialogUtils.dismissCurrentDialog()
                }
            }

        }
    }

    /**
     * Same guard as popBackStackInclusive: a pop requested while not resumed is dropped.
     */
    override fun popBackStack() {
        if (isTransactionSafe) {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * Handles Back only at a single back-stack entry. Sign-in-to-another-account defers to the
     * superclass. A SignIn or RegistrationScreen fragment goes through backFromRegisterScreen. A
     * PIN fragment returns to its previous screen. Otherwise it returns false, leaving the key
     * unconsumed. Other keys and deeper stacks go to the superclass.
     */
    override fun processKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (supportFragmentManager.backStackEntryCount == 1) {
                val fragment = supportFragmentManager.findFragmentByTag(SignIn.TAG)
                        ?: supportFragmentManager.findFragmentByTag(RegistrationScreen.TAG)
                if(isSignInToAnotherAccount) return super.processKeyDown(keyCode, event)
                if (fragment != null) {
                    backFromRegisterScreen()
                    return true
                } else {
                    // Only goToPinScreen uses the "PIN" tag, and it always adds an EnterPinScreen,
                    // so this cast matches what this class pushes.
                    val fragmentPin = supportFragmentManager.findFragmentByTag("PIN") as EnterPinScreen?
                    if (fragmentPin != null) {
                        backFromPinScreen(fragmentPin.previousScreen)
                        return true
                    } else {
                        return false
                    }
                }
            } else {
                return super.processKeyDown(keyCode, event)
            }
        }
        return super.processKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Pops are blocked from here, before the activity's state can be saved.
        isTransactionSafe = false
    }

    override fun onPostResume() {
        super.onPostResume()
        // Pops are allowed again once resume has fully completed, including the fragments.
        isTransactionSafe = true
    }

    override fun onStop() {
        super.onStop()

        // Runs on every stop, including backgrounding mid-flow, so the flag stays true until
        // finishActivityWithResult has set registerDone.
        if (!registerDone) {
            ZangiConfigurationService.putBoolean("REGISTRATION_NOT_COMPLETE", true, true)
        } else {
            ZangiConfigurationService.putBoolean("REGISTRATION_NOT_COMPLETE", false, true)
        }
    }

    /**
     * Returns true for the large layout and for size value 4. Normal, small and undefined layouts
     * return false.
     */
    private fun isTablet(context: Context): Boolean {
        val xlarge = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == 4
        val large = (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE)
        return xlarge || large
    }

    /**
     * Ordinals are passed through bundles as ints (LOGIN_BY, SCREEN_ENUM), so reordering or
     * inserting constants changes what those ints mean. Email and Phone serve as login-type values
     * rather than screens.
     */
    enum class ScreenEnum {
        Email,
        Phone,

        PASSWORD,

        CONTACTS_PERMISSION,
        STORAGE_PERMISSION,
        PUSH_PERMISSION,
        ADD_PROFILE,

        REGISTER_OK,
        FINISH_ACTIVITY_WITH_RESULT,
        CREATE_PASSWORD_IN_REGISTRATION_PAGE,

        PIN,

        GETTING_STARTED,
        REGISTER_OR_SIGN_IN,
        GENERATE_PASSWORD,
        FIND_CONTACT,
        INVITE_CONTACT,
        SIGN_IN,
        REGISTER,

        None;

        companion object {
            /**
             * Linear scan over values(). For example, getType(2) returns PASSWORD, while a
             * negative or too-large value such as 99 returns None.
             */
            fun getType(type: Int): ScreenEnum {
                for (e in values()) {
                    if (e.ordinal == type) {
                        return e
                    }
                }
                return None
            }
        }
    }
}
