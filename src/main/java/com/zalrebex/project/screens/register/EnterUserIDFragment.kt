/*
 * Runs the registration step that collects either a phone number with its country code or an email
 * address, checks it with the registration server, and passes the result to the hosting
 * registration activity. onCreateView builds the EnterUserIdUI view, findWidget wires its fields
 * and listeners, and getLocation tries to fill in the country automatically. Typing a country code
 * starts a background lookup that ends in setCountry. The continue button and the keyboard's Done
 * action both lead to confirmAndDone, then continueButtonFunctional, a server check, an optional
 * confirmation dialog, and finally endWork, which stores the values and shows the next screen. The
 * flags is_country_selected and is_user_id_filled decide whether setButtonState enables the
 * button, is_autodetection_valid decides whether a location result may still overwrite the
 * country, and the phone or email mode is kept in the activity's RegCurrentScreenEnum.
 */
package com.zalrebex.project.screens.register

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.zalrebex.project.Engine
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.interfaces.IRegistrationRequestsCallBack
import com.zalrebex.project.core.model.country.Country
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl
import com.zalrebex.project.core.services.impl.HTTPServices
import com.zalrebex.project.core.services.impl.HttpRegistrationServiceImpl
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.NotificationCenter.NotificationType
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiStringUtils
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.BaseFragmentActivity
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.PhoneNumberHintActivity
import com.zalrebex.project.screens.TestActivity
import com.zalrebex.project.screens.register.RegistrationActivity.RegCurrentScreenEnum
import com.zalrebex.project.screens.ui.EnterUserIdUI
import com.zalrebex.project.screens.utils.ScreenCountryList
import com.zalrebex.project.screens.utils.setButtonTint
import com.zalrebex.project.screens.utils.setUITextDirection
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.LogManager
import com.zalrebex.project.utils.ProgressDialogUtils
import com.zalrebex.project.utils.ProjectUtils

import java.util.regex.Matcher

import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * onClick reacts only to the view id switch_registration_email_or_phone_page; clicks from any
 * other id are ignored.
 */
class EnterUserIDFragment: BaseScreen(), View.OnClickListener {
    private val TAG = EnterUserIDFragment::class.java.canonicalName
    private var countryNameTxtV: TextView? = null
    /**
     * Set only by setCountry. It is also true in EMAIL mode even when no country is known.
     */
    private var is_country_selected: Boolean = false
    /**
     * Set by userIdTextWatcher and cleared in onClick; setButtonState combines it with
     * is_country_selected.
     */
    private var is_user_id_filled: Boolean = false
    /**
     * Holds the code after ProjectUtils.localeFormatNumber. confirmAndDone needs both this and
     * mCountryIso to be non-empty before it submits; if either is empty, it requests the location
     * first.
     */
    private var mCountryCode: String? = null
    private var mCountryIso: String? = null

    /**
     * Cleared whenever the mode switches. When it is non-empty, the two layout methods use it to
     * prefill the number field (no "@") or the email field (not numeric).
     */
    var userPoneNumberOrEmail: String? = null

    private var etTextEmail: EditText? = null
    private var userIdEditTxt: EditText? = null
    private var countryCodeEditTxt: EditText? = null

    private var tvTitle: TextView? = null
    private var tvSubTitle: TextView? = null
    private var switchScreenButton: TextView? = null

    /**
     * Cached from getActivity() in onCreateView. It is used for the mode enum and dialogs and can
     * stay set after the fragment detaches, unlike getScreenManager(), which checks the live
     * activity each time.
     */
    private var activity: RegistrationActivity? = null
    private var enterUiIDItem: EnterUserIdUI? = null

    private var continueBtn: Button? = null

    private var rootView: View? = null
    private var clickTIme: Long = 0

    var animation: AlphaAnimation? = null

    /**
     * Both kill-app flags are read only once, in onCreateView, so they must be set before the view
     * is created to take effect.
     */
    var isKillAppFromEmailPin:Boolean = false
    var isKillAppFromPhonePin : Boolean = false

    /**
     * Opens the country list with request code 1915; onActivityResult accepts a country only for
     * that same code.
     */
    internal var chooseCountryClickListener = View.OnClickListener {
        this@EnterUserIDFragment.showCountryListFragment(ScreenCountryList::class.java, BaseFragmentActivity::class.java, Intent(Constants.COUNTRY_ITEM_CKICK).putExtra(Constants.AFTER_COUNTRY_ITEM_CKICK, 0), 1915)
    }

