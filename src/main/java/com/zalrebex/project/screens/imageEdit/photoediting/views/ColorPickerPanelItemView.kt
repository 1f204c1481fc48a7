package com.zalrebex.project.screens.imageEdit.photoediting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.imageEdit.photoediting.models.ColorPickerPanelModel

/**
 * One swatch of the colour picker panel: a filled circle of the model's colour, ringed in white
 * while the model is selected.
 */
class ColorPickerPanelItemView(context: Context) : View(context) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = getDp(2).toFloat()
    }
    private var isSelectedColor = false

    init {
        layoutParams = RecyclerView.LayoutParams(getDp(SIZE_DP), getDp(SIZE_DP))
    }

    fun configure(model: ColorPickerPanelModel) {
        fillPaint.color = ContextCompat.getColor(context, model.color)
        isSelectedColor = model.isSelected
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(width, height) / 2f - getDp(4)
        canvas.drawCircle(cx, cy, radius, fillPaint)
        if (isSelectedColor) {
            canvas.drawCircle(cx, cy, radius + getDp(2), ringPaint)
        }
    }

    companion object {
        private const val SIZE_DP = 36
    }
}
