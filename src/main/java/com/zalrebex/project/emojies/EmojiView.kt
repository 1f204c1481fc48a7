/*
 * Builds a tabbed emoji keyboard inside a CoordinatorLayout. One ViewPager page is a recent-emoji
 * grid, followed by one grid per EmojiData category. A collapsing tab bar above the pager fades
 * and hides as the grids scroll. Each cell is an ImageViewEmoji. A tap sends its code through
 * EmojiListener and records it in Emoji's recent list. A long press on a colourable code opens a
 * popup picker, and the drag that follows chooses a modifier that is kept in Emoji.emojiColor. A
 * lazily built search frame can replace the pager and tab bar, showing EmojiSearchAdapter results
 * in one horizontal row. The init block must run createPager before createTopTabs, because the tab
 * strip is bound to the pager with a non-null assertion.
 */
package com.zalrebex.project.emojies

import android.animation.AnimatorInflater
import android.annotation.SuppressLint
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
import com.zalrebex.project.R
import com.zalrebex.project.getDp
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.screens.widget.PasteEditText
import com.zalrebex.project.utils.ProjectUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import kotlin.math.abs

/**
 * mHeight is the fallback height used by onMeasure when the incoming height spec is zero. The
 * listener passed in is stored in emojiListener, and every selection, clear and back action is
 * reported through it.
 */
@SuppressLint("ViewConstructor")
class EmojiView(context: Context, private var mHeight: Int, listener: EmojiListener) : CoordinatorLayout(context) {

    /**
     * Callbacks to the host, invoked from cell clicks, long presses, the search back button and
     * grid scrolling.
     */
    interface EmojiListener {
        fun onEmojiSelected(emoji: String)
        fun onClearEmojiRecent()
        fun backFromSearch()
        fun checkBottomTabScroll(dy: Float)
        fun getScreenWidth(): Int?
        fun showBottomTab(show: Boolean, animated: Boolean)
    }

    /**
     * Set in init from the constructor argument; every call on it is null-safe, so clearing it
     * silences the view.
     */
    var emojiListener: EmojiListener? = null
    /**
     * Created only when the search frame is first built, so it stays null until
     * searchStateVisibility(true) is called.
     */
    var searchInput: PasteEditText? = null
    private var mEmojiSearchAdapter: EmojiSearchAdapter? = null
    private var mSearchFrame: RelativeLayout? = null
    private var widthScrollingToolbar = true
    /**
     * Shown instead of searchRecycler when a search has no results or the query starts with a
     * space.
     */
    private var tvNotFound: TextView? = null
    private var searchRecycler: RecyclerView? = null
    /**
     * Updated from each layout pass with the new width.
     */
    private var lastNotifyWidth = 0
    /**
     * Filled by initTopTabsIcons. EmojiPagesAdapter indexes it by page position, so it needs one
     * entry per pager page.
     */
    private var icons: Array<Drawable>? = null
    private var pagerSlidingTabStrip: PagerSlidingTabStrip? = null
    private var collapsingToolbarLayout: CollapsingToolbarLayout? = null
    private var pager: ViewPager? = null
    private var appBar: AppBarLayout? = null
    private var frameLayout: FrameLayout? = null
    /**
     * Holds one adapter per page in page order; index 0 is the recent page, which is why
     * adapters[0] is refreshed after any change to the recent list.
     */
    private val adapters = ArrayList<EmojiGridAdapter>()
    private val views = ArrayList<View>()
    /**
     * Holds the same RecyclerViews in the same order as adapters; setScrollEnable reads index 0,
     * the recent grid.
     */
    private val emojiGrids: MutableList<RecyclerView> = ArrayList<RecyclerView>()
    private var pickerView: EmojiColorPickerView? = null
    private var pickerViewPopup: EmojiPopupWindow? = null
    private var emojiSize = ProjectUtils.dpToPx(32)
    /**
     * Reused buffer for getLocationOnScreen, shared by the long-press positioning and the drag hit
     * test.
     */
    private val location = IntArray(2)
    /**
     * Copies of the popup size set in createPickerView, kept for the edge-clamping arithmetic in
     * the long-press handler.
     */
    private var popupWidth = 0
    private var popupHeight = 0
    /**
     * True only for the duration of onMeasure; requestLayout checks it.
     */
    private var isLayout = false

