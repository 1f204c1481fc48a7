/*
 * Base layout for media message cells in a conversation. It creates its overlay controls only when
 * first needed: play, cancel, reload, GIF badge, status icon, two size labels and a progress view.
 * It then switches their visibility as a transfer moves through compressing, in progress, failed
 * and finished. The companion functions prepareMediaAnimation, setMediaProgress and failedMedia
 * drive a given view from outside, and hideMediaProgress handles the idle or finished state.
 * downloadMessage and uploadMessage restart a failed transfer through the messaging service after
 * a signaling check. Image sizes come from the shorter screen side in a shared companion array.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.Engine
import com.zalrebex.project.MainApplication
import com.zalrebex.project.briliant.FontManager
import com.zalrebex.project.core.UI.Custom.ConversationCellMediaProgressView
import com.zalrebex.project.core.UI.Custom.RoundProgressView
import com.zalrebex.project.core.ZFramework.ZImageView
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.enums.FileExtensionType
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.asyncTransferThread
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.utils.ChatThumbnailLoader
import com.zalrebex.project.services.IMediaRecordAndPlayService
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils

import java.io.File
import java.util.regex.Pattern

/**
 * Extends BaseItem, which supplies the bound message, trashDrawable and the layout that every
 * created control is added to with addView.
 */
open class BaseMediaView(context: Context): BaseItem(context) {

    /**
     * Thumbnail target filled by reloadThumbnail. Its imageTag holds the msgId last loaded into
     * it, so a repeat call for the same message does nothing.
     */
    var mediaImage: ConversationItemImageView? = null

    /**
     * Each control below stays null until its getter or create function runs. Code that uses ?. on
     * these fields only changes controls that already exist.
     */
    var mPlayMediaButton: ZImageView? = null
    var mCancelMediaButton: ImageView? = null
    var mImageStatus: ImageView? = null
    var mReloadMediaButton: ImageView? = null
    var mTextSize: TextView? = null
    var mUploadDownloadTextSize: TextView? = null
    var mGifMediaButton: ImageView? = null
    /**
     * Read only when the play, reload and cancel controls are created, to pick voice-style circle
     * backgrounds. Setting it after those controls exist does not restyle them.
     */
    var isVoiceItem = false
    var mediaProgressBar: ConversationCellMediaProgressView? = null

    val imageLeftPadding = getDp(2)
    val imageTopPadding = getDp(2)
    val imageRightPadding = getDp(2)
    var iconsWidthHeight = getDp(46)
    /**
     * Uses 75% of the shorter screen side, with integer math. For a shorter side of 1080: width
     * 810, height 810 / 16 * 11 = 50 * 11 = 550.
     */
    var horizontalImageWidth = Math.min(intActivitySizes[0], intActivitySizes[1]) * 75 / 100
    var horizontalImageHeight = horizontalImageWidth / 16 * 11
    /**
     * Uses 56% of the shorter side, so 1080 gives width 604 and height 604 / 12 * 16 = 50 * 16 =
     * 800. Division happens before multiplication, so the remainder is dropped.
     */
    var verticalImageWidth = Math.min(intActivitySizes[0], intActivitySizes[1]) * 56 / 100
    var verticalImageHeight = verticalImageWidth / 12 * 16
    var imageWidth = 0
    var imageHeight = 0

    /**
     * When a GIF message reaches hideMediaProgress, this flag is read with !!, so it must be
     * non-null by then. When it is true, the GIF badge stays hidden.
     */
    var isAutoPlayTurnedOn: Boolean? = false

    /**
     * Default cancel background. createCancelMediaContainer replaces it for voice items.
     */
    var cancelButtonDrawable: Drawable? = ConversationManager.conversationDrawablesItemsHelper?.cancelMusic

