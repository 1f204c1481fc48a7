/*
 * Builds, in code, the incoming chat bubble for a system invite message and binds messages to it.
 * The constructor creates the children in a fixed order, giving a vertical stack of contact name,
 * link description, message text, a thumbnail container, invite button, thank-you text and time.
 * The card and image for a link preview are built only when linkThumb or linkThumbCardView is
 * first read. configureView fills in the time and the text, either emoji-parsed or taken from the
 * shared smiley cache, and wires links. It passes link preview loading to delegate and chooses
 * between the invite button and the thank-you text. updateItem sets the bubble click, can force
 * the thank-you state, and hands the remaining styling and alpha to the ConversationAdapterHelper.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Html
import android.text.TextUtils
import android.text.util.Linkify
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.AdapterViewsHandler
import com.zalrebex.project.Engine
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ConversationAdapter
import com.zalrebex.project.briliant.FontManager
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.model.sms.SmileGetterItem
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.enums.MultySelectType
import com.zalrebex.project.interfaces.LinkMovementMethodClickListener
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.contacts.MultiSelectListFragment
import com.zalrebex.project.screens.utils.setCentredSpan
import com.zalrebex.project.utils.ConversationAdapterHelper
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.ZangiLinkMovementMethod

import java.util.concurrent.TimeUnit

/**
 * A vertical LinearLayout whose children are created once per instance and then rebound through
 * configureView and updateItem. Each bind therefore sets the visibility and listeners it cares
 * about, rather than relying on a fresh view.
 */
class BuildViewSystemInvite(context: Context, conversationAdapterHelper: ConversationAdapterHelper) : LinearLayout(context) {

    /**
     * Used for the group contact name, bubble styling and alpha. setGroupChatContactName and
     * updateItem dereference it with !!, so it must be non-null whenever those paths run.
     */
    var mConversationAdapterHelper: ConversationAdapterHelper? = conversationAdapterHelper

    /**
     * Receives long clicks, bubble clicks and link-info loading. Each of these calls is skipped
     * while it is null.
     */
    var delegate: AdapterViewsHandler? = null

    /**
     * _linkThumb and _linkThumbCardView stay null until the linkThumb or linkThumbCardView getter
     * first runs. Reading these fields directly never creates them.
     */
    var _linkThumb: ImageView? = null
    var _linkThumbCardView: View? = null

    private var btnInvite: TextView? = null
    private var thankTextView: TextView? = null
    private var incomingMessage: TextView? = null
    private var linkDescription: TextView? = null
    private var contactName: TextView? = null
    private var messageDate: TextView? = null

    /**
     * RelativeLayout made in the constructor. It stays empty until the lazily built link card is
     * attached to it.
     */
    private var RLlinkThumbCardView: RelativeLayout? = null

    init {
        orientation = VERTICAL
        id = ResourceIds.system_message_container
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        background = ContextCompat.getDrawable(context, DrawableIds.conversation_bubble_incoming_shape)
        // Pixel offset taken from resources, or 0 if resources are absent.
        minimumHeight =
            (context.resources?.getDimensionPixelOffset(DimensionIds.conversation_bubble_min_height)
                ?: 0)
        minimumWidth = 200.dp

        // The call order sets child positions. contactName takes index 0, incomingMessage 1 and
        // RLlinkThumbCardView 2. createLinkDescription then inserts at index 1, moving the message
        // text to 2 and the container to 3. The button, thank text and date follow at 4, 5 and 6.
        createContactName()
        createIncomingMessage()
        createRLlinkThumbCardView()
        createLinkDescription()
        createBtnInvite()
        createThankTextView()
        createMessageDate()
    }


