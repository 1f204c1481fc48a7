/*
 * Builds a JSON POST that sends a list of contact entries to the update-contacts URL and returns
 * the raw response body.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.ContentType
import com.zalrebex.project.core.fileWorker.HttpMethod
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

class UpdateContactRequest(array: List<Any>) : RequestService() {
    init {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.UPDATE_CONTACTS.ordinal))
        // A null result from jsonFromArray becomes an empty request body.
        val json = Json.jsonFromArray(array) ?: ""
        urlParametrs = json
        contentType = ContentType.CT_JSON
        httpMethod = HttpMethod.POST
    }

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any {
        // The cast throws when the response has no body entry.
        return responseDict["body"] as Any
    }
}
