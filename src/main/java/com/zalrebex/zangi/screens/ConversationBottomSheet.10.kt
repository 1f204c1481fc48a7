/*
 * Builds and switches parts of a chat input bar: two arrow buttons in a bottom search row, a gif
 * panel mode, the send and mic controls, and the smiley/keyboard toggle. The public gif methods
 * first compare against gifState, so a repeated call does nothing. Otherwise they update the state
 * and hand off to showGifLayout or hideGifLayout. Those two swap the input hint, hide or restore
 * the send controls, and reset the central container's side margin. Button actions reach the
 * screen through a weakly held delegate, and the animations are built only when first read.
 */
package com.zalrebex.zangi.screens

import android.content.Context
import android.os.Build
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.zalrebex.zangi.CustomViewGroup
import com.zalrebex.zangi.core.constants.IntentKeys
import com.zalrebex.zangi.screens.gifs.GifLinearLayout
import com.zalrebex.zangi.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.zangi.screens.widget.PasteEditText
import com.zalrebex.zangi.utils.DensityUtils
import com.brilliant.connect.com.bd.R
import org.jetbrains.anko.b.a.a
import org.jetbrains.anko.m

import java.io.IOException
import java.lang.ref.WeakReference

// This excerpt covers the search arrow views, the gif panel and its layout changes,
// the send and smiley buttons, and the lazily created animation accessors.
// Members used here that are declared elsewhere in the class:
//   fun getDelegate(): WeakReference<BottomSheetDelegate>?
//   var gifState: GifState
//   val gifsLinearLayout: GifLinearLayout
//   fun changeGifLayoutVisability(i1: Int)
//   var unsendedText: CharSequence
class ConversationBottomSheet(context: Context) : LinearLayout(context), IBottomSheetHolder {

    private var centralContainer: RelativeLayout? = null
    private var emotionsButton: ImageView? = null
    private var messageInput: PasteEditText? = null
    private var _bottomSearchView: RelativeLayout? = null
    private lateinit var searchArrowUp: ImageView
    private lateinit var searchArrowDown: ImageView
    /**
     * showGifLayout changes the gif layout's visibility only when this backing field is set.
     */
    private var _gifsLinearLayout: GifLinearLayout? = null
    private var _clearGifButton: ImageView? = null
    private var sendButton: ImageView? = null
    /**
     * Must be assigned before showHideSendButton runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var fantasticGroup: CustomViewGroup
    private var micBackground: ImageView? = null
    /**
     * Held weakly so this view does not keep the delegate alive; callers must allow for get()
     * returning null.
     */
    private var delegate:WeakReference<BottomSheetDelegate>? = null

    /**
     * Starts at NONE, and revertGifPanel sets it back to NONE after hiding the gif layout.
     */
    private var _gifState:GifState? = GifState.NONE

    /**
     * Picks which side gets the margin when the gif layout is shown or hidden.
     */
    private var isLeftHanded: Boolean = false
    interface BottomSheetDelegate {
        /**
         * Marks onVoiceRecordStarted as throwing IOException so Java implementers and callers see
         * it as a checked exception.
         */
        @Throws(IOException::class)
        fun onVoiceRecordStarted(waveView: AudioWaveView)
        fun onStateChanged(enabled: Boolean)
        fun onVoiceRecordStopped(waveView: AudioWaveView)
        fun getPanelHeight(): Int
        fun onVoiceRecordCanceled(waveView: AudioWaveView)
        fun onSendClicked()
        fun onEmotionsClicked()
        fun onMenuClicked()
        fun onMicClicked()
        fun onMessageInputClicked()
        fun onClearGifClicked()
        fun onGifSearchClosed()
        fun onCameraClicked()
        fun onGalleryClicked()
        fun onFileClicked()
        fun onContactClicked()
        fun onLocationClicked()
        fun onStickerClicked()
        fun onTextChanged()
        fun onAttachmentMenuOpened()
        fun onAttachClicked2()
        fun getGifLayout(): GifLinearLayout
    }
    /**
     * SHOW, HIDE and NONE are set by showGifPannel, hideGifPanel and removeGifPanel, and REVERTED
     * by revertGifPanel.
     */
    enum class GifState {
        NONE, SHOW, HIDE, REVERTED
    }
    /**
     * Stored in the emotions button's tag by changeSmileyButtonState, so the current mode can be
     * read back from the view.
     */
    enum class EmotionsMode {
        SMILEY, KEYBOARD
    }
    enum class MenuIconState {
        PLUS, CLOSE
    }

