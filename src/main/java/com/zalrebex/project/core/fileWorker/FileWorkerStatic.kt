package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.ZFramework.ZFileManager
import com.zalrebex.project.core.services.impl.PathManager
import java.net.URL

object FileWorkerStatic {

    private var syncronizationObjects: HashMap<String, Any> = hashMapOf()

    internal val documentsDirectory get() = PathManager.ZANGI_DIR + "/.temp"

    fun getFileLenght(url: URL?): Long? {
        return ZFileManager.getFileSize(url?.path)
    }

    fun getFileLenght(s: String?): Long? {
        return ZFileManager.getFileSize(s)
    }

    /**
     * Gives one lock object per id, created on first request. Access is synchronized, so two
     * threads asking at once get the same object.
     */
    @Synchronized
    fun getSyncObj(id: String): Any {
        return syncronizationObjects[id] ?: Any().also { syncronizationObjects[id] = it }
    }
}
