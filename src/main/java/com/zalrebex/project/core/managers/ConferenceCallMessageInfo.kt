/*
 * Gson-mapped conference call message: room, call id, initiator, stream ids, members, and
 * per-participant status, mute and hold maps. Every field carries Expose, so it is kept when Gson
 * excludes unannotated fields. Fields without SerializedName use the property name as their JSON
 * key.
 */
package com.zalrebex.project.core.managers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConferenceCallMessageInfo {
    @Expose
    @SerializedName("roomName")
    var roomName: String? = null

    @Expose
    @SerializedName("callId")
    var callId: String? = null

    @Expose
    @SerializedName("initiator")
    var initiator: String? = null

    @Expose
    @SerializedName("vStreamId")
    var vStreamId: String? = null

    @Expose
    @SerializedName("membersIds")
    var membersIds: List<MemberStreamId>? = null

    @Expose
    @SerializedName("videoOn")
    var videoOn: Int? = null

    @Expose
    @SerializedName("joinedMemberList")
    var joinedMemberList: ArrayList<String>? = null

    @Expose
    var isCallExist: Int? = null

    @Expose
    var isValid: Int? = null

    @Expose
    var memberStatusMap: HashMap<String, String>? = null

    @Expose
    var participantMuteMap: HashMap<String, String>? = null

    /**
     * Unlike the other fields, this one starts as an empty map rather than null.
     */
    @Expose
    var participantHoldMap: HashMap<String, Int> = HashMap()
}