    private fun createBtnInvite() {
        btnInvite = TextView(context).apply {
            id = ResourceIds.system_invite_button
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        params.topMargin = 5.dp
        params.bottomMargin = 3.dp


        btnInvite?.layoutParams = params


        btnInvite?.setPadding(25.dp, 0, 25.dp, 0)
        btnInvite?.background = ContextCompat.getDrawable(context, DrawableIds.system_invite_btn)
        btnInvite?.compoundDrawablePadding = 5.dp
        if (btnInvite != null) {
            btnInvite!!.setCompoundDrawables(ContextCompat.getDrawable(context, DrawableIds.invite_contact), null, ContextCompat.getDrawable(context, DrawableIds.invite_contact), null)
        }
        if (btnInvite != null) {

            btnInvite!!.text = context?.resources?.getString(StringResourceIds.invite_btn)
        }
        btnInvite?.setTextColor(ContextCompat.getColor(context, ColorResources.app_main_color))

        addView(btnInvite)
    }

    private fun createContactName() {
        contactName = TextView(context).apply {
            id = ResourceIds.system_contact_name
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.NO_GRAVITY
        contactName?.layoutParams = params
        if (contactName != null) {
            contactName!!.setPadding(context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_incoming_contact_name_left_start_padding) ?: 0,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_incoming_contact_name_top_padding) ?: 0,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_incoming_contact_name_right_end_padding) ?: 0,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_incoming_contact_name_bottom_padding) ?: 0)
        }
        contactName?.ellipsize = TextUtils.TruncateAt.END
        contactName?.setSingleLine(true)
        contactName?.setTextColor(ContextCompat.getColor(context, ColorResources.conversation_screen_contact_name_color))
        contactName?.setLinkTextColor(ContextCompat.getColor(context, ColorResources.link_color))
        if (contactName != null) {
            // The size is given in COMPLEX_UNIT_PX because getDimensionPixelOffset has already
            // converted the dimension to whole pixels.
            contactName!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_bubble_contact_name_text_size)?.toFloat() ?: 0f)
        }
        // Hidden until setGroupChatContactName decides whether a sender name is shown.
        contactName?.visibility = GONE

        addView(contactName)
    }

    private fun createIncomingMessage() {
        incomingMessage = TextView(context).apply {
            id = ResourceIds.system_incoming_message
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.NO_GRAVITY
        incomingMessage?.layoutParams = params

        if (incomingMessage != null) {
            incomingMessage!!.setPadding(context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_incoming_messages_left_padding) ?: 0,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_message_top_padding) ?: 0,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_incoming_messages_right_padding) ?: 0,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_message_bottom_padding) ?: 0)
        }

        incomingMessage?.textAlignment = TEXT_ALIGNMENT_GRAVITY
        incomingMessage?.setTextColor(ContextCompat.getColor(context, ColorResources.conversation_messages_text_color))
        incomingMessage?.setLinkTextColor(ContextCompat.getColor(context, ColorResources.link_color))
        if (incomingMessage != null) {
            incomingMessage!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, context?.resources?.getDimensionPixelOffset(DimensionIds.incoming_outgoing_text_size)?.toFloat() ?: 0f)
        }

        addView(incomingMessage)
    }

    private fun createLinkDescription() {
        linkDescription = TextView(context).apply {
            id = ResourceIds.system_link_description
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.START or Gravity.BOTTOM
        linkDescription?.layoutParams = params
        // Limited to two lines and capped to a resource width, so long link titles are cut off.
        linkDescription?.maxLines = 2


        if (linkDescription != null) {
            linkDescription!!.maxWidth = context?.resources?.getDimensionPixelOffset(DimensionIds.link_description_max_width) ?: 0
        }

        if (linkDescription != null) {
            linkDescription!!.setPadding(context?.resources?.getDimensionPixelOffset(DimensionIds.link_description_left_padding) ?: 0,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.link_description_top_padding) ?: 0,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.link_description_right_padding) ?: 0,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.link_description_bottom_padding) ?: 0)
        }
          linkDescription?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        linkDescription?.typeface = FontManager.INSTANCE.fontHindVadodaraBold()
        linkDescription?.visibility = GONE
        if (linkDescription != null) {
            linkDescription!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, context?.resources?.getDimensionPixelOffset(DimensionIds.link_description_text_size)?.toFloat() ?: 0f)
        }

        // Index 1 places the description directly after the contact name and above the message
        // text, even though the text view was added earlier.
        addView(linkDescription, 1)
    }

    /**
     * Creates a hidden 200dp square image and puts it inside the card returned by the
     * linkThumbCardView getter. Nothing in this class later makes it visible.
     */
    private fun createLinkThumb() {
        _linkThumb = ImageView(context).apply {
            id = ResourceIds.system_link_thumb
        }

        val params = LinearLayout.LayoutParams(200.dp, 200.dp)
        _linkThumb?.layoutParams = params
        _linkThumb?.visibility = GONE
        (linkThumbCardView as CardView).addView(_linkThumb)
    }

    /**
     * Uses RelativeLayout params because the card's parent is RLlinkThumbCardView. It fills the
     * card with the image and attaches it. Each call creates a new card and image, so callers go
     * through the null checks in the getters.
     */
    private fun createLinkThumbCardView() {
        _linkThumbCardView = CardView(context).apply {
            id = ResourceIds.system_link_thumb_cardView
        }
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.bottomMargin = 1.dp

        _linkThumbCardView?.layoutParams = params
        (_linkThumbCardView as CardView).preventCornerOverlap = false
        (_linkThumbCardView as CardView).cardElevation = context?.resources?.getDimensionPixelOffset(DimensionIds.for_elevation)?.toFloat() ?: 0f
        (_linkThumbCardView as CardView).radius = context?.resources?.getDimensionPixelOffset(DimensionIds.corner_radius)?.toFloat() ?: 0f

        // The order matters. _linkThumbCardView is already assigned here, so the getter read
        // inside createLinkThumb returns it. Without that, the getter would call
        // createLinkThumbCardView again and loop back here without end.
        createLinkThumb()
        RLlinkThumbCardView?.addView(_linkThumbCardView)
    }

    private fun createMessageDate() {
        messageDate = TextView(context).apply {
            id = ResourceIds.system_message_date
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.END or Gravity.BOTTOM
        messageDate?.layoutParams = params
        messageDate?.maxLines = 1
        if (messageDate != null) {
            messageDate!!.compoundDrawablePadding = context?.resources?.getDimensionPixelOffset(DimensionIds.status_left_padding) ?: 0
        }
        if (messageDate != null) {
            messageDate!!.setPadding(context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_incoming_messages_date_left_start_padding) ?: 0, 0,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_incoming_messages_date_right_end_padding) ?: 0,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_messages_date_bottom_padding) ?: 0)
        }
        messageDate?.setTextColor(ContextCompat.getColor(context, ColorResources.conversation_messages_incoming_date_color))
        if (messageDate != null) {
            messageDate!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, context?.resources?.getDimensionPixelOffset(DimensionIds.conversation_date_text_size)?.toFloat() ?: 0f)
        }
        messageDate?.setTypeface(null, Typeface.ITALIC)
        messageDate?.setTypeface(null, Typeface.ITALIC)

        addView(messageDate)
    }

    /**
     * Padded on the left, top and right only, with the bottom kept at 0.
     */
    private fun createRLlinkThumbCardView() {
        RLlinkThumbCardView = RelativeLayout(context)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        RLlinkThumbCardView?.layoutParams = params
        if (RLlinkThumbCardView != null) {
            RLlinkThumbCardView!!.setPadding(context?.resources?.getDimensionPixelOffset(DimensionIds.image_video_card_view_left_padding) ?: 0,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.image_video_card_view_top_padding) ?: 0,
                    context?.resources?.getDimensionPixelOffset(DimensionIds.image_video_card_view_right_padding) ?: 0,
                    0)
        }
        addView(RLlinkThumbCardView)
    }

    private fun createThankTextView() {
        thankTextView = TextView(context).apply {
            id = ResourceIds.system_thank_text_view
        }
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = 5.dp
        params.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL

        thankTextView?.layoutParams = params
        thankTextView?.compoundDrawablePadding = 5.dp
        if (thankTextView != null) {
            thankTextView!!.text =  context?.resources?.getString(StringResourceIds.thank_you_for_invite)
        }
        thankTextView?.setTextColor(ContextCompat.getColor(context, ColorResources.def_text_color))
        // Plain setTextSize(float) is in scaled pixels, unlike the pixel-unit sizes used by the
        // other text views.
        thankTextView?.textSize = 15f

        addView(thankTextView)
    }

    /**
     * Hides the name in a one-to-one conversation. When there is no current conversation, or it is
     * a group, only a message flagged isFirstInGroup gets its name from the helper; the others
     * hide it.
     */
    private fun setGroupChatContactName(view: TextView, message: ZangiMessage) {
        if (ConversationManager.currentConversation != null && !ConversationManager.currentConversation!!.isGroup) {
            view.visibility = GONE
            return
        }

        if (message.isFirstInGroup) {
            mConversationAdapterHelper!!.setGroupChatContactName(view, message)
        } else {
            view.visibility = GONE
        }
    }

    /**
     * Binds one message. searchText goes to highlightText on every text path. position and holder
     * are passed on to the movement method and the delegate callbacks.
     */
    fun configureView(message: ZangiMessage, searchText: String?, position: Int, holder: ConversationAdapter.BaseViewHolder,
                      mLinkMovementMethodClickListener: LinkMovementMethodClickListener, canInvite: Boolean) {
        val resources = MainApplication.mainContext.resources
        messageDate?.text = DateTimeUtils.getTimeForConversation(message.time, MainApplication.mainContext)
        // Emoji parsing runs only when zangiMessageInfo is present and mSmileysMap, which must be
        // non-null, has no entry for msgId. Otherwise the value stored under msgId is shown as it
        // is.
        if (message.zangiMessageInfo != null &&
                !ConversationAdapterHelper.mSmileysMap!!.containsKey(message.msgId)) {
            val finalText = StringBuilder()
            // parseEmojisResult writes rebuilt text into finalText. Its boolean result decides
            // whether that text goes through Html.fromHtml with SmileGetterItem as the image
            // getter, or the raw msg is shown instead.
            val parseResult = SmileGetterItem.parseEmojisResult(message.msg, finalText)

            if (parseResult) {
                val emojisMessage = Html.fromHtml(finalText.toString(), SmileGetterItem(resources, false), null)
                setCentredSpan(finalText.length, emojisMessage)

                ProjectUtils.highlightText(incomingMessage, emojisMessage, searchText, TextView.BufferType.SPANNABLE)
            } else {
                ProjectUtils.highlightText(incomingMessage, message.msg, searchText, TextView.BufferType.SPANNABLE)
            }
        } else {
            ProjectUtils.highlightText(incomingMessage, ConversationAdapterHelper.mSmileysMap!![message.msgId], searchText,
                    TextView.BufferType.SPANNABLE)
        }


        // A null zangiMessageInfo makes this comparison false, so such messages take the link
        // branch.
        if (message.zangiMessageInfo?.hasLink == 0) {
            // Checks the field rather than the getter, so a thumbnail that was never built is not
            // created just to be hidden.
            if (_linkThumb != null) {
                linkThumb.visibility = GONE
            }
            linkDescription!!.visibility = GONE
        } else {
            // Linkify runs after the text is set because it scans the current text. It marks web
            // URLs first, then numbers matched by the helper's pattern using a tel: scheme.
            incomingMessage?.let { Linkify.addLinks(it, Linkify.WEB_URLS) }
            incomingMessage?.let { Linkify.addLinks(it, ConversationAdapterHelper.pattern, "tel:") }
            // Assigned after Linkify because addLinks installs the stock LinkMovementMethod when
            // it finds links; this assignment replaces it.
            incomingMessage?.movementMethod = ZangiLinkMovementMethod.getNewInstance(holder.layoutCloudView,
                    position, mLinkMovementMethodClickListener)
            // Returning true marks the long press as handled, so no click on the text follows it.
            incomingMessage?.setOnLongClickListener {
                if (delegate != null) {
                    delegate!!.itemsOnLongClickFunctionality(position, holder)
                }
                true
            }
            incomingMessage?.linksClickable = true
            if (delegate != null) {
                // Reading linkThumb here builds the card and image the first time a linked message
                // is bound.
                delegate!!.callLoadLinkInfo(message, incomingMessage, linkThumb, linkDescription, this, holder, position)
            }
        }

        setGroupChatContactName(contactName!!, message)

        val systemMessageInfo = message.systemMessageInfo
        // Without systemMessageInfo, the button and thank text keep whatever state they already
        // had.
        if (systemMessageInfo != null) {
            if (canInvite) {
                // the invite button is offered only for the given number of days after the message
                val timeLimit = message.time + TimeUnit.DAYS.toMillis(systemMessageInfo.day!!.toLong())
                val currentTime = System.currentTimeMillis()
                var visibility = GONE
                var onClickListener: OnClickListener? = null
                // The limit is inclusive. Past it, the button stays GONE and gets a null listener,
                // while isEnabled is still set to true.
                if (currentTime <= timeLimit) {
                    visibility = VISIBLE

                    onClickListener = OnClickListener {
                        val extras = Intent()
                        // count is read with !! only when the button is tapped, so a null count
                        // fails at tap time, not at bind time.
                        extras.putExtra(Constants.MIN_INVITATION_COUNT, systemMessageInfo.count!!)
                        extras.putExtra(Constants.INVITATION_GIFT_CODE, systemMessageInfo.code)
                        extras.putExtra(Constants.INVITATION_GIFT_MESSAGE_ID, message.msgId)
                        extras.putExtra(Constants.LOAD_ONLY_NOT_ZANGI_CONTACTS, MultySelectType.INVITE_FRIENDS_FOR_GET_GIFT)
                        Engine.getInstance().screenService.showFragment(MultiSelectListFragment::class.java, extras, null, false)
                    }
                }
                btnInvite?.visibility = visibility
                btnInvite?.isEnabled = true
                thankTextView?.visibility = GONE
                btnInvite?.setOnClickListener(onClickListener)
            } else {
                thankTextView?.visibility = VISIBLE
                btnInvite?.visibility = GONE
                btnInvite?.setOnClickListener(null)
                btnInvite?.isEnabled = false
            }
        }
    }

    /**
     * The first read builds the card and image through createLinkThumbCardView and attaches them
     * to RLlinkThumbCardView.
     */
    val linkThumb: ImageView
        get() {
            if (_linkThumb == null) {
                createLinkThumbCardView()
            }
            return _linkThumb!!
        }

    /**
     * Whichever getter runs first builds both views, so later reads of either getter return the
     * same pair.
     */
    val linkThumbCardView: View
        get() {
            if (_linkThumbCardView == null) {
                createLinkThumbCardView()
            }
            return _linkThumbCardView!!
        }

    /**
     * showInvite false forces the thank-you state, the same as the !canInvite branch of
     * configureView. true leaves the button in whatever state it already has.
     */
    fun updateItem(message: ZangiMessage, holder: ConversationAdapter.SystemInviteViewHolder,
                   position: Int, showInvite: Boolean, showTail: Boolean) {
        // Replaces the whole bubble's click listener on each call. The tap reaches
        // delegate.bubbleClick only while delegate is set.
        setOnClickListener { if (delegate != null) delegate!!.bubbleClick(position, holder, message) }
        if (!showInvite) {
            thankTextView?.visibility = VISIBLE
            btnInvite?.visibility = GONE
            btnInvite?.setOnClickListener(null)
            btnInvite?.isEnabled = false
        }
        mConversationAdapterHelper?.configureIncomingBubblesView(message, holder, position, showTail)
        mConversationAdapterHelper!!.setAlpha(message, holder)
    }
}
