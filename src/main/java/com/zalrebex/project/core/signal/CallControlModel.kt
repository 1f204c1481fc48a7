/*
 * Holds the state of one call for the call control layer: its identity, contact details, media
 * flags, audio route and a call state that only moves forward. Instances are built from a live
 * AVSession, an RtmpEvent, a push payload map or a missed-call id, and the companion factories
 * look up a session first and fall back to raw data. Mute and hold are delegated to an owned
 * CallControlModelMute and CallControlModelHold, and mute calls only act once
 * audioClientActivated, and for muteCall also audioUnitActivated, are set. Nullable string fields
 * read back as "" when unset.
 */
package com.zalrebex.project.core.signal

import com.zalrebex.project.core.RtmpEvent
import com.zalrebex.project.core.signal.ZangiInviteSession.InviteState
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.ProfileResponse

class CallControlModel {

    private var _callId: String? = null
    /**
     * Reads back "" when unset, so callers get an empty string rather than null.
     */
    var callId: String?
        get() = _callId ?: ""
        set(value) {
            _callId = value
        }
    private var _conferenseId: String? = null
    var conferenseId: String?
        get() = _conferenseId ?: ""
        set(value) {
            _conferenseId = value
        }
    var isInternalVideoOn: Boolean = false
    var isRemoteVideoOn: Boolean = false
    /**
     * Stored in muteObj rather than here, so unHoldCall can set it on muteObj directly and both
     * paths see the same value.
     */
    var needMuteCall: Boolean
        get() = muteObj.needMuteCall
        set(value) {
            muteObj.needMuteCall = value
        }
    var notNotifyNoOne: Boolean = false
    var isHoldEnabled: Boolean = true
    var callControlRoute: CallControlRoute = CallControlRoute.phone
    private var _email: String? = null
    var email: String?
        get() = _email ?: ""
        set(value) {
            _email = value
        }
    private var _name: String? = null
    var name: String?
        get() = _name ?: ""
        set(value) {
            _name = value
        }
    private var _callState: InviteState = InviteState.NONE
    /**
     * Uses InviteState's ordering: a new state that is not after the current one is dropped,
     * unless this is a conference call already TERMINATED, which may then take any state, for
     * example TERMINATED back to INCOMING.
     */
    var callState: InviteState
        get() = _callState
        set(newState) {
            // Only forward transitions are accepted; a terminated conference call accepts any new state
            if (_callState >= newState) {
                if (!isConferenceCall()) {
                    return
                }
                if (_callState != InviteState.TERMINATED) {
                    return
                }
            }
            // If new state is TERMINATED, unmute microphone
            if (newState == InviteState.TERMINATED) {
                // setMuted returns early unless audioClientActivated, so this unmute only takes
                // effect once the audio client has started.
                setMuted(false)
            }
            this._callState = newState
        }
    private var _number: String? = null
    var number: String?
        get() = _number ?: ""
        set(value) {
            _number = value
        }
    private var muteObj: CallControlModelMute = CallControlModelMute()
    private var holdObj: CallControlModelHold = CallControlModelHold()
    var avatarHash: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var isVideoCall: Boolean = false
    var isIncoming: Boolean = false
    var isAccepted: Boolean = false
    var time: Long = 0
    var audioClientActivated: Boolean = false
    var audioUnitActivated: Boolean = false
    private var _isVoip: Boolean = false
    var isVoip: Boolean
        get() = _isVoip
        set(value) {
            _isVoip = value
        }
    var roomId: String? = null
    var isFromPush: Boolean = false
    var isPresentUnmutePopUp: Boolean = false

    constructor() {
        // Default constructor
    }

    /**
     * callState is assigned before conferenseId, so at that moment the model is not yet a
     * conference call and the forward-only rule applies in full.
     */
    constructor(session: AVSession) {
        isHoldEnabled = session.isHold
        isIncoming = session.isIncoming
        name = session.contactName
        callState = session.state
        number = session.contactNumber
        email = session.contactEmail
        time = session.startTime
        callId = session.id
        _isVoip = session.isVoipCall
        isAccepted = session.isAccepted
        if (session.isConferenceCall) {
            conferenseId = session.id
        }
        
        // isVideoCall is not set from the session in this constructor and stays false, so only the
        // conference check can switch the route to speaker.
        detectRoute()
        if (isConferenceCall() || isVideoCall) {
            callControlRoute = CallControlRoute.speaker
        }
    }
    
