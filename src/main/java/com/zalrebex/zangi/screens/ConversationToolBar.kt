/*
 * Builds a toolbar whose clickable title area stacks a one-line title over a subtitle row. The
 * subtitle row holds a TextSwitcher for status text and, once first needed, a typing animation.
 * Construction runs createTitleLayout, which creates the title view, then the bottom row and
 * status switcher, so those fields exist before any status call. setOnlineStatus is the main entry
 * point: it maps an OnlineStatus to subtitle text, shows or hides the typing animation, skips a
 * repeat of the same text, and saves the last regular subtitle so PREV can restore it.
 * Connectivity changes and the end of typing both route back into setOnlineStatus.
 */
package com.zalrebex.zangi.screens

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.content.Context
import android.util.TimingLogger
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextSwitcher
import com.zalrebex.zangi.core.log.Logger
import com.zalrebex.zangi.screens.sms.TypingAnimation
import com.zalrebex.zangi.screens.sms.TypingAnimation.TypingState
import com.zalrebex.zangi.utils.DateFormatter
import com.zalrebex.zangi.utils.UiTextView
import com.brilliant.connect.com.bd.R
import org.jetbrains.anko.dimen
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.padding
import org.jetbrains.anko.textAppearance
import org.jetbrains.anko.textColor
import java.lang.ref.WeakReference
import java.util.Date
import java.util.GregorianCalendar

@SuppressLint("ViewConstructor")
class ConversationToolBar(context: Context) : Toolbar(context), TypingAnimation.TypingDelegate {

    /**
     * Held weakly so the toolbar does not keep the delegate alive; title clicks reach it only
     * while it still exists.
     */
    var delegate: WeakReference<ToolBarDelegate>? = null
    var titleLayout: LinearLayout? = null
    var titleView: UiTextView? = null

    /**
     * Reads and writes through titleView, so it relies on createTitleView having run, which init
     * guarantees; each assignment also reloads the typeface from assets.
     */
    var conversationTitle: CharSequence?
        get() = titleView!!.text
        set(value) {
            titleView!!.text = value
            titleView!!.typeface = Typeface.createFromAsset(context?.assets, "helvetica-normal.ttf")
        }

    private var bottomLayout: LinearLayout? = null
    var statusSwitcher: TextSwitcher? = null

    private var switcherTextViewIn: UiTextView? = null
    private var switcherTextViewOut: UiTextView? = null

    // Created lazily on first access
    val typingView: TypingAnimation
        get() {
            if (_typingView == null) {
                createTypingView()

            }
            return _typingView!!
        }

    /**
     * Backing field checked directly by the stop paths of onTypingAction, so hiding typing never
     * creates the view.
     */
    private var _typingView: TypingAnimation? = null

    /**
     * Reads the text of the switcher's currently shown child, or "" when the switcher or that
     * child is missing; the setter uses setText, which swaps children with the fade animations.
     */
    var status: String
        get() = if (statusSwitcher != null) {
            if (statusSwitcher!!.currentView != null) {
                (statusSwitcher!!.currentView as UiTextView).text.toString()
            } else {
                ""
            }
        } else {
            ""
        }
        set(value) {
            statusSwitcher!!.setText(value)
            val statusTextView = statusSwitcher!!.currentView as UiTextView
        }

    /**
     * State from the last setOnlineStatus call that got past the duplicate-text check; its ordinal
     * decides whether the current subtitle is saved for PREV.
     */
    private var mOnlineStatusState: OnlineStatus? = null
    /**
     * Text from the previous call; a repeat of the same non-null text makes setOnlineStatus return
     * early.
     */
    private var mLastSubTitle: String? = null
    private var mPrevSubTitle: String? = null
    /**
     * Set when TAB_FOR_INFO or PERSONAL is chosen, and used to compute the fade start offset.
     */
    private var lastOnlineStatusReqTime: Long? = null
    /**
     * Latest connectivity reported to connectionStatusChanged, read again when the delayed check
     * runs.
     */
    private var isNetwork: Boolean = false
    /**
     * True while a delayed network check is pending, so at most one is scheduled at a time.
     */
    private var isDuringDelay: Boolean = false

    /**
     * Color applied by the previous update, used as the starting color of an animated change.
     */
    private var lastSubTitleColor: Int = 0

    init {
        createTitleLayout()
    }

    interface ToolBarDelegate {
        fun onTitleClick()
    }

