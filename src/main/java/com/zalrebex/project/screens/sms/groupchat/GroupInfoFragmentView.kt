package com.zalrebex.project.screens.sms.groupchat

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.AnimationResources
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.managers.ConversationNotificationManager
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ScreenChooseBackground
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * Info screen of the open group chat (hosted by GroupMembersActivity): the setting rows and the
 * member list. Members are added through GroupAddMemberActivity (the contact picker, which keeps
 * the member limit); an owner or admin removes a member with a long press.
 */
class GroupInfoFragmentView : BaseScreen(), GroupInfoFragmentItemsAdapterDelegate {

    var groupInfoItemsAdapter: GroupInfoFragmentItemsAdapter? = null
    private var recyclerView: RecyclerView? = null

    private val conversation: Conversation?
        get() = ConversationManager.currentConversation

    val conversationJid: String?
        get() = conversation?.conversationJid

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        sInstance = WeakReference(this)
        ConversationManager.groupInfoFragmentView = WeakReference(this)
        val context = requireContext()
        buildDataSource()
        groupInfoItemsAdapter = GroupInfoFragmentItemsAdapter(context, this, OrientationManager.isRtl)
        return RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = groupInfoItemsAdapter
            it.setBackgroundColor(ContextCompat.getColor(context, ColorResources.background_color))
            recyclerView = it
        }
    }

    override fun onResume() {
        super.onResume()
        // Members may have changed in the add-member screen.
        buildDataSource()
        groupInfoItemsAdapter?.reload()
    }

    private fun buildDataSource() {
        GroupInfoDataSourceManager.destroyAllData()
        GroupInfoDataSourceManager.list.addAll(GroupInfoDataSourceManager.createSettingItemDatasource(context, "", ""))
        // The preview row shows this group's own switch ("NOTIFICATION" + jid, on when unset).
        val previewOn = ConversationNotificationManager.getNotificationStatus("NOTIFICATION$conversationJid") != false
        GroupInfoDataSourceManager.list.find { it.itemInfoType == GroupInfoFragmentItemsInfoType.NOTIFICATION_PREVIEW }
            ?.propertyTextOrDigit = context?.getString(if (previewOn) StringResourceIds.on else StringResourceIds.off).orEmpty()
        GroupInfoDataSourceManager.getAndFilterList()
        GroupInfoDataSourceManager.list.addAll(GroupInfoDataSourceManager.createMembersDataSource(conversation?.getMembers()?.toMutableList() ?: mutableListOf()))
    }

    /** A member joined or left the group call: the rows are drawn again. */
    fun onMemberCallStateChanged() {
        groupInfoItemsAdapter?.notifyDataSetChanged()
    }

    fun closeFragmentWithAnimator() {
        activity?.finish()
    }

    fun openChat(conversation: Conversation?) {
        conversation ?: return
        // The chat opens in the main screen's drawer, which this info activity does not have.
        ConversationManager.openConversation(conversation, ConversationManager.activity?.get())
        activity?.finish()
    }

    fun _addGroupMemberClick() {
        val conversation = conversation ?: return
        RoomManager.conversation = conversation
        ConversationManager.actualList = ArrayList(conversation.getMembers().mapNotNull { StorageService.getContactNumber(it.memberJid, null) as ContactNumber? })
        val intent = Intent(activity, GroupAddMemberActivity::class.java)
        intent.putExtra("Key", GroupAddMemberActivity.CreateEnumTypes.ADD_MEMBERS)
        startActivity(intent)
    }

    override fun addMemberItemClick() {
        _addGroupMemberClick()
    }

    override fun memberItemClick(member: GroupMember) {
        // A member's own chat opens; the current user has none with itself.
        if (member.memberJid == AppUserManager.userNumber) return
        val chat = Ref.ObjectRef<Conversation>()
        chat.element = StorageService.getConversationItemByChat(member.memberJid)
        if (chat.element == null) {
            ConversationManager.openConversationWithJid(member.memberJid, null, ConversationManager.activity?.get())
            activity?.finish()
            return
        }
        lifecycleScope.launch {
            if (chat.element.visibilityStatus == 1 && chatButtonClickIsEnable()) {
                val code = chatButtonClickPassCode() ?: return@launch
                ConversationManager.showEnterHideConversationPinDialog(
                    context, code, GroupInfoFragmentViewChatButtonClick1(this@GroupInfoFragmentView),
                    GroupInfoFragmentViewChatButtonClick2(this@GroupInfoFragmentView, chat)
                )
            } else {
                openChat(chat.element)
            }
        }
    }

    override fun memberItemLongClick(member: GroupMember) {
        val conversation = conversation ?: return
        // Only the owner or an admin removes members, and nobody removes themselves here.
        if (conversation.myState != MemberRole.OWNER && conversation.myState != MemberRole.ADMIN) return
        if (member.memberJid == AppUserManager.userNumber) return
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(member.displayName.takeIf { it.isNotEmpty() } ?: member.memberJid)
            .setPositiveButton(StringResourceIds.delete) { _, _ ->
                ZangiMessagingService.getInstance().sendKickOrAddGroupUser(conversation, member)
                buildDataSource()
                groupInfoItemsAdapter?.reload()
            }
            .setNegativeButton(StringResourceIds.cancel, null)
            .show()
    }

    override fun chatVisibilityClick() {
        val click = GroupInfoFragmentViewConversationVisibilityClick2(conversation, this)
        lifecycleScope.launch {
            if (conversationVisibilityClickIsEnable()) {
                val code = conversationVisibilityClickPassCode() ?: return@launch
                ConversationManager.showEnterHideConversationPinDialog(context, code, GroupInfoFragmentViewChatButtonClick1(this@GroupInfoFragmentView), click)
            } else {
                click.invoke()
            }
        }
    }

    override fun sharedMediaItemClick() {
        ConversationManager.navigateToSharedMediaActivity(context)
    }

    override fun clearChatItemClick() {
        ConversationManager.conversationScreenRef?.get()?.conversationAdapter?.showClearChatDialog()
    }

    override fun notificationItemClick() {
        showMuteDialogList(conversation, null)
    }

    override fun stealthItemClick() {}
    override fun screenShotItemClick() {}

    override fun notificationPreviewItemClick() {
        val key = "NOTIFICATION$conversationJid"
        ConversationNotificationManager.insertNotificationStatus(key, ConversationNotificationManager.getNotificationStatus(key) == false)
        buildDataSource()
        groupInfoItemsAdapter?.reload()
    }

    override fun chatBackgroundItemClick() {
        val jid = conversationJid ?: return
        if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true) { _, isGranted -> if (isGranted) chatBackground(jid) }) {
            chatBackground(jid)
        }
    }

    private fun chatBackground(jid: String) {
        startActivity(Intent(activity, ScreenChooseBackground::class.java).putExtra(Constants.USER_INDIVIDUAL_BACKGROUND, jid))
    }

    override fun groupSettingsItemClick() {
        openOverInfo(RoomSettingsFragment())
    }

    /** A room screen of this group opens over the info, as the settings' Admins row opens RoomMembersFragment. */
    private fun openOverInfo(fragment: Fragment) {
        RoomManager.conversation = conversation ?: return
        val transaction = activity?.supportFragmentManager?.beginTransaction() ?: return
        transaction.setCustomAnimations(AnimationResources.slide_left_open, 0, 0, AnimationResources.slide_right_close)
        transaction.addToBackStack(fragment.tag).add(ResourceIds.main_layout_general, fragment).commit()
    }

    override fun onDestroyView() {
        if (sInstance?.get() === this) sInstance = null
        super.onDestroyView()
    }

    companion object {
        var sInstance: WeakReference<GroupInfoFragmentView>? = null
    }
}
