/*
 * Defines the message kinds with integer codes and converts them to and from both those codes and
 * uppercase protocol names. Code lookup goes through a map built from each constant's value.
 * fromString and fromType are separate hand-written tables, so both need an entry when a kind is
 * added. Unknown input never throws: unknown codes and names become text, and kinds without a name
 * become "TXT".
 */
package com.zalrebex.project.core.model.sms

import java.io.Serializable

/**
 * fromInt matches on these value codes, so they must stay unique; associateBy keeps only the last
 * constant for a duplicated code.
 */
enum class MessageType(val value: Int) : Serializable {
    text(0),
    image(1),
    video(2),
    location(3),
    voice(4),
    sticker(5),
    zangi(6),
    caption(7),
    url(8),
    file(9),
    delete(10),
    edit(11),
    unread(12),
    thumb_image(13),
    thumb_video(14),
    system(15),
    contact(16),
    crypt(17),
    network_join(18),
    network_leave(19),
    network_kick(20),
    network_update(21),
    network_delete(22),
    join_service(23),
    remove_service(24),
    transport(25),
    transport_locked(26),
    notification(27),
    stealth_message(28),
    reaction(29),
    prevent_capture(30),
    pin(31),
    /**
     * No constant has code 32, so fromInt(32) returns text.
     */
    premium_gift(33),
    premium_gift_event(34),

    // Group messages
    group_begin(100),
    join(101),
    leave(102),
    kick(103),
    changename(104),
    invite(105),
    change_avatar(106),
    contact_join(113),
    group_delete(114),
    group_create(115),

    crypt_status(151),

    start_group_call(160),
    ringing_group_call(161),
    join_group_call(162),
    leave_group_call(163),
    decline_group_call(164),
    group_call_video(165),
    group_call_current_members(166),
    group_call_mute(167),
    group_change_initiator(168),
    group_call_hold(169),
    end_group_call(175),

    channel_create(176),
    channel_invite(177),
    /**
     * Like group_begin, group_end has no entry in fromString or fromType, so fromType(group_end)
     * returns "TXT".
     */
    group_end(199);

