/*
 * Asks the conversation configuration repository whether a code is enabled.
 */
package com.zalrebex.project.screens.sms.groupchat

import com.zalrebex.project.services.PassCodeController

internal suspend fun chatButtonClickIsEnable() = PassCodeController.getConversationConfRepository().isEnableCode()
