/*
 * Builds one row of a conversation list as a RelativeLayout and fills it from a Conversation. The
 * init block creates the fixed views: avatar, stealth badge, a right-hand column with a name/date
 * row and a last-message row, and a divider. Optional views are created lazily by getters the
 * first time a configure step needs them: unread badge, mute, pin, hide and group icons, selection
 * checkboxes and the typing, recording and sending indicators. configureItem stores the
 * conversation and runs the configure steps in a fixed order. While the row is attached,
 * NotificationCenter observers feed status, typing, recording, sending, selection, time and avatar
 * events back into those same configure steps. The m*State and m*ObjectInfo fields carry the
 * indicator state that configureInfo reads to decide whether an indicator replaces the
 * last-message text.
 */
package com.zalrebex.project.items

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrebex.project.EasyTextView
import com.zalrebex.project.MainApplication
import com.zalrebex.project.R
import com.zalrebex.project.core.dataBase.MessageReaction
import com.zalrebex.project.core.dataBase.MessageReactionDao
import com.zalrebex.project.core.dataaccess.dao.MessageDao
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.enums.FileExtensionType
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.fileWorker.MessageTransferStatus
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.hidden
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.managers.RecordingManager
import com.zalrebex.project.core.managers.SendingManager
import com.zalrebex.project.core.managers.StealthManager
import com.zalrebex.project.core.managers.TypingManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.RecordingObject
import com.zalrebex.project.core.model.sms.SendingObject
import com.zalrebex.project.core.model.sms.TypingObject
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.CacheManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.setSafeMarginEnd
import com.zalrebex.project.screens.settings.premium.ZGiftPremiumManager
import com.zalrebex.project.screens.sms.DraftTextManager
import com.zalrebex.project.screens.sms.RecordingAnimation
import com.zalrebex.project.screens.sms.SendingAnimation
import com.zalrebex.project.screens.sms.TypingAnimation
import com.zalrebex.project.screens.sms.ZMessagePinManager
import com.zalrebex.project.services.PassCodeController
import com.zalrebex.project.utils.FastDataTimeUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.SearchUtils

import java.lang.ref.WeakReference
import java.text.Bidi

/**
 * The row implements all three animation delegates. Each lazily created animation view keeps a
 * WeakReference to it and calls back its start, stop and count-changed methods.
 */
