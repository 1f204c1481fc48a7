/*
 * Shows contacts in a RecyclerView, one row each with avatar, name and a checkbox or a label, and
 * supports text search through android.widget.Filter. Rows are built in code, and the ids in
 * ViewHolder's companion tie the builders to ViewHolder's lookups. The shown list is swapped
 * through contactListFiltered under listLock by setList and SearchFilter.publishResults, each
 * followed by notifyDataSetChanged. An empty query reloads every contact from StorageService into
 * allContactList, and non-empty queries search only that snapshot, so an empty query must run
 * before any search can match.
 */
package com.zalrebex.project.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.items.MultiSelectListItem
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.contacts.CustomLayoutManager
import com.zalrebex.project.screens.widget.CustomCheckBox

/**
 * context is nullable, yet the row builders dereference it with !!, so it must be non-null
 * whenever onCreateViewHolder runs.
 */
class MultiSelectRecyclerAdapter(var context: Context?) : RecyclerView.Adapter<MultiSelectRecyclerAdapter.ViewHolder>(),
    Filterable {
    /**
     * getFilter turns scrolling off and publishResults turns it back on; while this is null
     * neither happens.
     */
    private var layoutManager: CustomLayoutManager? = null
    private var onItemClick: OnItemClick? = null
    /**
     * Backing list for contactListFiltered; the setter stores the caller's list by reference
     * rather than copying it.
     */
    private var multiSelectListItems: MutableList<MultiSelectListItem> = ArrayList()
    /**
     * Filled only by an empty-query filter pass, and searched by every non-empty one; it stays
     * empty until the first empty query, so searches before that return nothing.
     */
    private val allContactList = ArrayList<MultiSelectListItem>()
    /**
     * Guards only the swap and read of the list reference; iterating or indexing the returned list
     * happens outside the lock.
     */
    private val listLock = Any()
    private var isFromSendContact = false

    /**
     * Each field is found by one of the companion ids that getView and its helpers assign, so an
     * id changed on one side must change on the other.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        var avatar: AvatarImageView
        var contactName: TextView
        var chkBox: CustomCheckBox
        var icon: TextView
        var container: LinearLayout

        init {
            avatar = v.findViewById(AVATAR_ID)
            contactName = v.findViewById(CONTACT_NAME_ID)
            chkBox = v.findViewById(CHECKBOX_ID)
            icon = v.findViewById(ICON_ID)
            container = v.findViewById(CONTAINER_ID)
        }

        /**
         * The ids need only be unique within one row, since findViewById searches the row's own
         * subtree and the RelativeLayout rules refer to AVATAR_ID, CHECKBOX_ID and ICON_ID.
         */
        companion object {

            val CONTAINER_ID = 1

            val AVATAR_ID = 2

            val CONTACT_NAME_ID = 3

            val CHECKBOX_ID = 5

            val ICON_ID = 6
        }
    }

    /**
     * The checkbox is passed so the receiver can change its state; the checkbox itself takes no
     * clicks, so this callback is the only way a tap reaches it.
     */
    interface OnItemClick {
        fun onItemClickListener(chkBox: CustomCheckBox, pos: Int, contact: Contact)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = getView()
        return ViewHolder(view)
    }

    /**
     * The send-contact path hides the checkbox and may show the label; the other path shows the
     * checkbox and tags it with its position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (isFromSendContact) {
            if (position > contactListFiltered.size) return
            val contact = contactListFiltered[position].contact
            holder.chkBox.visibility = View.GONE
            holder.contactName.text = contact.displayName
            // measure(0, 0) uses UNSPECIFIED specs, so it gets the checkbox's natural width even
            // while it is GONE; a 24 px checkbox gives 48 px of end padding, which keeps the name
            // clear of the label.
            holder.chkBox.measure(0, 0)
            holder.contactName.setPadding(0, 0, holder.chkBox.measuredWidth * 2, 0)
            holder.contactName.gravity = Gravity.CENTER_VERTICAL
            // The hidden checkbox's checked state is still kept in step with the item, so the
            // click callback receives a checkbox reflecting isSelected.
            holder.chkBox.setCheked(contactListFiltered[position].isSelected)
            holder.avatar.loadAvatar(contact.identifire)

            // The label appears only for internal contacts and is hidden otherwise, so reused rows
            // never keep a stale label.
            if (contactListFiltered[position].contact.isInternal) {
                holder.icon.visibility = View.VISIBLE
            } else {
                holder.icon.visibility = View.GONE
            }

            // The listener captures the bind-time position; before the callback runs, it stores
            // the item and contact in ContactsManagerHelper's shared fields so the receiver can
            // read them.
            holder.container.setOnClickListener {
                if (onItemClick != null) {
                    ContactsManagerHelper.multiSelectListItem = contactListFiltered[position]
                    ContactsManagerHelper.zangiCurrentContact = contact
                    onItemClick?.onItemClickListener(holder.chkBox, position, contactListFiltered[position].contact)
                }
            }
        } else {
            val contact = multiSelectListItems[position].contact
            (holder as ViewHolder).chkBox.tag = position
            val displayName = contact.displayName
            holder.contactName.text = displayName
            holder.chkBox.setCheked(multiSelectListItems[position].isSelected)
            holder.avatar.loadAvatar(contact.identifire)

            holder.container.setOnClickListener {
                if (onItemClick != null) {
                    if (false) {
                        if (isFromSendContact) {
                            if (StorageService.getContactByIdentifire(contact.identifire) != null) {
                                val contactByIdentifire = StorageService.getContactByIdentifire(contact.identifire)
                                ContactsManagerHelper.multiSelectListItem = multiSelectListItems[position]
                                ContactsManagerHelper.zangiCurrentContact = contactByIdentifire!!
                            }
                        }
                    } else {
                        var myFirstContact: Contact? = null
                        // Looks up the stored entry by the contact's first number and email; both
                        // arguments are null when the contact has no first number.
                        val myContact = StorageService.getContactNumber(contact.firstContactNumber?.fullNumber, contact.firstContactNumber?.email)
                        if (myContact != null) {
                            myFirstContact = myContact.firstContact
                        }
                        if (isFromSendContact) {
                            if (myFirstContact != null) {
                                ContactsManagerHelper.multiSelectListItem = multiSelectListItems[position]
                                ContactsManagerHelper.zangiCurrentContact = myFirstContact
                            }
                        }
                    }
                    // The callback fires on every tap while a listener is set, whether or not the
                    // lookup above found a contact.
                    onItemClick?.onItemClickListener(holder.chkBox, position, contact)
                }
            }
        }
    }

    /**
     * Not a separate list: the getter and setter both go through multiSelectListItems, so
     * getItemCount and every bind see whatever list was last assigned.
     */
    private var contactListFiltered: List<MultiSelectListItem>
        get() {
            synchronized(listLock) {
                return multiSelectListItems
            }
        }
        set(multiSelectListItems) {
            synchronized(listLock) {
                this.multiSelectListItems = multiSelectListItems as MutableList<MultiSelectListItem>
            }
    }

    override fun getItemCount(): Int {
        return contactListFiltered.size
    }

    /**
     * Replaces the shown list but not allContactList, so a later search still runs against the
     * last empty-query snapshot.
     */
    fun setList(list: List<MultiSelectListItem>) {
        this.contactListFiltered = list
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onItemClick: OnItemClick) {
        this.onItemClick = onItemClick
    }

    /**
     * Each call returns a new SearchFilter and turns scrolling off; scrolling comes back only when
     * that filter publishes its results.
     */
    override fun getFilter(): android.widget.Filter {
        layoutManager?.setScrollEnabled(false)
        return SearchFilter()
    }

    fun setLayoutManager(layoutManager: CustomLayoutManager?) {
        this.layoutManager = layoutManager
    }

    /**
     * Row root: a vertical LinearLayout with CONTAINER_ID, the view that receives the click
     * listener, holding one RelativeLayout.
     */
    private fun getView(): LinearLayout {
        val container = LinearLayout(context)
        container.id = ViewHolder.CONTAINER_ID
        container.orientation = LinearLayout.VERTICAL
        container.layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        createMainRL(container)
        return container
    }

    /**
     * The avatar is already the first child of mainRL; the checkbox and the label both align to
     * the parent's end, so they share one spot, and each binding path leaves only one of them
     * visible.
     */
    private fun createMainRL(container: LinearLayout) {
        val mainRL = createAvatarRL()
        val checkb = createCheckBox()
        val contactName = createNameLL()
        val icon = createIconTV()
        mainRL.addView(contactName)
        mainRL.addView(checkb)
        mainRL.addView(icon)
        container.addView(mainRL)
    }

    /**
     * Horizontal padding comes from a dimension resource and vertical padding is 4 dp; the avatar
     * is a vertically centred square of the SMALL avatar size.
     */
    private fun createAvatarRL(): RelativeLayout {
        var params: RelativeLayout.LayoutParams
        val layout = RelativeLayout(context)
        params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layout.setPadding(
            context!!.resources.getDimension(DimensionIds.settings_pages_style_7_avatar_bottom_margin).toInt(),
            getDp(4),
            context!!.resources.getDimension(DimensionIds.settings_pages_style_7_avatar_bottom_margin).toInt(),
            getDp(4))
        layout.layoutParams = params
        val avatarImageView = AvatarImageView(context!!)
        avatarImageView.id = ViewHolder.AVATAR_ID
        val smalAvatarSizeType = AvatarSizeType.SMALL
        params = RelativeLayout.LayoutParams(AvatarManager.getAvatarSize(smalAvatarSizeType), AvatarManager.getAvatarSize(smalAvatarSizeType))
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.rightMargin = context!!.resources.getDimension(DimensionIds.settings_pages_style_7_row_right_margin).toInt()
        avatarImageView.layoutParams = params
        avatarImageView.isClickable = false
        avatarImageView.isSaveEnabled = true
        layout.addView(avatarImageView)
        return layout
    }

    /**
     * Not clickable or focusable, so touches fall through to the container, whose listener routes
     * them to OnItemClick.
     */
    private fun createCheckBox(): CustomCheckBox {
        val checkBox = CustomCheckBox(context!!)
        checkBox.id = ViewHolder.CHECKBOX_ID
        val rlpCheckb = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        rlpCheckb.addRule(RelativeLayout.CENTER_IN_PARENT)
        rlpCheckb.addRule(RelativeLayout.ALIGN_PARENT_END)
        checkBox.layoutParams = rlpCheckb
        checkBox.isClickable = false
        checkBox.isFocusable = false
        checkBox.isFocusableInTouchMode = false
        checkBox.visibility = View.VISIBLE
        return checkBox
    }

    /**
     * Starts GONE; only the send-contact binding path ever makes it visible.
     */
    private fun createIconTV(): TextView {
        val icon = TextView(context)
        icon.id = ViewHolder.ICON_ID
        val rlpNumber = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        rlpNumber.addRule(RelativeLayout.ALIGN_PARENT_END)
        rlpNumber.addRule(RelativeLayout.CENTER_IN_PARENT)
        icon.layoutParams = rlpNumber
        icon.background = ContextCompat.getDrawable(context!!, DrawableIds.zangi_number_icon_grey)
        icon.gravity = Gravity.CENTER
        icon.setPadding(getDp(10), 0, getDp(10), getDp(0))
        icon.text = context!!.resources.getString(StringResourceIds.titel_zangi_lowCase)
        icon.setTextColor(ContextCompat.getColor(context!!, ColorResources.color_white))
        icon.textSize = 10f
        icon.visibility = View.GONE
        return icon
    }

    /**
     * The end anchor depends on isFromSendContact when the row is created, so the flag must be set
     * before rows exist; rows created earlier keep their old anchor.
     */
    private fun createNameLL(): LinearLayout {
        val layout = LinearLayout(context)
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        params.addRule(RelativeLayout.END_OF, ViewHolder.AVATAR_ID)
        if (isFromSendContact) {
            params.addRule(RelativeLayout.START_OF, ViewHolder.ICON_ID)
        } else {
            params.addRule(RelativeLayout.START_OF, ViewHolder.CHECKBOX_ID)
        }
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.marginStart = getDp(5)
        layout.layoutParams = params
        layout.orientation = LinearLayout.VERTICAL
        val name = TextView(context)
        name.id = ViewHolder.CONTACT_NAME_ID
        name.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        name.setTextColor(ContextCompat.getColor(context!!, ColorResources.primary_text_color_in_settings_page))
        name.textSize = 16f
        name.gravity = Gravity.START
        // One line, ellipsized at the end, so a long name cannot push into the checkbox or label
        // area.
        name.maxLines = 1
        name.ellipsize = TextUtils.TruncateAt.END
        layout.addView(name)
        return layout
    }

    fun setIsFromSendContact(isFromSendContact: Boolean) {
        this.isFromSendContact = isFromSendContact
    }

    /**
     * Filter runs performFiltering on a worker thread and publishResults on the main thread;
     * allContactList is read and written on the worker thread without listLock.
     */
    inner class SearchFilter : android.widget.Filter() {

        @SuppressLint("DefaultLocale")
        override fun performFiltering(constraint: CharSequence): FilterResults {
            val charString = constraint.toString()
            val filterResults = FilterResults()
            val filteredList = ArrayList<MultiSelectListItem>()
            // An empty query rebuilds the snapshot from storage, with new unselected items, so
            // earlier selections are not carried over.
            if (charString == "") {
                allContactList.clear()
                val originalList = StorageService.getContactsList()
                for (contact in originalList) {
                    val multiSelectListItem = MultiSelectListItem()
                    multiSelectListItem.contact = contact
                    filteredList.add(multiSelectListItem)

                    allContactList.add(multiSelectListItem)
                }
            } else {
                // The name is matched case-insensitively, while numbers and emails are matched as
                // written; continue and break keep each contact to at most one entry. Example:
                // "ann" matches "Joanna", and "555" matches the number "+1555123".
                for (item in allContactList) {
                    val contact = item.contact
                    if (contact != null) {
                        if (!TextUtils.isEmpty(contact.name)) {
                            val contactName = contact.name!!.lowercase()
                            if (contactName.contains(charString.lowercase())) {
                                filteredList.add(item)
                                continue
                            }
                        }
                        if (contact.contactNumbers.size > 0) {
                            for (number in contact.contactNumbers) {
                                val numberText: String? = number.number
                                val email: String? = number.email
                                if (numberText != null && numberText.contains(charString) ||
                                    email != null && email.contains(charString)
                                ) {
                                    filteredList.add(item)
                                    break
                                }
                            }
                        }
                    }
                }
            }

            filterResults.values = filteredList
            filterResults.count = filteredList.size
            return filterResults
        }

        /**
         * The list reference is swapped under listLock by the property setter, then the view
         * refreshes and scrolling is turned back on.
         */
        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            @Suppress("UNCHECKED_CAST")
            contactListFiltered = filterResults.values as List<MultiSelectListItem>
            notifyDataSetChanged()
            layoutManager?.setScrollEnabled(true)
        }
    }
}
