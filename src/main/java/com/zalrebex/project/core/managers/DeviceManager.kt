package com.zalrebex.project.core.managers

import android.os.Build

import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Constants

import java.util.Locale

/**
 * Facts about the device the app runs on: maker checks for vendor-specific handling, the model and
 * system version string sent to the server, and the chosen language.
 */
object DeviceManager {

    /**
     * The app has no telecom ConnectionService of its own, so it takes audio focus for ringing
     * itself.
     */
    val isConnectionServiceAPI: Boolean = false

    /**
     * The language chosen in the app's settings; "default" when none was chosen, and then callers
     * fall back to a language of their own.
     */
    val getDeviceLanguage: String
        get() = ZangiConfigurationService.getString(Constants.LANGUAGE_CODE, "default") ?: "default"

    fun getSDKVersion(): Int {
        return Build.VERSION.SDK_INT
    }

    /**
     * For example "samsung SM-G960F, Android 10 (29)".
     */
    fun getModelSDKString(): String {
        return "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})"
    }

    fun isAsus(): Boolean = isManufacturer("asus")

    fun isHuawei(): Boolean = isManufacturer("huawei")

    fun isMeizu(): Boolean = isManufacturer("meizu")

    fun isUlefone(): Boolean = isManufacturer("ulefone")

    fun isXiaomi(): Boolean = isManufacturer("xiaomi")

    private fun isManufacturer(name: String): Boolean {
        val manufacturer = Build.MANUFACTURER ?: return false
        return manufacturer.lowercase(Locale.ROOT).contains(name)
    }
}
