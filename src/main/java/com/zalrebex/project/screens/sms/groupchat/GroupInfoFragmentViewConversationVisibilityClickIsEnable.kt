/*
 * Reports whether the conversation configuration repository has a code enabled.
 */
package com.zalrebex.project.screens.sms.groupchat

import com.zalrebex.project.services.PassCodeController

internal suspend fun conversationVisibilityClickIsEnable() = PassCodeController.getConversationConfRepository().isEnableCode()
