package com.zalrebex.project.bottomPanel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources2.DrawableIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.model.sms.ZReactionModel
import com.zalrebex.project.core.model.sms.ZReactionTimeAndNumberData
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.gifs.ClearGifDataSourceListener
import com.zalrebex.project.screens.gifs.GifChooseByNameAdapterDelegate
import com.zalrebex.project.screens.gifs.GifChooseByNameModel
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.screens.widget.PasteEditText
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import com.zalrebex.project.voice.ui.ConversationToolbarLeftButton
import com.zalrebex.project.voice.ui.VoiceAudioPlayerView
import java.lang.ref.WeakReference

// Bottom input panel of a conversation: message input, emoji, GIF, camera and voice controls.
class BottomSheet(context: Context) : FrameLayout(context), ChatGalleryView.ChatGalleryCallback,
    ReplyView.ReplyViewDelegate, BottomSearchView.BottomSearchViewDelegate,
    SmileButtonDelegate, GifButtonDelegate, ChatSmilesView.ChatSmilesViewDelegate, PasteEditText.PasteEditTextDelegate,
    GifChooseByNameAdapterDelegate, ClearGifDataSourceListener, CameraButtonDelegate {
    private var editMessageContainer: EditView? = null
    private var mReplyView: ReplyView? = null
    private lateinit var frame: CGRect
    private val whiteBackground: Drawable? = ContextCompat.getDrawable(context, DrawableIds.bottom_sheet_background)
    private var cancelGifStateDrawable: Drawable? = null

    private var shadowView: View? = null
    private var messageInput: PasteEditText? = null

    private lateinit var smileButton: SmileButton
    private lateinit var gifButton: GifButton
    private lateinit var cameraButton: CameraButton

    private var shadowViewHeight: Int = 0
    private var thisHeight: Int = 0
    private var bottomSheetMinHeight: Int = 0
    private var centerContainerHeight: Int = 0
    private var containerContainerTopBottomPadding: Int = 0
    private var emotionsButtonPadding: Int = 0
    private var emotionsButtonSize: Int = 0
    private var mKeyBoardHeight: Int = 0

    private var playVoiceFile: BitmapDrawable? = null
    private var deleteVoiceFile: BitmapDrawable? = null
    private var pauseVoiceFile: BitmapDrawable? = null

    private lateinit var centerContainerDrawableFrame: Rect
    private lateinit var playVoiceDrawableFrame: Rect

    private var editContainerHeight = 0
    private var replyHeight = 0
    private var replyTopBottomPadding = 0

    private var chatSmilesView: ChatSmilesView? = null

    private var _bottomSearchView: BottomSearchView? = null

    private var _audioWaveView: AudioWaveView? = null
    private var _voiceTimeText: SimpleTextView? = null

    private var _recordBottomView: RecordBottomView? = null

    private var audioPlayerView: VoiceAudioPlayerView? = null

    private var plusButton: ConversationToolbarLeftButton? = null
    private var microphoneView: ZButton? = null

    var messageInputTextForGifs: String? = null

    private var delegate: WeakReference<BottomSheetDelegate>? = null

    private var whiteBackgroundFrame = Rect()

    private var isLeftHanded = false
    private var isRtl = false
    private var isTouchEmoji = false

    private var isOutgoingSMS = false

    private lateinit var messageInputFontMetrics: Paint.FontMetricsInt

    interface BottomSheetDelegate {
        fun sendButtonClick(results: List<ImageVideoTransferModel>)
        fun takePhotoAndVideo()
        fun openPhotoCamera()
        fun openVideoCamera()
        fun openNativeFiles()
        fun openCaptureImageAndVideo()
        fun onGifLongPress(giphyResult: GiphyResult?)
        fun sendTextMessage()
        fun sendEditedMessage()
        fun sendStickerMessage(sticker: String)
        fun arrowUpClick()
        fun arrowDownClick()
        fun seekTo(progress: AudioWaveView)
        fun hideKeyPadFromBottomSheet(view: View)
        fun showKeyPadFromBottomSheet(view: View)
        fun saveIncompleteAndDraftText()
        fun isUserOnline(): Boolean
        fun isShowPartialPermissionView(): Boolean
        fun showGifLayout()
        fun removeGifLayout()
        fun getGifLayout(): GifLinearLayout
        fun isConversationInSearchMode(): Boolean
    }

    override fun onDeleteSmileClick() {
        // Deleting is ignored while a voice message is recording
        if (VoiceManager.isRecording()) {
            return
        }
        messageInput?.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
    }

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
            // The delete icon reuses the plus button's frame, so it is drawn exactly where the
            // plus button sits while a voice file is shown.
            deleteVoiceFile?.setBounds(plusButton!!.frame.toRect())
            deleteVoiceFile?.draw(canvas)
        }
        if (playVoiceFile != null) {
            playVoiceFile?.setBounds(playVoiceDrawableFrame)
            playVoiceFile?.draw(canvas)
        }

        // Play and pause share one frame; if both drawables are set, pause is drawn over play.
        if (pauseVoiceFile != null) {
            pauseVoiceFile?.setBounds(playVoiceDrawableFrame)
            pauseVoiceFile?.draw(canvas)
        }

        // Outgoing SMS mode hides the smile, GIF and camera buttons by not drawing them at all.
        if (!isOutgoingSMS) {
            smileButton.onDraw(canvas)
            gifButton.onDraw(canvas)
            cameraButton.onDraw(canvas)
        }
    }

    override fun onEmojiSelected(emoji: String) {
        if (VoiceManager.isRecording()) {
            return
        }

        // When a reaction menu is waiting for an emoji, the pick becomes a reaction instead of
        // input text and the panel returns to its first state.
        if (ZReactionMenuManager.isWaitForEmojiFromChatSmileView()) {
            val model = ZReactionModel()
            model.emoji = emoji
            model.timeAndNumberList.add(
                ZReactionTimeAndNumberData(
                    AppUserManager.userNumber ?: ""
                )
            )
            ZReactionMenuManager.delegate?.get()?.onReactionMenuButtonClick(model.emoji)

            // The emoji is put at the front of the recent list only when no entry with the same
            // emoji already exists, so the list never gets duplicates from here.
            var isWaitForSet = true
            for (item in ZReactionMenuManager.recentEmojiList) {
                if (item.emoji == emoji) isWaitForSet = false
            }
            if (isWaitForSet) ZReactionMenuManager.recentEmojiList.add(0, model)
            backToFirstState()
            return
        }

        // Insertion goes at the cursor end; a missing input or a negative selection (no cursor)
        // falls back to position 0.
        var start = messageInput?.selectionEnd ?: 0
        if (start < 0) start = 0

        try {
            // Set before the text changes so text-change handling can tell an emoji insert from
            // typing.
            isTouchEmoji = true
            val emojiString = emoji
            val code = Emoji.replaceEmoji(
                emojiString,
                messageInputFontMetrics,
                ProjectUtils.dpToPx(25),
                false,
                true
            )
            messageInput?.text = messageInput?.text?.insert(start, code)
            // The cursor moves past the inserted span, e.g. start 4 with a 2-char code puts it at
            // 6; the length of the replaced code is used, not of the raw emoji.
            val length = start + code.length
            messageInput?.setSelection(length, length)
        } catch (e: Exception) {
            Log.i("bottomSheet", e.message)
        }
    }

    override fun onGifButtonClick() {
        // While voice is active, the GIF panel opens only if the chat fragment is visible during a
        // video call.
        if (VoiceManager.getState() != VoiceManagerState.none) {
            if (!ScreenVideoCall.chatFragmentIsVisible) {
                return
            }
        }
        emotionsButtonClick()
        clearGifChooseNameDataSource()
        val bottomBar = chatSmilesView?.getBottomBar()
        // Pressing GIF when the GIF tab is already active stops here, after the emoji panel has
        // been toggled and the name list cleared, so the state is not reapplied.
        if (bottomBar?.getBottomBarState() == BottomBar.BottomBarState.GIF) return
        chatSmilesView?.getBottomBar()?.setBottomBarState(BottomBar.BottomBarState.GIF)
        chatSmilesView?.updateViewsVisibility(BottomBar.BottomBarState.GIF)
        chatSmilesView?.getBottomBar()?.invalidate()
        stateClick()
    }

    override fun onGifChooseNameItemClick(model: GifChooseByNameModel) {
        messageInputTextForGifs = model.name
        val name = messageInputTextForGifs
        openGifLayout()
        // The chosen name is written into the input and the cursor placed at its end, so the GIF
        // search reads that name as its query.
        messageInput?.setText(name)
        val length = messageInput?.text?.length ?: 0
        messageInput?.setSelection(if (length >= 0) length else 0)
    }

    override fun onGifLongPress(giphyResult: GiphyResult?) {
        delegate?.get()?.onGifLongPress(giphyResult)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // frame must be set before layout; being lateinit, a layout pass without it throws.
        frame.size.width = (right - left).toFloat()
        frame.size.height = (bottom - top).toFloat()
        frame.origin.x = left.toFloat()
        frame.origin.y = top.toFloat()

        // The shadow lies just above this view, in negative y from -shadowViewHeight to 0, so it
        // is drawn outside the panel's own bounds.
        shadowView?.layout(0, -shadowViewHeight, right - left, 0)

        if (editMessageContainer != null && editMessageContainer?.visibility == View.VISIBLE) {
            // Edit and reply views stack above the input's background, ending 3dp above its top;
            // both use the same slot, so only one should be visible at a time.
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

        // Record and search bars take the input row's place, starting below the reply area and one
        // minimum-height row tall.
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
            // Voice time text is vertically centered in the input row and right-aligned, inset two
            // button paddings from its right edge.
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
        // The wave fills the space between the play icon and the time text, with 5dp vertical
        // inset; its right edge subtracts the time text width, so the text must be measured first.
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
            // In emoji search mode the emoji panel grows by 100dp over the keyboard height to fit
            // the search field.
            val margin =
                if (chatSmilesView?.getBottomBar()
                        ?.getBottomBarState() == BottomBar.BottomBarState.SEARCHEMOJI
                ) mKeyBoardHeight + getDp(100) else mKeyBoardHeight
            // When picking a reaction, the emoji panel is placed at the top of this view instead
            // of below the input row.
            if (ZReactionMenuManager.isWaitForEmojiFromChatSmileView()) {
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

        // With the camera button enabled, the smile button sits next to the camera and the GIF
        // button gets no layout; otherwise the GIF button sits next to the smile button.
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

        // While the emoji panel is open and the sheet is taller than its minimum, the window pans
        // instead of resizing so the keyboard does not squeeze the panel; otherwise it resizes.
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

}
