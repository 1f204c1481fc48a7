/*
 * Holds one settings row: title, description, navigation flag, group command, plus loading
 * (default off) and enabled (default on) flags.
 */
package com.zalrebex.project.screens.sms.groupchat

import com.zalrebex.project.core.managers.GroupCommand

class RoomSettingsInfoItem(
        var text: String,
        var description: String,
        var isNavigation: Boolean,
        var command: GroupCommand,
        var isLoading: Boolean = false,
        var isEnabled: Boolean = true)
