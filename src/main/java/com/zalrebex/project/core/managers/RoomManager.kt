/*
 * Tracks group-administration requests (role changes, settings changes, leaving, deleting) that
 * are sent through ZangiMessagingService, and reports their outcome to registered RoomModel
 * listeners for the one conversation that is currently open. Each change method builds a JSON
 * payload with a random id. When connected it sends the payload and records it with createRequest,
 * which also starts a two-second polling timer. When offline it reports failure at once through
 * settingsTimerFired. A server reply is matched by request id in response and deleteRequest, while
 * checkTimeFired reports failure for requests left unanswered too long. The timer is cancelled
 * whenever no requests remain pending.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.Signaling.SignalingGroupInfo
import com.zalrebex.project.core.model.sms.AdminState
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupState
import com.zalrebex.project.core.model.sms.MemberConfigeState
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import java.util.Random
import java.util.Timer
import java.util.TimerTask

object RoomManager {

    private val TAG = RoomManager::class.java.canonicalName
    /**
     * Listeners for the open conversation; adding, removing and iterating all hold the object's
     * monitor.
     */
    val models = ArrayList<RoomModel>()
    /**
     * The open conversation; only events whose jid equals its conversationJid reach the models.
     */
    var conversation: Conversation? = null

    /**
     * Pending requests keyed by room jid, in creation order; empty lists are removed, so an empty
     * map means nothing is pending.
     */
    private val requests = HashMap<String, ArrayList<RoomManagerRequest>>()

    // Seconds a request may wait for its response before it counts as failed
    private const val responseTimeOutTime: Long = 45

    /**
     * Null while no timer runs; createTimer only builds one when this is null.
     */
    private var settingsTimer: Timer? = null

    fun addModel(model: RoomModel) {
        synchronized(this) {
            models.add(model)
        }
    }

    fun removeModel(model: RoomModel) {
        synchronized(this) {
            models.remove(model)
        }
    }

    /**
     * Resends every pending payload unchanged, same id included, so a reply that arrives later
     * still matches its request. Delete requests go through sendDeleteGroup and every other type
     * goes through sendGroupRequest.
     */
    fun connected() {
        synchronized(this) {
            val iter = requests.entries.iterator()
            while (iter.hasNext()) {
                val entry = iter.next()
                for (req in entry.value) {
                    if (req.type == GroupCommand.delete) {
                        ZangiMessagingService.getInstance().sendDeleteGroup(req.json)
                    } else {
                        ZangiMessagingService.getInstance().sendGroupRequest(req.json)
                    }
                }
            }
            // Group info is refreshed only when models are listening, no request is pending and
            // the open conversation is not known to be kicked.
            if (models.size > 0 && requests.size == 0 && conversation?.isKicked() != true) {
                ZangiMessagingService.getInstance().updateGroupInfo(conversation?.conversationJid)
            }
        }
    }

    /**
     * A null number matches only requests stored without one; for example, a pending changeRole
     * for "123" returns true for number "123" and false for null.
     */
    @Synchronized
    fun checkRequest(jid: String?, type: GroupCommand, number: String? = null): Boolean {
        if (jid == null) return false
        val reqs = requests[jid]
        reqs?.let {
            for (req in reqs) {
                if (req.type == type && req.number == number) return true
            }
        }

        return false
    }

    /**
     * ALL_ADMIN maps to the ADMIN role and any other state to MEMBER, sent as ordinals.
     * rollChanged is delivered to the models as soon as the request is sent, before any reply
     * arrives.
     */
    fun changeALLAdminSettings(conversation: Conversation, state: AdminState) {
        val member = if (state == AdminState.ALL_ADMIN) MemberRole.ADMIN else MemberRole.MEMBER
        val id = getId()
        val json = SendChangeRoomStateJson(id.toString(), conversation.conversationJid!!, GroupCommand.changeRoleAll.ordinal, member.ordinal).toJsonString()
        if (RegistrationService.isConnected()) {
            ZangiMessagingService.getInstance().sendGroupRequest(json)
            createRequest(id, conversation.conversationJid!!, GroupCommand.changeRoleAll, json!!)
            rollChanged(conversation)
        } else {
            settingsTimerFired(conversation.conversationJid!!, GroupCommand.changeRoleAll)
        }
    }

    /**
     * The command and the state ordinal come from the caller; the request is stored under that
     * command, so replies and timeouts are reported with it.
     */
    fun changeMemberSettings(conversation: Conversation, state: MemberConfigeState, command: GroupCommand) {
        val id = getId()
        val json = SendChangeRoomConfigurationJson(id.toString(), conversation.conversationJid!!, command.ordinal, state.ordinal).toJsonString()
        if (RegistrationService.isConnected()) {
            ZangiMessagingService.getInstance().sendGroupRequest(json)
            createRequest(id, conversation.conversationJid!!, command, json!!)
        } else {
            settingsTimerFired(conversation.conversationJid!!, command)
        }
    }

    /**
     * The number is stored on the request so that replies and failures can tell the models which
     * member was affected.
     */
    fun changeMemberRole(conversation: Conversation, role: MemberRole, number: String) {
        val id = getId()
        val list = ArrayList<String>()
        list.add(number)
        val json = SendChangeRoomMembersRoleJson(id.toString(), conversation.conversationJid!!, GroupCommand.changeRole.ordinal, role.ordinal, list).toJsonString()
        if (RegistrationService.isConnected()) {
            ZangiMessagingService.getInstance().sendGroupRequest(json)
            createRequest(id, conversation.conversationJid!!, GroupCommand.changeRole, json!!, number)
        } else {
            settingsTimerFired(conversation.conversationJid!!, GroupCommand.changeRole, number)
        }
    }

    /**
     * A null reason is sent as an empty string. deleteHistory is kept on the request and later
     * decides, in response, whether the conversation is deleted or only marked DELETED.
     */
    fun changeMemberRoleAndLeave(conversation: Conversation, number: String, reason: String?, deleteHistory: Boolean) {
        val id = getId()
        val list = ArrayList<String>()
        list.add(number)
        val json = SendChangeRoomAndLeaveJson(id.toString(), conversation.conversationJid!!, reason ?: "", number).toJsonString()
        if (RegistrationService.isConnected()) {
            ZangiMessagingService.getInstance().sendChangeRoleAndLeave(json)
            createRequest(id, conversation.conversationJid!!, GroupCommand.changeRoleAndLeave, json!!, number, deleteHistory)
        } else {
            settingsTimerFired(conversation.conversationJid!!, GroupCommand.changeRoleAndLeave, number)
        }
    }

    fun deleteGroup(jid: String, email: String) {
        val id = getId()
        val json = SendDeleteRoomJson(id.toString(), jid, email).toJsonString()
        if (RegistrationService.isConnected()) {
            ZangiMessagingService.getInstance().sendDeleteGroup(json)
            createRequest(id, jid, GroupCommand.delete, json!!)
        } else {
            settingsTimerFired(jid, GroupCommand.delete)
        }
    }

    /**
     * Reloads the conversation from storage and ignores rooms that are unknown or not open. If my
     * role is now MEMBER, every model is destroyed first, and infoChanged is still delivered to
     * the models in the list afterwards.
     */
    fun infoChanged(event: SignalingGroupInfo) {
        val conversation = StorageService.getConversationItemByChat(event.roomUid) ?: return
        val jid = conversation.conversationJid
        if (jid == RoomManager.conversation?.conversationJid) {
            RoomManager.conversation = conversation
            val role = conversation.me
            if (role?.memberType == MemberRole.MEMBER) {
                synchronized(this) {
                    val iterator = models.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        item.destroy()
                    }
                }
            }
            synchronized(this) {
                val iterator = models.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    item.infoChanged(conversation)
                }
            }
        }
    }

    /**
     * Same pattern as infoChanged, except destruction happens when myState is MEMBER or DELETED.
     */
    fun membersChanged(conversation: Conversation) {
        val jid = conversation.conversationJid
        if (jid == RoomManager.conversation?.conversationJid) {
            RoomManager.conversation = conversation
            if ((conversation.myState == MemberRole.MEMBER) || (conversation.myState == MemberRole.DELETED)) {
                synchronized(this) {
                    val iterator = models.iterator()
                    while (iterator.hasNext()) {
                        val item = iterator.next()
                        item.destroy()
                    }
                }
            }

            synchronized(this) {
                val iterator = models.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    item.onMembersChanged()
                }
            }
        }
    }

    fun rollChanged(conversation: Conversation) {
        val jid = conversation.conversationJid
        if (jid == RoomManager.conversation?.conversationJid) {
            RoomManager.conversation = conversation
            synchronized(this) {
                val iterator = models.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    item.rollChanged(conversation.conversationJid!!)
                }
            }
        }
    }

    /**
     * The cached conversation is refreshed even when the reply has no request id. A reply with an
     * id that matches nothing leaves deleted null and changes nothing further.
     */
    fun response(command: GroupCommand, info: SignalingGroupInfo?) {
        val ss = StorageService
        val conversation = ss.getConversationItemByChat(info?.roomUid) ?: return
        if (conversation.conversationJid == RoomManager.conversation?.conversationJid) {
            RoomManager.conversation = conversation
        }
        val id = info?.requestId ?: return
        val deleted = deleteRequest(conversation, command, id)

        // Leave and delete replies remove the group locally. Delete requests are always stored
        // with deleteHistory false, so they take the mark-as-DELETED branch.
        if (deleted?.type == GroupCommand.changeRoleAndLeave || deleted?.type == GroupCommand.delete) {
            if (deleted.isDleteHistory) {
                ss.deleteConversation(conversation)
            } else {

                conversation.changeGroupState(GroupState.DELETED, false)
            }
            conversation.removeMember(AppUserManager.userNumber!!, true)
            NotificationCenter.postNotificationName(NotificationCenter.NotificationType.GROUP_CHANGED, conversation)

        }
    }

    /**
     * The first run comes after 2 s and then every 2 s on the Timer's own thread.
     */
    private fun createTimer() {
        if (settingsTimer != null) {
            return
        }

        Log.i(TAG, "init settingsTimer")
        settingsTimer = Timer()
        settingsTimer?.schedule(object : TimerTask() {
            override fun run() {
                checkTimeFired()
            }
        }, 2000, 2000)
    }

    /**
     * Cancel stops future runs, purge drops cancelled tasks, and nulling lets the next createTimer
     * start a fresh Timer.
     */
    private fun invalidateSettingsTimer() {
        settingsTimer?.cancel()
        settingsTimer?.purge()
        settingsTimer = null
    }

    /**
     * Times are in seconds. A request created at 1000 fails on the first tick at or after 1045, so
     * with 2 s polling a failure is reported about 45 to 47 seconds after sending. Expired
     * requests and emptied lists are removed here.
     */
    @Synchronized
    fun checkTimeFired() {
        val current = System.currentTimeMillis() / 1000

        val iter = requests.entries.iterator()
        while (iter.hasNext()) {
            val outer = iter.next()
            val miter = outer.value.iterator()
            while (miter.hasNext()) {
                val inner = miter.next()
                if ((inner.createTime + responseTimeOutTime <= current)) {
                    settingsTimerFired(outer.key, inner.type, inner.number)
                    miter.remove()
                }
            }

            if (outer.value.size == 0) {
                iter.remove()
            }
        }

        if (requests.size == 0) {
            invalidateSettingsTimer()
        }
    }

    /**
     * Failures for rooms other than the open conversation are dropped silently; both timeouts and
     * offline sends end up here.
     */
    private fun settingsTimerFired(jid: String, command: GroupCommand, number: String? = null) {
        val jidC = conversation?.conversationJid
        if (jidC != jid) {
            return
        }

        // The monitor is reentrant, so taking it again when called from checkTimeFired, which
        // already holds it, does not block.
        synchronized(this) {
            val iterator = models.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                item.requestFaild(command, jid, number)
            }
        }
    }

    /**
     * createTimer runs first, so the timer is running whenever the map holds a request.
     */
    @Synchronized
    private fun createRequest(id: Long, jid: String, command: GroupCommand, json: String, number: String? = null, deleteHistory: Boolean = false): RoomManagerRequest {
        createTimer()
        val request = RoomManagerRequest(id, command, json, number, deleteHistory)

        var list = requests[jid]
        if (list == null) {
            list = ArrayList()
            requests[jid] = list
        }

        list?.add(request)
        return request
    }

    /**
     * nextInt(50000000) yields 0 to 49,999,999; adding 1 gives ids from 1 to 50,000,000.
     */
    private fun getId(): Long {
        val rand = Random()
        return (rand.nextInt((50000000 - 1) + 1) + 1).toLong()
    }

    /**
     * Finds the first request in the room's list whose id equals the reply's id parsed as a Long,
     * removes it, and drops the list once it is empty. It returns the removed request or null.
     */
    @Synchronized
    private fun deleteRequest(conversation: Conversation, command: GroupCommand, requestId: String): RoomManagerRequest? {
        val list = requests[conversation.conversationJid!!]
        var request: RoomManagerRequest? = null
        if (list != null) {
            for (item in list) {
                if (item.id == requestId.toLong()) {
                    request = item
                    break
                }
            }

            if (request != null) {
                list.remove(request!!)

                if (list.size == 0) {
                    requests.remove(conversation.conversationJid!!)
                }
                // Models hear of the reply only when its room is open, and they receive the
                // command from the reply rather than the stored type.
                if (conversation.conversationJid == RoomManager.conversation?.conversationJid) {
                    synchronized(this) {
                        val iterator = models.iterator()
                        while (iterator.hasNext()) {
                            val item = iterator.next()
                            item.requestResponce(command, conversation, request.number)
                        }
                    }
                }
            }
        }

        // The check runs even when nothing matched, so a stray reply still stops an idle timer.
        if (requests.size == 0) {
            invalidateSettingsTimer()
        }

        return request
    }
}
