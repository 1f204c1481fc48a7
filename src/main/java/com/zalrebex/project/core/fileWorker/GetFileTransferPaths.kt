/*
 * Request that fetches transfer paths for a list of urls within one bucket.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.managers.RequestServiceNative
import com.zalrebex.project.core.managers.RequestServiceNativeType

class GetFileTransferPaths: RequestServiceNative {

    constructor(): super()

    /**
     * Sets the request type to transferPaths and builds it from the bucket, the method's value and
     * the urls. The no-argument constructor leaves the request unconfigured.
     */
    constructor(urls: ArrayList<String> ,bucket: String, method: FileTransferPathsMethod) : this() {
        setupRequestService(RequestServiceNativeType.transferPaths)
        val params = HashMap<String, Any?>()
        params["bucket"] = bucket
        params["method"] = method.value
        params["urls"] = urls
        createRequest(params)
    }
}
