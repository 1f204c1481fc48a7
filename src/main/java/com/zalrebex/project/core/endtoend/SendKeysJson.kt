package com.zalrebex.project.core.endtoend

/**
 * Body of the get-crypt-key answer as it comes over HTTP: the keys are Base64 text, the ids and
 * times numbers (the same fields CryptManager reads from the native answer's map).
 */
class SendKeysJson {
    var identityKeyPublic: String? = null
    var sessionKeyPublic: String? = null
    var signedKeyPublic: String? = null
    var signedPreKeySignature: String? = null
    var registrationId: Int = 0
    var sessionPreKeyId: Int = 0
    var signedPreKeyId: Int = 0
    var createTime: Long = 0
    var sessionTime: Long = 0
}
