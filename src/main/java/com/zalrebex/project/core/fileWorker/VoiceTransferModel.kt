/*
 * Sets up a voice message transfer. configureTransferBean copies the path, id, duration and
 * amplitudes from voiceParametrs into the transfer bean, so voiceParametrs must be set before it
 * runs. reUploadVoice rebuilds those parameters from an existing message and sends the file again.
 */
package com.zalrebex.project.core.fileWorker

import com.zalrebex.project.core.toKb
import com.zalrebex.project.core.model.contact.ContactsManagerVersionHelper
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager

class VoiceTransferModel : TransferModel() {

    private var voiceUrl: String? = null

    init {
        messageType = MessageType.voice
    }

    var voiceParametrs: VoiceTransferModelParametrs? = null

    /**
     * True only when the file is under 500 KB and the recipient's contact version is higher than
     * 4.6.1. For example, a 300 KB file sent to a newer contact qualifies.
     */
    private fun canSendVoiceWithSignalingSocket(): Boolean {
        val isVersionHigherThan461 = ContactsManagerVersionHelper.isContactNumberVersionHigher(transferBean!!.uid, "4.6.1")
        return ((toKb(getFileSize()) < 500) && isVersionHigherThan461)
    }

    override fun configureTransferBean() {
        voiceParametrs!!.let {
            msgId = it.msgId
            voiceUrl = it.path
            transferBean!!.fileUrl = voiceUrl
            transferBean!!.msgId = it.msgId
            // The duration travels in msg and the amplitudes in msgInfo.
            transferBean!!.msg = it.duration
            transferBean!!.msgInfo = it.amplitudes
            super.configureTransferBean()
        }
    }

    override fun getFileUrl(message: ZangiMessage?): String? {
        return voiceUrl
    }

    /**
     * Does nothing when the message has no conversation or no id. The amplitudes are left empty in
     * the rebuilt parameters.
     */
    fun reUploadVoice(message: ZangiMessage?) {
        if (message?.conversation == null)
            return
        val msgId = message.msgId ?: return
        this.msgId = msgId
        val parametrs = VoiceTransferModelParametrs()
        parametrs.path = PathManager.getMessagePath(message)
        parametrs.msgId = message.msgId ?: ""
        parametrs.duration = message.msg ?: ""
        this.conversationId = message.conversation!!.conversationId
        this.voiceParametrs = parametrs
        prepareDBMessage = false
        createMessageToDBAndSendFile()
    }
}
