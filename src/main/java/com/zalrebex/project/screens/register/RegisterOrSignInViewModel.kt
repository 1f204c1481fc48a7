/*
 * Runs one registration attempt for the register screen and reports the outcome through LiveData
 * fields that the screen observes. executeRegisterAction launches on a main-thread scope. It
 * checks connectivity, creates the repository if needed and shows a progress dialog. It then
 * fetches the country, stores it as location info and sends the register request on the IO
 * dispatcher. handleRegisterData turns the result into either a message (an id or text) or a
 * RegisterComplete. All launched work is tied to one job, so onCleared stops any attempt still
 * running.
 */
package com.zalrebex.project.screens.register

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.data.registerData.RegistrationRepository
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.registerDomain.Device
import com.zalrebex.project.core.registerDomain.LocationInfo
import com.zalrebex.project.core.registerDomain.Register
import com.zalrebex.project.core.registerDomain.RegisterComplete
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.utils.ProgressDialogUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RegisterOrSignInViewModel : ViewModel() {
    private var registrationRepository: RegistrationRepository? = null
    /**
     * A SupervisorJob keeps one failed attempt from cancelling the scope, so later calls to
     * executeRegisterAction can still launch.
     */
    private val job = SupervisorJob()
    /**
     * The Main dispatcher lets the coroutine set LiveData values directly, which LiveData requires
     * on the main thread.
     */
    private var mainScope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Holds a string resource id to show as a toast; loadModel resets this field and
     * infoDialogMessageId to 0.
     */
    var infoToastMessageId:  MutableLiveData<Int> = MutableLiveData()
    var infoDialogMessageId: MutableLiveData<Int> = MutableLiveData()
    var infoDialogMessageText: MutableLiveData<String> = MutableLiveData()
    var completeRegister: MutableLiveData<RegisterComplete> = MutableLiveData()
    var accessPrivacyPolicy : Boolean = false

    fun executeRegisterAction(activity: Activity?) {
        mainScope.launch {
            // Being offline ends the attempt before any dialog is shown or repository is created.
            if (!SystemServiceManager.isNetworkConnected) {
                infoToastMessageId.value = StringResourceIds.not_connected_system_error
                return@launch
            }
            if(registrationRepository == null) {
                loadModel()

            }
            // Every failure path below dismisses this dialog before it posts its message.
            ProgressDialogUtils.showDialog(
                activity,
                "",
                activity?.getString(StringResourceIds.progress_text_check_number),
                true
            )

           // getCountry switches to the IO dispatcher itself, so this call does not block the main
           // thread.
           val countryData = registrationRepository!!.getCountry()
            val countyModel = countryData.country
            registrationRepository?.addLocationInfo(
                LocationInfo(
                    countyModel.code.toString(),
                    countyModel.title,
                    countyModel.iso
                )
            )

            // tryToRegister returns null when the device or repository is missing or the service
            // returns null; this is reported as the same server error as a failed response.
            val registerResult = tryToRegister(countryData.time) ?: run {
                ProgressDialogUtils.dismissCurrentDialog()
                infoDialogMessageId.value = StringResourceIds.not_connected_server_error
                return@launch
            }
            handleRegisterData(registerResult)

        }
    }

    /**
     * A failed result whose body has type "Blocked" (in any case) shows the ban text with its
     * remaining value, or 24 when that is null. Any other failure, including a null body, shows
     * the generic server-error id.
     */
    private suspend fun handleRegisterData(result: ServiceResult<Register>) {
         if (!result.isOk() || result.body == null) {
             result.body?.let {
                 val type = it.type?.lowercase()
                 if (type == "blocked") {
                     val value = it.remaining ?: 24
                     ProgressDialogUtils.dismissCurrentDialog()
                     infoDialogMessageText.value = MainApplication.mainContext.getString(StringResourceIds.user_ban_in_registration, value.toString())
                     return
                 }
             }
            ProgressDialogUtils.dismissCurrentDialog()
            infoDialogMessageId.value = StringResourceIds.not_connected_server_error
        }else {
            val accessToken = result.body?.accessToken
            val profile = result.body?.profile
            val number = result.body?.number
            val networks = result.body?.networkList
            // On success the access token is persisted, two stored entries are cleared to null,
            // and the location info stored earlier is read back to build RegisterComplete.
            ZangiConfigurationService.putString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", accessToken)
            ZangiConfigurationService.putString("REGISTRATION_OBJACT", null, true)
            ZangiConfigurationService.putString("KILL_TIMER_TIME", null, true)
           val locationInfo = registrationRepository?.getLocationInfo()
            completeRegister.value = RegisterComplete(locationInfo, profile, number, networks)
        }
    }

    private suspend fun tryToRegister(time: String): ServiceResult<Register>? {
        // The register request runs here on the IO dispatcher; getRegistrationResult does not
        // switch threads itself.
        return withContext(Dispatchers.IO) {
            val device: Device = registrationRepository?.getDevice() ?: return@withContext null
            // Despite its name, locationInfo holds the repository.
            val locationInfo = registrationRepository ?: return@withContext null
            val result = locationInfo.getRegistrationResult(device, time)
            return@withContext result
        }
    }

    /**
     * Can be called again: it resets the message ids, but the repository is built, with a new
     * RegistrationData, only the first time.
     */
    fun loadModel() {
        infoToastMessageId.value = 0
        infoDialogMessageId.value = 0
        if (registrationRepository == null) {
            registrationRepository = RegistrationRepository(RegistrationData())
        }
    }

    /**
     * Cancelling the job stops any executeRegisterAction coroutine still in flight once the view
     * model is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        job.cancel()
    }
}
