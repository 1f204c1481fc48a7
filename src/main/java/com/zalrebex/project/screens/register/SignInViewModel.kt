/*
 * Checks whether a phone number, email or Google account is already registered, then sends the
 * sign-in screen to the password, PIN or not-registered popup through a SignInListener.
 * checkUserRegistrationStatus is the entry point: it asks the server for the user's status and
 * stores the returned region as LocationInfo in the repository. Later steps read that LocationInfo
 * back to fill the listener's user data. Network work runs on background dispatchers, and each
 * path switches to Main before dismissing the progress dialog or showing UI. loadModel must run
 * first, because every repository access is null-safe and otherwise silently yields empty strings.
 */
package com.zalrebex.project.screens.register

import androidx.lifecycle.ViewModel
import app.resources2.StringResourceIds
import com.zalrebex.project.core.data.registerData.RegistrationRepository
import com.zalrebex.project.core.model.country.Country
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.model.http.UserRegistrationStatus
import com.zalrebex.project.core.registerDomain.LocationInfo
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.utils.ProgressDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/**
 * The scope's context is Dispatchers.Default with a job of its own, so coroutines launched here
 * are cancelled when the ViewModel is cleared.
 */
class SignInViewModel : ViewModel(), CoroutineScope {
    /**
     * A SupervisorJob lets one failed child coroutine end without cancelling its siblings or the
     * scope.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    override fun onCleared() {
        job.cancel()
        super.onCleared()
    }

    /**
     * Stays null until loadModel runs; while null, every location lookup returns null, so callers
     * get "" for region, country code and country name.
     */
    var registrationRepository: RegistrationRepository? = null
    var needMakeAnalyticRequest = true

    /**
     * Creates the repository only once, so repeated calls keep the location info already stored.
     */
    fun loadModel() {
        if (registrationRepository == null) {
            registrationRepository = RegistrationRepository(RegistrationData())
        }
    }

    /**
     * loginBy 1 puts the credential in the fourth argument (number), and any other value puts it
     * in the fifth (email); the other one is passed as "".
     */
    private suspend fun setUserData(loginBy: Int, listener: SignInListener, userCred: String?) {
        val result = registrationRepository?.getLocationInfo()
        val regionCode = result?.regionCode ?: ""
        val countryCode = result?.countryCode ?: ""
        val countryName = result?.countryName ?: ""
        if (loginBy == 1) {
            listener.setUserData(regionCode, countryCode, countryName, userCred, "")
        } else {
            listener.setUserData(regionCode, countryCode, countryName, "", userCred)
        }
    }

    /**
     * Runs on Dispatchers.IO. The order is: status request, region check, storing the location,
     * the user-exists check, then the optional Google callback, then the phone or email branch. A
     * non-null registerWithGoogle replaces both branches once the user is known to exist.
     */
    fun checkUserRegistrationStatus(
        userCred: String,
        signInListener: SignInListener,
        loginBy: Int,
        registerWithGoogle: (() -> Job)? = null
    ) {
        launch(Dispatchers.IO) {
            var result: ServiceResult<UserRegistrationStatus>?
            val _credMap = HashMap<String, String>()

            // loginBy 1 means the credential is a phone number, otherwise an email
            if (loginBy == 1) {
                _credMap["number"] = userCred
            } else {
                _credMap["email"] = userCred
            }
            // The credential goes in a single-entry map keyed "number" or "email", depending on
            // loginBy.
            result = ZangiHTTPServices.getInstance().checkUserRegistrationStatus(_credMap, false)

            if (result == null || !result.isOk() || result.getBody() == null) {
                dismissDialogAndShowToast(signInListener,StringResourceIds.not_connected_server_error)
                return@launch
            }
            val body = result.getBody() as UserRegistrationStatus
            val regionCode = body.getRegionCode()
            // An empty region is treated like a failed request, because the rest of the flow needs
            // the location derived from it.
            if (regionCode.isNullOrEmpty()) {
                dismissDialogAndShowToast(signInListener,StringResourceIds.not_connected_server_error)
                return@launch
            }
            // This must complete before any getLocationInfo call below, since those calls read
            // what it stores.
            createLocationData(regionCode.orEmpty())
            // A null userExist counts as not existing, and a null passwordExist counts as no
            // password.
            val userExist = body.getUserExist()?:false
            val passwordExist = body.getPasswordExist() == true
            if (!userExist) {
                withContext(Dispatchers.Main) {
                    ProgressDialogUtils.dismissCurrentDialog()
                    signInListener.showNotExistUserPopup()
                }
                return@launch
            }
            // The Google callback's returned Job is not awaited; this coroutine ends right after
            // launching it.
            registerWithGoogle?.let {
                it.invoke()
                return@launch
            }
            if (loginBy == 1) {
                // A dummy number with no password gets the same popup as an unknown user. A dummy
                // number that has a password continues as usual.
                if (ContactsManager.isDummyNumber(userCred) && !passwordExist) {
                    withContext(Dispatchers.Main) {
                        ProgressDialogUtils.dismissCurrentDialog()
                        signInListener.showNotExistUserPopup()
                    }
                    return@launch
                }
                // These listener calls run on the IO thread, and the dialog is dismissed only
                // after the screen change has been requested.
                signInListener.setLoginBy(loginBy)
                setUserData(loginBy, signInListener, userCred)
                changeScreen(passwordExist, signInListener)
                dismissCurrentDialog()
            } else {
                // Stores the email as user data before branching, so both the validation path and
                // the password path see it.
                val result = registrationRepository?.getLocationInfo()
                signInListener.setUserData(
                    result?.regionCode ?: "",
                    result?.countryCode ?: "",
                    result?.countryName ?: "",
                    "", userCred
                )
                // This child coroutine inherits Dispatchers.IO from the enclosing launch. With no
                // password, the user gets an email validation code and then the PIN screen; with a
                // password, they go to the password screen.
                launch {
                    if (!passwordExist) {
                        makeEmailValidate(userCred, signInListener)
                    } else {
                        dismissCurrentDialog()
                        signInListener.setLoginBy(loginBy)
                        changeScreen(passwordExist, signInListener)
                    }
                }
            }
        }
    }

