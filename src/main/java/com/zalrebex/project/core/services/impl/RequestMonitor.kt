package com.zalrebex.project.core.services.impl

/**
 * One waiter blocks on the monitor until the matching callback stores serverJson and notifies, or
 * until the timeout.
 */
internal class RequestMonitor {
    var monitor = Object()
    var serverJson: String? = null
    private val RTMP_REQUEST_WAIT_TIME = 20000L

    fun notifyObj() {
        synchronized(monitor) {
            monitor.notifyAll()
        }
    }

    fun waitObj() {
        synchronized(monitor) {
            // Waits at most 20 s, unless the answer came before the wait; a caller cannot tell a
            // timeout from a notification except by checking serverJson.
            if (serverJson == null) monitor.wait(RTMP_REQUEST_WAIT_TIME)
        }
    }

}
