/*
 * A singleton that decides whether to ask the user to allow the app to auto-start or run in the
 * background on certain devices, and then opens the matching system or vendor settings screen.
 * isPopupRequired combines the DeviceManager vendor checks with a persisted AUTOSTART_ASK_AGAIN
 * flag. showAutostartOption builds the dialog and wires its buttons. The Settings button walks a
 * chain of settings intents, each guarded by isIntentAvailable, and falls through to the next when
 * one cannot be resolved. The dialog's checkbox writes the inverse of its state into the same flag
 * that isPopupRequired reads, so ticking it stops later prompts.
 */
package com.zalrebex.project.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.DeviceManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiPermissionUtils

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * The constructor is private, so the only instance is the one reached through the companion's
 * instance property, which InstanceHolder backs.
 */
class ProtectedAppHandler private constructor() {

    /**
     * Checks whether the intent resolves against PackageManager with MATCH_DEFAULT_ONLY. It is
     * true when at least one activity matches. Callers check this before startActivity, so a
     * missing settings screen returns false instead of throwing ActivityNotFoundException.
     */
    private fun isIntentAvailable(intent: Intent, context: Context): Boolean {
        val packageManager = context.packageManager
        val list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        return list.size > 0
    }

    /**
     * True only when one of the five DeviceManager checks matches and the ask-again flag is set.
     * The flag defaults to true when it was never stored, so the prompt keeps appearing until the
     * dialog's checkbox clears it.
     */
    private fun isPopupRequired(): Boolean {
        return (DeviceManager.isAsus()
                || DeviceManager.isUlefone() || DeviceManager.isXiaomi() || DeviceManager.isHuawei() || DeviceManager.isMeizu()) && ZangiConfigurationService.getBoolean(
            "com.brilliant.connect.com.bd.AUTOSTART_ASK_AGAIN",
            true
        )
    }

