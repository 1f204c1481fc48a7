package com.zalrebex.project.push

/**
 * A push backend: which service it is, whether it starts by itself, and the device token the
 * server sends pushes to.
 */
interface IPushKit {
    val pushType: DeviceServices

    fun setAutoInitEnabled(enabled: Boolean)

    /**
     * The callback gets the token once the backend has one; it is not called on failure.
     */
    fun getToken(callback: (String) -> Unit)
}
