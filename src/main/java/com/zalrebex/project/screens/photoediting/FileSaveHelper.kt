package com.zalrebex.project.screens.photoediting

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import java.io.File
import java.util.concurrent.Executors

/**
 * Creates the file an edited photo is saved into. On Android 10 and later it is a pending entry
 * of the shared Pictures collection, published by notifyThatFileIsNowPubliclyAvailable once the
 * file is written; earlier, or when the collection refuses the entry, it is a file in the app's
 * own Pictures folder. The result arrives on the main thread.
 */
class FileSaveHelper(private val activity: AppCompatActivity) {

    interface OnFileCreateResult {
        fun onFileCreateResult(created: Boolean, filePath: String?, error: String?, uri: Uri?)
    }

    private val executor = Executors.newSingleThreadExecutor()
    private var pendingUri: Uri? = null

    fun createFile(fileNameToSave: String, listener: OnFileCreateResult) {
        executor.submit {
            var created = false
            var path: String? = null
            var error: String? = null
            var uri: Uri? = null
            try {
                val entry = if (isSdkHigherThan28()) insertPendingImage(fileNameToSave) else null
                if (entry != null) {
                    uri = entry.first
                    path = entry.second
                    pendingUri = uri
                } else {
                    val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.filesDir
                    dir.mkdirs()
                    val file = File(dir, fileNameToSave)
                    file.createNewFile()
                    path = file.absolutePath
                    uri = Uri.fromFile(file)
                }
                created = true
            } catch (e: Exception) {
                error = e.message
            }
            activity.runOnUiThread { listener.onFileCreateResult(created, path, error, uri) }
        }
    }

    /** The new entry and its file path, or null when the collection gives no writable path. */
    private fun insertPendingImage(fileName: String): Pair<Uri, String>? {
        val resolver = activity.contentResolver
        val values = ContentValues()
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        @Suppress("DEPRECATION")
        val path = resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(0) else null
        }
        if (path == null) {
            resolver.delete(uri, null, null)
            return null
        }
        return Pair(uri, path)
    }

    /** Ends the pending state of the last created entry, so the gallery shows it. */
    fun notifyThatFileIsNowPubliclyAvailable(contentResolver: ContentResolver) {
        val uri = pendingUri ?: return
        if (isSdkHigherThan28()) {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.IS_PENDING, 0)
            contentResolver.update(uri, values, null, null)
        }
        pendingUri = null
    }

    companion object {
        fun isSdkHigherThan28(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
}
