/*
 * Renders one conversation bubble for image or video media: either a single item or a combined
 * group shown as up to four tiles in a two-by-two grid, with an optional linkified caption, the
 * send time, reactions, and transfer progress or failure labels. updateItem is the entry point. It
 * stores the message, rebuilds the GroupMessageItemImage list, builds the caption spans and then
 * registers progress models. onMeasure then sizes the bubble from the screen's shorter side, and
 * onLayout places the date, caption, progress view and labels. Each tile reports back through
 * onProgressChanged and onImageLoaded, which re-run the progress state check or request a new
 * layout. Touch handling separates plain taps, caption link taps and delayed long presses, and
 * taps on the central icon start, retry or cancel transfers.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Spannable
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.text.util.Linkify
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.StringResourceIds

import com.zalrebex.project.Engine
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.getSp
import com.zalrebex.project.core.UI.Custom.ConversationCellMediaProgressView
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.fileWorker.FileTransferManager
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.CGSize
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.utils.asyncTransferThread
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.mediabrowser.AnimatorView
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.sms.ZConversationOptionsMenuManager
import com.zalrebex.project.services.IMediaRecordAndPlayService
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.StaticLayoutUtils
import com.zalrebex.project.voice.managers.VoiceManager

import java.lang.ref.WeakReference

import kotlin.math.roundToInt

/**
 * Acts as the delegate of its own GroupMessageItemImage tiles; createImage gives each tile a weak
 * reference back to this item.
 */
class ImageVideoItem(context: Context) : BaseItem(context), GroupMessageItemImageDelegate {
    /**
     * Backing field for canceledTextView; it stays null until that getter is first read.
     */
    private var _canceledTextView: MediaSizeView? = null
    private var descriptionLayout: StaticLayout? = null
    private lateinit var descriptionPaint: TextPaint
    /**
     * Created lazily by createMediaProgressIfNeeded and added as a child view; onLayout places it
     * into iconFrame.
     */
    private var mediaProgressBar: ConversationCellMediaProgressView? = null
    private var _sizeTextView: MediaSizeView? = null
    private var _downloadFailedTextView: MediaSizeView? = null
    /**
     * Read once at construction from shared preferences, defaulting to true; while it is on,
     * getStatus never returns GIF for GIF messages.
     */
    private var isAutoPlayTurnedOn: Boolean = false
    /**
     * Set from the layout position in onLayout and added to the caption offsets in drawText.
     */
    private var parentTop: Int = 0
    private var parentLeft: Int = 0
    private var descriptionTop: Float = 0f
    private var descriptionLeft: Float = 0f
    /**
     * One entry per message shown in the bubble, in the same order as
     * combinedMessagesOrThisIfNull; createImage trims and reuses entries so the list length
     * follows the bound message.
     */
    var images = ArrayList<GroupMessageItemImage>()
    /**
     * Set in onMeasure when the caption's last line cannot share a row with the date, or when a
     * reaction view exists; onLayout then lifts the caption by the date's height.
     */
    private var isNeedBottomPaddingForDescription = false
    private var textPaint: TextPaint = PaintManager.getPaintGroupMessageItem()
    private val textSizeTopMargin : Int = getDp(8)

    private var iconsWidthHeight: Int = getDp(60)
    private var isLinkSelected: Boolean = false
    /**
     * Inset of the image container from the bubble edge, used as the origin in
     * getImageContainerFrame.
     */
    var imagesPadding: Rect = Rect(getDp(2), getDp(2), getDp(2), getDp(2))
    /**
     * Caption hit area captured on the last touch that landed inside the caption; the link tap and
     * link press checks use it.
     */
    private var descRect: Rect = Rect()
    private var linkDescriptionText: Spannable? = null
    private var currentAnimatorView: AnimatorView? = null

    /**
     * Adapter position from updateItem, passed back in delegate callbacks; it is -1 until the
     * first update.
     */
    private var position: Int = -1
    private val infoTextBounds: Rect = Rect()
    private var infoTextLayout: StaticLayout? = null
    /**
     * Extra label drawn at the bottom-left for video messages; it is set during compression and
     * cleared by every other progress state.
     */
    var infoMediaText = ""

    companion object {
        private val descriptionLeftPadding = getDp(11)
        private val descriptionTopPadding = getDp(6)
        private val descriptionRightPadding = getDp(11)
        private var descriptionBottomPadding = getDp(4)
    }

    /**
     * Centered square of iconsWidthHeight inside the item size, recomputed in each onLayout;
     * status icons, the progress view and taps on the media button all use it.
     */
    private var iconFrame: Rect = Rect()

    init {
        createDescriptionPaintInVideoItem()
        // ViewGroups skip onDraw by default; this turns it on so the tiles, icons and labels get
        // painted.
        this.setWillNotDraw(false)
        isAutoPlayTurnedOn = MainApplication.mainContext.getSharedPreferences("GIF_SHARED_PREFERENCES_KEY", Context.MODE_PRIVATE).getBoolean("GIF_SHARED_PREFERENCES_AUTOPLAY_KEY", true)
    }

    private fun createDescriptionPaintInVideoItem() {
        descriptionPaint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        descriptionPaint.setTextSize(getSp(16.0f))
        descriptionPaint.linkColor = ContextCompat.getColor(MainApplication.mainContext, ColorResources.link_color)
        descriptionPaint.setColor(ContextCompat.getColor(getContext(), ColorResources.conversation_messages_text_color))
    }

    /**
     * Returns false when there is no event or no movement method; otherwise the movement method
     * decides whether the tap hit a link inside the caption.
     */
    private fun checkLinkPreviewMotionEvent(ev: MotionEvent?, descriptionRect: Rect): Boolean {
        if (ev == null) {
            return false
        }
        movementMethod?.let { return it.onClickListener(descriptionLeftPadding, descriptionTopPadding, descriptionLayout, linkDescriptionText, ev, descriptionRect) }
        return false
    }

    private fun checkLinkPreviewOnLongClick(point: CGPoint): Boolean {
        // Rebuilds the caption area from the offsets computed in onLayout. It spans the full item
        // width and the caption layout's height, which is zero when there is no layout.
        val descriptionRect = Rect(descriptionLeft.toInt(), descriptionTop.toInt(),
                (descriptionLeft + baseItemWidth).toInt(),
                (descriptionTop + (descriptionLayout?.height ?: 0)).toInt())
        movementMethod?.let { return it.onLongClickListener(descriptionLeftPadding, descriptionTopPadding,  descriptionLayout, linkDescriptionText, point, descriptionRect) }
        return false
    }

