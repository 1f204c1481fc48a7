package com.zalrebex.project.core.Requests

import com.zalrebex.project.core.fileWorker.ContentType
import com.zalrebex.project.core.fileWorker.HttpMethod
import com.zalrebex.project.core.fileWorker.RequestService

import java.util.HashMap

/**
 * The message string is sent as the raw POST payload with content type CT_NONE, so the caller must
 * format it beforehand.
 */
class SendMessageRequest (message: String) : RequestService() {

    init {
        setupRequestService("https://messenger.example/services/v3/sendmsgclient/ba")

        httpMethod = HttpMethod.POST
        contentType = ContentType.CT_NONE
        urlParametrs = message
    }
    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any {
        return responseDict["body"] as Any
    }
}
