/*
 * Resolves .mp4 video files in two ways. By message, the id names the file in the private
 * documents directory, or in PathManager.documentDirectoryPath when it is not there. By key, the
 * file goes under the videos folder and its subdirectories are created. Names that resolve outside
 * their folder give an empty string.
 */
package com.zalrebex.project.core.utils.Path

import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager

import java.io.File
import java.io.IOException

private const val FOLDER_NAME = "videos"
private const val VIDEO_TYPE = ".mp4"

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

internal class VideoPathImpl : BasePath(), IPath {

    override fun getFolderName(): String {
            return FOLDER_NAME
    }

    override fun getMessagePathByMessage(message: ZangiMessage?): String {
        val id = message?.msgId ?: return ""
        var path = "${PathManager.privateDocumentDirectoryPath}" + id + VIDEO_TYPE
        if (!isInsideFolder("${PathManager.privateDocumentDirectoryPath}", path)) {
            return ""
        }
        val fileExist = ZFileManager.fileExists(path)
        if (!fileExist) {
            // This path is returned whether or not a file exists there.
            path = "${PathManager.documentDirectoryPath}" + id + VIDEO_TYPE
        }
        return path
    }

    override fun getMessagePathByKey(key: String?): String {
        if (key == null) {
            return ""
        }
        // A key chat/123 becomes chat/123.mp4, so createSubDirectory makes videos/chat/ and leaves
        // creating the file itself to the caller.
        var fullKey = key
        if (!fullKey.endsWith(VIDEO_TYPE)) {
            fullKey += VIDEO_TYPE
        }
        var path = "${getFolderPath()}/${fullKey}"
        if (!isInsideFolder(getFolderPath(), path)) {
            return ""
        }
        createSubDirectory(fullKey)
        return path
    }
}
