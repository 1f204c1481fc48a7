/*
 * Turns push payloads into chat messages and into incoming-call handling. For a message,
 * didReceive normalizes the raw map in getPushData, wraps it as JSON in a SignalingMessage,
 * converts that to a silent ZangiMessage, passes it through handleMessage for storage and
 * notification, and then acknowledges it with sendDelivery. For a call, didReciveCall builds a
 * CallControlModel, refreshes the caller profile, and picks one outcome: late push, another active
 * call, expired call or new incoming call. The block flag in RegistrationService is shared state:
 * didReceive may set it in the background, and the foreground observer or onCallFromPush clears
 * it.
 */
package com.zalrebex.project.push

import com.zalrebex.project.core.InstMessageType
import com.zalrebex.project.core.Requests.SendDeliveryRequest
import com.zalrebex.project.core.Signaling.Factory
import com.zalrebex.project.core.Signaling.SignalingMessage
import com.zalrebex.project.core.SignalingEventType
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.endtoend.services.isMessageEncryptionValid
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.signal.CallControlModel
import com.zalrebex.project.core.signal.ZangiInviteSession
import com.zalrebex.project.core.utils.CallIdStacks
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.Json
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ProfileResponse
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.managers.LoginManager
import com.zalrebex.project.screens.ConversationManager

internal object NotificationService {

    /**
     * Runs once, on first access of the object, and posts observer registration to the main thread
     * through mainThread.
     */
    init {
        mainThread { addObservers() }
    }

    /**
     * Allow-list of message types the push path processes; handleMessage only logs any other type,
     * and sendDelivery still acknowledges it.
     */
    private fun canReadMessageFromPush(message: ZangiMessage): Boolean {
        return message.messageType == MessageType.text ||
                message.messageType == MessageType.image ||
                message.messageType == MessageType.video ||
                message.messageType == MessageType.location ||
                message.messageType == MessageType.voice ||
                message.messageType == MessageType.sticker ||
                message.messageType == MessageType.file ||
                message.messageType == MessageType.contact ||
                message.messageType == MessageType.stealth_message ||
                message.messageType == MessageType.prevent_capture ||
                message.messageType == MessageType.group_create ||
                message.messageType == MessageType.start_group_call ||
                message.messageType == MessageType.join ||
                message.messageType == MessageType.kick ||
                message.messageType == MessageType.leave ||
                message.messageType == MessageType.end_group_call ||
                message.messageType == MessageType.group_delete ||
                message.messageType == MessageType.reaction
    }

    /**
     * The profile from a call push is stored directly only when it has a first name, last name or
     * avatar hash and the "fr" phone is non-empty. Otherwise a non-null phone, even an empty one,
     * goes to ContactsManagerHelper.checkContactProfile, and a missing phone does nothing.
     */
    private fun checkNumberProfileFromPush(info: Map<*, *>) {
        val phone = info["fr"] as? String
        val email = info["email"] as? String
        val profile = ProfileResponse(info as Map<String, Any>);
        if ((profile.firstName != null || profile.lastName != null || profile.avatarHash != null) && phone != null && phone != "") {
            val number = ContactNumberDao.createInternalNumberIfNeeded(phone, email)
            ContactsManager.createContactNumberProfile(number, profile, null)
        } else if (phone != null) {
            ContactsManagerHelper.checkContactProfile(phone)
        }
    }

    /**
     * Makes the same decision as checkNumberProfileFromPush, keyed by the parsed CallControlModel.
     * Conference calls always take the lookup branch, which expects control.number to be non-null
     * because of the !!.
     */
    private fun checkProfile(info: Map<*, *>, control: CallControlModel) {
        val profile = ProfileResponse(info as? Map<String, Any>);
        if ((profile.firstName != null || profile.lastName != null || profile.avatarHash != null) && !control.isConferenceCall()) {
            val number = ContactNumberDao.createInternalNumberIfNeeded(control.number, control.email)
            ContactsManager.createContactNumberProfile(number, profile, null)
        } else {
            ContactsManagerHelper.checkContactProfile(control.number!!)
        }
    }

