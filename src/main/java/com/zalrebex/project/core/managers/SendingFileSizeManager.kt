/*
 * Process-wide switch for sending files at their original size, kept through a repository that is
 * created on first use.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.data.transferFileSizeData.TransferFileSizeRepository

object SendingFileSizeManager {

    private var repository: TransferFileSizeRepository? = null
    /**
     * Creates the repository on the first call and returns that same instance on every later call.
     */
    private fun getRepository(): TransferFileSizeRepository {
        if (repository == null) {
            repository = TransferFileSizeRepository()
        }
        return repository!!
    }

    fun changeFileTransferByOriginalSize(enable: Boolean) {
        if (enable) {
            getRepository().enableFileTransferByOriginalSize()
        } else {
            getRepository().disableFileTransferByOriginalSize()
        }
    }

    fun getSendFileByOriginalSize(): Boolean {
        return getRepository().isEnableTransferByOriginalSize()
    }
}
