package com.zalrebex.project.core.managers

import com.zalrebex.project.core.Conference.ConferencePipesModel
import com.zalrebex.project.core.Conference.IConferenceCallViewModel
import com.zalrebex.project.core.model.ConferenceCallMemberStatus
import com.zalrebex.project.core.model.ConferenceClientState
import com.zalrebex.project.core.model.ZAudioListenerModel
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.Group
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.GroupMemberCallState
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.ConfPropertyId
import com.zalrebex.project.core.utils.ConferenceVoiceActivityUser
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.core.wrapper.sdk.ZConferenceClient
import com.zalrebex.project.core.wrapper.sdk.ZConferenceListener
import com.zalrebex.project.core.wrapper.sdk.ZConferenceParticipant
import com.zalrebex.project.managers.SignalingManager

import com.google.gson.Gson

import java.lang.ref.WeakReference

/**
 * The group call of the moment: the group it belongs to, who started it, who is in it (the pipes
 * model the call screen draws), who is muted, and the audio conference client of the engine that
 * carries its sound. Signalling (start, join, add, cancel, host change) goes through the engine's
 * conference messages; group call events come back through ConferenceManagerFactory and the
 * conference listener.
 */
object ConferenceManager {

    const val TAG = "ConferenceManager"

    enum class ErrorScreenType {
        NONE,
        CALL_EXIST,
        CALL_NOT_EXIST,
        CALL_INVALID,
        NOT_ALLOWED
    }

    val conferencePipesModel = ConferencePipesModel()

    /**
     * Mute state per member number, "1" muted and "0" not.
     */
    val participantMuteMap = HashMap<String, String>()

    var viewModel: IConferenceCallViewModel? = null
    var uiListener: WeakReference<ConferenceCallUiListener>? = null
        private set
    var activeClientState: ConferenceClientState? = null
        private set

    /**
     * The group whose call this device is in; while a group call rings here, before onJoinCall,
     * the group of its session.
     */
    var groupId: String? = null
        get() = field ?: AVSession.getActiveSession()?.roomId
        private set

    /**
     * The conversation id of the group with the active call, compared by the conversation screen;
     * "" when no call is active.
     */
    var activeGroupId: String? = ""
        private set

    var callInitiator: String? = null
        private set

    private var callId: String? = null
    private var client: ZConferenceClient? = null
    private var listener: ZConferenceListener? = null
    private var firstAudioReceived = false

    val isInitiateByMy: Boolean
        get() = callInitiator != null && callInitiator == AppUserManager.userNumber

    @JvmName("isInitiateByMyNow")
    fun isInitiateByMy(): Boolean = isInitiateByMy

    @JvmName("getActiveGroupIdNow")
    fun getActiveGroupId(): String? = activeGroupId

    @JvmName("getCallInitiatorNow")
    fun getCallInitiator(): String? = callInitiator

    @JvmName("getGroupIdNow")
    fun getGroupId(): String? = groupId

    @JvmName("getParticipantMuteMapNow")
    fun getParticipantMuteMap(): HashMap<String, String> = participantMuteMap

    fun setUiListener(listener: WeakReference<ConferenceCallUiListener>?) {
        uiListener = listener
    }

    /**
     * The call screen closed. With no call active (a refused join's error screen) the group it
     * named is dropped.
     */
    fun removeUiListener() {
        uiListener = null
        if (activeGroupId == "") groupId = null
    }

    fun isFirstAudio(): Boolean = firstAudioReceived

    /**
     * The first sound of the conference arrived: the call is really on.
     */
    fun firstAudio() {
        firstAudioReceived = true
        activeClientState = ConferenceClientState.inCall
        mainThread {
            uiListener?.get()?.runInCallTimer()
            viewModel?.onInCall()
        }
    }

    private fun me(): String = AppUserManager.userNumber ?: ""

    private fun json(vararg pairs: Pair<String, Any?>): String = Gson().toJson(mapOf(*pairs))

    /**
     * Starts a call in the group: the engine creates the conference, answers with the call id
     * (onStartCall) and the audio client then creates the audio call.
     */
    fun startCall(groupJid: String?) {
        groupJid ?: return
        reset()
        groupId = groupJid
        activeGroupId = groupJid
        callInitiator = me()
        activeClientState = ConferenceClientState.starting
        ProjectWrapperHolder.sendCreateConference(json("roomName" to groupJid, "from" to me()), false)
    }

