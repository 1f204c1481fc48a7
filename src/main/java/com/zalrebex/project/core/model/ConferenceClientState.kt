package com.zalrebex.project.core.model

/**
 * Stage of a conference client: starting until the call is joined, then inCall.
 */
enum class ConferenceClientState {
    starting,
    inCall
}
