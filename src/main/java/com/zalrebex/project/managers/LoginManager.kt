/*
 * Switches the app between accounts. afterLogin writes the new identity into
 * ZangiConfigurationService, refreshes the HTTP, contact and registration services, records the
 * number and rebuilds the main UI. afterLogout stops transfers and keys, saves the settings that
 * must outlive a full configuration wipe, clears the configuration and writes those settings back.
 * It then relaunches MainActivity in a fresh task and stops the engine on a background thread.
 * addNumberToNumbersSet, clearCurrentRegistrationNumber and getRegisteredNumbers share one string
 * set under REGISTERED_NUMBERS_SET in the REGISTERED_NUMBERS_SHARED preferences.
 */
package com.zalrebex.project.managers

import android.content.Context
import android.content.Intent
import com.zalrebex.project.Engine
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.fileWorker.FileTransferManager
import com.zalrebex.project.core.managers.ContactsManagerChanges
import com.zalrebex.project.core.managers.LoginManagerNative
import com.zalrebex.project.core.model.http.VirtualNetwork
import com.zalrebex.project.core.model.registr.RegistrationInfo
import com.zalrebex.project.core.services.BadgeManager
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.HTTPServices
import com.zalrebex.project.core.services.impl.HttpRegistrationServiceImpl
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.VirtualNetworkManager
import com.zalrebex.project.core.utils.ZangiConfigurationEntry
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.screens.SignInToAnotherAccountActivity

object LoginManager {

    private val TAG: String = LoginManager::class.java.canonicalName!!
    /**
     * Set to true only by afterLogout in this object; nothing here reads it.
     */
    var firstLogin = false

    /**
     * Has no backing field, so every read and write goes straight to LoginManagerNative.autoLogin;
     * afterLogin sets it true and afterLogout sets it false.
     */
    var autoLogin: Boolean
        get() = LoginManagerNative.autoLogin
        set(value) { LoginManagerNative.autoLogin = value }

    /**
     * Ends the active call, if there is one, so no call outlives the signed-out account; with a
     * null AVSession.currentAvSession it only logs.
     */
    private fun hangUpCallWhenSignOut() {
        Log.i(TAG, "!!!!!hangup call when sign ou")
        val session = AVSession.currentAvSession
        if (session != null) {
            val t1 = System.currentTimeMillis()
            Log.i(TAG, "hangUpCall Session Id = " + session.id + "getActivityArgs()=" + Engine.getInstance().getScreenService().getArguments())
            Log.i(TAG, "!!!!!HangUp time" + (System.currentTimeMillis() - t1))
            session.hangUpCall()
        }



    }

    /**
     * The stored password depends on Constants.IS_NEW_SERVER_ENABLED: when true it is the password
     * argument, otherwise info.password. When info is null, the username, email, password (on the
     * old path) and display name are all stored as null.
     */
    fun afterLogin(info: RegistrationInfo?, phoneNumber: String, zipCode: String?, countryName: String?, countryCode: String?, isForMakeCall: Boolean, password: String?, `as`: List<VirtualNetwork>?) {
        Log.i(TAG, "Log in " + phoneNumber)
        val configurationService = ZangiConfigurationService
        configurationService.putString("IDENTITY_PHONE_NUMBER.com.beint.zangi.core.c.b", phoneNumber, true)
        configurationService.putString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", info?.userId, true)
        configurationService.putString("IDENTITY_USER_EMAIL.com.beint.zangi.core.c.b", info?.getmUserEmail(), true)
        configurationService.putString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", if (Constants.IS_NEW_SERVER_ENABLED) password else info?.password, true)
        configurationService.putString("IDENTITY_DISPLAY_NAME.com.beint.zangi.core.c.b", if (info != null) info.userId else null, true)
        configurationService.putString("IDENTITY_ZIP_CODE.com.beint.zangi.core.c.b", zipCode, true)
        configurationService.putString("IDENTITY_COUNTRY_NAME.com.beint.zangi.core.c.b", countryName, true)
        configurationService.putString("IDENTITY_COUNTRY_ISO.com.beint.zangi.core.c.b", countryCode, true)
        configurationService.putBoolean("IS_DUMMY_USER.com.beint.zangi.core.c.b", false)

        // Only the make-call path writes IS_FROM_FIRST_LOGIN as false; other logins leave whatever
        // value is stored.
        if (isForMakeCall)
            configurationService.putBoolean("IS_FROM_FIRST_LOGIN", false, true)

        // instance holds a reference whose get() may return null, so the screen is finished only
        // if it is still alive.
        if (SignInToAnotherAccountActivity.instance != null) {
            val activity = SignInToAnotherAccountActivity.instance?.get()
            if (activity != null) activity.finish()
        }

        AppUserManager.ressetUserInformation()

        autoLogin = true
        HTTPServices.refresh()
        // All networks are stored, but only the first becomes the current network and renames
        // recent calls. For example, with [A, B], A is posted and A's callName is applied to
        // recent calls for A's networkId, while both A and B are inserted.
        if (`as` != null && `as`!!.isNotEmpty()) {
            VirtualNetworkManager.virtualNetworkData.postValue(`as`!![0])
            StorageService.multiInsertVirtualNetwork(`as`!!)
            val network = `as`!![0]
            StorageService.updateRecentCallNameByNetworkId(network.networkId, network.callName)
        }

        // Stops the registration service now that the account is logged in, then starts contact
        // syncing under the new identity.
        HttpRegistrationServiceImpl.getInstance().stop()
        ContactsManager.start()
        CommonStorageServiceImpl.setRegistrationInfo(info)

        configurationService.putString("REGISTRATION_ANALYTIC_KEY", "", true)
        // Adds the number to the set that getRegisteredNumbers returns.
        addNumberToNumbersSet(phoneNumber)

        CryptManager.checkKeys()
        // createUI builds views, so it is posted to the main thread; nothing happens if
        // MainActivity has no live instance.
        mainThread {
            MainActivity.instance?.get()?.createUI()
        }

    }

