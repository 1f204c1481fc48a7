/*
 * Prepares a FileTransferBean for a contact avatar download. It points the local file at the
 * contactAvatar path for the bean's remote path, marks the bean as an image and starts the
 * transfer through FileTransferManager.
 */
package com.zalrebex.project.core.managers

import com.zalrebex.project.core.fileWorker.FileTransferBean
import com.zalrebex.project.core.fileWorker.FileTransferManager
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.Path.PathType

class ContactAvatarDownloader {
    fun downloadAvatar(model: FileTransferBean, completition: (Boolean) -> Unit) {
        model.fileUrl = PathManager.getMessagePath(model.fileRemotePath, PathType.contactAvatar)
        model.messageType = MessageType.image
        // A null result counts as failure, so the caller always receives a plain Boolean.
        model.completition = { b, _ ->
            completition(b == true)
        }
        FileTransferManager.downloadFile(model)
    }
}
