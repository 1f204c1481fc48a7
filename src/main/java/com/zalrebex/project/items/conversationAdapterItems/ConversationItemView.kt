/*
 * Lays out and paints one chat message row as a custom FrameLayout. It picks a content child for
 * the message type, places it inside a painted bubble, and adds the optional date header, sender
 * name, reply preview, avatar, tail, forward icon, voice-speed button and swipe-reply icon around
 * it. updateItem must run first: it sets the top padding, content child, colors, isOutgoing and
 * isSmallBubbleVisible. onMeasure then sums the heights, onLayout computes bubble.frame and the
 * shadow, tail and icon rects, and onDraw paints from them. onDraw also writes the _top/_bottom
 * band that onTouchEvent uses for hit testing, while status and date observers live only while the
 * view is attached.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.zalrebex.project.bottomPanel.GroupMemberTagModel
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.ZFramework.Font
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.ZFramework.TextAlignment
import com.zalrebex.project.core.ZFramework.UIManagerSW
import com.zalrebex.project.core.ZFramework.ZLabel
import com.zalrebex.project.core.color.managers.Color
import com.zalrebex.project.core.color.managers.ZColorsManger
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.model.MessageCalculation
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.interfaces.LinkMovementMethodClickListener
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationSelectionManager
import com.zalrebex.project.screens.ReplyedView
import com.zalrebex.project.screens.VoiceItemTopPanel
import com.zalrebex.project.screens.utils.NameTextView
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.utils.ConversationAvatar
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.utils.ZangiLinkMovementMethod
import com.zalrebex.project.voice.managers.MediaAutoPlayNextManager
import com.zalrebex.project.voice.managers.VoiceManager

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat

import com.zalrebex.project.R

import java.lang.ref.WeakReference

import kotlin.math.abs

/**
 * Implements the same ConversationItemViewDelegate it receives, plus BaseItemDelegate, and
 * forwards those callbacks to delegate. The constructor parameters only seed the same-named body
 * fields inside init, so those fields read null until init runs.
 */
@SuppressLint("ViewConstructor")
class ConversationItemView(context: Context, mActivity: WeakReference<Activity>?, isRtl: Boolean, mConversationAdapterHelper: ConversationAdapterHelper?, private val delegate: ConversationItemViewDelegate) : FrameLayout(context), ConversationItemViewDelegate, BaseItemDelegate {
    /**
     * The content child for the current message, set by whichever create*Item method updateItem
     * picks. onMeasure, both layout routines and onDraw read its size, date label and drawables.
     */
    var baseItem: BaseItem? = null
    /**
     * One cached child per content kind. Each is created and added on first use and then kept
     * attached across rebinds; updateItem hides the old baseItem before pointing baseItem at the
     * next one.
     */
    private var textItem: TextItem? = null
    private var linkItem: LinkItem? = null
    private var locationItem: LocationItem? = null
    private var contactItem: ContactItem? = null
    private var stickerItem: StickerItem? = null
    private var fileItem: FileItem? = null
    private var voiceItem: VoiceItem? = null
    private var gifItem: GifItem? = null
    var imageVideoItem: ImageVideoItem? = null
    private var giftPremiumItem: GiftPremiumItem? = null
    /**
     * Spacing values are converted from dp once in init and then used as pixel offsets throughout
     * measure and layout.
     */
    private val cloudViewLeftPadding: Int
    private val cloudViewRightPadding: Int
    private val groupTextTopPadding: Int
    /**
     * Rect of the laid-out sender name, written only by the incoming layout. onTouchEvent treats a
     * quick tap inside it like an avatar tap.
     */
    private var contactNameFrame: Rect? = null
    /**
     * Name text width plus twice contactNameLeftPadding, or 0 when no name is shown. It is copied
     * into the text, link, sticker and gift children before they update.
     */
    private var contactNameWith = 0
    private val contactNameLeftPadding: Int
    private val contactNameTopPadding: Int
    private val contactNameBottomPadding: Int
    var isLastMessage = false
    /**
     * 6dp when the previous adapter item has the other direction, otherwise 0. It is added at the
     * top of both the measured height and the bubble origin.
     */
    private var thisTopPadding = 0
    /**
     * Mirrors isLastMessage: controls the tail drawable, the avatar layout and the extra height of
     * the drawn band.
     */
    private var isSmallBubbleVisible = false
    private var smallBubbleDrawable: Drawable? = null
    private var forwardDrawable: Drawable? = null
    private var forwardDrawableSize = 0
    private var forwardDrawablePadding = 0
    private var forwardDrawableRect: Rect
    private var mActivity: WeakReference<Activity>? = null
    var calculationObj: MessageCalculation? = null
    private var smallBubbleRect: Rect
    /**
     * Bubble geometry in view coordinates, recomputed on every layout and painted in onDraw; the
     * speed button, forward icon, tail, shadow and trash drawable are all positioned from its
     * frame.
     */
    private var bubble: Bubble
    private var isOutgoing = false
    /**
     * Full-width band from _top to _bottom, filled with bgPaint so the highlight color covers the
     * whole row behind the bubble.
     */
    var shadowRect: Rect
    private var shadow: Drawable? = null
    private val smallBubbleWidthHeight: Int
    private var showForwardIcon = false
    /**
     * Vertical extent of the band drawn last time; onTouchEvent only handles events inside this
     * range.
     */
    private var _top = 0
    private var _bottom = 0
    /**
     * Bounds for the shadow drawable. The sticker layout sets all four to 0, so the shadow is
     * drawn into an empty rect.
     */
    private var shadowLeft = 0
    private var shadowTop = 0
    private var shadowRight = 0
    private var shadowBottom = 0
    private var mContactName: NameTextView? = null
    /**
     * Always set from the constructor in init, and every use dereferences it with !!.
     */
    private var isRTL: Boolean? = null
    var position = 0
    var searchKey: String? = null
    var message: ZangiMessage? = null
    var replySwipeIconView: ImageView? = null
    private var mReplyView: ReplyedView? = null
    private var smallBubbleBottomPadding: Int
    private var mConversationAdapterHelper: ConversationAdapterHelper? = null
    private var mLinkMovementMethodClickListener: LinkMovementMethodClickListener? = null
    var viewType = -1
    private var avatar: ConversationAvatar = ConversationAvatar()
    /**
     * True while no swipe-reply icon is shown or while one is shrinking away; it keeps create and
     * remove from running twice.
     */
    private var isSwipeReplyImageViewRemoved = true
    private var longPressBean: LongPressBean = LongPressBean()
    /**
     * Side length of the square speed button, which also gives its corner radius of half this
     * value.
     */
    private val SPEED_IMAGE_SIZE: Int
    private val speedIconPadding: Int
    /**
     * Starts with color 0 (fully transparent), so the row band is invisible until bgColor is
     * animated.
     */
    private val bgPaint: Paint

    /**
     * Sentinel values for link-preview fields; a field equal to either one is not counted by
     * isLinkItem.
     */
    private val none = "NONE"
    private val faild = "faild"

    private var speedImage: ZLabel? = null

    var mSectionNameByDate: TextView? = null
    var mSelectionManager: ConversationSelectionManager? = null

    /**
     * Group messages reserve a SMALL avatar column; one-to-one messages return 0, so the layout x
     * offsets and the height comparison in onMeasure ignore the avatar.
     */
    private val avatarSize: Int
        get() {
            var avatarSize = 0
            message?.let { message ->
                if (message.isGroup) {
                    avatarSize = AvatarManager.getAvatarSize(AvatarSizeType.SMALL)
                }
            }
            return avatarSize
        }

