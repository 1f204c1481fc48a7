/*
 * Lists the reactions on a message, one ZReactionMembersListItem per MessageReaction. Binding
 * configures the row, loads the avatar for the reaction's userNumber, and sets a tap handler. The
 * handler asks a weakly held delegate to open the info page for that user. setItems replaces the
 * list wholesale. The context must be non-null by the time rows are created.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.dataBase.MessageReaction
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.screens.utils.ContactAvatarAndInitialLoder
import app.resources2.DrawableIds
import java.lang.ref.WeakReference

class ZReactionMembersListAdapter(private val mContext: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TAG = ZReactionMembersListAdapter::class.java.canonicalName

    /**
     * Starts empty, and setItems turns a null list into an empty one.
     */
    private var items: List<MessageReaction> = mutableListOf()
    /**
     * One loader serves all rows and is built with the default contact avatar drawable.
     */
    private var mImageLoader: ContactAvatarAndInitialLoder? = ContactAvatarAndInitialLoder(DrawableIds.ic_default_contact_avatar)
    /**
     * Held weakly, so the adapter does not keep the delegate alive. A tap before it is set, or
     * after it is collected, does nothing.
     */
    var delegate: WeakReference<ZReactionSelectedMemberListDelegate>? = null
    var message: ZangiMessage? = null

    fun getItems(): List<MessageReaction> {
        return items
    }

    fun setItems(newItems: List<MessageReaction>?) {
        this.items = newItems ?: mutableListOf()
        // Refreshes every row with no diffing.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val listItem: ZReactionMembersListItem = holder.itemView as ZReactionMembersListItem
        listItem.configure(items[position])

        // Each bind replaces the row's listener. At tap time it reads items at the bound position
        // and passes null as the second argument.
        listItem.setOnClickListener(View.OnClickListener {
            delegate?.let {
                it.get()?.openInfoPageOfReaction(items[position].userNumber, null)
            }
        })

        // The avatar is looked up by the reaction's userNumber, with the default contact drawable
        // passed along.
        mImageLoader?.loadImage(
            items[position].userNumber,
            listItem.avatarImageView,
            DrawableIds.ic_default_contact_avatar
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The context is force-unwrapped here, so the adapter must be built with a non-null
        // context before any row is created.
        val item = ZReactionMembersListItem(mContext!!)
        // The shared ViewHolder only wraps the row, and onBindViewHolder casts itemView back to
        // ZReactionMembersListItem.
        return ViewHolder(item)
    }
}
