/*
 * Backs the conversation visibility settings screen with the pass code and enabled flag from the
 * repository that PassCodeController supplies, and switches the feature off.
 */
package com.zalrebex.project.screens.settings.conversationConfiguration

import androidx.lifecycle.ViewModel
import com.zalrebex.project.core.data.conversationVisibilityData.ConversationVisibilityRepository
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.services.PassCodeController
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ConversationConfigurationViewModel : ViewModel() {

    private var repository: ConversationVisibilityRepository = PassCodeController.getConversationConfRepository()

    fun getPassCode(): String {
        // A missing code comes back as an empty string, never null.
        return repository.code ?: ""
    }

    fun isEnable(): Boolean {
        // Blocks the calling thread until the suspend check returns.
        return runBlocking {
            repository.isEnableCode()
        }
    }

    fun turnOff() {
        // Returns at once. In the background it clears the code, disables the flag, drops every
        // stored status, then posts UPDATE_ALL_CONVERSATIONS with no payload.
        GlobalScope.launch {
            repository.setCode(null)
            repository.setEnableAsync(false)
            repository.clearVisibilityStatus()
            NotificationCenter.postNotificationName(
                NotificationCenter.NotificationType.UPDATE_ALL_CONVERSATIONS,
                null,
            )
        }
    }


}
