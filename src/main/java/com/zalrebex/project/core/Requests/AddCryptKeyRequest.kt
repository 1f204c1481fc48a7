/*
 * Builds a request to the URL configured for adding a crypt key, in the TWO_B URL format, with
 * parameters taken from the given map. The result is the response's "body" entry, or null if it is
 * absent.
 */
package com.zalrebex.project.core.Requests

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.fileWorker.UrlStringFormat
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

import java.util.HashMap

class AddCryptKeyRequest (dict: Map<String, Any>) : RequestService() {

    init {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.ADD_CRYPT_KEY.ordinal))
        urlFormat = UrlStringFormat.TWO_B
        createUrl(dict)
    }

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        return responseDict["body"]
    }
}
