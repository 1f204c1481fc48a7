/*
 * Binds one row of a per-conversation cache list: until a ConversationSize arrives the row shows a
 * progress bar, and afterwards it shows the formatted total size plus the conversation's name and
 * avatar. The Conversation for the row's jid is taken from the map the caller shares with the
 * holder, and StorageService is used only when the map has no entry for that jid. fillCacheItem
 * then chooses the picture: a matched contact's avatar, a group or single avatar by jid, or the
 * fixed app icon for null or system conversations.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.DrawableIds
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.info.ConversationSize
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.utils.ZProgressBar

class CacheViewHolder(itemView : CacheItemView, mMap: HashMap<String?, Conversation?>?): RecyclerView.ViewHolder(itemView) {

    val avatar: AvatarImageView? = itemView.avatar
    val name : TextView? = itemView.userName
    val size : SimpleTextView? = itemView.cacheSize
    val progress : ZProgressBar? = itemView.progress
    val group_icon: AvatarImageView? = itemView.groupIcon

    /**
     * Keyed by conversation jid and not copied, so the caller's later changes are seen here; it
     * must be non-null whenever bind gets a size, because of the !! below.
     */
    val mConversationsMap = mMap

    fun bind(_context: Context, size: ConversationSize?) {
        // A null size means the total is still unknown, so the spinner takes the place of the size
        // text.
        if (size == null) {
            this.size?.visibility = View.GONE
            progress?.visibility = View.VISIBLE
        } else {
            this.size?.visibility = View.VISIBLE
            progress?.visibility = View.GONE
            this.size?.text = ZangiEngineUtils.fileSizeToReadableStr(size.total)
            // For example, if the map lacks the jid, the conversation is read from StorageService
            // instead, and that result may be null.
            if (mConversationsMap!!.get(size.jid) == null) {
                fillCacheItem(StorageService.getConversationItemByChat(size.jid), avatar, name, group_icon)
            } else {
                fillCacheItem(mConversationsMap.get(size.jid), avatar, name, group_icon)
            }
        }
    }

    /** Shows the group badge beside the avatar for group conversations only. */
    private fun visibilityGroupIcon(groupIcon: View?, visible: Boolean) {
        groupIcon?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun fillCacheItem(item: Conversation?, imv: AvatarImageView?, tv: TextView?, gImv: AvatarImageView?) {
        val getName = item?.name
        tv?.text = getName
        // A null conversation or a system message skips the contact lookup and falls to the
        // app-icon branch.
        if (item != null && !item.isSystemMessage) {
            // A contact match wins over the group flag, so the group badge is hidden even when the
            // conversation is a group.
            val contact: Contact? = ContactList.getContactByFullNumberOrEmail(item.conversationJid, item.displayEmail)
            if (contact != null) {
                avatar?.loadAvatar(contact.identifire)
                visibilityGroupIcon(gImv,false)
            } else {
                if (item.isGroup) {
                    visibilityGroupIcon(gImv,true)
                    avatar?.loadAvatar(item.conversationJid, true)
                } else {
                    visibilityGroupIcon(gImv,false)
                    avatar?.loadAvatar(item.conversationJid, false)
                }
            }
        } else {
            visibilityGroupIcon(gImv,false)
            imv?.imageResource = DrawableIds.zangi_icon
        }
    }
}
