/*
 * Runs the sign-in and registration flow as a stack of fragments in one container, with show() as
 * the single dispatcher. Each StackEnum value either pushes a fragment, using the enum name as
 * both tag and back-stack name, or runs an action such as a network request or password generation
 * that calls show() again with the next page. The user's number, e-mail, country, password and
 * flags live in plain fields that the fragments read and write through the RegistrationManager
 * overrides. Server callbacks show a progress dialog, dismiss it, and then branch on result status
 * and exact message strings. saveInfoAndStartEngine hands the collected data to
 * LoginManager.afterLogin on a background executor, then either finishes with a result or walks
 * the permission and profile pages.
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
import android.util.Base64
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.interfaces.IRegistrationRequestsCallBack
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.http.LoginResultItem
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.model.http.SignInResponse
import com.zalrebex.project.core.model.http.VirtualNetwork
import com.zalrebex.project.core.model.registr.RegistrationInfo
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.HttpRegistrationServiceImpl
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiConfigurationEntry
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.enums.ActivityNavigation
import com.zalrebex.project.managers.LoginManager
import com.zalrebex.project.screens.settings.more.settings.ScreenMyAccount
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProgressDialogUtils
import com.google.gson.Gson
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Arrays
import java.util.Locale
import java.util.UUID
import app.resources2.ArrayResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import ui.ActivityWindowUtils

/**
 * Holds the registration state only in memory: onCreate fills it from intent extras and the
 * configuration store, never from savedInstanceState.
 */
class RegistrationActivity : AppModeNotifierActivity(), RegistrationManager {

    private val TAG = javaClass.canonicalName

    /**
     * May hold a bare local number without country code; getUserID adds the code when needed.
     */
    private var mUserNumber: String? = null
    /**
     * Starts empty and is filled lazily from AppUserManager by getUserEmail; setUserEmail ignores
     * null.
     */
    private var mUserEmail: String = ""
    private var mUserCountryCode: String? = null
    private var mUserCountryIso: String? = null
    private var mUserCountryName: String? = null
    private var confirmMenuItem: MenuItem? = null

    /**
     * Set from the intent extra in onCreate. When true, back on the first page finishes the
     * activity, and wrong-password dialogs lead to RESET_PASSWORD instead of PIN_CODE or
     * CONFIRM_FORGOTTEN_PASSWORD.
     */
    private var mIsPasswordManuallyMode: Boolean = false
    /**
     * Read by RESET_PASSWORD to choose between CREATE_PASSWORD_SCREEN (true) and GENERATE_PASSWORD
     * (false).
     */
    private var mIsSignInWithPassword: Boolean = false
    /**
     * Stored into RegistrationInfo as 1 or 0 by saveInfoAndStartEngine; loginByPassword sets it to
     * true on success.
     */
    private var mIsGeneratedPassword: Boolean = false
    private var mIsAutoPinSuccessful: Boolean = false
    private var mPassword: String? = null
    /**
     * Chooses the page after GENERATE_PASSWORD: REGISTER_USER when true, PIN_CODE when false.
     */
    private var mIsNewUser: Boolean = false
    private var pinFragment: EnterPinScreen? = null
    /**
     * Kept so onBackPressed can reset the fragment's kill-app flags and ask it to hide widgets; it
     * is replaced each time ENTER_USER_ID is shown.
     */
    private var enterUserIDFragment: EnterUserIDFragment? = null
    private var isForgetPassword: Boolean = false
    private var isBackForgotPage: Boolean = false
    private var toolbar: Toolbar? = null
    /**
     * At most one pending task; a new call to saveInfoAndStartEngine cancels the previous one, and
     * onDestroy cancels whatever is left.
     */
    private var regOkAsyncTask: AsyncTask<Void?, Void?, Void?>? = null
    /**
     * True only when the Constants switch is on and the stored GETTING_STARTED_IS_ENDED flag is
     * still false; gettingStartedEnded sets that flag so later launches skip the intro.
     */
    private var mIsGettingStartedEnable: Boolean =
        Constants.IS_GETTING_STARTED_ENABLED && !ZangiConfigurationService.getBoolean("GETTING_STARTED_IS_ENDED", false);
    /**
     * The JvmName annotations rename the generated accessors, because getRegCurrentScreenEnum and
     * setRegCurrentScreenEnum are also declared below as plain functions and would otherwise clash
     * on the JVM. The PIN_CODE page reads this value to choose between e-mail and SMS.
     */
    @get:JvmName("regCurrentScreenEnumValue")
    @set:JvmName("regCurrentScreenEnumValue")
    var regCurrentScreenEnum: RegCurrentScreenEnum = RegCurrentScreenEnum.NONE

    private var mContext: Context? = null

    /**
     * Filled from the sign-in response only when it is non-empty, then handed to
     * LoginManager.afterLogin.
     */
    private var virtualNetworkList: List<VirtualNetwork>? = null

