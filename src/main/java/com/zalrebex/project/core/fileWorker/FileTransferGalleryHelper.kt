/*
 * Prepares image and video attachments of a chat message for sending, and copies files into the
 * device's shared media folders. The send-side methods load the message from StorageService and
 * may compress the file through FileTransferCompress. They then set the transfer status, file size
 * and part count, and push the message to the view through MessagingService. The three
 * saveXToGalleryIfNeeded methods all call saveFile with a type code: 0 for image, 1 for video, 2
 * for any other file. saveFile starts a background IO coroutine that inserts the file through
 * MediaStore on Android 10+ or copies it into public directories on older versions. The
 * UPDATE_GALLERY notification is posted as soon as the coroutine is launched, not after the copy
 * has finished.
 */
package com.zalrebex.project.core.fileWorker

import android.app.DownloadManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.MimeTypeMap

import app.resources2.StringResourceIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiFileUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Log tag used by most log calls in this object.
 */
private const val TAG = "FileTransferGalleryHelper"

/**
 * Stateless: every method works only on its arguments and on shared services such as
 * StorageService and MainApplication.mainContext.
 */
object FileTransferGalleryHelper {

    /**
     * Returns the bean's path unchanged, with no compression and no message update, so the result
     * is null whenever the bean has no path.
     */
    fun getFileUrlForSend(model: FileTransferBean, fileWorker: FileWorker): String? {
        return model.fileUrl
    }

    /**
     * Encodes the bean's bitmap as lossless PNG, so the quality value 100 has no effect. The whole
     * encoded image is held in memory. Returns null when the bean has no bitmap.
     */
    fun getImageDataForSend(model: FileTransferBean): ByteArray? {
        if (model.image == null) {
            return null
        }

        val stream = ByteArrayOutputStream()
        model.image!!.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * Runs on the caller's thread. The message is first loaded by model.msgId, but after
     * compression it is reloaded by fileWorker.getId(). If no message is found, nothing is updated
     * and the bean's current path is still returned.
     */
    fun getImageDataForSendAndCreatMessageThumbnail(model: FileTransferBean, fileWorker: FileWorker): String? {
        if (model.fileUrl == null) {
            return null
        }
        var message: ZangiMessage? = StorageService.getMessageById(model.msgId)

        if (message != null) {
            message.filePath = model.fileUrl ?: message.filePath
            if (fileWorker.option.isCompress) {
                message.changeTransferStatus(MessageTransferStatus.transferCompress)
                // If compression throws, the exception is only logged. model.fileUrl keeps its
                // previous value and the status is still moved to sending below, so the
                // uncompressed file is sent.
                try {
                    model.fileUrl = FileTransferCompress.compressImage(message, model)
                    // Reloads the stored record because compression may have changed it. If the
                    // lookup returns null, the earlier object is kept.
                    StorageService.getMessageById(fileWorker.getId())?.let {
                        message = it
                    }
                    message?.filePath = model.fileUrl
                } catch (e: Exception) {
                    Log.e(TAG, "Crash.................................................")
                }
                message?.changeTransferStatus(MessageTransferStatus.transferSending)
            }
            message?.createThumbnails()
            // Size is read from the message's path. A null path becomes File(""), whose length is
            // 0.
            message?.fileSize = File(message?.filePath ?: "").length()
            message?.partCount = fileWorker.count
            message?.let {
                // Drops the cached entry for this id before the updated message is pushed to the
                // view.
                CacheManager.removeFromCache(it.msgId)
                MessagingService.updateMessageAndNotifyView(it)
            }
        }
        return model.fileUrl
    }

    /**
     * Does nothing unless the flag is set and the file exists. A null context falls back to the
     * application context. Type 0 lets saveFileInternal still move the file to the video
     * collection if its MIME type is a video type.
     */
    fun saveImageToGalleryIfNeeded(context: Context? = null, saveToGallery: Boolean, message: ZangiMessage? = null, imageUrl: String) {
        if (!saveToGallery || !File(imageUrl).exists()) return

        val c = context ?: MainApplication.mainContext
        saveFile(c, message, imageUrl, 0, false)
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_GALLERY, getGalleryUpdateIntent())
    }

