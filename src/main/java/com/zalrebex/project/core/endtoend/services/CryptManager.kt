/*
 * Encrypts and decrypts one-to-one message payloads with the libsignal session API and keeps
 * per-peer session state. It loads or generates the local user's identity and pre-keys, uploads
 * them once to the server, and fetches a peer's key bundle to build a session when none is stored.
 * Each peer's session is kept as serialized SessionRecord bytes in a SecurityKey row (SecurityDao)
 * or in the in-memory pending map. Before every encrypt or decrypt those bytes are pushed into the
 * single shared protocol store, and afterwards the advanced session is serialized back.
 * encryptData, decrypt and the DAO delete lock on the interned peer number, and results come back
 * as a CryptResponse carrying a numeric state code.
 */
package com.zalrebex.project.core.endtoend.services

import android.util.Base64

import com.zalrebex.project.core.Requests.AddCryptKeyNativeRequest
import com.zalrebex.project.core.Requests.AddCryptKeyRequest
import com.zalrebex.project.core.Requests.GetCryptKeyNativeRequest
import com.zalrebex.project.core.Requests.GetCryptKeyRequest
import com.zalrebex.project.core.dataaccess.dao.SecurityDao
import com.zalrebex.project.core.dataaccess.dao.SettingsDao
import com.zalrebex.project.core.endtoend.SecurityKey
import com.zalrebex.project.core.endtoend.SecurityStatus
import com.zalrebex.project.core.endtoend.SendKeys
import com.zalrebex.project.core.endtoend.UserSecurityKeys
import com.zalrebex.project.core.endtoend.services.crypt.ZIdentityKeyStore
import com.zalrebex.project.core.endtoend.services.crypt.ZPreKeyStore
import com.zalrebex.project.core.endtoend.services.crypt.ZSessionStore
import com.zalrebex.project.core.endtoend.services.crypt.ZSignalProtocolStore
import com.zalrebex.project.core.endtoend.services.crypt.ZSignedPreKeyStore
import com.zalrebex.project.core.fileWorker.RequestService
import com.zalrebex.project.core.managers.LoginManagerNative
import com.zalrebex.project.core.services.impl.RegistrationService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log

import java.io.IOException
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

import org.whispersystems.libsignal.IdentityKey
import org.whispersystems.libsignal.InvalidKeyException
import org.whispersystems.libsignal.SessionBuilder
import org.whispersystems.libsignal.SessionCipher
import org.whispersystems.libsignal.SignalProtocolAddress
import org.whispersystems.libsignal.UntrustedIdentityException
import org.whispersystems.libsignal.ecc.Curve
import org.whispersystems.libsignal.protocol.PreKeySignalMessage
import org.whispersystems.libsignal.protocol.SignalMessage
import org.whispersystems.libsignal.state.PreKeyBundle
import org.whispersystems.libsignal.state.SessionRecord
import org.whispersystems.libsignal.util.KeyHelper

import com.google.gson.Gson as ResponseJsonParser

object CryptManager {

    val TAG = CryptManager::class.java.canonicalName

    /**
     * Settings key holding the server's registration time for the local keys; a value of 0 means
     * the keys are not yet accepted, and addKeysToServer uploads only in that case.
     */
    private const val ENCRYPTION_REGISTER_TIME = "ENCRYPTION_REGISTER_TIME"
    /**
     * Settings key holding the local UserSecurityKeys as Gson JSON; an empty or missing value
     * means no keys have been saved yet.
     */
    private const val USER_SEC_KEY_PREF_INFO = "USER_SEC_KEY_PREF_INFO"

    /**
     * Cache behind encryptionRegisterTime; null means the value has not yet been read from
     * settings.
     */
    private var _encryptionRegisterTime: Long? = null
    /**
     * Local key set; once it is non-null, createKeys does not rebuild protocolStore.
     */
    private var userSecurityKeys: UserSecurityKeys? = null
    /**
     * In-flight key upload; while it is non-null, addKeysToServer will not start another upload.
     * The response callback clears it.
     */
    private var cryptRequest: RequestService? = null

    /**
     * 1024 * 512 = 524,288 bytes; decrypt sets response.reset when a peer's stored session is
     * larger than this and the bean allows it.
     */
    private val resetSize = 1024 * 512
    /**
     * Set by checkKeys after an initialization attempt. resetIsKeysCreatedAtomicBoolean clears it
     * so the next checkKeys call runs initialization again.
     */
    private val isKeysCreated = AtomicBoolean(false)

