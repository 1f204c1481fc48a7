/*
 * Exposes a group-call message's call details, read lazily from the JSON in the wrapped message's
 * msgInfo. Each property getter triggers one parse when its own field is still null and no parse
 * has yet succeeded, and the parse fills every field at once. Setters write fields directly and do
 * not mark the parse as done. The message is held weakly, so once it is collected nothing more can
 * be parsed.
 */
package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.utils.Json
import java.io.Serializable
import java.lang.ref.WeakReference

class MessageConference(message: ZangiMessage) : Serializable {

    /**
     * Transient, so Java serialization skips it and a deserialized copy has no message and only
     * the fields already parsed or set.
     */
    @Transient
    private var message: WeakReference<ZangiMessage>? = null

    /**
     * Set only after a successful parse, so later getters skip parsing even when the parsed field
     * came out null.
     */
    private var isConferenceFieldsSet = false

    private var _from: String? = null
    private var _time: Double? = null
    private var _groupId: String? = null

    private var _callId: String? = null
    private var _membersIds: List<HashMap<String, Any?>>? = null
    private var _vStreamId: Any? = null
    private var _videoOn: Int? = null
    private var _participantHoldMap: HashMap<String, Any?>? = null
    private var _participantMuteMap: HashMap<String, Any?>? = null
    private var _joinedMemberList: List<String>? = null
    private var _memberStatusMap: HashMap<String, String>? = null
    private var _msgType: MessageType? = null
    private var _initiator: String? = null
    
    
    /**
     * True only for start_group_call and end_group_call.
     */
    fun canAddToConversation(): Boolean {
        return message?.get()?.messageType === MessageType.start_group_call || message?.get()?.messageType === MessageType.end_group_call
    }

    
    init {
        this.message = WeakReference(message)
    }

    private fun configureByServerInfo() {
        message?.get()?.msgInfo?.let {
            // Without non-empty msgInfo containing "callId" the parse is skipped and the flag
            // stays false, so each later getter of a null field retries.
            if (message?.get()?.msgInfo != "" && message?.get()?.msgInfo?.contains("callId") == true) {
                synchronized(this) {
                    _from = message?.get()?.from
                    _msgType = message?.get()?.messageType
                    // Converts the message time to milliseconds, e.g. 12 becomes 12000.0; a
                    // missing time gives 0.0.
                    _time = (message?.get()?.time ?: 0).toDouble() * 1000.0
                    val msg = message?.get()
                    if (msg?.isGroup == true) {
                        // groupId is filled only for group messages.
                        _groupId = msg.groupId()
                    }

                    // If the JSON parse yields null, every field below becomes null, and the safe
                    // casts also give null for values of another type.
                    val callInfo = Json.jsonObjectFromString(message?.get()?.msgInfo)

                    _callId = callInfo?.get("callId") as? String
                    _membersIds = callInfo?.get("membersIds") as? List<HashMap<String, Any?>>
                    _vStreamId = callInfo?.get("vStreamId")
                    // Absent or non-Int values are stored as -1.
                    _videoOn = callInfo?.get("videoOn") as? Int ?: -1
                    _participantMuteMap = callInfo?.get("participantMuteMap") as? HashMap<String, Any?>
                    _participantHoldMap = callInfo?.get("participantHoldMap") as? HashMap<String, Any?>
                    _joinedMemberList = callInfo?.get("joinedMemberList") as? List<String>
                    _memberStatusMap = callInfo?.get("memberStatusMap") as? HashMap<String, String>
                    _initiator = callInfo?.get("initiator") as? String
                    isConferenceFieldsSet = true

                    msg.let {
                        // For start_group_call the sender replaces any initiator taken from the
                        // JSON.
                        if (message?.get()?.messageType === MessageType.start_group_call) {
                            _initiator = message?.get()?.from
                        }
                    }
                }

            }
        }

    }

