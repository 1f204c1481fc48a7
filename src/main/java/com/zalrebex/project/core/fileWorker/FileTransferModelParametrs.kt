/*
 * Holds a file's name, size, type and URL, and builds them from the JSON stored with a transfer.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.utils.Json

class FileTransferModelParametrs {
    var fileUrl: String? = null
    var fileName: String = ""
    var fileSize: Long = 0
    var fileType: String = ""

    companion object {
        /**
         * An empty string returns the defaults, and fileUrl is never read from the JSON. A key
         * that is missing or has another type, such as a size that is not a Long, falls back to ""
         * or 0.
         */
        fun getFileTransferModelParametrs(json: String): FileTransferModelParametrs {
            val fileTransferModelParametrs = FileTransferModelParametrs()
            if (json != "") {
                val map = Json.jsonObjectFromString(json)
                fileTransferModelParametrs.fileName = map?.get("fileName") as? String ?: ""
                fileTransferModelParametrs.fileType = map?.get("fileType") as? String ?: ""
                fileTransferModelParametrs.fileSize = map?.get("fileSize") as? Long ?: 0
            }
            return fileTransferModelParametrs
        }
    }
}
