package com.zalrebex.project.core.endtoend.services

import com.zalrebex.project.core.Requests.RemoveCryptKeyRequest
import com.zalrebex.project.core.dataaccess.dao.SecurityDao
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log

/**
 * A message can be decrypted here when it was not encrypted at all, or when it was encrypted for
 * the keys this device registered: a message older than the current keys' register time was
 * made for keys that no longer exist.
 */
fun CryptManager.isMessageEncryptionValid(message: ZangiMessage): Boolean {
    if (message.isExistKey != 1) {
        return true
    }
    if (!Constants.IS_ENCRYPTION) {
        return false
    }
    return message.time >= encryptionRegisterTime
}

/**
 * The contact reports when its keys were last created (e2eUpdateTime). A stored session started
 * from older keys can no longer reach the contact, so it is dropped and the next message builds a
 * new one from the server's keys.
 */
fun CryptManager.validateEncryption(number: String?, e2eUpdateTime: Long) {
    if (number == null || e2eUpdateTime <= 0) {
        return
    }
    val securityKey = SecurityDao.get(number) ?: return
    if (securityKey.startTime in 1 until e2eUpdateTime) {
        Log.i(TAG, "END2END -> keys of $number changed, session dropped")
        deleteSecurityKey(number, System.currentTimeMillis())
    }
}

/**
 * Removes the keys of the account that last signed in on this device from the server. The stored
 * credentials are forgotten once the server confirms, so it is asked only once.
 */
fun CryptManager.removeCryptKeyFromServer() {
    RemoveCryptKeyRequest().sendRequestAsync { response, error, _ ->
        val body = response as? Map<*, *>
        if (error == null && body?.get("success") == true) {
            ZangiConfigurationService.putString("LAST_USERNAME.com.beint.zangi.core.c.b", null)
            ZangiConfigurationService.putString("LAST_PASSWORD.com.beint.zangi.core.c.b", null)
        } else {
            Log.i(TAG, "END2END -> removeCryptKey failed")
        }
    }
}
