/*
 * No-argument callback that forwards to the view's _addGroupMemberClick each time it is invoked.
 */
package com.zalrebex.project.screens.sms.groupchat

import kotlin.jvm.internal.Lambda

internal class GroupInfoFragmentViewCreateAddMemberLinearLayout11(private val view: GroupInfoFragmentView) : Lambda<Unit>(0),
    () -> Unit {
    override fun invoke() {
        view._addGroupMemberClick()
    }
}
