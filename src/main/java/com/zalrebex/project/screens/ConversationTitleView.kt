/*
 * Builds a conversation toolbar in code: a contact avatar, a title, a status line under the title,
 * and a small badge pinned to the avatar's bottom corner. Status changes go through
 * setOnlineStatus. It picks the text for a state, stops or starts the typing, recording and
 * sending animation views, and passes the text to setStatus, which either swaps it at once or
 * cross-fades it. The three animation views are built the first time they are needed, and they
 * report back through the delegate callbacks, which restore the previous text when they stop.
 * States requested in the first 1300 ms are only remembered and are replayed later, and a lost
 * connection is shown only after a 7000 ms grace period.
 */
package com.zalrebex.project.screens

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.toBitmap
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.RecordingObject
import com.zalrebex.project.core.model.sms.SendingObject
import com.zalrebex.project.core.model.sms.TypingObject
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.items.ZStealthModeBadgeView
import com.zalrebex.project.screens.sms.RecordingAnimation
import com.zalrebex.project.screens.sms.SendingAnimation
import com.zalrebex.project.screens.sms.TypingAnimation
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.utils.SimpleTextViewBitmapAnimationStatus

import java.lang.ref.WeakReference
import java.util.GregorianCalendar

/**
 * Lays itself out as a Toolbar and acts as the delegate for all three animation views, which
 * reference it only through a WeakReference.
 */
class ConversationTitleView : Toolbar, TypingAnimation.TypingAnimationDelegate, RecordingAnimation.RecordingAnimationDelegate, SendingAnimation.SendingAnimationDelegate {
    var contactAvatar: AvatarImageView? = null
    var titleLayout: LinearLayout? = null
    var titleView: SimpleTextView? = null

    private var bottomLayout: LinearLayout? = null
    /**
     * Held weakly, so the toolbar does not keep its host alive; every call goes through get() and
     * is silently skipped once the referent is gone.
     */
    var delegate: WeakReference<ConversationToolBarDelegate>? = null

    /**
     * Built on first read and added to bottomLayout, so this needs createTitleLayout to have run
     * first. Code that only wants to stop the animation checks _recordingView instead, so stopping
     * never builds a view just to hide it; the same holds for sendingView and typingView.
     */
    val recordingView: RecordingAnimation
        get() {
            if (this._recordingView == null) {
                createRecordingView()
            }
            return this._recordingView!!
        }

    val sendingView: SendingAnimation
        get() {
            if (this._sendingView == null) {
                createSendingView()
            }
            return this._sendingView!!
        }

    val typingView: TypingAnimation
        get() {
            if (this._typingView == null) {
                createTypingView()
            }
            return this._typingView!!
        }

    lateinit var statusTextView: SimpleTextView
    private var _recordingView: RecordingAnimation? = null
    private var _sendingView: SendingAnimation? = null
    private var _typingView: TypingAnimation? = null
    /**
     * isNetwork is the last reported connection state and is read by runnable when it fires.
     * isDuringDelay is true while a waiting-network check is pending, so repeated disconnect
     * reports queue at most one check.
     */
    private var isNetwork = false
    private var isDuringDelay = false
    /**
     * status is the text that the fade shows at its midpoint, and it is what getStatus returns.
     * lastStatus is what PREV restores; only states with a lasting text update it, not
     * WAITING_NETWORK, CONNECTING or the transient states.
     */
    private var status: CharSequence? = null
    private var lastStatus: CharSequence? = null
    private var fadeIn: AlphaAnimation? = null
    private var fadeOut: AlphaAnimation? = null
    var stealthModeBadgeView: ZStealthModeBadgeView? = null
    /**
     * Side length of the badge, used both for its size in onMeasure and for its placement in
     * onLayout.
     */
    val STEALTH_MODE_BADGE_SIZE = getDp(16)
    val calendar = GregorianCalendar()
    var isChangeWithAnimation = true
    private var isShowOrHideContactAvatar = true
    /**
     * statusState and additional hold the state requested before the delayed start so it can be
     * replayed. statusState also steers setStatus between a direct update and a faded one.
     */
    private var statusState: OnlineStatusEnum = OnlineStatusEnum.TAB_FOR_INFO
    private var additional: Any = -1
    /**
     * Stays false until the delayed block in the constructor runs; until then setOnlineStatus only
     * records and returns.
     */
    private var isSetStatus = false
    var isPremiumUser = false;

