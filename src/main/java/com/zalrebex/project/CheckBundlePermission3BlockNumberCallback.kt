/*
 * Block-status callback for conversation views; its callback leaves the isBlocked value unused.
 */
package com.zalrebex.project

import com.zalrebex.project.screens.sms.ConversationView

class CheckBundlePermission3BlockNumberCallback : ConversationView.blockNumberCallback {
    override fun callback(isBlocked: Boolean) {

    }
}
