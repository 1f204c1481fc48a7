/*
 * Binds each ZReactionModel in the given mutable list into a ZReactionMenuItemView and tells
 * configure whether its emoji equals myEmoji. Each bind also writes the adapter position into the
 * model. A tap adds the current user's number to that reaction once, then passes the emoji to the
 * weakly held delegate.
 */
package com.zalrebex.project.items.conversationAdapterItems

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.core.model.sms.ZReactionModel
import com.zalrebex.project.core.model.sms.ZReactionTimeAndNumberData
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.items.ViewHolder

import java.lang.ref.WeakReference

class ZReactionMenuAdapter(val delegate: WeakReference<ZReactionMenuAdapterDelegate?>?, val list: MutableList<ZReactionModel>, val myEmoji: String?): RecyclerView.Adapter<ViewHolder>() {

    /**
     * While true, every bind asks ZReactionMenuManager to run the layout animation.
     */
    var canAnimateItemsForFirstTime = true

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        // Initialize custom layout
        ZReactionMenuItemView(context).apply {
            return ViewHolder(this)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val customLayout = holder.itemView as ZReactionMenuItemView

        list[position].position = position
        customLayout.configure(list[position], list[position].emoji == myEmoji)
        if (canAnimateItemsForFirstTime) {
            ZReactionMenuManager.runLayoutAnimation()
        }
        customLayout.setOnClickListener {
            // A null userNumber is stored as an empty string.
            val item = ZReactionTimeAndNumberData(AppUserManager.userNumber ?: "")
            // This guard keeps repeated taps from adding duplicate entries for the same user.
            if (!list[position].containsNumber(AppUserManager.userNumber)) {
                list[position].timeAndNumberList.add(item)
            }
            // The delegate is called even when the user was already listed; if it is null or has
            // been collected, the tap does nothing further.
            delegate?.get()?.onReactionMenuButtonClick(list[position].emoji)
        }
    }
}
