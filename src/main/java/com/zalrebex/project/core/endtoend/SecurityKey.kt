/*
 * Holds one key record as mutable properties: an ID, public key bytes, raw data, a status and
 * timestamps. Each constructor fills only some of them and leaves the rest null, zero or none.
 */
package com.zalrebex.project.core.endtoend

class SecurityKey {

    var keyID: String? = null
    var oKeyPublic: ByteArray? = null

    var recData: ByteArray? = null
    var status: SecurityStatus = SecurityStatus.none
    var firstSyncId: String? = null
    var length: Int = 0

    var lastBadMessageTime: Long = 0
    var sessionCreateTime: Long = 0

    var startTime: Long = 0

    constructor()

    constructor(data: Any?, index: Int) {
        length = index
        if (data != null) {
            // Throws ClassCastException when data is not null and is not a ByteArray.
            recData = data as ByteArray
        }
    }

    constructor(oKeyID: String?, index: Int, oKeyPub: ByteArray?, data: ByteArray?) {
        keyID = oKeyID
        length = index
        oKeyPublic = oKeyPub
        recData = data
    }
}