    @SuppressLint("RestrictedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // mContext is kept only for resource lookups in setBackIconVisibility.
        super.onCreate(savedInstanceState)
        mContext = this

        // Phones are locked to portrait; screens whose size class is LARGE or XLARGE keep their
        // rotation.
        if (!isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(LayoutIds.registration_activity)

        // The shadow view is optional in the layout, so it is hidden only if it exists.
        val viewById = findViewById<View>(ResourceIds.toolbar_shadow)
        if (viewById != null) viewById.visibility = View.GONE
        toolbar = findViewById<View>(ResourceIds.toolbar) as Toolbar
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            supportActionBar?.setDisplayShowTitleEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setHomeAsUpIndicator(resources.getDrawable(DrawableIds.ic_arrow_back_reg))
        }

        // The HTTP registration service is started here, before show() can issue any request
        // through it.
        HttpRegistrationServiceImpl.getInstance().start()

        var registrationStackEnum: StackEnum? = null;
        val intent = intent
        if (intent != null) {
            // A missing extra gives -1, for which getType returns null, so the first page falls
            // back to ENTER_USER_ID.
            val extra = intent.getIntExtra(BUNDLE_REGISTRATION_ENUM_KEY, -1)
            registrationStackEnum = StackEnum.getType(extra)
            val isPasswordMode =
                intent.getBooleanExtra(BUNDLE_REGISTRATION_IS_PASSWORD_MANUALLY_MODE, false)
            // In password mode the number and country code are prefilled from stored values so
            // that sign-in can go straight to the password, and sign-in with password is forced
            // on.
            if (isPasswordMode) {
                val zipcode = ZangiEngineUtils.getZipCode()
                val userNumber = ZangiConfigurationService.getString(
                    "IDENTITY_PHONE_NUMBER.com.beint.zangi.core.c.b",
                    ""
                )
                setCountryCode(zipcode)
                setUserNumber(userNumber)
                setSignInWithPassword(true)
            }

            setPasswordManuallyMode(isPasswordMode)
        }

        // A password reset clears any saved interrupted-registration data before the first page is
        // built.
        if (registrationStackEnum == StackEnum.RESET_PASSWORD) {
            deleteKillAppData();
        }

        val reg_screen = if (registrationStackEnum != null) registrationStackEnum else StackEnum.ENTER_USER_ID;
        var regScreen: StackEnum = reg_screen
        // The getting-started intro takes precedence over the requested page unless the intent
        // carries the IS_CREATE_PASSWORD extra.
        if (mIsGettingStartedEnable && !intent.getBooleanExtra(IS_CREATE_PASSWORD_FROM_REGISTRATION, false)) {
            regScreen = StackEnum.GETTING_STARTED_SCREEN
        }

        val registrationObj =
            ZangiConfigurationService.getString("REGISTRATION_OBJACT", null)
        // A saved registration object is cleared at every launch; both an empty value and the
        // literal text "null" count as absent.
        if (!TextUtils.isEmpty(registrationObj) && registrationObj.equals("null").not()) {
            deleteKillAppData()
        }

        // Pushes the first fragment or starts the first action; back() treats this entry as the
        // bottom of the stack.
        show(regScreen)
    }

    /**
     * Clears the two stored values that describe an interrupted registration. It is called on each
     * back press, on reset, on successful registration and on finishing.
     */
    private fun deleteKillAppData() {
        ZangiConfigurationService.putString(
            "REGISTRATION_OBJACT",
            null,
            true
        )
        ZangiConfigurationService.putString(
            "KILL_TIMER_TIME",
            null,
            true
        )
    }

