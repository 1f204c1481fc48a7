/*
 * Builds an emoji keyboard panel: a ViewPager of emoji grids, with the recently used emoji first
 * and then one page per category in EmojiData.dataColored, under a collapsible tab strip, plus a
 * search state that is built on first use. Tapping a cell sends its code to an EmojiListener and
 * records it in Emoji's recent list. A long press on an emoji with skin tone variants opens one
 * shared popup picker; dragging and then releasing picks a tone, which category pages store per
 * emoji. Grid adapters, cells and the search adapter all read the shared Emoji state (recent list
 * and stored tones) and redraw when NotificationCenter posts EMOJI_LOADED. Construction order
 * matters: icons, pager, tabs, then picker, because the tab strip is attached to the pager, whose
 * adapter serves the tab icons.
 */
package com.zalrebex.project

import android.animation.AnimatorInflater
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.emojies.Emoji
import com.zalrebex.project.core.emojies.EmojiColorPickerView
import com.zalrebex.project.core.emojies.EmojiData
import com.zalrebex.project.core.emojies.EmojiPopupWindow
import com.zalrebex.project.core.emojies.GridAutofitLayoutManager
import com.zalrebex.project.core.emojies.LayoutHelper
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.screens.widget.PasteEditText
import com.zalrebex.project.utils.ProjectUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * CoordinatorLayout that hosts the top bar and the pager so that, when the scrolling toolbar mode
 * is on, the pager's ScrollingViewBehavior can collapse the app bar. mHeight is the starting
 * height, and onMeasure replaces it whenever it receives a positive height spec.
 */
