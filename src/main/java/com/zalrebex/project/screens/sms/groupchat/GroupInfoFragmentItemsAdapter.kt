package com.zalrebex.project.screens.sms.groupchat

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackground
import com.zalrebex.project.items.ViewHolder

/**
 * Rows of the group info screen, in the order GroupInfoDataSourceManager keeps them (its visible
 * part): the call buttons, the setting rows, the add-member row, then one row per member. Taps
 * go to the delegate by the row's info type.
 */
class GroupInfoFragmentItemsAdapter(
    private val context: Context,
    private val delegate: GroupInfoFragmentItemsAdapterDelegate,
    private val isRtl: Boolean
) : RecyclerView.Adapter<ViewHolder>() {

    var items: MutableList<GroupInfoFragmentItemsModel> = GroupInfoDataSourceManager.getAndFilterList()

    fun reload() {
        items = GroupInfoDataSourceManager.getAndFilterList()
        notifyDataSetChanged()
    }

    /** Renames the first row of the given type (e.g. hide / unhide conversation). */
    fun changeTitleViewText(type: GroupInfoFragmentItemsInfoType, text: String?) {
        val position = items.indexOfFirst { it.itemInfoType == type }
        if (position == -1) return
        items[position].titleText = text ?: ""
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].itemType.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = when (GroupInfoFragmentItemsModelType.values()[viewType]) {
            GroupInfoFragmentItemsModelType.CALL_BUTTONS_TYPE -> GroupInfoCallButtonsLayout(context)
            GroupInfoFragmentItemsModelType.SETTING_TYPE -> GroupInfoFragmentItem(context)
            GroupInfoFragmentItemsModelType.ADD_MEMBER_TYPE -> GroupInfoAddMemberItem(context, isRtl)
            GroupInfoFragmentItemsModelType.MEMBER_TYPE -> TextView(context).apply {
                gravity = Gravity.CENTER_VERTICAL or Gravity.START
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
                setPadding(getDp(16), 0, getDp(16), 0)
                setDefaultSelectableBackground()
            }
        }
        view.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (viewType == GroupInfoFragmentItemsModelType.MEMBER_TYPE.ordinal) getDp(56) else ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = items[position]
        when (val view = holder.itemView) {
            is GroupInfoCallButtonsLayout -> view.configure(model)
            is GroupInfoFragmentItem -> view.configure(model)
            is GroupInfoAddMemberItem -> view.configure(model)
            is TextView -> view.text = model.member?.displayName?.takeIf { it.isNotEmpty() } ?: model.member?.memberJid
        }
        holder.itemView.setOnClickListener { onItemClick(model) }
        holder.itemView.setOnLongClickListener {
            val member = model.member ?: return@setOnLongClickListener false
            delegate.memberItemLongClick(member)
            true
        }
    }

    private fun onItemClick(model: GroupInfoFragmentItemsModel) {
        when (model.itemInfoType) {
            GroupInfoFragmentItemsInfoType.SHARED_MEDIA -> delegate.sharedMediaItemClick()
            GroupInfoFragmentItemsInfoType.NOTIFICATIONS -> delegate.notificationItemClick()
            GroupInfoFragmentItemsInfoType.STEALTH_MODE -> delegate.stealthItemClick()
            GroupInfoFragmentItemsInfoType.SCREEN_SHOT -> delegate.screenShotItemClick()
            GroupInfoFragmentItemsInfoType.NOTIFICATION_PREVIEW -> delegate.notificationPreviewItemClick()
            GroupInfoFragmentItemsInfoType.CHAT_BACKGROUND -> delegate.chatBackgroundItemClick()
            GroupInfoFragmentItemsInfoType.CHAT_VISIBILITY -> delegate.chatVisibilityClick()
            GroupInfoFragmentItemsInfoType.GROUP_SETTINGS -> delegate.groupSettingsItemClick()
            GroupInfoFragmentItemsInfoType.CLEAR_CHAT -> delegate.clearChatItemClick()
            GroupInfoFragmentItemsInfoType.ADD_MEMBER_TYPE -> delegate.addMemberItemClick()
            GroupInfoFragmentItemsInfoType.MEMBER_TYPE -> model.member?.let { delegate.memberItemClick(it) }
            GroupInfoFragmentItemsInfoType.CALL_BUTTONS_TYPE -> {}
        }
    }
}
