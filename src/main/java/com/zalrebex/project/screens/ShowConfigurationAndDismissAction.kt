/*
 * Callback that opens ConversationConfigurationFragment through the screen service and then
 * dismisses the dialog held in the shared Ref.
 */
package com.zalrebex.project.screens

import androidx.appcompat.app.AlertDialog
import com.zalrebex.project.screens.settings.conversationConfiguration.ConversationConfigurationFragment
import kotlin.jvm.internal.Ref

class ShowConfigurationAndDismissAction(
    private val dialog: Ref.ObjectRef<AlertDialog?>
) : () -> Unit {
    override fun invoke() {
        BaseScreen.getScreenService().showFragment(ConversationConfigurationFragment::class.java)
        // The ?. call skips dismissal when the Ref holds no dialog yet.
        dialog.element?.dismiss()
    }
}