    /**
     * Lazily creates and adds the name view on first read. The measure and layout code tests
     * mContactName first so a plain visibility check does not create it.
     */
    val contactName: NameTextView
        get() {
            if (mContactName == null) {
                createContactName()
            }
            return mContactName!!
        }
    /**
     * Lazily creates the date header, styles it and adds it as a child. Later reads return the
     * same view.
     */
    val sectionNameByDate: TextView
        get() {

            if (null == mSectionNameByDate) {
                mSectionNameByDate = TextView(this.context).apply {
                    id = R.id.messages_group_text
                }
                mSectionNameByDate?.background = ContextCompat.getDrawable(context, R.drawable.conversation_item_time_layout_background)
                mSectionNameByDate?.setTextColor(ContextCompat.getColor(context, R.color.color_white))
                mSectionNameByDate?.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context?.resources?.getDimensionPixelOffset(R.dimen.group_layout_text_size)
                        ?.toFloat() ?: 0f)
                mSectionNameByDate?.typeface = FontManager.fontHindVadodaraBold()
                mSectionNameByDate?.gravity = Gravity.CENTER
                this.addView(mSectionNameByDate)
            }
            return mSectionNameByDate!!
        }

    /**
     * Fields are filled here from the constructor arguments and dp conversions; getDp runs on
     * every row creation.
     */
    init {
        this.cloudViewLeftPadding = getDp(7)
        this.cloudViewRightPadding = getDp(7)
        this.groupTextTopPadding = getDp(7)
        this.smallBubbleBottomPadding = getDp(2)
        this.contactNameLeftPadding = getDp(8)
        this.contactNameTopPadding = getDp(7)
        this.contactNameBottomPadding = getDp(0)
        this.forwardDrawable = AppCompatResources.getDrawable(context, R.drawable.ic_share_from_chat)
        this.forwardDrawableSize = getDp(24)
        this.forwardDrawablePadding = getDp(5)
        this.forwardDrawableRect = Rect()
        this.smallBubbleWidthHeight = getDp(7)
        SPEED_IMAGE_SIZE = getDp(36)
        speedIconPadding = getDp(5)
        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        smallBubbleRect = Rect()
        bubble = Bubble()
        shadowRect = Rect()
        bgPaint.color = 0
        shadow = ContextCompat.getDrawable(this.context, R.drawable.shadow_9)
        this.isRTL = isRtl
        this.mActivity = mActivity
        this.mConversationAdapterHelper = mConversationAdapterHelper
    }

    /**
     * Called on every attach. A status change only applies when the payload map's "msgId" equals
     * the bound message's msgId and "status" is present; the status is written into the message
     * object without invalidating this view.
     */
    private fun addObservers() {
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.MESSAGE_STATUS_CHANGED) { data ->
            if (data is HashMap<*, *>) {
                val msgId = data["msgId"]
                if (msgId == message?.msgId) {
                    if (data["status"] != null) {
                        val status = data["status"] as Int?
                        val messageStatus = MessageStatus.fromInt(status!!)
                        message?.status = messageStatus
                    }
                }
            }
        }
        // Rewrites the date header text for the bound message when the conversation asks for dates
        // to refresh.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UPDATE_DATE_IN_CONVERSATION) { _ ->
            updateDate()
        }
    }

    /**
     * Centers a SPEED_IMAGE_SIZE square vertically on the bubble and puts it outside one bubble
     * edge, overlapping it by speedIconPadding. Example with 3 px per dp: frame minX 300, minY 50,
     * maxY 250, outgoing and not RTL gives left 300 - 108 + 15 = 207, right 315, top 150 - 54 =
     * 96, bottom 204.
     */
    private fun getSpeedViewRect(isOutgoing: Boolean): CGRect {
        val rect = CGRect()
        rect.left = if (isOutgoing) {
            if (!isRTL!!) bubble.frame.minX.toInt() - SPEED_IMAGE_SIZE + speedIconPadding
            else bubble.frame.maxX.toInt() - speedIconPadding
        } else {
            if (isRTL!!) bubble.frame.minX.toInt() - SPEED_IMAGE_SIZE + speedIconPadding
            else bubble.frame.maxX.toInt() - speedIconPadding
        }
        rect.top = (bubble.frame.maxY.toInt() + bubble.frame.minY.toInt()) / 2 - SPEED_IMAGE_SIZE / 2
        rect.bottom = rect.top + SPEED_IMAGE_SIZE
        rect.right = rect.left + SPEED_IMAGE_SIZE
        return rect
    }

    /**
     * Built once, together with the first VoiceItem. It starts GONE, with its tag holding a
     * VoiceItemTopPanel.SpeedValue ordinal, and takes its text from the stored speed.
     */
    private fun createSpeedButton() {
        this.speedImage = ZLabel(this.context)
        with(this.speedImage!!) {
            text = "1x"
            layer.cornerRadius = SPEED_IMAGE_SIZE / 2f
            layer.masksToBounds = true
            backgroundColor = Color.instance.speedIconBackgroundColor
            textColor = Color.instance.speedTextColor
            font = Font(FontManager.fontDisplayBold(), 17f)
            textAlignment = com.zalrebex.project.core.ZFramework.TextAlignment.center
            tag = VoiceItemTopPanel.SpeedValue.SPEED_1.ordinal
            contentDescription = this@ConversationItemView.context?.getString(R.string.audio_title)
            visibility = View.GONE
        }
        setSpeedImageDrawableAndTag()
        // Below API 23 the button stays hidden and gets no click listener, so the speed cannot be
        // changed from this row.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.speedImage?.visibility = View.GONE
        } else {
            // The current tag decides the next speed; a null tag is passed as 0.
            this.speedImage?.setOnClickListener { this.changeSpeed(this.speedImage?.tag ?: 0) }
        }
        this.addView(this.speedImage)
    }

    /**
     * Acts only when visible. For a user action it shrinks to scale 0 over 200 ms and sets GONE in
     * the end action; otherwise it hides at once.
     */
    override fun hideSpeedIcon(isUserAction: Boolean) {
        if (speedImage?.visibility == View.VISIBLE) {
            if (isUserAction) {
                speedImage?.apply {
                    animate()?.scaleX(0f)?.scaleY(0f)?.setDuration(200)?.withEndAction {
                        visibility = View.GONE
                    }?.start()
                }
            } else {
                speedImage?.visibility = View.GONE
            }
        }
    }

    /**
     * Acts only from GONE. For a user action the view starts at scale 0 and grows to 1 over 200
     * ms; otherwise only visibility changes.
     */
    override fun showSpeedIcon(isUserAction: Boolean) {
        if (speedImage?.visibility == View.GONE) {
            speedImage?.apply {
                visibility = View.VISIBLE
                if (isUserAction) {
                    scaleX = 0f
                    scaleY = 0f
                    animate()?.scaleX(1f)?.scaleY(1f)?.setDuration(200)?.start()
                }
            }
        }
    }

    /**
     * Reads the stored speed, defaulting to 1.0. The exact float comparisons work because 1.0, 1.5
     * and 2.0 are exactly representable, and any other stored value leaves the text and tag
     * unchanged.
     */
    override fun setSpeedImageDrawableAndTag() {
        if (speedImage == null) return
        val f = ZangiConfigurationService.getFloat("VOICE_SPEED_SIZE", 1.0f)
        if (f == 1.0f) {
            speedImage?.text = "1x"
            speedImage?.tag = VoiceItemTopPanel.SpeedValue.SPEED_1.ordinal
        } else if (f == 1.5f) {
            speedImage?.text = "1.5x"
            speedImage?.tag = VoiceItemTopPanel.SpeedValue.SPEED_1_5.ordinal
        } else if (f == 2.0f) {
            speedImage?.text = "2x"
            speedImage?.tag = VoiceItemTopPanel.SpeedValue.SPEED_2.ordinal
        }
    }

    // Cycles the playback speed 1x -> 1.5x -> 2x -> 1x and stores the choice
    override fun changeSpeed(tag: Int) {
        // Any tag other than the SPEED_1 and SPEED_1_5 ordinals falls to the else branch and
        // resets to 1x. The new speed is persisted under the same key setSpeedImageDrawableAndTag
        // reads.
        if (tag == VoiceItemTopPanel.SpeedValue.SPEED_1.ordinal) {
            speedImage?.tag = VoiceItemTopPanel.SpeedValue.SPEED_1_5.ordinal
            speedImage?.text = "1.5x"
            ZangiConfigurationService.putFloat("VOICE_SPEED_SIZE", 1.5f)
            MediaAutoPlayNextManager.changeSpeedIfNeeded(1.5f)
        } else if (tag == VoiceItemTopPanel.SpeedValue.SPEED_1_5.ordinal) {
            speedImage?.tag = VoiceItemTopPanel.SpeedValue.SPEED_2.ordinal
            speedImage?.text = "2x"
            ZangiConfigurationService.putFloat("VOICE_SPEED_SIZE", 2f)
            MediaAutoPlayNextManager.changeSpeedIfNeeded(2f)
        } else {
            speedImage?.tag = VoiceItemTopPanel.SpeedValue.SPEED_1.ordinal
            speedImage?.text = "1x"
            ZangiConfigurationService.putFloat("VOICE_SPEED_SIZE", 1f)
            MediaAutoPlayNextManager.changeSpeedIfNeeded(1f)
        }
    }

    /**
     * The setter invalidates so the band in onDraw repaints; both highlight animations drive it
     * once per frame.
     */
    var bgColor: Int
        get() = bgPaint.color
        set(color) {
            bgPaint.color = color
            this.invalidate()
        }

    /**
     * Needed before a gif message is bound, since createImageItem passes it with !!; the text,
     * link and movement-method paths accept null.
     */
    fun setLinkMovementMethodClickListener(mLinkMovementMethodClickListener: LinkMovementMethodClickListener) {
        this.mLinkMovementMethodClickListener = mLinkMovementMethodClickListener
    }

    /**
     * Single-line, end-ellipsized bold name with elevation 2 like the content children. Its text
     * starts empty and is filled through number, email and invalidateName in
     * setGroupChatContactName.
     */
    private fun createContactName() {
        mContactName = NameTextView(context)
        mContactName!!.id = R.id.file_row_contact_name
        mContactName?.ellipsize = TextUtils.TruncateAt.END
        mContactName?.setSingleLine(true)
        mContactName?.text = ""
        mContactName?.includeFontPadding = false
        mContactName?.typeface = Typeface.DEFAULT_BOLD
        mContactName?.setTextColor(ContextCompat.getColor(context, R.color.conversation_screen_contact_name_color))
        mContactName?.setLinkTextColor(ContextCompat.getColor(context, R.color.link_color))
        mContactName?.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            context?.resources?.getDimension(R.dimen.conversation_bubble_contact_name_text_size) ?: 0f)
        mContactName?.elevation = 2f
        this.addView(mContactName)
    }

    /**
     * mWidth comes from updateItem, which passes baseItem's measured width as it stands before the
     * new content child is chosen. The reply view is created once and then only resized and shown
     * again.
     */
    private fun configureReplyView(message: ZangiMessage, mWidth: Int) {
        if (message.replyMessage != null) {
            val replyedView: ReplyedView?
            if (mReplyView == null) {
                // ConversationAdapterHelper.mSmileysMap must be non-null when the first reply view
                // is created.
                replyedView = ReplyedView(this.context, message.replyMessage?.imageUrl, mWidth, ConversationAdapterHelper.mSmileysMap!!).also {
                    it.elevation = 2f
                    mReplyView = it
                    this.addView(it)
                }
            } else {
                val lp = mReplyView?.layoutParams
                lp?.width = mWidth

                mReplyView?.layoutParams = lp
                replyedView = mReplyView
                replyedView?.visibility = View.VISIBLE
            }
            // Only the boolean result is used: emoji-parsed reply text gets the taller smile
            // dimensions, and other text gets a 34dp row.
            if (SmileGetterItem.parseEmojisResult(message.replyMessage?.msg, StringBuilder())) {
                mReplyView?.layoutParams?.height = context.resources.getDimension(R.dimen.reply_view_height_for_smile).toInt()
                mReplyView?.titleAndMessageContainer?.layoutParams?.height = context.resources.getDimension(R.dimen.reply_view_height_for_smile).toInt()
                mReplyView?.replyStartVerticalLine?.layoutParams?.height = context.resources.getDimension(R.dimen.reply_vertical_line_height_for_smile).toInt()
            } else {
                mReplyView?.layoutParams?.height = getDp(34)
                mReplyView?.titleAndMessageContainer?.layoutParams?.height = getDp(34)
                mReplyView?.replyStartVerticalLine?.layoutParams?.height = context.resources.getDimension(R.dimen.reply_vertical_line_height).toInt()
            }

            replyedView?.configureView(message)

            // Listeners are reassigned on every bind and read position and message when they fire.
            // In selection mode a tap toggles the row through bubbleClick instead of opening the
            // reply.
            this.mReplyView?.setOnClickListener {
                if (delegate.isItemInSelectionMode()) {
                    val currentMessage = this.message
                    if (currentMessage != null) {
                        delegate.bubbleClick(position, currentMessage)
                        return@setOnClickListener
                    }
                }
                delegate.onReplyViewClick(this.mReplyView)
            }
            this.mReplyView?.setOnLongClickListener {
                delegate.itemsOnLongClickFunctionality(position)
                true
            }
        } else {
            // INVISIBLE rather than GONE, but measure and layout only handle the reply view when
            // it is VISIBLE, so it takes no space.
            if (mReplyView != null) {
                mReplyView!!.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Only messages flagged showDate get header text. Reading sectionNameByDate creates the header
     * if it does not exist yet.
     */
    private fun updateDate() {
        message?.run {
            if (showDate) {
                this@ConversationItemView.sectionNameByDate.text = DateTimeUtils.getDateForRecentHistory(this@ConversationItemView.context, this.time)
            }
        }
    }

    /**
     * Image and video bubbles always allow forwarding. setAlpha runs again after updateItem so the
     * row alpha matches the new content.
     */
    private fun createVideoImageItem(message: ZangiMessage, position: Int, isLastMessage: Boolean, searchKey: String?) {
        if (imageVideoItem == null) {
            imageVideoItem = ImageVideoItem(context).also {
                it.delegate = delegate
                it.mActivity = mActivity
                it.elevation = 2f
            }
            this.addView(imageVideoItem)
        }
        showForwardIcon = true
        imageVideoItem!!.updateItem(message, position, isLastMessage, searchKey)
        mConversationAdapterHelper?.setAlpha(message, this)
        baseItem = imageVideoItem
    }

    /**
     * Gifs show the forward icon only when the status orders after pending; non-gif images go to
     * the image/video child.
     */
    private fun createImageItem(message: ZangiMessage, position: Int, isLastMessage: Boolean, searchKey: String?) {
        if (message.isGif()) {
            if (gifItem == null) {
                gifItem = GifItem(context).also {
                    it.delegate = delegate
                    it.mActivity = mActivity
                    it.elevation = 2f
                }
                this.addView(gifItem)
            }
            if (message.status > MessageStatus.pending) {
                showForwardIcon = true
            }
            // Requires both mConversationAdapterHelper and mLinkMovementMethodClickListener to be
            // set, or the !! throws.
            gifItem!!.updateItem(message, position, mConversationAdapterHelper!!, isLastMessage, searchKey, mLinkMovementMethodClickListener!!)
            baseItem = gifItem
        } else {
            createVideoImageItem(message, position, isLastMessage, searchKey)
        }
    }

    private fun createGiftPremiumItem(message: ZangiMessage, position: Int, isLastMessage: Boolean, searchKey: String?) {
        if (giftPremiumItem == null) {
            giftPremiumItem = GiftPremiumItem(context).also {
                it.delegate = delegate
                it.mActivity = mActivity
                it.elevation = 2f
            }
            this.addView(giftPremiumItem)

        }

        // The name width is handed over before updateItem so the child can size against it.
        giftPremiumItem?.contactNameWith = contactNameWith
        giftPremiumItem?.updateItem(message, position, mConversationAdapterHelper!!, isLastMessage, searchKey, mReplyView)
        baseItem = giftPremiumItem
    }

    /**
     * True only when the current content is a VoiceItem whose containsAmplitude reports true;
     * every other content type returns false.
     */
    fun canSwipeVoiceItemAmplitudeIfNeeded(): Boolean {
        if (this.baseItem is VoiceItem) {
            val voiceItem1 = this.baseItem as VoiceItem
            return if (voiceItem1.containsAmplitude()) {
                return true
            } else {
                return false
            }
        }
        return false
    }

    /**
     * The speed button is created with the first VoiceItem, so rows that never showed a voice
     * message have speedImage null and skip its measure, framing and hiding.
     */
    private fun createVoiceItem(message: ZangiMessage, position: Int, isLastMessage: Boolean) {
        if (voiceItem == null) {
            voiceItem = VoiceItem(context)
            voiceItem?.let { it ->
                it.delegate = delegate
                it.mActivity = mActivity
                it.elevation = 2f
                this.addView(it)
                createSpeedButton()
            }
        }
        // The message id is stored as the child's view id, as fileItem also does.
        voiceItem!!.id = message.msgId
        voiceItem!!.updateItem(message, position, mConversationAdapterHelper!!, isLastMessage)
        baseItem = voiceItem
    }

    /**
     * Picks the link-preview child or the plain text child from the preview fields, then hands
     * over name width, listener and reply view.
     */
    private fun createTextItem(message: ZangiMessage, position: Int, isLastMessage: Boolean, searchKey: String?) {
        if (isLinkItem(message)) {
            if (linkItem == null) {
                linkItem = LinkItem(context).also {
                    it.delegate = delegate
                    it.mActivity = mActivity
                    it.elevation = 2f
                }
                this.addView(linkItem)
            }

            linkItem?.contactNameWith = contactNameWith
            linkItem?.updateItem(message, position, mConversationAdapterHelper!!, mLinkMovementMethodClickListener, searchKey)
            baseItem = linkItem
        } else {
            if (textItem == null) {
                textItem = TextItem(context).also {
                    it.delegate = delegate
                    it.mActivity = mActivity
                    it.elevation = 2f
                }
                this.addView(textItem)
            }

            textItem?.contactNameWith = contactNameWith
            textItem?.updateItem(message, position, mConversationAdapterHelper!!, isLastMessage, searchKey, mReplyView)
            baseItem = textItem
        }
    }

    // A message is shown as a link preview only when it has a link and at least two usable preview fields
    private fun isLinkItem(message: ZangiMessage): Boolean {
        // Each usable field adds one. Example: description "Hi", title "NONE", canonical URL set
        // and image URL empty give 1 for the description, nothing for the title and 2 after the
        // URL, so the message is a link if hasLink is non-zero. With only the canonical URL and
        // the image URL set, the URL check sees 0 and returns false at once.
        var values = 0
        if (!TextUtils.isEmpty(message.description)) {
            if (message.description != none && message.description != faild) {
                values++
            }
        }
        if (!TextUtils.isEmpty(message.title)) {
            if (message.title != none && message.title != faild) {
                values++
            }
        }
        if (!TextUtils.isEmpty(message.cannonicalUrl)) {
            if (message.cannonicalUrl != none && message.cannonicalUrl != faild) {
                if (values == 0) return false
                values++
            }
        }
        if (!TextUtils.isEmpty(message.imageUrl)) {
            if (message.imageUrl != none && message.imageUrl != faild) {
                values++
            }
        }
        // A link flag alone is not enough; at least two counted fields are required as well.
        return message.zangiMessageInfo != null && message.zangiMessageInfo!!.hasLink != 0 && values > 1
    }

    private fun createLocationItem(message: ZangiMessage, position: Int, isLastMessage: Boolean) {
        if (locationItem == null) {
            locationItem = LocationItem(context).also {
                it.delegate = delegate
                it.mActivity = mActivity
                it.elevation = 2f
            }
            this.addView(locationItem)
        }
        // Like most children here, it needs mConversationAdapterHelper to be set, since it is
        // passed with !!.
        locationItem!!.updateItem(message, position, mConversationAdapterHelper!!, isLastMessage)
        baseItem = locationItem
    }

    private fun createContactItem(message: ZangiMessage, position: Int, isLastMessage: Boolean, searchKey: String?) {
        if (contactItem == null) {
            contactItem = ContactItem(context).also {
                it.delegate = delegate
                it.mActivity = mActivity
                it.elevation = 2f
            }
            this.addView(contactItem)
        }
        contactItem!!.updateItem(message, position, mConversationAdapterHelper!!, isLastMessage, searchKey)
        baseItem = contactItem
    }

    private fun createStickerItem(message: ZangiMessage, position: Int, isLastMessage: Boolean) {
        if (stickerItem == null) {
            stickerItem = StickerItem(context).also {
                it.delegate = delegate
                it.mActivity = mActivity
                // RTL is copied only when the sticker child is created; the row's isRTL is fixed
                // in init, so it cannot drift.
                it.isRTL = isRTL!!
                it.elevation = 2f
            }
            this.addView(stickerItem)
        }
        stickerItem?.setContactNameWith(contactNameWith)
        stickerItem!!.updateItem(message, position, mConversationAdapterHelper!!, isLastMessage)
        baseItem = stickerItem
    }

    private fun createFileItem(message: ZangiMessage, position: Int, isLastMessage: Boolean, searchKey: String?) {
        if (fileItem == null) {
            fileItem = FileItem(context).also {
                it.delegate = delegate
                it.mActivity = mActivity
                it.elevation = 2f
            }
            this.addView(fileItem)
        }
        // Reuses the message id as view id, and the file child receives no adapter helper.
        fileItem!!.id = message.msgId
        fileItem!!.updateItem(message, position, isLastMessage, searchKey)
        baseItem = fileItem
    }

    /**
     * LTR puts the bubble after the left padding, avatar column and tail, minus 2dp of overlap.
     * RTL mirrors it from the right using the child's measured width. Example with 3 px per dp and
     * no avatar: LTR x = 21 + 0 + 21 - 6 = 36.
     */
    private fun incomingMessagesViewOnLayout(rWidth: Int) {
        bubble.frame.origin.x = (if (isRTL!!) rWidth - (baseItem?.measuredWidth
                ?: 0) - cloudViewRightPadding - avatarSize - smallBubbleWidthHeight + getDp(2) else cloudViewLeftPadding + avatarSize + smallBubbleWidthHeight - getDp(2)).toFloat()
        bubble.frame.origin.y = thisTopPadding.toFloat()

        bubble.frame.size.width = (baseItem?.baseItemWidth ?: 0).toFloat()
        // The date header pushes the bubble down by its height plus padding above and below,
        // matching what onMeasure added.
        if (mSectionNameByDate != null && mSectionNameByDate?.visibility == View.VISIBLE) {
            bubble.frame.origin.y += sectionNameByDate.measuredHeight + (groupTextTopPadding * 2)
        }
        bubble.frame.size.height = (baseItem?.measuredHeight ?: 0).toFloat()

        // Content top is fixed here; the sticker branch below may move the bubble afterwards
        val bubbleContentTop = bubble.frame.minY.toInt()
        // Running offset from bubbleContentTop to where the content child starts; the name and
        // reply each add to it.
        var bubbleContentPadding = 0
        var bubbleStartX = bubble.frame.minX.toInt() + contactNameLeftPadding
        if (mContactName != null && View.VISIBLE == mContactName?.visibility) {
            // The bubble grows to cover the name, and the name frame starts contactNameLeftPadding
            // inside the bubble's left edge.
            bubble.frame.size.height += (mContactName?.measuredHeight ?: 0) + contactNameTopPadding + contactNameBottomPadding
            contactNameFrame = contactNameFrame ?: Rect()
            contactNameFrame?.let {
                it.left = bubbleStartX
                it.top = bubble.frame.minY.toInt() + contactNameTopPadding
                it.right = bubbleStartX + contactName.measuredWidth
                it.bottom = bubble.frame.minY.toInt() + contactName.measuredHeight + getDp(7)
            }
            mContactName?.layout(contactNameFrame?.left ?: 0, contactNameFrame?.top ?: 0, contactNameFrame?.right ?: 0, contactNameFrame?.bottom ?: 0)
            bubbleContentPadding += (mContactName?.measuredHeight ?: 0) + contactNameTopPadding + contactNameBottomPadding
        }

        if (mReplyView != null && View.VISIBLE == mReplyView?.visibility) {
            // The bubble grows by the reply height plus reply_container_top_padding, while the
            // content offset uses a fixed 9dp gap before the reply.
            bubble.frame.size.height += (mReplyView?.measuredHeight ?: 0) + context.resources.getDimension(R.dimen.reply_container_top_padding).toInt()
            bubbleContentPadding += getDp(9)
            mReplyView?.layout(
                    bubble.frame.minX.toInt(),
                    bubbleContentTop + bubbleContentPadding,
                    bubble.frame.minX.toInt() + mReplyView!!.measuredWidth,
                    mReplyView!!.measuredHeight + bubbleContentTop + bubbleContentPadding
            )
            bubbleContentPadding += mReplyView?.measuredHeight ?: 0
        }

        // The avatar is bottom-aligned to the row's current height; the tail starts 2dp above the
        // bubble bottom, so a 7dp tail hangs 5dp below it.
        if (isSmallBubbleVisible) {
            val avatarLeft: Int
            if (isRTL!!) {
                avatarLeft = rWidth - cloudViewRightPadding - avatarSize
                smallBubbleRect.left = avatarLeft - smallBubbleWidthHeight
            } else {
                avatarLeft = cloudViewLeftPadding
                smallBubbleRect.left = bubble.frame.minX.toInt() - smallBubbleWidthHeight + getDp(2)
            }
            val avatarTop = height - avatarSize
            avatar.onLayout(
                avatarLeft,
                avatarTop,
                avatarLeft + avatarSize,
                avatarTop + avatarSize
            )
            smallBubbleRect.top = bubble.frame.maxY.toInt() - smallBubbleBottomPadding
            smallBubbleRect.right = smallBubbleRect.left + smallBubbleWidthHeight
            smallBubbleRect.bottom = smallBubbleRect.top + smallBubbleWidthHeight
        }

        bubbleStartX = bubble.frame.minX.toInt()
        val bubbleContentEndX = bubble.frame.minX.toInt() + (baseItem?.baseItemWidth ?: 0)

        // A sticker without a reply keeps a bubble only around the time label, and its shadow is
        // zeroed. In RTL the origin moves so the right edge stays; in LTR the width shrinks to the
        // date width plus 16dp.
        if (message?.messageType == MessageType.sticker && message?.replyMessage == null) {
            if (isRTL!!) bubble.frame.origin.x =
                bubble.frame.maxX - baseItem?.messageDate!!.measuredWidth - getDp(16)
            else bubble.frame.size.width =
                (baseItem?.messageDate!!.measuredWidth + getDp(16)).toFloat()
            bubble.frame.origin.y =
                (bubble.frame.maxY.toInt() - baseItem!!.messageDate.measuredHeight - baseItem?.timeBottomPadding!!).toFloat()
            bubble.frame.size.height -= bubble.frame.origin.y - getDp(6)
            shadowLeft = 0
            shadowTop = 0
            shadowRight = 0
            shadowBottom = 0
        } else {
            // The shadow is a strip from 20dp above to 5dp below the bubble bottom.
            shadowLeft = bubble.frame.minX.toInt()
            shadowTop = bubble.frame.maxY.toInt() - getDp(20)
            shadowRight = bubble.frame.maxX.toInt() - getDp(1)
            shadowBottom = bubble.frame.maxY.toInt() + getDp(5)
        }

        // The forward icon is vertically centered on the bubble and placed beyond its outer edge.
        // Example: minY 30, maxY 230 and size 72 give top 130 - 36 = 94 and bottom 166.
        if (showForwardIcon) {
            forwardDrawableRect.top = (bubble.frame.maxY.toInt() + bubble.frame.minY.toInt()) / 2 - forwardDrawableSize / 2
            forwardDrawableRect.bottom = forwardDrawableRect.top + forwardDrawableSize
            if (isRTL!!) {
                forwardDrawableRect.left = bubble.frame.minX.toInt() - forwardDrawableSize - forwardDrawablePadding
                forwardDrawableRect.right = forwardDrawableRect.left + forwardDrawableSize
            } else {
                forwardDrawableRect.left = bubble.frame.maxX.toInt() + forwardDrawablePadding
                forwardDrawableRect.right = forwardDrawableRect.left + forwardDrawableSize
            }
        }

        // The content keeps the pre-sticker bubble x and baseItemWidth, starting below the name
        // and reply offset.
        if (baseItem != null) baseItem!!.layout(
            bubbleStartX,
            bubbleContentTop + bubbleContentPadding,
            bubbleContentEndX,
            (baseItem?.measuredHeight ?: 0) + bubbleContentTop + bubbleContentPadding
        )
    }

    /**
     * Mirror of the incoming placement without an avatar column. Example with 3 px per dp, LTR,
     * rWidth 1080 and measured width 600: x = 1080 - 600 - 21 - 21 + 6 = 444.
     */
    private fun outgoingMessagesViewOnLayout(rWidth: Int) {
        bubble.frame.origin.x =
            (if (isRTL!!) cloudViewLeftPadding + smallBubbleWidthHeight - getDp(2) else rWidth - (baseItem?.measuredWidth
                ?: 0) - cloudViewRightPadding - smallBubbleWidthHeight + getDp(2)).toFloat()
        bubble.frame.origin.y = thisTopPadding.toFloat()
        bubble.frame.size.width = (baseItem?.baseItemWidth ?: 0).toFloat()
        if (mSectionNameByDate != null && mSectionNameByDate?.visibility == View.VISIBLE) {
            bubble.frame.origin.y += sectionNameByDate.measuredHeight + groupTextTopPadding * 2
        }
        bubble.frame.size.height = (baseItem?.measuredHeight ?: 0).toFloat()

        var bubbleContentPadding = 0
        // Here the content offset uses reply_container_top_padding, the same amount the bubble
        // grows by, rather than the 9dp used for incoming rows.
        if (mReplyView != null && View.VISIBLE == mReplyView?.visibility) {
            bubble.frame.size.height += (mReplyView?.measuredHeight ?: 0) + context.resources.getDimension(R.dimen.reply_container_top_padding).toInt()

            bubbleContentPadding += context.resources.getDimension(R.dimen.reply_container_top_padding).toInt()

            mReplyView?.layout(
                    bubble.frame.minX.toInt(),
                    bubble.frame.minY.toInt() + bubbleContentPadding,
                    bubble.frame.minX.toInt() + mReplyView!!.measuredWidth,
                    mReplyView!!.measuredHeight + bubble.frame.minY.toInt() + bubbleContentPadding
            )
            bubbleContentPadding += mReplyView?.measuredHeight ?: 0
        }

        // updateItem hides the name for outgoing messages, so this usually adds nothing; when it
        // applies, the name is counted in the height but not laid out.
        if (mContactName != null && View.VISIBLE == mContactName?.visibility) {
            bubble.frame.size.height += mContactName?.measuredHeight ?: 0
        }

        // In LTR the tail is pinned to the right padding regardless of bubble x; in RTL it sits
        // just left of the bubble.
        if (isSmallBubbleVisible) {
            if (isRTL!!) {
                smallBubbleRect.left = bubble.frame.minX.toInt() - smallBubbleWidthHeight
                smallBubbleRect.top = bubble.frame.maxY.toInt() - smallBubbleBottomPadding
            } else {
                smallBubbleRect.left = rWidth - smallBubbleWidthHeight - cloudViewRightPadding
                smallBubbleRect.top = bubble.frame.maxY.toInt() - smallBubbleBottomPadding
            }
            smallBubbleRect.right = smallBubbleRect.left + smallBubbleWidthHeight
            smallBubbleRect.bottom = smallBubbleRect.top + smallBubbleWidthHeight
        }

        // The content rect is captured before the sticker branch shrinks the bubble, so the
        // sticker keeps its full area.
        val l = bubble.frame.minX.toInt()
        val t = bubble.frame.minY.toInt() + bubbleContentPadding

        val r = bubble.frame.minX.toInt() + (baseItem?.baseItemWidth ?: 0)
        val b = bubble.frame.minY.toInt() + bubbleContentPadding + (baseItem?.measuredHeight ?: 0)

        if (message!!.messageType == MessageType.sticker && message?.replyMessage == null) {
            if (isRTL!!) bubble.frame.size.width = (baseItem?.messageDate!!.measuredWidth + getDp(6)).toFloat()
            else {
                bubble.frame.origin.x = (bubble.frame.maxX.toInt() - baseItem?.messageDate!!.measuredWidth - getDp(16)).toFloat()
                bubble.frame.size.width = (baseItem?.messageDate!!.measuredWidth + getDp(16f)).toFloat()
            }
            bubble.frame.origin.y = (bubble.frame.maxY.toInt() - baseItem!!.messageDate.measuredHeight - baseItem?.timeBottomPadding!! - getDp(1)).toFloat()
            bubble.frame.size.height -= bubble.frame.origin.y + baseItem?.timeBottomPadding!!
            shadowLeft = 0
            shadowTop = 0
            shadowRight = 0
            shadowBottom = 0
        } else {
            shadowLeft = bubble.frame.minX.toInt() + getDp(1)
            shadowTop = bubble.frame.maxY.toInt() - getDp(20)
            shadowRight = bubble.frame.maxX.toInt() - getDp(1)
            shadowBottom = bubble.frame.maxY.toInt() + getDp(5)
        }

        // Outgoing rows put the forward icon on the inner side, left of the bubble in LTR, the
        // opposite of incoming rows.
        if (showForwardIcon) {
            forwardDrawableRect.top = (bubble.frame.maxY.toInt() + bubble.frame.minY.toInt()) / 2 - forwardDrawableSize / 2
            forwardDrawableRect.bottom = forwardDrawableRect.top + forwardDrawableSize
            if (isRTL!!) {
                forwardDrawableRect.left = bubble.frame.maxX.toInt() + forwardDrawablePadding
                forwardDrawableRect.right = forwardDrawableRect.left + forwardDrawableSize
            } else {
                forwardDrawableRect.left = bubble.frame.minX.toInt() - forwardDrawableSize - forwardDrawablePadding
                forwardDrawableRect.right = forwardDrawableRect.left + forwardDrawableSize
            }
        }
        if (baseItem != null) baseItem!!.layout(l, t, r, b)
    }

    /**
     * Records the down point for the move threshold and clears isTouchDowned, so later DOWNs do
     * not overwrite it until the gesture ends.
     */
    private fun saveTouchedPositionForLongPress(x: Float, y: Float) {
        longPressBean._x = x
        longPressBean._y = y
        longPressBean.isTouchDowned = false
    }

    /**
     * Runs on up or cancel: clears the stored point and re-arms recording for the next down.
     */
    private fun restartTouchedPositionForLongPress() {
        longPressBean._x = 0f
        longPressBean._y = 0f
        longPressBean.isTouchDowned = true
        longPressBean.isLongPressed = false
    }

    /**
     * True for incoming messages flagged as failed whose transferStatus is neither transferFailed
     * nor transferFaildByLowDataUsage. In that case the forward icon is neither drawn nor acted
     * on.
     */
    private fun isShowFaildIcon(): Boolean {
        return message?.let { message ->
            message.isMessageTransferStatusFaild() &&
                    message.isIncoming &&
                    message.transferStatus != MessageTransferStatus.transferFailed &&
                    message.transferStatus != MessageTransferStatus.transferFaildByLowDataUsage
        } ?: false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A new configuration can change the resources used in measure, so a fresh pass is
        // requested.
        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers exist only while attached; removeObserver(this) on detach drops both
        // registrations.
        addObservers()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.removeObserver(this)
    }

    /**
     * The flag lives on the message, so a rebind of the same message does not restart the
     * highlight. The row fades from transparent to the blue tint over 700 ms and starts fading
     * back 400 ms after that.
     */
    fun createAnimationAlphaTopLayoutWithAnimation(message: ZangiMessage) {
        if (message.isStartCreatingTopLayoutAnimation) return
        message.isStartCreatingTopLayoutAnimation = true
        val colors = intArrayOf(
            ContextCompat.getColor(this.context, R.color.transparent_color), ContextCompat.getColor(this.context, R.color.color_blue_trans_22)
        )
        val anim = ValueAnimator()
        anim.setIntValues(*colors)
        anim.setEvaluator(ArgbEvaluator())
        anim.addUpdateListener { valueAnimator -> this.bgColor = valueAnimator.animatedValue as Int }
        anim.addListener(object : AnimatorListenerAdapter(), Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                this@ConversationItemView.postDelayed({ this@ConversationItemView.removeAnimatedTopLayoutIfNeeded(message) }, 400)
            }
        })
        anim.duration = 700
        anim.start()
    }

    /**
     * Frames are skipped while selection mode is on, so the selection background is not
     * overwritten. The message flag is cleared as the fade starts, which lets a new highlight
     * begin.
     */
    private fun removeAnimatedTopLayoutIfNeeded(message: ZangiMessage) {
        val colors = intArrayOf(ContextCompat.getColor(this.context, R.color.color_blue_trans_22), ContextCompat.getColor(this.context, R.color.transparent_color))
        val anim = ValueAnimator()
        anim.setIntValues(*colors)
        anim.setEvaluator(ArgbEvaluator())
        anim.addUpdateListener { valueAnimator ->
            if (delegate.isItemInSelectionMode()) {
                return@addUpdateListener
            }
            this.bgColor = valueAnimator.animatedValue as Int
        }
        message.isStartCreatingTopLayoutAnimation = false
        anim.addListener(object : AnimatorListenerAdapter() {})
        anim.duration = 700
        anim.start()
    }

    /**
     * Height is the top padding, the bottom spacing, the date header, the name, the reply and then
     * the taller of content and avatar. The width is taken from the spec as is.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mWidth = MeasureSpec.getSize(widthMeasureSpec)
        baseItem?.measure(mWidth, baseItem?.baseItemHeight ?: 0)

        // Example with 3 px per dp: the last incoming row with content at least as tall as the
        // avatar adds 21 px, the last outgoing row 12 px, and any other row 6 px.
        var height = (if (isLastMessage) {
            if (message!!.isIncoming) {
                if ((baseItem?.baseItemHeight ?: 0) < avatarSize) {
                    thisTopPadding
                } else {
                    thisTopPadding + getDp(7)
                }
            } else {
                thisTopPadding + getDp(4)
            }
        } else {
            thisTopPadding + getDp(2)
        })

        if (null != mSectionNameByDate && mSectionNameByDate?.visibility == View.VISIBLE) {
            measureChild(sectionNameByDate, widthMeasureSpec, heightMeasureSpec)
            height += sectionNameByDate.measuredHeight + (groupTextTopPadding * 2)
        }

        // For text messages a longer name widens the content up to BaseItem.bubbleMaxWith.
        // Example: name text 452 plus 48 padding = 500, content 400, cap 800, so baseItemWidth
        // becomes 500 and the name is measured at exactly 452.
        if (mContactName != null && View.VISIBLE == mContactName?.visibility) {
            var nameWidth = contactName.getPaint().measureText(contactName.getText().toString()).toInt() + contactNameLeftPadding * 2
            if (message?.messageType == MessageType.text) {
                if (nameWidth > (baseItem?.measuredWidth ?: 0)) {
                    if (nameWidth > BaseItem.bubbleMaxWith) {
                        nameWidth = BaseItem.bubbleMaxWith
                    }
                    baseItem?.baseItemWidth = nameWidth
                }
            } else {
                if (nameWidth > (baseItem?.baseItemWidth ?: 0)) {
                    nameWidth = (baseItem?.baseItemWidth ?: 0) - (contactNameLeftPadding * 2)
                    baseItem?.baseItemWidth = nameWidth
                }
            }
            contactName.measure(
                    MeasureSpec.makeMeasureSpec(nameWidth - (contactNameLeftPadding * 2), MeasureSpec.EXACTLY),
                    getDp(30)
            )
            height += contactName.measuredHeight + contactNameTopPadding + contactNameBottomPadding
        } else {
            // No visible name means no name width is handed to children on the next bind.
            contactNameWith = 0
        }
        // The reply preview is measured to exactly the content width, and 9dp is added, matching
        // the incoming layout gap.
        if (mReplyView != null && View.VISIBLE == mReplyView?.visibility) {
            mReplyView?.measure(
                    MeasureSpec.makeMeasureSpec(baseItem?.baseItemWidth ?: 0, MeasureSpec.EXACTLY),
                    heightMeasureSpec
            )
            height += (mReplyView?.measuredHeight ?: 0) + getDp(9)
        }

        avatar.onMeasure()
        // Group rows reserve at least the avatar height, so a short bubble still fits the avatar
        // beside it.
        height += if ((baseItem?.measuredHeight ?: 0) > avatar.height) {
            baseItem?.measuredHeight ?: 0
        } else {
            avatar.height
        }

        if (speedImage != null) {
            speedImage?.measure(MeasureSpec.makeMeasureSpec(SPEED_IMAGE_SIZE, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(SPEED_IMAGE_SIZE, MeasureSpec.EXACTLY))
        }

        setMeasuredDimension(mWidth, height)
    }

    /**
     * The date header is centered at the top, then the direction routine fills bubble.frame. The
     * speed button is framed last because it reads that frame.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val rWidth = right - left
        if (null != mSectionNameByDate && mSectionNameByDate?.visibility == View.VISIBLE) {
            val sectionNameByDateLeft = (rWidth - sectionNameByDate.measuredWidth) / 2
            val sectionNameByDateTop = groupTextTopPadding
            val sectionNameByDateRight = sectionNameByDateLeft + sectionNameByDate.measuredWidth
            val sectionNameByDateBottom = this.groupTextTopPadding + sectionNameByDate.measuredHeight
            sectionNameByDate.layout(sectionNameByDateLeft, sectionNameByDateTop, sectionNameByDateRight, sectionNameByDateBottom)
        }

        if (isOutgoing) outgoingMessagesViewOnLayout(rWidth)
        else incomingMessagesViewOnLayout(rWidth)

        speedImage?.setFrame(getSpeedViewRect(isOutgoing))
    }

    /**
     * Paint order is band, shadow, bubble, avatar, forward icon, super.onDraw, tail, trash
     * drawable, then the child's text drawing.
     */
    override fun onDraw(canvas: Canvas) {
        // For stickers the band starts 11dp below the header, or 3dp from the top, instead of at
        // the bubble, which the sticker layout shrinks to the time label.
        val t = if (baseItem is StickerItem) {
            if (mSectionNameByDate != null && mSectionNameByDate!!.visibility == View.VISIBLE) {
                (mSectionNameByDate?.bottom ?: 0) + getDp(11)
            } else {
                getDp(3)
            }
        } else {
            bubble.frame.minY.toInt()
        }
        _top = t
        // The band and the touch area reach down to 1dp below the tail when the tail is shown.
        _bottom = if (isSmallBubbleVisible) smallBubbleRect.bottom + getDp(1) else bubble.frame.maxY.toInt()
        shadowRect.left = 0
        shadowRect.top = _top
        shadowRect.right = width
        shadowRect.bottom = _bottom
        canvas.drawRect(shadowRect.left.toFloat(), shadowRect.top.toFloat(), shadowRect.right.toFloat(), shadowRect.bottom.toFloat(), bgPaint)
        if (shadow != null) {
            shadow!!.setBounds(shadowLeft, shadowTop, shadowRight, shadowBottom)
            shadow!!.draw(canvas)
        }
        bubble.onDraw(canvas)
        if (message != null && message!!.isGroup) {
            avatar.onDraw(canvas)
        }
        // Failed image/video content and the isShowFaildIcon case both suppress the forward icon.
        val isItemFaild = if (baseItem is ImageVideoItem) {
            (baseItem as ImageVideoItem).isFailed()
        } else {
            false
        }
        if (!isShowFaildIcon() && forwardDrawable != null && showForwardIcon && !isItemFaild) {
            forwardDrawable!!.bounds = forwardDrawableRect
            forwardDrawable!!.draw(canvas)
        }
        super.onDraw(canvas)
        if (isSmallBubbleVisible) {
            // The outgoing voice tail is inset 1dp on each side; every other tail fills its rect.
            if (message != null && !message!!.isIncoming && message?.messageType == MessageType.voice) {
                smallBubbleDrawable?.setBounds(
                        smallBubbleRect.left + getDp(1),
                        smallBubbleRect.top + getDp(1),
                        smallBubbleRect.right - getDp(1),
                        smallBubbleRect.bottom - getDp(1)
                )
            } else {
                smallBubbleDrawable?.setBounds(smallBubbleRect)
            }
            smallBubbleDrawable?.draw(canvas)
        }
        // For image and video rows the trash drawable covers the bubble inset 2dp, ending 30dp
        // above the bubble bottom.
        if (message?.messageType == MessageType.image || message?.messageType == MessageType.video) {
            if (baseItem?.trashDrawable != null) {
                baseItem?.trashDrawable?.setBounds(
                        bubble.frame.minX.toInt() + getDp(2),
                        bubble.frame.minY.toInt() + getDp(2),
                        bubble.frame.maxX.toInt() - getDp(2),
                        bubble.frame.maxY.toInt() - getDp(30)
                )
                baseItem?.trashDrawable?.draw(canvas)
            }
        }
        baseItem?.drawText(canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Touches are ignored entirely while a voice recording is running.
        if (VoiceManager.isRecording()) return false
        if (event != null) {
            // Only touches inside the band painted by the last onDraw are handled here; everything
            // else goes to the default handler.
            val rect = RectF(0.0f, _top.toFloat(), width.toFloat(), _bottom.toFloat())
            if (rect.contains(event.x, event.y)) {

                if (event.action == MotionEvent.ACTION_DOWN) {
                    if (longPressBean.isTouchDowned) {
                        saveTouchedPositionForLongPress(event.x, event.y)
                    }

                    // A DOWN on the forward icon is consumed so the matching UP reaches this view.
                    if (forwardDrawable != null && showForwardIcon && forwardDrawable!!.bounds.contains(event.x.toInt(), event.y.toInt())) {
                        return true
                    }
                }

                // A release counts as a tap when it comes sooner than the long-press timeout. For
                // example, with a 400 ms timeout an UP 300 ms after the DOWN is a tap. Taps are
                // checked against the avatar, then the forward icon, then the sender name.
                if (event.action == MotionEvent.ACTION_CANCEL || event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_POINTER_UP) {
                    restartTouchedPositionForLongPress()
                    val diff = event.eventTime - event.downTime
                    if (diff > 0 && diff < ViewConfiguration.getLongPressTimeout()) {
                        if (avatar.onTouchEvent(event) && !delegate.isItemInSelectionMode()) {
                            onAvatarTaped(message)
                            return true
                        }
                        if (forwardDrawable != null && showForwardIcon && forwardDrawable!!.bounds.contains(event.x.toInt(), event.y.toInt())) {
                            // In selection mode the icon only toggles the row. Otherwise it
                            // forwards, unless the failed-incoming case applies, and the tap is
                            // consumed either way.
                            if (delegate.isItemInSelectionMode()) {
                                delegate.itemsOnClickFunctionality(position)
                            } else if (message != null && !isShowFaildIcon()) {
                                delegate.forwardMessage(message)
                            }
                            return true
                        }

                        if (contactNameFrame != null && contactNameFrame!!.contains(event.x.toInt(), event.y.toInt()) && !delegate.isItemInSelectionMode()) {
                            onAvatarTaped(message)
                            return true
                        }

                    }
                }

                // Distance is measured from the recorded down point. Example with 3 px per dp:
                // down at x 100 and a move to x 120 gives dx 20, above 15, so the long press is
                // cancelled and the event consumed.
                if (event.action == MotionEvent.ACTION_HOVER_MOVE || event.action == MotionEvent.ACTION_SCROLL || event.action == MotionEvent.ACTION_MOVE) {
                    longPressBean.dx = abs(event.x - longPressBean._x)
                    longPressBean.dy = abs(event.y - longPressBean._y)
                    // Small movements are not consumed so the long press can still fire
                    if (longPressBean.dx < getDp(5f) && longPressBean.dy < getDp(5f)) {
                        return false
                    }
                    longPressBean.isLongPressed = false
                    return true
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * The name shows only in a group conversation and only on the first message of a run. Reading
     * contactName creates the view if needed, and the hidden branch uses mContactName so no view
     * is created.
     */
    private fun setGroupChatContactName(message: ZangiMessage) {
        if (ConversationManager.getCurrentConversation() != null && ConversationManager.getCurrentConversation()!!.isGroup && message.isFirstInGroup) {
            contactName.visibility = View.VISIBLE
            contactName.number = message.from
            contactName.email = message.email
            contactName.invalidateName()
            contactNameWith = contactName.getPaint().measureText(contactName.getText().toString()).toInt() + contactNameLeftPadding * 2
        } else {
            mContactName?.visibility = View.GONE
            contactNameWith = 0
        }
    }

    /**
     * The duration applies to the grow or shrink animation; the 0 default makes the change
     * immediate.
     */
    fun showSwipeReplyImageView(isShow: Boolean, duration: Long = 0L) {
        if (isShow) {
            createSwipeReplyImageViewWithAnimationIfNeeded(duration)
        } else {
            removeSwipeReplyImageViewWithAnimationIfNeeded(duration)
        }
    }

    private fun createSwipeReplyImageViewWithAnimationIfNeeded(duration: Long) {
        // Creates the icon only when none exists and no removal is pending. It grows to 1.28x over
        // the duration, then snaps to scale 1 at the end, with a medium haptic tick.
        if (replySwipeIconView == null && isSwipeReplyImageViewRemoved) {

            isSwipeReplyImageViewRemoved = false

            replySwipeIconView = ImageView(this.context).apply {
                scaleX = 0f
                scaleY = 0f
                // Falls back to setImageResource if loading the drawable through ContextCompat
                // throws.
                try {
                    setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_reply_from_swipe_chat))
                } catch (e: Exception) {
                    setImageResource(R.drawable.ic_reply_from_swipe_chat)
                }
            }

            // Clipping is turned off so the scaled icon can draw outside the row's bounds.
            clipChildren = false
            clipToPadding = false

            ImpactFeedbackGeneratorManager.playMedium()

            replySwipeIconView?.animate()!!.apply {
                setDuration(duration)
                scaleX(1.28f)
                scaleY(1.28f)
                setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        replySwipeIconView?.scaleX = 1f
                        replySwipeIconView?.scaleY = 1f
                    }

                    override fun onAnimationStart(animation: Animator) {
                        replySwipeIconView?.scaleX = 0f
                        replySwipeIconView?.scaleY = 0f
                        super.onAnimationStart(animation)
                    }
                })
            }.start()

            this.addView(replySwipeIconView)
        }
    }

    private fun removeSwipeReplyImageViewWithAnimationIfNeeded(duration: Long) {
        replySwipeIconView?.let {
            if (isSwipeReplyImageViewRemoved.not()) {
                // The flag is set before animating, so repeated hide calls during the shrink do
                // nothing; the icon is removed when the shrink ends.
                isSwipeReplyImageViewRemoved = true

                it.animate()!!.apply {
                    setDuration(duration)
                    scaleX(0f)
                    scaleY(0f)
                    start()
                    setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            removeSwipeReplyImageView()
                        }
                        override fun onAnimationStart(animation: Animator) {
                            replySwipeIconView?.scaleX = 1f
                            replySwipeIconView?.scaleY = 1f
                            super.onAnimationStart(animation)
                        }
                    })
                }
            }
        }
    }

    /**
     * Scans the children for the icon; when it is found it is removed and the method returns at
     * once.
     */
    fun removeSwipeReplyImageView() {
        if (replySwipeIconView == null) return
        isSwipeReplyImageViewRemoved = true

        var count = childCount
        var i = 0
        while (i < count) {
            if (getChildAt(i) == replySwipeIconView) {
                removeView(replySwipeIconView)
                replySwipeIconView = null
                return
            }
            i++
        }
        clipChildren = true
        clipToPadding = true
        replySwipeIconView = null
    }

    /**
     * These overrides pass each callback straight to delegate, so children that hold this view as
     * baseItemDelegate reach the screen-level handler.
     */
    override fun isItemInSelectedMode(): Boolean = delegate.isItemInSelectionMode()

    override fun loadMap(message: ZangiMessage?) {
        delegate.loadMap(message)
    }

    override fun onGroupTagMemberClick(tag: GroupMemberTagModel) {
        delegate.onGroupTagMemberClick(tag)
    }

    override fun playYoutubeVideo(message: ZangiMessage?) {
        delegate.playYoutubeVideo(message)
    }

    override fun forwardMessage(message: ZangiMessage?) {
        delegate.forwardMessage(message)
    }

    override fun updateLinkItem(message: ZangiMessage, position: Int) {
        delegate.updateLinkItem(message, position)
    }

    override fun bubbleClick(position: Int, message: ZangiMessage) {
        delegate.bubbleClick(position, message)
    }

    override fun onAvatarTaped(message: ZangiMessage?) {
        delegate.onAvatarTaped(message)
    }

    override fun onReplyViewClick(replyedView: ReplyedView?) {
        delegate.onReplyViewClick(replyedView)
    }

    override fun isItemInSelectionMode(): Boolean {
        return delegate.isItemInSelectionMode()
    }

    override fun itemsOnLongClickFunctionality(position: Int) {
        delegate.itemsOnLongClickFunctionality(position)
    }

    override fun itemsOnClickFunctionality(position: Int) {
        delegate.itemsOnClickFunctionality(position)
    }

    override fun mediaImageClick(position: Int, message: ZangiMessage, view: View, currentMsgId: String) {
        delegate.mediaImageClick(position, message, view, currentMsgId)
    }

    /**
     * The bind entry point, run for each adapter position before measure. The reply view is
     * configured before the content child because the text and gift children take mReplyView.
     */
    fun updateItem(message: ZangiMessage, isLastMessage: Boolean, viewType: Int, position: Int, searchKey: String?, calculationObj: MessageCalculation?) {
        val topPadding: Int
        this.mConversationAdapterHelper?.setAlpha(message, this)

        this.setGroupChatContactName(message)
        if (message.isIncoming) {
            // Example: an incoming message at position 5 whose previous item is outgoing gets 6dp;
            // position 0 gets 0. The adapter helper and its items list must be non-null.
            topPadding = if (position >= 1 && mConversationAdapterHelper!!.items?.size!! > 1 && !mConversationAdapterHelper!!.items?.get(position - 1)!!.isIncoming) {
                getDp(6)
            } else {
                0
            }
        } else {
            // Outgoing rows never show the sender name.
            if (mContactName != null) {
                mContactName!!.visibility = View.GONE
            }

            topPadding = if (position >= 1 && mConversationAdapterHelper!!.items?.size!! > 1 && mConversationAdapterHelper!!.items?.get(position - 1)!!.isIncoming) {
                getDp(6)
            } else {
                0
            }
        }
        thisTopPadding = topPadding
        // Hides the previous content child and speed button before the new type is chosen, and
        // resets the forward icon that only image, video and gif paths turn back on.
        baseItem?.visibility = View.GONE
        if (speedImage != null) {
            speedImage?.visibility = View.GONE
        }
        showForwardIcon = false
        this.isLastMessage = isLastMessage
        this.viewType = viewType
        this.position = position
        this.searchKey = searchKey
        this.message = message
        configureReplyView(message, baseItem?.measuredWidth ?: 0)
        when (message.messageType) {
            MessageType.file -> createFileItem(message, position, isLastMessage, searchKey)
            MessageType.contact -> createContactItem(message, position, isLastMessage, searchKey)
            MessageType.voice -> createVoiceItem(message, position, isLastMessage)
            MessageType.sticker -> createStickerItem(message, position, isLastMessage)
            MessageType.location -> createLocationItem(message, position, isLastMessage)
            MessageType.text -> createTextItem(message, position, isLastMessage, searchKey)
            MessageType.premium_gift -> createGiftPremiumItem(message, position, isLastMessage, searchKey)
            // Gif images go through createImageItem, which checks isGif again; other images and
            // all videos share the image/video child. Types not listed create nothing.
            MessageType.thumb_image,
            MessageType.image -> if (message.isGif()) {
                createImageItem(message, position, isLastMessage, searchKey)
            } else {
                createVideoImageItem(message, position, isLastMessage, searchKey)
            }
            MessageType.video,
            MessageType.thumb_video -> createVideoImageItem(message, position, isLastMessage, searchKey)

            else -> {
            }
        }
        this.calculationObj = calculationObj
        // The date label gets direction, calculation data and message after the child is chosen,
        // so it follows the current baseItem.
        baseItem?.messageDate?.isRTL = isRTL ?: false
        baseItem?.messageDate?.calculationObj = calculationObj
        baseItem?.messageDate?.message = message
        baseItem?.visibility = View.VISIBLE
        // A fresh movement method is made per bind so link taps report the current position.
        baseItem?.movementMethod = ZangiLinkMovementMethod.getNewInstance(this, position, mLinkMovementMethodClickListener) as ZangiLinkMovementMethod
        baseItem?.baseItemDelegate = WeakReference(this)
        // Only the last incoming message of a run loads an avatar from its sender; every other row
        // resets it.
        if (message.isIncoming && isLastMessage) {
            val email = message.email ?: ""
            val from = message.from ?: ""
            avatar.loadAvatar(from, email)
        } else {
            avatar.resset()
        }
        isSmallBubbleVisible = isLastMessage
        isOutgoing = !message.isIncoming
        // Incoming bubbles take light or dark colors with a 1px border. Outgoing bubbles read the
        // stored color key, with "BLUE" selecting blue and anything else the green default, and
        // have no border.
        if (message.isIncoming) {
            smallBubbleDrawable = AppCompatResources.getDrawable(context, R.drawable.conversation_small_bubble_incoming)
            bubble.color = if (!ZColorsManger.isLightMode()) UIManagerSW.INSTANCE.bubbleIncomingDarkColor else UIManagerSW.INSTANCE.bubbleIncomingLightColor
            bubble.borderColor = if (!ZColorsManger.isLightMode()) UIManagerSW.INSTANCE.bubbleBorderIncomingDarkColor else UIManagerSW.INSTANCE.bubbleBorderIncomingLightColor
            bubble.borderWidth = 1f
        } else {
            val bubbleColorStr = ZangiConfigurationService.getString("BUBBLE_COLOR_TYPE_KEY", "GREEN")
            if ("BLUE" == bubbleColorStr) {
                smallBubbleDrawable = AppCompatResources.getDrawable(context, R.drawable.conversation_small_bubble_outgoing_blue)
                bubble.color = if (!ZColorsManger.isLightMode()) UIManagerSW.INSTANCE.bubbleIncomingBlueDarkColor else UIManagerSW.INSTANCE.bubbleIncomingBlueLightColor
                bubble.borderWidth = 0f
            } else {
                smallBubbleDrawable = AppCompatResources.getDrawable(context, R.drawable.conversation_small_bubble_outgoing_green)
                bubble.color = if (!ZColorsManger.isLightMode()) UIManagerSW.INSTANCE.bubbleIncomingGreenDarkColor else UIManagerSW.INSTANCE.bubbleIncomingGreenLightColor
                bubble.borderWidth = 0f
            }
        }
    }
}
