/*
 * A login step that takes either an email or a phone number, picked by an int argument read in
 * onCreate, and passes input handling to EnterEmailScreenViewModel through the view's delegate.
 * The view model calls back through the delegate methods to fill the country fields, show messages
 * and dialogs, and move on to the password or PIN step; most of those calls are forwarded to
 * loginPagesListener. screenEnum must be set in onCreate before onCreateView builds the view, and
 * rootView must exist before onActivityCreated wires the delegate. While the screen is resumed, a
 * keyboard-height provider moves the floating action button above the soft keyboard.
 */
package com.zalrebex.project.screens.register

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.model.country.Country
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.keypadUtils.ZKeyboardHeightObserver
import com.zalrebex.project.keypadUtils.ZKeyboardHeightProvider
import com.zalrebex.project.managers.RegistrationAnalyticManager
import com.zalrebex.project.screens.BaseFragmentActivity
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.utils.ScreenCountryList
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProgressDialogUtils

import kotlin.math.abs

class EnterEmailOrNumberScreen: BaseScreen(), EnterEmailScreenViewModelDelegate, ZKeyboardHeightObserver {
    /**
     * Null until onCreate runs; later reads use !!, so they depend on that order. invalidateScreen
     * can change it afterwards.
     */
    private var screenEnum : LoginActivity.ScreenEnum? = null
    private lateinit var rootView: EnterEmailScreenView

    private lateinit var viewModel: EnterEmailScreenViewModel
    /**
     * Argument key for an int: 1 selects Phone, and any other value or a missing key selects
     * Email.
     */
    private val screenEnumKey = "SCREENENUM"

    /**
     * Set by the host; while it is null, the forwarding and navigation calls below do nothing.
     */
    var loginPagesListener: LoginPagesListener? = null

    private var keyboardHeightProvider: ZKeyboardHeightProvider? = null
    /**
     * Last negative height reported while the button's bottom margin was at most 16dp. It is used
     * as a baseline offset when the keyboard opens.
     */
    private var negativeHeight: Int? = null
    private var keypadMaxHeight = 0

    /**
     * Only the first height moves the button; secondHeight is ignored.
     */
    override fun onKeyboardHeightChanged(height: Int, secondHeight: Int) {
        changeFloatingActionButtonPosition(height)
    }

    /**
     * A height of zero or less puts the button back at translation 0. A positive height lifts it
     * by h minus negativeHeight. For example, with negativeHeight -48 and h 600, translationY is
     * -(600 + 48) = -648 and keypadMaxHeight becomes 648. With no baseline recorded, the button
     * moves up by exactly 600.
     */
    private fun changeFloatingActionButtonPosition(h: Int) {
        // Throws if the button is absent or its params are not FrameLayout.LayoutParams.
        val params = (rootView.floatingActionButton?.layoutParams as? FrameLayout.LayoutParams)!!
        if (params.bottomMargin <= getDp(16) && h < 0) {
            negativeHeight = h
        }

        if (h > 0) {
            keypadMaxHeight =  h + (abs(negativeHeight ?: 0))
        }
        if (h <= 0) {
            rootView.floatingActionButton?.animate()?.translationY(0f)?.setDuration(310)?.setStartDelay(0)?.start()
        } else {
            rootView.floatingActionButton?.animate()?.translationY(-(h - (negativeHeight ?: 0)).toFloat())?.setDuration(310)?.setStartDelay(0)?.start()
        }
        rootView.floatingActionButton?.layoutParams = params
    }



    override fun setUserData(regionCode:String, countryCode: String, countryName: String, userNumber: String, userEmail: String) {
        loginPagesListener?.setUserData(regionCode, countryCode, countryName, userNumber, userEmail)
    }

    override fun setRegistrationObject(registrationObj: RegistrationObjact) {
        loginPagesListener?.setRegistrationObject(registrationObj)
    }

    /**
     * The country name is shown only in Phone mode; Email mode ignores it.
     */
    override fun setCountryName(countryName: String) {
        if (screenEnum == LoginActivity.ScreenEnum.Phone) {
            rootView.tvCountry.setText(countryName)
        }
    }

    /**
     * The name is always set, but the dialing code goes into its field only in Phone mode.
     */
    override fun setCountryNameAndCountryCode(countryName: String, countryCode: String) {
        rootView.tvCountry.setText(countryName)
        if (screenEnum == LoginActivity.ScreenEnum.Phone) {
            rootView.countryCode.setText(countryCode)
        }
    }

