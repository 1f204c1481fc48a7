/*
 * Implements a button that is not a View but is drawn onto a host's Canvas. The host positions it
 * with layout or onLayout, paints it with onDraw, hit-tests touches with containsEvent and calls
 * onButtonClick on a tap. Assigning tag swaps the icon and its horizontal offset, and each click
 * reports the current tag to a weakly held delegate. While isVisible is false, layout, drawing and
 * hit testing are skipped, and frame keeps its last values.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import app.resources2.DrawableIds
import androidx.core.content.ContextCompat
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.DrawableManager
import java.lang.ref.WeakReference

class SmileButton(val context: Context) : BottomSheetButton {

    var frame = Rect()
    var drawable: Drawable? = DrawableManager.emotionsButtonDrawable
    var isVisible: Boolean = true
    /**
     * Starts at 0 because the tag setter does not run for the initial SMILE value, so the 5dp
     * shift applies only after tag is assigned.
     */
    private var drawableRightLeftPadding: Int = 0
    private var backgroundDrawablePadding: Int = 8.getDp()
    /**
     * The background is created fully transparent (alpha 0).
     */
    val _backgroundDrawable =
        ContextCompat.getDrawable(context, DrawableIds.bottom_sheet_button_background)?.apply {
            alpha = 0
        }
    var tag: SmileTag = SmileTag.SMILE
        set(value) {
            field = value
            // Each named tag shifts the icon left by 5dp. Any other tag clears both the icon and
            // the offset, so onDraw paints only the background.
            when (value) {
                SmileTag.SMILE -> {
                    drawableRightLeftPadding = 5.getDp()
                    drawable = DrawableManager.emotionsButtonDrawable
                }
                SmileTag.KEYBOARD -> {
                    drawableRightLeftPadding = 5.getDp()
                    drawable = DrawableManager.openKeyBoardDrawable
                }
                SmileTag.CLEAR -> {
                    drawableRightLeftPadding = 5.getDp()
                    drawable = DrawableManager.clearGifButton
                }
                else -> {
                    drawableRightLeftPadding = 0
                    drawable = null
                }
            }
        }

    /**
     * Held weakly: once the delegate is collected, get() returns null and clicks are dropped.
     */
    var delegate: WeakReference<SmileButtonDelegate>? = null

    override fun onButtonClick() {
        delegate?.get()?.onSmileButtonClick(tag)
    }

    override fun containsEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        if (!isVisible) return false

        // All four edges are inclusive, so with a frame spanning x 0..100 a touch at x=100 counts
        // as inside.
        return if (frame.left <= event.x && frame.right >= event.x && frame.top <= event.y && frame.bottom >= event.y) {
            true
        } else {
            false
        }
    }

    override fun getBackgroundDrawable(): Drawable {
        // The !! throws if the background resource failed to load.
        return _backgroundDrawable!!
    }

    fun layout(rect: Rect) {
        if (!isVisible) return
        onLayout(rect.left, rect.top, rect.right, rect.bottom)

    }

    fun onDraw(canvas: Canvas) {
        if (!isVisible) return
        drawBackground(canvas)
        // Both sides move left by the same offset, so the width is kept. A frame of 10..50 with a
        // 5px offset draws the icon at 5..45.
        drawable?.setBounds(
            frame.left - drawableRightLeftPadding,
            frame.top,
            frame.right - drawableRightLeftPadding,
            frame.bottom
        )
        drawable?.draw(canvas)

    }

    fun onLayout(left: Int, top: Int, right: Int, bottom: Int) {
        if (!isVisible) return
        frame.left = left
        frame.right = right
        frame.top = top
        frame.bottom = bottom
    }

    private fun drawBackground(canvas: Canvas) {
        // The background is padded by 8dp on every side and shifted left with the icon. At density
        // 1, a frame of 10..50 with the 5px offset gives horizontal bounds of -3..53.
        _backgroundDrawable?.setBounds(
            frame.left - backgroundDrawablePadding - drawableRightLeftPadding,
            frame.top - backgroundDrawablePadding,
            frame.right + backgroundDrawablePadding - drawableRightLeftPadding,
            frame.bottom + backgroundDrawablePadding
        )
        _backgroundDrawable?.draw(canvas)
    }
}
