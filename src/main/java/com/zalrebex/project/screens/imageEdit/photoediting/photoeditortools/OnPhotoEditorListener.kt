/*
 * Declares the callbacks a photo editor uses to report text edits, added or removed views, drag
 * start, move and stop, and raw touches on the source image.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools

import android.view.MotionEvent
import android.view.View

interface OnPhotoEditorListener {

    /**
     * Passes the new text alongside the previous text, span, color and size.
     */
    fun onEditTextChangeListener(
        rootView: View,
        text: String,
        colorCode: Int,
        previousText: String?,
        previousSpan: BackgroundColorSpan?,
        previousColor: Int,
        previousSize: Float
    )

    fun onRemoveViewListener(viewType: ViewType, numberOfAddedViews: Int)

    fun onAddViewListener(viewType: ViewType, numberOfAddedViews: Int)

    fun onStartViewChangeListener(viewType: ViewType)

    /**
     * Because view defaults to null and comes first, callers omitting it must pass viewType by
     * name.
     */
    fun onStopViewChangeListener(view: View? = null, viewType: ViewType)

    fun onMoveViewChangeListener(x: Int, y: Int, viewType: ViewType)

    fun onTouchSourceImage(event: MotionEvent)

}
