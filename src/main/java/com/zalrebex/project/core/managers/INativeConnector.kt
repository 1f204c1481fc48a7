package com.zalrebex.project.core.managers

import com.zalrebex.project.core.services.impl.IConversationManager

/**
 * Hands the core layer the app's conversation and signalling managers.
 */
interface INativeConnector {
    fun getConversationManager(): IConversationManager
    fun getSignalingManager(): ISignalingManager
}