    /**
     * Each animation is created by its factory on first access and the same instance is returned
     * afterwards.
     */
    val rotateLeftAnim: Animation by lazy { RotateLeftAnimFactory().createRotateLeftAnimation() }
    val rotateRightAnim: Animation by lazy { RotateRightAnimFactory().createRotateRightAnimation() }
    val alphaAnimShow: Animation by lazy { AlphaAnimShowFactory().createAlphaAnimShow() }
    val alphaAnimHide: Animation by lazy { AlphaAnimHideFactory().createAlphaAnimHide() }
    val translateLeftAnim: Animation by lazy { TranslateLeftAnimFactory().createTranslateLeftAnimation() }
    val translateRightAnim: Animation by lazy { TranslateRightAnimFactory().createTranslateRightAnimation() }

    /**
     * Adds the up arrow to the bottom search row, to the left of the down arrow.
     */
    private fun createSearchArrowUpImageView(context: Context) {
        this.searchArrowUp = ImageView(context)
        this.searchArrowUp.id = R.id.search_arrow_up_blue
        this.searchArrowUp.setImageResource(R.drawable.ic_arrow_up_blue)
        this.searchArrowUp.setPadding(DensityUtils.dp(20),0,DensityUtils.dp(20),0)
        this.searchArrowUp.a { getDelegate()?.get()?.onAttachmentMenuOpened() }
        // The positioning rules refer to the down arrow by id, so that id must stay
        // search_arrow_down_blue for the two arrows to line up.
        val relParams = RelativeLayout.LayoutParams(m.b(), m.a())
        relParams.addRule(RelativeLayout.CENTER_VERTICAL)
        // START_OF exists only from API 17, so older devices fall back to LEFT_OF.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            relParams.addRule(RelativeLayout.START_OF, R.id.search_arrow_down_blue)
        } else {
            relParams.addRule(RelativeLayout.LEFT_OF, R.id.search_arrow_down_blue)
        }
        this.searchArrowUp.layoutParams = relParams
        // Throws NullPointerException if the search row has not been created before this call.
        _bottomSearchView!!.addView(this.searchArrowUp)
    }

    /**
     * Adds the down arrow at the end edge of the search row, which anchors the up arrow beside it.
     */
    private fun createSearchArrowDownImageView(context: Context) {
        this.searchArrowDown = ImageView(context)
        this.searchArrowDown.id = R.id.search_arrow_down_blue
        this.searchArrowDown.setImageResource(R.drawable.ic_arrow_down_blue)
        this.searchArrowDown.a { getDelegate()?.get()?.onAttachClicked2() }
        val relParams = RelativeLayout.LayoutParams(m.b(), m.a())
        relParams.addRule(RelativeLayout.CENTER_VERTICAL)
        // ALIGN_PARENT_END is API 17+, and ALIGN_PARENT_RIGHT covers older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            relParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        } else {
            relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }

        this.searchArrowDown.layoutParams = relParams
        _bottomSearchView!!.addView(this.searchArrowDown)
    }


    fun changeToGifState(show: Boolean) {
        if (show) {
            showGifPannel()
        } else if (!show) {
            removeGifPanel()
        }
    }

    fun showGifPannel() {
        // Skipping when the state is already SHOW stops the draft from being cleared a second time
        // on repeated calls.
        if (gifState != GifState.SHOW) {
            gifState = GifState.SHOW
            // Even with the state set to SHOW, the layout changes only when this flag is on.
            if (IntentKeys.SHOW_GIF_LAYOUT) {
                showGifLayout()
            }
        }
    }

    /**
     * Clears the draft, hides the send and mic controls, sets the gif search hint and applies the
     * gif margin.
     */
    fun showGifLayout() {
        unsendedText = ""
        showHideSendButton(false)
        if (_gifsLinearLayout != null) {
            // A tag of 0 keeps the gif layout gone. revertGifPanel sets that tag, so the next
            // showGifLayout after a revert leaves the layout hidden.
            if (gifsLinearLayout.tag == 0) {
                changeGifLayoutVisability(View.GONE)
            } else {
                changeGifLayoutVisability(View.VISIBLE)
            }
        }
        messageInput?.setHint(context?.resources?.getString(R.string.conversation_hint_text_for_gifs))
        val params = centralContainer!!.layoutParams as RelativeLayout.LayoutParams
        // Left-handed layouts put this margin on the start or left side; other layouts pass it to
        // LayoutMarginHelper.
        val rightMargin = context!!.resources!!.getDimensionPixelOffset(R.dimen.conversation_bottom_sheet_gif_right_margin)
        if (isLeftHanded) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.marginStart = rightMargin
            } else {
                params.leftMargin = rightMargin
            }
        } else {
            LayoutMarginHelper.setMargin(params, rightMargin)
        }
        centralContainer!!.layoutParams = params
    }

    /**
     * Only acts when a gif mode is active. It clears the draft, marks the layout tag as 0 and
     * hides the layout.
     */
    fun revertGifPanel() {
        if (gifState != GifState.NONE) {
            gifsLinearLayout.tag = 0
            unsendedText = ""
            gifState = GifState.REVERTED
            hideGifLayout()
            _gifState = GifState.NONE
        }
    }

    /**
     * Like revertGifPanel but leaves the layout tag alone, so a later show can make the gif layout
     * visible again.
     */
    fun removeGifPanel() {
        if (gifState != GifState.NONE) {
            unsendedText = ""
            gifState = GifState.NONE
            hideGifLayout()
        }
    }

    /**
     * Hides the gif layout but keeps the draft text, unlike removeGifPanel and revertGifPanel.
     */
    fun hideGifPanel() {
        if (gifState != GifState.HIDE) {
            gifState = GifState.HIDE
            hideGifLayout()
        }
    }

    /**
     * Undoes showGifLayout and also detaches gifsLinearLayout from this view. It restores the
     * smiley button, hides the clear-gif button and applies the normal margin.
     */
    private fun hideGifLayout() {
        showHideSendButton(true)
        changeGifLayoutVisability(View.GONE)
        removeView(gifsLinearLayout)
        messageInput?.setHint(context?.resources?.getString(R.string.conversation_hint_text))
        val params = centralContainer!!.layoutParams as RelativeLayout.LayoutParams
        val rightMargin = context!!.resources!!.getDimensionPixelOffset(R.dimen.conversation_bottom_sheet_right_margin)
        if (isLeftHanded) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.marginStart = rightMargin
            } else {
                params.leftMargin = rightMargin
            }
        } else {
            LayoutMarginHelper.setMargin(params, rightMargin)
        }
        emotionsButton?.visibility = View.VISIBLE
        _clearGifButton?.visibility = View.GONE
        centralContainer!!.layoutParams = params
    }

    /**
     * When showing, send appears if the input has text and the mic background appears if it is
     * empty. The other view is not hidden here, so it keeps its previous visibility.
     */
    fun showHideSendButton(show: Boolean) {
        if (show) {
            fantasticGroup.visibility = View.VISIBLE
            // Throws NullPointerException if messageInput has not been created.
            if (messageInput!!.text.length > 0) {
                sendButton?.visibility = View.VISIBLE
            } else {
                micBackground?.visibility = View.VISIBLE
            }
        } else {
            sendButton?.visibility = View.GONE
            micBackground?.visibility = View.GONE
            fantasticGroup.visibility = View.GONE
        }
    }

    /**
     * Any mode other than KEYBOARD shows the emoji icon.
     */
    fun changeSmileyButtonState(state: EmotionsMode) {
        if (state == EmotionsMode.KEYBOARD) {
            this.emotionsButton!!.setImageResource(R.drawable.chat_keyboard)
        } else {
            this.emotionsButton!!.setImageResource(R.drawable.ic_stickerpanel_emoji)
        }
        this.emotionsButton?.tag = state
    }

    companion object {
        private val TAG = ConversationBottomSheet::class.java.canonicalName
        private val OPEN_MENU_BUTTON_CORRECTION_ANGLE = 180F

    }

}
