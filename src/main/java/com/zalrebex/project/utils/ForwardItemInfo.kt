/*
 * Describes one row in a forward-target list: a contact or conversation, its view type, a checkbox
 * state and a mutable list of numbers. Rows with a non-empty infoId compare by that id; rows with
 * an empty id compare by identity.
 */
package com.zalrebex.project.utils

import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.sms.Conversation

class ForwardItemInfo(var infoId: String, var contact: Contact?, var conversation: Conversation?, var contentType: ViewType, var contentTypeName: String?, var checkBoxFlag: Boolean) {
    var numbers: ArrayList<String> = arrayListOf()
    override fun equals(other: Any?): Boolean {
        // Null or another type is not equal.
        val otherInfo = other as? ForwardItemInfo ?: return false
        // An empty id never counts as a match, so two rows with blank ids are equal only if they
        // are the same object.
        return if (otherInfo.infoId != "" && otherInfo.infoId == infoId) {
            true
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // Every row with a non-empty id shares one hash value, so rows that are equal by id always
        // hash alike.
        return if (infoId != "") {
            1234567
        } else {
            super.hashCode()
        }
    }

    enum class ViewType(val x: Int) {
        FAVORITE_TYPE(0),
        CONTACT_TYPE(1),
        CHAT_TYPE(2),
        CREATE_CONTACT_TYPE(3),
        PERSONAL_TYPE(4),
        TITLE_TYPE(5),
        SEARCH_TYPE(6);

        /**
         * The companion is built from a map keyed by x, e.g. 2 maps to CHAT_TYPE.
         */
        companion object : EnumCompanion<Int, ViewType>(ViewType.values().associateBy(ViewType::x))
    }
}
