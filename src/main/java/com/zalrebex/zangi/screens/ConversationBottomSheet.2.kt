/*
 * Holds the conversation input bar: a vertical LinearLayout with the message field, send and voice
 * controls, attachment menu, search arrows, edit and reply areas and a GIF panel. User actions and
 * animation ends go to a BottomSheetDelegate held through a WeakReference, and that delegate also
 * supplies the GIF layout and the menu slide distance. The gifState and keyboardIsOpen setters
 * together decide GIF panel visibility, the menu icon's rotation and input focus. Animations and
 * the GIF layout are created lazily, so the delegate must be set before the translate animations
 * or gifsLinearLayout are first used.
 */
package com.zalrebex.zangi.screens

import android.animation.ObjectAnimator
import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalrebex.zangi.CustomViewGroup
import com.zalrebex.zangi.DensityUtils
import com.zalrebex.zangi.core.model.sms.ZangiMessage
import com.zalrebex.zangi.core.utils.ImageController
import com.zalrebex.zangi.screens.gifs.GifLinearLayout
import com.zalrebex.zangi.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.zangi.screens.widget.PasteEditText
import com.brilliant.connect.com.bd.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip

import java.io.IOException
import java.lang.ref.WeakReference

/**
 * The isLeftHanded argument is copied into the property of the same name in init, before the child
 * views are built.
 */
class ConversationBottomSheet(_context: Context, isLeftHanded: Boolean) : LinearLayout(_context), ReplyView.ReplyViewListener {

    private var generalView: RelativeLayout? = null
    var centralContainer: RelativeLayout? = null
    var centerContainerLayout: LinearLayout? = null
    private var deletedEmojiCount = 0
    private var sendButton: ImageView? = null
    var typingChecker: ImageController? = null
    private var fireAfterChange = true
    private var isSendTyping = true
    /**
     * Timestamp kept only through setLastTyping and getLastTyping.
     */
    private var lastTyping: Long = 0
    val TYPING_SEND_TIME: Long = 4000
    /**
     * 4200 ms is 200 ms longer than the 4000 ms TYPING_SEND_TIME.
     */
    val TYPING_PROGRESS_WAITING: Long = 4200
    private var _editedMessage: ZangiMessage? = null
    private var takePhotoBtn: ImageView? = null
    private var locationBtn: ImageView? = null
    private var contactButton: ImageView? = null
    var galleryBtn: ImageView? = null
    lateinit var searchResultInfo: TextView
    private var searchArrowUp: ImageView? = null
    private var searchArrowDown: ImageView? = null
    private var recordCancel: RelativeLayout? = null
    private  var recordCancelText: TextView? = null
    // property to find out keyboard state
    private var _keyboardIsOpen: Boolean = false
    // property to control GifLayout visibility
    private var _gifState: GifState = GifState.NONE
    /**
     * Value in dp; init converts it with dip() for minimumHeight.
     */
    val GENERAL_LAYOUT_HEIGHT = 52
    val SEND_TEXT_CONTAINER_HEIGHT = 36

    private var _bottomRecordLayout: LinearLayout? = null
    private var _bottomSearchView: RelativeLayout? = null
    private var _clearGifButton: ImageView? = null
    var isOutgoingSMS = false
    var isReplyViewShow = false
    private var _editMessageContainer: RelativeLayout? = null
    private var _menuBtnContainer: LinearLayout? = null
    private var playVoiceFile: ImageView? = null
    private var sendImageVoice: ImageView? = null
    var messageInput: PasteEditText? = null
    var emotionsButton: ImageView? = null
    var mReplyView: ReplyView? = null
    var mReplyMessage: ZangiMessage? = null
    private var isEditMode: Boolean = false
    private var openMenuContainerBtn: ImageView? = null
    private var openMenuContainerBtnBackground: ImageView? = null
    var sendTextContainer: RelativeLayout? = null
    var gifLastState = GifState.NONE
    private var _gifsLinearLayout: GifLinearLayout? = null
    private var pastedText: String? = null
    private var messageInputTextForGifs = ""
    /**
     * One-shot 500 ms timer whose tick does nothing; on finish it pushes messageInputTextForGifs
     * into the GIF layout and refreshes it.
     */
    private val mTimer = object : CountDownTimer(500, 500) {
        override fun onFinish() {
            // Checks the backing field rather than the getter, so a finishing timer never creates
            // the GIF layout through the delegate.
            if (_gifsLinearLayout != null) {
                gifsLinearLayout.setSearchedText(messageInputTextForGifs)
                gifsLinearLayout.update()
            }
        }

        override fun onTick(p0: Long) {
        }

    }
    private var openMenuState = MenuIconState.PLUS
    private var canHideGifPannel = true

    private var mSmileLength = 0


