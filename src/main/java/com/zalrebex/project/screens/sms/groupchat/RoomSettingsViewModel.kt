/*
 * Backs a group chat's settings list, with rows for the admin role, name, photo and add-member
 * permissions, plus deletion for the owner, and keeps those rows in step with RoomManager.
 * loadModel caches the shared conversation, builds the adapter and registers this object as a
 * RoomModel listener; onDestroy unregisters it. Row taps open a permission picker, the members
 * screen or delete confirmations, which send requests through RoomManager and mark the row as
 * loading. RoomManager callbacks are posted to the main handler, swap in the newer conversation
 * when the jid matches, and call updateAdapter to recompute each row's description and loading
 * state from RoomManager.checkRequest.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.content.Context
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel

import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.MuteListAdapter
import com.zalrebex.project.core.managers.GroupCommand
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.model.mute.Mute
import com.zalrebex.project.core.model.sms.AdminState
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.MemberConfigeState
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.items.MuteListItem
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.AlertDialogUtils

import java.lang.ref.WeakReference

import app.resources2.AnimationResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds

/**
 * Serves as the adapter's click delegate and as a RoomManager listener, so it stays registered
 * until onDestroy removes it.
 */
class RoomSettingsViewModel : ViewModel(), RoomSettingsAdapterDelegate, RoomModel {
    /**
     * Local copy of the group being edited. The callbacks replace it only for the same
     * conversationJid, so updates for other groups are ignored.
     */
    private var conversation: Conversation? = null
    lateinit var mContext: Context

    lateinit var adapter: RoomSettingsAdapter

    /**
     * Held weakly so the view model does not keep the activity alive. Dialog code falls back to
     * the application context when it has been cleared. It must be assigned before any click or
     * callback, because loadModel does not set it.
     */
    lateinit var activity: WeakReference<AppCompatActivity>

    /**
     * Posting to the main handler keeps both the shared RoomManager.conversation write and the
     * adapter refresh on the UI thread.
     */
    override fun infoChanged(conversation: Conversation) {
        if (this.conversation?.conversationJid == conversation.conversationJid) {
            this.conversation = conversation

            MainApplication.Companion.mainHandler.post {
                RoomManager.conversation = conversation
                // A null command makes updateAdapter recompute the description of every row.
                updateAdapter(null)
            }
        }
    }

    /**
     * Not filtered by jid. It refreshes the row for the failed command, whose loading flag is
     * recomputed from checkRequest, and shows the not-connected toast.
     */
    override fun requestFaild(command: GroupCommand, jid: String, message: String?) {
        MainApplication.Companion.mainHandler.post {
            updateAdapter(command)
            BaseScreen.showCustomToast(mContext, mContext.getString(StringResourceIds.not_connected))
        }

    }

    /**
     * Order matters: createAdapterItems reads both mContext and conversation, and throws if
     * RoomManager.conversation is null because of the jid `!!`.
     */
    fun loadModel(context: Context?) {
        mContext = context ?: MainApplication.Companion.mainContext
        conversation = RoomManager.conversation
        adapter = RoomSettingsAdapter(this)
        createAdapter()

        RoomManager.addModel(this)

    }

    /**
     * Only the three permission rows, delete and changeRoleAll react to taps; other commands fall
     * through to the empty branch.
     */
    override fun onItemClick(item: RoomSettingsInfoItem) {
        when (item.command) {
            GroupCommand.memberEditName, GroupCommand.memberEditAvatar, GroupCommand.memberAddMember -> {
                showAlertDialog(item.text, item)
            }
            GroupCommand.delete -> {
                // Deletion is refused while offline, and a group in a conference call first gets
                // the leave-call warning.
                if (!ZangiNetworkService.isOnline()){
                    BaseScreen.showCustomToast(mContext, StringResourceIds.not_connected)
                    return
                }
                if (conversation?.group?.hasConferenceCall() == true) {
                    showYouAreInCallAlertDialog(item)
                    return
                }

                showDeleteGroupDialog(item)
            }
            GroupCommand.changeRoleAll -> {
                // Opening the members screen is blocked while a delete request for this group is
                // pending.
                if (RoomManager.checkRequest(conversation?.conversationJid!!, GroupCommand.delete)) {
                    return
                }

                val transaction = activity.get()?.supportFragmentManager?.beginTransaction()
                transaction?.setCustomAnimations(AnimationResources.slide_left_open, 0, 0, AnimationResources.slide_right_close)


                val roomPermissionsFragment = RoomMembersFragment()
                transaction?.addToBackStack(roomPermissionsFragment.tag)?.add(ResourceIds.main_layout_general, roomPermissionsFragment)?.commit()


                // Runs the queued transaction at once, so the fragment is attached before this
                // click returns.
                activity.get()?.supportFragmentManager?.executePendingTransactions()
            }
            else -> {
            }
        }
    }

