/*
 * Runs sign-up by email or by Google account. Each path first asks the server whether the email is
 * registered and which region it belongs to. That region becomes the shared country fields, which
 * the later email check or Google sign-in reads. Network work runs in coroutines off the main
 * thread, and results reach the UI through RegistrationScreenListener on the main dispatcher.
 * loadModel should run before a Google sign-in so that the device fields sent with it are not
 * null.
 */
package com.zalrebex.project.screens.register

import android.text.TextUtils
import androidx.lifecycle.ViewModel
import app.resources2.StringResourceIds
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.country.Country
import com.zalrebex.project.core.model.http.RegistrationResponseWithGoogleAccount
import com.zalrebex.project.core.model.http.UserRegistrationStatus
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.utils.ProgressDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.regex.Matcher
import kotlin.coroutines.CoroutineContext

class RegistrationScreenViewModel : ViewModel(), CoroutineScope {
    /**
     * Created once by loadModel; until then every device field passed to the Google sign-in
     * request is null.
     */
    private var deviceData: DeviceData? = null

    /**
     * These three stay empty until setCountry finds a country, and makeEmailValidate treats an
     * empty region or code as a failure.
     */
    var regionCode = ""
    var countryCode = ""
    var countryName = ""
    var needMakeAnalyticRequest: Boolean = true

    /**
     * Being a SupervisorJob, a child coroutine that fails does not cancel its siblings or the
     * scope.
     */
    private val job = SupervisorJob()

    /**
     * Coroutines on this scope run on Dispatchers.Default unless a launch names another
     * dispatcher, and they are cancelled when the view model is cleared.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    override fun onCleared() {
        // Cancelling the job stops any registration coroutine still running when the screen goes
        // away.
        job.cancel()
        super.onCleared()
    }

    fun loadModel(registrationScreenListener: RegistrationScreenListener) {
        // The null check makes repeated calls keep the data and language from the first call.
        if (deviceData == null) {
            deviceData = DeviceData()
            deviceData!!.initData(registrationScreenListener.getCurrentLanguage())
        }
    }

    /**
     * Returns true only for the six listed server codes; null or any other message gives false.
     */
    private fun checkResponseError(message: String?): Boolean {
        if (message == null) return false
        return when (message) {
            "USER_CREATION_ERROR" ->
                true

            "CUSTOMER_DOES_NOT_EXIST" ->
                true

            "TOKEN_VALIDATION_ERROR" ->
                true

            "INTERNAL_ERROR" ->
                true

            "USER_BLOCKED" ->
                true

            "COUNTRY_DOES_NOT_EXIST" ->
                true

            else ->
                false
        }
    }

    internal fun createLocationData(iso: String?) {
        // If no country matches the ISO code, setCountry does nothing and any earlier country
        // values stay in place.
        val countryByISO = CommonStorageServiceImpl.getCountryByISO(iso)
        setCountry(countryByISO)
    }

    internal suspend fun dismissCurrentDialogAndShowToast(listener: RegistrationScreenListener, stringId: Int) {
        // Both calls touch the UI, so they switch to the main dispatcher from whatever thread
        // called this.
        withContext(Dispatchers.Main) {
            ProgressDialogUtils.dismissCurrentDialog()
            listener.showToast(stringId)
        }
    }

    private fun setCountry(country: Country?) {
        if(country != null){
            countryCode = country.code.toString()
            countryName = country.title
            regionCode = country.iso
            // Replaces the plain code set above with ProjectUtils' locale formatting of the same
            // digits, so the formatted form is what callers read.
            countryCode = ProjectUtils.localeFormatNumber(country.code.toString())
        }
    }

    internal suspend fun makeEmailValidate(email: String, listener: RegistrationScreenListener) {
        // Without a resolved country both fields stay empty and validation returns after
        // dismissing the progress dialog and showing the connection error toast.
        if (TextUtils.isEmpty(regionCode) || TextUtils.isEmpty(countryCode)) {
            dismissCurrentDialogAndShowToast(listener, StringResourceIds.not_connected_server_error)
            return
        }

        // The user data is handed to the listener before the request, so it is set even if
        // validation then fails.
        listener.setUserData(regionCode, countryCode, countryName, "",email)

        val serverResult = ZangiHTTPServices.getInstance().requestValidateByEmail(email, regionCode, false)
        // The dialog is dismissed before branching, so all three outcomes below run without it.
        withContext(Dispatchers.Main) {
            ProgressDialogUtils.dismissCurrentDialog()
        }
        // A successful reply goes to the PIN screen, a refusal shows the server's message in an
        // alert, and no reply shows the connection toast.
        if (serverResult != null && serverResult.isOk()) {
            val registrationObjact = RegistrationObjact("", email, email, countryCode, regionCode, true, countryName, LoginActivity.ScreenEnum.REGISTER)
            withContext(Dispatchers.Main) {
                listener.setLoginBy()
                listener.setRegisterObject(registrationObjact)
                listener.goToPinScreen()
            }
        } else if (serverResult != null && !serverResult.isOk()) {
            withContext(Dispatchers.Main){
                listener.showAlertDialog(serverResult.message, false)
            }
        } else {
            withContext(Dispatchers.Main) {
                listener.showToast(StringResourceIds.not_connected_server_error)
            }
        }
    }