    /**
     * Masks the size bits of screenLayout: LARGE or XLARGE gives true, while SMALL or NORMAL gives
     * false and keeps portrait lock.
     */
    fun isTablet(context: Context): Boolean {
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
                || (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun getUserNumber(): String? {
        return mUserNumber
    }

    override fun getUserEmail(): String {
        if (TextUtils.isEmpty(mUserEmail)) {
            mUserEmail = AppUserManager.userEmail
        }
        return mUserEmail
    }

    override fun getUserID(): String? {
        // With no e-mail and a real number, the country code is prefixed unless already present.
        // For example, code "374" and number "91123456" give "37491123456", while "37491123456" is
        // returned unchanged. A null country code makes startsWith("") true, so the number is
        // returned as is. With an e-mail set, the stored number is returned, which loginByPassword
        // replaces with the server's number.
        return if (userEmail.length == 0 && !ContactsManager.isDummyNumber(userNumber)) {
            val userNumber = userNumber
            if (userNumber != null && userNumber.startsWith(countryCode ?: "")) {
                return userNumber
            } else {
                return countryCode + userNumber
            }
        } else {
            userNumber
        }
    }

    override fun setUserNumber(phone: String?) {
        mUserNumber = phone
    }

    override fun setUserEmail(email: String?) {
        // A null e-mail leaves the previous value in place.
        if (email != null) mUserEmail = email
    }

    override fun getCountryCode(): String? {
        return mUserCountryCode
    }

    override fun setCountryCode(code: String?) {
        mUserCountryCode = code
    }

    override fun getCountryIso(): String? {
        return mUserCountryIso
    }

    override fun setCountryIso(iso: String?) {
        mUserCountryIso = iso
    }

    override fun getCountryName(): String? {
        return mUserCountryName
    }

    override fun setCountryName(countryName: String?) {
        mUserCountryName = countryName
    }

    override fun isPasswordManuallyMode(): Boolean {
        return mIsPasswordManuallyMode
    }

    override fun getSignInWithPassword(): Boolean {
        return mIsSignInWithPassword
    }

    override fun setSignInWithPassword(signInWithPass: Boolean) {
        // When Constants.IS_PASSWORD_ENABLE_IN_REGISTRATION is true, this flag cannot be turned
        // off.
        mIsSignInWithPassword = signInWithPass || Constants.IS_PASSWORD_ENABLE_IN_REGISTRATION
    }

    override fun getIsForgetPassword(): Boolean {
        return isForgetPassword
    }

    override fun setIsForgetPassword(confirmNumber: Boolean) {
        isForgetPassword = confirmNumber
    }

    override fun getForgotBtnClickToBack(): Boolean {
        return isBackForgotPage
    }

    override fun forgotBtnClickToBack(click: Boolean?) {
        // Callers must pass non-null; the !! throws NullPointerException otherwise.
        isBackForgotPage = click!!
    }

    override fun setPasswordManuallyMode(mode: Boolean) {
        mIsPasswordManuallyMode = mode
    }

    fun getIsGeneratedPassword(): Boolean {
        return mIsGeneratedPassword
    }

    override fun setIsGeneratedPassword(autogeneratedPassword: Boolean) {
        mIsGeneratedPassword = autogeneratedPassword
    }

    override fun getIsAutoPinSuccessful(): Boolean {
        return mIsAutoPinSuccessful
    }

    override fun setIsAutoPinSuccessful(aut: Boolean?) {
        // Null is ignored and keeps the previous value.
        aut?.let {
            mIsAutoPinSuccessful = aut
        }
    }

    override fun getPassword(): String? {
        return mPassword
    }

    override fun setPassword(password: String?) {
        mPassword = password
    }

    override fun isNewUser(): Boolean {
        return mIsNewUser
    }

    override fun setIsNewUser(newUser: Boolean?) {
        // Callers must pass non-null; the !! throws NullPointerException otherwise.
        mIsNewUser = newUser!!
    }

    override fun setVirtualNetworkList(list: List<VirtualNetwork>?) {
        virtualNetworkList = list
    }

    override fun getVirtualNetworkList(): List<VirtualNetwork>? {
        return virtualNetworkList
    }

    override fun goBackTo(stackEnum: StackEnum): Boolean {
        // Flag 0 pops only the entries above the named one and keeps it; a name that is not on the
        // stack pops nothing. Because popBackStack is asynchronous, the count read next may still
        // include entries that are about to be removed.
        supportFragmentManager.popBackStack(
            stackEnum.name,
            0
        )

        return supportFragmentManager.backStackEntryCount > 1
    }

    override fun onBackPressed() {
        // back() is true when more than one fragment entry exists, meaning the platform can pop a
        // page.
        if (back()) {
            // With three or more entries and a PIN page that exists but is hidden, the app goes to
            // background instead of popping.
            if (supportFragmentManager.backStackEntryCount > 2) {
                val pinScreen = supportFragmentManager.findFragmentByTag("PIN_CODE")
                if (pinScreen != null) {
                    if (pinScreen.isVisible) {
                        super.onBackPressed()
                    } else {
                        goToBackground()
                    }
                } else {
                    super.onBackPressed()
                }
            } else {
                super.onBackPressed()
            }
        } else {
            // Only one entry is left here. Password mode finishes the activity; otherwise only a
            // visible PIN page leads back to user-ID entry, and anything else sends the app to
            // background.
            if (isPasswordManuallyMode) {
                finish()
            } else {
                val pinScreen = supportFragmentManager.findFragmentByTag("PIN_CODE")
                if (pinScreen != null) {
                    if (pinScreen.isVisible) {
                        setRegCurrentScreenEnum(RegCurrentScreenEnum.PHONE)
                        // With no user-ID fragment yet, a fresh one is built with the phone-PIN
                        // flag and the number from the saved registration object. Otherwise the
                        // PIN page is popped, the fragment's flags are reset, and back handling
                        // runs again on the new stack.
                        if (enterUserIDFragment == null) {
                            val regObj = getRegistrationObjact()
                            showEnterUserIDFragment(true, false, regObj?.userNumber)
                        } else {
                            super.onBackPressed()
                            enterUserIDFragment?.isKillAppFromPhonePin = false
                            enterUserIDFragment?.isKillAppFromEmailPin = false
                            setRegCurrentScreenEnum(RegCurrentScreenEnum.PHONE)
                            enterUserIDFragment?.widgetsGoneWhenClickPhoneNumber()
                            onBackPressed()
                        }

                    } else {
                        goToBackground()
                    }
                } else {
                    goToBackground()
                }
            }
        }

        // Runs on every back press, including each recursive call, so interrupted-registration
        // data never survives navigation backwards.
        deleteKillAppData()
    }

    private fun showEnterUserIDFragment(
        killAppFromPhonePin: Boolean,
        killAppFromEmailPin: Boolean,
        userPhoneNumberOrEmail: String?
    ) {
        // The kill-app flags and prefilled number must be set before the fragment is committed so
        // it sees them when created.
        enterUserIDFragment = EnterUserIDFragment()
        enterUserIDFragment!!.isKillAppFromPhonePin = killAppFromPhonePin
        enterUserIDFragment!!.isKillAppFromEmailPin = killAppFromEmailPin
        enterUserIDFragment!!.userPoneNumberOrEmail = userPhoneNumberOrEmail

        // Tag and back-stack name "ENTER_USER_ID" match StackEnum.ENTER_USER_ID.name, so
        // goBackTo(ENTER_USER_ID) finds this entry too.
        supportFragmentManager.beginTransaction()
            .replace(
                ResourceIds.registration_fragment_container,
                enterUserIDFragment!!,
                "ENTER_USER_ID"
            )
            .addToBackStack("ENTER_USER_ID")
            .commit()
    }

    override fun getConfirmButton(): MenuItem? {
        return confirmMenuItem
    }

    override fun setConfirmButton(confirmButton: MenuItem) {
        confirmMenuItem = confirmButton
    }

    override fun back(): Boolean {
        return supportFragmentManager.backStackEntryCount > 1
    }


    /**
     * Fragment pages replace the container and push an entry named after the enum; tags such as
     * "PIN_CODE" are looked up again in onBackPressed. Action pages push nothing and end in
     * another show() call or a network callback.
     */
    override fun show(page: StackEnum) {
        when (page) {
            StackEnum.GETTING_STARTED_SCREEN -> {
                val fragment = GettingStartedScreen()
                ActivityWindowUtils.setWindowColor(this, 0)
                supportFragmentManager.beginTransaction()
                    .replace(
                        ResourceIds.registration_fragment_container,
                        fragment,
                        page.name
                    )
                    .addToBackStack(page.name)
                    .commit()
            }

            StackEnum.ENTER_USER_ID -> {
                enterUserIDFragment = EnterUserIDFragment()
                supportFragmentManager.beginTransaction()
                    .replace(
                        ResourceIds.registration_fragment_container,
                        enterUserIDFragment!!,
                        page.name
                    )
                    .addToBackStack(page.name)
                    .commit()
            }

            StackEnum.ENTER_PASSWORD_SCREEN -> {
                val fragment = EnterPasswordScreen()
                supportFragmentManager.beginTransaction()
                    .replace(
                        ResourceIds.registration_fragment_container,
                        fragment,
                        page.name
                    )
                    .addToBackStack(page.name)
                    .commit()
            }

            StackEnum.CREATE_PASSWORD_SCREEN -> {
                val fragment = CreatePasswordScreen()
                supportFragmentManager.beginTransaction()
                    .replace(
                        ResourceIds.registration_fragment_container,
                        fragment,
                        page.name
                    )
                    .addToBackStack(page.name)
                    .commit()
            }

            StackEnum.GENERATE_PASSWORD -> {
                // A generated password is stored first because registerLogin and
                // saveInfoAndStartEngine read it from the field.
                password = HttpRegistrationServiceImpl.getInstance().generateCharNumericPassword()
                show(if (isNewUser) StackEnum.REGISTER_USER else StackEnum.PIN_CODE)
            }

            // Checks the credentials only; a successful check leads to RESET_PASSWORD instead of
            // HTTP_REGISTRATION_OK.
            StackEnum.CHECK_ID_AND_PASSWORD -> registerLogin(true)

            StackEnum.LOGIN_USER, StackEnum.REGISTER_USER -> registerLogin(false)

            // Routes straight to RESET_PASSWORD.
            StackEnum.CONFIRM_FORGOTTEN_PASSWORD -> approveNumberForgotPassword()

            StackEnum.RESET_PASSWORD -> {
                deleteKillAppData()
                // Example: sign-in with password true shows CREATE_PASSWORD_SCREEN; false
                // generates a password and continues to REGISTER_USER or PIN_CODE.
                val stack = if (getSignInWithPassword()) StackEnum.CREATE_PASSWORD_SCREEN
                else StackEnum.GENERATE_PASSWORD
                show(stack)
            }

            StackEnum.PIN_CODE -> {
                // Returning to e-mail after pressing the forgot button is treated as entering a
                // PIN for e-mail.
                if (regCurrentScreenEnum == RegCurrentScreenEnum.BACK_TO_EMAIL && getForgotBtnClickToBack()) {
                    regCurrentScreenEnum = RegCurrentScreenEnum.ENTER_PIN_FOR_EMAIL
                }
                pinFragment = EnterPinScreen()
                // The page asks for the code by SMS for a number, by e-mail on the e-mail path.
                val byEmail = regCurrentScreenEnum == RegCurrentScreenEnum.ENTER_PIN_FOR_EMAIL || regCurrentScreenEnum == RegCurrentScreenEnum.BACK_TO_EMAIL
                // LOGIN_BY is 0 for ENTER_PIN_FOR_EMAIL or BACK_TO_EMAIL and 1 for every other
                // state.
                pinFragment!!.arguments = Bundle().apply { putInt("LOGIN_BY", if (byEmail) 0 else 1) }
                supportFragmentManager.beginTransaction()
                    .replace(
                        ResourceIds.registration_fragment_container,
                        pinFragment!!,
                        page.name
                    )
                    .addToBackStack(page.name)
                    .commit()
            }

            StackEnum.AUTO_PIN_SUCCESS_SCREEN -> {
                // The three permission pages and this page share one fragment class; the
                // serialized enum in the bundle tells it which page to present.
                val bundle = getBundle(StackEnum.AUTO_PIN_SUCCESS_SCREEN)
                val fragment = RegistrationPermissionsFragment()
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction()
                    .replace(
                        ResourceIds.registration_fragment_container,
                        fragment,
                        page.name
                    )
                    .addToBackStack(page.name)
                    .commit()
                // Runs together with the fragment push; with both flags false, the task only
                // pushes ADD_PROFILE_SCREEN if no profile exists afterwards.
                saveInfoAndStartEngine(false, false)
            }

            StackEnum.CONTACTS_PERMISSION_SCREEN -> {
                val bundle = getBundle(StackEnum.CONTACTS_PERMISSION_SCREEN)
                val fragment = RegistrationPermissionsFragment()
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction()
                    .replace(
                        ResourceIds.registration_fragment_container,
                        fragment,
                        page.name
                    )
                    .addToBackStack(page.name)
                    .commit()
            }

            StackEnum.STORAGE_PERMISSION_SCREEN -> {
                val bundle = getBundle(StackEnum.STORAGE_PERMISSION_SCREEN)
                val fragment = RegistrationPermissionsFragment()
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction()
                    .replace(
                        ResourceIds.registration_fragment_container,
                        fragment,
                        page.name
                    )
                    .addToBackStack(page.name)
                    .commitAllowingStateLoss()
            }

            StackEnum.PUSH_PERMISSION_SCREEN -> {
                val bundle = getBundle(StackEnum.PUSH_PERMISSION_SCREEN)
                val fragment = RegistrationPermissionsFragment()
                fragment.arguments = bundle
                supportFragmentManager.beginTransaction()
                    .replace(
                        ResourceIds.registration_fragment_container,
                        fragment,
                        page.name
                    )
                    .addToBackStack(page.name)
                    .commitAllowingStateLoss()
            }

            StackEnum.ADD_PROFILE_SCREEN -> {
                val bundle = Bundle()
                bundle.putBoolean("is_from_registration", true)
                // The profile page is shown without the registration toolbar.
                setToolbarVisibility(false)
                val frag = ScreenMyAccount()
                frag.arguments = bundle
                supportFragmentManager.beginTransaction()
                    .replace(
                        ResourceIds.registration_fragment_container,
                        frag,
                        page.name
                    )
                    .addToBackStack(page.name)
                    .commitAllowingStateLoss()
            }

            StackEnum.HTTP_REGISTRATION_OK -> {
                deleteKillAppData()
                // With auto-login the task finishes the activity; without it, the task walks the
                // permission pages and then the profile page.
                val isCreatePasswordScreen = !LoginManager.autoLogin
                saveInfoAndStartEngine(LoginManager.autoLogin, isCreatePasswordScreen)
            }

            StackEnum.FINISH_ACTIVITY_WITH_RESULT -> {
                deleteKillAppData()
                // The result is set and finish() is called before CryptManager.addKeysToServer
                // runs.
                finishActivityWithResult(Activity.RESULT_OK, ActivityNavigation.SHOW_HOME_SCREEN)
                CryptManager.addKeysToServer()
            }

            StackEnum.SET_PASSWORD -> {
                setPasswordV3()
            }

            StackEnum.LOGIN_BY_PASSWORD -> {
                loginByPassword()
            }
        }
    }

    private fun loginByPassword() {
        // The device id is generated once with a random UUID and persisted, so later logins reuse
        // the same value.
        var deviceId = ZangiConfigurationService.getString(
            "PHONE_UDID.com.beint.zangi.core.c.b",
            null
        )
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString()
            ZangiConfigurationService.putString(
                "PHONE_UDID.com.beint.zangi.core.c.b",
                deviceId,
                true
            )
        }

        val deviceModel = "${Build.MANUFACTURER} ${Build.DEVICE}"
        val deviceOS = Build.VERSION.RELEASE
        val deviceOSVersion = "4.7.2"
        val clientVersion = MainApplication.sharedInstance.versionName

        var language: String?
        try {
            // If UTF-8 encoding is reported unsupported, "en" is sent instead.
            language = URLEncoder.encode(getCurrentLanguage(), "UTF-8")
        } catch (ex: UnsupportedEncodingException) {
            language = "en"
            Log.e(TAG, ex.toString())
        }
        val device = "2"
        // A missing registration id is sent as an empty string.
        val regid: String =
            ZangiConfigurationService.getString(ZangiConfigurationEntry.PROPERTY_REG_ID, "") ?: ""

        HttpRegistrationServiceImpl.getInstance().loginUserByPassword(getUserID(), getUserEmail(), getPassword(), deviceId,  deviceModel,
            deviceOS, clientVersion, deviceOSVersion, language, device, regid, object : IRegistrationRequestsCallBack {
                // If the progress text cannot be loaded, the error is logged and the dialog shows
                // an empty message.
                override fun onPreExecute(): Any? {
                    var message = ""
                    try {
                        message = resources.getString(StringResourceIds.progress_text_set_verify)
                    } catch (e: IllegalStateException){
                        Log.e(TAG, e.message)
                    } catch (e: Resources.NotFoundException){
                        Log.e(TAG, e.message)
                    }
                    ProgressDialogUtils.showDialog(this@RegistrationActivity, "", message, true)
                    return null
                }

                override fun onPostExecute(result: ServiceResult<*>?): Any? {
                    // The dialog is not dismissed once the activity is finishing.
                    if (!this@RegistrationActivity.isFinishing) ProgressDialogUtils.dismissCurrentDialog()
                    if (result != null) {
                        if (result.isOk) {
                            // An ok result can still carry a wrong-password message, and it gets
                            // the same dialog as a failed login. The dialog's listener goes to
                            // RESET_PASSWORD in password mode and to PIN_CODE otherwise.
                            if (result.message?.contains("Password is wrong") == true){
                                val listener = DialogInterface.OnClickListener { _, _ ->
                                    if (isPasswordManuallyMode){
                                        show(StackEnum.RESET_PASSWORD)
                                    } else {
                                        show(StackEnum.PIN_CODE)
                                    }
                                }
                                AlertDialogUtils.showAlertWithMessage(
                                    this@RegistrationActivity, StringResourceIds.invalid_passweord,
                                    StringResourceIds.password_not_correct_invalid,
                                    StringResourceIds.button_try_again, StringResourceIds.forgot_pass_btn, null,
                                    listener, false)
                            } else {
                                val serviceResultBody = result.body as SignInResponse
                                // The access token is stored as the identity password;
                                // registerLogin and saveInfoAndStartEngine read it when
                                // Constants.IS_NEW_SERVER_ENABLED is set.
                                ZangiConfigurationService.putString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", serviceResultBody.accessToken)
                                ZangiConfigurationService.putString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", serviceResultBody.number)
                                // For e-mail sign-in the number returned by the server becomes the
                                // user number, so getUserID returns it from now on.
                                if (!TextUtils.isEmpty(userEmail)) userNumber = serviceResultBody.number
                                if (serviceResultBody.virtualNetworkList != null
                                    && !serviceResultBody.virtualNetworkList.isNullOrEmpty()){
                                    virtualNetworkList = serviceResultBody.virtualNetworkList
                                }
                                // With both contacts and storage permission already granted, the
                                // activity finishes immediately; otherwise HTTP_REGISTRATION_OK
                                // decides between finishing and the permission pages.
                                val contactsPermissionisEnabled = ZangiPermissionUtils.hasPermission(this@RegistrationActivity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CONTACTS, false, null)
                                val granted = ZangiPermissionUtils.hasPermission(this@RegistrationActivity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, false, null)
                                setIsGeneratedPassword(true)
                                if (contactsPermissionisEnabled && granted){
                                    saveInfoAndStartEngine(true, false)
                                }else show(StackEnum.HTTP_REGISTRATION_OK)
                            }
                        } else {
                            // Only these exact messages show the retry dialog; any other failure
                            // message produces no dialog after the progress dialog is dismissed.
                            if (result.message == "User does not exist." || result.message == "Invalid ID or password." || result.message?.contains("Password is wrong") == true) {
                                val listener = DialogInterface.OnClickListener { _, _ ->
                                    if (isPasswordManuallyMode){
                                        show(StackEnum.RESET_PASSWORD)
                                    } else {
                                        show(StackEnum.PIN_CODE)
                                    }
                                }
                                AlertDialogUtils.showAlertWithMessage(
                                    this@RegistrationActivity, StringResourceIds.invalid_passweord,
                                    StringResourceIds.password_not_correct_invalid,
                                    StringResourceIds.button_try_again, StringResourceIds.forgot_pass_btn, null,
                                    listener, false)
                            }
                        }
                    } else {
                        // A null result means no usable server reply.
                        AlertDialogUtils.showAlertWithMessage(this@RegistrationActivity, StringResourceIds.not_connected_server_error, true)
                    }
                    result?.isOk
                    return null
                }
            })
    }

    private fun setPasswordV3() {
        // The user ID is stored as display name only when no registered user id exists or it is
        // empty.
        if (ZangiEngineUtils.getCurrentRegisteredUserId() != null) {
            if (ZangiEngineUtils.getCurrentRegisteredUserId().isEmpty()) {
                ZangiConfigurationService.putString(
                    "IDENTITY_DISPLAY_NAME.com.beint.zangi.core.c.b",
                    userID,
                    false
                )
            }
        } else ZangiConfigurationService.putString(
            "IDENTITY_DISPLAY_NAME.com.beint.zangi.core.c.b",
            userID,
            false
        )
        // Sends the in-memory password; on success the flow continues to HTTP_REGISTRATION_OK.
        HttpRegistrationServiceImpl.getInstance().setPassword(mPassword, object : IRegistrationRequestsCallBack {
            override fun onPreExecute(): Any? {
                var message = ""
                try {
                    message = resources.getString(StringResourceIds.progress_text_register_login)
                } catch (e: IllegalStateException){
                    Log.e(TAG, e.message)
                } catch (e: Resources.NotFoundException){
                    Log.e(TAG, e.message)
                }
                ProgressDialogUtils.showDialog(this@RegistrationActivity, "", message, true)
                return null
            }

            override fun onPostExecute(result: ServiceResult<*>?): Any? {
                if (result != null){
                    if (!this@RegistrationActivity.isFinishing) ProgressDialogUtils.dismissCurrentDialog()
                    if (result.isOk){
                        show(StackEnum.HTTP_REGISTRATION_OK)
                    } else {
                        AlertDialogUtils.showAlertWithMessage(this@RegistrationActivity, StringResourceIds.not_connected_server_error, true)
                    }
                } else {
                    // With a null result the dialog is dismissed even when the activity is
                    // finishing.
                    ProgressDialogUtils.dismissCurrentDialog()
                    AlertDialogUtils.showAlertWithMessage(this@RegistrationActivity, StringResourceIds.not_connected_server_error, true)
                }
                return null
            }
        })
    }

    private fun approveNumberForgotPassword() {
        show(StackEnum.RESET_PASSWORD)
    }

    private fun registerLogin(isCheckOnly: Boolean) {
        val passwordToken = ZangiConfigurationService.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", "")
        // With Constants.IS_NEW_SERVER_ENABLED the stored access token is sent as the password;
        // otherwise the in-memory password is sent.
        val password: String? = if (Constants.IS_NEW_SERVER_ENABLED) passwordToken else this.password
        HttpRegistrationServiceImpl.getInstance().registerLoginUser(getUserID(), password, object :
            IRegistrationRequestsCallBack {
            override fun onPreExecute(): Any? {
                var message = ""
                try {
                    message = resources.getString(StringResourceIds.progress_text_register_login)
                } catch (e: IllegalStateException){
                    Log.e(TAG, e.message)
                } catch (e: Resources.NotFoundException){
                    Log.e(TAG, e.message)
                }
                ProgressDialogUtils.showDialog(this@RegistrationActivity, "", message, true)
                return null
            }

            override fun onPostExecute(result: ServiceResult<*>?): Any? {
                if (!this@RegistrationActivity.isFinishing) ProgressDialogUtils.dismissCurrentDialog()
                if (result != null) {
                    if (result.isOk) {
                        // An ok result with a message acts only on "Please verify user." (compared
                        // ignoring case) and does nothing for other messages.
                        if (result.message != null) {
                            if (result.message.equals("Please verify user.", true)){
                                show(StackEnum.PIN_CODE)
                            }
                        } else {
                            // A null body or a non-dummy user counts as verified.
                            // CHECK_ID_AND_PASSWORD then moves to RESET_PASSWORD, while LOGIN_USER
                            // and REGISTER_USER move to HTTP_REGISTRATION_OK.
                            val serviceResultBody = result.body as LoginResultItem?
                            if (serviceResultBody != null && serviceResultBody.isDummy) {
                                show(StackEnum.PIN_CODE)
                            } else {
                                val passwordManageMode = if (isCheckOnly) StackEnum.RESET_PASSWORD else StackEnum.HTTP_REGISTRATION_OK
                                show(passwordManageMode)
                            }
                        }
                    } else {
                        // Unlike loginByPassword, "Password is wrong" must match exactly here, and
                        // outside password mode the dialog leads to CONFIRM_FORGOTTEN_PASSWORD.
                        if (result.message == "Invalid ID or password." || result.message == "Password is wrong") {
                            val listener = DialogInterface.OnClickListener { _, _ ->
                                if (isPasswordManuallyMode) show(StackEnum.RESET_PASSWORD) else show(StackEnum.CONFIRM_FORGOTTEN_PASSWORD) }
                            AlertDialogUtils.showAlertWithMessage(this@RegistrationActivity, StringResourceIds.invalid_passweord, StringResourceIds.password_not_correct_invalid,
                                StringResourceIds.button_try_again, StringResourceIds.forgot_pass_btn,  null, listener, false)
                        }
                    }
                } else {
                    AlertDialogUtils.showAlertWithMessage(this@RegistrationActivity, StringResourceIds.not_connected_server_error, true)
                }
                return null
            }
        })
    }

    // First 11 Base64 characters of the SHA-256 digest of "<package> <signing key>", truncated to 9 bytes
    fun getHashKey(packageName: String, appSigningKey: String): String {
        try {
            val signature = "$packageName $appSigningKey"
            val messageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(signature.toByteArray(StandardCharsets.UTF_8))
            var hash = messageDigest.digest()
            // Nine bytes are 72 bits and encode to exactly 12 Base64 characters without padding,
            // so substring(0, 11) always has enough input and drops the last one.
            hash = Arrays.copyOf(hash, 9)
            var base64Hash = Base64.encodeToString(hash, Base64.NO_PADDING or Base64.NO_WRAP)
            base64Hash = base64Hash.substring(0, 11)
            return base64Hash
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

    }

    override fun setToolbarVisibility(isVisible: Boolean) {
        // Does nothing when the activity has no support action bar.
        val ab = supportActionBar
        if (ab != null) {
            if (isVisible) {
                ab.show()
            } else {
                ab.hide()
            }
        }
    }


    private fun saveInfoAndStartEngine(
        finishRegActivity: Boolean,
        isCreatePasswordScreen: Boolean
    ) {
        // cancel(false) does not interrupt a running doInBackground, but a cancelled task skips
        // onPostExecute, so only the newest task navigates.
        if (regOkAsyncTask != null) if (!regOkAsyncTask!!.isCancelled) regOkAsyncTask!!.cancel(false)
        regOkAsyncTask = object : AsyncTask<Void?, Void?, Void?>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                // Everything before onPostExecute runs off the main thread, including
                // LoginManager.afterLogin.
                val token = ZangiConfigurationService.getString(
                    "IDENTITY_PASSWORD.com.beint.zangi.core.c.b",
                    ""
                )
                val registrationInfo = RegistrationInfo()
                registrationInfo.userId = userID
                registrationInfo.setmUserEmail(userEmail)
                // Same password source as registerLogin: the stored token with the new server
                // enabled, otherwise the in-memory password.
                registrationInfo.password = if (Constants.IS_NEW_SERVER_ENABLED) token else password
                registrationInfo.setIsGeneratedPassword(if (getIsGeneratedPassword()) 1 else 0)
                LoginManager.afterLogin(
                    registrationInfo, userNumber ?: "", countryCode, countryName, countryIso,
                    isNewUser, token, virtualNetworkList
                )

                return null
            }

            override fun onPostExecute(aVoid: Void?) {
                super.onPostExecute(aVoid)

                // The profile is read before the finish branch can create one, and the value read
                // here decides the ADD_PROFILE_SCREEN check further down.
                val myProfile = ZangiProfileServiceImpl.getInstance().getMyProfile()
                if (finishRegActivity) {
                    if (isFinishing) {
                        ProgressDialogUtils.dismissCurrentDialog()
                    }
                    // A minimal profile built from the stored user number is set so the home
                    // screen has a profile to show.
                    if (ZangiProfileServiceImpl.getInstance().getMyProfile() == null) {
                        val profile = Profile(AppUserManager.userNumber)
                        ZangiProfileServiceImpl.getInstance().setMyProfile(profile)
                    }
                    finishActivityWithResult(
                        Activity.RESULT_OK,
                        ActivityNavigation.SHOW_HOME_SCREEN
                    )
                }

                if (isCreatePasswordScreen) {
                    val granted = ZangiPermissionUtils.hasPermission(this@RegistrationActivity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CONTACTS, false, null)
                    val isSecond = ZangiPermissionUtils.hasPermission(this@RegistrationActivity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, false, null)
                    val notification =
                        ZangiPermissionUtils.hasPermission(this@RegistrationActivity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_POST_NOTIFICATIONS, false, null)
                    // Permission pages come in a fixed order: notifications first, then storage;
                    // with both granted, the profile page follows.
                    if (!notification){
                        show(StackEnum.PUSH_PERMISSION_SCREEN)
                    } else if (!isSecond){
                        show(StackEnum.STORAGE_PERMISSION_SCREEN)
                    } else {
                        if (mIsGettingStartedEnable){
                            show(StackEnum.ADD_PROFILE_SCREEN)
                        } else {
                            show(StackEnum.ADD_PROFILE_SCREEN)
                        }
                    }
                } else {
                    // Without the create-password path, the profile page is pushed only when no
                    // profile existed at the start of onPostExecute.
                    if (myProfile == null) {
                        show(StackEnum.ADD_PROFILE_SCREEN)
                    }
                }
            }
        }
        // Runs on the application's mainExecutor2 instead of the default AsyncTask executor.
        regOkAsyncTask!!.executeOnExecutor(MainApplication.mainExecutor2)
    }