class EmojiView(
    context: Context,
    private var mHeight: Int,
    listener: EmojiListener,
) :
    CoordinatorLayout(
        context,
    ) {
    /**
     * Callbacks to the host. The constructor's listener is copied into emojiListener, and every
     * call below goes through that nullable field.
     */
    interface EmojiListener {
        /**
         * Receives the code after Emoji.fixEmoji, with any stored or picked skin tone already
         * added.
         */
        fun onEmojiSelected(symbol: String?)

        /**
         * Called when an emoji without tone variants is long-pressed while the recent page is
         * showing.
         */
        fun onClearEmojiRecent()

        /**
         * Receives the raw dy of every scroll callback from every emoji grid.
         */
        fun checkBottomTabScroll(dy: Float)

        fun getScreenWidth(): Int?

        fun showBottomTab(
            show: Boolean,
            animated: Boolean,
        )

        /**
         * Called by the back button in the search state.
         */
        fun backFromSearch()
    }

    /**
     * Adapters in page order: index 0 serves the recent list, and index n serves category n-1.
     * EMOJI_LOADED payloads and adapters[0] refreshes index into this list.
     */
    private val adapters = ArrayList<EmojiGridAdapter>()
    /**
     * Size of one skin tone cell in the picker. It is used for drawing the picker, for hit-testing
     * the drag and for placing the popup.
     */
    private var emojiSize = ProjectUtils.dpToPx(32)
    /**
     * Scratch buffer for getLocationOnScreen. Cells and the picker overwrite it in turn, so each
     * value must be read right after it is fetched.
     */
    private val location = IntArray(2)

    /**
     * A single picker view and popup are shared by all cells; each long press repositions them.
     */
    private var pickerView: EmojiColorPickerView? = null
    private var pickerViewPopup: EmojiPopupWindow? = null
    /**
     * One FrameLayout per page, built once in createPager and reused by EmojiPagesAdapter instead
     * of being inflated per page.
     */
    private val views = ArrayList<View>()
    private var pager: ViewPager? = null
    private var frameLayout: FrameLayout? = null
    private val emojiGrids = ArrayList<RecyclerView>()
    var emojiListener: EmojiListener? = null
    private var icons: Array<Drawable>? = null
    private var pagerSlidingTabStrip: PagerSlidingTabStrip? = null
    /**
     * Chooses between the AppBarLayout with collapse behaviour and a plain FrameLayout top bar.
     * init sets it to true before any view is built, so it must be set before createPager and
     * createTopTabs.
     */
    private var widthScrollingToolbar: Boolean = false

    private var appBar: AppBarLayout? = null
    private var collapsingToolbarLayout: CollapsingToolbarLayout? = null

    private var mEmojiSearchAdapter: EmojiSearchAdapter? = null
    private var mSearchFrame: RelativeLayout? = null
    private var tvNotFound: TextView? = null
    private var searchRecycler: RecyclerView? = null
    var searchInput: PasteEditText? = null

    /**
     * Records the last laid-out width in onLayout.
     */
    private var lastNotifyWidth = 0
    /**
     * True only while onMeasure runs; requestLayout checks it to drop requests made during
     * measuring.
     */
    private var isLayout = false

    /**
     * Both enter the popup placement in the long-click handler: popupWidth in the right-edge clamp
     * and popupHeight in the vertical offset.
     */
    private var popupWidth: Int = 0
    private var popupHeight: Int = 0

    /**
     * Fades the tab strip as the app bar collapses. The app bar's y runs from 0 down to
     * -totalScrollRange.
     */
    private val appBarOffsetChangedListener =
        AppBarLayout.OnOffsetChangedListener { layout: AppBarLayout, offset: Int ->
            val percent = layout.getY() / (appBar?.totalScrollRange ?: 0)

            // Equal to 1 + 3 * percent: -0.1 gives alpha 0.7, and at one third collapsed alpha
            // reaches 0, so the strip is invisible for the rest of the collapse.
            val emojiAlphaTop = 1 - (percent * -3f)
            collapsingToolbarLayout?.alpha = emojiAlphaTop
        }

    /**
     * One instance is added to every grid, so its counter is shared across pages.
     */
    private val onScrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            // Counts scroll callbacks since the last forced expand; it is not a pixel offset.
            var y = 0

            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                // Incremented on every callback, whatever the direction.
                y++
                if (emojiListener != null) {
                    emojiListener?.checkBottomTabScroll(dy.toFloat())
                }
                // Expand the tab bar again after a sustained upward scroll
                if (dy < -6 && y > 15) {
                    setExpanded()
                    y = 0
                }
            }
        }

    /**
     * The order is required: createTopTabs dereferences pager, which createPager builds, and the
     * tab strip's icons come from initTopTabsIcons.
     */
    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
        emojiListener = listener
        widthScrollingToolbar = true

        initTopTabsIcons()

        createPager(context)
        createTopTabs(context)
        createPickerView(context)

        // Fills Emoji.recentEmoji before the recent page (adapter 0) is told to redraw.
        Emoji.loadRecentEmoji()
        adapters[0].notifyDataSetChanged()
    }

    // Inserts the skin tone modifier before a trailing zero-width-joiner part, if there is one
    private fun addColorToCode(
        code: String,
        color: String,
    ): String {
        var finalCode = code
        var modifier:
            String? = null
        val l = finalCode.length
        // Both checks need the code to be longer than the tail, so a code made only of a joiner
        // tail is left alone.
        if (l > 2 && finalCode.get(finalCode.length - 2) == '\u200D') {
            modifier = finalCode.substring(finalCode.length - 2)
            finalCode = finalCode.substring(0, finalCode.length - 2)
        } else if (l > 3 && finalCode.get(finalCode.length - 3) == '\u200D') {
            modifier = finalCode.substring(finalCode.length - 3)
            finalCode = finalCode.substring(0, finalCode.length - 3)
        }

        finalCode += color
        if (modifier != null) {
            finalCode += modifier
        }

        return finalCode
    }

    /**
     * Builds dataColored.size + 1 pages. Loop value a maps to adapter page a - 1, so a = 0 becomes
     * the recent page (-1) and a = 1 the first category. The context must be non-null; it is
     * force-unwrapped.
     */
    private fun createPager(context: Context?) {
        for (a in 0..EmojiData.dataColored.size) {
            val grid = RecyclerView(context!!)
            // Grid that autofits columns of at least 44dp.
            val manager: RecyclerView.LayoutManager = GridAutofitLayoutManager(context, ProjectUtils.dpToPx(44), 1, false)

            grid.layoutManager = manager
            val adapter = EmojiGridAdapter(a - 1)
            grid.addOnScrollListener(onScrollListener)
            grid.adapter = adapter
            adapters.add(adapter)
            emojiGrids.add(grid)
            val coverView: ViewGroup = FrameLayout(context)
            // With the collapsing app bar the grid fills the page and passes nested scrolls to the
            // CoordinatorLayout. Without it the grid is inset 40dp at top and bottom to leave room
            // for the fixed top bar.
            if (widthScrollingToolbar) {
                grid.isNestedScrollingEnabled = true
                coverView.addView(
                    grid,
                    LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.MATCH_PARENT,
                        Gravity.START or Gravity.TOP,
                    ),
                )
            } else {
                coverView.addView(
                    grid,
                    LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.MATCH_PARENT,
                        Gravity.START or Gravity.TOP,
                        0.0f,
                        40.0f,
                        0.0f,
                        40.0f,
                    ),
                )
            }
            views.add(coverView)
        }

        pager =
            ViewPager(context!!).apply {
                // Keeps one page on each side attached. Detached pages return to views and are
                // reused, not rebuilt.
                offscreenPageLimit = 1
            }
        pager?.adapter = EmojiPagesAdapter()

        if (widthScrollingToolbar) {
            pager?.isNestedScrollingEnabled = true
        }

        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        if (widthScrollingToolbar) {
            // Makes the pager sit below the AppBarLayout and drive its collapse through nested
            // scrolling.
            layoutParams.behavior = AppBarLayout.ScrollingViewBehavior()
        }

        pager?.layoutParams = layoutParams
        addView(pager)
    }

    /**
     * The popup is 222dp wide (50 * 5 - 28) and 56dp tall. It must exist before any long press,
     * which force-unwraps pickerView.
     */
    private fun createPickerView(context: Context) {
        pickerView = EmojiColorPickerView(context, emojiSize)
        pickerViewPopup = EmojiPopupWindow(
            pickerView!!,
            ProjectUtils.dpToPx(50 * 5 - 28),
            ProjectUtils.dpToPx(56),
        ).apply {
            isOutsideTouchable = true
        }
        pickerViewPopup?.isClippingEnabled = true
        // Keeps the keyboard from being requested or resized while the picker is shown.
        pickerViewPopup?.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        pickerViewPopup?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
        // Needed so the content view can get focus and receive key events for the listener below.
        pickerViewPopup?.contentView?.isFocusableInTouchMode = true
        pickerViewPopup?.contentView?.setOnKeyListener(OnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_MENU && event.repeatCount == 0 && event.action == KeyEvent.ACTION_UP) {
                if (pickerViewPopup != null && pickerViewPopup?.isShowing == true) {
                    pickerViewPopup?.dismiss()
                    return@OnKeyListener true
                }
            }
            false
        })
    }

    /**
     * Builds the search overlay once and adds it to this view, hidden. It holds a not-found label,
     * a single-row horizontal result list along the top, and a back button and input placed 44dp
     * down.
     */
    private fun createSearchState(context: Context) {
        mSearchFrame = RelativeLayout(context).apply {
            setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        mSearchFrame?.setVisibility(GONE)

        tvNotFound = TextView(context)
        val layoutParamsTNF = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            getDp(48),
        )
        tvNotFound?.setLayoutParams(layoutParamsTNF)
        tvNotFound?.setTextColor(ContextCompat.getColor(context!!, R.color.recent_stick_text_color))
        tvNotFound?.setText(context.getString(R.string.no_found_results))
        tvNotFound?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        tvNotFound?.gravity = Gravity.CENTER
        tvNotFound?.setVisibility(View.GONE)
        mSearchFrame?.addView(tvNotFound)

        searchRecycler = RecyclerView(context)
        val layoutParamsRecycler = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            getDp(48),
        )
        layoutParamsRecycler.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        // One row scrolling horizontally, so results form a strip of 45dp cells.
        searchRecycler?.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
        searchRecycler?.setLayoutParams(layoutParamsRecycler)
        searchRecycler?.setMinimumHeight(getDp(48))
        mSearchFrame?.addView(searchRecycler)
        searchRecycler?.setAdapter(getEmojiSearchAdapter())
        // Seeds the results with the recent list; the empty query is treated that way in search.
        getEmojiSearchAdapter().search("")

        val backButton = ImageView(context)
        val layoutParams = RelativeLayout.LayoutParams(getDp(48), getDp(48))
        layoutParams.topMargin = getDp(44)
        layoutParams.leftMargin = getDp(2)
        backButton.setLayoutParams(layoutParams)
        backButton.setImageResource(R.drawable.ic_back_darck)
        backButton.setScaleType(ImageView.ScaleType.CENTER)
        backButton.setOnClickListener { emojiListener?.backFromSearch() }
        mSearchFrame?.addView(backButton)

        searchInput = PasteEditText(context)
        val layoutParamsInput = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            getDp(48),
        )
        layoutParamsInput.topMargin = getDp(44)
        layoutParamsInput.setMarginStart(getDp(60))

        searchInput?.setLayoutParams(layoutParamsInput)
        searchInput?.setBackgroundColor(Color.TRANSPARENT)
        searchInput?.setCursorVisible(true)
        searchInput?.setHint(context.getString(R.string.search_emoji))
        // Asks the IME for no fullscreen extract UI and no enter action while still labelling the
        // action as send.
        searchInput?.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION or EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_SEND)
        searchInput?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        searchInput?.setMaxLines(1)
        searchInput?.setEllipsize(TextUtils.TruncateAt.END)
        searchInput?.setTextColor(ContextCompat.getColor(context, R.color.app_gray_1))
        searchInput?.setHintTextColor(ContextCompat.getColor(context, R.color.message_input_hint_color))
        searchInput?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        // All three callbacks rerun the search, so each edit triggers several searches. Only the
        // text seen by the last callback decides the final result.
        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
                getEmojiSearchAdapter().search(s.toString())
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) {
                getEmojiSearchAdapter().search(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
                getEmojiSearchAdapter().search(s.toString())
            }
        })
        mSearchFrame?.addView(searchInput)

        addView(mSearchFrame)
    }

    /**
     * Creates the search frame on first use. It is called only when showing the search state, so
     * hiding never builds it.
     */
    private fun getSearchFrame(): RelativeLayout {
        if (mSearchFrame == null) {
            createSearchState(context)
        }
        return mSearchFrame!!
    }

    /**
     * Builds the top bar and puts the tab strip inside a CollapsingToolbarLayout. In scrolling
     * mode that layout carries SCROLL and SNAP flags, so the bar scrolls off with the grids and
     * snaps fully open or closed on release.
     */
    private fun createTopTabs(context: Context?) {
        if (widthScrollingToolbar) {
            appBar =
                AppBarLayout(context!!).apply {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
                }

            appBar?.setFitsSystemWindows(true)
            appBar?.setTargetElevation(0F)
            // Uses the state list animator from appbar_always_elevated for the bar's elevation.
            appBar?.setStateListAnimator(
                AnimatorInflater.loadStateListAnimator(
                    context,
                    R.drawable.appbar_always_elevated,
                ),
            )
            appBar?.addOnOffsetChangedListener(appBarOffsetChangedListener)

            // Full-width, 40dp-tall top bar.
            addView(appBar, LayoutHelper.createLinear(-1, 40))
        } else {
            frameLayout =
                FrameLayout(context!!).apply {
                    setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
                }

            frameLayout?.setFitsSystemWindows(true)
            addView(frameLayout, LayoutHelper.createLinear(-1, 40))
        }

        if (widthScrollingToolbar) {
            val params = AppBarLayout.LayoutParams(AppBarLayout.LayoutParams.MATCH_PARENT, AppBarLayout.LayoutParams.MATCH_PARENT)
            collapsingToolbarLayout = CollapsingToolbarLayout(context)
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP)

            collapsingToolbarLayout?.setLayoutParams(params)
            appBar?.addView(collapsingToolbarLayout)
        } else {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            collapsingToolbarLayout = CollapsingToolbarLayout(context).apply {
                setLayoutParams(params)
            }
            frameLayout?.addView(collapsingToolbarLayout)
        }

        pagerSlidingTabStrip = PagerSlidingTabStrip(context, this)
        // Needs pager to exist already; it is force-unwrapped, so createPager must run first.
        pagerSlidingTabStrip?.setViewPager(pager!!)

        collapsingToolbarLayout?.addView(pagerSlidingTabStrip)
    }

    /**
     * Every drawable is force-unwrapped, so DrawableManager must have loaded all nine before this
     * view is built. Page i shows icons[i], so the page count must not exceed nine.
     */
    private fun initTopTabsIcons() {
        val icons0: Drawable = DrawableManager.emijiTabRecentDrawable!!
        val icons1: Drawable = DrawableManager.emijiTab1Drawable!!
        val icons2: Drawable = DrawableManager.emijiTab2Drawable!!
        val icons3: Drawable = DrawableManager.emijiTab3Drawable!!
        val icons4: Drawable = DrawableManager.emijiTab4Drawable!!
        val icons5: Drawable = DrawableManager.emijiTab5Drawable!!
        val icons6: Drawable = DrawableManager.emijiTab6Drawable!!
        val icons7: Drawable = DrawableManager.emijiTab7Drawable!!
        val icons8: Drawable = DrawableManager.emijiTab8Drawable!!

        icons =
            arrayOf(
                icons0,
                icons1,
                icons2,
                icons3,
                icons4,
                icons5,
                icons6,
                icons7,
                icons8,
            )
    }

    /**
     * Adds the code to the recent list, saves the list and refreshes the recent page. Resorting is
     * skipped while the recent page is on screen, so the cells under the user's finger do not
     * reorder.
     */
    fun addEmojiToRecent(code: String) {
        Emoji.addRecentEmoji(code)
        val pager = pager
        if (visibility == View.VISIBLE && pager != null && pager.getCurrentItem() == 0) {
        } else {
            Emoji.sortEmoji()
        }

        Emoji.saveRecentEmoji()

        // The recent page is refreshed even when not visible, so it is current when swiped to.
        adapters[0].notifyDataSetChanged()
    }

    fun clearRecentEmoji() {
        Emoji.clearRecentEmoji()
        adapters[0].notifyDataSetChanged()
    }

    /**
     * With no recents, the recent grid stops sending nested scrolls and so cannot collapse the app
     * bar.
     */
    fun setScrollEnable() {
        if (widthScrollingToolbar) {
            emojiGrids[0].isNestedScrollingEnabled = Emoji.recentEmoji.isNotEmpty()
        }
    }

    /**
     * A bar at the top has bottom equal to its height, so a nonzero difference means it is partly
     * or fully scrolled off. For example, a 40dp bar with top -15dp has bottom 25dp, so it is
     * animated back open.
     */
    internal fun setExpanded() {
        if ((appBar?.height ?: 0) - (appBar?.bottom ?: 0) != 0) {
            if (widthScrollingToolbar) {
                appBar?.setExpanded(true, true)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The payload is taken as an Int page index into adapters, 0 for the recent page. Any
        // other payload type or an index outside the list throws.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.EMOJI_LOADED) {
            val id = it as Int
            val adapter: EmojiGridAdapter = adapters[id]
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops the registration so attach/detach cycles do not stack observers, and closes a
        // picker left open.
        NotificationCenter.removeObserver(this)
        if (pickerViewPopup != null && pickerViewPopup?.isShowing == true) {
            pickerViewPopup?.dismiss()
        }
    }

    /**
     * Every call that leaves the view visible or invisible resorts the recent list and redraws
     * page 0. GONE changes nothing else.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.GONE) {
        } else {
            Emoji.sortEmoji()
            adapters[0].notifyDataSetChanged()
        }
    }

    /**
     * Forces this view to the spec's width and the stored height, and gives the top bar the same
     * width through its LayoutParams. The cast fails if the top bar was added with a different
     * LayoutParams type.
     */
    public override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        isLayout = true
        val layoutParams: LayoutParams
        if (widthScrollingToolbar) {
            layoutParams = appBar?.layoutParams as LayoutParams
        } else {
            layoutParams = frameLayout?.layoutParams as LayoutParams
        }
        layoutParams.width = MeasureSpec.getSize(widthMeasureSpec)
        // A zero spec (UNSPECIFIED with size 0) keeps the previous height instead of collapsing to
        // 0.
        if (heightMeasureSpec > 0) {
            mHeight = MeasureSpec.getSize(heightMeasureSpec)
        }
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY),
        )

        setMeasuredDimension(widthMeasureSpec, mHeight)
        isLayout = false
    }

    override fun onLayout(
        changed: Boolean,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
    ) {
        val width = right - left
        if (lastNotifyWidth != width) {
            lastNotifyWidth = width
        }
        super.onLayout(changed, left, top, right, bottom)
    }

    /**
     * Requests made while isLayout is true, such as from changes made inside onMeasure, are
     * dropped instead of starting another pass.
     */
    override fun requestLayout() {
        // Layout requests raised while measuring are ignored
        if (isLayout) {
            return
        }
        super.requestLayout()
    }

    /**
     * Switches between the search overlay and the pager with its app bar; exactly one of them is
     * visible after the call.
     */
    fun searchStateVisibility(visible: Boolean) {
        if (visible) {
            getSearchFrame().visibility = VISIBLE
            pager?.visibility = GONE
            appBar?.visibility = GONE
        } else {
            mSearchFrame?.visibility = GONE
            pager?.visibility = VISIBLE
            appBar?.visibility = VISIBLE
        }
    }

    /**
     * Lazily creates one shared adapter, so the text watcher and the result list always use the
     * same instance.
     */
    fun getEmojiSearchAdapter(): EmojiSearchAdapter {
        if (mEmojiSearchAdapter == null) {
            mEmojiSearchAdapter = EmojiSearchAdapter()
        }
        return mEmojiSearchAdapter as EmojiSearchAdapter
    }

    /**
     * Square emoji cell. Its tag holds the code it stands for, the uncoloured base on category
     * pages, and tap, long press and drag all read that tag.
     */
    private inner class ImageViewEmoji(
        context: Context,
    ) :
        ImageView(
            context,
        ) {
        /**
         * Screen-independent anchor of the long press. -10000 is a sentinel meaning that the
         * finger has left the 0.2 cm dead zone, after which every move updates the picker.
         */
        private var touchedX = 0f
        private var touchedY = 0f
        private var lastX = 0f
        private var lastY = 0f
        /**
         * True from a long press on a tone-capable emoji until the finger lifts or the gesture is
         * cancelled.
         */
        private var touched = false

        /**
         * With codeE null the tag is sent. On a category page any stored tone is added first; on
         * the recent page the stored string is sent as is, since it already holds its tone. Either
         * way the code goes to recents. A non-null codeE is only passed to the listener; the
         * caller handles recents.
         */
        private fun sendEmoji(codeE: String?) {
            val code = codeE ?: tag as String
            SpannableStringBuilder().append(code)
            if (codeE == null) {
                val pager = pager
                if (pager == null || pager.getCurrentItem() != 0) {
                    val color: String? = Emoji.emojiColor[code]
                    val newCode: String
                    if (color != null) {
                        newCode = addColorToCode(code, color)
                    } else {
                        newCode = code
                    }
                    addEmojiToRecent(newCode)
                    if (emojiListener != null) {
                        emojiListener?.onEmojiSelected(Emoji.fixEmoji(newCode))
                    }
                } else {
                    addEmojiToRecent(code)
                    if (emojiListener != null) {
                        emojiListener?.onEmojiSelected(Emoji.fixEmoji(code))
                    }
                }
            } else {
                if (emojiListener != null) {
                    emojiListener?.onEmojiSelected(Emoji.fixEmoji(codeE))
                }
            }
        }

        protected override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            addObservers()
        }

        protected override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            NotificationCenter.removeObserver(this)
        }

        /**
         * Redraws the cell once emoji images finish loading, since getEmojiBigDrawable may have
         * returned a drawable still waiting for its image.
         */
        private fun addObservers() {
            NotificationCenter.addObserver(
                this,
                NotificationCenter.NotificationType.EMOJI_LOADED,
            ) {
                invalidate()
            }
        }

        /**
         * Height is taken from the width spec, so cells are always square.
         */
        public override fun onMeasure(
            widthMeasureSpec: Int,
            heightMeasureSpec: Int,
        ) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec))
        }

        /**
         * After a long press opened the picker, the cell keeps receiving the gesture: moves pick a
         * tone and the release applies it.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (touched) {
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    if (pickerViewPopup != null && pickerViewPopup?.isShowing == true) {
                        pickerViewPopup?.dismiss()
                        // Picker index 0 means no tone, so it maps to null along with any index
                        // outside 1..5. Indexes 1 to 5 map to the five modifier strings.
                        val selection = pickerView?.selection?.let {
                            when (it) {
                                1 -> "\uD83C\uDFFB"
                                2 -> "\uD83C\uDFFC"
                                3 -> "\uD83C\uDFFD"
                                4 -> "\uD83C\uDFFE"
                                5 -> "\uD83C\uDFFF"
                                else -> null
                            }
                        }
                        val code = tag as String
                        val localCode: String
                        val pager = pager
                        // On a category page the chosen tone becomes the stored default for this
                        // emoji (no tone removes it), the cell redraws coloured, and
                        // sendEmoji(null) then applies the stored tone. On the recent page the
                        // tone is sent once without being stored.
                        if (pager == null || pager.getCurrentItem() != 0) {
                            if (selection != null) {
                                localCode = addColorToCode(code, selection)
                                Emoji.emojiColor[code] = selection
                            } else {
                                localCode = code
                                Emoji.emojiColor.remove(code)
                            }

                            setImageDrawable(Emoji.getEmojiBigDrawable(localCode))
                            sendEmoji(null)

                            Emoji.saveEmojiColors()
                        } else {
                            if (selection != null) {
                                sendEmoji(addColorToCode(code, selection))
                            } else {
                                sendEmoji(code)
                            }
                        }
                    }
                    // Resetting both fields ends the picking gesture, so later events fall through
                    // to the plain ImageView handling.
                    touched = false
                    touchedX = -10000f
                    touchedY = -10000f
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    // While still inside the 0.2 cm dead zone around the long-press point, moves
                    // are ignored for picking, so a slight jitter does not change the preselected
                    // tone.
                    if (touchedX != -10000f) {
                        if (Math.abs(touchedX - event.x) > ProjectUtils.getPixelsInCM(
                                0.2f,
                                true,
                            ) ||
                            Math.abs(
                                touchedY - event.y,
                            ) > ProjectUtils.getPixelsInCM(0.2f, false)
                        ) {
                            touchedX = -10000f
                            touchedY = -10000f
                        } else {
                            lastX = event.x
                            lastY = event.y
                            return super.onTouchEvent(event)
                        }
                    }
                    getLocationOnScreen(location)

                    val x = location[0] + event.x
                    pickerView?.getLocationOnScreen(location)

                    // Map the finger position onto one of the skin tone cells of the picker
                    val i = ((x - (location[0] + ProjectUtils.dpToPx(3))) / (emojiSize + ProjectUtils.dpToPx(4))).toInt()
                    val selection: Int
                    // Clamps the index so a drag past either end selects the nearest end cell.
                    if (i < 0) {
                        selection = 0
                    } else if (i > 5) {
                        selection = 5
                    } else {
                        selection = i
                    }
                    pickerView?.selection = selection
                }
            }

            lastX = event.x
            lastY = event.y
            return super.onTouchEvent(event)
        }

        /**
         * A tap sends the cell's emoji. A long press either hands off to the recent-clearing
         * callback or opens the tone picker.
         */
        init {
            setOnClickListener { sendEmoji(null) }
            setOnLongClickListener(
                OnLongClickListener { view ->
                    val code = view.tag as String
                    // Emoji without tone variants do not open the picker. Returning false leaves
                    // the press unconsumed, so the release can still deliver a normal click.
                    if (!EmojiData.emojiColoredMap.containsKey(code)) {
                        val pager = pager
                        if (pager == null || pager.getCurrentItem() != 0) {
                        } else {
                            if (emojiListener != null) {
                                emojiListener?.onClearEmojiRecent()
                            }
                        }
                        return@OnLongClickListener false
                    }
                    // Anchors the dead zone at the position from the last touch event, which
                    // onTouchEvent stores before the long press fires.
                    touched = true
                    touchedX = lastX
                    touchedY = lastY
                    // Preselects the stored tone, or the no-tone cell when none is stored.
                    val color = Emoji.emojiColor[code]
                    if (color != null) {
                        when (color) {
                            "\uD83C\uDFFB" -> pickerView?.selection = 1
                            "\uD83C\uDFFC" -> pickerView?.selection = 2
                            "\uD83C\uDFFD" -> pickerView?.selection = 3
                            "\uD83C\uDFFE" -> pickerView?.selection = 4
                            "\uD83C\uDFFF" -> pickerView?.selection = 5
                        }
                    } else {
                        pickerView?.selection = 0
                    }
                    view.getLocationOnScreen(location)
                    // Offset that places the preselected picker cell over the pressed emoji. At
                    // density 1 with selection 2: 64 + 7 = 71px left of the cell.
                    var x = (emojiSize * pickerView!!.selection)
                    x += ProjectUtils.dpToPx(pickerView!!.selection * 4 - 1)
                    // Keep the picker popup inside the screen edges
                    if (location[0] - x < ProjectUtils.dpToPx(10)) {
                        x += location[0] - x - ProjectUtils.dpToPx(10)
                    } else if (location[0] - x + popupWidth > ProjectUtils.getDisplaySize().x - ProjectUtils.dpToPx(5)) {
                        x += (
                            location[0] -
                                x +
                                popupWidth -
                                (ProjectUtils.getDisplaySize().x - ProjectUtils.dpToPx(5))
                        )
                    }
                    val popupX = -x
                    var popupY = 0
                    // A cell partly scrolled above its list has a negative top, and that amount is
                    // subtracted from the vertical offset.
                    if (view.top < 0) {
                        popupY = view.top
                    }
                    // Tells the picker where the pressed emoji sits relative to the popup's left
                    // edge, 20dp plus the shift applied to the popup.
                    pickerView?.setEmoji(code, ProjectUtils.dpToPx(20) - popupX + 1)
                    if (pickerViewPopup != null) {
                        pickerViewPopup?.setFocusable(true)
                        // showAsDropDown places the popup below the anchor, so the negative y
                        // offset lifts it above the cell by the cell's height plus the popup's
                        // height, with half of (cell height - 4 * emojiSize) added.
                        pickerViewPopup?.showAsDropDown(
                            view,
                            popupX,
                            -view.measuredHeight - popupHeight + (view.measuredHeight - emojiSize * 4) / 2 - popupY,
                        )
                    }
                    // Stops the grid from taking the following drag as a scroll, so the moves
                    // reach onTouchEvent for tone picking.
                    view.getParent().requestDisallowInterceptTouchEvent(true)
                    true
                },
            )

            setBackground(null)
            scaleType = ScaleType.CENTER
        }
    }

    /**
     * emojiPage -1 serves Emoji.recentEmoji; any other value indexes a category in
     * EmojiData.dataColored.
     */
    private inner class EmojiGridAdapter(
        private val emojiPage: Int,
    ) : RecyclerView.Adapter<ViewHolder?>() {
        override fun getItemCount(): Int {
            return if (emojiPage == -1) {
                Emoji.recentEmoji.size
            } else {
                EmojiData.dataColored[emojiPage].size
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): ViewHolder {
            val view = ImageViewEmoji(context)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int,
        ) {
            val imageView = holder.itemView as ImageViewEmoji
            var code: String? = null
            var coloredCode: String? = null
            // Recent entries already carry their tone, so they are drawn and tagged as stored.
            if (emojiPage == -1) {
                coloredCode = Emoji.recentEmoji[position]
                code = coloredCode
            } else {
                // Category cells are drawn with the stored tone but tagged with the base code, so
                // tone lookups and storage stay keyed by the base.
                coloredCode = EmojiData.dataColored[emojiPage][position]
                val color = Emoji.emojiColor[coloredCode]
                if (color != null) {
                    code = addColorToCode(coloredCode, color)
                } else {
                    code = coloredCode
                }
            }
            imageView.setImageDrawable(Emoji.getEmojiBigDrawable(code))
            imageView.setTag(coloredCode)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    /**
     * Serves the prebuilt page views and the tab icons; the page count is views.size.
     */
    private inner class EmojiPagesAdapter : PagerAdapter(), PagerSlidingTabStrip.IconTabProvider {
        override fun getCount(): Int {
            return views.size
        }

        override fun instantiateItem(
            container: ViewGroup,
            position: Int,
        ): Any {
            val view = views[position]
            // The same view object is returned as the page key, which is why isViewFromObject
            // compares by identity.
            container.addView(view)
            return view
        }

        override fun destroyItem(
            container: ViewGroup,
            position: Int,
            view: Any,
        ) {
            container.removeView(views[position])
        }

        override fun isViewFromObject(
            view: View,
            `object`: Any,
        ): Boolean {
            return view === `object`
        }

        override fun canScrollToTab(position: Int): Boolean {
            return true
        }

        override fun getPageIconDrawable(position: Int): Drawable {
            return icons!![position]
        }
    }

    /**
     * Feeds the horizontal search strip. result is replaced, not mutated, on every search.
     */
    inner class EmojiSearchAdapter : RecyclerView.Adapter<ViewHolder>() {
        var result: ArrayList<String> = ArrayList()

        override fun getItemCount(): Int {
            return result.size
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): ViewHolder {
            val view = ImageViewEmoji(context).apply {
                layoutParams = LayoutParams(getDp(45), getDp(45))
            }
            return ViewHolder(view)
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            position: Int,
        ) {
            val imageView = holder.itemView as ImageViewEmoji
            // Cells are drawn with any stored tone but tagged with the base code, as on category
            // pages.
            val code = result[position]
            val newCode: String
            val color: String? = Emoji.emojiColor[code]
            if (color != null) {
                newCode = addColorToCode(code.toString(), color)
            } else {
                newCode = code.toString()
            }
            imageView.setImageDrawable(Emoji.getEmojiBigDrawable(newCode))
            imageView.setTag(code)
        }

        /**
         * An empty query shows the recent list; anything else asks StorageService for matches. A
         * query starting with a space, or no results, shows the not-found label and hides the
         * strip.
         */
        fun search(s: String) {
            if (TextUtils.isEmpty(s)) {
                result = Emoji.recentEmoji
            } else {
                result = StorageService.getEmojis(s) as ArrayList<String>
            }
            if (s.isNotEmpty() && s[0] == ' ') {
                tvNotFound?.setVisibility(View.VISIBLE)
                searchRecycler?.setVisibility(View.GONE)
            } else if (result.isEmpty()) {
                tvNotFound?.setVisibility(View.VISIBLE)
                searchRecycler?.setVisibility(View.GONE)
            } else {
                tvNotFound?.setVisibility(View.GONE)
                searchRecycler?.setVisibility(View.VISIBLE)
                // Only the branch that shows results notifies the adapter; the other branches just
                // switch visibility.
                notifyDataSetChanged()
            }
        }
    }
}
