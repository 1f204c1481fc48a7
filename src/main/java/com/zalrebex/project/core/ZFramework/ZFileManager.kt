/*
 * Wraps java.io file work in a singleton that takes either string paths or URLs, and each URL
 * overload reduces the URL to its path component and hands it to the string version. Writes go
 * through createFile, which builds the parent directories with createDirectory before
 * createFileIfNeeded writes any bytes. Several methods only log or return when given a null path
 * or a missing file, while the ones marked @Throws let failures reach the caller.
 */
package com.zalrebex.project.core.ZFramework

import android.media.MediaPlayer

import com.zalrebex.project.core.utils.Log

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

private val TAG = ZFileManager::class.java.simpleName

object ZFileManager {

    /**
     * For "/a/b/c.txt" the last segment is "c.txt", so removing it leaves "/a/b/", and that
     * directory chain is created first. Nothing is written when data is null or the file already
     * exists, so a call without data only prepares the directories.
     */
    fun createFile(path: String, data: ByteArray? = null) {
        Log.i(TAG, "start create file in path $path , content length = ${data?.size ?: 0}")

        val pathArray = path.split("/").toTypedArray()
        val fileName = pathArray.lastOrNull()
        val fileDirPath = path.replace(fileName ?: "", "")
        createDirectory(fileDirPath)

        val file = File(path)
        // FileOutputStream cannot open a directory, so a directory already at the target path is
        // deleted before writing.
        if (file.isDirectory) {
            file.delete()
        }

        createFileIfNeeded(path, data)
        Log.i(TAG, "end create file in path $path")
    }

    private fun createFileIfNeeded(path: String, data: ByteArray?) {
        if (data != null && !fileExists(path)) {
            FileOutputStream(path).use { out ->
                out.write(data)
            }
        } else {
            Log.i(TAG, "can't create file in path, file already exist $path")
        }
    }

    /**
     * A missing file is only logged, and File.length then gives 0. Callers therefore get 0 for a
     * missing file and null only for a null path.
     */
    fun getFileSize(path: String?): Long? {
        if (path == null) return null
        val file = File(path)
        if (!file.exists()) {
            Log.e(TAG, "Static getFileSize err: file not exist at path $path")
        }

        return file.length()
    }

    fun fileExists(path: String?): Boolean {
        return if (path == null) {
            false
        } else File(path).exists()
    }

