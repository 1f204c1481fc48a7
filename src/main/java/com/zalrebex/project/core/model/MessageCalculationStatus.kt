/*
 * Holds the layout sizes, edit and incoming flags, and delivery status of one message. Each
 * forward step in status is sent to a weakly held model on the main thread. The companion holds
 * the shared date formatters, the text size and an italic typeface.
 */
package com.zalrebex.project.core.model

import android.graphics.Typeface
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.mainThread
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale

class MessageCalculationStatus {
    private var _time: Long? = null

    var time: Long = 0

    val imageWidth: Float = 18.5F
    val imageLeftMargin: Float = 5F
    val editImageWith: Float = 11F
    val editImageRightMargin: Float = 7F
    var leftMargin: Float = 7F
    var messageStatus = MessageStatus.pending
    var width: Float = 0f
    var height: Float = 0f
    var textWidth: Float = 0f
    var textHeight: Float = 0f
    var isEdited: Boolean = false
    var isIncoming: Boolean = false
    var isPersonal: Boolean = false
    var model: WeakReference<MessageStatusModel>? = null

    fun changeMessageStatus(status: MessageStatus) {
        // Status only moves forward by its numeric value; an equal or lower status is ignored, and
        // the model hears only of real changes.
        if (status.value > messageStatus.value) {
            messageStatus = status
            if (model != null) {
                mainThread {
                    // If the weakly held model has already been collected, the update is skipped.
                    model?.get()?.updateStatus()
                }
            }
        }
    }

    companion object {
        private val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("HH")
        private val aDataFormatter: SimpleDateFormat = SimpleDateFormat("hh:mm a", Locale.getDefault())
        private val normalDataFormatter: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

        val textSize: Int
            get() = (11 * ZangiConfigurationService.getFloat("FONT_SCALE_SIZE", 1f)).toInt()
        val typeface: Typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
    }
}
