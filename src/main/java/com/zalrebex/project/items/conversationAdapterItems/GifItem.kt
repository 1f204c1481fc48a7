/*
 * Draws one GIF message bubble in a conversation list and handles touches on it, with hand-written
 * measuring and layout for the image, the overlay buttons, the size labels, the date, the
 * reactions and a loading animation. updateItem binds a message: it stores the message and its
 * callbacks, loads the picture through Glide and shows or hides overlays by transfer status. It
 * must run before any tap reaches itemClick or the reload button, because those read lateinit
 * fields that only updateItem sets. onTouchEvent tells taps from long presses by hand, using
 * longPressBean state kept across events. Taps go to itemClick, which picks an action by which
 * laid-out rectangle holds the point.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import com.airbnb.lottie.LottieAnimationView
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.interfaces.LinkMovementMethodClickListener
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.voice.managers.VoiceManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import androidx.core.content.ContextCompat
import java.io.File
import kotlin.math.abs
import kotlin.math.min

@SuppressLint("ViewConstructor")
internal class GifItem(context: Context) : BaseMediaView(context) {
    /**
     * Copied from the bound message in updateItem; picks download or upload and which reload
     * button drawable to show.
     */
    private var isIncomingMessage: Boolean = false
    /**
     * Glide options built once on first use and then narrowed by override() on each bind.
     */
    private var optionField: RequestOptions? = null
    private var position: Int = 0
    private lateinit var conversationAdapterHelper: ConversationAdapterHelper
    private var searchKey: String? = null
    private lateinit var mLinkMovementMethodClickListener: LinkMovementMethodClickListener
    /**
     * Fixed spacings in pixels, from getDp, applied in onLayout and, for the time paddings, in
     * updateItem.
     */
    private val textSizeTopMargin = getDp(8)
    private val timeRightPaddingDimens = getDp(9)
    private val timeRightPaddingDimensForOutgoing = getDp(7)
    private val timeRightDrawableLeftPaddingForOutgoing = getDp(3)
    /**
     * Side of the square loading animation, centred in the bubble.
     */
    private val gifLoadingSize = getDp(100)

    /**
     * Created lazily by getLoadingView, so bubbles that never transfer never add the Lottie view.
     */
    private var mLoadingView: LottieAnimationView? = null

    /**
     * Hit rectangles stored by onLayout and read by itemClick and itemLongClick; they stay empty
     * until the first layout pass.
     */
    private val mediaImageRect = Rect()
    private val gifMediaButtonRect = Rect()

    init {
        // Autoplay defaults to true when the preference was never written.
        isAutoPlayTurnedOn =
            MainApplication.mainContext.getSharedPreferences(
                "GIF_SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE
            ).getBoolean("GIF_SHARED_PREFERENCES_AUTOPLAY_KEY", true)
        iconsWidthHeight = getDp(60)
        cancelButtonDrawable = DrawableManager.cancelMediaDrawable
        createMediaImage()
        // Runs after createMediaImage; fills the shared image dimensions only while one of them is
        // still zero.
        checkSizes()
    }

    private fun checkSizes() {
        // Sizes come from the smaller side of intActivitySizes, so portrait and landscape give the
        // same result. With 1080, the horizontal width is 810 and the height is 810 / 16 * 11 = 50
        // * 11 = 550, because the integer division is done first. The vertical width is 604 and
        // the height is 604 / 12 * 16 = 50 * 16 = 800.
        if (verticalImageHeight == 0 || verticalImageWidth == 0 || horizontalImageWidth == 0 || horizontalImageHeight == 0) {
            reloadIntActivitySizes()
            horizontalImageWidth = ( min(intActivitySizes[0], intActivitySizes[1]) * 75 / 100)
            horizontalImageHeight = horizontalImageWidth / 16 * 11
            verticalImageWidth = ( min(intActivitySizes[0], intActivitySizes[1]) * 56 / 100)
            verticalImageHeight = verticalImageWidth / 12 * 16
        }
    }

    /**
     * The image gets a fixed resource id and CENTER_CROP. onMeasure dereferences mediaImage with
     * !!, so it must be created here in init.
     */
    private fun createMediaImage() {
        mediaImage = ConversationItemImageView(context).apply {
            cornerRadius = BaseItem.cornerRadius.toFloat()
        }
        mediaImage?.id = ResourceIds.image_row_image_view
        mediaImage?.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(mediaImage)
    }


    /**
     * The first call inflates the looping animation, hidden, and adds it as a child. Later calls
     * return the same instance.
     */
    private fun getLoadingView(): LottieAnimationView {
        if (mLoadingView == null) {
            mLoadingView = LottieAnimationView(context).apply {
                setAnimation("gifLoading.json")
            }
            mLoadingView?.loop(true)
            mLoadingView?.visibility = GONE
            addView(mLoadingView)
        }
        return mLoadingView!!
    }

    /**
     * On first call it stores options sized to the horizontal image, then calls itself once to add
     * centre crop and rounded corners. The inner call returns at once because the field is now
     * set. The transform result is ignored, which relies on Glide changing the stored instance in
     * place.
     */
    @SuppressLint("CheckResult")
    private fun getOption(): RequestOptions {
        if (optionField == null) {
            setOption(RequestOptions().override(horizontalImageWidth, horizontalImageHeight))
            getOption().transform(
                CenterCrop(),
                RoundedCorners(BaseItem.cornerRadius)
            )
        }
        return optionField!!
    }


    /**
     * Taps on the image open the media, or, in selection mode, toggle selection. A tap on the
     * visible GIF button starts a download for incoming messages or an upload for outgoing ones.
     * Any other tap counts as a bubble click. It always returns true, so the event counts as
     * handled.
     */
    private fun itemClick(event: MotionEvent): Boolean {
        if (mediaImageRect.contains(event.x.toInt(), event.y.toInt())) {
            baseItemDelegate?.get()?.apply {
                if (isItemInSelectedMode) {
                    delegate?.itemsOnClickFunctionality(position)
                    return true
                }
            }
            if (message != null) {
                delegate?.mediaImageClick(position, message!!, mediaImage!!, message!!.msgId!!)
            }
        } else  if (gifMediaButtonRect.contains(event.x.toInt(), event.y.toInt())) {
            if (message != null) {
                if (isIncomingMessage) {
                    downloadMessage(message!!)
                } else {
                    uploadMessage(message!!)
                }
                // After starting the transfer, the status is reset to none and the item is
                // rebound, so the overlays are rebuilt from that status.
                message!!.changeTransferStatus(MessageTransferStatus.transferNone)
                updateItem(message!!, position, conversationAdapterHelper, isLastMessage, searchKey, mLinkMovementMethodClickListener)
            }
        } else {
            if (message != null) {
                delegate?.bubbleClick(position, message!!)
            }
        }
        return true

    }

    /**
     * In selection mode and outside it, every branch ends in the same long-click callback; only
     * the early return differs.
     */
    private fun itemLongClick(event: MotionEvent) {
        if (mediaImageRect.contains(event.x.toInt(), event.y.toInt())) {
            baseItemDelegate?.get()?.apply {
                if (isItemInSelectedMode) {
                    delegate?.itemsOnLongClickFunctionality(position)
                    return
                }
            }
            delegate?.itemsOnLongClickFunctionality(position)
        } else {
            delegate?.itemsOnLongClickFunctionality(position)
        }
    }

    /**
     * Each call raises the generation counter. A delayed runnable acts only if no newer press
     * began since it was posted and nothing cleared isLongPressed meanwhile, for example a move
     * past the slop or a release. So a quick second press cancels the first timer.
     */
    private fun makeLongPressIfNeeded(isTouchInside: Boolean) {
        longPressBean.isLongPressed = true
        val generation = ++longPressBean.generation
        postDelayed({
            if (generation != longPressBean.generation) return@postDelayed
            if (!longPressBean.isLongPressed) {
                return@postDelayed
            }
            // Fires only when the press began inside the bubble and no options menu is already
            // open. It then clears the flag so the gesture's release is not also treated as a long
            // press.
            if (isTouchInside && !ZConversationOptionsMenuManager.isMenuCreated) {
                ImpactFeedbackGeneratorManager.playByDuration(48L)
                delegate?.itemsOnLongClickFunctionality(position)
                longPressBean.isLongPressed = false
            }
        }, longPressBean.defaultLongPressTimeout)
    }

    /**
     * Called on release or cancel with (0, 0). isTouchDowned then marks that the next down must
     * record its own start point.
     */
    private fun restartTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = true
        longPressBean.isLongPressed = false
    }

    /**
     * Records where the gesture started, which later move events measure against.
     */
    private fun saveTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = false
    }

    private fun setOption(optionField: RequestOptions?) {
        this.optionField = optionField
    }

    /**
     * Pressing cancel marks the transfer as failed, saves that status through StorageService and
     * switches to the failed state. In selection mode the press only toggles selection.
     */
    override fun createCancelMediaContainer() {
        super.createCancelMediaContainer()
        mCancelMediaButton?.setOnClickListener {
            baseItemDelegate?.get()?.apply {
                if (isItemInSelectedMode) {
                    delegate?.itemsOnClickFunctionality(position)
                    return@setOnClickListener
                }
            }
            message?.changeTransferStatus(MessageTransferStatus.transferFailed)
            StorageService.updateMessageTransferStatus(message)
            if (message != null) {
                failedMedia(message!!, this@GifItem)
            }
        }
    }

    /**
     * The reload button background depends on direction: the download drawable for incoming, the
     * upload drawable for outgoing. It is set again in updateItem for failed messages.
     */
    override fun createReloadMediaButton() {
        super.createReloadMediaButton()
        if (isIncomingMessage) {
            mReloadMediaButton?.background =
                ContextCompat.getDrawable(context, DrawableIds.download_media_button)
        } else {
            mReloadMediaButton?.background =
                ContextCompat.getDrawable(context, DrawableIds.uploadl_media_button)
        }
        mReloadMediaButton?.setOnClickListener {
            baseItemDelegate?.get()?.apply {
                if (isItemInSelectedMode) {
                    delegate?.itemsOnClickFunctionality(position)
                    return@setOnClickListener
                }
            }
            if (message != null) {
                if (isIncomingMessage) {
                    downloadMessage(message!!)
                    // The status is set after the transfer call and before the rebind, so
                    // updateItem sees sending or downloading and shows the loading animation.
                    message?.changeTransferStatus(MessageTransferStatus.transferDownloading)
                } else {
                    uploadMessage(message!!)
                    message?.changeTransferStatus(MessageTransferStatus.transferSending)
                }
                updateItem(
                    message!!,
                    position,
                    conversationAdapterHelper,
                    isLastMessage,
                    searchKey,
                    mLinkMovementMethodClickListener
                )
            }
        }
    }

    /**
     * All overlay icons share one square. Its horizontal centre is half of the image's right edge,
     * not half of the view width. For example, with baseItemWidth 600 and a right padding of 10,
     * centerX is 295. Hidden buttons are not laid out and keep their last hit rectangle.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val leftPadding = imageLeftPadding
        val topPadding = imageTopPadding
        val rightPadding = baseItemWidth - imageRightPadding
        val bottomPadding = imageHeight
        mediaImage?.layout(leftPadding, topPadding, rightPadding, bottomPadding)
        mediaImageRect.set(leftPadding, topPadding, rightPadding, bottomPadding)
        val centerX = rightPadding / 2
        val iconLeft = centerX - iconsWidthHeight / 2
        // The icon is centred vertically on half of the image's bottom edge.
        val iconTop = bottomPadding / 2 - iconsWidthHeight / 2
        val iconRight = iconLeft + iconsWidthHeight
        val iconBottom = iconTop + iconsWidthHeight
        mReloadMediaButton?.apply {
            if (this.visibility == View.VISIBLE) {
                getReloadMediaButton().layout(iconLeft, iconTop, iconRight, iconBottom)
                reloadMediaButtonViewRect.set(iconLeft, iconTop, iconRight, iconBottom)
            }
        }
        mCancelMediaButton?.apply {
            if (this.visibility == View.VISIBLE) {
                getCancelMediaButton().layout(iconLeft, iconTop, iconRight, iconBottom)
                cancelMediaButtonViewRect.set(iconLeft, iconTop, iconRight, iconBottom)
            }
        }
        // The progress bar is always laid out, visible or not.
        mediaProgressBar?.layout(iconLeft, iconTop, iconRight, iconBottom)
        mGifMediaButton?.apply {
            if (this.visibility == View.VISIBLE) {
                getGifMediaButton().layout(iconLeft, iconTop, iconRight, iconBottom)
                gifMediaButtonRect.set(iconLeft, iconTop, iconRight, iconBottom)
            }
        }
        mUploadDownloadTextSize?.apply {
            if (this.visibility == View.VISIBLE) {
                // Labels sit below the icon square, widened by 2dp on each side of their measured
                // width.
                val left = centerX - getUploadDownloadTextSize().measuredWidth / 2 - getDp(2)
                val top = iconBottom + textSizeTopMargin
                val right = left + getUploadDownloadTextSize().measuredWidth + getDp(4)
                val bottom = top + getUploadDownloadTextSize().measuredHeight

                getUploadDownloadTextSize().layout(left, top, right, bottom)
            }
        }
        mTextSize?.apply {
            if (this.visibility == View.VISIBLE) {
                val left = centerX - this@GifItem.getTextSize().measuredWidth / 2 - getDp(2)
                val top = iconBottom + textSizeTopMargin
                val right = left + this@GifItem.getTextSize().measuredWidth + getDp(4)
                val bottom = top + this@GifItem.getTextSize().measuredHeight

                this@GifItem.getTextSize().layout(left, top, right, bottom)
            }
        }
        // onMeasure always sets canShowBackground to true, so this branch runs after every
        // measure; the else branch uses the padding fields set in updateItem.
        if (messageDate.canShowBackground) {
            val top = (this.measuredHeight - messageDate.measuredHeight - getDp(5))
            val end = (this.measuredWidth - messageDate.measuredWidth - getDp(5))
            messageDate.layout(
                end,
                top,
                end + messageDate.measuredWidth,
                top + messageDate.measuredHeight
            )
        } else {
            val top = (this.measuredHeight - messageDate.measuredHeight - timeBottomPadding)
            val end = (this.measuredWidth - messageDate.measuredWidth - timeRightPadding)
            messageDate.layout(
                end,
                top,
                end + messageDate.measuredWidth,
                top + messageDate.measuredHeight
            )
        }
        layoutReactionView()
        // Keeps the date above the image and the overlays drawn before it.
        messageDate.bringToFront()
        // The loading animation is centred in the whole measured view, not in the image.
        val loadingLeft = (measuredWidth - gifLoadingSize) / 2
        val loadingTop = (measuredHeight - gifLoadingSize) / 2
        mLoadingView?.layout(
            loadingLeft,
            loadingTop,
            loadingLeft + gifLoadingSize,
            loadingTop + gifLoadingSize
        )
    }

    /**
     * The height starts at the top padding and then adds the image height and the reaction margin.
     * The width is the image width plus the side paddings.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        baseItemHeight = imageTopPadding
        // updateItem clears trashDrawable, so bound items take the imageWidth × imageHeight
        // branch.
        if (trashDrawable != null) {
            mediaImage?.measure(
                MeasureSpec.makeMeasureSpec(
                    verticalImageWidth,
                    MeasureSpec.EXACTLY
                ), MeasureSpec.makeMeasureSpec(
                    verticalImageHeight,
                    MeasureSpec.EXACTLY
                )
            )
            this.baseItemWidth = (mediaImage?.measuredWidth ?: 0) + imageLeftPadding + imageRightPadding
        } else {
            mediaImage?.measure(
                MeasureSpec.makeMeasureSpec(imageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(imageHeight, MeasureSpec.EXACTLY)
            )
            baseItemWidth = imageWidth + imageLeftPadding + imageRightPadding
        }
        this.baseItemHeight += mediaImage!!.measuredHeight

        mReloadMediaButton?.apply {
            if (this.visibility == View.VISIBLE) {
                getReloadMediaButton().measure(
                    MeasureSpec.makeMeasureSpec(iconsWidthHeight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(iconsWidthHeight, MeasureSpec.EXACTLY)
                )
            }
        }
        mCancelMediaButton?.apply {
            if (this.visibility == View.VISIBLE) {
                getCancelMediaButton().measure(
                    MeasureSpec.makeMeasureSpec(iconsWidthHeight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(iconsWidthHeight, MeasureSpec.EXACTLY)
                )
            }
        }
        mediaProgressBar?.measure(
            MeasureSpec.makeMeasureSpec(iconsWidthHeight, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(iconsWidthHeight, MeasureSpec.EXACTLY)
        )
        mGifMediaButton?.apply {
            if (this.visibility == View.VISIBLE) {
                getGifMediaButton().measure(
                    MeasureSpec.makeMeasureSpec(iconsWidthHeight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(iconsWidthHeight, MeasureSpec.EXACTLY)
                )
            }
        }

        mUploadDownloadTextSize?.apply {
            if (this.visibility == View.VISIBLE) {
                // measure(1, 1) passes raw specs that decode as UNSPECIFIED mode, so the labels
                // take their natural size.
                getUploadDownloadTextSize().measure(1, 1)
            }
        }
        mTextSize?.apply {
            if (this.visibility == View.VISIBLE) {
                this@GifItem.getTextSize().measure(1, 1)
            }
        }
        // The date is always measured with a background, capped at its text width plus paddings
        // and with an exact height.
        messageDate.canShowBackground = true
        messageDate.measure(
            MeasureSpec.makeMeasureSpec(
                messageDate.getTextWidthPaint() + timeRightDrawableLeftPadding + dateBackgroundLeftRightPadding,
                MeasureSpec.AT_MOST
            ),
            MeasureSpec.makeMeasureSpec(
                messageDate.getTextHeightPaint() + dateBackgroundTopBottomPadding * 2,
                MeasureSpec.EXACTLY
            )
        )

        // The width left for reactions: the bubble width minus the date and twice the reaction
        // margin.
        maxBaseItemWidth =
            baseItemWidth - (messageDate.measuredWidth + ZReactionMessageView.REACTION_MARGIN * 2)
        measureReactionView()
        baseItemHeight += getReactionMarginHeight()
        // Raw sizes are passed as measure specs here, unlike the EXACTLY specs used for the other
        // children.
        mLoadingView?.measure(gifLoadingSize, gifLoadingSize)
        setMeasuredDimension(baseItemWidth, baseItemHeight)
    }

    /**
     * While voice recording is active it returns false, so touches pass through. A null event is
     * reported as handled.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (VoiceManager.isRecording()) {
            return false
        }
        if (event == null) {
            return true
        }

        // The hit area is the bubble size from the padding origin. The event point is moved 5dp
        // right and down before the check, which moves the accepted zone 5dp up and left.
        val contains =
            Rect(
                paddingLeft,
                paddingTop,
                paddingLeft + baseItemWidth,
                paddingTop + baseItemHeight
            ).contains(
                event.x.toInt() + getDp(5),
                event.y.toInt() + getDp(5)
            )

        if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_POINTER_UP) {
            restartTouchedPositionForLongPress(0f, 0f)
            // A release counts as a tap only if held for more than 0 ms and less than the system
            // long-press timeout, inside the bubble. For example, a 200 ms press passes under a
            // 500 ms timeout. Any other release goes on to super.
            val eventTimeout = event.eventTime - event.downTime
            if (eventTimeout > 0 && eventTimeout < ViewConfiguration.getLongPressTimeout() && contains) {
                // A cancelled gesture never produces a click, even when it was short and inside
                // the bubble.
                return if (event.action != MotionEvent.ACTION_CANCEL) {
                    itemClick(event)
                } else false
            }
        } else if (event.action == MotionEvent.ACTION_SCROLL || event.action == MotionEvent.ACTION_HOVER_MOVE || event.action == MotionEvent.ACTION_MOVE) {
            // Moving farther than the touch slop cancels the pending long press
            longPressBean.dx = abs(event.x - longPressBean._x)
            longPressBean.dy = abs(event.y - longPressBean._y)
            if (longPressBean.dx >= getDp(5f) || longPressBean.dy >= getDp(5f)) {
                longPressBean.isLongPressed = false
            }
            return false
        } else {
            // A down starts the long-press timer and is consumed. The start point is saved only
            // when the previous gesture ended through restartTouchedPositionForLongPress.
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_POINTER_DOWN) {
                if (longPressBean.isTouchDowned) {
                    saveTouchedPositionForLongPress(event.x, event.y)
                }
                makeLongPressIfNeeded(contains)
                return true
            }
        }
        return super.onTouchEvent(event)


    }

    /**
     * Binds the item to a message. It stores every argument, loads the image and sets overlays and
     * time paddings from the transfer status and direction.
     */
    fun updateItem(
        message: ZangiMessage,
        position: Int,
        conversationAdapterHelper: ConversationAdapterHelper,
        lastMessage: Boolean,
        searchKey: String?,
        mLinkMovementMethodClickListener: LinkMovementMethodClickListener
    ) {
        // The play button is hidden only when the view is rebound to a different message id.
        if (id != message.msgId) {
            mPlayMediaButton?.visibility = GONE
        }
        this.id = message.msgId
        this.isIncomingMessage = message.isIncoming
        this.mLinkMovementMethodClickListener = mLinkMovementMethodClickListener
        this.searchKey = searchKey
        this.conversationAdapterHelper = conversationAdapterHelper
        this.position = position
        this.message = message
        this.isLastMessage = lastMessage

        trashDrawable = null
        setImageAspectRatio(message)
        // When autoplay is on, the GIF button is hidden and the file is loaded as an animated GIF.
        // When off, the button shows and only a still bitmap is loaded.
        if (conversationAdapterHelper.isAutoPlayTurnedOn!!) {
            mGifMediaButton?.visibility = GONE
        } else {
            getGifMediaButton().visibility = VISIBLE
        }
        mediaImage?.invalidate()

        // The file is loaded only when the message is a valid GIF and ZangiFileUtils returns a
        // local file for its remote path; otherwise a thumbnail bitmap is shown.
        if (message.isValidGif() && ZangiFileUtils.getGiphyFileStatus(message.fileRemotePath) != null) {
            // Skips reloading when the image already shows this file
            if (mediaImage?.tag == null ||
                mediaImage?.tag != message.fileRemotePath
            ) {
                val file: File? = ZangiFileUtils.getGiphyFileStatus(message.fileRemotePath)
                if (file != null) {
                    setImageAspectRatio(message)
                    // The override is narrowed to the current image size on each load.
                    setOption(getOption().override(imageWidth, imageHeight))
                    if (conversationAdapterHelper.isAutoPlayTurnedOn!!) {
                        Glide.with(context).asGif().load(file).apply(getOption()).into(mediaImage!!)
                    } else {
                        Glide.with(context).asBitmap().load(file).apply(getOption()).into(mediaImage!!)
                    }
                } else {
                    // No local file: the reload button shows and a thumbnail is requested instead.
                    getReloadMediaButton().visibility = VISIBLE
                    reloadThumbnail(message)
                    setImageAspectRatio(message)
                }
            }
        } else {
            setImageAspectRatio(message)
            setOption(getOption().override(imageWidth, imageHeight))
            Glide.with(context).asBitmap().load(DrawableManager.thumbBitmap)
                .apply(getOption()).into(mediaImage!!)
        }


        // During a transfer, the loading animation replaces every other overlay. Failed messages
        // show the failed state with the reload drawable matching the direction. Any other status
        // stops the animation and hides the progress.
        if (message.transferStatus == MessageTransferStatus.transferSending ||
            message.transferStatus == MessageTransferStatus.transferDownloading
        ) {
            mUploadDownloadTextSize?.visibility = GONE
            mGifMediaButton?.visibility = GONE
            mReloadMediaButton?.visibility = GONE
            mTextSize?.visibility = GONE
            getLoadingView().visibility = VISIBLE
            getLoadingView().playAnimation()
        } else {
            if (message.isMessageTransferStatusFaild()) {
                mLoadingView?.visibility = GONE
                mLoadingView?.cancelAnimation()
                failedMedia(message, this@GifItem)
                if (isIncomingMessage) {
                    getReloadMediaButton().background =
                        ContextCompat.getDrawable(context, DrawableIds.download_media_button)
                } else {
                    getReloadMediaButton().background =
                        ContextCompat.getDrawable(context, DrawableIds.uploadl_media_button)
                }
            } else {
                mLoadingView?.visibility = GONE
                mLoadingView?.cancelAnimation()
                hideMediaProgress(message, this@GifItem)
            }
        }

        // Outgoing bubbles get extra space beside the time; incoming ones drop it and use a wider
        // right padding.
        if (!isIncomingMessage) {
            timeRightDrawableLeftPadding = timeRightDrawableLeftPaddingForOutgoing
            timeRightPadding = timeRightPaddingDimensForOutgoing
        } else {
            timeRightDrawableLeftPadding = 0
            timeRightPadding = timeRightPaddingDimens
        }
        // Reactions are set up last, after message, position and paddings are stored.
        initReactionView()
    }
}
