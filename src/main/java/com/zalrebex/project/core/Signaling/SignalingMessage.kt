/*
 * Holds the fields of a decoded signaling message and is Serializable. Numeric fields start at 0
 * or -1 and text fields start at null. sortedIndex derives a sortable Long from time, or from
 * msgId when time is unusable.
 */
package com.zalrebex.project.core.Signaling

import java.io.Serializable

class SignalingMessage : SignalingBase(), Serializable {
    var msgInfo: String? = null
    var fmsgId: String? = null
    var partCount: Int = 0
    var msg: String? = null
    var alias: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var avatarHash: String? = null
    var email: String? = null
    var time: String? = null
    var to: String? = null
    var from: String? = null
    var type: String? = null
    var msgType: String? = null
    var ext: String? = null
    var msgId: String? = null
    var repId: String? = null
    var fileRemotePath: String? = null
    var fileSize: String? = null
    var isExistKey: Int = -1
    var reset: Int = -1
    var rel: String? = null
    var transferStatus: Int = 0
    var role: Int = -1
    var resolution: String? = null
    var isEdit: Boolean = false
    var isGeneratedFromPush: Boolean = false
    var stealthTime: Long = 0

    /**
     * A time that is null, empty or "0" falls back to msgId. The "msgId" text is removed and at
     * most the last 13 characters are kept. For example, "msgId1700000000000" gives 1700000000000.
     * A null msgId gives 0, and non-numeric text throws NumberFormatException.
     */
    fun sortedIndex(): Long {
        return if (time.isNullOrEmpty() || time == "0" || time == "") {
            // fall back to the numeric part of the message id
             msgId?.replace("msgId", "")?.let { orig ->
                 if (orig.length > 13) orig.drop(orig.length - 13).toLong() else orig.toLong()
             } ?: 0L
        }
        else {
             // time is non-null here, so the result is its parsed value, and non-numeric text
             // throws.
             time?.toLong() ?: 0L
        }
    }
}
