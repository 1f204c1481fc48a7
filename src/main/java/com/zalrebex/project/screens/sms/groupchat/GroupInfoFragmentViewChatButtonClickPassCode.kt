/*
 * Fetches the code from the conversation configuration repository asynchronously.
 */
package com.zalrebex.project.screens.sms.groupchat

import com.zalrebex.project.services.PassCodeController

internal suspend fun chatButtonClickPassCode() = PassCodeController.getConversationConfRepository().getCodeAsync()
