/*
 * Block-status callback whose body is empty, so the isBlocked result changes nothing.
 */
package com.zalrebex.project

import com.zalrebex.project.screens.sms.ConversationView

class CheckCallingBlockNumberCallback : ConversationView.blockNumberCallback {
    override fun callback(isBlocked: Boolean) {

    }
}
