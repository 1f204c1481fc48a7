package com.zalrebex.project.bottomPanel

import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.ZangiEngine
import com.zalrebex.project.core.hide
import com.zalrebex.project.core.isShow
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.screens.ChatSensor
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.gifs.ClearGifDataSourceListener
import com.zalrebex.project.screens.gifs.GifChooseByNameAdapterDelegate
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.phone.ScreenVideoCall
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.screens.widget.PasteEditText
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.voice.enums.VoiceManagerState
import com.zalrebex.project.voice.managers.VoiceManager
import com.zalrebex.project.voice.ui.ConversationToolbarLeftButton
import com.zalrebex.project.voice.ui.VoiceRecordView

import java.lang.ref.WeakReference
import java.util.Locale

// This part covers the property getters of the bottom panel, the voice and
// reply views, the text input handlers and the clear-recent-emoji dialog.
// Members used here that are declared elsewhere in the class:
//   private fun createVoiceTimeText()
//   private fun hideOrShowTopViewConversation()
//   private fun setItemsParams()
//   private fun sendTyping()
//   fun backToFirstState()
//   fun changeMicrophoneViewVisibilityIfGifState()
//   fun changeSendButtonVisability(z: Boolean)
//   fun sendAndVoiceButtonsVisibility(z: Boolean)
//   fun setEditedMessage(message: ZangiMessage?)
//   fun setText(value: CharSequence)
class BottomSheet(context: Context) : FrameLayout(context), ChatGalleryView.ChatGalleryCallback,
    ReplyView.ReplyViewDelegate, BottomSearchView.BottomSearchViewDelegate, SmileButtonDelegate,
    GifButtonDelegate, ChatSmilesView.ChatSmilesViewDelegate, PasteEditText.PasteEditTextDelegate,
    GifChooseByNameAdapterDelegate, ClearGifDataSourceListener, CameraButtonDelegate {

    var playVoiceFile: BitmapDrawable? = null
        private set
    var pauseVoiceFile: BitmapDrawable? = null
        private set
    private var deleteVoiceFile: BitmapDrawable? = null

    var plusButton: ConversationToolbarLeftButton? = null
        private set
    var messageInput: PasteEditText? = null
        private set
    var _bottomSearchView: BottomSearchView? = null
        private set

    private lateinit var smileButton: SmileButton

    var _audioWaveView: AudioWaveView? = null
        private set

    var mFantasticGroup: VoiceRecordView? = null
        private set

    private var chatSmilesView: ChatSmilesView? = null

    var mKeyBoardHeight = 0
        private set

    private var centerContainerDrawable: Drawable? = DrawableManager.getBottomSheetCenterContainerDrawable()
    private var cancelGifStateDrawable: Drawable? = null

    private var messageInputHint: String? = null

    var keyboardIsOpen = false
        private set

    private var beforeText: String? = null

    private var delegate: WeakReference<BottomSheetDelegate>? = null

    private lateinit var frame: CGRect
    private var inputTextLayout: StaticLayout? = null

    private var fireAfterChange = false
    private var deletedEmojiCount = 0

    private var mSmileLength = 0

    var replyTopBottomPadding: Int = 0
        private set

    var replyHeight: Int = 0
        private set

    var replyMinHeight: Int = 0
        private set

    var replyMaxHeight: Int = 0
        private set

    private var editContainerHeight: Int = 0

    var _recordBottomView: RecordBottomView? = null
        private set

    var recordState: ChatSensor.RECORD_STATE? = null
        private set

    private var isLeftHanded = false

    var isOutgoingSMS = false
        private set

    private var _voiceTimeText: SimpleTextView? = null
    var microphoneView: ZButton? = null
        private set

    val gifsLinearLayout: GifLinearLayout
        get() {
            if (_gifsLinearLayout == null) {
                // Built lazily from the delegate on first access. This throws if the delegate is
                // unset or has been collected. The clear listener is held weakly, so the layout
                // does not keep this sheet alive.
                _gifsLinearLayout = delegate!!.get()!!.getGifLayout()
                _gifsLinearLayout?.setClearGifDataSourceListener(WeakReference(this))
            }
            // Every access makes the layout visible, even when it already exists.
            _gifsLinearLayout?.visibility = View.VISIBLE
            return _gifsLinearLayout!!
        }

    var _gifsLinearLayout: GifLinearLayout? = null
        private set

    override fun getScreenWidth(): Int {
        return deviceWidth
    }

    var deviceWidth = 0
        private set

    var editMessageContainer: EditView? = null
        private set

    fun getText(): CharSequence {
        return messageInput!!.text ?: ""
    }

    var isReplyViewShow = false
        private set

    var mReplyView: ReplyView? = null
        private set

    var mReplyMessage: ZangiMessage? = null
        private set

    interface BottomSheetDelegate {
        fun sendTextMessage()
        fun sendButtonClick(vList: List<ImageVideoTransferModel>?)
        fun arrowDownClick()
        fun arrowUpClick()
        fun takePhotoAndVideo()
        fun openPhotoCamera()
        fun openVideoCamera()
        fun sendStickerMessage(stickerName: String?)
        fun onGifLongPress(result: GiphyResult?)
        fun showKeyPadFromBottomSheet(input: View?)
        fun hideKeyPadFromBottomSheet(input: View?)
        fun sendEditedMessage()
        fun getGifLayout(): GifLinearLayout?
        fun saveIncompleteAndDraftText()
        fun isUserOnline(): Boolean
        fun isConversationInSearchMode(): Boolean
        fun seekTo(progress: AudioWaveView?)
        fun openCaptureImageAndVideo()
        fun openNativeFiles()
        fun removeGifLayout()
        fun showGifLayout()
        fun isShowPartialPermissionView(): Boolean
    }

    fun getMessageInputSingleLineHeight(width: Int): Int? {
        if (width < 0) {
            return null
        }
        // One line of empty text is laid out with the input's paint at the given width, so the
        // height matches the input's current font. A negative width would be rejected by
        // StaticLayout, so it returns null instead.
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

    val voiceVieYPosition: Float
        get() {
            // Top of the voice view: it starts at the frame top and moves below whichever of the
            // reply view or the edit container is visible. The reply view takes priority.
            var frameTop = frame.minY
            if (mReplyView != null && mReplyView!!.visibility == VISIBLE) {
                // If the reply view has not been measured yet, its padding is used as the offset.
                frameTop += mReplyView?.measuredHeight?.toFloat() ?: (replyTopBottomPadding + 0f)
            } else if (editMessageContainer?.visibility == VISIBLE) {
                frameTop += editMessageContainer?.measuredHeight?.toFloat() ?: 0f
            }
            return frameTop
        }

    val voiceViewHeight: Int
        get() {
            // Height left for the voice view after the visible top view is taken off. Only one
            // branch applies, in the order reply, edit, smiles.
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
                // Created and attached on first access. Handedness is fixed when the view is
                // built, so later changes to isLeftHanded do not reach an existing view.
                _recordBottomView = RecordBottomView(context, isLeftHanded)
                addView(_recordBottomView)
            }
            return _recordBottomView!!
        }

    val isVoiceViewVisible: Boolean
        get() = (_audioWaveView != null && _audioWaveView!!.visibility == VISIBLE
                || _recordBottomView != null && _recordBottomView!!.visibility == VISIBLE
                || _voiceTimeText != null && _voiceTimeText!!.visibility == VISIBLE)

    fun hideBottomSearchView() {
        if (_bottomSearchView != null) {
            _bottomSearchView!!.visibility = GONE
        }
        VoiceManager.voiceView.setHidden(false)
    }

    fun hideKeyboardAndChatSmileView() {
        if (delegate != null) {
            delegate!!.get()?.hideKeyPadFromBottomSheet(messageInput)
        }
        chatSmilesView?.hide()
    }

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
        // The voice bitmaps are dropped so that they can be released once the play view is gone.
        playVoiceFile = null
        deleteVoiceFile = null
        pauseVoiceFile = null


        // Leaving GIF state resets the bar to smiles, removes the GIF layout and clears the search
        // query. The hint is restored because GIF state replaces it.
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
        // For outgoing SMS the send and microphone visibility is left unchanged. Otherwise, empty
        // text shows voice and hides send, and any text does the reverse.
        if (!isOutgoingSMS) {
        if (text == null || text.isEmpty()) {
            changeMicrophoneViewVisibilityIfGifState()
            VoiceManager.voiceView.setHidden(false)
            changeSendButtonVisability(false)
        } else {
            changeMicrophoneViewVisibilityIfGifState()
            VoiceManager.voiceView.setHidden(true)
            changeSendButtonVisability(true)
        }
        }
        messageInput?.isEnabled = true
        smileButton.tag = SmileTag.SMILE
        centerContainerDrawable = DrawableManager.getBottomSheetCenterContainerDrawable()
        // After the play view is closed, no recorded voice remains to be kept as a draft.
        ConversationManager.hasVoiceDraft = false
    }

    fun initReplyView(context: Context?, message: ZangiMessage, _charSequence: CharSequence) {
        mReplyMessage = message
        // Reply and edit are mutually exclusive, so starting a reply clears any edited message.
        setEditedMessage(null)

        // Any previous reply view is detached first, so only one ever remains in the layout.
        if (mReplyView?.parent != null) {
            removeView(mReplyView)
            mReplyView = null
        }

        // A null context falls back to the application context.
        mReplyView = ReplyView(context ?: MainApplication.mainContext, message.messageType.value, message.imageUrl)
        mReplyView!!.delegate = this
        mReplyView!!.configureView(message, _charSequence)
        hideOrShowTopViewConversation()
        setItemsParams()

        addView(mReplyView)

        // While a voice message is playing the keyboard stays closed, so it does not cover the
        // player.
        if (VoiceManager.state != VoiceManagerState.player) {
            delegate?.get()?.showKeyPadFromBottomSheet(messageInput)
        }
    }

    val isEditMode: Boolean
        get() = editMessageContainer != null && editMessageContainer!!.isShow()

    override fun isShowPartialPermissionView(): Boolean {
        // A missing or collected delegate counts as false.
        return delegate?.get()?.isShowPartialPermissionView() == true
    }

    var isGifLayoutEdited = false
        private set

    var lastText: String? = null
        private set

    var isTouchEmoji = false
        private set

    fun messageInputAfterTextChanged(s: Editable?) {
        if (mSmileLength != 0) {
            if (!TextUtils.isEmpty(s)) {
                // fireAfterChange is held false while the text is edited here and set back to true
                // only after the emoji back-press flag has been cleared.
                fireAfterChange = false
                // Position where the last inserted smile would begin: selectionStart minus
                // (mSmileLength - 1). With the cursor at 10 and a smile length of 3, deletion
                // starts at 8, so the range 8..10 is removed. The result must not be negative.
                val deleteStart = messageInput!!.selectionStart - (mSmileLength - 1)
                val selectionStart = messageInput!!.selectionStart
                // Deletion runs only when the engine has not reported an emoji back press and the
                // start argument recorded in messageInputBeforeTextChanged was exactly 1.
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

    fun messageInputBeforeTextChanged(s: CharSequence?, start: Int, count: Int) {
        mSmileLength = 0
        // The change start is stored in deletedEmojiCount, and messageInputAfterTextChanged
        // compares it with 1. mSmileLength is reset to 0 on every change, which leaves the
        // deletion branch in messageInputAfterTextChanged idle until something sets mSmileLength
        // again.
        deletedEmojiCount = start
        // A snapshot of the previous text lets onTextChanged send typing only when the content
        // really differs.
        beforeText = s.toString()
    }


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
                // setText fires this handler again with the 15000-character text, which then takes
                // the normal path below.
                setText(text)
                // The cursor is moved to the end of the cut text so that typing goes on from the
                // last character.
                messageInput?.setSelection(getText().length)
            } catch (e: Exception) {
            }
            Toast.makeText(context, context?.resources?.getString(StringResourceIds.character_limit), Toast.LENGTH_SHORT).show()
            // The truncated pass returns early, so button visibility is updated by the re-entrant
            // call made through setText.
            return
        } else {
            if (!TextUtils.isEmpty(messageInput!!.text) && beforeText != s.toString()) {
                sendTyping()
            }
        }
        if (!isOutgoingSMS) {
            // In GIF state the send and voice buttons stay hidden whatever the text is, because
            // the input then holds a GIF search query.
            if (chatSmilesView?.bottomBar?.bottomBarState === BottomBar.BottomBarState.GIF && cancelGifStateDrawable != null) {
                sendAndVoiceButtonsVisibility(false)
                changeMicrophoneViewVisibilityIfGifState()
                VoiceManager.voiceView.setHidden(true)
            } else {
                if (!isEditMode) {
                if (!TextUtils.isEmpty(s) && (chatSmilesView?.bottomBar?.bottomBarState) !== BottomBar.BottomBarState.GIF) {
                    sendAndVoiceButtonsVisibility(true)
                } else {
                    sendAndVoiceButtonsVisibility(false)
                }
            } else {
                    // In edit mode the send button stays visible even when the text is empty.
                    sendAndVoiceButtonsVisibility(true)
                }
            }
        }
        invalidate()
    }

    override fun onCameraButtonClick() {
        // The camera opens only when no voice activity is running, unless the chat fragment is
        // visible over a video call.
        if (VoiceManager.state == VoiceManagerState.none ||
                ScreenVideoCall.chatFragmentIsVisible) {
            // An open smile panel is closed first, so the panel and the camera do not overlap.
            if (smileButton.tag === SmileTag.SMILE && chatSmilesView?.visibility == VISIBLE) {
                backToFirstState()
            }
            ZReactionMenuManager.hide()
            delegate?.get()?.takePhotoAndVideo()
        }
    }

    override fun onClearEmojiRecent() {
        // Clearing is blocked during recording, because a dialog would interrupt it.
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
        // The dialog window exists only after show(), so the size can be set only at this point.
        // The width comes from AlertDialogUtils, while the height wraps the content.
        dialogWindow!!.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
        // The dialog is registered as the current one, so AlertDialogUtils can track it.
        AlertDialogUtils.setCurrentDialog(dialog)
    }

}
