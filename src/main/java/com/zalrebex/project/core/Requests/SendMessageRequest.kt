/*
 * POSTs a raw message string to the configured client send-message URL with no content type. It
 * sets urlParametrs directly instead of building parameters through createUrl. The result is
 * "body".
 */
package com.zalrebex.project.core.Requests

import com.zalrebex.project.core.fileWorker.ContentType
import com.zalrebex.project.core.fileWorker.HttpMethod
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

import java.util.HashMap

class SendMessageRequest (message: String) : RequestService() {

    init {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.SEND_MSG_CLIENT.ordinal))

        httpMethod = HttpMethod.POST
        contentType = ContentType.CT_NONE
        // The message is sent exactly as passed, with no JSON encoding, unlike the list in
        // AddContactRequest.
        urlParametrs = message
    }
    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any {
        return responseDict["body"] as Any
    }
}
