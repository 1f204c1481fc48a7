/*
 * A pager item for gif messages that shows its content in a GifItemUI. A valid gif is loaded as an
 * animation through Glide, from the path that ZangiFileUtils.getGiphyFileStatus returns for the
 * remote path. Otherwise the message thumbnail is shown, or the not-found container when there is
 * no thumbnail. update calls the base update and then reloads, and a tap on the image is reported
 * through onItemClicked.
 */
package com.zalrebex.project.mediabrowser.adapter

import android.content.Context
import android.view.View

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.mediabrowser.AnimationTouchListener
import com.bumptech.glide.Glide

class ApplicationGalleryBrowserAdapterGifItem(context: Context, message: ZangiMessage) :
    ApplicationGalleryBrowserAdapterItem(context, message) {
    var ui: ApplicationGalleryBrowserAdapterGifItemUI

    init {
        // The cast depends on loadView below returning an
        // ApplicationGalleryBrowserAdapterGifItemUI.
        ui = itemUi as ApplicationGalleryBrowserAdapterGifItemUI
        loadImage()
        ui.imgDisplayTouch.setOnClickListener { this@ApplicationGalleryBrowserAdapterGifItem.onItemClicked() }
    }

    private fun loadImage() {
        val message = message
        if (message.isValidGif()) {
            // Glide is given the application context, so the load is not tied to the activity's
            // lifecycle.
            Glide.with(MainApplication.mainContext).asGif()
                .load(ZangiFileUtils.getGiphyFileStatus(message.fileRemotePath))
                .into(ui.imgDisplayTouch)
        } else {
            val bitmap = message.thumbnail
            if (bitmap != null) {
                ui.imgDisplayTouch.setImageBitmap(bitmap)
                ui.fileNotFoundContainer.visibility = View.GONE
                ui.fileExistContainer.visibility = View.VISIBLE
            } else {
                fileNotExist()
            }
        }
    }

    override fun loadView(context: Context): ApplicationGalleryBrowserAdapterItemUI {
        return ApplicationGalleryBrowserAdapterGifItemUI(context)
    }

    /**
     * This replaces the touch listener on the same image view that also carries the click listener
     * set in init.
     */
    override fun setOnTouchListenerAnimation(animationTouchListener: AnimationTouchListener) {
        ui.imgDisplayTouch.setOnTouchListener(animationTouchListener)
    }

    override fun update(message: ZangiMessage) {
        super.update(message)
        loadImage()
    }

    private fun fileNotExist() {
        ui.fileNotFoundContainer.visibility = View.VISIBLE
        ui.fileExistContainer.visibility = View.GONE
    }
}
