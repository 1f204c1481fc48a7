/*
 * Drives a sign-in screen that takes either a phone number with a country dialing code or an email
 * address, and checks it with the server before moving to a password, PIN or registration step.
 * When it loads, it asks the server for the device's location and maps the result to a Country,
 * which fills the country name and code fields. Edits to the code field are looked up on an
 * executor through AsyncTextWatcher, and each result comes back through setCountry. A confirm
 * request runs on a background thread, and its results are posted to MainApplication.mainHandler.
 * All view changes go through the delegate, which loadModel must set first.
 */
package com.zalrebex.project.screens.register

import android.content.Context
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import androidx.lifecycle.ViewModel
import app.resources2.ArrayResources
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.DeviceManager
import com.zalrebex.project.core.model.country.Country
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.model.http.UserRegistrationStatus
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiConfigurationEntry
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiStringUtils
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProgressDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID

class EnterEmailScreenViewModel : ViewModel(), EnterEmailScreenViewDelegate {
    /**
     * Held weakly, so the Context can be collected; every use goes through get() and skips the
     * work when it returns null.
     */
    private var context: WeakReference<Context>? = null
    private var delegate: EnterEmailScreenViewModelDelegate? = null

    /**
     * ISO region of the selected country, taken from the location response or from Country.iso;
     * confirmLogic does nothing while this is empty.
     */
    private var regionCode = ""
    /**
     * Dialing code as shown in the field: plain digits after a typed lookup, or locale-formatted
     * digits after a location or list selection.
     */
    private var countryCode = ""
    private var countryName = ""

    /**
     * True once setCountry has received a non-null Country; any edit of the code field clears it
     * again, so the next load or checkData refreshes the location.
     */
    private var locationRequestSuccess = false
    private var textWatcher: TextWatcher? = null
    private var userEmail = ""

    private var deviceName: String? = null
    private var deviceToken: String? = null
    private var platformVersion: String? = null
    private var appVersion: String? = null
    private var engineVersion: String? = null
    private var platform: String? = null
    private var osVersion: String? = null
    private var pushToken: String? = null
    private var language: String? = null

    /**
     * After the first successful country resolution, later loads only push the cached name and
     * code again instead of refetching.
     */
    fun loadModel(context: Context?, delegate: EnterEmailScreenViewModelDelegate?) {
        this.context = WeakReference(context)
        this.delegate = delegate
        createTextWatcher()
        if (!locationRequestSuccess) {
            initDeviceData()
            // A null screen means the location fetch only fills the country fields and doesn't
            // continue into confirmLogic.
            getLocation(null)
        } else {
            if (delegate != null) {
                delegate.setCountryNameAndCountryCode(countryName, countryCode)
            }
        }
    }

    /**
     * Fills the send_pin_code template with the dialing code and number joined without a
     * separator; confirm leads to the password screen and edit brings back the keypad.
     */
    private fun confirmPhoneNumberAlertDialog(countryCode: String?, userNumber: String?, isPassword: Boolean) {
        var body = context?.get()?.resources?.getString(StringResourceIds.send_pin_code) ?: ""
        body = String.format(body, "${countryCode}${userNumber}")
        val positiveListener = DialogInterface.OnClickListener { _, _ ->
            delegate?.goToPasswordScreen()
        }
        val negativeListener = DialogInterface.OnClickListener { _, _ ->
            delegate?.showKeyPad()
        }
        context?.get()?.let {
            AlertDialogUtils.showAlertWithMessage(
                it,
                StringResourceIds.approve_number,

                body,

                StringResourceIds.confirm,
                StringResourceIds.edit_number,
                positiveListener,
                negativeListener,
                false
            )
        }
    }

    /**
     * Empty or null emails do nothing. With a password, the flow goes straight to the password
     * screen; without one, ConfirmEmailAsync asks the server to validate the email, passing an
     * empty number.
     */
    private fun confirmEmailAlertDialog(email: String?, countryCode: String?, userNumber: String?, isPasswordEnable: Boolean, isNewUser: Boolean) {
        if (email != null && email.isNotEmpty()) {
            if (!isPasswordEnable) {
                ConfirmEmailAsync(email, "", isNewUser, isPasswordEnable, this@EnterEmailScreenViewModel).executeOnExecutor(MainApplication.requestServiceExecutor)
            } else {
                delegate?.goToPasswordScreen()
                delegate?.hideCurrentDialog()
            }
        }
    }

