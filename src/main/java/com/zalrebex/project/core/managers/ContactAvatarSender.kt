/*
 * Uploads a contact avatar bitmap, uncompressed, to the brilliantcontactavatar bucket at
 * "<identifier>/image.png" as a non-conversation transfer, and passes the upload result to the
 * caller as a Boolean.
 */
package com.zalrebex.project.core.managers

import android.graphics.Bitmap
import com.zalrebex.project.core.fileWorker.ImageTransferModel
import com.zalrebex.project.core.utils.Log

private const val TAG = "ContactAvatarSender"

class ContactAvatarSender {
    fun sendContactAvatarToServer(identifire: String, image: Bitmap, completition: (Boolean) -> Unit) {
        Log.i(TAG, "send Contact avatar")
        val imageModel = ImageTransferModel()
        imageModel.image = image
        imageModel.conversationId = "123456789"
        imageModel.fileRemotePath = "$identifire/image.png"
        imageModel.isConversationTransfer = false
        imageModel.isCompress = false
        imageModel.bucket = "brilliantcontactavatar"
        // A null or false upload result is logged and reported as false.
        imageModel.completition = { uploaded, _ ->
            if (uploaded != true) {
                Log.e(TAG, "Thumb image failed to upload")
            }
            completition(uploaded == true)
        }
        imageModel.createMessageToDBAndSendFile()
    }
}
