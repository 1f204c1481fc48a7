/*
 * Keeps libsignal signed prekeys in memory, seeded at construction with one record parsed from the
 * user's stored signed prekey bytes. The id of that record is kept in signedPreKeyId, and
 * signedKeyPublic and signedPreKeySignature use it to export the record's public key and signature
 * as Base64. Records live only in the HashMap, so anything stored or removed lasts as long as this
 * object.
 */
package com.zalrebex.project.core.endtoend.services.crypt

import android.util.Base64

import com.zalrebex.project.core.endtoend.UserSecurityKeys

import org.whispersystems.libsignal.InvalidKeyIdException
import org.whispersystems.libsignal.state.SignedPreKeyRecord
import org.whispersystems.libsignal.state.SignedPreKeyStore

class ZSignedPreKeyStore(userSecurityKeys: UserSecurityKeys) : SignedPreKeyStore {

    /**
     * Id of the record loaded in init. If that record is removed, both export helpers return null.
     */
    var signedPreKeyId: Int

    /**
     * Signed prekeys known to this store, keyed by their numeric identifiers.
     */
    private val signedPreKeyMap = HashMap<Int, SignedPreKeyRecord>()

    private fun deserializeSignedPreKey(bytes: ByteArray): SignedPreKeyRecord {
        return SignedPreKeyRecord(bytes)
    }

    /**
     * Kotlin runs initializers in the order they are written, so signedPreKeyMap already exists
     * when this block fills it.
     */
    init {
        val key = deserializeSignedPreKey(userSecurityKeys.signed_pre_key)
        signedPreKeyId = key.id
        signedPreKeyMap[key.id] = key
    }

    override fun containsSignedPreKey(preKeyId: Int): Boolean {
        return signedPreKeyMap.containsKey(preKeyId)
    }

    override fun loadSignedPreKey(preKeyId: Int): SignedPreKeyRecord {
        // An unknown id throws InvalidKeyIdException instead of returning null.
        return signedPreKeyMap[preKeyId] ?: throw InvalidKeyIdException("No such SignedPreKeyRecord")
    }

    override fun loadSignedPreKeys(): MutableList<SignedPreKeyRecord> {
        // The result is a new list, so changes to it leave the map untouched.
        return signedPreKeyMap.values.toMutableList()
    }

    override fun removeSignedPreKey(preKeyId: Int) {
        signedPreKeyMap.remove(preKeyId)
    }

    override fun storeSignedPreKey(preKeyId: Int, record: SignedPreKeyRecord) {
        // The entry is keyed by preKeyId as passed, not by record.id, so the two can differ.
        signedPreKeyMap[preKeyId] = record
    }

    fun signedKeyPublic(): String? {
        try {
            // Base64.DEFAULT wraps lines and adds a trailing newline. Any failure, including a
            // missing record, is printed and turned into null.
            return Base64.encodeToString(loadSignedPreKey(signedPreKeyId).keyPair.publicKey.serialize(), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun signedPreKeySignature(): String? {
        try {
            return Base64.encodeToString(loadSignedPreKey(signedPreKeyId).signature, Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }


}