    private fun createMediaProgressIfNeeded() {
        // Reuses an existing progress view and only refreshes its message, so repeated progress
        // updates never add a second child.
        mediaProgressBar?.let {
            it.message = message
            return
        }
        val context = context
        val messageProgress = ConversationCellMediaProgressView(context = context)
        mediaProgressBar = messageProgress
        messageProgress.message = message
        addView(messageProgress)
    }

    /**
     * Picks one state in priority order: any tile in progress, then any tile compressing, then any
     * failed tile; otherwise the progress UI is hidden.
     */
    private fun checkMediaProgress() {
        if (isInProgress()) {
            onShowProgress()
        } else if (isCompress()) {
            onShowCompress()
        } else if (isFailed()) {
            failedMedia()
        } else {
            hideMediaProgress()
        }
    }

    private fun configureViewForProgress(progress: Double) {
        // Clears the compression label; onShowCompress sets it again after calling this.
        infoMediaText = ""
        createMediaProgressIfNeeded()
        if (mediaProgressBar != null) {
            mediaProgressBar?.showUpDownProgress(true)
            // Progress arrives as a fraction, so 0.37 becomes 37 on the progress view.
            mediaProgressBar?.setUploadDownloadProgress((progress * 100).toFloat())
        }
        setSizeText(progress)
        _downloadFailedTextView?.hidden = true

    }

    /**
     * True as soon as one tile reports progress; with no tiles the result is false, and isCompress
     * and isFailed below follow the same pattern.
     */
    private fun isInProgress(): Boolean {
        for (image in images) {
            if (image.isInProgress()) {
                return true
            }
        }

        return false
    }

    fun isCompress(): Boolean {
        for (image in images) {
            if (image.isCompress()) {
            return true
            }
        }

        return false
    }

    /**
     * getStatus also uses this to choose UPDOWN.
     */
    fun isFailed(): Boolean {
        for (image in images) {
            if(image.isFailed()) {
                return true
            }
        }

        return false
    }

    /**
     * Binds a message to this reused view. addProgressModelIfNeeded runs last because it iterates
     * the tiles that createImage has just built.
     */
    fun updateItem(item: ZangiMessage, position: Int, showDate: Boolean, chat: String?) {
        this.message = item
        isLastMessage = showDate
        this.position = position
        // Combined bubbles hide the shared date; each tile's own messageDate is measured and
        // placed per tile in onMeasure and onLayout.
        messageDate.visibility = if (item.isCombinedMessage()) View.GONE else View.VISIBLE
        createImage()
        configureLinkInfo(item, chat)
        initReactionView()
        this.addProgressModelIfNeeded()
    }

    /**
     * Registers a progress model on every tile and then refreshes the progress UI; it does nothing
     * before a message is bound.
     */
    fun addProgressModelIfNeeded() {
        if (message == null) {
            return
        }
        for (image in images) {
            image.addProgressModelIfNeeded()
        }
        checkMediaProgress()
    }

    /**
     * Counterpart of addProgressModelIfNeeded, called on detach and when the progress UI is
     * hidden.
     */
    fun removeProgressModel() {
        if (message == null) {
            return
        }
        for (image in images) {
            image.removeProgressModel()
        }
    }

    private fun createImage() {
        var item: ZangiMessage = this.message ?: return
        // Drops surplus tiles from the end, together with their date views, when the new message
        // has fewer parts than the last one. For example, 5 tiles and 2 parts remove indices 4, 3
        // and 2.
        for (x in images.size - 1 downTo item.combinedMessagesOrThisIfNull.size) {
            val image = images[x]
            images.removeAt(x)
            removeView(image.messageDate)
        }

        var index = 0
        for (itemM in item.combinedMessagesOrThisIfNull) {
            var image: GroupMessageItemImage
            if (images.size > index) {
                image = images[index]
            } else {
                // New tiles are created only past the end of the reused ones.
                image = GroupMessageItemImage(getImageFrame(index))
            }
            image.frame = getImageFrame(index)
            // The tile calls back through this reference for progress and image load events.
            image.delegate = WeakReference(this)
            // Only the first four parts get an image loaded, matching the four grid cells; further
            // parts are updated with their message but not loaded.
            if (index < 4) {
                // The fourth cell gets the count of parts beyond four, so 7 combined messages give
                // 3; every other cell gets 0.
                val subGifPosition = if ((index == 3) && (item.combinedMessages!!.size > 4)) item.combinedMessages!!.size - 4 else 0
                image.loadImage(itemM, index, subGifPosition, item.isCombinedMessage())
            } else {
                image.update(itemM, index)
            }

            // A reused tile is already in the list and its date view already added, so only new
            // tiles are attached here.
            if (!images.contains(image)) {
                image.messageDate?.let {
                    addView(it)
                }
                images.add(image)
            }

            index++
        }
    }

