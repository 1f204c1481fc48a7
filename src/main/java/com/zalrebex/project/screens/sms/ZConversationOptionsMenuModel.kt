/*
 * One menu entry: an icon id, a title and an action type.
 */
package com.zalrebex.project.screens.sms

data class ZConversationOptionsMenuModel(
    var icon: Int = -1,
    var titleString: String = "",
    var type: ZOptionsMenuModelType = ZOptionsMenuModelType.NONE
)
