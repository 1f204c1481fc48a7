/*
 * Builds file paths for stored media under one private document folder, which subclasses choose by
 * overriding getFolderName. Building any subclass creates that folder. getMessagePathByKey joins a
 * key to the folder and rejects keys that resolve outside it through isInsideFolder. It then
 * creates the key's intermediate directories with createSubDirectory.
 */
package com.zalrebex.project.core.utils.Path

import com.zalrebex.project.core.Categories.getCount
import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.services.impl.PathManager

import java.io.File
import java.io.IOException

/**
 * Compares canonical paths, so dot-dot segments and symlinks are resolved before the test. The
 * separator-terminated prefix stops a sibling such as files2 from matching files. Any IOException
 * counts as outside.
 */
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

open class BasePath {



    init {
        // This runs while a subclass is still being constructed, so getFolderName overrides must
        // not read subclass fields.
        createFolderIfNeeded()
    }


    private fun createFolderIfNeeded() {
        val path = getFolderPath()
        val fileExist = ZFileManager.fileExists(path)
        if (!fileExist) {
            ZFileManager.createDirectory(path)
        }
    }


    // Creates the directories for every component of the key except the last one.
    fun createSubDirectory(urlAbsolutePath: String) {
        val components = urlAbsolutePath.split("/")
        var tmpDirURL = getFolderPath()
        if (!ZFileManager.fileExists(tmpDirURL)) {
            ZFileManager.createDirectory(tmpDirURL)
        }

        // The last component is the file name and is skipped: for a/b/c.gif the loop creates a/
        // and then a/b/ below the folder and stops before c.gif.
        for (i in 0..getCount(components)) {
            if (i == getCount(components) - 1) {
                break
            }

            val directoryName = components[i]
            tmpDirURL += "$directoryName/"

            if (!ZFileManager.fileExists(tmpDirURL)) {
                ZFileManager.createDirectory(tmpDirURL)
            }
        }
    }

    open fun getMessagePathByKey(key:String?):String {
        if (key == null) {
            return ""
        }
        var path = "${getFolderPath()}$key"
        if (!isInsideFolder(getFolderPath(), path)) {
            return ""
        }
        createSubDirectory(key)
        return path
    }


    open fun getFolderName():String {
        return ""
    }

    fun getFolderPath(): String {
        return if (getFolderName() != "") {
            "${PathManager.privateDocumentDirectoryPath}${getFolderName()}/"
        } else {
            "${PathManager.privateDocumentDirectoryPath}"
        }
    }
}
