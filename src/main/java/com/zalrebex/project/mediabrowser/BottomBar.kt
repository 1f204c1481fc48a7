/*
 * A bar with a color_black_50p background whose right-hand ImageView forwards taps to the
 * delegate's onRightItemClick. The right item is either built lazily by getRightItem or supplied
 * through setRightItem. Both routes attach the click listener and the 48dp-square, vertically
 * centered layout params. Whenever the bar itself receives layout params, the params of both items
 * are reapplied.
 */
package com.zalrebex.project.mediabrowser

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.R
import com.zalrebex.project.utils.ProjectUtils

import java.lang.ref.WeakReference

class BottomBar (context: Context) : RelativeLayout(context) {

    private var _rightItem: ImageView? = null
    private var _leftItem: ImageView? = null

    /**
     * Held weakly so the bar does not keep its delegate alive; taps after the delegate is
     * collected do nothing.
     */
    var delegate: WeakReference<BottomBarDelegate>? = null

    /**
     * constants
     */
    private val ITEM_WIDTH = 48
    /**
     * Dimensions are in dp and converted by ProjectUtils.dpToPx. ITEM_MARGIN is the gap on an
     * item's inner side, and ITEM_MARGIN_FROM_BORDER is the gap to the bar's edge.
     */
    private val ITEM_MARGIN = 17
    private val ITEM_MARGIN_FROM_BORDER = 14

    /**
     * Places the left item against the left edge, centered vertically; does nothing while
     * _leftItem is null.
     */
    private fun setLeftItemLayoutParams() {
        val w = ProjectUtils.dpToPx(ITEM_WIDTH)
        val h = ProjectUtils.dpToPx(ITEM_WIDTH)
        val layoutParams = RelativeLayout.LayoutParams(w, h)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams.leftMargin = ProjectUtils.dpToPx(ITEM_MARGIN_FROM_BORDER)
        layoutParams.rightMargin = ProjectUtils.dpToPx(ITEM_MARGIN)
        _leftItem?.layoutParams = layoutParams
    }

    private fun setRightItemLayoutParams() {
        val w = ProjectUtils.dpToPx(ITEM_WIDTH)
        val h = ProjectUtils.dpToPx(ITEM_WIDTH)
        val layoutParams = RelativeLayout.LayoutParams(w, h)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams.rightMargin = ProjectUtils.dpToPx(ITEM_MARGIN_FROM_BORDER)
        layoutParams.leftMargin = ProjectUtils.dpToPx(ITEM_MARGIN)
        _rightItem?.layoutParams = layoutParams
    }

    /**
     * Builds, wires and adds the right item once; later calls return the same view.
     */
    fun getRightItem(): ImageView {
        if (_rightItem == null) {
            _rightItem = ImageView(context)
            _rightItem!!.scaleType = ImageView.ScaleType.CENTER_INSIDE
            _rightItem!!.background = Drawable.createFromPath("?android:attr/selectableItemBackground")

            setRightItemLayoutParams()

            _rightItem!!.setOnClickListener {
                delegate?.get()?.onRightItemClick()
            }

            addView(_rightItem)
        }
        return _rightItem!!
    }

    /**
     * Reapplies both items' params each time the bar's own params change.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        setLeftItemLayoutParams()
        setRightItemLayoutParams()
    }

    /**
     * Removes the current right item before taking the new one. The new view is added only if it
     * has no parent, so one already attached elsewhere is not moved here.
     */
    fun setRightItem(value: ImageView) {
        if (_rightItem != null) {
            removeView(_rightItem)
            _rightItem = null
        }

        _rightItem = value
        _rightItem!!.setOnClickListener {
            delegate?.get()?.onRightItemClick()
        }

        setRightItemLayoutParams()

        if (_rightItem!!.parent == null) {
            addView(_rightItem)
        }
    }

    val rightImageResource: Int = 0
        get() {
            return field
        }

    /**
     * Creates the right item if needed before setting its image.
     */
    fun setRightImageResource(resourceId: Int) {
        getRightItem().setImageResource(resourceId)
        setRightItemLayoutParams()
    }

    /**
     * BottomBarDelegate
     */
    interface BottomBarDelegate {

        fun onLeftItemClick()
        fun onTitleClick()
        fun onRightItemClick()

    }

    /**
     * Resolves the color through the application context rather than this view's context.
     */
    init {
        setBackgroundColor(ContextCompat.getColor(MainApplication.mainContext, R.color.color_black_50p))
    }

}
