/*
 * A fragment screen where the user types the four-digit verification PIN sent by SMS or email, and
 * the registration server checks it. onCreate reads the login mode and previous screen from the
 * arguments, then fills the user fields from the login host or the registration host, and the
 * device fields from build info and stored settings. onCreateView either requests a fresh phone
 * code or starts the email countdown, after first restoring pending registration data from stored
 * JSON. Each edit of the PIN field goes through seadVerificationCode, which starts checkPin or
 * checkPinFromEmail once four characters are present. On success, the access token is stored,
 * pending registration data is cleared and the host moves on. A CountDownTimer drives the info
 * text through setPinInfoState.
 */
package com.zalrebex.project.screens.register

import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.ZangiCountDownTimerVerifyPage
import com.zalrebex.project.core.interfaces.IRegistrationRequestsCallBack
import com.zalrebex.project.core.managers.DeviceManager
import com.zalrebex.project.core.model.http.EmailRegistrationResponse
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.model.http.SignInResponse
import com.zalrebex.project.core.services.impl.HttpRegistrationServiceImpl
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiConfigurationEntry
import com.zalrebex.project.managers.RegistrationAnalyticManager
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProgressDialogUtils
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.Locale
import java.util.UUID
import com.google.gson.Gson as ResponseJsonParser

class EnterPinScreen : BaseScreen() {

    /**
     * States passed to startTimer and setPinInfoState; setPinInfoState acts only on PIN_SMS,
     * RESENDCODE and PIN_LIMIT_REACHED, and the rest reach its empty else branch.
     */
    enum class Waiting {
        PIN_SMS, RESENDCODE, PIN_LIMIT_REACHED, PIN_AUDIO_INFO, PIN_AUDIO_CALL, PIN_AUDIO_TIME
    }

    companion object {
        val TAG = "EnterPinScreen"
    }

    private lateinit var rootView: EnterPinScreenView

    private var countryCode: String = ""
    private var regionCode: String = ""
    private var countryName: String = ""
    private var userNumber: String = ""
    private var userEmail: String = ""
    private var password: String = ""
    /**
     * This and the nullable device fields below are filled by initDeviceData in onCreate; checkPin
     * sends no request unless every one of them is non-null.
     */
    private var deviceToken: String? = null
    private var validationCode: String? = null
    private var deviceName: String? = null
    private var platformVersion: String? = null
    private var appVersion: String? = null
    private var engineVersion: String? = null
    private var platform: String? = null
    private var infoTextSMS: String = ""
    private var infoTextSubTitle: String = ""
    private var osVersion: String? = null
    private var pushToken: String? = null
    private var language: String? = null
    private var isNewUser: Boolean = true
    private var loginBy: LoginActivity.ScreenEnum? = null
    private var loginPagesListener: WeakReference<LoginPagesListener>? = null
    /**
     * Wait time in milliseconds for the PIN_SMS countdown, taken from the stored KILL_TIMER_TIME
     * seconds; for example, a stored "60" gives 60000. When null, startTimer and onCreateView use
     * 90000.
     */
    private var killDestroyTime: Long? = null
    /**
     * Assigned only in onStop, from registrationObj's JSON or from the stored copy.
     */
    private var registrationObjJson: String? = null

    var previousScreen: LoginActivity.ScreenEnum? = null
    private var verifyCountDownTimer: CountDownTimer? = null
    /**
     * Snapshot of the pending registration, built after a code request succeeds; it is reset to
     * null when the user changes the number or email or leaves with the home button.
     */
    var registrationObj: RegistrationObjact? = null

    /**
     * The registration host when this page runs inside RegistrationActivity; null under
     * LoginActivity, which talks to the page through loginPagesListener.
     */
    val screenManager: RegistrationManager?
        get() = activity as? RegistrationManager

