/*
 * Builds a premium-features screen in code: a centered bold title, a description, and an elevated
 * card holding three feature rows, each an icon beside a title and description, with dividers
 * after the first two rows. The init block creates each child once and keeps it in a nullable
 * field. onMeasure measures each child directly and sums their heights in calculateScreenHeight,
 * and onLayout then walks from top to bottom, placing each child with the same margin values. Rows
 * inside the card are positioned in the card's own coordinates. setPointsIfNeeded can later
 * rewrite the description with bullet points, then requests a new measure and layout pass so the
 * taller text is counted.
 */
package com.zalrebex.project.screens.settings.premium

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Dimension
import androidx.core.content.ContextCompat

import com.zalrebex.project.R
import com.zalrebex.project.dp
import com.zalrebex.project.px
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.settings.more.settings.howToUsePremium.HowToUsePremiumFragment

/**
 * Children are sized in onMeasure and placed in onLayout with explicit coordinates, so adding a
 * child means creating it in init, measuring it in onMeasure and placing it in onLayout.
 */
class PremiumFuturesView(context: Context) : FrameLayout(context) {
    /**
     * Base spacing unit: a full value between blocks, half between a title and its description,
     * and double at the outer edges in the height sums.
     */
    private val widgetsMargin by lazy {
        18.dp
    }

    /**
     * Side of each square feature icon; it also pushes the text column to the right.
     */
    private val imageSize by lazy {
        30.dp
    }

    private val localMargin by lazy {
        12.dp
    }

    private var pageTitle: TextView? = null
    private var pageDescription: TextView? = null

    /**
     * The card holding the three feature rows; its children get coordinates relative to it, not to
     * this view.
     */
    private var container: FrameLayout? = null
    
    private var secretCommunicationImage: ImageView? = null
    private var secretCommunicationTitle: TextView? = null
    private var secretCommunicationDescription: TextView? = null
    private var secretCommunicationDivider: View? = null

    private var unlimitedFileTransferImage: ImageView? = null
    private var unlimitedFileTransferTitle: TextView? = null
    private var unlimitedFileTransferDescription: TextView? = null
    private var unlimitedFileTransferDivider: View? = null

    private var unlimitedConferenceImage: ImageView? = null
    private var unlimitedConferenceTitle: TextView? = null
    private var unlimitedConferenceDescription: TextView? = null

    /**
     * Order matters: the container must exist before the row builders run, because they add their
     * views through container?.addView and would add nothing while it is still null. Adding the
     * title, the description and then the container also fixes their order among this view's
     * children.
     */
    init {
        createPageTitle()
        createPageDescription()
        createContainer()
        createSecretCommunication()
        createUnlimitedFileTransfer()
        createUnlimitedConference()
    }

    /**
     * Card height from the measured text heights: widgetsMargin*2, then for each row the title
     * plus M/2 and the description plus M. With M = 18 px that is 36 + 3 × 27 = 117 px of spacing
     * plus the six text heights. Icons and dividers add nothing, and the texts must already be
     * measured.
     */
    private fun calculateContainerHeight(): Int {
        var h = widgetsMargin * 2
        h += (secretCommunicationTitle?.measuredHeight ?: 0) + widgetsMargin / 2
        h += (secretCommunicationDescription?.measuredHeight ?: 0) + widgetsMargin
        h += (unlimitedFileTransferTitle?.measuredHeight ?: 0) + widgetsMargin / 2
        h += (unlimitedFileTransferDescription?.measuredHeight ?: 0) + widgetsMargin
        h += (unlimitedConferenceTitle?.measuredHeight ?: 0) + widgetsMargin / 2
        h += (unlimitedConferenceDescription?.measuredHeight ?: 0) + widgetsMargin

        return h
    }

    /**
     * The same sum as the card, plus the page title and description, each followed by a full
     * margin, and a double margin after the last description instead of a single one.
     */
    private fun calculateScreenHeight(): Int {
        var h = widgetsMargin * 2
        h += (pageTitle?.measuredHeight ?: 0) + widgetsMargin
        h += (pageDescription?.measuredHeight ?: 0) + widgetsMargin
        h += (secretCommunicationTitle?.measuredHeight ?: 0) + widgetsMargin / 2
        h += (secretCommunicationDescription?.measuredHeight ?: 0) + widgetsMargin
        h += (unlimitedFileTransferTitle?.measuredHeight ?: 0) + widgetsMargin / 2
        h += (unlimitedFileTransferDescription?.measuredHeight ?: 0) + widgetsMargin
        h += (unlimitedConferenceTitle?.measuredHeight ?: 0) + widgetsMargin / 2
        h += (unlimitedConferenceDescription?.measuredHeight ?: 0) + widgetsMargin * 2

        return h
    }

