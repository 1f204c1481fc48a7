/*
 * Builds and drives one page of a media gallery browser for a single message: a view from
 * loadView, an optional caption bar, a center action button, a progress view and a size label. The
 * message's transfer status picks what is shown: addProgressModelIfNeeded chooses the compress,
 * progress, failed or hidden display, and updateMediaButtonImage chooses the button drawable.
 * Progress updates arrive through a NotificationCenter observer that is registered on the first
 * progress calculation and filtered by message id. The item is its UI's delegate through a weak
 * reference and passes clicks on to its own weakly held delegate.
 */
package com.zalrebex.project.mediabrowser.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Categories.getDp
import com.zalrebex.project.core.UI.Custom.ConversationCellMediaProgressView
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.fileWorker.FileTransferManager
import com.zalrebex.project.core.fileWorker.FileTransferProgress
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.asyncTransferThread
import com.zalrebex.project.mediabrowser.AnimationTouchListener
import java.lang.ref.WeakReference

open class ApplicationGalleryBrowserAdapterItem(context: Context, message: ZangiMessage) : ApplicationGalleryBrowserAdapterItemUIDelegate
{

    // Replaced by update; every status check reads this property, so the progress observer always
    // judges the latest message.
    var message: ZangiMessage

    // Held weakly so the item does not keep its owner alive; onItemClicked only notifies it while
    // it still exists.
    var delegate: WeakReference<ApplicationGalleryBrowserAdapterItemDelegate?>? = null

    // Makes onCalculateProgress register the PROGRESS_CHANGED observer at most once per item,
    // however often progress is recalculated.
    private var isProgressObserverAdded = false

    var itemUi: ApplicationGalleryBrowserAdapterItemUI

    // The view is tagged with the message id, the caption bar is built only for a non-null,
    // non-empty text, and the button is then created only if the message is in progress or failed.
    init {
        this.message = message
        itemUi = loadView(context)
        itemUi.setDelegate(WeakReference(this))
        itemUi.tag = this.message.msgId
        if (this.message.msg != null && this.message.msg != "") {
            createBottomBar()
        }
        updateMediaButtonImage()
    }

    // The emoji font metrics come from any existing bottomBar; when the UI has none yet, null
    // metrics are passed. The caption spans the full width at the bottom of fileExistContainer,
    // over a half-transparent black background.
    private fun createBottomBar() {
        val textView = TextView(itemUi.context)
        val msg = message.msg
        val textMetrics = itemUi.bottomBar?.paint?.fontMetricsInt
        textView.text = Emoji.replaceEmoji(msg, textMetrics, getDp(18), false, true)
        textView.setTextColor(Color.WHITE)
        textView.textSize = 16f
        textView.gravity = Gravity.CENTER
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        textView.layoutParams = params
        textView.setPadding(0, getDp(20), 0, getDp(20))
        textView.background = ContextCompat.getDrawable(textView.context, ColorResources.color_black_50p)
        itemUi.bottomBar = textView
        itemUi.fileExistContainer?.addView(itemUi.bottomBar)
    }

    // An existing button is only made visible again, so its click listener is attached once, when
    // the button is created as a centered 60dp square.
    private fun createMediaButtonIfNeeded() {
        if (itemUi.mediaButton != null) {
            itemUi.mediaButton?.setVisibility(View.VISIBLE)
            return
        }
        val button = Button(itemUi.context)
        val params = RelativeLayout.LayoutParams(getDp(60), getDp(60))
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        button.layoutParams = params
        button.background = ContextCompat.getDrawable(button.context, DrawableIds.ic_play_video_btn)
        itemUi.mediaButton = button
        itemUi.fileExistContainer?.addView(itemUi.mediaButton)
        setMediaButtonListener()
    }

    // An existing progress view is only rebound to the current message. A new one is added to
    // itemUi itself, not to fileExistContainer as the button is.
    private fun createMediaProgressIfNeeded() {
        if (itemUi.mediaProgressBar != null) {
            itemUi.mediaProgressBar?.message = message
            return
        }
        val context = itemUi.context
        itemUi.mediaProgressBar = ConversationCellMediaProgressView(context)
        val params = RelativeLayout.LayoutParams(getDp(60), getDp(60))
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        itemUi.mediaProgressBar?.layoutParams = params
        itemUi.mediaProgressBar?.message = message
        itemUi.addView(itemUi.mediaProgressBar)
    }

    private fun isCompress(): Boolean {
        return message.transferStatus == MessageTransferStatus.transferCompress
    }

    private fun onCalculateProgress() {
        // The first call registers a progress observer for this item. The callback ignores
        // notifications whose payload is not this message's id, so only this item's transfer
        // drives its progress view.
        if (!isProgressObserverAdded) {
            isProgressObserverAdded = true
            NotificationCenter.addObserver(this, NotificationCenter.NotificationType.PROGRESS_CHANGED, { p0 ->
                val msgId = p0 as? String
                if (msgId != null && msgId == message.msgId) {
                    onProgressChanged()
                }
            })
        }
        // Progress is a fraction: 1 or more means finished, and a negative value is shown as 0.
        // For example, 0.42 goes to onShowProgress as 0.42. On finishing, the status becomes
        // transferDone unless the message is still compressing.
        val mediaProgress = FileTransferProgress.getProgress(message.msgId)

        if (mediaProgress >= 1) {
            if (message.transferStatus != MessageTransferStatus.transferCompress) {
                message.changeTransferStatus(MessageTransferStatus.transferDone)
            }
            onHideMediaProgress()
        } else {
            onShowProgress(if (mediaProgress < 0) 0.0 else mediaProgress)
        }
    }

