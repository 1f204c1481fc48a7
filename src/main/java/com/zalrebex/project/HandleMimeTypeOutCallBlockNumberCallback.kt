/*
 * Block-status callback for conversation views; its callback ignores whether the number is
 * blocked.
 */
package com.zalrebex.project

import com.zalrebex.project.screens.sms.ConversationView

class HandleMimeTypeOutCallBlockNumberCallback : ConversationView.blockNumberCallback {
    override fun callback(isBlocked: Boolean) {
    }
}
