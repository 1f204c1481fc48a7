/*
 * Builds and runs the text-entry row of a conversation screen. A paste-aware edit field, an
 * emotions button and a clear button built on first use all sit in one RelativeLayout container,
 * and a GIF panel can be inserted at the top of this vertical layout. Each edit passes through a
 * TextWatcher that hands off to helper methods, records the current text and, outside the NONE
 * state, restarts a countdown and swaps the emotions button for the clear button. The host learns
 * of user actions through a weakly held delegate. sendTextContainer must be set before
 * createMessageInput, createEmotionsButton or the first read of clearGifButton, since each of them
 * adds a view to it.
 */
package com.zalrebex.zangi.screens

import android.content.Context
import android.os.Build
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalrebex.zangi.core.constants.IntentKeys
import com.zalrebex.zangi.screens.gifs.GifLinearLayout
import com.zalrebex.zangi.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.zangi.screens.widget.PasteEditText
import com.zalrebex.zangi.utils.DensityUtils
import com.zalrebex.zangi.utils.HtmlUtils
import com.zalrebex.zangi.utils.UiTextView
import com.brilliant.connect.com.bd.R
import java.io.IOException
import java.lang.ref.WeakReference

class ConversationBottomSheet(context: Context?) : LinearLayout(context), BottomSheetListener {

    /**
     * In NONE every edit keeps the clear button hidden, while the other states send edits through
     * the GIF countdown. REVERTED also lets changeGifLayoutVisability hide the panel on the first
     * request.
     */
    enum  class GifState{
        NONE,
        SHOW,
        HIDE,
        REVERTED
    }

    /**
     * Stored as the emotions button's tag; a KEYBOARD tag makes a click call revertGifPanel before
     * anything else.
     */
    enum class EmotionsMode {
        SMILEY,
        KEYBOARD
    }

    /**
     * Callbacks to the host; onVoiceRecordStarted is declared to throw IOException, so Java
     * callers must handle it.
     */
    interface BottomSheetDelegate {
        @Throws(IOException::class)
        fun onVoiceRecordStarted(waveView: AudioWaveView)

        fun onMenuStateChanged(isOpened: Boolean)

        fun onVoiceRecordStopped(waveView: AudioWaveView)

        fun getKeyboardHeight(): Int

        fun onVoiceRecordCanceled(waveView: AudioWaveView)

        fun onSendClicked()

        fun onCameraClicked()

        fun onGalleryClicked()

        fun onFileClicked()

        fun onLocationClicked()

        fun onStickersClicked()

        fun onVideoClicked()

        fun onAudioClicked()

        fun onMenuOpened()

        fun onMenuClosed()

        fun onContactClicked()

        fun onKeyboardShown()

        fun onTextChanged2()

        fun onKeyboardHidden()

        fun onTypingStarted()

        fun onTypingStopped()

        fun getGifLinearLayout(): GifLinearLayout
    }

    /**
     * Held weakly so this view does not keep the host alive; calls go through ?.get()? and are
     * skipped once the host is gone.
     */
    var delegate: WeakReference<BottomSheetDelegate?>? = null

    var messageInput: PasteEditText? = null

    var emotionsButton: ImageView? = null

    private var sendTextContainer: RelativeLayout? = null

    /**
     * afterTextChanged overwrites this with the full current text on every edit, and onPaste
     * re-renders that value.
     */
    private var pastedText: String? = null

    /**
     * Read as a dp count: createMessageInput passes it through dpToPx to get the input's minimum
     * height.
     */
    private val SEND_TEXT_CONTAINER_HEIGHT: Int

    private var messageInputTextForGifs: String? = null

    /**
     * Cancelled and restarted on each edit outside NONE, so it only finishes after edits stop for
     * its full duration.
     */
    private val mTimer: CountDownTimer

    /**
     * Starts false so that the first qualifying hide request in changeGifLayoutVisability is
     * absorbed.
     */
    private var canHideGifPannel = false

