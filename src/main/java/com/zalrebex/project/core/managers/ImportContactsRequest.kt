/*
 * Builds a POST request that sends the contact list as a JSON body with a JSON content type.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.ContentType
import com.zalrebex.project.core.fileWorker.HttpMethod
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

class ImportContactsRequest : RequestService {
    constructor(array: List<Any>) {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.IMPORT_CONTACTS.ordinal))
        // A null conversion result is replaced by an empty string, so urlParametrs is never null.
        var arrStr = Json.jsonFromArray(array)
        if(arrStr == null) {
            arrStr = ""
        }

        urlParametrs = arrStr!!
        // an array holding a single empty object is sent as an empty array
        urlParametrs = urlParametrs.replace("[{}]", "[]")

        contentType = ContentType.CT_JSON
        httpMethod = HttpMethod.POST
    }

    /**
     * Returns the body as is; a missing or null body makes the cast throw.
     */
    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        return responseDict["body"] as Any
    }
}
