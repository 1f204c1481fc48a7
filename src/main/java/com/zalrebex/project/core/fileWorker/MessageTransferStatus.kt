/*
 * Pairs each message transfer state with an integer code and maps codes back to states through a
 * lookup keyed by those codes.
 */
package com.zalrebex.project.core.fileWorker

enum class MessageTransferStatus(val value: Int) {
    transferNone(0),
    transferDone(1),
    transferCompress(2),
    transferSending(3),
    transferDownloading(4),
    transferCloud(5),
    transferCancel(6),
    transferFailed(7),
    transferFaildByLowDataUsage(8),
    transferFaildByEncryption(9),
    transferFaildByPremium(10);

    companion object : EnumCompanion<Int, MessageTransferStatus>(
        values().associateBy { it.value }
    ) {
        // Any code for which the lookup returns null becomes transferNone, so callers never get
        // null.
        fun fromInt(value: Int) = valueOf(value) ?: transferNone
    }
}
