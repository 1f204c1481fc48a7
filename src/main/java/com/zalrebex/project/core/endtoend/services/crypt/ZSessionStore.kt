package com.zalrebex.project.core.endtoend.services.crypt

import org.whispersystems.libsignal.SignalProtocolAddress
import org.whispersystems.libsignal.state.SessionRecord
import org.whispersystems.libsignal.state.SessionStore

/**
 * In-memory session store. The lasting copy of each session lives in SecurityDao; CryptManager
 * stores it here before building a cipher and reads it back afterwards.
 */
class ZSessionStore : SessionStore {

    private val sessions = HashMap<SignalProtocolAddress, ByteArray>()

    @Synchronized
    override fun loadSession(address: SignalProtocolAddress): SessionRecord {
        val bytes = sessions[address] ?: return SessionRecord()
        return SessionRecord(bytes)
    }

    @Synchronized
    override fun getSubDeviceSessions(name: String): MutableList<Int> {
        val deviceIds = ArrayList<Int>()
        for (key in sessions.keys) {
            if (key.name == name && key.deviceId != 1) {
                deviceIds.add(key.deviceId)
            }
        }
        return deviceIds
    }

    @Synchronized
    override fun storeSession(address: SignalProtocolAddress, record: SessionRecord) {
        sessions[address] = record.serialize()
    }

    @Synchronized
    override fun containsSession(address: SignalProtocolAddress): Boolean {
        return sessions.containsKey(address)
    }

    @Synchronized
    override fun deleteSession(address: SignalProtocolAddress) {
        sessions.remove(address)
    }

    @Synchronized
    override fun deleteAllSessions(name: String) {
        sessions.keys.removeAll { it.name == name }
    }
}
