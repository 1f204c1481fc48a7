package com.zalrebex.project.core.model

/**
 * The call and group of a conference, shared by its audio listener and its manager client.
 */
class ZAudioListenerModel {
    var callId: String = ""
    var groupId: String = ""
}
