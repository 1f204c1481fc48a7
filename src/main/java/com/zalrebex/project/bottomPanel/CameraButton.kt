/*
 * Draws a camera icon straight onto a host canvas rather than as a view. The host passes in its
 * rectangle through layout or onLayout, calls onDraw, and hit-tests touches with containsEvent
 * before calling onButtonClick, which notifies the weakly held delegate. A background drawable,
 * grown by 7dp on each side, is drawn behind the icon but starts fully transparent. Layout,
 * drawing and hit-testing do nothing while isVisible is false.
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

class CameraButton(val context: Context): BottomSheetButton {
    var frame = Rect()
    var isVisible = false
    var delegate: WeakReference<CameraButtonDelegate>? = null
    var drawable: Drawable? = DrawableManager.cameraIcon

    val _backgroundDrawable: Drawable?
    private var backgroundDrawablePadding: Int = 0

    private var drawableRightLeftPadding: Int = 0
    init {
        backgroundDrawablePadding = getDp(7)
        _backgroundDrawable = ContextCompat.getDrawable(context, DrawableIds.bottom_sheet_button_background)
        // The background stays invisible unless its alpha is raised, for example through the
        // drawable returned by getBackgroundDrawable.
        _backgroundDrawable?.alpha = (0)
        isVisible = true
    }

    fun layout(rect: Rect){
        if(!isVisible) return
        onLayout(rect.left, rect.top, rect.right, rect.bottom)
    }

    private fun drawBackground(canvas: Canvas){
        // Example with padding 7 and shift 0: a frame of (100, 20, 148, 68) gives background
        // bounds of (93, 13, 155, 75). The horizontal shift moves both sides left, matching the
        // shift applied to the icon.
        _backgroundDrawable?.setBounds(frame.left - backgroundDrawablePadding - drawableRightLeftPadding, frame.top - backgroundDrawablePadding, frame.right + backgroundDrawablePadding - drawableRightLeftPadding, frame.bottom + backgroundDrawablePadding)
        _backgroundDrawable?.draw(canvas)
    }

    fun onLayout(left: Int, top: Int, right: Int, bottom: Int){
        if(!isVisible) return
        frame.left = left
        frame.right = right
        frame.top = top
        frame.bottom = bottom
    }

    fun onDraw(canvas: Canvas){
        if(!isVisible) return
        drawBackground(canvas)
        drawable?.setBounds(frame.left - drawableRightLeftPadding, frame.top, frame.right - drawableRightLeftPadding, frame.bottom)
        drawable?.draw(canvas)
    }

    override fun containsEvent(event: MotionEvent?): Boolean {
        if(event == null) return false
        if(!isVisible) return false
        // Edges are inclusive, so a touch exactly on the border counts as a hit; before any
        // layout, the empty frame matches only the point (0, 0).
        return ((frame.left <= event.getX() && frame.right >= event.getX()) && (frame.top <= event.getY() && frame.bottom >= event.getY()))
    }

    override fun onButtonClick() {
        delegate?.get()?.onCameraButtonClick()
    }

    /**
     * Throws if the background drawable could not be loaded.
     */
    override fun getBackgroundDrawable(): Drawable {
        return _backgroundDrawable!!
    }


}