    private fun getBundle(registrationEnum: StackEnum): Bundle {
        val bundle = Bundle()
        // Key read by RegistrationPermissionsFragment to tell which permission page it presents.
        bundle.putSerializable("reg_permisison_id", registrationEnum)
        return bundle
    }

    private fun getRegistrationObjact(): RegistrationObjact? {
        val registrationString = ZangiConfigurationService.getString(
            "REGISTRATION_OBJACT",
            null
        )
        // An empty value or the literal text "null" means no saved object; otherwise Gson parses
        // the JSON into RegistrationObjact.
        if (!TextUtils.isEmpty(registrationString) && !registrationString.equals("null"))
            return Gson().fromJson<RegistrationObjact>(
                registrationString,
                RegistrationObjact::class.java
            )
        return null
    }

    override fun setTitle(stringId: Int) {
        val ab = supportActionBar
        // Zero is treated as "no title" and clears the title text instead of being looked up as a
        // resource.
        if (stringId == 0) {
            ab?.setTitle("")
        } else {
            ab?.setTitle(stringId)
        }
    }

    fun getCurrentLanguage(): String {
        // A missing or "default" stored value falls back to the device language when the
        // language_cod array lists it, otherwise to English. For example, device "fr" not in the
        // list gives "en". An explicit stored code is returned without checking the list.
        var language = ZangiConfigurationService.getString(
            Constants.LANGUAGE_CODE,
            "default"
        )
        if (language == null) {
            language = "default"
        }
        val list =
            ArrayList(Arrays.asList(*resources.getStringArray(ArrayResources.language_cod)))
        if (language == "default") {
            language = Locale.getDefault().language
            if (!list.contains(language)) {
                language = Locale.ENGLISH.language
            }
        }

        return language
    }