    interface ConversationToolBarDelegate {

        fun onToolBarLayoutClick()

        fun onToolBarLayoutLongClick()

        fun onShowJoinViewIfNeeded()

        fun onHideJoinViewIfNeeded()

    }

    // Runs after a delay; shows the waiting-network status if the connection is still down.
    val runnable: Runnable = Runnable {
        // The flag is cleared first so the next disconnect can schedule a fresh check. The outcome
        // depends on isNetwork when this fires, not when it was posted: a disconnect at 0 s and a
        // reconnect at 3 s leave isNetwork true, so at 7 s this restores PREV instead of the
        // waiting text.
        isDuringDelay = false
        Log.info("WAITING_NETWORK ", "connectionStatusChanged -> finish async task")
        if (!isNetwork) {
            Log.info("WAITING_NETWORK ", "connectionStatusChanged -> async task isConnected = false")
            setOnlineStatus(OnlineStatusEnum.WAITING_NETWORK, -1)
            contentInsetStartWithNavigation = 0
            delegate?.get()?.onHideJoinViewIfNeeded()
        } else {
            setOnlineStatus(OnlineStatusEnum.PREV, -1)
        }
    }

    /**
     * Builds the children in a fixed order: first the avatar, then the title layout, which in turn
     * creates the title, the status row and the badge.
     */
    constructor(context: Context) : super(context) {
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.app_main_color))

        createContactAvatar()
        createTitleLayout()

        // Statuses set before this point are only remembered and applied here.
        MainApplication.mainHandler.postDelayed({
            // Setting the flag before the call is what lets setOnlineStatus get past its guard and
            // apply the remembered state and argument.
            isSetStatus = true
            setOnlineStatus(statusState, additional)
        }, 1300)

        createAnimation()
    }

    /**
     * Builds the cross-fade. The first animation dims the status text from alpha 1.0 to 0.2 over
     * 250 ms and, because of fillAfter, holds it there. Its end listener swaps in getStatus() and
     * starts the second animation, which brings alpha back to 1.0 over 250 ms. The new text
     * therefore appears 250 ms after setStatus starts the fade.
     */
    fun createAnimation() {
        fadeIn = AlphaAnimation(1.0f, 0.2f)
        fadeIn!!.interpolator = DecelerateInterpolator()
        fadeIn!!.duration = 250
        fadeIn!!.fillAfter = true

        fadeOut = AlphaAnimation(0.2f, 1.0f)
        fadeOut!!.interpolator = AccelerateInterpolator()
        fadeOut!!.duration = 250

        fadeIn!!.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // The text is read from the field at the end of the dim, so if setStatus ran again
                // during the dim, only the latest text is shown.
                statusTextView.text = getStatus()
                statusTextView.clearAnimation()
                statusTextView.startAnimation(fadeOut)
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })
    }

    private fun createContactAvatar() {
        contactAvatar = AvatarImageView(context)
        // Square, with both sides taken from the conversation avatar dimension; a null context
        // gives a size of 0.
        val layoutParams = RelativeLayout.LayoutParams(context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_avatar_size) ?: 0, context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_avatar_size) ?: 0)
        layoutParams.setSafeMarginEnd(getDp(10))

        contactAvatar?.setLayoutParams(layoutParams)
        contactAvatar?.setId(ResourceIds.contact_row_image_avatar)
        contactAvatar?.avatarSizeType = AvatarSizeType.SMALL
        contactAvatar?.defaultImageResId = DrawableIds.ic_default_contact_avatar
        contactAvatar?.isObservers = true
        // A tap on the avatar always reaches the delegate, even in group calls, where tapping the
        // title is ignored.
        contactAvatar?.setOnClickListener {
            delegate?.get()?.onToolBarLayoutClick()
        }
        addView(contactAvatar)
    }

    fun createBottomLayout() {
        // Horizontal row under the title. It holds the status text and, once built, the animation
        // views; in left-to-right layouts those views are inserted at index 0, so they sit before
        // the text.
        bottomLayout = LinearLayout(context)
        bottomLayout!!.orientation = LinearLayout.HORIZONTAL
        createStatusTextView()
        titleLayout!!.addView(bottomLayout!!)
    }

    fun createStatusTextView() {
        val isRtl = OrientationManager.isRtl
        val lpStatusText: LinearLayout.LayoutParams
        statusTextView = SimpleTextView(context)
        lpStatusText = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        lpStatusText.topMargin = 5
        // In RTL the text gets weight 15 while each animation view gets weight 1, so the text
        // takes most of any spare width in the row.
        if (isRtl) {
            lpStatusText.weight = 15.0f
        }
        statusTextView.layoutParams = lpStatusText
        statusTextView.textColor = ContextCompat.getColor(context, ColorResources.color_white)
        statusTextView.textSize = 13

        val conversation = ConversationManager.getCurrentConversation()
        // Shows a member counter instead of the info prompt when the FAB flag is set, when there
        // is no current conversation, or when it is a group call. The flag is cleared here so it
        // affects only one toolbar. With count 0 and limit 1000 the text reads "0 / 1000 "
        // followed by the members string, and the line starts hidden.
        if (Constants.IS_FAB_BUTTON_SELECTED || conversation == null || conversation.isGroupCall) {
            Constants.IS_FAB_BUTTON_SELECTED = false
            val count = 0
            val groupCallsLimit = 1000
            val status = String.format("%s / %s", count, "$groupCallsLimit ${resources.getString(StringResourceIds.members_lowercase_text)}")
            statusTextView.multiLine = false
            statusTextView.isElipSizeEnd = true
            statusTextView.setVisibility(View.GONE)
            statusTextView.text = status
            setStatus(status)
            lastStatus = getStatus()
        } else {
            if (isPremiumUser) {
                statusTextView.text = context.getString(StringResourceIds.premium_account_text)
                setStatus(context.getString(StringResourceIds.premium_account_text))
            } else {
                statusTextView.text = context.getString(StringResourceIds.tab_for_info_contact)
                setStatus(context.getString(StringResourceIds.tab_for_info_contact))
            }
            lastStatus = getStatus()
        }
        bottomLayout!!.addView(statusTextView)
        contentInsetStartWithNavigation = 0
        // Server, personal and system conversations start with no status line; setOnlineStatus
        // later shows it for these only when a non-empty status exists.
        if (ConversationManager.getCurrentConversation() != null && (ConversationManager.getCurrentConversation()?.isFromServer!! || ConversationManager.getCurrentConversation()?.isPersonal!! || ConversationManager.getCurrentConversation()?.isSystemMessage!!)) {
            statusTextView.setVisibility(View.GONE)
        }
    }

    /**
     * Re-applies single-line, end-ellipsized mode. The isInitialized check lets this run safely
     * before the status text exists.
     */
    fun changeConfiguration() {
        if (this::statusTextView.isInitialized) {
            statusTextView.multiLine = false
            statusTextView.isElipSizeEnd = true
        }
        titleView?.multiLine = false
        titleView?.isElipSizeEnd = true
    }

    /**
     * Builds the recording view: 35 dp wide, full row height, with end padding taken from the seek
     * bar dimension. It starts GONE and holds this toolbar weakly as its delegate.
     */
    fun createRecordingView() {

        val isRtl = OrientationManager.isRtl

        _recordingView = RecordingAnimation(context)
        val lp = LinearLayout.LayoutParams(getDp(35), LinearLayout.LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.CENTER
        if (isRtl) {
            lp.weight = 1.0f
        }

        _recordingView!!.setPadding(0, 0, MainApplication.getMainContext().resources?.getDimensionPixelOffset(DimensionIds.conversation_seek_bar_padding_size) ?: 0, 0)
        _recordingView!!.adjustViewBounds = true
        _recordingView!!.layoutParams = lp
        _recordingView!!.scaleType = ImageView.ScaleType.CENTER_CROP
        _recordingView!!.clearAnimation()
        _recordingView!!.setAnimation("recording_white.json")
        _recordingView!!.delegate = WeakReference(this)
        _recordingView!!.visibility = View.GONE
        if (isRtl) {
            bottomLayout!!.addView(_recordingView!!)
        } else {
            bottomLayout!!.addView(_recordingView!!, 0)
        }
    }

    /**
     * Same setup as createRecordingView, but 28 dp wide and with its own animation asset.
     */
    fun createSendingView() {

        val isRtl = OrientationManager.isRtl

        _sendingView = SendingAnimation(context)
        val lp = LinearLayout.LayoutParams(getDp(28), LinearLayout.LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.CENTER
        if (isRtl) {
            lp.weight = 1.0f
        }

        _sendingView!!.setPadding(0, 0, MainApplication.getMainContext().resources?.getDimensionPixelOffset(DimensionIds.conversation_seek_bar_padding_size) ?: 0, 0)
        _sendingView!!.adjustViewBounds = true
        _sendingView!!.layoutParams = lp
        _sendingView!!.scaleType = ImageView.ScaleType.CENTER_CROP
        _sendingView!!.clearAnimation()
        _sendingView!!.setAnimation("sending_white_10.json")
        _sendingView!!.delegate = WeakReference(this)
        _sendingView!!.visibility = View.GONE
        if (isRtl) {
            bottomLayout!!.addView(_sendingView!!)
        } else {
            bottomLayout!!.addView(_sendingView!!, 0)
        }
    }

    /**
     * Initial visibility follows the current conversation's stealth flag, and a missing
     * conversation counts as off. The badge is added to the Toolbar itself, not to the title
     * layout, and onLayout positions it by hand.
     */
    private fun createStealthModeBadgeView() {
        stealthModeBadgeView = ZStealthModeBadgeView(context)
        setStealthModeBadgeVisible(ConversationManager.getCurrentConversation()?.isStealthModeOn == true)
        stealthModeBadgeView?.bgColor = ContextCompat.getColor(context, ColorResources.app_main_color)
        addView(stealthModeBadgeView)
    }

    fun setStealthModeBadgeVisible(visible: Boolean) {
        if (visible) {
            stealthModeBadgeView?.visibility = View.VISIBLE
        } else {
            stealthModeBadgeView?.visibility = View.GONE
        }
    }
    fun showStealthModeBadgeWidthAnimation(visible: Boolean){
        if (visible) {
            stealthModeBadgeView?.showWidthAnimate()
        } else {
            stealthModeBadgeView?.hideWidthAnimation()
        }
    }

    fun isStealthModeBadgeVisible(): Boolean = stealthModeBadgeView?.visibility == View.VISIBLE

    fun createTitleLayout() {

        titleLayout = LinearLayout(context)
        val lp = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        titleLayout!!.layoutParams = lp
        titleLayout!!.gravity = Gravity.CENTER_VERTICAL
        // Taps on the title are ignored during a group call. A long press always goes to the
        // delegate and is consumed.
        titleLayout!!.setOnClickListener(OnClickListener {
            val conversation = ConversationManager.getCurrentConversation()
            if (conversation != null && conversation.isGroupCall) {
                return@OnClickListener
            }
            delegate?.get()?.onToolBarLayoutClick()
        })
        titleLayout!!.setOnLongClickListener(OnLongClickListener {
            delegate?.get()?.onToolBarLayoutLongClick()
            return@OnLongClickListener true
        })
        titleLayout!!.setPadding(0, 0, MainApplication.getMainContext().resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0, 0)
        titleLayout!!.orientation = LinearLayout.VERTICAL

        // The title and the status row are added into titleLayout, so titleLayout must exist
        // first. Everything is built before titleLayout is attached to the toolbar.
        createTitleView()
        createBottomLayout()
        createStealthModeBadgeView()
        addView(titleLayout!!)
    }

    /**
     * Acts only when isPremium is true and the title reports no bitmap animation status, so an
     * existing logo animation is never started again.
     */
    private fun setPremiumLogoIfNeeded(isPremium: Boolean) {
        if (isPremium) {
            if (titleView?.bitmapAnimationStatus == SimpleTextViewBitmapAnimationStatus.NONE) {
                val logo = ContextCompat.getDrawable(context, DrawableIds.ic_premium_user_icon)?.toBitmap()
                titleView?.setCompoundDrawablesWithIntrinsicBoundsWithAnimation(null, logo)
            }
        }
    }

    fun createTitleView() {
        OrientationManager.isRtl
        val lpTitle: LinearLayout.LayoutParams
        titleView = SimpleTextView(context)
        lpTitle = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        titleView!!.textColor = ContextCompat.getColor(context, ColorResources.color_white)
        titleView!!.layoutParams = lpTitle
        titleView!!.textSize = 17
        titleView?.multiLine = false
        titleView?.isElipSizeEnd = true
        titleView!!.text = "  "

        titleView!!.setId(ResourceIds.conversation_title_text_view)
        titleView!!.typeface = Typeface.create(FontManager.fontHindVadodaraMedium(), Typeface.NORMAL)
        this.contentInsetStartWithNavigation = 0
        titleLayout!!.addView(titleView!!)
    }

    fun getConversationTitle(): CharSequence? {
        return titleView!!.text
    }

    /**
     * A null title is shown as empty text. titleView!! requires createTitleView to have run, which
     * the constructor ensures.
     */
    fun setConversationTitle(setConversationTitle: CharSequence?) {
        titleView!!.text = setConversationTitle ?: ""
    }

    /**
     * PREV restores lastStatus. TYPING, RECORDING and SENDING are transient and are never stored
     * as the pending state before the delayed start.
     */
    enum class OnlineStatusEnum {
        ONLINE,
        TAB_FOR_INFO,
        LAST_VISIT,
        GROUP,
        SYSTEM_MESSAGE,
        TYPING,
        RECORDING,
        SENDING,
        PREV,
        PERSONAL,
        WAITING_NETWORK,
        CONNECTING,
        NOT_SHOW_STATUS
    }

    fun configureAvatar(conversation: Conversation?) {
        contactAvatar?.visibility = View.VISIBLE
        // A normal conversation loads the avatar of its first contact when it has one, otherwise
        // by conversation jid and group flag. A null or system-message conversation clears the
        // background and shows the app icon cut into a circle at the small avatar size.
        if (conversation != null && !conversation.isSystemMessage) {
            if (conversation.contactNumber?.contacts?.isNotEmpty() == true) {
                contactAvatar?.loadAvatar(conversation.contactNumber?.contacts?.get(0)!!.identifire)
                return
            }
            contactAvatar?.loadAvatar(conversation.conversationJid, conversation.isGroup)
        } else {
            contactAvatar?.setBackgroundResource(0)
            val bitmap = ZangiFileUtils.CircleBitmap(BitmapFactory.decodeResource(context.resources, DrawableIds.zangi_icon), AvatarManager.CONTACT_AVATAR_SIZE_SMALL)
            contactAvatar?.setBitmapToView(bitmap)
        }
    }

    fun setOnlineStatus(onlineStatus: OnlineStatusEnum, additional: Any, typingObject: TypingObject? = null, recordingObject: RecordingObject? = null, sendingObject: SendingObject? = null) {
        // The flag is reset on every call, so the TAB_FOR_INFO branch below shows the info prompt
        // text.
        isPremiumUser = false;
        if (!isSetStatus) {
            if (onlineStatus != OnlineStatusEnum.PREV &&
                onlineStatus != OnlineStatusEnum.TYPING &&
                onlineStatus != OnlineStatusEnum.RECORDING &&
                onlineStatus != OnlineStatusEnum.SENDING) {
                this.statusState = onlineStatus
                this.additional = additional
            }
            return
        }
        if (onlineStatus != OnlineStatusEnum.TAB_FOR_INFO) {
            setPremiumLogoIfNeeded(false);
        }
        // Each branch with a lasting text first stops all three animations (type 0 stops only
        // views that already exist), then sets the text and records it in lastStatus for PREV.
        when (onlineStatus) {
            OnlineStatusEnum.TAB_FOR_INFO -> {
                onTypingAction(0, typingObject)
                onRecordingAction(0, recordingObject)
                onSendingAction(0, sendingObject)
                if (isPremiumUser) {
                    setStatus(context.getString(StringResourceIds.premium_account_text))
                    lastStatus = context.getString(StringResourceIds.premium_account_text)
                } else {
                    setStatus(context.getString(StringResourceIds.tab_for_info_contact))
                    lastStatus = context.getString(StringResourceIds.tab_for_info_contact)
                }
            }
            OnlineStatusEnum.LAST_VISIT -> {
                onTypingAction(0, typingObject)
                onRecordingAction(0, recordingObject)
                onSendingAction(0, sendingObject)
                // additional must be a String here and in GROUP; any other value, such as the -1
                // passed with PREV, throws ClassCastException.
                val conversationLastVisit = additional as String
                setStatus(conversationLastVisit)
                lastStatus = conversationLastVisit
            }
            OnlineStatusEnum.ONLINE -> {
                onTypingAction(0, typingObject)
                onRecordingAction(0, recordingObject)
                onSendingAction(0, sendingObject)
                setStatus(context.getString(StringResourceIds.online))
                lastStatus = context.getString(StringResourceIds.online)
            }
            OnlineStatusEnum.GROUP -> {
                onTypingAction(0, typingObject)

                onRecordingAction(0, recordingObject)

                onSendingAction(0, sendingObject)

                setStatus(additional as String)
                lastStatus = (additional) as CharSequence?
            }
            OnlineStatusEnum.SYSTEM_MESSAGE -> {
                onTypingAction(0, typingObject)
                onRecordingAction(0, recordingObject)
                onSendingAction(0, sendingObject)
                setStatus("")
                lastStatus = ""
            }
            OnlineStatusEnum.TYPING -> {
                // statusState is set before the animation call so the setStatus inside it takes
                // the direct path. That path replaces the text without a fade and leaves the
                // status field untouched.
                this.statusState = onlineStatus
                onTypingAction(1, typingObject)
                onRecordingAction(0, recordingObject)
                onSendingAction(0, sendingObject)
            }
            OnlineStatusEnum.RECORDING -> {

                this.statusState = onlineStatus
                onTypingAction(0, typingObject)
                onSendingAction(0, sendingObject)
                onRecordingAction(1, recordingObject)
            }
            OnlineStatusEnum.SENDING -> {
                this.statusState = onlineStatus
                onTypingAction(0, typingObject)
                onRecordingAction(0, recordingObject)
                onSendingAction(1, sendingObject)
            }
            OnlineStatusEnum.PREV -> {
                onTypingAction(0, typingObject)
                onRecordingAction(0, recordingObject)
                onSendingAction(0, sendingObject)
                // Restores lastStatus without changing it; a null lastStatus becomes empty text.
                setStatus(lastStatus ?: "")
            }
            OnlineStatusEnum.WAITING_NETWORK -> {
                onTypingAction(0, typingObject)
                onRecordingAction(0, recordingObject)
                onSendingAction(0, sendingObject)
                // This text is not stored in lastStatus, so the PREV sent on reconnect brings back
                // the text from before the outage.
                setStatus(context.resources.getString(StringResourceIds.waiting_network))
            }
            OnlineStatusEnum.CONNECTING -> {
                // Unlike the other text states, this leaves any running animation untouched; like
                // WAITING_NETWORK, it leaves lastStatus alone.
                setStatus(context.resources.getString(StringResourceIds.connecting))
            }
            OnlineStatusEnum.NOT_SHOW_STATUS -> {
                statusTextView.visibility = View.GONE
            }
            else -> {}
        }
        // The status line is shown only in two cases: a server, personal or system conversation
        // with a non-empty stored status outside NOT_SHOW_STATUS, or the GROUP state. Every other
        // case hides it, so ONLINE in a conversation with none of those three flags still ends up
        // GONE.
        statusState = onlineStatus
        if (ConversationManager.getCurrentConversation() != null && (ConversationManager.getCurrentConversation()?.isFromServer!! || ConversationManager.getCurrentConversation()?.isPersonal!! || ConversationManager.getCurrentConversation()?.isSystemMessage!!)) {
            if (statusState == OnlineStatusEnum.NOT_SHOW_STATUS || status == null || status?.length == 0) {
                statusTextView.visibility = View.GONE
            } else {
                statusTextView.visibility = View.VISIBLE
            }
        } else if (statusState === OnlineStatusEnum.GROUP) {
            statusTextView.visibility = View.VISIBLE
        } else {
            statusTextView.visibility = View.GONE
        }
    }

    fun getStatus(): CharSequence? {
        return status
    }

    fun setStatus(status: CharSequence?) {
        // The early return compares against the text on screen, not the stored status. During the
        // dim the old text is still displayed, so repeating the new text restarts the fade.
        // Transient states write straight to the view and leave status unchanged, so getStatus
        // keeps the last faded-in text.
        if (statusTextView.text == status) return
        if (statusState == OnlineStatusEnum.TYPING || statusState == OnlineStatusEnum.RECORDING || statusState == OnlineStatusEnum.SENDING) {

            statusTextView.clearAnimation()
            statusTextView.text = status
        } else {
            this.status = status
            // With animation on, the text is not set here; the fade's end listener sets it from
            // the field.
            if (isChangeWithAnimation) {
                statusTextView.clearAnimation()
                statusTextView.startAnimation(fadeIn)
            } else {
                statusTextView.text = status
            }
        }
    }

    fun connectionStatusChanged(isConnection: Boolean) {
        // A reconnect acts at once: PREV restores the text and the delegate may show its join
        // view. A disconnect only schedules the check, and only while the title is visible and no
        // check is pending, so a drop shorter than 7000 ms never shows the waiting text.
        if (isConnection) {
            isNetwork = true
            setOnlineStatus(OnlineStatusEnum.PREV, -1)
            delegate?.get()?.onShowJoinViewIfNeeded()
        } else {
            isNetwork = false
            if (titleLayout?.visibility == View.VISIBLE && !isDuringDelay) {
                isDuringDelay = true
                MainApplication.mainHandler.postDelayed(runnable, 7000)
            }
        }
    }

    /**
     * The start hooks do nothing. The stop hooks restore the previous text through PREV, and the
     * count hooks replace the text with the view's current user list.
     */
    override fun startAnimatingTyping() {
    }

    override fun stopAnimatingTyping() {
        setOnlineStatus(OnlineStatusEnum.PREV, -1)
    }

    override fun typingCountChanged() {
        // setStatus is called directly, so while a transient state is active the user list
        // replaces the text without a fade.
        setStatus(typingView.typingUsers)
    }

    override fun startAnimatingRecording() {
    }

    override fun stopAnimatingRecording() {
        setOnlineStatus(OnlineStatusEnum.PREV, -1)
    }

    override fun recordingCountChanged() {
        setStatus(recordingView.recordingUsers)
    }

    override fun startAnimatingSending() {
    }

    override fun stopAnimatingSending() {
        setOnlineStatus(OnlineStatusEnum.PREV, -1)
    }

    override fun sendingCountChanged() {
        setStatus(sendingView.sendingUsers)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers are registered on each attach and dropped in onDetachedFromWindow, so events
        // are handled only while the view is attached. The group-image handler evicts the cache
        // entry keyed by the conversation jid plus the small avatar size.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONNECTION_STATUS_CHANGED,  { obj ->
            this.connectionStatusChanged(obj as Boolean)
        })
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.GROUP_IMAGE_CHANGED, { obj ->
            CacheManager.removeFromCache(ConversationManager.getCurrentConversation()?.conversationJid + AvatarManager.getAvatarSize(AvatarSizeType.SMALL))
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.removeObserver(this)
    }

    /**
     * Like the other animation views, but with wrap-content height, vertical centring and no scale
     * type set.
     */
    fun createTypingView() {
        val isRtl = OrientationManager.isRtl

        _typingView = TypingAnimation(context)
        val lp = LinearLayout.LayoutParams(getDp(35), LinearLayout.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_VERTICAL
        if (isRtl) {
            lp.weight = 1.0f
        }

        _typingView!!.setPadding(0, 0, MainApplication.getMainContext().resources?.getDimensionPixelOffset(DimensionIds.conversation_seek_bar_padding_size) ?: 0, 0)
        _typingView!!.adjustViewBounds = true
        _typingView!!.layoutParams = lp
        _typingView!!.clearAnimation()
        _typingView!!.setAnimation("typing.json")
        _typingView!!.delegate = WeakReference(this)
        _typingView!!.visibility = View.GONE
        if (isRtl) {
            bottomLayout!!.addView(_typingView!!)
        } else {
            bottomLayout!!.addView(_typingView!!, 0)
        }
    }

    /**
     * Pins the badge to the avatar's bottom corner. With STEALTH_MODE_BADGE_SIZE at 48 px and an
     * avatar whose right is 200 and bottom is 150, a left-to-right layout places the badge at
     * 152..200 across and 102..150 down. In RTL the badge starts at the avatar's left edge
     * instead.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val isRtl = OrientationManager.isRtl
        val statusLeft = if (isRtl) {
            contactAvatar?.left ?: 0
        } else {
            (contactAvatar?.right ?: 0) - STEALTH_MODE_BADGE_SIZE
        }
        val statusTop = (contactAvatar?.bottom ?: 0) - STEALTH_MODE_BADGE_SIZE
        stealthModeBadgeView?.layout(statusLeft, statusTop, statusLeft + STEALTH_MODE_BADGE_SIZE, statusTop + STEALTH_MODE_BADGE_SIZE)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Resets the badge size and drawable on every measure pass, after the Toolbar has measured
        // its children.
        stealthModeBadgeView?.setSize(STEALTH_MODE_BADGE_SIZE, STEALTH_MODE_BADGE_SIZE, DrawableIds.ic_stealth_mode_badge_white)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * type 1 starts the typing animation and shows either the group's typing users or the generic
     * typing text. Any other value stops it, but only if the view was already built.
     * onRecordingAction and onSendingAction follow the same contract.
     */
    fun onTypingAction(type: Int, typingObject: TypingObject? = null) {
        if (type == 1) {
            typingView.typingEvent(TypingAnimation.TypingState.START, typingObject)
            setStatus(
                if (typingObject?.isGroup == true) {
                    typingView.typingUsers
                } else {
                    context.resources.getString(StringResourceIds.subtitle_typing)
                }
            )
        } else if (_typingView != null) {
            typingView.typingEvent(TypingAnimation.TypingState.STOP, typingObject)
        }
    }

    fun onRecordingAction(type: Int, recordingObject: RecordingObject? = null) {
        if (type == 1) {
            recordingView.recordingEvent(RecordingAnimation.RecordingState.START, recordingObject)
            setStatus(if (recordingObject?.isGroup == true) {
                recordingView.recordingUsers
            } else {
                context.resources.getString(StringResourceIds.recording_audio_text)
            })

        } else if (_recordingView != null) {
            recordingView.recordingEvent(RecordingAnimation.RecordingState.STOP, recordingObject)
        }
    }

    fun onSendingAction(type: Int, sendingObject: SendingObject? = null) {
        if (type == 1) {
            sendingView.sendingEvent(SendingAnimation.SendingState.START, sendingObject)
            setStatus(if (sendingObject?.isGroup == true) {
                sendingView.sendingUsers
            } else {
                context.resources.getString(StringResourceIds.sending_media_file_text)
            })
        } else if (_sendingView != null) {
            sendingView.sendingEvent(SendingAnimation.SendingState.STOP, sendingObject)
        }
    }

    fun isShowOrHideContactAvatar(): Boolean = isShowOrHideContactAvatar

    /**
     * Stores the choice and applies it. configureAvatar makes the avatar visible again regardless
     * of this flag.
     */
    fun setShowOrHideContactAvatar(status: Boolean) {
        isShowOrHideContactAvatar = status;
        if (status) {
            contactAvatar?.visibility = View.VISIBLE
        } else {
            contactAvatar?.visibility = View.GONE
        }
    }

    fun cancelAnimation() {
        // Clearing the animation also ends the dimmed state that fillAfter would otherwise hold,
        // before PREV restores the previous text.
        statusTextView.clearAnimation()
        setOnlineStatus(OnlineStatusEnum.PREV, -1)
        removeCallbacks(runnable)
    }
}