    /**
     * Order matters: every value read between here and configurationService.clear() would
     * otherwise be lost. The keys are deleted whatever the flag; isClearKeysPair only decides
     * whether the keys-created flag is reset first.
     */
    fun afterLogout(context: Context, isClearKeysPair: Boolean = false) {
        Log.i(TAG, "Log out")

        FileTransferManager.stopFileTransfer()
        ContactsManager.resetSettings()
        FacebookManager.callFacebookLogout(context)

        if (isClearKeysPair) CryptManager.resetIsKeysCreatedAtomicBoolean()
        CryptManager.deleteMyKeys()

        // Values kept across the configuration reset below
        val oldUserId = ZangiEngineUtils.getCurrentRegisteredUserId("")
        val oldUserNumber = AppUserManager.userNumber
        val oldPassword = AppUserManager.password

        val configurationService = ZangiConfigurationService
        val languageCode = configurationService.getString(Constants.LANGUAGE_CODE, "default")
        val phoneUdid = configurationService.getString("PHONE_UDID.com.beint.zangi.core.c.b", null)
        val isAutosave = configurationService.getBoolean("AUSTOSAVE_SETTINGS", false)
        // Reads the same entry as token below, but with a null default, so lastRegId is null when
        // no id is stored, while token falls back to an empty string.
        val lastRegId = configurationService.getString(ZangiConfigurationEntry.PROPERTY_REG_ID, null as String?)
        // When no scale was ever saved, the current system font scale is kept instead.
        val currentFontSizeScale = configurationService.getFloat("FONT_SCALE_SIZE", MainApplication.mainContext.applicationContext.resources.configuration.fontScale)
        val token = configurationService.getString(ZangiConfigurationEntry.PROPERTY_REG_ID, "")
        val missedCallsCount = BadgeManager.getMissedCallsCount()
        val darkMode = configurationService.getBoolean("DARK_MODE_ENABLE", false)
        val systemColor = configurationService.getBoolean("SYSTEM_COLOR_ENABLE", false)
        val systemColorMode = configurationService.getInt("SYSTEM_COLOR_MODE", -1)
        val isSetUrisData = configurationService.getBoolean("all_files_package_location_5.1.7", false)

        Engine.getInstance().getScreenService().getArguments().clear()
        // Wipes all configuration; only the values captured above, and those written below,
        // survive the logout.
        configurationService.clear()

        configurationService.putFloat("FONT_SCALE_SIZE", currentFontSizeScale)
        configurationService.putString("LAST_IDENTITY_USERNAME.com.beint.zangi.core.c.b", oldUserId, true)
        configurationService.putString("LAST_USERNAME.com.beint.zangi.core.c.b", oldUserNumber, true)
        configurationService.putString("LAST_PASSWORD.com.beint.zangi.core.c.b", oldPassword, true)

        BadgeManager.setMissedCallsCount(missedCallsCount)

        configurationService.putString(Constants.LANGUAGE_CODE, languageCode)
        configurationService.putBoolean("AUSTOSAVE_SETTINGS", isAutosave)
        configurationService.putString("PHONE_UDID.com.beint.zangi.core.c.b", phoneUdid, true)
        configurationService.putBoolean("DARK_MODE_ENABLE", darkMode, true)
        configurationService.putBoolean("SYSTEM_COLOR_ENABLE", systemColor, true)
        configurationService.putInt("SYSTEM_COLOR_MODE", systemColorMode, true)

        // The language is forced to "en" only when a push registration id existed before the wipe.
        if (lastRegId != null)
            configurationService.putString("LOCALIZATION_LANGUAGE", "en")

        Log.e(TAG, "AsyncTaskAsyncTask start")
        configurationService.putBoolean("GETTING_STARTED_IS_ENDED", true, true)
        configurationService.putBoolean("all_files_package_location_5.1.7", isSetUrisData, true)

        autoLogin = false
        firstLogin = true
        Engine.getInstance().getScreenService().setActionHandled(false)
        Engine.getInstance().getScreenService().getArguments().putBoolean("com.brilliant.connect.com.bd.fromLogin", false)

        if (MainActivity.instance != null) {
            val mActivity = MainActivity.instance!!.get()
            if (mActivity != null) {
                mActivity.finish()
            }
        }
        Engine.getInstance().clearAllNotif()

        val `in` = Intent(MainApplication.mainContext, MainActivity::class.java)
        // Together with FLAG_ACTIVITY_NEW_TASK, this drops the old back stack so MainActivity
        // starts as the root of a new task. NEW_TASK is also what lets an application context
        // start an activity.
        `in`.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        `in`.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        val regId = token
        // Unregistering push and stopping the engine run on a thread that is never joined, so they
        // may still be running when MainActivity starts below.
        Thread {
            ZangiHTTPServices.getInstance().unRegisterPushNotification(regId, false)
            Engine.getInstance().stop()
            ZangiHTTPServices.getInstance().stop()
        }.start()

        hangUpCallWhenSignOut()

        if (SignInToAnotherAccountActivity.instance != null) {
            val activity = SignInToAnotherAccountActivity.instance?.get()
            if (activity != null) activity.finish()
        }

        MainApplication.mainContext.startActivity(`in`)

        ContactsManagerChanges.stop()
        AppUserManager.ressetUserInformation()
    }

