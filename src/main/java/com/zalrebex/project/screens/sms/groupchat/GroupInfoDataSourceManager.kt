/*
 * Builds and holds the row models for the group info list. A singleton keeps two shared lists:
 * list, the full set of rows, and filteredList, the visible subset that getAndFilterList produces.
 * createSettingItemDatasource returns a fixed run of rows ending in an add-member row.
 * createMembersDataSource turns group members into member rows, reading filteredList to decide
 * whether the first one gets a top margin. Both lists persist until destroyAllData empties them.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.content.Context
import app.resources2.ColorResources
import app.resources2.StringResourceIds
import com.zalrebex.project.core.model.sms.GroupMember

object GroupInfoDataSourceManager {
    var list: MutableList<GroupInfoFragmentItemsModel> = mutableListOf()
    /**
     * Within this object, getAndFilterList replaces it, destroyAllData empties it, and
     * createMembersDataSource reads its last row.
     */
    var filteredList: MutableList<GroupInfoFragmentItemsModel> = mutableListOf()
    
    fun createMembersDataSource(
        list: MutableList<GroupMember>?,
    ): MutableList<GroupInfoFragmentItemsModel> {
        val dataSource: MutableList<GroupInfoFragmentItemsModel> = mutableListOf()
        // True only when filteredList has rows and its last row is not the add-member row. For
        // example, a filteredList ending in a settings row gives the first member row a top
        // margin, while an empty one or one ending in the add-member row does not. The result
        // reflects the last getAndFilterList call.
        val isLastItemAddMember =
            filteredList.isNotEmpty() && filteredList.last().itemInfoType != GroupInfoFragmentItemsInfoType.ADD_MEMBER_TYPE
        // A null list throws NullPointerException here. An empty list yields an empty data source.
        list!!.let {
            for (i in it.indices) {
                val fragmentModel = GroupInfoFragmentItemsModel()
                fragmentModel.itemType = GroupInfoFragmentItemsModelType.MEMBER_TYPE
                fragmentModel.itemInfoType = GroupInfoFragmentItemsInfoType.MEMBER_TYPE
                if (i == 0) {
                    fragmentModel.hasTopMargin = isLastItemAddMember
                }
                fragmentModel.member = it[i]
                dataSource.add(fragmentModel)
            }
        }
        return dataSource
    }

    /**
     * Returns a new list on each call without touching the stored lists. A null context leaves
     * every title and the preview text empty through orEmpty. The row order is fixed, with the
     * buttons strip first and the add-member row last.
     */
    fun createSettingItemDatasource(context: Context?, textFormatMuteTill: String, stealthModeState: String): MutableList<GroupInfoFragmentItemsModel> {
        val list= mutableListOf<GroupInfoFragmentItemsModel>()


        val callButtonsModel = GroupInfoFragmentItemsModel()
        // The list is created before the adds below, whose safe calls would otherwise skip without
        // error.
        callButtonsModel.callButtonsList = mutableListOf()
        callButtonsModel.itemType = GroupInfoFragmentItemsModelType.CALL_BUTTONS_TYPE
        callButtonsModel.itemInfoType = GroupInfoFragmentItemsInfoType.CALL_BUTTONS_TYPE

        // create and add call button
        val callButton = GroupInfoCallButtonsModel()
        callButton.type = GroupInfoCallButtonsModelType.CALL_BUTTON_TYPE
        callButtonsModel.callButtonsList?.add(callButton)

        // create and add video button
        val videoCallButton = GroupInfoCallButtonsModel()
        videoCallButton.type = GroupInfoCallButtonsModelType.VIDEO_BUTTON_TYPE
        // Only the video button is disabled here; the other three keep the model's default
        // isEnabled.
        videoCallButton.isEnabled = false
        callButtonsModel.callButtonsList?.add(videoCallButton)

        // create and add chat button
        val chatButton = GroupInfoCallButtonsModel()
        chatButton.type = GroupInfoCallButtonsModelType.CHAT_BUTTON_TYPE
        callButtonsModel.callButtonsList?.add(chatButton)

        // create and add add member button
        val addMemberButton = GroupInfoCallButtonsModel()
        addMemberButton.type = GroupInfoCallButtonsModelType.ADD_MEMBER_BUTTON_TYPE
        callButtonsModel.callButtonsList?.add(addMemberButton)

        list.add(callButtonsModel)

        // shared media
        val sharedMedia = GroupInfoFragmentItemsModel()
        sharedMedia.itemType = GroupInfoFragmentItemsModelType.SETTING_TYPE
        sharedMedia.itemInfoType = GroupInfoFragmentItemsInfoType.SHARED_MEDIA
        sharedMedia.colorRes = ColorResources.color_black
        sharedMedia.titleText =
            context?.resources?.getString(StringResourceIds.shared_media_text).orEmpty()
        sharedMedia.isHaveProperty = true
        // This is the first settings row after the buttons strip, and the only one given a top
        // margin.
        sharedMedia.hasTopMargin = true
        // stealthModeState is not used anywhere in this method.
        list.add(sharedMedia)

        // notification settings
        val notification = GroupInfoFragmentItemsModel()
        notification.itemType = GroupInfoFragmentItemsModelType.SETTING_TYPE
        notification.itemInfoType = GroupInfoFragmentItemsInfoType.NOTIFICATIONS
        notification.colorRes = ColorResources.color_black
        notification.titleText =
            context?.resources?.getString(StringResourceIds.notification_settings).orEmpty()
        notification.isHaveProperty = true
        notification.hasTopMargin = false
        // The notifications row shows the textFormatMuteTill argument as its property.
        notification.propertyTextOrDigit = textFormatMuteTill
        list.add(notification)

        // notification preview
        val notificationPreview = GroupInfoFragmentItemsModel()
        notificationPreview.itemType = GroupInfoFragmentItemsModelType.SETTING_TYPE
        notificationPreview.itemInfoType = GroupInfoFragmentItemsInfoType.NOTIFICATION_PREVIEW
        notificationPreview.colorRes = ColorResources.color_black
        notificationPreview.titleText =
            context?.resources?.getString(StringResourceIds.notification_preview_text).orEmpty()
        notificationPreview.isHaveProperty = true
        notificationPreview.hasTopMargin = false
        // Always takes the "on" string resource; no argument affects the preview value.
        val preview =
            context?.resources?.getString(StringResourceIds.on).orEmpty()
        notificationPreview.propertyTextOrDigit = preview
        list.add(notificationPreview)

        // chat background
        val chatBackground = GroupInfoFragmentItemsModel()
        chatBackground.itemType = GroupInfoFragmentItemsModelType.SETTING_TYPE
        chatBackground.itemInfoType = GroupInfoFragmentItemsInfoType.CHAT_BACKGROUND
        chatBackground.colorRes = ColorResources.color_black
        chatBackground.titleText =
            context?.resources?.getString(StringResourceIds.wallpaper_text).orEmpty()
        list.add(chatBackground)

        // clear chat
        val clearChat = GroupInfoFragmentItemsModel()
        clearChat.itemType = GroupInfoFragmentItemsModelType.SETTING_TYPE
        clearChat.itemInfoType = GroupInfoFragmentItemsInfoType.CLEAR_CHAT
        // Clear chat alone uses the block-contact color instead of black.
        clearChat.colorRes = app.resources2.ColorResources.contact_info_block_contact_color
        clearChat.titleText =
            context?.resources?.getString(StringResourceIds.clear_chat_text).orEmpty()
        list.add(clearChat)

        // group setting
        val groupSetting = GroupInfoFragmentItemsModel()
        groupSetting.itemType = GroupInfoFragmentItemsModelType.SETTING_TYPE
        groupSetting.itemInfoType = GroupInfoFragmentItemsInfoType.GROUP_SETTINGS
        groupSetting.colorRes = ColorResources.color_black
        groupSetting.titleText =
            context?.resources?.getString(StringResourceIds.group_info_edit).orEmpty()
        list.add(groupSetting)

        // add member
        val addMember = GroupInfoFragmentItemsModel()
        // Carries only its two types, with no title or color. It is the row
        // createMembersDataSource looks for at the end of filteredList.
        addMember.itemType = GroupInfoFragmentItemsModelType.ADD_MEMBER_TYPE
        addMember.itemInfoType = GroupInfoFragmentItemsInfoType.ADD_MEMBER_TYPE
        list.add(addMember)
        return list
    }

    fun destroyAllData() {
        // Clears both lists in place, so a caller holding the list returned by getAndFilterList
        // also sees it emptied.
        list.clear()
        filteredList.clear()
    }

    fun getAndFilterList(): MutableList<GroupInfoFragmentItemsModel> {
        // With an empty list, returns the stored list itself and leaves filteredList as it was.
        if (list.isEmpty()) {
            return list
        }
        // Otherwise filteredList becomes a new list of the visible rows and is returned as is, so
        // edits to the result change filteredList. For example, five rows with two hidden give a
        // three-row filteredList.
        return list.filter { it.isVisible }.toMutableList().let {
            filteredList = it
            filteredList
        }
    }

}
