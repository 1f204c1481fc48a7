package com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.shape.ShapeBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Edits the picture in a PhotoEditorView: brush strokes on its drawing layer, movable text labels,
 * the colour pipette, filters, crop, rotation and flip, with undo and redo of strokes and labels,
 * and saving everything flattened into one bitmap at the photo's own size.
 */
class PhotoEditor private constructor(builder: Builder) : BrushViewChangeListener {

    private val context: Context = builder.context
    private val photoEditorView: PhotoEditorView = builder.photoEditorView
    private val drawingView: DrawingView = photoEditorView.drawingView
    private val isTextPinchScalable: Boolean = builder.isTextPinchScalable
    private var listener: OnPhotoEditorListener? = null

    /** Strokes (as the drawing view) and text labels, oldest first, for undo. */
    private val history = ArrayList<Any>()
    private val redoHistory = ArrayList<Any>()
    private var isReplaying = false
    private val pipettes = ArrayList<PipetteView>()

    init {
        drawingView.brushViewChangeListener = this
        photoEditorView.source.setOnTouchListener { _, event ->
            listener?.onTouchSourceImage(event)
            false
        }
    }

    class Builder(val context: Context, val photoEditorView: PhotoEditorView) {
        internal var isTextPinchScalable = true

        fun setPinchTextScalable(textPinchScalable: Boolean): Builder = apply { isTextPinchScalable = textPinchScalable }

        fun build(): PhotoEditor = PhotoEditor(this)
    }

    fun setOnPhotoEditorListener(listener: OnPhotoEditorListener) {
        this.listener = listener
    }

    // region brush

    val brushSize: Float
        get() = drawingView.currentShapeBuilder.shapeSize

    val brushColor: Int
        get() = drawingView.currentShapeBuilder.shapeColor

    fun setBrushDrawingMode(brushDrawingMode: Boolean) {
        drawingView.isDrawingEnabled = brushDrawingMode
    }

    fun setShape(shapeBuilder: ShapeBuilder) {
        drawingView.currentShapeBuilder = shapeBuilder
    }

    fun setBrushEraserSize(size: Float) {
        drawingView.eraserSize = size
    }

    fun brushEraser() {
        drawingView.brushEraser()
    }

    override fun onStartDrawing() {
        listener?.onStartViewChangeListener(ViewType.BRUSH_DRAWING)
    }

    override fun onStopDrawing() {
        listener?.onStopViewChangeListener(viewType = ViewType.BRUSH_DRAWING)
    }

    override fun onViewAdd(drawingView: DrawingView) {
        if (!isReplaying) {
            history.add(drawingView)
            redoHistory.clear()
        }
        listener?.onAddViewListener(ViewType.BRUSH_DRAWING, history.size)
    }

    override fun onViewRemoved(drawingView: DrawingView) {
        listener?.onRemoveViewListener(ViewType.BRUSH_DRAWING, history.size)
    }

    // endregion

    // region undo

    fun undo(): Boolean {
        if (history.isEmpty()) {
            return false
        }
        val last = history.removeAt(history.size - 1)
        redoHistory.add(last)
        replay {
            if (last is DrawingView) {
                drawingView.undo()
            } else {
                photoEditorView.removeView(last as View)
                listener?.onRemoveViewListener(ViewType.TEXT, history.size)
            }
        }
        return true
    }

    fun redo(): Boolean {
        if (redoHistory.isEmpty()) {
            return false
        }
        val next = redoHistory.removeAt(redoHistory.size - 1)
        history.add(next)
        replay {
            if (next is DrawingView) {
                drawingView.redo()
            } else {
                photoEditorView.addView(next as View)
                listener?.onAddViewListener(ViewType.TEXT, history.size)
            }
        }
        return true
    }

    private fun replay(action: () -> Unit) {
        isReplaying = true
        try {
            action()
        } finally {
            isReplaying = false
        }
    }

    /** True when there is no stroke and no text label to lose. */
    fun isCacheEmpty(): Boolean = history.isEmpty()

    fun clearAllViews() {
        for (entry in history) {
            if (entry is View) {
                photoEditorView.removeView(entry)
            }
        }
        history.clear()
        redoHistory.clear()
        drawingView.clearAll()
    }

    /** Hides the selection frame of every text label. */
    fun clearHelperBox() {
        for (entry in history) {
            if (entry is TextView) {
                entry.background = null
            }
        }
    }

    // endregion

    // region text

