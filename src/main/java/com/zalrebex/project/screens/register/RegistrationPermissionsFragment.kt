/*
 * Shows one step of the registration permission flow (notifications, storage or media, contacts,
 * or a post-PIN congratulations page), chosen by a StackEnum passed in the arguments. onCreateView
 * builds the view, reads that value into stackEnum and fills the title, image and text through
 * changeUI; the continue, approve and decline buttons then route by the same value. Permission
 * requests go through the permission utility: if it returns true the next screen is shown at once,
 * otherwise the lambda passed to it carries on. The storage step ends with a battery-optimisation
 * exemption request on Android 6.0 and later, after which onActivityResult advances to the profile
 * screen.
 */
package com.zalrebex.project.screens.register

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ui.RegistrationPermissionFragmentUI
import com.zalrebex.project.screens.utils.setTextViewTint

import java.lang.ref.WeakReference

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds

class RegistrationPermissionsFragment : BaseScreen() {

    private var createView: RegistrationPermissionFragmentUI? = null
    /**
     * Routes the single sign-on listeners, which navigate through loginPagesListener instead of
     * screenManager.
     */
    private var screenEnum: LoginActivity.ScreenEnum? = null
    /**
     * Set in onCreate only when the host is a LoginActivity; held weakly so the fragment does not
     * keep the activity alive.
     */
    var loginPagesListener:WeakReference<LoginPagesListener>? = null
    /**
     * Matched in onActivityResult to recognise the return from the battery-optimisation dialog.
     */
    private val WHITE_LIST_REQUEST_CODE = 9417
    /**
     * Read from the arguments in onCreateView; it picks the page content and the branch each
     * button tap takes.
     */
    private var stackEnum: RegistrationActivity.StackEnum? = null
    private var continueBtn: TextView? = null
    private var declineBtn: TextView? = null
    private var approveBtn: TextView? = null
    private var headerText: TextView? = null
    private var permissionImage: ImageView? = null
    private var permissionDescText: TextView? = null

    /**
     * Routes by screenEnum: the notification and contacts steps lead to storage, and the storage
     * step leads to the battery request on Android 6.0+ or to ADD_PROFILE below that.
     */
    private val continueButtonClickListenerFromSingleSignOn = View.OnClickListener {
        when (screenEnum) {
            LoginActivity.ScreenEnum.PUSH_PERMISSION -> {
                // Both the immediate path and the lambda go to storage, so the answer to the
                // notification request does not change the next screen.
                if (ZangiPermissionUtils.hasPermissionForRegistration(context, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_POST_NOTIFICATIONS) { _, _ ->
                        loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.STORAGE_PERMISSION)
                    }) {
                    loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.STORAGE_PERMISSION)
                }
            }

