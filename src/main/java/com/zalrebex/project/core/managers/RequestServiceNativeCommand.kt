package com.zalrebex.project.core.managers

/**
 * Service call commands sent through the engine's signalling session; value is the command code
 * handed to ProjectWrapper.sendServiceCall.
 */
enum class RequestServiceNativeCommand(val value: Int) {
    NONE(0),
    ADD_CRYPT_KEY(1),
    GET_CRYPT_KEY(2)
}
