/*
 * Builds a vertical item holding a single 30dp avatar image for a forward target, and fills it
 * from either a conversation or a contact. configureItem must be called with the item and its
 * position: the click handler reports that stored position to a listener held through a weak
 * reference. A conversation takes priority over a contact. With neither, the image is left as it
 * was. AvatarLoader loads the image, and each case picks its own default drawable.
 */
package com.zalrebex.zangi.items

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.zalrebex.zangi.DimensionUtils
import com.zalrebex.zangi.Engine
import com.zalrebex.zangi.core.model.sms.Conversation
import com.zalrebex.zangi.core.utils.NumberUtils
import com.zalrebex.zangi.utils.AvatarLoader
import com.zalrebex.zangi.utils.ForwardItem
import com.zalrebex.zangi.utils.HtmlUtils
import com.brilliant.connect.com.bd.R
import java.lang.ref.WeakReference

class ForwardHorizontalListItem(context: Context) : LinearLayout(context) {

    private var avatarImageView: ImageView
    /**
     * Held weakly so the item does not keep the listener alive; once it is collected, clicks are
     * silently dropped.
     */
    var delegate: WeakReference<OnForwardItemClickListener>? = null
    /**
     * Stays 0 until configureItem runs, so a click before then reports position 0.
     */
    private var position: Int = 0

    init {
        orientation = LinearLayout.VERTICAL

        layoutParams = LinearLayout.LayoutParams(
            org.jetbrains.anko.m.b(),
            org.jetbrains.anko.m.b()
        )

        // Assigned in init so the non-null property is ready before any configureItem call; it is
        // the layout's only child.
        avatarImageView = createAvatarImageView()
    }

    private fun createAvatarImageView(): ImageView {
        val avatarImage = ImageView(context)
        avatarImage.id = R.id.avatar_icon
        avatarImage.isClickable = false
        avatarImage.isSaveEnabled = true
        avatarImage.scaleType = ImageView.ScaleType.CENTER_CROP
        // 30dp square with 6dp side and 7dp top and bottom margins, so the image takes 42dp wide
        // by 44dp tall in the row.
        val lp =  LinearLayout.LayoutParams(DimensionUtils.dpToPx(30), DimensionUtils.dpToPx(30)).apply {
            leftMargin = DimensionUtils.dpToPx(6)
            rightMargin = DimensionUtils.dpToPx(6)
            topMargin = DimensionUtils.dpToPx(7)
            bottomMargin = DimensionUtils.dpToPx(7)
            gravity = Gravity.CENTER
        }
        avatarImage.layoutParams = lp

        // position is read when the click happens, so a reused item reports whatever position was
        // last configured.
        avatarImage.setOnClickListener {
            delegate?.get()?.onItemClick(position)
        }
        addView(avatarImage)
        return avatarImage
    }

    /**
     * For a contact, the URL is the first non-empty value among ppUriSuffix, the first number's
     * fullNumber, or the first number formatted with the current country code. Only the first
     * number is ever checked.
     */
    fun configureItem(item: ForwardItem, position: Int) {
        this.position = position
        if (item.conversation == null) {
            if (item.contact != null) {
                var url: String? = null
                val displayName: String? = null
                if (!TextUtils.isEmpty(item.contact?.ppUriSuffix)) {
                    url = item.contact!!.ppUriSuffix
                } else if (item.contact?.numbers != null && item.contact?.numbers!!.size > 0)  {
                    if (!TextUtils.isEmpty(item.contact?.numbers!![0].fullNumber)) {
                        url = item.contact?.numbers!![0].fullNumber
                    } else {
                        if (!TextUtils.isEmpty(item.contact?.numbers!![0].number)) {
                            url =
                                NumberUtils.formatNumber(item.contact?.numbers!![0].number, NumberUtils.getCountryCode(), true)
                        }
                    }
                }
                // url may still be null when the contact has no suffix and no usable first number.
                // The name falls back to null when the contact has none.
                AvatarLoader.loadAvatar(
                    context,
                    avatarImageView,
                    url,
                    item.contact?.displayName ?: displayName,
                    false,
                    R.drawable.chat_default_avatar,
                    null
                )
            }
        } else {
            fillChatContact(item.conversation!!)
        }
    }

    /**
     * A deleted conversation gets no avatar update but still gets its formattedName filled below.
     */
    private fun fillChatContact(conversation: Conversation) {
        if (!conversation.isDeleted()) {
            var path: String? = null
            val contact = Engine.getInstance().contactService.getContactByNumber(conversation.getConversationNumber())
            // Branch order matters: group first, then self conversation, then a number matching a
            // contact, then any other number.
            if (conversation.isGroup()) {
                path = conversation.zangiGroup.getAvatarPath()
                AvatarLoader.loadAvatar(
                    context,
                    avatarImageView,
                    path,
                    null,
                    true,
                    R.drawable.group_chat_default_avatar
                )
            } else if (conversation.isSelfConversation()) {
                // Returning here without a loaded own profile also skips filling formattedName.
                if (Engine.getInstance().zangiProfileService.getMyProfile() == null) {
                    return
                }
                path = conversation.getAvatarPath()
                if (!TextUtils.isEmpty(path)) {
                    AvatarLoader.loadAvatar(
                        context,
                        avatarImageView,
                        path,
                        null,
                        false,
                        R.drawable.default_contact_avatar_big
                    )
                } else {
                    avatarImageView.setImageResource(R.drawable.default_contact_avatar_big)
                }
            } else if (contact != null) {
                path = conversation.getAvatarPath()
                // With an empty path the view is reset to the default avatar.
                if (!TextUtils.isEmpty(path)) {
                    AvatarLoader.loadAvatar(
                        context,
                        avatarImageView,
                        path,
                        null,
                        false,
                        R.drawable.default_contact_avatar_big
                    )
                } else {
                    avatarImageView.setImageResource(R.drawable.default_contact_avatar_big)
                }
                // Only a matched contact is attached to the conversation; the last branch leaves
                // the conversation's contact untouched.
                conversation.setContact(contact)
            } else {
                path = conversation.getAvatarPath()
                if (!TextUtils.isEmpty(path)) {
                    AvatarLoader.loadAvatar(
                        context,
                        avatarImageView,
                        path,
                        null,
                        false,
                        R.drawable.default_contact_avatar_big
                    )
                } else {
                    avatarImageView.setImageResource(R.drawable.default_contact_avatar_big)
                }
            }
        }
        // Computed once and kept on the conversation, so later binds reuse it unless it is reset
        // to null.
        if (conversation.formattedName == null) {
            conversation.formattedName = HtmlUtils.getFormattedName(context, conversation)
        }
    }

    /**
     * The list owner implements this; onItemClick receives the position last passed to
     * configureItem.
     */
    interface OnForwardItemClickListener {
        fun onItemClick(position: Int)
    }

}