    /**
     * Fades the tab bar as the app bar scrolls up. The bar's y becomes negative as it collapses,
     * so ratio runs from 0 toward -1. With totalScrollRange 120, y = -20 gives ratio about -0.167
     * and alpha 0.5. At y = -40, alpha is 0, so the tabs are invisible after a third of the
     * travel.
     */
    private val appBarOffsetChangedListener = AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout, _: Int ->
        val offset = appBarLayout.y
        val totalScrollRange = appBar?.totalScrollRange ?: 0
        val ratio = offset / totalScrollRange
        collapsingToolbarLayout?.alpha = (1.0f - (ratio * -3.0f))
    }

    /**
     * Inserts a colour modifier into an emoji code, before a short trailing suffix when one is
     * found, otherwise at the end. If the character two from the end has code 0x200d, the last two
     * characters are held back. Failing that, the same check is made three from the end. For a
     * five-character code with that character at index 3, the result is chars 0..2 + color + chars
     * 3..4. Codes of length 2 or less always get the colour appended.
     */
    private fun addColorToCode(codeInput: String, color: String): String {
        var code = codeInput
        var end: String? = null
        when {
            code.length > 2 && code[code.length - 2].code == 0x200d -> {
                end = code.substring(code.length - 2)
                code = code.substring(0, code.length - 2)
            }
            code.length > 3 && code[code.length - 3].code == 0x200d -> {
                end = code.substring(code.length - 3)
                code = code.substring(0, code.length - 3)
            }
        }
        code += color
        if (end != null) {
            code += end
        }
        return code
    }

    /**
     * A single instance is added to every grid, so its counter y is shared across pages. It counts
     * onScrolled callbacks, not pixels.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        var y: Int = 0
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Every callback also reports dy to the host so it can show or hide its bottom tabs.
            y += 1
            emojiListener?.checkBottomTabScroll(dy.toFloat())
            // Re-expands the app bar on an upward scroll of more than 6 px in one callback, but
            // only after more than 15 callbacks since the last expansion. Slow or repeated upward
            // flicks therefore do not keep reopening it.
            if (dy < -6 && y > 15) {
                setExpanded()
                y = 0
            }
        }
    }

    init {
        this.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
        this.emojiListener = listener
        this.widthScrollingToolbar = true
        this.mHeight = mHeight

        // The icons must exist before the tab strip asks for page icons, and createPager must come
        // before createTopTabs, because createTopTabs binds the strip to pager with a non-null
        // assertion.
        initTopTabsIcons()
        createPager(context)
        createTopTabs(context)
        createPickerView(context)
        // Loads the persisted recent list before the recent page is refreshed through adapters[0].
        Emoji.loadRecentEmoji()
        adapters[0].notifyDataSetChanged()
    }

    /**
     * emojiPage -1 selects the recent list; 0 and above index EmojiData.dataColored. createPager
     * passes page position minus one, so page 0 is the recent page.
     */
    private inner class EmojiGridAdapter(private val emojiPage: Int) : RecyclerView.Adapter<ViewHolder>() {
        override fun getItemCount(): Int {
            return if (emojiPage == -1) {
                Emoji.recentEmoji.size
            } else {
                EmojiData.dataColored[emojiPage].size
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val imageView = ImageViewEmoji(context)
            return ViewHolder(imageView)
        }

        /**
         * The drawable shows the coloured form, but the tag keeps the bare code. Click and
         * long-press handling reads the tag and applies colours themselves. Recent entries are
         * shown unchanged because they were stored already coloured.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val imageView: ImageViewEmoji = holder.itemView as ImageViewEmoji
            var coloredCode: String
            val code: String
            if (emojiPage == -1) {
                code = Emoji.recentEmoji[position]
                coloredCode = code
            } else {
                code = EmojiData.dataColored[emojiPage][position]
                val color = Emoji.emojiColor[code]
                if (color != null) {
                    coloredCode = addColorToCode(code, color)
                } else {
                    coloredCode = code
                }
            }

            imageView.setImageDrawable(Emoji.getEmojiBigDrawable(coloredCode))
            imageView.tag = code
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }
    }

    /**
     * One emoji cell, used by both the pager grids and the search row. It handles tap-to-send, and
     * a long-press-then-drag sequence that picks a colour modifier from the popup.
     */
    inner class ImageViewEmoji(context: Context) : ImageView(context) {
        private var touchedX = 0f
        private var touchedY = 0f
        private var touched = false
        private var lastX = 0f
        private var lastY = 0f

        init {
            // A plain tap sends the code from the tag, with the stored colour applied when
            // appropriate.
            this.setOnClickListener({
                view: View? -> sendEmoji(null)
            })
            // Only codes present in EmojiData.emojiColoredMap open the picker. On the recent page
            // a long press on any other code asks the host to clear recents. Returning true
            // consumes the press; false lets normal handling continue.
            this.setOnLongClickListener {v: View ->
                val code = v.tag as String
                if (EmojiData.emojiColoredMap.containsKey(code)) {
                    // Marks a picker drag in progress. The current finger position, kept up to
                    // date by onTouchEvent, becomes the anchor that movement is measured from.
                    touched = true
                    touchedX = lastX
                    touchedY = lastY
                    // Preselects the picker from the stored colour: each of the five modifier
                    // strings maps to 1 to 5, and no stored colour maps to 0.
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
                    v.getLocationOnScreen(location)
                    // i is the horizontal distance from the popup's left edge to the selected
                    // slot, so that slot opens under the finger. Each slot is emojiSize wide with
                    // about 4 dp of spacing. For selection 2 at density 1 with a 32 px emojiSize,
                    // i = 64 + dpToPx(7) = 71.
                    val i = emojiSize * pickerView!!.selection + ProjectUtils.dpToPx(pickerView!!.selection * 4 - 1)
                    var px = 0
                    // px shifts the popup to keep it on screen. Near the left edge, px makes the
                    // popup's left land exactly 10 dp from the screen edge. When the right edge
                    // would pass the display width minus 5 dp, px is the overflow, so the right
                    // edge lands at that limit.
                    if (location[0] - i < ProjectUtils.dpToPx(10)) {
                        px = location[0] - i - ProjectUtils.dpToPx(10)
                    } else {
                        val x = location[0] - i + popupWidth
                        if (x > ProjectUtils.getDisplaySize().x - ProjectUtils.dpToPx(5)) {
                            px = location[0] - i + popupWidth - (ProjectUtils.getDisplaySize().x - ProjectUtils.dpToPx(5))
                        }
                    }
                    // showAsDropDown places the popup below the anchor, so subtracting the cell
                    // height and the popup height lifts it above. The middle term adjusts for the
                    // gap between the cell's measured height and emojiSize * 4. A cell partly
                    // scrolled off the top (negative top) moves the popup down by that amount.
                    var yOffset = -v.measuredHeight - popupHeight + (v.measuredHeight - emojiSize * 4) / 2
                    if (v.top < 0) {
                        yOffset -= v.top
                    }
                    // Passes the picker a horizontal offset built from the same i and px used to
                    // place the popup, so the two stay consistent.
                    pickerView?.setEmoji(code, ProjectUtils.dpToPx(20) + i + px + 1)
                    pickerViewPopup?.isFocusable = true
                    pickerViewPopup?.showAsDropDown(v, -(i + px), yOffset)
                    // Stops the parent RecyclerView from taking over the gesture, so the following
                    // MOVE and UP events reach this cell's onTouchEvent and drive the picker.
                    v.parent.requestDisallowInterceptTouchEvent(true)
                    return@setOnLongClickListener true
                } else if (pager?.currentItem == 0) {
                    emojiListener?.onClearEmojiRecent()
                }
                 false
            }
            this.setBackground(null)
            this.scaleType = ScaleType.CENTER
        }

        /**
         * With a null argument, the code comes from the tag and is coloured and added to recents
         * here. With a non-null argument, the code is already final and is only reported, with no
         * recent-list update.
         */
        private fun sendEmoji(ecode: String?) {
            var code = if(ecode != null) ecode else tag as String
            SpannableStringBuilder().append(code)
            if (ecode == null) {
                // Applies the stored colour everywhere except cells of the recent page, whose
                // codes are already coloured. Cells inside the search row are coloured even while
                // the pager sits on page 0.
                if (pager == null || pager?.currentItem != 0 || (searchRecycler != null && parent === searchRecycler)) {
                    val color = Emoji.emojiColor[code]
                    if (color != null) {
                        code = addColorToCode(code, color)
                    }
                }
                // Recents store the coloured code, which is why recent cells skip colouring.
                addEmojiToRecent(code)
                emojiListener?.onEmojiSelected(Emoji.fixEmoji(code))
            } else {
                emojiListener?.onEmojiSelected(Emoji.fixEmoji(code))
            }
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            // The EMOJI_LOADED observer is registered on attach and removed on detach, so recycled
            // cells never keep stale registrations.
            addObservers()
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            NotificationCenter.removeObserver(this)
        }

        // Square cell sized by the available width
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(widthMeasureSpec))
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Only acts while a long press on a colourable code is active. Other events just
            // update lastX/lastY and pass through to ImageView.
            if (touched) {
                if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                    // On release, the picker's final selection 0 to 5 is mapped back to a modifier
                    // string, with 0 meaning none.
                    if (pickerViewPopup != null && pickerViewPopup!!.isShowing) {
                        pickerViewPopup?.dismiss()
                        var color: String? = null
                        when (pickerView?.selection) {
                            1 -> color = "\uD83C\uDFFB"
                            2 -> color = "\uD83C\uDFFC"
                            3 -> color = "\uD83C\uDFFD"
                            4 -> color = "\uD83C\uDFFE"
                            5 -> color = "\uD83C\uDFFF"
                        }
                        var code = tag as String
                        // Outside the recent page the choice is saved. It is stored in
                        // Emoji.emojiColor, or removed for 0, and this cell's image is redrawn.
                        // sendEmoji(null) then applies it and records the emoji in recents, and
                        // the colours are persisted.
                        if (pager == null || pager?.currentItem != 0) {
                            if (color != null) {
                                Emoji.emojiColor[code] = color
                                code = addColorToCode(code, color)
                            } else {
                                Emoji.emojiColor.remove(code)
                            }
                            this.setImageDrawable(Emoji.getEmojiBigDrawable(code))
                            sendEmoji(null)
                            Emoji.saveEmojiColors()
                        } else {
                            if (color != null) {
                                code = addColorToCode(code, color)
                            }
                            sendEmoji(code)
                        }
                    }
                    // -10000 is the sentinel meaning the drag has left the anchor zone. The next
                    // press starts from a fresh long-press anchor.
                    touched = false
                    touchedX = -10000f
                    touchedY = -10000f
                } else if (event.action == MotionEvent.ACTION_MOVE) {
                    // Selection updates only once the finger has moved more than 0.2 cm on either
                    // axis from the long-press point, so a slight wobble does not change the
                    // preselected colour. After that, every move updates it.
                    var start = false
                    if (touchedX != -10000f) {
                        if (abs(touchedX - event.x) > ProjectUtils.getPixelsInCM(0.2f, true) || abs(touchedY - event.y) > ProjectUtils.getPixelsInCM(0.2f, false)) {
                            touchedX = -10000f
                            touchedY = -10000f
                            start = true
                        }
                    } else {
                        start = true
                    }
                    if (start) {
                        this.getLocationOnScreen(location)
                        val x = location[0] + event.x
                        pickerView?.getLocationOnScreen(location)
                        // Converts the finger's screen x into a slot index in the picker, using a
                        // slot pitch of emojiSize plus 4 dp from a 3 dp inset. With density 1, a
                        // 32 px emojiSize, the picker at x = 100 and the finger at x = 180: (180 -
                        // 103) / 36 = 2.13, giving slot 2. The result is clamped to 0..5.
                        var tapX = ((x - (location[0] + ProjectUtils.dpToPx(3))) / (emojiSize + ProjectUtils.dpToPx(4))).toInt()

                        if (tapX < 0) {
                            tapX = 0
                        } else if (tapX > 5) {
                            tapX = 5
                        }
                        pickerView?.selection = tapX
                    }
                }
            }
            // Recorded on every event so the long-click listener can anchor the drag at the
            // finger's latest position.
            lastX = event.x
            lastY = event.y
            // Always delegates, so the framework's click and long-click detection still runs for
            // this cell.
            return super.onTouchEvent(event)
        }

        @SuppressLint("NotifyDataSetChanged")
        private fun addObservers() {
            NotificationCenter.addObserver(this, NotificationCenter.NotificationType.EMOJI_LOADED) {
                this@ImageViewEmoji.invalidate()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The notification parameter is a page index into adapters, and only that page is
        // refreshed when its emoji finish loading.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.EMOJI_LOADED) { param ->
            val n = param as Int
            adapters[n].notifyDataSetChanged() }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.removeObserver(this)
        // Dismisses the picker so it does not stay on screen after the keyboard leaves the window.
        if (pickerViewPopup != null && pickerViewPopup!!.isShowing) {
            pickerViewPopup?.dismiss()
        }
    }

    /**
     * Pages are built once in createPager and kept in views. The adapter only attaches and
     * detaches them, so instantiateItem returns the page view itself and isViewFromObject compares
     * by identity.
     */
    private inner class EmojiPagesAdapter : PagerAdapter(), PagerSlidingTabStrip.IconTabProvider {
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(views[position])
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = views[position]
            container.addView(view)
            return view
        }

        override fun canScrollToTab(position: Int): Boolean {
            return true
        }

        override fun getCount(): Int {
            return views.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        override fun getPageIconDrawable(position: Int): Drawable {
            return icons!![position]
        }
    }

    /**
     * The inclusive range creates dataColored.size + 1 pages. For 8 categories, a = 0..8 gives
     * adapter pages -1..7, and the first page is the recent grid.
     */
    private fun createPager(context: Context) {
        for (a in 0 ..  EmojiData.dataColored.size) {
            val gridView = RecyclerView(context)
            (gridView as RecyclerView).layoutManager = GridAutofitLayoutManager(context, ProjectUtils.dpToPx(44), 1, false)
            val adapter = EmojiGridAdapter(a - 1)
            gridView.addOnScrollListener(this.onScrollListener)
            gridView.adapter = adapter
            adapters.add(adapter)
            emojiGrids.add(gridView)

            val frameLayout = FrameLayout(context)
            // With the scrolling toolbar, grids fill their frame and take part in nested
            // scrolling, so dragging them collapses the app bar. Otherwise they are inset by 40 dp
            // at top and bottom to clear a fixed bar.
            if (widthScrollingToolbar) {
                gridView.setNestedScrollingEnabled(true)
                frameLayout.addView(gridView,
                    LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.MATCH_PARENT,
                        Gravity.START or Gravity.TOP,
                    )
                )
            }  else {
                frameLayout.addView(gridView,
                    LayoutHelper.createFrame(
                        LayoutHelper.MATCH_PARENT,
                        LayoutHelper.MATCH_PARENT,
                        Gravity.START or Gravity.TOP,
                        0f,
                        40f,
                        0f,
                        40f,
                    )
                )
            }

            this.views.add(frameLayout)
        }

        pager = ViewPager(context)
        // Keeps one page on each side attached.
        pager?.offscreenPageLimit = 1
        pager?.adapter = EmojiPagesAdapter()

        if (widthScrollingToolbar) {
            pager?.setNestedScrollingEnabled(true)
        }

        val coordinatorLayoutLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        if (widthScrollingToolbar) {
            // ScrollingViewBehavior positions the pager below the AppBarLayout and forwards its
            // nested scrolls to it.
            coordinatorLayoutLayoutParams.behavior = AppBarLayout.ScrollingViewBehavior()
        }
        pager?.layoutParams = coordinatorLayoutLayoutParams
        addView(pager)
    }

    private fun createPickerView(context: Context) {
        pickerView = EmojiColorPickerView(context, emojiSize)
        // The popup is 222 × 56 dp. The same sizes are copied into popupWidth and popupHeight for
        // the placement arithmetic in the long-press handler.
        pickerViewPopup = EmojiPopupWindow(pickerView!!, ProjectUtils.dpToPx(222), ProjectUtils.dpToPx(56))
        popupWidth = ProjectUtils.dpToPx(222)
        popupHeight = ProjectUtils.dpToPx(56)
        pickerViewPopup?.isOutsideTouchable = true
        pickerViewPopup?.isClippingEnabled = true
        pickerViewPopup?.inputMethodMode = PopupWindow.INPUT_METHOD_NOT_NEEDED
        pickerViewPopup?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
        // The content view must be focusable in touch mode to receive key events, so a released
        // MENU key with no repeats can close the popup.
        pickerViewPopup?.contentView?.isFocusableInTouchMode = true
        pickerViewPopup?.contentView?.setOnKeyListener(View.OnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_MENU && event.repeatCount == 0 && event.action == KeyEvent.ACTION_UP) {
                if (pickerViewPopup != null && pickerViewPopup!!.isShowing) {
                    pickerViewPopup?.dismiss()
                    return@OnKeyListener true
                }
            }
            false
        })
    }

    /**
     * Built lazily through the searchFrame getter. It stacks a 48 dp result row at the top, a
     * not-found label, a back button and the query field offset 44 dp down, and starts hidden.
     */
    private fun createSearchState(context: Context) {
        mSearchFrame = RelativeLayout(context)
        mSearchFrame?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        mSearchFrame?.visibility = GONE

        tvNotFound = TextView(context)
        val rl = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getDp(48))
        tvNotFound?.layoutParams = rl
        tvNotFound?.setTextColor(ContextCompat.getColor(context, R.color.recent_stick_text_color))
        tvNotFound?.text = context.getString(R.string.no_found_results)
        tvNotFound?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f)
        tvNotFound?.gravity = Gravity.CENTER
        tvNotFound?.visibility = GONE

        mSearchFrame?.addView(tvNotFound)

        searchRecycler = RecyclerView(context)
        val rl2 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, getDp(48))
        rl2.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        searchRecycler?.layoutManager = GridLayoutManager(context,1,RecyclerView.HORIZONTAL,false)
        searchRecycler?.layoutParams = rl2
        searchRecycler?.minimumHeight = getDp(48)
        mSearchFrame?.addView(searchRecycler)
        searchRecycler?.adapter = getEmojiSearchAdapter()
        // An empty query shows the recent list, so the row is filled before anything is typed.
        getEmojiSearchAdapter().search("")

        val back = ImageView(context)
        val params = RelativeLayout.LayoutParams(getDp(48), getDp(48))
        params.topMargin = getDp(44)
        params.leftMargin = getDp(2)
        back.layoutParams = params
        back.setImageResource(R.drawable.ic_back_darck)
        back.scaleType = ImageView.ScaleType.CENTER
        back.setOnClickListener {
            emojiListener?.backFromSearch()
        }
        mSearchFrame?.addView(back)

        searchInput = PasteEditText(context)
        val params2 = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, getDp(48))
        params2.topMargin = getDp(44)
        params2.marginStart = getDp(60)
        searchInput?.layoutParams = params2
        searchInput?.setBackgroundColor(Color.TRANSPARENT)
        searchInput?.isCursorVisible = true
        searchInput?.hint = context.getString(R.string.search_emoji)
        searchInput?.imeOptions = (EditorInfo.IME_FLAG_NO_EXTRACT_UI
                or EditorInfo.IME_FLAG_NO_ENTER_ACTION
                or EditorInfo.IME_ACTION_SEND)
        searchInput?.inputType = (InputType.TYPE_CLASS_TEXT
                or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        searchInput?.maxLines = 1
        searchInput?.ellipsize = TextUtils.TruncateAt.END
        searchInput?.setTextColor(ContextCompat.getColor(context, R.color.app_gray_1))
        searchInput?.setHintTextColor(ContextCompat.getColor(context, R.color.message_input_hint_color))
        searchInput?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f)

        // All three callbacks rerun the search. afterTextChanged runs last and sees the final
        // text, so the last search in each edit uses the current query.
        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                getEmojiSearchAdapter().search(s.toString())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                getEmojiSearchAdapter().search(s.toString())
            }

            override fun afterTextChanged(editbale: Editable?) {
                getEmojiSearchAdapter().search(editbale.toString())
            }
        })
        mSearchFrame?.addView(searchInput)
        addView(mSearchFrame)
    }

    /**
     * Forces creation of the search UI on first access. mSearchFrame is non-null afterwards, so
     * the assertion holds.
     */
    private val searchFrame: RelativeLayout
        get() {
            if (mSearchFrame == null) {
                createSearchState(context)
            }
            return mSearchFrame!!
        }

    @SuppressLint("NotifyDataSetChanged")
    private fun createTopTabs(context: Context) {
        // In scrolling mode the tab bar is a 40 dp AppBarLayout whose offset drives the fade
        // listener. Otherwise it is a fixed 40 dp FrameLayout.
        if (widthScrollingToolbar) {
            appBar = AppBarLayout(context)
            appBar?.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
            appBar?.fitsSystemWindows = true
            appBar?.targetElevation = 0.0f
            appBar?.stateListAnimator = AnimatorInflater.loadStateListAnimator(context, R.drawable.appbar_always_elevated)
            appBar?.addOnOffsetChangedListener(appBarOffsetChangedListener)
            addView(appBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40))
        } else {
            frameLayout = FrameLayout(context)
            frameLayout?.setBackgroundColor(ContextCompat.getColor(context, R.color.background_color))
            frameLayout?.fitsSystemWindows = true
            addView(frameLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40))
        }
        if (widthScrollingToolbar) {
            collapsingToolbarLayout = CollapsingToolbarLayout(context)
            var params = AppBarLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            // SCROLL lets the tab row scroll off with the grids; SNAP makes it settle fully shown
            // or fully hidden when the scroll stops.
            params.scrollFlags = (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    or AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP)
            collapsingToolbarLayout?.layoutParams = params
            appBar?.addView(collapsingToolbarLayout)
        } else {
            collapsingToolbarLayout = CollapsingToolbarLayout(context)
            var params = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            collapsingToolbarLayout?.layoutParams = params
            frameLayout?.addView(collapsingToolbarLayout)
        }

        this.pagerSlidingTabStrip = PagerSlidingTabStrip(context, this)
        // Requires createPager to have run, or the non-null assertion throws.
        this.pagerSlidingTabStrip?.viewPager = this.pager!!
        collapsingToolbarLayout?.addView(this.pagerSlidingTabStrip)
    }

    private fun initTopTabsIcons() {
        // Nine icons, one per tab. Each drawable is asserted non-null, so DrawableManager must
        // have prepared them before construction.
        icons = arrayOf(
            DrawableManager.emijiTabRecentDrawable!!,
            DrawableManager.emijiTab1Drawable!!,
            DrawableManager.emijiTab2Drawable!!,
            DrawableManager.emijiTab3Drawable!!,
            DrawableManager.emijiTab4Drawable!!,
            DrawableManager.emijiTab5Drawable!!,
            DrawableManager.emijiTab6Drawable!!,
            DrawableManager.emijiTab7Drawable!!,
            DrawableManager.emijiTab8Drawable!!
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    fun addEmojiToRecent(code: String) {
        Emoji.addRecentEmoji(code)
        if (this.visibility == VISIBLE) {
            if (pager?.currentItem != 0) {
                Emoji.sortEmoji()
            }
        } else {
            Emoji.sortEmoji()
        }
        Emoji.saveRecentEmoji()
        adapters[0].notifyDataSetChanged()
    }

    @SuppressLint("ClickableViewAccessibility")
    fun clearRecentEmoji() {
        // Clears the shared recent list and redraws the recent page; the search row's empty-query
        // result holds the same list object.
        Emoji.clearRecentEmoji()
        adapters[0].notifyDataSetChanged()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        if (lastNotifyWidth != right - left) {
            lastNotifyWidth = right - left
        }
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Flags the measure pass so requestLayout calls raised while the tab bar width is changed
        // are dropped.
        isLayout = true
        val layoutParams: CoordinatorLayout.LayoutParams
        if (widthScrollingToolbar) {
            layoutParams = appBar?.layoutParams as CoordinatorLayout.LayoutParams
        } else {
            layoutParams = frameLayout?.layoutParams as CoordinatorLayout.LayoutParams
        }
        // Gives the tab bar exactly the incoming width. The height comes from the spec when it is
        // nonzero, otherwise from the last stored mHeight. Both are then passed down as EXACTLY
        // specs.
        layoutParams.width = View.MeasureSpec.getSize(widthMeasureSpec)
        if (heightMeasureSpec > 0) {
            mHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        }
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(widthMeasureSpec, mHeight)
        isLayout = false
    }

    // Layout requests raised while measuring are ignored
    override fun requestLayout() {
        if (isLayout) {
            return
        }
        super.requestLayout()
    }

    /**
     * Creates the adapter on first use; the search frame and its text watcher share this one
     * instance.
     */
    fun getEmojiSearchAdapter(): EmojiSearchAdapter {
        if (mEmojiSearchAdapter == null) {
            mEmojiSearchAdapter = EmojiSearchAdapter()
        }
        return mEmojiSearchAdapter!!
    }

    @SuppressLint("NotifyDataSetChanged")
    fun searchStateVisibility(value: Boolean) {
        if (value) {
            searchFrame.visibility = VISIBLE
            pager?.visibility = GONE
            appBar?.visibility = GONE
        } else {
            mSearchFrame?.visibility = GONE
            pager?.visibility = VISIBLE
            appBar?.visibility = VISIBLE
        }
    }

    /**
     * delta is zero when the bar's bottom equals its height, meaning it is fully expanded at the
     * top, so no animation starts. Otherwise the bar expands with animation.
     */
    internal fun setExpanded() {
        val delta: Int = (appBar?.height ?: 0) - (appBar?.bottom ?: 0)
        if (delta == 0) return
        if (widthScrollingToolbar) {
            appBar?.setExpanded(true, true)
        }
    }

    /**
     * Showing the view, VISIBLE or INVISIBLE, re-sorts recents and refreshes the recent page,
     * catching up on sorts skipped while it was shown.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility != GONE) {
            Emoji.sortEmoji()
            adapters[0].notifyDataSetChanged()
        }
    }

    fun setScrollEnable() {
        if (widthScrollingToolbar) {
            // Nested scrolling on the recent grid is enabled only when there are recents, so an
            // empty recent page cannot collapse the tab bar.
            emojiGrids[0].setNestedScrollingEnabled(!Emoji.recentEmoji.isEmpty())
        }
    }

    /**
     * Backs the single horizontal result row of the search frame with the same ImageViewEmoji
     * cells as the grids.
     */
    inner class EmojiSearchAdapter() : RecyclerView.Adapter<ViewHolder>() {
        var result: ArrayList<String> = ArrayList<String>()
        @SuppressLint("NotifyDataSetChanged")
        fun search(text: String) {
            // An empty query shows the recent list itself; any other query asks StorageService for
            // matches.
            if (TextUtils.isEmpty(text)) {
                result = Emoji.recentEmoji
            } else {
                result = StorageService.getEmojis(text) as ArrayList<String>
            }
            if (text.isNotEmpty()) {
                // A query beginning with a space shows the not-found label and returns before
                // notifying, so the row keeps its old items while hidden.
                if (text[0] == ' ') {
                    tvNotFound?.visibility = VISIBLE
                    searchRecycler?.visibility = GONE
                    return
                }
            }
            // An empty result shows the label. Otherwise the row is shown and fully rebound.
            if (result.isEmpty()) {
                tvNotFound?.visibility = VISIBLE
                searchRecycler?.visibility = GONE
            } else {
                tvNotFound?.visibility = GONE
                searchRecycler?.visibility = VISIBLE
                notifyDataSetChanged()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val viewEmoji = ImageViewEmoji(context)
            // Search cells are a fixed 45 × 45 dp.
            viewEmoji.layoutParams = CoordinatorLayout.LayoutParams(getDp(45), getDp(45))

            return ViewHolder(viewEmoji)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val imageView = holder.itemView as ImageViewEmoji
            val code = result[position]

            // As in the grids, the drawable gets the stored colour while the tag keeps the bare
            // code. sendEmoji recolours on tap because the row counts as a search cell.
            var color: String? = Emoji.emojiColor[code]
            imageView.setImageDrawable(
                Emoji.getEmojiBigDrawable(
                    if (color != null) addColorToCode(
                        code,
                        color
                    ) else code
                )
            )
            imageView.tag = code
        }

        override fun getItemCount(): Int {
            return result.size
        }
    }
}
