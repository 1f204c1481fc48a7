/*
 * Shows one gallery page for an image or video message as a zoomable picture. On construction it
 * casts the inherited UI to the image variant, builds a loader whose background step picks a file
 * path and scales it, then starts a load; clicks on the picture go to onItemClicked. The view's
 * tag acts as a flag shared by loadImage and its callers: the success callback sets it, and update
 * and onHideMediaProgress clear it to force a reload. When the full file is missing after progress
 * ends, the message's thumbnail is shown, or else a not-found container replaces the picture.
 */
package com.zalrebex.project.mediabrowser.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import app.resources2.DrawableIds
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.interfaces.ImageLoaderCallback
import com.zalrebex.project.mediabrowser.AnimationTouchListener
import com.zalrebex.project.screens.utils.ImageLoader
import java.io.File

class ApplicationGalleryBrowserAdapterImageItem(context: Context, message: ZangiMessage) : ApplicationGalleryBrowserAdapterItem(context, message) {

    lateinit var imageLoader: ImageLoader
    var ui: ApplicationGalleryBrowserAdapterImageItemUI

    init {
        // The cast relies on loadView returning the image UI, and it must come before loadImage,
        // which reads ui.
        this.ui = itemUi as ApplicationGalleryBrowserAdapterImageItemUI
        createImageLoader()
        loadImage()

        this.ui.imgDisplayTouch.setOnClickListener {
            onItemClicked()
        }

    }

    private fun createImageLoader() {
        // A message still sending uses its thumbnail; otherwise the full file is used if it exists
        // on disk, and the thumbnail if not. Other message types skip this choice and pass the
        // initial value to scaleImage. Any exception is logged and yields null.
        imageLoader = object : ImageLoader(false) {

            override fun processBitmap(o: Any): Bitmap? {
                try {
                    var filePath: String? = ""
                    val mess = o as ZangiMessage
                    when (mess.messageType) {
                        MessageType.image,
                        MessageType.video -> {
                            if (mess.isInSendingProcess()) {
                                filePath = mess.thumbPath
                            } else if (mess.filePath != null) {
                                val file = File(mess.filePath)
                                if (file.exists()) {
                                    filePath = mess.filePath
                                } else {
                                    filePath = mess.thumbPath
                                }
                            } else {
                                filePath = mess.thumbPath
                            }
                        }
                        else -> {}
                    }
                    return ZangiFileUtils.scaleImage(filePath, 0)
                } catch (e: Exception) {
                    Log.i("====p ", "path: Exception")
                    Log.e("ApplicationGalleryBrowserAdapterImageItem", e.message, e)
                }
                return null
            }
        }
    }

    private fun fileNotExist() {
        // A thumbnail held on the message keeps a picture visible; without one, the not-found
        // container is shown instead.
        val tmpBitmap = message.thumbnail
        if (tmpBitmap != null) {
            ui.imgDisplayTouch.setImageBitmap(tmpBitmap)
            ui.fileNotFoundContainer.visibility = View.GONE
            ui.fileExistContainer.visibility = View.VISIBLE
        } else {
            ui.fileNotFoundContainer.visibility = View.VISIBLE
            ui.fileExistContainer.visibility = View.GONE
        }
    }

    private fun loadImage() {
        // A tag of 2 marks an image that has already been loaded successfully
        if (ui.imgDisplayTouch.tag == 2) {
            return
        }
        // The callback only records success, so a failed load leaves the tag unset and the next
        // call tries again.
        imageLoader.loadImage(message, ui.imgDisplayTouch, DrawableIds.deletet_file, object : ImageLoaderCallback {
            override fun onLoadSuccess(arg: Any?) {
                ui.imgDisplayTouch.tag = 2
            }
        })
    }

    override fun loadView(context: Context): ApplicationGalleryBrowserAdapterItemUI {
        return ApplicationGalleryBrowserAdapterImageItemUI(context)
    }

    override fun onHideMediaProgress() {
        super.onHideMediaProgress()
        val filePath = message.filePath
        if (filePath != null) {
            val file = File(filePath)
            if (file.exists()) {
                // Only incoming messages are reloaded here; clearing the tag first defeats the
                // early return in loadImage.
                if (message.isIncoming) {
                    ui.imgDisplayTouch.tag = null
                    loadImage()
                }
            } else {
                fileNotExist()
            }
        } else {
            fileNotExist()
        }
    }

    override fun setOnTouchListenerAnimation(animationTouchListener: AnimationTouchListener) {
        ui.imgDisplayTouch.setOnTouchListener(animationTouchListener)
    }

    override fun update(message: ZangiMessage) {
        super.update(message)
        // Without clearing the tag, an item that had already loaded would skip loading the new
        // message's picture.
        ui.imgDisplayTouch.tag = null
        loadImage()
    }
}