    private val userIdTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // The watcher is shared by the number field and the email field. A non-empty edited
            // field counts as filled; otherwise it falls back to the number field's length. For
            // example, clearing the email while the number field holds "55" keeps the flag true.
            is_user_id_filled = if (s.length > 0) true else (userIdEditTxt?.text?.length ?: 0) > 0
            setButtonState()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Starts true. It is set false by any country-code edit, by a country picked from the list, or
     * once a location result is applied, and it goes back to true when the connection fails.
     * getLocation and onConfigurationChanged only act while it is true.
     */
    private var is_autodetection_valid = true
    private val textWatcher: TextWatcher = object : TextWatcher {

        // Holds the last lookup so that a newer keystroke can cancel it. A cancelled AsyncTask
        // skips onPostExecute, so only the latest lookup updates the country.
        private var searchAsyncTask: AsyncTask<*, *, *>? = null
        override fun afterTextChanged(s: Editable) {
            searchCountry(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            // A user edit marks autodetection as stale so a late location reply cannot replace
            // what was typed. setCountry detaches this watcher before its own setText, so
            // programmatic changes do not clear the flag.
            is_autodetection_valid = false
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        private fun searchCountry(code: Editable) {
            if (searchAsyncTask != null) {
                if (!searchAsyncTask!!.isCancelled) {
                    // cancel(false) does not interrupt a running doInBackground; it only stops
                    // that task's onPostExecute from running.
                    searchAsyncTask!!.cancel(false)
                }
            }
            searchAsyncTask = object : AsyncTask<Editable?, Void?, Country?>() {
                // Passed to setCountry as keepInput. It is true when the text parsed as a number,
                // so the user's digits are left alone even when no country matches.
                internal var aBoolean = false
                override fun doInBackground(vararg params: Editable?): Country? {
                    var countryList: Country? = null

                    if (params.isEmpty()) {
                        aBoolean = false
                    } else {
                        // Non-numeric or empty input gives -1. For example, "374" looks up code
                        // 374, while "" or "+3" ends with a null country and aBoolean false, so
                        // setCountry clears the code field and shows choose_country.
                        val parseInt = ZangiStringUtils.parseInt(params[0].toString(), -1)
                        if (params[0]?.length!! > 0 && parseInt != -1) {
                            val countriesByCode = CommonStorageServiceImpl.getCountriesByCode(Integer.valueOf(params[0].toString()))
                            // When several countries share a dialing code, the first one returned
                            // is used.
                            if (!countriesByCode.isEmpty()) countryList = countriesByCode[0]
                            aBoolean = true

                        } else {
                            aBoolean = false
                        }
                    }

                    return countryList
                }

                override fun onPostExecute(country: Country?) {
                    super.onPostExecute(country)
                    // The ISO is pushed to the registration manager only when a country was found;
                    // a null result still reaches setCountry to reset the label.
                    if (country != null) getScreenManager()?.setCountryIso(country.iso)
                    setCountry(country, aBoolean)
                }
            }.executeOnExecutor(MainApplication.requestServiceExecutor, code)
        }
    }

    /**
     * Auto-detects the country at startup and on reconnect. The reply is applied only if
     * is_autodetection_valid is still true, and applying it turns the flag off, so at most one
     * reply wins and manual edits made in the meantime are kept.
     */
    private fun getLocation() {
        HttpRegistrationServiceImpl.getInstance().getLocation(object : IRegistrationRequestsCallBack {
            override fun onPostExecute(result: ServiceResult<out Any?>?): Any? {
                Log.i(TAG, "REGISTRATION getLocation() onPostExecute")
                if (is_autodetection_valid) {
                    saveGetLocationResponse(result as ServiceResult<Map<String, String>>?)
                    is_autodetection_valid = false
                }
                return null
            }

            override fun onPreExecute(): Any? {
                Log.i(TAG, "REGISTRATION getLocation() onPreExecute")
                return null
            }
        })
    }

    /**
     * Reads the "countryCode" entry of the body map as an ISO value and resolves it through
     * CommonStorageServiceImpl.getCountryByISO. keepInput false means the code field is
     * overwritten and the keypad moves to the number field. A missing body, a missing key or a
     * detached activity leaves everything unchanged.
     */
    private fun saveGetLocationResponse(result: ServiceResult<Map<String, String>>?) {
        if (result != null) {
            val body = result.body
            val countryCode = body?.get("countryCode")
            if (countryCode != null) {
                if (getScreenManager() != null) {
                    getScreenManager()?.setCountryIso(countryCode)
                    setCountry(CommonStorageServiceImpl.getCountryByISO(countryCode), false)
                }
            }
        }
    }

    /**
     * Updates the label, the stored ISO and code, and optionally the code field for a country or
     * for null. The watcher is removed first and re-added last so the setText here does not start
     * another lookup or mark autodetection stale.
     */
    fun setCountry(country: Country?, keepInput: Boolean) {
        countryCodeEditTxt?.removeTextChangedListener(textWatcher)

        if (country != null) {
            mCountryIso = country.iso

            countryNameTxtV?.text = country.title
            // For example, code 374 is stored as its locale-formatted string.
            // continueButtonFunctional later parses the field text with Long.valueOf.
            mCountryCode = ProjectUtils.localeFormatNumber(country.code.toString())
            if (!keepInput) {
                countryCodeEditTxt?.setText(String.format("%s", mCountryCode))
                showKeyPad(userIdEditTxt)
            }
        } else {
            countryNameTxtV?.setText(StringResourceIds.choose_country)
            // With keepInput true, a null country keeps the typed digits and only the label is
            // reset.
            if (!keepInput) countryCodeEditTxt?.setText("")
        }
        countryCodeEditTxt?.addTextChangedListener(textWatcher)
        // Email mode needs no country, so the button can be enabled there by the filled flag
        // alone.
        is_country_selected = country != null || (activity?.getRegCurrentScreenEnum() == RegCurrentScreenEnum.EMAIL)
        setButtonState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Pins the UI to 80dp from the top after every layout pass, so the position survives
        // re-layouts.
        if (enterUiIDItem != null) enterUiIDItem!!.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> enterUiIDItem?.setY(getDp(80).toFloat()) }
    }

    /**
     * Handles only Next and Done; returning false for other actions leaves them to the default
     * handling.
     */
    private val editorActionListener: TextView.OnEditorActionListener = object : TextView.OnEditorActionListener {
        override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
            when (actionId) {
                EditorInfo.IME_ACTION_NEXT -> {
                    onNextPressed(view.id)
                    return true
                }
                EditorInfo.IME_ACTION_DONE -> {
                    onDonePressed(view.id)
                    return true
                }
                else -> return false
            }
        }
    }

