/*
 * Declares a profile update listener whose update callback does nothing.
 */
package com.zalrebex.project.screens.sms

import com.zalrebex.project.core.services.ProfileUpdatedListener

class HideContactListUpdateListener : ProfileUpdatedListener {
    override fun update() {
    }
}
