/*
 * Turns raw signaling payloads into typed SignalingBase objects by choosing a JSON target class
 * from a SignalingEventType and, for instant messages, from an InstMessageType. The event-level
 * signalingObject dispatches on the event type and hands instant-message events to the byte-array
 * InstMessageType overload. The string overload encodes its text as UTF-8 and reaches that same
 * overload. Any type with no branch of its own is decoded as SignalingMessage. Null input yields
 * null rather than an exception.
 */
package com.zalrebex.project.core.Signaling

import com.zalrebex.project.core.InstMessageType
import com.zalrebex.project.core.SignalingEventType
import com.zalrebex.project.core.utils.Json
import com.fasterxml.jackson.core.type.TypeReference

object Factory
{
    // Decodes a JSON array of SignalingUserInfo and wraps it in a SignalingUserActivityList. The
    // cast throws if the decoded value is not an ArrayList, including when it is null.
    private fun getSignalingUserStatus(data: ByteArray?): SignalingBase? {
        val typeRef = object : TypeReference<List<SignalingUserInfo>>() {}
        val list = Json.jsonObject(data, typeRef)
        val res = SignalingUserActivityList()
        res.statusList = list as ArrayList<SignalingUserInfo>
        return res
    }


    // Only data is checked for null. The group call events and status_event_service_call decode
    // altData instead, so they still need a non-null data they never parse, and a null altData
    // goes straight to Json.jsonObject.
    fun signalingObject(data: ByteArray?, type: SignalingEventType, subType: InstMessageType, altData: ByteArray? = null): SignalingBase? {
        data ?: return null

        return when (type) {
            SignalingEventType.chat_event_type_txt_msg_server_recieved,
            SignalingEventType.chat_event_type_txt_msg_recieved,
            SignalingEventType.chat_event_result_dlv_notify,
            SignalingEventType.chat_event_type_txt_msg_check_delivery_response,
            SignalingEventType.chat_event_type_txt_msg_delivered -> Json.jsonObject(data, SignalingStatus::class.java)

            // subType is used only by this branch; every other branch ignores it.
            SignalingEventType.chat_event_type_inst_message,
            SignalingEventType.chat_event_type_inst_result_message -> signalingObject(data, subType)

            SignalingEventType.chat_event_type_status_list -> getSignalingUserStatus(data)

            SignalingEventType.group_call_event_mute,
            SignalingEventType.group_call_event_mute_all,
            SignalingEventType.group_call_event_change_initiator,
            SignalingEventType.group_call_event_create,
            SignalingEventType.group_call_event_join,
            SignalingEventType.group_call_event_add,
            SignalingEventType.group_call_event_check,
            SignalingEventType.group_call_event_end -> Json.jsonObject(altData, SignalingMessageFromConference::class.java)

            SignalingEventType.chat_event_type_part_message -> Json.jsonObject(data, SignalingPartMessage::class.java)

            SignalingEventType.chat_event_transfer_file_paths -> Json.jsonObject(data, SignalingTransferFileUrls::class.java)

            SignalingEventType.status_event_activity_list -> Json.jsonObject(data, SignalingActivityList::class.java)

            SignalingEventType.status_event_service_call -> Json.jsonObject(altData, SignalingServiceCall::class.java)

            else -> Json.jsonObject(data, SignalingMessage::class.java)
        }
    }

    // Because the text is encoded as UTF-8 bytes and passed to the byte-array overload, a string
    // payload decodes the same as its bytes would.
    fun signalingObject(text: String?, type: InstMessageType): SignalingBase? {
        text ?: return null
        val data = text.toByteArray(charset("UTF-8"))
        return signalingObject(data, type)
    }

    fun signalingObject(data: ByteArray?, type: InstMessageType): SignalingBase? {
        data ?: return null

        // seen shares SignalingStatus with the delivery events of the other overload. The four
        // typing states share SignalingTyping, and every listed group_* type shares
        // SignalingGroupInfo.
        return when (type) {
            InstMessageType.seen -> Json.jsonObject(data, SignalingStatus::class.java)

            InstMessageType.composing,
            InstMessageType.composing_recording,
            InstMessageType.composing_sending,
            InstMessageType.paused -> Json.jsonObject(data, SignalingTyping::class.java)

            InstMessageType.onlinestatus -> Json.jsonObject(data, SignalingUserStatus::class.java)

            InstMessageType.group_create,
            InstMessageType.group_create_info,
            InstMessageType.group_leave,
            InstMessageType.group_info,
            InstMessageType.group_change_role_all,
            InstMessageType.group_change_role,
            InstMessageType.group_member_edit_name,
            InstMessageType.group_member_edit_avatar,
            InstMessageType.group_member_add_member,
            InstMessageType.group_change_role_leave,
            InstMessageType.group_delete_room,
            InstMessageType.group_delete_reject,
            InstMessageType.group_invite,
            InstMessageType.group_kick,
            InstMessageType.group_changename,
            InstMessageType.group_change_group_avatar -> Json.jsonObject(data, SignalingGroupInfo::class.java)

            InstMessageType.batch -> Json.jsonObject(data, SignalingBatch::class.java)

            else -> Json.jsonObject(data, SignalingMessage::class.java)
        }
    }
}
