/*
 * Rebuilds a VideoTransferModel so the same video can be prepared again: it removes the model,
 * clears its removed flag and transfer bean, assigns a new message id from the current time, sets
 * audio from isAudioOn, restores the saved path and restarts preparation.
 */
package com.zalrebex.project.screens.sms.gallery

import com.zalrebex.project.core.fileWorker.VideoTransferModel
import com.zalrebex.project.core.services.impl.MessagingService

class ResetVideoTransferModelAction(
    private val model: VideoTransferModel,
    private val isAudioOn: Boolean
) : () -> Unit {

    override fun invoke() {
        val path = model.videoUrl
        model._remove()
        model.removed = false
        model.transferBean = null
        model.msgId = MessagingService.msgIdForMessage(System.currentTimeMillis())
        model.isDisableAudio = !isAudioOn
        model.videoUrl = path
        model.prepareAsync()
    }
}