    private fun onNextPressed(resourceId: Int?) {
        // Next on the country-code field moves the keypad to the number field; Next on any other
        // field does nothing.
        if (resourceId != null && resourceId == ResourceIds.country_code) {
            showKeyPad(userIdEditTxt)
        }
    }

    private fun onDonePressed(resourceId: Int) {
        // Done on the country-code field is ignored so that the user finishes the code before
        // submitting; Done on the number or email field submits.
        if (resourceId == ResourceIds.country_code) return

        confirmAndDone()
    }

    /**
     * The checks run in a fixed order: connectivity, then a known country (otherwise
     * requestGetLocation fills it and submits by itself), then the mode. Both EMAIL and
     * BACK_TO_EMAIL take the email branch.
     */
    private fun confirmAndDone() {
        if (isOnline) {
            if (!TextUtils.isEmpty(mCountryIso) && !TextUtils.isEmpty(mCountryCode)) {
                if (activity?.getRegCurrentScreenEnum() == RegCurrentScreenEnum.EMAIL || activity?.getRegCurrentScreenEnum() == RegCurrentScreenEnum.BACK_TO_EMAIL) {
                    // An invalid email shows an alert and sends nothing.
                    if (emailValidate(etTextEmail?.text.toString())) {
                        continueButtonFunctional(countryCodeEditTxt?.text.toString(), null, etTextEmail?.text.toString(), countryNameTxtV?.text.toString(), mCountryIso)
                    } else {
                        AlertDialogUtils.showAlertWithMessage(this@EnterUserIDFragment.activity, StringResourceIds.alert_email_title, StringResourceIds.alert_message_when_email_not_valid, false)
                    }
                } else {
                    continueButtonFunctional(countryCodeEditTxt?.text.toString(), userIdEditTxt?.text.toString(), null, countryNameTxtV?.text.toString(), mCountryIso)
                }
            } else {
                requestGetLocation()
            }

        } else {
            showInfoMessage(StringResourceIds.not_connected)
        }
    }

