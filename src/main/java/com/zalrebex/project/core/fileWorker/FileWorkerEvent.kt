/*
 * Holds the callbacks for one transfer, identified by id, and passes that id to every callback it
 * fires. Each notifier forwards to its callback and does nothing when none is set. Progress goes
 * to every registered listener in the order they were added. resset drops all callbacks so the
 * object can be rewired.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.fileWorker.DataBase.FileWorkerPart

class FileWorkerEvent {
    var id: String = ""
    /**
     * Unlike the other callbacks this is a list, so several listeners can watch progress at once.
     */
    var progressBlocks = arrayListOf<(String, Int, Int) -> Unit>()
    var partCompletitionBlock : ((String, FileWorkerPart) -> Unit)? = null
    var eventBlock : ((String, FileWorkerEventType) -> Unit)? = null
    var dataBlock : ((String) -> ByteArray?)? = null
    var filePathBlock: ((String, (String?) -> Unit) -> Unit)? = null

    fun addProgress(block: (id: String, Int, Int) -> Unit) {
        progressBlocks.add(block)
    }

    fun partTransferComplete(part: FileWorkerPart) {
        partCompletitionBlock?.invoke(id, part)
    }

    fun faild() {
        eventBlock?.invoke(id, FileWorkerEventType.faild)
    }

    fun faildPart() {
        eventBlock?.invoke(id, FileWorkerEventType.faildPart)
    }

    fun start() {
        eventBlock?.invoke(id, FileWorkerEventType.start)
    }

    fun finish() {
        eventBlock?.invoke(id, FileWorkerEventType.finish)
    }

    fun onFirstPartUploaded() {
        eventBlock?.invoke(id, FileWorkerEventType.firstPart)
    }

    fun getFileUrl(completion: (String?) -> Unit) {
      // With no path provider set, completion is called with null instead of being skipped.
      filePathBlock?.invoke(id, completion) ?: run { completion(null) }
    }

    fun getData() : ByteArray? {
        return dataBlock?.invoke(id)
    }
    
    fun progress(p: Int, total: Int) {
        progressBlocks.forEach { it(id, p, total) }
    }

    fun resset() {
        // A new list is assigned rather than the old one cleared, so anyone still holding the old
        // list keeps it unchanged.
        progressBlocks = arrayListOf<(String, Int, Int) -> Unit>()
        partCompletitionBlock = null
        eventBlock = null
        dataBlock = null
        filePathBlock = null
    }
}
