package com.zalrebex.project.bottomPanel

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.text.Layout
import android.text.StaticLayout
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.screens.ChatSensor
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.gifs.ClearGifDataSourceListener
import com.zalrebex.project.screens.gifs.GifChooseByNameAdapterDelegate
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.screens.widget.AudioWaveView.OnProgressListener
import com.zalrebex.project.screens.widget.PasteEditText
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.voice.managers.VoiceManager
import com.zalrebex.project.voice.ui.ConversationToolbarLeftButton
import com.zalrebex.project.voice.ui.VoiceAudioPlayerView
import com.zalrebex.project.voice.ui.VoiceRecordView
import java.lang.ref.WeakReference
import kotlin.math.max

// Bottom input panel of a conversation: message input, emoji/gif/camera buttons,
// voice recording and playback views.
class BottomSheet : FrameLayout,
    ChatGalleryView.ChatGalleryCallback,
    ReplyView.ReplyViewDelegate,
    BottomSearchView.BottomSearchViewDelegate,
    SmileButtonDelegate,
    GifButtonDelegate,
    ChatSmilesView.ChatSmilesViewDelegate,
    PasteEditText.PasteEditTextDelegate,
    GifChooseByNameAdapterDelegate,
    ClearGifDataSourceListener,
    CameraButtonDelegate {

    private var conversationScreen: ConversationScreen? = null
    internal var _gifsLinearLayout: GifLinearLayout? = null
    private var chatSmilesView: ChatSmilesView? = null
    private var chatGalleryView: ChatGalleryView? = null
    private var inputHeigthForOneLine: Int = -1
    var centerContainerDrawable: Drawable? = DrawableManager.getBottomSheetCenterContainerDrawable()
    var _bottomSearchView: BottomSearchView? = null

    private val whiteBackground =
        ContextCompat.getDrawable(context, DrawableIds.bottom_sheet_background)
    private var whiteBackgroundFrame = Rect()

    internal var messageInputFontMetrics: Paint.FontMetricsInt? = null
    private var messageInputHeight: Int = 0
    private var messageInputWidth: Int = 0
    private var playVoiceFile: BitmapDrawable? = null
    private var deleteVoiceFile: BitmapDrawable? = null
    private var pauseVoiceFile: BitmapDrawable? = null

    private var editMessageContainer: EditView? = null
    private var mReplyView: ReplyView? = null
    private var replyTopBottomPadding: Int = 0
    private var isReplyViewShow = false

    private var messageInput: PasteEditText? = null
    private var plusButton: ConversationToolbarLeftButton? = null
    var smileButton: SmileButton = SmileButton(context)
    var gifButton: GifButton = GifButton(context)
    var cameraButton: CameraButton = CameraButton(context)
    internal var isLandScapeMode: Boolean = false
    private var keyboardIsOpen = false

    private var delegate: WeakReference<BottomSheetDelegate>? = null
    private var microphoneView: ZButton? = null
    var centerContainerDrawableFrame = Rect()
    private var playVoiceDrawableFrame = Rect()
    private val clickAreaHelper = getDp(5)
    var shadowView: View? = null
    private val shadowViewHeight = getDp(3)
    private var thisHeight: Int = 0
    private var bottomSheetMinHeight =
        context.getResources().getDimensionPixelOffset(DimensionIds.bottom_sheet_minimum_height)
    private var centerContainerRight: Int = 0
    private val centerContainerHeight = getDp(36)
    private val containerContainerTopBottomPadding = getDp(8)
    private val menuContainerDrawableTopBottomPadding = getDp(6)
    private val menuContainerDrawableLeftRightPadding = getDp(14)
    private val emotionsButtonPadding = ProjectUtils.dpToPx(5)
    private val messageInputPadding =
        context?.getResources()?.getDimension(DimensionIds.bottom_sheet_message_input_padding)?.toInt() ?: 0
    private val MSG_ID = "withoutMsgId"
    internal var messageInputTextInVoiceMode: String? = null

    private var isGifLayoutEdited = false
    private var isGifLayoutCancled = false
    private var cancelGifStateDrawable: Drawable? = null
    var mReplyMessage: ZangiMessage? = null
    private var scaleAnimation: ObjectAnimator? = null
    private var mFantasticGroup: VoiceRecordView? = null
    private var _audioWaveView: AudioWaveView? = null
    private var _voiceTimeText: SimpleTextView? = null
    private var _recordBottomView: RecordBottomView? = null
    private var _editedMessage: ZangiMessage? = null
    private var mTimer: CountDownTimer? = null
    private var currentPosition: Int = 0

    private var isTouchEmoji = false
    private var newDeviceWidth: Int = 0
    private var newDeviceHeight: Int = 0
    private var audioPlayerView: VoiceAudioPlayerView? = null
    private var inputTextLayout: StaticLayout? = null
    private var mKeyBoardHeight: Int = 0
    private var inputWidth: Int = 0

    private var inputWidthRtlGif: Int = 0
    private val emotionsButtonSize = ProjectUtils.dpToPx(24)
    private var centerContainerLeft =
        context.getResources().getDimensionPixelOffset(DimensionIds.conversation_bottom_sheet_left_margin)
    private var isOutgoingSMS: Boolean = false
    private var isLeftHanded: Boolean = false
    private var isRtl: Boolean = false

    private var messageInputHintForGif: String? =
        context?.getResources()?.getString(StringResourceIds.conversation_hint_text_for_gifs)
    var messageInputHint: String? =
        context?.getResources()?.getString(StringResourceIds.conversation_hint_text)

    private var beforeText: String? = ""
    private var deletedEmojiCount: Int = 0
    private var pastedText: String? = null
    private var isDraftTextEmpty = true
    private var frame: CGRect? = CGRect()

    private var fireAfterChange = true
    var messageInputTextForGifs: String? = ""

    private var conversation: Conversation? = null
    private var actionBarHeight: Int = 0
    private var dialog: Dialog? = null

    private var editContainerHeight: Int = 0
    private var replyHeight: Int = 0
    private var replyMinHeight =
        context.getResources()?.getDimension(DimensionIds.reply_view_height)?.toInt() ?: 0
    private var replyMaxHeight =
        context.getResources()?.getDimension(DimensionIds.reply_view_height_for_smile)?.toInt() ?: 0

    private var mSmileLength: Int = 0
    private var fantasticGroupAndSendButtonSize: Int = getDp(26)
    private var fantasticAndSendPadding: Int = getDp(11)

    private var recordState: ChatSensor.RECORD_STATE? = ChatSensor.RECORD_STATE.NONE
    private var draftText = ""

    private lateinit var sizes: IntArray
    private var deviceWidth: Int = 0
    private var lastText: String? = null

    interface BottomSheetDelegate {
        fun showKeyPadFromBottomSheet(view: View)

        fun hideKeyPadFromBottomSheet(view: View)

        fun getGifLayout(): GifLinearLayout

        fun showGifLayout()

        fun removeGifLayout()

        fun sendTextMessage()

        fun sendEditedMessage()

        fun sendStickerMessage(text: String)

        fun isUserOnline(): Boolean

        fun saveIncompleteAndDraftText()

        fun seekTo(audioWave: AudioWaveView)

        fun onGifLongPress(result: GiphyResult)

        fun sendButtonClick(models: List<ImageVideoTransferModel>)

        fun openNativeFiles()

        fun takePhotoAndVideo()

        fun openCaptureImageAndVideo()

        fun openPhotoCamera()

        fun openVideoCamera()

        fun arrowUpClick()

        fun arrowDownClick()

        fun isConversationInSearchMode(): Boolean

        fun isShowPartialPermissionView(): Boolean
    }

    constructor(
        _context: Context,
        isLeftHanded: Boolean,
        isOutgoingSMS: Boolean,
        keyboardHeight: Int,
        conversation: Conversation?
    ) : super(_context) {
        // sizes is read as [width, height]: sizes[0] becomes deviceWidth below, and the larger of
        // the two bounds the keyboard height check.
        this.sizes = ProjectUtils.getRealSize(getContext())

        this.isLeftHanded = isLeftHanded
        this.isRtl = OrientationManager.isRtl()
        this.isOutgoingSMS = isOutgoingSMS

        // The given keyboard height is stored first and may be replaced by the 280dp default in
        // the two checks below.
        setMKeyBoardHeight(keyboardHeight)

        // Fall back to a default height when the given one is missing or implausible
        if (keyboardHeight != 0 && (keyboardHeight >= max(
                sizes[0], sizes[1]
            ) / 1.5 || keyboardHeight <= (bottomSheetMinHeight * 3))
        ) {
            // A nonzero height is rejected when it reaches two thirds of the longer screen side or
            // is no more than three bottom sheet minimum heights. With a 1920px long side the
            // upper bound is 1280px.
            setMKeyBoardHeight(getDp(280))
        }

        // Zero means no height is known, so the 280dp default is used. The check above skips zero,
        // so the two checks never overlap.
        if (keyboardHeight == 0) {
            setMKeyBoardHeight(getDp(280))
        }

        // FrameLayout skips onDraw by default, and the background and container frames of this
        // view are drawn by the view itself.
        this.setWillNotDraw(false)

        this.conversation = conversation

        // Each button holds this sheet through a WeakReference, so the buttons do not keep the
        // sheet alive.
        smileButton.setDelegate(WeakReference<SmileButtonDelegate>(this))
        gifButton.setDelegate(WeakReference<GifButtonDelegate>(this))
        cameraButton.setDelegate(WeakReference<CameraButtonDelegate>(this))
        // Button visibility comes from the same feature flags that take space away from inputWidth
        // below, so the layout and the visible buttons stay in step.
        gifButton.setVisible(Constants.IS_CHOOSE_GIF_BY_NAME_ENABLED)
        cameraButton.setVisible(Constants.IS_SHOW_CAMERA_BUTTON_ON_MESSAGEIMPUT)
        smileButton.tag = SmileTag.SMILE;

        val activity = ConversationManager.activity?.get()
        if (activity != null) {
            val display = activity.windowManager?.defaultDisplay
            if (display != null) {
                display.rotation
            }
        }

        deviceWidth = sizes[0]

        getScreenAndViewDiffHeight()

        // actionBarHeight stays 0 when the theme does not define actionBarSize.
        val tv = TypedValue()
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight =
                TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics())
        }

        // The center container is mirrored for left handed or RTL layouts: the left and right
        // margins swap sides while top padding stays the same. centerContainerRight is still 0 at
        // this point, so one edge sits at the screen edge.
        if (!this.isLeftHanded && !isRtl) {
            centerContainerDrawableFrame.left = centerContainerLeft
            centerContainerDrawableFrame.top = containerContainerTopBottomPadding
            centerContainerDrawableFrame.right = deviceWidth - centerContainerRight
        } else {
            centerContainerDrawableFrame.top = containerContainerTopBottomPadding
            centerContainerDrawableFrame.left = centerContainerRight
            centerContainerDrawableFrame.right = deviceWidth - centerContainerLeft
        }

        // The input width is the screen width minus the emotions button padding, the container's
        // left edge, the padding dimension, the space right of the container, a gif button
        // allowance of 57dp or 35dp, and a camera allowance of 25dp or 0. The result can be
        // negative on narrow screens, and createInputTextLayout rejects negative widths.
        inputWidth = (deviceWidth - emotionsButtonPadding - centerContainerDrawableFrame.left - (context?.getResources()
            ?.getDimension(DimensionIds.padding)
            ?.toInt()
            ?: 0)) - (deviceWidth - centerContainerDrawableFrame.right + (if (Constants.IS_CHOOSE_GIF_BY_NAME_ENABLED) getDp(
            57
        ) else getDp(35))) - (if (Constants.IS_SHOW_CAMERA_BUTTON_ON_MESSAGEIMPUT) getDp(25) else getDp(
            0
        ))

        messageInputWidth = inputWidth

        createShadowView()
        createPlusButton()
        createAudioPlayerView()
        // The message input must exist before the single line height and font metrics are read
        // below, and messageInput is dereferenced with !! right after.
        createMessageInput()
        // -1 marks that the single line height could not be measured.
        inputHeigthForOneLine = getMessageInputSingleLineHeight(messageInputWidth) ?: -1
        createSendButton()
        createTimer()
        messageInputFontMetrics = messageInput!!.getPaint().getFontMetricsInt()
        lastText = ""
    }

    /**
     * Group tagging is allowed only in a group conversation that is not in search mode and not in
     * the gif bottom bar state. A null delegate makes the search mode check fail, so tagging is
     * off.
     */
    private fun canTagGroup(): Boolean {
        return conversation?.isGroup() == true && delegate?.get()
            ?.isConversationInSearchMode() == false && chatSmilesView?.getBottomBar()
            ?.getBottomBarState() != BottomBar.BottomBarState.GIF
    }

    /**
     * The flag is set before removeGifLayout so anything that runs during removal sees the
     * cancelled state. The layout is then reset, the input cleared and the bottom bar set back to
     * smiles.
     */
    private fun cancelGifStateFunctionality() {
        isGifLayoutCancled = true
        delegate?.get()?.removeGifLayout()
        isGifLayoutEdited = false
        _gifsLinearLayout?.setVisibility(View.GONE)
        setItemsParams()
        cancelGifStateDrawable = null
        messageInput?.setText("")
        changeMessageInputUi(false)
        chatSmilesView?.getBottomBar()?.setBottomBarState(BottomBar.BottomBarState.SMILE)
        plusButton?.setHidden(false)
        backToFirstState()
        invalidate()
    }

    /**
     * In RTL the send icon is rotated 180 degrees so it points in the reading direction.
     */
    private fun changeSendButtonImage() {
        if (isRtl) {
            microphoneView?.setRotation(180f)
        }
    }

    private fun createAudioPlayerView() {
        this.audioPlayerView = VoiceAudioPlayerView(context)
        this.audioPlayerView?.setHidden(false)
        this.audioPlayerView!!.setPadding(
            ProjectUtils.dpToPx(1),
            ProjectUtils.dpToPx(1),
            ProjectUtils.dpToPx(1),
            ProjectUtils.dpToPx(1)
        )
        addView(this.audioPlayerView)
    }

    /**
     * Touch handling comes from AudioWaveView's own listener, which is why the accessibility lint
     * warning is suppressed here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun createAudioWaveView() {
        // Voice recording is marked as enabled globally before the wave view exists.
        ConversationManager.setVoiceRecordingEnabled(true)

        _audioWaveView = AudioWaveView(context)
        _audioWaveView?.setId(ResourceIds.visualizer_audio_wave_view)
        _audioWaveView?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.conversation_edit_text_input_background_color))
        _audioWaveView?.setChunkHeight(getDp(20))
        _audioWaveView?.setChunkWidth(getDp(2))
        _audioWaveView?.setMinWaveheight(getDp(2f))
        _audioWaveView?.setChunkSpacing(getDp(1))

        _audioWaveView?.setOnProgressListener(object : OnProgressListener {
            override fun onStartTracking(progress: Float) {
            }

            // A seek is sent only when tracking stops, not on every progress change, so a drag
            // results in one seek.
            override fun onStopTracking(progress: Float) {
                delegate?.get()?.seekTo(_audioWaveView!!)
            }

            override fun onProgressChanged(progress: Float, isFromUser: Boolean) {
            }
        })

        addView(_audioWaveView)
    }

    private fun createFantasticGroup() {
        mFantasticGroup = VoiceManager.getVoiceView()
    }

    /**
     * Builds a StaticLayout of the current input text at the given width, used to measure wrapped
     * text. Returns false and keeps the previous layout when the width is negative.
     */
    private fun createInputTextLayout(width: Int): Boolean {
        if (width < 0) return false
        val text = messageInput?.text
        // When there is no input, the text is null while the end index falls back to 1.
        val lastIndex = messageInput?.text?.length ?: 1
        val alignment = Layout.Alignment.ALIGN_NORMAL
        // Spacing multiplier 1.0 and extra 0 give plain line height, and includePad false leaves
        // out font padding.
        inputTextLayout = StaticLayout(
            text,
            0,
            lastIndex,
            messageInput?.paint,
            width,
            alignment,
            1.0f,
            0.0f,
            false
        )
        return true
    }

}
