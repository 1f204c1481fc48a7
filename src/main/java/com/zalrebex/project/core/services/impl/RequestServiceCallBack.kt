/*
 * Passes each request event to BlockContactManager, then takes the RequestMonitor registered under
 * that event type, stores the JSON on it and wakes its waiters.
 */
package com.zalrebex.project.core.services.impl

import com.zalrebex.project.core.managers.BlockContactManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.wrapper.RequestCallBack
import java.io.IOException

internal class RequestServiceCallBack : RequestCallBack {
    @Throws(IOException::class)
    override fun OnRequestEvent(typ: String, json: String) {
        BlockContactManager.onRequestEvent(typ, json)
        Log.i("BC -> 1", "json = $json")
        // remove means one event answers one waiter; later events of that type find no monitor.
        val monitor = ZangiHTTPServices.requestMap.remove(typ)
        if (monitor != null) {
            Log.i("BC -> 2", "json = $json")
            monitor.serverJson = json
            monitor.notifyObj()
        }
    }
}
