/*
 * Wraps one call for the native call layer. Each instance holds an id and passes it with every
 * call action it forwards to ProjectWrapper or ProjectWrapperHolder: outgoing audio, video, VoIP
 * and fake calls, accept, hold, hangup, close, decline and DTMF. Methods that report success map a
 * native result of 0 to true and anything else to false. When isFromPush is set, trying, hangup,
 * accept, closeCall and declineCall return without a native call, while the other actions still go
 * through. isVoip picks the native entry for outgoing calls, and hangup and closeCall also issue a
 * pending contact status request.
 */
package com.zalrebex.project.core.wrapper

import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.signal.ZangiInviteSession
import com.zalrebex.project.core.utils.Log

import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

class CallSession : RtmpSession {
    /**
     * Chooses between callVoip_ and call_ in callAudio and callAudioVideo. The VoIP path passes no
     * session, USSD text or profile details.
     */
    var isVoip: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    var isClosed = AtomicBoolean(false)

    var isInitializedByMy: Boolean = false
        get() = field

    var isConference: Boolean = false

    /**
     * Checked by trying, hangup, accept, closeCall and declineCall, each of which does nothing
     * while this is true.
     */
    var isFromPush = AtomicBoolean(false)

    /**
     * Each new session gets a random UUID as its id.
     */
    constructor() : super() {
        mId = UUID.randomUUID().toString()

    }

    /**
     * Uses messageId as the session id when given. A null messageId falls back to a random UUID,
     * as in the no-argument constructor.
     */
    constructor(messageId: String?) : super() {
        if (messageId != null) {
            mId = messageId
        } else {
            mId = UUID.randomUUID().toString()

        }

    }


    /**
     * Avatar and sound paths are passed through to trying_ unchanged, together with this session's
     * id.
     */
    fun trying(contactId: String?, myAvatarPath: String?, soundPath: String?) {
        if (this.isFromPush.get()) {
            return
        }

        ProjectWrapper.trying_(this.id, contactId, myAvatarPath, soundPath)

    }

    /**
     * Unlike the other teardown methods, this is not skipped for push sessions. It returns true
     * only when failCall returns 0.
     */
    fun fail(state: ZangiInviteSession.InviteState?, sendResponse: Boolean): Boolean {
        val res: Int =
            ProjectWrapper.failCall(state, sendResponse, this.id)
        return res == 0
    }

    fun hangup(stateReason: ZangiInviteSession.InviteState?) {
        if (this.isFromPush.get()) {
            return
        }
        Log.i("InviteSession", "InviteSession hangup")


        // The native result is only logged, so the caller gets no success value from hangup.
        var res = ProjectWrapper.hangupCall_(this.id, stateReason)


        val contactManager = ContactsManager

        // The flag is cleared before requestUsersStatus, so a deferred status request is sent
        // once. When nothing was pending, no request is made.
        if (contactManager.isPendingUserStatusRequest) {
            contactManager.isPendingUserStatusRequest = false
            contactManager.requestUsersStatus()
        }




        Log.i("InviteSession", "InviteSession hangup return value" + res)
    }

    fun accept(callType: String?, myAvatarPath: String?) {
        if (this.isFromPush.get()) {
            return
        }

        // Acceptance goes to the handler of ProjectWrapper.InviteHandlerThread rather than a
        // direct ProjectWrapper call. The last known IP address and false are passed along with
        // the id.
        ProjectWrapper.InviteHandlerThread.getHandler().acceptCallHandler(
            callType,
            myAvatarPath, this.id, ZangiNetworkService.getLastIpAddress(), false
        )

    }

    /**
     * hold and resume share holdCall_ and differ only in the flag: true holds the call, false
     * resumes it.
     */
    fun hold(): Boolean {
        val res: Int =
            ProjectWrapper.holdCall_(this.id, true)
        return res == 0
    }

    fun resume(): Boolean {
        val res: Int =
            ProjectWrapper.holdCall_(this.id, false)
        return res == 0
    }


    fun callAudio(
        phoneNumber: String?,
        callId: String?,
        session: String?,
        clientName: String?,
        connectionId: Int,
        ussdText: String?
    ): Boolean {

        // The VoIP path returns here, so VoIP calls do no contact lookup and no profile read.
        if (this.isVoip) {
            val res: Int = ProjectWrapper.callVoip_(
                phoneNumber,
                "audio",
                callId,
                CallSession.AUDIO_FRAME_COUNT,
                this.id,
                clientName, connectionId
            )
            return res == 0
        }
        var myFirstName: String? = null
        var myLastName: String? = null
        var avatar: String? = null
        // A null result from getContactNumber counts the same as an unsynced contact. A number not
        // in storage therefore always gets the caller's name and image.
        var toContact: ContactNumber? = StorageService.getContactNumber(phoneNumber, null)
        // Own profile details are sent unless the contact already has a synced profile
        if (toContact == null || !toContact.isSyncProfile) {
            val myProfile: Profile = ZangiProfileServiceImpl.getInstance().getMyProfile()
            myFirstName = myProfile.firstName
            myLastName = myProfile.getLastName()
            avatar = myProfile.img
        }

        val res: Int = ProjectWrapper.call_(
            phoneNumber,
            "audio",
            callId,
            session,
            CallSession.AUDIO_FRAME_COUNT,
            this.id,
            clientName, connectionId, ussdText, myFirstName, myLastName, avatar
        )
        return res == 0


    }

