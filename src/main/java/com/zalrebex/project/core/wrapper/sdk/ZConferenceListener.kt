/*
 * Receives conference SDK callbacks and forwards them to ConferenceManager, turning nullable SDK
 * values into plain ones: missing participant names become empty strings, string actions become
 * ints, and active-user units become ConferenceVoiceActivityUser objects. One ZAudioListenerModel
 * is kept as shared state. A successful create-call response writes its callId, and the join,
 * expiry and error callbacks read that callId and pass the model on. A positive response code from
 * the create or join response, and every system error, end in sessionExpired, so they share one
 * teardown path. A successful join also activates and accepts the AVSession found by that callId,
 * muting it when flagged.
 */
package com.zalrebex.project.core.wrapper.sdk

import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.model.ZAudioListenerModel
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.ConferenceVoiceActivityUser
import com.zalrebex.project.core.utils.Log

class ZConferenceListener : IZConferenceListener {

    /**
     * Model shared across callbacks; its callId stays unset until a successful create-call
     * response, and its groupId is only read in this class.
     */
    var conferenceManagerClient: ZAudioListenerModel = ZAudioListenerModel()

    override fun connectionRecovered() {
        ConferenceManager.connectionRecovered(conferenceManagerClient)
    }

    override fun firstAudio() {
        ConferenceManager.firstAudio()
    }

    override fun participantJoined(
        who: ZConferenceParticipant?,
        currentList: List<ZConferenceParticipant>?,
        who_left_event_reason: Int
    ) {

    }

    override fun participantLeft(
        who: ZConferenceParticipant?,
        currentList: List<ZConferenceParticipant>?,
        who_left_event_reason: Int
    ) {

    }

    override fun propertyUpdated(
        fromWho: ZConferenceParticipant?,
        who: ZConferenceParticipant?,
        property: Int,
        value: String?
    ) {
        // Missing names and a null value become empty strings, and the trailing false is passed on
        // every property update.
        ConferenceManager.updatePropertyConfCallBack(
            fromWho?.name ?: "", who?.name ?: "", property, value ?: "", false)
    }

    override fun receiveBroadcastInt(action: Int, fromWho: ZConferenceParticipant?) {

    }

    override fun receiveInt(action: Int, fromWho: ZConferenceParticipant?) {
        ConferenceManager.intActionToParticipantConfCallBack(action, fromWho?.name ?: "")
    }

    override fun receiveString(action: String?, fromWho: ZConferenceParticipant?) {
        // A null action counts as 0 and is forwarded. Text that does not parse, such as "abc",
        // drops the callback, while "7" forwards 7.
        val intValue = try {
            action?.toInt() ?: 0
        } catch (e: Exception) {
            return
        }
        ConferenceManager.intActionToParticipantConfCallBack(intValue, fromWho?.name ?: "")
    }

    override fun responseCreateAudioCall(conferenceId: String, audioQuality: Int, responseCode: Int) {
        Log.i(
            "ConferenceAudioListener",
            "response create audio call with callId $conferenceId group ${conferenceManagerClient.groupId}"
        )

        // Only positive codes are errors and 0 or negative codes continue; on error the callId is
        // never stored.
        if (responseCode > 0) {
            Log.e(
                "ConferenceAudioListener",
                "response create audio call with callId $conferenceId group ${conferenceManagerClient.groupId} error $responseCode return"
            )

            this.sessionExpired()
            return
        }
        // Stored before forwarding so that later join and expiry callbacks log and look up this
        // call.
        conferenceManagerClient.callId = conferenceId
        ConferenceManager.responseCreateAudioCall(conferenceManagerClient)
    }

    override fun responseJoinAudioCall(
        audioSampling: Int,
        participants: Array<ZConferenceParticipant>?,
        responseCode: Int
    ) {
        // The !! means callId must already be set, normally by a successful create response, or
        // this log line throws.
        Log.i(
            "ConferenceAudioListener",
            "response join audio call with callId ${conferenceManagerClient.callId!!} group ${conferenceManagerClient.groupId}"
        )
        if (responseCode > 0) {
            Log.e(
                "ConferenceAudioListener",
                "response join audio call with callId ${conferenceManagerClient.callId!!} group ${conferenceManagerClient.groupId} error $responseCode return"
            )
            this.sessionExpired()
            return
        }
        // Session calls are null-safe: if no session exists for the callId, acceptance and muting
        // are skipped but participant history is still forwarded.
        val session = AVSession.getSession(conferenceManagerClient.callId)
        session?.audioClientActivated = true
        session?.acceptCall()

        // Muting runs only after acceptCall, and only when the session has the flag set.
        if (session?.needMuteCall == true) {
            session.muteCall()
        }

        participants?.let {
            Log.i("ConferenceAudioListener", "participants count -> ${it.size}")
            ConferenceManager.onHistoryOfParticipants(it, conferenceManagerClient)
        }
        Log.i("ConferenceAudioListener", "response join audio call with callId ${conferenceManagerClient.callId!!} group ${conferenceManagerClient.groupId} finish")
    }

    override fun responseLeaveAudioCall(responseCode: Int) {

    }

    override fun sessionExpired() {
        Log.i("ConferenceAudioListener", "sessionExpired " + conferenceManagerClient.callId + " group " + conferenceManagerClient.groupId + " finish")
        ConferenceManager.sessionExpired(conferenceManagerClient)
    }

    override fun systemError(code: Int) {
        Log.i("ConferenceAudioListener", "systemError " + conferenceManagerClient.callId + " group " + conferenceManagerClient.groupId + " error = " + code + " ")
        // A system error is handled exactly like an expired session.
        this.sessionExpired()
    }

    override fun unresponsive(secondsLeft: Int) {
        ConferenceManager.unresponsive(secondsLeft, conferenceManagerClient)
    }

    override fun voiceActivity(activeUsers: Array<ZConferenceActiveUserUnit>?) {
        // A null array forwards nothing; an empty array forwards an empty list.
        if (activeUsers == null) {
            return
        }

        val activityUsers = mutableListOf<ConferenceVoiceActivityUser>()

        // Fields are copied one by one into new objects, keeping the SDK's order.
        for (user in activeUsers) {
            val activityUser = ConferenceVoiceActivityUser()
            activityUser.userId = user.userId
            activityUser.userName = user.userName
            activityUser.startActivityTime = user.startActivityTime
            activityUser.lastActivityTime = user.lastActivityTime
            activityUsers.add(activityUser)
        }
        ConferenceManager.reciveVoiceActivity(activityUsers)
    }
}