    override fun setBackIconVisibility(isVisibility: Boolean?) {
        val supportActionBar: ActionBar? = supportActionBar
        // Null leaves the toolbar unchanged; otherwise the left content inset switches between two
        // dimensions so the title lines up with or without the back arrow.
        isVisibility?.let {
            supportActionBar?.setDisplayHomeAsUpEnabled(isVisibility)
            if (isVisibility) {
                toolbar?.setContentInsetsAbsolute(
                    mContext?.resources?.getDimensionPixelOffset(DimensionIds.left_margin_from_screen_edge)
                        ?: 0, 0
                )
            } else {
                toolbar?.setContentInsetsAbsolute(
                    mContext?.resources?.getDimensionPixelOffset(DimensionIds.registartion_screen_margin_left)
                        ?: 0, 0
                )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar arrow runs the same back handling as the system back button.
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun finishActivityWithResult(integer: Int?, navigation: ActivityNavigation?) {
        // The signaling service is restarted before the result is delivered.
        SignalingService.stop()
        SignalingService.start()

        val intent = Intent()
        // The caller reads the next screen from this extra under
        // BUNDLE_REGISTRATION_FINISH_RESULT_KEY.
        intent.putExtra(BUNDLE_REGISTRATION_FINISH_RESULT_KEY, navigation)
        Log.d(
            TAG,
            "REGISTRATION  finishActivityWithResult() getParent() == null? " + (parent == null)
        )
        // When embedded in a parent activity, the result goes to the parent; integer must be
        // non-null.
        if (parent == null) {
            setResult(integer!!, intent)
        } else {
            parent.setResult(integer!!, intent)
        }
        finish()
    }

    override fun gettingStartedEnded() {
        // The stored flag makes later launches skip the intro. Flag 1 is POP_BACK_STACK_INCLUSIVE,
        // so the intro entry itself is popped before user-ID entry is pushed.
        if (supportFragmentManager != null && !isFinishing) {
            ZangiConfigurationService.putBoolean("GETTING_STARTED_IS_ENDED", true, true)
            supportFragmentManager.popBackStack("GETTING_STARTED_SCREEN", 1)
            show(StackEnum.ENTER_USER_ID)
        }
    }

    fun getRegCurrentScreenEnum(): RegCurrentScreenEnum {
        return this.regCurrentScreenEnum
    }

    fun setRegCurrentScreenEnum(rcse: RegCurrentScreenEnum?) {
        // Null keeps the current state.
        rcse?.let {
            this.regCurrentScreenEnum = it
        }
    }

    fun onEmailSignIn(rcse: RegCurrentScreenEnum?){
        // Records the e-mail path state (null keeps the current one), then runs the normal back
        // handling, which can switch the state to PHONE.
        rcse?.let {
            this.regCurrentScreenEnum = it
        }
        onBackPressed()
    }

    /**
     * Ordinals travel as the int intent extra read in onCreate, and names serve as fragment tags
     * and back-stack names, so reordering or renaming changes both.
     */
    enum class StackEnum {
        GETTING_STARTED_SCREEN, ENTER_USER_ID, ENTER_PASSWORD_SCREEN, CONFIRM_FORGOTTEN_PASSWORD, CREATE_PASSWORD_SCREEN, GENERATE_PASSWORD, RESET_PASSWORD, LOGIN_USER,
        CHECK_ID_AND_PASSWORD, REGISTER_USER, PIN_CODE, HTTP_REGISTRATION_OK, STORAGE_PERMISSION_SCREEN, PUSH_PERMISSION_SCREEN, CONTACTS_PERMISSION_SCREEN, AUTO_PIN_SUCCESS_SCREEN,
        ADD_PROFILE_SCREEN, FINISH_ACTIVITY_WITH_RESULT,
        SET_PASSWORD, LOGIN_BY_PASSWORD;

        companion object {
            /**
             * Linear scan by ordinal; any out-of-range value, including -1, returns null.
             */
            fun getType(type: Int): StackEnum? {
                var retVal: StackEnum? = null
                val values = StackEnum.values()
                for (p in values) {
                    if (p.ordinal == type) {
                        retVal = p
                    }
                }
                return retVal
            }
        }

    }

    /**
     * Records whether the user is on the phone or e-mail path; PIN_CODE reads it to pick the code
     * delivery channel.
     */
    enum class RegCurrentScreenEnum {
        NONE, EMAIL, PHONE, BACK_TO_EMAIL, BACK_TO_PHONE, ENTER_PIN_FOR_EMAIL
    }

    override fun onDestroy() {
        // Cancelling stops a pending task from navigating on a destroyed activity; doInBackground
        // may still finish its work.
        regOkAsyncTask?.cancel(false)
        super.onDestroy()
        // Clears the intro flag for this instance.
        mIsGettingStartedEnable = false
    }

    companion object {
        /**
         * Carries a StackEnum ordinal as an int.
         */
        const val BUNDLE_REGISTRATION_ENUM_KEY = "BUNDLE_REGISTRATION_ENUM_KEY"
        const val BUNDLE_REGISTRATION_FINISH_RESULT_KEY = "BUNDLE_REGISTRATION_FINISH_RESULT_KEY"
        const val HTTP_REGISTRATION_ACTIVITY_REQUEST_CODE = 4854
        const val BUNDLE_REGISTRATION_IS_PASSWORD_MANUALLY_MODE =
            "BUNDLE_REGISTRATION_IS_PASSWORD_MANUALLY_MODE"
        /**
         * The stored key text differs from the constant name; onCreate reads it to skip the
         * getting-started intro.
         */
        const val IS_CREATE_PASSWORD_FROM_REGISTRATION = "IS_CREATE_PASSWORD"
        const val IS_SIGN_IN_TO_ANOTHER_ACCOUNT = "IS_SIGN_IN_TO_ANOTHER_ACCOUNT"
    }

}
