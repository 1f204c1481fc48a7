/*
 * Shows contacts as rows with an avatar, a single-line name and a checkbox reflecting each item's
 * selection state, and supports text filtering. Each row's views are built in code with fixed ids,
 * and ViewHolder finds them again by those ids. The shown list is read and replaced under one
 * lock: setList or SearchFilter's results replace it, followed by a full notifyDataSetChanged.
 * Getting the filter turns scrolling off on the attached CustomLayoutManager, and publishing
 * results turns it back on. A row tap looks up the stored contact by its first number, in
 * send-contact mode keeps it in ContactsManagerHelper, then calls the registered OnItemClick.
 */
package com.zalrebex.project.screens.register

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.items.MultiSelectListItem
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.contacts.CustomLayoutManager
import com.zalrebex.project.screens.widget.CustomCheckBox
import com.zalrebex.project.utils.EsyLoader

/**
 * The context is dereferenced with !! while rows are built, so it must be non-null before the
 * RecyclerView asks for its first view holder.
 */
class MultiSelectRecyclerAdapterFromRegistration(var context: Context?) : RecyclerView.Adapter<MultiSelectRecyclerAdapterFromRegistration.ViewHolder>(), Filterable {
    /**
     * The list currently shown; getItemCount and onBindViewHolder index into it, and it is
     * replaced wholesale rather than edited in place.
     */
    private var multiSelectListItems : MutableList<MultiSelectListItem> = ArrayList<MultiSelectListItem>()
    private var onItemClick: OnItemClick? = null
    /**
     * Every item loaded by the last empty-query filter pass; non-empty queries search only this
     * list.
     */
    private val allContactList = ArrayList<MultiSelectListItem>()
    /**
     * Guards swaps of multiSelectListItems, since the filter builds results on a worker thread
     * while the adapter reads on the main thread.
     */
    private val listLock: Any = Any()
    private var layoutManager: CustomLayoutManager? = null
    /**
     * Read in createNameLL, so it only affects rows created after it is set; set it before the
     * RecyclerView starts inflating rows.
     */
    private var isFromSendContact = false

    fun setIsFromSendContact(isFromSendContact: Boolean) {
        this.isFromSendContact = isFromSendContact
    }

    fun setLayoutManager(layoutManager: CustomLayoutManager?) {
        this.layoutManager = layoutManager
    }

    override // androidx.recyclerview.widget.RecyclerView.Adapter
    /**
     * Counts the shown list, so after filtering it reports only the matches.
     */
    fun getItemCount(): Int {
        return getContactListFiltered().size
    }

    /**
     * Shows the given list as is, bypassing the filter, and rebinds every row.
     */
    fun setList(list: List<MultiSelectListItem>) {
        setContactListFiltered(list)
        notifyDataSetChanged()
    }

    private fun getContactListFiltered(): List<MultiSelectListItem> {
        synchronized(this.listLock) {
            return this.multiSelectListItems
        }
    }

    private fun setContactListFiltered(list: List<MultiSelectListItem>) {
        synchronized(this.listLock) {
            this.multiSelectListItems = list as MutableList<MultiSelectListItem>
        }
    }

    override // android.widget.Filterable
    /**
     * A new SearchFilter is returned on each call, and scrolling stays off until that filter's
     * publishResults runs.
     */
    fun getFilter(): Filter {
        val layoutManager2 = this.layoutManager
        if (layoutManager2 != null) {
            layoutManager2!!.setScrollEnabled(false)
        }
        return SearchFilter()
    }

