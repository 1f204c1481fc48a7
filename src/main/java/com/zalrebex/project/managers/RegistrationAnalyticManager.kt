/*
 * Sends registration-flow analytic pings, one per screen or step, each tagged with a persistent
 * random key. The constructor loads the key from configuration, or generates and saves a UUID.
 * makeAnalyticRequest maps each RegisterAnalyticType to its configured URL and sends it off the
 * main thread through makeRequest. Failures are passed to recordException.
 */
package com.zalrebex.project.managers

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.services.impl.RegistrationAnalyticRequest
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.coroutines.CoroutineContext

class RegistrationAnalyticManager: CoroutineScope {

    private val tag = "RegistrationAnalyticManager"
    private val analyticKey : String
    /**
     * This is the default dispatcher for launch, but makeAnalyticRequest overrides it with IO so
     * the URL lookup and request stay off the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * Reuses the stored key so every request from this install shares one id. Only a null or empty
     * value leads to a new UUID, which is saved right away.
     */
    init {
        var key = ZangiConfigurationService.getString("REGISTRATION_ANALYTIC_KEY", "");
        if (key == null || key.isEmpty()) {
            key = UUID.randomUUID().toString()
            ZangiConfigurationService.putString("REGISTRATION_ANALYTIC_KEY", key, true)
        }

        analyticKey = key
    }

    private fun recordException(error: Throwable) {
        // Failed analytic requests are ignored.
    }

    /**
     * Returns at once while the request runs in an IO coroutine. Only STATE_WELCOME passes a
     * version, "2"; every other type leaves it null.
     */
    fun makeAnalyticRequest(analyticType: RegisterAnalyticType) {
        launch(Dispatchers.IO) {
            when(analyticType) {
                RegisterAnalyticType.STATE_WELCOME -> {
                    makeRequest(ProjectWrapperHolder.getUrlByType(UrlConfigType.ANALYTIC_STATE_WELCOME.ordinal), "2")
                }

                RegisterAnalyticType.STATE_SIGN_IN -> {
                    makeRequest(ProjectWrapperHolder.getUrlByType(UrlConfigType.ANALYTIC_STATE_SIGN_IN.ordinal))
                }

                RegisterAnalyticType.STATE_REGISTER -> {
                    makeRequest(ProjectWrapperHolder.getUrlByType(UrlConfigType.ANALYTIC_STATE_REGISTER.ordinal))
                }

                RegisterAnalyticType.STATE_GOOGLE -> {
                    makeRequest(ProjectWrapperHolder.getUrlByType(UrlConfigType.ANALYTIC_STATE_GOOGLE.ordinal))
                }

                RegisterAnalyticType.STATE_EMAIL -> {
                    makeRequest(ProjectWrapperHolder.getUrlByType(UrlConfigType.ANALYTIC_STATE_EMAIL.ordinal))
                }

                RegisterAnalyticType.STATE_PIN -> {
                    makeRequest(ProjectWrapperHolder.getUrlByType(UrlConfigType.ANALYTIC_STATE_PIN.ordinal))
                }

                RegisterAnalyticType.STATE_PASS -> {
                    makeRequest(ProjectWrapperHolder.getUrlByType(UrlConfigType.ANALYTIC_STATE_PASS.ordinal))
                }
            }
        }
    }

    /**
     * Creates a new RegistrationAnalyticRequest for each call and passes the stored key, with
     * recordException as the error callback.
     */
    private fun makeRequest(url: String, version: String? = null) {
        val request = RegistrationAnalyticRequest()
        request.makeRequest(url, analyticKey, ::recordException, version)
    }



    /**
     * Each value pairs with an ANALYTIC_STATE_ entry of UrlConfigType whose ordinal selects the
     * URL. A new value needs a matching branch in makeAnalyticRequest to be sent.
     */
    enum class RegisterAnalyticType {
        STATE_WELCOME, STATE_SIGN_IN, STATE_REGISTER, STATE_GOOGLE,
        STATE_EMAIL, STATE_PIN, STATE_PASS
    }
}
