/*
 * Builds a JSON POST request that sends a list of key-value maps to the URL configured for saving
 * user conversation numbers, and hands back the response body unchanged.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.ContentType
import com.zalrebex.project.core.fileWorker.HttpMethod
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

class SaveInternalContactRequest(array: List<HashMap<String, Any>>) : RequestService() {
    init {
        setupRequestService(
            ProjectWrapperHolder.getUrlByType(
                UrlConfigType.SAVE_USER_CONVERSATION_NUMBERS.ordinal
            )
        )
        // If jsonFromArray returns null, an empty string is sent as the body instead.
        val json = Json.jsonFromArray(array) ?: ""
        urlParametrs = json
        contentType = ContentType.CT_JSON
        httpMethod = HttpMethod.POST
    }

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any {
        // Returns the raw value under the body key; the cast throws when that entry is missing.
        return responseDict["body"] as Any
    }
}