    /**
     * Serializes the normalized map to JSON bytes and lets Factory parse them as a text chat
     * event. A null result, or an object that is not a SignalingMessage, makes didReceive drop the
     * push.
     */
    private fun confertPushDataToSignalingMessage(info: Map<*, *>): SignalingMessage? {
        val string = Json.jsonString(info)
        val d = string?.toByteArray()
        val chatMessage = Factory.signalingObject(data = d, type = SignalingEventType.chat_event_type_txt_message, subType = InstMessageType.unknown)
        val signalingMessage = chatMessage as? SignalingMessage
        signalingMessage?.isGeneratedFromPush = true
        return signalingMessage
    }

    /**
     * Copies the push map and adds what the parser reads. "from" always mirrors "fr", and a
     * non-empty group name "g" sets "type" to "groupchat" and appends the room. Example: fr =
     * "100", g = "team" gives from = "100/team"; with g absent, from stays "100" and type is left
     * as in the payload.
     */
    private fun getPushData(intentData: Map<*, *>): Map<*, *> {
        val info = intentData.toMutableMap()
        val roomName = intentData["g"] as? String
        info["from"] = intentData["fr"]
        if (roomName != null && roomName != "") {
            info["type"] = "groupchat"
            val from = info["from"] as? String
            if (from != null && from != "") {
                info["from"] = "$from/$roomName"
            }
        }
        return info
    }

    /**
     * Marks the built message as silent, already delivered and created from a push.
     */
    private fun convertSignalingMessageToMessage(_message: SignalingMessage): ZangiMessage {
        val message = ZangiMessage()
        message.configure(_message)
        message.isSilent = true
        message.status = MessageStatus.delivery
        message.isGeneratedFromPush = true
        return message
    }

    /**
     * Own messages from other devices and types outside the allow-list are only logged. File
     * messages with a non-empty rel, and group messages, may be notified at once, before the
     * encryption checks. The showNotification flag then stops a second notification in the
     * didReceiveMessage callback.
     */
    private fun handleMessage(message: ZangiMessage) {
        Log.i("NotificationService", "BT -> Start handle message from push msgId = ${message.msgId}")
        if (canReadMessageFromPush(message)) {
            if (!message.isMyMessageFromOtherDevice) {
                var showNotification = true
                if (message.isFileMessage() && (message.rel != null && message.rel != "")) {
                    Log.i("NotificationService", "BT -> it is file message show notification msgId = ${message.msgId}")
                    if (ConversationManager.needToShowNotification(message)) {
                        ConversationManager.showNotification(message, false)
                        showNotification = false
                    }
                } else if (message.isGroup) {
                    Log.i("NotificationService", "BT -> it is group message show notification msgId = ${message.msgId}")
                    if (ConversationManager.needToShowNotification(message)) {
                        ConversationManager.showNotification(message, false)
                        showNotification = false
                    }
                }

                // The message reaches MessagingService only if keys are registered (or encryption
                // is off) and it passes CryptManager validation. Otherwise it is dropped after
                // logging, though didReceive still sends a delivery for it.
                if (isMyEncryptionKeysUploadedToServer()) {
                    if (CryptManager.isMessageEncryptionValid(message)) {

                        MessagingService.didReceiveMessage(message) {
                            // This stays true when the early needToShowNotification check returned
                            // false, and in that case this callback shows the notification without
                            // repeating that check.
                            if (showNotification) {
                                Log.i("NotificationService", "BT -> show notification msgId = ${message.msgId}")
                                ConversationManager.showNotification(message, false)
                            }
                        }
                    } else {
                        Log.i("NotificationService", "BT -> can't handle this message, encryption validation failed msgId = ${message.msgId}")
                    }
                } else {
                    Log.i("NotificationService", "BT -> can't handle this message, my encryption keys not uploaded to server msgId = ${message.msgId}")
                }
            } else {
                Log.i("NotificationService", "BT -> it is my message from push msgId = ${message.msgId}")
            }
        } else {
            Log.i("NotificationService", "BT -> can't read message from push msgId = ${message.msgId}")
        }
    }

