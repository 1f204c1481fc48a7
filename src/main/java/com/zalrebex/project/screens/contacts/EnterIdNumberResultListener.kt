/*
 * Reacts to the true or false outcome of entering an ID number by resetting the save button and,
 * only on success, closing the entry UI and notifying the dialog.
 */
package com.zalrebex.project.screens.contacts

import com.zalrebex.project.core.hide
import com.zalrebex.project.core.setTextWithDividerIfNeeded
import com.zalrebex.project.core.show
import com.zalrebex.project.screens.ui.ZangiNumberDialogUI

import kotlin.jvm.internal.Ref

internal class EnterIdNumberResultListener(private val view: ContactInfoFragmentView, private val zangiNumberDialogUI: Ref.ObjectRef<ZangiNumberDialogUI>, private val dialogCallBack: () -> Unit) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // Runs for both outcomes, so the spinner gives way to the save label even after a failure.
        view.enterIdNumberView?.saveProgress?.hide()
        view.enterIdNumberView?.saveTextView?.show()
        if (it) {
            view.hideEnterInternalNumberView()
            zangiNumberDialogUI.element.fillOutEditText.setTextWithDividerIfNeeded("")
            dialogCallBack.invoke()
        }
    }
}
