/*
 * Holds one stealth setting for a conversation: who set it, when, for how long, and which
 * conversation it belongs to. An instance is built either empty or from a database cursor row. The
 * cursor constructor reads each column only when the cursor has it, so a partial row leaves the
 * defaults in place.
 */
package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.StealthTimeEnum

import java.io.Serializable

class Stealth : Serializable {
    /**
     * -1 marks an object with no stored row; StealthDao.getStealth(Long) returns null for it
     * without querying.
     */
    var stealthId: Long = -1
    var stealthInitiator: String? = null
    var stealthSetTime: Long = 0
    var stealthDuration: StealthTimeEnum = StealthTimeEnum.OFF
    var stealthConversationUid: String? = null
    var optionalMsgId: String? = null


    fun isMeInitiator(): Boolean {
        // A null initiator matches only when userNumber is also null.
        return stealthInitiator == AppUserManager.userNumber
    }

    constructor()
    constructor(cursor: ZCursor) {
        stealthId = -1
        stealthDuration = StealthTimeEnum.OFF
        // Each read below is guarded by index > -1, so a column missing from the cursor keeps the
        // default set above.
        val idIndex = cursor.getColumnIndex("TABLE_STEALTH_ID")
        val stealthInitiatorIndex = cursor.getColumnIndex("TABLE_STEALTH_INITIATOR")
        val stealthTimeIndex = cursor.getColumnIndex("TABLE_STEALTH_TIME")
        val stealthDurationIndex = cursor.getColumnIndex("TABLE_STEALTH_DURATION")
        val stealthConversationUidIndex = cursor.getColumnIndex("TABLE_STEALTH_CONVERSATION_UID")

        if (idIndex > -1) { stealthId = cursor.getLong(idIndex) }
        if (stealthInitiatorIndex > -1) { stealthInitiator = cursor.getString(stealthInitiatorIndex) }
        if (stealthTimeIndex > -1) { stealthSetTime = cursor.getLong(stealthTimeIndex) }
        if (stealthDurationIndex > -1) {
            val durationValue = cursor.getInt(stealthDurationIndex)
            // The column holds an int, which StealthDao writes from stealthDuration.value; here it
            // is mapped back to the enum.
            stealthDuration = StealthTimeEnum.stealthTime(durationValue)
        }
        if (stealthConversationUidIndex > -1) { stealthConversationUid = cursor.getString(stealthConversationUidIndex) }
    }

}
