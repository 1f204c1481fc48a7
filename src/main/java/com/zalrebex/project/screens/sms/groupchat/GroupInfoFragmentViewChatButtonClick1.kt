/*
 * Click callback taking the clicked View: passes the view's activity and that View to
 * showForceKeypad.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.view.View
import kotlin.jvm.internal.Lambda

internal class GroupInfoFragmentViewChatButtonClick1(private val view: GroupInfoFragmentView) : Lambda<Unit>(1),
    (View) -> Unit {
    override fun invoke(it: android.view.View) {
        view.showForceKeypad(view.activity, it)
    }
}
