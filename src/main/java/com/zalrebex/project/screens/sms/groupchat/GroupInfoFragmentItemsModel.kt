/*
 * Mutable holder for one group-info list row; callers construct it with these defaults (setting
 * row, shared-media info, visible, no margins, empty texts, colorRes -1, no member or call
 * buttons) and overwrite fields afterwards.
 */
package com.zalrebex.project.screens.sms.groupchat

import com.zalrebex.project.core.model.sms.GroupMember

class GroupInfoFragmentItemsModel {
    var itemType: GroupInfoFragmentItemsModelType = GroupInfoFragmentItemsModelType.SETTING_TYPE
    var itemInfoType: GroupInfoFragmentItemsInfoType = GroupInfoFragmentItemsInfoType.SHARED_MEDIA
    var hasBottomMargin = false
    var hasTopMargin = false
    var isHaveProperty = false
    var isPremiumFeature = false
    var isVisible: Boolean = true
    var callButtonsList: MutableList<GroupInfoCallButtonsModel>? = null
    var propertyTextOrDigit: String = ""
    var titleText: String = ""
    var colorRes: Int = -1
    var member: GroupMember? = null
}
