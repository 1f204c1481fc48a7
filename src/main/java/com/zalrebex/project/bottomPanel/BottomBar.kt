/*
 * Draws a strip of emoji-panel tabs with a thin divider line along its top edge, and reports taps
 * and held deletes to a delegate. onLayout places each icon's frame in the middle, with delete on
 * the right and search on the left. onDraw chooses selected or unselected icons from
 * bottomBarState and paints them into those frames. onTouchEvent hit-tests the same frames: a tap
 * switches state and calls stateClick, and holding delete fires deleteClick again and again from a
 * coroutine until an up or cancel event clears needDelete. The icon slots, sizes and line paint
 * live in the companion object, so every instance shares them.
 */
package com.zalrebex.project.bottomPanel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.voice.managers.VoiceManager
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BottomBar : ViewGroup {
    /**
     * stateClick is called after bottomBarState already holds the new tab. deleteClick fires once
     * on press and then repeatedly while the delete icon is held.
     */
    interface BottomBarDelegate {
        fun stateClick()
        fun deleteClick()
    }

    enum class BottomBarState {
        SMILE,
        GIF,
        STICKER,
        SEARCHEMOJI,
        REACTION
    }

    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default. linePaint is
     * shared, so each new instance sets the colour again for every bar.
     */
    constructor(context: Context) : super(context) {
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        setWillNotDraw(false)
        linePaint.setColor(
            ContextCompat.getColor(
                MainApplication.mainContext,
                ColorResources.conversationview_unread_message_divider_line_color
            )
        )
        linePaint.setStrokeWidth(0.4f)
        if (bottomBarState == BottomBarState.REACTION) {
            showGifButton = false
        }
        // needDelete is lateinit, so this assignment must run before any touch reaches
        // onTouchEvent.
        needDelete = AtomicBoolean(false)
    }

    private var showDeleteAndSearchButton = false
    private var viewWidth = 0
    private var smilesDrawableFrame: Rect = Rect()
    private var searchDrawableFrame: Rect = Rect()
    private var gifsDrawableFrame: Rect = Rect()
    private var stickerDrawableFrame: Rect = Rect()
    private var deleteDrawableFrame: Rect = Rect()
    var bottomBarDelegate: BottomBarDelegate? = null
    private var showGifButton = true

    /**
     * requestLayout makes onLayout run again, which recomputes showGifButton and every frame for
     * the new state.
     */
    var bottomBarState = BottomBarState.SMILE
        set(newState) {
            field = newState
            requestLayout()
        }

    lateinit var needDelete: AtomicBoolean
    /**
     * Delete-repeat jobs run here off the main thread. Each job is cancelled on its own through
     * startJob.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    private var startJob: Job? = null

    private fun cancelJob(job: Job?) {
        try {
            if (job == null) return
            job.cancel()
        } catch (_: CancellationException) {

        }
    }

    /**
     * The first deleteClick runs at once on the calling thread. The job then waits the system
     * long-press timeout and after that calls deleteClick on Main every 100 ms while needDelete
     * stays true.
     */
    private fun startDeletedProcess(): Job {
        bottomBarDelegate?.deleteClick()
        return coroutineScope.launch {
            delay(ViewConfiguration.getLongPressTimeout().toLong())
            while (needDelete.get()) {
                delay(100)
                withContext(Dispatchers.Main) {
                    // The flag is checked again on Main because an up event may have cleared it
                    // during the delay or the thread switch.
                    if (needDelete.get()) {
                        bottomBarDelegate?.deleteClick()
                    }
                }
            }
        }
    }

    /**
     * The line is drawn at the top edge, the full measured width, before any icon.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawLine(
            0.0f,
            0.0f,
            viewWidth.toFloat(),
            0.4f,
            linePaint
        )

        // Exactly one tab gets its selected drawable. Delete and search appear only in SMILE and
        // REACTION.
        when (bottomBarState) {
            BottomBarState.REACTION -> {
                gifsDrawable = unselectedGifsDrawable
                stickerDrawable = unselectedStickerDrawable
                smilesDrawable = selectedSmilesDrawable
                searchDrawable = unselectedSearchDrawable
                // REACTION hides the gif icon even if it was shown at the last layout.
                showGifButton = false
                showDeleteAndSearchButton = true

            }

            BottomBarState.SMILE -> {
                gifsDrawable = unselectedGifsDrawable
                stickerDrawable = unselectedStickerDrawable
                smilesDrawable = selectedSmilesDrawable
                searchDrawable = unselectedSearchDrawable
                showDeleteAndSearchButton = true
            }

            BottomBarState.GIF -> {
                gifsDrawable = selectedGifsDrawable
                stickerDrawable = unselectedStickerDrawable
                smilesDrawable = unselectedSmilesDrawable
                searchDrawable = unselectedSearchDrawable
                showDeleteAndSearchButton = false
            }

            BottomBarState.STICKER -> {
                gifsDrawable = unselectedGifsDrawable
                stickerDrawable = selectedStickerDrawable
                smilesDrawable = unselectedSmilesDrawable
                searchDrawable = unselectedSearchDrawable
                showDeleteAndSearchButton = false
            }

            BottomBarState.SEARCHEMOJI -> {
                searchDrawable = selectedSearchDrawable
                gifsDrawable = unselectedGifsDrawable
                stickerDrawable = unselectedStickerDrawable
                smilesDrawable = unselectedSmilesDrawable
                showDeleteAndSearchButton = false
            }
        }


        // Both the build flag and the layout-time showGifButton must hold. This matches the test
        // in onLayout and onTouchEvent, so what is hit-tested is what is drawn.
        if (Constants.IS_GIF_ENABLED && showGifButton) {
            gifsDrawable?.bounds = gifsDrawableFrame
            gifsDrawable?.draw(canvas)
        }

        smilesDrawable?.bounds = smilesDrawableFrame
        smilesDrawable?.draw(canvas)

        if (Constants.IS_STICKER_MARKET_ENABLED) {
            stickerDrawable?.bounds = stickerDrawableFrame
            stickerDrawable?.draw(canvas)
        }

        if (showDeleteAndSearchButton) {
            deleteDrawable.bounds = deleteDrawableFrame
            deleteDrawable.draw(canvas)
            searchDrawable?.bounds = searchDrawableFrame
            searchDrawable?.draw(canvas)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The gif tab exists only outside REACTION and only when gifs are enabled at build time.
        showGifButton = (bottomBarState != BottomBarState.REACTION && Constants.IS_GIF_ENABLED)
        val viewWidth = r - l
        val viewHeight: Int = b - t

        this.viewWidth = viewWidth

        // Without the sticker tab, the smile and gif pair shifts right by half an icon plus
        // padding to stay centred. For example, with a width of 400, drawablesSize 32 and padding
        // 12, the spacing is 22 and gif spans 206..238. Smile then spans 162..194, and the group's
        // centre is 200.
        val stickerSpacing = if (Constants.IS_STICKER_MARKET_ENABLED) 0 else (drawablePadding + drawablesSize) / 2
        gifsDrawableFrame.left = viewWidth / 2 - drawablesSize / 2 + stickerSpacing
        gifsDrawableFrame.top = (viewHeight - drawablesSize) / 2
        gifsDrawableFrame.right = gifsDrawableFrame.left + drawablesSize
        gifsDrawableFrame.bottom = gifsDrawableFrame.top + drawablesSize
        // When gif is hidden, smile takes the centre slot alone.
        if (Constants.IS_GIF_ENABLED && showGifButton) {
            smilesDrawableFrame.left = (gifsDrawableFrame.left - drawablePadding - drawablesSize)
        } else {
            smilesDrawableFrame.left = (viewWidth / 2 - drawablesSize / 2)
        }
        smilesDrawableFrame.top = (gifsDrawableFrame.top)
        smilesDrawableFrame.right = (smilesDrawableFrame.left + drawablesSize)
        smilesDrawableFrame.bottom = (gifsDrawableFrame.bottom)
        stickerDrawableFrame.left = (gifsDrawableFrame.right + drawablePadding)
        stickerDrawableFrame.top = (gifsDrawableFrame.top)
        stickerDrawableFrame.right = (stickerDrawableFrame.left + drawablesSize)
        stickerDrawableFrame.bottom = (gifsDrawableFrame.bottom)

        // Delete is measured from r rather than viewWidth. It ends half an icon in from that edge.
        deleteDrawableFrame.left = (r - drawablesSize - drawablesSize / 2)
        deleteDrawableFrame.top = (gifsDrawableFrame.top)
        deleteDrawableFrame.right = (deleteDrawableFrame.left + drawablesSize)
        deleteDrawableFrame.bottom = (gifsDrawableFrame.bottom)

        // Search sits half an icon in from the left edge.
        searchDrawableFrame.left = (drawablesSize / 2)
        searchDrawableFrame.top = (gifsDrawableFrame.top)
        searchDrawableFrame.right = (searchDrawableFrame.left + drawablesSize)
        searchDrawableFrame.bottom = (gifsDrawableFrame.bottom)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        if (motionEvent == null) return false
        if (VoiceManager.isRecording()) return false
        if (Constants.IS_GIF_ENABLED && showGifButton && gifsDrawableFrame.contains(
                motionEvent.x.toInt(),
                motionEvent.y.toInt()
            )
        ) {
            bottomBarState = BottomBarState.GIF
            bottomBarDelegate?.stateClick()
            invalidate()
        }
        if (smilesDrawableFrame.contains(motionEvent.x.toInt(), motionEvent.y.toInt())) {
            bottomBarState = BottomBarState.SMILE
            bottomBarDelegate?.stateClick()
            invalidate()
        }
        if (Constants.IS_STICKER_MARKET_ENABLED && stickerDrawableFrame.contains(
                motionEvent.x.toInt(),
                motionEvent.y.toInt()
            )
        ) {
            bottomBarState = BottomBarState.STICKER
            bottomBarDelegate?.stateClick()
            invalidate()
        }

        // Only a down event starts repeating. Any job still running is cancelled first, so only
        // one repeat loop exists at a time.
        if (motionEvent.action == MotionEvent.ACTION_DOWN && deleteDrawableFrame.contains(
                motionEvent.x.toInt(), motionEvent.y.toInt()
            )
        ) {
            needDelete.set(true)
            cancelJob(startJob)
            startJob = startDeletedProcess()
        }

        // Any up or cancel event clears the flag, wherever the finger is. This stops the repeating
        // loop even if the finger left the delete frame.
        if (motionEvent.action == MotionEvent.ACTION_UP || motionEvent.action == MotionEvent.ACTION_POINTER_UP || motionEvent.action == MotionEvent.ACTION_CANCEL) {
            needDelete.set(false)
            cancelJob(startJob)
        }

        // Unlike the other tabs, search calls invalidate before notifying the delegate.
        if (searchDrawableFrame.contains(motionEvent.x.toInt(), motionEvent.y.toInt())) {
            bottomBarState = BottomBarState.SEARCHEMOJI
            invalidate()
            bottomBarDelegate?.stateClick()
        }
        return true
    }

    /**
     * These values are shared by every BottomBar. smilesDrawable, gifsDrawable, stickerDrawable
     * and searchDrawable hold whichever choice the most recent onDraw made.
     */
    companion object {
        val unselectedSmilesDrawable = DrawableManager.unselectedSmilesDrawable
        val selectedSmilesDrawable = DrawableManager.selectedSmilesDrawable
        var smilesDrawable: Drawable? = null

        val unselectedGifsDrawable = DrawableManager.unselectedGifsDrawable
        val selectedGifsDrawable = DrawableManager.selectedGifsDrawable
        var gifsDrawable: Drawable? = null

        val unselectedStickerDrawable = DrawableManager.unselectedStickerDrawable
        val selectedStickerDrawable = DrawableManager.selectedStickerDrawable
        var stickerDrawable: Drawable? = null

        val unselectedSearchDrawable = DrawableManager.unselectedSearchDrawable
        val selectedSearchDrawable = DrawableManager.selectedSearchDrawable
        var searchDrawable: Drawable? = null
        val deleteDrawable = DrawableManager.deleteDrawable

        val drawablesSize = getDp( 32)
        val drawablePadding = getDp(12)
        private var linePaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    }
}