    ///key------keyId
    private val pendingSecurities = HashMap<String, SecurityKey>()
    /**
     * Lock for writes to pendingSecurities in decrypt, commit and clearSecurityKeyFromCache.
     */
    private val pendingSecuritiesSyncObj = Any()
    /**
     * The same device id is used for every SignalProtocolAddress built here, so each number maps
     * to exactly one session in the store.
     */
    private val deviceId = 1234

    var ind = 0

    /**
     * When true, the next successful key upload calls RegistrationService.registerToServer() once
     * and then resets the flag.
     */
    var registerToServerAgainAfterAddKeys = false
    var turnOffDecryption = false

    private lateinit var protocolStore: ZSignalProtocolStore

    var encryptionRegisterTime: Long
        get() {
            // Read lazily: the value comes from settings only when encryption is enabled,
            // otherwise it is 0. The setter updates both the cache and the stored decimal string.
            if (_encryptionRegisterTime == null) {
                if (Constants.IS_ENCRYPTION) {
                    _encryptionRegisterTime = getLongSetting(ENCRYPTION_REGISTER_TIME, 0)
                } else {
                    _encryptionRegisterTime = 0
                }
            }

            return _encryptionRegisterTime!!
        }
        set(value) {
            _encryptionRegisterTime = value
            setSettings(ENCRYPTION_REGISTER_TIME, value.toString())
        }

    /**
     * Runs when the object is first accessed, so initialization is attempted before any method
     * body executes.
     */
    init {
        checkKeys()
    }

    /**
     * Returns the stored value only if it parses and is positive. A missing, non-numeric, zero or
     * negative setting (for example "abc" or "-5") yields def, and parse errors are swallowed.
     */
    private fun getLongSetting(key: String?, def: Long): Long {
        try {
            val setting = SettingsDao.getSetting(key)
            val value = if (setting != null) setting.toLong() else def
            if (value > 0) {
                return value
            }
        } catch (exc: Exception) {
        }
        return def
    }

    /**
     * Builds SendKeys from the server map by Base64-decoding the four key fields and casting the
     * three ids to Int. Any missing entry, wrong type or invalid Base64 throws inside the try, and
     * the method returns null instead of throwing.
     */
    private fun getRecivedSecurityKeysFromDict(keys: Map<String, Any>): SendKeys? {
        try {
            val skeys = SendKeys()
            val identityKeyPublic = keys["identityKeyPublic"] as String
            skeys.identityKeyPublic = Base64.decode(identityKeyPublic, Base64.DEFAULT)

            val sessionKeyPublic = keys["sessionKeyPublic"] as String
            skeys.sessionKeyPublic = Base64.decode(sessionKeyPublic, Base64.DEFAULT)

            val signedKeyPublic = keys["signedKeyPublic"] as String
            skeys.signedKeyPublic = Base64.decode(signedKeyPublic, Base64.DEFAULT)

            val signedPreKeySignature = keys["signedPreKeySignature"] as String
            skeys.signedPreKeySignature = Base64.decode(signedPreKeySignature, Base64.DEFAULT)

            skeys.registrationId = keys["registrationId"] as Int
            skeys.sessionPreKeyId = keys["sessionPreKeyId"] as Int
            skeys.signedPreKeyId = keys["signedPreKeyId"] as Int

            return skeys

        } catch (exc: Exception) {
            return null
        }
    }

    @Throws(InvalidKeyException::class, UntrustedIdentityException::class)
    private fun getSecurityKeyForEncryptData(number: String, response: CryptResponse, syncId: String): SecurityKey? {
        // Picks the key used for encrypting. A stored row with status off yields null. A missing
        // row, or one whose length is 0, triggers a synchronous fetch of the peer's bundle (native
        // request first). The row's firstSyncId is copied into the response.
        var securityKey: SecurityKey? = SecurityDao.get(number)
        if (securityKey != null) {
            if (securityKey.status === SecurityStatus.off) {
                Log.i(TAG, "EC -> encryptData end status is off")
                return null
            }
        }
        if (securityKey == null || securityKey.length == 0) {
            Log.i(TAG, "EC -> createSessionAndGetSecurity")
            securityKey = createSessionAndGetSecurity(number, false, syncId)
            if (securityKey == null) {
                Log.i(TAG, "EC -> encryptData end can't encrypt text")
                return null
            } else if (securityKey.status === SecurityStatus.off) {
                Log.i(TAG, "EC -> encryptData end encryption status is off")
                return null
            }
        }
        response.firstSyncId =securityKey.firstSyncId
        return securityKey
    }