    /**
     * Both NONE and TERMINATED count as inactive; any other state counts as active.
     */
    fun isCallActive(): Boolean {
        return  (_callState != InviteState.TERMINATED) && _callState != InviteState.NONE
    }

    // Constructor from RtmpEvent (RTMP/video event)
    constructor(e: RtmpEvent) {
        avatarHash = e.avatarHash
        firstName = e.firstName
        lastName = e.lastName
        callId = e.callId
        number = e.callNumber
        name = e.displayName
        
        // Check if video call
        isVideoCall = (e.callType == "video")
        
        // Check if VOIP
        _isVoip = (e.isVoip == 1)
        
        // Clears a display name that only repeats the number; because both getters turn null into
        // "", two unset values also leave name as "".
        if (number == name) {
            name = ""
        }
        
        time = e.callTime
        
        // If callNumber contains "/", it means it's a conference
        // Format: number/room_id
        number?.let { numberStr ->
            if (numberStr.contains("/")) {
                // Example: callNumber "123/abc" gives number "123", roomId "abc", conferenseId
                // equal to callId and isVideoCall false. The number getter never returns null, so
                // the let block always runs.
                conferenseId = callId
                isVideoCall = false 
                // Extract room id and number from the full conference number
                roomId = numberStr.substring(numberStr.indexOf("/") + 1)
                number = numberStr.substring(0, numberStr.indexOf("/"))
            }
        }
    }

    /**
     * Builds a model with fresh mute and hold objects; only the listed fields are copied, so
     * roomId, mute, hold, audio activation, isAccepted and isFromPush keep their defaults.
     * conferenseId is copied before callState, so the setter treats a clone of a conference call
     * as a conference call.
     */
    fun clone(): CallControlModel {
        val object_ = CallControlModel()
        object_.callId = callId
        object_.conferenseId = conferenseId
        object_.isHoldEnabled = isHoldEnabled
        object_.isVideoCall = isVideoCall
        object_.isIncoming = isIncoming
        object_.name = name
        object_.callState = callState
        object_.number = number
        object_.email = email
        object_.time = time
        object_.callControlRoute = callControlRoute
        object_.isVoip = isVoip
        object_.avatarHash = avatarHash
        object_.firstName = firstName
        object_.lastName = lastName
        return object_
    }

    fun detectRoute() {
    }

    /**
     * Detects and configures route when switching from video call to audio call
     */
    fun detectRouteFromVideCallToAudioCall() {
    }

    fun acceptCall() {
    }

    fun isHold(): Boolean {
        return holdObj.isHold()
    }

    fun holdCall() {
        holdObj.holdCall()
    }

    /**
     * If the call was muted before resuming, the mute flag is cleared and needMuteCall raised so
     * that muteCall runs the mute again; muteCall itself returns early unless both audio flags are
     * set.
     */
    fun unHoldCall() {
        holdObj.unHoldCall()
        if (isMuted()) {
            muteObj.needMuteCall = true
            muteObj.isMuted = false
            muteCall()
        }
    }

    /**
     * Only the empty check matters in practice, because the getter turns null into "".
     */
    fun isConferenceCall(): Boolean {
        // Checks if conferenseId is not null and not empty
        return conferenseId != null && conferenseId != ""
    }

    fun isMuted(): Boolean {
        return muteObj.isMuted
    }

    fun isVideoOn(): Boolean {
        return isInternalVideoOn || isRemoteVideoOn
    }

    /**
     * Does nothing before audioClientActivated is set, and that includes the unmute triggered when
     * the state becomes TERMINATED.
     */
    fun setMuted(mute: Boolean) {
        if (!audioClientActivated) {
            return
        }
        muteObj.isMuted = mute
    }

