/*
 * Suspends to ask the conversation repository whether the passcode is enabled.
 */
package com.zalrebex.project.screens.contacts

import com.zalrebex.project.services.PassCodeController

internal suspend fun isEnable(): Boolean {
    return PassCodeController.getConversationConfRepository().isEnableCode()
}
