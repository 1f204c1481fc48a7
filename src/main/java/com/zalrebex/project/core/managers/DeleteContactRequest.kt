/*
 * Builds a POST request asking the server to delete contacts by id; the ids go as a JSON array
 * under the "contacts" parameter.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.HttpMethod
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

class DeleteContactRequest : RequestService {
    constructor(array: List<Long>) {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.DELETE_CONTACTS.ordinal))

        var arrStr = Json.jsonFromArray(array)
        // If JSON conversion fails and returns null, the parameter is sent as an empty string.
        if (arrStr == null) arrStr = ""
        val map: HashMap<String, String> = HashMap<String, String>()
        map["contacts"] = arrStr

        this.httpMethod = HttpMethod.POST
        this.createUrl(map)
    }

    /**
     * Callers get either the response body or Boolean false when no body came back.
     */
    override fun createResponseObject(responseDict: HashMap<Any ,Any>): Any? {
        if (responseDict["body"] != null) {
            return responseDict["body"] as Any
        }
        return false
    }
}