    /**
     * Calls completion exactly once on every path and returns right after it. Compression runs
     * synchronously on the caller's thread, so the callback fires before this method returns.
     */
    fun getVideoUrlForSendAndCreatMessageThumbnail(model: FileTransferBean, fileWorker: FileWorker, completion: (String?) -> Unit) {
        if (model.fileUrl == null) {
            completion(null)
            return
        }

        var message: ZangiMessage? = StorageService.getMessageById(fileWorker.getId())
        // A non-empty rel turns compression off on the worker's shared option. This check runs
        // before the null check below, so it applies only when a message was found.
        if (message?.rel != null && message?.rel != "") {
            fileWorker.option.isCompress = false
        }

        // Without a stored message, the original path is handed back with no compression and no
        // status change.
        if (message == null) {
            completion(model.fileUrl)
            return
        }
        if (fileWorker.option.isCompress) {
            message?.changeTransferStatus(MessageTransferStatus.transferCompress)
            message?.let {
                MessagingService.updateMessageWithountConversationAndNotifyView(it)
            }

            // Returns null when compression fails, which is handled just below.
            model.fileUrl = FileTransferCompress.compressVideoAndChangeMessageStatusToCompress(fileWorker, model.fileUrl, message, model.isDisableAudio)

            StorageService.getMessageById(fileWorker.getId())?.let {
                message = it
            }

            // On failure the message is marked failed. A message with a chat is updated together
            // with its conversation, while one without a chat is updated alone. The caller then
            // gets null.
            if (model.fileUrl == null) {
                Log.e(TAG, "failed from compress path is null " + fileWorker.getId())
                message?.changeTransferStatus(MessageTransferStatus.transferFailed)
                if (message?.chat == null) {
                    message?.let {
                        MessagingService.updateMessageWithountConversationAndNotifyView(it)
                    }
                } else {
                    message?.let {
                        MessagingService.updateMessageAndNotifyView(it)
                    }
                }
                completion(null)
                return
            }
            // When audio was removed, the compressed path is also kept in extra.
            if (!TextUtils.isEmpty(model.fileUrl) && model.isDisableAudio) {
                message?.extra = model.fileUrl!!
            }
            message?.changeTransferStatus(MessageTransferStatus.transferSending)
        }
        // Size comes from model.fileUrl, which is the compressed file if compression ran and the
        // original otherwise.
        message?.fileSize = File(model.fileUrl).length()
        message?.partCount = fileWorker.count
        message?.let {
            MessagingService.updateMessageWithountConversationAndNotifyView(it)
        }
        // completion returns Unit, so this simply returns after calling it.
        return completion(model.fileUrl)
    }

