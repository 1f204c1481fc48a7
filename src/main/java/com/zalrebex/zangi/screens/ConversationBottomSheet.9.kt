/*
 * A LinearLayout bottom sheet for a conversation screen that reports typing, swaps a play icon
 * with an audio wave view, and builds a search bar on demand. Each keystroke goes to
 * createTypingChecker, which calls sendTyping. sendTyping tells the weakly held delegate and
 * schedules a 2000 ms timer that ends in didTextChangePause. typingChecker and lastTyping are the
 * state these share. The search bar, holding a result label and up/down arrows, exists only after
 * getBottomSearchView has run with generalView set; until then the arrow and label methods do
 * nothing.
 */
package com.zalrebex.zangi.screens

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Build
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalrebex.zangi.core.enums.SearchByType
import com.zalrebex.zangi.core.utils.ImageController
import com.zalrebex.zangi.core.utils.Logger
import com.zalrebex.zangi.hide
import com.zalrebex.zangi.isHidden
import com.zalrebex.zangi.isVisible
import com.zalrebex.zangi.screens.gifs.GifLinearLayout
import com.zalrebex.zangi.screens.widget.AudioWaveView.AudioWaveView
import com.zalrebex.zangi.show
import com.zalrebex.zangi.utils.AnimationUtils2
import com.zalrebex.zangi.utils.DensityUtils
import com.brilliant.connect.com.bd.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.wrapContent
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.TimerTask

class ConversationBottomSheet : LinearLayout, BottomSheetCallbacks.BottomSheetListener {

    /**
     * Height of the search bar in dp; createBottomSearchView converts it with DensityUtils.dpToPx.
     */
    private val GENERAL_LAYOUT_HEIGHT = 48
    /**
     * Delay in ms (2000) between scheduling the typing checker and its firing.
     */
    private val TYPING_PROGRESS_WAITING = (2 * 1000).toLong()
    /**
     * Window in ms (5000) after the last keystroke during which the timer keeps re-reporting
     * typing.
     */
    private val TYPING_SEND_TIME = (5 * 1000).toLong()
    /**
     * Pending typing timer; null means none is scheduled, which createTypingChecker and
     * didTextChangePause test before sending.
     */
    private var typingChecker: ImageController? = null
    /**
     * elapsedRealtime in ms of the last keystroke; didTextChangePause restores it after a
     * timer-driven resend so repeats don't stretch the 5000 ms window.
     */
    private var lastTyping: Long = 0
    /**
     * False until the first createTypingChecker call, which only flips it, so that first call
     * sends nothing.
     */
    private var isSendTyping: Boolean = false
    /**
     * Weak, so the sheet doesn't keep the delegate reachable; calls go through get() and are
     * skipped once it is cleared.
     */
    private var delegate: WeakReference<BottomSheetDelegate>? = null
    /**
     * The one scale animation in flight, cancelled before any new switch so two animations never
     * run on the icon at once.
     */
    private var scaleAnimation: ObjectAnimator? = null
    private var generalView: RelativeLayout? = null
    var _bottomSearchView: RelativeLayout? = null
    private lateinit var searchArrowUp: ImageView
    private lateinit var searchArrowDown: ImageView
    lateinit var searchResultInfo: TextView

    /**
     * Only NONE lets sendTyping report typing; any other state makes it return at once.
     */
    enum class GifState {
        NONE,
        SHOW,
        HIDE,
        REVERTED
    }

    enum class MenuIconState {
        PLUS,
        CLOSE
    }

    /**
     * Callbacks reached through the weak delegate; in this file only setRecordingActive is called.
     */
    interface BottomSheetDelegate {
        fun onAttachClick()
        fun onAttachClicked()
        fun onAttachClicked2()
        fun onAttachmentMenuOpened()
        fun onContactClicked()
        fun onEmotionsShown()
        fun onKeyboardShown()
        fun onKeyboardShown2()
        fun onEditModeEntered()
        fun onTextChanged2()
        fun clearInput()
        fun hideGifPanel2()
        fun hideMenu()
        fun hideKeyboard()
        fun hideSearch()
        fun setRecordingActive(active: Boolean)
        fun cancelRecording()
        @Throws(IOException::class)
        fun onAudioWaveReady(wave: AudioWaveView)
        fun onAudioWaveUpdated(wave: AudioWaveView)
        fun clearAudioWave(wave: AudioWaveView)
        fun getRecordDuration(): Int
        fun getGifLayout(): GifLinearLayout?
    }

