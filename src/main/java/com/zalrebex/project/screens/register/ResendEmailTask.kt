/*
 * A background task that asks the server to send the verification email again for the given email
 * and region code, and then updates the pin-entry screen. doInBackground makes the request;
 * onPostExecute runs on the main thread, dismisses the current progress dialog and handles three
 * outcomes: success, a rejected request or no result.
 */
package com.zalrebex.project.screens.register

import android.os.AsyncTask

import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.screens.register.EnterPinScreen.Waiting
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProgressDialogUtils

import app.resources2.StringResourceIds

/**
 * Async Task Class for Resend verification email
 */
internal class ResendEmailTask(private val email: String?, private val regionCode: String?, private val fragment: EnterPinScreen) : AsyncTask<Void?, Void?, ServiceResult<String>?>() {
    override fun doInBackground(vararg params: Void?): ServiceResult<String> {
        return ZangiHTTPServices.getInstance().requestValidateByEmail(email, regionCode, false)
    }

    override fun onPostExecute(result: ServiceResult<String>?) {
        super.onPostExecute(result)
        ProgressDialogUtils.dismissCurrentDialog()
        // On success the timer restarts in the PIN_SMS state and registrationObj is rebuilt from
        // the current screenManager values; each field is null if screenManager is null.
        if (result != null && result.isOk) {
            fragment.startTimer(Waiting.PIN_SMS)
            fragment.registrationObj = RegistrationObjact(fragment.screenManager?.userNumber, fragment.screenManager?.userEmail, fragment.screenManager?.userID, fragment.screenManager?.countryCode
                    , fragment.screenManager?.countryIso, fragment.screenManager?.isNewUser, fragment.screenManager?.countryName)
        } else if (result != null && !result.isOk) {
            if (fragment.activity != null) {
                AlertDialogUtils.showAlertWithMessage(fragment.activity, result.message, false)
            }
        } else {
            fragment.showAlertWithMessage(StringResourceIds.not_connected_server_error)
        }
    }

}
