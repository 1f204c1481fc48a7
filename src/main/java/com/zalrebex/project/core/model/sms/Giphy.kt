/*
 * Models a stored GIF with its id, time, size and file paths, built either from plain values or
 * from a cursor row read by gif_ column names. The companion works out where files live on disk: a
 * GIF is stored as <id>.gif under the animations directory, and its thumbnail as <id>.jpg in the
 * temp directory. The exist checks test those same derived paths, so they depend on the same
 * naming.
 */
package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.dataaccess.cursor.ZCursor
import com.zalrebex.project.core.services.impl.PathManager

import java.io.File
import java.io.IOException
import java.io.Serializable

class Giphy : Serializable {
    var id: String? = null
    var time: Long = 0
    var width: Int = 0
    var height: Int = 0
    var path: String? = null
    var thumbPath: String? = null

    constructor(id: String?, time: Long, width: Int, height: Int, path: String?, thumbPath: String?) {
        this.id = id
        this.time = time
        this.width = width
        this.height = height
        this.path = path
        this.thumbPath = thumbPath
    }

    constructor(cursor: ZCursor) {
        val gifIdColumnIndex = cursor.getColumnIndex("gif_id")
        val gifTimeColumnIndex = cursor.getColumnIndex("gif_time")
        val gifWidthColumnIndex = cursor.getColumnIndex("gif_width")
        val gifHeightColumnIndex = cursor.getColumnIndex("gif_height")
        val gifPathColumnIndex = cursor.getColumnIndex("gif_path")
        val gifThumbPathColumnIndex = cursor.getColumnIndex("gif_thumb_path")
        this.id = cursor.getString(gifIdColumnIndex)
        this.time = cursor.getLong(gifTimeColumnIndex)
        this.width = cursor.getInt(gifWidthColumnIndex)
        this.height = cursor.getInt(gifHeightColumnIndex)
        this.path = cursor.getString(gifPathColumnIndex)
        this.thumbPath = cursor.getString(gifThumbPathColumnIndex)
    }

    override fun toString(): String {
        return "GifModel{" +
                "id='" + id + '\''.toString() +
                ", time=" + time +
                ", path=" + path +
                ", thumbPath=" + thumbPath +
                ", width=" + width +
                ", height=" + height +
                '}'.toString()
    }

    companion object {

        /**
         * Runs on every path lookup and creates the animations folder when it is missing. An
         * IOException is only printed, so the absolute path is still returned.
         */
        private val gifDirectory: String
            get() {
                val gifFolder = File(PathManager.ANIMATIONS_DIR)
                if (!gifFolder.exists()) {
                    try {
                        gifFolder.mkdirs()
                        gifFolder.createNewFile()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
                return gifFolder.absolutePath
            }

        /**
         * Example: id abc gives <animations dir>/abc.gif.
         */
        fun gifPath(gifId: String): String {
            return gifDirectory + "/" + gifId + ".gif"
        }

        /**
         * The temp directory and id are joined without a separator, so TEMP_DIR must end with one
         * for the thumbnail to land inside it.
         */
        fun gifThumbPath(id: String): String {
            return PathManager.TEMP_DIR + id + ".jpg"
        }

        fun isGifExist(gifId: String): Boolean {
            return File(gifPath(gifId)).exists()
        }

        fun isGifThumbExist(gifId: String): Boolean {
            return File(gifThumbPath(gifId)).exists()
        }
    }
}
