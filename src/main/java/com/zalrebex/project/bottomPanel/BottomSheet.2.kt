package com.zalrebex.project.bottomPanel

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.ZFramework.ZButton
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.fileWorker.ImageVideoTransferModel
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.managers.TypingManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.items.conversationAdapterItems.ZReactionMenuManager
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListManager
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.gifs.ClearGifDataSourceListener
import com.zalrebex.project.screens.gifs.GifChooseByNameAdapterDelegate
import com.zalrebex.project.screens.gifs.GifLinearLayout
import com.zalrebex.project.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.project.screens.widget.PasteEditText
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.UrlDetectManager
import com.zalrebex.project.voice.managers.VoiceManager
import com.zalrebex.project.voice.ui.ConversationToolbarLeftButton
import com.zalrebex.project.voice.ui.VoiceAudioPlayerView
import java.lang.ref.WeakReference

class BottomSheet : FrameLayout, ChatGalleryView.ChatGalleryCallback, ReplyView.ReplyViewDelegate, BottomSearchView.BottomSearchViewDelegate,
    SmileButtonDelegate, GifButtonDelegate, ChatSmilesView.ChatSmilesViewDelegate, PasteEditText.PasteEditTextDelegate, GifChooseByNameAdapterDelegate,
    ClearGifDataSourceListener, CameraButtonDelegate {

    interface BottomSheetDelegate {
        fun saveIncompleteAndDraftText()
        fun isUserOnline(): Boolean
        fun openPhotoCamera()
        fun openVideoCamera()
        fun sendButtonClick(imageVideoTransferList: List<ImageVideoTransferModel>)
        fun sendTextMessage()
        fun sendEditedMessage()
        fun getGifLayout(): GifLinearLayout?
        fun onGifLongPress(giphyResult: GiphyResult)
        fun removeGifLayout()
        fun takePhotoAndVideo()
        fun openNativeFiles()
        fun arrowUpClick()
        fun arrowDownClick()
        fun openCaptureImageAndVideo()
        fun seekTo(wave: AudioWaveView)
        fun showKeyPadFromBottomSheet(editText: View)
        fun hideKeyPadFromBottomSheet(editText: View)
        fun showGifLayout()
        fun isConversationInSearchMode(): Boolean
        fun sendStickerMessage(sticker: String)
        fun isShowPartialPermissionView(): Boolean
    }

    private var audioPlayerView: VoiceAudioPlayerView? = null
    var chatSmilesView: ChatSmilesView? = null
    /**
     * A weak reference lets the delegate be collected while the sheet lives. Every call goes
     * through get() and does nothing once it has been collected.
     */
    var delegate: WeakReference<BottomSheetDelegate>? = null
    private var shadowView: View? = null
    var messageInput: PasteEditText? = null
    private var microphoneView: ZButton? = null
    private var plusButton: ConversationToolbarLeftButton? = null
    private var smileButton: SmileButton? = null
    private var bottomSheetMinHeight: Int = 0
    private var thisHeight: Int = 0
    private var messageInputHintForGif: String? = null
    private var messageInputHint: String? = null

    private var fireAfterChange: Boolean = false
    internal var messageInputTextForGifs: String? = null
    private var isGifLayoutCancled = false
    private var isGifLayoutEdited = false

    var isOutgoingSMS: Boolean = false
    private var isRtl: Boolean = false
    var keyboardIsOpen = false
    var conversation: Conversation? = null
    private var pastedText: String? = null
    /**
     * This must be initialised before the first paste, because onPaste reads it to size emoji.
     * Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var messageInputFontMetrics: Paint.FontMetricsInt

    constructor(context: Context) : super(context)

    private fun createMessageInput() {
        messageInput = PasteEditText(context)
        messageInput!!.setDelegate(WeakReference(this))
        messageInput!!.setPadding(ProjectUtils.dpToPx(1), ProjectUtils.dpToPx(1), ProjectUtils.dpToPx(1), ProjectUtils.dpToPx(1))
        messageInput!!.id = ResourceIds.message_input
        messageInput!!.setBackgroundColor(Color.TRANSPARENT)
        messageInput!!.isCursorVisible = true
        messageInput!!.hint = messageInputHint
        // IME action "send", no extract UI, no enter action
        messageInput!!.imeOptions = 1342177284
        // Multi-line text with capitalized sentences
        messageInput!!.inputType = 147457
        // maxLines caps growth at five lines. onTextChanged sets it back to 5 on every edit.
        messageInput!!.maxLines = 5
        messageInput!!.ellipsize = TextUtils.TruncateAt.END
        messageInput!!.setTextColor(ContextCompat.getColor(context, ColorResources.app_gray_1))
        messageInput!!.setHintTextColor(ContextCompat.getColor(context, ColorResources.message_input_hint_color))
        messageInput!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F)
        messageInput!!.editTextPasteListenerHelper(object : PasteEditText.OnCutCopyPasteListener {
            override fun onKeyPreIme(keyCode: Int, event: KeyEvent?) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    val action = event?.action
                    if (action == KeyEvent.ACTION_UP) {
                        // Only ACTION_UP is handled, so one back press resets the sheet once
                        // rather than on both down and up.
                        if (keyboardIsOpen) {
                            backToFirstState()
                        }
                        keyboardIsOpen = false

                    }
                }

            }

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

                // The selection is moved to the end of the new text. A failure is printed and does
                // not abort the paste.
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
        messageInput!!.setOnClickListener {
            ZReactionMenuManager.hide()
            if (chatSmilesView?.getBottomBar()?.getBottomBarState() == BottomBar.BottomBarState.GIF) {
                // In the GIF state a tap reopens the GIF layout unless the keyboard is already
                // open while the GIF query is being edited.
                if (!keyboardIsOpen || !isGifLayoutEdited) {
                    openGifLayout()
                }
            } else {
                // Tapping the input leaves emoji search and returns the bar to the plain smile
                // state.
                if (chatSmilesView?.getBottomBar()?.getBottomBarState() == BottomBar.BottomBarState.SEARCHEMOJI) {
                    chatSmilesView?.getBottomBar()?.setBottomBarState(BottomBar.BottomBarState.SMILE)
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
            override fun afterTextChanged(s: Editable?) {
                if (ZReactionSelectedMemberListManager.isMenuCreated()) {
                    ZReactionSelectedMemberListManager.hide()
                }
                // pastedText always holds the whole current text. onPaste re-renders from it, so
                // this must run before any later step reads it.
                pastedText = s.toString()

                // messageInputAfterTextChanged runs only while fireAfterChange is set. Clear the
                // flag to change text without that handling.
                if (fireAfterChange) {
                    messageInputAfterTextChanged(s)
                }

                // The hint tells the GIF search apart from ordinary typing. Only while both the
                // GIF state and the GIF hint hold does the text become the GIF query. Each
                // keystroke cancels and restarts the timer, so it fires once after typing pauses.
                if (chatSmilesView?.getBottomBar()?.getBottomBarState() == BottomBar.BottomBarState.GIF
                    && messageInput?.hint == messageInputHintForGif) {
                    messageInputTextForGifs = s.toString()
                    // mTimer stays null until the runnable posted in createTimer has run.
                    // Keystrokes before then restart nothing.
                    mTimer?.cancel()
                    mTimer?.start()
                    if (!TextUtils.isEmpty(pastedText)) {
                        smileButton?.setTag(SmileTag.CLEAR)
                    } else if (keyboardIsOpen) {
                        smileButton?.setTag(SmileTag.SMILE)
                    } else {
                        smileButton?.setTag(SmileTag.KEYBOARD)
                    }
                } else {
                    // This compares the smiles view's visibility with this sheet's own visibility,
                    // not with VISIBLE.
                    if (chatSmilesView?.visibility == visibility && !keyboardIsOpen) {
                        smileButton?.setTag(SmileTag.KEYBOARD)
                    } else {
                        smileButton?.setTag(SmileTag.SMILE)
                    }
                }
                // The microphone comes back only when the input is empty, the GIF panel is not
                // open, this is not an outgoing SMS and no message is being edited. Any one of
                // these keeps the send button showing.
                if (TextUtils.isEmpty(pastedText)
                    && chatSmilesView?.getBottomBar()?.getBottomBarState() != BottomBar.BottomBarState.GIF
                    && !isOutgoingSMS
                    && !isEditMode()) {
                    changeSendButtonVisability(false)
                    changeMicrophoneViewVisibilityIfGifState()
                    VoiceManager.voiceView.setHidden(false)
                }
                // Empty text skips URL detection. A failure in detection is logged and never
                // interrupts typing.
                if (!TextUtils.isEmpty(pastedText)) {
                    try {
                        UrlDetectManager.detectAndGetUrl(context, s.toString(), null, true)
                    } catch (e: Exception) {
                        Log.e(TAG, "crash")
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
                // Notifications where start, before and count are all zero carry no edit, so they
                // are skipped. This avoids rewriting the draft or resetting maxLines for nothing.
                if (start == 0 && before == 0 && count == 0) {
                    return
                }
                messageInput?.maxLines = 5

                // In the GIF state the input holds a search query, not a message, so it must not
                // overwrite the conversation draft.
                if (chatSmilesView?.getBottomBar()?.getBottomBarState() != BottomBar.BottomBarState.GIF) {
                    setDraftText(s.toString())
                }

                messageInputOnTextChanged(s)
            }
        })

        // Focus is requested in a later main-thread message, after the view has been attached.
        // Kicked or missing conversations never get auto-focus.
        if (conversation != null && !conversation!!.isKicked) {
            MainApplication.mainHandler.post { messageInput!!.requestFocus() }
        }

        // The input lives inside audioPlayerView. If that view is null, the input is never added
        // to the layout.
        audioPlayerView?.addView(messageInput)
    }

    private fun createPlusButton() {
        plusButton = ConversationToolbarLeftButton(context)
        plusButton?.setFrame(getPlusButtonFrame())
        plusButton?.addLotie("voice_trash")
        plusButton?.addTarget {
            // An expired stealth mode redirects to the premium screen and swallows the tap.
            if (ConversationManager.stealthModeExpiredGoToPremiumScreen()) {
                return@addTarget
            }
            openMenuClickFunctionality()
        }
        addView(plusButton)
    }

    private fun createSendButton() {
        // Repeated calls keep the existing button and do not add a second view.
        if (microphoneView != null) {
            return
        }

        microphoneView = ZButton(context)
        microphoneView!!.id = ResourceIds.send_button

        if (!isOutgoingSMS) {
            microphoneView!!.setImage(DrawableIds.keyboard_mic)
        } else {
            if (isRtl) {
                // View.setForeground is only available from API 23, so older devices get the icon
                // as the image instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    microphoneView!!.setForeground(ContextCompat.getDrawable(context, DrawableIds.ic_send_left))
                } else {
                    microphoneView!!.setImage(DrawableIds.ic_send_left)
                }
            } else {
                microphoneView!!.setImage(DrawableIds.ic_send_blue)
            }
        }

        microphoneView!!.addTarget {
            if (ConversationManager.stealthModeExpiredGoToPremiumScreen()) {
                return@addTarget
            }
            // Sending goes ahead only when checkNumberIsBlocked returns true for this number.
            // conversation must be set before a click, or the !! throws.
            if (checkNumberIsBlocked(conversation!!.e164number)) {
                // The draft is cleared before the send is attempted, so it is gone even when the
                // input turns out to be blank.
                setDraftText("")
                // Input made only of whitespace is wiped and nothing is sent.
                if (messageInput?.text.toString().replace("\\s".toRegex(), "").isEmpty()) {
                    text = ""
                    return@addTarget
                }
                if (!isOutgoingSMS) {
                    changeSendButtonVisability(false)
                    changeMicrophoneViewVisibilityIfGifState()
                    VoiceManager.voiceView.setHidden(false)
                }
                TypingManager.invalidate()
                // In edit mode nothing is sent unless an edited message exists. The plain text
                // send is never used as a fallback.
                if (isEditMode()) {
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

    private var mTimer: CountDownTimer? = null

    private fun createTimer() {
        // CountDownTimer schedules its ticks on the looper of the thread that creates it, so it is
        // built on the main looper. The post also means mTimer is not assigned yet when
        // createTimer returns.
        Handler(Looper.getMainLooper()).post { mTimer = BottomSheetTimer(this) }
    }
}