    /**
     * Plain null guard used by decrypt; a false result becomes state 1 there.
     */
    private fun canContinue(data: ByteArray?, number:String?): Boolean {
        if (number == null) {
            Log.e(TAG, "EC -> decryptData end number is null")
            return false
        }
        if (data == null) {
            Log.e(TAG, "EC -> decryptData end data is null")
            return false
        }
        return true
    }

    /**
     * State codes set here: 9 means keys are not created or encryption is disabled, 0 means a
     * group id, 1 means missing input or a cipher failure, 8 means the session expired, 6 means
     * encryption is off for the peer, 2 means the payload is null, and 5 means null plaintext. On
     * success, data and reset are filled.
     */
    private fun decrypt(bean: CryptBean, performUpdateSyncObj:Boolean): CryptResponse {
        val response = CryptResponse()

        // Tries initialization once more before giving up with state 9.
        if (!isKeysCreated.get()) {
            checkKeys()
            if (!isKeysCreated.get()) {

                response.state = 9
                return response
            }
        }
        val dataFromGroup = isDataFromGroup(bean.number)
        // Numbers containing "gid" are treated as groups and returned unencrypted with state 0; no
        // key lookup happens.
        if (dataFromGroup) {
            response.encryption = false
            response.state = 0
            return response
        }
        if (!canContinue(bean.dataForDecrypt, bean.number)) {
            response.state = 1
            return response
        }
        if (Constants.IS_ENCRYPTION) {
            val number = bean.number!!
            // Interning the number makes every caller holding an equal string share one lock, so
            // one peer's session is not advanced by two threads at once.
            synchronized(number.intern()) {
                var securityKey: SecurityKey?
                securityKey = pendingSecurities[bean.number]
                if (securityKey == null) {
                    securityKey = SecurityDao.get(bean.number)
                }

                if (securityKey != null) {
                    response.keysExist = true
                    response.sessionCreateTime = securityKey.sessionCreateTime
                    // Example: bean.sessionTime 1000 and a stored sessionCreateTime of 2000 mean
                    // the message predates the current session, so the result is state 8. A
                    // bean.sessionTime of 0 skips this check.
                    if (bean.sessionTime > 0 && securityKey.sessionCreateTime > bean.sessionTime) {
                        response.sessionExpired = true
                        response.state = 8
                        return response
                    }
                    if (securityKey.status == SecurityStatus.off) {
                        response.state = 6
                        response.encryption = false
                        return response
                    }
                } else {
                    // With no row, a new one is stored with status on and no session bytes, so no
                    // record is pushed into the store below.
                    securityKey = createSecurity(bean)
                }

                var reset = false
                // The reset flag is computed from the session size before this message is applied.
                if (securityKey!!.length > resetSize && bean.canResset) {
                    reset = true
                }

                if (bean.dataForDecrypt == null) {
                    Log.e(TAG, "EC -> decryptData end _encodedMsg is null")
                    response.state = 2
                    return response
                }

                val recData = securityKey!!.recData
                val address = SignalProtocolAddress(bean.number!!, deviceId)
                if (recData != null) {
                    // Loads this peer's stored session into the shared store so the cipher below
                    // works on this peer's state.
                    protocolStore!!.storeSession(address, SessionRecord(recData))
                }

                var pksm: PreKeySignalMessage? = null
                // If the payload does not parse as a PreKeySignalMessage, the exception is ignored
                // and the payload is decrypted as a SignalMessage instead.
                try {
                    pksm = PreKeySignalMessage(bean.dataForDecrypt!!)
                } catch (exc: Exception) {
                }

                val sessionCipher = SessionCipher(protocolStore!!, address)
                val messageData: ByteArray?
                val storeSessionData: ByteArray
                try {
                    if (pksm != null) {
                        messageData = sessionCipher.decrypt(pksm!!)
                    } else {
                        val signalMessage = SignalMessage(bean.dataForDecrypt!!)
                        messageData = sessionCipher.decrypt(signalMessage)
                    }
                    // The session is serialized after decryption because decrypting advances the
                    // ratchet; saving the old bytes would break the next message.
                    storeSessionData = protocolStore!!.loadSession(address).serialize()

                } catch (exc: Exception) {
                    // On a cipher failure the stored row is left unchanged; the result carries
                    // cResult -1 and state 1.
                    response.cResult = -1
                    response.state = 1
                    Log.e(TAG, "DC -> decryptData error", exc)
                    return response
                }

                if (messageData == null) {
                    response.state = 5
                    Log.e(TAG, "EC -> decryptData end messageData is null BAD")
                    return response
                }

                // After a successful decrypt the session counts as active, and firstSyncId is
                // cleared.
                securityKey!!.length = storeSessionData.size
                securityKey!!.recData = storeSessionData
                securityKey!!.status = SecurityStatus.on
                securityKey!!.firstSyncId = null

                // When keyID is set, performUpdateSyncObj true writes to the DAO and drops any
                // pending copy. When it is false, the key is kept only in pendingSecurities until
                // commit(). When keyID is null, the key is written directly.
                if (securityKey!!.keyID != null) {
                    if (performUpdateSyncObj) {
                        SecurityDao.setSecurityKey(securityKey)
                        synchronized(pendingSecuritiesSyncObj) {
                            pendingSecurities!!.remove(securityKey!!.keyID!!)
                        }
                    } else {
                        synchronized(pendingSecuritiesSyncObj) {
                            pendingSecurities!![securityKey!!.keyID!!] = securityKey!!
                        }
                    }
                } else {
                    SecurityDao.setSecurityKey(securityKey)
                }
                response.data = messageData
                response.reset = reset
            }
        } else {
            response.state = 9
        }
        return response
    }

