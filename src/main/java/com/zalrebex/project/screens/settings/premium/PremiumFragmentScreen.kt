/*
 * Builds a premium-offer screen in code as a vertical LinearLayout: a toolbar on top, a weighted
 * FrameLayout holding a ScrollView with an overlaid progress bar, and a bottom RelativeLayout for
 * action texts. The init block fixes the build order, because later builders read lateinit fields
 * (scrollContainer, scrollViewParentLayout, buttonsContainer) that earlier ones assign. Inside
 * each RelativeLayout, views are chained by resource ids through BELOW, LEFT_OF and RIGHT_OF
 * rules, so a view must carry its id and share a parent with the views that name it. toolBar,
 * progressBar, futuresScreen, tvMonthly and tvFreeTrial are public, and
 * createTermsOfUseAndPrivacyPolicy appends clickable legal links once construction is done.
 */
package com.zalrebex.project.screens.settings.premium

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.utils.ZProgressBar
import com.zalrebex.project.core.utils.ColorsManger

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class PremiumFragmentScreen(context: Context) : LinearLayout(context) {
    /**
     * Carries id ResourceIds.toolbar, the anchor named in the BELOW rules of createPremiumText and
     * createPremiumConferenceContainer.
     */
    lateinit var toolBar: Toolbar
    /**
     * Starts GONE, and no code here changes its visibility; when shown, it is centred over the
     * scroll area.
     */
    lateinit var progressBar: ZProgressBar
    private lateinit var scrollViewParentLayout: FrameLayout
    private lateinit var scrollView: ScrollView
    private lateinit var scrollContainer: RelativeLayout
    /**
     * Nullable rather than lateinit: builders that fill these cards use ?. or a null check, so
     * views meant for a card that was never created are dropped without an error.
     */
    private var premiumConferenceContainer: RelativeLayout? = null
    private var premiumTransferContainer: RelativeLayout? = null
    /**
     * Always assigned in init, with a fixed getDp(1200) height inside scrollContainer.
     */
    var futuresScreen: PremiumFuturesView? = null
    private lateinit var buttonsContainer: RelativeLayout
    /**
     * lateinit and assigned only in createTvFreeTrial; reading it before that runs throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvFreeTrial: TextView
    /**
     * Assigned by createMonthly during init and carrying id tv_monthly, the anchor the
     * terms-and-privacy line is placed below; it gets colour, background and centring here but no
     * text.
     */
    lateinit var tvMonthly: TextView



    init {
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        this.layoutParams = params
        this.orientation = VERTICAL
        this.setBackgroundResource(ColorResources.background_color)

        // Order matters: createFuturesView needs scrollContainer and createProgressBar needs
        // scrollViewParentLayout, both set by createScrollContainer, and createMonthly needs
        // buttonsContainer; running them earlier throws UninitializedPropertyAccessException. The
        // addView calls also fix the vertical stack: toolbar, scroll frame, buttons.
        createToolBar()
        createScrollContainer()
        createButtonContainer()
        createFuturesView()
        createProgressBar()
        createMonthly()
    }

    /**
     * Added after the scroll frame, so it is the bottom child of this vertical layout; its
     * WRAP_CONTENT height grows with the text views later added to it.
     */
    private fun createButtonContainer() {
        buttonsContainer = RelativeLayout(context).apply {
            this.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
            layoutParams = LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        }
        this.addView(buttonsContainer)
    }

    /**
     * No position rules are set, so the view sits at the top-left of scrollContainer, and its
     * fixed getDp(1200) height is part of what the ScrollView scrolls through.
     */
    private fun createFuturesView() {
        futuresScreen = PremiumFuturesView(context)
        val params = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            getDp(1200)
        )
        futuresScreen?.layoutParams = params
        scrollContainer.addView(futuresScreen)
    }

    /**
     * Fills both cards from top to bottom. Each createTextWithPoint call gets the id of the view
     * above it and gives its text the id the next call anchors to: title_premium_conference, then
     * premium_conference_first_section, then premium_conference_second_section, and the same for
     * the file-transfer card. The title helpers run first so their ids exist; both containers must
     * already be created, or every view here is discarded.
     */
    private fun createInfoTexts() {
        createTvConferencingTitle()
        createTextWithPoint(ResourceIds.imageView, ResourceIds.title_premium_conference,
            ResourceIds.premium_conference_first_section, StringResourceIds.premium_conference_first_section,
            premiumConferenceContainer
        )
        createTextWithPoint(ResourceIds.image_id, ResourceIds.premium_conference_first_section,
            ResourceIds.premium_conference_second_section, StringResourceIds.premium_conference_second_section,
            premiumConferenceContainer
        )
        createTvFileTransferTitle()
        createTextWithPoint(
            ResourceIds.image_view, ResourceIds.title_premium_file_transfer,
            ResourceIds.premium_file_transfer_first_section,
            StringResourceIds.premium_file_transfer_first_section, premiumTransferContainer
        )
        createTextWithPoint(
            ResourceIds.action_image, ResourceIds.premium_file_transfer_first_section,
            ResourceIds.premium_file_transfer_second_section,
            StringResourceIds.premium_file_transfer_second_section, premiumTransferContainer
        )
    }

    private fun createMonthly() {
        tvMonthly = TextView(context)
        tvMonthly.id =ResourceIds.tv_monthly
        val params = RelativeLayout.LayoutParams(getDp(296), getDp(44))
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // This rule resolves only against a sibling in buttonsContainer with id tv_free_trial;
        // without one, RelativeLayout ignores it and the view sits at the container's top.
        params.addRule(RelativeLayout.BELOW, ResourceIds.tv_free_trial)

        tvMonthly.layoutParams = params
        tvMonthly.setTextColor(ContextCompat.getColor(context, ColorsManger.color_white))
        tvMonthly.setBackgroundResource(DrawableIds.button_shape_in_sign_in_drawable)
        tvMonthly.gravity = Gravity.CENTER


        buttonsContainer.addView(tvMonthly)
    }

    private fun createPremiumConferenceContainer() {
        premiumConferenceContainer = RelativeLayout(context)
        // The id ResourceIds.container is what createPremiumTransferContainer names in its BELOW
        // rule, so both cards must be children of scrollContainer for the transfer card to stack
        // under this one.
        premiumConferenceContainer?.id = ResourceIds.container
        // Elevation is in pixels; 40f is passed without getDp.
        premiumConferenceContainer?.elevation = 40f
        premiumConferenceContainer?.setBackgroundResource(DrawableIds.premium_container_background)
        val params = RelativeLayout.LayoutParams(
            getDp(350),
            getDp(350)
        )
        params.addRule(RelativeLayout.BELOW, ResourceIds.toolbar)
        params.topMargin = getDp(15)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        premiumConferenceContainer?.layoutParams = params
        scrollContainer.addView(premiumConferenceContainer)
    }

    private fun createPremiumIcon() {
        val toolbarImageView = ImageView(context)
        val params = Toolbar.LayoutParams(getDp(40), getDp(40))
        // Gravity.CENTER on Toolbar.LayoutParams centres the custom 40×40 icon in the toolbar
        // instead of placing it at the start.
        params.gravity = Gravity.CENTER
        toolbarImageView.layoutParams = params
        toolbarImageView.setImageResource(DrawableIds.ic_premium_rectangle_svg)
        toolBar.addView(toolbarImageView)
    }

    private fun createPremiumText() {
        val textView = TextView(context)
        textView.id = ResourceIds.text_id
        val params = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.BELOW, ResourceIds.toolbar)
        params.leftMargin = getDp(18)
        params.rightMargin = getDp(18)
        params.topMargin = getDp(8)
        textView.layoutParams = params
        textView.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26f)
        textView.typeface = Typeface.DEFAULT_BOLD

        // The "$" in become_premium marks where the colored "premium" text is inserted
        val resources = context?.getString(StringResourceIds.become_premium)
        val coloredText = context?.getString(StringResourceIds.premium)

        val spannableString = SpannableString(coloredText)
        val coloredTextColor = ContextCompat.getColor(context, ColorResources.app_main_blue_color)
        // The span runs from 0 to the full length of the premium string, so all of it takes
        // app_main_blue_color; appending to the builder keeps the span.
        spannableString.setSpan(
            ForegroundColorSpan(coloredTextColor), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Worked example: for a become_premium text "Go $ now", the start is "Go ", the end is "
        // now", and the coloured premium string goes between them. Only the first "$" is replaced.
        // A text with no "$" makes indexOf return -1, so substring(0, -1) throws.
        val nonColoredStart = resources?.substring(0, resources.indexOf("\$"))
        val nonColoredStartSpanStr = SpannableString(nonColoredStart)

        val nonColoredEnd = resources?.substring(resources.indexOf("\$") + 1)
        val nonColoredEndStr = SpannableString(nonColoredEnd)
        val sb = SpannableStringBuilder()
        sb.append(nonColoredStartSpanStr)
        sb.append(spannableString)
        sb.append(nonColoredEndStr)

        textView.text = sb
        scrollContainer.addView(textView)
    }

    private fun createPremiumTransferContainer() {
        premiumTransferContainer = RelativeLayout(context)
        premiumTransferContainer?.elevation = 40f
        premiumTransferContainer?.setBackgroundResource(DrawableIds.premium_container_background)
        val params = RelativeLayout.LayoutParams(
            getDp(350),
            getDp(350)
        )
        // Stacks under the card with id container; the bottomMargin below it leaves space at the
        // end of the scroll content.
        params.addRule(RelativeLayout.BELOW, ResourceIds.container)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.topMargin = getDp(15)
        params.bottomMargin = getDp(15)
        premiumTransferContainer?.layoutParams = params
        scrollContainer.addView(premiumTransferContainer)
    }

    private fun createProgressBar() {
        progressBar = ZProgressBar(context)
        progressBar.layoutParams =
            FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        (progressBar.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
        progressBar.visibility = GONE
        progressBar.bringToFront()
        // Added after the ScrollView, so the FrameLayout draws it above the scrolling content.
        scrollViewParentLayout.addView(progressBar)
    }

    private fun createScrollContainer() {
        this.scrollViewParentLayout = FrameLayout(context)
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // With weight 1, the frame takes the height left over by the toolbar and buttonsContainer,
        // which keeps the buttons on screen however tall the scroll content is.
        params.weight = 1f
        params.bottomMargin = getDp(18)
        scrollViewParentLayout.layoutParams = params

        addView(scrollViewParentLayout)

        scrollView = ScrollView(context).apply {
            layoutParams = FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

            // A ScrollView accepts one direct child, so scrollContainer is that child, and every
            // scrolling view is added to it rather than to scrollView.
            scrollContainer = RelativeLayout(context)
            addView(scrollContainer)
        }
        scrollViewParentLayout.addView(scrollView)
    }

    /**
     * Adds one bullet row to container: a premium_text_icon image and a text beside it, both
     * placed under aboveViewId. id becomes the icon's id and the side anchor for the text;
     * belowViewId becomes the text's id, which the next row passes as its aboveViewId. With a null
     * container, both views are built and then discarded.
     */
    private fun createTextWithPoint(
        id: Int,
        aboveViewId: Int,
        belowViewId: Int,
        textRes: Int,
        container: RelativeLayout?
    ) {
        val imageView = ImageView(context)
        imageView.id = id
        var params = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.BELOW, aboveViewId)
        params.marginStart = getDp(35)
        params.topMargin = getDp(20)
        imageView.layoutParams = params
        imageView.setImageResource(DrawableIds.premium_text_icon)
        if (container != null) {
            container.addView(imageView)
        }

        val textView = TextView(context)
        textView.id = belowViewId
        params = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.BELOW, aboveViewId)
        // In RTL the text sits left of the icon, otherwise right of it, so the bullet always comes
        // before the text in reading order.
        if (OrientationManager.isRtl) {
            params.addRule(RelativeLayout.LEFT_OF, id)
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, id)
        }
        // leftMargin and rightMargin are fixed physical sides, so in RTL the 10dp gap still falls
        // on the left and the 35dp gap on the right.
        params.topMargin = getDp(10)
        params.leftMargin = getDp(10)
        params.rightMargin = getDp(35)
        textView.layoutParams = params
        textView.setText(textRes)
        textView.setTextColor(ContextCompat.getColor(context, ColorsManger.app_gray_3))
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        textView.gravity = Gravity.TOP
        if (container != null) {
            container.addView(textView)
        }
    }

    private fun createToolBar() {
        toolBar = Toolbar(context)
        toolBar.id = ResourceIds.toolbar
        val params = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        toolBar.layoutParams = params
        toolBar.setBackgroundResource(ColorsManger.background_color)
        // An empty title leaves only the centred premium icon visible.
        toolBar.title = ""
        // createPremiumIcon reads toolBar, so it can run only after the assignment above.
        createPremiumIcon()
        addView(toolBar)
    }

    /**
     * Puts users_group_icon at the top centre of the conference card, then the bold 19sp title
     * below it through id imageView2; the title's id, title_premium_conference, anchors the first
     * bullet row.
     */
    private fun createTvConferencingTitle() {
        val imageView = ImageView(context)
        imageView.id = ResourceIds.imageView2
        var params = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.topMargin = getDp(16)
        imageView.layoutParams = params
        imageView.setImageResource(DrawableIds.users_group_icon)
        premiumConferenceContainer?.addView(imageView)

        val textView = TextView(context)
        textView.id = ResourceIds.title_premium_conference
        params = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.BELOW, ResourceIds.imageView2)
        params.topMargin = getDp(16)
        params.leftMargin = getDp(35)
        params.rightMargin = getDp(35)
        textView.layoutParams = params
        textView.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black))
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setText(StringResourceIds.premium_conference_title)
        textView.gravity = Gravity.TOP
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
        premiumConferenceContainer?.addView(textView)
    }

    private fun createTvFileTransferTitle() {
        val imageView = ImageView(context)
        imageView.id = ResourceIds.imgDisplay
        var params = RelativeLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // A BELOW rule applies only to a sibling in premiumTransferContainer; the title below is
        // anchored to this image through id imgDisplay.
        params.addRule(RelativeLayout.BELOW, ResourceIds.premium_conference_second_section)
        params.topMargin = getDp(16)
        imageView.layoutParams = params
        imageView.setImageResource(DrawableIds.sort_down)
        premiumTransferContainer?.addView(imageView)

        val textView = TextView(context)
        textView.id = ResourceIds.title_premium_file_transfer
        params = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.BELOW, ResourceIds.imgDisplay)
        params.topMargin = getDp(16)
        params.leftMargin = getDp(35)
        params.rightMargin = getDp(35)
        textView.layoutParams = params
        textView.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black))
        textView.typeface = Typeface.DEFAULT_BOLD
        textView.setText(StringResourceIds.premium_file_transfer_title)
        textView.gravity = Gravity.TOP
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f)
        premiumTransferContainer?.addView(textView)
    }

    /**
     * Places a 296×44 free-trial text in buttonsContainer under the view with id
     * premium_file_transfer_second_section, and gives it id tv_free_trial, the anchor
     * createMonthly uses.
     */
    private fun createTvFreeTrial() {
        tvFreeTrial = TextView(context)
        tvFreeTrial.id = ResourceIds.tv_free_trial
        val params = RelativeLayout.LayoutParams(getDp(296), getDp(44))
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.BELOW, ResourceIds.premium_file_transfer_second_section)
        tvFreeTrial.layoutParams = params
        tvFreeTrial.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black))
        tvFreeTrial.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        tvFreeTrial.gravity = Gravity.CENTER
        tvFreeTrial.setText(getContext()?.getString(StringResourceIds.free_trial))

        buttonsContainer.addView(tvFreeTrial)
    }

    /**
     * Appends a centred line with two clickable links to buttonsContainer under tv_monthly, and
     * each link runs its own callback. It needs only buttonsContainer, so any call after
     * construction works, and each call adds one more line.
     */
    fun createTermsOfUseAndPrivacyPolicy(
        termOfUseClick: () -> Unit,
        privacyPolicyClick: () -> Unit
    ) {
        val tvTermsOfUseAndPrivacyPolicy = TextView(context)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            getDp(44)
        )
        params.addRule(RelativeLayout.BELOW, ResourceIds.tv_monthly)
        params.bottomMargin = getDp(16)
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        tvTermsOfUseAndPrivacyPolicy.layoutParams = params
        tvTermsOfUseAndPrivacyPolicy.gravity = Gravity.CENTER
        tvTermsOfUseAndPrivacyPolicy.setTextColor(ContextCompat.getColor(context, ColorsManger.color_privacy_policy))

        val termsOfUseSpan = SpannableString(context?.getString(StringResourceIds.terms_of_use))
        termsOfUseSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                termOfUseClick.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Turning underline off after super.updateDrawState keeps the link colour that
                // super applied.
                ds.isUnderlineText = false  // Remove underline
            }
        }, 0, termsOfUseSpan.length, 0) // Start (0), End (text length), No flags

        val privacyPolicySpan = SpannableString(context?.getString(StringResourceIds.privacy_policy))
        privacyPolicySpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                privacyPolicyClick.invoke()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false  // Remove underline
            }
        }, 0, privacyPolicySpan.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Use SpannableStringBuilder to combine terms, separator, and privacy policy
        val spannableBuilder = SpannableStringBuilder()
        // Worked example: with a 12-character terms string, the terms span covers 0 to 12, " | "
        // takes 12 to 15 and the privacy span starts at 15. append copies each span with its
        // offsets, so the separator stays unclickable.
        spannableBuilder.append(termsOfUseSpan)
        spannableBuilder.append(" | ")
        spannableBuilder.append(privacyPolicySpan)

        // Set the text to the TextView
        tvTermsOfUseAndPrivacyPolicy.text = spannableBuilder
        // Without LinkMovementMethod, touches never reach ClickableSpan.onClick.
        tvTermsOfUseAndPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance())
        val linkColor = ContextCompat.getColor(context,
            ColorsManger.color_privacy_policy)
        // ClickableSpan.updateDrawState sets the paint colour from linkColor, so this colour is
        // what both links draw in.
        tvTermsOfUseAndPrivacyPolicy.setLinkTextColor(linkColor)
        // Drawn behind a link while it is pressed.
        tvTermsOfUseAndPrivacyPolicy.highlightColor = ContextCompat.getColor(context,
            ColorsManger.color_black_transparent) // Set click highlight color

        buttonsContainer.addView(tvTermsOfUseAndPrivacyPolicy)
    }

}
