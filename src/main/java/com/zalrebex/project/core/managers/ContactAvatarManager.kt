/*
 * Keeps the contact avatar helpers in a singleton and exposes three asynchronous entry points,
 * each running its work inside onGlobalThread. Downloads configure a FileTransferBean for the
 * identifier and go through the shared downloader. Saving and removing act on a local PNG at
 * "<identifier>/image.png" under the contactAvatar path, then report true to the callback.
 */
package com.zalrebex.project.core.managers

import android.graphics.Bitmap
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.fileWorker.FileTransferBean
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.Path.PathType
import com.zalrebex.project.core.utils.onGlobalThread
import java.io.ByteArrayOutputStream

object ContactAvatarManager {

    private val sender = ContactAvatarSender()
    private val remover = ContactAvatarRemover()
    val downloader = ContactAvatarDownloader()

    private fun removeImageFromDirectory(identifire: String) {
        val path = "$identifire/image.png"
        val destFilePath = PathManager.getMessagePath(path, PathType.contactAvatar)
        ZFileManager.removeFile(destFilePath)
    }

    private fun saveImageToDirectory(identifire: String, image: Bitmap) {
        // Any existing avatar file is deleted first, so the new bytes are written to a fresh file.
        removeImageFromDirectory(identifire)
        val path = "$identifire/image.png"
        val destFilePath = PathManager.getMessagePath(path, PathType.contactAvatar)

        val stream = ByteArrayOutputStream()
        // PNG compression is lossless, so the quality argument of 100 has no effect on the output.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val byteArray = stream.toByteArray()
        try {
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ZFileManager.createFile(destFilePath, byteArray)
    }

    fun downloadContactAvatar(identifire: String, completition: (Boolean) -> Unit) {
        onGlobalThread {
            val model = FileTransferBean()
            model.configureForInternalContactAvatar(identifire)
            downloader.downloadAvatar(model, completition)
        }
    }

    fun sendContactAvatarToServer(identifire: String, image: Bitmap, completition: (Boolean) -> Unit) {
        onGlobalThread {
            saveImageToDirectory(identifire, image)
            // completition is called with true once the createFile call returns.
            completition(true)
        }
    }

    fun removeContactAvatarFromServer(identifire: String, completition: (Boolean) -> Unit) {
        onGlobalThread {
            removeImageFromDirectory(identifire)
            completition(true)
        }
    }
}