    /**
     * Matches a whole string as an email address, ignoring case, with a final label of 2 to 6
     * letters.
     */
    var emailPattern: Pattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE)
    /**
     * Matches a run of 9 to 20 digits, with or without a leading plus sign.
     */
    val pattern: Pattern = Pattern.compile("((\\+[0-9]{9,20}))|(([0-9]{9,20}))")

    val playMediaButtonRect = Rect()
    val reloadMediaButtonViewRect = Rect()
    val cancelMediaButtonViewRect = Rect()
    var id: String? = null

    /**
     * The badge starts hidden. hideMediaProgress makes it visible for GIFs when autoplay is off.
     * The getter passed to addView returns the field just assigned, so it does not create a second
     * badge.
     */
    private fun createGifMedia() {
        mGifMediaButton = ImageView(context)
        mGifMediaButton?.id = ResourceIds.media_gif_img
        mGifMediaButton?.setImageResource(DrawableIds.ic_gif_icon)
        mGifMediaButton?.background = ContextCompat.getDrawable(context, DrawableIds.gif_background)
        mGifMediaButton?.visibility = View.GONE
        addView(getGifMediaButton())
    }

    private fun createImageStatus() {
        mImageStatus = ImageView(context).also { it.id = ResourceIds.image_status }
        addView(mImageStatus)
    }

    /**
     * Voice items get an incoming or outgoing circle background, chosen from the bound message's
     * direction. All other items get the music play background.
     */
    private fun createPlayMediaButton() {
        mPlayMediaButton = ZImageView(context)
        mPlayMediaButton?.id = ResourceIds.play_music_button
        if (isVoiceItem) {
            if (message?.isIncoming == true) {
                mPlayMediaButton?.background = ConversationManager.conversationDrawablesItemsHelper?.circleVoiceIconIncoming
            } else {
                mPlayMediaButton?.background = ConversationManager.conversationDrawablesItemsHelper?.circleVoiceIcon
            }
        } else {
            mPlayMediaButton?.background = ConversationManager.conversationDrawablesItemsHelper?.musicPlay
        }
        mPlayMediaButton?.contentDescription = context?.getString(StringResourceIds.audio_title)
        mPlayMediaButton?.visibility = View.GONE
        addView(mPlayMediaButton)
    }

    /**
     * Tags the progress view with the bound message's msgId, or an empty id when no message is
     * bound.
     */
    private fun createRoundView(): RoundProgressView {
        val view = RoundProgressView(context)
        view.viewId = message?.msgId ?: ""
        return view
    }

    /**
     * Only voice items get a background here. Other items are left for subclasses, which can
     * override this open function.
     */
    open fun createReloadMediaButton() {
        mReloadMediaButton = ImageView(context)
        mReloadMediaButton?.id = ResourceIds.reload_music_button
        mReloadMediaButton?.contentDescription = context?.getString(StringResourceIds.upload_txt)
        if (isVoiceItem) {
            if (message?.isIncoming == true) {
                mReloadMediaButton?.background = ConversationManager.conversationDrawablesItemsHelper?.circleVoiceIconIncoming
            } else {
                mReloadMediaButton?.background = ConversationManager.conversationDrawablesItemsHelper?.circleVoiceIcon
            }
        }
        mReloadMediaButton?.visibility = View.GONE
        addView(mReloadMediaButton)
    }

    private fun createUploadDownloadTextSize() {
        mUploadDownloadTextSize = TextView(context)
        mUploadDownloadTextSize?.id = ResourceIds.upload_download_tv
        // Text size is in pixels from a dimension resource. It falls back to 0 if resources cannot
        // be reached.
        mUploadDownloadTextSize?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context?.resources?.getDimensionPixelOffset(DimensionIds.upload_download_text_size_)?.toFloat()?: 0f)
        mUploadDownloadTextSize?.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        mUploadDownloadTextSize?.typeface = FontManager.INSTANCE.fontHindVadodaraBold()
        mUploadDownloadTextSize?.gravity = Gravity.CENTER
        mUploadDownloadTextSize?.setPadding(getDp(5), getDp(1), getDp(5), getDp(1))
        mUploadDownloadTextSize?.background = ContextCompat.getDrawable(context, DrawableIds.media_mb_background)
        addView(mUploadDownloadTextSize)
    }

    private fun createTextSize() {
        mTextSize = TextView(context)
        mTextSize?.id = ResourceIds.text_size_tv
        mTextSize?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context?.resources?.getDimensionPixelOffset(DimensionIds.upload_download_text_size_)?.toFloat()?: 0f)
        // The color comes from the companion and is resolved once for all views.
        mTextSize?.setTextColor(textSizeColor)
        mTextSize?.setTypeface(null, Typeface.BOLD)
        mTextSize?.gravity = Gravity.CENTER
        mTextSize?.setPadding(getDp(5), getDp(1), getDp(5), getDp(1))
        mTextSize?.background = DrawableManager.uploadDownloadBackgroundDrawableDrawable
        addView(getTextSize())
    }

    /**
     * Hook called at the end of failedMedia. The base version only hides the progress indicators,
     * and subclasses can add their own failure handling.
     */
    open fun transferFaild() {
        mediaProgressBar?.hideAllProgress()
    }

    open fun transferOK() {
        mediaProgressBar?.hideAllProgress()
    }

    /**
     * Creates and adds the progress view only on the first call, so the layout never gets two of
     * them. Later calls just rebind it to the current message.
     */
    fun createMediaProgressIfNeeded() {
        mediaProgressBar?.let {
            mediaProgressBar?.message = message
            return
        }
        mediaProgressBar = ConversationCellMediaProgressView(context)
        mediaProgressBar?.message = message
        addView(mediaProgressBar)
    }

    /**
     * Empty hook that runs after the transfer status is set and before a download or upload
     * starts.
     */
    open fun addProgressModelIfNeeded() {

    }

    /**
     * Does nothing unless the message's transfer is in a failed state. When signaling is not
     * registered, it shows a toast instead of downloading.
     */
    fun downloadMessage(conversation: ZangiMessage) {
        if (conversation.isMessageTransferStatusFaild()) {
            if (SignalingService.isRegistered()) {
                // large videos (over 20 MB) ask before downloading
                if (conversation.messageType == MessageType.video && ZangiNetworkService.getActiveNetworkType() == 0
                    && conversation.fileSize > 20971520L) {
                    // The dialog's download button repeats the steps of the branch below and also
                    // hides the reload button.
                    downloadLargeFile(StringResourceIds.large_file_texxt, StringResourceIds.titel_zangi, conversation)
                } else {
                    mTextSize?.visibility = View.GONE
                    // The status change goes to the view's bound message, while the download
                    // request uses the argument passed in.
                    message?.changeTransferStatus(MessageTransferStatus.transferDownloading)
                    addProgressModelIfNeeded()
                    ZangiMessagingService.getInstance().downloadFile(conversation)
                }
            } else {
                BaseScreen.showCustomToast(MainApplication.getMainContext(), StringResourceIds.not_connected_system_error)
            }
        }
    }

    /**
     * Returns true whenever the message was in a failed state, even if the upload could not start
     * for lack of registration. Returns false for any other status, with no side effects.
     */
    fun uploadMessage(message: ZangiMessage): Boolean {
        if (message.isMessageTransferStatusFaild()) {
            if (SignalingService.isRegistered()) {
                this.message?.changeTransferStatus(MessageTransferStatus.transferSending)
                addProgressModelIfNeeded()
                // On the transfer thread, the message is loaded again from the database by id and
                // its status is set to sending before the upload. If the lookup finds nothing, a
                // null message is passed to uploadFile.
                asyncTransferThread {
                    val mes = MessageDao.getMessageById(message.msgId)
                    mes?.changeTransferStatus(MessageTransferStatus.transferSending)
                    ZangiMessagingService.getInstance().uploadFile(mes, mes?.chat, mes?.to)
                }
                // Runs on the calling thread right after the background work is queued, without
                // waiting for it.
                mTextSize?.visibility = View.GONE
            } else {
                BaseScreen.showCustomToast(MainApplication.getMainContext(), StringResourceIds.not_connected_system_error)
            }
            return true
        }
        return false
    }

    /**
     * messageId and titleId are string resource ids for the dialog body and title. A listener is
     * attached only to the download button.
     */
    private fun downloadLargeFile(messageId: Int, titleId: Int, conversation: ZangiMessage) {
        val listener = DialogInterface.OnClickListener { _, _ ->
            mReloadMediaButton?.visibility = View.GONE
            mTextSize?.visibility = View.GONE
            message?.changeTransferStatus(MessageTransferStatus.transferDownloading)
            addProgressModelIfNeeded()
            ZangiMessagingService.getInstance().downloadFile(conversation)
        }
        AlertDialogUtils.showAlertWithMessage(
            context, titleId, messageId, StringResourceIds.later_txt, StringResourceIds.download_button_txt, null, listener, true
        )
    }

    /**
     * Requires a bound message, since it is read with !!. Incoming messages that were cancelled or
     * failed by encryption get the sender-failed text, other incoming failures get
     * download-failed, and outgoing messages always get upload-failed.
     */
    fun getFaildText(): String {
        return if (message!!.isIncoming) {
            if (message!!.transferStatus != MessageTransferStatus.transferCancel
                && message!!.transferStatus != MessageTransferStatus.transferFaildByEncryption) {
                context.resources.getString(StringResourceIds.down_failed)
            } else {
                context.resources.getString(StringResourceIds.failed_sender_text)
            }
        } else {
            context.resources.getString(StringResourceIds.upl_failed)
        }
    }

    /**
     * A message still compressing is passed to prepareMediaAnimation with this view, not with
     * baseMediaView. Any other status hides the reload, size and upload controls and shows the
     * play or GIF control that fits the message type.
     */
    fun hideMediaProgress(zangiMessage: ZangiMessage, baseMediaView: BaseMediaView) {
        if (zangiMessage.transferStatus == MessageTransferStatus.transferCompress) {
            prepareMediaAnimation(zangiMessage, this)
            return
        } else {
            baseMediaView.mReloadMediaButton?.visibility = GONE
            baseMediaView.mTextSize?.visibility = GONE
            if(zangiMessage.isGif()) {
                if(!isAutoPlayTurnedOn!!) baseMediaView.getGifMediaButton().visibility = VISIBLE
            } else baseMediaView.mGifMediaButton?.visibility = GONE
            // Voice messages keep their cancel button here. The other types hide it.
            if(zangiMessage.messageType != MessageType.voice){
                baseMediaView.mCancelMediaButton?.visibility = GONE
            }
            baseMediaView.mUploadDownloadTextSize?.visibility = GONE
            if(zangiMessage.isVideoMessage() || zangiMessage.messageType == MessageType.voice || zangiMessage.messageType == MessageType.file){
                if (zangiMessage.messageType == MessageType.file) {
                    // For audio files the play button is created if needed, but the status icon is
                    // shown only if it already exists. For other files it is the reverse.
                    if (ZangiFileUtils.getFileExtensionType(zangiMessage.zangiFileInfo?.fileType) == FileExtensionType.AUDIO) {
                        baseMediaView.getPlayMediaButton().visibility = VISIBLE
                        baseMediaView.mImageStatus?.visibility = VISIBLE
                    } else {
                        baseMediaView.mPlayMediaButton?.visibility = VISIBLE
                        baseMediaView.getImageStatus().visibility = VISIBLE
                    }
                    baseMediaView.mCancelMediaButton?.visibility = GONE
                } else if (zangiMessage.status >= MessageStatus.pending) {
                    baseMediaView.getPlayMediaButton().visibility = VISIBLE
                    baseMediaView.mCancelMediaButton?.visibility = GONE
                }
            }
        }
    }

    /**
     * Updates the shared array for every instance. Size fields of views already constructed keep
     * the values computed at their construction.
     */
    fun reloadIntActivitySizes() {
        intActivitySizes = ProjectUtils.getScreenWithAndHeigth()
    }

    /**
     * Skips work when mediaImage already shows this msgId. The loader is created once and shared
     * by all views through the companion.
     */
    fun reloadThumbnail(message: ZangiMessage) {
        mediaImage?.let {mediaImage->
            if (mediaImage.imageTag != null) {
                if (mediaImage.imageTag == message.msgId) {
                    return
                }
            }
            mediaImage.imageTag = message.msgId
            if (thumbnailLoader == null) {
                thumbnailLoader = ChatThumbnailLoader()
            }
            // Cached thumbnail file named after the msgId in the temp directory.
            val file = File(PathManager.TEMP_DIR + message.msgId + ".jpg")
            trashDrawable = null

            // An unfinished transfer shows the blur placeholder when thumbnails are disabled, and
            // nothing is loaded.
            if (message.transferStatus != MessageTransferStatus.transferDone && !Constants.IS_THUMBNAIL_ENABLED) {
                mediaImage.setImageDrawable(DrawableManager.blurThumbDrawable)
                return
            }

            // Incoming thumbnail messages load by their rel value. All other messages load by
            // their own msgId.
            if (message.isIncoming) {
                if (message.isThumbnailMessage()) {
                    thumbnailLoader!!.loadImage(message.rel, mediaImage, DrawableIds.deletet_file)
                } else {
                    thumbnailLoader!!.loadImage(message.msgId, mediaImage, DrawableIds.deletet_file)
                }
            } else {
                thumbnailLoader!!.loadImage(message.msgId, mediaImage, DrawableIds.deletet_file)
            }

            // When the cached file is missing and the shared loader holds no bitmap after this
            // load, the trash drawable is marked for display.
            if (!file.exists() && thumbnailLoader!!.bitmap == null) {
                this.trashDrawable = DrawableManager.trashImageDrawable
            }
        }
    }

    /**
     * Voice items replace the default background with a direction-specific circle and add a
     * matching cancel icon. The button starts hidden.
     */
    open fun createCancelMediaContainer() {
        mCancelMediaButton = ImageView(context)
        mCancelMediaButton?.id = ResourceIds.cancel_music_button
        mCancelMediaButton?.background = cancelButtonDrawable
        if (isVoiceItem) {
            if (message?.isIncoming ?: false) {
                mCancelMediaButton?.background = ConversationManager.conversationDrawablesItemsHelper?.circleVoiceIconIncoming
                mCancelMediaButton?.setImageResource(DrawableIds.incoming_voice_cancel)
            } else {
                mCancelMediaButton?.background = ConversationManager.conversationDrawablesItemsHelper?.circleVoiceIcon
                mCancelMediaButton?.setImageResource(DrawableIds.ic_voice_cancel)
            }
        }
        mCancelMediaButton?.contentDescription = context?.getString(StringResourceIds.data_transfer_title)
        mCancelMediaButton?.visibility = GONE
        addView(mCancelMediaButton)
    }

    /**
     * Each getter creates its control on first use, which also adds it to the layout, and then
     * returns the field. The same pattern repeats for the getters below.
     */
    fun getPlayMediaButton(): ZImageView {
        if (mPlayMediaButton == null) {
            createPlayMediaButton()
        }
        return mPlayMediaButton!!
    }

    fun getCancelMediaButton(): ImageView {
        if (mCancelMediaButton == null) {
            createCancelMediaContainer()
        }
        return mCancelMediaButton!!
    }

    fun getImageStatus(): ImageView {
        if (mImageStatus == null) {
            createImageStatus()
        }
        return mImageStatus!!
    }

    fun getReloadMediaButton(): ImageView {
        if (mReloadMediaButton == null) {
            createReloadMediaButton()
        }
        return mReloadMediaButton!!
    }

    fun getGifMediaButton(): ImageView {
        if (mGifMediaButton == null) {
            createGifMedia()
        }
        return mGifMediaButton!!
    }

    fun getTextSize(): TextView {
        if (mTextSize == null) {
            createTextSize()
        }
        return mTextSize!!
    }

    fun getUploadDownloadTextSize(): TextView {
        if (mUploadDownloadTextSize == null) {
            createUploadDownloadTextSize()
        }
        return mUploadDownloadTextSize!!
    }

    /**
     * An aspect ratio of -1 is handled as 0. Ratios other than VERTICAL or HORIZONTAL give a
     * square, so a shorter side of 1080 yields 810 by 810.
     */
    fun setImageAspectRatio(message: ZangiMessage) {
        var aspectRatio = message.aspectRatio
        if (aspectRatio == -1) {
            aspectRatio = 0
        }
        if (aspectRatio == ZangiMessage.VERTICAL) {
            this.imageWidth = verticalImageWidth
            this.imageHeight = verticalImageHeight
        } else if (aspectRatio == ZangiMessage.HORIZONTAL) {
            this.imageWidth = horizontalImageWidth
            this.imageHeight = horizontalImageHeight
        } else {
            this.imageWidth = horizontalImageWidth
            this.imageHeight = this.imageWidth
        }
    }

    companion object {
        /**
         * One loader shared by every media view. Its bitmap reflects the most recent load.
         */
        private var thumbnailLoader: ChatThumbnailLoader? = null
        /**
         * Resolved once, when the companion is first used, from the main application context.
         */
        private val textSizeColor = ContextCompat.getColor(MainApplication.getMainContext(), ColorResources.color_white)
        /**
         * Screen size pair. Only the smaller of its first two entries feeds the image sizes.
         */
        var intActivitySizes = ProjectUtils.getScreenWithAndHeigth()

        /**
         * d is the finished fraction. A 10 MB file at d = 0.25 is formatted from 2.5 MB of bytes.
         */
        private fun getCurrentSize(message: ZangiMessage, d: Double): String {
            return ZangiEngineUtils.fileSizeToReadableStrRound(message.fileSize * d)
        }

        private fun getFullSize(message: ZangiMessage): String {
            return ZangiEngineUtils.fileSizeToReadableStrRound(message.fileSize.toDouble()) }

        /**
         * Casts the engine singleton to Engine to reach its record service.
         */
        fun getRecordService(): IMediaRecordAndPlayService {
            val instance = Engine.getInstance() as Engine
            return instance.recordService
        }

        /**
         * Shows the cancel button, creating it if needed, and hides reload and size. Video, voice
         * and file messages also hide play while busy.
         */
        fun prepareMediaAnimation(zm: ZangiMessage, baseMediaView: BaseMediaView) {
            baseMediaView.getCancelMediaButton().visibility = View.VISIBLE
            baseMediaView.mReloadMediaButton?.visibility = View.GONE
            baseMediaView.mTextSize?.visibility = View.GONE
            if (zm.isVideoMessage() || zm.messageType == MessageType.voice || zm.messageType == MessageType.file) {
                baseMediaView.mPlayMediaButton?.visibility = View.GONE
            }
        }

        /**
         * Returns at once when the transfer is done, so a late progress update cannot bring back
         * the in-progress controls.
         */
        fun setMediaProgress(zm: ZangiMessage, d: Double, baseMediaView: BaseMediaView) {
            if (zm.transferStatus == MessageTransferStatus.transferDone) {
                return
            }
            if(zm.isGif()) baseMediaView.mGifMediaButton?.visibility = View.GONE
            baseMediaView.mReloadMediaButton?.visibility = View.GONE
            baseMediaView.mTextSize?.visibility = View.GONE
            baseMediaView.getCancelMediaButton().visibility = View.VISIBLE
            if (zm.isVideoMessage() || zm.messageType == MessageType.voice || zm.messageType == MessageType.file) {
                baseMediaView.mPlayMediaButton?.visibility = View.GONE
            }
            baseMediaView.createMediaProgressIfNeeded()
            baseMediaView.mediaProgressBar?.showUpDownProgress(true)
            // d is scaled to a percentage, so 0.42 becomes 42.
            baseMediaView.mediaProgressBar?.setUploadDownloadProgress((100 * d).toFloat())
            // GIFs show no size label. Other messages show text like "2.5 MB / 10 MB", built from
            // the current and full sizes.
            if (!zm.isGif()) {
                getCurrentSize(zm, d)
                val st = getCurrentSize(zm, d) + " / " + getFullSize(zm)
                baseMediaView.getUploadDownloadTextSize().text = st
                baseMediaView.getUploadDownloadTextSize().visibility = View.VISIBLE
            }
        }

        /**
         * The reload button is shown only when the message is in a failed state. Cancel and
         * upload-size are hidden in every case.
         */
        fun failedMedia(message: ZangiMessage, baseMediaView: BaseMediaView) {
            if (message.isMessageTransferStatusFaild()) {
                if(message.isGif()){
                    baseMediaView.mCancelMediaButton?.visibility = View.GONE
                    baseMediaView.getGifMediaButton().visibility = View.GONE
                }
                baseMediaView.getReloadMediaButton().visibility = View.VISIBLE
            }
            baseMediaView.mCancelMediaButton?.visibility = View.GONE
            baseMediaView.mUploadDownloadTextSize?.visibility = View.GONE

            // The full-size label appears only when reload is visible and the message is not a
            // GIF, and it uses unrounded size text.
            if (baseMediaView.mReloadMediaButton != null && baseMediaView.mReloadMediaButton!!.getVisibility() == View.VISIBLE && !message.isGif()) {
                baseMediaView.getTextSize().visibility = View.VISIBLE
                baseMediaView.getTextSize().text = ZangiEngineUtils.fileSizeToReadableStr(message.fileSize)
            }
            if (message.isVideoMessage() || message.messageType == MessageType.voice || message.messageType == MessageType.file) {
                baseMediaView.mPlayMediaButton?.visibility = View.GONE
            }
            // Always calls the failure hook, even for messages that are not in a failed state.
            baseMediaView.transferFaild()
        }
    }
}