    /**
     * Joins the group's running call: the server calls this device into it (onJoinCall). A join
     * the server refuses (the call ended meanwhile) shows the conference screen's join failure,
     * with no call active; the group stays only as the one that screen names, until it closes.
     */
    fun joinCall(groupJid: String?, groupCallId: String?) {
        groupJid ?: return
        reset()
        groupId = groupJid
        activeGroupId = groupJid
        activeClientState = ConferenceClientState.starting
        if (ProjectWrapperHolder.sendJoinGroup(json("roomName" to groupJid, "callId" to (groupCallId ?: ""), "from" to me())) != 0) {
            activeGroupId = ""
            activeClientState = null
            SignalingManager.openConferenceCallScreen(ErrorScreenType.CALL_NOT_EXIST.ordinal)
        }
    }

    /**
     * The engine created the conference this device started.
     */
    fun onStartCall(callId: String?) {
        callId ?: return
        this.callId = callId
        audioClient().createAudioCall(callId, me())
    }

    /**
     * A group call of a member came in (or the one this device asked to join): this device
     * answers it, the call goes into the call history as the group's row, and the audio client
     * joins it.
     */
    fun onJoinCall(roomId: String, callId: String) {
        groupId = roomId
        activeGroupId = roomId
        this.callId = callId
        AVSession.getSession(callId)?.let {
            it.acceptCall()
            it.audioClientActivated = true
            SignalingService.signallingCallback.addConferenceCallRecentToHistory(it)
        }
        listener?.conferenceManagerClient?.callId = callId
        audioClient().joinAudioCall(callId, me())
    }

    fun onInCall() {
        activeClientState = ConferenceClientState.inCall
        mainThread { viewModel?.onInCall() }
    }

    private fun audioClient(): ZConferenceClient {
        var current = client
        if (current == null) {
            val newListener = ZConferenceListener()
            newListener.conferenceManagerClient.groupId = groupId ?: ""
            newListener.conferenceManagerClient.callId = callId ?: ""
            listener = newListener
            current = ZConferenceClient(newListener)
            client = current
        }
        return current
    }

    /**
     * The audio call this device created exists: it joins it.
     */
    fun responseCreateAudioCall(model: ZAudioListenerModel) {
        callId = model.callId
        audioClient().joinAudioCall(model.callId, me())
    }

    /**
     * Numbers of the members reported as already in the call, in the order they were reported.
     */
    val joinedMembers = LinkedHashSet<String>()

    fun addJoinedMembers(numbers: List<String>) {
        synchronized(joinedMembers) {
            joinedMembers.addAll(numbers)
        }
    }

    fun onHistoryOfParticipants(participants: Array<ZConferenceParticipant>, model: ZAudioListenerModel) {
        val members = participants.mapNotNull { it.name }.filter { it != me() }
        mainThread { viewModel?.addConferenceCallMembers(members) }
    }

    fun connectionRecovered(model: ZAudioListenerModel) {
        mainThread { viewModel?.connectionRecovered() }
    }

    fun unresponsive(secondsLeft: Int, model: ZAudioListenerModel) {
        Log.i(TAG, "conference unresponsive, $secondsLeft s left")
        mainThread { viewModel?.conferenceConnectionLost() }
    }

    fun sessionExpired(model: ZAudioListenerModel) {
        Log.i(TAG, "conference session expired ${model.callId}")
        val session = AVSession.getSession(model.callId)
        session?.hangUpCall()
        stopConferenceCall(model.callId)
    }

    fun reciveVoiceActivity(users: List<ConferenceVoiceActivityUser>) {
        mainThread { viewModel?.onVoiceActivity(users) }
    }

    fun getAudio(data: ByteArray, size: Int): Int {
        val current = client ?: return 0
        return current.getAudio(data)
    }

    fun sendAudio(data: ByteArray, size: Int) {
        val current = client ?: return
        current.sendAudio(if (size == data.size) data else data.copyOf(size))
    }

    /**
     * Mute, mute-all and hold of this device, told to everyone in the audio call.
     */
    fun setConferenceProperty(confPropertyId: ConfPropertyId, confPropertyValue: String) {
        if (confPropertyId == ConfPropertyId.mute) {
            participantMuteMap[me()] = confPropertyValue
        }
        client?.setProperty(confPropertyId.rawValue, me(), confPropertyValue)
    }

