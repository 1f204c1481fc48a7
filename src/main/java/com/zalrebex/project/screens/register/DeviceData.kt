/*
 * Gathers device, OS, app and locale details into one mutable holder. Apart from platform, its
 * fields stay null until initData fills them.
 */
package com.zalrebex.project.screens.register

import android.os.Build

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.DeviceManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.ZangiConfigurationEntry

import java.net.URLEncoder
import java.util.UUID

class DeviceData {
    var appVersion: String? = null
    var countryCode: String? = null
    var countryName: String? = null
    var deviceName: String? = null
    var deviceToken: String? = null
    var engineVersion: String? = null
    var language: String? = null
    var osVersion: String? = null
    var platform: String = "2"
    var platformVersion: String? = null
    var pushToken: String? = null
    var regionCode: String? = null

    /**
     * Reuses the device identifier kept in configuration, so it stays the same across calls. If
     * none is stored, a random UUID is generated, saved and used. The language is URL-encoded as
     * UTF-8, so "zh Hans" becomes "zh+Hans".
     */
    fun initData(currentLanguage: String) {
        val service = ZangiConfigurationService
        var string = service.getString("PHONE_UDID.com.beint.zangi.core.c.b", null)
        this.deviceToken = string
        if (string == null) {
            val uuid = UUID.randomUUID()
            string = uuid.toString()
            service.putString("PHONE_UDID.com.beint.zangi.core.c.b", string, true)
            this.deviceToken = string
        }
        this.deviceName = "${Build.MANUFACTURER} ${Build.DEVICE}"
        this.platformVersion = Build.VERSION.RELEASE
        this.appVersion = MainApplication.sharedInstance.versionName
        this.engineVersion = "4.7.2"
        this.platform = "2"
        this.osVersion = DeviceManager.getModelSDKString()
        // Uses an empty string, not null, when no push registration id is stored.
        this.pushToken = service.getString(ZangiConfigurationEntry.PROPERTY_REG_ID, "")
        this.language = URLEncoder.encode(currentLanguage, "UTF-8")
    }
}
