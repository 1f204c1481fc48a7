/*
 * Shows a horizontal panel with a back button, a seven-column grid of color swatches and an add
 * button, all on a rounded background. The init block creates the three children in that order, so
 * they sit left to right, and the grid takes the width the buttons leave over. Both buttons report
 * clicks to a weakly held delegate, and setInitDelegate also passes that delegate to the swatch
 * adapter. onMeasure recomputes the background rectangle on every measure pass, and dispatchDraw
 * paints it before the children so it stays behind them.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setPaddings
import com.zalrebex.project.screens.imageEdit.photoediting.adapters.ColorPickerPanelAdapter
import com.zalrebex.project.screens.imageEdit.photoediting.adapters.ColorPickerPanelAdapterDelegate
import com.zalrebex.project.screens.imageEdit.photoediting.models.ColorPickerPanelModel
import java.lang.ref.WeakReference

class ColorPickerPanelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var recyclerView: RecyclerView? = null
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Set only in onMeasure, so it is empty until the first measure pass has run.
     */
    private var bgRectF = RectF()
    /**
     * Inset of the background from each side edge, together with twice imagePadding.
     */
    val bgPadding = 18F.getDp()
    val imagePadding = 10.getDp()

    /**
     * Held weakly, so the panel does not keep the delegate alive; once it is collected, get()
     * returns null and button clicks do nothing.
     */
    var delegate:WeakReference<ColorPickerPanelAdapterDelegate>? = null
    var adapter:ColorPickerPanelAdapter? = null

    init {
        orientation = HORIZONTAL
        // These params only take effect inside a RelativeLayout parent, where they center the
        // panel.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        setPaddings(4.getDp())
        layoutParams = params
        bgPaint.color = ContextCompat.getColor(context, ColorResources.edit_tools_background)
        // The call order sets the child order, because addView appends: back button on the left,
        // grid in the middle, add button on the right.
        createBackButton()
        createRecyclerView()
        createAddButton()
    }

    private fun createAddButton() {
        val addButton = ImageView(context)
        addButton.setBackgroundResource(DrawableIds.ic_add_color)
        val params = LinearLayout.LayoutParams(24.getDp(), 24.getDp())
        params.gravity = Gravity.BOTTOM
        // Leaves a gap between the grid and the add button; the back button has the same gap
        // through its marginEnd.
        params.marginStart = imagePadding * 2
        addButton.layoutParams = params
        addButton.setOnClickListener {
            this@ColorPickerPanelLayout.delegate?.get()?.pluseBtnClickColorPicker()
        }
        addView(addButton)
    }

    private fun createBackButton() {
        val backButton = ImageView(context)
        backButton.setBackgroundResource(DrawableIds.ic_back_color)
        val params = LinearLayout.LayoutParams(24.getDp(), 24.getDp())
        backButton.layoutParams = params
        params.gravity = Gravity.BOTTOM
        params.marginEnd = imagePadding * 2
        backButton.setOnClickListener {
            this@ColorPickerPanelLayout.delegate?.get()?.onBackClickColorPicker()
        }
        addView(backButton)
    }

    /**
     * Returns 14 models, with array_5 first and preselected, followed by array_1 to array_4 and
     * array_6 to array_14; with 7 spans these fill exactly two rows.
     */
    private fun createDatasource(): List<ColorPickerPanelModel> {
        val results = mutableListOf<ColorPickerPanelModel>()
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_5, isSelected = true))
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_1))
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_2))
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_3))
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_4))
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_6))
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_7))
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_8))
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_9))
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_10))
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_11))
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_12))
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_13))
        results.add(ColorPickerPanelModel(ColorResources.color_picker_panel_array_14))
        return results
    }

    private fun createRecyclerView() {
        recyclerView = RecyclerView(context)
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // With weight 1, the grid gets the row width left after the two 24-unit buttons and their
        // margins.
        params.weight = 1F
        recyclerView?.layoutParams = params
        // Uses 7 columns that fill downward, so the 14 default swatches make two rows of seven.
        recyclerView?.layoutManager = GridLayoutManager(context, 7, LinearLayoutManager.VERTICAL, false)
        adapter = ColorPickerPanelAdapter(createDatasource())
        recyclerView?.adapter = adapter
        addView(recyclerView)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Drawn before super.dispatchDraw so the children paint over it; the corner radius uses
        // the same 18 base as bgPadding.
        canvas.drawRoundRect(bgRectF, 18F.getDp(), 18F.getDp(), bgPaint)
        super.dispatchDraw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each side is inset by bgPadding plus twice imagePadding, so the background spans only
        // the middle of the row; the full measured height is used.
        bgRectF.left = bgPadding + imagePadding * 2
        bgRectF.right = this.measuredWidth - bgPadding - imagePadding * 2
        bgRectF.top = 0F
        bgRectF.bottom = this.measuredHeight - 0F
    }

    /**
     * Use this rather than assigning the delegate property, because only this method also hands
     * the delegate to the adapter.
     */
    fun setInitDelegate(delegate: WeakReference<ColorPickerPanelAdapterDelegate>) {
        this.delegate = delegate
        adapter?.delegate = delegate
    }

    fun unSelectedColor() {
        adapter?.unSelectedIcons()
    }
}
