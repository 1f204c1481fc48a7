/*
 * Finds the .jpg for a message by its id. It prefers the private documents directory and otherwise
 * points at PathManager.documentDirectoryPath.
 */
package com.zalrebex.project.core.utils.Path

import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager

import java.io.File
import java.io.IOException

private const val IMAGE_TYPE = ".jpg"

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

/**
 * No folder name is overridden, so the inherited key lookup works directly in the private
 * documents directory.
 */
internal class ImagePathImpl : BasePath(), IPath {


    override fun getMessagePathByMessage(message: ZangiMessage?): String {
        val id = message?.msgId ?: return ""
        var path = "${PathManager.privateDocumentDirectoryPath}" + id + IMAGE_TYPE
        if (!isInsideFolder("${PathManager.privateDocumentDirectoryPath}", path)) {
            return ""
        }
        val fileExist = ZFileManager.fileExists(path)
        if (!fileExist) {
            // The fallback is returned without checking that it exists; an id of 42 gives 42.jpg
            // there.
            path = "${PathManager.documentDirectoryPath}" + id + IMAGE_TYPE
        }
        return path
    }
}