    /**
     * The trimmed input, read by the view model as the user id.
     */
    override fun getUserId(): String = rootView.etText.text.toString().trim()

    override fun showNumberInvalidMessage(strResId: Int) {
        showInfoMessage(strResId)
    }

    override fun showInvalidEmailPopap() {
        // Skips the alert when the fragment is detached or its activity is finishing.
        if (activity != null && !activity!!.isFinishing) {
            AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.alert_email_title, StringResourceIds.alert_message_when_email_not_valid, false)
        }
    }

    override fun showCountryLis() {
        // Request code 1915 is matched in onActivityResult to receive the chosen country.
        showCountryListFragment(ScreenCountryList::class.java, BaseFragmentActivity::class.java, Intent(Constants.COUNTRY_ITEM_CKICK).putExtra(Constants.AFTER_COUNTRY_ITEM_CKICK, 0), 1915)
    }

    override fun showInfoDialog(resId: Int) {
        if (activity != null && !activity!!.isFinishing) {
            mainThread({
                var message = MainApplication.mainContext.getString(resId)
                ProgressDialogUtils.showDialog(activity, "", message, true)
            })
        }

    }

    override fun goToPasswordScreen() {
        loginPagesListener?.showScreen(LoginActivity.ScreenEnum.PASSWORD)
    }

    /**
     * Watchers are only attached to or removed from the country-code field in Phone mode.
     */
    override fun removeCountryCodeListener(watcher: TextWatcher) {
        if (screenEnum == LoginActivity.ScreenEnum.Phone) {
            rootView.countryCode.removeTextChangedListener(watcher)
        }
    }

    override fun setCountryCodeListener(watcher: TextWatcher) {
        if (screenEnum == LoginActivity.ScreenEnum.Phone) {
            rootView.countryCode.addTextChangedListener(watcher)
        }
    }

    // Shows a centered login dialog; the text around an "@" is highlighted.
    private inline fun createDialog(message: String, registrationObj: RegistrationObjact? = null, crossinline okButtonClick: () -> Unit) {
        val spannable = SpannableString(message)
        if (spannable.contains("@")) {
            val greenColor = ContextCompat.getColor(MainApplication.mainContext, ColorResources.app_main_blue_color)
            // Colors from 7 characters before the first "@" to 10 after it, so an "@" at index 20
            // colors 13 to 30. The message needs that many characters on both sides, or setSpan
            // rejects the range.
            spannable.setSpan(ForegroundColorSpan(greenColor), spannable.indexOf("@") - 7, spannable.indexOf("@") + 10, 0)
        }
        val builder = AlertDialog.Builder(context ?: MainApplication.mainContext)
        val view = LoginDialogView((context ?: MainApplication.mainContext)!!)
        view.infoMessage.text = spannable
        builder.setView(view)
        val dialog = builder.create()
        dialog.window?.attributes?.gravity = Gravity.CENTER
        dialog.window?.setBackgroundDrawableResource(DrawableIds.login_dialog_bg)
        // On OK, the registration object is stored first, then the callback runs, then the dialog
        // closes.
        view.okButton.setOnClickListener {
            if (registrationObj != null) {
                loginPagesListener?.setRegistrationObject(registrationObj)
            }
            okButtonClick()
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun showNoUserDialog() {
        val message = MainApplication.mainContext.getString(StringResourceIds.not_previously_been_registered) ?: ""
        createDialog(message) {}
    }

    override fun showNoLongerDialog(registrationObj: RegistrationObjact) {
        val message = MainApplication.mainContext.getString(StringResourceIds.login_dialog_info_messsage)
        // The support email entry is put into the message's format slot, and createDialog then
        // scans the result for an "@".
        val emailStr = String.format((message ?: ""), ProjectWrapperHolder.getUrlByType(UrlConfigType.SUPPORT_EMAIL.ordinal))
        // The PIN screen is opened only after createDialog has stored registrationObj with the
        // listener.
        createDialog(emailStr, registrationObj) {
            goToPinScreen()
        }
    }

    override fun goToPinScreen() {
        loginPagesListener?.showScreen(LoginActivity.ScreenEnum.PIN)
    }

    override fun showKeyPad() {
        showKeyPad(rootView.etText)
    }

    override fun hideKeyPad() {
        hideKeyPad(rootView.etText)
    }

    override fun hideCurrentDialog() {
        if (activity != null && !activity!!.isFinishing) {
            ProgressDialogUtils.dismissCurrentDialog()
        }
    }

    fun invalidateEtTex() {
        rootView.etText.setText("")
    }

    /**
     * Detach and attach rebuild the view through onCreateView with the new mode. onCreate does not
     * run again, so the mode set here is kept.
     */
    override fun invalidateScreen(screenEnum: LoginActivity.ScreenEnum) {
        setScreenEnum(screenEnum)
        rootView.etText.setText("")
        fragmentManager?.beginTransaction()?.detach(this)?.attach(this)?.commit()
    }

    /**
     * When offline, a message is shown and the view model is not called.
     */
    private fun confirmAndDone() {
        if (isOnline()) {
            viewModel.confirmEndDone(screenEnum!!)
        } else {
            showInfoMessage(StringResourceIds.not_connected)
        }
    }

    /**
     * Tells the listener the login mode; a null mode leaves the listener unchanged.
     */
    private fun setScreenEnum(scEn: LoginActivity.ScreenEnum?) {
        screenEnum = scEn
        if (screenEnum != null) {
            loginPagesListener?.setLoginBy(screenEnum!!)
        }
    }

    /**
     * The mode is chosen before super.onCreate and before any view is built. getInt returns 0 for
     * a missing key, so no arguments or a 0 both give Email.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val scEn = if (arguments != null) {
            when (arguments!!.getInt(screenEnumKey)) {
                1 -> LoginActivity.ScreenEnum.Phone
                else -> LoginActivity.ScreenEnum.Email
            }
        } else {
            LoginActivity.ScreenEnum.Email
        }
        setScreenEnum(scEn)
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model field lives on the fragment across view rebuilds, so a later
        // onActivityCreated only calls checkData instead of loading again.
        if (!this::viewModel.isInitialized) {
            viewModel= ViewModelProviders.of(this).get(EnterEmailScreenViewModel::class.java)
            viewModel.loadModel(context, this)
        } else {
            viewModel.checkData()
        }
        // rootView is new after every onCreateView, so the delegate has to be set again each time.
        rootView.delegate = viewModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = EnterEmailScreenView(requireContext(), screenEnum!!)
        val activity = getActivity() as AppCompatActivity
        activity.setSupportActionBar(rootView.tollBar)
        activity.supportActionBar?.setDisplayShowHomeEnabled(true)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(MainApplication.mainContext, DrawableIds.ic_arrow_back))
        // A new provider is made for each view; it is closed only in onDestroy.
        keyboardHeightProvider = ZKeyboardHeightProvider(getActivity())
        // Start is deferred through the view's message queue rather than run during onCreateView.
        rootView.post {
            keyboardHeightProvider?.start()
        }
        setHasOptionsMenu(true)
        // Each new view clears the stored registration object and the listener's data.
        loginPagesListener?.setRegistrationObject(null)
        loginPagesListener?.deleteData()
        if (rootView.floatingActionButton != null) {
            rootView.floatingActionButton?.setOnClickListener {
                confirmAndDone()
            }
        }

        return rootView
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult")
        when(requestCode) {
            1915 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The extra key must match the one the country list writes; data!! assumes an
                    // intent comes with RESULT_OK.
                    var country : Country = data!!.getSerializableExtra("com.brilliant.connect.com.bd.active_country_new") as Country
                    viewModel.setCountry(country, false)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        super.onCreateOptionsMenu(menu!!, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The up arrow hides the keypad and hands navigation to the listener, then still falls
        // through to super.
        when (item.itemId) {
            android.R.id.home -> {
                hideKeyPad()
                loginPagesListener?.backFromEmailOrNumberScreen()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Resets the button and drops the observer so keyboard changes while paused don't move it;
        // onResume attaches it again.
        changeFloatingActionButtonPosition(0)
        keyboardHeightProvider?.setKeyboardHeightObserver(null)
    }

    override fun onResume() {
        // Sends the email-step analytic event before the base resume runs.
        loginPagesListener?.makeAnalyticRequest(RegistrationAnalyticManager.RegisterAnalyticType.STATE_EMAIL)
        super.onResume()
        showKeyPad()
        keyboardHeightProvider?.setKeyboardHeightObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        keyboardHeightProvider?.close()
    }

    companion object {
        /**
         * The property getter would compile to getTAG and clash with the function below, so the
         * getter is renamed.
         */
        @get:JvmName("TAGValue")
        val TAG = "EnterEmailScreen"
        fun getTAG(): String {
            return TAG
        }
    }
}
