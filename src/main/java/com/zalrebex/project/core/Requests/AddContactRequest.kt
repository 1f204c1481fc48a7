/*
 * Builds a POST request to the URL configured for adding contacts. The given list is serialized to
 * JSON and sent as the request parameters with a JSON content type. The result is the response's
 * "body" entry.
 */
package com.zalrebex.project.core.Requests

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.ContentType
import com.zalrebex.project.core.fileWorker.HttpMethod
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

import java.util.HashMap

class AddContactRequest (array: List<Any>) : RequestService() {

    init {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.ADD_CONTACTS.ordinal))

        // If Json.jsonFromArray returns null, the parameters fall back to an empty string, so
        // urlParametrs is never left null.
        val parameters = Json.jsonFromArray(array) ?: ""

        urlParametrs = parameters
        contentType = ContentType.CT_JSON
        httpMethod = HttpMethod.POST
    }
    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any {
        // Casting to non-null Any throws when the response has no "body" entry or it is null.
        return responseDict["body"] as Any
    }
}
