/*
 * Block-status callback for conversation views that receives the isBlocked result and takes no
 * action on it.
 */
package com.zalrebex.project

import com.zalrebex.project.screens.sms.ConversationView

class CheckBundleBlockNumberCallback : ConversationView.blockNumberCallback {
    override fun callback(isBlocked: Boolean) {

    }
}
