/*
 * Builds one row of a recent-calls list in code, with no XML. The avatar sits at the start, a
 * column holding the number and a count/date line sits in the middle, and a call button plus a
 * join pill sit at the end, with a divider along the bottom. The init block creates the parts in a
 * fixed order. Middle and end parts are placed with RelativeLayout rules that point at sibling
 * ids, and those rules are resolved when the row is measured, not when a view is added. Callers
 * fill the public text and image views and toggle isItemSelected to show the selected state.
 */
package com.zalrebex.project.screens.recent

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.utils.AvatarImageView

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

/**
 * Lint is silenced because the view has only a Context constructor, so it can be created only in
 * code and cannot be inflated from XML.
 */
@SuppressLint("ViewConstructor")
class RecentItemView(context: Context) : RelativeLayout(context) {
    /**
     * Either value swaps out the ripple drawable set in init for a solid color, so the background
     * tracks selection from the first assignment on.
     */
    var isItemSelected: Boolean = false
        set(value) {
            field = value
            if (value) {
                setBackgroundColor(ContextCompat.getColor(context, ColorResources.selected_item_bg_in_chat_screen))
            } else {
                setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
            }

            checkedImageView.visibility = (if (value) View.VISIBLE else View.GONE)
        }

    lateinit var avatarImg: AvatarImageView
    lateinit var checkedImageView: ImageView
    private lateinit var displayNumberLayout: LinearLayout
    lateinit var tvRecentDateAndTime: TextView
    lateinit var tvRecentCallCount: TextView
    lateinit var tvDisplayNumber: TextView
    lateinit var recentInfoLayout: LinearLayout
    lateinit var recentCallButton: ImageView
    lateinit var divider: View
    lateinit var joinLayout: FrameLayout
    lateinit var joinTxt: TextView
    private lateinit var tvRecnetCallCountAndDateLayout: RelativeLayout
    /**
     * The only shown write sets this to false, inside configurePremiumUserIconIfNeeded.
     */
    var isPremiumUser: Boolean = false

    /**
     * displayNumberLayout is added before recentInfoLayout yet refers to its id, which works
     * because RelativeLayout rules are looked up among siblings at measure time. The divider is
     * added last, so it draws above the other children.
     */
    init {
        minimumHeight= 75.getDp()
        setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        createAvatarImage()
        createCheckedImageView()
        createDisplayNumberLayout()
        createRecentInfoLayout()
        createDivide()
    }

    private fun createAvatarImage() {
        avatarImg = AvatarImageView(context)
        avatarImg.id = ResourceIds.avatar_image
        avatarImg.avatarSizeType = AvatarSizeType.BIG
        // The same dimension is used for width and height, so the avatar is square and centered
        // vertically in the row.
        var params = RelativeLayout.LayoutParams(context.resources.getDimensionPixelOffset(DimensionIds.searched_conv_item_avatar_width_height), context.resources.getDimensionPixelOffset(DimensionIds.searched_conv_item_avatar_width_height))
        params.addRule(CENTER_VERTICAL)
        params.leftMargin = context.resources.getDimensionPixelOffset(DimensionIds.searched_conv_item_avatar_padding_start)
        params.rightMargin = context.resources.getDimensionPixelOffset(DimensionIds.padding_avatar)
        // RelativeLayout resolves start/end margins over left/right when both are set, so these
        // follow the layout direction.
        params.marginEnd = context.resources.getDimensionPixelOffset(DimensionIds.padding_avatar)
        params.marginStart = context.resources.getDimensionPixelOffset(DimensionIds.searched_conv_item_avatar_padding_start)
        avatarImg.layoutParams = params
        addView(avatarImg)
    }

