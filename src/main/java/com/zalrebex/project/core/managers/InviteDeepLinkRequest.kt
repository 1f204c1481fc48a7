/*
 * Request to the CONVERSATION_DEEP_LINK endpoint; construction only sets up the URL.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

class InviteDeepLinkRequest : RequestService {
    constructor(number: String) {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.CONVERSATION_DEEP_LINK.ordinal))
    }

    /**
     * Returns the body as is; a missing or null body makes the cast throw.
     */
    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        return responseDict["body"] as Any
    }
}
