/*
 * Renders one media message cell: the message bitmap drawn at the origin, a centered status icon
 * chosen by status, an optional progress view, a size or failure caption, a failed-transfer label,
 * and for videos an info caption at the bottom. updateGroupMessage loads a MessageResult and picks
 * the starting state from the transfer status. setMediaProgress, finishMediaProgress,
 * hideMediaProgress and failedMedia then change status and caption visibility as a transfer
 * advances. onLayout stores the layout bounds in frame and derives the centered icon squares from
 * them, and the size caption is positioned below iconFrame, so its placement depends on a prior
 * layout pass.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.zalrebex.project.Engine
import com.zalrebex.project.MainApplication
import com.zalrebex.project.R
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.fileWorker.FileTransferManager
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.UI.Custom.ConversationCellMediaProgressView
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.services.IMediaRecordAndPlayService
import com.zalrebex.project.utils.StaticLayoutUtils

private const val TAG = "GroupMessageItem"

class GroupMessageItem : FrameLayout {

    /**
     * Image painted at the origin; while it is null, onDraw returns before drawing any icon or
     * caption.
     */
    var bitmap: Bitmap? = null

    /**
     * Set by updateGroupMessage; most drawing and status helpers dereference it with !!, so they
     * need it set first.
     */
    var message: ZangiMessage? = null
    var position: Int = 0
    /**
     * Chooses the icon that onDraw paints over the bitmap; NONE paints no icon.
     */
    var status: GroupMessageItemStatus = GroupMessageItemStatus.NONE
    /**
     * Set true only by failedMedia's UPDOWN non-GIF branch; finishMediaProgress, hideMediaProgress
     * and setMediaProgress clear it.
     */
    var isDownloadFailed: Boolean = false
    /**
     * When non-empty, onMeasure builds infoTextLayout from it and onDraw shows it in the
     * bottom-left corner, for video and thumb_video messages only.
     */
    var infoMediaText: String = ""

    /**
     * Icon square in this view's own coordinates, recomputed on each onLayout; the size caption
     * sits textSizeTopMargin below its bottom.
     */
    private var iconFrame: Rect = Rect()
    private var messageResult: MessageResult? = null
    /**
     * Read once at construction and defaults to true; with autoplay off, a finished GIF keeps the
     * GIF icon.
     */
    private var isAutoPlayTurnedOn: Boolean = false
    /**
     * Null until createMediaProgressIfNeeded runs, which is why every use goes through a safe
     * call.
     */
    var mediaProgressBar: ConversationCellMediaProgressView? = null
    private var _canceledTextView: MediaSizeView? = null
    /**
     * The size and failure captions are painted by onDraw calling their draw method; they are not
     * added as child views.
     */
    private var _sizeTextView: MediaSizeView? = null
    private var _downloadFailedTextView: MediaSizeView? = null
    private var textPaint: TextPaint = PaintManager.getPaintGroupMessageItem()
    private var infoTextLayout: StaticLayout? = null

    /**
     * Stays -1 until updateGroupMessage copies the message's database id.
     */
    var dbId: Long = -1
    /**
     * The icon square in parent coordinates, that is iconFrame shifted by frame's left and top.
     */
    var framePositionInParent: Rect = Rect()
    /**
     * Bounds received in onLayout, in parent coordinates; getItemWidth and getItemHeight read
     * their size, which is 0 before the first layout.
     */
    var frame: Rect = Rect()

    /**
     * Side of the square used for the status icon and the progress view.
     */
    private var iconsWidthHeight = 60.dp
    private val textSizeTopMargin = 8.dp


    constructor(context: Context, position: Int) : super(context) {
        this.position = position
        // A ViewGroup skips onDraw by default; without this the bitmap and icons would never be
        // painted.
        setWillNotDraw(false)
        isAutoPlayTurnedOn = MainApplication.mainContext.getSharedPreferences("GIF_SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE).getBoolean("GIF_SHARED_PREFERENCES_AUTOPLAY_KEY", true)
    }

    /**
     * Reuses an existing progress view and only refreshes its message, so repeated calls never add
     * a second child.
     */
    private fun createMediaProgressIfNeeded() {
        if (mediaProgressBar != null) {
            mediaProgressBar?.message = message
            return
        }
        mediaProgressBar = ConversationCellMediaProgressView(context)
        mediaProgressBar?.message = message
        addView(mediaProgressBar)
    }

    /**
     * Built lazily; onMeasure fills in its text and onLayout centers it, both only while
     * isShowFaildIcon holds.
     */
    private fun getCanceledTextView(): MediaSizeView {
        if (_canceledTextView == null) {
            _canceledTextView = MediaSizeView()
            _canceledTextView?.typeface = Typeface.DEFAULT_BOLD
            _canceledTextView?.background = DrawableManager.uploadDownloadBackgroundDrawableDrawable
        }
        return _canceledTextView!!
    }

    private fun getDownloadFailedTextView(): MediaSizeView {
        if (_downloadFailedTextView == null) {
            _downloadFailedTextView = MediaSizeView()
            _downloadFailedTextView?.text = context.resources.getString(R.string.download_failed)
            _downloadFailedTextView?.textColor = ContextCompat.getColor(context, R.color.app_red_1)
            _downloadFailedTextView?.typeface = Typeface.DEFAULT_BOLD
            _downloadFailedTextView?.background = DrawableManager.uploadDownloadBackgroundDrawableDrawable
        }
        return _downloadFailedTextView!!
    }

    /**
     * A 16dp-tall strip 2dp from the left and bottom edges, as wide as the label plus 1dp. For
     * example, a height of 200px at 1px per dp gives top 182 and bottom 198. The width falls back
     * to 0 before the label exists.
     */
    private fun getDownloadFailedTextViewFrame(): Rect {
        val rect: Rect = Rect()
        rect.left = (2).dp
        rect.right = rect.left + (_downloadFailedTextView?.width ?: 0) + (1).dp
        rect.bottom = (height - (2).dp)
        rect.top = rect.bottom - (16).dp
        return rect
    }

    private fun getSizeTextView(): MediaSizeView {
        if (_sizeTextView == null) {
            _sizeTextView = MediaSizeView()
            _sizeTextView?.gravity = Gravity.CENTER_HORIZONTAL
            _sizeTextView?.ems = 24
            _sizeTextView?.typeface = Typeface.DEFAULT_BOLD
            _sizeTextView?.background = DrawableManager.uploadDownloadBackgroundDrawableDrawable
        }

        return _sizeTextView!!
    }

    /**
     * Centers the caption under the icon, clamping its width to the view width and keeping 10dp of
     * padding on both sides. At 1px per dp, a view of 300 and a caption of 100 give left 100 and
     * right 200. A caption of 290 gives left 5, raised to 10, and right 300, cut to 290.
     */
    private fun getSizeTextViewFrame(): Rect {
        val padding = 10.dp
        var sizeTextViewMeasureWidth: Int

        if (getSizeTextView().width > width) {
            sizeTextViewMeasureWidth = width
        } else {
            sizeTextViewMeasureWidth = getSizeTextView().width
        }
        val frame: Rect = Rect()
        frame.top = iconFrame.bottom + textSizeTopMargin
        frame.bottom = frame.top + getSizeTextView().height
        frame.left = (width - sizeTextViewMeasureWidth) / 2
        if (frame.left < padding) {
            frame.left = padding
        }
        frame.right = frame.left + sizeTextViewMeasureWidth
        if (frame.right > width - padding) {
            frame.right = width - padding
        }
        return frame
    }

    private fun groupMessageItemInCancelStatusDraw(canvas: Canvas?) {
        canvas ?: return
        DrawableManager.cancelMediaDrawable?.setBounds(iconFrame)
        DrawableManager.cancelMediaDrawable?.draw(canvas!!)
    }

    /**
     * Paints the background first, then the GIF glyph on top within the same square.
     */
    private fun groupMessageItemInGifStatusDraw(canvas: Canvas?) {
        canvas ?: return
        DrawableManager.gifBackgroundDrawable?.setBounds(iconFrame)
        DrawableManager.gifBackgroundDrawable?.draw(canvas!!)

        DrawableManager.gifMediaDrawable?.setBounds(iconFrame)
        DrawableManager.gifMediaDrawable?.draw(canvas!!)
    }

    /**
     * PLAY shows the icon only for video and thumb_video types; other types get no icon.
     */
    private fun groupMessageItemInPlaylStatusDraw(canvas: Canvas?) {
        canvas ?: return
        if (message!!.messageType == MessageType.video || message!!.messageType == MessageType.thumb_video) {
            DrawableManager.playMediaDrawable?.setBounds(iconFrame)
            DrawableManager.playMediaDrawable?.draw(canvas!!)
        }
    }

    /**
     * Incoming failures that isShowFaildIcon accepts get the cancel icon. Otherwise the arrow
     * depends on direction: download for incoming messages or own messages from another device,
     * upload for the rest.
     */
    private fun groupMessageItemInUpdownStatusDraw(canvas: Canvas?) {
        canvas ?: return
        if (isShowFaildIcon()) {
            DrawableManager.cancelIconDrawable?.setBounds(iconFrame)
            DrawableManager.cancelIconDrawable?.draw(canvas!!)
            return
        }

        if (message!!.isIncoming || message!!.isMyMessageFromOtherDevice) {
            DrawableManager.downloadMediaDrawable?.setBounds(iconFrame)
            DrawableManager.downloadMediaDrawable?.draw(canvas!!)
        } else {
            DrawableManager.uploadMediaDrawable?.setBounds(iconFrame)
            DrawableManager.uploadMediaDrawable?.draw(canvas!!)
        }
    }

    /**
     * Uses the same centering as initIconFrame, shifted by frame's origin. For example, frame left
     * 40, width 200 and a 60px icon give left 40 + 70 = 110 and right 170.
     */
    private fun initFramePositionInParent(framePositionInParent: Rect) {
        framePositionInParent.left = frame.left + (getItemWidth() - iconsWidthHeight) / 2
        framePositionInParent.top = frame.top + (getItemHeight() - iconsWidthHeight) / 2
        framePositionInParent.right = framePositionInParent.left + iconsWidthHeight
        framePositionInParent.bottom = framePositionInParent.top + iconsWidthHeight
    }

    private fun initIconFrame(iconFrame: Rect) {
        iconFrame.left = (getItemWidth() - iconsWidthHeight) / 2
        iconFrame.top = (getItemHeight() - iconsWidthHeight) / 2
        iconFrame.right = iconFrame.left + iconsWidthHeight
        iconFrame.bottom = iconFrame.top + iconsWidthHeight
    }

    /**
     * The caption reads current size / full size, where current = fileSize × progress; fileSize
     * 2,000,000 at progress 0.25 formats 500,000 and 2,000,000. requestLayout re-runs measure so
     * the caption frame follows the new text.
     */
    private fun setSizeText(message: ZangiMessage, progress: Double) {
        getSizeTextView().text = getCurrentSize(message, progress) + " / " + getFullSize(message)
        getSizeTextView().hidden = false
        requestLayout()
    }

    /**
     * Fetched from the Engine singleton on each access, not cached.
     */
    val recordService: IMediaRecordAndPlayService
        get() = (Engine.getInstance() as Engine).recordService

    /**
     * Only a message whose transfer status is failed changes status, to GIF or UPDOWN. The failure
     * caption and the direction-specific label appear only when the resulting status is UPDOWN and
     * the message is not a GIF. The label checks isIncoming alone, so own messages from another
     * device get the upload text.
     */
    fun failedMedia(message: ZangiMessage) {
        if (message.isMessageTransferStatusFaild()) {
            status = if (message.isGif()) GroupMessageItemStatus.GIF else GroupMessageItemStatus.UPDOWN
        }
        mediaProgressBar?.showUpDownProgress(false)
        getSizeTextView().hidden = true

        if (this.status == GroupMessageItemStatus.UPDOWN && !message.isGif()) {
            getSizeTextView().hidden = false
            getSizeTextView().text = getFaildText()

            if (message.isIncoming) {
                getDownloadFailedTextView().text = context.resources.getString(R.string.download_failed)
            } else {
                getDownloadFailedTextView().text = context.resources.getString(R.string.upl_failed)
            }

            getDownloadFailedTextView().hidden = false
            this.isDownloadFailed = true
        }
        requestLayout()
    }

    /**
     * Leaves the size caption visible and hides the failure label; videos switch to the play icon
     * and everything else to none.
     */
    fun finishMediaProgress(zm: ZangiMessage) {
        this.status = if (zm.isVideoMessage()) GroupMessageItemStatus.PLAY else GroupMessageItemStatus.NONE
        mediaProgressBar?.showUpDownProgress(false)
        getSizeTextView().hidden = false
        _downloadFailedTextView?.hidden = true
        this.isDownloadFailed = false
    }

    /**
     * Reads the completed bytes for message.msgId from FileTransferManager and formats them with a
     * percentage and the full size; 1,000 of 4,000 bytes gives 25%. Incoming or other-device
     * messages that were cancelled or failed by encryption use the upload-prompt text, other
     * incoming failures use the retry text, and outgoing ones use the upload retry text. Requires
     * message and its msgId to be non-null.
     */
    fun getFaildText(): String {
        var str: String
        val downloadProgress = FileTransferManager.getCompletedTransferSize(message!!.msgId!!)
        val percentOfCompletedSize = getPercentOfCompletedSize(this.message!!.fileSize, downloadProgress)
        val fullSize = getFullSize(message!!)

        val currentSize = ZangiEngineUtils.fileSizeToReadableStrRound(downloadProgress.toDouble())
        if (this.message!!.isIncoming || message?.isMyMessageFromOtherDevice == true) {
            if (message!!.transferStatus == MessageTransferStatus.transferCancel || message!!.transferStatus == MessageTransferStatus.transferFaildByEncryption) {
                str = context.getString(R.string.download_was_interrupted_upload_text, currentSize, "$percentOfCompletedSize" + "%", fullSize)
            } else {
                str = context.getString(R.string.download_was_interrupted_retry_text, currentSize, "$percentOfCompletedSize" + "%", fullSize)
            }
        } else {
            str = context.getString(R.string.upload_was_interrupted_retry_text, currentSize, "$percentOfCompletedSize" + "%", fullSize)
        }
        return str
    }

    /**
     * A compressed upload that has completed only runs prepareMediaAnimation and returns, leaving
     * the progress view shown. Otherwise videos get PLAY when the transfer is done and NONE if
     * not, GIFs with autoplay off get GIF, and every other case gets NONE. Progress and captions
     * are then hidden.
     */
    fun hideMediaProgress(message: ZangiMessage, isUploadCompleted: Boolean) {
        if (message.transferStatus == MessageTransferStatus.transferCompress && isUploadCompleted) {
            prepareMediaAnimation(message)
            return
        }
        if (message.isGif()) {
            if (!this.isAutoPlayTurnedOn) {
                this.status = GroupMessageItemStatus.GIF
            }
        }
        if (message.isVideoMessage()) {
            if (message.transferStatus == MessageTransferStatus.transferDone) {
                this.status = GroupMessageItemStatus.PLAY
            } else {
                this.status = GroupMessageItemStatus.NONE
            }
        } else if (!message.isGif() || this.isAutoPlayTurnedOn) {
            this.status = GroupMessageItemStatus.NONE
        }
        mediaProgressBar?.hideAllProgress()
        getSizeTextView().hidden = true
        _downloadFailedTextView?.hidden = true
        isDownloadFailed = false
    }

    /**
     * True only for an incoming message in a failed state whose status is neither transferFailed
     * nor transferFaildByLowDataUsage; false when no message is set.
     */
    fun isShowFaildIcon(): Boolean {
        if (message == null) {
            return false
        }
        return message!!.isMessageTransferStatusFaild() && message!!.isIncoming && message!!.transferStatus != MessageTransferStatus.transferFailed && message!!.transferStatus != MessageTransferStatus.transferFaildByLowDataUsage
    }

    override fun onDraw(canvas: Canvas) {
        canvas ?: return
        bitmap ?: return

        canvas!!.drawBitmap(bitmap!!, 0f, 0f, null)

        // Paint order sets the stacking: bitmap, then status icon, then size caption, failure
        // label and video info caption on top.
        when (status) {
            GroupMessageItemStatus.CANCEL -> groupMessageItemInCancelStatusDraw(canvas)
            GroupMessageItemStatus.UPDOWN -> groupMessageItemInUpdownStatusDraw(canvas)
            GroupMessageItemStatus.PLAY -> groupMessageItemInPlaylStatusDraw(canvas)
            GroupMessageItemStatus.GIF -> groupMessageItemInGifStatusDraw(canvas)
            else -> {

            }
        }

        getSizeTextView().draw(canvas!!)
        _downloadFailedTextView?.draw(canvas)
        if (!TextUtils.isEmpty(infoMediaText)) {
            if (message!!.messageType == MessageType.video || message!!.messageType == MessageType.thumb_video) {
                // The background spans the text layout plus 4dp and is anchored to the
                // bottom-left. The text is then translated 2dp inward, which leaves a 2dp margin
                // around it.
                DrawableManager.uploadDownloadBackgroundDrawableDrawable?.setBounds(0, getItemHeight() - (infoTextLayout?.height ?: 0) - (4).dp, (infoTextLayout?.width ?: 0) + (4.dp), getItemHeight())
                DrawableManager.uploadDownloadBackgroundDrawableDrawable?.draw(canvas!!)
                canvas.save()
                canvas.translate((2.dp).toFloat(), (getItemHeight() - (infoTextLayout?.height ?: 0) - (2.dp)).toFloat())
                infoTextLayout?.draw(canvas!!)
                canvas.restore()
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // frame must be set before the two init calls, and iconFrame before getSizeTextViewFrame,
        // which reads its bottom.
        this.frame.left = left
        this.frame.top = top
        this.frame.right = right
        this.frame.bottom = bottom

        initFramePositionInParent(framePositionInParent)
        initIconFrame(iconFrame)
        mediaProgressBar?.layout(iconFrame.left, iconFrame.top, iconFrame.right, iconFrame.bottom)

        val sizeTextViewFrame = getSizeTextViewFrame()
        getSizeTextView().layout(sizeTextViewFrame.left, sizeTextViewFrame.top, sizeTextViewFrame.right, sizeTextViewFrame.bottom)

        val downloadFailedTextViewFrame = getDownloadFailedTextViewFrame()
        _downloadFailedTextView?.layout(downloadFailedTextViewFrame.left, downloadFailedTextViewFrame.top, downloadFailedTextViewFrame.right, downloadFailedTextViewFrame.bottom)

        // The canceled caption is laid out here only while the failure icon applies.
        if (isShowFaildIcon()) {
            val left = (getWidth() - getCanceledTextView().width) / 2.0f
            val top = (getHeight() - getCanceledTextView().height) / 2.0f
            val right = left + getCanceledTextView().width
            val bottom = top + getCanceledTextView().height
            getCanceledTextView().layout(left.toInt(), top.toInt(), right.toInt(), bottom.toInt())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Uses iconFrame from the previous layout pass, which is empty before the first one.
        val sizeTextViewFrame = getSizeTextViewFrame()
        getSizeTextView().measure(sizeTextViewFrame.width(), sizeTextViewFrame.height())
        if (!TextUtils.isEmpty(infoMediaText)) {
            // Rebuilt only when text is present; an emptied infoMediaText leaves the old layout in
            // place, which onDraw then ignores.
            infoTextLayout = StaticLayoutUtils.createLayout(View.MeasureSpec.getSize(widthMeasureSpec), infoMediaText, textPaint)
        }

        // Forces the progress view to exactly the icon square.
        mediaProgressBar?.measure(View.MeasureSpec.makeMeasureSpec(iconsWidthHeight, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(iconsWidthHeight, View.MeasureSpec.EXACTLY))

        if (isShowFaildIcon()) {
            getCanceledTextView().text = context.resources?.getString(R.string.chat_media_cell_canceled) ?: ""
            getCanceledTextView().measure(widthMeasureSpec, heightMeasureSpec)
        }
        _downloadFailedTextView?.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Non-GIF messages switch to the cancel icon for the running transfer; GIFs keep their status
     * and only hide the size caption.
     */
    fun prepareMediaAnimation(zm: ZangiMessage) {
        if (!zm.isGif()) {
            this.status = GroupMessageItemStatus.CANCEL
        } else {
            getSizeTextView().hidden = true
        }
    }

    /**
     * progress is a fraction scaled to percent, so 0.4 becomes 40. GIFs only get status CANCEL and
     * a cleared failure state, with no progress view or caption. finishMediaProgress runs only
     * once progress exceeds 1.0 and the stored message is not compressing, so exactly 1.0 keeps
     * the progress shown.
     */
    fun setMediaProgress(zm: ZangiMessage, progress: Double) {
        this.status = GroupMessageItemStatus.CANCEL
        if (!zm.isGif()) {
            createMediaProgressIfNeeded()
            mediaProgressBar?.showUpDownProgress(true)
            mediaProgressBar?.setUploadDownloadProgress((100 * progress).toFloat())

            setSizeText(zm, progress)
            if (progress > 1.0 && this.message?.transferStatus != MessageTransferStatus.transferCompress) {
                finishMediaProgress(zm)
            }
        }
        _downloadFailedTextView?.hidden = true
        this.isDownloadFailed = false
    }


    /**
     * A null result is ignored. Status starts at NONE, and each branch returns after requesting
     * layout. Sending or downloading shows the progress view with a 0 caption, compressing shows
     * conversion progress, a failed transfer goes through failedMedia, and anything else goes
     * through hideMediaProgress as completed. infoMediaText is cleared only on the last two paths.
     */
    fun updateGroupMessage(messageResult: MessageResult?) {
        if (messageResult == null) {
            return
        }
        getSizeTextView().hidden = true
        this.messageResult = messageResult
        this.bitmap = messageResult.bitmap
        this.message = messageResult.message
        this.dbId = message!!.id
        this.status = GroupMessageItemStatus.NONE

        if (message!!.transferStatus == MessageTransferStatus.transferSending || message!!.transferStatus == MessageTransferStatus.transferDownloading) {
            createMediaProgressIfNeeded();
            prepareMediaAnimation(message!!);
            setSizeText(message!!, 0.0);
            getSizeTextView().hidden = false
            mediaProgressBar?.showUpDownProgress(true)
            requestLayout()
            return
        } else if (message!!.transferStatus == MessageTransferStatus.transferCompress) {
            createMediaProgressIfNeeded()
            prepareMediaAnimation(message!!)
            mediaProgressBar?.showConvertionProgress(true)
            requestLayout()
            return
        }
        infoMediaText = ""
        if (message!!.isMessageTransferStatusFaild()) {
            failedMedia(message!!);
            requestLayout()
            return
        }
        hideMediaProgress(message!!, true);
        requestLayout()
    }


    /**
     * Returns an integer percentage, truncated: 1,500 of 4,000 gives 37. A zero fileSize returns 0
     * instead of dividing by zero.
     */
    fun getPercentOfCompletedSize(fileSize: Long, completedSize: Int): Long {
        var zero: Long = 0
        if (fileSize == zero) {
            return zero
        }
        return completedSize.toLong() * 100 / fileSize
    }

    private fun getCurrentSize(message: ZangiMessage, progress: Double): String {
        return ZangiEngineUtils.fileSizeToReadableStrRound(message.fileSize * progress)
    }

    private fun getFullSize(message: ZangiMessage): String {
        return ZangiEngineUtils.fileSizeToReadableStrRound(message.fileSize.toDouble())
    }

    /**
     * Both sizes come from frame, so they read 0 until onLayout has run.
     */
    private fun getItemHeight(): Int {
        return frame.bottom - frame.top
    }

    private fun getItemWidth(): Int {
        return frame.right - frame.left
    }
}