    /**
     * Builds one query field: "number" as the dialing code and the number joined together (for
     * example "93" and "701234" give "93701234"), or "email". The lookup runs off the main thread
     * and the result is handled on the main handler.
     */
    private fun confirm(screenEnum: LoginActivity.ScreenEnum, number: String?, email: String?, countryCode: String) {
        delegate?.showInfoDialog(StringResourceIds.progress_text_check_number)
        Thread {
            val map = HashMap<String, String>()
            if (screenEnum == LoginActivity.ScreenEnum.Phone) {
                number?.let {
                    map["number"] = "$countryCode$number"
                }
            } else {
                email?.let {
                    map["email"] = email
                }
            }
            val result = ZangiHTTPServices.getInstance().getUserRegistrationStatus(map, false)
            MainApplication.mainHandler.post {
                // A null result only hides the progress dialog, while a result that isn't OK or
                // has no body also shows the server-connection error.
                if (result != null) {
                    if (result.isOk() && result.body != null) {
                        val userExist = (result.body as UserRegistrationStatus?)?.userExist ?: false
                        val passwordExist = (result.body as UserRegistrationStatus?)?.passwordExist ?: false
                        // Only the phone flow rejects unknown users; an unknown email keeps going,
                        // and userExist is passed on as isNewUser.
                        if (!userExist && screenEnum == LoginActivity.ScreenEnum.Phone) {
                            delegate?.hideCurrentDialog()
                            delegate?.showNoUserDialog()
                        } else {
                            delegate?.setUserData(regionCode, countryCode, countryName, number ?: "", email ?: "")
                            // Phone users with a password go to the password screen, and those
                            // without one get the no-longer dialog with a RegistrationObjact.
                            // Email users go through confirmEmailAlertDialog in both cases, with
                            // passwordExist deciding between the password screen and email
                            // validation.
                            if (passwordExist) {
                                if (screenEnum == LoginActivity.ScreenEnum.Phone) {
                                    delegate?.goToPasswordScreen()
                                } else {
                                    confirmEmailAlertDialog(email, regionCode, countryCode, passwordExist, userExist)
                                }
                            } else {
                                if (screenEnum == LoginActivity.ScreenEnum.Phone) {
                                    val registrationObject = RegistrationObjact(number, email, delegate?.getUserId(), countryCode, regionCode, false, countryName)
                                    delegate?.showNoLongerDialog(registrationObject)
                                } else {
                                    confirmEmailAlertDialog(email, regionCode, countryCode, passwordExist, userExist)
                                }
                            }
                            delegate?.hideCurrentDialog()
                        }
                    } else {
                        delegate?.hideCurrentDialog()
                        delegate?.showNumberInvalidMessage(StringResourceIds.not_connected_server_error)
                    }
                } else {
                    delegate?.hideCurrentDialog()
                }
            }
        }.start()
    }

    /**
     * Reattaches the code-field watcher and then either shows the cached country or fetches the
     * location again.
     */
    fun checkData() {
        delegate?.setCountryCodeListener(textWatcher)
        if (locationRequestSuccess) {
            delegate?.setCountryNameAndCountryCode(countryName, countryCode)
        } else {
            initDeviceData()
            getLocation(null)
        }
    }

    /**
     * An empty number fails without a message. Otherwise it needs digits only, a non-empty country
     * code, and a non-empty E.164 conversion without the plus sign.
     */
    private fun checkUserNumber(userNumber: String?, countryCode: String?): Boolean {
        if (TextUtils.isEmpty(userNumber)) {
            return false
        }

        if (!ProjectUtils.isNumeric(userNumber)) {
            delegate?.showNumberInvalidMessage(StringResourceIds.invalid_number_new)
            return false
        }

        var trueNumber: String? = null
        if (!TextUtils.isEmpty(countryCode)) {
            trueNumber = ZangiEngineUtils.getE164WithoutPlus(userNumber!!, countryCode!!, false)
        } else {
            delegate?.showNumberInvalidMessage(StringResourceIds.choose_country_to_join)
            return false
        }
        if (TextUtils.isEmpty(trueNumber)) {
            delegate?.showNumberInvalidMessage(StringResourceIds.invalid_number_new)
            return false
        }
        return true
    }


