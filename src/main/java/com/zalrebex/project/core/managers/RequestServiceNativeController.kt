/*
 * Tracks pending native requests by id, sends them through ProjectWrapperHolder, and finishes each
 * with either a server reply or null. sendRequest stamps the send time, stores the request,
 * restarts the repeating timer and then dispatches by type. Replies are matched by id in
 * recivePaths and reciveServiceCall and handed to onResponse. The timer finishes requests older
 * than timeOutTime with null. Map access is guarded by locking on the object, and the timer is
 * dropped once the map is empty.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.Signaling.SignalingServiceCall
import com.zalrebex.project.core.Signaling.SignalingTransferFileUrls
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.RepeatingTimer
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

private const val TAG = "RequestServiceNativeController"

object RequestServiceNativeController {
    private var timer: RepeatingTimer? = null
    // request timeout in milliseconds
    private var timeOutTime = 1000 * 8.0
    private var requests: HashMap<String, RequestServiceNative> = HashMap<String, RequestServiceNative> ()

    private fun createTimer() {
        timer = RepeatingTimer(2)
        timer!!.setEventHandler {
            onTimerFired()
        }
        timer?.resume()
    }

    /**
     * Wall-clock milliseconds, the unit of both sendTime and timeOutTime.
     */
    private fun getCurrentDouble(): Long {
        return System.currentTimeMillis()
    }

    private fun invalidateTimer() {
        timer?.suspend()
        timer = null
    }

    /**
     * The request is removed before didFinish runs, and the callback runs outside the lock, so it
     * may start new requests; the timer stops only if none remain afterwards.
     */
    private fun onResponse(rsn: RequestServiceNative, data: Any?) {
        synchronized(this) {
            requests.remove(rsn.id)
        }
        rsn.didFinish(data)
        synchronized(this) {
            if (requests.isEmpty()) {
                invalidateTimer()
            }
        }
    }

    private fun onTimerFired() {
        // Expired requests are collected under the lock first, because onResponse removes entries
        // from the same map and so cannot run while it is being iterated.
        val allTimedOutdInvalidateRequests = ArrayList<RequestServiceNative>()
        synchronized(this) {
            for ((requestId, request) in requests) {
                // The comparison is strict, so a request exactly 8000 ms old waits for the next
                // tick.
                if (getCurrentDouble() - request.sendTime > timeOutTime) {
                    allTimedOutdInvalidateRequests.add(request)
                }
            }
        }

        for (request in allTimedOutdInvalidateRequests) {
            Log.e(TAG,"on timer fired for request by id ${request.id}")
            onResponse(request, null)
        }

        if (requests.size == 0) {
            invalidateTimer()
        }
    }

    private fun prepareRequestAndStartTimer(request: RequestServiceNative) {
        request.sendTime = getCurrentDouble()
        synchronized(this) {
            requests.set(request.id, request);
        }
        // A new timer is created on every send, suspending and replacing any previous one.
        invalidateTimer()
        createTimer()
    }

    private fun sendRequestToServer(request: RequestServiceNative) {
        if (request.requestNativeType == RequestServiceNativeType.transferPaths) {
            ProjectWrapperHolder.getTransferFilePaths(request.parametrs)
        } else if (request.requestNativeType == RequestServiceNativeType.serviceCall) {
            ProjectWrapperHolder.sendServiceCall(request.id, request.urlParametrs, request.command.value)
        }
    }

    /**
     * Every pending request is finished with null while the lock is held, then forgotten.
     */
    fun disconnected() {
        synchronized(this) {
            for ((requestId, request) in requests) {
                request.didFinish(null)
                Log.e(TAG,"closing request by id ${request.id}")
            }
            requests.clear()
            invalidateTimer()
        }

    }

    fun recivePaths(event: SignalingTransferFileUrls) {
        val request: RequestServiceNative?

        synchronized(this) {
            // Throws if the event carries no id.
            request = requests[event.id!!]
        }

        if (request != null) {
            Log.i(TAG,"recive upload download paths ${request.parametrs}");
            onResponse(request, event.urls)
        } else {
            Log.e(TAG,"recive upload download path but request non exist")
        }
    }

    fun reciveServiceCall(event: SignalingServiceCall) {
        val request: RequestServiceNative?

        synchronized(this) {
            request = requests[event.msgId!!]
        }

        if (request != null) {
            // If msgInfo does not parse, the request stays pending until it times out.
            val message = Json.jsonObjectFromString(event.msgInfo)
            if (message != null) {
                Log.i(TAG,"recive Service Call ${request.parametrs}");
                onResponse(request, message)
            } else {
                Log.e(TAG,"cant parse request service call with id ${event.msgId}")
            }
        } else {
            Log.e(TAG,"recive upload download path but request non exist")
        }
    }

    /**
     * Re-sends every pending request, which resets its send time and restarts the timer.
     */
    fun register() {
        for ((requestId, request) in requests) {
            sendRequest(request)
        }
    }

    fun sendRequest(request: RequestServiceNative) {
        // The request is stored before it is sent, so a fast reply can find it by id.
        prepareRequestAndStartTimer(request)
        sendRequestToServer(request)
    }
}
