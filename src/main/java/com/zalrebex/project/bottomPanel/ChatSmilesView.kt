package com.zalrebex.project.bottomPanel

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.FrameLayout
import app.resources2.DimensionIds
import com.zalrebex.project.EmojiView
import com.zalrebex.project.core.gifs.GiphyResult
import java.lang.ref.WeakReference

/**
 * The panel that takes the keyboard's place under the conversation input: emoji (also used to
 * pick a reaction and to search emoji), stickers and GIFs, with the bottom bar that switches
 * between them. Each page is built the first time it is shown. Everything the user picks is
 * handed to the delegate, which is held weakly.
 */
class ChatSmilesView(
    context: Context,
    private var viewHeight: Int,
    private var deviceWidth: Int,
    bottomBarState: BottomBar.BottomBarState,
    delegate: ChatSmilesViewDelegate
) : FrameLayout(context), BottomBar.BottomBarDelegate, EmojiView.EmojiListener {

    interface ChatSmilesViewDelegate {
        fun onEmojiSelected(emoji: String)
        fun onClearEmojiRecent()
        fun getScreenWidth(): Int
        fun backFromSearch()
        fun onStickerClick(name: String)
        fun getBottomPadding(): Int
        fun getCurrentWidth(): Int
        fun onGifLongPress(giphyResult: GiphyResult?)
        fun sendGif(result: GiphyResult?)
        fun stateClick()
        fun deleteClick()
        fun onDeleteSmileClick()
        fun onSmileItemClick(smiley: SpannableStringBuilder)
        fun openKeyPad(view: View?)
    }

    private val delegate = WeakReference(delegate)
    private val bottomBarHeight = context.resources.getDimensionPixelOffset(DimensionIds.bottom_bar_height)

    val bottomBar: BottomBar = BottomBar(context)
    var emojiView: EmojiView? = null
        private set
    var stickerView: StickerView? = null
        private set
    var gifView: GifView? = null
        private set

    private val stickerViewDelegate = object : StickerView.StickerViewDelegate {
        override fun onStickerClick(code: String) {
            this@ChatSmilesView.delegate.get()?.onStickerClick(code)
        }

        override fun getBottomPadding(): Int = this@ChatSmilesView.delegate.get()?.getBottomPadding() ?: 0

        override fun getCurrentWidth(): Int = this@ChatSmilesView.delegate.get()?.getCurrentWidth() ?: deviceWidth

        override fun checkBottomTabScroll(toY: Float) {
            this@ChatSmilesView.checkBottomTabScroll(toY)
        }
    }

    private val gifViewDelegate = object : GifView.GifViewDelegate {
        override fun checkBottomTabScroll(dy: Float) {
            this@ChatSmilesView.checkBottomTabScroll(dy)
        }

        override val bottomPadding: Int
            get() = this@ChatSmilesView.delegate.get()?.getBottomPadding() ?: 0

        override val currentWidth: Int
            get() = this@ChatSmilesView.delegate.get()?.getCurrentWidth() ?: deviceWidth

        override fun onGifLongPress(result: GiphyResult?) {
            this@ChatSmilesView.delegate.get()?.onGifLongPress(result)
        }

        override fun sendGif(result: GiphyResult?) {
            this@ChatSmilesView.delegate.get()?.sendGif(result)
        }
    }

    init {
        bottomBar.bottomBarDelegate = this
        bottomBar.bottomBarState = bottomBarState
        addView(bottomBar, LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight))
        updateViewsVisibility(bottomBarState)
    }

    /**
     * Shows the page of the given state and hides the others. REACTION and SEARCHEMOJI use the
     * emoji page; SEARCHEMOJI also opens its search field and the keypad for it.
     */
    fun updateViewsVisibility(state: BottomBar.BottomBarState) {
        val emojiPage = state == BottomBar.BottomBarState.SMILE || state == BottomBar.BottomBarState.SEARCHEMOJI ||
            state == BottomBar.BottomBarState.REACTION
        if (emojiPage) getOrCreateEmojiView()
        if (state == BottomBar.BottomBarState.STICKER) getOrCreateStickerView()
        if (state == BottomBar.BottomBarState.GIF) getOrCreateGifView()

        emojiView?.visibility = if (emojiPage) View.VISIBLE else View.GONE
        stickerView?.visibility = if (state == BottomBar.BottomBarState.STICKER) View.VISIBLE else View.GONE
        gifView?.visibility = if (state == BottomBar.BottomBarState.GIF) View.VISIBLE else View.GONE
        if (state == BottomBar.BottomBarState.GIF) gifView?.startGifAnimation() else gifView?.stopGifAnimation()

        emojiView?.searchStateVisibility(state == BottomBar.BottomBarState.SEARCHEMOJI)
        // The bar is hidden while searching, since the search row replaces it.
        bottomBar.visibility = if (state == BottomBar.BottomBarState.SEARCHEMOJI) View.GONE else View.VISIBLE
        showBottomTab(true, false)
        if (state == BottomBar.BottomBarState.SEARCHEMOJI) {
            val input = emojiView?.searchInput
            input?.requestFocus()
            delegate.get()?.openKeyPad(input)
        }
        requestLayout()
    }

    private fun getOrCreateEmojiView(): EmojiView {
        return emojiView ?: EmojiView(context, viewHeight, this).also {
            emojiView = it
            addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    private fun getOrCreateStickerView(): StickerView {
        return stickerView ?: StickerView(context, viewHeight).also {
            it.delegate = stickerViewDelegate
            stickerView = it
            addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    private fun getOrCreateGifView(): GifView {
        return gifView ?: GifView(context, viewHeight, deviceWidth).also {
            it.gifDelegate = gifViewDelegate
            gifView = it
            addView(it, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * After a rotation the GIF grid is rebuilt for the new width; the other pages follow their
     * parent's size.
     */
    fun recreateView(width: Int) {
        deviceWidth = width
        gifView?.reCreateGifState(width, delegate.get()?.getBottomPadding() ?: 0)
        requestLayout()
    }

    fun setViewsBottomPadding(padding: Int) {
        emojiView?.setPadding(0, 0, 0, padding)
        stickerView?.setPadding(0, 0, 0, padding)
        gifView?.setPadding(0, 0, 0, padding)
    }

    fun hide() {
        gifView?.stopGifAnimation()
        visibility = View.GONE
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The sheet passes the height as a plain pixel count, which reads back as its size.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val pageHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        val pageWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        for (page in listOf(emojiView, stickerView, gifView)) {
            page?.measure(pageWidth, pageHeight)
        }
        bottomBar.measure(pageWidth, MeasureSpec.makeMeasureSpec(bottomBarHeight, MeasureSpec.EXACTLY))
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val width = right - left
        val height = bottom - top
        for (page in listOf(emojiView, stickerView, gifView)) {
            page?.layout(0, 0, width, height)
        }
        // The bar sits over the bottom edge of the pages, which keep a bottom padding for it.
        bottomBar.layout(0, height - bottomBarHeight, width, height)
    }

    /**
     * Scrolling a page down slides the bar out of sight; scrolling back up brings it back.
     */
    override fun checkBottomTabScroll(dy: Float) {
        if (dy > 0) {
            showBottomTab(false, true)
        } else if (dy < 0) {
            showBottomTab(true, true)
        }
    }

    override fun showBottomTab(show: Boolean, animated: Boolean) {
        val target = if (show) 0f else bottomBarHeight.toFloat()
        if (bottomBar.translationY == target) return
        bottomBar.animate().cancel()
        if (animated) {
            bottomBar.animate().translationY(target).setDuration(150).start()
        } else {
            bottomBar.translationY = target
        }
    }

    override fun onEmojiSelected(symbol: String?) {
        if (symbol != null) delegate.get()?.onEmojiSelected(symbol)
    }

    override fun onClearEmojiRecent() {
        delegate.get()?.onClearEmojiRecent()
    }

    override fun getScreenWidth(): Int? = delegate.get()?.getScreenWidth()

    override fun backFromSearch() {
        delegate.get()?.backFromSearch()
    }

    override fun stateClick() {
        delegate.get()?.stateClick()
    }

    override fun deleteClick() {
        delegate.get()?.deleteClick()
    }
}
