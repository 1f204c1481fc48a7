package com.zalrebex.project.core.managers

import android.graphics.Paint
import android.graphics.Rect

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.MessageCalculation
import com.zalrebex.project.core.model.MessageCalculationStatus
import com.zalrebex.project.core.model.sms.ZangiMessage

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Works out the size of a message's status part (its time, the edited mark and the status
 * image), so the conversation list can lay a row out before drawing it.
 */
object CalculationManager {

    private val timeFormatter = SimpleDateFormat("HH:mm", Locale.getDefault())

    fun getCalculationObject(calculation: MessageCalculation, message: ZangiMessage): MessageCalculation {
        val status = calculation.status
        status.time = message.time
        status.messageStatus = message.status
        status.isEdited = message.isEdited
        status.isIncoming = message.isIncoming
        status.isPersonal = message.isPersonal

        val paint = Paint()
        paint.textSize = getDp(MessageCalculationStatus.textSize.toFloat()).toFloat()
        paint.typeface = MessageCalculationStatus.typeface
        val text = synchronized(timeFormatter) { timeFormatter.format(Date(message.time)) }
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        status.textWidth = paint.measureText(text)
        status.textHeight = bounds.height().toFloat()

        var width = status.leftMargin + status.textWidth
        if (status.isEdited) {
            width += getDp(status.editImageWith + status.editImageRightMargin).toFloat()
        }
        if (!status.isIncoming) {
            width += getDp(status.imageWidth + status.imageLeftMargin).toFloat()
        }
        status.width = width
        status.height = status.textHeight
        return calculation
    }
}
