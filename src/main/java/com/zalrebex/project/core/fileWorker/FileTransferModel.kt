/*
 * Transfer model for generic files; the message type is set to file on construction. The URL,
 * name, type and size all come from fileParametrs, which must be set before getFileUrl or
 * configureTransferBean is called, or the !! throws.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Json

import java.util.HashMap

class FileTransferModel : TransferModel() {

    var fileParametrs: FileTransferModelParametrs? = null

    init {
        messageType = MessageType.file
    }

    /**
     * The message argument is ignored, and the URL always comes from fileParametrs.
     */
    override fun getFileUrl(message: ZangiMessage?): String? {
        return fileParametrs!!.fileUrl
    }

    override fun sendFile(message: ZangiMessage?) {
        super.sendFile(message)
    }

    override fun configureTransferBean() {
        transferBean!!.fileUrl = fileParametrs!!.fileUrl
        setTransferParametrs()
        super.configureTransferBean()
    }

    /**
     * Fills the bean before the base configureTransferBean runs. msgInfo gets name, type and size
     * as a JSON object, and the size is also stored as a string.
     */
    private fun setTransferParametrs() {
        val map: MutableMap<String, Any> = HashMap()
        map["fileName"] = fileParametrs!!.fileName
        map["fileType"] = fileParametrs!!.fileType
        map["fileSize"] = fileParametrs!!.fileSize
        val json = Json.jsonString(map)
        transferBean?.msgInfo = json
        transferBean?.msg = fileParametrs!!.fileName
        transferBean?.fileSize = fileParametrs!!.fileSize.toString()
        transferBean?.fileExtension = fileParametrs!!.fileType
    }


}