    fun setOnItemClickListener(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    override // androidx.recyclerview.widget.RecyclerView.Adapter
    /**
     * Binds by position into the shown list; the click handler captures this position and contact,
     * so it acts on the item bound here even if the row is later recycled.
     */
    fun onBindViewHolder(holder: ViewHolder, i: Int) {
        val contact = multiSelectListItems!!.get(i).contact
        holder.chkBox.setTag(i)
        // Name fallback: name when non-null (even if empty), else displayName when not "", else
        // first and last name joined by a space, e.g. null, "" then "Ann" and "Lee" gives "Ann
        // Lee".
        var contactName: String? = ""
        if (contact.name != null) {
            contactName = contact.name
        } else if (contact.displayName != "") {
            contactName = contact.displayName
        } else {
            contactName = contact.firstName + " " + contact.lastName
        }
        holder.contactName.text = contactName
        val chkBox = holder.chkBox
        val multiSelectListItem = multiSelectListItems!!.get(i)
        // Checked state comes only from the item's selection flag; the view itself holds no state
        // across rebinds.
        chkBox.setCheked(multiSelectListItem.isSelected())
        // With at least one number the avatar is keyed by the first contact number; otherwise an
        // empty key is passed and the default avatar drawable and name are given.
        if (contact.contactNumbers.size > 0) {
            val loader = EsyLoader
            val imageView = holder.avatar
            val contactNumber = contact.firstContactNumber
            loader.loadAvatar(this.context, imageView, contactNumber!!.number, contactName, false, DrawableIds.ic_default_contact_avatar, null)
        } else {
            EsyLoader.loadAvatar(this.context, holder.avatar, "", contactName, false, DrawableIds.ic_default_contact_avatar, null)
        }
        holder.container.setOnClickListener(View.OnClickListener {
            if (this@MultiSelectRecyclerAdapterFromRegistration.onItemClick != null) {
                // Always false here: the contact is resolved through its number instead
                val lookUpByIdentifier = false
                val contactByIdentifire: Contact?
                if (lookUpByIdentifier) {
                    contactByIdentifire = StorageService.getContactByIdentifire(contact.getIdentifire())
                    if (this@MultiSelectRecyclerAdapterFromRegistration.isFromSendContact && contactByIdentifire != null) {
                        ContactsManagerHelper.multiSelectListItem = this@MultiSelectRecyclerAdapterFromRegistration.multiSelectListItems.get(i)
                        ContactsManagerHelper.zangiCurrentContact = contactByIdentifire
                    }
                } else {
                    // The stored contact is found through the first number's full number or email;
                    // if none is stored, contactByIdentifire stays null and nothing is written to
                    // ContactsManagerHelper.
                    val contactNumber = StorageService.getContactNumber(contact.firstContactNumber?.fullNumber, contact.firstContactNumber?.email)
                    contactByIdentifire = if (contactNumber != null) contactNumber.firstContact else null
                    // Only in send-contact mode are the tapped item and the resolved contact kept
                    // in ContactsManagerHelper's shared fields for whatever screen reads them
                    // next.
                    if (this@MultiSelectRecyclerAdapterFromRegistration.isFromSendContact && contactByIdentifire != null) {
                        ContactsManagerHelper.multiSelectListItem = this@MultiSelectRecyclerAdapterFromRegistration.multiSelectListItems.get(i)
                        ContactsManagerHelper.zangiCurrentContact = contactByIdentifire
                    }
                }
                val onItemClick = this@MultiSelectRecyclerAdapterFromRegistration.onItemClick
                if (onItemClick != null) {
                    val customCheckBox = holder.chkBox
                    // The listener gets the bound contact, not the one resolved from storage, plus
                    // the row's checkbox so it can toggle it.
                    onItemClick.onItemClickListener(customCheckBox, i, contact)
                }
            }
        })
    }

    override // androidx.recyclerview.widget.RecyclerView.Adapter
    fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        return ViewHolder(getView())
    }

    /**
     * The root LinearLayout carries CONTAINER_ID itself, so ViewHolder's findViewById returns the
     * root and the click listener covers the whole row.
     */
    private fun getView(): LinearLayout {
        val linearLayout = LinearLayout(this.context)
        linearLayout.id = ViewHolder.Companion.CONTAINER_ID
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        createMainRL(linearLayout)
        return linearLayout
    }

    /**
     * Child order: avatar first, then the name block, checkbox and icon; the checkbox and icon
     * share the end edge, and the icon starts hidden.
     */
    private fun createMainRL(linearLayout: LinearLayout) {
        val relativeLayout: RelativeLayout = createAvatarRL()
        val checkBox: CustomCheckBox = createCheckBox()
        relativeLayout.addView(createNameLL())
        relativeLayout.addView(checkBox)
        relativeLayout.addView(createIconTV())
        linearLayout.addView(relativeLayout)
    }

