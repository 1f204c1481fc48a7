/*
 * Shows recent call groups in a RecyclerView, binds each row from its status, and supports text
 * search over the list. update() stores the full list in originalRecents and a copy in
 * recentGroups, then reruns the filter with the last searchKey. SearchFilter builds its matches
 * from originalRecents, and publishResults swaps the matches into recentGroups through
 * setSearchedList before refreshing the view. Binding goes through updateItem, which hands
 * group-call statuses to configGroupCallItem. Row clicks are passed to the delegate, and
 * itemsSyncObject guards the lists shared between the filter's worker thread and the UI thread.
 */
package com.zalrebex.project.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.recent.RecentStatus
import com.zalrebex.project.core.model.recent.ZangiRecentGroup
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.VirtualNetworkManager
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.screens.recent.RecentItemView
import com.zalrebex.project.screens.utils.setUITextDirection
import com.zalrebex.project.utils.ProjectUtils
import java.util.Locale

/**
 * Keeps two lists: recentGroups is what the rows show and what every position refers to, and
 * originalRecents is the unfiltered source that each search reads.
 */
class RecentAdapter(
    context: Context,
) : RecyclerView.Adapter<RecentAdapter.RecentViewHolder>(),
    Filterable {
    /**
     * Used to resolve colors and strings and for the microphone permission check when a call is
     * placed.
     */
    var context: Context = context
    /**
     * Replaced as a whole by setSearchedList and update rather than changed in place, except by
     * removeItem. Every index passed to getItem, itemClick and the listeners refers to this list.
     */
    private var recentGroups: ArrayList<ZangiRecentGroup> = ArrayList()
    /**
     * Holds the exact list given to update, while recentGroups gets an ArrayList copy of it, so
     * removeItem does not touch this one.
     */
    private var originalRecents: List<ZangiRecentGroup> = ArrayList()
    /**
     * While true, every row click is sent to onItemLongClickFunctional, so taps toggle selection
     * instead of calling or opening info.
     */
    var isInSelectedMode = false
    var delegate: RecentAdapterDelegate? = null

    /**
     * Lock shared by binding, filtering and list replacement, because performFiltering runs off
     * the UI thread while reading and swapping the lists.
     */
    private val itemsSyncObject = Any()
    /**
     * elapsedRealtime of the last accepted row click, used for the 500 ms debounce in itemClick.
     */
    private var mLastClickTime: Long = 0
    private var zipCode: String? = null
    var selectedItems = ArrayList<ZangiRecentGroup>()
    /**
     * These three colors are resolved once in init and reused on every bind.
     */
    private var missedTextColor: Int = 0
    private var outgoingIncomingColor = 0
    private var zangiOutTextColor: Int = 0
    /**
     * Overwritten with the adapter position of each holder as it is bound, so it holds the most
     * recently bound row.
     */
    var itemPosition: Int? = null
    /**
     * Last normalised query. It is null until the first filtering run, and update passes it back
     * to the filter so a search stays in place when the data refreshes.
     */
    private var searchKey: String? = null

    /**
     * Tests each group in this order: number, number without a leading 0 or +, email, local
     * contact name, then profile names. The first match adds the group and moves on, so a group
     * appears at most once.
     */
    inner class SearchFilter : Filter() {
        override fun performFiltering(constraint: CharSequence): FilterResults {
            // Lowercased once here, so every later contains() check is case-insensitive against
            // lowercased fields.
            var constraint = constraint.toString().lowercase()
            val filteredList = ArrayList<ZangiRecentGroup>()
            // An empty query clears the filter and publishes a copy of originalRecents. searchKey
            // is set to "" rather than null, so later filtering treats it as an active search.
            if (constraint == "") {
                searchKey = constraint
                val filterResults = FilterResults()
                filterResults.values = ArrayList(originalRecents)
                filterResults.count = originalRecents.size
                return filterResults
            }
            // Becomes false at the first non-digit character. For example, "0912" stays true and
            // "09a" becomes false.
            var isNumber = true
            var i = 0
            while (i < constraint.length) {
                if (!Character.isDigit(constraint[i])) {
                    isNumber = false
                    break
                }
                i++
            }

            // Separators are stripped only from all-digit queries
            if (isNumber && (constraint.contains("-") || constraint.contains(" "))) {
                constraint = constraint.replace("[- ]".toRegex(), "")
            }

            // Stored after normalisation, so the next update reruns the same cleaned query.
            searchKey = constraint
            // The lock is held for the whole pass so originalRecents cannot be swapped out
            // mid-iteration.
            synchronized(itemsSyncObject) {
                for (group in originalRecents) {
                    // A group with neither a number nor an email has nothing to match against and
                    // never appears in results.
                    if (group.displayNumber == null && group.displayEmail == null) {
                        continue
                    }

                    // searchKey is assigned before the loop, so it is not null here and the
                    // number, email and profile-name checks below run on every search.
                    if (searchKey != null) {
                        val displayNumber = group.displayNumber.lowercase()
                        val queryString = constraint.lowercase()
                        // A number-only match counts just for groups with no email. Groups with an
                        // email are matched on the email further down.
                        if (displayNumber.contains(queryString) && (group.displayEmail == null || group.displayEmail == "")) {
                            filteredList.add(group)
                            continue
                        }
                    }

                    // Drops the first character, so "0912" and "+912" both search for "912". A
                    // query of only "0" or "+" leaves "", which every number contains, so every
                    // group without an email matches.
                    if ((constraint.startsWith("0") || constraint.startsWith("+")) && (group.displayEmail == null || group.displayEmail == "")) {
                        val startsWithStr = constraint.substring(1, constraint.length)
                        if (searchKey != null) {
                            val displayNumber = group.displayNumber.lowercase()
                            val queryString = startsWithStr.lowercase()
                            if (displayNumber.contains(queryString)) {
                                filteredList.add(group)
                                continue
                            }
                        }
                    }

                    if (searchKey != null && group.displayEmail != null) {
                        val displayEmail = group.displayEmail.lowercase()
                        val queryString = constraint.lowercase()
                        if (displayEmail.contains(queryString)) {
                            filteredList.add(group)
                            continue
                        }
                    }

                    // The lookup strips "+" from the number. The contact's name is then matched as
                    // a substring of the query.
                    val contact = ContactList.getContactByFullNumberOrEmail(group.displayNumber.replace("+", ""), group.displayEmail)
                    if (contact != null && contact.name != null) {
                        val query = contact.name.lowercase()
                        if (query.contains(constraint)) {
                            filteredList.add(group)
                            continue
                        }
                    }

                    // Reads only the cached profile map keyed by the raw displayNumber. A profile
                    // that updateItem has not yet cached gives no name match.
                    val profile = ZangiProfileServiceImpl.getInstance().getProfileFromMap(group.displayNumber)
                    if (profile != null) {
                        val displayName = profile.displayName
                        val firstName = profile.firstName
                        val lastName = profile.lastName
                        if (searchKey != null) {
                            if ((displayName != null && displayName.lowercase().contains(constraint.lowercase())) ||
                                (firstName != null && firstName.lowercase().contains(constraint.lowercase())) ||
                                (lastName != null && lastName.lowercase().contains(constraint.lowercase()))
                            )
                                filteredList.add(group)
                        }
                    }
                }
            }

            // Holds the matches in originalRecents order. An empty list means nothing matched, and
            // publishing it shows no rows.
            val filterResults = FilterResults()
            filterResults.values = filteredList
            filterResults.count = filteredList.size
            return filterResults
        }

        /**
         * Runs on the UI thread. If the cast fails, setSearchedList receives null and the list
         * becomes empty.
         */
        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            setSearchedList(filterResults.values as? ArrayList<ZangiRecentGroup>)
            notifyDataSetChanged()
        }
    }

    /**
     * Callbacks the adapter uses to hand row actions, selection and list refreshes to its owner.
     */
    interface RecentAdapterDelegate {
        fun onItemLongClickFunctional(position: Int)
        fun infoButtonFunctionalInGroupCall(
            recentGroup: ZangiRecentGroup?,
            index: Int,
        )

        fun onItemInfoClickFunctional(index: Int)
        fun calItemFunctional(group: ZangiRecentGroup)
        fun backgroundTask(
            values: List<ZangiRecentGroup>,
            show: Boolean,
        )

        fun joinFunctional(group: ZangiRecentGroup)
        fun onItemClickFunctionalInGroupCall(position: Int)
    }

    /**
     * Exposes the parts of RecentItemView that binding changes, and keeps the LiveData observer
     * registered for this row.
     */
    class RecentViewHolder(
        val recentItemView: RecentItemView,
    ) : RecyclerView.ViewHolder(recentItemView) {
        var recent_display_number: TextView = recentItemView.tvDisplayNumber
        var recent_call_count: TextView = recentItemView.tvRecentCallCount
        var recent_date_and_time: TextView = recentItemView.tvRecentDateAndTime
        var recent_call_button: ImageView = recentItemView.recentCallButton
        var callerAvatar: AvatarImageView = recentItemView.avatarImg
        var joinLayout: FrameLayout = recentItemView.joinLayout
        /**
         * Set only for CALL_OUT rows on the active network. It is kept so the next bind of this
         * holder can unregister it before reuse.
         */
        var networkCallNameObserver: Observer<String?>? = null

        /**
         * The setter copies the flag onto the view, so assigning it updates the row's selected
         * look.
         */
        var isItemSelected: Boolean = false
            set(value) {
                field = value
                recentItemView.isItemSelected = value
            }

        fun configurePremiumUserIconIfNeeded(
            isPremium: Boolean,
            phoneNumber: String?,
        ) {
            recentItemView.configurePremiumUserIconIfNeeded(isPremium, phoneNumber)
        }
    }

    /**
     * Colors must be ready before the first bind, since updateItem and configGroupCallItem read
     * the fields directly.
     */
    init {
        initColors()
    }

    private fun initColors() {
        missedTextColor = ContextCompat.getColor(context, ColorResources.screen_recent_missed_text_color)
        outgoingIncomingColor = ContextCompat.getColor(context, ColorResources.screen_recent_outgoing_incoming_color)
        zangiOutTextColor = ContextCompat.getColor(context, ColorResources.zangi_out_text_color_in_recent_list)
    }

    /**
     * Checks run in a set order: selection mode first with no debounce, then the 500 ms debounce,
     * then a bounds check against the current list.
     */
    private fun itemClick(
        view: View,
        position: Int,
    ) {
        if (isInSelectedMode) {
            delegate?.onItemLongClickFunctional(position)
            return
        }

        // Ignore repeated clicks within 500 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return
        }

        // The position was captured when the row was bound, so it is checked against the current
        // size in case the list has since shrunk.
        if (position < recentGroups.size) {
            // Only clicks that pass every check reset the debounce timer.
            mLastClickTime = SystemClock.elapsedRealtime()
            val group = recentGroups[position]
            if (view.id == ResourceIds.recent_call_button) {
                // The call is made when hasPermission returns true, and also from its callback
                // when that reports granted.
                val success =
                    ZangiPermissionUtils.hasPermission(
                        context,
                        ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO,
                        true
                    ) { list, granted ->
                        if (granted) {
                            delegate?.calItemFunctional(group)
                        }
                    }
                if (success) {
                    delegate?.calItemFunctional(group)
                }
            } else {
                // Any click on the row other than the call button opens the info screen for that
                // position.
                delegate?.onItemInfoClickFunctional(position)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateItem(
        viewHolder: RecentViewHolder,
        position: Int,
    ) {
        synchronized(itemsSyncObject) {
            itemPosition = viewHolder.adapterPosition
            val groupPr = recentGroups[position]
            var status = ""
            setUITextDirection(viewHolder.recent_display_number)
            viewHolder.recent_date_and_time.text = groupPr.dateString

            // Holders are recycled, so visibility left by a group row is reset before this row is
            // configured.
            viewHolder.recent_call_button.visibility = View.VISIBLE
            viewHolder.joinLayout.visibility = View.GONE

            // Removes the group icon that configGroupCallItem may have put on this recycled view.
            viewHolder.recent_display_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            // Unregisters the observer from this holder's previous bind. Without this, an old
            // observer would keep overwriting this row's text with another group's label.
            viewHolder.networkCallNameObserver?.let { VirtualNetworkManager.networkCallName.removeObserver(it) }
            viewHolder.networkCallNameObserver = null
            when (groupPr.status) {
                RecentStatus.MISSED -> {
                    status = context.resources.getString(StringResourceIds.status_missed)
                    viewHolder.recent_call_count.setTextColor(missedTextColor)
                    viewHolder.recent_call_count.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_missing, 0, 0, 0)
                }
                RecentStatus.OUTGOING -> {
                    status = context.resources.getString(StringResourceIds.status_outgoing)
                    viewHolder.recent_call_count.setTextColor(outgoingIncomingColor)
                    viewHolder.recent_call_count.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_outgoing, 0, 0, 0)
                }
                RecentStatus.INCOMING -> {
                    status = context.resources.getString(StringResourceIds.status_incoming)
                    viewHolder.recent_call_count.setTextColor(outgoingIncomingColor)
                    viewHolder.recent_call_count.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_incoming, 0, 0, 0)
                }
                RecentStatus.CALL_OUT -> {
                    // The label comes from the first of these that is available: the live network
                    // call name when this group belongs to the current network, the name stored on
                    // the group, or the generic out-call string.
                    status =
                        if (VirtualNetworkManager.virtualNetworkData.value != null && VirtualNetworkManager.virtualNetworkData.value!!.networkId == groupPr.networkId) {
                            VirtualNetworkManager.networkCallName.value
                                ?: context.resources.getString(StringResourceIds.out_call)
                        } else {
                            if (!TextUtils.isEmpty(groupPr.networkCallName)) {
                                groupPr.networkCallName!!
                            } else {
                                context.resources.getString(StringResourceIds.out_call)
                            }
                        }
                    viewHolder.recent_call_count.setTextColor(zangiOutTextColor)
                    viewHolder.recent_call_count.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_outgoing, 0, 0, 0)
                    // The observer needs a LifecycleOwner, so it is registered only when the
                    // view's context is an AppCompatActivity.
                    val ac = viewHolder.recent_call_count.context
                    if (ac is AppCompatActivity) {
                        if (VirtualNetworkManager.virtualNetworkData.value != null) {
                            // The observer lives as long as the activity, not the holder, so the
                            // holder keeps it and removes it on its next bind. It writes the text
                            // of the holder it captured.
                            if (VirtualNetworkManager.virtualNetworkData.value!!.networkId == groupPr.networkId && groupPr.networkId > 0) {
                                // Refresh the label whenever the network call name changes
                                val observer = Observer<String?> { s: String? ->
                                    status =
                                        if (!TextUtils.isEmpty(s)) {
                                            s!!
                                        } else {
                                            if (groupPr.networkId > 0 && !TextUtils.isEmpty(groupPr.networkCallName)) {
                                                groupPr.networkCallName!!
                                            } else {
                                                context.resources.getString(StringResourceIds.out_call)
                                            }
                                        }
                                    // Repeats the label and count formatting used for the other
                                    // statuses, so the live update looks the same, for example
                                    // "Name (3)".
                                    if (groupPr.count > 1) {
                                        viewHolder.recent_call_count.text =
                                            status + String.format(
                                                Locale.getDefault(),
                                                " (%d)",
                                                groupPr.count,
                                            )
                                    } else {
                                        viewHolder.recent_call_count.text = status
                                    }
                                }
                                viewHolder.networkCallNameObserver = observer
                                VirtualNetworkManager.networkCallName.observe(ac, observer)
                            }
                        }
                    }
                }
                // Group rows return here and skip the display name, avatar and click listeners set
                // below, because configGroupCallItem sets its own.
                RecentStatus.GROUP_INCOMING -> {
                    configGroupCallItem(viewHolder, groupPr, position)
                    return
                }
                RecentStatus.GROUP_OUTGOING -> {
                    configGroupCallItem(viewHolder, groupPr, position)
                    return
                }
                RecentStatus.MISSED_GROUP_CALL -> {
                    configGroupCallItem(viewHolder, groupPr, position)
                    return
                }
                else -> {}
            }

            // The count suffix is added only for more than one call. For example, count 2 with
            // status "Missed" gives "Missed (2)".
            if (groupPr.count > 1) {
                viewHolder.recent_call_count.text =
                    status + String.format(
                        Locale.getDefault(),
                        " (%d)",
                        groupPr.count,
                    )
            } else {
                viewHolder.recent_call_count.text = status
            }

            val uuid: String
            var displayName: String?
            var contact: Contact? = null
            var profile: Profile?
            if (groupPr.displayEmail != null && groupPr.displayEmail != "" && Constants.IS_DISPLAY_EMAIL_TURN_ON) {
                contact = ContactList.getContactByFullNumberOrEmail(null, groupPr.displayEmail)
            } else {
                contact =
                    ContactList.getContactByFullNumberOrEmail(
                        groupPr.displayNumber.replace(
                            "+",
                            "",
                        ),
                        null,
                    )
            }

            if (contact != null) {
                displayName = contact.displayName
                // uuid prefers the contact's ppUriSuffix and otherwise uses the number without
                // "+". It keys the premium lookup below.
                val identifire = contact.ppUriSuffix
                uuid = if (identifire != null && identifire.length != 0) identifire else groupPr.displayNumber.replace("+", "")
            } else {
                uuid = groupPr.displayNumber.replace("+", "")
                // Checks the profile map first, then fetches by uuid and caches the result under
                // the raw number. That cache is the one SearchFilter reads.
                profile = ZangiProfileServiceImpl.getInstance().getProfileFromMap(groupPr.displayNumber)
                if (profile == null) {
                    profile = ZangiProfileServiceImpl.getInstance().getUserProfile(uuid)
                    ZangiProfileServiceImpl.getInstance().putProfileInMap(groupPr.displayNumber, profile)
                }
                displayName = ZangiProfileServiceImpl.setNameByProfile(profile, groupPr.displayNumber)
                if (groupPr.displayEmail != null && groupPr.displayEmail != "") {
                    // If the chosen name is only digits once "+" is removed, for example "+37400",
                    // the profile has no display name, and email display is on, the email is shown
                    // instead.
                    if (ZangiFileUtils.isNumeric(
                            displayName!!.replace(
                                "+",
                                "",
                            ),
                        ) && TextUtils.isEmpty(profile?.displayName) && Constants.IS_DISPLAY_EMAIL_TURN_ON
                    ) {
                        displayName = groupPr.displayEmail
                    }
                }
            }

            // A matched contact's avatar comes from its identifire. Otherwise the number-based
            // uuid is used.
            if (contact != null) {
                viewHolder.callerAvatar.loadAvatar(contact.identifire)
            } else if (uuid != null && uuid.isNotEmpty()) {
                viewHolder.callerAvatar.loadAvatar(uuid, false)
            }

            val finalDisplayName: String? = ProjectUtils.localeFormatNumber(displayName)
            viewHolder.recent_display_number.text = finalDisplayName

            // The premium icon is set up only when a local contact-number record exists for uuid.
            val localContactNumber = ContactNumberDao.getContactNumber(uuid)
            if (localContactNumber != null) {
                viewHolder.configurePremiumUserIconIfNeeded(localContactNumber.isPremium, finalDisplayName)
            }

            // The long click reads adapterPosition when it fires, while the click listeners below
            // use the position captured at bind time.
            viewHolder.itemView.setOnLongClickListener {
                delegate?.onItemLongClickFunctional(viewHolder.adapterPosition)
                true
            }

            viewHolder.itemView.setOnClickListener { view -> itemClick(view, position) }
            viewHolder.recent_call_button.setOnClickListener { view -> itemClick(view, position) }
            viewHolder.isItemSelected = groupPr.isSelected
        }
    }

    @SuppressLint("SetTextI18n")
    private fun configGroupCallItem(
        viewHolder: RecentViewHolder,
        groupPr: ZangiRecentGroup,
        position: Int,
    ) {
        when (groupPr.status) {
            RecentStatus.GROUP_INCOMING -> {
                viewHolder.recent_call_count.text =
                    "" +
                    String.format(
                        Locale.getDefault(),
                        " (%d)",
                        groupPr.count,
                    )
                viewHolder.recent_call_count.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_incoming, 0, 0, 0)
                viewHolder.recent_call_count.setTextColor(outgoingIncomingColor)
            }
            RecentStatus.GROUP_OUTGOING -> {
                viewHolder.recent_call_count.text =
                    "" +
                    String.format(
                        Locale.getDefault(),
                        " (%d)",
                        groupPr.count,
                    )
                viewHolder.recent_call_count.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_outgoing, 0, 0, 0)
                viewHolder.recent_call_count.setTextColor(outgoingIncomingColor)
            }
            else -> {
                viewHolder.recent_call_count.text =
                    "" +
                    String.format(
                        Locale.getDefault(),
                        " (%d)",
                        groupPr.count,
                    )
                viewHolder.recent_call_count.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_missing, 0, 0, 0)
                viewHolder.recent_call_count.setTextColor(missedTextColor)
            }
        }

        // When this call is the active joined session, the normal call button is shown. Otherwise
        // the join button replaces it if the conference can still be joined.
        val session: AVSession? = AVSession.getActiveSession()
        if (session != null && session.id == groupPr.callId && session.isJoin) {
            viewHolder.recent_call_button.visibility = View.VISIBLE
            viewHolder.joinLayout.visibility = View.GONE
        } else if (groupPr.isJoinConferenceCall) {
            viewHolder.recent_call_button.visibility = View.GONE
            viewHolder.joinLayout.visibility = View.VISIBLE
        } else {
            viewHolder.recent_call_button.visibility = View.VISIBLE
            viewHolder.joinLayout.visibility = View.GONE
        }

        // Uses the group's name and avatar when present. Otherwise it falls back to the literal
        // "Group" and the default avatar.
        val group = groupPr.group
        if (group != null) {
            viewHolder.recent_display_number.text = group.filedName
            viewHolder.callerAvatar.loadAvatar(group.filedUid, true)
        } else {
            viewHolder.recent_display_number.text = "Group"
            viewHolder.callerAvatar.setBackgroundResource(DrawableIds.default_contact_avatar)
        }

        // The group icon sits at the start of the text, which is the right side in right-to-left
        // layouts.
        if (OrientationManager.isRtl) {
            viewHolder.recent_display_number.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_group_icon, 0)
        } else {
            viewHolder.recent_display_number.setCompoundDrawablesWithIntrinsicBounds(DrawableIds.ic_group_icon, 0, 0, 0)
        }
        viewHolder.recent_display_number.compoundDrawablePadding = 2.getDp()

        viewHolder.itemView.setOnLongClickListener {
            delegate?.onItemLongClickFunctional(viewHolder.adapterPosition)
            true
        }
        // Group rows route clicks differently from call rows: the row opens group info, the call
        // button calls, and the join layout joins the conference.
        viewHolder.itemView.setOnClickListener { delegate?.infoButtonFunctionalInGroupCall(groupPr, position) }
        viewHolder.recent_call_button.setOnClickListener { delegate?.onItemClickFunctionalInGroupCall(position) }
        viewHolder.joinLayout.setOnClickListener { delegate?.joinFunctional(groupPr) }
    }

    /**
     * Returns a new SearchFilter on each call, including each time update reads filter.
     */
    override fun getFilter(): Filter {
        return SearchFilter()
    }

    /**
     * Returns null for any index outside the current displayed list instead of throwing.
     */
    fun getItem(position: Int): ZangiRecentGroup? {
        synchronized(itemsSyncObject) {
            return if (position < recentGroups.size && position >= 0) {
                recentGroups[position]
            } else {
                null
            }
        }
    }

    override fun getItemCount(): Int {
        synchronized(itemsSyncObject) {
            return recentGroups.size
        }
    }

    /**
     * Finds the row by indexOf, so equality follows ZangiRecentGroup.equals, and refreshes that
     * single row.
     */
    fun notifyItem(zangiRecentGroup: ZangiRecentGroup) {
        synchronized(itemsSyncObject) {
            val index = recentGroups.indexOf(zangiRecentGroup)
            notifyItemChanged(index)
        }
    }

    /**
     * Removes the row only from recentGroups. originalRecents still holds the group, so a later
     * filter run can show it again.
     */
    fun removeItem(position: Int) {
        synchronized(itemsSyncObject) {
            if (position < recentGroups.size) {
                recentGroups.removeAt(position)
                notifyItemRemoved(position)
            }
        }
    }

    /**
     * Only swaps the list and does not notify. publishResults calls notifyDataSetChanged right
     * after.
     */
    fun setSearchedList(searchedList: ArrayList<ZangiRecentGroup>?) {
        synchronized(itemsSyncObject) {
            if (searchedList != null) {
                recentGroups = searchedList
            } else {
                recentGroups = ArrayList()
            }
        }
    }

    @Synchronized
    fun update(zangiRecentGroups: List<ZangiRecentGroup>) {
        synchronized(itemsSyncObject) {
            recentGroups = ArrayList(zangiRecentGroups)
            originalRecents = zangiRecentGroups
        }
        filter.filter(searchKey)
        delegate?.backgroundTask(zangiRecentGroups, true)
    }

    /**
     * If several groups share the callId, the last one found is refreshed. The notify happens
     * after this lock is released, and notifyItem takes it again itself.
     */
    fun updateConfereneceItem(callId: String) {
        var group: ZangiRecentGroup? = null
        synchronized(itemsSyncObject) {
            for (item in recentGroups) {
                if (item.callId == callId) {
                    group = item
                }
            }
        }
        if (group != null) {
            notifyItem(group!!)
        }
    }

    /**
     * Returns every index in the displayed list whose number equals displayNumber. One-to-one rows
     * are converted to E.164 without "+" using the current zip code, while group rows are compared
     * as stored.
     */
    fun getItemPosition(displayNumber: String): List<Int> {
        synchronized(itemsSyncObject) {
            val list = mutableListOf<Int>()
            val listSize = recentGroups.size
            for (i in 0..listSize - 1) {
                val item = recentGroups[i]
                val itemNumber: String?
                if (item.group == null) {
                    itemNumber = ZangiEngineUtils.getE164WithoutPlus(item.displayNumber, ZangiEngineUtils.getZipCode(), true)
                } else {
                    itemNumber = item.displayNumber
                }
                if (!TextUtils.isEmpty(itemNumber)) {
                    if (itemNumber == displayNumber) {
                        list.add(i)
                    }
                }
            }
            return list
        }
    }

    /**
     * All binding work is done in updateItem.
     */
    override fun onBindViewHolder(
        holderPr: RecentViewHolder,
        position: Int,
    ) {
        updateItem(holderPr, position)
    }

    /**
     * The row view is built in code, not inflated, and every row uses the same type whatever
     * viewType is.
     */
    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int,
    ): RecentViewHolder {
        val context = viewGroup.context
        val recentItemView = RecentItemView(context)
        return RecentViewHolder(recentItemView)
    }
}