    /**
     * Stores the keys only when no JSON is saved yet, so existing saved keys are never overwritten
     * here. deleteMyKeys clears the setting.
     */
    private fun saveMySecKeys(userSecurityKeys: UserSecurityKeys?) {
        Log.i(TAG, "END2END -> saveMySecKeys start")
        val mySecKeyJson = getStringSetting(USER_SEC_KEY_PREF_INFO, "")
        if (userSecurityKeys == null) {
            Log.e(TAG, "END2END -> saveMySecKeys userSecurityKeys == null")
            return
        }
        if (mySecKeyJson == "") {
            Log.i(TAG, "END2END -> callBack  UserSecurityKeys mySecKeyJson = null -> INSERTING")
            val keysJson = ResponseJsonParser().toJson(userSecurityKeys)
            setSettings(USER_SEC_KEY_PREF_INFO, keysJson)
            Log.i(TAG, "END2END -> callBack UserSecurityKeys mySecKeyJson saved")
        } else {
            Log.i(TAG, "END2END -> EndToEndCallback YOU ARE ALREADY SAVE YOUR KEYS")
        }
    }

    /**
     * A null setting returns def; an empty stored string is returned as is.
     */
    private fun getStringSetting(key: String?, def: String): String {
        val setting = SettingsDao.getSetting(key)
        return setting ?: def
    }

    private fun isDataFromGroup(number: String?): Boolean {
        // Treats any number containing the substring "gid" as a group id.
        return number != null && number.contains("gid")
    }

