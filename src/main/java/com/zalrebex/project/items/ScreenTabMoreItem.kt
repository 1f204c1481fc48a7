/*
 * Builds a full-screen tab view entirely in code: a thin top divider, a scrolling column below it,
 * and a translucent overlay with a centered progress bar on top. The constructor calls three
 * builders in a fixed order. Each nested create method makes a child, sets its layout params and
 * adds it to a parent field that an earlier builder must already have set, so correctness depends
 * on call order rather than arguments. The column holds an optional share-number section, an
 * account row, dividers and a recycler exposed through getters. A share tap shows the overlay
 * until the share callback hides it.
 */
package com.zalrebex.project.items

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setTextWithDividerIfNeeded
import com.zalrebex.project.core.getTextWithoutDividerIfNeeded
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.screens.setSafeMarginEnd
import com.zalrebex.project.utils.ShareManger
import com.zalrebex.project.utils.ZProgressBar

/**
 * Extends RelativeLayout so direct children can be placed with id rules, such as the scroll view
 * sitting BELOW the divider_line view.
 */
class ScreenTabMoreItem(context: Context) : RelativeLayout(context) {
    /**
     * Top divider. Its id divider_line is the anchor for the scroll view's BELOW rule, so it must
     * be added to this layout before the scroll view.
     */
    private var lineView: View? = null
    /**
     * Internal, so same-module code can reach the avatar directly as well as through
     * getUserAvatarImageView and setUserAvatarImageView.
     */
    internal var userAvatarImageView: ImageView? = null
    private var didLinerLayout: LinearLayout? = null
    private var screenRecycler: RecyclerView? = null
    private var rootLinearLayoutItems: LinearLayout? = null
    private var scrollView: NestedScrollView? = null
    /**
     * Elapsed-realtime of the last share tap that was accepted. Starting at 0 lets the first tap
     * through, because elapsedRealtime counts from boot.
     */
    private var mLastClickTime: Long = 0
    private var shareInfoLinerLayout: LinearLayout? = null
    private var sharePhoneNumberTextView: TextView? = null
    private var shareAvatarImageView: ImageView? = null
    private var shareNumberRelativeLayout: RelativeLayout? = null
    private var shareImageButton: ImageView? = null
    private var shareInfoRelativeLayout: RelativeLayout? = null
    private var shareNameTextView: TextView? = null
    private var descriptionTextView: TextView? = null
    /**
     * Divider under the account row. It is the only divider from createLinesView that is kept in a
     * field.
     */
    private var userDataBottomLine: View? = null
    private var userNameTextView: TextView? = null
    private var userPhoneNumberTextView: TextView? = null
    private var userInfoLinerLayout: LinearLayout? = null
    private var userInfoRelativeLayout: RelativeLayout? = null
    private var myAccountRelativeLayout: RelativeLayout? = null
    private var progressBar: ZProgressBar? = null
    /**
     * Small spinner beside the account number. It is visible from creation, and no code in this
     * class changes that.
     */
    private var progressBarDiD : ZProgressBar? = null
    /**
     * Full-screen dimmed overlay shown while a share is in progress. Internal, so other
     * same-module code can also toggle it.
     */
    internal var progressLinerLayout : RelativeLayout? = null
    init {
        this.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        this.layoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Order matters. createView adds divider_line, which createScrollView references in a
        // BELOW rule. createProgressLinerLayout runs last, so the overlay is the last child and
        // draws over the scroll view.
        createView()
        createScrollView()
        createProgressLinerLayout()
    }

    /**
     * Returns the recycler built in createRecyclerView, or whatever setScreenRecycler last stored,
     * including null.
     */
    fun getScreenRecycler(): RecyclerView? {
        return screenRecycler
    }

    /**
     * Returns the account avatar so callers can load an image into it; the default contact
     * drawable stays until then.
     */
    fun getUserAvatarImageView(): ImageView? {
        return userAvatarImageView
    }

    /**
     * Returns the share-section avatar. It exists even when the share section was never added to
     * the column.
     */
    fun getShareAvatarImageView(): ImageView? {
        return shareAvatarImageView
    }


