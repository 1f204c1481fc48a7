package com.zalrebex.project.core.endtoend.services.crypt

import org.whispersystems.libsignal.IdentityKey
import org.whispersystems.libsignal.IdentityKeyPair
import org.whispersystems.libsignal.SignalProtocolAddress
import org.whispersystems.libsignal.state.IdentityKeyStore
import org.whispersystems.libsignal.state.PreKeyRecord
import org.whispersystems.libsignal.state.SessionRecord
import org.whispersystems.libsignal.state.SignalProtocolStore
import org.whispersystems.libsignal.state.SignedPreKeyRecord

/**
 * The four stores joined into the one store SessionBuilder and SessionCipher take, plus the
 * public parts of the user's keys as they are sent to and stored from the server.
 */
class ZSignalProtocolStore(
    private val sessionStore: ZSessionStore,
    private val preKeyStore: ZPreKeyStore,
    private val signedPreKeyStore: ZSignedPreKeyStore,
    private val identityKeyStore: ZIdentityKeyStore
) : SignalProtocolStore {

    val signedPreKeyId: Int
        get() = signedPreKeyStore.signedPreKeyId

    val sessionPreKeyId: Int
        get() = preKeyStore.sessionPreKeyId

    val registrationId: Int
        get() = identityKeyStore.localRegistrationId

    /**
     * The add-crypt-key parameters: the same seven fields CryptManager expects back from the
     * get-crypt-key answer of another user.
     */
    val mapForServer: Map<String, Any>
        get() {
            val map = HashMap<String, Any>()
            map["identityKeyPublic"] = identityKeyPublic() ?: ""
            map["sessionKeyPublic"] = sessionKeyPublic() ?: ""
            map["signedKeyPublic"] = signedKeyPublic() ?: ""
            map["signedPreKeySignature"] = signedPreKeySignature() ?: ""
            map["registrationId"] = registrationId
            map["sessionPreKeyId"] = sessionPreKeyId
            map["signedPreKeyId"] = signedPreKeyId
            return map
        }

    fun identityKeyPublic(): String? = identityKeyStore.identityKeyPublic()

    fun signedKeyPublic(): String? = signedPreKeyStore.signedKeyPublic()

    fun signedPreKeySignature(): String? = signedPreKeyStore.signedPreKeySignature()

    fun sessionKeyPublic(): String? = preKeyStore.sessionKeyPublic()

    override fun getIdentityKeyPair(): IdentityKeyPair = identityKeyStore.identityKeyPair

    override fun getLocalRegistrationId(): Int = identityKeyStore.localRegistrationId

    override fun saveIdentity(address: SignalProtocolAddress, identityKey: IdentityKey): Boolean =
        identityKeyStore.saveIdentity(address, identityKey)

    override fun isTrustedIdentity(address: SignalProtocolAddress, identityKey: IdentityKey, direction: IdentityKeyStore.Direction): Boolean =
        identityKeyStore.isTrustedIdentity(address, identityKey, direction)

    override fun getIdentity(address: SignalProtocolAddress): IdentityKey? = identityKeyStore.getIdentity(address)

    override fun loadPreKey(preKeyId: Int): PreKeyRecord = preKeyStore.loadPreKey(preKeyId)

    override fun storePreKey(preKeyId: Int, record: PreKeyRecord) = preKeyStore.storePreKey(preKeyId, record)

    override fun containsPreKey(preKeyId: Int): Boolean = preKeyStore.containsPreKey(preKeyId)

    override fun removePreKey(preKeyId: Int) = preKeyStore.removePreKey(preKeyId)

    override fun loadSession(address: SignalProtocolAddress): SessionRecord = sessionStore.loadSession(address)

    override fun getSubDeviceSessions(name: String): MutableList<Int> = sessionStore.getSubDeviceSessions(name)

    override fun storeSession(address: SignalProtocolAddress, record: SessionRecord) = sessionStore.storeSession(address, record)

    override fun containsSession(address: SignalProtocolAddress): Boolean = sessionStore.containsSession(address)

    override fun deleteSession(address: SignalProtocolAddress) = sessionStore.deleteSession(address)

    override fun deleteAllSessions(name: String) = sessionStore.deleteAllSessions(name)

    override fun loadSignedPreKey(signedPreKeyId: Int): SignedPreKeyRecord = signedPreKeyStore.loadSignedPreKey(signedPreKeyId)

    override fun loadSignedPreKeys(): MutableList<SignedPreKeyRecord> = signedPreKeyStore.loadSignedPreKeys()

    override fun storeSignedPreKey(signedPreKeyId: Int, record: SignedPreKeyRecord) = signedPreKeyStore.storeSignedPreKey(signedPreKeyId, record)

    override fun containsSignedPreKey(signedPreKeyId: Int): Boolean = signedPreKeyStore.containsSignedPreKey(signedPreKeyId)

    override fun removeSignedPreKey(signedPreKeyId: Int) = signedPreKeyStore.removeSignedPreKey(signedPreKeyId)
}