    /**
     * Horizontal padding reuses a dimension resource on both sides; vertical padding is 4dp top
     * and bottom.
     */
    private fun createAvatarRL(): RelativeLayout {
        var layoutParams: RelativeLayout.LayoutParams
        val relativeLayout = RelativeLayout(this.context)
        relativeLayout.setLayoutParams(RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
        val paddingLeft: Int = this.context!!.getResources().getDimension(DimensionIds.settings_pages_style_7_avatar_bottom_margin).toInt()
        val paddingTop: Int = 4.dp
        val paddingRight: Int = this.context!!.getResources().getDimension(DimensionIds.settings_pages_style_7_avatar_bottom_margin).toInt()
        relativeLayout.setPadding(paddingLeft, paddingTop, paddingRight, 4.dp)
        val imageView = ImageView(this.context)
        imageView.id = ViewHolder.Companion.AVATAR_ID
        // Square avatar of the SMALL size; the params are captured through also so rules and
        // margin can be added after assignment.
        imageView.layoutParams = RelativeLayout.LayoutParams(AvatarManager.getAvatarSize(AvatarSizeType.SMALL), AvatarManager.getAvatarSize(AvatarSizeType.SMALL)).also { layoutParams = it }
        layoutParams!!.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams!!.rightMargin = this.context!!.getResources().getDimension(DimensionIds.settings_pages_style_7_row_right_margin).toInt()
        imageView.isClickable = false
        imageView.isSaveEnabled = true
        relativeLayout.addView(imageView)
        return relativeLayout
    }

    private fun createCheckBox(): CustomCheckBox {
        var layoutParams: RelativeLayout.LayoutParams
        val customCheckBox: CustomCheckBox = CustomCheckBox(this.context!!)
        customCheckBox.id = ViewHolder.Companion.CHECKBOX_ID
        customCheckBox.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).also { layoutParams = it }
        // The checkbox sits at the end edge, centred.
        layoutParams!!.addRule(RelativeLayout.CENTER_IN_PARENT)
        layoutParams!!.addRule(RelativeLayout.ALIGN_PARENT_END)
        // Not clickable or focusable, so taps fall through to the container's listener, which
        // decides how selection changes.
        customCheckBox.isClickable = false
        customCheckBox.isFocusable = false
        customCheckBox.isFocusableInTouchMode = false
        customCheckBox.visibility = View.VISIBLE
        return customCheckBox
    }

