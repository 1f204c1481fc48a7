package com.zalrebex.project.core.endtoend.services.crypt

import android.util.Base64

import com.zalrebex.project.core.endtoend.UserSecurityKeys

import org.whispersystems.libsignal.IdentityKey
import org.whispersystems.libsignal.IdentityKeyPair
import org.whispersystems.libsignal.SignalProtocolAddress
import org.whispersystems.libsignal.state.IdentityKeyStore

/**
 * Identity store built from the user's saved identity key pair and registration id. Identities
 * of other users are held in memory only: their keys come from the server with each new session
 * (CryptManager deletes and rebuilds a session when it fails), so a changed identity replaces the
 * old one instead of blocking the contact.
 */
class ZIdentityKeyStore(userSecurityKeys: UserSecurityKeys) : IdentityKeyStore {

    private val identityKeyPair = IdentityKeyPair(userSecurityKeys.identity_key_pair)
    private val registrationId = userSecurityKeys.registrationId
    private val trustedKeys = HashMap<SignalProtocolAddress, IdentityKey>()

    override fun getIdentityKeyPair(): IdentityKeyPair {
        return identityKeyPair
    }

    override fun getLocalRegistrationId(): Int {
        return registrationId
    }

    override fun saveIdentity(address: SignalProtocolAddress, identityKey: IdentityKey): Boolean {
        val existing = trustedKeys[address]
        trustedKeys[address] = identityKey
        return existing != null && existing != identityKey
    }

    override fun isTrustedIdentity(address: SignalProtocolAddress, identityKey: IdentityKey, direction: IdentityKeyStore.Direction): Boolean {
        return true
    }

    override fun getIdentity(address: SignalProtocolAddress): IdentityKey? {
        return trustedKeys[address]
    }

    fun identityKeyPublic(): String? {
        try {
            return Base64.encodeToString(identityKeyPair.publicKey.serialize(), Base64.DEFAULT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