    /**
     * Keys count as uploaded when encryption is disabled or when a nonzero registration time is
     * recorded.
     */
    private fun isMyEncryptionKeysUploadedToServer(): Boolean {
        return CryptManager.encryptionRegisterTime != 0L || !Constants.IS_ENCRYPTION
    }

    /**
     * Acknowledges receipt with a result flag of 1 when encryption is enabled and 0 otherwise. The
     * first request uses timeOutTime 5. On any error, one retry is sent without that setting, and
     * its outcome is only logged. A missing sender, id or group id is sent as an empty string.
     */
    private fun sendDelivery(message: ZangiMessage) {
        Log.i("NotificationService", "BT -> Delivery start")
        var result = 0
        if (Constants.IS_ENCRYPTION) {
            result = 1
        }
        Log.i("NotificationService", "BT -> Delivery send")
        SendDeliveryRequest(message.getSenderNumber() ?: "", message.msgId ?: "", message.groupId()
                ?: "", result).also {
            it.timeOutTime = 5
            it.sendRequestOnBackground { _, error, _ ->
                if (error == null) {
                    Log.i("NotificationService", "BT -> Delivery success")
                } else {
                    SendDeliveryRequest(message.getSenderNumber() ?: "", message.msgId ?: "", message.groupId()
                            ?: "", result).sendRequestOnBackground { _, er, data ->
                        if (er == null) {
                            Log.i("NotificationService", "BT -> Delivery second success")
                        } else {
                            Log.i("NotificationService", "BT -> Delivery second error ${er.localizedMessage}")
                        }
                    }
                    Log.i("NotificationService", "BT -> Delivery error ${error.localizedMessage}")
                }
            }
        }
        // File messages with a non-empty rel also acknowledge the rel id, through
        // sendRequestAsync, with the response ignored.
        if ((message.rel != null && message.rel != "") && message.isFileMessage()) {
            SendDeliveryRequest(message.getSenderNumber() ?: "", message.rel ?: "", message.groupId() ?: "", result).sendRequestAsync { _, _, _ ->
            }
        }
    }