    fun updatePropertyConfCallBack(fromWho: String, who: String, property: Int, value: String, sendDelete: Boolean) {
        ConferenceManagerFactory().onUpdatePropertyRecive(property, value, if (who.isEmpty()) fromWho else who, sendDelete)
    }

    fun intActionToParticipantConfCallBack(action: Int, fromWho: String) {
        Log.i(TAG, "int action $action from $fromWho")
        if (action == ConfPropertyId.mute.rawValue) {
            mainThread { viewModel?.showMuteAlert() }
        }
    }

    fun onGroupCallMute(mute: Boolean, number: String) {
        participantMuteMap[number] = if (mute) "1" else "0"
        mainThread { viewModel?.addMuteMembers(number, mute) }
    }

    fun onGroupCallMuteAll(mute: Boolean, number: String, sendDelete: Boolean) {
        for (member in conferencePipesModel.activePipesArray) {
            val memberNumber = member.fullNumber ?: continue
            if (memberNumber != number) {
                participantMuteMap[memberNumber] = if (mute) "1" else "0"
            }
        }
        if (number != me() && mute) {
            AVSession.getActiveSession()?.muteCall()
        }
    }

    fun onGroupCallHold(hold: Boolean, number: String) {
        mainThread { viewModel?.addHoldMembers(number, hold) }
    }

    /**
     * The host mutes (or unmutes) one member.
     */
    fun muteMember(number: String?, isMute: Boolean) {
        number ?: return
        client?.intToParticipant(ConfPropertyId.mute.rawValue, number)
        participantMuteMap[number] = if (isMute) "1" else "0"
    }

    fun addMember(number: String?, callId: String?) {
        number ?: return
        ProjectWrapperHolder.sendAddConfMember(json("roomName" to (groupId ?: ""), "callId" to (callId ?: this.callId ?: ""), "member" to number))
    }

    /**
     * Members added to the group during the call are invited into it; the last one closes the
     * batch.
     */
    fun addMembers(conversation: Conversation?, member: GroupMember?, lastUser: Boolean) {
        val number = member?.number ?: return
        addMember(number, callId)
        if (lastUser && conversation != null) {
            ZangiMessagingService.getInstance().updateGroupInfo(conversation.conversationJid)
        }
    }

    fun cancelMember(number: String?, callId: String?) {
        number ?: return
        ProjectWrapperHolder.sendCancelMember(json("roomName" to (groupId ?: ""), "callId" to (callId ?: this.callId ?: ""), "member" to number))
    }

    fun changeHost(callId: String?, number: String?) {
        number ?: return
        callInitiator = number
        ProjectWrapperHolder.sendChangeInitiatorConference(json("roomName" to (groupId ?: ""), "callId" to (callId ?: ""), "initiator" to number))
    }

    fun changeMemberCallStatus(number: String?, state: GroupMemberCallState) {
        number ?: return
        val conversation = StorageService.getConversationItemByChat(groupId ?: return) ?: return
        val member = conversation.getGroupMember(number, null) ?: return
        member.callState = state
        StorageService.updateGroupMember(member)
    }

    fun hangupCall() {
        val session = AVSession.getActiveSession()
        if (session != null && session.isConferenceCall) {
            session.hangUpCall()
        }
        stopConferenceCall(callId)
    }

    /**
     * The call ended here: the audio client leaves and closes, and all call state is cleared.
     */
    fun stopConferenceCall(callId: String?) {
        if (callId != null && this.callId != null && callId != this.callId) {
            return
        }
        client?.leaveAudioCall()
        client?.close()
        mainThread {
            uiListener?.get()?.callEnd()
            viewModel?.closeCall()
        }
        reset()
    }

    private fun reset() {
        client = null
        listener = null
        callId = null
        groupId = null
        activeGroupId = ""
        callInitiator = null
        firstAudioReceived = false
        activeClientState = null
        participantMuteMap.clear()
        conferencePipesModel.clear()
    }

    fun onStartGroupCall(message: ZangiMessage) {
        val conversation = StorageService.getConversationItemByChat(message.chat) ?: return
        conversation.setCallId(message.conference.callId)
        StorageService.updateConversation(conversation)
    }

    fun onGroupCallCurrentMembers(message: ZangiMessage) {
        val members = message.conference.joinedMemberList ?: return
        mainThread { viewModel?.addCurrentMembersToGroupCall(members) }
    }

