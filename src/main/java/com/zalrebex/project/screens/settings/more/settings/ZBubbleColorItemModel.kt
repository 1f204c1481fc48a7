/*
 * Holds one bubble color option: its selection flag, type, position and color resource ids.
 */
package com.zalrebex.project.screens.settings.more.settings

data class ZBubbleColorItemModel(
    var isItemSelected: Boolean = false,
    var type: BubbleColorType = BubbleColorType.BLUE,
    var position: Int = -1,
    var outgoingColor: Int = -1,
    var incomingColor: Int = -1,
    var incomingCornerColor: Int = -1,
)
