package com.zalrebex.project.core.endtoend.services.crypt

import android.util.Base64

import com.zalrebex.project.core.endtoend.UserSecurityKeys

import org.whispersystems.libsignal.InvalidKeyIdException
import org.whispersystems.libsignal.state.PreKeyRecord
import org.whispersystems.libsignal.state.PreKeyStore

/**
 * In-memory one-time prekey store seeded from the session key pair saved in the user's keys; the
 * seeded key is the one published to the server as the session key.
 */
class ZPreKeyStore(userSecurityKeys: UserSecurityKeys) : PreKeyStore {

    /**
     * Id of the seeded key, read by sessionKeyPublic.
     */
    var sessionPreKeyId: Int

    private val preKeyMap = HashMap<Int, PreKeyRecord>()

    init {
        val key = PreKeyRecord(userSecurityKeys.session_key_pair)
        sessionPreKeyId = key.id
        preKeyMap[key.id] = key
    }

    override fun loadPreKey(preKeyId: Int): PreKeyRecord {
        return preKeyMap[preKeyId] ?: throw InvalidKeyIdException("No such PreKeyRecord: $preKeyId")
    }

    override fun storePreKey(preKeyId: Int, record: PreKeyRecord) {
        preKeyMap[preKeyId] = record
    }

    override fun containsPreKey(preKeyId: Int): Boolean {
        return preKeyMap.containsKey(preKeyId)
    }

    /**
     * The seeded key is published once and used by every contact that starts a session with this
     * user, so it is kept rather than consumed when a session is built from it.
     */
    override fun removePreKey(preKeyId: Int) {
        if (preKeyId != sessionPreKeyId) {
            preKeyMap.remove(preKeyId)
        }
    }

    fun sessionKeyPublic(): String? {
        try {
            return Base64.encodeToString(loadPreKey(sessionPreKeyId).keyPair.publicKey.serialize(), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
