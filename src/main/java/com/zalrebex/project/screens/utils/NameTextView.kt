/*
 * Shows a display name for a number or email, resolved from a fixed order of sources, and
 * refreshes it while attached to a window. invalidateName tries the current user, the contact
 * list, the profiles, and finally the email or the raw number. Each later step runs only when the
 * earlier ones left the text empty. Set number and, where available, email before calling it.
 */
package com.zalrebex.project.screens.utils

import android.content.Context
import android.text.TextUtils
import android.widget.TextView
import app.resources2.StringResourceIds
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ContactNumberUtils
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.utils.ProjectUtils

class NameTextView(context: Context?) : TextView(context) {
    private var identifier: String? = null
    var number: String? = null
    var email: String? = null
    var profile: String? = null

    /**
     * Clearing the text first is what lets the empty checks below detect that no earlier source
     * matched.
     */
    fun invalidateName() {
        this.text = ""
        if (number == null) this.text = ""
        // The user's own number always shows the localized "you" string and skips every lookup.
        if (this.number == AppUserManager.userNumber) {
            setText(StringResourceIds.you)
            return
        }
        val contact: Contact? = ContactList.getContactByFullNumberOrEmail(this.number, this.email)
        if (contact != null) {
            this.text = contact.name
            // Stores the matched contact's identifier.
            this.identifier = contact.identifire
        }

        if (this.getText() == null || this.getText() == "") {
            // The in-memory profile map is tried before the profile service is asked for the user
            // profile.
            var profile: Profile? = ZangiProfileServiceImpl.getInstance().getProfileFromMap(ProjectUtils.getPlusNumberFromJid(this.number))

            if (profile == null) {
                profile = ZangiProfileServiceImpl.getInstance().getUserProfile(ProjectUtils.getPlusNumberFromJid(this.number))
            }

            if (profile != null && !TextUtils.isEmpty(profile.displayName)) {
                this.text = profile.displayName
            }
        }

        // Last resort: the email, but only when the display-email setting is on; otherwise the
        // number, with a plus sign only when neither dummy check matches.
        if (this.getText() == null || this.getText() == "") {
            if (!TextUtils.isEmpty(email) && Constants.IS_DISPLAY_EMAIL_TURN_ON) {
                this.text = email
            } else if (ContactsManager.isDummyNumber(this.number)) {
                this.text = this.number
            } else if (!ContactNumberUtils.isDummyNumber(this.number)) {
                this.text = "+" + this.number
            } else {
                this.text = this.number
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Re-resolves the name whenever contacts or profiles change; the observer is removed on
        // detach, so detached views get no updates.
        NotificationCenter.addObserver(this, {
            invalidateName()
        }, NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, NotificationCenter.NotificationType.PROFILE_CHANGED)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        NotificationCenter.removeObserver(this)
    }
}