    /**
     * Places children using the sizes from onMeasure. The date goes to the bottom-right corner:
     * 5dp in when it has its own background, or inset by the time paddings otherwise.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        parentTop = top
        parentLeft = left
        if (messageDate.canShowBackground) {
            // Here l holds the vertical offset and t the horizontal one, matching the argument
            // order of the layout call below.
            val l : Int = measuredHeight - messageDate.measuredHeight - getDp(5)
            val t : Int = measuredWidth - messageDate.measuredWidth - getDp(5)
            messageDate.layout(
                    t,
                    l,
                    t + messageDate.measuredWidth,
                    l + messageDate.measuredHeight
            )
        } else {
            val y = measuredHeight - messageDate.measuredHeight - timeBottomPadding
            val x = measuredWidth - messageDate.measuredWidth - timeRightPadding
            messageDate.layout(
                    x,
                    y,
                    x + messageDate.measuredWidth,
                    y + messageDate.measuredHeight
            )
        }
        layoutReactionView()

        if (!TextUtils.isEmpty(linkDescriptionText) && descriptionLayout != null) {
            descriptionLeft = descriptionLeftPadding.toFloat()
            // With a reaction view, the caption is anchored to the reaction view's top and shifted
            // back down by one and a half top paddings.
            val dif = if (reactionView != null) (descriptionTopPadding + (descriptionTopPadding / 2)) else 0
           // Computes the caption top upward from the reaction view top, or from the item bottom.
           // It subtracts the bottom padding and the caption height, and also the date height less
           // that shift when the date needs its own row.
           descriptionTop = ((reactionView?.top ?: baseItemHeight) - descriptionBottomPadding - descriptionLayout!!.height - if (isNeedBottomPaddingForDescription) (messageDate.measuredHeight - dif) else 0).toFloat()
        }

        // Keeps the date above the image tiles and the progress view added after it.
        messageDate.bringToFront()

        // iconFrame must be refreshed before the progress view and the size label use it, because
        // getSizeTextViewFrame places the label below its bottom edge.
        initIconFrame(iconFrame)
        mediaProgressBar?.layout(iconFrame.left, iconFrame.top, iconFrame.right, iconFrame.bottom)
        val sizeFrame = getSizeTextViewFrame()
        sizeTextView.layout(sizeFrame.left, sizeFrame.top, sizeFrame.right, sizeFrame.bottom)
        val downloadFailedTextRect = getDownloadFailedTextViewFrame()
        _downloadFailedTextView?.layout(downloadFailedTextRect.left, downloadFailedTextRect.top, downloadFailedTextRect.right, downloadFailedTextRect.bottom)

        // The canceled label is centered in the whole view, using its size from the last measure
        // pass.
        if (isShowFaildIcon()) {
            val lft: Float = (width - canceledTextView.width) / 2f
            val tp: Float = (height - canceledTextView.height) / 2f
            val r: Float = lft + canceledTextView.width
            val b: Float = tp + canceledTextView.height
            canceledTextView.layout(lft.toInt(), tp.toInt(), r.toInt(), b.toInt())
        }

        // Each tile's date sits 3dp inside the tile's bottom-right corner, offset by the tile's
        // origin.
        for (image in images) {
            image.messageDate?.let {
                val t : Int = image.frame.height.toInt() - it.measuredHeight - getDp(3) + image.frame.minY.toInt()
                val l : Int = image.frame.width.toInt() - it.measuredWidth - getDp(3) + image.frame.minX.toInt()
                it.layout(
                        l,
                        t,
                        l + it.measuredWidth,
                        t + it.measuredHeight
                )
            }
        }
    }

    /**
     * True only for an incoming message whose failed status is neither transferFailed nor
     * transferFaildByLowDataUsage; outgoing messages always get false.
     */
    fun isShowFaildIcon() : Boolean {
        message?.let { message ->
            if (message.isMessageTransferStatusFaild()) {
                return if (message.isIncoming) {
                    !((message.transferStatus === MessageTransferStatus.transferFailed)
                        || (message.transferStatus === MessageTransferStatus.transferFaildByLowDataUsage))
                } else false
            }
        }
        return false
    }

