/*
 * Wraps a request that is passed to the native layer through RequestServiceNativeController on the
 * native thread, with a per-instance id added to its parameters. When the network is unreachable
 * it retries, then reports a null result through the stored completion. didFinish and
 * cancelRequest both clear that completion, so it runs at most once.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.asyncNativeThread
import com.zalrebex.project.core.utils.globalDelay

private const val TAG = "RequestServiceNative"

open class RequestServiceNative : RequestService() {
    /**
     * Generated once per instance; createRequest writes it into the parameters under "id".
     */
    val id: String = MessagingService.msgIdForMessage()
    var requestNativeType: RequestServiceNativeType = RequestServiceNativeType.none
    var parametrs = HashMap<String, Any?>()
    var command: RequestServiceNativeCommand = RequestServiceNativeCommand.NONE
    /**
     * Counts unreachable retries over the whole life of the instance and is never reset.
     */
    private var retryCount = 0
    var sendTime: Long = 0
    private val maxRetryCount = 2

    override fun cancelRequest() {
        isInRequest = false
        completion = null
    }

    fun createRequest(urlParametrsDict: HashMap<String, Any?>) {
        parametrs = urlParametrsDict
        urlParametrsDict["id"] = id
    }

    /**
     * With a command set, the whole map is encoded as JSON into urlParametrs (an empty string when
     * encoding yields null); otherwise the parent's encoding is used.
     */
    override fun createUrl(map : Map<String, Any>?) {
        if (map == null) return
        if (command !== RequestServiceNativeCommand.NONE) {
            val json: String? = Json.jsonString(map)
            urlParametrs = if (json == null) "" else json
        } else {
            super.createUrl(map)
        }
    }

    /**
     * Clearing completion after the call means a second didFinish, or one after cancelRequest,
     * does nothing.
     */
    fun didFinish(any: Any?) {
        isInRequest = false
        if (completion != null) {
            completion?.invoke(any, null, null)
            completion = null
        }
    }

    override fun sendRequestAsync(completion: ((Any?, Error?, Any?) -> Unit)?) {
        // A call made while a request is in flight is ignored, and its completion is dropped.
        if (isInRequest) return
        Log.i(TAG, "sendRequestAsync start")
        isInRequest = true
        this.completion = completion
        if (isRechable()) {
            Log.i(TAG, "sendRequestAsync rechable")
            asyncNativeThread {
                Log.i(TAG, "sendRequestAsync RequestServiceNativeController.sendRequest(this)")
                RequestServiceNativeController.sendRequest(this)
            }
        } else if (retryCount < maxRetryCount) {
            Log.i(TAG, "sendRequestAsync try again not rechable")
            retryCount++
            globalDelay({
                isInRequest = false
                sendRequestAsync(completion)
            }, 1)
        } else {
            Log.i(TAG, "sendRequestAsync cant send request")
            didFinish(null)
        }
    }

    fun setupRequestService(type: RequestServiceNativeType) {
        requestNativeType = type
    }
}