    /**
     * On API 33 and above, this is true when the post-notifications permission is not yet granted.
     * Below that it is always false, because that runtime permission does not exist there.
     */
    private val isPushNotificationEnabledRequeired: Boolean
        get() {
            var isPushNotificationEnabledRequeired = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                isPushNotificationEnabledRequeired = !ZangiPermissionUtils.hasPermission(
                    MainApplication.mainContext,
                    ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_POST_NOTIFICATIONS,
                    false,
                    null
                )
            }
            return isPushNotificationEnabledRequeired
        }



    fun getIsPopupRequired(): Boolean = isPopupRequired()

    fun getIsPushNotificationEnabledRequeired(): Boolean = isPushNotificationEnabledRequeired

    /**
     * Reads the system property through SystemProperties.get, drops its first character and parses
     * the rest: "V12" gives "12" and then 12. It returns -1 when the property is null, when
     * parsing fails, or when any reflection step throws.
     */
    fun getMiuiVersion(): Int {
        try {
            // SystemProperties is a hidden API, so it is read through reflection
            val c = Class.forName("android.os.SystemProperties")
            val get: Method = c.getMethod("get", String::class.java)
            // The first argument to invoke is only the receiver; get is static, so the receiver is
            // not used.
            val versionName = get.invoke(c, "ro.miui.ui.version.name") as String?
            return if (versionName != null) {
                try {
                    Integer.parseInt(versionName.substring(1))
                } catch (e: Exception) {
                    Log.e(TAG, "get miui version code error, version : $versionName")
                    -1
                }
            } else -1
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only after one of the catch blocks above has handled an exception.
        return -1
    }

    /**
     * Opens the standard app-details settings page for this package. It is the last fallback in
     * the Settings button chain.
     */
    fun goToMiuiPermissionActivity_V5(context: Context): Boolean {
        val packageName = context.packageName
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", packageName, null)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return if (isIntentAvailable(intent, context)) {
            context.startActivity(intent)
            true
        } else {
            Log.e(TAG, "intent is not available!")
            false
        }
    }

    /**
     * Targets the vendor permission editor component and passes this package name in the
     * "extra_pkgname" extra.
     */
    fun goToMiuiPermissionActivity_V6(context: Context): Boolean {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.setClassName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
        )
        intent.putExtra("extra_pkgname", context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return if (isIntentAvailable(intent, context)) {
            context.startActivity(intent)
            true
        } else {
            Log.e(TAG, "Intent is not available!")
            false
        }
    }

    /**
     * Builds exactly the same intent as goToMiuiPermissionActivity_V6.
     */
    fun goToMiuiPermissionActivity_V7(context: Context): Boolean {
        val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
        intent.setClassName(
            "com.miui.securitycenter",
            "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
        )
        intent.putExtra("extra_pkgname", context.packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        return if (isIntentAvailable(intent, context)) {
            context.startActivity(intent)
            true
        } else {
            Log.e(TAG, "Intent is not available!")
            false
        }
    }

    /**
     * An explicit component with no action and no extras. It is the first screen the Settings
     * button tries on isXiaomi devices.
     */
    fun goToMiuiPermissionActivity_V8(context: Context): Boolean {
        val intent = Intent()
        intent.setClassName(
            "com.miui.securitycenter",
            "com.miui.permcenter.autostart.AutoStartManagementActivity"
        )
        return if (isIntentAvailable(intent, context)) {
            context.startActivity(intent)
            true
        } else {
            Log.e(TAG, "Intent is not available!")
            false
        }
    }

    /**
     * True only on API 24 and above, when the active network is metered and the user has enabled
     * background data restriction for this app. A missing ConnectivityManager or any exception
     * gives false.
     */
    val isDataSaverModeTurnOn: Boolean
        get() {
            val SDK_INT = Build.VERSION.SDK_INT
            if (SDK_INT < Build.VERSION_CODES.N) return false
            try {
                val cm =
                    MainApplication.mainContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                        ?: return false

                return cm.isActiveNetworkMetered && cm.restrictBackgroundStatus == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED
            } catch (ignored: Exception) {
                return false
            }
        }

    /**
     * Does nothing when activity is null or isPopupRequired() is false.
     */
    fun showAutostartOption(activity: Activity?) {
        if (activity != null && isPopupRequired()) {
            val alertDialog: View =
                LayoutInflater.from(MainApplication.mainContext).inflate(LayoutIds.alert_dialog_view, null)

            val bOk: Button = alertDialog.findViewById<View>(ResourceIds.ok) as Button
            val bSettings: Button = alertDialog.findViewById<View>(ResourceIds.settings) as Button
            val checkBox: CheckBox = alertDialog.findViewById<View>(ResourceIds.dont_show_again) as CheckBox

            checkBox.setTextColor(ContextCompat.getColor(activity, ColorResources.color_black))

            // OK only closes the dialog and leaves the ask-again flag as it is.
            bOk.setOnClickListener { v: View? ->
                AlertDialogUtils.dismissCurrentDialog()
            }

            // The dialog is dismissed before any settings screen opens. The whole vendor chain
            // sits inside one try block, so an exception from startActivity is only logged.
            bSettings.setOnClickListener { v: View? ->
                AlertDialogUtils.dismissCurrentDialog()
                try {
                    if (DeviceManager.isXiaomi()) {
                        // Each step returns false when its intent does not resolve, so the chain
                        // tries V8, then V7, then V6, then V5. V5's result is ignored because
                        // nothing comes after it.
                        var b = this@ProtectedAppHandler.goToMiuiPermissionActivity_V8(activity)

                        if (!b) b = this@ProtectedAppHandler.goToMiuiPermissionActivity_V7(activity)
                        if (!b) b = this@ProtectedAppHandler.goToMiuiPermissionActivity_V6(activity)
                        if (!b) this@ProtectedAppHandler.goToMiuiPermissionActivity_V5(activity)
                    } else if (DeviceManager.isHuawei()) {
                        val intent = Intent()
                        // On API 26 and above, the platform notification-settings action is used
                        // with EXTRA_APP_PACKAGE. Below that, a literal action string is used. The
                        // app_package and app_uid extras are added in both cases.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                            intent.putExtra(
                                Settings.EXTRA_APP_PACKAGE,
                                activity.getPackageName()
                            )
                        } else {
                            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        }
                        intent.putExtra("app_package", activity.getPackageName())
                        intent.putExtra("app_uid", activity.getApplicationInfo().uid)
                        activity.startActivity(intent)
                    } else if (DeviceManager.isMeizu()) {
                        // The explicit intents in this branch and the next are started without an
                        // availability check. If the component is missing, the catch below logs
                        // the error.
                        val intent = Intent()
                        intent.setClassName(
                            "com.meizu.safe",
                            "com.meizu.safe.powerui.PowerAppPermissionActivity"
                        )
                        activity.startActivity(intent)
                    } else if (DeviceManager.isAsus()) {
                        val intent = Intent()
                        intent.setClassName(
                            "com.asus.mobilemanager",
                            "com.asus.mobilemanager.MainActivity"
                        )
                        activity.startActivity(intent)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Couldnt open autostart permission Activity$e")
                }
            }

            // Stores the inverse of the checkbox state. Ticking it saves false, so
            // isPopupRequired() returns false on later calls; unticking it stores true again.
            checkBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
                ZangiConfigurationService.putBoolean(
                    "com.brilliant.connect.com.bd.AUTOSTART_ASK_AGAIN",
                    !isChecked,
                    true
                )
            }

            val res = activity.resources


            val autostartPermissionsString = res.getString(StringResourceIds.autostart_perm_message)

            // The inflated view, with its three wired controls, is handed to AlertDialogUtils
            // together with the title and the message text resolved above.
            AlertDialogUtils.showAlertWithMessageView(
                activity,
                StringResourceIds.autostart_perm_title,
                autostartPermissionsString,
                alertDialog,
                true
            )
        }
    }

    companion object {
        private val TAG = ProtectedAppHandler::class.java.canonicalName

        val instance: ProtectedAppHandler
            get() {
                return InstanceHolder.instance
            }
    }

    /**
     * The instance is created on first access to InstanceHolder.instance. The JVM's class
     * initialisation makes this happen once, even when several threads ask at the same time.
     */
    private object InstanceHolder {
        val instance: ProtectedAppHandler = ProtectedAppHandler()
    }
}
