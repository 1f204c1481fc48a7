/*
 * Suspends until the conversation configuration repository returns its stored code.
 */
package com.zalrebex.project.screens.sms.groupchat

import com.zalrebex.project.services.PassCodeController

internal suspend fun conversationVisibilityClickPassCode() = PassCodeController.getConversationConfRepository().getCodeAsync()
