package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.shape.ShapeBuilder
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.shape.ShapeType

/**
 * The layer the brush draws on. While drawing mode is on, each drag becomes one stroke in the
 * current shape, colour, size and opacity, or, in eraser mode, clears what lies under it. Strokes
 * can be undone and redone; the listener hears of each start, end, added and removed stroke.
 */
class DrawingView(context: Context) : View(context) {

    private class Stroke(val path: Path, val paint: Paint)

    private val strokes = ArrayList<Stroke>()
    private val redoStrokes = ArrayList<Stroke>()
    private var current: Stroke? = null
    private var startX = 0f
    private var startY = 0f

    var currentShapeBuilder = ShapeBuilder()
    var eraserSize = ShapeBuilder.DEFAULT_SHAPE_SIZE
    var isEraserMode = false
        private set
    var brushViewChangeListener: BrushViewChangeListener? = null

    var isDrawingEnabled = false
        set(value) {
            field = value
            if (value) {
                isEraserMode = false
            }
            visibility = VISIBLE
        }

    init {
        // A layer of its own, so the eraser's CLEAR mode removes strokes and not the photo below.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    val isEmpty: Boolean
        get() = strokes.isEmpty()

    fun brushEraser() {
        isDrawingEnabled = true
        isEraserMode = true
    }

    fun clearAll() {
        strokes.clear()
        redoStrokes.clear()
        invalidate()
    }

    fun undo(): Boolean {
        if (strokes.isEmpty()) {
            return false
        }
        redoStrokes.add(strokes.removeAt(strokes.size - 1))
        invalidate()
        brushViewChangeListener?.onViewRemoved(this)
        return true
    }

    fun redo(): Boolean {
        if (redoStrokes.isEmpty()) {
            return false
        }
        strokes.add(redoStrokes.removeAt(redoStrokes.size - 1))
        invalidate()
        brushViewChangeListener?.onViewAdd(this)
        return true
    }

    private fun newPaint(): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        if (isEraserMode) {
            paint.strokeWidth = eraserSize
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else {
            paint.strokeWidth = currentShapeBuilder.shapeSize
            paint.color = currentShapeBuilder.shapeColor
            paint.alpha = currentShapeBuilder.shapeOpacity
        }
        return paint
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isDrawingEnabled) {
            return false
        }
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = x
                startY = y
                val stroke = Stroke(Path(), newPaint())
                stroke.path.moveTo(x, y)
                current = stroke
                strokes.add(stroke)
                redoStrokes.clear()
                brushViewChangeListener?.onStartDrawing()
            }
            MotionEvent.ACTION_MOVE -> current?.let { stroke ->
                val type = if (isEraserMode) ShapeType.BRUSH else currentShapeBuilder.shapeType
                if (type == ShapeType.BRUSH) {
                    stroke.path.lineTo(x, y)
                } else {
                    stroke.path.reset()
                    val bounds = RectF(minOf(startX, x), minOf(startY, y), maxOf(startX, x), maxOf(startY, y))
                    when (type) {
                        ShapeType.LINE -> {
                            stroke.path.moveTo(startX, startY)
                            stroke.path.lineTo(x, y)
                        }
                        ShapeType.OVAL -> stroke.path.addOval(bounds, Path.Direction.CW)
                        else -> stroke.path.addRect(bounds, Path.Direction.CW)
                    }
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                current = null
                brushViewChangeListener?.onStopDrawing()
                brushViewChangeListener?.onViewAdd(this)
            }
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (stroke in strokes) {
            canvas.drawPath(stroke.path, stroke.paint)
        }
    }
}