    private var recordTimerText: TextView? = null
    private var micBackground: ImageView? = null
    private var recordMicIcon: ImageView? = null
    private var _voiceRecordVisualizerContainer: LinearLayout? = null
    private var voiceTimeText: TextView? = null
    private var sendVoiceLayout: RelativeLayout? = null
    private var deleteVoice: ImageView? = null
    private var transferFunctional: ImageView? = null
    private var _recordBottomView: RelativeLayout? = null
    private var scaleAnimation: ObjectAnimator? = null
    private var audioWaveView: AudioWaveView? = null

    var isLeftHanded: Boolean = false
    private var isRtl: Boolean = false
    private var topBottomMargin = 0
    private var topMarginWithReplyView = 0
    private var rightMargin = 0

    enum class EmotionsMode {
        SMILEY, KEYBOARD
    }

    enum class GifState {
        NONE, SHOW, HIDE, REVERTED
    }

    lateinit var fantasticGroup: CustomViewGroup
    var touchHandler: View? = null
    /**
     * Weak, so the sheet does not keep the delegate alive. Calls made with ?. are skipped silently
     * once it is cleared, but the !! calls in the lazy animations and gifsLinearLayout throw.
     */
    var delegate: WeakReference<BottomSheetDelegate>? = null

    enum class MenuIconState {
        PLUS, CLOSE
    }

    interface BottomSheetDelegate {
        @Throws(IOException::class)
        fun playVoice(audioWaveView: AudioWaveView)

        fun onTypingStateChanged(isTyping: Boolean)

        fun pauseVoice(audioWaveView: AudioWaveView)

        // distance the menu slides by
        fun getTranslationWidth(): Int

        fun stopVoice(audioWaveView: AudioWaveView)

        fun onRotateLeftAnimationEnd()

        fun onTranslateRightAnimationEnd()

        fun onSendClick()

        fun onCameraClick()

        fun onGalleryClick()

        fun onLocationClick()

        fun onContactClick()

        fun onSearchUp()

        fun onSearchDown()

        fun clearInput()

        fun onEmotionsClick()

        fun onRecordStart()

        fun onRecordStop()

        fun onRecordCancel()

        fun onEditCancel()

        fun onGifClearClick()

        fun createGifsLinearLayout(): GifLinearLayout
    }


    companion object {
        private val OPEN_MENU_BUTTON_CORRECTION_ANGLE = 45.0f
        private val TAG = ConversationBottomSheet::class.java.canonicalName
    }

    /**
     * isLeftHanded and isRtl are set before createBottomSheet runs, so the build can read them.
     * The three margins are read afterwards and are still 0 while the views are being built.
     */
    init {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        minimumHeight = dip(GENERAL_LAYOUT_HEIGHT)
        backgroundColor = resources.getColor(R.color.color_white)
        setClipChildren(false)
        orientation = VERTICAL

        this.isLeftHanded = isLeftHanded
        isRtl = _context.resources.getBoolean(R.bool.is_rtl)
        this.addView(createBottomSheet(_context))
        topBottomMargin = _context.resources.getDimensionPixelOffset(R.dimen.conversation_bottom_sheet_top_bottom_margin)
        // Reply view height plus the regular margin, e.g. 40 px + 8 px = 48 px.
        topMarginWithReplyView = _context.resources.getDimensionPixelOffset(R.dimen.reply_view_height) + topBottomMargin
        rightMargin = _context.resources.getDimensionPixelOffset(R.dimen.conversation_bottom_sheet_right_margin)
    }