    /**
     * A small white-text badge on a grey drawable, at the end edge like the checkbox; it is built
     * GONE and nothing in this adapter shows it.
     */
    private fun createIconTV(): TextView {
        var layoutParams: RelativeLayout.LayoutParams
        val textView = TextView(this.context)
        textView.id = ViewHolder.Companion.ICON_ID
        textView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).also { layoutParams = it }
        layoutParams!!.addRule(RelativeLayout.ALIGN_PARENT_END)
        layoutParams!!.addRule(RelativeLayout.CENTER_IN_PARENT)
        textView.background = ContextCompat.getDrawable(this.context!!, DrawableIds.zangi_number_icon_grey)
        textView.gravity = Gravity.CENTER
        textView.setPadding(10.dp, 0, 10.dp, 0.dp)
        textView.text = this.context!!.getResources().getString(StringResourceIds.titel_zangi_lowCase)
        textView.setTextColor(ContextCompat.getColor(this.context!!, ColorResources.color_white))
        textView.textSize = 10.0f
        textView.visibility = View.GONE
        return textView
    }

    /**
     * The name block is vertically centred, starts after the avatar with a 5dp start margin, and
     * ends before whichever end-edge view applies.
     */
    private fun createNameLL(): LinearLayout {
        var layoutParams: RelativeLayout.LayoutParams
        val linearLayout = LinearLayout(this.context)
        val layoutParams2 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).also { layoutParams = it }
        // The row sits between the avatar and the icon or checkbox.
        layoutParams!!.addRule(RelativeLayout.END_OF, ViewHolder.Companion.AVATAR_ID)
        // Send-contact rows end the name before the icon; others end it before the checkbox, so
        // long names ellipsize short of that view.
        if (isFromSendContact) {
            layoutParams!!.addRule(RelativeLayout.START_OF, ViewHolder.Companion.ICON_ID)
        } else {
            layoutParams!!.addRule(RelativeLayout.START_OF, ViewHolder.Companion.CHECKBOX_ID)
        }
        layoutParams!!.addRule(RelativeLayout.CENTER_VERTICAL)
        layoutParams.marginStart = 5.dp
        linearLayout.setLayoutParams(layoutParams2)
        linearLayout.orientation = LinearLayout.VERTICAL
        val textView = TextView(this.context)
        textView.id = ViewHolder.Companion.CONTACT_NAME_ID
        textView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        textView.setTextColor(ContextCompat.getColor(this.context!!, ColorResources.primary_text_color_in_settings_page))
        textView.textSize = 16.0f
        textView.gravity = Gravity.START
        // One line, truncated at the end with an ellipsis.
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        linearLayout.addView(textView)
        return linearLayout
    }

    /**
     * Finds each child by the ids the adapter assigns in code; these ids must match the ones used
     * while building the row, or the casts fail.
     */
    class ViewHolder(itemView: View) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        var chkBox: CustomCheckBox
        var container: LinearLayout
        var contactName: TextView
        var avatar: ImageView
        var icon: TextView

        /**
         * Fixed small ids, unique only within one row; 4 is not used.
         */
        companion object {
            val CONTAINER_ID = 1
            val AVATAR_ID = 2
            val CONTACT_NAME_ID = 3
            val CHECKBOX_ID = 5
            val ICON_ID = 6
        }

        init {
            this.avatar = itemView.findViewById<View>(AVATAR_ID) as ImageView
            this.contactName = itemView.findViewById<View>(CONTACT_NAME_ID) as TextView
            this.chkBox = itemView.findViewById<View>(CHECKBOX_ID) as CustomCheckBox
            this.icon = itemView.findViewById<View>(ICON_ID) as TextView
            this.container = itemView.findViewById<View>(CONTAINER_ID) as LinearLayout
        }
    }

    /**
     * Called on row tap with the row's checkbox, its adapter position and the bound contact.
     */
    interface OnItemClick {
        fun onItemClickListener(customCheckBox: CustomCheckBox?, i: Int, contact: Contact?)
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread, so building the list never touches the shown list directly.
     */
    inner class SearchFilter : Filter() {
        @SuppressLint("DefaultLocale")
        protected override fun performFiltering(charSequence: CharSequence): FilterResults {
            val query = charSequence.toString()
            val filterResults = FilterResults()
            val arrayList = ArrayList<MultiSelectListItem>()
            // An empty query reloads every contact from StorageService, wraps each in a fresh
            // unselected MultiSelectListItem and rebuilds allContactList, so earlier selections in
            // the cache are dropped.
            if (query == "") {
                allContactList.clear()
                val it = StorageService.getContactsList().iterator()
                while (it.hasNext()) {
                    val contact = it.next() as Contact
                    val multiSelectListItem = MultiSelectListItem()
                    multiSelectListItem.setContact(contact)
                    arrayList.add(multiSelectListItem)
                    allContactList.add(multiSelectListItem)
                }
            } else {
                // Any other query scans only the cache from the last empty query; before one has
                // run, the cache is empty and nothing matches.
                val itemIterator = allContactList.iterator()
                while (itemIterator.hasNext()) {
                    val multiSelectListItem = itemIterator.next() as MultiSelectListItem
                    val contact = multiSelectListItem.getContact()
                    if (contact != null) {
                        var matched = false
                        // The name is lowercased and checked for the query as typed; a name hit
                        // adds the item and skips its numbers, so each item is added at most once.
                        if (!TextUtils.isEmpty(contact!!.getName())) {
                            var name = contact!!.getName()
                            val lowerCaseName = name!!.lowercase()
                            if (lowerCaseName.contains(query)) {
                                arrayList.add(multiSelectListItem)
                                continue
                            }
                        }
                        // Otherwise every number and email is checked, e.g. query "555" matches
                        // number "+1555123" even when the name does not.
                        val numberIterator = contact!!.getContactNumbers().iterator()
                        while (true) {
                            if (!numberIterator.hasNext()) {
                                break
                            }
                            val contactNumber = numberIterator.next() as ContactNumber
                            val number = contactNumber.number
                            val email = contactNumber.email
                            if (number != null && number.contains(query) || email != null && email.contains(query)) {
                                matched = true
                            }
                        }
                        // Added once no matter how many numbers or emails matched.
                        if (matched) {
                            arrayList.add(multiSelectListItem)
                        }
                    }
                }
            }
            // The shown list is replaced in publishResults, on the main thread.
            val contactListFiltered: List<MultiSelectListItem> = arrayList
            filterResults.values = contactListFiltered
            filterResults.count = contactListFiltered.size
            return filterResults
        }

        protected override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // The list built in performFiltering is swapped in here, before the adapter is notified.
            @Suppress("UNCHECKED_CAST")
            val list = filterResults.values as List<MultiSelectListItem>
            // Runs on the main thread, replacing the shown list under the lock so getItemCount and
            // binding see the new size together.
            setContactListFiltered(list)
            notifyDataSetChanged()
            // Re-enables the scrolling that getFilter turned off, now that the list no longer
            // changes under the layout manager.
            val layoutManager2 = this@MultiSelectRecyclerAdapterFromRegistration.layoutManager
            if (layoutManager2 != null) {
                layoutManager2!!.setScrollEnabled(true)
            }
        }
    }
}
