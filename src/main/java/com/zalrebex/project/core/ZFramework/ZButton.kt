/*
 * Makes an image view act as a two-state button. Images and title colours are stored per
 * UIControlState, either normal or selected, and setSelected, setImage and setTitleColor reapply
 * the pair for the current state. The title label is created on first access and added as a
 * subview. setTitleFrame sizes it to fit and centres it in the button's frame. addTarget turns a
 * click into the given action.
 */
package com.zalrebex.project.core.ZFramework

import android.content.Context
import com.zalrebex.project.core.color.managers.Color
import com.zalrebex.project.core.gifs.CGRect

open class ZButton : ZImageView {

    private var normalImage: UIImage? = null
    private var selectedImage: UIImage? = null
    private var titleNormalColor: UIColor? = null
    private var titleSelectedColor: UIColor? = null

    private var _titleLabel: ZLabel? = null
    /**
     * The first read creates the label and adds it as a subview, so any method that reads
     * titleLabel, setSelected included, attaches it.
     */
    private val titleLabel: ZLabel
        get() {
            if (_titleLabel == null) {
                createTitleLabel()
            }
            return _titleLabel!!
        }

    private var _isSelected: Boolean = false

    constructor(context: Context) : super(context) {

    }

    constructor(frame: CGRect, context: Context) : super(frame, context) {

    }

    /**
     * setOnClickListener replaces any earlier listener, so only the most recent action runs.
     */
    fun addTarget(action: () -> Unit) {
        setOnClickListener {
            action.invoke()
        }
    }


    private fun createTitleLabel() {
        _titleLabel = ZLabel(context)
        _titleLabel!!.textColor = Color.instance.black
        _titleLabel!!.setClipsToBounds(true)
        addSubview(_titleLabel!!)
    }

    /**
     * Reapplies the image and title colour after the platform state changes; this reads
     * titleLabel, which creates the label if none exists yet.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        setImageToView()
        setTitleColorToView()
    }

    /**
     * States other than normal and selected return null.
     */
    fun image(state: UIControlState): UIImage? {
        if(state == UIControlState.normal) {
            return normalImage
        } else if(state == UIControlState.selected) {
            return selectedImage
        }
        return null
    }

    /**
     * Other states store nothing but still refresh the shown image and bounds.
     */
    open fun setImage(image: UIImage, state: UIControlState) {
        if(state == UIControlState.normal) {
            normalImage = image
        } else if(state == UIControlState.selected) {
            selectedImage = image
        }

        setImageToView()
        setImageBounds()
        setNeedsDisplay()
    }

    /**
     * When the current state has no image, the image already shown stays in place.
     */
    private fun setImageToView() {
        if (isSelected()) {
            if (selectedImage != null) {
                image = selectedImage!!
            }
        } else {
            if (normalImage != null) {
                image = normalImage!!
            }
        }
    }

    private fun setTitleColorToView(){
        if (isSelected()) {
            if (titleSelectedColor != null) {
                titleLabel.textColor = titleSelectedColor!!
            }

        } else {
            if (titleNormalColor != null) {
                titleLabel.textColor = titleNormalColor!!
            }
        }
    }

    fun titleColor(state: UIControlState): UIColor? {
        if(state == UIControlState.normal) {
            return titleNormalColor
        } else if(state == UIControlState.selected) {
            return titleSelectedColor
        }
        return null
    }

    fun setTitleColor(color: UIColor, state: UIControlState) {
        if(state == UIControlState.normal) {
            titleNormalColor = color
        } else if(state == UIControlState.selected) {
            titleSelectedColor = color
        }
        setTitleColorToView()
        setNeedsDisplay()
    }

    /**
     * Requires the label to exist already, since _titleLabel is read with !!. It is first sized to
     * fit within the button's size, then centred; a 100×40 button with a 60×20 fitted label puts
     * the label at (20, 10).
     */
    fun setTitleFrame() {
        val frame = CGRect()
        frame.size.width = this.frame.size.width
        frame.size.height = this.frame.size.height
        _titleLabel!!.frame = frame
        _titleLabel!!.sizeToFit()
        val x = this.frame.width / 2 - titleLabel.frame.size.width / 2
        val y = this.frame.height / 2 - titleLabel.frame.size.height / 2
        val labFrame = CGRect(x, y, titleLabel.frame.size.width, titleLabel.frame.size.height)
        titleLabel.frame = labFrame
    }

    fun setTitle(title: String) {
        titleLabel.text = title
    }
}
