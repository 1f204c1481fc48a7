/*
 * Prepares a request to the URL configured for removing the crypt key. It takes its credentials
 * from the stored last username and password, and no parameters are built because createUrl is
 * never called. The result is "body", or null.
 */
package com.zalrebex.project.core.Requests

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

import java.util.HashMap

class RemoveCryptKeyRequest() : RequestService() {

    init {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.REMOVE_CRYPT_KEY.ordinal))
        userNumber = ZangiConfigurationService.getString("LAST_USERNAME.com.beint.zangi.core.c.b", null)
        userPassword = ZangiConfigurationService.getString("LAST_PASSWORD.com.beint.zangi.core.c.b", null)
    }

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        return responseDict["body"]
    }
}
