/*
 * Gives GIFs a scratch folder at animations/temp under the private documents directory, created
 * when the object is built. A message is resolved by using its extra as a key, which gains a .gif
 * suffix if missing. Keys that resolve outside the folder yield an empty string.
 */
package com.zalrebex.project.core.utils.Path

import com.zalrebex.project.core.model.sms.ZangiMessage

import java.io.File
import java.io.IOException

private const val FOLDER_NAME = "animations"
private const val FOLDER_NAME_TEMP = "temp"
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

internal class GifTempPathImpl : BasePath(), IPath {

    override fun getFolderName(): String {
        return "${FOLDER_NAME}/${FOLDER_NAME_TEMP}"
    }

    override fun getMessagePathByMessage(message: ZangiMessage?): String {
        val key = message?.extra
        if (key == null || key == "") {
            return ""
        }
        // This goes through the key lookup, so resolving a message also creates any subdirectories
        // named in its extra.
        return getMessagePathByKey(key)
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