    /**
     * Reads the stored set, or a new one when none exists, adds the number and writes the set
     * back. Because it is a set, logging in twice with the same number stores it once.
     * editor.clear() drops any other keys in this preference file before the put.
     */
    private fun addNumberToNumbersSet(creds: String) {
        val registeredNumbersKey = "REGISTERED_NUMBERS_SHARED"
        val registeredNumbersSetKey = "REGISTERED_NUMBERS_SET"

        val preferences = MainApplication.mainContext.getSharedPreferences(registeredNumbersKey, Context.MODE_PRIVATE)
        var accountsSet = preferences.getStringSet(registeredNumbersSetKey, null)
        if (accountsSet == null) {
            accountsSet = HashSet()
        }
        accountsSet.add(creds)
        val editor = preferences.edit()
        editor.clear()
        editor.putStringSet(registeredNumbersSetKey, accountsSet).apply()
    }

    fun clearCurrentRegistrationNumber() {
        val registeredNumbersKey = "REGISTERED_NUMBERS_SHARED"
        val registeredNumbersSetKey = "REGISTERED_NUMBERS_SET"
        val preferences = MainApplication.mainContext.getSharedPreferences(registeredNumbersKey, Context.MODE_PRIVATE)
        // Returns without writing when no set is stored. If the current phone number is not in the
        // set, the set is written back unchanged.
        val accountsSet = preferences.getStringSet(registeredNumbersSetKey, null) ?: return
        val service = ZangiConfigurationService
        val phoneNumber = service.getString("IDENTITY_PHONE_NUMBER.com.beint.zangi.core.c.b", "")
        accountsSet.remove(phoneNumber)

        val editor = preferences.edit()
        editor.clear()
        editor.putStringSet(registeredNumbersSetKey, accountsSet).apply()
    }

    /**
     * Returns an empty array when nothing is stored; the order follows the set's iteration, not
     * the order of login.
     */
    fun getRegisteredNumbers(): Array<String> {
        val mContext = MainApplication.mainContext
        val preferences = mContext.getSharedPreferences("REGISTERED_NUMBERS_SHARED", Context.MODE_PRIVATE)
        val accountsSet = preferences.getStringSet("REGISTERED_NUMBERS_SET", null)
        return if (accountsSet != null) accountsSet.toTypedArray<String>() else arrayOf()
    }

}
