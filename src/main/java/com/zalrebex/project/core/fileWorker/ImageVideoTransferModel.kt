/*
 * Shared base for image and video transfers that adds a caption, gallery data and a resolution.
 * The resolution and any non-empty caption are written into the transfer bean.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.gifs.CGSize
import com.zalrebex.project.core.utils.ObjectType

open class ImageVideoTransferModel: TransferModel() {
    var caption = ""
    var galleryId: Int = -1
    var resolution: CGSize = CGSize.CGSizeZero
    var galleryObject : ObjectType? = null
    /** Whether the gallery selection asked to send this file compressed (not at original size). */
    var compress: Boolean = false


    open fun getImageResolution(): CGSize {
        return resolution
    }

    /**
     * The caption is applied after the parent's configuration, so it replaces any msg the parent
     * set.
     */
    override fun configureTransferBean() {
        transferBean!!.imageResolution = getImageResolution()
        super.configureTransferBean()

        if (caption != "") {
            transferBean?.msg = caption
        }
    }

    override fun createMessageToDBAndSendFile() {
        if (caption != "") {
            transferBean?.msg = caption
        }
        super.createMessageToDBAndSendFile()
    }

    /**
     * Only clears galleryId; the parent's resset is not called.
     */
    override fun resset() {
        galleryId = -1
    }
}
