/*
 * Builds a request to the URL configured for fetching a crypt key, sending the full number under
 * the "number" key, the same parameter GetCryptKeyNativeRequest uses. The result is "body", or
 * null.
 */
package com.zalrebex.project.core.Requests

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

import java.util.HashMap

class GetCryptKeyRequest(fullNumber: String) : RequestService() {

    init {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.GET_CRYPT_KEY.ordinal))

        val parameters = HashMap<String, String>()
        parameters["number"] = fullNumber

        createUrl(parameters)
    }

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        return responseDict["body"]
    }
}