    suspend fun dismissCurrentDialog() {
        withContext(Dispatchers.Main) {
            ProgressDialogUtils.dismissCurrentDialog()
        }
    }

    /**
     * An empty string fails before ProjectUtils.isNumeric is called.
     */
    fun numberValidate(number: String): Boolean {
        return number.isNotEmpty() && ProjectUtils.isNumeric(number)
    }

    /**
     * Uses find() rather than matches(), so a partial match passes unless the pattern itself is
     * anchored.
     */
    fun emailValidate(emailStr: String): Boolean {
        return Constants.VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr).find()
    }

    /**
     * Maps the server's ISO region code to a stored Country. If no country matches, nothing is
     * stored.
     */
    private suspend fun createLocationData(regionCode: String) {
        setCountry(CommonStorageServiceImpl.getCountryByISO(regionCode), false)
    }

    private suspend fun setCountry(country: Country?, code: Boolean) {
        if (country != null) {
            var _code = country.getCode().toString()
            val _countryName = country.getTitle()
            val _regionCode = country.getIso()
            // With code false, as createLocationData passes it, the dialing code is formatted with
            // ProjectUtils.localeFormatNumber instead of the plain toString value.
            _code = if (code) _code else ProjectUtils.localeFormatNumber(country.getCode().toString())
            val locationInfo = LocationInfo(_code, _countryName, _regionCode)
            registrationRepository?.addLocationInfo(locationInfo)
        }
    }


    /**
     * True goes to the password screen and false goes to the PIN screen.
     */
    private fun changeScreen(isPassword: Boolean, listener: SignInListener) {
        if (isPassword) {
            listener.goToPasswordScreen()
        } else {
            listener.goToPinScreen()
        }
    }

    suspend fun dismissDialogAndShowToast(listener: SignInListener, id: Int) {
        withContext(Dispatchers.Main) {
            ProgressDialogUtils.dismissCurrentDialog()
            listener.showToast(id)
        }
    }

    /**
     * acct must be non-null, because the !! throws otherwise; startRegistrationProcessWithGoogle
     * checks this before calling. Device fields and the region are passed as null when the
     * repository or device is missing.
     */
    suspend fun signInWithGoogle(listener: SignInListener, acct: GoogleSignInAccount?) {

        val device = registrationRepository?.getDevice()
        val result = ZangiHTTPServices.getInstance().requestSignInByGoogleAccount(
            acct!!.idToken, registrationRepository?.getLocationInfo()?.regionCode,
            device?.deviceToken,
            device?.deviceName,
            device?.platformVersion,
            device?.appVersion,
            device?.engineVersion,
            device?.language,
            device?.platform,
            device?.pushToken
        )
        // The listed error messages count as failure even when the response object is present. A
        // null message does not.
        if (result == null || checkResponseError(result.getMessage())) {
            dismissDialogAndShowToast(listener,StringResourceIds.not_connected_server_error)
            return
        }
        if (!result.isOk() || result.getBody() == null) {
            dismissDialogAndShowToast(listener,StringResourceIds.not_connected_server_error)
            return
        }
        val accessToken = result.getBody()?.getAccessToken()
        val profile = result.getBody()?.getProfile()
        val number = result.getBody()?.getNumber()
        val email = result.getBody()?.getEmail()
        // On success, the access token is saved, and the two other configuration keys are written
        // as null before the listener gets the profile.
        ZangiConfigurationService.putString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", accessToken)
        ZangiConfigurationService.putString("REGISTRATION_OBJACT", null, true)
        ZangiConfigurationService.putString("KILL_TIMER_TIME", null, true)
        // A missing number or email is passed as "".
        listener.setUserDataWithGoogleSignIn(profile, number.orEmpty(), email.orEmpty())
        withContext(Dispatchers.Main) {
            listener.signInOk()
        }
        return
    }

    /**
     * Returns true only for the six listed messages; any other message, including null, returns
     * false.
     */
    private fun checkResponseError(message: String?): Boolean {
        when (message) {
            "COUNTRY_DOES_NOT_EXIST" -> return true
            "USER_BLOCKED" -> return true
            "INTERNAL_ERROR" -> return true
            "TOKEN_VALIDATION_ERROR" -> return true
            "CUSTOMER_DOES_NOT_EXIST" -> return true
            "USER_CREATION_ERROR" -> return true
        }
        return false
    }

    internal suspend fun makeEmailValidate(email: String, listener: SignInListener) {
        val locationInfo = registrationRepository?.getLocationInfo()
        // Only an empty region stops the flow here. A null LocationInfo passes, and its fields
        // become "".
        if (locationInfo?.regionCode?.isEmpty() == true) {
            dismissDialogAndShowToast(listener, StringResourceIds.not_connected_server_error)
            return
        }
        val regionCode = locationInfo?.regionCode ?: ""
        val countryCode = locationInfo?.countryCode?:""
        val countryName = locationInfo?.countryName?:""
        listener.setUserData(regionCode, countryCode, countryName,  "",email)
        val result = ZangiHTTPServices.getInstance().requestValidateByEmail(
            email, locationInfo?.regionCode,
            false
        )
        // The dialog is dismissed before the result is inspected, so it closes on success, on
        // server refusal and on a null result alike.
        dismissCurrentDialog()
        if (result != null && result.isOk()) {
            // The email fills two constructor slots, and the screen is tagged SIGN_IN. On Main,
            // loginBy becomes 0 before the PIN screen opens.
            val objact = RegistrationObjact("", email, email, locationInfo?.countryCode, locationInfo?.regionCode, true,
                locationInfo?.countryName, LoginActivity.ScreenEnum.SIGN_IN
            )
            withContext(Dispatchers.Main) {
                listener.setLoginBy(0)
                listener.setRegisterObject(objact)
                listener.goToPinScreen()
            }
            return
        }
        // A non-OK response shows the server's message in an alert, called from the current
        // background thread. A null result falls through to the toast below.
        if (result != null && !result.isOk()) {
            listener.showAlert(result.getMessage(), false);
            return
        }
        withContext(Dispatchers.Main) {
            listener.showToast(StringResourceIds.not_connected_server_error)
        }
    }

    /**
     * Both the ID token and the email must be non-null before status is checked; otherwise, as with a null
     * account, the dialog closes and a connection error toast is shown on the calling thread.
     */
    fun startRegistrationProcessWithGoogle(account: GoogleSignInAccount?, signInListener: SignInListener) {
        account?.let { _account ->
            if (_account.idToken != null && _account.email != null) {
                // loginBy 0 makes the account name be treated as an email.
                checkUserRegistrationStatus(_account.email, signInListener, 0) {
                    // This launch uses the ViewModel's own scope, so it runs on
                    // Dispatchers.Default rather than the IO coroutine that invokes it.
                    launch {
                        val result = registrationRepository?.getLocationInfo()
                        signInListener.setUserData(
                            result?.regionCode ?: "",
                            result?.countryCode ?: "",
                            result?.countryName ?: "", "", _account.email.orEmpty()
                        )
                        // This call runs only after the status check has confirmed the user exists
                        // and the location info has been stored.
                        signInWithGoogle(signInListener, account)
                    }
                }
            } else {
                ProgressDialogUtils.dismissCurrentDialog()
                signInListener.showToast(StringResourceIds.not_connected_server_error)
            }
        } ?: run {
            // Runs synchronously on the caller's thread, so the caller is expected to be on Main.
            ProgressDialogUtils.dismissCurrentDialog()
            signInListener.showToast(StringResourceIds.not_connected_server_error)
        }
    }

}
