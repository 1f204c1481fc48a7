/*
 * Carries the metadata for one part of a multi-part message as a signaling payload; configure
 * copies it from a ZangiMessage and throws if the message's rel is null.
 */
package com.zalrebex.project.core.Signaling

import com.zalrebex.project.core.model.sms.ZangiMessage

import java.io.Serializable

class SignalingPartMessage : SignalingBase(), Serializable {
    var msgId: String = ""
    var from: String = ""
    var convId: String = ""
    var type: String = ""
    var fileSize: String = ""
    var partNumber: Int = -1
    var partCount: Int = 0
    var isExistKey: Int = -1

    fun configure(message: ZangiMessage) {
        msgId = message.rel!!
        type = message.messageType.value.toString()
        convId = message.chat ?: ""
        from = message.from ?: ""
        partCount = message.partCount
        // The last part's zero-based index: a partCount of 3 gives partNumber 2.
        partNumber = message.partCount - 1
        fileSize = message.fileSize.toString()
        isExistKey = message.isExistKey
    }
}