    private fun createContainer() {
        container = FrameLayout(context).apply {
            setBackgroundResource(R.drawable.premium_container_background)
            // A positive elevation gives the card a shadow and draws it above siblings that have a
            // lower elevation.
            this.elevation = 40f
        }
        addView(container)
    }

    private fun createImageView(idResource: Int): ImageView {
        val imageView = ImageView(context)
        imageView.setImageResource(idResource)

        return imageView
    }

    private fun createPageDescription() {
        pageDescription = createTextView(R.string.premium_page_description, 18f, R.color.color_black)
        addView(pageDescription)
    }

    private fun createPageTitle() {
        pageTitle = createTextView(R.string.premium, 20f, R.color.invite_icon_color).apply {
            typeface = Typeface.DEFAULT_BOLD
        }
        addView(pageTitle)
    }

    private fun createSecretCommunication() {
        secretCommunicationImage = createImageView(R.drawable.ic_secret_comunication_icon)
        secretCommunicationTitle = createTextView(R.string.secret_communication_title, 18f, R.color.app_main_blue_color)
        secretCommunicationDescription = createTextView(R.string.secret_communication_description, 16f, R.color.color_black)

        // A ClickableSpan only reacts to taps when the TextView uses LinkMovementMethod.
        secretCommunicationDescription?.movementMethod = LinkMovementMethod.getInstance()

        // Tapping the link opens HowToUsePremiumFragment through the screen service;
        // updateDrawState underlines the link and paints it in the main blue.
        val clickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                BaseScreen.getScreenService().showFragment(HowToUsePremiumFragment::class.java)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.color = ContextCompat.getColor(context, R.color.app_main_blue_color)
            }
        }
        val linkSpan = SpannableString(context?.getString(R.string.learn_more_button)).apply {
            // The span covers the whole learn-more string, from index 0 to its length.
            setSpan(clickable, 0, length, 0)
        }
        val secretCommunicationString = SpannableString(context?.getString(R.string.secret_communication_description))

        // Replaces the plain text set by createTextView with the description, a space and then the
        // clickable link.
        val spannable = SpannableStringBuilder().apply {
            append(secretCommunicationString)
            append(" ")
            append(linkSpan)
        }

        secretCommunicationDescription?.setText(spannable)


        // Separator drawn below this row; onLayout gives it a height of 2.px.
        secretCommunicationDivider = View(context).apply {
            setBackgroundResource(R.color.divider_color)
        }

        container?.addView(secretCommunicationImage)
        container?.addView(secretCommunicationTitle)
        container?.addView(secretCommunicationDescription)
        container?.addView(secretCommunicationDivider)
    }

    /**
     * Shared factory: the size is in sp, the color is resolved through ContextCompat, and
     * includeFontPadding is off so the measured heights leave out the extra font padding that the
     * height sums would otherwise include.
     */
    private fun createTextView(titleResource: Int, textSize: Float, textColor: Int): TextView {
        return TextView(context).apply {
            setTextSize(Dimension.SP, textSize)
            setTextColor(ContextCompat.getColor(context, textColor))
            setText(titleResource)
            includeFontPadding = false
        }
    }

    /**
     * Last row: it gets no divider.
     */
    private fun createUnlimitedConference() {
        unlimitedConferenceImage = createImageView(R.drawable.ic_unlimited_conference_icon)
        unlimitedConferenceTitle = createTextView(R.string.unlimited_conference_title, 18f, R.color.app_main_blue_color)
        unlimitedConferenceDescription = createTextView(R.string.unlimited_conference_description, 16f, R.color.color_black)

        container?.addView(unlimitedConferenceImage)
        container?.addView(unlimitedConferenceTitle)
        container?.addView(unlimitedConferenceDescription)
    }

    private fun createUnlimitedFileTransfer() {
        unlimitedFileTransferImage = createImageView(R.drawable.ic_unlimited_file_transfer_icon)
        unlimitedFileTransferTitle = createTextView(R.string.unlimited_file_transfer_title, 18f, R.color.app_main_blue_color)
        unlimitedFileTransferDescription = createTextView(R.string.unlimited_file_transfer_description, 16f, R.color.color_black)

        unlimitedFileTransferDivider = View(context).apply {
            setBackgroundResource(R.color.divider_color)
        }

        container?.addView(unlimitedFileTransferImage)
        container?.addView(unlimitedFileTransferTitle)
        container?.addView(unlimitedFileTransferDescription)
        container?.addView(unlimitedFileTransferDivider)
    }

    /**
     * Places the children from top to bottom with a running offset, topp; each block starts at the
     * previous block's bottom plus a margin. The page title is centered: with a width of 1080 and
     * a 200-wide title, left = 440 and right = 640.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        var topp = 0
        topp += (widgetsMargin / 2)

        val pageTitleLeft = (width - (pageTitle?.measuredWidth ?: 0)) / 2
        val pageTitleTop = topp
        val pageTitleRight = pageTitleLeft + (pageTitle?.measuredWidth ?: 0)
        val pageTitleBottom = pageTitleTop + (pageTitle?.measuredHeight ?: 0)
        pageTitle?.layout(pageTitleLeft, pageTitleTop, pageTitleRight, pageTitleBottom)

        topp += (pageTitle?.measuredHeight ?: 0) + widgetsMargin / 2

        // The description is inset by two margins on each side, which matches the width - 4*M it
        // was measured with.
        val pageDescriptionLeft = widgetsMargin * 2
        val pageDescriptionTop = topp
        val pageDescriptionRight = width - pageDescriptionLeft
        val pageDescriptionBottom = pageDescriptionTop + (pageDescription?.measuredHeight ?: 0)
        pageDescription?.layout(pageDescriptionLeft, pageDescriptionTop, pageDescriptionRight, pageDescriptionBottom)

        topp += (pageDescription?.measuredHeight ?: 0) + widgetsMargin

        // The card spans the width minus one margin on each side and takes its height from
        // calculateContainerHeight, not from its own measured height.
        val containerLeft = widgetsMargin
        val containerTop = topp
        val containerRight = width - widgetsMargin
        val containerBottom = containerTop + calculateContainerHeight()
        container?.layout(containerLeft, containerTop, containerRight, containerBottom)

        // Views inside the container are positioned in the container's own coordinates
        topp = widgetsMargin

        var imageLeft = widgetsMargin
        var imageTop = topp
        var imageRight = widgetsMargin + imageSize
        var imageBottom = widgetsMargin + imageSize

        // All rows share the same left edges for icon and text; the text starts after a margin,
        // the icon and localMargin, e.g. 18 + 30 + 12 = 60 px.
        var textLeft = widgetsMargin + imageSize + localMargin
        var textTop = topp
        var textRight = width - widgetsMargin
        var textBottom = topp + secretCommunicationTitle!!.measuredHeight

        // These calls come after container.layout, so the positions set here are the last ones
        // applied to the card's children.
        secretCommunicationImage?.layout(imageLeft, imageTop, imageRight, imageBottom)
        secretCommunicationTitle?.layout(textLeft, textTop, textRight, textBottom)

        textTop = textBottom + widgetsMargin / 2
        textBottom = textTop + secretCommunicationDescription!!.measuredHeight
        secretCommunicationDescription?.layout(textLeft, textTop, textRight, textBottom)

        // The divider starts half a margin below the description.
        textTop = textBottom + widgetsMargin / 2
        textBottom = textTop + 2.px
        secretCommunicationDivider?.layout(textLeft, textTop, textRight, textBottom)

        // The next row starts 1.dp below the divider's top, and its icon half a margin lower; the
        // row's title shares the icon's top edge.
        topp = textTop + 1.dp
        imageTop = topp + widgetsMargin / 2
        imageBottom = imageTop + imageSize

        unlimitedFileTransferImage?.layout(imageLeft, imageTop, imageRight, imageBottom)

        textTop = imageTop
        textBottom = textTop + unlimitedFileTransferTitle!!.measuredHeight
        unlimitedFileTransferTitle?.layout(textLeft, textTop, textRight, textBottom)

        textTop = textBottom + widgetsMargin / 2
        textBottom = textTop + unlimitedFileTransferDescription!!.measuredHeight
        unlimitedFileTransferDescription?.layout(textLeft, textTop, textRight, textBottom)

        textTop = textBottom + widgetsMargin / 2
        textBottom = textTop + 2.px
        unlimitedFileTransferDivider?.layout(textLeft, textTop, textRight, textBottom)

        // The same step as after the first divider, here for the third row.
        topp = textTop + 1.dp
        imageTop = topp + widgetsMargin / 2
        imageBottom = imageTop + imageSize

        unlimitedConferenceImage?.layout(imageLeft, imageTop, imageRight, imageBottom)

        textTop = imageTop
        textBottom = textTop + unlimitedConferenceTitle!!.measuredHeight
        unlimitedConferenceTitle?.layout(textLeft, textTop, textRight, textBottom)

        textTop = textBottom + widgetsMargin / 2
        textBottom = textTop + (unlimitedConferenceDescription?.measuredHeight ?: 0)
        unlimitedConferenceDescription?.layout(textLeft, textTop, textRight, textBottom)
    }

    /**
     * Measures every child explicitly, then sizes this view to the full width it was offered and
     * to the height summed by calculateScreenHeight, whatever height the parent offered.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        // Width of the text column: the full width minus four margins, the icon and the gap beside
        // it. With a width of 1080, M 18, an icon of 30 and a gap of 12: 1080 - 72 - 30 - 12 = 966
        // px.
        val textViewWidth = width - widgetsMargin * 4 - imageSize - localMargin

        // AT_MOST lets the title take only the width its text needs, and onLayout uses that
        // measured width to center it.
        pageTitle?.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )
        pageDescription?.measure(
            MeasureSpec.makeMeasureSpec(width - widgetsMargin * 4, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )

        // The card is measured before its children; the explicit child measurements that follow
        // are the last ones, so their sizes are what calculateContainerHeight and onLayout read.
        container?.measure(
            MeasureSpec.makeMeasureSpec(width - widgetsMargin * 4, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )

        secretCommunicationImage?.measure(imageSize, imageSize)
        secretCommunicationTitle?.measure(
            MeasureSpec.makeMeasureSpec(textViewWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )
        secretCommunicationDescription?.measure(
            MeasureSpec.makeMeasureSpec(textViewWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )
        secretCommunicationDivider?.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 1.dp)

        unlimitedFileTransferImage?.measure(imageSize, imageSize)
        unlimitedFileTransferTitle?.measure(
            MeasureSpec.makeMeasureSpec(textViewWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )
        unlimitedFileTransferDescription?.measure(
            MeasureSpec.makeMeasureSpec(textViewWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )
        unlimitedFileTransferDivider?.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 1.dp)

        unlimitedConferenceImage?.measure(imageSize, imageSize)
        unlimitedConferenceTitle?.measure(
            MeasureSpec.makeMeasureSpec(textViewWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )
        unlimitedConferenceDescription?.measure(
            MeasureSpec.makeMeasureSpec(textViewWidth, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )

        // The height comes from the measured sizes of the children, so this call has to follow all
        // of the measure calls above it.
        setMeasuredDimension(width, calculateScreenHeight())
    }

    /**
     * Adds the offer's terms under the page description once the store has answered: the free
     * trial, when the offer has one, and the monthly price. With neither, nothing changes.
     */
    fun setPointsIfNeeded(freeTrialPeriod: String?, price: String?) {
        // Each non-empty value becomes one line; null and empty strings are both skipped.
        val points = ArrayList<String>()
        if (!freeTrialPeriod.isNullOrEmpty()) {
            points.add(context.getString(R.string.free_trial) + ": " + freeTrialPeriod)
        }
        if (!price.isNullOrEmpty()) {
            // The price is inserted into the monthly_3 format string.
            points.add(String.format(context.getString(R.string.monthly_3), price))
        }
        if (points.isEmpty()) {
            return
        }
        // Rebuilds from the base description each time, so a repeated call replaces the bullets
        // instead of adding more. With both a trial and a price, the result is the base text
        // followed by two lines, each starting with a bullet and a space.
        pageDescription?.text = context.getString(R.string.premium_page_description) + "\n" + points.joinToString("\n") { "\u2022 $it" }
        // The description has grown, so a new measure pass is needed for calculateScreenHeight to
        // include its new height.
        requestLayout()
    }
}