    internal suspend fun signInWithGoogle(listener: RegistrationScreenListener,account: GoogleSignInAccount) {
        // Uses the regionCode set by checkUserRegistrationStatus, so it must run after that
        // lookup.
        val serverResult = ZangiHTTPServices.getInstance().requestSignInByGoogleAccount(account.idToken, regionCode,
                deviceData?.deviceToken,
                deviceData?.deviceName,
                deviceData?.platformVersion,
                deviceData?.appVersion,
                deviceData?.engineVersion,
                deviceData?.language,
                deviceData?.platform,
                deviceData?.pushToken)

        // A reply carrying one of checkResponseError's codes gets the same generic toast as a
        // missing reply.
        if (serverResult != null && checkResponseError(serverResult.message)) {
            dismissCurrentDialogAndShowToast(listener,StringResourceIds.not_connected_server_error)
            return
        }

        if (serverResult == null) {
            dismissCurrentDialogAndShowToast(listener,StringResourceIds.not_connected_server_error)
            return
        }

        // A successful reply with a null body falls through to the toast at the end.
        if (serverResult.isOk() && serverResult.body != null) {
            val googleAccountResult: RegistrationResponseWithGoogleAccount = serverResult.body!!
            val accessToken = googleAccountResult.accessToken
            val profile: Profile? = googleAccountResult.profile
            val number: String? = googleAccountResult.number
            val email: String? = googleAccountResult.email
            // Stores the returned access token and clears the stored registration object and kill
            // timer entries.
            ZangiConfigurationService.putString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", accessToken)
            ZangiConfigurationService.putString("REGISTRATION_OBJACT", null, true)
            ZangiConfigurationService.putString("KILL_TIMER_TIME", null, true)

            // A missing number or email is passed on as an empty string; this call runs off the
            // main thread, before registerOk.
            listener.setUserDataWithGoogleSignIn(profile,number?:"", email?:"")

            withContext(Dispatchers.Main) {
                listener.registerOk()
            }
            return
        }

        dismissCurrentDialogAndShowToast(listener,StringResourceIds.not_connected_server_error)
        return
    }

    /**
     * Runs on the IO dispatcher. Each failure path dismisses the progress dialog and shows the
     * connection error toast.
     */
    fun checkUserRegistrationStatus(email: String,  registrationScreenListener: RegistrationScreenListener, registerWithGoogle: (() -> Unit)? = null) {
        launch(Dispatchers.IO) {
            val params = HashMap<String, String>()
            params["email"] = email
            val serverResult = ZangiHTTPServices.getInstance().checkUserRegistrationStatus(params, false)

            if (serverResult == null) {
                dismissCurrentDialogAndShowToast(registrationScreenListener, StringResourceIds.not_connected_server_error)
                return@launch
            }
            if(serverResult.isOk() && serverResult.body != null) {
                val userRegistrationStatus: UserRegistrationStatus = serverResult.body!!
                val regionCode = userRegistrationStatus.regionCode
                // A null or empty region code is treated like a failed request, because later
                // steps need a country.
                if (regionCode == null || regionCode.isEmpty()) {
                    dismissCurrentDialogAndShowToast(registrationScreenListener, StringResourceIds.not_connected_server_error)
                    return@launch
                }
                // Fills the shared country fields before the callback or makeEmailValidate reads
                // them.
                createLocationData(regionCode)

                registerWithGoogle?.invoke()
                // When a callback is given, it takes over the flow, and the user-exists check
                // below is skipped.
                if(registerWithGoogle != null) return@launch

                // A missing userExist flag counts as a new user and leads to email validation.
                val userExist = userRegistrationStatus.userExist ?: false
                if (userExist) {
                    withContext(Dispatchers.Main) {
                        ProgressDialogUtils.dismissCurrentDialog()
                        registrationScreenListener.showUserExistAlertDialog()
                    }
                } else {
                    makeEmailValidate(email, registrationScreenListener)
                }
            }else {
                dismissCurrentDialogAndShowToast(registrationScreenListener, StringResourceIds.not_connected_server_error)
            }
        }
    }

    fun emailValidate(emailStr: String): Boolean {
        val matcher: Matcher = Constants.VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr)
        // find succeeds if any part of the string matches the pattern, unless the pattern itself
        // is anchored.
        return matcher.find()
    }

    fun startRegistrationProcessWithGoogle(account: GoogleSignInAccount?, registrationScreenListener: RegistrationScreenListener) {
        // Without an ID token and email, neither the status lookup nor the sign-in can run.
        if(account == null || account.idToken == null || account.email == null) {
            return  registrationScreenListener.showToast(StringResourceIds.not_connected_server_error)
        }

        // Signs in once the account's country has been resolved
        checkUserRegistrationStatus(account.email!!, registrationScreenListener) {
            // The callback is invoked from the IO coroutine, so it launches a new coroutine on the
            // scope's default dispatcher for the suspending sign-in.
            launch {
                registrationScreenListener.setUserData(regionCode, countryCode, countryName, "",account.email?:"")
                signInWithGoogle(registrationScreenListener, account)
            }
        }
    }
}