    /**
     * The map handed to EnumCompanion is keyed by each constant's integer value, so valueOf here
     * looks up a code, not a constant name.
     */
    companion object : EnumCompanion<Int, MessageType>(values().associateBy { it.value }) {
        // Unknown codes give text: fromInt(12) is unread, while fromInt(50) is text.
        fun fromInt(value: Int): MessageType {
            return valueOf(value)?: text
        }

        // A null name, an unlisted name (including "TXT") or any lower-case spelling yields text,
        // because matching is exact and case-sensitive.
        fun fromString(value: String?) : MessageType {
            if (value == null) {
                return text
            }

            // Both "FILE_TYPE" and "FILE" parse to file, but fromType writes only "FILE". edit is
            // spelled "EDITE_MSG" in both directions, so the two tables agree on it.
            return when(value) {
                "STICKER" -> sticker
                "FILE_TYPE" -> file
                "FILE" -> file
                "LOCATION" -> location
                "IMAGE" -> image
                "VOICE" -> voice
                "VIDEO" -> video
                "CREATE_ROOM" -> group_create
                "CHANGE_ROOM_AVATAR" -> change_avatar
                "JOIN_ROOM" -> join
                "LEAVE_ROOM" -> leave
                "KICK_ROOM" -> kick
                "CHANGE_ROOM" -> changename
                "DELETE_MSG" -> delete
                "THUMB_IMAGE" -> thumb_image
                "THUMB_VIDEO" -> thumb_video
                "SYSTEM" -> system
                "CONTACT_WITH_INFO" -> contact
                "CONTACT_JOIN_MSG" -> contact_join
                "NETWORK_JOIN" -> network_join
                "NETWORK_LEAVE" -> network_leave
                "NETWORK_KICK" -> network_kick
                "NETWORK_UPDATE" -> network_update
                "NETWORK_DELETE" -> network_delete
                "DELETE_ROOM" -> group_delete
                "ROOM_CALL_START" -> start_group_call
                "ROOM_CALL_RINGING" -> ringing_group_call
                "ROOM_CALL_JOIN" -> join_group_call
                "ROOM_CALL_LEAVE" -> leave_group_call
                "ROOM_CALL_DECLINE" -> decline_group_call
                "ROOM_CALL_CURRENT_MEMBERS" -> group_call_current_members
                "ROOM_CALL_MUTE" -> group_call_mute
                "ROOM_CALL_CHANGE_INITIATOR" -> group_change_initiator
                "ROOM_CALL_HOLD" -> group_call_hold
                "ROOM_CALL_END" -> end_group_call
                "ROOM_CALL_VIDEO" -> group_call_video
                "ADD_SERVICE" -> join_service
                "REMOVE_SERVICE" -> remove_service
                "MSG_TRANSPORT_LOCKED" -> transport_locked
                "MSG_TRANSPORT" -> transport
                "ENCRYPT_INFO" -> crypt
                "NOTIFICATION" -> notification
                "STEALTH_MESSAGE" -> stealth_message
                "PREVENT_CAPTURE" -> prevent_capture
                "EDITE_MSG" -> edit
                "REACT" -> reaction
                "PIN" -> pin
                "ROOM_INVITE" -> invite
                "PREMIUM_GIFT" -> premium_gift
                "PREMIUM_GIFT_EVENT" -> premium_gift_event
                else -> {
                    text
                }
            }
        }

        // Works as the inverse of fromString for the listed kinds, so fromString(fromType(pin))
        // gives pin back.
        fun fromType(value: MessageType): String {
            // Kinds without a branch all map to "TXT": text, zangi, caption, url, unread,
            // crypt_status, channel_create, channel_invite and the group bounds. fromString reads
            // "TXT" back as text, so all of these except text come back as text.
            return when(value) {
                location -> "LOCATION"
                group_create -> "CREATE_ROOM"
                join -> "JOIN_ROOM"
                sticker -> "STICKER"
                file -> "FILE"
                image -> "IMAGE"
                voice -> "VOICE"
                video -> "VIDEO"
                change_avatar -> "CHANGE_ROOM_AVATAR"
                leave -> "LEAVE_ROOM"
                kick ->  "KICK_ROOM"
                changename -> "CHANGE_ROOM"
                invite -> "ROOM_INVITE"
                crypt -> "ENCRYPT_INFO"
                delete -> "DELETE_MSG"
                edit -> "EDITE_MSG"
                thumb_image -> "THUMB_IMAGE"
                thumb_video -> "THUMB_VIDEO"
                system -> "SYSTEM"
                contact_join -> "CONTACT_JOIN_MSG"
                contact -> "CONTACT_WITH_INFO"
                group_delete -> "DELETE_ROOM"
                network_join -> "NETWORK_JOIN"
                network_leave -> "NETWORK_LEAVE"
                network_kick -> "NETWORK_KICK"
                network_update -> "NETWORK_UPDATE"
                network_delete -> "NETWORK_DELETE"
                start_group_call -> "ROOM_CALL_START"
                ringing_group_call -> "ROOM_CALL_RINGING"
                join_group_call -> "ROOM_CALL_JOIN"
                leave_group_call -> "ROOM_CALL_LEAVE"
                decline_group_call -> "ROOM_CALL_DECLINE"
                group_call_current_members -> "ROOM_CALL_CURRENT_MEMBERS"
                group_call_mute -> "ROOM_CALL_MUTE"
                group_change_initiator -> "ROOM_CALL_CHANGE_INITIATOR"
                group_call_hold -> "ROOM_CALL_HOLD"
                end_group_call -> "ROOM_CALL_END"
                group_call_video -> "ROOM_CALL_VIDEO"
                join_service -> "ADD_SERVICE"
                remove_service -> "REMOVE_SERVICE"
                transport_locked -> "MSG_TRANSPORT_LOCKED"
                transport -> "MSG_TRANSPORT"
                notification -> "NOTIFICATION"
                stealth_message -> "STEALTH_MESSAGE"
                prevent_capture -> "PREVENT_CAPTURE"
                reaction -> "REACT"
                pin -> "PIN"
                premium_gift -> "PREMIUM_GIFT"
                premium_gift_event -> "PREMIUM_GIFT_EVENT"
                else -> {
                    "TXT"
                }
            }
        }
    }
}
