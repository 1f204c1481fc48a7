/*
 * Implements INativeConnector by handing out the ConversationManager and SignalingManager
 * singleton objects, so callers holding only the interface can reach both managers.
 */
package com.zalrebex.project.managers

import com.zalrebex.project.core.managers.INativeConnector
import com.zalrebex.project.core.managers.ISignalingManager
import com.zalrebex.project.core.services.impl.IConversationManager
import com.zalrebex.project.screens.ConversationManager

class NativeConnector : INativeConnector {
    override fun getConversationManager(): IConversationManager {
        return ConversationManager
    }

    override fun getSignalingManager(): ISignalingManager {
        return SignalingManager
    }
}
