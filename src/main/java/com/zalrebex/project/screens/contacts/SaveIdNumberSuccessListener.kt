/*
 * Finishes the activity through mainThread only when the save succeeded; false is ignored.
 */
package com.zalrebex.project.screens.contacts

import com.zalrebex.project.core.utils.mainThread

internal object SaveIdNumberSuccessListener : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) {
            mainThread(FinishActivityAction)
        }
    }
}
