/*
 * Builds upload and download workers from a FileTransferBean, copying its fields into a new
 * FileWorkerUser and FileWorkerOption and attaching the transaction of the matching manager.
 */
package com.zalrebex.project.core.fileWorker

object FileWorkerCreationHelper {
    private fun createFileWorkerOption(bean: FileTransferBean): FileWorkerOption {
        val fileWorkerOption = FileWorkerOption()
        fileWorkerOption.isCompress = bean.isCompress
        fileWorkerOption.isPartsEnable = bean.isPartEnabled
        fileWorkerOption.isSendPartMessages = bean.isSendPartMessages
        fileWorkerOption.onlySave = bean.onlySave
        // createParts treats parts numbered below this value as already finished.
        fileWorkerOption.startPart = bean.spoildPartNumber
        fileWorkerOption.onlyForPrepare = bean.isPrepare
        fileWorkerOption.securityOn = bean.isSecurityOn
        fileWorkerOption.maxSizeForTransfer = bean.maxSizeForTransfer
        // Server deletion is set only for conversation transfers that are not group transfers.
        fileWorkerOption.isDeleteFileFromServer = !bean.isGroup && bean.isConverstionTransfer
        fileWorkerOption.isConversationTransfer = bean.isConverstionTransfer
        fileWorkerOption.startForeGroundService = bean.startForeGroundService
        return fileWorkerOption
    }

    private fun createFileWorkerParametrs(bean: FileTransferBean, fileWorker: FileWorker) {
        fileWorker.user = createFileWorkerUser(bean)
        fileWorker.option = createFileWorkerOption(bean)
    }

    private fun createFileWorkerUser(request: FileTransferBean): FileWorkerUser {
        val user = FileWorkerUser()
        user.bucket = request.bucket
        user.remotePath = request.fileRemotePath
        user.number = request.uid
        user.email = request.email
        user.id = request.msgId
        return user
    }

    fun createDownloadFileWorker(model: FileTransferBean): FileWorker {
        val fileWorker: FileWorker = FileDownloadWorker()
        createFileWorkerParametrs(model, fileWorker)
        // Each worker shares the transaction of its manager, so upload and download workers use
        // separate transactions.
        fileWorker.transaction = FileTransferManager.downloadFileWorkerManager.transaction
        return fileWorker
    }

    fun createUploadFileWorker(model: FileTransferBean): FileWorker {
        val fileWorker: FileWorker = FileUploadWorker()
        createFileWorkerParametrs(model, fileWorker)
        fileWorker.transaction = FileTransferManager.uploadFileWorkerManager.transaction
        return fileWorker
    }
}
