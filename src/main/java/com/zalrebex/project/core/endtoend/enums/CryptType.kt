package com.zalrebex.project.core.endtoend.enums

/**
 * Encryption state of a message. The ordinal is what ZangiMessage.setCryptInfo(Int) reads back,
 * so new constants go at the end.
 */
enum class CryptType {
    NEED_TO_ENCRYPT,
    ENCRYPTED_OK,
    NEED_TO_DECRYPT,
    DECRYPTED_OK,
    DO_NOT_ENCRYPT,
    DO_NOT_DECRYPT
}
