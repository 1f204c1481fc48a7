/*
 * Adapter for the list of members who reacted to a message, one ZReactionSelectedMemberItemView
 * per MessageReaction. Each row shows the reaction and loads the member's avatar by user number.
 * Tapping a row hides the member list and asks the delegate to open that member's info page.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.resources2.DrawableIds
import com.zalrebex.project.core.dataBase.MessageReaction
import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.screens.utils.ContactAvatarAndInitialLoder
import java.lang.ref.WeakReference

class ZReactionSelectedMemberAdapter(val mContext: Context): RecyclerView.Adapter<ViewHolder>(){
    private var list = listOf<MessageReaction>()
    private var mImageLoader: ContactAvatarAndInitialLoder?
    var delegate: WeakReference<ZReactionSelectedMemberListDelegate>? = null
    init {
        mImageLoader = ContactAvatarAndInitialLoder(DrawableIds.ic_default_contact_avatar)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    fun setItems(list: List<MessageReaction>?) {
        // A null list becomes empty, and the whole list is refreshed.
        this.list = list ?: mutableListOf()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val view = holder.itemView as ZReactionSelectedMemberItemView
        view.configure(list[position])
        view.setOnClickListener {
            // Hides the popup before opening the info page; position is the one captured when this
            // row was bound.
            ZReactionSelectedMemberListManager.hide()
            delegate?.get()?.openInfoPageOfReaction(list[position].userNumber, null)
        }

        // Falls back to the default contact avatar when no image is found for the user number.
        mImageLoader?.loadImage(list[position].userNumber, view.avatarImageView, DrawableIds.ic_default_contact_avatar)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = ZReactionSelectedMemberItemView(mContext)
        return ViewHolder(view)
    }
}
