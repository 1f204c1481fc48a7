/*
 * Numbers the kinds of instant message by an integer code. The companion turns a received code
 * back into its constant and returns null for codes that are not listed.
 */
package com.zalrebex.project.core

enum class InstMessageType(val value: Int) {
    unknown(0),
    request(1),
    recived(2),
    composing(3),
    paused(4),
    onlinestatus(5),
    visiblestatus(6),
    group_create(7),
    group_join(8),
    group_invite(9),
    group_destroy(10),
    group_leave(11),
    group_kick(12),
    group_info(13),
    group_member_join(14),
    group_member_leave(15),
    group_changename(16),
    group_change_group_avatar(17),
    /**
     * Code 18 and codes 23 to 26 have no constant, so valueOf(18) returns null.
     */
    seen(19),
    when_to_audio(20),
    decline_audio(21),
    audio_accept(22),
    online_status(27),
    group_member_edit_name(28),
    group_member_edit_avatar(29),
    group_member_add_member(30),
    group_change_role(31),
    group_change_role_all(32),
    group_delete_room(33),
    group_change_role_leave(34),
    group_create_info(35),
    group_kick_reject(36),
    group_delete_reject(37),
    composing_recording(38),
    composing_sending(39),
    /**
     * batch and showjoinpush use 999997 and 999998, far above the other codes.
     */
    batch(999997),
    showjoinpush(999998);

    companion object : EnumCompanion<Int, InstMessageType>(InstMessageType.values().associateBy(InstMessageType::value))
}
