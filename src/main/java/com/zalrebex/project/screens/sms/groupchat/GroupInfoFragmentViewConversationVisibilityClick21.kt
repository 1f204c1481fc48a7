/*
 * Suspending step run from the visibility toggle's coroutine: records a visibility status for this
 * view's conversationJid.
 */
package com.zalrebex.project.screens.sms.groupchat

import com.zalrebex.project.services.PassCodeController

internal suspend fun conversationVisibilityClick21(view: GroupInfoFragmentView) {
    PassCodeController.getConversationConfRepository().setVisibilityStatus(view.conversationJid)
}
