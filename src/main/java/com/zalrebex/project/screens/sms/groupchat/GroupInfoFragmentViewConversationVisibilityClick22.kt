/*
 * Suspending step run from the visibility toggle's coroutine: removes the visibility status stored
 * for this view's conversationJid.
 */
package com.zalrebex.project.screens.sms.groupchat

import com.zalrebex.project.services.PassCodeController

internal suspend fun conversationVisibilityClick22(view: GroupInfoFragmentView) {
    PassCodeController.getConversationConfRepository().removeVisibilityStatus(view.conversationJid)
}
