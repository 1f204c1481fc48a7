/*
 * Implements ProfileUpdatedListener with an update that does nothing.
 */
package com.zalrebex.project.screens.sms

import com.zalrebex.project.core.services.ProfileUpdatedListener

class ConversationViewViewDidAppear3 : ProfileUpdatedListener {
    override fun update() {
    }
}