    // Switches between the play icon and the audio wave, animating the icon's scale unless the target is already shown.
    private fun onVisibilityChange(playVuttonIcon: View?, audioWave: View?, waveAmplitude: Int) {
        // True when the argument equals View.VISIBLE; true leads to the play icon being shown and
        // the wave hidden, false to the reverse.
        val isShowAudioWave = waveAmplitude == View.VISIBLE
        // Cancelled first so a running animation can't keep scaling the icon after the direct
        // switches below.
        this.scaleAnimation?.cancel()
        if (isShowAudioWave) {
            // Resets the scale to 1 so an icon left shrunk by a cancelled animation is drawn full
            // size.
            playVuttonIcon?.scaleX = 1f
            playVuttonIcon?.scaleY = 1f
            playVuttonIcon?.invalidate()
        }
        // If the target view is already visible, visibility is set directly and no animation runs;
        // both views must be non-null here or !! throws.
        if (isShowAudioWave) {
            if (playVuttonIcon!!.visibility == View.VISIBLE) {
                playVuttonIcon.setVisibility(View.VISIBLE)
                playVuttonIcon.bringToFront()
                audioWave!!.visibility = View.GONE
                return
            }
        } else if (!isShowAudioWave) {
            if (audioWave!!.visibility == View.VISIBLE) {
                playVuttonIcon!!.visibility = View.GONE
                audioWave.visibility = View.VISIBLE
                return
            }
        }
        // Scale runs 0 to 1 when showing the icon and 1 to 0 when hiding it; e.g. flag false gives
        // from 1, to 0.
        val from = (if (isShowAudioWave.not()) 1 else 0).toFloat()
        val to = (if (isShowAudioWave) 1 else 0).toFloat()
        this.scaleAnimation?.cancel()
        this.scaleAnimation = AnimationUtils2.createScaleAnimation(playVuttonIcon, from, to, 150)
        // The listener gets the flag and both views and is attached before start so it sees the
        // animation's end.
        this.scaleAnimation?.addListener(AnimatorVisibilityListener(isShowAudioWave, playVuttonIcon, audioWave))
        this.scaleAnimation?.start()
    }

    // Reports typing to the delegate and restarts the timer that detects a pause in typing.
    fun sendTyping() {
        if (gifState != GifState.NONE) return
        Logger.d(TAG, "TYPING -> sendTyping")
        // Drops any pending checker so at most one timer is scheduled.
        invalidateTypingChecker()

        typingChecker = ImageController("Typing Checker timer")
        val checker = object : TimerTask() {
            override fun run() {
                // The task clears the field first, so didTextChangePause sees no pending checker
                // and may schedule the next one.
                invalidateTypingChecker()
                didTextChangePause()
            }
        }

        typingChecker?.schedule(checker, TYPING_PROGRESS_WAITING)
        // The SHOW_TYPING setting, default true, gates only the delegate report; the timer is
        // scheduled either way.
        if (BaseScreen.getSettings().getBoolean("SHOW_TYPING", true)) {
            delegate?.get()?.setRecordingActive(true)
        }
        lastTyping = SystemClock.elapsedRealtime()
    }

