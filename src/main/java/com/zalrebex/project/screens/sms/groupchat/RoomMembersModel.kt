/*
 * Drives a group chat's member list screen by keeping a sorted list and feeding it to a
 * RoomMembersAdapter. The first row is the "all members are admins" switch, and the later rows are
 * members. loadModel must run first, because it sets mContext, builds the list and registers with
 * RoomManager; onDestroy unregisters. Role changes go out through RoomManager, and a row shows as
 * loading while its request is pending. RoomManager's callbacks are posted to the main handler,
 * where they clear the loading state and match each row's checkbox to the member's stored role.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.GroupCommand
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.model.sms.AdminState
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.SortedArrayList
import java.lang.ref.WeakReference

class RoomMembersModel : ViewModel(), RoomMembersAdapterDelegate, RoomModel {
    var adapter: RoomMembersAdapter? = null
    private val list: SortedArrayList<RoomMembersItemInfo> = SortedArrayList()
    var delegate: WeakReference<RoomMembersModelDelegate>? = null
    /**
     * Setting this attaches the current adapter to the view's RecyclerView, so the adapter can be
     * built before the view is set.
     */
    var view: WeakReference<RoomMembersView>? = null
        set(value) {
            field = value
            field?.get()?.recyclerView?.adapter = adapter
        }
    /**
     * Used to finish or leave the screen when RoomManager reports the room destroyed.
     */
    lateinit var activity: WeakReference<AppCompatActivity>

    /**
     * Set by loadModel; row labels read strings from it, so createAdapterMembersItems fails if it
     * runs before loadModel.
     */
    lateinit var mContext: Context

    /**
     * Sends the group-wide admin state, ALL_ADMIN when the switch is on and NONE when it is off,
     * then rebuilds the rows from RoomManager's state.
     */
    override fun onSwitchChanged(isChecked: Boolean) {
        if (isChecked) {
            RoomManager.changeALLAdminSettings(RoomManager.conversation!!, AdminState.ALL_ADMIN)
            createAdapter(false)
        } else {
            RoomManager.changeALLAdminSettings(RoomManager.conversation!!, AdminState.NONE)
            createAdapter(false)
        }
    }

    /**
     * On the main thread, a failed switch change rebuilds the rows from stored state. A failed
     * single role change resets only that member's row through updateAdapter.
     */
    override fun requestFaild(command: GroupCommand, conversationJid: String, requestJid: String?) {
        MainApplication.mainHandler.post(Runnable {
            if (command === GroupCommand.changeRoleAll) {
                createAdapter(false)
            } else if (command === GroupCommand.changeRole) {
                updateAdapter(requestJid)
            }
        })
    }

    override fun requestResponce(command: GroupCommand, room: Conversation, requestJid: String?) {
        // Responses for other rooms are ignored, and only changeRoleAll and changeRole get past
        // these checks.
        if (room.conversationJid != RoomManager.conversation?.conversationJid) return
        if (command !== GroupCommand.changeRoleAll) {
            if (command !== GroupCommand.changeRole) return
        }
        MainApplication.mainHandler.post(Runnable {
            if (command === GroupCommand.changeRoleAll) {
                // Row 0 is always the switch row, so a finished switch request clears its loading
                // state and reads the new admin state back.
                val item = list[0]
                item.isLoading = false
                item.isEnabled = true
                val adminState = RoomManager.conversation?.group?.configuration?.adminState
                item.isChecked = adminState === AdminState.ALL_ADMIN
                adapter?.notifyItemChanged(0)
            } else if (command === GroupCommand.changeRole) {
                updateAdapter(requestJid)
            } else if (command === GroupCommand.delete) {
                activity.get()?.finish()
            }
        })
    }

    /**
     * Rebuilds the list from RoomManager state. The switch is on when the admin state is ALL_ADMIN
     * or unknown. While a changeRoleAll request is pending, the switch shows the opposite of the
     * stored value and is loading and disabled. Member rows appear only while the switch is off.
     * Example: stored NONE with a pending request shows the switch on and removes all member rows.
     */
    fun createAdapter(needFullReload: Boolean) {
        val checked =
            (RoomManager.conversation?.group?.configuration?.adminState
                ?: AdminState.ALL_ADMIN) === AdminState.ALL_ADMIN
        var isChecked = checked
        var isLoading = false
        var isEnabled = true
        if (RoomManager.checkRequest(
                RoomManager.conversation?.conversationJid!!,
                GroupCommand.changeRoleAll
            )
        ) {
            isChecked = !isChecked
            isLoading = true
            isEnabled = false
        }
        // Menu items are shown only while the switch is off.
        delegate?.get()?.changeMenuItemsVisability(!isChecked)
        if (list.size == 0) {
            // Header row with empty strings and the DELETED role, which is how the search loop
            // tells it apart from member rows.
            list.add(
                RoomMembersItemInfo(
                    "",
                    MemberRole.DELETED,
                    "",
                    "",
                    "",
                    isChecked,
                    isLoading,
                    isEnabled
                )
            )
        } else {
            list[0].isChecked = isChecked
            list[0].isLoading = isLoading
            list[0].isEnabled = isEnabled
        }
        if (!isChecked) {
            // A full reload drops every member row so createAdapterMembersItems refills them from
            // the current group.
            if (needFullReload) {
                val liewItem = list[0]
                list.clear()
                list.add(liewItem)
            }
            // Members are added only when the header is the sole row, so a call without full
            // reload keeps the existing member rows.
            if (list.size == 1) createAdapterMembersItems()
        } else if (list.size > 1) {
            val firstItem = list[0]
            list.clear()
            list.add(firstItem)
        }
        if (adapter == null) {
            adapter = RoomMembersAdapter(this, list)
        } else {
            adapter!!.setItemInfo(list)
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Adds member rows in sorted order after the header, and does nothing without a group or
     * actualMembers. The current user goes in with a creator or "you" label. The owner is added
     * only when the current user is not the owner. Both rows are checked and disabled. Removing
     * them from copyMembers keeps them out of the loop below.
     */
    fun createAdapterMembersItems() {
        val conversation = RoomManager.conversation
        val group = conversation?.group ?: return
        val copyMembers = group.actualMembers ?: return

        var adminSection = true

        val me = conversation.me

        if (me != null) {
            // The owner entry is added separately unless the current user is the owner
            adminSection = me.memberType !== MemberRole.OWNER
            val role =
                if (me.memberType === MemberRole.OWNER) mContext.getString(StringResourceIds.room_members_creator) else mContext.getString(
                    StringResourceIds.bracket_you
                )
            list.insertSorted(
                RoomMembersItemInfo(
                    me,
                    me.memberType,
                    me.memberJid,
                    me.displayName,
                    role!!,
                    true,
                    false,
                    false
                )
            )
            copyMembers.remove(me)
        }

        val owner = conversation.owner
        if (adminSection && owner != null) {
            val namePlaceholder = mContext.getString(StringResourceIds.room_members_creator)
            list.insertSorted(
                RoomMembersItemInfo(
                    owner,
                    owner.memberType,
                    owner.memberJid,
                    owner.displayName,
                    namePlaceholder,
                    true,
                    false,
                    false
                )
            )
            copyMembers.remove(owner)
        }

        for (member in copyMembers) {
            // A member is checked only when the room is not ALL_ADMIN and the member is an ADMIN.
            // A pending changeRole for that member inverts the value and disables the row until
            // RoomManager answers.
            var isChecked =
                !(RoomManager.conversation?.adminState === AdminState.ALL_ADMIN || member.memberType !== MemberRole.ADMIN)
            var isLoading = false
            var isEnabled = true
            if (RoomManager.checkRequest(RoomManager.conversation?.conversationJid!!, GroupCommand.changeRole, member.memberJid)) {
                isChecked = !isChecked
                isLoading = true
                isEnabled = false
            }
            list.insertSorted(
                RoomMembersItemInfo(
                    member,
                    member.memberType,
                    member.memberJid,
                    member.displayName,
                    "",
                    isChecked,
                    isLoading,
                    isEnabled
                )
            )
        }
    }

    /**
     * Requests ADMIN when the row is checked and MEMBER otherwise. The row then stays loading
     * until requestResponce or requestFaild calls updateAdapter for that number.
     */
    override fun onItemClick(position: Int, item: RoomMembersItemInfo) {
        val role = if (item.isChecked) MemberRole.ADMIN else MemberRole.MEMBER
        RoomManager.changeMemberRole(RoomManager.conversation!!, role, item.number)
        item.isLoading = true
        adapter?.notifyItemChanged(position)
    }

    /**
     * Uses a full reload so that removed members disappear and new ones are added.
     */
    override fun onMembersChanged() {
        MainApplication.mainHandler.post(Runnable {
            createAdapter(true)
        })
    }

    /**
     * Matches by prefix on the lowercased name or number, with a leading + dropped, so "+12"
     * matches the number "12345". The switch row is always kept first. The loop skips it by its
     * DELETED role so it appears only once. Empty text restores the full list, and null changes
     * nothing.
     */
    fun onSearchTextChanged(text: String?) {
        if (text != null && text.length > 0) {
            var queryText = text.lowercase()
            if (queryText.startsWith("+")) {
                queryText = queryText.substring(1, queryText.length)
            }
            val filteredList = ArrayList<RoomMembersItemInfo>()
            filteredList.add(list[0])
            for (item in list) {
                if (item.role !== MemberRole.DELETED) {
                    val name = item.name.toString().lowercase()
                    if (name.startsWith(queryText)) {
                        filteredList.add(item)
                        continue
                    }
                    val number = item.number.lowercase()
                    if (number.startsWith(queryText)) filteredList.add(item)
                }
            }
            adapter?.setItemInfo(filteredList)
            adapter?.notifyDataSetChanged()
        } else if (text != null && text.length == 0) {
            adapter?.setItemInfo(list)
            adapter?.notifyDataSetChanged()
        }
    }

    public override fun infoChanged(room: Conversation) {
        MainApplication.mainHandler.post(Runnable { updateAdapter() })
    }

    override fun destroy() {
        // Leaving the screen is posted to the main thread.
        MainApplication.mainHandler.post(Runnable { activity.get()?.onBackPressed() })
    }

    /**
     * With jidNumber, finds that number's row in the adapter's current list, which may be
     * filtered. It clears loading, sets the checkbox to whether the member is ADMIN and refreshes
     * that position. Without jidNumber, it syncs each member except the owner and the current user
     * the same way. It then refreshes only the rows whose loading or checked state changed.
     */
    fun updateAdapter(jidNumber: String? = null) {
        val conversation = RoomManager.conversation ?: return
        val copyMembers = conversation.group?.actualMembers ?: return
        if (jidNumber != null) {
            var i = 0
            val listItem = adapter!!.getItemInfo()
            for (item in listItem) {
                if (item.number == jidNumber) {
                    if (item.isLoading) {
                        item.isLoading = false
                        item.isEnabled = true
                    }
                    for (member in copyMembers) {
                        if (item.number != member.memberJid) continue
                        val isAdmin = member.memberType === MemberRole.ADMIN
                        if (isAdmin != item.isChecked) {
                            item.isChecked = isAdmin
                            break
                        }
                    }
                    adapter?.notifyItemChanged(i)
                    break
                }
                i++
            }
            return
        }
        for (member in copyMembers) {
            if (member.memberType === MemberRole.OWNER || member.memberJid == AppUserManager.userNumber) continue
            var i = 0
            val listItem = adapter!!.getItemInfo()
            for (item in listItem) {
                if (item.number == member.memberJid) {
                    if (item.isLoading) {
                        item.isLoading = false
                        item.isEnabled = true
                        adapter?.notifyItemChanged(i)
                    }
                    val isAdmin = member.memberType === MemberRole.ADMIN
                    if (isAdmin != item.isChecked) {
                        item.isChecked = isAdmin
                        adapter?.notifyItemChanged(i)
                        break
                    }
                }
                i++
            }
        }
    }

    fun loadModel(mContext: Context?) {
        // A null context falls back to the application's main context. The list and adapter are
        // built before registering, so RoomManager callbacks find an adapter.
        this.mContext = mContext ?: MainApplication.mainContext
        createAdapter(false)
        RoomManager.addModel(this)
    }

    fun onDestroy() {
        RoomManager.removeModel(this)
    }

    override fun rollChanged(email: String) {
        super.rollChanged(email)

    }

}
