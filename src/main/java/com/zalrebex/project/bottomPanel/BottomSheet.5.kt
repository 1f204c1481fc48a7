package com.zalrebex.project.bottomPanel

import android.app.Dialog
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.resources2.DrawableIds
import com.zalrebex.project.bottomPanel.BottomBar.BottomBarState
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ConversationScreen
import com.zalrebex.project.screens.gifs.ClearGifDataSourceListener
import com.zalrebex.project.screens.gifs.GifChooseByNameAdapterDelegate
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.screens.widget.PasteEditText
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import com.zalrebex.project.voice.ui.ConversationToolbarLeftButton
import com.zalrebex.project.voice.ui.VoiceAudioPlayerView
import com.zalrebex.project.voice.ui.VoiceRecordView
import java.lang.ref.WeakReference

class BottomSheet : FrameLayout, ChatGalleryView.ChatGalleryCallback, ReplyView.ReplyViewDelegate,
    BottomSearchView.BottomSearchViewDelegate, SmileButtonDelegate, GifButtonDelegate, ChatSmilesView.ChatSmilesViewDelegate,
    PasteEditText.PasteEditTextDelegate, GifChooseByNameAdapterDelegate, ClearGifDataSourceListener, CameraButtonDelegate {


    private var delegate: WeakReference<BottomSheetDelegate>? = null
    private var messageInput: PasteEditText? = null
    private var microphoneView: ZButton? = null
    private var plusButton: ConversationToolbarLeftButton? = null
    private var smileButton: SmileButton? = null

    private lateinit var centerContainerDrawableFrame: Rect
    private var chatGalleryView: ChatGalleryView? = null
    private var centerContainerDrawable: Drawable? = DrawableManager.bottomSheetCenterContainerDrawable
    private var deviceWidth: Int = 0
    private var newDeviceWidth: Int = 0
    private val containerContainerTopBottomPadding: Int
    private var conversationScreen: ConversationScreen? = null
    private var _bottomSearchView: BottomSearchView? = null
    private var _recordBottomView: RecordBottomView? = null
    private var isLeftHanded: Boolean = false
    private var isRtl: Boolean = false
    private var mFantasticGroup: VoiceRecordView? = null
    private var draftText: String? = null
    private var inputWidth: Int = 0
    private var centerContainerLeft: Int = 0
    private var dialog: Dialog? = null
    private var centerContainerRight: Int = 0
    private var mReplyView: ReplyView? = null
    private var mReplyMessage: ZangiMessage? = null
    private var isReplyViewShow: Boolean = false
    private var replyMinHeight: Int = 0
    private var editMessageContainer: EditView? = null
    private var cancelGifStateDrawable: Drawable? = null

    private var audioPlayerView: VoiceAudioPlayerView? = null

    private var conversation: Conversation? = null

    private var _gifsLinearLayout: GifLinearLayout? = null
    private var chatSmilesView: ChatSmilesView? = null

    private var messageInputHint: String? = null
    private var messageInputHintForGif: String? = null

    private var _audioWaveView: AudioWaveView? = null

    private var _editedMessage: ZangiMessage? = null

    private var frame: CGRect? = null

    private var isGifLayoutEdited: Boolean = false
    private var editContainerHeight: Int = 0
    private var keyboardIsOpen: Boolean = false
    private var isOutgoingSMS = false
    private var isLandScapeMode: Boolean = false
    private var fantasticAndSendPadding: Int = 0


    private var messageInputWidth: Int = 0


    /**
     * Resets the panel to plain text entry: smile tab selected, gif layout removed, draft restored
     * into the input, search/record/smile panes hidden, and the send/microphone button chosen from
     * whether the input has text.
     */
    fun backToFirstState() {
        // Reaction menu is hidden only when the gallery exists and has no selected items; a null
        // selection list leaves it shown.
        if (chatGalleryView != null && chatGalleryView!!.selectedItems?.isEmpty() == true) {
            ZReactionMenuManager.hide()
        }

        val currentActivity = (ConversationManager.activity?.get() as? FragmentActivity)
        // Restores resize mode so the input rides above the soft keyboard again.
        currentActivity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        chatSmilesView?.bottomBar?.setBottomBarState(BottomBarState.SMILE)
        chatSmilesView?.updateViewsVisibility(BottomBarState.SMILE)
        delegate?.get()?.removeGifLayout()
        isGifLayoutEdited = false
        // The saved draft becomes the input text; a null draft yields an empty input.
        this.unsendedText = draftText ?: ""

        val sp = SpannableStringBuilder()
        // When emoji parsing succeeds the spanned result is shown through highlightText; otherwise
        // the raw text is set. The else branch assumes messageInput is not null.
        if (SmileGetterItem.parseEmojisResult(this.unsendedText.toString(), sp)) {
            ProjectUtils.highlightText(messageInput, sp, null, TextView.BufferType.SPANNABLE)
        } else {
            messageInput!!.setText(this.unsendedText)
        }
        messageInput?.hint = messageInputHint
        // Puts the cursor at the end of the restored text.
        messageInput?.setSelection(messageInput!!.text?.length ?: 0)
        messageInput?.isCursorVisible = true


        // Both branches assign the same values, so handedness and RTL make no difference here,
        // unlike changeMessageInputUi.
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


        // Outgoing SMS keeps its own button setup; the send/mic swap and gif-state microphone
        // check are skipped.
        if (!isOutgoingSMS) {
            // Non-empty text shows send and hides the voice view; empty text does the reverse.
            if (messageInput?.text?.isNullOrEmpty() == false) {
                changeSendButtonVisability(true)
                VoiceManager.voiceView.setHidden(true)
            } else {
                VoiceManager.voiceView.setHidden(false)
                changeSendButtonVisability(false)
            }
            changeMicrophoneViewVisibilityIfGifState()
        }
        clearGifChooseNameDataSource()

        messageInput?.isEnabled = true
        // Requires smileButton to be set; throws if it is null.
        smileButton!!.tag = SmileTag.SMILE
        centerContainerDrawable = DrawableManager.bottomSheetCenterContainerDrawable
        plusButton?.setHidden(false)
        cancelGifStateDrawable = null
        ZReactionMenuManager.setWaitForEmojiFromChatSmileView(false)
    }

    /**
     * Only a real width change rebuilds the views, so repeated calls with the same width cost just
     * the height measurement.
     */
    fun changeConfiguration() {
        // Expected to update newDeviceWidth before the comparison below.
        getScreenAndViewDiffHeight()
        if (newDeviceWidth != deviceWidth) {
            deviceWidth = newDeviceWidth
            reCreateView()
            chatSmilesView?.recreateView(deviceWidth)
        }
    }

    /**
     * Switches the input between gif-search mode and normal text mode, then fixes smile tag and
     * cursor for record/wave states.
     */
    fun changeMessageInputUi(isGifSate: Boolean) {
        messageInputWidth = inputWidth
        if (isGifSate) {
            messageInput?.hint = messageInputHintForGif
            // In gif mode the background frame stretches up to the microphone/send padding, since
            // the microphone is hidden.
            centerContainerDrawableFrame.right = deviceWidth - fantasticAndSendPadding
            changeMicrophoneViewVisibilityIfGifState()
            VoiceManager.voiceView.setHidden(true)
            changeSendButtonVisability(false)

        } else {
            val currentBottomBarState = chatSmilesView?.bottomBar?.bottomBarState
            // Leaving gif mode while the bottom bar still shows the gif tab flips it back to the
            // smile tab.
            if (currentBottomBarState == BottomBarState.GIF) {
                chatSmilesView?.updateViewsVisibility(BottomBarState.SMILE)
                chatSmilesView?.bottomBar?.setBottomBarState(BottomBarState.SMILE)
            }
            microphoneView?.visibility = VISIBLE

            if (!isLeftHanded && !isRtl) {
                centerContainerDrawableFrame.top = containerContainerTopBottomPadding
                centerContainerDrawableFrame.right = deviceWidth - centerContainerRight
            } else {
                // Left-handed or RTL layouts mirror the frame: left and right insets swap sides.
                centerContainerDrawableFrame.left = centerContainerRight
                centerContainerDrawableFrame.right = deviceWidth - centerContainerLeft
            }
            delegate?.get()?.removeGifLayout()
            isGifLayoutEdited = false

            // While the record view is visible the hint is emptied so it does not show behind it.
            messageInput?.hint = if (_recordBottomView?.visibility == View.VISIBLE) "" else messageInputHint
            cancelGifStateDrawable = null
            plusButton?.setHidden(false)

            // With the keyboard open the button offers smiles; with it closed, any tag other than
            // SMILE becomes KEYBOARD.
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
                    VoiceManager.voiceView.setHidden(true)
                } else {
                    changeSendButtonVisability(false)
                    VoiceManager.voiceView.setHidden(false)
                }
            }
        }

        // setSelection can throw if the length does not match the shown text; the failure is only
        // printed.
        try {
            messageInput?.setSelection(messageInput!!.text?.length ?: 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Record and wave views take over the input area, so the smile button gets no tag; the
        // record view also drops the background drawable.
        if (_recordBottomView != null && _recordBottomView!!.visibility == View.VISIBLE) {
            smileButton!!.tag = SmileTag.NONE
            centerContainerDrawable = null
        } else if (_audioWaveView != null && _audioWaveView!!.visibility == View.VISIBLE) {
            smileButton!!.tag = SmileTag.NONE
        }
    }

    fun changeMicrophoneViewVisibilityIfGifState() {
        val bState = chatSmilesView?.bottomBar?.bottomBarState
        if (bState != BottomBarState.GIF) {
            microphoneView?.visibility = VISIBLE
        } else {
            microphoneView?.visibility = GONE
        }
    }

    /**
     * true shows the send icon and blocks voice touches; false shows the microphone and re-enables
     * them. Outgoing SMS always hides the plus button and only disables touch.
     */
    fun changeSendButtonVisability(isChangeBtn: Boolean) {
        if (isOutgoingSMS) {
            // Touch is toggled only when no recording or playback is running, so an active voice
            // session is not interrupted.
            if (VoiceManager.state == VoiceManagerState.none) {
                VoiceManager.disableTouch()
            }
            plusButton?.setHidden(true)
            return
        }

        if (isChangeBtn) {
            if (isRtl) {
                // Under RTL the send icon is rotated 180 degrees to point the other way; the else
                // branch resets rotation to 0.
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
            // A call in progress shows the transparent microphone icon.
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
     * Returns false after showing the blocked-contact alert when the number is blocked; null or
     * one-character numbers are never looked up and return true.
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
        chatSmilesView?.getGifView()?.getGifChooseByNameLayout()?.resetSelection()
    }

    fun configureFantasticGroup() {
        // Created once, and never for outgoing SMS.
        if (!isOutgoingSMS && mFantasticGroup == null) {
            changeSendButtonVisability(false)
            createFantasticGroup()
        }
    }

    fun correctMessageInput() {
        // Captures the current input as unsent text without changing what is shown.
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
     * Stops playback first so the player is not left running after its views are removed.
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
        // Sends a delete key press to the input so it erases like the keyboard backspace.
        val e = KeyEvent(0, KeyEvent.KEYCODE_DEL)
        messageInput?.dispatchKeyEvent(e)
    }

    /**
     * Does nothing unless the reply view is marked shown; afterwards layout and the top
     * conversation view are refreshed for the freed height.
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
     * Created lazily on first access.
     */
    fun getAudioWaveView(): AudioWaveView {
        if (_audioWaveView == null) {
            createAudioWaveView()
        }

        return _audioWaveView!!
    }

    /**
     * Reply and edit bars each add replyMinHeight; e.g. both visible with 50 px each gives 100 px.
     * The gif layout adds 100 dp only on the gif tab, in landscape, with the keyboard closed.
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
     * Created and attached on first access, with this sheet as a weakly held delegate.
     */
    val bottomSearchView: BottomSearchView
        get() {
            if (_bottomSearchView == null) {
                _bottomSearchView = BottomSearchView(context).also {
                    it.setDelegate(WeakReference(this@BottomSheet))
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

    /**
     * Creates the record view on demand; may still return null if creation does not set it.
     */
    fun getFantasticGroup(): VoiceRecordView? {
        if (mFantasticGroup == null) {
            createFantasticGroup()
        }
        return mFantasticGroup
    }

    fun getFrame(): CGRect? {
        return frame
    }

    interface BottomSheetDelegate {
        fun arrowDownClick()
        fun arrowUpClick()
        fun removeGifLayout()
        fun showKeyPadFromBottomSheet(view: View)
        fun hideKeyPadFromBottomSheet(view: View)
        fun sendButtonClick(imagesAndVideos: List<ImageVideoTransferModel>)
        fun sendEditedMessage()
        fun sendTextMessage()
        fun sendStickerMessage(fileName: String)
        fun isShowPartialPermissionView(): Boolean
        fun takePhotoAndVideo()
        fun openNativeFiles()
        fun openPhotoCamera()
        fun openVideoCamera()
        fun openCaptureImageAndVideo()
        fun saveIncompleteAndDraftText()
        fun seekTo(audioWaveView: AudioWaveView)
        fun showGifLayout()
        fun getGifLayout(): GifLinearLayout
        fun isConversationInSearchMode(): Boolean
        fun onGifLongPress(giphyResult: GiphyResult)
        fun isUserOnline(): Boolean
    }
}
