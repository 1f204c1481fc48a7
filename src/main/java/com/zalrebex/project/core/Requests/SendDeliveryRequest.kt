/*
 * Reports delivery of one message to the configured URL, sending the recipient, message id, room
 * id and end-to-end flag as string parameters. The result is "body", and the call throws if it is
 * missing.
 */
package com.zalrebex.project.core.Requests

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

import java.util.HashMap

class SendDeliveryRequest(to: String, msgId: String, roomId: String, isE2e: Int) : RequestService() {

    init {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.SEND_DELIVERY.ordinal))

        val params = HashMap<String, String>()
        params["to"] = to
        params["msgid"] = msgId
        params["room_id"] = roomId
        // The Int flag is sent as its decimal string, so 1 becomes "1".
        params["is_e2e"] = isE2e.toString()

        createUrl(params)
    }

    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any {
        return responseDict["body"] as Any
    }
}
