/*
 * Exception for file transfer decryption failures that is identified by its message text. The
 * companion getters build a new instance on each access, and equals compares messages, so callers
 * must test errors with == and not by reference.
 */
package com.zalrebex.project.core.fileWorker

class FileTransferDecryptError(msg: String) : Exception(msg)  {
    /**
     * Starts as a single space and is overwritten with the constructor message in init.
     */
    var msg = " "
    val localizedDescription: String
        get() = msg

    override fun equals(other: Any?): Boolean {
        val otherError: FileTransferDecryptError = other as? FileTransferDecryptError ?: return false
        return otherError.localizedDescription == this.localizedDescription
    }

    companion object {
        val decryptFaild: FileTransferDecryptError
            get() = FileTransferDecryptError("can't decrypt part")

        val fileNotFound: FileTransferDecryptError
            get() = FileTransferDecryptError("can't find file")

        val fileNotFoundInServer: FileTransferDecryptError
            get() = FileTransferDecryptError("can't find file in server")
    }

    init {
        this.msg = msg
    }
}
