/*
 * POSTs a push-token registration to the configured URL. The parameter set depends on
 * Constants.IS_NEW_SERVER_ENABLED. Unlike the sibling requests, it returns the whole response
 * dictionary rather than its "body" entry.
 */
package com.zalrebex.project.core.Requests

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.HttpMethod
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.managers.DeviceManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

import java.util.HashMap

class RegisterPushRequest(pushToken: String, appVersion: String, isPlatform7: Boolean) : RequestService() {

    init {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.REGISTER_PUSH_NOTIFICATION.ordinal))

        httpMethod = HttpMethod.POST

        val params = HashMap<String, String>()
        // The new-server branch sends the push token, an empty voipPushToken, a fixed engine
        // version, the app version, a platform code, the SDK string and a device resource. The
        // other branch sends only deviceID, android, version and osVersion, and ignores appVersion
        // and isPlatform7.
        if (Constants.IS_NEW_SERVER_ENABLED) {
            params["pushToken"] = pushToken
            params["voipPushToken"] = ""
            params["engineVersion"] = "4.7.2"

            params["appVersion"] = appVersion

            // The platform code is "7" when isPlatform7 is true and "2" otherwise.
            if (isPlatform7) {
                params["platform"] = "7"
            } else {
                params["platform"] = "2"
            }
            params["platform_version"] = DeviceManager.getModelSDKString()
            // A missing stored value becomes an empty string, so "resource" is always sent in this
            // branch.
            params["resource"] = ZangiConfigurationService.getString("PHONE_UDID.com.beint.zangi.core.c.b", null) ?: ""
        } else {
            params["deviceID"] = pushToken
            params["android"] = "true"
            params["version"] = "4.7.2"
            params["osVersion"] = DeviceManager.getModelSDKString()
        }
        createUrl(params)
    }

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        return responseDict
    }
}