    /**
     * Needs both the audio client and the audio unit activated, whereas setMuted and unMuteCall
     * need only the client.
     */
    fun muteCall() {
        if (!audioClientActivated || !audioUnitActivated) {
            return
        }
        muteObj.muteCall()
    }

    fun unMuteCall() {
        if (!audioClientActivated) {
            return
        }
        muteObj.unMuteCall()
    }
    
    /**
     * Encodes isVoip as 1 for true and 0 for false.
     */
    fun isBackTermination(): Int {
        return if (_isVoip) 1 else 0
    }
    
    /**
     * True only when the model's number equals AppUserManager.userNumber and a conference id is
     * set.
     */
    fun amIConferenceCallInitiator(): Boolean {
        val myNumber = AppUserManager.userNumber
        return number == myNumber && isConferenceCall()
    }

    companion object {
        /**
         * Prefers an existing AVSession found by the payload's callId; otherwise fills a new
         * incoming model from the push keys. Either way, conference or video calls end up on the
         * speaker route.
         */
        fun createCallModelFromPushInfo(info: Map<*, *>): CallControlModel {
            val callId = info["callId"] as? String
            val callModel: CallControlModel
            
            val session = AVSession.getSession(callId)
            if (session == null) {
                // Session not found - create new CallControlModel from push info
                callModel = CallControlModel()
                callModel.callId = callId
                callModel.conferenseId = info["g"] as? String
                callModel.isHoldEnabled = true
                callModel.isVideoCall = (info["isVideo"] as? String) == "1"
                callModel.isIncoming = true
                callModel.name = info["subject"] as? String
                callModel.callState = InviteState.INCOMING
                callModel.number = info["fr"] as? String
                callModel.email = info["email"] as? String
                // A missing time reads as "0"; a non-numeric string makes toLong throw
                // NumberFormatException.
                callModel.time = ((info["time"] as? String) ?: "0").toLong()
                
                // Handle isVoip - can be Boolean or String
                callModel.isVoip = when {
                    // Accepts either a Boolean or the string "1"; any other string, type or
                    // absence gives false.
                    info["isVoip"] is Boolean -> info["isVoip"] as? Boolean ?: false
                    info["isVoip"] is String -> (info["isVoip"] as? String) == "1"
                    else -> false
                }
                
                // Parse profile response
                @Suppress("UNCHECKED_CAST")
                val profile = ProfileResponse(info as Map<String, Any>)
                // The whole payload map is handed to ProfileResponse with an unchecked cast to
                // String keys, and only the avatar and name parts are kept.
                callModel.avatarHash = profile.avatarHash
                callModel.firstName = profile.firstName
                callModel.lastName = profile.lastName

                // Mark as from push
                callModel.isFromPush = true

                callModel.detectRoute()
            } else {
                // Session found - create CallControlModel from existing session
                callModel = CallControlModel(session)
            }
            
            if (callModel.isConferenceCall() || callModel.isVideoCall) {
                callModel.callControlRoute = CallControlRoute.speaker
            }
            
            return callModel
        }
        
        /**
         * Returns null when callId is null or when both number and email are null or empty;
         * otherwise builds a terminated incoming audio call stamped with the current time.
         */
        fun createMissedCallModelFromCallId(callId: String?, number: String?, email: String?): CallControlModel? {
            if (callId == null) return null
            
            if ((number != null && number != "") || (email != null && email != "")) {
                // number or email is not null and not empty - create CallControlModel
                val session = AVSession.getSession(callId)
                val callModel: CallControlModel
                
                if (session == null) {
                    // Session not found - create new CallControlModel
                    callModel = CallControlModel()
                    callModel.callId = callId
                } else {
                    // Session found - create CallControlModel from existing session
                    callModel = CallControlModel(session)
                }
                
                // Set default values for missed call
                callModel.isHoldEnabled = true
                callModel.isVideoCall = false
                callModel.isIncoming = true
                callModel.callState = InviteState.TERMINATED
                // number and email overwrite whatever the session supplied, even when one of them
                // is null or empty.
                callModel.number = number
                callModel.email = email
                callModel.time = System.currentTimeMillis()
                
                return callModel
            }
            
            // neither number nor email given - return null
            return null
        }
    }
}