    /**
     * Translates by the caption offsets from onLayout plus this view's left and top from the last
     * layout, then draws the caption; nothing is drawn without caption text.
     */
    override fun drawText(canvas: Canvas) {
        val textLeft = descriptionLeft + parentLeft
        val textTop = descriptionTop + parentTop
        if (!TextUtils.isEmpty(linkDescriptionText)) {
            canvas.save()
            canvas.translate(textLeft, textTop)
            descriptionLayout?.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Width and height start from getItemSize; the caption, reactions and their paddings add to
     * the height only.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        message?.let {
            if (!it.isIncoming) {
                // Outgoing messages reserve 3dp before the time's right drawable and 7dp of right
                // padding; incoming messages use 0 and 9dp.
                timeRightDrawableLeftPadding = getDp(3)
                timeRightPadding = getDp(7)
            }else {
                timeRightDrawableLeftPadding = 0
                timeRightPadding = getDp(9)
            }
        }
        baseItemHeight = getItemSize().height.toInt()
        baseItemWidth = getItemSize().width.toInt()

        if (!TextUtils.isEmpty(linkDescriptionText)) {
            // A fixed 10dp is added whenever a caption exists.
            baseItemHeight += getDp(10)

            // The caption wraps to the item width minus the left and right paddings.
            descriptionLayout = StaticLayoutUtils.createLayout(baseItemWidth - descriptionLeftPadding - descriptionRightPadding, linkDescriptionText!!, descriptionPaint)
            val lineCount = descriptionLayout?.lineCount ?: 0
            val lineWidth = descriptionLayout?.getLineWidth(lineCount - 1)?.roundToInt() ?: 0

            if (reactionView == null) {
                baseItemHeight += if (lineWidth + messageDate.measuredWidth + descriptionLeftPadding + timeLeftPadding + timeRightPadding < baseItemWidth) {
                    isNeedBottomPaddingForDescription = false
                    descriptionLayout?.height ?: 0
                } else {
                    isNeedBottomPaddingForDescription = true
                    descriptionBottomPadding + descriptionTopPadding + (descriptionLayout?.height
                        ?: 0)
                }
            } else {
                // With reactions the date always gets its own row, and only half the top padding
                // is added.
                isNeedBottomPaddingForDescription = true
                baseItemHeight += ((descriptionTopPadding / 2) + (descriptionLayout?.height ?: 0))
            }
            // With a caption, the date is drawn without a background and sized to its text plus
            // the drawable padding.
            messageDate.canShowBackground = false
            val widthSpec = MeasureSpec.makeMeasureSpec(messageDate.getTextWidthPaint() + timeRightDrawableLeftPadding, MeasureSpec.AT_MOST)
            val heightSpec = MeasureSpec.makeMeasureSpec(messageDate.getTextHeightPaint(), MeasureSpec.EXACTLY)
            messageDate.measure(widthSpec, heightSpec)

        } else {
            // Without a caption, the date sits over the image, so it gets a background and its
            // paddings.
            messageDate.canShowBackground = true
            val widthSpec = MeasureSpec.makeMeasureSpec(messageDate.getTextWidthPaint() + timeRightDrawableLeftPadding + dateBackgroundLeftRightPadding, MeasureSpec.AT_MOST)
            val heightSpec = MeasureSpec.makeMeasureSpec(messageDate.getTextHeightPaint() + dateBackgroundTopBottomPadding * 2, MeasureSpec.EXACTLY)
            messageDate.measure(widthSpec, heightSpec)
        }
        // Width left for other content after the date and four reaction margins.
        maxBaseItemWidth = baseItemWidth - messageDate.measuredWidth - ZReactionMessageView.REACTION_MARGIN * 4

        measureReactionView()
        baseItemHeight += getReactionMarginHeight()

        val sizeFrame = getSizeTextViewFrame()
        sizeTextView.measure(sizeFrame.width(), sizeFrame.height())

        if (!TextUtils.isEmpty(infoMediaText)) {
            // The info label layout is just wide enough for its text bounds plus 4dp.
            textPaint.getTextBounds(infoMediaText, 0, infoMediaText.length, infoTextBounds)
            infoTextLayout = StaticLayoutUtils.createLayout(infoTextBounds.width() + getDp(4), infoMediaText, textPaint)

        }

        // The progress view is always measured exactly iconsWidthHeight square.
        mediaProgressBar?.measure(MeasureSpec.makeMeasureSpec(iconsWidthHeight, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(iconsWidthHeight, MeasureSpec.EXACTLY))
        if (isShowFaildIcon()) {
            canceledTextView.text = context?.resources?.getString(StringResourceIds.chat_media_cell_canceled).orEmpty()
            canceledTextView.measure(widthMeasureSpec, heightMeasureSpec)
        }

        val padding = getDp(2)
        val left = getDp(10)
        // Incoming messages add 3dp to the width of each tile's date.
        val extra = if (message?.isIncoming == true) getDp(3) else 0
        for (image in images) {
            image.messageDate?.let {
                val widthSpec = MeasureSpec.makeMeasureSpec(it.getTextWidthPaint() + extra + left, MeasureSpec.AT_MOST)
                val heightSpec = MeasureSpec.makeMeasureSpec(it.getTextHeightPaint() + (padding * 2), MeasureSpec.EXACTLY)
                it.measure(widthSpec, heightSpec)
            }
        }
        _downloadFailedTextView?.measure(widthMeasureSpec, heightMeasureSpec)
        // The final size comes only from the computed item size, not from the parent specs.
        setMeasuredDimension(baseItemWidth, baseItemHeight)
    }

    /**
     * Created on first read with bold text and the shared transfer background; later reads return
     * the same instance.
     */
    private val canceledTextView : MediaSizeView
        get() {
            if (_canceledTextView == null) {
                _canceledTextView = MediaSizeView()
                _canceledTextView?.typeface = Typeface.DEFAULT_BOLD
                _canceledTextView?.background = DrawableManager.uploadDownloadBackgroundDrawableDrawable
            }
            return _canceledTextView!!
        }

    private val sizeTextView : MediaSizeView
        get() {
            if (_sizeTextView == null) {
                _sizeTextView = MediaSizeView()
                _sizeTextView?.gravity = Gravity.CENTER_HORIZONTAL
                _sizeTextView?.ems = 24
                _sizeTextView?.typeface = Typeface.DEFAULT_BOLD
                _sizeTextView?.background = DrawableManager.uploadDownloadBackgroundDrawableDrawable
            }
            return _sizeTextView!!
        }

    private val downloadFailedTextView : MediaSizeView
        get() {
            if (_downloadFailedTextView == null) {
                _downloadFailedTextView = MediaSizeView()
                 // The text and red color are set once, when the label is created.
                 val text = context.resources.getString(StringResourceIds.download_failed)
                _downloadFailedTextView?.text = text
                _downloadFailedTextView?.textColor = ContextCompat.getColor(context, ColorResources.app_red_1)
                _downloadFailedTextView?.typeface = Typeface.DEFAULT_BOLD
                _downloadFailedTextView?.background = DrawableManager.uploadDownloadBackgroundDrawableDrawable
            }
            return _downloadFailedTextView!!
        }

    /**
     * Centers the size label horizontally, kept at least 10dp from each side. For example, a 500
     * wide view and a 600 wide label give width 500, left raised from 0 to 10dp, and right cut to
     * 500 minus 10dp.
     */
    private fun getSizeTextViewFrame(): Rect {
        val i = getDp(10)
        // the size label is never wider than this view
        val width = if (sizeTextView.width > this.width) this.width else sizeTextView.width
        val rect: Rect = Rect()
        // In stealth tap mode the label is vertically centered in the item; otherwise it goes 8dp
        // below the icon frame.
        val top = if(isShowStealthMessageTapText())  (getItemSize().height.toInt() - sizeTextView.height) / 2 else iconFrame.bottom + textSizeTopMargin
        rect.top = top
        rect.bottom = top + sizeTextView.height

        rect.left = (this.width - width) / 2
        if (rect.left < i) rect.left = i
        rect.right = rect.left + width

        if (rect.right > this.width - i) {
            rect.right = this.width - i
        }
        return rect
    }

    /**
     * A 16dp tall strip, 2dp from the bottom-left corner, as wide as the failure label plus 1dp;
     * it is only 1dp wide before that label exists.
     */
    private fun getDownloadFailedTextViewFrame(): Rect {
        val rect: Rect = Rect()

        rect.left = getDp(2)
        rect.right = rect.left + (_downloadFailedTextView?.width ?: 0) + getDp(1)

        rect.bottom = height - getDp(2)
        rect.top = rect.bottom - getDp(16)

        return rect
    }

    /**
     * Tiles call this on progress events; it re-evaluates which progress state to show.
     */
    override fun onProgressChanged() {
        checkMediaProgress()
    }

    /**
     * A new bitmap can change canDraw and the layout, so a full layout pass is requested.
     */
    override fun onImageLoaded() {
        this.requestLayout()
    }

    override fun onDraw(canvas: Canvas) {
        // Nothing at all is drawn until canDraw allows it.
        if (!canDraw()) return
        for (image in images) {
            image.onDraw(canvas)
        }

        // PLAY and NONE draw no icon here.
        when(getStatus()) {
            GroupMessageItemStatus.CANCEL -> groupMessageItemInCancelStatusDraw(canvas)
            GroupMessageItemStatus.UPDOWN -> groupMessageItemInUpdownStatusDraw(canvas)
            GroupMessageItemStatus.GIF -> groupMessageItemInGifStatusDraw(canvas)
            else -> {}
        }

        sizeTextView.draw(canvas)
        _downloadFailedTextView?.draw(canvas)
        // The info label is drawn only for video and thumb_video messages, on a background at the
        // bottom-left of the item area.
        if (!TextUtils.isEmpty(infoMediaText) && (message!!.messageType == MessageType.video || message!!.messageType == MessageType.thumb_video)) {
            val background = DrawableManager.uploadDownloadBackgroundDrawableDrawable
            background?.setBounds(getDp(4), getItemSize().height.toInt() - (infoTextLayout?.height ?: 0) - getDp(6), getDp(4) + (infoTextLayout?.width ?: 0) + descriptionRightPadding, getItemSize().height.toInt() - getDp(2))
            background?.draw(canvas)
            canvas.save()
            canvas.translate(getDp(10).toFloat(), (getItemSize().height.toInt() - (infoTextLayout?.height ?: 0) - getDp(4)).toFloat())
            infoTextLayout?.draw(canvas)
            canvas.restore()
        }

    }

    private fun groupMessageItemInUpdownStatusDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }

        // An incoming failed message shows the cancel icon instead of download or upload.
        if (isShowFaildIcon()) {
           val faildDrawable  = DrawableManager.cancelIconDrawable
           faildDrawable?.bounds = iconFrame
           faildDrawable?.draw(canvas)
            return
        }

        // Incoming messages and own messages from another device get the download icon; all others
        // get the upload icon.
        if (message!!.isIncoming || message!!.isMyMessageFromOtherDevice) {
            val downloadDrawable  = DrawableManager.downloadMediaDrawable
            downloadDrawable?.bounds = iconFrame
            downloadDrawable?.draw(canvas)
        } else {
            val uploadDrawable  = DrawableManager.uploadMediaDrawable
            uploadDrawable?.bounds = iconFrame
            uploadDrawable?.draw(canvas)

        }

    }

    private fun groupMessageItemInCancelStatusDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        val cancelMediaDrawable = DrawableManager.cancelMediaDrawable
        cancelMediaDrawable?.bounds = iconFrame
        cancelMediaDrawable?.draw(canvas)
    }

    private fun groupMessageItemInGifStatusDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        val gifBackgroundDrawable = DrawableManager.gifBackgroundDrawable
        gifBackgroundDrawable?.bounds = iconFrame
        gifBackgroundDrawable?.draw(canvas)
        val gifMediaDrawable = DrawableManager.gifMediaDrawable
        gifMediaDrawable?.bounds = iconFrame
        gifMediaDrawable?.draw(canvas)
    }

    private fun groupMessageItemInPlaylStatusDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        if (message!!.messageType != MessageType.video && message!!.messageType != MessageType.thumb_video) {
            return
        }

        val playMediaDrawable = DrawableManager.playMediaDrawable
        playMediaDrawable?.bounds = iconFrame
        playMediaDrawable?.draw(canvas)
    }

    /**
     * Registers progress models whenever the view enters a window, so a recycled view picks up
     * progress for its current message.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addProgressModelIfNeeded()
    }

    /**
     * Removes the progress models on detach, so tiles are unregistered while this view is out of a
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeProgressModel()
    }

    /**
     * Returns false during voice recording so the touch passes on; a null event is consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (VoiceManager.isRecording()) {return false}
        if (event == null) return true
        // Item area in padding coordinates; canHandle tests the touch point shifted 5dp right and
        // down against it.
        val rect: Rect = Rect(
                paddingLeft,
                paddingTop,
                paddingLeft + baseItemWidth,
                paddingTop + baseItemHeight
        )

        if (!TextUtils.isEmpty(linkDescriptionText) && descriptionLayout != null) {
            val textRectLeft = descriptionLeft.toInt()
            val textRectTop = descriptionTop.toInt()

            // bounds is the caption area. descRect is only replaced when this touch is inside it,
            // so otherwise it keeps the last caption hit area.
            bounds.set(textRectLeft, textRectTop, textRectLeft + baseItemWidth, textRectTop + descriptionLayout!!.height)
            if (bounds.contains(event.x.toInt(), event.y.toInt())) {
                descRect = Rect(textRectLeft, textRectTop, textRectLeft + baseItemWidth, textRectTop + (descriptionLayout?.height ?: 0))
            }
        }

        val canHandle = rect.contains(event.x.toInt() + getDp(5), event.y.toInt() + getDp(5))

        // Up, pointer up and cancel end any long press and clear the link highlight before
        // deciding whether this was a tap.
        if ((event.action == MotionEvent.ACTION_CANCEL) || (event.action == MotionEvent.ACTION_UP) || (event.action == MotionEvent.ACTION_POINTER_UP)) {
            restartTouchedPositionForLongPress(0f, 0f)
            setLinkSelected(false)

            val delta = event.eventTime - event.downTime
            // A tap is an up at least 1 ms and shorter than the system long-press timeout after
            // the down, inside the item. For example, 120 ms qualifies, while 600 ms against a 500
            // ms timeout falls through.
            if (delta in 1 until ViewConfiguration.getLongPressTimeout() && canHandle) {
                if (!TextUtils.isEmpty(linkDescriptionText) && descriptionLayout != null) {
                    if (bounds.contains(event.x.toInt(), event.y.toInt())) {
                        // A caption tap goes to the link handler first, and the bubble click is
                        // reported only if no link took it; either way the event is consumed.
                        val isHandled = checkLinkPreviewMotionEvent(event, descRect)
                        if (!isHandled) {
                            delegate?.bubbleClick(position, message!!)
                        }
                        return true
                    }
                    // Outside the caption, taps inside the image container go to itemClick; cancel
                    // events are never treated as clicks.
                    return if (getImageRect().toRect().contains(event.x.toInt(), event.y.toInt()) && event.action != MotionEvent.ACTION_CANCEL) {
                        itemClick(event)
                        true
                    } else false
                }
                if (getImageRect().toRect().contains(event.x.toInt(), event.y.toInt()) && event.action != MotionEvent.ACTION_CANCEL) {
                    itemClick(event)
                    return true
                }
                return false
            }
        }

        return if (((event.action == MotionEvent.ACTION_SCROLL)
                        || (event.action == MotionEvent.ACTION_HOVER_MOVE)
                        || (event.action == MotionEvent.ACTION_MOVE))) {
            // Moving 5dp or more on either axis from the saved down position cancels the pending
            // long press.
            longPressBean.dx = Math.abs(event.x - longPressBean._x)
            longPressBean.dy = Math.abs(event.y - longPressBean._y)
            if (!((longPressBean.dx < getDp(5f)) && (longPressBean.dy < getDp(5f)))) {
                longPressBean.isLongPressed = false
            }
            false
        } else if (((event.action != MotionEvent.ACTION_DOWN) && (event.action != 5))) {
            super.onTouchEvent(event)
        } else {
            if (!isItemInSelectedMode) {
                // Highlights a link only when the press lands on a link in the caption and no
                // items are being selected.
                if (descRect.contains(event.x.toInt(), event.y.toInt()) && isLinkPressed(event, descRect)) {
                    setLinkSelected(true)
                }
            }

            // isTouchDowned is set by the reset on the previous up or cancel, so the first down
            // after it records the start position.
            if (longPressBean.isTouchDowned) {
                saveTouchedPositionForLongPress(event.x, event.y)
            }

            // Every down schedules a long-press check; returning true keeps the later move and up
            // events of this gesture coming here.
            makeLongPressIfNeeded(canHandle, CGPoint(event.x, event.y))
            true
        }
    }

    /**
     * Failed incoming media ignore taps; otherwise a tap on the centered icon goes to the media
     * button and a tap anywhere else opens the image.
     */
    private fun itemClick(event: MotionEvent) {

        if (isShowFaildIcon()) {
            return
        }

        if (iconFrame.contains(event.x.toInt(), event.y.toInt())) {
            onMediaButtonClick(event)
        }else {
            onImageClick(event)
        }

    }

    /**
     * GIFs get the GIF icon only while autoplay is off. For other media, in progress or
     * compressing gives CANCEL, failed gives UPDOWN, and a video whose transfer is done gives
     * PLAY; everything else is NONE.
     */
    fun getStatus(): GroupMessageItemStatus {
        if (message?.isGif() == true) {
            if (!isAutoPlayTurnedOn) {
                return GroupMessageItemStatus.GIF
            }
        } else {
            if (isInProgress() || isCompress()) {
                return GroupMessageItemStatus.CANCEL
            }

            if (isFailed()) {
                return GroupMessageItemStatus.UPDOWN
            }

            if (message?.isVideoMessage() == true) {
                return if (message?.transferStatus == MessageTransferStatus.transferDone) {
                    GroupMessageItemStatus.PLAY
                } else GroupMessageItemStatus.NONE
            }
        }
        return GroupMessageItemStatus.NONE
    }

    /**
     * Shows the average progress over all tiles; tiles at 1.0 and 0.5 give 0.75. At exactly 1.0 it
     * hides the progress UI unless a tile is still compressing.
     */
    fun onShowProgress() {
        val percentS = getProgressForView(images)
        if (percentS == 1.0) {
            if (!isCompress()) {
                hideMediaProgress()
            }
            return
        }
        configureViewForProgress(percentS)
    }

    /**
     * Resets the info text, unregisters progress models and hides the progress and failure labels;
     * the size label stays visible only to show the stealth tap hint.
     */
    private fun hideMediaProgress() {
        infoMediaText = ""
        removeProgressModel()
        mediaProgressBar?.hideAllProgress()
        _downloadFailedTextView?.hidden = true
        if (isShowStealthMessageTapText()){
            sizeTextView.hidden = false
            sizeTextView.text = context.resources.getString(StringResourceIds.tap_to_view_in_stealth_mode)
        }else {
            sizeTextView.hidden = true
        }
    }

    /**
     * True only for an incoming stealth message, with stealthTime above 0, whose transfer is done.
     */
    fun isShowStealthMessageTapText() : Boolean {
        message?.let { m ->
            if (m.stealthTime > 0) {
                return m.transferStatus === MessageTransferStatus.transferDone && m.isIncoming
            }
        }
        return false
    }

    /**
     * Progress is averaged over the compressing tiles only. The compression label is set after
     * configureViewForProgress, because that call clears it.
     */
    fun onShowCompress() {
        val compressItems = ArrayList<GroupMessageItemImage>()
        for (image in images) {
            if (image.isCompress()) {
                compressItems.add(image)
            }

        }
        configureViewForProgress(getProgressForView(compressItems))
        infoMediaText = resources.getString(StringResourceIds.video_message_compression_status)
    }

    /**
     * Keeps the size label visible, showing the interruption text from getFaildText instead of
     * sizes.
     */
    private fun failedMedia() {
        infoMediaText = ""
        mediaProgressBar?.hideAllProgress()
        sizeTextView.hidden = false

        sizeTextView.text = getFaildText()
        requestLayout()
    }

    /**
     * Plain average of the tiles' progress fractions; two tiles at 0.2 and 0.6 give 0.4.
     */
    private fun getProgressForView(items: List<GroupMessageItemImage>): Double {
        var sum = 0.0
        for (item in items) {
            sum += item.progress
        }

        return sum / items.size
    }

    /**
     * Scales the total file size by the fraction; 0.25 of 8,000,000 bytes gives 2,000,000 before
     * formatting.
     */
    private fun getCurrentSize(percent: Double): String {
        return ZangiEngineUtils.fileSizeToReadableStrRound(percent * getFileSize())
    }

    private fun getFullSize(): String {
        return ZangiEngineUtils.fileSizeToReadableStrRound(getFileSize().toDouble())
    }

    /**
     * Sums the sizes of all combined parts, or takes the single message's size; it is 0 when no
     * message is bound.
     */
    private fun getFileSize(): Long {
        var size: Long = 0.toLong()
        if (message != null && message?.isCombinedMessage() == true) {
            for (item in message!!.combinedMessages!!) {
                size += item.fileSize
            }
        } else {
            size = message?.fileSize ?: 0
        }
        return size
    }

    /**
     * The label reads current / total, and a layout pass is requested because its width can
     * change.
     */
    private fun setSizeText(percent: Double) {
        val t = "${getCurrentSize(percent)} / ${getFullSize()}"
        sizeTextView.text = t
        sizeTextView.hidden = false
        requestLayout()
    }

    /**
     * A tile blocks drawing only if it is a view element and has no bitmap yet; an empty tile list
     * allows drawing.
     */
    fun canDraw(): Boolean {
        for (image in images) {
            if (image.bitmap == null && image.isViewElement) {
                return false
            }
        }
        return true
    }

    /**
     * Acts on the state the icon currently shows. CANCEL stops the transfer and switches to the
     * failure text, UPDOWN retries every part, GIF does nothing, and other states open the image.
     */
    private fun onMediaButtonClick(event: MotionEvent) {
        val status: GroupMessageItemStatus = getStatus()
        when (status) {
            GroupMessageItemStatus.CANCEL -> {
                this.cancelTransfer(message)
                failedMedia()
            }
            // Each part is retried in its own direction: incoming parts are downloaded and the
            // others are uploaded to their own chat.
            GroupMessageItemStatus.UPDOWN -> if (message!!.isCombinedMessage()) {
                for (message1 in message!!.combinedMessages!!) {
                    if (message1.isIncoming) {
                        downloadMessage(message1)
                    } else {
                        uploadMessage(message1, message1.chat!!)
                    }
                }
            } else {
                if (message!!.isIncoming) {
                    downloadMessage(message!!)
                } else {
                    uploadMessage(message!!, message!!.chat!!)
                }
            }
            GroupMessageItemStatus.GIF -> {
            }
            else -> {
                onImageClick(event)
            }
        }
    }

    private fun downloadMessage(item: ZangiMessage) {
        // Done transfers and transfers not in a failed state are left alone; a retry needs
        // signaling registration, otherwise a toast is shown.
        if (item.transferStatus === MessageTransferStatus.transferDone) {
            return
        }
        if (item.isMessageTransferStatusFaild()) {
            if (SignalingService.isRegistered()) {
                // Video files above the byte threshold on network type 0 ask for confirmation
                // first; every other case starts the download at once and marks it downloading.
                if (item.messageType == MessageType.video && ZangiNetworkService.getActiveNetworkType() == 0 && item.fileSize > 20971520) {
                    downloadLargeFile(StringResourceIds.large_file_texxt, StringResourceIds.titel_zangi, item)
                } else {
                    ZangiMessagingService.getInstance().downloadFile(item)
                    item.changeTransferStatus(MessageTransferStatus.transferDownloading)
                    // Re-registers the progress models so the progress UI appears for the
                    // restarted transfer.
                    addProgressModelIfNeeded()
                }
            } else {
                BaseScreen.showCustomToast(MainApplication.mainContext, StringResourceIds.not_connected_system_error)
            }
        }
    }

    /**
     * The download starts only when the dialog fires this listener; the other listener argument is
     * null.
     */
    private fun downloadLargeFile(messageText: Int, triteText: Int, `object`: ZangiMessage) {
        val listener = DialogInterface.OnClickListener { _, _ ->
            ZangiMessagingService.getInstance().downloadFile(`object`)
            `object`.changeTransferStatus(MessageTransferStatus.transferDownloading)
            addProgressModelIfNeeded()
        }
        AlertDialogUtils.showAlertWithMessage(context, triteText, messageText, StringResourceIds.later_txt, StringResourceIds.download_button_txt, null, listener, true)
    }

    /**
     * The in-memory item is marked sending and progress is shown first. The stored copy is then
     * loaded on the transfer thread, marked sending as well, and uploaded with the conversation id
     * and the recipient.
     */
    private fun uploadMessage(item: ZangiMessage, conversationJID: String) {
        if (item.transferStatus === MessageTransferStatus.transferDone) {
            return
        }
        if (item.isMessageTransferStatusFaild()) {
            if (SignalingService.isRegistered()) {
                item.changeTransferStatus(MessageTransferStatus.transferSending)
                addProgressModelIfNeeded()
                asyncTransferThread {
                    val itemGl = MessageDao.getMessageById(item.msgId)
                    itemGl?.changeTransferStatus(MessageTransferStatus.transferSending)
                    ZangiMessagingService.getInstance().uploadFile(itemGl, conversationJID, item.to)
                }
            } else {
                BaseScreen.showCustomToast(MainApplication.mainContext, StringResourceIds.not_connected_system_error)
            }
        }
    }

    /**
     * Opens the tile under the touch, or the first tile when none contains it. It keeps an
     * AnimatorView built from that bitmap and the container rect for getCurrentAnimationView.
     */
    private fun onImageClick(event: MotionEvent) {
        for (image in images) {
            if (image.frame.toRect().contains(event.x.toInt(), event.y.toInt())) {
                currentAnimatorView = AnimatorView(image.bitmap, this, getImageRect().toRect(), message!!.id)
                delegate?.mediaImageClick(position, message!!, this, image.message.msgId!!)
                return
            }
        }

        val image = images.first()
        currentAnimatorView = AnimatorView(image.bitmap, this, getImageRect().toRect(), message!!.id)
        delegate?.mediaImageClick(position, message!!, this, images.first().message.msgId!!)
    }

    /**
     * Centers an iconsWidthHeight square in the item size; an 810 by 556 item with a 165 px icon
     * gives left 322 and top 195.
     */
    private fun initIconFrame(frame: Rect) {
        frame.left = (getItemSize().width.toInt() - iconsWidthHeight) / 2
        frame.top = (getItemSize().height.toInt() - iconsWidthHeight) / 2
        frame.right = frame.left + iconsWidthHeight
        frame.bottom = frame.top + iconsWidthHeight
    }

    /**
     * Sizes the media area from 75% of the shorter screen side. Combined messages are square,
     * horizontal media are that wide and 11/16 as tall, and others the reverse; a shorter side of
     * 1080 gives 810 and 556.875.
     */
    private fun getItemSize(): CGSize {
        val size = CGSize()
        val imageWAndH = ProjectUtils.getScreenWithAndHeigth()
        val itemSize = (imageWAndH[0].coerceAtMost(imageWAndH[1]) * 75 / 100).toFloat()
        val shotSideSize = itemSize / 16 * 11

        if (message?.isCombinedMessage() == true) {
            size.width = itemSize
            size.height = itemSize
            return size
        }

        if (message?.isHorizontal() == true) {
            size.width = itemSize
            size.height = shotSideSize
        } else {
            size.width = shotSideSize
            size.height = itemSize
        }
        return size
    }

    private fun getImageRect(): CGRect {
        return getImageContainerFrame()
    }

    /**
     * Uses the same proportions as getItemSize but in integers and offset by imagesPadding; 1080
     * gives 810, and 810 / 16 * 11 gives 550.
     */
    private fun getImageContainerFrame(): CGRect {
        val imageWAndH = ProjectUtils.getScreenWithAndHeigth()
        val itemSize = imageWAndH[0].coerceAtMost(imageWAndH[1]) * 75 / 100
        val shotSideSize = itemSize / 16 * 11
        val frame = CGRect()
        frame.origin.x = imagesPadding.left.toFloat()
        frame.origin.y = imagesPadding.top.toFloat()

        if (message?.isCombinedMessage() == true) {
            frame.size.width = itemSize.toFloat()
            frame.size.height = itemSize.toFloat()
            return frame
        }

        if (message?.isHorizontal() == true) {
            frame.size.width = itemSize.toFloat()
            frame.size.height = shotSideSize.toFloat()
        } else {
            frame.size.width = shotSideSize.toFloat()
            frame.size.height = itemSize.toFloat()
        }

        return frame
    }

    /**
     * Single media fill the item minus 2dp on each side. Combined media split it into half-size
     * cells with a 2dp gap: index 0 top-left, 1 top-right, 2 bottom-left, and 3 or higher
     * bottom-right.
     */
    private fun getImageFrame(index: Int): CGRect {
        val imagePadding: Float = getDp(2f).toFloat()
        var imageW: Float = getItemSize().width - imagePadding * 2
        var imageH: Float = getItemSize().height - imagePadding * 2

        if (message?.isCombinedMessage() == true) {
            imageW = (imageW - imagePadding) / 2
            imageH = (imageH - imagePadding) / 2
        }

        return if (index <= 0) {
            CGRect(imagePadding, imagePadding, imageW, imageH)
        } else if (index == 1) {
            CGRect(imagePadding * 2 + imageW, imagePadding, imageW, imageH)
        } else if (index == 2) {
            CGRect(imagePadding, imagePadding * 2 + imageH, imageW, imageH)
        } else {
            CGRect(imageW + imagePadding * 2, imageH + imagePadding * 2, imageW, imageH)
        }
    }

    /**
     * Called on up or cancel; it resets the start position and marks the next down as the start of
     * a gesture.
     */
    private fun restartTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = true
        longPressBean.isLongPressed = false
    }

    /**
     * Records the down position and clears isTouchDowned, so later downs in the same gesture keep
     * that position.
     */
    private fun saveTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = false
    }

    /**
     * Each call bumps the generation, so a pending callback from an older down sees a different
     * value and does nothing. If the delay ends while still pressed inside the item and the
     * options menu is not yet created, it plays feedback, clears the link highlight and tries a
     * caption link long press before the item long press.
     */
    private fun makeLongPressIfNeeded(canHandle: Boolean, point: CGPoint) {
        longPressBean.isLongPressed = true
        val generation = ++longPressBean.generation
        postDelayed({
            if (generation != longPressBean.generation) return@postDelayed
            if (!longPressBean.isLongPressed) {
                return@postDelayed
            }

            if (canHandle) {
                if (!ZConversationOptionsMenuManager.isMenuCreated) {
                    ImpactFeedbackGeneratorManager.playByDuration(48)
                    setLinkSelected(false)
                    val isHandled = checkLinkPreviewOnLongClick(point)
                    if (!isHandled) delegate?.itemsOnLongClickFunctionality(position)
                    longPressBean.isLongPressed = false
                }
            }
        }, longPressBean.defaultLongPressTimeout)
    }

    /**
     * The caption is null for an empty message. Otherwise the helper's text is trimmed,
     * highlighted for the chat type and linkified: web URLs as links, phone numbers as tel: and
     * emails as mailto:.
     */
    private fun configureLinkInfo(item: ZangiMessage, chatType: String?) {

        linkDescriptionText = if (item.msg?.isNotEmpty() == true) {
            // The helper is called twice with the same arguments; a null result gives an empty
            // caption.
            val str = if( ConversationAdapterHelper.getTextIfThereSmile(item.msgId!!, item.msg!!) != null) {
                ConversationAdapterHelper.getTextIfThereSmile(item.msgId!!, item.msg!!)?.trim()
            } else ""
            val spanStr: Spannable = ProjectUtils.highlightText(str, chatType)
            Linkify.addLinks(spanStr, Linkify.WEB_URLS)
            Linkify.addLinks(spanStr, ConversationAdapterHelper.pattern, "tel:")
            Linkify.addLinks(spanStr, ConversationAdapterHelper.emailPattern, "mailto:")
            spanStr
        } else null
    }

    /**
     * Switches the link color on the shared caption paint and requests layout, so onMeasure
     * rebuilds the caption layout with the new color.
     */
    private fun setLinkSelected(process: Boolean) {
        isLinkSelected = process
        if (process) {
            descriptionPaint.linkColor = ContextCompat.getColor(context, ColorResources.selected_link_color)
        } else {
            descriptionPaint.linkColor = ContextCompat.getColor(context, ColorResources.link_color)
        }
        requestLayout()
    }

    private fun isLinkPressed(ev: MotionEvent?, descriptionRect: Rect): Boolean {
        movementMethod?.let { return it.isLinkPressed(descriptionLeftPadding, descriptionTopPadding, descriptionLayout, linkDescriptionText, ev, descriptionRect) }
        return false
    }

    /**
     * Returns the cached animator when its id matches. Otherwise it builds one from the first tile
     * if the bound message has that id, and in all other cases returns the cached value unchanged,
     * whatever its id, or null.
     */
    fun getCurrentAnimationView(id: Long): AnimatorView? {
        currentAnimatorView?.let { animator ->
            if (animator.dpId == id) {
                return currentAnimatorView
            }
        }

        message?.let { message ->
            if (message.id == id) {
                currentAnimatorView = AnimatorView(images.first().bitmap, this, getImageRect().toRect(), id)
            }
        }

        return currentAnimatorView
    }

    /**
     * Percent of bytes done, truncated; 500 of 2000 gives 25, and a zero file size gives 0.
     */
    fun getPercentOfCompletedSize(fileSize: Long, completedSize: Int): Long {
        if (fileSize == 0L) {
            return 0L
        }
        return (completedSize.toDouble() * 100 / fileSize).toLong()
    }


    /**
     * Outgoing own messages get the upload retry text. Incoming or other-device messages that were
     * canceled or failed by encryption get the text with the done size, percent and total; the
     * rest get the download retry text.
     */
    fun getFaildText(): String {
        val completedTransferSize = FileTransferManager.getCompletedTransferSize(message!!.msgId!!)
        val percentOfCompletedSize = getPercentOfCompletedSize(getFileSize(), completedTransferSize)
        val fullSize = getFullSize()
        val uploadDownloadSize = ZangiEngineUtils.fileSizeToReadableStrRound(completedTransferSize.toDouble())
        return if (!message!!.isIncoming && message?.isMyMessageFromOtherDevice != true) {
            context.getString(StringResourceIds.upload_was_interrupted_retry_text)
        } else {
            if (message?.transferStatus === MessageTransferStatus.transferCancel || message?.transferStatus === MessageTransferStatus.transferFaildByEncryption) {
                context.getString(StringResourceIds.download_was_interrupted_upload_text, uploadDownloadSize, "$percentOfCompletedSize%", fullSize)
            } else {
                context.getString(StringResourceIds.download_was_interrupted_retry_text)
            }
        }
    }

    /**
     * Returns the engine's shared record and play service.
     */
    fun getRecordService(): IMediaRecordAndPlayService {
        return Engine.getInstance().recordService
    }
}
