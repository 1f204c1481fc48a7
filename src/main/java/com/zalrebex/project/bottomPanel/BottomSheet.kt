/*
 * Implements the chat input bar as a FrameLayout that places its own children: a multi-line input,
 * a left plus button, a right send-or-microphone button, drawn smile, GIF and camera buttons, and
 * optional reply, edit, search, voice and emoji/GIF/sticker panels. centerContainerDrawableFrame
 * is the shared geometry: the constructor and state methods set its sides, onMeasure sets its top
 * and bottom from the visible banners and the input's line count, and onLayout places children
 * from it, so measuring must precede layout. Panel mode lives in chatSmilesView's bottom-bar state
 * plus smileButton's tag and the keyboard and GIF flags, and backToFirstState resets them. Actions
 * go to a weakly held BottomSheetDelegate.
 */
package com.zalrebex.project.bottomPanel

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.Engine
import com.zalrebex.project.MainApplication
import com.zalrebex.project.ZangiEngine
import com.zalrebex.project.bottomPanel.BottomBar.BottomBarState
import com.zalrebex.project.bottomPanel.BottomSearchView.BottomSearchViewDelegate
import com.zalrebex.project.bottomPanel.ChatGalleryView.ChatGalleryCallback
import com.zalrebex.project.bottomPanel.ChatSmilesView.ChatSmilesViewDelegate
import com.zalrebex.project.bottomPanel.ReplyView.ReplyViewDelegate
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.enums.TypingType
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.gifs.CGPoint
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.hide
import com.zalrebex.project.core.isShow
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.TypingManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZReactionModel
import com.zalrebex.project.core.model.sms.ZReactionTimeAndNumberData
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.show
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.enums.MultySelectType
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListManager
import com.zalrebex.project.managers.CheckStoragePermissionManager
import com.zalrebex.project.screens.BaseFragmentActivity
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.ChatSensor
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.contacts.MultiSelectListFragment
import com.zalrebex.project.screens.gifs.ClearGifDataSourceListener
import com.zalrebex.project.screens.gifs.GifChooseByNameAdapterDelegate
import com.zalrebex.project.screens.gifs.GifChooseByNameModel
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.sms.MapLocationPickerActivity
import com.zalrebex.project.screens.sms.ZMapLocationManager
import com.zalrebex.project.screens.sms.gallery.enums.DestinationType
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.screens.widget.AudioWaveView.OnProgressListener
import com.zalrebex.project.screens.widget.PasteEditText
import com.zalrebex.project.screens.widget.PasteEditText.PasteEditTextDelegate
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.utils.UrlDetectManager
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import com.zalrebex.project.voice.ui.ConversationToolbarLeftButton
import com.zalrebex.project.voice.ui.VoiceAudioPlayerView
import com.zalrebex.project.voice.ui.VoiceRecordView
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Acts as the callback target for the gallery, reply banner, search bar, drawn smile/GIF/camera
 * buttons, smiles panel, paste-aware input and GIF-name adapter it creates. Most of these receive
 * this sheet through a WeakReference; the reply banner gets it by a direct delegate assignment.
 */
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
    internal var conversationScreen: ConversationScreen? = null

    var _gifsLinearLayout: GifLinearLayout? = null

    internal var chatSmilesView: ChatSmilesView? = null

    internal var chatGalleryView: ChatGalleryView? = null

    /**
     * Pixel height of one text line at the input width, or -1 before it is known. The constructor
     * seeds it from an empty StaticLayout, onMeasure refreshes it whenever the input shows exactly
     * one line, and two to five lines are sized as multiples of it.
     */
    private var inputHeigthForOneLine: Int = -1

    /**
     * Background of the input's centre area. It is set to null while the record or search view
     * replaces the input, and backToFirstState and hideVoicePlayView restore it from
     * DrawableManager.
     */
    var centerContainerDrawable: Drawable? = DrawableManager.bottomSheetCenterContainerDrawable

    var _bottomSearchView: BottomSearchView? = null

    private val whiteBackground =
        ContextCompat.getDrawable(context, DrawableIds.bottom_sheet_background)

    /**
     * Bounds of whiteBackground in onDraw. Left and top stay 0; onMeasure sets right to
     * deviceWidth and bottom to thisHeight as it stood before that pass updates it.
     */
    private var whiteBackgroundFrame = Rect()

    /**
     * Font metrics of the input paint, read once the input exists; Emoji.replaceEmoji uses them to
     * size emoji images inline with the text.
     */
    internal var messageInputFontMetrics: Paint.FontMetricsInt? = null

    /**
     * Input height chosen in onMeasure from the line count; getAudioPlayerViewFrame also uses it
     * as the height of the container that wraps the input.
     */
    private var messageInputHeight: Int = 0

    /**
     * Width handed to the text layout in onMeasure; each reset copies it from inputWidth.
     */
    private var messageInputWidth: Int = 0

    /**
     * Playback icons drawn in playVoiceDrawableFrame by onDraw whenever non-null. A down-tap on
     * the pause icon pauses the media and swaps it for the play icon.
     */
    var playVoiceFile: BitmapDrawable? = null

    /**
     * Drawn over the plus button's frame when non-null; hideVoicePlayView clears it together with
     * the play and pause icons.
     */
    private var deleteVoiceFile: BitmapDrawable? = null

    var pauseVoiceFile: BitmapDrawable? = null

    /**
     * Edit banner. initEditView creates it on the first edit and afterwards only shows it and
     * refills its text; isEditMode reads its visibility.
     */
    internal var editMessageContainer: EditView? = null

    var mReplyView: ReplyView? = null

    /**
     * Raw pixel gap, 0 or 6 and not converted to dp, between a reply or edit banner and the input;
     * onMeasure zeroes it and sets it again on every pass.
     */
    var replyTopBottomPadding: Int = 0

    /**
     * Guard checked by deleteReplyView before it removes the reply banner; removeReplyView clears
     * it too.
     */
    var isReplyViewShow = false

    var messageInput: PasteEditText? = null

    var plusButton: ConversationToolbarLeftButton? = null

    /**
     * The smile, GIF and camera buttons are helper objects rather than child views: this sheet
     * draws them in onDraw, positions them in onLayout and feeds them touches through
     * onButtonTouchEvent.
     */
    var smileButton: SmileButton = SmileButton(context)

    var gifButton: GifButton = GifButton(context)

    var cameraButton: CameraButton = CameraButton(context)

    internal var isLandScapeMode: Boolean = false

    /**
     * True while the soft keyboard counts as open. Input taps and openKeyboardButtonClick set it;
     * openEmotions and a released back key clear it. The smile tag and the GIF reopen rule depend
     * on it.
     */
    var keyboardIsOpen = false

    /**
     * Held weakly, so this view does not keep the host alive. Callers use get() with safe calls
     * and skip the action once the host is gone, except the gifsLinearLayout getter, which
     * requires it.
     */
    internal var delegate: WeakReference<BottomSheetDelegate>? = null

    /**
     * Send/microphone button at the right; changeSendButtonVisability swaps its image between the
     * two icons and sets its rotation.
     */
    var microphoneView: ZButton? = null

    /**
     * Centre area around the input, used by the frame helpers and onLayout. Left and right come
     * from the margins and the GIF state. onMeasure starts top at 8dp, pushes it down by the reply
     * and edit banners, and sets bottom to top plus the input's measured height.
     */
    var centerContainerDrawableFrame = Rect()

    /**
     * Bounds of the play/pause icon, set in onMeasure only while the wave view is visible: 2 ×
     * emotionsButtonPadding in from the centre's left, 5dp in from its top and bottom, and
     * emotionsButtonSize wide.
     */
    private var playVoiceDrawableFrame = Rect()

    /**
     * Extra 5dp added on every side of the plus button's frame when onTouchEvent hit-tests the
     * cancel-GIF icon.
     */
    private val clickAreaHelper = getDp(5)

    /**
     * Gradient laid out from -shadowViewHeight to 0, so it hangs above this view's top edge.
     */
    var shadowView: View? = null

    private val shadowViewHeight = getDp(3)

    /**
     * Total height from the last onMeasure. While the smiles panel is visible, a value above
     * bottomSheetMinHeight selects pan instead of resize soft-input mode.
     */
    private var thisHeight: Int = 0

    /**
     * Height of the bar holding only a one-line input. It is the starting total in onMeasure and
     * the fixed height of the record and search views.
     */
    private var bottomSheetMinHeight =
        context.getResources().getDimensionPixelOffset(DimensionIds.bottom_sheet_minimum_height)

    /**
     * Right margin of the centre area. getScreenAndViewDiffHeight picks the portrait or landscape
     * dimension for it, so it must run before the constructor builds the centre frame.
     */
    private var centerContainerRight: Int = 0

    /**
     * Input height when the text fits on one line; for more lines onMeasure derives the height
     * from inputHeigthForOneLine instead.
     */
    private val centerContainerHeight = getDp(36)

    /**
     * Top inset of the centre area, and also the gap left between the centre's bottom and the
     * smiles panel in onLayout.
     */
    private val containerContainerTopBottomPadding = getDp(8)

    private val menuContainerDrawableTopBottomPadding = getDp(6)

    private val menuContainerDrawableLeftRightPadding = getDp(14)

    private val emotionsButtonPadding = ProjectUtils.dpToPx(5)

    private val messageInputPadding =
        context?.getResources()?.getDimension(DimensionIds.bottom_sheet_message_input_padding)?.toInt() ?: 0

    private val MSG_ID = "withoutMsgId"

    internal var messageInputTextInVoiceMode: String? = null

    var isGifLayoutEdited = false

    /**
     * Set when the user cancels GIF results. While it is set and the keyboard is open,
     * openGifLayout returns at once. A tap on the input outside GIF mode clears it.
     */
    private var isGifLayoutCancled = false

    /**
     * Non-null only while GIF results are shown. onDraw then draws it beside the plus button,
     * onTouchEvent reuses its bounds as the cancel hit box, and messageInputOnTextChanged keeps
     * the send button hidden.
     */
    private var cancelGifStateDrawable: Drawable? = null

    /**
     * Message being replied to. Navigation actions copy it to ConversationManager.mReplyMessage
     * and clear it here, and sendGif attaches it to the outgoing GIF.
     */
    var mReplyMessage: ZangiMessage? = null

    private var scaleAnimation: ObjectAnimator? = null

    var mFantasticGroup: VoiceRecordView? = null

    var _audioWaveView: AudioWaveView? = null

    private var _voiceTimeText: SimpleTextView? = null

    var _recordBottomView: RecordBottomView? = null

    private var _editedMessage: ZangiMessage? = null

    /**
     * Created by a task posted to the main looper, so it is null until that task runs; the GIF
     * query watcher cancels and restarts it on every change, which starts its countdown over from
     * the latest keystroke.
     */
    private var mTimer: CountDownTimer? = null

    private var currentPosition: Int = 0

    var isTouchEmoji = false

    /**
     * Orientation-dependent width from getScreenAndViewDiffHeight; changeConfiguration compares it
     * with deviceWidth to decide whether to rebuild the geometry.
     */
    private var newDeviceWidth: Int = 0

    private var newDeviceHeight: Int = 0

    internal var audioPlayerView: VoiceAudioPlayerView? = null

    /**
     * StaticLayout of the current text at messageInputWidth, rebuilt on each measure. Its height
     * on a single line becomes inputHeigthForOneLine, and its width is the input's exact measured
     * width.
     */
    private var inputTextLayout: StaticLayout? = null

    /**
     * Height reserved for the smiles panel. Each assignment requests a new layout because
     * onMeasure adds this value to the total while the panel is visible.
     */
    var mKeyBoardHeight = 0
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Input width for the current geometry: the constructor and reCreateView compute it as the
     * centre width minus paddings and button space, and changeMessageInputUi copies it into
     * messageInputWidth.
     */
    private var inputWidth: Int = 0

    private var inputWidthRtlGif: Int = 0

    private val emotionsButtonSize = ProjectUtils.dpToPx(24)

    private var centerContainerLeft =
        context.getResources().getDimensionPixelOffset(DimensionIds.conversation_bottom_sheet_left_margin)

    /**
     * When true, changeSendButtonVisability and sendAndVoiceButtonsVisibility only hide the plus
     * button and disable voice touch, the send button keeps its send icon, and onDraw skips the
     * smile, GIF and camera buttons.
     */
    var isOutgoingSMS: Boolean = false

    private var isLeftHanded: Boolean = false

    private var isRtl: Boolean = false

    /**
     * Hint shown in GIF query mode. afterTextChanged treats the input as a GIF query only while
     * the hint equals this string.
     */
    private var messageInputHintForGif: String? =
        context?.getResources()?.getString(StringResourceIds.conversation_hint_text_for_gifs)

    var messageInputHint: String? =
        context?.getResources()?.getString(StringResourceIds.conversation_hint_text)

    /**
     * Text before the latest edit; messageInputOnTextChanged sends a typing signal only when the
     * new text differs from it.
     */
    private var beforeText: String? = ""

    /**
     * Receives the TextWatcher's count from beforeTextChanged, that is, how many characters the
     * edit replaces; messageInputAfterTextChanged trims characters only when it is 1.
     */
    private var deletedEmojiCount: Int = 0

    /**
     * Holds the input text after every change, written by afterTextChanged; onPaste re-renders
     * that text with emoji.
     */
    private var pastedText: String? = null

    /**
     * True while draftText may be overwritten by the input on entering GIF mode. gifStateClick
     * sets it false, so a later GIF entry does not replace the saved draft with a query.
     */
    private var isDraftTextEmpty = true

    /**
     * This view's frame from the last onLayout; the frame helpers pass it to OrientationManager as
     * the reference frame.
     */
    internal var frame: CGRect = CGRect()

    /**
     * Cleared while messageInputAfterTextChanged deletes characters itself, so the nested watcher
     * callback that the delete triggers skips the trimming.
     */
    private var fireAfterChange = true

    /**
     * Current GIF search query, taken from the input in GIF mode or from a chosen GIF name;
     * openGifLayout hands it to the GIF layout as its search text.
     */
    var messageInputTextForGifs: String? = ""

    internal var conversation: Conversation? = null

    private var actionBarHeight: Int = 0

    /**
     * Bottom dialog that hosts chatGalleryView. openMenuClickFunctionality builds it on first use
     * and reuses it later; the attachment actions and backToFirstState dismiss it.
     */
    internal var dialog: Dialog? = null

    /**
     * Edit banner height from the last measure, or 0 when hidden: replyMinHeight or replyMaxHeight
     * plus 6dp.
     */
    internal var editContainerHeight: Int = 0

    /**
     * Reply banner height from the last measure, or 0 when hidden: replyMaxHeight when the
     * banner's isEmojy is true, else replyMinHeight, plus 6dp.
     */
    var replyHeight: Int = 0

    var replyMinHeight =
        context.getResources()?.getDimension(DimensionIds.reply_view_height)?.toInt() ?: 0

    var replyMaxHeight =
        context.getResources()?.getDimension(DimensionIds.reply_view_height_for_smile)?.toInt() ?: 0

    /**
     * Reset to 0 before every edit; messageInputAfterTextChanged trims characters only when it is
     * non-zero.
     */
    private var mSmileLength: Int = 0

    private var fantasticGroupAndSendButtonSize: Int = getDp(26)

    /**
     * Right inset of the centre area in GIF mode, where the send button is hidden and the centre
     * extends to deviceWidth − 11dp.
     */
    private var fantasticAndSendPadding: Int = getDp(11)

    var recordState: ChatSensor.RECORD_STATE? = ChatSensor.RECORD_STATE.NONE

    /**
     * Text saved while a GIF query occupies the input. onTextChanged copies the input here only
     * outside GIF mode; backToFirstState and the smile and sticker states put it back.
     */
    internal var draftText = ""
    /**
     * The text typed into the input and not sent yet; it is kept as the conversation's draft.
     */
    @get:JvmName("unsendedTextValue")
    @set:JvmName("unsendedTextValue")
    var unsendedText: CharSequence = ""

    /**
     * Real screen size from ProjectUtils.getRealSize; index 0 is used as the width and index 1 as
     * the height.
     */
    private lateinit var sizes: IntArray

    var deviceWidth: Int = 0

    var lastText: String? = null

    /**
     * Operations the host performs for the sheet: keypad control, hosting the GIF results layout,
     * sending text, edited text, stickers and gallery picks, opening cameras and files, search
     * navigation, and permission and search-mode queries.
     */
    interface BottomSheetDelegate {
        fun showKeyPadFromBottomSheet(view: View?)

        fun hideKeyPadFromBottomSheet(view: View?)

        fun getGifLayout(): GifLinearLayout?

        fun showGifLayout()

        fun removeGifLayout()

        fun sendTextMessage()

        fun sendEditedMessage()

        fun sendStickerMessage(text: String)

        fun isUserOnline(): Boolean

        fun saveIncompleteAndDraftText()

        fun seekTo(audioWave: AudioWaveView)

        fun onGifLongPress(result: GiphyResult?)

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

    /**
     * Stores the orientation flags, picks a usable keyboard height, wires the drawn buttons, then
     * derives the screen width and right margin and builds the centre frame and input width before
     * any child view is created, because createMessageInput and the single-line measurement read
     * messageInputWidth.
     */
    constructor(
        _context: Context,
        isLeftHanded: Boolean,
        isOutgoingSMS: Boolean,
        keyboardHeight: Int,
        conversation: Conversation?
    ) : super(_context) {
        this.sizes = ProjectUtils.getRealSize(getContext())

        this.isLeftHanded = isLeftHanded
        this.isRtl = OrientationManager.isRtl
        this.isOutgoingSMS = isOutgoingSMS

        // Worked example of the fallback below: on a 1080×2340 screen the cap is 2340 / 1.5 = 1560
        // px, so a 1600 px height is replaced by 280dp. With a 150 px minimum bar height, anything
        // up to 450 px is replaced as well, and 0 always is.
        mKeyBoardHeight = keyboardHeight

        // Fall back to a default height when the given one is missing or implausible
        if (keyboardHeight != 0 && (keyboardHeight >= max(
                sizes[0], sizes[1]
            ) / 1.5 || keyboardHeight <= (bottomSheetMinHeight * 3))
        ) {
            mKeyBoardHeight = getDp(280)
        }

        if (keyboardHeight == 0) {
            mKeyBoardHeight = getDp(280)
        }

        this.setWillNotDraw(false)

        this.conversation = conversation

        // Weak back-references: the buttons reach onSmileButtonClick, onGifButtonClick and
        // onCameraButtonClick through them.
        smileButton.delegate = WeakReference<SmileButtonDelegate>(this)
        gifButton.delegate = WeakReference<GifButtonDelegate>(this)
        cameraButton.delegate = WeakReference<CameraButtonDelegate>(this)
        // The same feature constants also decide how much button space inputWidth reserves and
        // whether onLayout places the camera button or the GIF button.
        gifButton.isVisible = Constants.IS_CHOOSE_GIF_BY_NAME_ENABLED
        cameraButton.isVisible = Constants.IS_SHOW_CAMERA_BUTTON_ON_MESSAGEIMPUT
        smileButton.tag = SmileTag.SMILE;

        val activity = ConversationManager.activity?.get()
        if (activity != null) {
            val display = activity.windowManager?.defaultDisplay
            if (display != null) {
                display.rotation
            }
        }

        deviceWidth = sizes[0]

        // Must come before the frame math below because it sets centerContainerRight and
        // isLandScapeMode.
        getScreenAndViewDiffHeight()

        val tv = TypedValue()
        if (getContext().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight =
                TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics())
        }

        // Left-to-right layout puts centerContainerLeft on the left; left-handed or RTL layouts
        // swap the margins, putting centerContainerRight on the left.
        if (!this.isLeftHanded && !isRtl) {
            centerContainerDrawableFrame.left = centerContainerLeft
            centerContainerDrawableFrame.top = containerContainerTopBottomPadding
            centerContainerDrawableFrame.right = deviceWidth - centerContainerRight
        } else {
            centerContainerDrawableFrame.top = containerContainerTopBottomPadding
            centerContainerDrawableFrame.left = centerContainerRight
            centerContainerDrawableFrame.right = deviceWidth - centerContainerLeft
        }

        // Centre width minus paddings and button space: 57dp with the GIF button or else 35dp,
        // plus 25dp when the camera button shows. Example at density 1: centre 50..350 on a 400 px
        // screen, padding 10, emotionsButtonPadding 5, GIF and camera on: 400 − 5 − 50 − 10 − (50
        // + 57) − 25 = 203 px.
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
        createMessageInput()
        // An empty StaticLayout yields one line's height at this width; a negative width returns
        // null and leaves -1.
        inputHeigthForOneLine = getMessageInputSingleLineHeight(messageInputWidth) ?: -1
        createSendButton()
        createTimer()
        // Read after createMessageInput has set the 18dp text size, so the metrics match the text
        // shown.
        messageInputFontMetrics = messageInput!!.getPaint().getFontMetricsInt()
        lastText = ""
    }

    /**
     * Group member tagging applies only in a group conversation, while a delegate exists and
     * reports no search mode, and outside GIF mode. A missing delegate makes the middle test
     * false.
     */
    private fun canTagGroup(): Boolean {
        return conversation?.isGroup == true && delegate?.get()
            ?.isConversationInSearchMode() == false && chatSmilesView?.bottomBar
            ?.bottomBarState != BottomBar.BottomBarState.GIF
    }

    /**
     * Leaves GIF results from the cancel icon. The cancel flag is set first so openGifLayout stays
     * off while the keyboard is open; then the query is cleared, the panel goes back to SMILE and
     * backToFirstState resets the rest of the bar.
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
        chatSmilesView?.bottomBar?.bottomBarState = BottomBar.BottomBarState.SMILE
        plusButton?.setHidden(false)
        backToFirstState()
        invalidate()
    }

    private fun changeSendButtonImage() {
        if (isRtl) {
            microphoneView?.setRotation(180f)
        }
    }

    /**
     * Container that wraps the message input. onMeasure and onLayout set its frame from
     * getAudioPlayerViewFrame, and it must exist before createMessageInput adds the input to it.
     */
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
     * Built lazily by getAudioWaveView. It flags voice recording as enabled and, when the user
     * stops dragging on the wave, asks the delegate to seek playback to the wave's position.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun createAudioWaveView() {
        ConversationManager.voiceRecordingEnabled = true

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
     * Builds a StaticLayout of the input text at the given width so that onMeasure can read its
     * line height and width; for a negative width it returns false and keeps the previous layout.
     */
    private fun createInputTextLayout(width: Int): Boolean {
        if (width < 0) return false
        val text = messageInput?.text
        val lastIndex = messageInput?.text?.length ?: 1
        val alignment = Layout.Alignment.ALIGN_NORMAL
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

    constructor(context: Context) : super(context)

    /**
     * Configures the input and its listeners. The TextWatcher set up here keeps the draft text,
     * typing signal, GIF query, smile tag and send/microphone swap in step with every edit.
     */
    private fun createMessageInput() {
        messageInput = PasteEditText(context)
        messageInput!!.delegate = WeakReference(this)
        messageInput!!.setPadding(ProjectUtils.dpToPx(1), ProjectUtils.dpToPx(1), ProjectUtils.dpToPx(1), ProjectUtils.dpToPx(1))
        messageInput!!.id = ResourceIds.message_input
        messageInput!!.setBackgroundColor(Color.TRANSPARENT)
        messageInput!!.isCursorVisible = true
        messageInput!!.hint = messageInputHint
        // IME action "send", no extract UI, no enter action
        messageInput!!.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_SEND
        // Multi-line text with capitalized sentences
        messageInput!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        messageInput!!.maxLines = 5
        messageInput!!.ellipsize = TextUtils.TruncateAt.END
        messageInput!!.setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_1))
        messageInput!!.setHintTextColor(ContextCompat.getColor(context, ColorResources.message_input_hint_color))
        messageInput!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F)
        messageInput!!.editTextPasteListenerHelper(object : PasteEditText.OnCutCopyPasteListener {
            // Releasing the back key while the keyboard is open returns the bar to its first
            // state; keyboardIsOpen is cleared in either case.
            override fun onKeyPreIme(keyCode: Int, event: KeyEvent?) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    val action = event?.action
                    if (action == KeyEvent.ACTION_UP) {
                        if (keyboardIsOpen) {
                            backToFirstState()
                        }
                        keyboardIsOpen = false

                    }
                }

            }

            // Replaces the whole input with pastedText, the text recorded by the last
            // afterTextChanged, rendered with emoji: through highlightText when emoji codes parse,
            // otherwise through Emoji.replaceEmoji at 25dp.
            override fun onPaste() {
                val ssb = SpannableStringBuilder()
                if (SmileGetterItem.parseEmojisResult(pastedText, ssb)) {
                    ProjectUtils.highlightText(messageInput, ssb, null, TextView.BufferType.SPANNABLE)
                } else {
                    messageInput!!.setText(
                            Emoji.replaceEmoji(
                                    pastedText,
                                    messageInputFontMetrics,
                                    ProjectUtils.dpToPx(25),
                                    false,
                                    true
                            )
                    )
                }

                // A selection outside the text's range throws here; the exception is printed and
                // the paste is kept.
                try {
                    messageInput!!.setSelection(messageInput!!.text?.length ?: 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun saveIncompleteAndDraftText() {
                delegate?.get()?.saveIncompleteAndDraftText()
            }
        })
        // In GIF mode a tap reopens the GIF results unless the keyboard is already open with
        // results shown. Outside GIF mode it leaves emoji search and clears the cancel flag, so
        // GIF results can open again later.
        messageInput!!.setOnClickListener {
            ZReactionMenuManager.hide()
            if (chatSmilesView?.bottomBar?.bottomBarState == BottomBar.BottomBarState.GIF) {
                if (!keyboardIsOpen || !isGifLayoutEdited) {
                    openGifLayout()
                }
            } else {
                if (chatSmilesView?.bottomBar?.bottomBarState == BottomBar.BottomBarState.SEARCHEMOJI) {
                    chatSmilesView?.bottomBar?.bottomBarState = BottomBar.BottomBarState.SMILE
                }
                isGifLayoutCancled = false
            }
            smileButton?.tag = SmileTag.SMILE
            // While the smiles panel is open, pan instead of resizing so the panel keeps its height
            if (chatSmilesView?.visibility == View.VISIBLE && thisHeight > bottomSheetMinHeight) {
                ConversationManager.activity?.get()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            } else {
                ConversationManager.activity?.get()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
            keyboardIsOpen = true
            messageInput?.isFocusableInTouchMode = true
        }

        messageInput!!.addTextChangedListener(object : TextWatcher {
            // After each edit: hides the reaction member list, records the text, runs the emoji
            // trimming, restarts the GIF query timer, picks the smile tag, brings back the
            // microphone on empty input, scans for URLs, updates group tagging, and requests a
            // layout because the line count may have changed.
            override fun afterTextChanged(s: Editable?) {
                if (ZReactionSelectedMemberListManager.isMenuCreated()) {
                    ZReactionSelectedMemberListManager.hide()
                }
                pastedText = s.toString()

                if (fireAfterChange) {
                    messageInputAfterTextChanged(s)
                }

                // In GIF query mode the tag becomes CLEAR when a query is present, SMILE with the
                // keyboard open, and KEYBOARD otherwise.
                if (chatSmilesView?.bottomBar?.bottomBarState == BottomBar.BottomBarState.GIF
                    && messageInput?.hint == messageInputHintForGif) {
                    messageInputTextForGifs = s.toString()
                    mTimer?.cancel()
                    mTimer?.start()
                    if (!TextUtils.isEmpty(pastedText)) {
                        smileButton?.tag = SmileTag.CLEAR
                    } else if (keyboardIsOpen) {
                        smileButton?.tag = SmileTag.SMILE
                    } else {
                        smileButton?.tag = SmileTag.KEYBOARD
                    }
                } else {
                    // The panel's visibility is compared with this view's own visibility; when
                    // they match and the keyboard is closed the tag is KEYBOARD, otherwise SMILE.
                    if (chatSmilesView?.visibility == visibility && !keyboardIsOpen) {
                        smileButton?.tag = SmileTag.KEYBOARD
                    } else {
                        smileButton?.tag = SmileTag.SMILE
                    }
                }
                // Empty text outside GIF mode, SMS mode and edit mode swaps the send icon back to
                // the microphone and shows the voice view.
                if (TextUtils.isEmpty(pastedText)
                    && chatSmilesView?.bottomBar?.bottomBarState != BottomBar.BottomBarState.GIF
                    && !isOutgoingSMS
                    && !isEditMode) {
                    changeSendButtonVisability(false)
                    changeMicrophoneViewVisibilityIfGifState()
                    VoiceManager.getVoiceView().setHidden(false)
                }
                // A failure in URL detection is logged and does not propagate out of the watcher.
                if (!TextUtils.isEmpty(pastedText)) {
                    try {
                        UrlDetectManager.detectAndGetUrl(context, s.toString(), null, true)
                    } catch (e: Exception) {
                        Log.e(BottomSheetKt.TAG, "crash")
                    }
                }

                if (canTagGroup()) {
                    GroupMemberTagChooseViewController.map[conversation]?.textChanged()
                }
                requestLayout()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                messageInputBeforeTextChanged(s, count, after)
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An edit that removes and adds nothing at position 0 is ignored.
                if (start == 0 && before == 0 && count == 0) {
                    return
                }
                messageInput?.maxLines = 5

                // GIF queries do not overwrite the draft; only regular text is copied into
                // draftText.
                if (chatSmilesView?.bottomBar?.bottomBarState != BottomBar.BottomBarState.GIF) {
                    draftText = s.toString()
                }

                messageInputOnTextChanged(s)
            }
        })

        // Focus is requested on a later main-loop pass, and not at all when the conversation
        // reports isKicked().
        if (conversation != null && !conversation!!.isKicked()) {
            MainApplication.mainHandler.post { messageInput!!.requestFocus() }
        }

        audioPlayerView?.addView(messageInput)
    }

    /**
     * The plus button opens the attachment gallery, unless the stealth-mode check redirects to the
     * premium screen first.
     */
    private fun createPlusButton() {
        plusButton = ConversationToolbarLeftButton(context)
        plusButton?.setFrame(getPlusButtonFrame())
        plusButton?.addLotie("voice_trash")
        plusButton?.addTarget {
            if (ConversationManager.stealthModeExpiredGoToPremiumScreen()) {
                return@addTarget
            }
            openMenuClickFunctionality()
        }
        addView(plusButton)
    }

    /**
     * Created once. It starts with the microphone image, or for SMS the send image, left-pointing
     * under RTL and set as a foreground on API 23 and later.
     */
    private fun createSendButton() {
        if (microphoneView != null) {
            return
        }

        microphoneView = ZButton(context)
        microphoneView!!.id = ResourceIds.send_button

        if (!isOutgoingSMS) {
            microphoneView!!.setImage(DrawableIds.keyboard_mic)
        } else {
            if (isRtl) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    microphoneView!!.setForeground(ContextCompat.getDrawable(context, DrawableIds.ic_send_left))
                } else {
                    microphoneView!!.setImage(DrawableIds.ic_send_left)
                }
            } else {
                microphoneView!!.setImage(DrawableIds.ic_send_blue)
            }
        }

        // checkNumberIsBlocked returns true when sending may proceed. The draft is cleared,
        // whitespace-only input is wiped instead of sent, non-SMS chats get the microphone back,
        // typing is reset, and the delegate sends either the edited message, only if one is set,
        // or a new text message.
        microphoneView!!.addTarget {
            if (ConversationManager.stealthModeExpiredGoToPremiumScreen()) {
                return@addTarget
            }
            if (checkNumberIsBlocked(conversation!!.e164number)) {
                draftText = ""
                if (messageInput?.text.toString().replace("\\s".toRegex(), "").isEmpty()) {
                    setText("")
                    return@addTarget
                }
                if (!isOutgoingSMS) {
                    changeSendButtonVisability(false)
                    changeMicrophoneViewVisibilityIfGifState()
                    VoiceManager.getVoiceView().setHidden(false)
                }
                TypingManager.invalidate()
                if (isEditMode) {
                    if (getEditedMessage() != null) {
                        delegate?.get()?.sendEditedMessage()
                    }
                } else {
                    delegate?.get()?.sendTextMessage()
                }
            }
        }

        addView(microphoneView)
    }

    private fun createShadowView() {
        shadowView = View(context)
        shadowView?.background = ContextCompat.getDrawable(context, DrawableIds.top_shadow_gradient)

        addView(shadowView)
    }

    /**
     * Posted so the timer is constructed on the main looper; until that runs mTimer is null and
     * the watcher's safe calls skip it.
     */
    private fun createTimer() {
        Handler(Looper.getMainLooper()).post { mTimer = BottomSheetCountDownTimer(this) }
    }

    /**
     * Lazily built voice duration label. It starts with placeholder text; onMeasure sizes it to
     * its painted text width and 20dp tall, and onLayout places it at the right inside the centre
     * area.
     */
    private fun createVoiceTimeText() {
        val context = getContext()
        this._voiceTimeText = SimpleTextView(context)
        this._voiceTimeText!!.setId(ResourceIds.visualizer_audio_time)
        val voiceTimeText = this._voiceTimeText
        voiceTimeText?.textColor = ContextCompat.getColor(getContext(), ColorResources.color_black)
        val voiceTimeText2 = this._voiceTimeText
        voiceTimeText2?.textSize = 15
        val voiceTimeText3 = this._voiceTimeText
        voiceTimeText3?.text = "22:22"
        val voiceTimeText4 = this._voiceTimeText
        voiceTimeText4?.align = Layout.Alignment.ALIGN_CENTER
        this.addView(this._voiceTimeText)
    }

    private fun hideOrShowTopViewConversation() {
        NotificationCenter.postNotificationName(
            NotificationCenter.NotificationType.HIDE_OR_SHOW_TOP_VIEW_CONVERSATION,
            null
        )
    }

    /**
     * The first call creates, attaches and announces the edit banner; later calls only show it and
     * refill its text. Its cancel button clears editedMessage, whose setter hides the banner.
     * VoiceManager.trachVoiceRecord is called while the voice player is active.
     */
    private fun initEditView(context: Context, str: String?) {
        if (this.editMessageContainer == null) {
            this.editMessageContainer = EditView(context)
            hideOrShowTopViewConversation()
            this.setItemsParams()
            this.addView(editMessageContainer)
        }

        this.editMessageContainer?.visibility = View.VISIBLE
        this.editMessageContainer?.editText = str
        this.editMessageContainer?.editCancel?.setOnClickListener {
            this.editedMessage = null
        }
        if (VoiceManager.state == VoiceManagerState.player) {
            VoiceManager.trachVoiceRecord()
        }
    }

    /**
     * Enters GIF query mode: closes any group member picker, shows the GIF page and hands its name
     * adapter this sheet, saves the input into draftText only if no draft is pending, empties the
     * input and applies the GIF UI. Example: with "hi" typed, entering GIF saves "hi", and a query
     * typed afterwards does not replace it.
     */
    private fun gifStateClick() {
        conversation?.let {
            if (it.isGroup) {
                val instance =
                    GroupMemberTagChooseViewController.map[conversation] as GroupMemberTagChooseViewController?
                if (instance != null) {
                    instance.closeGroupMemberPicker()
                }
            }
        }
        val chatSmilesView = this.chatSmilesView
        if (chatSmilesView != null) {
            chatSmilesView.updateViewsVisibility(BottomBar.BottomBarState.GIF)
            // The GIF page is built when first shown, after openEmotions wired the panel, so its
            // name strip is given this sheet here.
            (chatSmilesView.gifView?.gifChooseByNameLayout?.adapter)?.setDelegate(WeakReference(this))
        }
        if (messageInput?.text != null && this.isDraftTextEmpty) {
            draftText = messageInput?.text.toString()
        }
        messageInput?.text = null
        isDraftTextEmpty = false
        changeMessageInputUi(true)
    }

    /**
     * Recomputes screen size and orientation. Rotations 1 and 3 (90° and 270°) count as landscape,
     * taking the larger side as width and the landscape right margin; other rotations take the
     * smaller side. newDeviceHeight is sizes[1] in both cases.
     */
    private fun getScreenAndViewDiffHeight() {
        this.sizes = ProjectUtils.getRealSize(context)
        var rotation: Int?
        val activity = ConversationManager.activity?.get()
        val windowm = activity?.windowManager
        val display = windowm?.getDefaultDisplay()
        rotation = display?.rotation
        if ((rotation == 1) || (rotation == 3)) {
            this.isLandScapeMode = true
            this.newDeviceWidth =
                maxOf(this.sizes[0], this.sizes[1])
            this.newDeviceHeight = this.sizes[1]
            this.centerContainerRight = context.getResources()
                .getDimensionPixelOffset(DimensionIds.conversation_bottom_sheet_right_margin_land_scape_isrtl)
        } else {
            this.isLandScapeMode = false
            this.centerContainerRight = context.getResources()
                .getDimensionPixelOffset(DimensionIds.conversation_bottom_sheet_right_margin)
            this.newDeviceWidth =
                minOf(this.sizes[0], this.sizes[1])
            this.newDeviceHeight = this.sizes[1]
        }
    }

    /**
     * The input container spans the centre width plus 13dp, starts 6dp left of the centre, and
     * matches the centre's top and the computed input height.
     */
    private fun getAudioPlayerViewFrame(): CGRect {
        var result = CGRect()
        result.size.width =
            (centerContainerDrawableFrame.width().toFloat() + getDp(1) + getDp(12))
        result.size.height = messageInputHeight.toFloat()
        result.origin.x = (centerContainerDrawableFrame.left - getDp(6)).toFloat()
        result.origin.y = (centerContainerDrawableFrame.top).toFloat()

        return OrientationManager.getOrientedFrameLeftHand(result, frame)
    }

    /**
     * Square emotionsButtonSize wide, right-aligned in the centre and shifted 7.5dp further right
     * unless RTL or left-handed, with its bottom emotionsButtonPadding above the centre's bottom.
     */
    private fun getSmileyButtonRect(): Rect {
        val result = CGRect()
        val rightEmojiPanelEditPadding = if (OrientationManager.isRtl || OrientationManager.isLeftHande) {
            0F
        } else {
            getDp(7.5f)
        }
        result.origin.x = ((centerContainerDrawableFrame.right - emotionsButtonSize) + rightEmojiPanelEditPadding)
        result.origin.y = (centerContainerDrawableFrame.bottom - emotionsButtonPadding - emotionsButtonSize.toFloat())
        result.size.width = (emotionsButtonSize.toFloat())
        result.size.height = (emotionsButtonSize.toFloat())
        return OrientationManager.getOrientedFrameLeftHand(result, frame).toRect()
    }

    /**
     * A 36dp square 4dp from this view's right edge. Its y is the centre bottom minus
     * emotionsButtonPadding minus its height plus 6dp, so with the 5dp padding its bottom lands
     * 1dp below the centre.
     */
    private fun getMicrophoneViewFrame(): CGRect {
        val result = CGRect()
        result.size.width = (getDp(36f))
        result.size.height = (getDp(36f))
        result.origin.x = (width - result.size.width - getDp(4f))
        result.origin.y = (centerContainerDrawableFrame.bottom - emotionsButtonPadding - result.height + getDp(6))
        return OrientationManager.getOrientedFrameLeftHand(result, frame)
    }

    /**
     * A 38dp square 3dp from the left. Its bottom sits at the centre bottom −
     * emotionsButtonPadding + 4dp, 1dp above the centre bottom with the 5dp padding.
     */
    private fun getPlusButtonFrame(): CGRect {
        val result = CGRect()
        result.size.width = (getDp(38f))
        result.size.height = (getDp(38f))
        result.origin.x = (getDp(3f))
        result.origin.y = (centerContainerDrawableFrame.bottom - emotionsButtonPadding - result.height + getDp(4))
        return OrientationManager.getOrientedFrameLeftHand(result, frame)
    }

    /**
     * Places the smile button left of the camera button without passing through
     * OrientationManager, so RTL and left-handed layouts add 3dp plus three camera widths
     * directly. Example at density 1 with camera x 300 and width 28: LTR gives 300 − 24 − 9 − 3 =
     * 264, RTL gives 300 − 24 − 9 + 3 + 84 = 354.
     */
    private fun getSmileRectByCamera(cameraButtonRect: CGRect): Rect {
        val result = CGRect()

        val rightEmojiPanelEditPadding = getDp(9f)
        val additionalRight = if (OrientationManager.isRtl || OrientationManager.isLeftHande) {
            getDp(3F) + 3 * cameraButtonRect.width
        } else {
            -getDp(3F)
        }
        result.origin.x =
            (cameraButtonRect.origin.x - emotionsButtonSize - rightEmojiPanelEditPadding + additionalRight)
        result.origin.y =
            (centerContainerDrawableFrame.bottom - emotionsButtonSize - emotionsButtonPadding).toFloat()
        result.size.width = (emotionsButtonSize.toFloat())
        result.size.height = (emotionsButtonSize.toFloat())
        return result.toRect()
    }

    /**
     * A 28dp camera button right-aligned in the centre with its bottom 4dp above the centre's
     * bottom. In LTR it shifts right by 3dp when the camera option is on, otherwise by 7.5 raw
     * pixels.
     */
    private fun getCameraButtonRect(): Rect {
        val result = CGRect()
        val cameraButtonSize = getDp(28F)
        result.origin.x = (centerContainerDrawableFrame.right - cameraButtonSize) +
            if (OrientationManager.isRtl || OrientationManager.isLeftHande) {
                0F
            } else {
                if (Constants.IS_SHOW_CAMERA_BUTTON_ON_MESSAGEIMPUT) {
                    getDp(3F)
                } else {
                    7.5F
                }
            }
        result.origin.y =
            (centerContainerDrawableFrame.bottom - cameraButtonSize - getDp(4))
        result.size.width = (cameraButtonSize)
        result.size.height = (cameraButtonSize)
        return OrientationManager.getOrientedFrameLeftHand(result, frame).toRect()
    }

    /**
     * Takes the given rect, which onLayout passes as the smile button's, grows it by 7.5dp in each
     * dimension and moves it up by half that, then places it left of the rect: x = rect x − 38dp −
     * 7.5dp − 3dp in LTR.
     */
    private fun getGifButtonRect(cameraButtonRect: CGRect): Rect {
        val result = CGRect()
        val gifButtonSize = getDp(38F)
        val gifButtonMargin = getDp(7.5f)
        val rightEmojiPanelEditPadding = getDp(3F)
        result.origin.x =
            (cameraButtonRect.origin.x - gifButtonSize - gifButtonMargin +
                if (OrientationManager.isRtl || OrientationManager.isLeftHande) {
                    rightEmojiPanelEditPadding + 3 * cameraButtonRect.width
                } else {
                    -rightEmojiPanelEditPadding
                }
                )
        result.origin.y = (cameraButtonRect.origin.y - 0.5f * gifButtonMargin)
        result.size.width = (cameraButtonRect.width + gifButtonMargin)
        result.size.height = (cameraButtonRect.height + gifButtonMargin)
        return result.toRect()
    }

    /**
     * Uses the input's measured size and orients it inside the container's frame, so the result is
     * relative to the container that holds the input.
     */
    private fun getMessageInputRect(): Rect {
        val result = CGRect()
        result.size.width = (messageInput?.measuredWidth?.toFloat() ?: 0f)
        result.size.height = (messageInput?.measuredHeight?.toFloat() ?: 0f)
        return OrientationManager.getOrientedFrameLeftHand(
            result,
            audioPlayerView?.frame ?: CGRect()
        ).toRect()
    }

    private fun getVoiceRecordFrame(): CGRect {
        val result = CGRect()
        result.size.width = width.toFloat()
        result.size.height = height.toFloat()
        return result
    }

    /**
     * Shared press handling for the drawn buttons. A down or move inside sets highlight alpha 110
     * and consumes the event; an up, pointer-up or cancel inside clears the highlight and calls
     * onButtonClick. A null event returns false without touching the highlight.
     */
    private fun onButtonTouchEvent(
        ev: MotionEvent?,
        button: BottomSheetButton
    ): Boolean {
        if (ev == null) {
            return false
        }

        if (button.containsEvent(ev)) {
            if (ev.action == MotionEvent.ACTION_DOWN || ev.action == MotionEvent.ACTION_POINTER_DOWN || ev.action == MotionEvent.ACTION_MOVE || ev.action == MotionEvent.ACTION_HOVER_MOVE) {
                button.backgroundDrawable.alpha = 110
                invalidate()
                return true
            } else if (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_POINTER_UP || ev.action == MotionEvent.ACTION_CANCEL) {
                button.backgroundDrawable.alpha = 0
                invalidate()
                button.onButtonClick()
                return true
            }
        }

        // Events outside the button, or other actions inside it, clear the highlight. They are
        // reported as not consumed.
        button.backgroundDrawable.alpha = 0
        invalidate()
        return false
    }

    private fun emotionsButtonClick() {
        ZReactionMenuManager.hide()
        openEmotions()
    }

    /**
     * VISIBLE shows the send icon and any other visibility the microphone; a running scale
     * animation is cancelled first.
     */
    private fun onVisibilityChange(visibility: Int) {
        val value = visibility == VISIBLE
        scaleAnimation?.cancel()
        if (value) {
            changeSendButtonVisability(true)
        } else if (!value) {
            changeSendButtonVisability(false)
        } else {
            changeMicrophoneViewVisibilityIfGifState()
            VoiceManager.getVoiceView().isHidden = false
        }
    }

    /**
     * Opens the smiles panel when sending is allowed: leaves GIF mode through smileStateClick,
     * marks the keyboard closed with the KEYBOARD tag, hides the keypad, switches to pan mode,
     * creates the panel on first use with the keyboard height and screen width, and requests a
     * layout so that onMeasure adds mKeyBoardHeight.
     */
    private fun openEmotions() {
        if (checkNumberIsBlocked(conversation!!.e164number)) {
            SoundService.startOpenPanelSound()
            val bottomBarState = this.chatSmilesView?.bottomBar?.bottomBarState;
            if (bottomBarState == BottomBar.BottomBarState.GIF) {
                smileStateClick()
            }
            this.keyboardIsOpen = false
            this.smileButton.tag = SmileTag.KEYBOARD
            this.invalidate()
            this.delegate?.get()?.hideKeyPadFromBottomSheet(this.messageInput)
            ConversationManager.activity?.get()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

            if (this.chatSmilesView == null) {
                chatSmilesView =
                    ChatSmilesView(context, mKeyBoardHeight, deviceWidth, this.chatSmilesView?.bottomBar?.bottomBarState ?: BottomBar.BottomBarState.SMILE, this@BottomSheet)
                (chatSmilesView?.gifView?.gifChooseByNameLayout?.adapter)?.setDelegate(WeakReference(this@BottomSheet))
                this.addView(chatSmilesView)
            }
            this.chatSmilesView?.setVisibility(VISIBLE)
            this.requestLayout()
        }
    }

    /**
     * Returns from the panel to the keyboard. It leaves the GIF UI unless backToEmojiItem is true,
     * sets the SMILE tag, picks pan or resize with the same rule as an input tap, and asks the
     * delegate to show the keypad.
     */
    private fun openKeyboardButtonClick(backToEmojiItem: Boolean) {
        ZReactionMenuManager.hide()

        if (!backToEmojiItem && chatSmilesView?.bottomBar?.bottomBarState == BottomBar.BottomBarState.GIF) {
            changeMessageInputUi(false)
        }

        smileButton.tag = SmileTag.SMILE
        invalidate()
        requestLayout()

        if (chatSmilesView?.visibility == View.VISIBLE && thisHeight > bottomSheetMinHeight)
            ConversationManager.activity?.get()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        else ConversationManager.activity?.get()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        delegate?.get()?.showKeyPadFromBottomSheet(this.messageInput)
        keyboardIsOpen = true
    }

    private fun openLocationActivityClick(dialogInterface: DialogInterface, counter: Int) {
        val myIntent =  Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        ConversationManager.activity?.get()?.startActivity(myIntent)
    }

    /**
     * The first tap while the app-wide flag is set and the delegate reports partial permission
     * shows the access-limit dialog once instead of the gallery. Otherwise, when sending is
     * allowed, the gallery dialog is built on first use and later reused, and the selection is
     * cleared before every show.
     */
    private fun openMenuClickFunctionality() {
        if (MainApplication.isFirstTimeOpenAppNeedShowAccessLimitDialog) {
            val delegateResult = delegate?.get()
            if (delegateResult != null && delegateResult.isShowPartialPermissionView()) {
                MainApplication.isFirstTimeOpenAppNeedShowAccessLimitDialog = false
                showAccessLimitDialog()
                return
            }
        }
        if (checkNumberIsBlocked(conversation!!.e164number)) {
            SoundService.startOpenPanelSound()
            this.dialog?.dismiss()
            // Example: 254dp tall, plus ChatGalleryView.ACCESS_LIMIT_VIEW_SIZE when the delegate
            // reports partial permission; a new ChatGalleryView is created only when that height
            // differs from the existing view's.
            var chatGalleryViewHeight = getDp(254)
            if (this.dialog == null) {

                if (delegate?.get()?.isShowPartialPermissionView() == true) {
                    chatGalleryViewHeight += ChatGalleryView.ACCESS_LIMIT_VIEW_SIZE
                }

                val updatedHeight = chatGalleryViewHeight

                if (ConversationManager.activity != null && (chatGalleryView == null || chatGalleryView!!.thisHeight != updatedHeight)) {
                    chatGalleryView = ChatGalleryView(context, updatedHeight, this)
                }

                dialog = Dialog(context, StyleIds.AppBottomSheetDialogTheme)
                // The dialog is as wide as the smaller screen side, sits at the bottom with 40%
                // dim behind it, and does not take the input method from the message input.
                dialog?.setContentView(chatGalleryView!!, ViewGroup.LayoutParams(min(sizes[0], sizes[1]), updatedHeight))
                val window = dialog?.window!!
                val wlp = window.attributes
                wlp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                wlp.gravity = Gravity.BOTTOM
                wlp.dimAmount = 0.4f
                window.attributes = wlp
            } else {
                // A reused dialog that is not showing drops the previous selection; the call after
                // this branch clears it again in both cases.
                if (dialog?.isShowing == false) chatGalleryView?.clearSelectedItems(true)

            }

            chatGalleryView?.isAnimation = false
            chatGalleryView?.clearSelectedItems(true)

            dialog?.show()
            messageInput?.requestFocus()
        }

    }

    /**
     * Rebuilds geometry after a width change, reserving 85dp at the right of the centre. Example
     * at density 1: centre 50..650 on a 700 px screen with padding 10 and emotionsButtonPadding 5
     * gives 700 − 5 − 60 − (700 − 565) = 500. It then reapplies the GIF or normal input UI from
     * the keyboard and GIF flags.
     */
    private fun reCreateView() {
        centerContainerDrawableFrame.right = deviceWidth - centerContainerRight
        inputWidth = deviceWidth - emotionsButtonPadding - (centerContainerDrawableFrame.left + (context?.resources?.getDimension(DimensionIds.padding)?.toInt() ?: 0)) - (deviceWidth - (centerContainerDrawableFrame.right - ProjectUtils.dpToPx(85)))
        messageInputWidth = inputWidth
        if (isLeftHanded || isRtl) {
            centerContainerDrawableFrame.top = containerContainerTopBottomPadding
            centerContainerDrawableFrame.right = deviceWidth - centerContainerLeft
        } else {
            centerContainerDrawableFrame.left = centerContainerLeft
            centerContainerDrawableFrame.top = containerContainerTopBottomPadding
        }
        plusButton?.setFrame(getPlusButtonFrame())
        if (keyboardIsOpen && isGifLayoutEdited) changeMessageInputUi(true)
        else if (keyboardIsOpen) changeMessageInputUi(false)
        else if (chatSmilesView?.bottomBar?.bottomBarState == BottomBar.BottomBarState.GIF) changeMessageInputUi(true)
        else changeMessageInputUi(false)

    }

    private fun reactionsAddMoreButtonClick() {
        openEmotions()
    }

    /**
     * Emoji search marks the keyboard as open and takes focus off the message input; onMeasure
     * adds 96dp to the panel height in this state.
     */
    private fun searchEmojiStateClick() {
        keyboardIsOpen = true
        changeMessageInputUi(false)
        messageInput?.clearFocus()
        this.chatSmilesView?.updateViewsVisibility(BottomBar.BottomBarState.SEARCHEMOJI)
        requestLayout()
    }

    /**
     * Reports typing for the current conversation; GIF queries never report it.
     */
    private fun sendTyping() {

        if (chatSmilesView?.bottomBar?.bottomBarState == BottomBar.BottomBarState.GIF) return

        TypingManager.observe(TypingType.TYPING, ConversationManager.currentConversation?.conversationJid)
    }

    /**
     * Broadcasts that sticker item parameters may have changed; it is called whenever the reply,
     * edit or GIF rows appear or go away.
     */
    private fun setItemsParams() {
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.STICKER_ITEM_PARAMS_CHANGED, null)
    }

    /**
     * The positive button opens the app's settings and the negative button only dismisses. The
     * dialog is registered as the current dialog and unregistered on dismiss only while it is
     * still the current one.
     */
    private fun showAccessLimitDialog() {

        val okListener = DialogInterface.OnClickListener { dialog, which ->
            CheckStoragePermissionManager.INSTANCE.gotToSettings(context ?: MainApplication.mainContext)
            dialog?.dismiss()
        }

        val cancelListener = DialogInterface.OnClickListener { dialog, which ->
            dialog?.dismiss()
        }

        val dialog = AlertDialogUtils.getAlertDialog(ConversationManager.activity?.get())
                .setTitle(StringResourceIds.gallery_access_title)
                .setMessage(StringResourceIds.gallery_access_description)
                .setCancelable(true)
                .setPositiveButton(StringResourceIds.go_to_settings, okListener)
                .setNegativeButton(StringResourceIds.keep_current_selection, cancelListener)

        val dialogBuild: androidx.appcompat.app.AlertDialog? = dialog?.create()


        dialogBuild?.setOnShowListener {
            var buttonPositive = dialogBuild.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE)
            buttonPositive.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            buttonPositive.setTextColor(ContextCompat.getColor(ConversationManager.activity?.get() ?: MainApplication.mainContext, ColorResources.color_green))

            var buttonNegative = dialogBuild.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE)
            buttonNegative.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            buttonNegative.setTextColor(ContextCompat.getColor(ConversationManager.activity?.get() ?: MainApplication.mainContext, ColorResources.app_red_1))

        }

        dialogBuild?.setOnDismissListener { dialog ->
            if (AlertDialogUtils.getCurrentDialog() === dialog) AlertDialogUtils.dismissCurrentDialog()
        }

        AlertDialogUtils.setCurrentDialog(dialogBuild)

        dialogBuild?.show()
        dialogBuild?.window?.setLayout(AlertDialogUtils.getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    private fun smileStateClick() {
        chatSmilesView?.updateViewsVisibility(BottomBar.BottomBarState.SMILE)
        restoreDraftIntoEmptyInput()
    }

    private fun stickerStateClick() {
        restoreDraftIntoEmptyInput()
        chatSmilesView?.updateViewsVisibility(BottomBar.BottomBarState.STICKER)
    }

    /**
     * Puts draftText back only into an empty input, emoji-parsed when possible; only the
     * plain-text path sets isDraftTextEmpty back to true. The normal input UI is applied either
     * way.
     */
    private fun restoreDraftIntoEmptyInput() {
        if (messageInput?.text == null || messageInput?.text?.length == 0) {
            val spannable = SpannableStringBuilder()
            if (SmileGetterItem.parseEmojisResult(draftText, spannable))
                ProjectUtils.highlightText(messageInput, spannable, null, TextView.BufferType.SPANNABLE)
            else {
                this.messageInput!!.setText(draftText)
                isDraftTextEmpty = true
            }
        }
        changeMessageInputUi(false)
    }

    override fun arrowDownClick() {
        delegate?.get()?.arrowDownClick()
    }

    override fun arrowUpClick() {
        delegate?.get()?.arrowUpClick()
    }

    fun backFromReactionMode() {
        // Acts only in REACTION state.
        if (chatSmilesView?.bottomBar?.bottomBarState != BottomBar.BottomBarState.REACTION) return
        backToFirstState()
        this.chatSmilesView?.bottomBar?.requestLayout()
    }

    override fun backFromSearch() {
        // Ignored while a voice message is recording.
        if (VoiceManager.isRecording()) {
            return
        }
        backToFirstState()
    }

    /**
     * Resets to plain typing: resize mode, SMILE panel state, no GIF layout, the draft restored
     * into the input with the cursor at the end, the normal hint, centre margins, gallery dialog
     * and overlay views hidden, send or microphone chosen by text, GIF name selection cleared,
     * SMILE tag, and reaction emoji picking ended.
     */
    fun backToFirstState() {
        // The reaction menu is hidden only when a gallery view exists and has no selected items.
        if (chatGalleryView != null && chatGalleryView!!.selectedItems?.isEmpty() == true) {
            ZReactionMenuManager.hide()
        }

        val currentActivity = (ConversationManager.activity?.get() as? FragmentActivity)
        currentActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        chatSmilesView?.bottomBar?.bottomBarState = BottomBarState.SMILE
        chatSmilesView?.updateViewsVisibility(BottomBarState.SMILE)
        delegate?.get()?.removeGifLayout()
        isGifLayoutEdited = false
        // The pending draft becomes the input text, emoji-rendered when its codes parse.
        this.unsendedText = draftText ?: ""

        val sp = SpannableStringBuilder()
        if (SmileGetterItem.parseEmojisResult(this.unsendedText.toString(), sp)) {
            ProjectUtils.highlightText(messageInput, sp, null, TextView.BufferType.SPANNABLE)
        } else {
            messageInput!!.setText(this.unsendedText)
        }
        messageInput?.hint = messageInputHint
        messageInput?.setSelection(messageInput!!.text?.length ?: 0)
        messageInput?.isCursorVisible = true


        if (!isLeftHanded && !isRtl) {
            centerContainerDrawableFrame.top = containerContainerTopBottomPadding
            centerContainerDrawableFrame.right = deviceWidth - centerContainerRight
        } else {
            centerContainerDrawableFrame.top = containerContainerTopBottomPadding
            centerContainerDrawableFrame.right = deviceWidth - centerContainerRight
        }

        dialog?.dismiss()
        _bottomSearchView?.visibility = View.GONE
        _recordBottomView?.visibility = View.GONE
        chatSmilesView?.visibility = View.GONE
        messageInput?.visibility = View.VISIBLE


        // Non-SMS chats show the send icon for non-empty text and the voice view for empty text.
        if (!isOutgoingSMS) {
            if (messageInput?.text?.isNullOrEmpty() == false) {
                changeSendButtonVisability(true)
                VoiceManager.getVoiceView().setHidden(true)
            } else {
                VoiceManager.getVoiceView().setHidden(false)
                changeSendButtonVisability(false)
            }
            changeMicrophoneViewVisibilityIfGifState()
        }
        clearGifChooseNameDataSource()

        messageInput?.isEnabled = true
        smileButton!!.tag = SmileTag.SMILE
        centerContainerDrawable = DrawableManager.bottomSheetCenterContainerDrawable
        plusButton?.setHidden(false)
        cancelGifStateDrawable = null
        ZReactionMenuManager.isWaitForEmojiFromChatSmileView = false
    }

    /**
     * Call after a rotation: the geometry and the smiles panel are rebuilt only when the
     * orientation-dependent width differs from deviceWidth.
     */
    fun changeConfiguration() {
        getScreenAndViewDiffHeight()
        if (newDeviceWidth != deviceWidth) {
            deviceWidth = newDeviceWidth
            reCreateView()
            chatSmilesView?.recreateView(deviceWidth)
        }
    }

    /**
     * GIF UI: GIF hint, centre stretched to deviceWidth − 11dp, microphone and voice view hidden.
     * Normal UI: leaves GIF state, restores margins and hint (empty while the record view shows),
     * drops the GIF layout and cancel icon, and picks send or microphone by text. Both end with
     * the cursor at the end and tag NONE while the record or wave view is visible.
     */
    fun changeMessageInputUi(isGifSate: Boolean) {
        messageInputWidth = inputWidth
        if (isGifSate) {
            messageInput?.hint = messageInputHintForGif
            centerContainerDrawableFrame.right = deviceWidth - fantasticAndSendPadding
            changeMicrophoneViewVisibilityIfGifState()
            VoiceManager.getVoiceView().setHidden(true)
            changeSendButtonVisability(false)

        } else {
            val currentBottomBarState = chatSmilesView?.bottomBar?.bottomBarState
            if (currentBottomBarState == BottomBarState.GIF) {
                chatSmilesView?.updateViewsVisibility(BottomBarState.SMILE)
                chatSmilesView?.bottomBar?.bottomBarState = BottomBarState.SMILE
            }
            microphoneView?.visibility = VISIBLE

            if (!isLeftHanded && !isRtl) {
                centerContainerDrawableFrame.top = containerContainerTopBottomPadding
                centerContainerDrawableFrame.right = deviceWidth - centerContainerRight
            } else {
                centerContainerDrawableFrame.left = centerContainerRight
                centerContainerDrawableFrame.right = deviceWidth - centerContainerLeft
            }
            delegate?.get()?.removeGifLayout()
            isGifLayoutEdited = false

            messageInput?.hint = if (_recordBottomView?.visibility == View.VISIBLE) "" else messageInputHint
            cancelGifStateDrawable = null
            plusButton?.setHidden(false)

            // With the keyboard closed the tag becomes KEYBOARD unless it is already SMILE.
            if (keyboardIsOpen) {
                smileButton!!.tag = SmileTag.SMILE
            } else {
                if (smileButton!!.tag != SmileTag.SMILE) {
                    smileButton!!.tag = SmileTag.KEYBOARD
                }
            }

            if (!isOutgoingSMS) {
                if (!TextUtils.isEmpty(messageInput?.text)) {
                    changeSendButtonVisability(true)
                    VoiceManager.getVoiceView().setHidden(true)
                } else {
                    changeSendButtonVisability(false)
                    VoiceManager.getVoiceView().setHidden(false)
                }
            }
        }

        try {
            messageInput?.setSelection(messageInput!!.text?.length ?: 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (_recordBottomView != null && _recordBottomView!!.visibility == View.VISIBLE) {
            smileButton!!.tag = SmileTag.NONE
            centerContainerDrawable = null
        } else if (_audioWaveView != null && _audioWaveView!!.visibility == View.VISIBLE) {
            smileButton!!.tag = SmileTag.NONE
        }
    }

    /**
     * The microphone is hidden only in GIF state; a missing panel counts as not GIF.
     */
    fun changeMicrophoneViewVisibilityIfGifState() {
        val bState = chatSmilesView?.bottomBar?.bottomBarState
        if (bState != BottomBarState.GIF) {
            microphoneView?.visibility = VISIBLE
        } else {
            microphoneView?.visibility = GONE
        }
    }

    /**
     * true shows the send icon, rotated 180° under RTL, and disables voice touch while
     * VoiceManager is idle. false shows the microphone (the transparent variant during an active
     * AV session), resets the rotation and re-enables voice touch when idle. SMS conversations
     * only hide the plus button.
     */
    fun changeSendButtonVisability(isChangeBtn: Boolean) {
        if (isOutgoingSMS) {
            if (VoiceManager.state == VoiceManagerState.none) {
                VoiceManager.disableTouch()
            }
            plusButton?.setHidden(true)
            return
        }

        if (isChangeBtn) {
            if (isRtl) {
                microphoneView?.rotation = 180f
                microphoneView!!.setImage(DrawableIds.ic_send_blue)
            } else {
                microphoneView!!.setImage(DrawableIds.ic_send_blue)
            }
            if (VoiceManager.state == VoiceManagerState.none) {
                VoiceManager.disableTouch()
            }
        } else {
            microphoneView?.rotation = 0f
            if (AVSession.hasActiveSession()) {
                microphoneView!!.setImage(DrawableIds.keyboard_mic_transparent)
            } else {
                microphoneView!!.setImage(DrawableIds.keyboard_mic)
            }
            if (VoiceManager.state == VoiceManagerState.none) {
                VoiceManager.enableTouch()
            }
        }
    }

    /**
     * Returns false and shows the blocked-contact alert when the number has a block entry; returns
     * true otherwise, including for null and one-character numbers. Callers proceed only on true.
     */
    fun checkNumberIsBlocked(num: String?): Boolean {
        if (num != null && num.length > 1) {
            val zangiBlockNumber = BlockContactServiceImpl.getInstance().getZangiBlockNumber(num)
            if (zangiBlockNumber != null) {
                val currentActivity = (ConversationManager.activity?.get() as? FragmentActivity)

                CallHelper.blockedContactCallOrSendMessageAlert(currentActivity, num, null)
                return false
            }
        }
        return true
    }

    override fun clearGifChooseNameDataSource() {
        chatSmilesView?.gifView?.gifChooseByNameLayout?.resetSelection()
    }

    /**
     * Only for non-SMS chats and only while no voice view is held: resets the right button to the
     * microphone and fetches the shared voice record view.
     */
    fun configureFantasticGroup() {
        if (!isOutgoingSMS && mFantasticGroup == null) {
            changeSendButtonVisability(false)
            createFantasticGroup()
        }
    }

    /**
     * Copies the current input into the unsendedText field without changing the input.
     */
    fun correctMessageInput() {
        unsendedText = messageInput?.text ?: ""
        messageInput?.hint = messageInputHint
        messageInput?.isCursorVisible = true
    }

    override fun cursorIsMoved() {
        if (canTagGroup()) {
            (GroupMemberTagChooseViewController.map[conversation] as? GroupMemberTagChooseViewController)?.cursorIsMoved()
        }
    }

    /**
     * Stops an active player and detaches all children; only the reply, smiles and gallery
     * references are set to null here.
     */
    fun deleteAll() {
        if (VoiceManager.state == VoiceManagerState.player) {
            audioPlayerView?.stopPlayer()
        }
        mReplyView = null
        chatSmilesView = null
        chatGalleryView = null
        removeAllViews()
    }

    override fun deleteClick() {
        // Simulates one backspace; action 0 is ACTION_DOWN.
        val e = KeyEvent(0, KeyEvent.KEYCODE_DEL)
        messageInput?.dispatchKeyEvent(e)
    }

    /**
     * Removes the reply banner only when isReplyViewShow is set; unlike removeReplyView it leaves
     * ConversationManager.mReplyMessage unchanged.
     */
    fun deleteReplyView() {
        if (isReplyViewShow) {
            if (mReplyMessage != null) {
                mReplyMessage = null
            }
            if (mReplyView?.parent != null) {
                removeView(mReplyView)
            }
            mReplyView = null
            isReplyViewShow = false
            setItemsParams()
            hideOrShowTopViewConversation()
        }
    }

    fun getAudioPlayerView(): VoiceAudioPlayerView? = audioPlayerView

    /**
     * Built and attached on first access, then returned as is.
     */
    fun getAudioWaveView(): AudioWaveView {
        if (_audioWaveView == null) {
            createAudioWaveView()
        }

        return _audioWaveView!!
    }

    /**
     * Sums the visible banners: replyMinHeight each for reply and edit regardless of emoji height,
     * plus 100dp when the GIF layout shows in landscape with the keyboard closed. Example: reply
     * and edit both visible with a 40 px minimum height gives 80.
     */
    override fun getBottomPadding(): Int {
        var padding = 0
        if (mReplyView?.visibility == View.VISIBLE) {
            padding += replyMinHeight
        }

        if (editMessageContainer?.visibility == View.VISIBLE) {
            padding += replyMinHeight
        }

        if (_gifsLinearLayout?.visibility == View.VISIBLE) {
            val bState = chatSmilesView?.bottomBar?.bottomBarState
            if (bState == BottomBarState.GIF && !keyboardIsOpen &&
                isLandScapeMode) {
                padding += ProjectUtils.dpToPx(100)
            }
        }

        return padding
    }

    /**
     * Built on first access with this sheet as a weak delegate and attached as a child.
     */
    val bottomSearchView: BottomSearchView
        get() {
            if (_bottomSearchView == null) {
                _bottomSearchView = BottomSearchView(context).also {
                    it.delegate = WeakReference(this@BottomSheet)
                }
                addView(_bottomSearchView)
            }
            return _bottomSearchView!!
        }

    fun getChatGalleryView(): ChatGalleryView? {
        return chatGalleryView
    }

    fun getChatSmilesView(): ChatSmilesView? {
        return chatSmilesView
    }

    fun getConversation(): Conversation? {
        return this.conversation
    }

    fun getConversationScreen(): ConversationScreen? {
        return this.conversationScreen
    }

    override fun getCurrentWidth(): Int {
        return deviceWidth
    }

    fun getDelegate(): WeakReference<BottomSheetDelegate>? {
        return delegate
    }

    fun getDialog(): Dialog? {
        return dialog
    }

    fun getDraftText(): String? {
        return draftText
    }

    fun getEditContainerHeight(): Int {
        return editContainerHeight
    }

    fun getEditMessageContainer(): EditView? {
        return editMessageContainer
    }

    fun getEditedMessage(): ZangiMessage? {
        return _editedMessage
    }

    fun getFantasticGroup(): VoiceRecordView? {
        if (mFantasticGroup == null) {
            createFantasticGroup()
        }
        return mFantasticGroup
    }

    fun getFrame(): CGRect? {
        return frame
    }

    /**
     * Fetched from the delegate on first access and forced visible on every read; that first
     * access throws when the delegate or its referent is gone.
     */
    val gifsLinearLayout: GifLinearLayout
        get() {
            if (_gifsLinearLayout == null) {
                _gifsLinearLayout = delegate!!.get()!!.getGifLayout()
                _gifsLinearLayout?.setClearGifDataSourceListener(WeakReference(this))
            }
            _gifsLinearLayout?.visibility = View.VISIBLE
            return _gifsLinearLayout!!
        }

    override fun getScreenWidth(): Int {
        return deviceWidth
    }

    /**
     * Returns the live input text, not the unsendedText field; getUnsendedText does the same.
     */
    fun getText(): CharSequence {
        return messageInput!!.text ?: ""
    }

    /**
     * Also replaces inputTextLayout with an empty layout at this width; a negative width returns
     * null.
     */
    fun getMessageInputSingleLineHeight(width: Int): Int? {
        if (width < 0) {
            return null
        }
        inputTextLayout = StaticLayout("", 0, 0, messageInput?.paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
        return inputTextLayout?.height
    }

    fun getUnsendedText(): CharSequence {
        return messageInput!!.text ?: ""
    }

    fun getVoiceTimeText(): SimpleTextView {
        if (_voiceTimeText == null) {
            createVoiceTimeText()
        }
        return _voiceTimeText!!
    }

    /**
     * Top edge for the voice view: this frame's top, moved below the reply banner when it shows,
     * otherwise below the edit banner when that shows.
     */
    val voiceVieYPosition: Float
        get() {
            var frameTop = frame.minY
            if (mReplyView != null && mReplyView!!.visibility == VISIBLE) {
                frameTop += mReplyView?.measuredHeight?.toFloat() ?: (replyTopBottomPadding + 0f)
            } else if (editMessageContainer?.visibility == VISIBLE) {
                frameTop += editMessageContainer?.measuredHeight?.toFloat() ?: 0f
            }
            return frameTop
        }

    /**
     * Height left for the voice view: the measured height minus whichever of reply (with its
     * padding), edit banner or smiles panel is visible, checked in that order. Example: 300 px
     * with a 46 px reply and 6 px padding gives 248.
     */
    val voiceViewHeight: Int
        get() {
            return if (mReplyView != null && mReplyView!!.visibility == VISIBLE) {
                measuredHeight - replyHeight - replyTopBottomPadding
            } else if (editMessageContainer?.visibility == VISIBLE) {
                measuredHeight - editContainerHeight
            } else if (chatSmilesView?.visibility == VISIBLE) {
                measuredHeight - (chatSmilesView?.measuredHeight ?: 0)
            } else {
                measuredHeight
            }
        }

    val recordBottomView: RecordBottomView
        get() {
            if (_recordBottomView == null) {
                _recordBottomView = RecordBottomView(context, isLeftHanded)
                addView(_recordBottomView)
            }
            return _recordBottomView!!
        }

    /**
     * True when any of the wave, record or time-label views exists and is visible.
     */
    val isVoiceViewVisible: Boolean
        get() = (_audioWaveView != null && _audioWaveView!!.visibility == VISIBLE
                || _recordBottomView != null && _recordBottomView!!.visibility == VISIBLE
                || _voiceTimeText != null && _voiceTimeText!!.visibility == VISIBLE)

    fun hideBottomSearchView() {
        if (_bottomSearchView != null) {
            _bottomSearchView!!.visibility = GONE
        }
        VoiceManager.getVoiceView().setHidden(false)
    }

    /**
     * Hides the keypad through the delegate when one is set, then hides the smiles panel.
     */
    fun hideKeyboardAndChatSmileView() {
        if (delegate != null) {
            delegate!!.get()?.hideKeyPadFromBottomSheet(messageInput)
        }
        chatSmilesView?.hide()
    }

    /**
     * Hides the voice widgets and clears their icons, leaves GIF state with an empty input, shows
     * the input, picks send or microphone by text for non-SMS chats, resets the tag and centre
     * background, and clears ConversationManager.hasVoiceDraft.
     */
    fun hideVoicePlayView() {
        if (_recordBottomView != null) {
            _recordBottomView!!.visibility = GONE
        }
        if (_audioWaveView != null) {
            _audioWaveView!!.visibility = GONE
        }
        if (_voiceTimeText != null) {
            _voiceTimeText!!.visibility = GONE
        }
        playVoiceFile = null
        deleteVoiceFile = null
        pauseVoiceFile = null


        if (chatSmilesView?.bottomBar?.bottomBarState === BottomBar.BottomBarState.GIF) {
            chatSmilesView?.bottomBar?.bottomBarState = BottomBar.BottomBarState.SMILE
            delegate?.get()?.removeGifLayout()
            isGifLayoutEdited = false
            messageInput?.setText(null as String?)
            messageInput?.hint = messageInputHint
        }
        chatSmilesView?.visibility = GONE
        messageInput?.visibility = VISIBLE
        val text: CharSequence? = messageInput?.text
        if (!isOutgoingSMS) {
        if (text == null || text.isEmpty()) {
            changeMicrophoneViewVisibilityIfGifState()
            VoiceManager.getVoiceView().setHidden(false)
            changeSendButtonVisability(false)
        } else {
            changeMicrophoneViewVisibilityIfGifState()
            VoiceManager.getVoiceView().setHidden(true)
            changeSendButtonVisability(true)
        }
        }
        messageInput?.isEnabled = true
        smileButton.tag = SmileTag.SMILE
        centerContainerDrawable = DrawableManager.bottomSheetCenterContainerDrawable
        ConversationManager.hasVoiceDraft = false
    }

    /**
     * Starts a reply: clears edit mode through the editedMessage setter, replaces any attached
     * reply banner with a new one configured for the message, and opens the keypad unless the
     * voice player is active.
     */
    fun initReplyView(context: Context?, message: ZangiMessage, _charSequence: CharSequence) {
        mReplyMessage = message
        editedMessage = null

        if (mReplyView?.parent != null) {
            removeView(mReplyView)
            mReplyView = null
        }

        mReplyView = ReplyView(context ?: MainApplication.mainContext, message.messageType.value, message.imageUrl)
        mReplyView!!.delegate = this
        mReplyView!!.configureView(message, _charSequence)
        hideOrShowTopViewConversation()
        setItemsParams()

        addView(mReplyView)

        if (VoiceManager.state != VoiceManagerState.player) {
            delegate?.get()?.showKeyPadFromBottomSheet(messageInput)
        }
    }

    /**
     * True only while the edit banner exists and isShow() reports it shown.
     */
    val isEditMode: Boolean
        get() = editMessageContainer != null && editMessageContainer!!.isShow()

    override fun isShowPartialPermissionView(): Boolean {
        return delegate?.get()?.isShowPartialPermissionView() == true
    }

    /**
     * When mSmileLength is non-zero and the last edit replaced one character, deletes the
     * mSmileLength − 1 characters before the cursor, unless the engine's emoji-back-pressed flag
     * is set; that flag is cleared afterwards. Example: mSmileLength 4 with the cursor at 10
     * deletes 7..10. fireAfterChange blocks the nested watcher call.
     */
    fun messageInputAfterTextChanged(s: Editable?) {
        if (mSmileLength != 0) {
            if (!TextUtils.isEmpty(s)) {
                fireAfterChange = false
                val deleteStart = messageInput!!.selectionStart - (mSmileLength - 1)
                val selectionStart = messageInput!!.selectionStart
                if (deleteStart >= 0 && !ZangiEngine.isEmojiBackPressed() && deletedEmojiCount == 1) {
                    if (messageInput != null) {
                        messageInput!!.text?.delete(deleteStart, selectionStart)
                    }
                }
                ZangiEngine.setEmojiBackPressed(false)
                fireAfterChange = true
            }
        }
    }

    /**
     * Receives the watcher's count and after as start and count, so deletedEmojiCount gets the
     * number of characters being replaced; mSmileLength is reset and the pre-edit text is kept.
     */
    fun messageInputBeforeTextChanged(s: CharSequence?, start: Int, count: Int) {
        mSmileLength = 0
        deletedEmojiCount = start
        beforeText = s.toString()
    }

    /**
     * Enforces the character limit, sends typing for real changes, and sets the buttons: while GIF
     * results show both are hidden; in edit mode the send button always shows; otherwise it shows
     * for non-empty text outside GIF mode.
     */
    fun messageInputOnTextChanged(s: CharSequence?) {

        if (s.toString().isEmpty()) {
            messageInput!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        } else {
            messageInput!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        }
        // Input longer than the character limit is cut back to it
        if (s.toString().length > 15000) {
            try {
                val text = s.toString().substring(0, 15000)
                // setText re-enters the watcher with the shortened text, which is within the
                // limit, and the toast then reports the cut.
                setText(text)
                messageInput?.setSelection(getText().length)
            } catch (e: Exception) {
            }
            Toast.makeText(context, context?.resources?.getString(StringResourceIds.character_limit), Toast.LENGTH_SHORT).show()
            return
        } else {
            if (!TextUtils.isEmpty(messageInput!!.text) && beforeText != s.toString()) {
                sendTyping()
            }
        }
        if (!isOutgoingSMS) {
            if (chatSmilesView?.bottomBar?.bottomBarState === BottomBar.BottomBarState.GIF && cancelGifStateDrawable != null) {
                sendAndVoiceButtonsVisibility(false)
                changeMicrophoneViewVisibilityIfGifState()
                VoiceManager.getVoiceView().setHidden(true)
            } else {
                if (!isEditMode) {
                if (!TextUtils.isEmpty(s) && (chatSmilesView?.bottomBar?.bottomBarState) !== BottomBar.BottomBarState.GIF) {
                    sendAndVoiceButtonsVisibility(true)
                } else {
                    sendAndVoiceButtonsVisibility(false)
                }
            } else {
                    sendAndVoiceButtonsVisibility(true)
                }
            }
        }
        invalidate()
    }

    /**
     * Works only with VoiceManager idle or with the chat shown during a video call; an open SMILE
     * panel is closed first.
     */
    override fun onCameraButtonClick() {
        if (VoiceManager.state == VoiceManagerState.none ||
                ScreenVideoCall.chatFragmentIsVisible) {
            if (smileButton.tag === SmileTag.SMILE && chatSmilesView?.visibility == VISIBLE) {
                backToFirstState()
            }
            ZReactionMenuManager.hide()
            delegate?.get()?.takePhotoAndVideo()
        }
    }

    /**
     * Ignored while recording. The confirm button clears the recent emoji list through the
     * engine's controller, and with the KEYBOARD tag it also hides the send and voice buttons.
     */
    override fun onClearEmojiRecent() {
        if (VoiceManager.isRecording()) {
            return
        }
        val builder: AlertDialog.Builder = AlertDialogUtils.getAlertDialog(context)
        builder.setMessage(context?.getString(StringResourceIds.clear_all_recent_emoji))
        builder.setPositiveButton(context?.getString(StringResourceIds.clear)?.uppercase(Locale.getDefault())) { dialogInterface: DialogInterface?, i: Int ->
            if (smileButton.tag === SmileTag.KEYBOARD) {
                sendAndVoiceButtonsVisibility(false)
            }
            ZangiEngine.getInstance().jniController.clearEmojiRecentArray()
        }
        builder.setNegativeButton(context?.getString(StringResourceIds.cancel)?.uppercase(Locale.getDefault())) { dialogInterface: DialogInterface?, i: Int -> }
        val dialog = builder.create()
        dialog.show()
        val dialogWindow = dialog.window
        dialogWindow!!.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
        AlertDialogUtils.setCurrentDialog(dialog)
    }

    override fun onDeleteSmileClick() {
        // Deleting is ignored while a voice message is recording
        if (VoiceManager.isRecording()) {
            return
        }
        messageInput?.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
    }

    /**
     * Draws the background first, then the cancel-GIF icon at the left (or at the centre's right
     * for RTL and left-handed) roughly level with the plus button, then the voice icons, then the
     * drawn smile, GIF and camera buttons for non-SMS chats. Child views are drawn over all of
     * this.
     */
    override fun onDraw(canvas: Canvas) {
        whiteBackground?.bounds = whiteBackgroundFrame
        whiteBackground?.draw(canvas)

        if (cancelGifStateDrawable != null) {
            val y =
                plusButton!!.frame.top + cancelGifStateDrawable!!.intrinsicHeight / 2 - getDp(3)
            var x: Int
            if (isRtl || isLeftHanded) {
                x = centerContainerDrawableFrame.right - emotionsButtonSize
            } else {
                x = getDp(3)
            }
            cancelGifStateDrawable?.setBounds(
                x,
                y,
                x + cancelGifStateDrawable!!.intrinsicWidth,
                y + cancelGifStateDrawable!!.intrinsicHeight
            )
            cancelGifStateDrawable?.draw(canvas)
        }

        if (deleteVoiceFile != null) {
            deleteVoiceFile?.setBounds(plusButton!!.frame.toRect())
            deleteVoiceFile?.draw(canvas)
        }
        if (playVoiceFile != null) {
            playVoiceFile?.setBounds(playVoiceDrawableFrame)
            playVoiceFile?.draw(canvas)
        }

        if (pauseVoiceFile != null) {
            pauseVoiceFile?.setBounds(playVoiceDrawableFrame)
            pauseVoiceFile?.draw(canvas)
        }

        if (!isOutgoingSMS) {
            smileButton.onDraw(canvas)
            gifButton.onDraw(canvas)
            cameraButton.onDraw(canvas)
        }
    }

    /**
     * While a reaction emoji is awaited, the choice goes to the reaction menu, is added to the
     * front of the recent list unless already present, and the bar resets. Otherwise the emoji
     * image is inserted at the selection end, clamped to 0, and the cursor moves past it.
     */
    override fun onEmojiSelected(emoji: String) {
        if (VoiceManager.isRecording()) {
            return
        }

        if (ZReactionMenuManager.isWaitForEmojiFromChatSmileView) {
            val model = ZReactionModel()
            model.emoji = emoji
            model.timeAndNumberList.add(
                ZReactionTimeAndNumberData(
                    AppUserManager.userNumber ?: ""
                )
            )
            ZReactionMenuManager.delegate?.get()?.onReactionMenuButtonClick(model.emoji)

            var isWaitForSet = true
            for (item in ZReactionMenuManager.recentEmojiList) {
                if (item.emoji == emoji) isWaitForSet = false
            }
            if (isWaitForSet) ZReactionMenuManager.recentEmojiList.add(0, model)
            backToFirstState()
            return
        }

        var start = messageInput?.selectionEnd ?: 0
        if (start < 0) start = 0

        try {
            isTouchEmoji = true
            val code = Emoji.replaceEmoji(
                emoji,
                messageInputFontMetrics,
                ProjectUtils.dpToPx(25),
                false,
                true
            )
            messageInput?.text = messageInput?.text?.insert(start, code)
            val length = start + code.length
            messageInput?.setSelection(length, length)
        } catch (e: Exception) {
            Log.i("bottomSheet", e.message)
        }
    }

    /**
     * Ignored during voice activity unless the chat is shown in a video call. Opens the panel and
     * clears the GIF name selection; if not already in GIF state it switches the panel to GIF and
     * runs stateClick, which enters GIF query mode.
     */
    override fun onGifButtonClick() {
        if (VoiceManager.state != VoiceManagerState.none) {
            if (!ScreenVideoCall.chatFragmentIsVisible) {
                return
            }
        }
        emotionsButtonClick()
        clearGifChooseNameDataSource()
        val bottomBar = chatSmilesView?.bottomBar
        if (bottomBar?.bottomBarState == BottomBar.BottomBarState.GIF) return
        chatSmilesView?.bottomBar?.bottomBarState = BottomBar.BottomBarState.GIF
        chatSmilesView?.updateViewsVisibility(BottomBar.BottomBarState.GIF)
        chatSmilesView?.bottomBar?.invalidate()
        stateClick()
    }

    /**
     * The query is set before openGifLayout so the layout searches for the name; writing the name
     * into the input then runs the watcher, which restarts the query timer.
     */
    override fun onGifChooseNameItemClick(model: GifChooseByNameModel) {
        messageInputTextForGifs = model.name
        val name = messageInputTextForGifs
        openGifLayout()
        messageInput?.setText(name)
        val length = messageInput?.text?.length ?: 0
        messageInput?.setSelection(if (length >= 0) length else 0)
    }

    override fun onGifLongPress(giphyResult: GiphyResult?) {
        delegate?.get()?.onGifLongPress(giphyResult)
    }

    /**
     * Places children from the geometry that onMeasure computed: banners just above the centre
     * area, the input container and input, record and search views below the banners at the
     * minimum bar height, voice label and wave inside the centre, the smiles panel below the
     * centre or from the top while a reaction emoji is awaited, then the drawn buttons and the
     * plus and send frames.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        frame.size.width = (right - left).toFloat()
        frame.size.height = (bottom - top).toFloat()
        frame.origin.x = left.toFloat()
        frame.origin.y = top.toFloat()

        shadowView?.layout(0, -shadowViewHeight, right - left, 0)

        if (editMessageContainer != null && editMessageContainer?.visibility == View.VISIBLE) {
            // Each banner runs from the centre top minus its height and padding to 3dp above the
            // centre.
            editMessageContainer?.layout(
                left,
                centerContainerDrawableFrame.top - editContainerHeight - replyTopBottomPadding,
                right,
                centerContainerDrawableFrame.top - getDp(3)
            )
        }
        if (mReplyView != null && mReplyView?.visibility == View.VISIBLE) {
            mReplyView?.layout(
                left,
                centerContainerDrawableFrame.top - replyHeight - replyTopBottomPadding,
                right,
                centerContainerDrawableFrame.top - getDp(3)
            )
        }

        audioPlayerView?.frame = getAudioPlayerViewFrame()

        val inputRect = getMessageInputRect()
        messageInput?.layout(inputRect.left, inputRect.top, inputRect.right, inputRect.bottom)

        if (_recordBottomView != null && _recordBottomView?.visibility == View.VISIBLE) {
            _recordBottomView?.layout(
                left,
                replyHeight + replyTopBottomPadding,
                right,
                replyHeight + replyTopBottomPadding + bottomSheetMinHeight
            )

        }
        if (_bottomSearchView != null && _bottomSearchView?.visibility == View.VISIBLE) {
            _bottomSearchView?.layout(
                left,
                replyHeight + replyTopBottomPadding,
                right,
                replyHeight + replyTopBottomPadding + bottomSheetMinHeight
            )

        }
        if (_voiceTimeText != null && _voiceTimeText?.visibility == View.VISIBLE) {
            val y =
                centerContainerDrawableFrame.top + (centerContainerHeight - (_voiceTimeText?.measuredHeight ?: 0)) / 2
            _voiceTimeText?.layout(
                centerContainerDrawableFrame.right - emotionsButtonPadding * 2 - (_voiceTimeText?.measuredWidth
                    ?: 0),
                y,
                centerContainerDrawableFrame.right - emotionsButtonPadding * 2,
                y + (_voiceTimeText?.measuredHeight ?: 0)
            )
        }
        if (_audioWaveView != null && _audioWaveView?.visibility == View.VISIBLE) {
            _audioWaveView?.layout(
                playVoiceDrawableFrame.right + emotionsButtonPadding,
                centerContainerDrawableFrame.top + getDp(5),
                centerContainerDrawableFrame.right - emotionsButtonPadding * 3 - (_voiceTimeText?.measuredWidth
                    ?: 0),
                centerContainerDrawableFrame.bottom - getDp(5)
            )
        }
        if (chatSmilesView != null && chatSmilesView?.visibility == View.VISIBLE) {
            val margin =
                if (chatSmilesView?.bottomBar
                        ?.bottomBarState == BottomBar.BottomBarState.SEARCHEMOJI
                ) mKeyBoardHeight + getDp(100) else mKeyBoardHeight
            if (ZReactionMenuManager.isWaitForEmojiFromChatSmileView) {
                chatSmilesView?.layout(
                    left,
                    0,
                    right,
                    margin
                )
            } else {
                chatSmilesView?.layout(
                    left,
                    centerContainerDrawableFrame.bottom + containerContainerTopBottomPadding,
                    right,
                    centerContainerDrawableFrame.bottom + containerContainerTopBottomPadding + margin
                )
            }
        }

        // With the camera option on, the smile button sits left of the camera; otherwise the GIF
        // button is placed from the smile button's rect.
        if (Constants.IS_SHOW_CAMERA_BUTTON_ON_MESSAGEIMPUT) {
            val rect = getCameraButtonRect()
            smileButton.layout(getSmileRectByCamera(CGRect(rect)))
            cameraButton.layout(rect)
        } else {
            val rect = getSmileyButtonRect()
            smileButton.layout(rect)
            gifButton.layout(getGifButtonRect(CGRect(rect)))
        }

        plusButton?.let {
            it.frame = getPlusButtonFrame()
        }

        microphoneView?.let {
            it.frame = getMicrophoneViewFrame()
        }

        // Same pan-or-resize rule as an input tap, applied on every layout pass.
        if ((chatSmilesView?.visibility == View.VISIBLE) && thisHeight > bottomSheetMinHeight) {
            ConversationManager.activity?.get()?.let {
                it.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            }
        } else {
            ConversationManager.activity?.get()?.let {
                it.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        }
    }

    private val centerContainerWidth = DimensionsUtil.convertDpToPixel(53.3f)

    private val voiceTimerPadding = DimensionsUtil.convertDpToPixel(13.3f)

    val onePixel = DimensionsUtil.convertDpToPixel(1f)

    /**
     * Heights are rebuilt from zero on each pass: visible banners push the centre down, the input
     * height follows its line count, and a visible smiles panel adds mKeyBoardHeight, plus 96dp in
     * emoji search. The total becomes thisHeight and the measured height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        replyHeight = 0
        replyTopBottomPadding = 0
        editContainerHeight = 0
        var totalMesuredHeight = bottomSheetMinHeight

        centerContainerDrawableFrame!!.top = containerContainerTopBottomPadding

        shadowView?.measure(widthMeasureSpec, shadowViewHeight)

        if (editMessageContainer != null && editMessageContainer!!.getVisibility() == View.VISIBLE) {
            replyTopBottomPadding = 6
            editContainerHeight = (if (editMessageContainer != null && editMessageContainer!!.isEmojy) replyMaxHeight else replyMinHeight) + 6.getDp()
            editMessageContainer?.measure(widthMeasureSpec, editContainerHeight)

            centerContainerDrawableFrame!!.top += editContainerHeight
            totalMesuredHeight = totalMesuredHeight + editContainerHeight + replyTopBottomPadding
        }

        if (mReplyView != null && mReplyView!!.getVisibility() == View.VISIBLE) {
            replyTopBottomPadding = 6
            replyHeight = (if (mReplyView!!.isEmojy) replyMaxHeight else replyMinHeight) + 6.getDp()
            mReplyView?.measure(widthMeasureSpec, replyHeight)

            centerContainerDrawableFrame!!.top += replyHeight
            totalMesuredHeight = totalMesuredHeight + replyHeight + replyTopBottomPadding
        }

        // The input is measured only while its visibility matches this view's own visibility
        if (messageInput != null && messageInput!!.getVisibility() == visibility) {
            createInputTextLayout(messageInputWidth)
            if ((messageInput?.lineCount ?: 1) <= 5) {
                if ((messageInput?.lineCount ?: 1) == 1) {
                    inputHeigthForOneLine = inputTextLayout?.height ?: 0
                }
                messageInputHeight = if ((messageInput?.lineCount ?: 1) == 1
                ) centerContainerHeight else if ((messageInput?.lineCount ?: 0) < 5
                ) ((messageInput?.lineCount ?: 0) * inputHeigthForOneLine) + 16.getDp() else inputHeigthForOneLine * 5 + 16.getDp()
            } else {
                messageInputHeight = inputHeigthForOneLine * 5 + 16.getDp()
            }
            messageInput?.measure(
                makeMeasureSpec(
                    inputTextLayout?.width ?: messageInputWidth,
                    MeasureSpec.EXACTLY
                ), makeMeasureSpec(messageInputHeight, MeasureSpec.EXACTLY)
            )

            // Replaces the running total with input height + 16dp + reply and edit heights.
            totalMesuredHeight =
                messageInputHeight + 16.getDp() + replyHeight + editContainerHeight
            centerContainerDrawable?.let { invalidateDrawable(it) }
        }
        // messageInput must already exist here, because its measured height sets the centre's
        // bottom.
        centerContainerDrawableFrame!!.bottom =
            centerContainerDrawableFrame!!.top + messageInput!!.measuredHeight
        audioPlayerView?.frame = getAudioPlayerViewFrame()
        microphoneView?.measure()

        if (_voiceTimeText != null && _voiceTimeText!!.getVisibility() == View.VISIBLE) {
            _voiceTimeText?.measure(
                makeMeasureSpec(
                    _voiceTimeText?.getTextWidthPaint() ?: 0,
                    MeasureSpec.EXACTLY
                ), makeMeasureSpec(20.getDp(), MeasureSpec.EXACTLY)
            )
        }

        if (_audioWaveView != null && _audioWaveView!!.getVisibility() == View.VISIBLE) {
            playVoiceDrawableFrame!!.left = centerContainerDrawableFrame!!.left + emotionsButtonPadding * 2
            playVoiceDrawableFrame!!.top = centerContainerDrawableFrame!!.top + 5.getDp()
            playVoiceDrawableFrame!!.right = (playVoiceDrawableFrame!!.left + emotionsButtonSize)
            playVoiceDrawableFrame!!.bottom =
                centerContainerDrawableFrame!!.bottom - 5.getDp()
            _audioWaveView?.measure(
                makeMeasureSpec(
                    (messageInputWidth - playVoiceDrawableFrame!!.right).minus(
                        (messageInputWidth - centerContainerDrawableFrame!!.right - emotionsButtonPadding * 2).minus(
                            _voiceTimeText?.measuredWidth ?: 0
                        )
                    ), MeasureSpec.EXACTLY
                ), makeMeasureSpec(20.getDp(), MeasureSpec.EXACTLY)
            )
        }

        if (_recordBottomView != null && _recordBottomView!!.getVisibility() == View.VISIBLE) {
            _recordBottomView?.measure(
                makeMeasureSpec(deviceWidth, MeasureSpec.EXACTLY),
                makeMeasureSpec(bottomSheetMinHeight, MeasureSpec.EXACTLY)
            )
        }

        if (_bottomSearchView != null && _bottomSearchView!!.getVisibility() == View.VISIBLE) {
            _bottomSearchView?.measure(
                makeMeasureSpec(deviceWidth, MeasureSpec.EXACTLY),
                makeMeasureSpec(bottomSheetMinHeight, MeasureSpec.EXACTLY)
            )
        }

        if (chatSmilesView != null && chatSmilesView!!.getVisibility() == View.VISIBLE) {
            totalMesuredHeight = totalMesuredHeight + mKeyBoardHeight

            if (chatSmilesView?.bottomBar?.bottomBarState == BottomBarState.SEARCHEMOJI) {
                totalMesuredHeight += 96.getDp()
            }

            // While a reaction emoji is awaited, 52dp is taken from the total itself and the panel
            // is measured with it; otherwise the panel is measured with total − 52dp and the total
            // stays as is.
            if (ZReactionMenuManager.isWaitForEmojiFromChatSmileView) {
                totalMesuredHeight -= 52.getDp()
                chatSmilesView?.measure(widthMeasureSpec, totalMesuredHeight)
            } else {
                chatSmilesView?.measure(
                    widthMeasureSpec,
                    totalMesuredHeight - 52.getDp()
                )
            }
        }
        plusButton?.frame = getPlusButtonFrame()

        whiteBackgroundFrame.right = deviceWidth
        whiteBackgroundFrame.bottom = thisHeight
        thisHeight = totalMesuredHeight

        setMeasuredDimension(widthMeasureSpec, totalMesuredHeight)
    }

    /**
     * Ignored during voice activity outside the video-call chat and when the stealth-mode check
     * redirects. Emoji search is left first, then the tag chooses the action: REACTION and SMILE
     * open the panel in that state, KEYBOARD opens the panel and then the keypad, CLEAR wipes the
     * field and hides the voice view.
     */
    override fun onSmileButtonClick(tag: SmileTag) {
        if (VoiceManager.state != VoiceManagerState.none && !ScreenVideoCall.chatFragmentIsVisible) {
            return
        }

        if (ConversationManager.stealthModeExpiredGoToPremiumScreen()) return

        if (chatSmilesView?.bottomBar?.bottomBarState == BottomBarState.SEARCHEMOJI) {
            chatSmilesView?.bottomBar?.bottomBarState = BottomBarState.SMILE
            chatSmilesView?.updateViewsVisibility(BottomBarState.SMILE)
            chatSmilesView?.bottomBar?.invalidate()
        }

        when (tag) {
            SmileTag.REACTION -> {
                reactionsAddMoreButtonClick()
                chatSmilesView?.bottomBar?.bottomBarState = BottomBarState.REACTION
                chatSmilesView?.updateViewsVisibility(BottomBarState.REACTION)
                chatSmilesView?.bottomBar?.invalidate()
            }

            SmileTag.SMILE -> {
                emotionsButtonClick()
                chatSmilesView?.bottomBar?.bottomBarState = BottomBarState.SMILE
                chatSmilesView?.updateViewsVisibility(BottomBarState.SMILE)
                chatSmilesView?.bottomBar?.invalidate()
            }

            SmileTag.KEYBOARD -> {
                plusButton?.isHidden = false
                emotionsButtonClick()
                openKeyboardButtonClick(false)
                messageInput?.setFocusableInTouchMode(true)
                // In landscape the panel's content is padded by the visible banners and the GIF
                // strip.
                if (isLandScapeMode) {
                    chatSmilesView?.setViewsBottomPadding(getBottomPadding())
                }
            }

            SmileTag.CLEAR -> {
                SoundService.startClosePanelSound()
                unsendedText = ""
                // Only the unsendedText field is cleared here; the microphone icon is set and the
                // voice view is hidden.
                changeSendButtonVisability(false)
                changeMicrophoneViewVisibilityIfGifState()
                VoiceManager.getVoiceView().isHidden = true
            }

            else -> {}
        }
    }

    override fun onSmileItemClick(smiley: SpannableStringBuilder) {
        if (VoiceManager.isRecording()) {
            return
        }

        val tmpMessageInput = messageInput

        ProjectUtils.highlightText(tmpMessageInput, smiley, null)

        // The cursor moves to the end on the next pass, after highlightText has replaced the text.
        tmpMessageInput?.post { tmpMessageInput.setSelection(tmpMessageInput.getText().toString().length) }
    }

    /**
     * Ignored while recording; the reply is handed to ConversationManager and the delegate sends
     * the sticker only when sending is allowed.
     */
    override fun onStickerClick(name: String) {
        if (VoiceManager.isRecording()) {
            return
        }
        ConversationManager.mReplyMessage = mReplyMessage
        if (checkNumberIsBlocked(conversation!!.e164number)) {
            delegate?.get()?.sendStickerMessage(name)
        }
    }

    /**
     * Touch order: VoiceManager's own areas, the cancel-GIF hit box (plus button frame grown by
     * 5dp), the three drawn buttons, and finally a down-tap on the pause icon.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val place = CGPoint(event?.x ?: 0f, event?.y ?: 0f)
        if (VoiceManager.checkViewTouch(place) != null) {
            return true
        }

        if (cancelGifStateDrawable != null && event != null && event.action == MotionEvent.ACTION_DOWN) {
            cancelGifStateDrawable?.setBounds(
                plusButton!!.frame.left - clickAreaHelper,
                plusButton!!.frame.top - clickAreaHelper,
                plusButton!!.frame.right + clickAreaHelper,
                plusButton!!.frame.bottom + clickAreaHelper
            )
            if (cancelGifStateDrawable!!.bounds.contains(event.x.toInt(), event.y.toInt())) {
                cancelGifStateFunctionality()
                return true
            }
        }

        var isInTouch = false
        // The infix or does not short-circuit, so every button sees each event and clears its
        // highlight when the touch lands elsewhere.
        isInTouch = isInTouch or onButtonTouchEvent(event, cameraButton)
        isInTouch = isInTouch or onButtonTouchEvent(event, gifButton)
        isInTouch = isInTouch or onButtonTouchEvent(event, smileButton)

        if (isInTouch) {
            if (!isOutgoingSMS) messageInput?.post { onTouchEvent(null) }
            return true
        }

        // The touch point is shifted 5dp right and down before it is tested against the play
        // frame.
        if (pauseVoiceFile != null && event != null && event.action == MotionEvent.ACTION_DOWN && playVoiceDrawableFrame!!.contains(event.x.toInt() + getDp(5), event.y.toInt() + getDp(5))) {
            BaseScreen.getRecordService().pauseMedia()
            pauseVoiceFile = null
            playVoiceFile = BitmapDrawable(resources, DrawableManager.playVoiceFileDrawable)
            invalidate()
            return true
        }

        if (event == null) return false
        return super.onTouchEvent(event)
    }

    /**
     * The reply is handed to ConversationManager and cleared here before the gallery opens; the
     * dialog is dismissed and the bar reset afterwards.
     */
    override fun openEditGalleryActivity(bundle: Bundle) {
        ConversationManager.mReplyMessage = mReplyMessage
        mReplyMessage = null
        BaseScreen.getScreenService().openZangiImageGalleryActivityForResult(
            ConversationManager.activity?.get(),
            null,
            Constants.IMAGE_EDIT_RESULT_CODE,
            bundle
        )
        dialog?.dismiss()
        backToFirstState()
    }

    override fun openFileGalleryActivity(bundle: Bundle) {
        ConversationManager.mReplyMessage = mReplyMessage
        mReplyMessage = null
        BaseScreen.getScreenService().openZangiFileGalleryActivity(
            ConversationManager.activity?.get(),
            DestinationType.SELECT_IMAGE_AND_VIDEO, bundle
        )
        dialog?.dismiss()
        backToFirstState()
    }

    /**
     * Acts only in GIF state, and not while the keyboard is open after a cancel. It shows the GIF
     * layout with the current query, swaps the plus button for the cancel icon and applies the GIF
     * input UI.
     */
    fun openGifLayout() {
        if(chatSmilesView?.bottomBar?.bottomBarState == BottomBar.BottomBarState.GIF) {
            if (keyboardIsOpen && isGifLayoutCancled) {
                return
            } else
            {
                gifsLinearLayout.tag = 1
                delegate?.get()?.showGifLayout()
                isGifLayoutEdited = true
                setItemsParams()
                gifsLinearLayout.visibility = View.VISIBLE

                gifsLinearLayout.searchedText = messageInputTextForGifs
                gifsLinearLayout.update()
                cancelGifStateDrawable = DrawableManager.cancelSelectedDrawable
                plusButton?.setHidden(true)
                changeMessageInputUi(true)
                invalidate()
                messageInput?.isFocusableInTouchMode = true
            }
        }
    }

    override fun openKeyPad(view: View?) {
        if (VoiceManager.isRecording()) {
            return
        }
        delegate?.get()?.showKeyPadFromBottomSheet(view)
    }

    /**
     * Opens the map picker when GPS is on, otherwise shows a prompt that opens location settings.
     * In every case the reply is handed to ConversationManager, the gallery dialog closes and the
     * bar resets.
     */
    override fun openLocationActivity() {
        val currentView: FragmentActivity? = ConversationManager.activity?.get()

        val title =
            getContext().getString(StringResourceIds.GPS_text)
        val providers =
            Settings.Secure.getString(currentView?.contentResolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED)
        // A null provider list, or one containing "gps", goes on to the GPS check; any other list
        // goes straight to the prompt.
        if (providers == null || providers.contains("gps")) {
            if (ZMapLocationManager.isGpsEnabled(currentView)) {
                val intent = Intent(currentView, MapLocationPickerActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP)
                ConversationManager.activity?.get()?.startActivityForResult(intent, Constants.MAP_RESULT_CODE)
            } else {
                val builder = AlertDialogUtils.getAlertDialog(currentView)
                builder.setTitle(StringResourceIds.GPS_title)
                builder.setMessage(title)
                val turnOn = getContext().getString(StringResourceIds.turn_on).uppercase()
                builder.setPositiveButton(
                    turnOn
                ) { dialog: DialogInterface?, which: Int ->
                    ConversationManager.activity?.get()?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                val cancel = getContext().getString(StringResourceIds.cancel).uppercase()
                builder.setNegativeButton(
                    cancel, null
                )
                val alert = builder.create()
                alert.show()
                alert.window?.setLayout(AlertDialogUtils.getAlertSize(), LayoutParams.WRAP_CONTENT)
                AlertDialogUtils.setCurrentDialog(alert)
            }
        } else {
            val builder = AlertDialogUtils.getAlertDialog(currentView)
            builder.setTitle(StringResourceIds.GPS_title)
            builder.setMessage(title)
            val turnOn = getContext().getString(StringResourceIds.turn_on).uppercase()
            builder.setPositiveButton(turnOn) { _: DialogInterface?, _: Int ->
                ConversationManager.activity?.get()?.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            val cancel = getContext().getString(StringResourceIds.cancel).uppercase()
            builder.setNegativeButton(cancel, null)
            val alert = builder.create()
            alert.show()
            alert.window?.setLayout(AlertDialogUtils.getAlertSize(), LayoutParams.WRAP_CONTENT)
            AlertDialogUtils.setCurrentDialog(alert)
        }
        ConversationManager.mReplyMessage = mReplyMessage
        mReplyMessage = null
        dialog?.dismiss()
        backToFirstState()
    }

    override fun openNativeFiles() {
        delegate?.get()?.openNativeFiles()
        dialog?.dismiss()
        backToFirstState()
    }

    /**
     * During a video call with the chat visible, the contact picker starts as an activity from
     * this context; otherwise it is shown as a fragment. Both paths hand over the reply, close the
     * dialog and reset the bar.
     */
    override fun openSendContactActivity() {
        if (CallingFragmentActivity.instance != null) {
            if (ScreenVideoCall.fromVideo && ScreenVideoCall.chatFragmentIsVisible) {
                if (context != null) {
                    ConversationManager.mReplyMessage = mReplyMessage
                    mReplyMessage = null
                    val intent = Intent(context, BaseFragmentActivity::class.java)
                    intent.putExtra(
                        Constants.LOAD_ONLY_NOT_ZANGI_CONTACTS,
                        MultySelectType.CONVERSTAION_CONTACTS
                    )
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    intent.putExtra(
                        "com.brilliant.connect.com.bd.FragmentName",
                        MultiSelectListFragment::class.java
                    )
                    context.startActivity(intent)
                    Engine.getInstance().screenService
                        .setCurrentScreen(MultiSelectListFragment::class.java.name)
                    dialog?.dismiss()
                    backToFirstState()
                }
                return
            }
        }

        ConversationManager.mReplyMessage = mReplyMessage
        mReplyMessage = null
        val bundle = Intent()
        bundle.putExtra(Constants.LOAD_ONLY_NOT_ZANGI_CONTACTS, MultySelectType.CONVERSTAION_CONTACTS)
        BaseScreen.getScreenService().showFragment(MultiSelectListFragment::class.java, bundle, null, false)
        dialog?.dismiss()
        backToFirstState()
    }

    fun removeReplyView() {
        if (mReplyMessage != null) {
            mReplyMessage = null
        }

        isReplyViewShow = false
        if (ConversationManager.mReplyMessage != null) {
            ConversationManager.mReplyMessage = null
        }
        if (this.mReplyView?.parent != null) {
            this.removeView(this.mReplyView)
            this.mReplyView = null
        }
        setItemsParams()
        hideOrShowTopViewConversation()
    }

    /**
     * Removes the reply and sets the conversation's replyMessageId to 0 unless it is already 0.
     */
    override fun replyCancelButtonClick() {
        removeReplyView()
        if (conversation?.replyMessageId != null && conversation?.replyMessageId == 0L) return
        conversation?.replyMessageId = 0L
    }

    /**
     * Non-SMS chats show the send icon only when visible is true and a delegate exists that is not
     * in search mode; every other case shows the microphone.
     */
    fun sendAndVoiceButtonsVisibility(visible: Boolean) {
        if (isOutgoingSMS) {
            if (VoiceManager.state == VoiceManagerState.none) {
                VoiceManager.disableTouch()
            }
            plusButton?.setHidden(true)
            return
        }

        val delegateFragment: BottomSheetDelegate? = delegate?.get()
        val visibility =
            if (visible && delegateFragment != null && !delegateFragment.isConversationInSearchMode()) View.VISIBLE else View.GONE
        onVisibilityChange(visibility)
    }

    /**
     * Sends only when allowed, attaching the current reply message, which is then cleared.
     */
    override fun sendGif(result: GiphyResult?) {
        if (checkNumberIsBlocked(conversation!!.e164number)) {
            ZangiMessagingService.getInstance().sendGif(
                result, ConversationManager.currentConversation?.conversationJid, ConversationManager.currentConversation?.isGroup,false, mReplyMessage
            )
            mReplyMessage = null
        }
    }

    /**
     * Non-premium users with an item over the size limit get the premium dialog and nothing is
     * sent. Otherwise the delegate sends the selection, which is then cleared, and the bar resets
     * and the dialog closes.
     */
    override fun sendSelectedFiles() {
        Log.i(BottomSheetKt.TAG, "confe -> sendSelectedFiles")
        if (chatGalleryView?.selectedItems == null) return
        if (checkNumberIsBlocked(conversation!!.e164number)) {
            if (!PremiumManager.isPremium) {
                if (chatGalleryView != null && chatGalleryView!!.hasSelectedItemsMaxFileSize()) {
                    PremiumManager.showDialogForPremium(ConversationManager.activity?.get() ?: null, StringResourceIds.file_size_should_not_exceed_400mb_text)
                    return
                }
            }

            delegate?.get()?.sendButtonClick(chatGalleryView!!.selectedItems!!)
            chatGalleryView?.clearSelectedItems(false)
            backToFirstState()
            dialog?.dismiss()
        }
    }

    /**
     * Setting null hides the edit banner and clears the input's tag. Setting a message removes any
     * reply banner, shows the edit banner and loads the message text into the input,
     * emoji-rendered with a trailing space when it parses. The message's msg must be non-null.
     */
    internal var editedMessage: ZangiMessage?
        get() = _editedMessage
        set(editedMessage) {
            _editedMessage = editedMessage
            if (editedMessage == null) {
                messageInput!!.tag = ""
                editMessageContainer?.visibility = View.GONE
            } else {
                if (this.mReplyView?.parent != null) {
                    this.mReplyView!!.setVisibility(View.GONE)
                    this.removeView(this.mReplyView)
                    this.mReplyView = null
                }
                initEditView(context, _editedMessage!!.msg!!)

                val builder = SpannableStringBuilder()
                val adapted = SmileGetterItem.parseEmojisResult(_editedMessage!!.msg!!, builder)
                if (adapted) {
                    ProjectUtils.highlightText(messageInput, builder, null,
                        TextView.BufferType.SPANNABLE)
                    messageInput?.append(" ")
                } else {
                    setText(_editedMessage!!.msg!!)
                }
            }
            hideOrShowTopViewConversation()
            setItemsParams()
        }

    /**
     * Whitespace-only non-empty text clears the input; an empty string when the input is already
     * empty does nothing; any other value replaces the text with the cursor at the end. Example: "
     * \n" clears the input.
     */
    fun setText(value: CharSequence) {
        val c: Boolean = value == ""
        if (!c && TextUtils.isEmpty(value.replace("\\s".toRegex(), ""))) {
            messageInput?.setText(null)
            return
        }
        if (value == "") {
            if (messageInput?.text.toString() == "") {
                return
            }
        }
        messageInput?.setText(value)
        messageInput?.setSelection(messageInput?.text?.length ?: 0)
    }

    /**
     * Runs the entry action for the panel's current state; other states do nothing.
     */
    override fun stateClick() {
        when (chatSmilesView?.bottomBar?.bottomBarState) {
            BottomBarState.SMILE -> smileStateClick()
            BottomBarState.GIF -> gifStateClick()
            BottomBarState.SEARCHEMOJI -> searchEmojiStateClick()
            BottomBarState.STICKER -> stickerStateClick()
            else -> {
            }
        }
    }

    /**
     * The reply is handed to ConversationManager but not cleared here before the capture screen
     * opens.
     */
    override fun takePhotoVideoFunctionality() {
        ConversationManager.mReplyMessage = mReplyMessage
        backToFirstState()
        delegate?.get()?.openCaptureImageAndVideo()
    }

    fun updateGalleryItem() {
        chatGalleryView?.updateGalleryAlbom()
    }

    /**
     * Locks the input and hides its cursor while voice work runs; stopVoiceJob undoes this.
     */
    fun startVoiceJob() {
        messageInput?.enableInput(false)
        messageInput?.setCursorVisible(false)
    }

    fun stopVoiceJob() {
        messageInput?.enableInput(true)
        messageInput?.isEnabled = true
        messageInput?.isFocusable = true
        messageInput?.isCursorVisible = true

        // Re-setting the text as a plain String drops any spans, then the cursor moves to the end
        // of non-empty text.
        messageInput?.let { it.setText(it.text?.toString()) }
        if (messageInput?.text?.toString().isNullOrEmpty()) return
        messageInput?.setSelection(messageInput?.text?.toString()?.length ?: 0)
    }

    /**
     * Whitespace-only text clears the input; anything else replaces it without moving the cursor.
     */
    fun setUnsendedText(value: CharSequence) {
        if (TextUtils.isEmpty(value.replace("\\s".toRegex(), ""))) {
            messageInput?.setText(null)
        } else {
            messageInput?.setText(value)
        }
    }

    /**
     * Swaps the input for the search bar: resize mode, no GIF layout, input hidden, microphone
     * icon, tag NONE, no centre background, smiles panel and voice view hidden.
     */
    fun showBottomSearchView() {
        ConversationManager.activity?.get()?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        delegate?.get()?.removeGifLayout()

        isGifLayoutEdited = false
        messageInput?.visibility = GONE
        changeSendButtonVisability(false)
        smileButton.tag = SmileTag.NONE
        centerContainerDrawable = null
        _recordBottomView?.alpha = 1F
        bottomSearchView.show()
        chatSmilesView?.hide()
        VoiceManager.getVoiceView().setHidden(true)
    }

    /**
     * Resets the bar and gives the input focus.
     */
    fun showMenuBottomView() {
        backToFirstState()
        messageInput?.requestFocus()
    }

    /**
     * On API levels above 33, a Denied access state hides the access-limit view; when the
     * permission sheet has shown and access is not denied, or an earlier denial is recorded, the
     * view shows unless access is Full and the albums reload. Lower levels reload only after a
     * recorded denial.
     */
    fun uploadGalleryIfNeeded() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            val storageAccess = CheckStoragePermissionManager.INSTANCE.getStorageAccess(context ?: MainApplication.mainContext)
            if (storageAccess == CheckStoragePermissionManager.StorageAccess.Denied) chatGalleryView?.hideOrShowAccessLimitView(false)
            if ((CheckStoragePermissionManager.INSTANCE.isStoragePermissionBottomSheetShow() && storageAccess != CheckStoragePermissionManager.StorageAccess.Denied) || chatGalleryView?.hasStoragePermissionDeny == true) {
                (if (storageAccess === CheckStoragePermissionManager.StorageAccess.Full) false else true).let {
                    chatGalleryView?.hideOrShowAccessLimitView(it)
                }
                chatGalleryView?.apply {  hasStoragePermissionDeny = false;updateGalleryAlbom() }
            }
        } else {
            if (chatGalleryView?.hasStoragePermissionDeny == true) {
                chatGalleryView?.apply { hasStoragePermissionDeny = false; updateGalleryAlbom() }
            }
        }
    }
}