    fun createTypingChecker() {
        if (!isSendTyping) {
            isSendTyping = true
            return
        }

        // With a checker pending, a keystroke under 2000 ms after the last only refreshes
        // lastTyping and leaves the running timer alone; at 2000 ms or more both remaining
        // branches call sendTyping.
        val diff = SystemClock.elapsedRealtime() - lastTyping
        if (typingChecker == null) {
            Logger.d(TAG, "TYPING -> typingChecker == null")
            if (BaseScreen.getSettings().getBoolean("SHOW_TYPING", true)) {
                sendTyping()
            }
        } else if (diff < 2000) {
            lastTyping = SystemClock.elapsedRealtime()
        } else if (diff < TYPING_SEND_TIME && diff > 2) {
            Logger.d(TAG, "TYPING -> dif < TYPING_SEND_TIME && dif > 2")
            if (BaseScreen.getSettings().getBoolean("SHOW_TYPING", true)) {
                sendTyping()
            }
        } else {
            Logger.d(TAG, "TYPING -> Else")
            if (BaseScreen.getSettings().getBoolean("SHOW_TYPING", true)) {
                sendTyping()
            }
        }
    }

    /**
     * Worked case: a keystroke at t=0 sends and schedules a fire at 2000; another at 1500 only
     * sets lastTyping. The fires at 2000, 4000 and 6000 are 500, 2500 and 4500 ms after it, so
     * each resends; at 8000 the gap is 6500, so nothing is sent and no timer remains.
     */
    fun didTextChangePause() {
        Logger.d(TAG, "TYPING -> didTextChangePause")

        invalidateTypingChecker()
        // A report is repeated only if the last keystroke is under TYPING_SEND_TIME (5000 ms) old;
        // after that the pause counts as stopped typing.
        if (SystemClock.elapsedRealtime() - lastTyping < TYPING_SEND_TIME) {
            if (BaseScreen.getSettings().getBoolean("SHOW_TYPING", true)) {
                if (typingChecker == null) {
                    // This repeat is no keystroke, so lastTyping keeps the last keystroke's time.
                    val lastKeystroke = lastTyping
                    sendTyping()
                    lastTyping = lastKeystroke
                }
            }
        }
    }

    /**
     * Does nothing when no checker is pending; otherwise cancels and purges it and clears the
     * field so later null checks see no timer.
     */
    fun invalidateTypingChecker() {
        Logger.d(TAG, "TYPING -> invalidateTypingChecker")
        if (typingChecker != null) {
            typingChecker?.cancel()
            typingChecker?.purge()
            typingChecker = null
        }
    }

    fun disableSearchArrowButtons() {
        disableSearchArrowUpButton()
        disableSearchArrowDownButton()
    }

    fun enableSearchArrowButtons() {
        enableSearchArrowUpButton()
        enableSearchArrowDownButton()
    }

    /**
     * For DATE searches an "up" request maps to the up arrow; for any other SearchByType the
     * arrows swap. The three methods below use the same mapping.
     */
    fun enableSearchUpButton(searchBy: SearchByType) {
        if (searchBy == SearchByType.DATE) {
            enableSearchArrowUpButton()
        } else {
            enableSearchArrowDownButton()
        }
    }

    fun disableSearchUpButton(searchBy: SearchByType) {
        if (searchBy == SearchByType.DATE) {
            disableSearchArrowUpButton()
        } else {
            disableSearchArrowDownButton()
        }
    }

    fun disableSearchDownButton(searchBy: SearchByType) {
        if (searchBy == SearchByType.DATE) {
            disableSearchArrowDownButton()
        } else {
            disableSearchArrowUpButton()
        }
    }

    fun enableSaerchDownButton(searchBy: SearchByType) {
        if (searchBy == SearchByType.DATE) {
            enableSearchArrowDownButton()
        } else {
            enableSearchArrowUpButton()
        }
    }

    private fun disableSearchArrowUpButton() {
        // The _bottomSearchView check keeps these four methods from touching the lateinit arrows
        // before the search bar is built. Disabled arrows get the blue icon, and enabled ones the
        // focusable icon.
        if (_bottomSearchView != null) {
            searchArrowUp.setImageResource(R.drawable.ic_arrow_up_blue)
            searchArrowUp.isEnabled = false
            searchArrowUp.isFocusable = false
        }
    }

    private fun disableSearchArrowDownButton() {
        if (_bottomSearchView != null) {
            searchArrowDown.setImageResource(R.drawable.ic_arrow_down_blue)
            searchArrowDown.isEnabled = false
            searchArrowDown.isFocusable = false
        }
    }

