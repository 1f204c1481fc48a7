/*
 * Watches a PIN field in a dialog and compares each entered value with the expected pass code. A
 * full-length wrong entry shows a mismatch toast and resets the field for another try. An exact
 * match runs the closer callback and then dismisses the dialog held in the shared Ref.
 */
package com.zalrebex.project.screens

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.resources2.StringResourceIds
import com.zalrebex.project.screens.settings.conversationConfiguration.ConversationVisibilityDialogView
import com.zalrebex.project.screens.ui.EditTextForPin
import kotlin.jvm.internal.Ref

class PassCodeChangeListener(private val passCode: String, private val context: Context, private val dialogView: ConversationVisibilityDialogView, private val closer: () -> Unit, private val dialog: Ref.ObjectRef<AlertDialog?>) : EditTextForPin.TextChangeListener {
    override fun onChange(s: String?) {
        // Null or empty input is ignored.
        if (s.isNullOrEmpty()) {
            return
        }

        // Only an entry as long as the pass code counts as wrong, so a partial entry such as 3
        // digits of a 4-digit code is left alone; text containing % is never treated as wrong.
        if (s.length == passCode.length && !s.contains("%") && s != passCode) {
            BaseScreen.showCustomToast(context, StringResourceIds.pass_code_does_not_match)
            dialogView.etText.clear()
            dialogView.etText.setFocus()
            return
        }

        // closer runs before dismissal, and the dialog Ref must be filled by then or !! throws.
        if (s == passCode) {
            closer.invoke()
            dialog.element!!.dismiss()
        }
    }
}