    // While a transfer runs, a click cancels it and refreshes the progress display. After a
    // failure, a click retries: incoming files download on a background thread, and outgoing ones
    // reload the message from MessageDao on that thread before uploading. In both cases the status
    // is changed at once so the display switches straight away.
    private fun setMediaButtonListener() {
        itemUi.mediaButton?.setOnClickListener(View.OnClickListener {
            if (isInProgress()) {
                ZangiMessagingService.getInstance().cancelUploadDownloadProcess(message)
                addProgressModelIfNeeded()
            } else if (isFailed()) {
                if (message.isIncoming || message.isMyMessageFromOtherDevice) {
                    asyncTransferThread {
                        ZangiMessagingService.getInstance().downloadFile(message)
                    }
                    message.changeTransferStatus(MessageTransferStatus.transferDownloading)
                } else {
                    message.changeTransferStatus(MessageTransferStatus.transferSending)
                    asyncTransferThread {
                        val messageById = MessageDao.getMessageById(message.msgId)
                        messageById?.changeTransferStatus(MessageTransferStatus.transferSending)
                        ZangiMessagingService.getInstance().uploadFile(messageById, messageById?.chat, messageById?.to)
                    }
                }
                addProgressModelIfNeeded()
                updateMediaButtonImage()
            }
        })

    }

    // The label reads "current / full", where current is fileSize times progress; half of a file
    // shows half its readable size before the slash.
    private fun setSizeText(progress: Double) {
        setSizeTextViewText("${getCurrentSize(progress)} / ${getFullSize()}")
        itemUi.sizeTextView?.visibility = View.VISIBLE
    }

    // The resize is posted to run later on the label. It measures the text with the label's own
    // size and typeface and adds 20dp to the width. Text longer than 30 characters, such as
    // failure messages, gets a 50dp height instead of 30dp. The label's layout params must be
    // RelativeLayout.LayoutParams, or the cast throws.
    private fun setSizeTextViewText(sequence: CharSequence) {
        itemUi.sizeTextView?.text = sequence
        // Resize the label to fit the measured text once it is laid out
        itemUi.sizeTextView?.post {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.textSize = itemUi.sizeTextView.textSize
            paint.typeface = itemUi.sizeTextView?.typeface
            val width = paint.measureText(sequence.toString())

            val layoutParams = itemUi.sizeTextView?.layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = width.toInt() + getDp(20)

            if (sequence.length > 30)
                layoutParams.height = getDp(50)
            else
                layoutParams.height = getDp(30)

            itemUi.sizeTextView?.layoutParams = layoutParams

        }
    }

    // In-progress messages show a cancel drawable, and failed ones show download or upload
    // depending on direction. Any other status hides the button, if there is one.
    private fun updateMediaButtonImage() {
        if (isInProgress()) {
            createMediaButtonIfNeeded()
            itemUi.mediaButton?.setBackgroundResource(DrawableIds.cancel_media_button)
        } else if (isFailed()) {
            createMediaButtonIfNeeded()
            if (message.isIncoming || message.isMyMessageFromOtherDevice) {
                itemUi.mediaButton?.setBackgroundResource(DrawableIds.download_media_button)
            } else {
                itemUi.mediaButton?.setBackgroundResource(DrawableIds.uploadl_media_button)
            }
        } else {
            itemUi.mediaButton?.visibility = View.GONE
        }
    }

    // Open so subclasses can supply a different UI; it is called from init before any other view
    // setup.
    open fun loadView(context: Context): ApplicationGalleryBrowserAdapterItemUI {
        return ApplicationGalleryBrowserAdapterItemUI(context)
    }

    // Compress has to be checked before isInProgress, because isInProgress also counts
    // transferCompress and would otherwise take that branch.
    fun addProgressModelIfNeeded() {
        if (isCompress()) {
            onShowCompress()
        } else if (isInProgress()) {
            onCalculateProgress()
        } else if (isFailed()) {
            onFailedMedia()
        } else {
            onHideMediaProgress()
        }
    }

    private fun removeProgressModel() {

    }

    fun getCurrentSize(progress: Double): String {
        val currentFullSize = message.fileSize * progress
        return ZangiEngineUtils.fileSizeToReadableStrRound(currentFullSize)
    }

    fun getFullSize(): String {
        return ZangiEngineUtils.fileSizeToReadableStrRound(message.fileSize.toDouble())
    }

    // Whole-number percent, truncated; a zero total gives 0 and avoids the division. Example: full
    // 2000 and completedSize 500 give 25.
    fun getPercentOfCompletedSize(full: Long, completedSize: Int): Long {
        if (full == (0).toLong())
            return 0.toLong()
        return (completedSize * (100.toDouble()) / full).toLong()
    }

