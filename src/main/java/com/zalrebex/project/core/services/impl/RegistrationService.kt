package com.zalrebex.project.core.services.impl

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.managers.LoginManagerNative
import com.zalrebex.project.core.managers.RequestServiceNativeController
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.signal.ZangiRegistrationSession
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.asyncSingnalingThread
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

/**
 * Keeps this device registered on the signalling server through the engine's registration
 * session: registers once the user is logged in, learns the outcome from SignalingService's
 * callbacks (tcpConnected, connected, failed), tries again after failures, and follows the app
 * between foreground and background. After a long stay in the background the registration is no
 * longer kept up (isTimeReachedInBackground) and a push wakes it again.
 */
object RegistrationService {

    private val TAG: String = RegistrationService::class.java.canonicalName ?: "RegistrationService"

    /**
     * How long the app may stay in the background before work driven by signalling events stops.
     */
    private const val BACKGROUND_TIME_LIMIT = 3 * 60 * 1000L
    private const val REGISTRATION_EXPIRES = 3600
    private const val FIRST_RETRY_DELAY = 2000L
    private const val MAX_RETRY_DELAY = 60000L

    private val registrationSession = ZangiRegistrationSession()
    private val syncObj = Any()

    private var registered = false
    private var tcpConnected = false
    private var inRegistration = false
    private var blocked = false
    private var started = false
    private var retryDelay = FIRST_RETRY_DELAY
    /**
     * The app starts in the background: it comes to the foreground when its first activity starts
     * (BackgroundManager).
     */
    private var backgroundSince = System.currentTimeMillis()
    private var _onBackground = true

    /**
     * Server time minus device time, in milliseconds, taken at the last successful registration.
     */
    var clientServerTimeDelta = 0L
        private set

    val isConnected: Boolean
        get() = registered && ProjectWrapperHolder.isConnected() > 0

    @JvmName("isConnectedNow")
    fun isConnected(): Boolean = isConnected

    val onBackground: Boolean
        get() = _onBackground

    /**
     * The host the registration goes to: the one the settings request stored, else the engine's
     * host address.
     */
    val signalingHost: String
        get() {
            val stored = ZangiConfigurationService.getString("SIP_HOST.com.beint.zangi.core.c.b", null)
            return if (stored.isNullOrEmpty()) ProjectWrapperHolder.getUrlByType(UrlConfigType.HOST_NAME.ordinal) else stored
        }

    fun setOnBackground(value: Boolean) {
        if (_onBackground == value) {
            return
        }
        _onBackground = value
        backgroundSince = if (value) System.currentTimeMillis() else 0L
        SignalingService.sendBkgModeToServer(value)
        if (!value) {
            blocked = false
            // The app of a signed-in user comes to the foreground (also when it starts): the
            // registration starts here when nothing has started it yet.
            if (!started && LoginManagerNative.autoLogin) {
                start()
            } else if (started && !isConnected) {
                registerToServer()
            }
        }
    }

    fun isTimeReachedInBackground(): Boolean {
        if (!_onBackground || AVSession.hasActiveSession()) {
            return false
        }
        return System.currentTimeMillis() - backgroundSince >= BACKGROUND_TIME_LIMIT
    }

    /**
     * While blocked no registration is started; an incoming call from a push lifts it.
     */
    fun setBlock(value: Boolean) {
        blocked = value
    }

    fun isBlock(): Boolean = blocked

    fun start() {
        Log.i(TAG, "start()")
        started = true
        registerToServer()
    }

    fun stop() {
        Log.i(TAG, "stop()")
        synchronized(syncObj) {
            started = false
            inRegistration = false
            registered = false
            tcpConnected = false
        }
        registrationSession.stop()
        RequestServiceNativeController.disconnected()
    }

    /**
     * Starts the engine's registration with the stored account; does nothing without a logged-in
     * account, while blocked, or while a registration is already on its way.
     */
    fun registerToServer() {
        if (!LoginManagerNative.autoLogin || blocked) {
            return
        }
        val user = AppUserManager.userNumber
        val password = AppUserManager.password
        if (user.isNullOrEmpty() || password.isNullOrEmpty()) {
            Log.i(TAG, "registerToServer no account")
            return
        }
        synchronized(syncObj) {
            if (inRegistration) {
                return
            }
            inRegistration = true
            registered = false
        }
        asyncSingnalingThread {
            val port = ZangiConfigurationService.getInt("RTMP_PORT.com.beint.zangi.core.c.b", 0)
            val countryCode = ZangiConfigurationService.getString("IDENTITY_COUNTRY_ISO.com.beint.zangi.core.c.b", "") ?: ""
            val phoneNumber = ZangiEngineUtils.getCurrentRegisteredUserId() ?: user
            val result = registrationSession.start(signalingHost, port, user, password, countryCode, phoneNumber, "",
                0, REGISTRATION_EXPIRES, true, true, true)
            Log.i(TAG, "registerToServer start result = $result")
            if (!result) {
                failed()
            }
        }
    }

    fun tcpConnected() {
        Log.i(TAG, "tcpConnected()")
        tcpConnected = true
    }

    /**
     * Registration succeeded: pending native requests go out again and the crypt keys are sent
     * if the server does not have them yet.
     */
    fun connected() {
        Log.i(TAG, "connected()")
        synchronized(syncObj) {
            inRegistration = false
            registered = true
            retryDelay = FIRST_RETRY_DELAY
        }
        RequestServiceNativeController.register()
        CryptManager.addKeysToServer()
    }

    /**
     * Registration failed: tried again after a delay that doubles up to a minute, as long as the
     * service is started and the device is online.
     */
    fun failed() {
        Log.i(TAG, "failed()")
        val delay: Long
        synchronized(syncObj) {
            inRegistration = false
            registered = false
            delay = retryDelay
            retryDelay = Math.min(retryDelay * 2, MAX_RETRY_DELAY)
        }
        RequestServiceNativeController.disconnected()
        if (!started) {
            return
        }
        MainApplication.mainHandler.postDelayed({
            if (started && !isConnected && ZangiNetworkService.isOnline()) {
                registerToServer()
            }
        }, delay)
    }

    /**
     * The network changed: the registration is made again on the new network.
     */
    fun wakeFromNetworkChange() {
        if (!started) {
            return
        }
        if (ZangiNetworkService.isOnline()) {
            synchronized(syncObj) {
                registered = false
                inRegistration = false
                retryDelay = FIRST_RETRY_DELAY
            }
            registerToServer()
        }
    }

    /**
     * A push arrived: the registration is restored so the pushed message or call can be fetched.
     */
    fun wakeFromPush() {
        blocked = false
        started = true
        if (!isConnected) {
            registerToServer()
        }
    }

    /**
     * baseTime is the server's registration time corrected by half the round trip.
     */
    fun calculateClientServerTimeDelta(baseTime: Long) {
        if (baseTime > 0) {
            clientServerTimeDelta = baseTime - System.currentTimeMillis()
        }
    }
}