    private fun createCheckedImageView() {
        checkedImageView = ImageView(context)
        val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        checkedImageView.setImageResource(DrawableIds.ic_select_chat)
        checkedImageView.setBackgroundResource(DrawableIds.check_box_shape)
        checkedImageView.layoutParams = params
        // The check mark starts hidden and only the isItemSelected setter shows it.
        checkedImageView.visibility = View.GONE
        val height = context?.resources?.getDimensionPixelOffset(DimensionIds.searched_conv_item_height)
        val corePoolSize = context?.resources?.getDimensionPixelOffset(DimensionIds.searched_conv_item_avatar_width_height)
        // With a row height of 72px and an avatar of 48px, this gives (72 - 48) / 2 = 12px, the
        // gap between the centered avatar's bottom and the row bottom. That lifts the check mark
        // to the avatar's lower edge.
        val marginHeigth  =(height!! - corePoolSize!!) / 2
        val dimenStart = context?.resources?.getDimensionPixelOffset(DimensionIds.searched_conv_item_avatar_padding_end) ?: 0
        params.leftMargin = dimenStart
        params.marginStart = dimenStart
        params.bottomMargin = marginHeigth
        params.marginEnd = marginHeigth
        // The mark has no horizontal rule, so it hugs the start edge, offset only by dimenStart.
        params.addRule(ALIGN_PARENT_BOTTOM)
        addView(checkedImageView)
    }

    private fun createDisplayNumber() {
        tvDisplayNumber = TextView(context)
        tvDisplayNumber.id = ResourceIds.recent_display_number
        // A single ellipsized line keeps a long name from wrapping and pushing the count/date line
        // down.
        tvDisplayNumber.ellipsize = TextUtils.TruncateAt.END
        tvDisplayNumber.isSingleLine = true
        TextViewCompat.setTextAppearance(tvDisplayNumber, StyleIds.ContactNameSemiBold)
        val params = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        tvDisplayNumber.layoutParams = params
        displayNumberLayout.addView(tvDisplayNumber)
    }

    private fun createDisplayNumberLayout() {
        displayNumberLayout = LinearLayout(context)
        displayNumberLayout.orientation = LinearLayout.VERTICAL
        displayNumberLayout.gravity = Gravity.CENTER_VERTICAL
        var params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // With both START_OF and END_OF set, the column is bounded between the avatar and the end
        // column, even though its width is WRAP_CONTENT.
        params.addRule(START_OF, ResourceIds.recent_info)
        params.addRule(END_OF, ResourceIds.avatar_image)
        params.addRule(CENTER_VERTICAL)
        displayNumberLayout.layoutParams = params
        // The vertical order is fixed by call order: the number goes on top and the count/date
        // line goes below it.
        createDisplayNumber()
        createRecnetCallCountAndDateLayout()
        addView(displayNumberLayout)
    }

    private fun createDivide() {
        divider = View(context)
        divider.setBackgroundResource(ColorResources.divider_color)
        // The height of 1 is in raw pixels, not dp. Starting at the avatar's end keeps the line
        // from running under the avatar.
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
        params.addRule(ALIGN_PARENT_BOTTOM)
        params.addRule(END_OF, ResourceIds.avatar_image)
        divider.layoutParams = params
        addView(divider)
    }

    private fun createJoinLayout() {
        joinLayout = FrameLayout(context)
        // The pill is a fixed 28dp tall, and its width comes from the text plus that text's side
        // margins.
        var params = RelativeLayout.LayoutParams(WRAP_CONTENT, 28.getDp())
        params.addRule(ALIGN_PARENT_END)
        params.addRule(CENTER_VERTICAL)
        params.rightMargin = 8.getDp()
        joinLayout.layoutParams = params
        joinLayout.setBackgroundResource(DrawableIds.join_in_recent_background)
        // The text must exist inside joinLayout before joinLayout joins recentInfoLayout, since
        // joinTxt is lateinit and used right after.
        createJoinTxt()
        recentInfoLayout.addView(joinLayout)
    }

    private fun createJoinTxt() {
        joinTxt = TextView(context)
        val params = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // The 16dp margins on each side widen the pill around the label, and Gravity.CENTER keeps
        // the label centered in the 28dp height.
        params.leftMargin = 16.getDp()
        params.rightMargin = 16.getDp()
        params.gravity = Gravity.CENTER
        joinTxt.layoutParams = params
        joinTxt.setTextColor(ContextCompat.getColor(context, ColorResources.color_white))
        joinTxt.textSize = 13F
        joinTxt.gravity = Gravity.CENTER
        joinTxt.text = context.getString(StringResourceIds.join)
        joinLayout.addView(joinTxt)
    }