    /**
     * State codes set here: 1 with encryption false for a null or group number, 2 for null data or
     * length <= 0, 3 when no usable key exists, 4 for a cipher exception, and 5 for a missing
     * session. length is only tested for being positive; the whole data array is encrypted.
     */
    fun encryptData(data: ByteArray?, length: Int, number: String?, syncId: String): CryptResponse {
        if (!isKeysCreated.get()) {
            checkKeys()
        }
        var securityKey: SecurityKey? = null
        val response: CryptResponse
        response = CryptResponse()
        if (number != null && !number.contains("gid")) {
            if (data != null && length > 0) {
                synchronized(number.intern()) {
                    // The pending copy takes precedence so encryption continues from any session
                    // that decrypt has not yet committed.
                    securityKey = pendingSecurities[number]
                    if (securityKey == null) {
                        securityKey = getSecurityKeyForEncryptData(number, response, syncId)
                    }
                    if (securityKey != null) {
                        val address = SignalProtocolAddress(number, deviceId)
                        if (securityKey!!.recData != null) {
                            protocolStore!!.storeSession(address, SessionRecord(securityKey!!.recData))
                        }
                        val sessionCipher = SessionCipher(protocolStore!!, address)
                        val ciphertextMessageData: ByteArray?
                        val storeSessionData: ByteArray
                        try {
                            val message = sessionCipher.encrypt(data)
                            ciphertextMessageData = message.serialize()
                            storeSessionData = protocolStore!!.loadSession(address).serialize()
                        } catch (exc: Exception) {
                            response.cResult = -1
                            response.state = 4
                            // On a cipher error the peer's session is dropped from the store and
                            // its row deleted through the DAO.
                            deleteSecurityKey(number, System.currentTimeMillis())
                            Log.e(TAG, "EC -> encryptData error", exc)
                            // Leaves only the synchronized block; the filled response is returned
                            // after it.
                            return@synchronized
                        }

                        if (storeSessionData != null) {
                            securityKey!!.recData = storeSessionData
                            securityKey!!.length = storeSessionData.size
                            // The row is written with update rather than setSecurityKey. A key
                            // taken from pendingSecurities is the same object, so the pending copy
                            // sees the new bytes too.
                            SecurityDao.update(securityKey!!)
                            response.data = ciphertextMessageData
                        } else {
                            deleteSecurityKey(number, System.currentTimeMillis())
                            response.state = 5
                        }
                    } else {
                        response.encryption = false
                        response.state = 3
                    }
                }
            } else {
                response.state = 2
            }
        } else {
            response.encryption = false
            response.state = 1
        }

        return response
    }

    fun decryptData(cryptBean: CryptBean, performUpdateSyncObj:Boolean): CryptResponse {

        // When the bean asks for it, the peer's session and row are removed before decrypting.
        if(cryptBean.isClearSecurityKeys){
            deleteSecurityKey(cryptBean.number, System.currentTimeMillis())
        }

        return decrypt(cryptBean, performUpdateSyncObj)
    }

    /**
     * Requires protocolStore to be initialized, since a lateinit access throws otherwise. The
     * session is removed from the store outside the number lock, and the DAO delete happens inside
     * it.
     */
    fun deleteSecurityKey(number: String?, latestMessageEventId: Long?) {
        if (number == null) {
            return
        }
        val address = SignalProtocolAddress(number, deviceId)
        protocolStore!!.deleteSession(address)
        synchronized(number.intern()) { SecurityDao.deleteSecurityKey(number, latestMessageEventId) }
    }

    fun checkKeys() {

        // Does nothing until auto login is enabled.
        if(!LoginManagerNative.autoLogin){
            return
        }

        // Double-checked: a lock-free fast path, then a second check under the object lock so only
        // one thread initializes.
        if (isKeysCreated!!.get()) {
            return
        }
        synchronized(this) {
            if (!isKeysCreated!!.get()) {
                Log.i(TAG, "END2END -> InitManager with user ${AppUserManager.userNumber}")
                Constants.IS_ENCRYPTION = false
                createKeys()
            }
            // The flag is set after the attempt whether or not createKeys built a store, so later
            // calls skip initialization until resetIsKeysCreatedAtomicBoolean is called.
            isKeysCreated!!.set(true)
        }
    }

    /**
     * Builds the shared protocol store from the local keys once. It is skipped when encryption is
     * disabled or the keys are already loaded.
     */
    private fun createKeys() {
        if(!Constants.IS_ENCRYPTION) {
            return
        }
        if (userSecurityKeys == null) {
            Log.i(TAG, "END2END -> userSecurityKeys == null")
            this.userSecurityKeys = createKeysIfNeeded()

            val preKeyStore = ZPreKeyStore(userSecurityKeys!!)
            val signedPreKeyStore = ZSignedPreKeyStore(userSecurityKeys!!)
            val identityKeyStore = ZIdentityKeyStore(userSecurityKeys!!)
            val sessionStore = ZSessionStore()
            protocolStore = ZSignalProtocolStore(sessionStore, preKeyStore, signedPreKeyStore, identityKeyStore)
        } else {
            Log.i(TAG, "END2END -> keys already initialized")
        }
    }