    /**
     * Same checks as the image saver but with type 1. An image passed here can still end up in the
     * image collection on Android 10+.
     */
    fun saveVideoToGalleryIfNeeded(context: Context?, saveToGallery: Boolean, message: ZangiMessage?, videoUrl: String) {
        if (!saveToGallery || !File(videoUrl).exists()) return

        val c = context ?: MainApplication.mainContext
        saveFile(c, message, videoUrl, 1, false)
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_GALLERY, getGalleryUpdateIntent())
    }

    /**
     * Has no existence check of its own; saveFile returns quietly when the file is missing. Type 2
     * sends mp3 or voice files to Music and everything else to Downloads.
     */
    fun saveFileToGalleryIfNeeded(context: Context?, saveToGallery: Boolean, message: ZangiMessage, fileUrl: String) {
        if (!saveToGallery) return

        val c = context ?: MainApplication.mainContext
        saveFile(c, message, fileUrl, 2, false)
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_GALLERY, getGalleryUpdateIntent())
    }

    /**
     * Builds names from the pattern yyyyMMdd_HHmmss_SSS, using a time shifted 1 to 1000 ms ahead
     * by nextInt(1000)+1. Two calls in the same millisecond therefore usually differ. Type 0 with
     * extension "png" gives "IMG_<stamp>.png", and a null or empty extension gives ".jpg". Any
     * other type gives "VID_<stamp>.mp4" whatever extension is passed.
     */
    fun generateFileName(type: Int, extension: String?): String {
        val now = Date()
        now.time = (System.currentTimeMillis() + SecureRandom().nextInt(1000) + 1L)
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US)
        val format = dateFormat.format(now)
        if (type == 0) {
            val baseName = "IMG_$format."
            val ext = if (TextUtils.isEmpty(extension)) "jpg" else extension
            return "$baseName$ext"
        } else {
            val baseName = "VID_$format."
            val ext = "mp4"
            return "$baseName$ext"
        }
    }

    /**
     * Extras carried with the UPDATE_GALLERY notification; both flags are always true.
     */
    private fun getGalleryUpdateIntent(): Intent {
        val intent = Intent()
        intent.putExtra("imageAndVideo", true)
        intent.putExtra("savefile", true)
        return intent
    }

    /**
     * Returns quietly on an empty path, a null context, a missing file, or a uri that
     * ZangiFileUtils.isInternalUri accepts. The context is used only for the null check; the copy
     * itself uses MainApplication.mainContext. Any result or error from the coroutine never
     * reaches the caller.
     */
    private fun saveFile(context: Context?, message: ZangiMessage?, path: String, type: Int, loadFromUrl: Boolean) {
        if (path.isEmpty() || context == null) return

        val existFile = File(path)
        if (!existFile.exists()) return

        val uri = Uri.fromFile(existFile)
        if (ZangiFileUtils.isInternalUri(uri, 0) || !existFile.exists()) return

        // GlobalScope is not tied to any lifecycle, so the copy keeps running after the caller is
        // gone. Exceptions are only logged.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // Android 10+ goes through MediaStore, older versions write to the public directories
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveFileInternal(message, type, path, existFile)
                } else {
                    saveFileToExternalStorage(message, type, path, existFile)
                }
            } catch (e: Exception) {
                Log.e("ssss", "" + e)
            }
        }
    }

    /**
     * Returns the new MediaStore uri, or null if the insert returns null or anything throws. The
     * result is not used by saveFile.
     */
    private fun saveFileInternal(message: ZangiMessage?, type: Int, path: String, existFile: File): Uri? {
        try {

            var type = type
            val fileName = existFile.name
            val extension = ZangiFileUtils.getFileExtension(existFile)
            val mimType = if (extension != null) MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) else null
            var values = ContentValues()
            var collection: Uri = Uri.parse(existFile.path)

            // For types 0 and 1, the MIME type decides between the image and video collections, so
            // a file passed with the wrong one is moved. Type 2 is never reclassified.
            if ((type == 0 || type == 1) && mimType != null) {
                if (mimType.contains("image")) {
                    type = 0
                }
                if (mimType.contains("video")) {
                    type = 1
                }
            }

            when (type) {
                0 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        collection = MediaStore.Images.Media.getContentUri(
                            MediaStore.VOLUME_EXTERNAL_PRIMARY
                        )
                    }
                    values = getPublicDirectoryImageContentValues(existFile)
                }
                1 -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        collection = MediaStore.Video.Media.getContentUri(
                            MediaStore.VOLUME_EXTERNAL_PRIMARY
                        )
                    }
                    values = getPublicDirectoryVideoContentValues(existFile, path)
                }
                2 -> {
                    // A file with extension "mp3" or a voice message goes to the Audio collection
                    // under Music/<app name>. Any other file goes to Downloads.
                    if (ZangiFileUtils.getFileExtension(existFile) != "mp3" && message?.messageType != MessageType.voice) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            collection = MediaStore.Downloads.getContentUri(
                                MediaStore.VOLUME_EXTERNAL_PRIMARY
                            )
                        }
                        values = getPublicDirectoryDownloadsContentValues(existFile, fileName)
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            collection = MediaStore.Audio.Media.getContentUri(
                                MediaStore.VOLUME_EXTERNAL_PRIMARY
                            )
                        }
                        values = getPublicDirectoryMusicContentValues(fileName)
                    }
                }
            }
            // Overwrites the MIME type from the builders when one is known. This is the only MIME
            // type the music values get, since their builder sets none.
            if (mimType != null) {
                values!!.put(MediaStore.Files.FileColumns.MIME_TYPE, mimType)
            }
            val resolver = MainApplication.mainContext.contentResolver
            // If insert returns null, nothing is copied and null is returned. An exception while
            // copying is logged and also returns null.
            val insertedUri = resolver.insert(collection, values)
            insertedUri?.let {
                resolver.openOutputStream(insertedUri)?.use { outputStream ->
                    FileInputStream(existFile).use { inputStream ->
                        ZangiFileUtils.copyFile(inputStream, outputStream)
                    }
                }
                return insertedUri
            }
        } catch (e: Exception) {
            Log.i(TAG, "     $e")
        }
        return null
    }

    /**
     * Android 10+ uses the primary external volume, and older versions use the legacy external
     * content uri.
     */
    private fun getPublicDirectoryVideoUri(): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        }
    }

    /**
     * Same volume choice as the video uri, applied to the image collection.
     */
    private fun getPublicDirectoryImageUri(): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }
    }

    /**
     * Names the entry after the source file. On Android 10+ it places it under Pictures/<app
     * name>/. The MIME type is null when the extension is unknown.
     */
    private fun getPublicDirectoryImageContentValues(fileFrom: File): ContentValues {
        val values = ContentValues()
        val fileExtension: String? = ZangiFileUtils.getFileExtension(fileFrom)
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileFrom.name)
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis())
        val myDir = File(Environment.DIRECTORY_PICTURES, MainApplication.mainContext.getString(StringResourceIds.app_name))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, myDir.toString() + File.separator)
        }
        val mimType: String? = if (fileExtension != null) MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) else null
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimType)
        return values
    }

    /**
     * Puts files at the root of Downloads on Android 10+, with no app subfolder.
     */
    private fun getPublicDirectoryDownloadsContentValues(fileFrom: File, fileName: String): ContentValues {
        val values = ContentValues()
        val fileExtension = ZangiFileUtils.getFileExtension(fileFrom)
        val mimType = if (fileExtension != null) MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) else null
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis())
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimType)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
        }
        return values
    }

    /**
     * Opens the file with MediaPlayer only to read its duration in milliseconds, then releases it
     * at once. If create returns null, the DURATION column is left out. The entry goes under
     * Movies/<app name>/ on Android 10+.
     */
    private fun getPublicDirectoryVideoContentValues(fileFrom: File, path: String): ContentValues {
        val mp = MediaPlayer.create(MainApplication.mainContext, Uri.parse(path))
        var duration: Int? = null
        if (mp != null) {
            duration = mp.getDuration()
        }
        mp?.release()

        val values = ContentValues()
        val myDir = File(Environment.DIRECTORY_MOVIES, MainApplication.mainContext.getString(StringResourceIds.app_name))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, myDir.toString() + File.separator)
        }
        val fileExtension = ZangiFileUtils.getFileExtension(File(path))
        val mimType = if (fileExtension != null) MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension) else null
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileFrom.name)
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis())
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, mimType)
        duration?.let { values.put(MediaStore.Video.VideoColumns.DURATION, it) }

        return values
    }

    /**
     * Sets no MIME type; saveFileInternal adds it when the extension maps to one.
     */
    private fun getPublicDirectoryMusicContentValues(fileName: String): ContentValues {
        val values = ContentValues()
        val myDir = File(Environment.DIRECTORY_MUSIC, MainApplication.mainContext.getString(StringResourceIds.app_name))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Audio.Media.RELATIVE_PATH, myDir.toString() + File.separator)
        }
        values.put(MediaStore.Files.FileColumns.DATE_ADDED, System.currentTimeMillis())
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, fileName)
        return values
    }

    /**
     * Reads the whole file into memory before writing it. Write errors and OutOfMemoryError are
     * swallowed, and the stream is closed in every case. When the file is missing, or insert or
     * open throws, delete is called on the given collection uri with no selection, and errors from
     * that are ignored.
     */
    private fun insertFileInToDevicePublicDirectory(path: String, values: ContentValues, uri: Uri) {
        val file = File(path)
        val resolver = MainApplication.mainContext.contentResolver
        try {
            val insertedUri = resolver.insert(uri, values)
            if (file.exists()) {
                val outputStream = resolver.openOutputStream(insertedUri ?: Uri.parse(""))
                try {
                    val bytes = ZangiFileUtils.readFileToByteArray(file)
                    outputStream?.write(bytes)
                } catch (e: Exception) {
                    // write failures are ignored, the stream is still closed below
                } catch (e: OutOfMemoryError) {
                    // same for files too large to load into memory
                } finally {
                    outputStream?.close()
                }
            } else {
                resolver.delete(uri, null, null)
            }
        } catch (e: Exception) {
            try {
                resolver.delete(uri, null, null)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Copy path for versions before Android 10. Images go to Pictures/<app name> and videos go to
     * Movies/<app name>. A file of the same name in those folders is overwritten, because
     * FileOutputStream truncates it.
     */
    private fun saveFileToExternalStorage(message: ZangiMessage?, type: Int, path: String, existFile: File) {
        val fileName = existFile.name ?: System.currentTimeMillis().toString()
        var mimType: String? = null
        val extension = ZangiFileUtils.getFileExtension(existFile)
        if (extension != null) {
            mimType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        var destFile: File? = null
        var documentsDir: File? = null
        when (type) {
            0 -> {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                documentsDir = File(dir, MainApplication.mainContext.getString(StringResourceIds.app_name))
                documentsDir.mkdirs()
                destFile = File(documentsDir, fileName)
            }
            1 -> {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                documentsDir = File(dir, MainApplication.mainContext.getString(StringResourceIds.app_name))
                documentsDir.mkdirs()
                destFile = File(documentsDir, fileName)
            }
            else -> {
                var dir: File? = null
                if (ZangiFileUtils.getFileExtension(existFile) != "mp3" && message?.messageType != MessageType.voice) {
                    dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                } else {
                    dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                }
                dir!!.mkdirs()
                val destFileName = fileName
                destFile = File(dir, destFileName)
                // try up to 10 numbered names when the file already exists
                var fileIndex = 0
                // Numbering is inserted at the first dot, so "report.final.pdf" becomes
                // "report(1).final.pdf", then "report(2).final.pdf", and so on. If "(10)" is also
                // taken, the loop stops and that file is overwritten. A name without a dot becomes
                // "name(1)".
                val photoEndIndex = destFileName.indexOf('.')
                while (destFile!!.exists() && fileIndex < 10) {
                    var newName = destFileName
                    if (photoEndIndex != -1) {
                        newName = (destFileName.substring(0, photoEndIndex)
                        +"(" + ++fileIndex + ")"
                        +destFileName.substring(photoEndIndex))
                    } else {
                        newName = "$destFileName(${++fileIndex})"
                    }
                    destFile = File(dir, newName)
                }
            }
        }
        if (!destFile!!.exists()) {
            destFile.createNewFile()
        }

        FileInputStream(existFile).use { inputStream ->
            FileOutputStream(destFile).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }

        // Other files are registered with DownloadManager as a completed download with a
        // notification. The last argument is true, and the mediaScannerScannable flag is false.
        if (type == 2) {
            val downloadManager =
                MainApplication.mainContext.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.addCompletedDownload(destFile.name, destFile.name, false, mimType, destFile.absolutePath, destFile.length(), true)
        } else {
            // Images and videos are handed to ZangiFileUtils.addMediaToGallery.
            ZangiFileUtils.addMediaToGallery(destFile)
        }
    }

}