    /**
     * Shows the progress dialog, normalises the code and number, validates them, and calls one of
     * two server checks. Every failure path dismisses the dialog again. The email travels
     * separately from user_id, which stays null in email mode.
     */
    private fun continueButtonFunctional(countryCode: String?, userId: String?, userEmail: String?, name: String?, isoCode: String?) {
        ContactsManagerHelper.downloadBlockedContacts = true

        //show dialog
        var progressMessage: String? = ""
        try {
            // resources throws IllegalStateException once the fragment is detached; the dialog
            // then shows an empty message instead of crashing.
            progressMessage = resources.getString(StringResourceIds.progress_text_check_number)
        } catch (e: IllegalStateException) {
            Log.e(TAG, e.message)
        } catch (e: Resources.NotFoundException) {
            Log.e(TAG, e.message)
        }

        if (activity != null) {
            if (!(activity as Activity).isFinishing) ProgressDialogUtils.showDialog(activity, "", progressMessage, true)
        }

        clickTIme = System.currentTimeMillis()

        var csCode: String? = null
        var user_id: String? = null
        try {
            // Parsing strips leading zeros and any non-digit formatting is rejected, so "0077"
            // becomes "77". On NumberFormatException both values stay null and
            // checkUserNumberOrEmail decides what happens next.
            val parsedCode = java.lang.Long.valueOf(countryCode).toString()
            user_id = if (userId != null) java.lang.Long.valueOf(userId).toString() else null
            csCode = parsedCode
        } catch (e: NumberFormatException) {
        }

        Log.i("regcheck", "     " + user_id)
        Log.i("regcheck", "     " + csCode)
        // BACK_TO_EMAIL bypasses the number checks; the other failures show their own message and
        // only dismiss the dialog here.
        if (checkUserNumberOrEmail(user_id, csCode)) {
            if (isOnline) {
                hideKeyPad(userIdEditTxt)

                // The flag chooses between checkNumberV3, which also takes the email, and the
                // older checkNumber, which handles phone numbers only.
                if (Constants.IS_NEW_SERVER_ENABLED) {
                    HttpRegistrationServiceImpl.getInstance().checkNumberV3(user_id, userEmail, csCode, object : IRegistrationRequestsCallBack {
                        override fun onPostExecute(result: ServiceResult<out Any?>?): Any? {
                            // A null result only dismisses the dialog, with no message to the
                            // user.
                            if (result == null) {
                                if (activity != null && !activity!!.isFinishing) {
                                    ProgressDialogUtils.dismissCurrentDialog()
                                }

                                return null
                            }

                            if (result.isOk) {
                                // The body "INVALID" rejects the input. Any other body is read as
                                // a flag where "true" means the account signs in with a password
                                // and anything else means a password must be generated.
                                if (result.body == "INVALID") {
                                    if (getActivity()?.isFinishing != true) {
                                        ProgressDialogUtils.dismissCurrentDialog()
                                    }
                                    showInfoMessage(StringResourceIds.invalid_number_new)
                                } else {
                                    val getRegistrationInfoByMsisdnAndEmail = result.body == "true"

                                    getScreenManager()?.setCountryName(name)
                                    getScreenManager()?.setSignInWithPassword(getRegistrationInfoByMsisdnAndEmail)

                                    // In the email path the progress dialog is dismissed later by
                                    // confirmEmailAlertDialog; the phone path dismisses it right
                                    // after showing the confirmation dialog.
                                    if (activity?.getRegCurrentScreenEnum() == RegCurrentScreenEnum.BACK_TO_EMAIL) {
                                        getScreenManager()?.getSignInWithPassword()?.let { confirmEmailAlertDialog(userEmail, mCountryIso, mCountryCode, it) }
                                    } else {
                                        getScreenManager()?.getSignInWithPassword()?.let { confirmPhoneNumberAlertDialog(csCode, user_id, it) }
                                        if (getActivity()?.isFinishing != true) {
                                            ProgressDialogUtils.dismissCurrentDialog()
                                        }
                                    }
                                }
                            } else {
                                if (getActivity() != null && !getActivity()!!.isFinishing) {
                                    ProgressDialogUtils.dismissCurrentDialog()
                                }
                                showInfoMessage(StringResourceIds.not_connected_server_error)
                            }

                            return null
                        }

                        override fun onPreExecute(): Any? {
                            if (getActivity() != null && !getActivity()!!.isFinishing) {
                                // The dialog is shown again here because the callback may run
                                // after the one shown earlier was closed.
                                ProgressDialogUtils.showDialog(getActivity(), "", progressMessage, true)
                            }
                            Log.i(TAG, "REGISTRATION onPreExecute")
                            return null
                        }
                    })
                } else {
                    HttpRegistrationServiceImpl.getInstance().checkNumber(user_id, csCode, object : IRegistrationRequestsCallBack {
                        override fun onPostExecute(result: ServiceResult<out Any?>): Any? {
                            if (result.isOk) {
                                if (result.body == "INVALID") {
                                    showInfoMessage(StringResourceIds.invalid_number_new)
                                } else {
                                    // In this older API, "NONE" marks a new user. The password
                                    // flag instead comes from locally stored registration info: it
                                    // is true only when a record exists for code plus number and
                                    // its isGeneratedPassword is 0.
                                    val newUser = result.body == "NONE"
                                    getScreenManager()?.setIsNewUser(newUser)
                                    getScreenManager()?.setCountryName(name)
                                    var isGeneratedPassword = false
                                    val registrationInfoByMsisdnAndEmail = CommonStorageServiceImpl.getRegistrationInfoByUserId(csCode + user_id)
                                    if (registrationInfoByMsisdnAndEmail != null && registrationInfoByMsisdnAndEmail.isGeneratedPassword == 0) {
                                        isGeneratedPassword = true
                                    }
                                    getScreenManager()?.setSignInWithPassword(isGeneratedPassword)
                                    // New users must confirm the number in a dialog; known users
                                    // go straight to ENTER_PASSWORD_SCREEN or GENERATE_PASSWORD.
                                    if (newUser) {
                                        confirmPhoneNumberAlertDialog(csCode, user_id, getScreenManager()?.getSignInWithPassword()!!)
                                    } else {
                                        val screenNumber: RegistrationActivity.StackEnum?
                                        screenNumber = if (getScreenManager()?.getSignInWithPassword() == true) RegistrationActivity.StackEnum.ENTER_PASSWORD_SCREEN
                                        else RegistrationActivity.StackEnum.GENERATE_PASSWORD
                                        endWork(screenNumber, csCode, user_id, "")
                                    }
                                }
                            } else {
                                showInfoMessage(StringResourceIds.not_connected_server_error)
                            }
                            // Unlike the V3 path, the dialog is dismissed here after every
                            // outcome.
                            if (getActivity() != null && !getActivity()!!.isFinishing) ProgressDialogUtils.dismissCurrentDialog()
                            Log.i(TAG, "REGISTRATION onPostExecute")
                            return null
                        }

                        override fun onPreExecute(): Any? {
                            var progressMessage: String? = ""
                            try {
                                progressMessage = resources.getString(StringResourceIds.progress_text_check_number)
                            } catch (e: IllegalStateException) {
                                Log.e(TAG, e.message)
                            } catch (e: Resources.NotFoundException) {
                                Log.e(TAG, e.message)
                            }
                            if (getActivity() != null && !getActivity()!!.isFinishing) {
                                ProgressDialogUtils.showDialog(getActivity(), "", progressMessage, true)
                                Log.i(TAG, "REGISTRATION onPreExecute")
                            }
                            return null
                        }
                    })
                }
            } else {
                if (activity != null && !activity!!.isFinishing) ProgressDialogUtils.dismissCurrentDialog()
                showInfoMessage(StringResourceIds.not_connected)
            }
        } else {
            if (activity != null && !activity!!.isFinishing) ProgressDialogUtils.dismissCurrentDialog()
        }
    }

