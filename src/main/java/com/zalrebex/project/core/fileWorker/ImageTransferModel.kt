/*
 * Image variant of the transfer model. When a Bitmap is held, it supplies the file size and the
 * resolution; otherwise the parent's values are used. The image and its url are copied into the
 * transfer bean before the parent's configuration runs.
 */
package com.zalrebex.project.core.fileWorker

import android.graphics.Bitmap
import com.zalrebex.project.core.gifs.CGSize
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage

class ImageTransferModel: ImageVideoTransferModel() {
    var image: Bitmap? = null
    var imageUrl: String? = null
    var prepareTransferBeanAgain: Boolean = false


    init {
        this.messageType = MessageType.image
    }

    /**
     * Bitmap.byteCount is the size of the decoded pixels in memory, not the size of an encoded
     * file.
     */
    override fun getFileSize(): Int {
        image?.let {
            return it.byteCount
        }
        return super.getFileSize()
    }

    override fun getFileUrl(msg: ZangiMessage?): String? {
        return imageUrl
    }

    override fun getImageResolution(): CGSize {
        image?.let {
            return CGSize(it.width.toFloat(), it.height.toFloat())
        }
        return resolution
    }

    override fun configureTransferBean() {
        transferBean!!.image = image
        transferBean!!.fileUrl = imageUrl
        super.configureTransferBean()
    }
}
