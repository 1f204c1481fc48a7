/*
 * Builds a POST request whose parameter string is the raw JSON array of internal-contact maps,
 * with no key name.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.HttpMethod
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

class DeleteInternalContactRequest : RequestService {

    constructor(deleteArr: List<HashMap<String, Any>>) {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.DELETE_INTERNAL_CONTACT.ordinal))
        this.httpMethod = HttpMethod.POST
        var array = Json.jsonFromArray(deleteArr)
        if (array == null) {
            array = ""
        }

        // Assigned directly instead of through createUrl, so the JSON text is the whole parameter;
        // a null conversion sends an empty string.
        this.urlParametrs = array
    }

    /**
     * A missing or null body makes this cast throw, unlike DeleteContactRequest, which returns
     * false.
     */
    override fun createResponseObject(responseDict: HashMap<Any ,Any>): Any? {
       return responseDict["body"] as Any
    }

}
