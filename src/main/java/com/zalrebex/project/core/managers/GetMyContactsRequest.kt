/*
 * Parameterless GET request to the GET_USER_CONVERSATION_NUMBERS endpoint; the init block
 * configures every new instance.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.HttpMethod
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

class GetMyContactsRequest : RequestService() {
    init {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.GET_USER_CONVERSATION_NUMBERS.ordinal))
        this.httpMethod = HttpMethod.GET
    }

    /**
     * The return type is non-null, so a missing body throws instead of returning null.
     */
    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any {
        return responseDict["body"] as Any
    }
}
