/*
 * Builds and resets the message composer of a conversation screen: a LinearLayout that holds an
 * optional reply preview followed by a general row with the input area, send button, voice
 * recording row and voice player. Views are built in code and kept in nullable fields, so parts
 * such as the record row or reply view exist only after their builder runs, and clear() detaches
 * them and nulls the fields again. Host callbacks go through a weakly held BottomSheetDelegate,
 * and the reply panel reports back through the ReplyViewListener methods. The soft keyboard is
 * shown and hidden through the activity held by PlaybackManager.
 */
package com.zalrebex.zangi.screens

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalrebex.zangi.CustomViewGroup
import com.zalrebex.zangi.DensityUtils
import com.zalrebex.zangi.core.model.sms.ZangiMessage
import com.zalrebex.zangi.screens.gifs.GifLinearLayout
import com.zalrebex.zangi.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.zangi.screens.widget.PasteEditText
import com.brilliant.connect.com.bd.R
import java.io.IOException
import java.lang.ref.WeakReference
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.startOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ConversationBottomSheet(context: Context) : LinearLayout(context), ReplyView.ReplyViewListener {

    /**
     * Held weakly so the sheet does not keep the host alive; get() can return null, so calls to it
     * use safe calls.
     */
    private var delegate: WeakReference<BottomSheetDelegate>? = null

    /**
     * clear() calls reset() on this group, so it must be assigned before clear() runs or an
     * UninitializedPropertyAccessException is thrown.
     */
    lateinit var fantasticGroup: CustomViewGroup
    /**
     * Decides which side of the cancel hint gets the arrow drawable in the record row.
     */
    private var isRtl = false
    /**
     * When true, refreshGeneralView swaps the left and right margins of the central container.
     */
    private var isLeftHanded = false
    private var centralContainer: RelativeLayout? = null
    private var generalView: RelativeLayout? = null
    private var openMenuContainerBtn: ImageView? = null
    private var sendButton: ImageView? = null
    private var sendImageVoice: ImageView? = null
    private var messageInput: PasteEditText? = null

    private var micBackground: ImageView? = null



    private var sendTextContainer: RelativeLayout? = null
    /**
     * When non-null, clear() hides editMessageContainer and drops this message.
     */
    private var _editedMessage: ZangiMessage? = null

    // 2. Audio Recording
    private var sendVoiceLayout: RelativeLayout? = null
    private var recordTimerText: TextView? = null
    private var recordCancelText: TextView? = null
    private var recordMicIcon: ImageView? = null
    private var recordCancel: RelativeLayout? = null
    /**
     * Built by createBottomRecordViewLeft and attached hidden to generalView; clear() detaches it
     * and nulls the three child fields that point into it.
     */
    private var _recordBottomView: RelativeLayout? = null

    // 3. Voice Player
    private var _voiceRecordVisualizerContainer: LinearLayout? = null
    private var playVoiceFile: ImageView? = null
    private var audioWaveView: AudioWaveView? = null
    private var voiceTimeText: TextView? = null

    // 4. Media / Gif / Reply
    private var _gifsLinearLayout: GifLinearLayout? = null
    /**
     * clear() resets this to NONE, and sendAndVoiceButtonsVisibility checks the current state
     * against NONE before changing the buttons.
     */
    private var _gifState: GifState? = null

    private var _menuBtnContainer: LinearLayout? = null



    private var mReplyMessage: ZangiMessage? = null
    /**
     * Created once and reused: later replies remove and re-add its layout instead of building a
     * new view.
     */
    private var mReplyView: ReplyView? = null


    interface BottomSheetDelegate {
        fun onEmotionsShown()
        fun onKeyboardShown()
        fun hideKeyboard()

        fun hideSearch()
        fun hideMenu()
        fun hideGifPanel2()

        fun onContactClicked()
        fun onAttachClick()
        fun onAttachmentMenuOpened()
        fun onAttachClicked()

        fun onKeyboardShown2()

        fun onAttachClicked2()
        fun onEditModeEntered()

        fun onTextChanged2()

        fun getGifLayout(): GifLinearLayout
        fun cancelRecording()
        fun clearInput()



        /**
         * Implementations may throw IOException, so callers must handle it.
         */
        @Throws(IOException::class)
        fun onAudioWaveReady(mAudioWaveView: AudioWaveView?)
        fun onAudioWaveUpdated(mAudioWaveView: AudioWaveView?)
        fun clearAudioWave(mAudioWaveView: AudioWaveView?)

        fun getRecordDuration(): Int

        fun setRecordingActive(b: Boolean)
    }

    enum class GifState {
        NONE, SHOW, HIDE, REVERTED
    }

    /**
     * Reset to zero by clear() together with the rest of the input state.
     */
    private var mSmileLength = 0




    /**
     * Needs generalView to be set, because the finished row is added to it with a non-null
     * assertion. The cancel hint is centred, the timer sits before the mic icon, and the mic icon
     * is pinned to the parent's right edge.
     */
    fun createBottomRecordViewLeft(context: Context) {

        context.relativeLayout {
            id = R.id.bottom_record_layout
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            minimumHeight = dip(40)
            backgroundColor = Color.TRANSPARENT
            isClickable = true

            relativeLayout {
                gravity = Gravity.CENTER

                textView {
                    id = R.id.cancel_recording_tv
                    text = resources.getString(R.string.cancel_recording_text)
                    textSize = 15f
                    gravity = Gravity.CENTER

                    // In right-to-left layouts the cancel arrow goes to the left of the text,
                    // otherwise it goes to the right.
                    if (isRtl) {
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.cancel_left, 0, 0, 0)
                    } else {
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cancel_right, 0)
                    }

                    compoundDrawablePadding = dip(8)

                    textColor = resources.getColor(R.color.slide_to_cancel_color)

                }.lparams(wrapContent, wrapContent) { centerInParent() }.also { recordCancelText = it }

            }.lparams(matchParent, wrapContent) { centerInParent() }.also { recordCancel = it }

            // The timer is 100 density pixels wide, starts at "00:00" and is aligned to its end so
            // that the digits sit against the mic icon.
            textView {
                id = R.id.record_timer_text
                textSize = 15f
                textColor = resources.getColor(R.color.color_black)
                text = "00:00"
                isClickable = true
                isEnabled = true
                gravity = Gravity.END
            }.lparams(DensityUtils.getDensityPixels(100), wrapContent) {
                // The start rule exists only from API 17, so older devices fall back to leftOf;
                // leftOf is then applied on every API level as well.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    startOf(R.id.record_mic_icon)
                } else {
                    leftOf(R.id.record_mic_icon)
                }

                leftOf(R.id.record_mic_icon)
                centerVertically()
            }.also { recordTimerText = it }

            // 44 dp wide and vertically centred; the timer's position rule refers to this id, so
            // the id must stay stable.
            imageView {
                id = R.id.record_mic_icon
                minimumWidth = dip(44)
                setImageResource(R.drawable.mic_icon_active)
                isClickable = true
                isEnabled = true
            }.lparams(dip(44), wrapContent) {
                alignParentRight()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    alignParentEnd()
                } else {
                    alignParentRight()
                }
                centerVertically()
            }.also { recordMicIcon = it }
        }.also { _recordBottomView = it }
        // The row is attached right away but hidden, so later code only has to change its
        // visibility.
        generalView!!.addView(_recordBottomView)
        DensityUtils.hideImage(_recordBottomView!!)
    }


    /**
     * Stores the message and fills the reply view with it and the given text, then puts the reply
     * layout in front of generalView. If the attachment menu is visible at that moment, the
     * delegate is told.
     */
    fun initReplyView(context: Context, zangiMessage: ZangiMessage, _charSequence: CharSequence) {
        this.mReplyMessage = zangiMessage
        if (mReplyView != null) {
            // An existing reply layout is detached first so that it is not added twice, which
            // would throw because the view already has a parent.
            removeView(mReplyView!!.getLayout()!!)
        } else {
            mReplyView = ReplyView(context)
            mReplyView!!.setListener(this)
        }
        mReplyView!!.setMessage(zangiMessage)

        mReplyView!!.setText(_charSequence)



        // addView appends at the end, so generalView is removed and re-added to end up after the
        // reply layout.
        removeView(generalView)
        addView(mReplyView!!.getLayout()!!)
        addView(generalView)


        if (_menuBtnContainer?.visibility == View.VISIBLE) {
            delegate?.get()?.onAttachmentMenuOpened()
        }
    }


    protected fun showKeyPad(editText: View?) {
        // Both the reference and the activity it points to must still exist, because the
        // InputMethodManager is taken from that activity.
        if (PlaybackManager.activityRef() != null && PlaybackManager.activityRef()
                ?.get() != null
        ) {
            if (editText != null) {
                val imm =
                    (PlaybackManager.activityRef()!!.get()!!
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                // Focus is requested after 200 ms and showSoftInput is called right after it.
                // Nothing happens if editText is null or no activity is held.
                editText.postDelayed({
                    editText.requestFocus()
                    imm.showSoftInput(editText, 0)
                }, 200)

            }
        }

    }

    /**
     * Uses the view's window token. If the activity has been collected, the manager is null and
     * the hide call is skipped by the safe call.
     */
    protected fun hideKeyPad(editText: View?) {
        if (PlaybackManager.activityRef() != null) {
            if(editText != null){
                val  imm = (PlaybackManager.activityRef()?.get()
                        ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                imm?.hideSoftInputFromWindow(editText.windowToken, 0)//////hide keyboard
            }

        }
    }


    /**
     * Restores the row margins and detaches the reply layout, but keeps the ReplyView object so
     * that the next initReplyView can reuse it.
     */
    override fun replyCancelButtonClick() {
        refreshGeneralView()
        if (mReplyMessage != null) {
            mReplyMessage = null
        }
        if (mReplyView != null) {
            removeView(mReplyView!!.getLayout()!!)
        }
    }

     /**
      * Reads both margin dimensions and swaps them for left-handed use. For example, with left 8
      * px and right 60 px the margins become (8, 0, 60, 0), or (60, 0, 8, 0) when left-handed.
      * Assigning layoutParams again makes the new margins take effect.
      */
     fun refreshGeneralView(){
        val linearParams = centralContainer!!.layoutParams as RelativeLayout.LayoutParams
        val lLeft = context!!.resources.getDimensionPixelOffset(R.dimen.conversation_bottom_sheet_left_margin)
        val lRight = context!!.resources.getDimensionPixelOffset(R.dimen.conversation_bottom_sheet_right_margin)
        if (isLeftHanded) {
            linearParams.setMargins(lRight, 0, lLeft, 0)
        } else {
            linearParams.setMargins(lLeft, 0, lRight, 0)
        }
        centralContainer!!.layoutParams = linearParams
    }

    override fun replySendButtonClick() {
        TODO("not implemented")
    }

    /**
     * Returns the composer to its idle state in this order: gif panel, voice player, custom group,
     * record row, alphas, button transforms, reply, margins, text and edit mode. sendVoiceLayout
     * must already exist because it is asserted non-null.
     */
    fun clear() {
        if (getGifState() != GifState.NONE) {
            _gifState = GifState.NONE
            hideGifLayout()
        }
        _gifsLinearLayout = null

        if (_voiceRecordVisualizerContainer != null) {
            hideVoicePlayView()
            playVoiceFile = null
            audioWaveView = null
            voiceTimeText = null
            sendTextContainer?.removeView(_voiceRecordVisualizerContainer)
            _voiceRecordVisualizerContainer = null
        }

        fantasticGroup.reset()

        if (_recordBottomView != null) {
            recordMicIcon = null
            recordCancelText = null
            recordTimerText = null
            generalView?.removeView(_recordBottomView)
            _recordBottomView = null
        }

        _menuBtnContainer?.alpha = 1f
        openMenuContainerBtn?.alpha = 1f
        centralContainer?.alpha = 1f

        sendVoiceLayout?.translationX = 0f
        sendVoiceLayout?.translationY = 0f
        // Left visible but at zero scale, so it takes up layout space and draws nothing until
        // something scales it up.
        sendVoiceLayout?.scaleX = 0f
        sendVoiceLayout?.scaleY = 0f
        sendVoiceLayout!!.visibility = VISIBLE
        enableDisableButtons(true)

        sendButton?.translationX = 0f
        sendButton?.translationY = 0f
        // The send button is both shrunk to zero and set to GONE, so the composer starts in voice
        // mode with the mic icon restored.
        sendButton?.scaleX = 0f
        sendButton?.scaleY = 0f
        sendButton?.visibility = View.GONE

        sendImageVoice?.translationX = 0f
        sendImageVoice?.translationY = 0f
        sendImageVoice?.setImageResource(R.drawable.mic_icon)

        mSmileLength = 0

        if (mReplyMessage != null) {
            mReplyMessage = null
        }
        if (mReplyView != null) {
            removeView(mReplyView!!.getLayout()!!)
        }

        refreshGeneralView()

        // Goes through the unsendedText setter, so isSendTyping is also cleared before the input
        // is emptied.
        unsendedText = ""
        if (_editedMessage != null) {
            editMessageContainer.visibility = View.GONE
            _editedMessage = null
        }
    }

    fun createPannel() {
        createMessageInput()
        createEmotionsButton()
    }

    /**
     * The getter asserts that messageInput exists, while the setter quietly does nothing when it
     * is null.
     */
    var text: CharSequence
        get() = messageInput!!.text
        set(value) {
            messageInput?.setText(value)
        }

    /**
     * Reads and writes the same input as text; the only difference is that setting it first resets
     * isSendTyping.
     */
    var unsendedText: CharSequence
        get() = messageInput!!.text
        set(value) {
            isSendTyping = false
            messageInput?.setText(value)
        }

    var isSendTyping: Boolean = false

    /**
     * Gives the send button and the voice layout to onVisibilityChange with VISIBLE or GONE. The
     * request is ignored while a gif state other than NONE is active and the mic background is
     * GONE.
     */
    fun sendAndVoiceButtonsVisibility(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE

        if (getGifState() != GifState.NONE) {
            // Copied into a local value so that the null check smart-casts; a mutable property
            // cannot be smart-cast.
            val micBackground = this.micBackground
            if (micBackground != null && micBackground.visibility == View.GONE) {
                return
            }
        }

        onVisibilityChange(sendButton, sendVoiceLayout, visibility)
    }
}
