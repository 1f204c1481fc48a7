/*
 * Holds a conference call's audio client, listener and state, and resolves the call and group ids
 * from constructor arguments or, if those are empty, from the listener's own manager client.
 */
package com.zalrebex.project.core.model

import com.zalrebex.project.core.wrapper.sdk.ZConferenceClient
import com.zalrebex.project.core.wrapper.sdk.ZConferenceListener

class ConferenceManagerClient{
    var audioClient: ZConferenceClient? = null
    var audioListener: ZConferenceListener? = null
    var state = ConferenceClientState.starting
    private var _callId = ""
    private var _groupId = ""

    constructor(audioClient: ZConferenceClient, audioListener: ZConferenceListener) {
        this.audioClient = audioClient
        this.audioListener = audioListener
        // These ids are empty when the listener has no manager client yet, and the getters below
        // try again later.
        _callId = audioListener.conferenceManagerClient?.callId ?: ""
        _groupId = this.audioListener?.conferenceManagerClient?.groupId ?: ""
    }

    constructor(callId: String, groupId: String) {
        _callId = callId
        _groupId = groupId
    }

    fun getCallId(): String {
        // An empty id counts as unset, so each call reads the listener again until it gets a
        // non-empty id to keep.
        if (_callId == "") {
            _callId = audioListener?.conferenceManagerClient?.callId ?: ""
        }
        return _callId
    }

    fun getGroupId(): String {
        if (_groupId == "") {
            _groupId = audioListener?.conferenceManagerClient?.groupId ?: ""
        }
        return _groupId
    }

}