    /**
     * Builds a wrapping description text, 26 ems wide, placed BELOW the share info block. It is
     * added only when AppUserManager.userEmail is non-null and non-empty; otherwise the view is
     * built but never attached. Because of shareInfoRelativeLayout!!, this must run after
     * createShareInfoRelativeLayout, or it throws.
     */
    private fun createDescriptionTextView() {
        descriptionTextView = TextView(context)
        descriptionTextView?.id = ResourceIds.share_description_id
        val descriptionTextViewLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        descriptionTextViewLayoutParams.addRule(RelativeLayout.BELOW, shareInfoRelativeLayout!!.id)
        // The += adds 16dp on top of whatever top margin the fresh params already carry.
        descriptionTextViewLayoutParams.topMargin += getDp(16)
        descriptionTextView?.layoutParams = descriptionTextViewLayoutParams
        descriptionTextView?.text = context.resources.getString(StringResourceIds.share_in_profile_desctiption_text)
        descriptionTextView?.textSize = 13f
        descriptionTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.profie_sub_text_color))
        descriptionTextView?.isSingleLine = false
        descriptionTextView?.setEms(26)
        var mail = AppUserManager.userEmail
        if (mail != null && !mail.isEmpty()) {
            shareNumberRelativeLayout?.addView(descriptionTextView)
        }
    }

    /**
     * Builds the scroll view's single child column. Each builder appends itself to
     * rootLinearLayoutItems, so call order here is the on-screen order: share section and its
     * divider (only when Constants.IS_CONTACTS_SEND_TO_SERVER is false), then account row, divider
     * and recycler.
     */
    private fun createItemsRootLinearLayout() {
        rootLinearLayoutItems = LinearLayout(context)
        val linearLayoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        rootLinearLayoutItems?.layoutParams = linearLayoutParams
        rootLinearLayoutItems?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
        rootLinearLayoutItems?.orientation = LinearLayout.VERTICAL
        // Stops touches from being split across several children, so one gesture goes to one row.
        rootLinearLayoutItems?.isMotionEventSplittingEnabled = false
        // Descendants can never take focus, so focus stops at this column.
        rootLinearLayoutItems?.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS

        if (!Constants.IS_CONTACTS_SEND_TO_SERVER) {
            createShareNumberRelativeLayout()
            // The return value is dropped. This divider separates the share section from the
            // account row.
            createLinesView()
        }
        createMyAccountRelativeLayout()
        userDataBottomLine = createLinesView()
        // The recycler goes last so its rows appear after the fixed account rows and scroll with
        // them.
        createRecyclerView()

        // scrollView is already set here, because createScrollView assigns it before calling this
        // method. NestedScrollView accepts one direct child, which is why everything goes into
        // this column.
        scrollView?.addView(rootLinearLayoutItems!!)
    }

    /**
     * Creates a divider of horizontal_line_height, inset at the start by the page margin. It
     * appends the divider to the column as a side effect and returns it so a caller may keep a
     * reference.
     */
    private fun createLinesView() : View {
        val linesView = View(context)
        val layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelOffset(DimensionIds.horizontal_line_height))
        layoutParams.marginStart = context.resources.getDimensionPixelOffset(DimensionIds.settings_page_left_margin)
        linesView.layoutParams = layoutParams
        linesView.setBackgroundColor(ContextCompat.getColor(context, ColorResources.divider_color))
        rootLinearLayoutItems?.addView(linesView)
        return linesView
    }

    /**
     * Account row, padded with the same page margins as the share section. The avatar is added
     * before the info block because the info block's RIGHT_OF and END_OF rules point at
     * account_icon_id.
     */
    private fun createMyAccountRelativeLayout() {
        myAccountRelativeLayout = RelativeLayout(context)
        myAccountRelativeLayout?.id = ResourceIds.my_accaunt
        val myAccountRelativeLayoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        myAccountRelativeLayout?.layoutParams = myAccountRelativeLayoutParams
        myAccountRelativeLayout?.setPadding(context.resources.getDimensionPixelOffset(DimensionIds.settings_page_left_margin),
            context.resources.getDimensionPixelOffset(DimensionIds.settings_page_top_margin),
            context.resources.getDimensionPixelOffset(DimensionIds.settings_page_left_margin),
            context.resources.getDimensionPixelOffset(DimensionIds.settings_page_bottom_margin))
        createUserAvatarImageView()
        createUserInfoRelativeLayout()
        rootLinearLayoutItems?.addView(myAccountRelativeLayout)
    }

    /**
     * Centered spinner inside the overlay. It needs progressLinerLayout already set, which
     * createProgressLinerLayout does just before calling this method.
     */
    private fun createProgresBar() {
        progressBar = ZProgressBar(context)
        val progressBarParams = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        progressBarParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        progressBar?.layoutParams = progressBarParams
        progressLinerLayout?.addView(progressBar)
    }

    /**
     * The recycler has wrap_content height and nested scrolling off inside the scroll column. It
     * therefore lays out all its rows, and the outer NestedScrollView scrolls them together with
     * the account rows as one list.
     */
    private fun createRecyclerView() {
        screenRecycler = RecyclerView(context)
        val id = ResourceIds.screen_tab_recycler
        screenRecycler?.id = id
        val recyclerParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        screenRecycler?.layoutParams = recyclerParams
        screenRecycler?.layoutManager = LinearLayoutManager(context)
        screenRecycler?.itemAnimator = DefaultItemAnimator()
        screenRecycler?.isNestedScrollingEnabled = false
        rootLinearLayoutItems?.addView(screenRecycler)
    }

    private fun createScrollView() {
        scrollView = NestedScrollView(context)
        val scrollViewParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Anchors below the top divider, so the content starts under the line rather than
        // overlapping it.
        scrollViewParams.addRule(RelativeLayout.BELOW, ResourceIds.divider_line)
        scrollView?.layoutParams = scrollViewParams
        scrollView?.isNestedScrollingEnabled = true
        // No over-scroll glow or stretch at either end of the list.
        scrollView?.overScrollMode = NestedScrollView.OVER_SCROLL_NEVER

        // The column is built and attached before the scroll view itself is added to this layout.
        createItemsRootLinearLayout()
        this.addView(scrollView)
    }

    /**
     * 45dp square avatar with a 19dp top margin, matching the share button so both line up at the
     * top of the section.
     */
    private fun createShareAvatarImageView() {
        shareAvatarImageView = ImageView(context)
        shareAvatarImageView?.id = ResourceIds.share_avatar_image_view_id
        val shareAvatarImageViewLayoutParams = LayoutParams(getDp(45), getDp(45))
        shareAvatarImageViewLayoutParams.setSafeMarginEnd(context.resources.getDimensionPixelOffset(DimensionIds.settings_page_left_margin))
        shareAvatarImageViewLayoutParams.topMargin = getDp(19)
        // The right margin is set directly to the same page margin that setSafeMarginEnd was
        // given.
        shareAvatarImageViewLayoutParams.rightMargin = context.resources.getDimensionPixelOffset(DimensionIds.settings_page_left_margin)
        shareAvatarImageView?.layoutParams = shareAvatarImageViewLayoutParams
        shareAvatarImageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        shareAvatarImageView?.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_zangi_number_drawable))
        shareNumberRelativeLayout?.addView(shareAvatarImageView)
    }

    /**
     * Share button pinned to the end edge: ALIGN_PARENT_LEFT under RTL, ALIGN_PARENT_RIGHT
     * otherwise. Its 19dp top margin matches the avatar.
     */
    private fun createShareImageButton() {
        shareImageButton = ImageView(context)
        val id = ResourceIds.shared_button_in_screen_tab_more_id
        shareImageButton?.id = id
        val shareImageButtonLayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        if(OrientationManager.isRtl) {
            shareImageButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        } else {
            shareImageButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        }
        shareImageButtonLayoutParams.topMargin = getDp(19)
        shareImageButton?.setBackgroundResource(DrawableIds.ic_share_button_in_profile)
        shareImageButton?.layoutParams = shareImageButtonLayoutParams
        shareImageButton?.setOnClickListener {
            // Ignore repeated taps within 1.5 seconds
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1500) {
                return@setOnClickListener
            }
            // Only accepted taps update the timestamp, so the window runs from the last tap that
            // went through. For example, a tap accepted at 10,000 ms causes one at 11,000 to be
            // dropped (1,000 < 1,500), while one at 11,600 is accepted.
            mLastClickTime = SystemClock.elapsedRealtime()
            // The overlay is shown before the share call and stays up until ShareManger invokes
            // the trailing lambda.
            progressLinerLayout?.visibility = View.VISIBLE
            // The number is read back with getTextWithoutDividerIfNeeded, the counterpart of the
            // setter used when the text was filled in. A null text view gives an empty string
            // instead of failing.
            ShareManger.sharePrivateNumber(
                context.resources.getString(StringResourceIds.share_in_profile_text),
                sharePhoneNumberTextView?.getTextWithoutDividerIfNeeded()?.toString() ?: "",context
            ) {
                progressLinerLayout?.visibility = View.GONE
            }
        }
        // Added after the avatar, so the info block's RTL rule RIGHT_OF this button's id can
        // resolve among the same siblings.
        shareNumberRelativeLayout?.addView(shareImageButton)
    }

    /**
     * Vertical column with the heading above the number, hidden from creation like its parent. Its
     * right margin is 82dp under RTL and 48dp otherwise.
     */
    private fun createShareInfoLinerLayout() {
        shareInfoLinerLayout = LinearLayout(context)
        shareInfoLinerLayout?.id = ResourceIds.share_info_Liner_layout_id
        shareInfoLinerLayout?.visibility = View.GONE
        val shareInfoLinerLayoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        shareInfoLinerLayoutParams.gravity = RelativeLayout.CENTER_VERTICAL
        if(OrientationManager.isRtl) {
            shareInfoLinerLayoutParams.rightMargin = getDp(82)
        } else {
            shareInfoLinerLayoutParams.rightMargin = getDp(48)
        }
        shareInfoLinerLayout?.layoutParams = shareInfoLinerLayoutParams
        shareInfoLinerLayout?.orientation = LinearLayout.VERTICAL
        // The heading is created first, so it sits above the number in this vertical column.
        createShareNameTextView()
        createSharePhoneNumberTextView()
        shareInfoRelativeLayout?.addView(shareInfoLinerLayout)

    }

    /**
     * Places the share info block beside the avatar. Under RTL it is RIGHT_OF the share button,
     * right-aligned with the avatar, with an 8dp left margin; otherwise it is RIGHT_OF and END_OF
     * the avatar. In both cases it is pinned to the parent top with an extra 12dp.
     */
    private fun createShareInfoRelativeLayout() {
        shareInfoRelativeLayout = RelativeLayout(context)
        shareInfoRelativeLayout?.id = ResourceIds.share_info_relative_layout_id
        shareInfoRelativeLayout?.visibility = View.GONE
        val shareInfoRelativeLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        if(OrientationManager.isRtl) {
            shareInfoRelativeLayoutParams.addRule(RelativeLayout.RIGHT_OF,ResourceIds.shared_button_in_screen_tab_more_id)
            shareInfoRelativeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ResourceIds.share_avatar_image_view_id)
            shareInfoRelativeLayoutParams.leftMargin = getDp(8)
        } else {
            shareInfoRelativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, ResourceIds.share_avatar_image_view_id)
            shareInfoRelativeLayoutParams.addRule(RelativeLayout.END_OF, ResourceIds.share_avatar_image_view_id)
        }
        shareInfoRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        shareInfoRelativeLayoutParams.topMargin = shareInfoRelativeLayoutParams.topMargin + getDp(12)
        shareInfoRelativeLayout?.layoutParams = shareInfoRelativeLayoutParams
        // The inner column is built first so its children exist before this block is added to the
        // share section.
        createShareInfoLinerLayout()
        shareNumberRelativeLayout?.addView(shareInfoRelativeLayout)
    }

    /**
     * Bold 16sp heading, allowed to wrap, 16 ems wide, with 4dp below it before the number.
     */
    private fun createShareNameTextView(){
        shareNameTextView = TextView(context)
        shareNameTextView?.id = ResourceIds.share_name_text_view_id
        val shareNameTextViewLayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        shareNameTextViewLayoutParams.bottomMargin = getDp(4)
        shareNameTextView?.layoutParams = shareNameTextViewLayoutParams
        shareNameTextView?.text = context.resources.getString(StringResourceIds.your_zangi_private_text)
        shareNameTextView?.textSize = 16f
        shareNameTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.profie_sub_text_color))
        shareNameTextView?.isSingleLine = false
        shareNameTextView?.setEms(16)
        shareNameTextView?.typeface = Typeface.DEFAULT_BOLD
        shareInfoLinerLayout?.addView(shareNameTextView)
    }

    /**
     * Share section root, GONE from creation and padded with the page margins. Children are built
     * in the order their rules need: the avatar and button first so the info block's id rules can
     * find them, then the info block before the description placed BELOW it.
     */
    private fun createShareNumberRelativeLayout() {
        shareNumberRelativeLayout = RelativeLayout(context)
        shareNumberRelativeLayout?.visibility = View.GONE
        val shareNumberRelativeLayoutParams = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        shareNumberRelativeLayout?.layoutParams = shareNumberRelativeLayoutParams
        shareNumberRelativeLayout?.setPadding(context.resources.getDimensionPixelOffset(DimensionIds.settings_page_left_margin),
            context.resources.getDimensionPixelOffset(DimensionIds.settings_page_top_margin),
            context.resources.getDimensionPixelOffset(DimensionIds.settings_page_left_margin),
            context.resources.getDimensionPixelOffset(DimensionIds.settings_page_bottom_margin))
        createShareAvatarImageView()
        createShareImageButton()
        createShareInfoRelativeLayout()
        createDescriptionTextView()
        rootLinearLayoutItems?.addView(shareNumberRelativeLayout)
    }

    @SuppressLint("SetTextI18n")
    private fun createSharePhoneNumberTextView() {
        sharePhoneNumberTextView = TextView(context)
        sharePhoneNumberTextView?.id = ResourceIds.share_phone_number_text_view_id
        val sharePhoneNumberTextViewLayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        sharePhoneNumberTextView?.layoutParams = sharePhoneNumberTextViewLayoutParams
        // Filled through setTextWithDividerIfNeeded. The share click reverses it with
        // getTextWithoutDividerIfNeeded, so both must stay a matched pair.
        sharePhoneNumberTextView?.setTextWithDividerIfNeeded("15550001234")
        sharePhoneNumberTextView?.textSize = 24f
        sharePhoneNumberTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        // Single line at 24sp, so a long number is cut off rather than wrapped.
        sharePhoneNumberTextView?.isSingleLine = true
        shareInfoLinerLayout?.addView(sharePhoneNumberTextView)
    }

    /**
     * Square avatar sized by profile_icon_size_in_settings and center-cropped, so any loaded image
     * fills the square without distortion.
     */
    private fun createUserAvatarImageView() {
        userAvatarImageView = ImageView(context)
        userAvatarImageView?.id = ResourceIds.account_icon_id
        val userAvatarImageViewLayoutParams = LayoutParams(context.resources.getDimensionPixelOffset(DimensionIds.profile_icon_size_in_settings),
            context.resources.getDimensionPixelOffset(DimensionIds.profile_icon_size_in_settings))
        userAvatarImageViewLayoutParams.setSafeMarginEnd(context.resources.getDimensionPixelOffset(DimensionIds.settings_page_left_margin))
        // The right margin duplicates the end margin given to setSafeMarginEnd, using the same
        // page margin.
        userAvatarImageViewLayoutParams.rightMargin =context.resources.getDimensionPixelOffset(DimensionIds.settings_page_left_margin)
        userAvatarImageView?.layoutParams = userAvatarImageViewLayoutParams
        userAvatarImageView?.scaleType = ImageView.ScaleType.CENTER_CROP
        userAvatarImageView?.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ic_default_contact_avatar))
        myAccountRelativeLayout?.addView(userAvatarImageView)
    }

    /**
     * Vertical column holding the name above the number-and-spinner row. Its right margin is 82dp
     * under RTL and 48dp otherwise, as in the share section.
     */
    private fun createUserInfoLinerLayout() {
        userInfoLinerLayout = LinearLayout(context)
        userInfoLinerLayout?.id = ResourceIds.user_info_Liner_layout_id
        val userInfoLinerLayoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        userInfoLinerLayoutParams.gravity = RelativeLayout.CENTER_VERTICAL
        if(OrientationManager.isRtl) {
            userInfoLinerLayoutParams.rightMargin = getDp(82)
        } else {
            userInfoLinerLayoutParams.rightMargin = getDp(48)
        }
        userInfoLinerLayout?.layoutParams = userInfoLinerLayoutParams
        userInfoLinerLayout?.orientation = LinearLayout.VERTICAL

        createUserNameTextView()
        // The row that holds the number and spinner needs userInfoLinerLayout already assigned,
        // which happened just above.
        createDidLaout()
        userInfoRelativeLayout?.addView(userInfoLinerLayout)
    }

    /**
     * Places the account info block. Under RTL it uses RIGHT_OF the share button id and
     * ALIGN_RIGHT of the avatar, with an 8dp left margin; otherwise it uses RIGHT_OF and END_OF
     * the avatar. In both cases it is pinned to the top with an extra 12dp.
     */
    private fun createUserInfoRelativeLayout() {
        userInfoRelativeLayout = RelativeLayout(context)
        userInfoRelativeLayout?.id = ResourceIds.user_info_relative_layout_id
        val userInfoRelativeLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        if(OrientationManager.isRtl) {
            userInfoRelativeLayoutParams.addRule(RelativeLayout.RIGHT_OF,ResourceIds.shared_button_in_screen_tab_more_id)
            userInfoRelativeLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ResourceIds.account_icon_id)
            userInfoRelativeLayoutParams.leftMargin = getDp(8)
        } else {
            userInfoRelativeLayoutParams.addRule(RelativeLayout.RIGHT_OF, ResourceIds.account_icon_id)
            userInfoRelativeLayoutParams.addRule(RelativeLayout.END_OF, ResourceIds.account_icon_id)
        }

        userInfoRelativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        userInfoRelativeLayoutParams.topMargin = userInfoRelativeLayoutParams.topMargin + getDp(12)
        userInfoRelativeLayout?.layoutParams = userInfoRelativeLayoutParams

        // The inner column is filled before this block joins the account row, after the avatar it
        // refers to.
        createUserInfoLinerLayout()
        myAccountRelativeLayout?.addView(userInfoRelativeLayout)
    }

    /**
     * Name is 19sp on a single line, cut with an ellipsis at the end, so a long name never pushes
     * the number row down.
     */
    private fun createUserNameTextView(){
        userNameTextView = TextView(context)
        userNameTextView?.id = ResourceIds.account_id
        val userNameTextViewLayoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        userNameTextViewLayoutParams.bottomMargin = getDp(4)
        userNameTextView?.layoutParams = userNameTextViewLayoutParams
        userNameTextView?.text = context.resources.getString(StringResourceIds.your_name)
        userNameTextView?.textSize = 19f
        userNameTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        userNameTextView?.isSingleLine = true
        userNameTextView?.ellipsize = TextUtils.TruncateAt.END
        userInfoLinerLayout?.addView(userNameTextView)
    }

    /**
     * Number label in the horizontal row, placed before the small spinner.
     * configurePremiumIfNeeded later replaces its text with a resource string.
     */
    @SuppressLint("SetTextI18n")
    private fun createUserPhoneNumberTextView() {
        userPhoneNumberTextView = TextView(context)
        val layoutParamsTophoneNumberText = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        userPhoneNumberTextView?.layoutParams = layoutParamsTophoneNumberText
        userPhoneNumberTextView?.id = ResourceIds.account
        userPhoneNumberTextView?.text = "15550001234"
        userPhoneNumberTextView?.textSize = 15f
        userPhoneNumberTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.profie_sub_text_color))
        userPhoneNumberTextView?.isSingleLine = true
        didLinerLayout?.addView(userPhoneNumberTextView)
    }

    /**
     * Returns a constant false, so every branch in configurePremiumIfNeeded takes the non-premium
     * side.
     */
    fun isPremiumUser(): Boolean {
        return false
    }

    /**
     * Sets the subtitle and the name badge from isPremiumUser. If the builders have not run, the
     * safe calls make this a no-op. The premium path puts the badge at the relative end, which
     * flips under RTL, with 6dp padding. The other path clears the drawables and padding, so
     * repeated calls can switch states either way.
     */
    fun configurePremiumIfNeeded() {
        userPhoneNumberTextView?.text = if (isPremiumUser()) {
            context.resources.getString(StringResourceIds.premium_account_text)
        } else {
            context.resources.getString(StringResourceIds.your_profile)
        }

        if (isPremiumUser()) {
            userNameTextView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, DrawableIds.ic_premium_user_icon, 0)
            userNameTextView?.compoundDrawablePadding = getDp(6)
        } else {
            userNameTextView?.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            userNameTextView?.compoundDrawablePadding = 0
        }
    }
    /**
     * Horizontal row with the number first and the spinner after it. It needs userInfoLinerLayout
     * already set, which createUserInfoLinerLayout ensures by calling it after assigning that
     * field.
     */
    fun createDidLaout(){
        didLinerLayout = LinearLayout(context)
        val didLinerLayoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        didLinerLayoutParams.gravity = RelativeLayout.CENTER_VERTICAL
        didLinerLayout?.layoutParams = didLinerLayoutParams
        didLinerLayout?.orientation = LinearLayout.HORIZONTAL
        createUserPhoneNumberTextView()
        createProgressBar()
        userInfoLinerLayout?.addView(didLinerLayout)
    }

    /**
     * 13dp square spinner with an 18dp right margin, appended to the number row. It needs
     * didLinerLayout set, which createDidLaout does first.
     */
    fun createProgressBar() {
        progressBarDiD = ZProgressBar(context).apply {
            id = ResourceIds.progress_did
        }
        val progressBarLayoutParams = LinearLayout.LayoutParams(getDp(13), getDp(13))
        progressBarLayoutParams.gravity = android.view.Gravity.END
        progressBarDiD?.visibility = View.VISIBLE
        progressBarLayoutParams.setMargins(0, 0, getDp(18), 0)
        progressBarDiD?.layoutParams = progressBarLayoutParams
        didLinerLayout?.addView(progressBarDiD)
    }

    /**
     * Dimmed overlay matching the parent in both directions, starting GONE. Its centered spinner
     * is created before the overlay is added to this layout.
     */
    fun createProgressLinerLayout() {
        progressLinerLayout = RelativeLayout(context).apply {
            id = ResourceIds.log_upload_progress
        }
        val logUploadProgressParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        progressLinerLayout?.layoutParams = logUploadProgressParams
        progressLinerLayout?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.color_gray_trans))
        progressLinerLayout?.visibility = View.GONE
        createProgresBar()
        this.addView(progressLinerLayout)
    }

    /**
     * Top divider of horizontal_line_height in the tab stroke colour. Its id is the anchor for the
     * scroll view's BELOW rule.
     */
    fun createView() {
        lineView = View(context).apply {
            id = ResourceIds.divider_line
        }
        val params = LayoutParams(LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelOffset(DimensionIds.horizontal_line_height))
        lineView?.layoutParams = params
        lineView?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.tab_stroce_color))
        this.addView(lineView)
    }

    /**
     * Replaces only the field. The recycler already in the column stays attached, and later
     * getScreenRecycler calls return the new value.
     */
    fun setScreenRecycler(screenRecycler: RecyclerView?) {
        this.screenRecycler = screenRecycler
    }

    /**
     * Replaces only the field. The avatar already in the account row stays where it is.
     */
    fun setUserAvatarImageView(userAvatarImageView: ImageView?) {
        this.userAvatarImageView = userAvatarImageView
    }

    /**
     * Replaces only the field. The avatar already in the share section stays where it is.
     */
    fun setShareAvatarImageView(shareAvatarImageView: ImageView?) {
        this.shareAvatarImageView = shareAvatarImageView
    }

}