    /**
     * Checks the shared RoomManager.conversation rather than the local copy. Reaching here from
     * the in-call warning still shows the cannot-remove alert if that conversation is null or
     * reports a conference call.
     */
    private fun showDeleteGroupDialog(item: RoomSettingsInfoItem) {
        val currentConversation = RoomManager.conversation
        if (currentConversation == null || currentConversation.hasConferenceCall()) {
            AlertDialogUtils.showAlertWithMessage(activity.get() ?: MainApplication.Companion.mainContext, StringResourceIds.alert_title_cant_remove_group, StringResourceIds.alert_message_cant_remove_group, true)
            return
        }
        val context = activity.get() ?: MainApplication.Companion.mainContext

        val adb = AlertDialog.Builder(context, StyleIds.CustomAlertDialog)
        adb.setTitle(StringResourceIds.room_settings_group_delete_title)
        adb.setMessage(StringResourceIds.room_settings_group_delete_alert)
        // On confirm, the delete row is shown loading and disabled right away. requestResponce
        // with delete later finishes the activity.
        adb.setPositiveButton(StringResourceIds.confirm) { dialog, which ->
            RoomManager.deleteGroup(conversation?.conversationJid!!, AppUserManager.userEmail)
            item.isLoading = true
            item.isEnabled = !item.isLoading
            adapter.notifyItemChanged(item)
            dialog.cancel()

        }
        adb.setNegativeButton(StringResourceIds.cancel) { dialog, id -> dialog.cancel() }
        adb.show()
    }

    /**
     * Confirming only moves on to the delete dialog, and the final check happens there.
     */
    private fun showYouAreInCallAlertDialog(item: RoomSettingsInfoItem) {
        val context = activity.get() ?: MainApplication.Companion.mainContext

        val adb = AlertDialog.Builder(context, StyleIds.CustomAlertDialog)
        adb.setTitle(StringResourceIds.leave_in_conference_call_title_text)
        adb.setMessage(StringResourceIds.leave_in_conference_call_text)
        adb.setPositiveButton(StringResourceIds.confirm) { dialog, which ->
            showDeleteGroupDialog(item)
        }
        adb.setNegativeButton(StringResourceIds.cancel) { dialog, id -> dialog.cancel() }
        adb.show()
    }

    /**
     * Must pair with loadModel's addModel, otherwise RoomManager keeps calling this model after
     * the screen is gone.
     */
    fun onDestroy() {
        RoomManager.removeModel(this)
    }

    /**
     * A successful delete closes the screen without touching the adapter. Any other command stores
     * the new conversation and refreshes the row for that command.
     */
    override fun requestResponce(command: GroupCommand, conversation: Conversation, message: String?) {
        if (this.conversation?.conversationJid == conversation.conversationJid) {
            this.conversation = conversation
            MainApplication.Companion.mainHandler.post {
                if (command === GroupCommand.delete) {
                    activity.get()?.finish()
                    return@post
                }
                RoomManager.conversation = conversation
                updateAdapter(command)
            }
        }
    }

    /**
     * Chooses how much to redraw from the command: null refreshes every description; delete and
     * changeRoleAll recompute and redraw the whole list; changeRole updates only the admin row;
     * any other command updates just its own row.
     */
    fun updateAdapter(command: GroupCommand?) {
        if (command == null) {
            for (item in adapter.items) {
                item.description = getDescription(item.command)
            }
            adapter.notifyDataSetChanged()
            return
        }

        if (command === GroupCommand.delete) {
            for (item in adapter.items) {
                if (item.command === command) {
                    item.description = getDescription(command)
                    item.isLoading = RoomManager.checkRequest(conversation?.conversationJid!!, item.command)
                    // For the delete row this reduces to !isLoading, since only the changeRoleAll
                    // row stays enabled while loading.
                    item.isEnabled = item.command === GroupCommand.changeRoleAll || !item.isLoading
                }
            }

            adapter.notifyDataSetChanged()
            return
        }

        // A single member's role change only alters the admin count, so only the changeRoleAll row
        // is updated.
        if (command === GroupCommand.changeRole) {
            for (item in adapter.items) {
                if (item.command === GroupCommand.changeRoleAll) {
                    item.description = getDescription(GroupCommand.changeRoleAll)
                    item.isLoading = RoomManager.checkRequest(conversation?.conversationJid!!, item.command)
                    item.isEnabled = item.command === GroupCommand.changeRoleAll || !item.isLoading
                    adapter.notifyDataSetChanged()
                    break
                }
            }

            return
        }

        // The admin state feeds every permission description, for example ALL_ADMIN forces
        // allMember_allow, so the other rows get fresh descriptions too.
        if (command === GroupCommand.changeRoleAll) {
            for (item in adapter.items) {
                if (item.command === GroupCommand.changeRoleAll) {
                    item.description = getDescription(command)
                    item.isLoading = RoomManager.checkRequest(conversation?.conversationJid!!, item.command)
                    item.isEnabled = item.command === GroupCommand.changeRoleAll || !item.isLoading
                } else {
                    item.description = getDescription(item.command)
                }
            }

            adapter.notifyDataSetChanged()
            return
        }

        // Permission commands: only the first matching row is redrawn, with notifyItemChanged
        // instead of a full refresh.
        for (item in adapter.items) {
            if (item.command === command) {
                item.description = getDescription(command)
                item.isLoading = RoomManager.checkRequest(conversation?.conversationJid!!, command)
                item.isEnabled = command === GroupCommand.changeRoleAll || !item.isLoading
                adapter.notifyItemChanged(item)
                break
            }
        }
    }

