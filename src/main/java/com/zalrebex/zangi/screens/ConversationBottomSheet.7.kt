/*
 * Drives the conversation input bar: it switches between the text-send row and the attachment
 * menu, rotates the open-menu button between a plus and a close pose, and builds the voice-record
 * row the first time it is needed. startRightAnimation opens the menu and startLeftAnimation
 * closes it, both through rotateOpenMenuContainerBtn, while closeWithNoAnim jumps straight to the
 * closed state. The shared openMenuState field makes repeated rotation requests for the same state
 * do nothing. The host gets callbacks through a weakly held BottomSheetDelegate. generalView and
 * fantasticGroup must be set before getRecordBottomView first builds the record row.
 */
package com.zalrebex.zangi.screens

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalrebex.zangi.CustomViewGroup
import com.zalrebex.zangi.DensityUtils
import com.zalrebex.zangi.core.config.IntentKeys
import com.zalrebex.zangi.core.model.sms.ZangiMessage
import com.zalrebex.zangi.screens.gifs.GifLinearLayout
import com.zalrebex.zangi.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.zangi.utils.UiTextView
import com.brilliant.connect.com.bd.R

import java.io.IOException
import java.lang.ref.WeakReference
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentStart
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertical
import org.jetbrains.anko.dip
import org.jetbrains.anko.endOf
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * The class has only a Context constructor, so it is built in code; the annotation silences the
 * lint check for the missing XML-inflation constructors.
 */
@SuppressLint("ViewConstructor")
class ConversationBottomSheet(context: Context) : LinearLayout(context), BottomSheetListener {
    /**
     * Cleared by startRightAnimation whenever the menu opens.
     */
    private var _editedMessage: ZangiMessage? = null
    private var _gifsLinearLayout: GifLinearLayout? = null
    private var _recordBottomView: RelativeLayout? = null
    /**
     * Held weakly so the host can be collected; callbacks such as hideSearch are skipped when the
     * reference or its target is null.
     */
    var delegate: WeakReference<BottomSheetDelegate>? = null
    /**
     * Must be assigned before the first getRecordBottomView call, which registers the new record
     * row here; otherwise that call throws UninitializedPropertyAccessException.
     */
    lateinit var fantasticGroup: CustomViewGroup
    /**
     * Parent that the record row is appended to; createBottomRecordView dereferences it with !!,
     * so it must be set first.
     */
    private var generalView: RelativeLayout? = null
    var openMenuContainerBtn: ImageView? = null
    private var recordCancel: RelativeLayout? = null
    var recordCancelText: TextView? = null
    var recordMicIcon: ImageView? = null
    var recordTimerText: TextView? = null
    var sendTextContainer: RelativeLayout? = null
    /**
     * Starts at PLUS, the same state closeWithNoAnim restores, so a fresh bar and a reset bar
     * agree.
     */
    private var openMenuState: MenuIconState = MenuIconState.PLUS
    /**
     * Set to false by a non-animated rotation to PLUS when the gif layout is tagged 1.
     */
    private var canHideGifPannel: Boolean = false
    /**
     * Decides which of the two record-row builders getRecordBottomView calls.
     */
    private var isLeftHanded: Boolean = false
    /**
     * Decides which side of the cancel label gets its arrow drawable.
     */
    private var isRtl: Boolean = false

    /**
     * startLeftAnimation never calls showGifLayout while this is NONE.
     */
    enum class GifState {
        NONE, SHOW, HIDE, REVERTED
    }

    interface BottomSheetDelegate {
        /**
         * Callers must handle the IOException that starting a recording may raise.
         */
        @Throws(IOException::class)
        fun startVoiceRecord(waveView: AudioWaveView)

        fun onInputStateChanged(isActive: Boolean)

        fun stopVoiceRecord(waveView: AudioWaveView)

        fun keyboardHeight(): Int

        fun cancelVoiceRecord(waveView: AudioWaveView)

        fun hideSearch()