    /**
     * Because the parse fills all fields together, a value set here before the first successful
     * parse is replaced when any getter with a null field triggers it.
     */
    var callId: String?
        get() {
            if (_callId == null && !isConferenceFieldsSet) {
                configureByServerInfo()
            }
            return _callId
        }
        set(value) {
            _callId = value
        }

    var from: String?
        get() {
            if (_from == null && !isConferenceFieldsSet) {
                configureByServerInfo()
            }
            return this._from
        }
        set(value) {
            _from = value
        }

    var groupId: String?
        get() {
            if (_groupId == null && !isConferenceFieldsSet) {
                configureByServerInfo()
            }
            return this._groupId
        }
        set(value) {
            _groupId = value
        }

    var initiator: String?
        get() {
            if (_initiator == null && !isConferenceFieldsSet) {
                configureByServerInfo()
            }
            return this._initiator
        }
        set(value) {
            _initiator = value
        }

    var joinedMemberList: List<String>?
        get() {
            if (_joinedMemberList == null && !isConferenceFieldsSet) {
                configureByServerInfo()
            }
            return this._joinedMemberList
        }
        set(value) {
            _joinedMemberList = value
        }

    var memberStatusMap: HashMap<String, String>?
        get() {
            if (_memberStatusMap == null && !isConferenceFieldsSet) {
                configureByServerInfo()
            }
            return this._memberStatusMap
        }
        set(value) {
            _memberStatusMap = value
        }

    var membersIds: List<HashMap<String, Any?>>?
        get() {
            if (_membersIds == null && !isConferenceFieldsSet) {
                configureByServerInfo()
            }
            return this._membersIds
        }
        set(value) {
            _membersIds = value
        }

    var msgType: MessageType
        get() {
            if (_msgType == null && !isConferenceFieldsSet) {
                configureByServerInfo()
            }
            // Falls back to text when no type is known.
            return this._msgType ?: MessageType.text
        }
        set(value) {
            _msgType = value
        }

    var participantHoldMap: HashMap<String, Any?>?
        get() {
            if (_participantHoldMap == null && !isConferenceFieldsSet) {
                configureByServerInfo()
            }
            return this._participantHoldMap
        }
        set(value) {
            _participantHoldMap = value
        }

    var participantMuteMap: HashMap<String, Any?>?
        get() {
            if (_participantMuteMap == null && !isConferenceFieldsSet) {
                configureByServerInfo()
            }
            return this._participantMuteMap
        }
        set(value) {
            _participantMuteMap = value
        }

    var time: Double
        get() {
            if (_time == null && !isConferenceFieldsSet) {
                configureByServerInfo()
            }
            // Reads 0.0 when nothing could be parsed.
            return this._time ?: 0.0
        }
        set(value) {
            _time = value
        }

    var vStreamId: Any?
        get() {
            if (_vStreamId == null && !isConferenceFieldsSet) {
                configureByServerInfo()
            }
            return _vStreamId
        }
        set(value) {
            _vStreamId = value
        }

    var videoOn: Int
        get() {
            if (_videoOn == null && !isConferenceFieldsSet) {
                configureByServerInfo()
            }
            // Reads 0 only when never parsed; after a parse a missing value reads -1.
            return _videoOn ?: 0
        }
        set(value) {
            _videoOn = value
        }

    /**
     * Counts every type whose code lies between start_group_call and end_group_call inclusive, so
     * it depends on how MessageType codes are ordered; a collected message gives false.
     */
    fun isConferenceMessage(): Boolean {
        return message?.get()?.let {
            (it.messageType.value >= MessageType.start_group_call.value && it.messageType.value <= MessageType.end_group_call.value)
        } ?: false
    }

    /**
     * Checks four specific types by identity instead of a code range.
     */
    fun isGroupSignalingMessageInConference(): Boolean {
        return message?.get()?.messageType === MessageType.start_group_call
                || message?.get()?.messageType === MessageType.join_group_call
                || message?.get()?.messageType === MessageType.leave_group_call
                || message?.get()?.messageType === MessageType.end_group_call
    }
}