    /**
     * Builds four rows, or five when the current user is OWNER, each starting with its loading
     * flag taken from any request already pending in RoomManager.
     */
    fun createAdapterItems() {
        val items: MutableList<RoomSettingsInfoItem> = ArrayList()

        var item = RoomSettingsInfoItem(mContext.getString(StringResourceIds.room_settings_admin_title), getDescription(GroupCommand.changeRoleAll), true, GroupCommand.changeRoleAll)
        item.isLoading = RoomManager.checkRequest(conversation?.conversationJid!!, item.command)
        // The admin row stays enabled even while loading, so the members screen remains reachable.
        item.isEnabled = true
        items.add(item)

        item = RoomSettingsInfoItem(mContext.getString(StringResourceIds.room_settings_name_title), getDescription(GroupCommand.memberEditName), true, GroupCommand.memberEditName)
        item.isLoading = RoomManager.checkRequest(conversation?.conversationJid!!, item.command)
        item.isEnabled = !item.isLoading
        items.add(item)

        item = RoomSettingsInfoItem(mContext.getString(StringResourceIds.room_settings_photo_title), getDescription(GroupCommand.memberEditAvatar), true, GroupCommand.memberEditAvatar)
        item.isLoading = RoomManager.checkRequest(conversation?.conversationJid!!, item.command)
        item.isEnabled = !item.isLoading
        items.add(item)

        item = RoomSettingsInfoItem(mContext.getString(StringResourceIds.room_settings_addMember_title), getDescription(GroupCommand.memberAddMember), true, GroupCommand.memberAddMember)
        item.isLoading = RoomManager.checkRequest(conversation?.conversationJid!!, item.command)
        item.isEnabled = !item.isLoading
        items.add(item)

        if (conversation?.me?.memberType === MemberRole.OWNER) {
            item = RoomSettingsInfoItem(mContext.getString(StringResourceIds.room_settings_group_delete_title), getDescription(GroupCommand.delete), true, GroupCommand.delete)
            item.isLoading = RoomManager.checkRequest(conversation?.conversationJid!!, item.command)
            item.isEnabled = !item.isLoading
            items.add(item)
        }

        // Replaces the adapter's rows. Callers must notify the adapter afterwards, as
        // createAdapter does.
        adapter.itemInfo = items
    }

    fun createAdapter() {
        createAdapterItems()
        adapter.notifyDataSetChanged()
    }


    override fun onMembersChanged() {
        super<RoomModel>.onMembersChanged()
    }

    override fun destroy() {
        MainApplication.Companion.mainHandler.post {
            activity.get()?.onBackPressed()
        }
    }

    // While a request for the command is pending, the description shows the opposite state.
    private fun getDescription(command: GroupCommand): String {
        // Delete falls into a branch that never assigns result, so that row keeps the initial
        // value.
        var result = ""
        when (command) {
            GroupCommand.changeRoleAll -> {
                // Example: with ALL_ADMIN and a changeRoleAll request pending, an adminsCount of 3
                // shows "3". With nothing pending, the admin description string is shown instead.
                // The non-ALL_ADMIN branch swaps the two.
                result = if (conversation?.adminState == AdminState.ALL_ADMIN) {
                    if (RoomManager.checkRequest(conversation?.conversationJid, GroupCommand.changeRoleAll)) {
                        (conversation?.adminsCount ?: 0).toString()
                    } else {
                        mContext.getString(StringResourceIds.room_settings_admin_description)
                    }
                } else {
                    if (RoomManager.checkRequest(conversation?.conversationJid, GroupCommand.changeRoleAll)) {
                        mContext.getString(StringResourceIds.room_settings_admin_description)
                    } else {
                        (conversation?.adminsCount ?: 0).toString()
                    }
                }
            }
            GroupCommand.delete -> {

            }
            else -> {
                result = if (getSettingsState(command) === MemberConfigeState.ONLY_ADMINS) {
                    // In an all-admin group every permission row reads allMember_allow, whatever
                    // its stored state or pending requests.
                    if (conversation?.adminState === AdminState.ALL_ADMIN) {
                        mContext.getString(StringResourceIds.room_settings_allMember_allow)
                    } else {
                        if (RoomManager.checkRequest(conversation?.conversationJid, command)) {
                            mContext.getString(StringResourceIds.room_settings_allMember_allow)
                        } else {
                            mContext.getString(StringResourceIds.room_settings_admin_allow)
                        }
                    }
                } else {
                    if (conversation?.adminState === AdminState.ALL_ADMIN) {
                        mContext.getString(StringResourceIds.room_settings_allMember_allow)
                    } else {
                        if (RoomManager.checkRequest(conversation?.conversationJid, command)) {
                            mContext.getString(StringResourceIds.room_settings_admin_allow)
                        } else {
                            mContext.getString(StringResourceIds.room_settings_allMember_allow)
                        }
                    }
                }
            }
        }

        return result
    }