        fun onSendClick()

        fun onSmileClick()

        fun onCameraClick()

        fun onGalleryClick()

        fun onFileClick()

        fun onLocationClick()

        fun onContactClick()

        fun onStickerClick()

        fun onGifClick()

        fun onEditCancel()

        fun onReplyCancel()

        fun onRecordLock()

        fun onMenuOpened()

        fun onMenuClosed()

        fun onTextChanged()

        fun getGifLayout(): GifLinearLayout
    }

    /**
     * Puts the bar into the closed-menu state at once: it sets the rotation and openMenuState
     * directly, so no animator listener runs and hideSearch is not called.
     */
    fun closeWithNoAnim() {
        openMenuContainerBtn?.clearAnimation()
        openMenuContainerBtn?.isEnabled = true
        openMenuContainerBtn?.rotation = OPEN_MENU_BUTTON_CORRECTION_ANGLE
        openMenuState = MenuIconState.PLUS
        menuBtnContainer.visibility = View.GONE
        sendTextContainer?.visibility = View.VISIBLE
        sendTextContainer?.alpha = 1f
    }

    /**
     * Closes the menu: the send row fades in while the menu container slides away, and the button
     * rotates back to PLUS with the end-of-animation work enabled.
     */
    fun startLeftAnimation() {
        rotateOpenMenuContainerBtn(MenuIconState.PLUS, true)
        sendTextContainer!!.startAnimation(alphaAnimShow)
        menuBtnContainer.startAnimation(translateLeftAnim)
        menuBtnContainer.visibility = View.GONE
        sendTextContainer!!.visibility = View.VISIBLE
        // Reshows the gif layout only when a gif state is recorded and IntentKeys.isVideo is true.
        if (gifState == GifState.NONE || !IntentKeys.isVideo) {
            return
        }
        showGifLayout()
    }