    /**
     * Rotates from 135 to 0 degrees about the view's centre over 400 ms, and fillAfter keeps the
     * final angle. When it ends, it puts sendTextContainer's height back to WRAP_CONTENT,
     * re-enables the menu button and tells the delegate.
     */
    private val rotateLeftAnim: Animation by lazy {
        val animation = RotateAnimation(135.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 400
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                val layoutParams = sendTextContainer!!.layoutParams
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                sendTextContainer!!.layoutParams = layoutParams
                getOpenMenuContainerBtn()!!.isEnabled = true
                delegate?.get()?.onRotateLeftAnimationEnd()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        animation
    }

    /**
     * Mirror of rotateLeftAnim (0 to 135 degrees) with no end listener, so nothing is re-enabled
     * when it finishes.
     */
    private val rotateRightAnim: Animation by lazy {
        val animation = RotateAnimation(0.0f, 135.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        animation.duration = 400
        animation.fillAfter = true
        animation
    }

    private val alphaAnimShow: Animation by lazy {
        val animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 400
        animation
    }

    private val alphaAnimHide: Animation by lazy {
        val animation = AlphaAnimation(1.0f, 0.0f)
        animation.duration = 400
        animation
    }

    /**
     * The distance is read once, on first use, because the value is lazy; later changes to
     * getTranslationWidth are not picked up. It throws if the delegate or its referent is null at
     * that moment.
     */
    private val translateLeftAnim: Animation by lazy {
        val distance = (-delegate!!.get()!!.getTranslationWidth()).toFloat()
        val animation = TranslateAnimation(0.0f, distance, 0.0f, 0.0f)
        animation.duration = 400
        animation
    }

    /**
     * Slides back from minus the delegate width to 0, e.g. from -300 px to 0 for a width of 300.
     * When it ends, it re-enables the menu button and notifies the delegate.
     */
    private val translateRightAnim: Animation by lazy {
        val distance = (-delegate!!.get()!!.getTranslationWidth()).toFloat()
        val animation = TranslateAnimation(distance, 0.0f, 0.0f, 0.0f)
        animation.duration = 400
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                getOpenMenuContainerBtn()!!.isEnabled = true
                delegate?.get()?.onTranslateRightAnimationEnd()
            }

            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
        animation
    }

    /**
     * Created once through the delegate and then cached; the first access throws if the delegate
     * is missing.
     */
    val gifsLinearLayout: GifLinearLayout
        get() {
            if (_gifsLinearLayout == null) {
                _gifsLinearLayout = delegate!!.get()!!.createGifsLinearLayout()
            }
            return _gifsLinearLayout!!
        }

    /**
     * The setter only acts on a real change. It records the previous state, clears the input
     * through the delegate, rotates the menu icon (CLOSE for HIDE, PLUS for the others) and clears
     * input focus when leaving NONE.
     */
    var gifState: GifState
        get() {
            return _gifState
        }
        set(value) {
            if (_gifState != value) {
                gifLastState = _gifState
                _gifState = value
                delegate?.get()?.clearInput()
                if (_gifState != GifState.HIDE) {
                    rotateOpenMenuContainerBtn(MenuIconState.PLUS, false)
                } else {
                    // Tag 0 is set whenever the state returns to NONE, so the first HIDE after
                    // that refreshes and shows the panel and marks it 1. A null tag does not equal
                    // 0 and skips this block.
                    if (gifsLinearLayout.tag == 0) {
                        gifsLinearLayout.tag = 1
                        gifsLinearLayout.update()
                        changeGifLayoutVisability(View.VISIBLE)
                    }
                    rotateOpenMenuContainerBtn(MenuIconState.CLOSE, false)
                }

                if (gifState == GifState.NONE) {
                    gifsLinearLayout.tag = 0
                }

                // gifLastState holds the state before this change, so this matches only a move out
                // of NONE.
                if (gifLastState == GifState.NONE && _gifState != GifState.NONE) {
                    messageInput?.clearFocus()
                }
            }
        }

    /**
     * On a change while a GIF state is active, closing the keyboard hides the GIF layout. Opening
     * it shows the layout again only if the tag is 1, meaning the panel was loaded since the last
     * NONE.
     */
    var keyboardIsOpen: Boolean
        get() {
            return _keyboardIsOpen
        }
        set(value) {
            if (_keyboardIsOpen != value) {
                _keyboardIsOpen = value

                if (gifState != GifState.NONE) {
                    if (!_keyboardIsOpen) {
                        changeGifLayoutVisability(View.GONE)
                    } else if (gifsLinearLayout.tag == 1) {
                        changeGifLayoutVisability(View.VISIBLE)
                    }
                }
            }
            // Runs even when the value did not change, so repeated "closed" reports keep focus off
            // the input while a GIF state is active.
            if (gifState != GifState.NONE && !_keyboardIsOpen) {
                messageInput?.clearFocus()
            }
        }

    /**
     * Depends on createMenuBtnContainer assigning _menuBtnContainer; if that field stays null, the
     * !! throws.
     */
    val menuBtnContainer: LinearLayout
        get() {
            if (_menuBtnContainer == null) {
                createMenuBtnContainer(context!!)
            }
            return _menuBtnContainer!!
        }

    /**
     * Only resets the canHideGifPannel flag; it does not change gifState.
     */
    fun revertToHideState() {
        canHideGifPannel = true
    }

    /**
     * Stores the flag in isEditMode, but isEditMode() does not read it.
     */
    fun setEditMode(isEditMode: Boolean) {
        this.isEditMode = isEditMode
    }

    /**
     * The result comes from whether the edit message container exists and is visible according to
     * DensityUtils.isViewVisible, not from the stored flag.
     */
    fun isEditMode(): Boolean {
        return if (_editMessageContainer != null && DensityUtils.isViewVisible(_editMessageContainer!!)) true else false

    }

    fun getFireAfterChange(): Boolean {
        return fireAfterChange
    }

    fun setFireAfterChange(value: Boolean) {
        fireAfterChange = value
    }

    fun setLastTyping(value: Long) {
        lastTyping = value
    }

    fun getLastTyping() : Long {
        return lastTyping
    }
}
