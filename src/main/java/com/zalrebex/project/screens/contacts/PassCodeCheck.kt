/*
 * Suspends to read the conversation passcode, turning null into an empty string.
 */
package com.zalrebex.project.screens.contacts

import com.zalrebex.project.services.PassCodeController

internal suspend fun passCode(): String {
    return PassCodeController.getConversationConfRepository().getCodeAsync() ?: ""
}
