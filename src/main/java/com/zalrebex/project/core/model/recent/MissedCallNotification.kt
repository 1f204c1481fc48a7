/*
 * Describes a missed call by the caller's number in from_zangi and derives a name to show for it.
 * contactName tries the stored contact's name, then the user profile's display name, then
 * contact_name, and finally the number itself. contactNumber and contact query ContactNumberDao
 * again on every read.
 */
package com.zalrebex.project.core.model.recent

import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl

class MissedCallNotification {
    var from_zangi: String? = null
    var isConference: Boolean = false
    var aliasNumber: String? = null
    var contact_name: String? = null
    var message: String? = null

    val contactName: String
        get() {
            var name = contact?.name
            // Null and empty both fall through to the next source.
            if (name == null || name == "") {
                name = ZangiProfileServiceImpl.getInstance().getUserProfile(from_zangi)?.displayName
            }
            if (name == null || name == "") {
                name = contact_name
            }
            if (name == null || name == "") {
                // Dummy numbers are shown as they are, or as empty when null. Any other number
                // gets a leading plus, so 123 becomes "+123".
                return if (ContactsManager.isDummyNumber(from_zangi)) {
                    from_zangi ?: ""
                } else {
                    "+$from_zangi"
                }
            }
            return name
        }
    val contactNumber: ContactNumber?
        get() = ContactNumberDao.getContactNumber(from_zangi, null)
    val contact: Contact?
        get() = contactNumber?.firstContact
}
