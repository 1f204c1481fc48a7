/*
 * Top-level helpers that show two permission-related dialogs. They are compiled into a class named
 * ProtectedAppHandlerKt. showDataSaverDialog's positive button opens the screen that exempts this
 * app from data-saver restrictions. showXiaomiPermissionDialog appears only when isMIUI() detects
 * the vendor ROM; its positive button tries a chain of vendor permission editors and then falls
 * back to app details. The negative button of each dialog only cancels it.
 */
@file:JvmName("ProtectedAppHandlerKt")

package com.zalrebex.project.utils

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings

import com.zalrebex.project.core.services.impl.ZangiConfigurationService

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Properties

import app.resources2.StringResourceIds

/**
 * Does nothing when the activity is null or the API level is below 24. Otherwise it opens the
 * data-saver exemption screen for this package through a "package:" URI.
 */
private fun goToDataSaverSettings(mContext: Activity?) {
    if (mContext != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val intent = Intent(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS)
            intent.data = Uri.parse("package:" + mContext.packageName)
            mContext.startActivity(intent)
        }
    }
}

 /**
  * The manufacturer comparison is exact and case-sensitive. On a match, build.prop is loaded from
  * the system root directory, and the result is true if any of the three properties is present. An
  * IOException gives false.
  */
 fun isMIUI(): Boolean {
    // First check for the presence of the Manufacturer (which is Xiaomi for MIUI)
    val isXiaomi = Build.MANUFACTURER == "Xiaomi"

    if (isXiaomi) {
        try {
            val prop = Properties()
            prop.load(FileInputStream(File(Environment.getRootDirectory(), "build.prop")))

            return (prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null)
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }
    return false
}

/**
 * Does nothing unless isMIUI() is true. If starting PermissionsEditorActivity throws,
 * AppPermissionsEditorActivity is tried next, then the app-details page. All three use a fixed
 * package literal rather than activity.packageName. A null activity makes each start a no-op, so
 * no exception is raised and no fallback runs.
 */
private fun onDisplayXioamiPopupPermission(activity: Activity?) {
    if (isMIUI()) {
        try {
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"
            )
            intent.putExtra("extra_pkgname", "com.zalrebex.project")
            activity?.startActivity(intent)
        } catch (e: Exception) {
            try {
                val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
                intent.setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
                )
                intent.putExtra("extra_pkgname", "com.zalrebex.project")
                activity?.startActivity(intent)
            } catch (e1: Exception) {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", "com.zalrebex.project", null)
                activity?.startActivity(intent)
            }

        }

    }
}

/**
 * Does nothing when the activity is null. The positive button delegates to goToDataSaverSettings.
 */
fun showDataSaverDialog(activity: Activity?) {
    if (activity != null) {
        val positiveClick = DialogInterface.OnClickListener { dialog, which ->
            goToDataSaverSettings(activity)
        }
        val negativeClick = DialogInterface.OnClickListener { dialog, which -> dialog.cancel() }

        AlertDialogUtils.showAlertWithMessage(
            activity,
            StringResourceIds.fcm_notification_title,
            StringResourceIds.data_saver_dialog_text,
            StringResourceIds.permission_settings_button,
            StringResourceIds.permission_not_now_button,
            positiveClick,
            negativeClick,
            false
        )
    }
}

fun showXiaomiPermissionDialog(activity: Activity?) {

    if (activity != null && isMIUI()) {

        ZangiConfigurationService.getBoolean("com.brilliant.connect.com.bd.XIA0MI_PERMISSION_CHECK", false)

        val positiveClick = DialogInterface.OnClickListener { dialog, which ->
            onDisplayXioamiPopupPermission(activity)
        }
        val negativeClick = DialogInterface.OnClickListener { dialog, which -> dialog.cancel() }

        AlertDialogUtils.showAlertWithMessage(
            activity,
            StringResourceIds.autostart_perm_title,
            StringResourceIds.lock_screen_permission_text,
            StringResourceIds.permission_settings_button,
            StringResourceIds.permission_not_now_button,
            positiveClick,
            negativeClick,
            false
        )

        // The check flag is set to true right after the show call. It does not depend on which
        // button the user later presses.
        ZangiConfigurationService.putBoolean("com.brilliant.connect.com.bd.XIA0MI_PERMISSION_CHECK", true)
    }
}
