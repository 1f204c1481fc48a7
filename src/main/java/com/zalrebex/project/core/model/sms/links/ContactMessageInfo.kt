/*
 * Holds one contact's full number, number, email, type and zangi flag as nullable fields, set
 * either directly or read from a string-keyed map; the companion turns a list of such maps into
 * instances.
 */
package com.zalrebex.project.core.model.sms.links

import java.io.Serializable

@Suppress("UNCHECKED_CAST")
class ContactMessageInfo () : Serializable {

    var fullNumber: String? = null
    var number: String? = null
    var email: String? = null
    var type: String? = null
    var zangi: Boolean? = null

    constructor(fullNumber: String, number: String, email: String, type: String, zangi: Boolean) : this() {
        this.fullNumber = fullNumber
        this.number = number
        this.email = email
        this.type = type
        this.zangi = zangi
    }

    /**
     * A missing key or a null value leaves the field null, but a value of any other type throws
     * ClassCastException.
     */
    constructor (map: Map<String, Any?>) : this() {
        fullNumber = (map.get("fullNumber")) as String?
        number = (map.get("number")) as String?
        email = (map.get("email")) as String?
        type = (map.get("type")) as String?
        zangi = (map.get("zangi")) as Boolean?
    }

    companion object {
        fun getContactInfosFromMaps(arr: List<Map<String, Any?>>): List<ContactMessageInfo> {
            val contactInfos = ArrayList<ContactMessageInfo>()
            // Keeps the input order.
            for (i in arr) {
                contactInfos.add(ContactMessageInfo(i))
            }
            return contactInfos
        }
    }
}
