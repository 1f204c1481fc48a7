/*
 * Draws one square gallery cell for a photo or video: a rounded thumbnail, a translucent overlay,
 * a checkbox that shows the selection number when selected, and, for videos, a duration label.
 * configureItem stores the source, asks the GalleryImageLoader for its thumbnail and prepares the
 * duration and count text. The loader hands the bitmap back through bitmapResult, which stores it
 * and triggers a redraw. Selection goes through the overridden setSelected, which swaps the
 * checkbox background and shows the count label, created on first use. onLayout places the
 * checkbox in the top right corner, and onDraw paints every layer in a fixed order.
 */
package com.zalrebex.project.bottomPanel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.widget.FrameLayout

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.enums.ObjTypesEnum
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.screens.sms.gallery.model.PhotoEntry
import com.zalrebex.project.screens.sms.gallery.model.VideoEntry
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.SimpleTextView

import java.lang.ref.WeakReference

/**
 * thisWithHeight is used as both measured width and height, so the cell is always square whatever
 * the parent's measure specs say.
 */
class ConversationGalleryItem(context: Context, var thisWithHeight: Int) : FrameLayout(context),
    GalleryImageLoader.GalleryImageLoaderDelegate {
    /**
     * Thumbnail from the loader; while null, onDraw skips the image but still draws the overlay
     * and checkbox.
     */
    private var bitmap: Bitmap? = null
    private var durationText: String? = null
    /**
     * Checkbox bounds in view coordinates, recomputed in every onLayout and read by onDraw and by
     * the count label placement.
     */
    private var selectedIconLeft = 0
    private var selectedIconTop = 0
    private var selectedIconRight = 0
    private var selectedIconBottom = 0
    var source: ObjectType? = null
    private var _tvTextCount: SimpleTextView? = null
    /**
     * Non-null means the checkbox is drawn as selected; setSelected sets it back to the shared
     * drawable or clears it to null.
     */
    private var selectedBackground: Drawable? = DrawableManager.selectedStateBackground
    private var itemForgroundTranspatent: Drawable? = DrawableManager.itemForgroundTranspatent
    private var unSelectedIcon: BitmapDrawable? = BitmapDrawable(resources, DrawableManager.chatGalleryUnSelectedIcon)
    private var bitmapWidthHeight = ProjectUtils.dpToPx(105)
    private var bitmapPadding = ProjectUtils.dpToPx(getDp(4))
    private var radius = 10f
    private val clipPath = Path()
    private var checkBoxesSize = getDp(42)
    /**
     * Text for the count label; it must be set before setSelected(true) copies it, which
     * configureItem does.
     */
    var selectedItemsCount: String = ""
    private val durationTextPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var loader: GalleryImageLoader? = null

    /**
     * Storing the bitmap and invalidating makes the next onDraw paint it; a null bitmap clears the
     * previous thumbnail.
     */
    override fun bitmapResult(bitmap: Bitmap?) {
        this.bitmap = bitmap
        invalidate()
    }

    fun configureItem(source: ObjectType, selected: Boolean) {
        this.source = source
        // The bitmap field is not cleared here, so the cell keeps whatever it last drew until
        // bitmapResult replaces it.
        loader?.loadGalleryImage(source, context)
        // Other types keep the previous duration text
        when (source.type) {
            ObjTypesEnum.PHOTO_ENTRY -> durationText = null
            ObjTypesEnum.VIDEO_ENTRY -> durationText = ZangiFileUtils.humanReadableDuration((source as VideoEntry).duration)
            else -> {}
        }
        // Sources that are neither PhotoEntry nor VideoEntry leave selectedItemsCount unchanged.
        if (source is PhotoEntry) {
            selectedItemsCount = source.selectedItemsCount.toString()
        }
        if (source is VideoEntry) {
            selectedItemsCount = source.selectedItemsCount.toString()
        }
        // Assigned last because the overridden setSelected copies selectedItemsCount into the
        // label.
        isSelected = selected
    }

    /**
     * Fills the caller's Rect and returns that same instance, so no new Rect is allocated.
     */
    fun getTextBounds(text: String, textPaint: TextPaint, bounds: Rect): Rect {
        textPaint.getTextBounds(text, 0, text.length, bounds)
        return bounds
    }

    /**
     * Created hidden and added as a child on first access; layout and measure test _tvTextCount
     * directly so that they never create it.
     */
    val tvTextCount: SimpleTextView
        get() {
            if (_tvTextCount == null) {
                _tvTextCount = SimpleTextView(context)
                _tvTextCount!!.textColor = Color.WHITE
                _tvTextCount!!.textSize = 14
                _tvTextCount!!.visibility = GONE
                _tvTextCount!!.typeface = Typeface.DEFAULT_BOLD
                addView(_tvTextCount)
            }
            return _tvTextCount!!
        }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The thumbnail area runs from bitmapPadding to bitmapWidthHeight on both axes, so with
        // padding 12 and size 315 it is a 303 px square.
        var rect = RectF(
            bitmapPadding.toFloat(),
            bitmapPadding.toFloat(),
            bitmapWidthHeight.toFloat(),
            bitmapWidthHeight.toFloat()
        )

        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
        // Everything drawn after this, including the checkbox and duration text, is limited to the
        // rounded thumbnail area.
        canvas.clipPath(clipPath)
       bitmap?.let {
            // Drawn at its own size with no scaling; any part beyond the clip rectangle is cut
            // off.
            canvas.drawBitmap(it, bitmapPadding.toFloat(), bitmapPadding.toFloat(), null)
        }

        itemForgroundTranspatent?.let {
            it.setBounds(
                bitmapPadding,
                bitmapPadding,
                bitmapWidthHeight,
                bitmapWidthHeight
            ); it.draw(canvas)
        }

        // When selected, the unselected frame is drawn first and the selection background, inset
        // by 8dp on each side, goes on top; otherwise only the frame is drawn.
        if (selectedBackground != null) {
            unSelectedIcon?.setBounds(
                selectedIconLeft,
                selectedIconTop,
                selectedIconRight,
                selectedIconBottom
            )
            unSelectedIcon?.draw(canvas)
            val offset = getDp(8)
            selectedBackground?.setBounds(
                selectedIconLeft + offset,
                selectedIconTop + offset,
                selectedIconRight - offset,
                selectedIconBottom - offset
            )
            selectedBackground?.draw(canvas)
        } else {
            unSelectedIcon?.setBounds(
                selectedIconLeft,
                selectedIconTop,
                selectedIconRight,
                selectedIconBottom
            )
            unSelectedIcon?.draw(canvas)
        }

        selectedBackground?.draw(canvas)

        // Set only for videos, so photos draw no label; the baseline sits 30dp from the top, 16dp
        // from the left.
        durationText?.let {
            canvas.drawText(
                it,
                0,
                durationText!!.length,
                getDp(16).toFloat(),
                getDp(30).toFloat(),
                durationTextPaint
            )
        }
    }

    init {
        // FrameLayout skips onDraw unless this flag is cleared, and all of the cell's visuals are
        // painted there.
        setWillNotDraw(false)
        loader  = GalleryImageLoader(context)
        // The loader holds this cell only through a WeakReference, so it does not keep the view
        // reachable.
        loader!!.delegate = WeakReference(this)
        durationTextPaint.color = Color.WHITE
        durationTextPaint.style = Paint.Style.FILL
        durationTextPaint.textSize = ProjectUtils.dpToPx(15).toFloat()
        durationTextPaint.typeface = Typeface.DEFAULT_BOLD
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The checkbox square hugs the right edge at the top padding: with width 300 and
        // checkBoxesSize 120 it spans left 180 to right 300, starting at top bitmapPadding.
        selectedIconLeft = (right - left) - checkBoxesSize
        selectedIconTop = bitmapPadding
        selectedIconRight = selectedIconLeft + checkBoxesSize
        selectedIconBottom = selectedIconTop + checkBoxesSize

        //gallery text
        if (_tvTextCount != null && _tvTextCount!!.visibility == VISIBLE) {
            val tvWidth = tvTextCount.textWidth
            val tvHeight = tvTextCount.textHeight
            // Centers the label in the checkbox: with label width 20 and size 120, l = 180 + 50 =
            // 230, while right and bottom stay at the checkbox edges.
            val l = selectedIconLeft + (checkBoxesSize - tvWidth) / 2
            val t = selectedIconTop + (checkBoxesSize - tvHeight) / 2
            val r = selectedIconRight
            val b = selectedIconBottom
            tvTextCount.layout(l, t, r, b)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (_tvTextCount != null && _tvTextCount!!.visibility == VISIBLE) {
            tvTextCount.measure(getDp(20), getDp(20))
        }
        // The parent's measure specs are ignored.
        setMeasuredDimension(thisWithHeight, thisWithHeight)
    }

    /**
     * Selecting creates the count label if needed and refreshes its text; deselecting only hides
     * an existing label and clears the background, so onDraw then shows the plain frame.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        if (selected) {
            selectedBackground = DrawableManager.selectedStateBackground
            tvTextCount.visibility = VISIBLE
            tvTextCount.text = selectedItemsCount
        } else {
            if (_tvTextCount != null) {
                _tvTextCount!!.visibility = GONE
            }
            selectedBackground = null
        }
    }

}