    /**
     * Removes any earlier input first, so repeated calls leave only one field in the container.
     */
    fun createMessageInput() {
        if (messageInput != null) {
            sendTextContainer?.removeView(messageInput)
        }
        messageInput = PasteEditText(context)
        val inputPadding = DensityUtils.dpToPx(1)
        messageInput!!.setPadding(inputPadding, inputPadding, inputPadding, inputPadding)
        // Both buttons' ALIGN_BOTTOM rules point at this id.
        messageInput!!.id = R.id.message_input
        messageInput!!.gravity = Gravity.CENTER_VERTICAL
        org.jetbrains.anko.p.a(messageInput!!, 0)
        messageInput!!.minHeight = DensityUtils.dpToPx(SEND_TEXT_CONTAINER_HEIGHT)
        messageInput!!.isCursorVisible = true
        messageInput!!.hint = context!!.resources.getString(R.string.conversation_hint_text)
        // Send is the IME action; the no-enter-action flag keeps the enter key from being replaced
        // by that action.
        messageInput!!.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_SEND
        messageInput!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        messageInput!!.setMaxLines(5)
        messageInput!!.ellipsize = TextUtils.TruncateAt.END
        messageInput!!.setHintTextColor(context!!.resources.getColor(R.color.app_gray_1))
        messageInput!!.setTextColor(context!!.resources.getColor(R.color.conversation_messages_incoming_date_color))
        messageInput!!.textSize = 15f
        messageInput!!.typeface = UiTextView.defaultTypeface()
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val padding = context!!.resources.getDimension(R.dimen.padding).toInt()
        // marginStart exists from API 17; older versions fall back to a left margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.marginStart = padding
        } else {
            layoutParams.leftMargin = padding
        }
        // Keeps the end side free for the 36dp emotions or clear button pinned to the parent's
        // end.
        LayoutParamsUtils.setEndMargin(layoutParams, DensityUtils.dpToPx(35))
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        messageInput!!.layoutParams = layoutParams
        messageInput!!.EditTextPasteListenerHelper(object : PasteEditText.PasteListener {
            override fun onPaste() {
                val spannable = SpannableStringBuilder()
                // parseSmiles fills the builder and reports whether it succeeded; if not, the
                // plain text is set instead.
                if (HtmlUtils.parseSmiles(pastedText, spannable, resources)) {
                    DensityUtils.setText(messageInput, spannable, null, TextView.BufferType.SPANNABLE)
                } else {
                    messageInput!!.setText(pastedText)
                }
                // Puts the caret after the last character of the replaced text; any failure is
                // only logged.
                try {
                    messageInput!!.setSelection(messageInput!!.text.length)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        messageInput!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Runs on every edit, before the fireAfterChange check.
                pastedText = editable.toString()
                if (fireAfterChange) {
                    messageInputAfterTextChanged(editable)
                }

                // Any state other than NONE captures the text and restarts the countdown, so
                // typing "a", "ab" and "abc" quickly leaves one pending finish, for "abc".
                if (gifState != GifState.NONE){
                    messageInputTextForGifs = editable.toString()
                    mTimer.cancel()
                    mTimer.start()

                    // Non-empty text shows the clear button, reading the getter so the button is
                    // created when first needed; empty text brings the emotions button back.
                    if (editable != null && editable.length > 0) {
                        emotionsButton?.visibility = View.GONE
                        clearGifButton.visibility = View.VISIBLE
                    } else {
                        emotionsButton?.visibility = View.VISIBLE
                        // Uses the backing field, not the getter, so hiding never creates the
                        // button.
                        _clearGifButton?.visibility = View.GONE
                    }
                }else {
                    _clearGifButton?.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
                // Passes count and after, so the helper's start parameter receives the number of
                // characters being replaced.
                messageInputBeforeTextChanged(charSequence, count, after)
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
                messageInputOnTextChanged(charSequence, start, before, count)
            }
        })

        sendTextContainer!!.addView(messageInput!!)
    }

    /**
     * With the flag false and the state not REVERTED, a GONE call only sets the flag and returns,
     * and a second GONE call then hides the panel. VISIBLE calls, and any call in REVERTED, go
     * through at once.
     */
    fun changeGifLayoutVisability(visibility: Int){
        if (!canHideGifPannel && visibility == GONE && gifState != GifState.REVERTED){
            canHideGifPannel = true
            return
        }
        // A panel with no parent is not yet attached; it is added on top, above the input row,
        // before update() so the layout is in place when it refreshes.
        if (gifsLinearLayout.parent == null && visibility == VISIBLE){
            addView(gifsLinearLayout, 0)
            gifsLinearLayout.update()
        }
        // When GIFs are disabled globally, the panel is forced GONE whatever was requested.
        if (IntentKeys.gifEnabled) {
            gifsLinearLayout.visibility = visibility
        }else {
            gifsLinearLayout.visibility = GONE
        }
    }

    var _clearGifButton: ImageView? = null

    /**
     * Built and added to sendTextContainer on first read, so that container must exist by then;
     * later reads return the same view.
     */
    val clearGifButton: ImageView
        get() {
            if (_clearGifButton == null) {
                _clearGifButton = ImageView(context)
                _clearGifButton!!.scaleType = ImageView.ScaleType.CENTER_INSIDE
                _clearGifButton!!.setImageResource(R.drawable.ic_clear_search)
                val padding = DensityUtils.dpToPx(6)
                _clearGifButton!!.setPadding(padding, padding, padding, padding)
                _clearGifButton!!.setOnClickListener {
                    // A click assigns an empty string to unsendedText.
                    unsendedText = ""
                }
                val emotionsButtonParams = RelativeLayout.LayoutParams(DensityUtils.dpToPx(36), DensityUtils.dpToPx(36))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    emotionsButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                } else {
                    emotionsButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                }
                emotionsButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.message_input)
                _clearGifButton!!.layoutParams = emotionsButtonParams
                sendTextContainer!!.addView(_clearGifButton)
            }
            return _clearGifButton!!
        }

    fun createEmotionsButton() {
        if (emotionsButton != null) {
            sendTextContainer!!.removeView(emotionsButton)
        }
        emotionsButton = ImageView(context)
        emotionsButton!!.scaleType = ImageView.ScaleType.CENTER_INSIDE

        emotionsButton!!.setImageResource(R.drawable.emotions_functional)

        val padding = DensityUtils.dpToPx(6)
        emotionsButton!!.setPadding(padding, padding, padding, padding)
        emotionsButton!!.tag = EmotionsMode.SMILEY

        // A KEYBOARD tag reverts the GIF panel first, the host is notified in every case, and the
        // panel is shown only when the state is HIDE.
        emotionsButton!!.setOnClickListener {
            if (emotionsButton?.tag == EmotionsMode.KEYBOARD){
                revertGifPanel()
            }
            delegate?.get()?.onTextChanged2()
            if (gifState == GifState.HIDE) {
                showGifPannel()
            }
        }
        val emotionsButtonParams = RelativeLayout.LayoutParams(DensityUtils.dpToPx(36), DensityUtils.dpToPx(36))
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            emotionsButtonParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        } else {
            emotionsButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }
        emotionsButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.message_input)
        emotionsButton!!.layoutParams = emotionsButtonParams
        sendTextContainer!!.addView(emotionsButton)
    }

    private var deletedEmojiCount: Int = 0
    private var mSmileLength: Int = 0

    /**
     * Measures the smile sequence before the cursor when characters are removed. For a
     * one-character backspace start is 1 and after is 0, so count is 1. The length is then taken
     * over the text up to selectionStart, or over the whole text when the cursor is at its end.
     */
    fun messageInputBeforeTextChanged(s: CharSequence?, start: Int, after: Int) {
        // Reset on each call, so any edit that is not a removal leaves it at 0.
        mSmileLength = 0
        val count = start - after
        if (count > 0) {
            val selection = messageInput!!.selectionStart
            if (s!!.length == selection) {
                mSmileLength = HtmlUtils.getSmileLength(s.toString())
            } else {
                mSmileLength = HtmlUtils.getSmileLength(s.subSequence(0, selection).toString())
            }
        }
        // Keeps the number of replaced characters, whether or not this was a removal.
        deletedEmojiCount = start
    }

}