    /**
     * Loads keys from the saved JSON. Otherwise it generates a registration id, an identity pair,
     * a signed pre-key with id 0, and one pre-key (the first of generatePreKeys(0, 4)), then saves
     * them. encryptionRegisterTime is reset to 0 so the new keys get uploaded.
     */
    private fun createKeysIfNeeded(): UserSecurityKeys? {
        if (userSecurityKeys != null) {
            return userSecurityKeys
        }
        val savedKeys = getStringSetting(USER_SEC_KEY_PREF_INFO, "")
        var uskeys: UserSecurityKeys? = null
        if (savedKeys != "") {
            val parser = ResponseJsonParser()
            uskeys = parser.fromJson(savedKeys, UserSecurityKeys::class.java) as UserSecurityKeys?
        }
        if (uskeys == null) {
            Log.i(TAG, "END2END -> userSecurityKeys == null 2")
            uskeys = UserSecurityKeys()
            encryptionRegisterTime = 0
            uskeys.registrationId = KeyHelper.generateRegistrationId(true)
            val identityKeyPair = KeyHelper.generateIdentityKeyPair()
            uskeys.identity_key_pair = identityKeyPair.serialize()
            uskeys.signed_pre_key = KeyHelper.generateSignedPreKey(identityKeyPair, 0).serialize()
            uskeys.session_key_pair = KeyHelper.generatePreKeys(0, 4)[0].serialize()
            saveMySecKeys(uskeys)
            Log.i(TAG, "END2END -> userSecurityKeys = $uskeys")
        }

        return uskeys
    }

    /**
     * Uploads the local keys only when encryption is enabled, the client is connected and no
     * registration time is stored.
     */
    fun addKeysToServer() {

        Log.i(TAG, "END2END -> KY -> addKeysToServer start")

        if(!Constants.IS_ENCRYPTION){
            Log.i(TAG, "END2END -> KY -> IS_ENCRYPTION = ${Constants.IS_ENCRYPTION})")
            return
        }

        if (!RegistrationService.isConnected) {
            Log.i(TAG, "END2END -> KY -> not connected ")
            return
        }

        if (!isKeysCreated.get()) {
            checkKeys()
        }

        Log.i(TAG, "END2END -> addKeysToServer start")

        if (encryptionRegisterTime == 0L) {
            Log.i(TAG, "END2END -> ADD KEYS TO SERVER!!!!!")
            synchronized(this) {
                // Checked again under the lock: an upload that already succeeded or is still
                // running stops a duplicate.
                if (encryptionRegisterTime != 0L || cryptRequest != null) {
                    return
                }
                sendKeysToServer(false)
            }
        }
    }


    /**
     * Tries the native request first. On any failure the callback retries once over HTTP, and an
     * HTTP failure is only logged. An IOException while sending is logged without a retry.
     */
    private fun sendKeysToServer(isHttp: Boolean) {
        try {
            if (isHttp) {
                cryptRequest = AddCryptKeyRequest(protocolStore.mapForServer)
            } else {
                cryptRequest = AddCryptKeyNativeRequest(protocolStore.mapForServer)
            }

            cryptRequest?.sendRequestAsync { response, error, _ ->
                var success = false
                if (response != null && error == null) {
                    val sResponse = response as? Map<String, Any>
                    // Success requires the "success" entry to equal true; any other response
                    // counts as a failure.
                    if (sResponse?.get("success") == true) {
                        Log.i(TAG, "END2END -> addCryptKey onSuccess!!!!!")
                        // storSecurityKeys stores this time as encryptionRegisterTime, which stops
                        // addKeysToServer from uploading again.
                        val time = sResponse.get("time") as Long
                        storSecurityKeys(time)
                        if (registerToServerAgainAfterAddKeys) {
                            registerToServerAgainAfterAddKeys = false
                            RegistrationService.registerToServer()
                        }
                        success = true
                        cryptRequest = null
                    }
                }
                if (!success) {
                    cryptRequest = null
                    if(!isHttp){
                        sendKeysToServer(true)
                    }
                    Log.i(TAG, "END2END -> addCryptKey Failed!!!!! is http = $isHttp")
                }
            }
        } catch (e: IOException) {
            Log.i(TAG, "END2END -> addCryptKey Failed!!!!! = ${e.message}")
        }

    }