class ConversationListItem(context: Context?) :
    RelativeLayout(context), TypingAnimation.TypingAnimationDelegate,
    RecordingAnimation.RecordingAnimationDelegate, SendingAnimation.SendingAnimationDelegate {
    /**
     * Set by configureItem. Every configure step either returns early or uses safe calls while it
     * is null, so a freshly created row draws empty views.
     */
    var conversation: Conversation? = null

    lateinit var avatarImageView: AvatarImageView
    /**
     * View id given to the avatar so that other children can refer to it: the stealth badge aligns
     * to its bottom and end, and the right container sits END_OF it.
     */
    private val avatarId = 10
    private lateinit var dateTextView: EasyTextView
    lateinit var dividerView: View
    private lateinit var topR: RelativeLayout
    private lateinit var nameLayout: RelativeLayout
    private lateinit var nameTextView: TextView
    private lateinit var infoTextView: TextView
    private lateinit var bottomL: LinearLayout
    private lateinit var rightContainer: RelativeLayout
    private var _typingText: TextView? = null
    private var _typingView: TypingAnimation? = null
    private var _typingContainer: RelativeLayout? = null
    private var _recordingText: TextView? = null
    private var _recordingView: RecordingAnimation? = null
    private var _sendingText: TextView? = null
    private var _sendingView: SendingAnimation? = null
    private var _visibilityIconImageView: ImageView? = null
    private var _groupIconImageView: ImageView? = null
    private var _badgeTextView: TextView? = null
    private var _muteImageView: ImageView? = null
    private var _pinnedImageView: ImageView? = null
    private var _checkboxSystemMessage: ImageView? = null
    /**
     * Indicator state: 1 means show the typing indicator on the next configureInfo, and -1 means
     * stop or ignore it. Observers set exactly one of the three states to 1 and the other two to
     * -1.
     */
    private var mTypingState = -1
    private var mRecordingState = -1
    private var mSendingState = -1
    /**
     * Caption shown next to the active indicator. For groups it is the user text taken from the
     * animation view at START; otherwise it is a fixed string resource. The *CountChanged
     * callbacks re-apply this stored string.
     */
    private var typingAndRecordingAndSendingInfo: String? = ""
    private var _checkBox: ImageView? = null
    /**
     * Pixel width used to ellipsize a text last message. Init seeds it with screenWidth - 18dp -
     * 125dp, and updateInfoTextWidth recomputes it with a 126dp margin. Example at density 3 with
     * a 1080 px screen: 1080 - 54 - 378 = 648 px.
     */
    private var lastMsgWidth = 0
    /**
     * Read once in init before any child view is built. Layout rules, gravity and padding branch
     * on it, so a later direction change does not rearrange an existing row.
     */
    private var isRTL = false

    /**
     * The order is required. The right container uses END_OF on the avatar id, the stealth badge
     * aligns to avatarId, and the divider reads rightContainer.id, which throws while that
     * lateinit field is still unset.
     */
    private fun createContentView() {
        createAvatarViewRelativeLayout()
        createStealthModeBadgeView()
        createRightContainer()
        createDividerView()
    }

    /**
     * The avatar is a square whose side comes from a dimension resource, drawn at BIG size with a
     * default drawable until loadAvatar or setBitmapToView runs.
     */
    private fun createAvatarViewRelativeLayout() {
        avatarImageView = AvatarImageView(context)
        avatarImageView.setId(avatarId)
        avatarImageView.avatarSizeType = AvatarSizeType.BIG
        avatarImageView.defaultImageResId = R.drawable.chat_default_avatar
        val avatarRightSpacing = context?.resources
            ?.getDimensionPixelOffset(R.dimen.searched_conv_item_avatar_padding_start) ?: 0
        val avatarHeightWidth = context?.resources
            ?.getDimensionPixelOffset(R.dimen.searched_conv_item_avatar_width_height) ?: 0
        val layoutParams =
            LayoutParams(avatarHeightWidth, avatarHeightWidth)
        layoutParams.addRule(ALIGN_PARENT_START)
        // The start margin and the left margin get the same spacing, so the offset is identical
        // whichever of the two the layout resolves.
        layoutParams.setMarginStart(avatarRightSpacing)
        layoutParams.leftMargin = avatarRightSpacing
        layoutParams.addRule(CENTER_IN_PARENT)
        avatarImageView.setLayoutParams(layoutParams)
        addView(avatarImageView)
    }

    private fun createCheckBoxSystem() {
    }

    /**
     * The badge is a 21 dp square over the avatar's bottom-end corner. It starts GONE and only
     * configureStealthModeBadgeView shows it.
     */
    private fun createStealthModeBadgeView() {
        stealthModeBadgeView = ZStealthModeBadgeView(context)
        stealthModeBadgeView?.visibility = GONE
        stealthModeBadgeView?.bgColor =
            ContextCompat.getColor(
                context,
                R.color.background_color
            )
        val params = stealthModeBadgeView?.params(
            getDp(21),
            getDp(21),
            R.drawable.ic_stealth_mode_badge_gray
        )
        // Both rules refer to avatarId, so the avatar must already carry that id, which
        // createContentView guarantees by building it first.
        params?.addRule(ALIGN_BOTTOM, avatarId)
        params?.addRule(ALIGN_END, avatarId)
        addView(stealthModeBadgeView)
    }

    /**
     * The divider is a hairline whose height comes from a resource, pinned to the row bottom. Its
     * start is aligned with the right container, so the line begins at the text column and not
     * under the avatar.
     */
    private fun createDividerView() {
        dividerView = View(context)
        dividerView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.divider_color
            )
        )
        dividerView.setPadding(0, 0, 0, 0)
        val height = context?.resources
            ?.getDimensionPixelOffset(R.dimen.horizontal_line_height) ?: 0
        val dParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            height
        )
        dParams.addRule(ALIGN_PARENT_BOTTOM)
        dParams.addRule(ALIGN_LEFT, rightContainer.id)
        dParams.addRule(ALIGN_START, rightContainer.id)
        dividerView.setLayoutParams(dParams)
        addView(dividerView)
    }

    /**
     * The container fills the space after the avatar, with 4 dp top and bottom margins and a 16 dp
     * end margin. It holds the name/date row, the last-message row and, later, the indicator
     * container.
     */
    private fun createRightContainer() {
        rightContainer = RelativeLayout(context)
        rightContainer.setId(R.id.right_container)
        rightContainer.setGravity(Gravity.CENTER)
        val padding = context?.resources
            ?.getDimensionPixelOffset(R.dimen.searched_conv_item_avatar_padding_end) ?: 0
        val lParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        lParams.bottomMargin = getDp(4)
        lParams.topMargin = getDp(4)
        lParams.setSafeMarginEnd(getDp(16))
        lParams.setMarginStart(padding)
        lParams.addRule(CENTER_VERTICAL)
        lParams.addRule(END_OF, avatarImageView.id)
        rightContainer.setLayoutParams(lParams)
        // createTopR must run before createBottomL, because createBottomL reads the lateinit topR
        // for its BELOW rule.
        createTopR()
        createBottomL()
        addView(rightContainer)
    }

    /**
     * The top row spans the full container width with 2 dp of end padding. The date view is added
     * first, and the name layout is positioned against the date's id.
     */
    private fun createTopR() {
        topR = RelativeLayout(context)
        topR.setPadding(0, 0, getDp(2), 0)
        val TRParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        TRParams.addRule(ALIGN_PARENT_TOP)
        topR.setLayoutParams(TRParams)
        createDateTextView()
        createNameLayout()
        rightContainer.addView(topR)
    }

    /**
     * The name layout fills the width beside the date: right of it in RTL, left of it in LTR, with
     * 45 dp of right padding in the LTR case.
     */
    private fun createNameLayout() {
        nameLayout = RelativeLayout(context)
        val nameParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        nameParams.addRule(CENTER_VERTICAL)
        nameLayout.setLayoutParams(nameParams)
        // These rules are added after setLayoutParams. That still works because the view keeps
        // this same params object and reads the rules at the next layout pass.
        if (isRTL) {
            nameParams.addRule(RIGHT_OF, R.id.data_text_id)
        } else {
            nameParams.addRule(LEFT_OF, R.id.data_text_id)
            nameLayout.setPadding(0, 0, getDp(45), 0)
        }
        createNameTextView()
        createCheckBoxSystem()
        topR.addView(nameLayout)
    }

    private fun createNameTextView() {
        // The style is passed as the third constructor argument and then applied again with
        // setTextAppearance. Below API 23 (M), only the context-taking overload exists, hence the
        // version check.
        nameTextView = TextView(context, null, R.style.ContactNameSemiBold)
        nameTextView.setId(R.id.display_name)
        nameTextView.setSingleLine(true)
        nameTextView.setText("")
        nameTextView.setTextSize(17f)
        nameTextView.setEllipsize(TextUtils.TruncateAt.END)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            nameTextView.setTextAppearance(context, R.style.ContactNameSemiBold)
        } else {
            nameTextView.setTextAppearance(R.style.ContactNameSemiBold)
        }
        val nameTextParams =
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        // RTL rows align the name to the end. LTR rows center it vertically in the name layout and
        // align it to the start.
        if (isRTL) {
            nameTextView.setGravity(Gravity.END)
        } else {
            nameTextParams.addRule(CENTER_VERTICAL)
            nameTextView.setGravity(Gravity.START)
        }
        nameTextView.setLayoutParams(nameTextParams)
        nameLayout.addView(nameTextView)
    }

    /**
     * The date sits at the end of the top row with 14 dp of left padding in the sub-text color.
     * configureDate later swaps its layout params for its own rule set.
     */
    private fun createDateTextView() {
        dateTextView = EasyTextView(context)
        dateTextView.id = R.id.data_text_id
        dateTextView.textColorRes = R.color.color_black_sub_text_color
        dateTextView.textSize = 12
        dateTextView.text = ""
        dateTextView.setPadding(getDp(14), 0, 0, 0)
        val sdParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        sdParams.addRule(ALIGN_PARENT_END)
        sdParams.addRule(CENTER_IN_PARENT)
        dateTextView.layoutParams = sdParams
        topR.addView(dateTextView)
    }

    /**
     * The last-message row is a horizontal LinearLayout 25 dp below the top row. It holds the info
     * text, and the pin icon and unread badge are appended later by their getters.
     */
    private fun createBottomL() {
        bottomL = LinearLayout(context)
        bottomL.setPadding(0, getDp(2), 0, 0)
        val bottomLParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        bottomLParams.addRule(BELOW, topR.id)
        bottomLParams.topMargin = getDp(25)
        bottomL.setOrientation(LinearLayout.HORIZONTAL)
        bottomL.setLayoutParams(bottomLParams)
        bottomL.setGravity(Gravity.END)
        createInfoTextView()
        rightContainer.addView(bottomL)
    }

    /**
     * The info text is a single line, end-ellipsized, 15 sp and gray, with the main color as
     * highlight. The 2f weight lets it take the width that the pin and badge leave free.
     */
    private fun createInfoTextView() {
        infoTextView = TextView(context)
        infoTextView.setId(R.id.last_message)
        val infoTextParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 2f
            )
        infoTextView.setLayoutParams(infoTextParams)
        infoTextView.setMaxLines(1)
        infoTextView.setText("")
        infoTextView.setEllipsize(TextUtils.TruncateAt.END)
        infoTextView.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.app_gray_3
            )
        )
        infoTextView.setTextSize(15f)
        infoTextView.setHighlightColor(
            ContextCompat.getColor(
                context,
                R.color.app_main_color
            )
        )
        // measure(0, 0) measures with UNSPECIFIED specs, giving the view a natural size before it
        // is first laid out.
        infoTextView.measure(0, 0)
        infoTextView.setPadding(0, 0, 0, 0)
        bottomL.addView(infoTextView)
    }

    /**
     * All lazy getters follow the same pattern: create on the first call, store in the nullable
     * backing field, then return it with !!. The field is never reset, so every later call returns
     * the same view.
     */
    private fun getTypingContainer(): RelativeLayout {
        if (_typingContainer == null) {
            createTypingContainer()
        }
        return _typingContainer!!
    }

    /**
     * The indicator container copies bottomL's placement (below topR, 25 dp top margin, 2 dp top
     * padding), so an indicator appears in the same spot as the last-message text it replaces.
     */
    private fun createTypingContainer() {
        _typingContainer = RelativeLayout(context)
        val _layout = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        _layout.addRule(BELOW, topR.id)
        _layout.topMargin = getDp(25)
        _typingContainer!!.setPadding(0, getDp(2), 0, 0)
        _typingContainer!!.setLayoutParams(_layout)
        rightContainer.addView(_typingContainer)
    }

    private fun getTypingText(): TextView {
        if (_typingText == null) {
            createTypingText()
        }
        return _typingText!!
    }

    /**
     * The text is placed END_OF the typing animation. Calling getTypingView() here creates and
     * adds that view first if needed.
     */
    private fun createTypingText() {
        _typingText = TextView(context)
        val params =
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.addRule(CENTER_VERTICAL)
        params.addRule(END_OF, getTypingView().id)
        _typingText!!.setLayoutParams(params)
        _typingText!!.setSingleLine(true)
        _typingText!!.setEllipsize(TextUtils.TruncateAt.END)
        _typingText!!.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.app_main_blue_color
            )
        )
        // Adding uses a safe call, so the text only joins the layout if the container already
        // exists. Each on*Action calls getTypingContainer() before it touches the text views.
        _typingContainer?.addView(_typingText)
    }

    private fun getRecordingText(): TextView {
        if (_recordingText == null) {
            createRecordingText()
        }
        return _recordingText!!
    }

    /**
     * Same layout as the typing text, but placed END_OF the recording animation view, and added to
     * the shared indicator container.
     */
    private fun createRecordingText() {
        _recordingText = TextView(context)
        val params =
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.addRule(CENTER_VERTICAL)
        params.addRule(END_OF, getRecordingView().id)
        _recordingText!!.setLayoutParams(params)
        _recordingText!!.setSingleLine(true)
        _recordingText!!.setEllipsize(TextUtils.TruncateAt.END)
        _recordingText!!.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.app_main_blue_color
            )
        )
        _typingContainer?.addView(_recordingText)
    }

    private fun getSendingText(): TextView {
        if (_sendingText == null) {
            createSendingText()
        }
        return _sendingText!!
    }

    /**
     * Same layout as the typing text, but placed END_OF the sending animation view, and added to
     * the shared indicator container.
     */
    private fun createSendingText() {
        _sendingText = TextView(context)
        val params =
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.addRule(CENTER_VERTICAL)
        params.addRule(END_OF, getSendingView().id)
        _sendingText!!.setLayoutParams(params)
        _sendingText!!.setSingleLine(true)
        _sendingText!!.setEllipsize(TextUtils.TruncateAt.END)
        _sendingText!!.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.app_main_blue_color
            )
        )
        _typingContainer?.addView(_sendingText)
    }

    private fun getTypingView(): TypingAnimation {
        if (_typingView == null) {
            createTypingView()
        }
        return _typingView!!
    }

    /**
     * The typing animation is 35 dp wide with end padding from a dimension resource, and it is
     * created GONE. onTypingAction keeps it GONE and only sends it START/STOP events, so only the
     * caption is ever visible.
     */
    private fun createTypingView() {
        _typingView = TypingAnimation(context)
        _typingView!!.setId(R.id.typing_view)
        val params =
            LayoutParams(
                getDp(35),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.addRule(CENTER_VERTICAL)
        _typingView!!.setLayoutParams(params)
        val px = context?.resources
            ?.getDimensionPixelOffset(R.dimen.conversation_seek_bar_padding_size) ?: 0
        _typingView!!.setPadding(0, 0, px, 0)
        _typingView!!.setAdjustViewBounds(true)
        // The delegate is held weakly, so the animation view does not keep this row reachable on
        // its own.
        getTypingView().delegate = WeakReference(this)
        _typingView!!.clearAnimation()
        _typingView!!.setAnimation("blue_typing.json")
        _typingView!!.visibility = GONE
        _typingContainer?.addView(_typingView)
    }

    private fun getRecordingView(): RecordingAnimation {
        if (_recordingView == null) {
            createRecordingView()
        }
        return _recordingView!!
    }

    /**
     * Mirrors createTypingView with the recording animation file and id. Its delegate callbacks
     * arrive at startAnimatingRecording, stopAnimatingRecording and recordingCountChanged.
     */
    private fun createRecordingView() {
        _recordingView = RecordingAnimation(context)
        _recordingView!!.setId(R.id.recording_view)
        val params =
            LayoutParams(
                getDp(35),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.addRule(CENTER_VERTICAL)
        _recordingView!!.setLayoutParams(params)
        val px = context?.resources
            ?.getDimensionPixelOffset(R.dimen.conversation_seek_bar_padding_size) ?: 0
        _recordingView!!.setPadding(0, 0, px, 0)
        _recordingView!!.setAdjustViewBounds(true)
        _recordingView!!.delegate = WeakReference(this)
        _recordingView!!.clearAnimation()
        _recordingView!!.setAnimation("recording_blue.json")
        _recordingView!!.visibility = GONE
        _typingContainer?.addView(_recordingView)
    }

    private fun getSendingView(): SendingAnimation {
        if (_sendingView == null) {
            createSendingView()
        }
        return _sendingView!!
    }

    /**
     * Mirrors createTypingView, but 28 dp wide with the sending animation file. Its callbacks
     * arrive at the *Sending delegate methods.
     */
    private fun createSendingView() {
        _sendingView = SendingAnimation(context)
        _sendingView!!.setId(R.id.sending_view)
        val params =
            LayoutParams(
                getDp(28),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        params.addRule(CENTER_VERTICAL)
        _sendingView!!.setLayoutParams(params)
        val px = context?.resources
            ?.getDimensionPixelOffset(R.dimen.conversation_seek_bar_padding_size) ?: 0
        _sendingView!!.setPadding(0, 0, px, 0)
        _sendingView!!.setAdjustViewBounds(true)
        _sendingView!!.delegate = WeakReference(this)
        _sendingView!!.clearAnimation()
        _sendingView!!.setAnimation("sending_blue_10.json")
        _sendingView!!.visibility = GONE
        _typingContainer?.addView(_sendingView)
    }

    /**
     * The group icon is created GONE in the top row, vertically centered.
     * configureGroupAndHideStatusIcons sets its visibility and the padding that shifts it after
     * the hide icon.
     */
    private fun getGroupIconImageView(): ImageView {
        if (_groupIconImageView == null) {
            _groupIconImageView = ImageView(context)
            _groupIconImageView!!.setId(R.id.group_icon)
            _groupIconImageView!!.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_group_icon
                )
            )
            _groupIconImageView!!.setVisibility(GONE)
            val params =
                LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            params.addRule(CENTER_VERTICAL)
            _groupIconImageView!!.setLayoutParams(params)
            topR.addView(_groupIconImageView)
        }
        return _groupIconImageView!!
    }

    /**
     * The hide icon is created GONE in the top row, vertically centered. It is shown only when the
     * hide-conversation feature is on and the conversation's visibilityStatus is 1.
     */
    private fun getVisibilityIconImageView(): ImageView {
        if (_visibilityIconImageView == null) {
            _visibilityIconImageView = ImageView(context)
            _visibilityIconImageView!!.setId(R.id.conversation_hide)
            _visibilityIconImageView!!.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_hide_conv_icon
                )
            )
            _visibilityIconImageView!!.setVisibility(GONE)
            val params =
                LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            params.addRule(CENTER_VERTICAL)
            _visibilityIconImageView!!.setLayoutParams(params)
            topR.addView(_visibilityIconImageView)
        }
        return _visibilityIconImageView!!
    }

    /**
     * The unread badge is white 14 sp text on a badge drawable, with 2 dp right margin plus 2 dp
     * left margin in RTL. It is created GONE and empty; configureBadge fills and shows it.
     */
    private fun getBadgeTextView(): TextView {
        if (_badgeTextView == null) {
            _badgeTextView = TextView(context)
            _badgeTextView!!.setId(R.id.conversation_history_item_badge)
            _badgeTextView!!.setGravity(Gravity.CENTER)
            _badgeTextView!!.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_white
                )
            )
            _badgeTextView!!.setTextSize(14f)
            _badgeTextView!!.setVisibility(GONE)
            _badgeTextView!!.setText("")
            _badgeTextView!!.setSingleLine(true)
            _badgeTextView!!.setBackground(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.conversation_history_tab_badge_background
                )
            )
            val params =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            params.rightMargin = getDp(2)
            if (isRTL) {
                params.leftMargin = getDp(2)
            }
            params.gravity = 8388623
            _badgeTextView!!.setLayoutParams(params)
            // Keep the info text first, then the pin icon, then the badge
            bottomL.removeView(infoTextView)
            bottomL.addView(infoTextView)
            if (_pinnedImageView != null) {
                bottomL.removeView(_pinnedImageView)
                bottomL.addView(_pinnedImageView)
            }
            bottomL.addView(_badgeTextView)
        }
        return _badgeTextView!!
    }

    /**
     * The mute icon lives in the name layout, END_OF the name text, with 12 dp margins on both
     * sides, and starts GONE.
     */
    private fun getMuteImageView(): ImageView {
        if (_muteImageView == null) {
            _muteImageView = ImageView(context)
            _muteImageView!!.setId(R.id.muted_icon)
            _muteImageView!!.setImageResource(R.drawable.mute_notifications)
            _muteImageView!!.setVisibility(GONE)
            val params =
                LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            params.addRule(END_OF, nameTextView.id)
            params.addRule(CENTER_VERTICAL)
            params.setMarginEnd(getDp(12))
            params.setMarginStart(getDp(12))
            _muteImageView!!.setLayoutParams(params)
            nameLayout.addView(_muteImageView)
        }
        return _muteImageView!!
    }

    /**
     * The pin starts INVISIBLE, so it keeps its slot in the last-message row. It is appended to
     * the end of the row. When configureBadge has already created the badge for an unread count,
     * this puts the pin after the badge, because the reordering in getBadgeTextView only runs when
     * the badge is first created.
     */
    private fun getPinnedImageView(): ImageView {
        if (_pinnedImageView == null) {
            _pinnedImageView = ImageView(context)
            _pinnedImageView!!.setId(R.id.pinned_icon)
            _pinnedImageView!!.setImageResource(R.drawable.ic_pinned_notification)
            _pinnedImageView!!.setVisibility(INVISIBLE)
            val params =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            params.rightMargin = getDp(2)
            params.setMarginEnd(getDp(2))
            params.gravity = 8388623
            _pinnedImageView!!.setLayoutParams(params)
            _pinnedImageView!!.setPadding(getDp(2), 0, 0, 0)
            bottomL.addView(_pinnedImageView)
        }
        return _pinnedImageView!!
    }

    /**
     * This checkmark sits END_OF the display name inside the name layout, with 11 dp of left
     * padding. configureCheckboxSystemMessage toggles it.
     */
    private val checkboxSystemMessage: ImageView
        private get() {
            if (_checkboxSystemMessage == null) {
                _checkboxSystemMessage = ImageView(context)
                _checkboxSystemMessage!!.setImageResource(R.drawable.ic_select_chat)
                val params =
                    LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                params.addRule(CENTER_VERTICAL)
                params.addRule(END_OF, R.id.display_name)
                _checkboxSystemMessage!!.setPadding(getDp(11), 0, 0, 0)
                _checkboxSystemMessage!!.setLayoutParams(params)
                nameLayout.addView(_checkboxSystemMessage)
            }
            return _checkboxSystemMessage!!
        }

    /**
     * The selection checkbox is added directly to the row at its bottom and starts GONE. Only the
     * itemSelected setter shows it.
     */
    private val checkBox: ImageView
        private get() {
            if (_checkBox == null) {
                _checkBox = ImageView(context)
                _checkBox!!.setId(R.id.selected_item_chech_box)
                _checkBox!!.setImageResource(R.drawable.ic_select_chat)
                _checkBox!!.setBackgroundResource(R.drawable.check_box_shape)
                _checkBox!!.setVisibility(GONE)
                val height = context.resources
                    .getDimensionPixelOffset(R.dimen.searched_conv_item_height)
                val width = context.resources
                    .getDimensionPixelOffset(R.dimen.searched_conv_item_avatar_width_height)
                // Vertical gap between the avatar and the row edge. Example: a 72 px row and a 48
                // px avatar give (72 - 48) / 2 = 12 px, used as bottom and end margin.
                val pad = (height - width) / 2
                val lParams =
                    LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                val paddingHor = context?.resources
                    ?.getDimensionPixelOffset(R.dimen.searched_conv_item_avatar_padding_end) ?: 0
                lParams.leftMargin = paddingHor
                lParams.setMarginStart(paddingHor)
                lParams.bottomMargin = pad
                lParams.setMarginEnd(pad)
                lParams.addRule(ALIGN_PARENT_BOTTOM)
                _checkBox!!.setLayoutParams(lParams)
                addView(_checkBox)
            }
            return _checkBox!!
        }

    /**
     * A selected row keeps the color set by the itemSelected setter; otherwise the ripple
     * background is restored. configurePined runs later and can still replace it with the pinned
     * color.
     */
    private fun configureSelected() {
        if (!itemSelected) {
            setBackgroundResource(R.drawable.list_item_or_button_click_riple_hover)
        }
    }

    /**
     * The hide branch checks the backing field first, so the view is not created just to be
     * hidden.
     */
    private fun configureCheckboxSystemMessage() {
        val zMassage = conversation?.zangiMessages
        if (zMassage != null && zMassage.isVerified) {
            checkboxSystemMessage.visibility = VISIBLE
        } else {
            if (_checkboxSystemMessage != null) {
                checkboxSystemMessage.visibility = GONE
            }
        }
    }

    /**
     * Regular chats load the avatar from the first contact's non-empty identifire, falling back to
     * conversationJid plus the isGroup flag. System conversations get a bundled bitmap, decoded on
     * every call.
     */
    private fun configureAvatarImageView() {
        if (conversation == null) {
            return
        }
        val isSystem = conversation!!.isSystemMessage
        if (!isSystem) {
            val contactSize = conversation?.contactNumber?.contacts?.size ?: 0
            var identifier: String? = null
            if (contactSize > 0) {
                identifier = conversation?.contactNumber?.contacts?.get(0)?.identifire
            }
            if (identifier != null && identifier != "") {
                avatarImageView.loadAvatar(identifier)
            } else {
                val conversationJid = conversation?.conversationJid
                avatarImageView.loadAvatar(conversationJid, conversation?.isGroup ?: false)
            }
        } else {
            avatarImageView.setBackgroundResource(0)
            val icon = BitmapFactory.decodeResource(
                context.resources,
                R.drawable.system_message_icon
            )
            avatarImageView.setBitmapToView(icon)
        }
    }

    /**
     * The hide and group icons are set up first in every case. A group with a null or empty title
     * shows the literal "Group" and returns before the verified checkmark and the premium step.
     */
    @SuppressLint("SetTextI18n")
    private fun configureName() {
        if (conversation == null) {
            return
        }
        configureGroupAndHideStatusIcons()
        val isGroup = conversation!!.isGroup
        if (isGroup) {
            val groupTitle = conversation!!.group?.filedName
            if (groupTitle == null || groupTitle == "") {
                nameTextView.setText("Group")
                return
            }
        }
        val key = searchKey
        // A non-empty searchKey switches the name to highlighted spannable text. The plain path
        // below sets the name unchanged; both paths then run the same two follow-up steps.
        if (key != null && key.length > 0) {
            ProjectUtils.highlightText(
                nameTextView, conversation?.name, searchKey,
                TextView.BufferType.SPANNABLE
            )
            configureCheckboxSystemMessage()
            configurePremiumUserIconIfNeeded()
            return
        }
        nameTextView.setText(conversation?.name)
        configureCheckboxSystemMessage()
        configurePremiumUserIconIfNeeded()
    }

    /**
     * The name gets start padding in 23 dp steps, one per visible leading icon in the top row.
     * Example, LTR hidden group: hide icon at 0, group icon padded 23 dp, name padded 46 dp. A
     * hidden one-to-one chat or a visible group pads the name by 23 dp, and a plain visible chat
     * by 0. RTL uses the right edge instead.
     */
    private fun configureGroupAndHideStatusIcons() {
        val isHideConversation = PassCodeController.conversationHideFutureIsEnable()
        if (isHideConversation && conversation?.visibilityStatus == 1) {
            val visibilityIcon = getVisibilityIconImageView()
            visibilityIcon.visibility = VISIBLE
            if (conversation != null && conversation!!.isGroup) {
                val groupIcon = getGroupIconImageView()
                groupIcon.visibility = VISIBLE
                if (isRTL) {
                    nameTextView.setPadding(0, 0, getDp(46), getDp(2))
                    groupIcon.setPadding(0, 0, getDp(23), 0)
                } else {
                    nameTextView.setPadding(getDp(46), 0, 0, getDp(2))
                    groupIcon.setPadding(getDp(23), 0, 0, 0)
                }
            } else {
                if (_groupIconImageView != null) {
                    val groupIcon = getGroupIconImageView()
                    groupIcon.visibility = GONE
                }
                if (isRTL) {
                    nameTextView.setPadding(0, 0, getDp(23), getDp(2))
                } else {
                    nameTextView.setPadding(getDp(23), 0, 0, getDp(2))
                }
            }
        } else {
            // Icons are only hidden or reset when their backing field already exists, so unused
            // rows never create them.
            if (_visibilityIconImageView != null) {
                val visibilityIcon = getVisibilityIconImageView()
                visibilityIcon.visibility = GONE
                nameTextView.setPadding(0, 0, 0, 0)
            }
            if (_groupIconImageView != null) {
                val groupIcon = getGroupIconImageView()
                groupIcon.setPadding(0, 0, 0, 0)
            }
            if (conversation != null && conversation!!.isGroup) {
                if (isRTL) {
                    nameTextView.setPadding(0, 0, getDp(23), getDp(2))
                } else {
                    nameTextView.setPadding(getDp(23), 0, 0, getDp(2))
                }
                val groupIcon = getGroupIconImageView()
                groupIcon.visibility = VISIBLE
            } else {
                if (_groupIconImageView != null) {
                    nameTextView.setPadding(0, 0, 0, 0)
                    val groupIcon = getGroupIconImageView()
                    groupIcon.visibility = GONE
                }
            }
        }
    }

    /**
     * When displayNumber is present, the premium flag is cleared and any compound drawable on the
     * name is removed; otherwise nothing changes. The SHOW_USER_PREMIUM_ICON_IF_NEEDED observer
     * re-runs this step on its own.
     */
    private fun configurePremiumUserIconIfNeeded() {
        if (conversation?.displayNumber != null) {
            isPremiumUser = false
            nameTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            nameTextView.compoundDrawablePadding = 0
        }
    }

    /**
     * Chooses what the last-message row shows, in priority order: draft, then reaction, stealth,
     * pin or gift text, then a per-type label or text. Afterwards it shows the status icon and,
     * when a matching info object is stored, the typing, recording or sending indicator.
     */
    private fun configureInfo() {
        if (conversation == null) {
            return
        }
        // INVISIBLE keeps the row's height while the content is rebuilt. The paths below set it
        // back to VISIBLE, either directly or through the indicator handlers.
        bottomL.visibility = INVISIBLE
        if (_typingContainer != null) {
            _typingContainer!!.visibility = GONE
        }
        val zangiMessage = conversation?.zangiMessages
        lastMsgId = zangiMessage?.msgId
        // A message time of 0 falls back to the conversation's lastUpdateDate. The
        // UPDATE_TIME_IN_CONVERSATION observer applies the same rule.
        if (zangiMessage != null && zangiMessage.time != 0L) {
            configureDate(zangiMessage.time)
        } else {
            configureDate(conversation?.lastUpdateDate ?: 0L)
        }
        // With no message the type defaults to text, so the when block below sends that case to
        // updateInfoTextWidth.
        val messageType = zangiMessage?.messageType ?: MessageType.text
        val isDraft = !TextUtils.isEmpty(
            conversation!!.incompleteText
        )
        // A draft is shown unless the last message is incoming and there are unread messages
        if (isDraft && !(zangiMessage != null && zangiMessage.isIncoming
                    && (conversation == null || conversation!!.unreadMsgCount != 0))
        ) {
            val spannableStringBuilder = SpannableStringBuilder()
            // The draft label and draft text are only added when there are no unread messages.
            // Example: an outgoing last message, 2 unread and a draft leave the builder empty, so
            // highlightText clears the line.
            if ((if (conversation == null) 0 else conversation!!.unreadMsgCount) <= 0) {
                val incompleteText = if (conversation == null) null else conversation!!.incompleteText
                if (incompleteText != null && incompleteText.length != 0) {
                    val draftString = context.resources.getString(R.string.draft)
                    spannableStringBuilder.append("$draftString ")
                    spannableStringBuilder.append(
                        DraftTextManager.getIncompleteText(
                            conversation,
                            context,
                            infoTextView.paint.fontMetricsInt
                        )
                    )
                }
            }
            // withDraft is false because the builder above already starts with the draft label, so
            // highlightText only colors it and does not prefix it again.
            highlightText(spannableStringBuilder, false)
            showLastMessageStatus(zangiMessage)
            // Typing is checked before recording, and recording before sending; the first info
            // object whose jid matches this conversation wins. This branch does not reset the
            // state to -1 afterwards.
            if (mTypingObjectInfo != null && mTypingObjectInfo!!.jid == conversation?.conversationJid) {
                onTypingAction(mTypingState, mTypingObjectInfo)
                return
            }
            if (mRecordingObjectInfo != null && mRecordingObjectInfo!!.jid == conversation?.conversationJid) {
                onRecordingAction(mRecordingState, mRecordingObjectInfo)
                return
            }
            if (mSendingObjectInfo != null && mSendingObjectInfo!!.jid == conversation?.conversationJid) {
                onSendingAction(mSendingState, mSendingObjectInfo)
                return
            }
            bottomL.visibility = VISIBLE
            infoTextView.visibility = VISIBLE
        } else {
            // Only LTR rows adapt to message direction. Bidi's base level is 0 for a left-to-right
            // paragraph; a right-to-left message such as Hebrew text gives level 1, so the text is
            // aligned to the end.
            if (!isRTL) {
                val at: Bidi
                if (zangiMessage != null && zangiMessage.msg != null) {
                    at = Bidi(zangiMessage.msg, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT)
                    if (at.baseLevel == 0) {
                        infoTextView.gravity = Gravity.NO_GRAVITY
                    } else {
                        infoTextView.gravity = Gravity.END
                    }
                }
            }
            val lastReaction =
                MessageReactionDao.get(conversation?.lastReactionId)
            val lastReactionMessage =
                MessageDao.getMessageById(lastReaction?.messageId)
            // A found reaction overrides every message type, unless the reacted-to message is
            // itself of the delete type.
            if (lastReaction != null && lastReactionMessage?.messageType != MessageType.delete) {
                val emoji = lastReaction.emoji
                val messageId = lastReaction.messageId
                infoTextView.text = Emoji.replaceEmoji(
                    MessageReaction.getReactionDisplayText(
                        emoji,
                        messageId
                    ), true
                )
            } else if (zangiMessage != null &&
                (zangiMessage.stealthTime > 0 || messageType == MessageType.stealth_message)
            ) {
                infoTextView.text =
                    StealthManager.getStealthDisplayMessage(zangiMessage)
            } else if (zangiMessage != null && messageType == MessageType.pin) {
                infoTextView.text = ZMessagePinManager.getPinDisplayMessage(zangiMessage)
            } else if (zangiMessage != null && messageType == MessageType.premium_gift_event) {
                infoTextView.text = ZGiftPremiumManager.getGiftPremiumEventMessage(zangiMessage)
            } else if (zangiMessage != null && messageType == MessageType.premium_gift) {
                infoTextView.text = ZGiftPremiumManager.getGiftPremiumDisplayMessage(zangiMessage)
            } else {
                when (messageType) {
                    // Image and thumbnail messages share one branch, and isGif picks between the
                    // GIF and image strings.
                    MessageType.image, MessageType.thumb_image -> if (zangiMessage != null && zangiMessage.isGif()) {
                        infoTextView.setText(R.string.gif_message)
                    } else {
                        infoTextView.setText(R.string.image_message)
                    }

                    MessageType.sticker -> infoTextView.setText(R.string.sticker_message)
                    MessageType.voice -> infoTextView.setText(R.string.voice_message)
                    MessageType.contact -> infoTextView.setText(R.string.contact_message)
                    MessageType.video, MessageType.thumb_video -> infoTextView.setText(R.string.video_message)
                    MessageType.location -> infoTextView.setText(R.string.location_message)
                    // Files are labeled by extension class: AUDIO gets the audio string and
                    // anything else the generic file string. Without a message or file info, the
                    // method returns at once, skipping the status and indicator steps.
                    MessageType.file -> {
                        if (zangiMessage == null) {
                            return
                        }
                        val fileInfo = zangiMessage.zangiFileInfo ?: return
                        val fileType = fileInfo.fileType
                        val extensionType =
                            ZangiFileUtils.getFileExtensionType(fileType)
                        if (extensionType == FileExtensionType.AUDIO) {
                            infoTextView.setText(R.string.audio_message)
                        } else {
                            infoTextView.setText(R.string.file_message)
                        }
                    }

                    // Plain text goes through the width-based ellipsizing in updateInfoTextWidth,
                    // not the TextView's own ellipsizing.
                    MessageType.text -> updateInfoTextWidth()
                    // Membership and group-call events clear the status drawable and let
                    // SearchUtils format the line. The return skips showLastMessageStatus and the
                    // indicator checks.
                    MessageType.group_delete, MessageType.kick, MessageType.leave, MessageType.start_group_call, MessageType.join_group_call, MessageType.leave_group_call, MessageType.decline_group_call, MessageType.end_group_call -> {
                        infoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        infoTextView.compoundDrawablePadding = 0
                        bottomL.visibility = VISIBLE
                        SearchUtils.setInfoText(context, infoTextView, zangiMessage)
                        return
                    }

                    // Same formatting as the events above, but without a return, so the status
                    // icon and the indicator checks still run afterwards.
                    MessageType.group_create, MessageType.delete, MessageType.join, MessageType.changename, MessageType.change_avatar -> {
                        infoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                        infoTextView.compoundDrawablePadding = 0
                        bottomL.visibility = VISIBLE
                        SearchUtils.setInfoText(context, infoTextView, zangiMessage)
                    }

                    // Text is only set when the message has no rel value. Both cases return,
                    // skipping the status and indicator steps.
                    MessageType.stealth_message, MessageType.pin, MessageType.prevent_capture -> {
                        if (TextUtils.isEmpty(zangiMessage?.rel)) {
                            infoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                            infoTextView.compoundDrawablePadding = 0
                            bottomL.visibility = VISIBLE
                            SearchUtils.setInfoText(context, infoTextView, zangiMessage)
                        }
                        return
                    }

                    else -> {
                        // Any other type shows the raw msg, or an empty string when it is null.
                        var msg = ""
                        if (zangiMessage != null) {
                            msg = zangiMessage.msg ?: ""
                        }
                        infoTextView.text = msg
                    }
                }
            }
            showLastMessageStatus(zangiMessage)
            // After an indicator is applied its state is reset to -1. The next configureInfo
            // without a fresh event then takes the stop branch with the same info object and hides
            // the indicator.
            if (mTypingObjectInfo != null && mTypingObjectInfo!!.jid == conversation?.conversationJid) {
                onTypingAction(mTypingState, mTypingObjectInfo)
                mTypingState = -1
                return
            }
            if (mRecordingObjectInfo != null && mRecordingObjectInfo!!.jid == conversation?.conversationJid) {
                onRecordingAction(mRecordingState, mRecordingObjectInfo)
                mRecordingState = -1
                return
            }
            if (mSendingObjectInfo != null && mSendingObjectInfo!!.jid == conversation?.conversationJid) {
                onSendingAction(mSendingState, mSendingObjectInfo)
                mSendingState = -1
                return
            }
            bottomL.visibility = VISIBLE
            infoTextView.visibility = VISIBLE
        }
    }

    /**
     * Example at density 3 with a 1080 px screen: width = 1080 - 54 = 1026 and margin = 378, so
     * the text is ellipsized to 648 px with the info view's paint.
     */
    private fun updateInfoTextWidth() {
        val width: Int
        val margin: Int
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = ZangiConfigurationService.screenWidth - getDp(18)
            margin = getDp(126)
        } else {
            width = ZangiConfigurationService.screenWidth - getDp(18)
            margin = getDp(126)
        }
        lastMsgWidth = width - margin
        val lastMessageSpanable: CharSequence = conversation?.lastMessageSpanable ?: ""
        val paint: TextPaint = infoTextView.paint
        val ellipsized = TextUtils.ellipsize(
            lastMessageSpanable,
            paint,
            lastMsgWidth.toFloat(),
            TextUtils.TruncateAt.END
        )
        // TextUtils.ellipsize returns an empty result for an empty source or when not even the
        // ellipsis fits. The fallback then tries lastMessageSpanable, lastMessage and the
        // message's msg, in that order.
        if (TextUtils.isEmpty(ellipsized)) {
            // Fall back to the plain texts when the spannable text cannot be ellipsized
            infoTextView.ellipsize = TextUtils.TruncateAt.END
            val spanable = conversation?.lastMessageSpanable
            if (spanable != null && spanable.length > 0) {
                infoTextView.text = conversation?.lastMessageSpanable
                return
            }
            val lastMessage = conversation?.lastMessage
            if (lastMessage != null && lastMessage.length > 0) {
                infoTextView.text = conversation?.lastMessage
                return
            }
            infoTextView.text = conversation?.zangiMessages?.msg ?: ""
        } else {
            infoTextView.text = ellipsized
        }
    }

    /**
     * Only outgoing messages in conversations where isPersonal is false get a status icon. It goes
     * at the left edge in LTR and the right edge in RTL, with 10 px padding; every other case
     * clears the drawables.
     */
    private fun showLastMessageStatus(zangiMessage: ZangiMessage?) {
        val statusImage: Int
        if (zangiMessage == null || conversation == null) {
            infoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            infoTextView.compoundDrawablePadding = 0
            return
        }
        val isPersonalChat = conversation!!.isPersonal
        if (!zangiMessage.isIncoming && !isPersonalChat) {
            statusImage = getStatusImage(zangiMessage)
            if (isRTL) {
                infoTextView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    statusImage,
                    0
                )
            } else {
                infoTextView.setCompoundDrawablesWithIntrinsicBounds(statusImage, 0, 0, 0)
            }
            infoTextView.compoundDrawablePadding = 10
        } else {
            infoTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            infoTextView.compoundDrawablePadding = 0
        }
    }

    /**
     * New layout params are built on every call, replacing the ones from createDateTextView: the
     * date is pinned to the parent's right and end edges and centered vertically.
     */
    private fun configureDate(unixTimestamp: Long) {
        dateTextView.text = FastDataTimeUtils.getFastDate(unixTimestamp)
        val layoutParams =
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        layoutParams.addRule(ALIGN_PARENT_RIGHT)
        layoutParams.addRule(ALIGN_PARENT_END)
        layoutParams.addRule(CENTER_VERTICAL)
        dateTextView.layoutParams = layoutParams
    }

    /**
     * The order matters: configureBadge must run before configurePined, which reads the badge's
     * visibility, and configurePined must run after configureSelected so the pinned background
     * wins.
     */
    fun configureItem(conversation: Conversation) {
        this.conversation = conversation
        configureAvatarImageView()
        configureName()
        configureInfo()
        configureMute()
        configureBadge()
        configureSelected()
        configurePined()
        configureStealthModeBadgeView()
    }

    /**
     * Public so that callers can refresh only the badge without reconfiguring the whole row; it
     * does nothing until a conversation is set.
     */
    fun configureStealthModeBadgeView() {
        val conversation = this.conversation ?: return
        if (conversation.isStealthModeOn) {
            stealthModeBadgeView?.visibility = VISIBLE
        } else {
            stealthModeBadgeView?.visibility = GONE
        }
    }

    /**
     * A non-empty value turns on name highlighting, search-match spans in the info text, and
     * suppresses the pinned icon and background in configurePined.
     */
    var searchKey: String? = null

    /**
     * Updated by configureInfo to the msgId of the conversation's message, or null when there is
     * none.
     */
    var lastMsgId: String? = null
    /**
     * Colors a leading draft label and marks the first search match. The run block lets return@run
     * leave after the match case while the null check returns from the method.
     */
    fun highlightText(builder: CharSequence?, withDraft: Boolean = true) {
        run {
            if (builder == null) {
                return
            }
            val draftString = context.resources.getString(R.string.draft)
            val chars = draftString.toCharArray()
            val incompleteText = conversation?.incompleteText
            // The same draft rule as in configureInfo: no unread messages and a non-empty
            // incompleteText.
            val isDraft = (if (conversation == null) 0 else conversation!!.unreadMsgCount) <= 0 &&
                    incompleteText != null && incompleteText.length != 0
            var text: CharSequence = builder
            if (isDraft && withDraft) {
                text = context.resources.getString(R.string.draft) + " " + builder
            }
            // The result is used as start and length: index 0 is the match start (-1 for none) and
            // index 1 the match length.
            val indexOfSearchQuery = ProjectUtils.indexOfSearchQuery(builder.toString(), searchKey)
            if (indexOfSearchQuery[0] != -1) {
                val ssb = SpannableString(text)
                ssb.setSpan(
                    searchKey,
                    indexOfSearchQuery[0],
                    indexOfSearchQuery[0] + indexOfSearchQuery[1],
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // With a match, the draft label's characters are colored with the main color;
                // without a match (below), the main blue color is used. Example: a 5-character
                // label colors characters 0 to 5.
                if (isDraft) {
                    ssb.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.app_main_color
                            )
                        ),
                        0,
                        chars.size, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    ssb.setSpan(
                        context.resources.getString(R.string.draft), 0, chars.size,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    infoTextView.text = ssb
                } else {
                    infoTextView.text = ssb
                }
                return@run
            }
            if (isDraft) {
                val spannable = SpannableString(text)
                // setSpan throws IndexOutOfBoundsException when the label is longer than the text.
                // The catch logs it and the text is still shown, without the spans.
                try {
                    spannable.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                context,
                                R.color.app_main_blue_color
                            )
                        ),
                        0,
                        chars.size, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    spannable.setSpan(
                        context.resources.getString(R.string.draft), 0, chars.size,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                } catch (e: Exception) {
                    Log.e(TAG, "Crash")
                }
                infoTextView.text = spannable
            } else {
                infoTextView.text = text
            }
        }
    }

    /**
     * The status icon is only picked for non-media messages or media whose transfer is done, and
     * never while a draft exists. Statuses other than the five listed map to no icon.
     */
    private fun getStatusImage(zangiMessage: ZangiMessage): Int {
        var imageResource = 0
        if (!zangiMessage.isMedia || zangiMessage.transferStatus == MessageTransferStatus.transferDone) {
            if (conversation?.incompleteText != null && conversation!!.incompleteText != "") {
                imageResource = 0
            } else if (zangiMessage.status == MessageStatus.seen) {
                imageResource = R.drawable.status_seen_big
            } else if (zangiMessage.status == MessageStatus.pending) {
                imageResource = R.drawable.status_trying_big
            } else if (zangiMessage.status == MessageStatus.serverRecived
                || zangiMessage.status == MessageStatus.preAckServer
            ) {
                imageResource = R.drawable.status_sent_big
            } else if (zangiMessage.status == MessageStatus.delivery) {
                imageResource = R.drawable.status_delivered_big
            }
        }
        val msg = zangiMessage.msg
        // An icon is kept for any non-empty msg, or for non-text types with a non-null msg.
        // Example: a text message with an empty msg returns 0, while an image with an empty msg
        // keeps its icon.
        if (msg != null && msg.length != 0 || (zangiMessage.messageType != MessageType.text && zangiMessage.msg != null)) {
            return imageResource
        }
        imageResource = 0
        return imageResource
    }

    /**
     * Example: 12 unread gives the badge "12". With zero unread, an existing badge becomes
     * INVISIBLE and the info text returns to gray; configurePined then turns INVISIBLE into GONE.
     */
    private fun configureBadge() {
        if (conversation != null && conversation!!.unreadMsgCount > 0) {
            val badgeText = conversation!!.unreadMsgCount.toString()
            getBadgeTextView().text = badgeText
            getBadgeTextView().visibility = VISIBLE
        } else if (_badgeTextView != null) {
            infoTextView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.app_gray_3
                )
            )
            getBadgeTextView().visibility = INVISIBLE
        }
    }

    /**
     * getMuteImageView runs in both branches, so the first configure creates the icon even for
     * unmuted conversations.
     */
    private fun configureMute() {
        val isMuted = conversation?.currentMute?.isMuted == true
        if (isMuted) {
            getMuteImageView().visibility = VISIBLE
        } else {
            getMuteImageView().visibility = GONE
        }
    }

    /**
     * The pin and the pinned background only show outside search. Otherwise an existing pin stays
     * INVISIBLE, keeping its slot, when no badge is shown, and becomes GONE beside a visible
     * badge.
     */
    private fun configurePined() {
        if (conversation != null && conversation!!.isPinned && TextUtils.isEmpty(searchKey)) {
            getPinnedImageView().hidden(false)
            setBackgroundResource(R.color.selected_item_bg_in_chat_screen)
        } else {
            if (_pinnedImageView != null) {
                if (getBadgeTextView().visibility != VISIBLE) {
                    getPinnedImageView().visibility = INVISIBLE
                } else {
                    getPinnedImageView().visibility = GONE
                }
            }
        }
        // This call creates the badge if it is still missing; the new badge is GONE, so only a
        // badge hidden by configureBadge is changed here.
        if (getBadgeTextView().visibility == INVISIBLE) {
            getBadgeTextView().visibility = GONE
        }
    }

    /**
     * Filled by the SHOW_* observers from intent extras. configureInfo acts on them only when
     * their jid equals this conversation's conversationJid.
     */
    var mTypingObjectInfo: TypingObject? = null
    var mRecordingObjectInfo: RecordingObject? = null
    var mSendingObjectInfo: SendingObject? = null
    /**
     * State 1 hides every other indicator and the info text, shows the recording caption (its
     * animation stays GONE) and sends START. Any other state sends STOP only to an existing view
     * and hides the container.
     */
    private fun onRecordingAction(state: Int, recordingInfo: RecordingObject?) {
        if (state == 1) {
            // The container copies the row's own visibility, so it is VISIBLE whenever the row is.
            getTypingContainer().visibility = visibility
            _typingText?.visibility = GONE
            _sendingText?.visibility = GONE
            _typingView?.visibility = GONE
            _sendingView?.visibility = GONE
            getRecordingText().visibility = VISIBLE
            getRecordingView().visibility = GONE
            infoTextView.visibility = GONE
            bottomL.visibility = VISIBLE
            getRecordingView()
                .recordingEvent(RecordingAnimation.RecordingState.START, recordingInfo)
            // For groups the caption comes from the recording view's recordingUsers after the
            // START event; one-to-one chats use the fixed recording string.
            typingAndRecordingAndSendingInfo =
                if (conversation?.isGroup == true) getRecordingView().recordingUsers else context.resources.getString(
                    R.string.recording_audio_text
                )
            getRecordingText().text = typingAndRecordingAndSendingInfo
        } else {
            if (_recordingView != null) {
                getRecordingView().recordingEvent(RecordingAnimation.RecordingState.STOP, recordingInfo)
            }
            _typingContainer?.visibility = GONE
            bottomL.visibility = VISIBLE
        }
    }

    /**
     * Same flow as onRecordingAction for typing, with the group caption from typingUsers and the
     * subtitle_typing string otherwise.
     */
    private fun onTypingAction(state: Int, typingInfo: TypingObject?) {
        if (state == 1) {
            getTypingContainer().visibility = visibility
            getTypingView().visibility = GONE
            getTypingText().visibility = VISIBLE
            _recordingText?.visibility = GONE
            _sendingText?.visibility = GONE
            _recordingView?.visibility = GONE
            _sendingView?.visibility = GONE
            infoTextView.visibility = GONE
            bottomL.visibility = VISIBLE
            getTypingView().typingEvent(TypingAnimation.TypingState.START, typingInfo)
            typingAndRecordingAndSendingInfo =
                if (conversation?.isGroup == true) getTypingView().typingUsers else context.resources
                    .getString(R.string.subtitle_typing)
            getTypingText().text = typingAndRecordingAndSendingInfo
        } else {
            if (_typingView != null) {
                getTypingView().typingEvent(TypingAnimation.TypingState.STOP, typingInfo)
            }
            _typingContainer?.visibility = GONE
            bottomL.visibility = VISIBLE
        }
    }

    /**
     * Same flow as onRecordingAction for sending, with the group caption from sendingUsers and the
     * sending-media string otherwise.
     */
    private fun onSendingAction(state: Int, sendingInfo: SendingObject?) {
        if (state == 1) {
            getTypingContainer().visibility = visibility
            _typingText?.visibility = GONE
            _recordingText?.visibility = GONE
            _recordingView?.visibility = GONE
            _typingView?.visibility = GONE
            getSendingText().visibility = VISIBLE
            getSendingView().visibility = GONE
            infoTextView.visibility = GONE
            bottomL.visibility = VISIBLE
            getSendingView().sendingEvent(SendingAnimation.SendingState.START, sendingInfo)
            typingAndRecordingAndSendingInfo =
                if (conversation?.isGroup == true) getSendingView().sendingUsers else context.resources.getString(
                    R.string.sending_media_file_text
                )
            getSendingText().text = typingAndRecordingAndSendingInfo
        } else {
            if (_sendingView != null) {
                getSendingView().sendingEvent(SendingAnimation.SendingState.STOP, sendingInfo)
            }
            _typingContainer?.visibility = GONE
            bottomL.visibility = VISIBLE
        }
    }

    /**
     * Cleared by configurePremiumUserIconIfNeeded whenever the conversation has a displayNumber.
     */
    var isPremiumUser = false
    override fun startAnimatingTyping() {}
    /**
     * Called by the typing animation and directly by the SHOW_TYPING observer. It clears all three
     * local info objects and the shared manager objects, so stopping one indicator ends the other
     * two as well. With nothing stored, the final configureInfo shows the last message.
     */
    override fun stopAnimatingTyping() {
        _typingContainer?.visibility = GONE
        bottomL.visibility = VISIBLE
        infoTextView.visibility = VISIBLE
        mTypingObjectInfo = null
        TypingManager.typingObject = null
        mRecordingObjectInfo = null
        RecordingManager.INSTANCE.recordingObject = null
        mSendingObjectInfo = null
        SendingManager.INSTANCE.sendingObject = null
        mSendingObjectInfo = null
        configureInfo()
    }

    /**
     * Posted to the main handler so the TextView is only touched on the main thread, whatever
     * thread calls this. It re-applies the stored caption and does not read typingUsers again.
     */
    override fun typingCountChanged() {
        MainApplication.mainHandler.post { getTypingText().text = typingAndRecordingAndSendingInfo }
    }

    override fun startAnimatingRecording() {}
    /**
     * Same reset as stopAnimatingTyping, triggered by the recording animation or the
     * SHOW_RECORDING observer.
     */
    override fun stopAnimatingRecording() {
        _typingContainer?.visibility = GONE
        bottomL.visibility = VISIBLE
        infoTextView.visibility = VISIBLE
        mTypingObjectInfo = null
        TypingManager.typingObject = null
        mRecordingObjectInfo = null
        RecordingManager.INSTANCE.recordingObject = null
        mSendingObjectInfo = null
        SendingManager.INSTANCE.sendingObject = null
        mSendingObjectInfo = null
        configureInfo()
    }

    /**
     * Re-applies the stored caption to the recording text on the main thread.
     */
    override fun recordingCountChanged() {
        MainApplication.mainHandler.post { getRecordingText().text = typingAndRecordingAndSendingInfo }
    }

    override fun startAnimatingSending() {}
    /**
     * Same reset as stopAnimatingTyping, triggered by the sending animation or the SHOW_SENDING
     * observer.
     */
    override fun stopAnimatingSending() {
        _typingContainer?.visibility = GONE
        bottomL.visibility = VISIBLE
        infoTextView.visibility = VISIBLE
        mTypingObjectInfo = null
        TypingManager.typingObject = null
        mRecordingObjectInfo = null
        RecordingManager.INSTANCE.recordingObject = null
        mSendingObjectInfo = null
        SendingManager.INSTANCE.sendingObject = null
        mSendingObjectInfo = null
        configureInfo()
    }

    /**
     * Re-applies the stored caption to the sending text on the main thread.
     */
    override fun sendingCountChanged() {
        MainApplication.mainHandler.post { getSendingText().text = typingAndRecordingAndSendingInfo }
    }

    /**
     * Callbacks for the owner of the row; onLongClick is invoked by the long-click listener
     * installed in init.
     */
    interface ConversationListItemDelegate {
        fun onTouch(v: View?, event: MotionEvent?, convItem: ConversationListItem?)
        fun onLongClick(convItem: ConversationListItem?)
    }

    var delegate: ConversationListItemDelegate? = null
    /**
     * Selecting the row sets the selected color and creates and shows the checkbox. Deselecting
     * restores the plain background unless the conversation is pinned, and hides the checkbox only
     * if it exists.
     */
    var itemSelected: Boolean = false
        set(value: Boolean) {
            field = value
            if (field) {
                setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.selected_item_bg_in_chat_screen
                    )
                )
                checkBox.visibility = VISIBLE
            } else {
                if (conversation == null || !conversation!!.isPinned) {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
                }
                if (_checkBox != null) {
                    checkBox.visibility = GONE
                }
            }
        }

    /**
     * Created by createStealthModeBadgeView during init; configureStealthModeBadgeView toggles its
     * visibility.
     */
    var stealthModeBadgeView: ZStealthModeBadgeView? = null

    /**
     * Observers are registered on every attach and removed in onDetachedFromWindow, so a detached
     * row stops reacting to events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addObservers()
    }

    private fun addObservers() {
        // The payload is a map with msgId, status and seen keys. Only an event for this row's
        // message is handled, and its status only moves forward. Example: a current value of 3
        // ignores an incoming 2 but accepts 4.
        NotificationCenter.addObserver(
            this,
            NotificationCenter.NotificationType.MESSAGE_STATUS_CHANGED_LIST
        ) { data ->
            val info = data as HashMap<String, Any>
            val messageId = info["msgId"]
            if (messageId == conversation?.zangiMessages?.msgId) {
                Log.i(
                    TAG, "update status -> " + conversation?.zangiMessages?.msgId
                            + " status = " + info["status"] + " seen = " + info["seen"]
                )
                if (info["status"] != null) {
                    val status = MessageStatus.fromInt(info["status"] as Int)
                    val statusRes = conversation?.zangiMessages?.status?.value ?: 0
                    if (statusRes < status.value) {
                        conversation?.zangiMessages?.status = status
                    }
                }
                configureInfo()
            }
        }

        // Any earlier indicator is cleared first. Nothing more happens while a conversation screen
        // is open. Otherwise a matching TypingObject sets typing to 1 and the other states to -1,
        // and configureInfo shows it.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.SHOW_TYPING) {
            val intent: Intent = it as Intent
            stopAnimatingTyping()
            if (ConversationManager.isConversationOpened()) {
                return@addObserver
            }
            val typingInfo = intent.getSerializableExtra(" TYPING_INFO")
            if (typingInfo != null) {
                mTypingObjectInfo = typingInfo as TypingObject
            }
            if (mTypingObjectInfo?.jid != null && conversation?.conversationJid == mTypingObjectInfo?.jid) {
                mRecordingState = -1
                mSendingState = -1
                mTypingState = 1
                configureInfo()
            }
        }

        // The same sequence as SHOW_TYPING, using a RecordingObject extra and the recording state.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.SHOW_RECORDING) {
            val intent: Intent = it as Intent
            stopAnimatingRecording()
            if (ConversationManager.isConversationOpened()) {
                return@addObserver
            }
            val typingInfo = intent.getSerializableExtra(" RECORDING_INFO")
            if (typingInfo != null) {
                mRecordingObjectInfo = typingInfo as RecordingObject
            }
            if (mRecordingObjectInfo?.jid != null && conversation?.conversationJid == mRecordingObjectInfo?.jid) {
                mRecordingState = 1
                mSendingState = -1
                mTypingState = -1
                configureInfo()
            }
        }

        // The same sequence as SHOW_TYPING, using a SendingObject extra and the sending state.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.SHOW_SENDING) {
            val intent: Intent = it as Intent
            stopAnimatingSending()
            if (ConversationManager.isConversationOpened()) {
                return@addObserver
            }
            val typingInfo = intent.getSerializableExtra(" SENDING_INFO")
            if (typingInfo != null) {
                mSendingObjectInfo = typingInfo as SendingObject
            }
            if (mSendingObjectInfo?.jid != null && conversation?.conversationJid == mSendingObjectInfo?.jid) {
                mSendingState = 1
                mTypingState = -1
                mRecordingState = -1
                configureInfo()
            }
        }

        // The payload is a jid; only the row showing that conversation is deselected, through the
        // itemSelected setter.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONVERSATION_LIST_ITEM_SET_UNCHECKED) {
            val jId = it as String
            if (jId == conversation?.conversationJid) {
                itemSelected = false
            }
        }

        // Redraws the info text once emoji data is available, so emoji text already set can
        // render.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.EMOJI_LOADED) {
            infoTextView.invalidate()
        }

        // Refreshes only the date text, using the message time or, when it is 0, lastUpdateDate.
        // Rows without a message are skipped.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UPDATE_TIME_IN_CONVERSATION) {
            if (dateTextView.text != null && conversation?.zangiMessages != null) {
                var time: Long = 0
                if (conversation?.zangiMessages != null && conversation?.zangiMessages?.time == 0L) {
                    time = conversation?.lastUpdateDate ?: 0L
                } else {
                    time = conversation?.zangiMessages?.time ?: 0L
                }
                dateTextView.text = FastDataTimeUtils.getFastDate(time)
                dateTextView.requestLayout()
            }
        }

        // The payload is a conversationId; a matching row reruns the full configureItem on its
        // current conversation.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONVERSATION_CONTACT_NUMBER_CHANGED) {
            val conversationId = it as? String ?: return@addObserver
            if (conversation?.conversationId == conversationId) {
                configureItem(conversation!!)
            }
        }

        // Removes the cached avatar whose key is the conversation jid followed by the avatar size
        // for this view's size type (BIG when unset).
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.GROUP_IMAGE_CHANGED) {
            CacheManager.removeFromCache(
                conversation?.conversationJid + AvatarManager.getAvatarSize(
                    avatarImageView.avatarSizeType ?: AvatarSizeType.BIG
                )
            )
        }

        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.SHOW_USER_PREMIUM_ICON_IF_NEEDED) {
            configurePremiumUserIconIfNeeded()
        }

        // Reconfigures every attached row. It requires configureItem to have run first, because it
        // dereferences conversation with !!.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UPDATE_HIDE_CONVERSATION_BADGE) {
            configureItem(conversation!!)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.removeObserver(this)
    }

    /**
     * Kotlin runs property initializers and init blocks in source order. Keeping this block last
     * means fields such as stealthModeBadgeView = null are set before createContentView fills
     * them, not reset afterwards.
     */
    init {
        setId(R.id.list_entry_base)
        lastMsgWidth =
            ZangiConfigurationService.screenWidth - getDp(18) - getDp(125)
        val defaultHeight = context?.resources
            ?.getDimensionPixelOffset(R.dimen.searched_conv_item_height) ?: 0
        // The row height is fixed to the item-height resource, which is also used as the minimum
        // height.
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            defaultHeight
        )
        val minHeight = context?.resources
            ?.getDimensionPixelOffset(R.dimen.searched_conv_item_height) ?: 0
        setMinimumHeight(minHeight)
        // The listener always returns true, so a long press is consumed even when no delegate is
        // set.
        setOnLongClickListener {
            delegate?.onLongClick(this@ConversationListItem)
            true
        }
        // isRTL must be set before createContentView, since the layout builders branch on it.
        isRTL = OrientationManager.isRtl
        createContentView()
    }

    companion object {
        /**
         * Log tag used by the status observer and the draft span catch, with a fixed fallback when
         * canonicalName is null.
         */
        val TAG: String = javaClass.canonicalName ?: "ConversationListItem"
    }
}