    /**
     * Needs both the region and the dialing code. Passing them through toLong().toString() drops
     * leading zeros, so "0093" becomes "93". In the email flow getUserId isn't numeric, so the
     * exception sets code to null, but that path uses the field countryCode directly.
     */
    private fun confirmLogic(screenEnum: LoginActivity.ScreenEnum) {
        var code: String? = null
        var userNumber: String? = null
        if (!TextUtils.isEmpty(this@EnterEmailScreenViewModel.regionCode) &&
            !TextUtils.isEmpty(this@EnterEmailScreenViewModel.countryCode)
        ) {
            try {
                code = this@EnterEmailScreenViewModel.countryCode.toLong().toString()
                userNumber = delegate?.getUserId()?.toLong()?.toString()
            } catch (e: NumberFormatException) {
                // If the country code itself fails to parse, userNumber is still null, so
                // checkUserNumber later returns false.
                code = null
            }
            if (screenEnum == LoginActivity.ScreenEnum.Email) {
                if (emailValidate(delegate?.getUserId())) {
                    delegate?.showInfoDialog(StringResourceIds.progress_text_check_number)
                    this@EnterEmailScreenViewModel.userEmail = delegate?.getUserId() ?: ""
                    delegate?.setUserData(this@EnterEmailScreenViewModel.regionCode,
                        this@EnterEmailScreenViewModel.countryCode, countryName, "", userEmail)
                    confirm(screenEnum, null, userEmail, this@EnterEmailScreenViewModel.countryCode)
                } else {
                    delegate?.showInvalidEmailPopap()
                }
            } else if (screenEnum == LoginActivity.ScreenEnum.Phone) {
                if (checkUserNumber(userNumber, code)) {
                    delegate?.showInfoDialog(StringResourceIds.progress_text_check_number)
                    confirm(screenEnum, userNumber, null, code ?: "")
                } else {
                    delegate?.showNumberInvalidMessage(StringResourceIds.invalid_number_new)
                }
            }
        }
    }

    /**
     * find() accepts a match anywhere in the text, so whether the whole string has to match
     * depends on the anchors in VALID_EMAIL_ADDRESS_REGEX.
     */
    private fun emailValidate(email: String?): Boolean {
        val matcher = Constants.VALID_EMAIL_ADDRESS_REGEX.matcher(email)
        return matcher.find()
    }