    /**
     * Returns early when the requested state is already current, so a repeated call neither
     * restarts the 400 ms rotation nor re-runs its listener.
     */
    fun rotateOpenMenuContainerBtn(_openMenuState: MenuIconState, animated: Boolean) {
        if (openMenuState == _openMenuState) {
            return
        }
        openMenuState = _openMenuState
        if (openMenuState == MenuIconState.PLUS) {
            openMenuState = MenuIconState.PLUS
            // PLUS rotates back to the correction angle; the listener acts only for animated
            // calls.
            openMenuContainerBtn?.animate()?.rotation(OPEN_MENU_BUTTON_CORRECTION_ANGLE + 0F)?.setDuration(400)?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (animated) {
                        // On animated close, the send row height goes back to wrap_content, the
                        // button is re-enabled and the host is asked to hide search.
                        val layoutParams = sendTextContainer!!.layoutParams
                        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT
                        sendTextContainer!!.layoutParams = layoutParams
                        openMenuContainerBtn!!.isEnabled = true
                        val d = delegate
                        if (d != null) {
                            d.get()?.hideSearch()
                        }
                    }
                }
            })?.start()
            // Reads the backing field behind a null check instead of gifsLinearLayout.
            if (!animated && _gifsLinearLayout != null) {
                if (_gifsLinearLayout!!.tag == 1)
                    canHideGifPannel = false
            }
        } else {
            // When the menu opens with animation, a gif layout tagged 1 is hidden first.
            if (animated) {
                if (gifsLinearLayout.tag == 1) {
                    changeGifLayoutVisability(View.GONE)
                }
            }
            openMenuState = MenuIconState.CLOSE
            // CLOSE turns the button 135 degrees beyond the correction angle; there is no end
            // listener on this path.
            openMenuContainerBtn?.animate()?.rotation(OPEN_MENU_BUTTON_CORRECTION_ANGLE + 135F)?.setDuration(400)?.start()
        }
    }

    /**
     * Opens the menu. The menu container is made visible before its slide animation starts, and
     * the send row is hidden after its fade starts.
     */
    fun startRightAnimation() {
        hideGifLayout()
        if (_editedMessage != null) {
            _editedMessage = null
        }
        menuBtnContainer.visibility = View.VISIBLE
        rotateOpenMenuContainerBtn(MenuIconState.CLOSE, true)
        menuBtnContainer.startAnimation(translateRightAnim)
        sendTextContainer!!.startAnimation(alphaAnimHide)
        sendTextContainer!!.visibility = View.GONE
    }

    /**
     * Returns the backing field as it is, without building the row.
     */
    fun get_recordBottomView(): RelativeLayout? {
        return _recordBottomView
    }

    fun set_recordBottomView(_recordBottomView: RelativeLayout?) {
        this._recordBottomView = _recordBottomView
    }

    /**
     * Builds the row lazily and registers it with fantasticGroup only on that first build; later
     * calls return the same view. The final !! relies on the chosen builder assigning
     * _recordBottomView.
     */
    fun getRecordBottomView(): RelativeLayout {
        if (_recordBottomView == null) {
            if (!isLeftHanded) createBottomRecordView(context) else createBottomRecordViewLeft(context)
            fantasticGroup.setCancelLayout(_recordBottomView)
        }
        return _recordBottomView!!
    }

    /**
     * Builds the row with the mic icon at the start, the timer to its end and the cancel label
     * centred. It stores recordMicIcon, recordTimerText, recordCancel and recordCancelText, then
     * attaches the row to generalView and shows it.
     */
    fun createBottomRecordView(context: Context) {
        _recordBottomView = context.relativeLayout {
            id = R.id.bottom_record_layout
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            minimumHeight = dip(40)
            backgroundColor = Color.TRANSPARENT
            isClickable = true
            recordMicIcon = imageView {
                id = R.id.record_mic_icon
                minimumWidth = dip(44)
                imageResource = R.drawable.mic_icon_active
                isClickable = true
                isEnabled = true
            }.lparams {
                width = dip(44)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                centerVertical()
                // API 17 and later align to the start edge, which follows RTL layouts; older
                // versions fall back to the left edge.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    alignParentStart()
                } else
                    alignParentLeft()
            }
            recordTimerText = textView {
                id = R.id.record_timer_text
                textSize = 15f
                // Starts at zero minutes and seconds before any recording time is shown.
                text = "00:00"
                textColor = resources.getColor(R.color.color_black)
                isClickable = true
                isEnabled = true
            }.lparams {
                // Sized with DensityUtils.dpToPx rather than Anko's dip, unlike the other sizes
                // here.
                width = DensityUtils.dpToPx(100)
                height = matchParent
                centerVertical()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    endOf(R.id.record_mic_icon)
                } else
                    rightOf(R.id.record_mic_icon)
            }
            recordCancel = relativeLayout {
                gravity = Gravity.CENTER
                recordCancelText = textView {
                    id = R.id.cancel_recording_tv
                    text = resources.getString(R.string.cancel_recording_text)
                    textSize = 15f
                    gravity = Gravity.CENTER
                    // In RTL the arrow drawable goes on the right, otherwise on the left.
                    if (isRtl)
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cancel_right, 0)
                    else
                        setCompoundDrawablesWithIntrinsicBounds(R.drawable.cancel_left, 0, 0, 0)
                    compoundDrawablePadding = dip(8)
                    textColor = resources.getColor(R.color.slide_to_cancel_color)
                    typeface = UiTextView.getUiTypeface()
                }.lparams {
                    width = matchParent
                    height = matchParent
                    centerInParent()
                }
            }.lparams {
                width = wrapContent
                height = matchParent
                centerInParent()
            }
        }
        // Fails with a NullPointerException if generalView is still null.
        generalView!!.addView(_recordBottomView)
        DensityUtils.showView(_recordBottomView!!)
    }

    /**
     * PLUS means the menu is closed and the send row is shown; CLOSE means the menu is open.
     */
    enum class MenuIconState {
        PLUS, CLOSE
    }

    companion object
}
