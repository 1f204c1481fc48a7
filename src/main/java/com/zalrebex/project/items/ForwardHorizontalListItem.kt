/*
 * Renders one avatar cell for a horizontal list of forward targets. The cell is a vertical
 * LinearLayout holding a single AvatarImageView. configureItem stores the cell's position and
 * loads the avatar from the item's conversation, through fillChatContact, or else from its
 * contact. Tapping the avatar passes the stored position to the delegate. The delegate is held
 * weakly, and the tap is silently dropped if it is unset or has been collected.
 */
package com.zalrebex.project.items

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.utils.ForwardItemInfo

import java.lang.ref.WeakReference

import app.resources2.ResourceIds

class ForwardHorizontalListItem(context: Context?) : LinearLayout(context) {
    private lateinit var avatarImageView: AvatarImageView
    /**
     * A weak reference, so this cell does not keep its listener alive; a null or collected
     * referent turns taps into no-ops.
     */
    var delegate: WeakReference<ForwardHorizontalListItemDelegate>? = null
    /**
     * Written by configureItem and read at tap time, so a reused cell reports its latest position.
     */
    private var position = 0

    interface ForwardHorizontalListItemDelegate {
        fun onHorizontalItemClick(position: Int)
    }

    init {
        orientation = VERTICAL
        // Height is fixed at 44 dp, and the width wraps the avatar.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 44.getDp())

        createAvatarImageView()
    }

    private fun createAvatarImageView() {
        avatarImageView = AvatarImageView(getContext())
        avatarImageView.setId(ResourceIds.avatar_icon)
        avatarImageView.setClickable(false)
        avatarImageView.setSaveEnabled(true)
        val rl = RelativeLayout.LayoutParams(AvatarManager.getAvatarSize(AvatarSizeType.SMALL), AvatarManager.getAvatarSize(AvatarSizeType.SMALL))
        rl.leftMargin = 6.getDp()
        rl.rightMargin = 6.getDp()
        rl.topMargin = 2.getDp()
        rl.bottomMargin = 7.getDp()
        avatarImageView.setLayoutParams(rl)
        avatarImageView.setOnClickListener(OnClickListener { delegate?.get()?.onHorizontalItemClick(position) })

        addView(avatarImageView)
    }

    /**
     * Chooses the avatar key in this order: the conversation jid with the group flag for groups,
     * then the matched contact's identifire, then the conversation's e164number. System-message
     * conversations leave the avatar unchanged.
     */
    private fun fillChatContact(conversation: Conversation) {
        if (conversation.isSystemMessage) return
        val myContact: Contact? = ContactList.getContactByFullNumberOrEmail(conversation.conversationJid, conversation.displayEmail)
        val isGroup = conversation.isGroup
        if (isGroup) {
            avatarImageView.loadAvatar(conversation.conversationJid, true)
        } else if (myContact?.identifire != null) {
            avatarImageView.loadAvatar(myContact.identifire)
        } else {
            val number = conversation.e164number
            avatarImageView.loadAvatar(number)
        }
    }

    fun configureItem(item: ForwardItemInfo, position: Int) {
        this.position = position
        // A conversation takes precedence over a contact; if both are null, the avatar keeps
        // whatever it showed before.
        if (item.conversation == null) {
            if (item.contact != null) {
                var number: String? = null
                val contact = item.contact
                // The fallback number comes from ppUriSuffix first, then the first contact
                // number's fullNumber, then its local number converted with the zip code.
                // Otherwise it stays null.
                if (!TextUtils.isEmpty(contact!!.ppUriSuffix)) {
                    number = contact.ppUriSuffix
                } else if (contact.contactNumbers!!.size > 0) {
                    val cNumber = contact.firstContactNumber
                    if (!TextUtils.isEmpty(cNumber.fullNumber)) {
                        number = cNumber.fullNumber
                    } else if (!TextUtils.isEmpty(cNumber.number)) {
                        number = ZangiEngineUtils.getE164WithoutPlus(cNumber.number, ZangiEngineUtils.getZipCode(), true)
                    }
                }
                // A non-empty identifire wins over the derived number.
                if (contact.identifire != null && contact.identifire != "") {
                    avatarImageView.loadAvatar(contact.identifire!!)
                } else {
                    avatarImageView.loadAvatar(number)
                }
            }
        } else {
            fillChatContact(item.conversation!!)
        }
    }

}