    private fun createRecentCallCount() {
        tvRecentCallCount = TextView(context)
        tvRecentCallCount.id = ResourceIds.recent_call_count
        // This spacing only shows once a compound drawable is set on this view.
        tvRecentCallCount.compoundDrawablePadding = 2.getDp()
        tvRecentCallCount.setPadding(0, 2.getDp(), 0, 0)

        tvRecentCallCount.maxLines= 1
        tvRecentCallCount.textSize = 14f
        tvRecentCallCount.ellipsize = TextUtils.TruncateAt.END
        tvRecentCallCount.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_sub_text_color))
        val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.addRule(CENTER_VERTICAL)
        tvRecentCallCount.layoutParams = params
        // The view keeps the id recent_call_count because the date view's END_OF rule looks it up
        // inside this same RelativeLayout.
        tvRecnetCallCountAndDateLayout.addView(tvRecentCallCount)
    }

    private fun createRecentDateAndTime () {
        tvRecentDateAndTime = TextView(context)
        tvRecentDateAndTime.id = ResourceIds.recent_date_time
        tvRecentDateAndTime.maxLines= 1
        tvRecentDateAndTime.textSize = 14f
        tvRecentDateAndTime.ellipsize = TextUtils.TruncateAt.END

        tvRecentDateAndTime.setPadding(0, 2.getDp(), 0, 0)
        tvRecentDateAndTime.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_sub_text_color))
        val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // The date follows the count with a 5dp gap. Both are single-line and ellipsized, so a
        // long count squeezes the date.
        params.addRule(END_OF, ResourceIds.recent_call_count)
        params.marginStart = 5.getDp()
        params.addRule(CENTER_VERTICAL)
        tvRecentDateAndTime.layoutParams = params
        tvRecnetCallCountAndDateLayout.addView(tvRecentDateAndTime)
    }

    @SuppressLint("ResourceType")
    private fun createRecentInfoImage() {
        recentCallButton = ImageView(context)
        recentCallButton.id = ResourceIds.recent_call_button
        recentCallButton.setBackgroundResource(DrawableIds.circle_backgrount_ripple)
        recentCallButton.setPadding(8.getDp(), 8.getDp(), 8.getDp(), 8.getDp())
        recentCallButton.setImageResource(DrawableIds.ic_call_start)
        // A 45dp square with 8dp padding on every side leaves 45 - 16 = 29dp for the call icon.
        val params = LinearLayout.LayoutParams(45.getDp(), 45.getDp())
        recentCallButton.layoutParams = params
        recentInfoLayout.addView(recentCallButton)
    }

    private fun createRecnetCallCountAndDateLayout() {
        tvRecnetCallCountAndDateLayout = RelativeLayout(context)
        tvRecnetCallCountAndDateLayout.id = ResourceIds.recent_count_date_layout
        // MATCH_PARENT lets the date use the full column width after the count. The row must be
        // built after tvDisplayNumber so it lands below it.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tvRecnetCallCountAndDateLayout.layoutParams = params
        createRecentCallCount()
        createRecentDateAndTime()
        displayNumberLayout.addView(tvRecnetCallCountAndDateLayout)
    }

    /**
     * A non-empty displayNumber clears the flag and every compound drawable on the name, with zero
     * padding. For example, "+1555" strips any icon, while null or "" leaves the view and the flag
     * untouched. isPremium does not affect the result.
     */
    fun configurePremiumUserIconIfNeeded(
        isPremium: Boolean,
         displayNumber: String?,
    ) {
        if (!displayNumber.isNullOrEmpty()) {
            isPremiumUser = false
            tvDisplayNumber.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            tvDisplayNumber.compoundDrawablePadding = 0
        }
    }

    /**
     * This builds the end column: the call button is added first and the join pill second.
     * LinearLayout's default horizontal orientation puts the button to the pill's start, and
     * Gravity.CENTER centers both vertically.
     */
    fun createRecentInfoLayout() {
        recentInfoLayout = LinearLayout(context)
        recentInfoLayout.id = ResourceIds.recent_info
        recentInfoLayout.gravity = Gravity.CENTER
        recentInfoLayout.minimumHeight = context.resources.getDimensionPixelOffset(DimensionIds.padding)
        // Only end padding is set, keeping 8dp between the last child and the row's end edge.
        recentInfoLayout.setPadding(0, 0, 8.getDp(), 0)
        val params = RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        params.addRule(ALIGN_PARENT_END)
        params.addRule(CENTER_VERTICAL)
        recentInfoLayout.layoutParams = params
        createRecentInfoImage()
        createJoinLayout()
        addView(recentInfoLayout)
    }
}
