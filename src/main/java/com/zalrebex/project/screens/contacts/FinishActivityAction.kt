/*
 * Singleton no-argument action that asks ConversationManager to finish the activity.
 */
package com.zalrebex.project.screens.contacts

import com.zalrebex.project.screens.ConversationManager

internal object FinishActivityAction : () -> Unit {
    override operator fun invoke() {
        ConversationManager.finishActivity()
    }
}