    /**
     * On return to the foreground, a registration blocked by didReceive is unblocked and
     * registration to the server starts again.
     */
    fun addObservers() {
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BECOME_FOREGROUND) {
            val service = RegistrationService
            if (service.isBlock()) {
                service.setBlock(false)
                service.registerToServer()
            }
        }
    }

    /**
     * A null payload is ignored. The block decision comes first, then parsing, handling and
     * acknowledgement. A payload that cannot become a SignalingMessage gets no delivery.
     */
    fun didReceive(info: Map<*, *>?) {
        if (info == null) return
        val service = RegistrationService
        // Blocks registration only when in the background with no active call session and no
        // server connection.
        if (service.onBackground && AVSession.getActiveSession() == null && !service.isConnected()) {
            service.setBlock(true)
        }
        val pushInfo = getPushData(info)
        val signalingMessage = confertPushDataToSignalingMessage(pushInfo) ?: return
        val message = convertSignalingMessageToMessage(signalingMessage)
        handleMessage(message)
        sendDelivery(message)
    }

    /**
     * Without auto-login, the call is only logged through onAnotherCallExist and nothing else
     * runs.
     */
    fun didReciveCall(info: Map<*, *>?) {
        if (info == null) return
        val control = CallControlModel.createCallModelFromPushInfo(info)
        if (!LoginManager.autoLogin) {
            onAnotherCallExist(control)
            return
        }
        checkNumberProfileFromPush(info)
        val callId = info["callId"] as? String
        val activeSession = AVSession.getActiveSession()
        val session = AVSession.getSession(callId)
        val activeCallControl = (if (activeSession == null) null else CallControlModel(activeSession))
        val existingControl = (if (session == null) null else CallControlModel(session))
        var calControl: CallControlModel? = null
        // A session already found for the pushed callId selects the late-push branch. With no
        // active session, so does a true result from CallIdStacks.checkCallId.
        if (existingControl != null) {
            calControl = existingControl
        } else if (activeSession == null && CallIdStacks.checkCallId(control.callId)) {
            calControl = control
        }

        // Runs for every call that gets past the auto-login check, including late and busy cases,
        // after checkNumberProfileFromPush has already used the raw map.
        checkProfile(info, control)

        if (calControl != null) {
            onLatePushCame(info, control)
        } else if (activeCallControl != null) {
            onAnotherCallExist(control, activeCallControl)
        } else {
            // The push time is compared in milliseconds with the local clock. A missing value
            // becomes 0 and always counts as expired, and a non-numeric string makes toLong throw.
            // Example: time = now − 30000 gives dif 30000, within 35000, so the call proceeds; now
            // − 40000 gives a missed-call entry.
            val cTime = (info["time"] as? String)?.toLong() ?: 0L
            val serverTime = System.currentTimeMillis()
            val dif = serverTime - cTime
            Log.i("NotificationService", "psh -> call time = $cTime, now time = $serverTime, dif = $dif")
            if (dif > 35 * 1000) {
                onCallExpireTimeReached(control)
                return
            }
            onCallFromPush(control)
        }
    }

    /**
     * Records a terminated missed call with notNotifyNoOne set, through generateMissedRecent.
     */
    private fun onCallExpireTimeReached(control: CallControlModel) {
        Log.i("NotificationService", "psh -> on Call Expire Time Reached, it is late ${control.callId}")
        control.notNotifyNoOne = true
        control.callState = ZangiInviteSession.InviteState.TERMINATED
        SignalingService.generateMissedRecent(control)
    }

    /**
     * Clears the registration block before handing the call to SignalingService as a new incoming
     * call.
     */
    private fun onCallFromPush(control: CallControlModel) {
        RegistrationService.setBlock(false)
        Log.i("NotificationService", "psh -> Came call from push ${control.callId}")
        SignalingService.onIncomingCall(control)
    }

    /**
     * The same caller with a newer push time goes to sameUserCalling; an older or equal time, or a
     * different number, falls back to the log-only overload. Example: active time 100 and new time
     * 150 from the same number reach sameUserCalling.
     */
    private fun onAnotherCallExist(control: CallControlModel, activeCallControl: CallControlModel) {
        if (control.number == activeCallControl.number) {
            if (control.time > activeCallControl.time) {
                sameUserCalling(control, activeCallControl)
            } else {
                Log.i("NotificationService", "psh -> Came call from push, but have another call with same user, time is small ${control.callId}")
                onAnotherCallExist(control)
            }
        } else {
            Log.i("NotificationService", "psh -> new number = ${control.number}, old number = ${activeCallControl.number}")
            onAnotherCallExist(control)
        }
    }

    private fun sameUserCalling(control: CallControlModel, activeCallControl: CallControlModel) {
        Log.i("NotificationService", "psh -> Came call from push, but have another call with same user ${control.callId}")
    }

    private fun onAnotherCallExist(control: CallControlModel) {
        Log.i("NotificationService", "psh -> Came call from push, but have another call ${control.callId}")
    }

    /**
     * Builds a second model from a copy of the push with callId blanked and sets notNotifyNoOne on
     * it. Only the HashMap copy is edited, so the caller's map stays unchanged.
     */
    fun onLatePushCame(info: Map<*, *>, model: CallControlModel) {
        val mutable = HashMap<Any?, Any?>(info)
        mutable["callId"] = ""
        val lateControl = CallControlModel.createCallModelFromPushInfo(mutable)
        Log.i("NotificationService", "psh -> Came call from push, but is is late call already exist ${model.callId}")
        lateControl.notNotifyNoOne = true
    }

}