    /**
     * For the three member-permission commands this reads the stored state, and throws if the
     * conversation or that state is null. Any other command counts as ONLY_ADMINS.
     */
    fun getSettingsState(command: GroupCommand): MemberConfigeState {
        when (command) {
            GroupCommand.memberEditName -> return conversation?.editNameState!!
            GroupCommand.memberEditAvatar -> return conversation?.editPhotoState!!
            GroupCommand.memberAddMember -> return conversation?.addMemberState!!
            else -> {}
        }
        return MemberConfigeState.ONLY_ADMINS
    }


    fun showAlertDialog(title: String, item: RoomSettingsInfoItem) {

        // Returns without feedback when there is no conversation, when the group is all-admin, or
        // when a changeRoleAll or delete request is pending. Only being offline produces a toast.
        if (conversation == null) return

        if (conversation?.group?.configuration?.adminState === AdminState.ALL_ADMIN) {
            return
        }
        if (RoomManager.checkRequest(conversation?.conversationJid!!, GroupCommand.changeRoleAll)) return
        if (RoomManager.checkRequest(conversation?.conversationJid!!, GroupCommand.delete)) return

        if (!ZangiNetworkService.isOnline()){
            BaseScreen.showCustomToast(mContext, StringResourceIds.not_connected)
            return
        }

        val manager = RoomManager

        val mList = ArrayList<MuteListItem>()

        // Picker position 0 is admins-only and position 1 is all members. The tap handler relies
        // on this order matching MemberConfigeState's ordinals.
        var mItem = MuteListItem()
        mItem.muteName = mContext.getString(StringResourceIds.room_settings_admin_allow)
        mItem.muteType = Mute.MuteType.fromOrdinal(0)
        mList.add(mItem)

        mItem = MuteListItem()
        mItem.muteName = mContext.getString(StringResourceIds.room_settings_allMember_allow)
        mItem.muteType = Mute.MuteType.fromOrdinal(1)
        mList.add(mItem)

        val adapter = MuteListAdapter(mList, activity.get())
        val builder = AlertDialogUtils.getAlertDialog(activity.get())
        builder.setTitle(title)
        builder.setCancelable(true)

        builder.setAdapter(adapter) { dialog, which ->
            val text = if (which == MemberConfigeState.ONLY_ADMINS.ordinal) {
                mContext.getString(StringResourceIds.room_settings_admin_allow)
            } else {
                mContext.getString(StringResourceIds.room_settings_allMember_allow)
            }

            // Picking the option already shown sends nothing. Otherwise the row shows the new text
            // and a spinner before the request goes out, and requestResponce or requestFaild
            // recompute it later through updateAdapter.
            if (text != item.description) {
                item.isLoading = true
                item.isEnabled = !item.isLoading
                item.description = text
                this@RoomSettingsViewModel.adapter.notifyItemChanged(item)
                // The tapped position is turned into the new state, and the row's own command
                // selects which setting changes.
                manager.changeMemberSettings(conversation!!, MemberConfigeState.valueOf(which), item.command)
            }
        }
        val localDialog = builder.create()
        localDialog.setCanceledOnTouchOutside(true)
        localDialog.show()
        // The width comes from getAlertSize and the height wraps the list. The window is read
        // after show(), and the `!!` throws if there is none.
        localDialog.window!!.setLayout(AlertDialogUtils.getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT)
    }

    /**
     * A role change for this group is handled like changeRoleAll, so every row's description is
     * recomputed.
     */
    override fun rollChanged(jid: String) {
        if (conversation?.conversationJid == jid) {
            MainApplication.Companion.mainHandler.post {
                updateAdapter(GroupCommand.changeRoleAll)
            }
        }
    }
}