    /**
     * Builds a vertical layout that fills the toolbar and forwards clicks to the delegate, then
     * adds the title and the subtitle row; TimingLogger splits mark the time spent on each part.
     */
    fun createTitleLayout() {
        val timeLogger = TimingLogger("asd", "pf -> createTitleLayout")
        timeLogger.addSplit("A")
        titleLayout = LinearLayout(context)
        val layoutParam = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        titleLayout!!.layoutParams = layoutParam
        titleLayout!!.gravity = Gravity.CENTER_VERTICAL
        titleLayout!!.setOnClickListener {
            if (delegate != null) {
                delegate!!.get()?.onTitleClick() }
        }
        titleLayout!!.padding = context.dimen(R.dimen.padding)
        titleLayout!!.orientation = LinearLayout.VERTICAL

        // The title is added before the bottom row, so in the vertical layout it sits above the
        // status line.
        createTitleView()

        timeLogger.addSplit("B")

        createBottomLayout()

        addView(titleLayout!!)

        timeLogger.addSplit("C")

        timeLogger.dumpToLog()

    }

    fun createTitleView() {
        // When the is_rtl resource is true, the title is aligned to its end: through textAlignment
        // on API 17 and later, otherwise through gravity.
        val is_rtl = resources.getBoolean(R.bool.is_rtl)
        titleView = UiTextView(context)
        val layoutParam = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        titleView!!.maxLines = 1
        titleView!!.text = ""
        titleView!!.textAppearance = R.style.ConversationToolbarTitleAppearance
        titleView!!.textColor = resources.getColor(R.color.color_white)
        titleView?.layoutParams = layoutParam
        titleView?.ellipsize = TextUtils.TruncateAt.END
        if (is_rtl == true) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                titleView?.textAlignment = if (is_rtl) TEXT_ALIGNMENT_TEXT_END else TEXT_ALIGNMENT_TEXT_START
            } else {
                titleView?.gravity = if (is_rtl) Gravity.END else Gravity.START
            }
        }

        // Removes the extra start inset the toolbar adds beside a navigation icon, so the title
        // begins right after the icon.
        setContentInsetStartWithNavigation(0)
        titleLayout!!.addView(titleView!!)
    }

    fun createBottomLayout() {
        bottomLayout = LinearLayout(context)
        bottomLayout!!.orientation = LinearLayout.HORIZONTAL
        createStatusSwitcher()
        titleLayout!!.addView(bottomLayout!!)
    }

    fun createStatusSwitcher() {
        statusSwitcher = TextSwitcher(context)
        createSwitcherTextViews()
        bottomLayout!!.addView(statusSwitcher!!)
    }

    /**
     * Makes a 35dp-wide centered animation and inserts it at index 0, so it appears before the
     * status text; the delegate lets it call stopAnimatingTyping.
     */
    fun createTypingView() {
        _typingView = TypingAnimation(context)
        val layou_params = LinearLayout.LayoutParams(context.dip(35), LayoutParams.WRAP_CONTENT)
        layou_params.gravity = Gravity.CENTER
        _typingView!!.padding = context.dimen(R.dimen.conversation_seek_bar_padding_size)
        _typingView!!.leftPadding = context.dimen(R.dimen.conversation_seek_bar_padding_size)
        _typingView!!.adjustViewBounds = true
        _typingView!!.imageResource = R.drawable.typing_anim
        _typingView!!.layoutParams = layou_params
        _typingView!!.setDelegate(WeakReference(this))
        bottomLayout!!.addView(_typingView, 0)
    }


    override fun startAnimatingTyping() {}

    override fun pauseAnimatingTyping() {}

    /**
     * PREV restores the subtitle saved before typing began; the -1 argument is not read for PREV.
     */
    override fun stopAnimatingTyping() {
        setOnlineStatus(OnlineStatus.PREV, -1)
    }

    // 1 starts the typing animation, anything else stops it
    fun onTypingAction(action: Int) {
        // Starting goes through typingView, which may create the view; both stop branches first
        // check the backing field.
        when (action) {
            1 -> {
                typingView.visibility = View.VISIBLE
                typingView.typingEvent(TypingState.START)
            }
            0 -> {
                if (_typingView != null) {
                    typingView.visibility = View.GONE
                    typingView.typingEvent(TypingState.STOP)
                }
            }
            else -> {
                if (_typingView != null) {
                    typingView.visibility = View.GONE
                    typingView.typingEvent(TypingState.STOP)
                }
            }
        }

    }


    /**
     * The two text views are the pair of children that the TextSwitcher alternates between with
     * fade in and fade out; getDimension returns pixels, hence COMPLEX_UNIT_PX.
     */
    private fun createSwitcherTextViews() {
        val startAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        val startOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        statusSwitcher!!.inAnimation = startAnim
        statusSwitcher!!.outAnimation = startOut

        switcherTextViewIn = UiTextView(context)
        switcherTextViewOut = UiTextView(context)
        switcherTextViewIn!!.maxLines = 1
        switcherTextViewOut!!.maxLines = 1
        switcherTextViewIn!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.conversation_subtitle_regular_text_size_dp))
        switcherTextViewOut!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.conversation_subtitle_regular_text_size_dp))
        statusSwitcher!!.addView(switcherTextViewIn)
        statusSwitcher!!.addView(switcherTextViewOut)

        setContentInsetStartWithNavigation(0)
    }


    /**
     * _additional depends on the state: LAST_VISIT casts it to Long seconds and GROUP to String?,
     * and any other type throws ClassCastException; other states ignore it.
     */
    fun setOnlineStatus(_anEnum: OnlineStatus, _additional: Any) {
        var statusText: String? = null
        var textColor = ContextCompat.getColor(context, R.color.color_white)
        val offlineColor = ContextCompat.getColor(context, R.color.color_white)
        // Remember the last regular subtitle so that PREV can restore it
        if (mOnlineStatusState != null) {
            // Ordinals below TYPING are ONLINE, TAB_FOR_INFO, LAST_VISIT, GROUP and
            // SYSTEM_MESSAGE, so only those states save the shown text for PREV; reordering the
            // enum changes this.
            if (mOnlineStatusState!!.ordinal < OnlineStatus.TYPING.ordinal) {
                mPrevSubTitle = status
            }
        }
        val isAnimate: Boolean

        var startOffset: Long = 0
        when (_anEnum) {
            ConversationToolBar.OnlineStatus.ONLINE -> {
                statusText = context.getString(R.string.online)
                onTypingAction(0)
                textColor = offlineColor
            }
            ConversationToolBar.OnlineStatus.LAST_VISIT -> {
                // Seconds since last activity: for example, 90 gives a date 90 000 ms before now.
                val activTime = _additional as Long
                val subtitleTime = Date(System.currentTimeMillis() - activTime * 1000)
                val subTCal = GregorianCalendar()
                subTCal.time = subtitleTime

                var isToday = false
                statusText = DateFormatter.formatDate(subTCal, isToday)
                onTypingAction(0)
            }
            ConversationToolBar.OnlineStatus.TAB_FOR_INFO -> {
                lastOnlineStatusReqTime = System.currentTimeMillis()
                statusText = context.getString(R.string.tab_for_info_contact)
                onTypingAction(0)
            }
            ConversationToolBar.OnlineStatus.GROUP -> {
                statusText = _additional as String?
                onTypingAction(0)
            }
            // Leaves statusText null, so the shown text stays as it is while the state and color
            // are still recorded.
            ConversationToolBar.OnlineStatus.SYSTEM_MESSAGE -> onTypingAction(0)
            ConversationToolBar.OnlineStatus.TYPING -> {
                statusText = context.resources.getString(R.string.subtitle_typing)
                onTypingAction(1)
            }
            ConversationToolBar.OnlineStatus.PREV -> {
                statusText = mPrevSubTitle
                onTypingAction(0)
            }
            ConversationToolBar.OnlineStatus.PERSONAL -> {
                lastOnlineStatusReqTime = System.currentTimeMillis()
                statusText = context.getString(R.string.view_shared_media)
                onTypingAction(0)
            }
            ConversationToolBar.OnlineStatus.WAITING_NETWORK -> {
                statusText = context.resources.getString(R.string.waiting_network)
                onTypingAction(0)
            }
            else ->
                onTypingAction(0)
        }

        // Example: two ONLINE calls in a row, and the second returns here with no view or state
        // change; a null text never counts as a repeat.
        if (!(mLastSubTitle != null && mLastSubTitle == statusText)) {
            mLastSubTitle = statusText
        } else {
            return
        }

        // Only a change away from TAB_FOR_INFO fades in, delayed by whatever remains of 800 ms
        // since that hint was set.
        if (mOnlineStatusState == OnlineStatus.TAB_FOR_INFO) {
            isAnimate = true
            startOffset = getMinAnimationStartOffsetDuration(lastOnlineStatusReqTime)
        } else {
            isAnimate = false
        }

        // Null or empty text leaves the switcher untouched.
        if (statusText == null || statusText.isEmpty()) {
        } else {
            // Evaluates to the previous color in both branches; the new color is applied once the
            // fade-out ends.
            val startColor = if (lastSubTitleColor != textColor) lastSubTitleColor else textColor
            val endColor = textColor

            if (isAnimate) {
                statusSwitcher!!.clearAnimation()
                val animation = statusSwitcher!!.inAnimation
                animation.startOffset = startOffset
                // Keeps both children in the old color during the fade, then applies the new color
                // and removes itself so later switches don't fire it.
                statusSwitcher!!.outAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        switcherTextViewIn!!.setTextColor(startColor)
                        switcherTextViewOut!!.setTextColor(startColor)
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        statusSwitcher!!.outAnimation.setAnimationListener(null)
                        switcherTextViewIn!!.setTextColor(endColor)
                        switcherTextViewOut!!.setTextColor(endColor)
                    }

                    override fun onAnimationRepeat(animation: Animation) {

                    }
                })
                // Goes through the status setter, so setText runs the fade with the delayed
                // in-animation.
                status = statusText
            } else {
                // setCurrentText replaces the text without animating.
                setCurrentStatus(statusText)
                switcherTextViewIn!!.setTextColor(textColor)
                switcherTextViewOut!!.setTextColor(textColor)
            }
            statusSwitcher!!.visibility = View.VISIBLE
        }
        // Recorded only after the update, so the next call compares against this state.
        mOnlineStatusState = _anEnum
        lastSubTitleColor = textColor
    }

    /**
     * Same lookup as the status getter.
     */
    fun getCurrentStatus(): String {
        return if (statusSwitcher != null) {
            if (statusSwitcher!!.currentView != null) {
                (statusSwitcher!!.currentView as UiTextView).text.toString()
            } else {
                ""
            }
        } else {
            ""
        }
    }

    fun setCurrentStatus(value: String) {
        statusSwitcher!!.setCurrentText(value)
        val statusTextView = statusSwitcher!!.currentView as UiTextView
    }

    // Rest of the minimal 800 ms delay counted from the last request
    private fun getMinAnimationStartOffsetDuration(lastRequestTime: Long?): Long {
        var offset = 800L
        if (lastRequestTime != null) {
            val currentTime = System.currentTimeMillis()
            val requestTimeDiff = currentTime - lastRequestTime
            if (requestTimeDiff > 0) {
                offset = if (requestTimeDiff < 800) 800 - requestTimeDiff else 0
            }
        }
        return offset
    }

    /**
     * Declaration order matters: setOnlineStatus compares ordinals against TYPING.
     */
    enum class OnlineStatus {
        ONLINE, TAB_FOR_INFO, LAST_VISIT, GROUP, SYSTEM_MESSAGE, TYPING, PREV, PERSONAL, WAITING_NETWORK
    }

    /**
     * Reconnecting restores PREV at once. Losing the connection schedules one check, only while
     * the title is visible and no check is pending. After 7000 ms the check shows WAITING_NETWORK
     * if still offline, otherwise PREV, which usually returns early as a repeat.
     */
    fun connectionStatusChanged(isConnected: Boolean) {
        Logger.log("WAITING_NETWORK ", "connectionStatusChanged ( isConnected: $isConnected )")
        if (isConnected) {
            isNetwork = true
            setOnlineStatus(OnlineStatus.PREV, -1)
        } else {
            isNetwork = false
            Logger.log("WAITING_NETWORK ", "connectionStatusChanged -> start async task")
            if (titleLayout != null && titleLayout!!.visibility == VISIBLE && !isDuringDelay) {
                isDuringDelay = true
                postDelayed({
                    isDuringDelay = false
                    Logger.log("WAITING_NETWORK ", "connectionStatusChanged -> finish async task")

                    if(!isNetwork) {
                        Logger.log("WAITING_NETWORK ", "connectionStatusChanged -> async task isConnected = false")
                        setOnlineStatus(OnlineStatus.WAITING_NETWORK, -1)
                        setContentInsetStartWithNavigation(0)
                    } else {
                        setOnlineStatus(OnlineStatus.PREV, -1)
                    }

                }, 7000)
            }
        }
    }
}