            LoginActivity.ScreenEnum.CONTACTS_PERMISSION -> {
                if (ZangiPermissionUtils.hasPermissionForRegistration(context, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CONTACTS_IN_REGISTRATION) { _, pResult ->
                        if (pResult) {
                            // Contacts are loaded only when the lambda receives a true result.
                            ContactsManager.loadOrInportContacts()
                        }
                        loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.STORAGE_PERMISSION)
                    })
                    loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.STORAGE_PERMISSION)
            }

            LoginActivity.ScreenEnum.STORAGE_PERMISSION -> if (ZangiPermissionUtils.hasPermissionForRegistration(context, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE) { _, _ ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        whiteListRequest()
                    } else {
                        loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.ADD_PROFILE)
                    }
                })
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    whiteListRequest()
                } else {
                    loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.ADD_PROFILE)
                }

            else -> {}
        }
    }

    /**
     * Decline skips a step without requesting anything: contacts goes on to storage and storage to
     * ADD_PROFILE; other screens ignore the tap.
     */
    private val declineButtonClickListenerFromSingleSignOn = View.OnClickListener {
        when (screenEnum) {
            LoginActivity.ScreenEnum.CONTACTS_PERMISSION -> loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.STORAGE_PERMISSION)
            LoginActivity.ScreenEnum.STORAGE_PERMISSION -> loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.ADD_PROFILE)
            else -> {}
        }
    }

    /**
     * Shared by the continue and approve buttons.
     */
    private val continueBtnClickListener = View.OnClickListener {
        when (stackEnum) {
            // NOTIFICATION_ASKED_PERMISSION is stored when the utility returns true or when the
            // lambda gets a true result; either way the storage screen follows.
            RegistrationActivity.StackEnum.PUSH_PERMISSION_SCREEN -> if (ZangiPermissionUtils.hasPermissionForRegistration(context, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_POST_NOTIFICATIONS) { _, pResult ->
                    screenManager?.show(RegistrationActivity.StackEnum.STORAGE_PERMISSION_SCREEN)
                    if (pResult) {
                        ZangiConfigurationService.putBoolean("NOTIFICATION_ASKED_PERMISSION", true, true)
                    }
                }) {
                ZangiConfigurationService.putBoolean("NOTIFICATION_ASKED_PERMISSION", true, true)
                screenManager?.show(RegistrationActivity.StackEnum.STORAGE_PERMISSION_SCREEN)
            }

            RegistrationActivity.StackEnum.STORAGE_PERMISSION_SCREEN -> if (ZangiPermissionUtils.hasPermissionForRegistration(context, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE) { _, _ ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        whiteListRequest()
                    } else {
                        screenManager?.show(RegistrationActivity.StackEnum.ADD_PROFILE_SCREEN)
                    }
                })
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    whiteListRequest()
                } else {
                    screenManager?.show(RegistrationActivity.StackEnum.ADD_PROFILE_SCREEN)
                }

            // After the PIN step, hasPermission is called with false and null; if it returns true,
            // contacts are loaded and the flow jumps to ADD_PROFILE, otherwise the contacts
            // permission page is shown.
            RegistrationActivity.StackEnum.AUTO_PIN_SUCCESS_SCREEN -> if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CONTACTS, false, null)) {
                ContactsManager.loadOrInportContacts()
                screenManager?.show(RegistrationActivity.StackEnum.ADD_PROFILE_SCREEN)
            } else {
                screenManager?.show(RegistrationActivity.StackEnum.CONTACTS_PERMISSION_SCREEN)
            }
            else -> {}
        }
    }

    /**
     * Decline never requests a permission: contacts leads to storage, storage to ADD_PROFILE, and
     * the PIN success page to contacts.
     */
    private val declineBtnClickListener = View.OnClickListener {
        when (stackEnum) {
            RegistrationActivity.StackEnum.CONTACTS_PERMISSION_SCREEN -> (activity as RegistrationActivity).show(RegistrationActivity.StackEnum.STORAGE_PERMISSION_SCREEN)
            RegistrationActivity.StackEnum.STORAGE_PERMISSION_SCREEN -> screenManager?.show(RegistrationActivity.StackEnum.ADD_PROFILE_SCREEN)
            RegistrationActivity.StackEnum.AUTO_PIN_SUCCESS_SCREEN -> screenManager?.show(RegistrationActivity.StackEnum.CONTACTS_PERMISSION_SCREEN)
            else -> {}
        }
    }

    /**
     * This is null while detached, and under LoginActivity, which the page reaches through
     * loginPagesListener.
     */
    val screenManager: RegistrationManager?
        get() = activity as? RegistrationActivity

    /**
     * Opens the system dialog asking to exempt this package from battery optimisation, and
     * suppresses the lint check on that action. The dialog is started only when the app is not
     * already exempt and some activity resolves the intent; otherwise ADD_PROFILE is shown at
     * once.
     */
    @SuppressLint("BatteryLife")
    private fun whiteListRequest() {
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        // The package: URI names this app as the one to exempt.
        intent.data = Uri.parse("package:" + context?.packageName)
        val manager = MainApplication.mainContext.packageManager
        // getSystemService(Class) and isIgnoringBatteryOptimizations need API 23, which every
        // caller checks with SDK_INT >= M first.
        val powerManager = MainApplication.mainContext.getSystemService(PowerManager::class.java)
        if (!powerManager.isIgnoringBatteryOptimizations(context?.packageName) && intent.resolveActivity(manager) != null) {
            startActivityForResult(intent, WHITE_LIST_REQUEST_CODE)
        } else {
            screenManager?.show(RegistrationActivity.StackEnum.ADD_PROFILE_SCREEN)
        }
    }
    /**
     * Fills the page for one step. When pGone is true (the contacts step), the privacy link is
     * shown and wired to onLinkClick, and hasContinueBtn is left untouched. When it is false, the
     * link is hidden, hasContinueBtn is set and requestLayout is called so the change is laid out.
     * Example: PUSH_PERMISSION_SCREEN passes false, so it shows no link and sets the continue
     * flag.
     */
    fun changeUI(title:String, pImage:Int, description:String, pGone:Boolean){
        headerText?.text = title
        if (!pGone) {
            createView?.hasContinueBtn = true
            createView?.requestLayout()
        }
        permissionImage?.setImageResource(pImage)
        permissionDescText?.text = description
        if (pGone) {
            createView?.permissionDesclink?.visibility = View.VISIBLE
            createView?.permissionDesclink?.setOnClickListener {
                onLinkClick("https://app.chatservice.example/privacy.html")
            }
        } else {
            createView?.permissionDesclink?.visibility = View.GONE
        }
        if (!pGone) {
            permissionDescText?.text = description
        }
    }
    /**
     * The dialog's result code is ignored: whether the exemption is granted or refused, the flow
     * goes to ADD_PROFILE; other request codes go to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == WHITE_LIST_REQUEST_CODE) {
            screenManager?.show(RegistrationActivity.StackEnum.ADD_PROFILE_SCREEN)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Only a LoginActivity host is stored as the listener; the cast relies on LoginActivity
     * implementing LoginPagesListener.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (activity != null && activity is LoginActivity) {
            val loginListener: LoginPagesListener = activity as LoginPagesListener
            loginPagesListener = WeakReference(loginListener)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Falls back to the application context if the fragment is not attached yet.
        val ctx = context?: MainApplication.mainContext
        createView = RegistrationPermissionFragmentUI(ctx)
        // Under LoginActivity screenManager is null, so the toolbar and back icon calls do nothing
        // there.
        screenManager?.setToolbarVisibility(false)
        screenManager?.setBackIconVisibility(false)
        continueBtn = createView?.continueBtn
        declineBtn = createView?.declineBtn
        approveBtn = createView?.approveBtn
        headerText = createView?.titleTextView
        permissionDescText = createView?.permissionDesc
        permissionImage =  createView?.imageView
        continueBtn?.setOnClickListener(continueBtnClickListener)
        // Approve and continue share one listener, so both take the same branch for the current
        // step.
        approveBtn?.setOnClickListener(continueBtnClickListener)
        declineBtn?.setOnClickListener(declineBtnClickListener)
        // Tints the continue button's text using the main blue colour and the 50% transparent main
        // colour.
        continueBtn?.let {
            setTextViewTint(it, activity,  ColorResources.app_main_blue_color, ColorResources.app_main_color_transparent_50)
        }
        val args = arguments
        if (args != null) {
            // The argument must hold a StackEnum under this exact key; it sets stackEnum for the
            // buttons and selects the content below.
            stackEnum = args.getSerializable("reg_permisison_id") as RegistrationActivity.StackEnum
            when (stackEnum) {
                RegistrationActivity.StackEnum.PUSH_PERMISSION_SCREEN -> changeUI(getResources().getString(StringResourceIds.permission_notification_title), DrawableIds.ic_notification_permission, getResources().getString(StringResourceIds.permission_notification) , false)
                RegistrationActivity.StackEnum.CONTACTS_PERMISSION_SCREEN -> changeUI(getResources().getString(StringResourceIds.permission_contact_title), DrawableIds.contacts_permission, getResources().getString(StringResourceIds.permission_contact) , true)
                RegistrationActivity.StackEnum.STORAGE_PERMISSION_SCREEN -> {
                    // From Android 13 the storage step uses media wording; the image stays the
                    // same.
                    if (Build.VERSION.SDK_INT
                        >= Build.VERSION_CODES.TIRAMISU) {
                        changeUI(getResources().getString(StringResourceIds.permission_media_title), DrawableIds.storage_permission, getResources().getString(StringResourceIds.permission_media) , false)
                    } else {
                        changeUI(getResources().getString(StringResourceIds.permission_storage_title), DrawableIds.storage_permission, getResources().getString(StringResourceIds.permission_storage) , false)
                    }
                }
                // The congratulations page passes false, so it shows no link and its continue
                // button leads to the contacts check above.
                RegistrationActivity.StackEnum.AUTO_PIN_SUCCESS_SCREEN -> changeUI(getResources().getString(StringResourceIds.reg_congratulations_title), DrawableIds.congratulations, getResources().getString(StringResourceIds.reg_congratulations_text) , false)
                else -> {}
            }
        }
        return createView
    }

    /**
     * Opens url in a viewer only when online; offline, it shows a not-connected toast if the
     * fragment is attached. Any exception from parsing or starting the activity, such as no app
     * able to handle it, is logged and swallowed.
     */
    fun onLinkClick(url: String) {
        try {
            if (ZangiNetworkService.isOnline()) {
                val uri: Uri = Uri.parse(url)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } else if (activity != null) {
                showCustomToast(activity, StringResourceIds.not_connected)
            }
        } catch (e: Exception) {
            Log.i("TAG", "openWebPage error = " + e.message)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Re-position the view at its computed height after every layout pass
        createView?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            createView?.y = createView?.heightView!!.toFloat()
        }

    }

    companion object {
        val TAG = RegistrationPermissionsFragment::class.java.simpleName
    }
}
