/*
 * Builds the view tree for one incoming chat row in code. A vertical LinearLayout holds a centered
 * single-line group label above a RelativeLayout. That RelativeLayout places the contact avatar at
 * its bottom start and, to the avatar's end, a CardView message bubble with a small bubble view.
 * The constructor calls createView, which runs the create methods in a fixed order: each one
 * builds a child, stores it in a field and adds it to a parent built earlier. isRTL changes only
 * the cloud layout's gravity and how the card gets its start offset.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.annotation.SuppressLint
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.resources2.BooleanResources
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.briliant.FontManager
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.utils.AvatarImageView

@SuppressLint("ViewConstructor")
class IncomingMessagesContainer(context: Context, private var isRTL: Boolean) : LinearLayout(context) {

    /**
     * Each view field is null only until the createView chain from init assigns it, and all six
     * are set by the end of construction.
     */
    private var groupText: TextView? = null
    private var cloudLayout: RelativeLayout? = null
    private var contactAvatar: AvatarImageView? = null
    private var cardRelative: RelativeLayout? = null
    private var messagesCardView: View? = null
    private var smallBubble: View? = null

    init {
        orientation = VERTICAL
        id = ResourceIds.incoming_messages_container
        layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT)
        setBackgroundColor(ContextCompat.getColor(context, ColorResources.color_dark_gray_full_trans))
        isClickable = context.resources.getBoolean(BooleanResources.chat_item_is_clickable)
        // Blocking descendant focus keeps the avatar, label and bubble views from taking focus.
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
        isFocusable = false
        clipChildren = false
        // Touch-mode focus follows the has_two_panes boolean resource, while ordinary focusability
        // is turned off on the line above.
        isFocusableInTouchMode = context.resources.getBoolean(BooleanResources.has_two_panes)
        createView()
    }

    private fun createCardRelative() {
        cardRelative = RelativeLayout(context).apply { id = ResourceIds.incoming_messages_card_relative }
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // contactAvatar must already exist here, or the !! throws, which is why createCloudLayout
        // calls createContactAvatar before createCardRelative.
        params.addRule(RelativeLayout.END_OF, contactAvatar!!.id)
        params.addRule(RelativeLayout.ALIGN_PARENT_END)
        cardRelative?.layoutParams = params
        // The card and the small bubble add themselves to cardRelative through safe calls, so
        // cardRelative has to be assigned first or they would never be attached.
        createMessagesCardView()
        createSmallBubble()
        cloudLayout?.addView(cardRelative)
    }

    private fun createCloudLayout() {
        cloudLayout = RelativeLayout(context).apply { id = ResourceIds.incoming_messages_cloud_layout }
        val param = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Without isRTL the params keep the default gravity; with it the cloud sits at the bottom
        // end of the row.
        if (isRTL) param.gravity = Gravity.BOTTOM or Gravity.END
        cloudLayout?.layoutParams = param
        createContactAvatar()
        createCardRelative()
        addView(cloudLayout)
    }

    private fun createContactAvatar() {
        contactAvatar = AvatarImageView(context).apply { id = ResourceIds.incoming_messages_contact_avatar }
        // Width and height read the same dimension, so the avatar is square.
        val avatarWith = context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_avatar_size) ?: 0
        val avatarHeight = context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_avatar_size) ?: 0
        val params = RelativeLayout.LayoutParams(avatarWith, avatarHeight)
        params.marginStart = context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_bubble_start_end_paddings) ?: 0
        // ALIGN_PARENT_BOTTOM pins the avatar to the bottom of cloudLayout.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        contactAvatar?.layoutParams = params
        cloudLayout?.addView(contactAvatar)
    }

    private fun createGroupText() {
        groupText = TextView(context).apply { id = ResourceIds.incoming_messages_group_text }
        val param = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        // The label is centered horizontally in the vertical row and comes above the cloud because
        // it is added first.
        param.gravity = Gravity.CENTER_HORIZONTAL
        param.topMargin = context?.resources?.getDimensionPixelOffset(DimensionIds.group_layout_top_padding) ?: 0
        param.bottomMargin = context?.resources?.getDimensionPixelOffset(DimensionIds.group_layout_bottom_padding) ?: 0
        groupText?.layoutParams = param
        groupText?.background = ContextCompat.getDrawable(context, DrawableIds.conversation_item_time_layout_background)
        groupText?.isSingleLine = true
        groupText?.setTextColor(ContextCompat.getColor(MainApplication.mainContext, ColorResources.color_white))
        // getDimensionPixelOffset already returns pixels, so the size is applied with
        // COMPLEX_UNIT_PX, which avoids scaling it a second time.
        groupText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, context?.resources?.getDimensionPixelOffset(DimensionIds.group_layout_text_size)?.toFloat() ?: 0f)
        groupText?.typeface = FontManager.INSTANCE.fontHindVadodaraBold()
        addView(groupText)
    }

    private fun createMessagesCardView() {
        // The field is typed View, so the CardView-only settings below cast it back to CardView.
        messagesCardView = CardView(context).apply { id = ResourceIds.incoming_messages_main_card }
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.topMargin = 1.dp
        params.bottomMargin = 3.dp
        params.addRule(RelativeLayout.ALIGN_PARENT_START)
        // With isRTL the offset becomes left padding inside the card; otherwise it is a start
        // margin on the params, outside the card.
        if (isRTL) messagesCardView?.setPadding(context?.resources?.getDimensionPixelOffset(DimensionIds.main_card_view_start_end_padding) ?: 0, 0, 0, 0)
        else params.marginStart = context?.resources?.getDimensionPixelOffset(DimensionIds.main_card_view_start_end_padding) ?: 0
        // A minimum height keeps a short message from shrinking the bubble below
        // conversation_bubble_min_height.
        messagesCardView?.minimumHeight = context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_bubble_min_height) ?: 0
        messagesCardView?.layoutParams = params
        (messagesCardView as CardView).preventCornerOverlap = false
        (messagesCardView as CardView).cardElevation = context?.resources?.getDimensionPixelOffset(DimensionIds.for_elevation)?.toFloat() ?: 0f
        (messagesCardView as CardView).radius = context?.resources?.getDimensionPixelOffset(DimensionIds.corner_radius)?.toFloat() ?: 0f
        (messagesCardView as CardView).setCardBackgroundColor(null)
        cardRelative?.addView(messagesCardView)
    }

    private fun createSmallBubble() {
        smallBubble = View(context).apply { id = ResourceIds.incoming_messages_small_bubble }
        val width = context?.resources?.getDimensionPixelOffset(DimensionIds.width_height_for_small_bubble) ?: 0
        val height = context?.resources?.getDimensionPixelOffset(DimensionIds.width_height_for_small_bubble) ?: 0
        val params = RelativeLayout.LayoutParams(width, height)
        // Bottom and start alignment place the small bubble at the lower start corner of
        // cardRelative, and it is added after the card in the child order.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_START)
        smallBubble?.layoutParams = params
        smallBubble?.background = ContextCompat.getDrawable(context, DrawableIds.conversation_small_bubble_incoming)
        cardRelative?.addView(smallBubble)
    }

    /**
     * The group text is created before the cloud layout, so the label is the first child in the
     * vertical order.
     */
    private fun createView() {
        createGroupText()
        createCloudLayout()
    }

}
