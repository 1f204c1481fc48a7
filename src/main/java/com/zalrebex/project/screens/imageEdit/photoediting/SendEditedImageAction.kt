/*
 * No-argument action that prepares a transfer model to send an edited image. It points the model
 * and its gallery PhotoEntry at the local edited file, which throws if the gallery object is
 * another type. It also clears the old transfer bean, assigns a fresh time-based message id and
 * the current reply id, and then creates and sends the message.
 */
package com.zalrebex.project.screens.imageEdit.photoediting

import com.zalrebex.project.core.fileWorker.ImageTransferModel
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry

internal class SendEditedImageAction(
    private val transferModel: ImageTransferModel,
    private val filePathLocal: String,
) : () -> Unit {
    override fun invoke() {
        transferModel.removed = false
        transferModel.imageUrl = filePathLocal
        transferModel.transferBean = null
        (transferModel.galleryObject as PhotoEntry).editedPath = filePathLocal
        transferModel.msgId = MessagingService.msgIdForMessage(System.currentTimeMillis())
        transferModel.replyId = ConversationManager.mReplyMessage?.msgId
        transferModel.createMessageToDBAndSendFile()
    }
}
