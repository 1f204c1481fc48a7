/*
 * Shows a spinning progress indicator beside a centred text label over a full-size background
 * view. Either constructor builds the subviews once, and layoutSubviews positions them in order:
 * background, label, then loader. The loader must come last because its x is taken from the label
 * frame just set. The label is centred and shifted right by half the loader's width so the pair
 * appears centred. Text that is too wide is clamped and placed just after the loader.
 */
package com.zalrebex.project.core.Conference

import android.content.Context
import com.zalrebex.project.core.Categories.getDp
import com.zalrebex.project.core.ZFramework.Font
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.ZFramework.ZLabel
import com.zalrebex.project.core.ZFramework.ZProgressBar
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.CGSize

class LoaderWithTextView : ZView {

    private lateinit var backgroundView: ZView
    private lateinit var loaderView: ZProgressBar
    private lateinit var textLabel: ZLabel
    /**
     * Used as-is, without getDp conversion, unlike LOADER_SIZE.
     */
    private val MARGIN = 8.0F
    private val LOADER_SIZE = CGSize(getDp(36f), getDp(36f))
    /**
     * Only the text changes here. The label's size and position are recomputed at the next
     * layoutSubviews.
     */
    fun setText(text: String) {
        textLabel.text = text
    }

    constructor(context: Context) : super(context) {
        createUI()
    }

    constructor(frame: CGRect, context: Context) : super(frame, context) {
        createUI()
    }

    private fun createBackgroundView() {
        // Sized from the bounds at construction time; layoutSubviews then resizes it to the
        // current frame.
        backgroundView = ZView(bounds, getContext())
        addSubview(backgroundView)
    }

    private fun createLoaderView() {
        loaderView = ZProgressBar(getContext())
        loaderView.progressBarColor = UIColor.white
        // The loader starts spinning as soon as it is created. startAnimation and stopAnimation
        // toggle it afterwards.
        loaderView.startAnimating()
        addSubview(loaderView)
    }
    private fun createTextLabel(){
        textLabel = ZLabel(getContext())
        textLabel.font = Font(FontManager.fontDisplayRegular(), 15.0f)
        textLabel.textColor = UIColor.white
        addSubview(textLabel)
    }
    private fun createUI() {
        createBackgroundView()
        createTextLabel()
        createLoaderView()
    }

    private fun getBackgroundFrame(): CGRect {
        val rect = CGRect()
        rect.origin.y = 0.0f
        rect.origin.x = 0.0F
        rect.size.height = getFrame().height
        rect.size.width = getFrame().width

        return rect
    }

    private fun getConnectionTextLabel(): CGRect {
        val rect = CGRect()
        rect.origin.y = (getFrame().height - textLabel.getIntrinsicContentSize().height) / 2.0f
        // With a frame width of 300, a label width of 100 and a loader width of 36, x = (300 -
        // 100) / 2 + 18 = 118.
        rect.origin.x = (getFrame().width - textLabel.getIntrinsicContentSize().width) / 2.0f + (LOADER_SIZE.width / 2.0f)
        rect.size.height = textLabel.getIntrinsicContentSize().height
        rect.size.width = textLabel.getIntrinsicContentSize().width
        // The space left for text after one margin, the loader and two margins; with a frame width
        // of 300 this is 300 - 8 - 36 - 16 = 240. A 260-wide label would be clamped to 240 and
        // moved to x = 16 + 36 = 52.
        val maxWidth = getFrame().width - MARGIN - LOADER_SIZE.width - MARGIN * 2.0f
        if (rect.size.width > maxWidth) {
            rect.size.width = maxWidth
            rect.origin.x = MARGIN * 2.0f + LOADER_SIZE.width
        }
        return rect
    }
    private fun getLoaderViewFrame(): CGRect{
        val rect = CGRect()
        rect.origin.y = (getFrame().height - LOADER_SIZE.height) / 2.0f
        // Places the loader MARGIN to the left of the label, so a label at x 118 puts the loader
        // at 118 - 8 - 36 = 74. This reads textLabel's frame, so the label must already be laid
        // out.
        rect.origin.x = textLabel.getFrame().minX - MARGIN - LOADER_SIZE.width
        rect.size = LOADER_SIZE

        return rect
    }
    override fun layoutSubviews() {
        super.layoutSubviews()
        backgroundView.setFrame(getBackgroundFrame())
        textLabel.setFrame(getConnectionTextLabel())
        loaderView.setFrame(getLoaderViewFrame())
    }

     fun startAnimation(){
         loaderView.startAnimating()
     }
     fun stopAnimation(){
         loaderView.stopAnimating()
     }
}
