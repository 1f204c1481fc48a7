/*
 * Wraps the save outcome in a SaveIdNumberContactAction and hands it to mainThread to run.
 */
package com.zalrebex.project.screens.contacts

import com.zalrebex.project.core.utils.mainThread

internal class SaveIdNumberContactListener(private val completition: (Boolean) -> Unit, private val view: ContactInfoFragmentView) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        mainThread(SaveIdNumberContactAction(completition, it, view))
    }
}