    /**
     * One watcher instance is created per load, and setCountry detaches and reattaches this same
     * instance.
     */
    private fun createTextWatcher() {
        textWatcher = object : TextWatcher {
            private var searchAsyncTask: AsyncTask<*, *, *>? = null

            override fun afterTextChanged(s: Editable) {
                searchCountry(s)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                locationRequestSuccess = false
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            private fun searchCountry(editable: Editable) {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a slower
                // older lookup can't overwrite the result of the newest text.
                if (searchAsyncTask != null && !searchAsyncTask!!.isCancelled) {
                    searchAsyncTask?.cancel(false)
                }
                searchAsyncTask = AsyncTextWatcher(this@EnterEmailScreenViewModel).executeOnExecutor(MainApplication.requestServiceExecutor, editable)
            }
        }
    }

    /**
     * With no region or code yet, the location is fetched first and confirmLogic runs from its
     * response; otherwise it runs at once.
     */
    fun confirmEndDone(screenEnum: LoginActivity.ScreenEnum) {
        delegate?.hideKeyPad()
        if (TextUtils.isEmpty(regionCode) || TextUtils.isEmpty(countryCode)) {
            getLocation(screenEnum)
        } else {
            confirmLogic(screenEnum)
        }
    }

    /**
     * A stored "default" or missing setting falls back to the device locale language, and to "en"
     * if language_cod doesn't list it (for example, a locale language missing from that array
     * gives "en"). It needs a live context, because the !! on the array throws when resources are
     * unavailable.
     */
    private fun getCurrentLanguage(): String {
        var currentLanguage = ZangiConfigurationService.getString(Constants.LANGUAGE_CODE, "default") ?: "default"
        val resources = context?.get()?.resources
        val vocabulary = resources?.getStringArray(ArrayResources.language_cod)!!.toMutableList()
        if (currentLanguage == "default") {
            currentLanguage = Locale.getDefault().language
            if (!vocabulary.contains(currentLanguage)) {
                currentLanguage = "en"
            }
        }
        return currentLanguage
    }

    /**
     * The device token is read from configuration; on the first run a random UUID is generated and
     * stored there, so later calls reuse the same value.
     */
    private fun initDeviceData() {
        deviceToken = ZangiConfigurationService.getString("PHONE_UDID.com.beint.zangi.core.c.b", null)
        if (deviceToken == null) {
            val uuid = UUID.randomUUID().toString()
            ZangiConfigurationService.putString("PHONE_UDID.com.beint.zangi.core.c.b", uuid, true)
            deviceToken = uuid
        }
        deviceName = Build.MANUFACTURER + " " + Build.DEVICE
        platformVersion = Build.VERSION.RELEASE
        appVersion = MainApplication.sharedInstance.versionName
        engineVersion = "4.7.2"
        platform = "2"
        osVersion = DeviceManager.getModelSDKString()

        pushToken = ZangiConfigurationService.getString(ZangiConfigurationEntry.PROPERTY_REG_ID, "")

        // The language code is URL-encoded as UTF-8 before it is kept.
        language = URLEncoder.encode(getCurrentLanguage(), "UTF-8")
        delegate?.setUserData(regionCode, countryCode, countryName, "", userEmail)
    }

    private fun getLocation(screenEnum: LoginActivity.ScreenEnum?) {

        Thread {
            val response = ZangiHTTPServices.getInstance().getLocation(false)
            saveGetLocationResponse(response, screenEnum)
        }.start()
    }

    /**
     * Runs on the fetch thread. The response's "countryCode" entry is an ISO code that is resolved
     * to a Country, then applied on the main handler with fromCodeInput false, so the dialing code
     * is locale-formatted.
     */
    private fun saveGetLocationResponse(response: ServiceResult<Map<String, String>>?,  screenEnum: LoginActivity.ScreenEnum?) {
        if (response != null && response.body != null) {
            val resultResponse = response!!.body
            if (resultResponse!!["countryCode"] != null) {
                regionCode = resultResponse!!["countryCode"].toString()
                val country = CommonStorageServiceImpl.getCountryByISO(regionCode)
                MainApplication.mainHandler.post { setCountry(country, false) }
            }
        }
        // This is posted after setCountry, and the handler runs posts in order, so confirmLogic
        // sees the updated fields. If no country was found, countryCode stays empty and
        // confirmLogic returns without action.
        if (screenEnum != null) {
            MainApplication.mainHandler.post { confirmLogic(screenEnum) }
        }
    }

    override fun clickUseEmail() {
        delegate?.invalidateScreen(LoginActivity.ScreenEnum.Email)
    }

    override fun clickCountryName() {
        delegate?.showCountryLis()
    }


    /**
     * Maps the typed dialing code to a Country off the main thread and holds the ViewModel weakly,
     * so a collected ViewModel just drops the result.
     */
    class AsyncTextWatcher : AsyncTask<Editable, Void, Country> {
        private var parentRef: WeakReference<EnterEmailScreenViewModel>? = null
        private var fromCodeInput = false

        constructor() {}

        constructor(parent: EnterEmailScreenViewModel) {
            parentRef = WeakReference(parent)
        }

        override fun doInBackground(vararg args: Editable): Country? {
            var newCountry: Country? = null
            if (args.isNotEmpty()) {
                // Text that doesn't parse gives -1. For example, "374" looks up countries with
                // code 374 and takes the first, while "" or letters return null with fromCodeInput
                // false.
                val code = ZangiStringUtils.parseInt(args[0].toString(), -1)
                if (args[0].length > 0 && code != -1) {
                    val countrys = CommonStorageServiceImpl.getCountriesByCode(args[0].toString().toInt())
                    if (countrys.isNotEmpty()) {
                        newCountry = countrys[0]
                    }
                    // Set even when no country matches, so setCountry keeps the typed code and
                    // only resets the name.
                    fromCodeInput = true
                } else {
                    fromCodeInput = false
                }
            } else {
                fromCodeInput = false
            }
            return newCountry
        }

        override fun onPostExecute(newCountry: Country?) {
            super.onPostExecute(newCountry)
            val model = parentRef?.get()
            model?.setCountry(newCountry, fromCodeInput)
        }

    }

    /**
     * The watcher is removed while the fields are updated and added back at the end. Otherwise,
     * writing the code into the field would clear locationRequestSuccess and start another lookup.
     */
    fun setCountry(country: Country?, fromCodeInput: Boolean) {
        delegate?.removeCountryCodeListener(textWatcher)
        if (country != null) {
            locationRequestSuccess = true
            countryCode = country.code.toString()
            countryName = country.title
            regionCode = country.iso
            if (!fromCodeInput) {
                // Only non-typed selections are reformatted, which leaves the user's own input as
                // raw digits.
                countryCode = ProjectUtils.localeFormatNumber(country.code.toString())
            }
            delegate?.setCountryNameAndCountryCode(countryName, countryCode)
        } else {
            // A failed typed lookup keeps the typed code and resets only the name, while other
            // failures also clear the code.
            if (fromCodeInput) {
                delegate?.setCountryName(MainApplication.mainContext.getString(StringResourceIds.choose_country))
            } else {
                delegate?.setCountryNameAndCountryCode(MainApplication.mainContext.getString(StringResourceIds.choose_country), "")
            }
        }
        delegate?.setCountryCodeListener(textWatcher)
    }

    /**
     * Validates an email with the server and then routes to the PIN or password screen, reading
     * the region, code, name and delegate from the weakly held ViewModel.
     */
    class ConfirmEmailAsync : AsyncTask<Void, Void, ServiceResult<String>> {
        private var parentRef: WeakReference<EnterEmailScreenViewModel>? = null
        private var userNumber: String? = null
        private var email: String? = null
        private var isNewUser = false
        private var isPasswordEnable = false

        constructor() {}

        constructor(email: String?, userNumber: String?, isNewUser: Boolean, isPasswordEnable: Boolean, parent: EnterEmailScreenViewModel) {
            this.email = email
            this.userNumber = userNumber
            this.isNewUser = isNewUser
            this.isPasswordEnable = isPasswordEnable
            parentRef = WeakReference(parent)
        }

        override fun doInBackground(vararg params: Void): ServiceResult<String>? {
           // The region comes from the parent at run time and is null if the ViewModel has been
           // collected.
           return ZangiHTTPServices.getInstance().requestValidateByEmail(email, parentRef?.get()?.regionCode, false)
        }

        override fun onPostExecute(s: ServiceResult<String>?) {
            super.onPostExecute(s)
            // The progress dialog is dismissed whatever the outcome.
            ProgressDialogUtils.dismissCurrentDialog()
            // On success, the registration object carries the current user id and country fields,
            // and isPasswordEnable chooses the next screen. From confirmEmailAlertDialog this flag
            // is always false, so that route leads to the PIN screen.
            if (s != null && s.isOk()) {
                val registrationObject = RegistrationObjact(userNumber, email,
                    parentRef?.get()?.delegate?.getUserId(), parentRef?.get()?.countryCode,
                    parentRef?.get()?.regionCode, isNewUser, parentRef?.get()?.countryName)
                    parentRef?.get()?.delegate?.setRegistrationObject(registrationObject)
                    if (isPasswordEnable) {
                        parentRef?.get()?.delegate?.goToPasswordScreen()
                    } else {
                        parentRef?.get()?.delegate?.goToPinScreen()
                    }
            } else if (s != null && !s.isOk()) {
                var ctx = parentRef?.get()?.context?.get()
                if (ctx != null) {
                    AlertDialogUtils.showAlertWithMessage(ctx, s.message, false)
                }
            } else {
                parentRef?.get()?.delegate?.showNumberInvalidMessage(StringResourceIds.not_connected_server_error)
            }
        }
    }
}