    fun callAudioVideo(
        phoneNumber: String?,
        callId: String?,
        session: String?,
        clientName: String?,
        connectionId: Int,
        ussdText: String?,
        isVideo: Boolean
    ): Boolean {

        // This branch passes "audio" whatever isVideo says, so a VoIP request made with isVideo
        // true still asks for audio media.
        if (this.isVoip) {
            val res: Int = ProjectWrapper.callVoip_(
                phoneNumber,
                "audio",
                callId,
                CallSession.AUDIO_FRAME_COUNT,
                this.id,
                clientName, connectionId
            )
            return res == 0
        }

        var myFirstName: String? = null
        var myLastName: String? = null
        var avatar: String? = null
        var toContact: ContactNumber? = StorageService.getContactNumber(phoneNumber, null)
        // Own profile details are sent unless the contact already has a synced profile
        if (toContact == null || !toContact.isSyncProfile) {
            val myProfile: Profile = ZangiProfileServiceImpl.getInstance().getMyProfile()
            myFirstName = myProfile.firstName
            myLastName = myProfile.getLastName()
            avatar = myProfile.img
        }

        val res: Boolean
        // isVideo only switches the media string between "video" and "audio"; every other argument
        // to call_ is the same.
        if (isVideo) {
            res =
                ProjectWrapper.call_(
                    phoneNumber,
                    "video",
                    callId,
                    session,
                    CallSession.AUDIO_FRAME_COUNT,
                    this.id,
                    clientName, connectionId, ussdText, myFirstName, myLastName, avatar
                ) == 0
        } else {
            res =
                ProjectWrapper.call_(
                    phoneNumber,
                    "audio",
                    callId,
                    session,
                    CallSession.AUDIO_FRAME_COUNT,
                    this.id,
                    clientName, connectionId, ussdText, myFirstName, myLastName, avatar
                ) == 0
        }

        return res
    }

    fun closeCall() {
        if (this.isFromPush.get()) {
            return
        }
        Log.i("InviteSession", "InviteSession closeCall")

        // The closeCall_ result is only logged and never returned.
        var res = ProjectWrapper.closeCall_(this.id)
        Log.i("InviteSession", "InviteSession closeCall return value" + res)

        val contactManager = ContactsManager

        if (contactManager.isPendingUserStatusRequest) {
            contactManager.isPendingUserStatusRequest = false
            contactManager.requestUsersStatus()
        }


    }

    /**
     * Fake calls always pass "audio" and "gsm" and skip the isFromPush check. The retry count and
     * delay go straight through.
     */
    fun callFake(number: String?, connectionRetry: Int, connectionDelay: Int): Boolean {
        val res: Int =
            ProjectWrapper.callFake(
                number,
                "audio",
                "gsm",
                CallSession.AUDIO_FRAME_COUNT,
                this.id,
                connectionRetry,
                connectionDelay
            )
        return res == 0
    }

    /**
     * Returns true whatever hangupCallResult reports; the native value is only logged. hangupFake,
     * closeCallWoUi and hangupAnswering follow the same pattern.
     */
    fun hangupCallResult(stateReason: ZangiInviteSession.InviteState?): Boolean {
        Log.i("InviteSession", "InviteSession hangupCallResult")
        var res = ProjectWrapper.hangupCallResult(this.id, stateReason)
        Log.i("InviteSession", "InviteSession hangupCallResult return value" + res)
        return true
    }

    fun hangupFake(stateReason: ZangiInviteSession.InviteState?): Boolean {
        Log.i("InviteSession", "InviteSession hangupFake")
        ProjectWrapper.hangupFakeCall(this.id, stateReason)
        return true
    }

    fun closeCallWoUi(): Boolean {
        Log.i("InviteSession", "InviteSession closeCallWoUi")
        var res = ProjectWrapper.closeCallWoUi(this.id)
        Log.i("InviteSession", "InviteSession closeCallWoUi return value" + res)
        return true
    }

    fun hangupAnswering(stateReason: ZangiInviteSession.InviteState?): Boolean {
        Log.i("InviteSession", "InviteSession hangupAnswering")
        var res = ProjectWrapper.hangupAnsweringCall(this.id, stateReason)
        Log.i("InviteSession", "InviteSession hangupAnswering return value" + res)
        return true
    }

    /**
     * Passes false as the second argument to declineCall_ and ignores the native result.
     */
    fun declineCall() {
        if (this.isFromPush.get()) {
            return
        }

        ProjectWrapper.declineCall_(this.id, false)

    }

    /**
     * Goes through ProjectWrapperHolder rather than ProjectWrapper. Before the library is loaded,
     * the holder returns -6, which this method turns into false like any other non-zero result.
     */
    fun sendDTMF(dtmf: String?): Boolean {
        val res: Int = ProjectWrapperHolder.sendDtmf(this.id, dtmf)
        return res == 0
    }

    companion object {
        /**
         * Passed by every outgoing call method here, whether VoIP, regular or fake.
         */
        const val AUDIO_FRAME_COUNT: Int = 2
    }
}