    @Throws(InvalidKeyException::class, UntrustedIdentityException::class)
    fun createSessionAndGetSecurity(number: String, isHttp: Boolean, syncId: String): SecurityKey? {

        if (!isKeysCreated.get()) {
            checkKeys()
        }

        if (isHttp) {
            Log.i(TAG, "EC -> createSessionAndGetSecurity http")
        } else {
            Log.i(TAG, "EC -> createSessionAndGetSecurity")
        }
        val request: RequestService = if (isHttp) {
            GetCryptKeyRequest(number)
        } else {
            GetCryptKeyNativeRequest(number)
        }
        val response = request.sendRequest()

        val keys = response as? Map<String, Any>
        if (keys == null){
            if(isHttp){
                Log.i(TAG, "EC -> createSessionAndGetSecurity response = null")
                return null
            } else {
                Log.i(TAG, "EC -> createSessionAndGetSecurity response = null gain try")
                return createSessionAndGetSecurity(number, true, syncId)
            }
        }

        if (isNormalKeysInServerResponse(keys)) {
            Log.i(TAG, "EC -> createSessionNew")
            return createSessionNew(keys, number,syncId)
        } else {
            Log.i(TAG, "EC -> createSecurity")
            return createSecurity(number, SecurityStatus.off,null)
        }
    }

    /**
     * True only when all seven bundle fields are present and non-null.
     */
    private fun isNormalKeysInServerResponse(keys: Map<String, Any>): Boolean {
        return (keys["identityKeyPublic"] != null && keys["signedKeyPublic"] != null
                && keys["signedPreKeySignature"] != null && keys["sessionKeyPublic"] != null
                && keys["signedPreKeyId"] != null && keys["sessionPreKeyId"] != null && keys["registrationId"] != null)
    }

    @Throws(InvalidKeyException::class, UntrustedIdentityException::class)
    fun createSessionNew(response: Map<String, Any>, number: String?, syncId: String): SecurityKey? {
        val senderSecurityKey = getRecivedSecurityKeysFromDict(response) ?: return null

        val recipientRegistrationId = senderSecurityKey.registrationId
        val recipientDeviceId = deviceId
        val recipientPreKeyPublic = Curve.decodePoint(senderSecurityKey.sessionKeyPublic, 0)
        val recipientSignedPreKey = Curve.decodePoint(senderSecurityKey.signedKeyPublic, 0)
        val recipientSignedPreKeySignature = senderSecurityKey.signedPreKeySignature
        val recipientIdentityKey = IdentityKey(senderSecurityKey.identityKeyPublic, 0)
        val preKeyBundle = PreKeyBundle(
            recipientRegistrationId,
            recipientDeviceId,
            senderSecurityKey.sessionPreKeyId,
            recipientPreKeyPublic,
            senderSecurityKey.signedPreKeyId,
            recipientSignedPreKey,
            recipientSignedPreKeySignature,
            recipientIdentityKey
        )

        val recipientSignalProtocolAddress = SignalProtocolAddress(number, recipientDeviceId)
        val sessionBuilder = SessionBuilder(protocolStore, recipientSignalProtocolAddress)
        sessionBuilder.process(preKeyBundle)

        val sessionCipher = SessionCipher(protocolStore, recipientSignalProtocolAddress)

        val recData = protocolStore.loadSession(recipientSignalProtocolAddress).serialize()
        var securityKey = SecurityDao.get(number)
        if (securityKey == null) {
            securityKey = SecurityKey()
            securityKey.keyID = number
        }

        if (recData != null) {
            securityKey.recData = recData
            securityKey.length = recData.size
            securityKey.status = SecurityStatus.on
            securityKey.startTime = response.get("createTime") as Long
            securityKey.sessionCreateTime = response.get("sessionTime") as Long
        } else {
            securityKey.status = SecurityStatus.off
            securityKey.startTime = 0
            securityKey.sessionCreateTime = 0
        }

        SecurityDao.setSecurityKey(securityKey)
        return securityKey
    }


    /**
     * Creates and persists a row with no session bytes; a null number yields null.
     */
    fun createSecurity(number: String?, status: SecurityStatus, syncID:String?): SecurityKey? {
        if (number == null) {
            return null
        }
        val securityKey = SecurityKey()
        securityKey.keyID = number
        securityKey.status = status
        securityKey.firstSyncId = syncID
        SecurityDao.setSecurityKey(securityKey)
        return securityKey
    }