    fun removeFile(path: String?) {
        if (path == null) {
            Log.i(TAG, "can't remove file, path is null")
            return
        }

        val file = File(path)
        if (file.exists()) {
            file.delete()
        } else {
            Log.i(TAG, "can't remove file in path $path , file not exist")
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1 at end of file. An existing destination is
     * truncated and overwritten. A null argument or a missing source returns without effect, and
     * an IOException is printed instead of rethrown.
     */
    fun copyFile(sourceFile: String?, destFile: String?) {
        if (sourceFile == null || destFile == null) {
            return
        }

        try {
            val source = File(sourceFile)
            if (!source.exists()) return
            val dest = File(destFile)
            val `in` = FileInputStream(source)
            val out = FileOutputStream(dest)
            val buffer = ByteArray(1024)
            var length: Int
            while (`in`.read(buffer).also { length = it } > 0) {
                out.write(buffer, 0, length)
            }
            `in`.close()
            out.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    fun moveFile(sourceFile: String?, destFile: String?) {
        if (sourceFile == null || destFile == null) {
            return
        }

        try {
            copyFile(sourceFile, destFile)
            val orgFile = File(sourceFile)
            orgFile.delete()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }
    }

    /**
     * The whole file goes into one array sized from File.length, so it must fit in memory. A
     * missing file raises a plain Exception.
     */
    @Throws(Exception::class)
    fun getDataFromFile(path: String): ByteArray {
        val file = File(path)
        if (!file.exists()) {
            throw Exception("file not found")
        }
        val array = ByteArray(file.length().toInt())
        val stream = FileInputStream(file)
        stream.read(array)
        stream.close()
        return array
    }

    /**
     * Appends instead of replacing. For a new path, createFile with null data only creates the
     * parent directories, and the append-mode stream then creates the file itself.
     */
    fun saveDataToFile(data: ByteArray, path: String) {
        val file = File(path)
        if (!file.exists()) {
            createFile(path, null)
        }
        val stream = FileOutputStream(path, true)
        stream.write(data)
        stream.close()
    }

    /**
     * Synchronized, so concurrent calls through this object run the exists check and mkdirs one at
     * a time. mkdirs also creates missing intermediate directories.
     */
    @Synchronized
    fun createDirectory(path: String?) {
        val file = if (path != null) {
            File(path)
        } else {
            return
        }
        val status: Boolean = file.exists()
        if (!status) {
            file.mkdirs()
        }
    }

    /**
     * Passes no data, so only the parent directories are created and no file is written.
     * Percent-escapes in the URL path stay undecoded.
     */
    fun createFile(url: URL) {
        val path = url.path
        createFile(path)
    }

    fun createDirectory(url: URL?) {
        if (url == null) {
            return
        }
        val path = url.path
        createDirectory(path)
    }

    fun removeFile(url: URL?) {
        if (url == null) {
            return
        }
        val path = url.path
        removeFile(path)
    }

    fun fileExists(url: URL?): Boolean {
        if (url == null) {
            return false
        }
        val path = url.path
        return fileExists(path)
    }

    /**
     * Unlike the path overload, this truncates an existing file and creates no missing parent
     * directories.
     */
    @Throws(IOException::class)
    fun saveDataToFile(data: ByteArray, url: URL) {
        val stream = FileOutputStream(url.path)
        stream.write(data)
        stream.close()
    }

    @Throws(java.lang.Exception::class)
    fun getDataFromFile(url: URL): ByteArray {
        val path = url.path
        return getDataFromFile(path)
    }

    /**
     * Gives the duration that MediaPlayer reports in milliseconds after a synchronous prepare, or
     * 0 when the source cannot be set or prepared.
     */
    fun getFileDuration(path: String): Long {
        var duration: Long = 0

        val mp = MediaPlayer()
        try {
            mp.setDataSource(path)
            mp.prepare()
            duration = mp.duration.toLong()
            mp.release()
        } catch (e: Exception) {
            Log.e(TAG, e.message)
        }
        return duration
    }

    /**
     * A file already at valuePath is removed first so renameTo can take its place. A missing
     * source returns without change, and a failed rename is not logged.
     */
    fun renameFileName(targetPath: String, valuePath: String) {

        val setTargetFrom = File(targetPath)
        if (!setTargetFrom.exists()) {
            return
        }

        val setTargetTo = File(valuePath)
        if (setTargetTo.exists()) {
            removeFile(valuePath)
        }

        if (setTargetFrom.renameTo(setTargetTo)) {
            Log.i(TAG, "Renaming succeeded")
        }
    }

    /**
     * Returns a name without extension that is free on disk. For "/d/song.mp3" with that file
     * present, the loop tries "/d/song (1).mp3", then "(2)", and so on, returning "song (1)" at
     * the first free path. When the original path is free, it returns "song".
     */
    fun getFileName(path: String, replaseName: String?): String {
        val split = path.split("/").toTypedArray()
        if (split.isEmpty()) {
            return replaseName ?: ""
        }
        var fileName = split[split.size - 1]
        val spl = fileName.split(".").toTypedArray()
        if (spl.size > 1) {
            val extension = spl[spl.size - 1]
            try {
                // strip the extension together with its dot
                fileName = fileName.dropLast(extension.length + 1)
            } catch (e: Exception) {

            }
        }

        // append " (n)" until the resulting path is free
        var index = 0
        var newFileName = fileName
        var url = path
        while (fileExists(url)) {
            index++
            newFileName = "$fileName ($index)"
            url = path.replace(fileName, newFileName)
        }
        return newFileName
    }
}
