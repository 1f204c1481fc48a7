/*
 * Maps GIF messages and keys to .gif files. Message paths sit in PathManager.ANIMATIONS_DIR and
 * take their name from the message's extra. When that is null, they use the extra of the stored
 * message with the same id. Key paths live under the animations folder of the private documents
 * directory, gain a .gif suffix when missing and get their subdirectories created. Both routes
 * reject names that resolve outside their folder.
 */
package com.zalrebex.project.core.utils.Path

import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService

import java.io.File
import java.io.IOException

private const val FOLDER_NAME = "animations"
private const val GIF_TYPE = ".gif"

private fun isInsideFolder(folderPath: String, path: String): Boolean {
    return try {
        val folder = File(folderPath).canonicalPath
        val target = File(path).canonicalPath
        val prefix = if (folder.endsWith(File.separator)) folder else folder + File.separator
        target == folder || target.startsWith(prefix)
    } catch (e: IOException) {
        false
    }
}

class GifPathImpl : BasePath(), IPath {

    /**
     * Creates the directory tree when it is absent. An IOException is only printed, and the
     * absolute path is returned either way.
     */
    private fun getGifDirectory(): String {
        val pathStr = PathManager.ANIMATIONS_DIR
        val file = File(pathStr)
        if (!file.exists()) {
            try {
                file.mkdirs()
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return file.absolutePath
    }

    override fun getFolderName(): String {
            return FOLDER_NAME
    }

    override fun getMessagePathByMessage(message: ZangiMessage?): String {
        var key = message?.extra
        val msgId = message?.msgId
        // Only null falls back to storage; an empty extra is kept and yields a file named .gif.
        if (key == null) {
            key = StorageService.getMessageById(msgId)?.extra ?: return ""
        }
        val gifDirectory = getGifDirectory()
        val gifPath = "${gifDirectory}/${key}${GIF_TYPE}"
        if (!isInsideFolder(gifDirectory, gifPath)) {
            return ""
        }
        return gifPath
    }

    override fun getMessagePathByKey(key: String?): String {
        if (key == null) {
            return ""
        }
        var fullKey = key
        if (!fullKey.endsWith(GIF_TYPE)) {
            fullKey += GIF_TYPE
        }
        var path = "${getFolderPath()}/${fullKey}"
        if (!isInsideFolder(getFolderPath(), path)) {
            return ""
        }
        createSubDirectory(fullKey)
        return path
    }
}
