package com.zalrebex.project.screens.sms.groupchat

/**
 * One button of the call row on the group info screen; buttons start enabled.
 */
class GroupInfoCallButtonsModel {
    var type: GroupInfoCallButtonsModelType? = null
    var isEnabled: Boolean = true
}
