/*
 * Requests contact changes since lastSyncTime, which is sent as a decimal string through
 * createUrl; the HTTP method stays at the RequestService default.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

class DiffContactsRequest : RequestService {
    constructor(lastSyncTime: Long) {
        setupRequestService(ProjectWrapperHolder.getUrlByType(UrlConfigType.DIFF_CONTACTS.ordinal))

        val map: java.util.HashMap<String, String> = java.util.HashMap<String, String>()
        map["lastSyncTime"] = java.lang.Long.toString(lastSyncTime)

        this.createUrl(map)
    }

    /**
     * Returns the body as is; a missing or null body makes the cast throw.
     */
    override fun createResponseObject(responseDict: HashMap<Any, Any>): Any? {
        return responseDict["body"] as Any
    }
}
