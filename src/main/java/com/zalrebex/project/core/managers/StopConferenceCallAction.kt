/*
 * Callable that logs the call id and the client's group id, then closes the client's audio client;
 * when no audio client is set, the close is skipped.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.model.ConferenceManagerClient
import com.zalrebex.project.core.utils.Log

internal class StopConferenceCallAction(
    private val callId: String,
    private val client: ConferenceManagerClient,
) : () -> Unit {
    override operator fun invoke() {
        runAction()
    }

    fun runAction() {
        Log.i(
            ConferenceManager.TAG,
            "stop audio client with callId ${callId} groupId ${client.getGroupId()} start async close"
        )
        client.audioClient?.close()
    }
}