    /**
     * Shows no dialog. Without a password it asks the server to validate the email in the
     * background and then goes to GENERATE_PASSWORD, because the flag is false in that branch.
     * With a password it goes straight to ENTER_PASSWORD_SCREEN. A null or empty email does
     * nothing.
     */
    private fun confirmEmailAlertDialog(userEmail: String?, isoCode: String?, countryCode: String?, getSignInWithPassword: Boolean) {
        if (!userEmail.isNullOrEmpty()) {
            if (!getSignInWithPassword) {
                object : AsyncTask<Void, Void, ServiceResult<String>>() {
                    override fun doInBackground(vararg params: Void?): ServiceResult<String> {
                        return ZangiHTTPServices.getInstance().requestValidateByEmail(userEmail, isoCode, false)
                    }

                    override fun onPostExecute(result: ServiceResult<String>?) {
                        super.onPostExecute(result)
                        // Dismissed before the result is inspected, so every outcome ends without
                        // the progress dialog.
                        ProgressDialogUtils.dismissCurrentDialog()
                        if (result != null && result.isOk) {
                            val forgotPasswordScreenEnum = false
                            // Before showing the next screen, it tells the activity not to treat
                            // this as forgot-password and switches the mode to BACK_TO_EMAIL.
                            activity?.forgotBtnClickToBack(forgotPasswordScreenEnum)
                            activity?.setRegCurrentScreenEnum(RegCurrentScreenEnum.BACK_TO_EMAIL)
                            val objact = RegistrationObjact(getScreenManager()?.getUserNumber(), userEmail, getScreenManager()?.getUserID(), countryCode, getScreenManager()?.getCountryIso(), getScreenManager()?.isNewUser(), getScreenManager()?.getCountryName())
                            com.google.gson.Gson().toJson(objact)
                            // Both stored entries are written as null.
                            ZangiConfigurationService.putString("REGISTRATION_OBJACT", null, true)
                            ZangiConfigurationService.putString("KILL_TIMER_TIME", null, true)
                            endWork(if (getSignInWithPassword) RegistrationActivity.StackEnum.ENTER_PASSWORD_SCREEN else RegistrationActivity.StackEnum.GENERATE_PASSWORD, countryCode, "", userEmail)
                        } else if (result != null && !result.isOk) {
                            if (getActivity() != null && !getActivity()!!.isFinishing) {
                                AlertDialogUtils.showAlertWithMessage(getActivity(), result.message, false)
                            }
                        } else {
                            showAlertWithMessage(StringResourceIds.not_connected_server_error)
                        }
                    }
                }.executeOnExecutor(MainApplication.requestServiceExecutor)
            } else {
                activity?.setRegCurrentScreenEnum(RegCurrentScreenEnum.BACK_TO_EMAIL)
                endWork(RegistrationActivity.StackEnum.ENTER_PASSWORD_SCREEN, countryCode, "", userEmail)
                if (getActivity() != null && !getActivity()!!.isFinishing) ProgressDialogUtils.dismissCurrentDialog()
            }
        }
    }

