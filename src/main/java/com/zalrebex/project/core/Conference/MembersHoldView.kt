/*
 * Builds a black overlay with an opaque black shadow for a member on hold. It shows a hold icon
 * whose bottom edge sits at the vertical center and a localized caption just below the center.
 * Both constructors apply the same styling and then call createUI, which creates the image before
 * the label. layoutSubviews recomputes both child frames from the current size, replacing any
 * frames worked out before the view was sized.
 */
package com.zalrebex.project.core.Conference

import android.content.Context
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.Categories.getDp
import com.zalrebex.project.core.ZFramework.Font
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.ZFramework.TextAlignment
import com.zalrebex.project.core.ZFramework.UIColor
import com.zalrebex.project.core.ZFramework.UIImage
import com.zalrebex.project.core.ZFramework.ZImageView
import com.zalrebex.project.core.ZFramework.ZLabel
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.color.managers.Color
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.screens.utils.LocalizedString

class MembersHoldView : ZView {
    /**
     * Both lateinit children are read in layoutSubviews, which relies on createUI having run in
     * the constructor.
     */
    private lateinit var holdImageView: ZImageView
    private lateinit var holdTitleLabel: ZLabel

    constructor(context: Context) : super(context) {
        this.backgroundColor = Color.instance.black
        this.layer.shadowColor = UIColor.black
        this.layer.shadowOpacity = 1f

        createUI()
    }

    constructor(frame: CGRect, context: Context) : super(frame, context) {
        this.backgroundColor = Color.instance.black
        this.layer.shadowColor = UIColor.black
        this.layer.shadowOpacity = 1f
        createUI()
    }

    private fun crateHoldTitleLabel() {
        // Font and text are set before the frame because getHoldTitleLabelFrame measures the
        // label's intrinsic content size. It also reads holdTitleLabel, so the label must be
        // assigned first.
        holdTitleLabel = ZLabel(context)
        holdTitleLabel.font = Font(FontManager.fontTextRegular(), 12f)
        holdTitleLabel.text = LocalizedString(StringResourceIds.conference_member_hald_title, context)
        holdTitleLabel.textColor = Color.instance.white
        holdTitleLabel.frame = getHoldTitleLabelFrame()
        holdTitleLabel.textAlignment = com.zalrebex.project.core.ZFramework.TextAlignment.center
        this.addSubview(holdTitleLabel)
    }

    private fun createHoldImageView() {
        holdImageView = ZImageView(context)
        holdImageView.image = UIImage(DrawableIds.ic_conferencehold, context)
        // The image was assigned on the previous line, so the non-null assertion holds here.
        holdImageView.frame = getHoldImageViewFrame(holdImageView.image!!)
        this.addSubview(holdImageView)
    }

    private fun createUI() {
        createHoldImageView()
        crateHoldTitleLabel()
    }

    private fun getHoldImageViewFrame(image: UIImage): CGRect {
        val frame = CGRect()
        frame.origin.x = (this.frame.width - image.size.width) / 2
        // Centers the image and then lifts it by half its height, which puts its bottom edge on
        // the view's vertical center: for height 80 and image height 24, y = 28 - 12 = 16, ending
        // at 40.
        frame.origin.y = ((this.frame.height - image.size.height) / 2) - (image.size.height) / 2
        frame.size.width = image.size.width
        frame.size.height = image.size.height
        return frame
    }

    private  fun getHoldTitleLabelFrame(): CGRect {
        val frame = CGRect()
        // The label is padded by 4.getDp() in each dimension and centered horizontally with that
        // padding included.
        frame.origin.x = (this.frame.width - (this.holdTitleLabel.getIntrinsicContentSize().width + 4.getDp())) / 2
        // Works out to a top edge half the padding above the center: for height 80, text height 16
        // and padding 4, y = 30 + 8 = 38.
        frame.origin.y = ((this.frame.height - (this.holdTitleLabel.getIntrinsicContentSize().height + 4.getDp())) / 2) + this.holdTitleLabel.getIntrinsicContentSize().height / 2
        frame.size.width = this.holdTitleLabel.getIntrinsicContentSize().width + 4.getDp()
        frame.size.height = this.holdTitleLabel.getIntrinsicContentSize().height + 4.getDp()
        return frame
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        // Recomputes frames for the current size.
        this.holdImageView.frame = getHoldImageViewFrame(this.holdImageView.image!!)
        this.holdTitleLabel.frame = getHoldTitleLabelFrame()
    }
}
