/*
 * An exception that carries a message string, where equality compares that text against another
 * PartError or a FileTransferDecryptError. The companion supplies preset FileTransferDecryptError
 * values for rejecting an incoming part message, and builds a new one on every read.
 */
package com.zalrebex.project.core.fileWorker

class PartError(
    var msg: String,
) : Exception(msg) {

    override fun equals(other: Any?): Boolean {
        // Equality goes by text only, so a PartError equals a FileTransferDecryptError with the
        // same description. Any other object gives null here, which never matches the non-null
        // description.
        val description = (other as? PartError)?.localizedDescription
            ?: (other as? FileTransferDecryptError)?.localizedDescription
        return description == this.localizedDescription
    }

    companion object {
        /**
         * Each getter creates a new instance, so callers can only match these by their text.
         */
        val messageDoneDownload: FileTransferDecryptError
            get() = FileTransferDecryptError("can't add part message done download")
        val invalidConvId: FileTransferDecryptError
            get() = FileTransferDecryptError("can't add part message convId is null")
        val invalidMsgId: FileTransferDecryptError
            get() = FileTransferDecryptError("can't add part message msgId is null")
        val invalidCount: FileTransferDecryptError
            get() = FileTransferDecryptError("can't add part message count is null")
        val invalidPartNumber: FileTransferDecryptError
            get() = FileTransferDecryptError("can't add part message partNumber is null")
        val invalidFrom: FileTransferDecryptError
            get() = FileTransferDecryptError("can't add part message from is null")
        val invalidEvent: FileTransferDecryptError
            get() = FileTransferDecryptError("can't add part message event is null")
        val invalidType: FileTransferDecryptError
            get() = FileTransferDecryptError("can't add part message type is null")
        val invalidFileSize: FileTransferDecryptError
            get() = FileTransferDecryptError("can't add part message fileSize is null")
        val invalidDecryptKey: FileTransferDecryptError
            get() = FileTransferDecryptError("can't add part message can't decrypt")
        val badDecryptKey: FileTransferDecryptError
            get() = FileTransferDecryptError("ignore part")
    }

    /**
     * Reads msg live, so reassigning msg changes this value and equality while the Exception
     * message stays unchanged.
     */
    val localizedDescription: String
        get() = msg
}
