/*
 * Backs a ListView of group chat members, each a pair of display name and member id, and narrows
 * it with a text filter. The constructor list is kept in mStringFilterList as the full source,
 * while groupChatMembers is the list currently shown and is replaced by each filter result. When a
 * filter result is published, the ListView height is resized to the result count and the rows are
 * redrawn. Tapping a row passes its pair to the delegate.
 */
package com.zalrebex.zangi.adapter

import android.content.Context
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

import com.zalrebex.zangi.screens.imageloader.AvatarImageLoader
import com.zalrebex.zangi.utils.DimensionUtils
import com.brilliant.connect.com.bd.R

class FilterableContactsAdapter(
        private var context: Context?,
        private var groupChatMembers: List<Pair<String, String>>,
        private val contactsListView: ListView?) : BaseAdapter(), Filterable {

    var delegate: ContactSelectListener? = null
    private var valueFilter: ContactsFilter? = null
    /**
     * Full unfiltered list; every filter pass searches this rather than the shown
     * groupChatMembers, so widening a query brings back members an earlier query hid.
     */
    private var mStringFilterList: List<Pair<String, String>>? = groupChatMembers
    private val avatarInitialLoader: AvatarImageLoader

    init {
        // One avatar loader per adapter, with the default avatar drawable, shared by every row.
        this.avatarInitialLoader = AvatarImageLoader(context, R.drawable.chat_default_avatar)
    }

    override fun getCount(): Int {
        // Counts the shown list, so the count shrinks after a filter result is published.
        return groupChatMembers.size
    }

    override fun getItem(position: Int): Pair<String, String> {
        return groupChatMembers[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, view: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        var v: View?
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        // A row is inflated only when there is no recycled view; otherwise the holder stored in
        // its tag is reused and no findViewById lookups are repeated.
        if (view == null) {
            v = inflater?.inflate(R.layout.filterable_contact_row, parent, false)
            holder = ViewHolder()
            holder.profilePic = v?.findViewById(R.id.profile_pic) as? ImageView
            holder.contactName = v?.findViewById(R.id.contact_name) as? TextView

            v?.tag = holder

        } else {
            holder = view.tag as ViewHolder
            v = view
        }
        // The listener is set again on every bind so a recycled row reports the member at its
        // current position, not the one it first showed.
        v?.setOnClickListener { delegate?.onContactSelected(groupChatMembers[position]) }
        val contactName = groupChatMembers[position].first
        val memberJid = groupChatMembers[position].second
        // When the name is empty, the second element of the pair is shown instead.
        if (contactName.isEmpty()) {
            holder.contactName!!.text = memberJid
        } else {
            holder.contactName!!.text = contactName
        }
        // The avatar is looked up by the member id, the second element of the pair.
        avatarInitialLoader.loadImage(memberJid, holder.profilePic, R.drawable.chat_default_avatar)

        return v!!
    }

    override fun getFilter(): Filter {
        // One filter is created on first use and returned on every later call.
        if (valueFilter == null) {
            valueFilter = ContactsFilter()
        }
        return valueFilter!!
    }

    interface ContactSelectListener {
        fun onContactSelected(item: Any)
    }

    inner class ViewHolder {
        var profilePic: ImageView? = null
        var contactName: TextView? = null
    }

    private inner class ContactsFilter : android.widget.Filter() {

        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            // A null or empty constraint returns the whole source list, so clearing the query
            // shows every member again.
            if (constraint != null && constraint.isNotEmpty()) {
                val filterList = ArrayList<Pair<String, String>>()
                for (i in mStringFilterList!!.indices) {
                    val contactName = mStringFilterList!![i].first
                    val memberJid = mStringFilterList!![i].second
                    // Matching ignores case: named members are matched on their upper-cased name
                    // and unnamed ones on their upper-cased id, so the query "an" matches a member
                    // named "Dana".
                    if (contactName.isNotEmpty()) {
                        if ((contactName.toUpperCase() + contactName.toUpperCase()).contains(constraint.toString().toUpperCase())) {
                            filterList.add(mStringFilterList!![i])
                        }
                    } else
                        if (memberJid.toUpperCase().contains(constraint.toString().toUpperCase())) {
                            filterList.add(mStringFilterList!![i])
                        }
                }

                results.count = filterList.size
                results.values = filterList
            } else {
                results.count = mStringFilterList!!.size
                results.values = mStringFilterList
            }
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // Android runs publishResults on the UI thread after performFiltering, so the shown
            // list is swapped here before notifyDataSetChanged redraws it.
            groupChatMembers = results.values as List<Pair<String, String>>
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            // The list view is sized for at most three rows: 0, 1 and 2 results give toPx of 0, 40
            // and 80, and three or more are capped at toPx(120). The width stays WRAP_CONTENT.
            when (groupChatMembers.size) {
                0 -> params.height = DimensionUtils.toPx(0)
                1 -> params.height = DimensionUtils.toPx(40)
                2 -> params.height = DimensionUtils.toPx(80)
                3 -> params.height = DimensionUtils.toPx(120)
                else -> params.height = DimensionUtils.toPx(120)
            }
            contactsListView?.layoutParams = params
            notifyDataSetChanged()
        }

    }
}