    /**
     * The new row starts with status on. When the bean carries a positive sessionTime, that time
     * becomes the row's sessionCreateTime, which decrypt uses for its expiry check.
     */
    fun createSecurity(cryptBean: CryptBean): SecurityKey? {
        val securityKey = createSecurity(cryptBean.number, SecurityStatus.on, null)
        if (cryptBean.sessionTime > 0 && securityKey != null) {
            securityKey.sessionCreateTime = cryptBean.sessionTime
        }
        return securityKey
    }

    private fun storSecurityKeys(time: Long) {
        // Saves the local public key material in configuration. The first null value returns early
        // without setting encryptionRegisterTime, which stays 0, so a later addKeysToServer
        // uploads again.
        val identityKeyPublic = protocolStore!!.identityKeyPublic() ?: return
        ZangiConfigurationService.putString("identityKeyPublic", identityKeyPublic)

        val signedKeyPublic = protocolStore!!.signedKeyPublic() ?: return
        ZangiConfigurationService.putString("signedKeyPublic", signedKeyPublic)

        val signedPreKeySignature = protocolStore!!.signedPreKeySignature() ?: return
        ZangiConfigurationService.putString("signedPreKeySignature", signedPreKeySignature)

        val sessionKeyPublic = protocolStore!!.sessionKeyPublic() ?: return
        ZangiConfigurationService.putString("sessionKeyPublic", sessionKeyPublic)

        ZangiConfigurationService.putInt("signedPreKeyId", protocolStore.signedPreKeyId)
        ZangiConfigurationService.putInt("sessionPreKeyId", protocolStore.sessionPreKeyId)
        ZangiConfigurationService.putInt("registrationId", protocolStore.registrationId)
        encryptionRegisterTime = time
    }


    /**
     * Makes the next checkKeys call run initialization again.
     */
    fun resetIsKeysCreatedAtomicBoolean() {
        isKeysCreated.set(false)
    }

    // Called by HomeActivity when the storage permission request (1007) returns. The keys are kept
    // in the app's own settings database, so no state here depends on that permission.
    fun ressetIsStoragePermission() {
    }

    /**
     * Clears the saved local keys, the registration time, the cached key set and every peer row.
     * protocolStore is left as it was built.
     */
    fun deleteMyKeys() {
        if(!Constants.IS_ENCRYPTION){
            return
        }
        setSettings(USER_SEC_KEY_PREF_INFO, null)
        encryptionRegisterTime = 0
        userSecurityKeys = null
        SecurityDao.deleteAll()
    }

    fun changeEncryptionState(encryptionMod: Boolean, number: String) {
        // Only keyID and status are passed to the DAO. Status off makes both encryptData and
        // decrypt return without using the peer's session.
        val securityKey = SecurityKey()
        securityKey.keyID = number
        if (encryptionMod) {
            securityKey.status = SecurityStatus.on
        } else {
            securityKey.status = SecurityStatus.off
        }
        SecurityDao.changeEncryptionState(securityKey)
    }

    /**
     * Upsert: updates the setting if one exists, otherwise inserts it.
     */
    private fun setSettings(key: String?, value: String?) {
        if (SettingsDao.getSetting(key) != null) {
            SettingsDao.updateSetting(key, value)
        } else {
            SettingsDao.insertSetting(key, value)
        }
    }

    /**
     * Writes every session held back by decrypt(performUpdateSyncObj = false) to the DAO, then
     * empties the map.
     */
    fun commit() {
        synchronized(pendingSecuritiesSyncObj) {
            for (entry in pendingSecurities.entries) {
                SecurityDao.setSecurityKey(entry.value)
            }
            pendingSecurities.clear()
        }
    }

    /**
     * Drops a pending session without saving it, so the DAO row stays at its last committed state.
     */
    fun clearSecurityKeyFromCache(keyId:String){
        synchronized(pendingSecuritiesSyncObj) {
            pendingSecurities?.remove(keyId)
        }
    }

    /**
     * Clears firstSyncId only when it still matches the given syncId; any other value is left in
     * place.
     */
    fun removeSyncId(number: String, syncId:String){
        val securityKey = SecurityDao.get(number)
        if(securityKey == null || securityKey.firstSyncId != syncId){
            return
        }
        securityKey.firstSyncId = null
        SecurityDao.changeSyncId(securityKey)
    }

    fun isEncryptionKeyExist(number:String?) : Boolean{
        // Reports only whether the DAO returns a row for the number, whatever its status.
        val securityKey = SecurityDao.getSecurityKey(number)
        return securityKey != null
    }

}
