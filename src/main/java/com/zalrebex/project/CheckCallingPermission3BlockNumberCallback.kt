/*
 * Block-status callback for conversation views; its callback does nothing with the isBlocked
 * value.
 */
package com.zalrebex.project

import com.zalrebex.project.screens.sms.ConversationView

class CheckCallingPermission3BlockNumberCallback : ConversationView.blockNumberCallback {
    override fun callback(isBlocked: Boolean) {

    }
}
