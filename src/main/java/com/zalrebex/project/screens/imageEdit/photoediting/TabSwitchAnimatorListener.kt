/*
 * Animator listener for switching editor tabs. At start it shows the incoming view and sets the
 * toolbar buttons for the target index. At end it commits tabsNewSelectedIndex, resets the pending
 * index to -1 and hides the outgoing view. If the host still holds this animator, it clears that
 * reference.
 */
package com.zalrebex.project.screens.imageEdit.photoediting

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import app.resources2.StringResourceIds
import com.zalrebex.project.screens.imageEdit.photoediting.types.SelectedViewType

class TabSwitchAnimatorListener(
    private val newView: View?,
    private val index: Int,
    private val host: EditImageActivity,
    private val view: View?,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        if (newView != null) {
            newView.visibility = View.VISIBLE
        }
        // The text tab hides both clear-all and close; every other tab shows them.
        if (index == SelectedViewType.TEXT.getValue()) {
            host.clearAll.visibility = View.GONE
            host.closeBtn.visibility = View.GONE
        } else {
            host.clearAll.visibility = View.VISIBLE
            host.closeBtn.visibility = View.VISIBLE
        }
        // On the crop tab the clear-all button is relabelled and rewired to resetCrop; any other
        // tab restores the clear-all label and handler.
        if (index == SelectedViewType.CROP_CONTAINER.getValue()) {
            host.clearAll.text = host.getString(StringResourceIds.reset_button_text)
            (host.rootView as EditImageActivityUI).changePhotoViewParamsIfNeeded(true)
            host.clearAll.setOnClickListener {
                host.resetCrop()
            }
        } else {
            (host.rootView as EditImageActivityUI).changePhotoViewParamsIfNeeded(false)
            host.clearAll.text = host.getString(StringResourceIds.clear_all)
            host.clearAll.setOnClickListener { host.clearAllChages() }
        }
        // Index 0 enables brush drawing. tabsSelectedIndex still holds the old tab here, since it
        // only changes at animation end. Leaving tab 6 selects tool icon 5; any other previous tab
        // selects icon 1.
        if (index == 0) {
            host.mEditingActionAdapter.updateIcon(0)
            if (host.tabsSelectedIndex == 6) {
                host.mEditingToolsAdapter.updateIcon(5)
            } else {
                host.mEditingToolsAdapter.updateIcon(1)
            }
            host.mPhotoEditor.setBrushDrawingMode(true)
            host.mColorPaletteSeekBar.visibility = View.GONE
            host.brushSize.visibility = View.VISIBLE
            host.doneBtn.visibility = View.VISIBLE
        } else if (index == 10 || index == 11) {
            host.mColorPaletteSeekBar.visibility = View.GONE
            host.brushSize.visibility = View.VISIBLE
            host.doneBtn.visibility = View.VISIBLE
        } else {
            host.mColorPaletteSeekBar.visibility = View.GONE
            host.brushSize.visibility = View.GONE
            host.doneBtn.visibility = View.VISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        host.tabsSelectedIndex = host.tabsNewSelectedIndex
        host.tabsNewSelectedIndex = -1
        host.cropContainer.invalidate()
        if (view != null) {
            view.visibility = View.GONE
        }
        // The identity check stops a newer animator on the host from being cleared when an older
        // one ends.
        if (animation === host.tabsSelectionAnimator) {
            host.tabsSelectionAnimator = null
        }
    }
}