    /**
     * Only afterTextChanged acts, and it passes the whole current text on every edit, so the
     * length check in seadVerificationCode sees the full PIN.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable) {
            seadVerificationCode(s.toString())
        }
    }

    /**
     * Sends the phone PIN together with all device fields. onPreExecute disables the PIN field and
     * shows progress, and onPostExecute re-enables it and dismisses progress before branching, so
     * every outcome leaves the field usable again.
     */
    private fun checkPin(pin: String?) {
        val regCode = regionCode
        val number = userNumber

        if (number.isNotEmpty() && pin != null && deviceToken != null && deviceName != null && platformVersion != null && appVersion != null && engineVersion != null && language != null && platform != null && osVersion != null && pushToken != null && countryCode != null && regCode != null) {
            HttpRegistrationServiceImpl.getInstance().checkPinCode(number, pin, deviceToken, deviceName, platformVersion, appVersion, engineVersion, language, platform, osVersion, pushToken, false, "", countryCode, regCode, false, object : IRegistrationRequestsCallBack {
                override fun onPostExecute(result: ServiceResult<*>?): Any? {
                    rootView.enterPinCode.isEnabled = true
                    ProgressDialogUtils.dismissCurrentDialog()
                    // Connectivity is tested after the response arrives, so a result is ignored
                    // and only the not_connected toast appears when the device is offline at that
                    // moment.
                    if (ZangiNetworkService.isOnline()) {
                        if (result != null) {
                            if (result.isOk()) {
                                if (result.message != null) {
                                    // An ok result can still carry a rejection; only this exact
                                    // message text opens the try-again alert, and any other
                                    // message goes on to the success path.
                                    if (result.message == "ERROR: invalide verifycode") {
                                        if (activity != null) {
                                            AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.verification_failed_title,
                                                    StringResourceIds.verification_failed_message,
                                                    StringResourceIds.button_try_again, null, true)
                                        }

                                    } else {
                                        // The success path runs only when the new-server flag is
                                        // set. The body is cast to SignInResponse, and a body of
                                        // another type would throw ClassCastException.
                                        if (Constants.IS_NEW_SERVER_ENABLED) {
                                            val signInResponse = result.body as SignInResponse
                                            Log.i(TAG, "x_access_token received")
                                            // The token goes under the same fixed key that
                                            // checkPinFromEmail writes, so either path leaves the
                                            // stored token in one place.
                                            ZangiConfigurationService.putString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", signInResponse.accessToken)
                                            // The virtual network list reaches the login host only
                                            // when it is non-empty; under RegistrationActivity
                                            // there is no listener, so it is dropped.
                                            if (signInResponse.virtualNetworkList != null && !signInResponse.virtualNetworkList!!.isEmpty()) {
                                                val listener = loginPagesListener?.get()
                                                listener?.setVirtualNetworkList(signInResponse.virtualNetworkList)
                                            }
                                            // Navigation happens only while the activity is alive.
                                            // Stored pending data is cleared first, so a later
                                            // onCreateView does not restore it. The login host is
                                            // then told REGISTER_OK, and afterPinInRegistration
                                            // acts only under RegistrationActivity, so each host
                                            // gets its own route.
                                            if (activity != null && !activity!!.isFinishing) {
                                                deleteKillAppData()
                                                loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.REGISTER_OK)
                                                afterPinInRegistration()
                                            }
                                        }
                                    }
                                }
                            } else {
                                // For a failed result, only the exact text "Pin code is not valid"
                                // is treated as a wrong PIN; every other failure is shown as a
                                // server connection error.
                                if (result.message == "Pin code is not valid") {
                                    if (activity != null) {
                                        AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.verification_failed_title,
                                                StringResourceIds.verification_failed_message,
                                                StringResourceIds.button_try_again, null, true)
                                    }
                                } else {
                                    showInfoMessage(StringResourceIds.not_connected_server_error)
                                }
                            }
                        } else {
                            showInfoMessage(StringResourceIds.not_connected_server_error)
                        }
                    } else {
                        showCustomToast(activity, StringResourceIds.not_connected)
                    }
                    return null
                }

                // Fragment.resources throws IllegalStateException when the fragment is detached;
                // both that and a missing string are logged, and the progress dialog then shows an
                // empty text.
                override fun onPreExecute(): Any? {
                    rootView.enterPinCode.isEnabled = false
                    var text = ""
                    try {
                        text = resources.getString(StringResourceIds.progress_text_set_verify)
                    } catch (e: IllegalStateException) {
                        Log.e(TAG, e.message)
                    } catch (e: android.content.res.Resources.NotFoundException) {
                        Log.e(TAG, e.message)
                    }

                    if (activity != null && !activity!!.isFinishing) {
                        ProgressDialogUtils.showDialog(activity, "", text, true)
                    }

                    return null
                }
            })

        } else {
            // Reached when the number is empty or any device field is null; no request is sent.
            showInfoMessage(StringResourceIds.not_connected_server_error)
            return
        }
    }

    /**
     * In RegistrationActivity the verified user goes on to the password: a password typed before the
     * PIN (forgotten password) is sent now, otherwise the user creates one.
     */
    private fun afterPinInRegistration() {
        // The safe cast yields null under LoginActivity, which ends the method there.
        val registration = activity as? RegistrationActivity ?: return
        registration.show(if (registration.getIsGeneratedPassword()) RegistrationActivity.StackEnum.SET_PASSWORD
            else RegistrationActivity.StackEnum.CREATE_PASSWORD_SCREEN)
    }

    /**
     * Only a length of exactly four starts a check: "123" does nothing and "1234" sends. Deleting
     * one digit and typing it again sends once more. loginBy chooses between the email and phone
     * requests.
     */
    private fun seadVerificationCode(code: String) {
        if (code.length == 4) {
            if (loginBy == LoginActivity.ScreenEnum.Email) {
                checkPinFromEmail(code)
            } else {
                checkPin(code)
            }
        }
    }

    private fun checkPinFromEmail(pin: String?) {
        val regionCode = regionCode
        val email = userEmail

        // regionCode and email are non-null Strings, so in practice only the nullable device
        // fields can stop the request here.
        if (regionCode == null || platformVersion == null || appVersion == null || platform == null || deviceToken == null || email == null || engineVersion == null || language == null || deviceName == null) {
            if (activity != null) {
                AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.not_connected_server_error, true)
            }

            return
        }

        // Signs in by email, with the typed PIN and the device fields; the callback pattern
        // matches checkPin, disabling input and showing progress before the request and undoing
        // both afterwards.
        HttpRegistrationServiceImpl.getInstance().requestSignInByEmail(regionCode, deviceName, platformVersion, appVersion, platform, deviceToken, pin, email, engineVersion, language, object : IRegistrationRequestsCallBack {
            override fun onPostExecute(result: ServiceResult<*>?): Any? {
                rootView.enterPinCode.isEnabled = true
                // A null result means no response was obtained, so a server error is shown.
                if (result == null) {
                    ProgressDialogUtils.dismissCurrentDialog()
                    showAlertWithMessage(StringResourceIds.not_connected_server_error)
                    return null
                }

                ProgressDialogUtils.dismissCurrentDialog()
                // The presence of a body decides first: with a body, isOk chooses between success
                // and the try-again alert; without a body, the message text chooses the alert.
                if (result.body != null) {
                    if (result.isOk()) {
                        // The response's username and deviceToken are read; the deviceToken is
                        // stored as the access token under the shared key.
                        val username = (result.body as EmailRegistrationResponse?)?.username
                        val accessToken = (result.body as EmailRegistrationResponse?)?.deviceToken
                        Log.i(TAG, "x_access_token received")
                        ZangiConfigurationService.putString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", accessToken)
                        deleteKillAppData()
                        // The login host receives the username returned by the server in place of
                        // the phone number, along with the screen's region, country and email.
                        loginPagesListener?.get()?.setUserData(this@EnterPinScreen.regionCode, this@EnterPinScreen.countryCode, this@EnterPinScreen.countryName, username!!, email)
                        if (activity != null && !activity!!.isFinishing) {
                            loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.REGISTER_OK)
                            // Under RegistrationActivity, the host's userNumber takes the returned
                            // username, so the password screens that follow use it.
                            if (username != null) screenManager?.userNumber = username
                            afterPinInRegistration()
                        }
                    } else {
                        if (activity != null) {
                            AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.verification_failed_title,
                                    StringResourceIds.verification_failed_message,
                                    StringResourceIds.button_try_again, null, true)

                        }

                    }
                } else {
                    if (result.message == "Pin code is not valid") {
                        showAlertWithMessage(StringResourceIds.verification_failed_message)
                    } else {
                        showAlertWithMessage(StringResourceIds.not_connected_server_error)
                    }
                }
                return null
            }

            override fun onPreExecute(): Any? {
                rootView.enterPinCode.isEnabled = false
                var text = ""
                try {
                    text = resources.getString(StringResourceIds.progress_text_set_verify)
                } catch (e: IllegalStateException) {
                    Log.e(TAG, e.message)
                } catch (e: android.content.res.Resources.NotFoundException) {
                    Log.e(TAG, e.message)
                }

                if (activity != null && !activity!!.isFinishing) {
                    ProgressDialogUtils.showDialog(activity, "", text, true)
                }

                return null
            }
        })
    }

    /**
     * Restores pending registration data, preferring the stored JSON over the in-memory
     * registrationObj. It returns true only when neither exists, and onCreateView then sends a
     * fresh email code.
     */
    private fun checkRegistrationObjectFromCharedShared(): Boolean {
        val regObjText = ZangiConfigurationService.getString("REGISTRATION_OBJACT", null)
        if (regObjText != null && !TextUtils.isEmpty(regObjText)) {
            val locRegistrationObj = ResponseJsonParser().fromJson(regObjText, RegistrationObjact::class.java)
            setDataByRegistrationObj(locRegistrationObj)
            return false
        } else {
            if (registrationObj != null) {
                setDataByRegistrationObj(registrationObj)
                return false
            } else {
                return true
            }
        }
    }

    /**
     * Requests a new SMS code for the number. When the number starts with the country code,
     * replace removes every occurrence of that code; for example, "37499123456" with "374" becomes
     * "99123456".
     */
    private fun getPinFromPhoneNumber(number: String, countryCode: String, regionCode: String) {
        val num = if (number.startsWith(countryCode)) {
            number.replace(countryCode, "")
        } else {
            number
        }
        HttpRegistrationServiceImpl.getInstance().getVerify(num, countryCode, Locale.getDefault().language, regionCode, false, object : IRegistrationRequestsCallBack {
            override fun onPostExecute(result: ServiceResult<*>?): Any? {
                ProgressDialogUtils.dismissCurrentDialog()

                if (result != null) {

                    if (result.isOk()) {
                        if (result.body != null) {
                            var resBody = result.body
                            // A body equal to "INVALID" means the number was rejected; the alert's
                            // OK button calls back().
                            if (resBody != null && resBody == "INVALID") {
                                if (activity != null && !activity!!.isFinishing) {
                                    showNumberNotValidAlert()
                                }
                                return null
                            }
                        }
                        // The snapshot keeps the original number, not the one with the country
                        // code stripped, and the countdown starts only after the server accepts
                        // the request.
                        registrationObj = RegistrationObjact(number, userEmail, userEmail,
                                countryCode, regionCode, isNewUser, countryName,
                                previousScreen)
                        startTimer(Waiting.PIN_SMS)

                    } else if (result.message != null && (result.message!!.contains("daily limit reached", true) || result.message!!.contains("Attempt limit reached", true))) {
                        setPinInfoState(Waiting.PIN_LIMIT_REACHED, 0)
                    }
                } else {
                    // A null result offers a retry that calls this method again with the same
                    // three arguments.
                    val buttonOnClickListener = DialogInterface.OnClickListener { dialog, which ->
                        getPinFromPhoneNumber(number, countryCode, regionCode)
                    }
                    if (activity != null) {
                        AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.titel_zangi,
                                StringResourceIds.not_connected,
                                StringResourceIds.button_try_again, buttonOnClickListener, true)

                    }
                }
                return null
            }

            override fun onPreExecute(): Any? {
                ProgressDialogUtils.showDialog(activity, "", activity?.getString(StringResourceIds.progress_text_set_verify), true);
                return null
            }
        })
    }

    /**
     * Enlarges by 1.1 and colors the characters from start up to end; the spans are skipped when
     * either index is null or end runs past the text.
     */
    private fun getSpannableString(text: String, start: Int?, end: Int?): SpannableString {
        val spannableString = SpannableString(text)
        if (start != null && end != null && end <= spannableString.length) {
            spannableString.setSpan(RelativeSizeSpan(1.1f), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(MainApplication.mainContext,
                    ColorResources.app_main_blue_color)), start, end, 0)
        }

        return spannableString
    }

    /**
     * The device id is read from settings, and on first run a random UUID is generated and saved,
     * so the same id is sent on later runs.
     */
    private fun initDeviceData() {
        deviceToken = ZangiConfigurationService.getString("PHONE_UDID.com.beint.zangi.core.c.b", null)
        if (deviceToken == null) {
            val uid = UUID.randomUUID().toString()
            ZangiConfigurationService.putString("PHONE_UDID.com.beint.zangi.core.c.b", uid, true)
            deviceToken = uid
        }
        deviceName = Build.MANUFACTURER + " " + Build.DEVICE
        platformVersion = Build.VERSION.RELEASE
        appVersion = MainApplication.sharedInstance.versionName
        engineVersion = "4.7.2"
        platform = "2"
        osVersion = DeviceManager.getModelSDKString()
        // pushToken falls back to "", so it is never null and never blocks checkPin; the language
        // is URL-encoded.
        pushToken = ZangiConfigurationService.getString(ZangiConfigurationEntry.PROPERTY_REG_ID, "")
        language = URLEncoder.encode(currentLanguage, "UTF-8")
    }

    /**
     * The login host's map is used when it has at least five entries, with missing keys becoming
     * ""; otherwise the registration host's fields are copied. With neither host, the fields keep
     * their current values.
     */
    private fun initUserData() {
        val userData = loginPagesListener?.get()?.getUserData()
        if (userData != null && !userData.isEmpty() && userData.size >= 5) {
            regionCode = userData["regionCode"] ?: ""
            countryCode = userData["countryCode"]  ?: ""
            countryName = userData["countryName"] ?: ""
            userNumber = userData["userNumber"] ?: ""
            userEmail = userData["userEmail"]  ?: ""
        } else if (screenManager != null) {
            regionCode = screenManager?.countryIso ?: ""
            countryCode = screenManager?.countryCode ?: ""
            countryName = screenManager?.countryName ?: ""
            userNumber = screenManager?.userNumber ?: ""
            userEmail = screenManager?.userEmail ?: ""
        }
    }

    /**
     * The progress dialog is shown before the null checks; it is dismissed by
     * ResendEmailAsync.onPostExecute.
     */
    private fun resendEmail(email: String?, regionCode: String?) {
        if (activity != null && !activity!!.isFinishing) {
            ProgressDialogUtils.showDialog(activity, "", resources.getString(StringResourceIds.progress_text_set_verify) , true)
        }

        if (email != null && regionCode != null) {
            ResendEmailAsync(this, email, regionCode).executeOnExecutor(MainApplication.requestServiceExecutor)
        }

    }

    /**
     * Copies the snapshot into the screen's fields, using "" and true for absent values, and
     * pushes the user data to the login host. A stored KILL_TIMER_TIME in seconds becomes
     * killDestroyTime in milliseconds.
     */
    private fun setDataByRegistrationObj(locRegistrationObj: RegistrationObjact?) {
        this.userEmail = locRegistrationObj?.userEmail ?: ""
        this.countryCode = locRegistrationObj?.countryCode ?: ""
        this.regionCode = locRegistrationObj?.countryIso ?: ""
        this.isNewUser = locRegistrationObj?.isNewUser ?: true
        this.userNumber = locRegistrationObj?.userNumber ?: ""
        this.countryName = locRegistrationObj?.countryName ?: ""
        this.previousScreen = locRegistrationObj?.previousScreen
        loginPagesListener?.get()?.setUserData(regionCode, countryCode, countryName, userNumber, userEmail)
        val kill_timer = ZangiConfigurationService.getString("KILL_TIMER_TIME", null)
        this.killDestroyTime = if (!TextUtils.isEmpty(kill_timer)) ((kill_timer?.toLong() ?: 0L) * 1000) else null
    }

    /**
     * Updates the info area for one waiting state; nothing changes once the activity is gone or
     * finishing. millisUntilFinished is shown as whole seconds, so 90000 displays "90".
     */
    fun setPinInfoState(waiting: Waiting, millisUntilFinished: Long) {
        val finishedSecond = millisUntilFinished / 1000
        if (activity != null && !activity!!.isFinishing) {
            when (waiting) {
                Waiting.PIN_SMS -> {
                    rootView.infoText.text = MainApplication.mainContext.getString(StringResourceIds.check_spam_folder)
                    val endIndex: Int
                    if (loginBy == LoginActivity.ScreenEnum.Email) {
                        infoTextSMS = String.format((MainApplication.mainContext.getString(StringResourceIds.four_digits_code) ?: ""), userEmail)
                        rootView.changeNumber.setText(StringResourceIds.change_email)
                        endIndex = userEmail.length
                    } else {
                        infoTextSMS = String.format(MainApplication.mainContext.getString(StringResourceIds.four_digits_code) ?: "", userNumber)
                        rootView.changeNumber.setText(StringResourceIds.change_login)
                        endIndex = userNumber.length
                    }

                    // The highlight starts where the first '+' stood in the formatted text and
                    // runs for the length of the email or number; every '+' is then removed before
                    // the span is applied.
                    val startIndex = infoTextSMS.indexOf('+', 0, false)
                    infoTextSMS = infoTextSMS.replace("+", "", false)
                    rootView.infoTextTitleText.setText(getSpannableString(infoTextSMS, startIndex, startIndex + endIndex))
                    rootView.timerText.setText(finishedSecond.toString())
                    rootView.infoTextTitleText.visibility = View.VISIBLE
                    rootView.infoText.visibility = View.VISIBLE
                    rootView.timerText.visibility = View.VISIBLE
                }
                Waiting.RESENDCODE -> {
                    rootView.timerText.visibility = View.INVISIBLE
                    rootView.infoText.setText(context?.getString(StringResourceIds.resend_code_text_sub_title))
                    rootView.recentButton.visibility = View.VISIBLE
                }
                Waiting.PIN_LIMIT_REACHED -> {
                    rootView.infoTextTitleText.visibility = View.GONE
                    rootView.timerText.visibility = View.GONE
                    rootView.changeNumber.visibility = View.GONE
                    rootView.recentButton.visibility = View.GONE
                    rootView.infoText.setText(StringResourceIds.pin_sms_limit_message)
                }
                else -> {}
            }


        }
    }

    /**
     * When the fragment has a context, a non-cancelable dialog is registered as the current alert
     * and shown only while the activity is alive; without a context, a toast is shown instead.
     */
    private fun showNumberNotValidAlert() {
        if (context != null) {
            val builder = AlertDialogUtils.getAlertDialog(context!!)
            builder.setTitle(context!!.resources.getString(StringResourceIds.titel_zangi))
            builder.setMessage(context!!.resources.getString(StringResourceIds.not_valid_number_message))
            builder.setCancelable(false)
            var textButtonOk = context!!.resources.getString(StringResourceIds.ok)
            textButtonOk = textButtonOk.uppercase()

            builder.setPositiveButton(textButtonOk) { dialog, _ ->
                back()
            }

            val dialog = builder.create()
            AlertDialogUtils.setCurrentDialog(dialog)
            if (activity != null && !activity!!.isFinishing) {
                dialog.show()
                val width = AlertDialogUtils.getAlertSize()
                dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        } else {
            Toast.makeText(MainApplication.mainContext, MainApplication.mainContext.resources.getString(StringResourceIds.not_valid_number_message),
                    Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Cancels any running countdown first, so only one timer drives the view. PIN_SMS waits
     * killDestroyTime or 90000 ms, and every other state waits 20000 ms. The info area is drawn
     * before the timer starts.
     */
    internal fun startTimer(waiting: Waiting) {
        stopVerifyTimer()
        val timeOut = if (waiting == Waiting.PIN_SMS) {
            killDestroyTime ?: 90000L
        } else {
            20000L
        }
        setPinInfoState(waiting, timeOut)
        verifyCountDownTimer = object : ZangiCountDownTimerVerifyPage(waiting, timeOut, 1000, rootView.timerText, "") {
            // When a PIN_SMS countdown ends, the screen switches to the resend state; other states
            // only cancel the timer and log.
            override fun finalDialog(waiting: Any) {
                this.cancel()
                if (waiting is Waiting) {
                    when (waiting) {
                        Waiting.PIN_SMS -> setPinInfoState(Waiting.RESENDCODE, 0)
                        else -> {}
                    }
                }
                Log.i(TAG, "REGISTRATION verifyCountDownTimer finalDialog()")
            }
        }

        verifyCountDownTimer?.start()
        showKeyPad(rootView.enterPinCode)
    }

    private fun stopVerifyTimer() {
        verifyCountDownTimer?.cancel()
    }

    /**
     * Clears both stored keys, so no later onCreateView or setDataByRegistrationObj restores this
     * pending registration.
     */
    fun deleteKillAppData() {
        ZangiConfigurationService.putString("REGISTRATION_OBJACT", null, true)
        ZangiConfigurationService.putString("KILL_TIMER_TIME", null, true)
    }

    /**
     * LOGIN_BY equal to 1 selects Phone; any other value, or no arguments at all, selects Email.
     * The user and device fields are filled before super.onCreate, and the weak listener is set
     * only under LoginActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val bundle = arguments
        if (bundle != null) {
            loginBy = if (bundle.getInt("LOGIN_BY") == 1) {
                LoginActivity.ScreenEnum.Phone
            } else {
                LoginActivity.ScreenEnum.Email
            }
            previousScreen = LoginActivity.ScreenEnum.getType(bundle.getInt("SCREEN_ENUM", 0))
        } else {
            loginBy = LoginActivity.ScreenEnum.Email
        }
        if (activity is LoginActivity) {
            loginPagesListener = WeakReference(activity as LoginPagesListener)
        }
        initUserData()
        initDeviceData()
        super.onCreate(savedInstanceState)
    }

    /**
     * The restore check must run before the mode branch, because it sets killDestroyTime for
     * startTimer and its result decides whether an email code is sent. The phone path always
     * requests a fresh SMS code.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = EnterPinScreenView(context)

        (activity as AppCompatActivity?)?.setSupportActionBar(rootView.toolBar)
        (activity as AppCompatActivity?)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as AppCompatActivity?)?.supportActionBar?.setDisplayShowHomeEnabled(true)
        (activity as AppCompatActivity?)?.supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.ic_arrow_back))

        rootView.enterPinCode.addTextChangedListener(textWatcher)
        val fromCharedShared = checkRegistrationObjectFromCharedShared()
        if (loginBy == LoginActivity.ScreenEnum.Email) {
            rootView.changeNumber.setText(context?.getString(StringResourceIds.change_email))
            val email = userEmail
            if (fromCharedShared)
                resendEmail(email, regionCode)
            startTimer(Waiting.PIN_SMS)
        } else {
            setPinInfoState(Waiting.PIN_SMS, killDestroyTime ?: 90000L)
            getPinFromPhoneNumber(userNumber, countryCode, regionCode)
            rootView.changeNumber.setText(context?.getString(StringResourceIds.change_login))
        }

        // Discards the in-memory and stored pending data before returning to the number or email
        // entry, so the old snapshot is not restored.
        rootView.changeNumber.setOnClickListener {
            registrationObj = null
            loginPagesListener?.get()?.setRegistrationObject(null)
            deleteKillAppData()
            loginPagesListener?.get()?.changeNumberOrEmailInFromPinScreen(previousScreen)
        }

        // Hides the resend button and shows the timer again, then repeats the code request for the
        // current mode; the countdown restarts only when that request succeeds.
        rootView.recentButton.setOnClickListener {
            rootView.infoText.text = ""
            rootView.timerText.visibility = View.VISIBLE
            rootView.recentButton.visibility = View.GONE
            if (loginBy == LoginActivity.ScreenEnum.Email) {
                resendEmail(userEmail, regionCode)
            } else {
                getPinFromPhoneNumber(userNumber, countryCode, regionCode)
            }
        }
        setHasOptionsMenu(true)

        if (previousScreen == LoginActivity.ScreenEnum.SIGN_IN) {
            rootView.toolBar.setTitle(StringResourceIds.sign_in)
        } else {
            rootView.toolBar.setTitle(StringResourceIds.register)
        }

        return rootView
    }

    /**
     * The home button clears pending data in the same way as changing the number, then asks the
     * login host to go back to previousScreen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> {
                registrationObj = null
                loginPagesListener?.get()?.setRegistrationObject(null)
                deleteKillAppData()
                loginPagesListener?.get()?.backFromPinScreen(previousScreen)

                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        loginPagesListener?.get()?.makeAnalyticRequest(RegistrationAnalyticManager.RegisterAnalyticType.STATE_PIN)
        super.onResume()
    }

    /**
     * Gson writes a null registrationObj as "null", so the stored string is kept in that case.
     * Both stored keys are then cleared on every stop.
     */
    override fun onStop() {
        super.onStop()
        registrationObjJson = ResponseJsonParser().toJson(registrationObj)
        if (!TextUtils.isEmpty(registrationObjJson) && registrationObjJson!!.endsWith("null")) {
            registrationObjJson = ZangiConfigurationService.getString("REGISTRATION_OBJACT", null)
        }

        ZangiConfigurationService.putString("REGISTRATION_OBJACT", null, true)
        ZangiConfigurationService.putString("KILL_TIMER_TIME", null, true)
    }

    /**
     * Resends the email code off the main thread. The screen is held through a WeakReference, so
     * the task does not keep a closed fragment alive.
     */
    class ResendEmailAsync() : AsyncTask<Void, Void, ServiceResult<String>>() {
        private var parentRef: WeakReference<EnterPinScreen>? = null
        private var email: String? = null
        private var regionCode: String? = null

        constructor(parent: EnterPinScreen, email: String?, regionCode: String) : this() {
            parentRef = WeakReference(parent)
            this.email = email
            this.regionCode = regionCode
        }

        /**
         * Runs the network call on the executor passed in resendEmail, not on the main thread.
         */
        override fun doInBackground(vararg params: Void?): ServiceResult<String>? {
            return ZangiHTTPServices.getInstance().requestValidateByEmail(email, regionCode, false)
        }

        /**
         * Runs on the main thread. Success restarts the PIN_SMS countdown and stores a snapshot
         * with a null number. A failure that carries a server message is shown as is; one without
         * a message shows a server error and stops the countdown.
         */
        override fun onPostExecute(result: ServiceResult<String>?) {
            super.onPostExecute(result)

            ProgressDialogUtils.dismissCurrentDialog()
            if (result != null && result.isOk()) {
                parentRef?.get()?.startTimer(Waiting.PIN_SMS)
                parentRef?.get()?.registrationObj =
                        RegistrationObjact(null, email, email,
                                parentRef?.get()?.countryCode, regionCode,
                                parentRef?.get()?.isNewUser, parentRef?.get()?.countryName, parentRef?.get()?.previousScreen)

            } else {
                if (parentRef?.get() != null) {
                    if (result?.message != null) {
                        AlertDialogUtils.showAlertWithMessage(parentRef?.get()?.context, result.message, false)
                    } else {
                        parentRef?.get()?.showAlertWithMessage(StringResourceIds.not_connected_server_error)
                        parentRef?.get()?.stopVerifyTimer()
                    }
                } else {
                    parentRef?.get()?.showAlertWithMessage(StringResourceIds.not_connected_server_error)
                }
            }
        }

    }
}
