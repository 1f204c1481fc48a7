package com.zalrebex.project.core.endtoend

/**
 * Public keys of another user as the server hands them out, decoded from Base64; CryptManager
 * builds a PreKeyBundle from them.
 */
class SendKeys {
    var identityKeyPublic: ByteArray? = null
    var sessionKeyPublic: ByteArray? = null
    var signedKeyPublic: ByteArray? = null
    var signedPreKeySignature: ByteArray? = null
    var registrationId: Int = 0
    var sessionPreKeyId: Int = 0
    var signedPreKeyId: Int = 0
}