    fun onJoinGroupCall(message: ZangiMessage) {
        val number = message.from ?: return
        changeMemberCallStatus(number, GroupMemberCallState.inCall)
        mainThread(JoinGroupCallAction(message, this))
    }

    fun onLeaveGroupCall(message: ZangiMessage) {
        val number = message.from ?: return
        changeMemberCallStatus(number, GroupMemberCallState.none)
        participantMuteMap.remove(number)
        mainThread(RemoveMemberAction(number, ConferenceCallMemberStatus.leave, this))
    }

    fun onDeclineGroupCall(message: ZangiMessage) {
        val number = message.from ?: return
        mainThread { viewModel?.removeMemberPreviewWithNumber(number) }
    }

    fun onGroupCallVideo(conference: com.zalrebex.project.core.model.sms.MessageConference?) {
        Log.i(TAG, "group call video $conference")
    }

    fun onRingingGroupCall(conference: com.zalrebex.project.core.model.sms.MessageConference?) {
        Log.i(TAG, "group call ringing $conference")
    }

    fun onGroupChangeInitiator(conference: com.zalrebex.project.core.model.sms.MessageConference?) {
        callInitiator = conference?.initiator ?: callInitiator
    }

    /**
     * The group's call ended: the group has no call, its recent gets its end time (the history
     * row offers the call button again), and this device leaves the call if it is in it.
     */
    fun onEndGroupCall(message: ZangiMessage) {
        val conversation = StorageService.getConversationItemByChat(message.chat)
        if (conversation != null) {
            conversation.setCallId(null)
            StorageService.updateConversation(conversation)
        }
        message.conference.callId?.let {
            StorageService.updateRecentEndTime(System.currentTimeMillis(), it)
            com.zalrebex.project.core.utils.NotificationCenter.postNotificationName(
                com.zalrebex.project.core.utils.NotificationCenter.NotificationType.UPDATE_RECENT_LIST, null)
        }
        if (message.chat == groupId) {
            hangupCall()
        }
    }

    /**
     * A member left the group: a call of that group loses the member too.
     */
    fun receivedLeaveGroupMessage(message: ZangiMessage) {
        if (message.chat == groupId) {
            onLeaveGroupCall(message)
        }
    }

    /**
     * A group call message was stored: the events it carries are applied.
     */
    fun messageRecivedFinish(message: ZangiMessage) {
        ConferenceManagerFactory().onConferenceInfoEvent(message)
    }

    /**
     * The group's running call id, if the server still knows it.
     */
    fun checkConferenceCallId(group: Group?) {
        group ?: return
        if (group.groupCallId.isNullOrEmpty()) return
        ProjectWrapperHolder.sendConfCallExistenceInGroup(json("roomName" to group.filedUid, "callId" to group.groupCallId))
    }

    fun checkGroupExist(message: ZangiMessage, group: Group?) {
        if (group == null) {
            ZangiMessagingService.getInstance().updateGroupInfo(message.chat)
        }
    }

    /**
     * Recents of the group's calls show the group's current name and avatar: the recent list is
     * told to redraw.
     */
    fun checkRecentUpdate(group: Group?) {
        group ?: return
        com.zalrebex.project.core.utils.NotificationCenter.postNotificationName(
            com.zalrebex.project.core.utils.NotificationCenter.NotificationType.UPDATE_RECENT_LIST, null)
    }

    /**
     * A name for a new group from its members' names.
     */
    fun createGroupNameByChatMembers(members: List<ContactNumber>?): String {
        return getGroupNameByContactsNumber(members ?: emptyList())
    }

    fun getGroupNameByContactsNumber(numbers: Collection<ContactNumber>): String {
        val names = numbers.map { it.displayName ?: it.number ?: "" }.filter { it.isNotEmpty() }
        val myName = AppUserManager.userProfile?.displayName
        val all = if (myName.isNullOrEmpty()) names else listOf(myName) + names
        return all.joinToString(", ")
    }

    /**
     * A new group with these members, sent to the server, for a group call.
     */
    fun createGroup(numbers: List<ContactNumber>, groupName: String?): Conversation? {
        val group = Group()
        group.createGroupChat(numbers, groupName, "")
        val conversation = StorageService.createOrGetConversationForGroup(group.filedUid) ?: return null
        conversation.group = group
        ZangiMessagingService.getInstance().sendCreateGroup(conversation)
        return conversation
    }
}