    /**
     * Asks the user to approve the number before it is used. The message is send_pin_code filled
     * with code plus number, so "374" and "55123456" give "37455123456". Confirm switches the mode
     * to BACK_TO_PHONE and moves on; Edit only brings the keypad back to the number field. Nothing
     * is shown once the activity is finishing.
     */
    private fun confirmPhoneNumberAlertDialog(countryCode: String?, userId: String?, getSignInWithPassword: Boolean) {
        val message = String.format(resources.getString(StringResourceIds.send_pin_code), countryCode + userId)
        val positiveListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, which ->
            activity?.setRegCurrentScreenEnum(RegCurrentScreenEnum.BACK_TO_PHONE)
            endWork(if (getSignInWithPassword) RegistrationActivity.StackEnum.ENTER_PASSWORD_SCREEN else RegistrationActivity.StackEnum.GENERATE_PASSWORD, countryCode, userId, "")
        }
        val negativeListener: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, which -> showKeyPad(userIdEditTxt) }
        if (getActivity() != null && !getActivity()!!.isFinishing) AlertDialogUtils.showAlertWithMessage(getActivity(), StringResourceIds.approve_number, message, StringResourceIds.confirm, StringResourceIds.edit_number, positiveListener, negativeListener, false)
    }

    /**
     * Checks run in order and the first failure wins. BACK_TO_EMAIL always passes. An empty number
     * fails silently after refreshing the button. Then come the numeric check and the country-code
     * check, and finally the number must produce a non-empty E.164 string for that code.
     */
    private fun checkUserNumberOrEmail(userNumber: String?, countryCode: String?): Boolean {
        if (activity?.getRegCurrentScreenEnum() == RegCurrentScreenEnum.BACK_TO_EMAIL) {
            return true
        } else if (TextUtils.isEmpty(userNumber)) {
            setButtonState()
            return false
        } else if (!ProjectUtils.isNumeric(userNumber)) {
            showInfoMessage(StringResourceIds.invalid_number_new)
            return false
        } else if (TextUtils.isEmpty(countryCode)) {
            showInfoMessage(StringResourceIds.choose_country_to_join)
            return false
        } else if (TextUtils.isEmpty(ZangiEngineUtils.getE164WithoutPlus(userNumber, countryCode, false))) {
            showInfoMessage(StringResourceIds.invalid_number_new)
            return false
        }

        return true
    }

    private fun setButtonState() {
        // A hidden country-code field means email mode, where only the filled flag matters; in
        // phone mode a country must also be selected.
        if (countryCodeEditTxt != null && countryCodeEditTxt!!.visibility == View.GONE) {
            continueBtn?.isEnabled = is_user_id_filled
        } else {
            val btnActivated: Boolean = is_country_selected && is_user_id_filled
            continueBtn?.isEnabled = btnActivated
        }
    }

    /**
     * Must run before any watcher or listener can fire, since the fields are null until it assigns
     * them. It restores a country name saved in the registration manager and gives the number
     * field initial focus.
     */
    private fun findWidget(enterUserIdUI: EnterUserIdUI) {
        countryNameTxtV = enterUserIdUI.countryName
        setUITextDirection(countryNameTxtV)
        countryNameTxtV?.setOnClickListener(chooseCountryClickListener)

        if (getScreenManager()?.getCountryName() != null && getScreenManager()?.getCountryName().toString().isNotEmpty())
            countryNameTxtV?.text = getScreenManager()?.getCountryName()

        countryCodeEditTxt = enterUserIdUI.countryCode
        countryCodeEditTxt?.addTextChangedListener(textWatcher)

        userIdEditTxt = enterUserIdUI.userId

        countryCodeEditTxt?.setOnEditorActionListener(editorActionListener)
        userIdEditTxt?.setOnEditorActionListener(editorActionListener)
        // The email field gets the same watcher below, so both inputs feed is_user_id_filled.
        userIdEditTxt?.addTextChangedListener(userIdTextWatcher)
        userIdEditTxt?.requestFocus()

        tvSubTitle = enterUserIdUI.tvSubTitle

        etTextEmail = enterUserIdUI.enterUserEmail
        etTextEmail?.addTextChangedListener(userIdTextWatcher)
        etTextEmail?.setOnEditorActionListener(editorActionListener)

        this.continueBtn = enterUserIdUI.continueBtn
        switchScreenButton = enterUserIdUI.switchScreenButton
        createEnabletAndDisabletColorFunction()
    }

    fun requestGetLocationp() {
        HTTPServices.requestGetLocation(object : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response<Any>?) {
                if (response?.body() != null && (response.body() as ServiceResult<*>).isOk) {
                    saveGetLocationResponse(response.body() as ServiceResult<Map<String, String>>?)
                    if (activity?.getRegCurrentScreenEnum() == RegCurrentScreenEnum.EMAIL) {
                        if (emailValidate(etTextEmail?.text.toString())) {
                            continueButtonFunctional(countryCodeEditTxt?.text.toString(), null, etTextEmail?.text.toString(), countryNameTxtV?.text.toString(), mCountryIso)
                        } else {
                            AlertDialogUtils.showAlertWithMessage(this@EnterUserIDFragment.activity, StringResourceIds.alert_email_title, StringResourceIds.alert_message_when_email_not_valid, false)
                        }
                    } else {
                        continueButtonFunctional(countryCodeEditTxt?.text.toString(), userIdEditTxt?.text.toString(), null, countryNameTxtV?.text.toString(), mCountryIso)
                    }

                } else {
                    if (getActivity() != null && !getActivity()!!.isFinishing) ProgressDialogUtils.dismissCurrentDialog()
                    showAlertWithMessage(StringResourceIds.not_connected_server_error)
                }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                if (getActivity() != null && !getActivity()!!.isFinishing) ProgressDialogUtils.dismissCurrentDialog()
                showAlertWithMessage(StringResourceIds.not_connected_server_error)
            }
        })
    }


    /**
     * Used when the continue action finds no country. Unlike getLocation, it ignores
     * is_autodetection_valid, applies any reply with a body, and then submits again. Only EMAIL
     * takes the email branch here; every other mode submits the phone fields. If the body lacks
     * "countryCode", submission still proceeds with the old values.
     */
    fun requestGetLocation() {
        HttpRegistrationServiceImpl.getInstance().getLocation(object : IRegistrationRequestsCallBack {
            override fun onPostExecute(result: ServiceResult<out Any?>?): Any? {
                if(result?.body != null) {
                    saveGetLocationResponse(result as ServiceResult<Map<String, String>>)
                    if (activity?.getRegCurrentScreenEnum() == RegCurrentScreenEnum.EMAIL) {
                        if (emailValidate(etTextEmail?.text.toString())) {
                            continueButtonFunctional(countryCodeEditTxt?.text.toString(), null, etTextEmail?.text.toString(), countryNameTxtV?.text.toString(), mCountryIso)
                        } else {
                            AlertDialogUtils.showAlertWithMessage(this@EnterUserIDFragment.activity, StringResourceIds.alert_email_title, StringResourceIds.alert_message_when_email_not_valid, false)
                        }
                    } else {
                        continueButtonFunctional(countryCodeEditTxt?.text.toString(), userIdEditTxt?.text.toString(), null, countryNameTxtV?.text.toString(), mCountryIso)
                    }
                } else {
                    // A reply without a body closes the progress dialog and shows the server-error
                    // alert.
                    if (getActivity() != null && !getActivity()!!.isFinishing) ProgressDialogUtils.dismissCurrentDialog()
                    showAlertWithMessage(StringResourceIds.not_connected_server_error)
                }

                return null
            }

            override fun onPreExecute(): Any? {

                return null
            }
        })
    }

    /**
     * Uses find(), so a match anywhere in the text passes unless the pattern itself is anchored.
     */
    fun emailValidate(emailStr: String): Boolean {
        val matcher: Matcher = Constants.VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr)
        return matcher.find()
    }

    fun getEmail(): String {
        // When the email field has not been created yet, Kotlin's toString on a null receiver
        // returns "null".
        return etTextEmail?.text.toString()
    }

    /**
     * Stores the chosen values on the registration manager and asks it to show the next screen. It
     * does nothing while the cached activity is null. The country code is stored only when it is
     * non-null, while the number and email are always written, even as null or empty strings.
     */
    fun endWork(stackEnum: RegistrationActivity.StackEnum?, countryCode: String?, userNumber: String?, userEmail: String?) {
        if (activity != null) {
            if (countryCode != null) getScreenManager()?.setCountryCode(countryCode)
            getScreenManager()?.setUserNumber(userNumber)
            getScreenManager()?.setUserEmail(userEmail)
            getScreenManager()?.show(stackEnum)
        }
    }

    /**
     * Returns the hosting activity cast to RegistrationManager, or null while it is detached or
     * finishing. Callers rely on the null to skip UI work; a host that is not a
     * RegistrationActivity would fail the cast.
     */
    fun getScreenManager(): RegistrationManager? {
        return if (getActivity() != null && !getActivity()!!.isFinishing) {
            getActivity() as RegistrationActivity
        } else {
            null
        }
    }

    private fun registrNotivicationCenter() {
        // On reconnect, detects the country only if none is known yet.
        NotificationCenter.addObserver(this, NotificationType.INTERNET_CONECTED) {
            if (mCountryIso == null) {
                getLocation()
            }
        }
        NotificationCenter.addObserver(this, NotificationType.INTERNET_CONECTION_FAILED) {
            // After a connection failure, a later location reply may again set the country.
            is_autodetection_valid = true
        }
    }

    private fun createEnabletAndDisabletColorFunction() {
        if (getActivity() != null && !getActivity()!!.isFinishing) {
            if (continueBtn != null)
                // Gives the continue button the main color when enabled and the 50% transparent
                // variant when disabled.
                setButtonTint(continueBtn!!, getActivity()!!, ColorResources.app_main_color, ColorResources.app_main_color_transparent_50)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            ResourceIds.switch_registration_email_or_phone_page -> {
                // The hidden code field shows that the screen is in email mode, so a click
                // switches to phone; otherwise it switches to email. Either way
                // userPoneNumberOrEmail is cleared first, so no old value is prefilled.
                if (countryCodeEditTxt != null && countryCodeEditTxt!!.visibility == View.GONE) {
                    activity?.setRegCurrentScreenEnum(RegCurrentScreenEnum.PHONE)

                    // Only an empty country-code field resets the filled flag here; the email
                    // switch leaves the flag unchanged.
                    if (countryCodeEditTxt?.text?.length == 0)
                        is_user_id_filled = false
                    userPoneNumberOrEmail = null

                    widgetsGoneWhenClickPhoneNumber()
                } else {
                    userPoneNumberOrEmail = null
                    activity?.setRegCurrentScreenEnum(RegCurrentScreenEnum.EMAIL)
                    widgetsGoneWhenClickEmailBtn()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult")
        // Picking a country from the list also disables autodetection, so a later location reply
        // cannot override the choice. A RESULT_OK reply is expected to carry the country extra.
        if (requestCode == 1915) {
            if (resultCode == Activity.RESULT_OK) {
                is_autodetection_valid = false
                val country = data!!.getSerializableExtra("com.brilliant.connect.com.bd.active_country_new") as Country
                getScreenManager()?.setCountryIso(country.iso)
                setCountry(country, false)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Reapplies the title and field texts. The country label goes back to choose_country even
        // when a country is already selected, and location is requested again only while
        // autodetection is still valid.
        getScreenManager()?.setTitle(StringResourceIds.title_enter_user_id)

        countryNameTxtV?.setText(StringResourceIds.choose_country)

        countryCodeEditTxt?.setHint(getString(StringResourceIds.code))
        userIdEditTxt?.setHint(getString(StringResourceIds.enter_phone_number))
        if (is_autodetection_valid) getLocation()
    }

    private fun onPhoneHintClick(v: View) {
        startActivity(Intent(context, PhoneNumberHintActivity::class.java))
    }

    /**
     * The order matters. The cached activity must be set before findWidget and the mode calls. The
     * mode is set to PHONE before the kill-app flags may switch the layout. Observers are
     * registered last, and onDestroy removes them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Uses the application context when the fragment has no context yet.
        enterUiIDItem = if (context != null) EnterUserIdUI(context!!) else EnterUserIdUI(MainApplication.mainContext)

        setHasOptionsMenu(true)
        getScreenManager()?.setTitle(StringResourceIds.your_phone)

        getScreenManager()?.setToolbarVisibility(false)
        getScreenManager()?.setBackIconVisibility(false)
        activity = getActivity() as RegistrationActivity?

        animation = AlphaAnimation(0.2f, 1.0f)
        animation!!.duration = 250
        animation!!.interpolator = AccelerateInterpolator()
        animation!!.repeatMode = Animation.REVERSE

        findWidget(enterUiIDItem!!)

        activity?.setRegCurrentScreenEnum(RegCurrentScreenEnum.PHONE)

        // A prefilled number is read from the screen service arguments once and then cleared
        // there, so it is not applied again on a later visit.
        if (ZangiConfigurationService.getBoolean("IS_DUMMY_USER.com.beint.zangi.core.c.b", false)) {
            val if_dummy_user_number = Engine.getInstance().getScreenService().arguments.getString("DUMMY_USER_NUMBER.com.beint.zangi.core.c.b", null)
            if (if_dummy_user_number != null) {
                userIdEditTxt?.setText(if_dummy_user_number)
                Engine.getInstance().getScreenService().arguments.putString("DUMMY_USER_NUMBER.com.beint.zangi.core.c.b", null)
            }
        }

        if (is_autodetection_valid) getLocation()

        // Resets this stored flag every time the view is built.
        ZangiConfigurationService.putBoolean("isPassedAllRegistrationPages", false, true)
        rootView = enterUiIDItem

        if (isKillAppFromPhonePin) {
            activity?.setRegCurrentScreenEnum(RegCurrentScreenEnum.PHONE)
            widgetsGoneWhenClickPhoneNumber()
        } else if (isKillAppFromEmailPin) {
            activity?.setRegCurrentScreenEnum(RegCurrentScreenEnum.EMAIL)
            widgetsGoneWhenClickEmailBtn()
        }

        registrNotivicationCenter()

        // The continue button follows the same path as the keyboard's Done action.
        enterUiIDItem?.continueBtn?.setOnClickListener{
            confirmAndDone()
        }
        return enterUiIDItem
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }


    /**
     * Switches the layout to phone entry: number, code and country views are visible and the email
     * field is hidden. A remembered value is restored only if it has no "@". The switch button
     * stays hidden while its text is set for switching to email.
     */
    fun widgetsGoneWhenClickPhoneNumber() {
        if (getScreenManager() != null) {
            getScreenManager()?.setBackIconVisibility(false)
            getScreenManager()?.setTitle(StringResourceIds.your_phone)
        }
        tvSubTitle?.text = context?.resources?.getString(StringResourceIds.confirm_country)
        userIdEditTxt?.visibility = View.VISIBLE
        showKeyPad(userIdEditTxt)
        if (!TextUtils.isEmpty(userPoneNumberOrEmail)) {
            if (!userPoneNumberOrEmail!!.contains("@")) userIdEditTxt?.setText(userPoneNumberOrEmail)
        }
        countryCodeEditTxt?.visibility = View.VISIBLE
        countryNameTxtV?.visibility = View.VISIBLE
        etTextEmail?.visibility = View.GONE

        switchScreenButton?.visibility = View.GONE
        switchScreenButton?.text = context?.resources?.getString(StringResourceIds.registration_screen_swich_button_email)
    }

    /**
     * Hides every input and clears both the number and email fields, leaving only the sign-in
     * titles and the hidden keypad.
     */
    fun widgetsGoneWhenEmailRegTrue() {
        getScreenManager()?.setBackIconVisibility(false)
        switchScreenButton?.visibility = View.GONE
        countryNameTxtV?.visibility = View.GONE
        userIdEditTxt?.setText("")
        userIdEditTxt?.visibility = View.GONE
        countryCodeEditTxt?.visibility = View.GONE
        etTextEmail?.setText("")
        etTextEmail?.visibility = View.GONE
        tvTitle?.text = context?.resources?.getString(StringResourceIds.sign_in)
        tvSubTitle?.text = context?.resources?.getString(StringResourceIds.sub_title_email_registration)
        hideKeyPad(userIdEditTxt)
    }

    /**
     * Switches the layout to email entry. The country label stays visible and the number and code
     * fields are hidden, which setButtonState and onClick read as email mode. A remembered value
     * is restored only if it is not numeric.
     */
    fun widgetsGoneWhenClickEmailBtn() {
        if (getScreenManager() != null) {
            getScreenManager()?.setBackIconVisibility(false)
            getScreenManager()?.setTitle(StringResourceIds.your_email)
        }
        userIdEditTxt?.visibility = View.GONE
        countryCodeEditTxt?.visibility = View.GONE
        countryNameTxtV?.visibility = View.VISIBLE
        tvSubTitle?.text = context?.resources?.getString(StringResourceIds.confirm_email)
        etTextEmail?.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(userPoneNumberOrEmail) && !ZangiFileUtils.isNumeric(userPoneNumberOrEmail)) etTextEmail?.setText(userPoneNumberOrEmail)
        showKeyPad(etTextEmail)
        switchScreenButton?.visibility = View.GONE
        switchScreenButton?.text = context?.resources?.getString(StringResourceIds.registration_screen_swich_button_phone)
    }

    override fun onResume() {
        super.onResume()
        // Any mode other than PHONE, including BACK_TO_PHONE, puts the keypad on the email field.
        if (activity?.getRegCurrentScreenEnum() == RegCurrentScreenEnum.PHONE) {
            showKeyPad(userIdEditTxt)
        } else {
            showKeyPad(etTextEmail)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes every observer that registrNotivicationCenter added for this fragment, so no
        // callback reaches a destroyed fragment.
        NotificationCenter.removeObserver(this)
    }

    private fun onTestClick(v: View) {
        startActivity(Intent(context, TestActivity::class.java))
    }

    private fun onSendLogsClick(v: View) {
        LogManager.sendLogs(context ?: MainApplication.mainContext!!, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        item.itemId

        return super.onOptionsItemSelected(item)
    }
}