    fun enableSearchArrowUpButton() {
        if (_bottomSearchView != null) {
            searchArrowUp.setImageResource(R.drawable.ic_arrow_up_focusable)
            searchArrowUp.isEnabled = true
            searchArrowUp.isFocusable = true
        }
    }

    fun enableSearchArrowDownButton() {
        if (_bottomSearchView != null) {
            searchArrowDown.setImageResource(R.drawable.ic_arrow_down_focusable)
            searchArrowDown.isEnabled = true
            searchArrowDown.isFocusable = true
        }
    }

    /**
     * Shows the label if hidden and sets its text; no effect before the search bar exists.
     */
    fun showSearchResultInfoText(infoText: String) {
        if (_bottomSearchView != null) {
            if (searchResultInfo.isHidden()) {
                searchResultInfo.show()
            }
            searchResultInfo.text = infoText
        }
    }

    /**
     * Hides the label and clears its text to empty.
     */
    fun hideSearchResultInfoText() {
        if (_bottomSearchView != null) {
            if (searchResultInfo.isVisible()) {
                searchResultInfo.hide()
            }
            searchResultInfo.text = ""
        }
    }

    /**
     * Builds the search bar on first call and returns the same instance afterwards.
     */
    fun getBottomSearchView(): RelativeLayout {
        if (_bottomSearchView == null) {
            val context = context
            createBottomSearchView(context!!)
        }

        return _bottomSearchView!!
    }

    /**
     * Requires generalView to be set, or the final addView's !! throws.
     */
    private fun createBottomSearchView(context: Context) {
        // Assigned before the child builders run because each one adds itself to _bottomSearchView
        // through !!.
        this._bottomSearchView = RelativeLayout(context)
        _bottomSearchView!!.isClickable = true
        _bottomSearchView!!.isFocusable = true

        val shapeBlue = _bottomSearchView!!
        shapeBlue.backgroundColor = context.resources.getColor(R.color.color_white)
        _bottomSearchView!!.setPadding(
            DensityUtils.dpToPx(20),
            0,
            DensityUtils.dpToPx(20),
            0
        )

        // Children are added in this order: result text, down arrow, up arrow.
        createSearchResultTextView(context)
        createSearchArrowDownImageView(context)
        createSearchArrowUpImageView(context)

        // Full width, GENERAL_LAYOUT_HEIGHT (48) dp tall, centred vertically in generalView.
        val _relativeLayoutParam =
            RelativeLayout.LayoutParams(matchParent, DensityUtils.dpToPx(GENERAL_LAYOUT_HEIGHT))
        _relativeLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL)
        _bottomSearchView!!.layoutParams = _relativeLayoutParam
        generalView!!.addView(_bottomSearchView)
    }

    private fun createSearchResultTextView(context: Context) {
        searchResultInfo = TextView(context)
        searchResultInfo.id = R.id.search_result
        // Starts hidden with the no-results text until showSearchResultInfoText replaces it.
        searchResultInfo.text = context.resources.getText(R.string.no_results)
        searchResultInfo.textSize = 15f
        searchResultInfo.textColor = context.resources.getColor(R.color.app_main_color)
        searchResultInfo.gravity = Gravity.CENTER_VERTICAL
        searchResultInfo.hide()
        val resultInfoParams =
            RelativeLayout.LayoutParams(wrapContent, matchParent)
        resultInfoParams.addRule(RelativeLayout.CENTER_VERTICAL)
        // ALIGN_PARENT_START exists from API 17 and follows layout direction; older versions fall
        // back to left alignment.
        if (Build.VERSION.SDK_INT >= 17) {
            resultInfoParams.addRule(RelativeLayout.ALIGN_PARENT_START)
        } else {
            resultInfoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        }
        searchResultInfo.layoutParams = resultInfoParams
        _bottomSearchView!!.addView(searchResultInfo)
    }

    companion object {

        /**
         * Log tag for the TYPING debug messages.
         */
        private val TAG = ConversationBottomSheet::class.java.simpleName
        private val OPEN_MENU_BUTTON_CORRECTION_ANGLE = 40f

    }
}
