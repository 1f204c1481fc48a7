package com.zalrebex.project.bottomPanel

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.zalrebex.project.MainApplication
import com.zalrebex.project.bottomPanel.BottomBar.BottomBarState
import com.zalrebex.project.bottomPanel.BottomSearchView.BottomSearchViewDelegate
import com.zalrebex.project.bottomPanel.ChatGalleryView.ChatGalleryCallback
import com.zalrebex.project.bottomPanel.ChatSmilesView.ChatSmilesViewDelegate
import com.zalrebex.project.bottomPanel.ReplyView.ReplyViewDelegate
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.hide
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.show
import com.zalrebex.project.managers.CheckStoragePermissionManager
import com.zalrebex.project.screens.ChatSensor
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.gifs.ClearGifDataSourceListener
import com.zalrebex.project.screens.gifs.GifChooseByNameAdapterDelegate
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.screens.widget.PasteEditText
import com.zalrebex.project.screens.widget.PasteEditText.PasteEditTextDelegate
import com.zalrebex.project.voice.managers.VoiceManager
import com.zalrebex.project.voice.ui.ConversationToolbarLeftButton
import com.zalrebex.project.voice.ui.VoiceRecordView
import java.lang.ref.WeakReference

class BottomSheet : FrameLayout, ChatSmilesViewDelegate, PasteEditTextDelegate, ChatGalleryCallback, ReplyViewDelegate, SmileButtonDelegate, GifButtonDelegate, BottomSearchViewDelegate, GifChooseByNameAdapterDelegate, ClearGifDataSourceListener, CameraButtonDelegate {

    interface BottomSheetDelegate {
        fun sendTextMessage()
        fun openCaptureImageAndVideo()
        fun sendButtonClick(models: MutableList<ImageVideoTransferModel>)
        fun sendEditedMessage()
        fun showKeyPadFromBottomSheet(view: View)
        fun hideKeyPadFromBottomSheet(view: View)
        fun isConversationInSearchMode(): Boolean
        fun seekTo(view: AudioWaveView)
        fun saveIncompleteAndDraftText()
        fun arrowUpClick()
        fun arrowDownClick()
        fun isUserOnline() : Boolean
        fun isShowPartialPermissionView(): Boolean
        val gifLayout: GifLinearLayout
        fun showGifLayout()
        fun removeGifLayout()
        fun takePhotoAndVideo()
        fun openPhotoCamera()
        fun openVideoCamera()
        fun openNativeFiles()
        fun onGifLongPress(gifResult: GiphyResult)
        fun sendStickerMessage(stickerName: String)
    }

    private var chatGalleryView: ChatGalleryView? = null
    var messageInput: PasteEditText? = null
    /**
     * Every change triggers a relayout, so the sheet is re-measured against the new keyboard
     * height.
     */
    var mKeyBoardHeight = 0
        set(value) {
            field = value
            requestLayout()
        }
    var keyboardIsOpen: Boolean = false
    var isGifLayoutEdited: Boolean = false
    private var delegate: WeakReference<BottomSheetDelegate>? = null
    private var chatSmilesView: ChatSmilesView? = null
    private var centerContainerDrawable: Drawable? = DrawableManager.bottomSheetCenterContainerDrawable
    private lateinit var smileButton: SmileButton

    lateinit var frame: CGRect
    var mReplyView: ReplyView? = null

    var isReplyViewShow = false
    var replyMinHeight = 0
    var replyMaxHeight = 0
    var replyTopBottomPadding = 0
    var replyHeight = 0
    lateinit var recordState: ChatSensor.RECORD_STATE
    var lastText: String = ""
    var mReplyMessage: ZangiMessage? = null
    var _bottomSearchView: BottomSearchView? = null
    var _recordBottomView: RecordBottomView? = null
    var _audioWaveView: AudioWaveView? = null

    var isTouchEmoji = false
    var isOutgoingSMS: Boolean = false

