/*
 * Draws one image or video tile of a grouped media message onto a canvas inside a fixed frame.
 * loadImage binds a message, subscribes to transfer progress when the message is still moving or
 * compressing, and starts an asynchronous bitmap load through GroupMessagesLoader, which answers
 * through bitmapResult. That callback stores the bitmap and asks the delegate to redraw. onDraw
 * paints the bitmap, then either a play icon for finished videos or a dimmed overlay with a "+N"
 * count. update rebinds the tile for reuse, cancelling the pending load and dropping the time
 * label.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import app.resources2.ResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.core.fileWorker.FileTransferProgress
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.MessageCalculation
import com.zalrebex.project.core.model.MessageCalculationStatus
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.screens.utils.GroupMessagesLoader
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.utils.FastDataTimeUtils
import com.zalrebex.project.utils.StatusView
import java.lang.ref.WeakReference

class GroupMessageItemImage(var frame: CGRect) : GroupMessagesLoader.GroupMessagesLoaderDelegate {
    lateinit var message: ZangiMessage
    val iconFrame = Rect()
    var messageDate: StatusView? = null
    /**
     * Held weakly so the tile does not keep its owner alive; every callback tolerates a cleared
     * reference.
     */
    var delegate: WeakReference<GroupMessageItemImageDelegate>? = null
    private var loader = GroupMessagesLoader()
    var bitmap: Bitmap? = null
    var isViewElement = false
    /**
     * Transfer fraction from 0.0 to 1.0; onProgressChanged clamps incoming values into this range.
     */
    var progress: Double = 0.0
    var position = 0
    /**
     * Number of further items represented by this tile; when positive the tile is blurred, shows
     * "+N" and hides its time label.
     */
    private var countOnImage = 0
    private var text = ""
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = getDp(30.0f).toFloat()
        textAlign = Paint.Align.CENTER
    }
    private var textBounds = Rect()

    init {
        // The loader points back weakly, so a pending load does not retain this tile.
        loader.delegate = WeakReference(this)
        addObservers()
    }

    private fun addObservers() {
        // Registered once per instance, so every tile refreshes its time label whenever the
        // conversation clock ticks.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UPDATE_TIME_IN_CONVERSATION) { _ ->
            messageDate?.text = getDate()
            messageDate?.requestLayout()
        }
    }

    private fun createMessageDate() {
        if (messageDate == null) {
            messageDate = StatusView(MainApplication.mainContext)
            messageDate?.id = ResourceIds.message_date
            messageDate?.gravity = Gravity.TOP
            messageDate?.textSize = MessageCalculationStatus.textSize
            messageDate?.isElipSizeEnd = false
            messageDate?.canShowBackground = true
            messageDate?.typeface = MessageCalculationStatus.typeface
            messageDate?.isRTL = OrientationManager.isRtl
        }
        // Requires a non-null msgId; the !! throws otherwise.
        messageDate?.calculationObj = MessageCalculation.getCalculationObject(message.msgId!!, message, true)
        messageDate?.message = message
        // The time label stays hidden while the file is compressing or while the count overlay
        // covers the tile.
        messageDate?.visibility = if (isCompress() || countOnImage > 0) View.GONE else View.VISIBLE
    }

    private fun createPlayIconFrame(isGrid: Boolean) {
        val dp = getDp(if (isGrid) 60 else 40)
        // Centres a square of dp pixels in the frame, e.g. minX 10, width 200, dp 40 gives left 90
        // and right 130.
        iconFrame.left = frame.minX.toInt() + ((frame.width.toInt() - dp) / 2)
        iconFrame.top = frame.minY.toInt() + ((frame.height.toInt() - dp) / 2)
        iconFrame.right = iconFrame.left + dp
        iconFrame.bottom = iconFrame.top + dp
    }

    private fun getDate(): String {
        // RTL layouts use the conversation formatter; otherwise the pattern follows the device
        // 12/24-hour setting, e.g. "h:mm a" versus "HH:mm".
        return if (OrientationManager.isRtl) {
            DateTimeUtils.getTimeForConversation(message.time, MainApplication.mainContext)!!
        } else {
            if (DateTimeUtils.is12hoursFormat()) {
                FastDataTimeUtils.getFastDate(message.time, "h:mm a")
            } else {
                FastDataTimeUtils.getFastDate(message.time, "HH:mm")
            }
        }
    }

    private fun setCountOnImage(countOnImage: Int) {
        this.countOnImage = countOnImage
        // A zero or negative count leaves the previous text untouched.
        if (countOnImage > 0) {
            setText("+" + countOnImage)
        }
    }

    private fun setText(text: String) {
        this.text = text
        // Bounds are measured here once so onDraw can centre the text vertically without
        // re-measuring each frame.
        textPaint.getTextBounds(text, 0, text.length, textBounds)
    }

    fun addProgressModelIfNeeded() {
        val transferStatus = message.transferStatus
        // The observer ignores notifications whose payload is not this message's id.
        if (isInProgress() || isCompress()) {
            NotificationCenter.addObserver(
                this,
                NotificationCenter.NotificationType.PROGRESS_CHANGED
            ) { o ->
                (o as? String)?.let {
                    if (it == message.msgId) {
                        val progress = FileTransferProgress.getProgress(it)
                        onProgressChanged(progress)
                    }
                }
            }
            progress = FileTransferProgress.getProgress(message.msgId)
        } else {
            // Settled messages skip the observer: failed ones show 0.0 and all others show a full
            // bar.
            progress = if (message.isMessageTransferStatusFaild()) 0.0 else 1.0
        }
    }

    override fun bitmapResult(result: MessageResult) {
        if (result == null) {
            return
        }
        bitmap = result.bitmap
        delegate?.get()?.onImageLoaded()
    }

    fun isBlur(): Boolean {
        // Incoming messages with a positive stealthTime are always blurred, regardless of the
        // count.
        if (message.isIncoming && message.stealthTime > 0) {
            return true
        }
        return countOnImage > 0
    }

    fun isCompress(): Boolean {
        return message.transferStatus == MessageTransferStatus.transferCompress
    }

    fun isFailed(): Boolean {
        return message.isMessageTransferStatusFaild()
    }

    fun isInProgress(): Boolean {
        val transferStatus = message.transferStatus
        return transferStatus == MessageTransferStatus.transferDownloading ||
                transferStatus == MessageTransferStatus.transferSending ||
                transferStatus == MessageTransferStatus.transferCloud
    }

    fun loadImage(message: ZangiMessage, position: Int, countOnImage: Int, isGrid: Boolean) {
        this.message = message
        this.position = position
        addProgressModelIfNeeded()
        setCountOnImage(countOnImage)
        // Cancels any pending request before asking for the new message's bitmap at frame size.
        loader.cancel()
        loader.loadGalleryImage(message, frame.size, isBlur())
        isViewElement = true
        if (isGrid) {
            createMessageDate()
        } else {
            messageDate?.let { it.removeFromSuperview() }
        }
        createPlayIconFrame(!isGrid)
    }

    fun onDraw(canvas: Canvas) {
        bitmap?.let {
            canvas.drawBitmap(it, frame.minX, frame.minY, null)
        }
        // Clear tiles draw nothing else except a play icon, and that only on videos whose transfer
        // is done.
        if (countOnImage <= 0 && !isBlur()) {
            if (message.messageType == MessageType.video) {
                val mMessageTransferStatus = message.transferStatus
                if (mMessageTransferStatus === MessageTransferStatus.transferDone) {
                    DrawableManager.playMediaDrawable?.setBounds(iconFrame)
                    DrawableManager.playMediaDrawable?.draw(canvas)
                }
            }
            return
        }

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Half-transparent black (alpha 128 of 255) laid over the bitmap with 7dp rounded corners.
        paint.color = Color.argb(128, 0, 0, 0)

        val radius = getDp(7f).toFloat()
        canvas.drawRoundRect(frame.toRectF(), radius, radius, paint)

        val textX: Float = (frame.width / 2) + frame.minX
        // Baseline sits half the text height below the frame centre, e.g. minY 0, height 200, text
        // height 30 gives 115.
        val textY: Float = (frame.height / 2) + textBounds.height() / 2 + frame.minY
        canvas.drawText(text, textX, textY, textPaint)
    }

    fun onProgressChanged(progress: Double) {
        // Once a transfer has failed or finished, late progress events are ignored.
        if (message.isMessageTransferStatusFaild() || message.transferStatus == MessageTransferStatus.transferDone) {
            return
        }
        this.progress = progress
        // Reaching 1 marks the message done unless it is still compressing, then pins progress at
        // 1.0; negatives pin to 0.0.
        if (progress >= 1) {
            if (message.transferStatus !== MessageTransferStatus.transferCompress) {
                message.changeTransferStatus(MessageTransferStatus.transferDone)
            }
            this.progress = 1.0
        } else if (progress < 0) {
            this.progress = 0.0
        }
        // The delegate callback is posted to the main thread whichever thread reported the
        // progress.
        mainThread {
            delegate?.get()?.onProgressChanged()
        }
    }

    fun removeProgressModel() {
    }

    fun update(message: ZangiMessage, position: Int) {
        // Clears the count and cancels loading but keeps the last bitmap, which stays drawn until
        // a new result arrives.
        setCountOnImage(0)
        this.message = message
        this.position = position
        loader.cancel()
        isViewElement = false
        messageDate?.let { it.removeFromSuperview() }
        messageDate = null
    }
}
