/*
 * Resolves where a received file attachment lives, using the name and type carried on the message.
 * The message's own fields take priority over its attached file info. getFilePath builds the path
 * in INCOMING_DIR and switches to INCOMING_DIR_HIDDEN only when the file is found there instead.
 * Key-based paths come from the inherited lookup under the files folder.
 */
package com.zalrebex.project.core.utils.Path

import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager

import java.io.File
import java.io.IOException

private const val FOLDER_NAME = "files"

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

internal class FilePathImpl : BasePath(), IPath {

    override fun getFolderName(): String {
        return FOLDER_NAME
    }

    override fun getMessagePathByMessage(message: ZangiMessage?): String {
        // Without file info there is nothing to fall back on, so no path is returned.
        if (message?.zangiFileInfo == null) {
            return ""
        }
        var msg = message.msg
        if (msg == null || msg == "") {
            msg = message.zangiFileInfo!!.fileName
        }
        var ext = message.ext
        if (ext == null || ext == "") {
            ext = message.zangiFileInfo!!.fileType
        }
        return getFilePath(message.msgId, msg, ext)
    }

    companion object {
        // Falls back to the hidden incoming directory when the file exists only there.
        fun getFilePath(msgId: String?, fileName: String?, ext: String?): String {
            // Without a name, the id and ext are joined with no dot, so ext must already carry it.
            // With name report and ext pdf, the file is report.pdf. A null msgId becomes the text
            // null.
            var filePathStr = if (fileName == null || fileName == "") {
                "${PathManager.INCOMING_DIR}" + msgId + ext
            } else {
                "${PathManager.INCOMING_DIR}" + fileName + "." + ext
            }

            if (!isInsideFolder("${PathManager.INCOMING_DIR}", filePathStr)) {
                return ""
            }
            val pathFile = File(filePathStr)
            if (!pathFile.exists()) {
                val hiddenFilePathStr = if (fileName == null || fileName == "") {
                    "${PathManager.INCOMING_DIR_HIDDEN}" + msgId + ext
                } else {
                    "${PathManager.INCOMING_DIR_HIDDEN}" + fileName + "." + ext
                }
                val pathHiddenFile = File(hiddenFilePathStr)
                if (pathHiddenFile.exists() && isInsideFolder("${PathManager.INCOMING_DIR_HIDDEN}", hiddenFilePathStr)) {
                    filePathStr = hiddenFilePathStr
                }
            }
            return filePathStr
        }
    }
}
