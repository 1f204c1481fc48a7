/*
 * Backs a ListView of (name, number) pairs that can be narrowed by typed text. mStringFilterList
 * keeps the full list that every filter pass scans, while groupChatMembers holds what is currently
 * shown. Publishing a filter result replaces the shown list and resizes the ListView to fit up to
 * three rows. Row clicks and incoming-message notifications are both forwarded to a weakly held
 * delegate, so a delegate that has been garbage-collected simply receives nothing.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.content.Intent
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.screens.utils.ContactAvatarAndInitialLoder
import com.zalrebex.project.utils.ProjectUtils
import java.lang.ref.WeakReference

class FilterableContactsAdapter(private var context: Context?, groupChatMembers: List<Pair<String, String>?>, private val contactsListView: ListView?) : BaseAdapter(), Filterable {
    private var valueFilter: ValueFilter? = null
    private var groupChatMembers: List<Pair<String, String>?>
    /**
     * Never reassigned after init, so clearing the filter always restores the original full list.
     */
    private var mStringFilterList: List<Pair<String, String>?>
    /**
     * The WeakReference keeps the adapter from holding its delegate alive, and each use checks
     * both the reference and get() for null.
     */
    var delegate: WeakReference<FilterableContactsAdapterDelegate>? = null
    private val avatarInitialLoader = ContactAvatarAndInitialLoder(DrawableIds.ic_default_contact_avatar)

    interface FilterableContactsAdapterDelegate {
        fun onSearchContactClick(number: String?)
        fun onSetSearchedContact(contact: Any?)
    }

    init {
        this.groupChatMembers = groupChatMembers
        this.mStringFilterList = groupChatMembers
        // This observer is registered at construction and passes the intent's "number" extra to
        // the delegate only when that extra is present.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.ADD__INCOMMIG_MESSAGE_ITEM_IN_CONVERSATION) { `object` ->
            val intent = `object` as Intent
            val number = intent.getStringExtra("number")
            if (number != null) {
                if (this.delegate != null) {
                    val d = delegate!!.get()
                    d?.onSearchContactClick(number)
                }
            }
        }
    }

    override fun getCount(): Int {
        return groupChatMembers.size
    }

    override fun getItem(position: Int): Pair<String, String>? {
        return groupChatMembers[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: ViewHolder
        val layoutInflater = if (context != null) context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) else null
        val inflater = if (layoutInflater is LayoutInflater) layoutInflater else null
        // A new row is inflated and its views cached in the tag, and a recycled row reuses that
        // cached holder.
        if (convertView == null) {
            convertView = if (inflater != null) inflater.inflate(LayoutIds.filterable_contact_row, parent, false) else null
            holder = ViewHolder()
            val profilePic = if (convertView != null) convertView.findViewById<View>(ResourceIds.profile_pic) else null
            holder.profilePicture = if (profilePic is ImageView) profilePic else null
            val contactNameView = if (convertView != null) convertView.findViewById<View>(ResourceIds.contact_name) else null
            holder.contactName = if (contactNameView is TextView) contactNameView else null
            convertView?.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }
        // The listener is set on every call because a recycled view may now stand at a different
        // position.
        convertView?.setOnClickListener {
            val text = getItem(position)?.second
            var number: String? = null

            // number without its first character
            if (text != null) {
                // For example, "+15550" becomes "15550", and an empty string stays empty.
                number = if (text.isEmpty()) "" else text.substring(1, text.length)
            }

            // The delegate first gets the whole pair and then the trimmed number, in that order.
            if (this.delegate != null) {
                val d = delegate!!.get()
                d?.onSetSearchedContact(getItem(position))
            }

            if (this.delegate != null) {
                val d = delegate!!.get()
                d?.onSearchContactClick(number)
            }

        }
        val contactName = groupChatMembers[position]?.first
        val number1 = groupChatMembers[position]?.second
        // An empty name makes the row show the number, and a null pair or name throws here.
        if (contactName!!.length == 0) {
            holder.contactName!!.text = number1
        } else {
            // When contacts are not sent to the server, a non-empty number is shown even if a name
            // exists.
            if(!Constants.IS_CONTACTS_SEND_TO_SERVER && number1 != null && number1.isNotEmpty()) {
                holder.contactName!!.text = number1
            } else {
                holder.contactName!!.text = contactName
            }
        }
        avatarInitialLoader.loadImage(number1, holder.profilePicture, DrawableIds.ic_default_contact_avatar)
        return convertView!!
    }

    override fun getFilter(): Filter {
        // One filter instance is created lazily and then reused for every filter call.
        if (valueFilter == null) {
            valueFilter = ValueFilter()
        }
        return valueFilter!!
    }

    inner class ViewHolder {
        var profilePicture: ImageView? = null
        var contactName: TextView? = null
    }

    private inner class ValueFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            // A null or empty constraint returns the full original list unchanged.
            if (constraint != null && constraint.isNotEmpty()) {
                val filterList = ArrayList<Pair<String, String>?>()
                for (i in mStringFilterList.indices) {
                    val contactName = mStringFilterList[i]?.first
                    val number = mStringFilterList[i]?.second

                    // Unnamed entries match on the number, ignoring case, and a null number
                    // throws.
                    if (contactName!!.isEmpty()) {
                        if (number!!.uppercase().contains(constraint.toString().uppercase())) {
                            filterList.add(mStringFilterList[i])
                        }
                    } else {
                        // Named entries are matched against their name only, so typing part of
                        // their number finds nothing.
                        if ((contactName.uppercase() + contactName.uppercase()).contains(constraint.toString().uppercase())) {
                            filterList.add(mStringFilterList[i])
                        }
                    }
                }
                results.count = filterList.size
                results.values = filterList
            } else {
                results.count = mStringFilterList.size
                results.values = mStringFilterList
            }
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // The shown list is replaced by the filter's result, which is either a new list or the
            // full original one.
            groupChatMembers = results.values as List<Pair<String, String>?>
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            // list height follows the number of matches
            val layoutHeight: Int = when (groupChatMembers.size) {
                0 -> ProjectUtils.dpToPx(0)
                1 -> ProjectUtils.dpToPx(40)
                2 -> ProjectUtils.dpToPx(80)
                3 -> ProjectUtils.dpToPx(120)
                else -> ProjectUtils.dpToPx(120)
            }
            params.height = layoutHeight
            // New RelativeLayout params replace the ListView's existing ones, which also resets
            // the width to wrap content.
            contactsListView?.layoutParams = params
            notifyDataSetChanged()
        }
    }
}