    fun isFailed(): Boolean {
        return message.isMessageTransferStatusFaild()
    }

    // Cloud and compression states count as in progress, so the button shows cancel for them too.
    fun isInProgress(): Boolean {
        return message.transferStatus == MessageTransferStatus.transferSending ||
                message.transferStatus == MessageTransferStatus.transferDownloading ||
                message.transferStatus == MessageTransferStatus.transferCompress ||
                message.transferStatus == MessageTransferStatus.transferCloud
    }

    // Sets the new message first, so that the button and progress display are rebuilt from its
    // status.
    open fun update(message: ZangiMessage) {
        this.message = message
        updateMediaButtonImage()
        addProgressModelIfNeeded()
    }

    // The view takes percent: a progress of 0.42 is passed as 42.0f, and the size label shows 42%
    // of the file size.
    open fun onShowProgress(progress: Double) {
        createMediaProgressIfNeeded()
        itemUi.mediaProgressBar?.showUpDownProgress(true)
        itemUi.mediaProgressBar?.setUploadDownloadProgress((progress * 100).toFloat())
        setSizeText(progress)
    }

    // The progress view is removed and nulled, so the next onShowProgress builds a fresh one bound
    // to the current message.
    open fun onHideMediaProgress() {
        removeProgressModel()
        if(itemUi.mediaProgressBar != null) {
            itemUi.mediaProgressBar?.hideAllProgress()
            itemUi.removeView(itemUi.mediaProgressBar)
            itemUi.mediaProgressBar = null
        }
        itemUi.sizeTextView?.visibility = View.GONE
    }

    // The progress view stays attached but hidden, and the label shows the retry text from
    // getFailedText, sized by setSizeTextViewText.
    open fun onFailedMedia() {
        itemUi.mediaProgressBar?.hideAllProgress()
        itemUi.sizeTextView?.visibility = View.VISIBLE
        setSizeTextViewText(getFailedText())
    }

    // onCalculateProgress may set the size text; the compression status string set afterwards
    // replaces it. If progress has already reached 1, the label is hidden and the text is not
    // seen.
    open fun onShowCompress() {
        onCalculateProgress()
        itemUi.sizeTextView.setText(StringResourceIds.video_message_compression_status)
    }

    // Toggles the caption, which starts visible; with no caption bar, both branches do nothing,
    // and the delegate is notified either way.
    open fun onItemClicked() {
        if (itemUi.bottomBar != null && itemUi.bottomBar?.visibility == View.GONE) {
            itemUi.bottomBar?.visibility = View.VISIBLE
        } else {
            itemUi.bottomBar?.visibility = View.GONE
        }

        delegate?.get()?.onItemViewClick(this)
    }

    // Observer notifications are ignored once the message has failed or finished, so a late
    // progress event cannot bring back a hidden display.
    fun onProgressChanged() {
        if (!message.isMessageTransferStatusFaild() && message.transferStatus != MessageTransferStatus.transferDone) {
            addProgressModelIfNeeded()
        }
    }

    override fun onDetachedFromWindow() {
        removeProgressModel()
    }

    // Re-attaching the view rebuilds the display from the current status, catching changes made
    // while it was off screen.
    override fun onAttachedToWindow() {
        addProgressModelIfNeeded()
    }

    // A low-data failure returns its own retry text first. For other failures, msgId must be
    // non-null for the completed-size lookup. Incoming messages that were cancelled or failed by
    // encryption get a text formatted with completed size, percent and full size, other incoming
    // failures get a plain retry text, and outgoing ones get the upload-interrupted text.
    internal fun getFailedText(): String {
        if (message.transferStatus == MessageTransferStatus.transferFaildByLowDataUsage) {
            var text = MainApplication.mainContext.getString(StringResourceIds.down_lowdata_retry)
            return text
        }
        val sentData = FileTransferManager.getCompletedTransferSize(message.msgId!!)
        val percent = getPercentOfCompletedSize(message.fileSize!!, sentData)
        val full = getFullSize()
        val current = ZangiEngineUtils.fileSizeToReadableStrRound(sentData.toDouble())
        val isIncoming = message.isIncoming || message.isMyMessageFromOtherDevice 
        var uploaded = MainApplication.mainContext.getString(StringResourceIds.upload_was_interrupted_retry_text)

        if (isIncoming) {
            var downlaoded = if (message.transferStatus == MessageTransferStatus.transferCancel || message.transferStatus == MessageTransferStatus.transferFaildByEncryption) {
                MainApplication.mainContext.getString(StringResourceIds.download_was_interrupted_upload_text, current, "${percent}%", full)
            } else {
                MainApplication.mainContext.getString(StringResourceIds.download_was_interrupted_retry_text)
            }
            return  downlaoded
        }

        return uploaded
    }

    // The listener goes on the root UI view, so touches anywhere on the page reach it.
    open fun setOnTouchListenerAnimation(animationTouchListener: AnimationTouchListener) {
        itemUi.setOnTouchListener(animationTouchListener)
    }
}