    var microphoneView: ZButton? = null
    var mFantasticGroup: VoiceRecordView? = null
    var plusButton: ConversationToolbarLeftButton? = null
    var playVoiceFile: BitmapDrawable? = null
    var pauseVoiceFile: BitmapDrawable? = null

    /**
     * Blank-only input clears the field rather than keeping spaces, so whitespace never reaches
     * the input. An empty value is skipped when the field is already empty, which avoids a
     * redundant setText and its text-change callbacks. Otherwise the caret is moved to the end of
     * the new text.
     */
    fun setText(value: CharSequence) {
        val c: Boolean = value == ""
        // Runs only for non-empty values. For example, "  \n" strips to "" and clears the field,
        // while "a b" is set unchanged.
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
     * Routes the click by the bottom bar's current state. A missing smiles view or any other state
     * does nothing.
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

    override fun takePhotoVideoFunctionality() {
        // The reply target is stored in ConversationManager before backToFirstState runs, so the
        // capture screen still has it afterwards.
        ConversationManager.mReplyMessage = mReplyMessage
        backToFirstState()
        delegate?.get()?.openCaptureImageAndVideo()
    }

    fun updateGalleryItem() {
        chatGalleryView?.updateGalleryAlbom()
    }

    /**
     * Only locks the input and hides the caret; stopVoiceJob undoes both.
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

        // Re-setting the current text after input is re-enabled refreshes the field in place; the
        // selection is placed only afterwards, because setSelection on empty text has nothing to
        // move to.
        messageInput?.let { it.setText(it.text?.toString()) }
        if (messageInput?.text?.toString().isNullOrEmpty()) return
        messageInput?.setSelection(messageInput?.text?.toString()?.length ?: 0)
    }

    /**
     * Like setText but with no caret placement and no empty-to-empty skip, so an empty value
     * always clears the field.
     */
    fun setUnsendedText(value: CharSequence) {
        if (TextUtils.isEmpty(value.replace("\\s".toRegex(), ""))) {
            messageInput?.setText(null)
        } else {
            messageInput?.setText(value)
        }
    }

    fun showBottomSearchView() {
        // Switches the window to adjust-resize while the search view is up.
        ConversationManager.activity?.get()?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        delegate?.get()?.removeGifLayout()

        // Order matters here: the gif layout is removed and the flag reset before the input, send
        // button and smile tag are cleared, then the search view is shown and the emoji panel and
        // voice view are hidden.
        isGifLayoutEdited = false
        messageInput?.visibility = GONE
        changeSendButtonVisability(false)
        smileButton.tag = SmileTag.NONE
        centerContainerDrawable = null
        _recordBottomView?.alpha = 1F
        bottomSearchView.show()
        chatSmilesView?.hide()
        VoiceManager.voiceView.setHidden(true)
    }

    fun showMenuBottomView() {
        backToFirstState()
        messageInput?.requestFocus()
    }

    fun uploadGalleryIfNeeded() {
        // The access-limit view logic applies only above API 33. Lower levels just reload the
        // album once a previous denial is cleared.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            val storageAccess = CheckStoragePermissionManager.getStorageAccess(context ?: MainApplication.mainContext)
            // With access denied, the limit view is first told false; it may be overridden just
            // below when the gallery had a recorded denial.
            if (storageAccess == CheckStoragePermissionManager.StorageAccess.Denied) chatGalleryView?.hideOrShowAccessLimitView(false)
            // The gallery is refreshed when the permission sheet was shown and access is no longer
            // denied, or when a denial was recorded earlier. Clearing hasStoragePermissionDeny
            // stops the same reload from repeating on the next call.
            if ((CheckStoragePermissionManager.isStoragePermissionBottomSheetShow && storageAccess != CheckStoragePermissionManager.StorageAccess.Denied) || chatGalleryView?.hasStoragePermissionDeny == true) {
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
