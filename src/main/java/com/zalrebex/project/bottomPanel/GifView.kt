/*
 * A vertical LinearLayout panel that shows stored GIFs in a grid RecyclerView or, when storage
 * returns none, a centered two-line empty message, always below a GifChooseByNameLayout that is
 * added first. The list and the empty layout are built lazily by getters that create them on first
 * read and append them as children, so only the state actually needed gets built. While attached,
 * it listens to NotificationCenter for padding changes and storage refreshes, reloading the list
 * and switching visibility. Scroll deltas, sends and long presses go out through GifViewDelegate,
 * and each grid item's span comes from its frame width.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.model.sms.Giphy
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.screens.gifs.GifChooseByNameLayout
import com.zalrebex.project.screens.gifs.GifLibraryRecyclerViewAdapter
import com.zalrebex.project.utils.ProjectUtils

class GifView : GifLibraryRecyclerViewAdapter.GifLibraryRecyclerViewAdapterDelegate, LinearLayout {
    var viewHeight: Int = 0
    var gifChooseByNameLayout: GifChooseByNameLayout? = null

    /**
     * Forwards each vertical scroll delta to the delegate as a Float; with no delegate set the
     * scroll is ignored.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            gifDelegate?.checkBottomTabScroll(dy.toFloat())
        }
    }

    /**
     * First read calls createAdapter, which assigns _recyclerView and adds it as a child, so the
     * non-null assertion holds after that call.
     */
    private val recyclerView: RecyclerView
        get() {
            if (_recyclerView == null) {
                createAdapter()
            }
            return _recyclerView!!
        }

    /**
     * Backing field read directly wherever the list must not be created as a side effect, such as
     * hiding it in the empty state.
     */
    var _recyclerView: RecyclerView? = null

    var gifLibraryRecyclerViewAdapter: GifLibraryRecyclerViewAdapter? = null

    private val noGifLayout: LinearLayout
        get() {
            if (_noGifLayout == null) {
                createNoGifLayout()
            }
            return _noGifLayout!!
        }

    var _noGifLayout: LinearLayout? = null
    /**
     * Loaded from StorageService as a property initializer, so it is already filled when the
     * constructor body checks it.
     */
    var allGif: ArrayList<Giphy> = StorageService.getAllGifs()

    var gifDelegate: GifViewDelegate? = null

    var spans: Int = 0

    private var gifLayoutManager: GridLayoutManager? = null

    /**
     * Order matters: the name layout is added before anything else so it sits on top, then only
     * one of list or empty layout is built. With empty storage, for example, only the empty layout
     * exists and _recyclerView stays null.
     */
    constructor(context: Context, viewHeight: Int, spans: Int) : super(context) {
        this.viewHeight = viewHeight
        this.spans = spans
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight)
        orientation = LinearLayout.VERTICAL
        layoutDirection = LAYOUT_DIRECTION_LTR
        setNestedScrollingEnabled(true)
        createGifChooseByNameLayout()
        if (!allGif.isEmpty()) {
            // Uses the backing field so an empty layout is never created just to be hidden.
            _noGifLayout?.let {
                if (it.visibility == View.VISIBLE) {
                    _noGifLayout?.visibility = View.GONE
                }
            }
            recyclerView.visibility = View.VISIBLE
            startGifAnimation()
        } else {
            noGifLayout.visibility = View.VISIBLE
            _recyclerView?.visibility = View.GONE
        }
    }

    /**
     * Called from onAttachedToWindow and undone by removeObserver in onDetachedFromWindow, so
     * observers live only while the view is attached.
     */
    private fun addObservers() {
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.STICKER_ITEM_PARAMS_CHANGED) {
            // Falls back to 0 without a delegate; reading recyclerView here builds the list if it
            // does not exist yet.
            recyclerView.setPadding(0, 0, 0, gifDelegate?.bottomPadding ?: 0)
        }
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UPDATE_BOTTOM_SHEET_GIF_STATE) {
            // Refreshes the cached list first, because setGifLayoutVisibiliy decides from allGif,
            // not from the adapter.
            allGif = StorageService.getAllGifs()
            gifLibraryRecyclerViewAdapter?.update(StorageService.getAllGifs())
            setGifLayoutVisibiliy()
        }
    }

    private fun createAdapter() {
        _recyclerView = RecyclerView(context)
        // The same params object is later given weight 1f, so setting the weight after assignment
        // still takes effect.
        var params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight)
        _recyclerView?.layoutParams = params
        params.weight = 1f
        _recyclerView?.layoutDirection = View.LAYOUT_DIRECTION_LTR
        _recyclerView?.visibility = View.VISIBLE
        _recyclerView?.addOnScrollListener(onScrollListener)
        addView(_recyclerView)

        // The adapter receives the allGif list as it stands at creation.
        gifLibraryRecyclerViewAdapter = GifLibraryRecyclerViewAdapter(allGif, context, spans)
        gifLibraryRecyclerViewAdapter?.delegate = this
        gifLibraryRecyclerViewAdapter?.layoutManager = GridLayoutManager(context, spans)
        // each item spans as many columns as its frame width
        gifLibraryRecyclerViewAdapter?.layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With spans 4, an item whose frame width is 2.0 takes two of four columns; a width of
            // 2.7 truncates to 2 through toInt.
            override fun getSpanSize(position: Int): Int {
                return (gifLibraryRecyclerViewAdapter!!.giphies[position] as GiphyResult).frame.width.toInt()
            }
        }
        _recyclerView?.adapter = gifLibraryRecyclerViewAdapter
        // The manager is held both by the adapter and by gifLayoutManager, and the same object is
        // set on the list.
        gifLayoutManager = gifLibraryRecyclerViewAdapter?.layoutManager
        _recyclerView?.layoutManager = gifLayoutManager
    }

    private fun createGifChooseByNameLayout() {
        gifChooseByNameLayout = GifChooseByNameLayout(context)
        addView(gifChooseByNameLayout)
    }

    /**
     * Builds the empty state: a centered vertical container with a 17sp title and a 12sp
     * description, the title separated by a 10dp bottom margin.
     */
    private fun createNoGifLayout(){
        _noGifLayout = LinearLayout(context)
        var params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        _noGifLayout?.layoutParams = params
        _noGifLayout?.orientation = LinearLayout.VERTICAL
        _noGifLayout?.gravity = Gravity.CENTER
        // Bottom padding equals the bottom bar height taken from MainApplication.mainContext, or 0
        // if its resources are null.
        _noGifLayout?.setPadding(0, 0, 0, MainApplication.mainContext.resources?.getDimensionPixelOffset(DimensionIds.bottom_bar_height) ?: 0)

        var textView = TextView(context)
        params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        params.bottomMargin = ProjectUtils.dpToPx(10)
        textView.layoutParams = params
        textView.gravity = Gravity.CENTER
        textView.text = getResources().getString(StringResourceIds.no_gifs_title)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        textView.setTextColor(ContextCompat.getColor(context, ColorResources.recent_stick_text_color))
        _noGifLayout?.addView(textView)

        textView = TextView(context)
        params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        textView.layoutParams = params
        textView.gravity = Gravity.CENTER
        textView.text = getResources().getString(StringResourceIds.no_gifs_desc)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        textView.setTextColor(ContextCompat.getColor(context, ColorResources.recent_stick_text_color))
        _noGifLayout?.addView(textView)

        addView(_noGifLayout)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        addObservers()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        NotificationCenter.removeObserver(this)
    }

    override fun sendGif(result: GiphyResult?) {
        gifDelegate?.sendGif(result)
    }

    override fun onLongClick(result: GiphyResult?) {
        gifDelegate?.onGifLongPress(result)
    }

    /**
     * Builds a fresh GridLayoutManager for the new column count and attaches a new span lookup,
     * since the lookup belongs to the manager being replaced. Reading recyclerView creates the
     * list if it is absent; animation restarts afterwards.
     */
    fun reCreateGifState(spanCount: Int, bottomPadding: Int) {
        gifLibraryRecyclerViewAdapter?.layoutManager = GridLayoutManager(context, spanCount)
        gifLibraryRecyclerViewAdapter?.layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return (gifLibraryRecyclerViewAdapter!!.giphies[position] as GiphyResult).frame.width.toInt()
            }
        }
        gifLayoutManager = gifLibraryRecyclerViewAdapter?.layoutManager
        recyclerView.layoutManager = gifLayoutManager
        recyclerView.setPadding(0, 0, 0, bottomPadding)
        startGifAnimation()
    }

    fun startGifAnimation() {
        gifLibraryRecyclerViewAdapter?.startGifAnimation()
    }

    fun stopGifAnimation() {
        gifLibraryRecyclerViewAdapter?.stopGifAnimation()
    }

    /**
     * Decides from the cached allGif without reloading storage; the empty branch stops animation
     * before hiding the list.
     */
    fun setGifLayoutVisibiliy() {
        if (!allGif.isEmpty()) {
            _noGifLayout?.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            startGifAnimation()
        } else {
            stopGifAnimation()
            noGifLayout.visibility = View.VISIBLE
            _recyclerView?.visibility = View.GONE
        }
    }

    interface GifViewDelegate {
        /**
         * @param dy - vertical scroll amount of the gif list
         */
        fun checkBottomTabScroll(dy: Float)
        /**
         * Read by the STICKER_ITEM_PARAMS_CHANGED observer as the list's bottom padding.
         */
        val bottomPadding: Int
        val currentWidth: Int
        fun onGifLongPress(result: GiphyResult?)
        fun sendGif(result: GiphyResult?)
    }
}
