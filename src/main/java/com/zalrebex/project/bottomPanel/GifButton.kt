/*
 * Draws and hit-tests a GIF button inside a bottom sheet. layout or onLayout sets the frame, which
 * onDraw and containsEvent then use. While isVisible is false, all three do nothing, taps are
 * rejected, and the last frame stays in place. The background is drawn outset by
 * backgroundDrawablePadding around the icon and starts fully transparent.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import app.resources2.DrawableIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.DrawableManager
import java.lang.ref.WeakReference

class GifButton(val context: Context) : BottomSheetButton {

    var delegate: WeakReference<GifButtonDelegate>? = null

    /**
     * Throws if the background resource could not be loaded.
     */
    override fun getBackgroundDrawable(): Drawable = _backgroundDrawable!!

    override fun onButtonClick() {
        delegate?.get()?.onGifButtonClick()
    }

    override fun containsEvent(event: MotionEvent?): Boolean {
        if (null == event) {
            return false
        }

        if (!isVisible) {
            return false
        }

        // Edges are inclusive, so a tap exactly on the right or bottom edge counts as inside.
        return (frame.left <= event.x && frame.right >= event.x && frame.top <= event.y && frame.bottom >= event.y)
    }

    fun layout(rect: Rect) {
        if (!isVisible) {
            return
        }

        onLayout(rect.left, rect.top, rect.right, rect.bottom)
    }

    /**
     * Because layout is skipped while hidden, the frame keeps its last visible value. After the
     * button is shown again, layout must run before the frame reflects a new position.
     */
    fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
        if (!isVisible) {
            return
        }

        frame.left = left
        frame.right = right
        frame.top = top
        frame.bottom = bottom
    }

    fun onDraw(canvas: Canvas) {
        if (!isVisible) {
            return
        }

        drawBackground(canvas)
        // The icon is shifted left by drawableRightLeftPadding, which stays 0 here, so the icon
        // fills the frame.
        drawable?.bounds = Rect(
            frame.left - drawableRightLeftPadding,
            frame.top,
            frame.right - drawableRightLeftPadding,
            frame.bottom
        )
        drawable?.draw(canvas)
    }

    private fun drawBackground(canvas: Canvas) {
        // The background extends 7dp beyond the frame on every side; at density 2 a frame spanning
        // 100..148 gives bounds of 86..162.
        _backgroundDrawable?.bounds = Rect(
            frame.left - backgroundDrawablePadding - drawableRightLeftPadding,
            frame.top - backgroundDrawablePadding,
            frame.right + backgroundDrawablePadding - drawableRightLeftPadding,
            frame.bottom + backgroundDrawablePadding
        )
        _backgroundDrawable?.draw(canvas)
    }

    var drawable: Drawable? = DrawableManager.unselectedGifsDrawable
    var isVisible = true
    var frame = Rect()
    private var drawableRightLeftPadding: Int = 0
    private var backgroundDrawablePadding: Int = getDp(7)
    /**
     * Alpha 0 keeps the background invisible, even though it is drawn, until its alpha is changed.
     */
    val _backgroundDrawable: Drawable? = ContextCompat.getDrawable(context, DrawableIds.bottom_sheet_button_background)?.also { it.alpha = 0 }
}