    fun addText(text: String, styleBuilder: TextStyleBuilder) {
        drawingView.isDrawingEnabled = false
        val textView = TextView(context)
        textView.text = text
        textView.setTextColor(Color.WHITE)
        val padding = getDp(TEXT_PADDING_DP)
        textView.setPadding(padding, padding, padding, padding)
        styleBuilder.applyStyle(textView)
        textView.tag = styleBuilder
        textView.setOnTouchListener(MoveListener(textView, ViewType.TEXT))
        photoEditorView.addView(textView, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT,
        ).apply { addRule(RelativeLayout.CENTER_IN_PARENT) })
        history.add(textView)
        redoHistory.clear()
        listener?.onAddViewListener(ViewType.TEXT, history.size)
    }

    fun editText(view: View, inputText: String, styleBuilder: TextStyleBuilder) {
        val textView = view as? TextView ?: return
        if (photoEditorView.indexOfChild(textView) < 0) {
            return
        }
        textView.text = inputText
        styleBuilder.applyStyle(textView)
        textView.tag = styleBuilder
    }

    private fun onTextTapped(textView: TextView) {
        val style = textView.tag as? TextStyleBuilder
        listener?.onEditTextChangeListener(
            textView,
            textView.text.toString(),
            style?.textColor ?: textView.currentTextColor,
            style?.font?.name,
            style?.textSpan,
            style?.gravity ?: textView.gravity,
            style?.textSize ?: textView.textSize,
        )
    }

    // endregion

    // region pipette

    fun addPipette() {
        val pipette = PipetteView(context)
        val size = getDp(PIPETTE_SIZE_DP)
        photoEditorView.addView(pipette, RelativeLayout.LayoutParams(size, size).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        })
        pipette.setOnTouchListener(MoveListener(pipette, ViewType.PIPETTE))
        pipettes.add(pipette)
        listener?.onAddViewListener(ViewType.PIPETTE, pipettes.size)
    }

    /** Removes that pipette, or every pipette when view is null. */
    fun removePipetteView(view: View?) {
        val removed = pipettes.filter { view == null || it === view }
        for (pipette in removed) {
            photoEditorView.removeView(pipette)
            pipettes.remove(pipette)
            listener?.onRemoveViewListener(ViewType.PIPETTE, pipettes.size)
        }
    }

    fun updatePipetteColor(color: Int) {
        for (pipette in pipettes) {
            pipette.color = color
        }
    }

    private class PipetteView(context: Context) : View(context) {
        private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
        private val ring = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = getDp(3).toFloat()
        }

        var color: Int = Color.BLACK
            set(value) {
                field = value
                invalidate()
            }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            fill.color = color
            val radius = minOf(width, height) / 2f - ring.strokeWidth
            canvas.drawCircle(width / 2f, height / 2f, radius, fill)
            canvas.drawCircle(width / 2f, height / 2f, radius, ring)
        }
    }

    // endregion

    /**
     * Drags a text label or the pipette. Moves report the finger's screen position; a tap on a
     * label (a touch that did not move) opens it for editing; two fingers scale a label when
     * pinch scaling is on.
     */
    private inner class MoveListener(private val target: View, private val viewType: ViewType) : View.OnTouchListener {
        private var lastX = 0f
        private var lastY = 0f
        private var moved = false
        private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                val scale = (target.scaleX * detector.scaleFactor).coerceIn(MIN_SCALE, MAX_SCALE)
                moved = true
                target.scaleX = scale
                target.scaleY = scale
                return true
            }
        })

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            if (viewType == ViewType.TEXT && isTextPinchScalable) {
                scaleDetector.onTouchEvent(event)
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX
                    lastY = event.rawY
                    moved = false
                    if (target is TextView) {
                        clearHelperBox()
                        target.background = GradientDrawable().apply {
                            setStroke(getDp(1), Color.WHITE)
                            cornerRadius = getDp(4).toFloat()
                        }
                    }
                    target.bringToFront()
                    listener?.onStartViewChangeListener(viewType)
                }
                MotionEvent.ACTION_MOVE -> if (event.pointerCount == 1) {
                    val dx = event.rawX - lastX
                    val dy = event.rawY - lastY
                    if (moved || Math.abs(dx) > TOUCH_SLOP || Math.abs(dy) > TOUCH_SLOP) {
                        moved = true
                        target.translationX += dx
                        target.translationY += dy
                        lastX = event.rawX
                        lastY = event.rawY
                        listener?.onMoveViewChangeListener(event.rawX.toInt(), event.rawY.toInt(), viewType)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    listener?.onStopViewChangeListener(target, viewType)
                    if (!moved && target is TextView) {
                        onTextTapped(target)
                    }
                }
                MotionEvent.ACTION_CANCEL -> listener?.onStopViewChangeListener(target, viewType)
            }
            return true
        }
    }

    // region picture

    fun setSourceBitmap(bitmap: Bitmap?) {
        photoEditorView.mImageFilterView.setSourceBitmap(bitmap)
    }

    fun setFilterEffect(filter: PhotoFilter) {
        photoEditorView.setFilterEffect(filter)
    }

    /** Starts cropping the photo to the crop window; the crop view's listener gets the result. */
    fun croppedBitmap() {
        photoEditorView.source.croppedImageAsync()
    }

    fun rotateImage(degrees: Int) {
        photoEditorView.source.rotateImage(degrees)
    }

    /** Mirrors the photo left to right. */
    fun changeOrientationImage() {
        photoEditorView.source.flipImageHorizontally()
    }

    /** Decodes the file off the main thread, at most MAX_IMAGE_SIZE a side, into callback on the main thread. */
    fun getImageBitmapByPath(path: String, callback: (Bitmap?) -> Unit) {
        Thread {
            val bitmap = try {
                BitmapUtil.decodeSampled(path, MAX_IMAGE_SIZE)
            } catch (e: Exception) {
                null
            }
            photoEditorView.post { callback(bitmap) }
        }.start()
    }

    // endregion

    // region save

    /**
     * Flattens the photo (with its shown filter and colour adjustment), the strokes and the text
     * labels into a new bitmap at the photo's size. Nothing is delivered while there is no photo.
     */
    fun saveAsBitmap(saveSettings: SaveSettings, onSaveBitmap: OnSaveBitmap) {
        clearHelperBox()
        val filterView = photoEditorView.mImageFilterView
        val base = (if (filterView.visibility == View.VISIBLE) filterView.filteredBitmap else null)
            ?: photoEditorView.sourceBitmap ?: return
        val result = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        paint.colorFilter = photoEditorView.imageView?.colorFilter
        canvas.drawBitmap(base, 0f, 0f, paint)

        // Editor coordinates to picture coordinates: the inverse of where the photo is shown.
        val shown = Matrix(photoEditorView.imageView?.imageMatrix ?: Matrix())
        shown.postTranslate(
            (photoEditorView.source.left + (photoEditorView.imageView?.left ?: 0)).toFloat(),
            (photoEditorView.source.top + (photoEditorView.imageView?.top ?: 0)).toFloat(),
        )
        val toPicture = Matrix()
        if (shown.invert(toPicture)) {
            canvas.concat(toPicture)
        }
        // Strokes get a layer of their own, so eraser strokes clear only strokes.
        val layer = canvas.saveLayer(null, null)
        drawChild(canvas, drawingView)
        canvas.restoreToCount(layer)
        for (entry in history) {
            if (entry is View) {
                drawChild(canvas, entry)
            }
        }
        if (saveSettings.isClearViewsEnabled) {
            clearAllViews()
        }
        onSaveBitmap.onBitmapReady(result)
    }

    private fun drawChild(canvas: Canvas, child: View) {
        val save = canvas.save()
        canvas.translate(child.left.toFloat(), child.top.toFloat())
        canvas.concat(child.matrix)
        child.draw(canvas)
        canvas.restoreToCount(save)
    }

    /** Saves the flattened picture to path, in the format SaveSettings gives. */
    suspend fun saveAsFile(imagePath: String, saveSettings: SaveSettings): SaveFileResult {
        val bitmap = withContext(Dispatchers.Main) {
            suspendCoroutine<Bitmap?> { continuation ->
                var delivered = false
                saveAsBitmap(saveSettings, object : OnSaveBitmap {
                    override fun onBitmapReady(bitmap: Bitmap) {
                        delivered = true
                        continuation.resume(bitmap)
                    }
                })
                if (!delivered) {
                    continuation.resume(null)
                }
            }
        } ?: return SaveFileResult.Failure(IllegalStateException("No picture to save"))
        return withContext(Dispatchers.IO) {
            try {
                FileOutputStream(File(imagePath)).use { out ->
                    bitmap.compress(saveSettings.compressFormat, 100, out)
                }
                SaveFileResult.Success
            } catch (e: Exception) {
                SaveFileResult.Failure(e)
            }
        }
    }

    // endregion

    companion object {
        private const val TEXT_PADDING_DP = 8
        private const val PIPETTE_SIZE_DP = 56
        private const val TOUCH_SLOP = 8f
        private const val MIN_SCALE = 0.5f
        private const val MAX_SCALE = 5f
        private const val MAX_IMAGE_SIZE = 2048
    }
}
