package com.zalrebex.project.bottomPanel

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.FrameLayout
import com.zalrebex.project.bottomPanel.BottomBar.BottomBarState
import com.zalrebex.project.bottomPanel.BottomSearchView.BottomSearchViewDelegate
import com.zalrebex.project.bottomPanel.ChatGalleryView.ChatGalleryCallback
import com.zalrebex.project.bottomPanel.ChatSmilesView.ChatSmilesViewDelegate
import com.zalrebex.project.bottomPanel.ReplyView.ReplyViewDelegate
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.SoundService
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.gifs.ClearGifDataSourceListener
import com.zalrebex.project.screens.gifs.GifChooseByNameAdapterDelegate
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.screens.widget.PasteEditText
import com.zalrebex.project.screens.widget.PasteEditText.PasteEditTextDelegate
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import com.zalrebex.project.voice.ui.ConversationToolbarLeftButton
import com.zalrebex.project.voice.ui.VoiceAudioPlayerView
import java.lang.ref.WeakReference

/**
 * Bottom input panel of a conversation. It hosts the text input, reply and edit bars, voice record
 * and playback views, search bar and smiles panel, and reports user actions through a weakly held
 * BottomSheetDelegate.
 */
class BottomSheet(context: Context) : FrameLayout(context), ChatGalleryCallback, ReplyViewDelegate,
    BottomSearchViewDelegate, SmileButtonDelegate, GifButtonDelegate, ChatSmilesViewDelegate,
    PasteEditTextDelegate, GifChooseByNameAdapterDelegate, ClearGifDataSourceListener,
    CameraButtonDelegate {
    private var conversation: Conversation? = null

    private var deviceWidth = 0

    private val shadowViewHeight = DimensionsUtil.convertDpToPixel(6f)

    private var inputHeigthForOneLine = 0
    private var replyHeight = 0
    private var replyTopBottomPadding = 0

    private var _recordBottomView: RecordBottomView? = null
    private var _bottomSearchView: BottomSearchView? = null
    private var editMessageContainer: EditView? = null
    private var editContainerHeight = 0
    private var _audioWaveView: AudioWaveView? = null
    private var audioPlayerView: VoiceAudioPlayerView? = null
    private var microphoneView: ZButton? = null
    private var _voiceTimeText: SimpleTextView? = null

    private var chatSmilesView: ChatSmilesView? = null
    private var plusButton: ConversationToolbarLeftButton? = null
    private var messageInput: PasteEditText? = null

    /**
     * Held weakly so this view does not keep its delegate alive; calls are skipped once the
     * delegate is collected.
     */
    private var delegate: WeakReference<BottomSheetDelegate>? = null
    private var mReplyView: ReplyView? = null

    private val emotionsButtonSize = DimensionsUtil.convertDpToPixel(40f)

    private var mReplyMessage: ZangiMessage? = null

    private var inputTextLayout: StaticLayout? = null

    private var messageInputWidth = 0
    private var messageInputHeight = 0

    private var shadowView: View? = null
    private var isLandScapeMode = false
    private var thisHeight = 0
    private var centerContainerDrawable = DrawableManager.bottomSheetCenterContainerDrawable
    private var whiteBackgroundFrame = Rect()

    private val centerContainerWidth = DimensionsUtil.convertDpToPixel(53.3f)
    private val centerContainerHeight = DimensionsUtil.convertDpToPixel(56f)
    private val containerContainerTopBottomPadding = DimensionsUtil.convertDpToPixel(6f)
    private val emotionsButtonPadding = DimensionsUtil.convertDpToPixel(13.3f)

    private val voiceTimerPadding = DimensionsUtil.convertDpToPixel(13.3f)

    private var bottomSheetMinHeight = DimensionsUtil.convertDpToPixel(68f)

    val onePixel = DimensionsUtil.convertDpToPixel(1f)

    var mKeyBoardHeight = 0

    private var replyMinHeight = DimensionsUtil.convertDpToPixel(16f)
    private var replyMaxHeight = DimensionsUtil.convertDpToPixel(68f)

    private var playVoiceDrawableFrame: Rect? = null
    private var centerContainerDrawableFrame: Rect? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        replyHeight = 0
        replyTopBottomPadding = 0
        editContainerHeight = 0
        var totalMesuredHeight = bottomSheetMinHeight

        // Reset on every pass and pushed down below by any visible edit and reply bars, in that
        // order, so the input container sits beneath them. centerContainerDrawableFrame must be
        // set before the first measure.
        centerContainerDrawableFrame!!.top = containerContainerTopBottomPadding

        shadowView?.measure(widthMeasureSpec, shadowViewHeight)

        // Each visible edit or reply bar adds its own height plus a 6px gap to the total. The gap
        // uses the raw number 6, not 6.getDp().
        if (editMessageContainer != null && editMessageContainer!!.getVisibility() == View.VISIBLE) {
            replyTopBottomPadding = 6
            // Emoji content gets the taller replyMaxHeight (68dp); other content gets
            // replyMinHeight (16dp), each plus 6dp.
            editContainerHeight = (if (editMessageContainer != null && editMessageContainer!!.isEmojy()) replyMaxHeight else replyMinHeight) + 6.getDp()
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
            // Rebuilds inputTextLayout from messageInputWidth before its height and width are read
            // below.
            createInputTextLayout(messageInputWidth)
            if ((messageInput?.lineCount ?: 1) <= 5) {
                // The one-line height is captured only while the input holds a single line, so
                // later multi-line sizes reuse that cached value; it stays 0 until a one-line pass
                // has run.
                if ((messageInput?.lineCount ?: 1) == 1) {
                    inputHeigthForOneLine = inputTextLayout?.height ?: 0
                }
                // One line takes the fixed container height. Two to four lines take lines ×
                // one-line height + 16dp; for example, 3 lines at 20px with 16dp of 32px give
                // 92px. Five or more lines are capped at five line heights + 16dp.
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

            // Replaces the running total instead of adding to it, so bottomSheetMinHeight and the
            // reply and edit padding drop out whenever the input is measured. Example: a one-line
            // input gives centerContainerHeight + 16dp plus any reply or edit height.
            totalMesuredHeight =
                messageInputHeight + 16.getDp() + replyHeight + editContainerHeight
            centerContainerDrawable?.let { invalidateDrawable(it) }
        }
        // Reached even when the input branch above was skipped, so messageInput must be non-null
        // here; the frame bottom follows the input's last measured height, which may be from an
        // earlier pass.
        centerContainerDrawableFrame!!.bottom =
            centerContainerDrawableFrame!!.top + messageInput!!.measuredHeight
        audioPlayerView?.frame = audioPlayerViewFrame
        microphoneView?.measure()

        if (_voiceTimeText != null && _voiceTimeText!!.getVisibility() == View.VISIBLE) {
            _voiceTimeText?.measure(
                makeMeasureSpec(
                    _voiceTimeText?.textWidthPaint ?: 0,
                    MeasureSpec.EXACTLY
                ), makeMeasureSpec(20.getDp(), MeasureSpec.EXACTLY)
            )
        }

        if (_audioWaveView != null && _audioWaveView!!.getVisibility() == View.VISIBLE) {
            // The play button sits two paddings in from the container's left edge and is inset 5dp
            // at top and bottom. playVoiceDrawableFrame must already be set whenever the wave view
            // is visible.
            playVoiceDrawableFrame!!.left = centerContainerDrawableFrame!!.left + emotionsButtonPadding * 2
            playVoiceDrawableFrame!!.top = centerContainerDrawableFrame!!.top + 5.getDp()
            playVoiceDrawableFrame!!.right = (playVoiceDrawableFrame!!.left + emotionsButtonSize)
            playVoiceDrawableFrame!!.bottom =
                centerContainerDrawableFrame!!.bottom - 5.getDp()
            // The wave width is what remains between the play button and the timer text, worked
            // out from messageInputWidth.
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

        // The record and search bars always span the full device width at the minimum sheet
        // height.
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
            // While the smiles panel is open, the sheet grows by the keyboard height so the panel
            // takes the keyboard's place; emoji search adds another 96dp.
            totalMesuredHeight = totalMesuredHeight + mKeyBoardHeight

            if (chatSmilesView?.bottomBar?.bottomBarState == BottomBarState.SEARCHEMOJI) {
                totalMesuredHeight += 96.getDp()
            }

            // Both branches give the smiles view the total minus 52dp. In this branch the
            // subtraction is also kept in the total, so the sheet itself is 52dp shorter.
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
        plusButton?.frame = plusButtonFrame

        whiteBackgroundFrame.right = deviceWidth
        // The white background bottom takes the height from the previous pass, because thisHeight
        // is only updated on the next line.
        whiteBackgroundFrame.bottom = thisHeight
        thisHeight = totalMesuredHeight

        setMeasuredDimension(widthMeasureSpec, totalMesuredHeight)
    }

    override fun onSmileButtonClick(tag: SmileTag) {
        // While a voice session is active, smile taps are ignored unless the chat fragment is
        // visible during a video call.
        if (VoiceManager.getState() != VoiceManagerState.none && !ScreenVideoCall.chatFragmentIsVisible) {
            return
        }

        if (ConversationManager.stealthModeExpiredGoToPremiumScreen()) return

        // Any open emoji search is first reset to the plain smile state, so every tag below starts
        // from SMILE.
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

            // Switching back to the keyboard shows the plus button again and restores touch focus
            // on the input. In landscape it also reapplies the panel's bottom padding.
            SmileTag.KEYBOARD -> {
                plusButton?.hidden = false
                emotionsButtonClick()
                openKeyboardButtonClick(false)
                messageInput?.setFocusableInTouchMode(true)
                if (isLandScapeMode) {
                    chatSmilesView?.setViewsBottomPadding(bottomPadding)
                }
            }

            // Clearing empties the draft text, hides the send button and the voice view, and plays
            // the close-panel sound.
            SmileTag.CLEAR -> {
                SoundService.startClosePanelSound()
                unsendedText = ""
                changeSendButtonVisability(false)
                changeMicrophoneViewVisibilityIfGifState()
                VoiceManager.getVoiceView().hidden = true
            }

            else -> {}
        }
    }

    override fun onSmileItemClick(smiley: SpannableStringBuilder) {
        // Smileys are not inserted while a voice message is recording.
        if (VoiceManager.isRecording) {
            return
        }

        val tmpMessageInput = messageInput

        ProjectUtils.highlightText(tmpMessageInput, smiley, null)

        // Posted so the caret moves to the end after highlightText has updated the input's text.
        tmpMessageInput?.post { tmpMessageInput.setSelection(tmpMessageInput.getText().toString().length) }
    }

    override fun onStickerClick(name: String) {
        if (VoiceManager.isRecording) {
            return
        }
        // The current reply target is handed to ConversationManager before the delegate sends the
        // sticker. conversation must be non-null at this point.
        ConversationManager.mReplyMessage = mReplyMessage
        if (checkNumberIsBlocked(conversation!!.e164number)) {
            delegate?.get()?.sendStickerMessage(name)
        }
    }

    interface BottomSheetDelegate {
        fun sendButtonClick(models: MutableList<ImageVideoTransferModel>)

        fun openNativeFiles()

        fun openCaptureImageAndVideo()

        fun openPhotoCamera()

        fun openVideoCamera()

        fun takePhotoAndVideo()

        fun showGifLayout()

        val gifLayout: GifLinearLayout?

        fun removeGifLayout()

        fun onGifLongPress(result: GiphyResult?)

        fun saveIncompleteAndDraftText()

        fun seekTo(audioWaveView: AudioWaveView?)

        fun showKeyPadFromBottomSheet(nilVView: View?)

        fun hideKeyPadFromBottomSheet(nilVView: View?)

        fun isUserOnline(): Boolean

        fun isConversationInSearchMode(): Boolean

        fun sendTextMessage()
        fun sendStickerMessage(name: String)
        fun arrowUpClick()
        fun arrowDownClick()
        fun sendEditedMessage()

        fun isShowPartialPermissionView(): Boolean
    }
}
