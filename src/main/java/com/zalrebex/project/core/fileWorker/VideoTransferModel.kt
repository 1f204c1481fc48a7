/*
 * Marks the model as a video message and supplies videoUrl both as the bean's file url and as the
 * file url for any message, together with the flag that disables audio.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage

class VideoTransferModel : ImageVideoTransferModel() {


    init {
        messageType = MessageType.video
    }

    var videoUrl: String? = null
    var isDisableAudio = false

    override fun configureTransferBean() {
        transferBean!!.fileUrl = videoUrl
        transferBean!!.isDisableAudio = isDisableAudio
        super.configureTransferBean()
    }

    override fun getFileUrl(message: ZangiMessage?): String? {
        return videoUrl
    }
}
