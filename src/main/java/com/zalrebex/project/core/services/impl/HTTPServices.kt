/*
 * Builds one shared OkHttp client and Retrofit API on first access, then offers one method per
 * backend call that builds the Retrofit call and enqueues it with the caller's callback. Every
 * request passes through onIntercept, which attaches the access number, token and prefix headers
 * from this object's fields and resends once on a socket timeout. refresh re-reads the user id and
 * stored token and rebuilds the client and API, so it must be called after those credentials
 * change; until then the headers carry the values read at first access. Results arrive only
 * through the supplied callback, never as return values.
 */
package com.zalrebex.project.core.services.impl

import android.os.Build
import android.text.TextUtils

import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder

import java.net.SocketTimeoutException
import java.security.KeyStore
import java.util.Arrays
import java.util.concurrent.TimeUnit

import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Callback
import retrofit2.Retrofit

import retrofit2.converter.gson.GsonConverterFactory

object HTTPServices {

    /**
     * Set only by createRetrofit; kept so the timeouts and interceptor are configured before the
     * TLS branch decides how to build the client.
     */
    private lateinit var httpClientBuilder: OkHttpClient.Builder
    private lateinit var httpClient: OkHttpClient
    private lateinit var retrofit: Retrofit
    private lateinit var httpServicesApi: HTTPServicesApi
    /**
     * Property initializers run in declaration order before the init block, so both header values
     * exist before createRetrofit builds the interceptor; null from either source becomes "" and
     * the header is then skipped.
     */
    private var XAccessNumber = ZangiEngineUtils.getCurrentRegisteredUserId() ?: ""
    private var XAccessToken = ZangiConfigurationService.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", "") ?: ""

    /**
     * Read on every call rather than cached, so a changed URL configuration is used without
     * calling refresh.
     */
    private fun getV4Link(): String {
        return ProjectWrapperHolder.getUrlByType(UrlConfigType.SERVICES_V4_LINK.ordinal)
    }

    private fun getXAccessPrefix(): String {
        return ProjectWrapperHolder.getUrlByType(UrlConfigType.PREFIX.ordinal)
    }

    /**
     * Runs on first access to the object, so the first request method call pays for building the
     * client and API.
     */
    init {
        createRetrofit()
    }

    /**
     * Headers are read from the fields at request time, so updating them matters even for
     * in-flight clients; rebuilding also replaces the client, Retrofit and API objects used by
     * later requests.
     */
    fun refresh() {
        XAccessNumber = ZangiEngineUtils.getCurrentRegisteredUserId() ?: ""
        XAccessToken = ZangiConfigurationService.getString("IDENTITY_PASSWORD.com.beint.zangi.core.c.b", "") ?: ""
        createRetrofit()
    }

    private fun createRetrofit() {
        httpClientBuilder = OkHttpClient.Builder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                onIntercept(chain)
            }

        // Below API 22 the client uses TLSSocketFactory with the platform's default trust manager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // The default factory must yield exactly one X509TrustManager, because OkHttp needs
            // one when a custom socket factory is set; any other result throws and the catch falls
            // back to the plain client.
            val getInstance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            try {
                getInstance.init(null as KeyStore?)
                val trustManagers = getInstance.trustManagers
                if (trustManagers.size != 1 || trustManagers[0] !is X509TrustManager) {
                    throw IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers))
                }
                httpClient = httpClientBuilder.sslSocketFactory(TLSSocketFactory(), trustManagers[0] as X509TrustManager).build()
            } catch (e: Exception) {
                e.printStackTrace()
                httpClient = httpClientBuilder.build()
            }
        } else {
            httpClient = httpClientBuilder.build()
        }

        // The base URL is read once here, so a changed BASE_LINK takes effect only after refresh.
        retrofit = Retrofit.Builder()
            .baseUrl(ProjectWrapperHolder.getUrlByType(UrlConfigType.BASE_LINK.ordinal))
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient)
            .build()

        httpServicesApi = retrofit.create(HTTPServicesApi::class.java)
    }

    // Adds the access headers; on a timeout the request is sent again with the same headers
    private fun onIntercept(chain: Interceptor.Chain): Response {
        // Only chain.proceed can throw SocketTimeoutException here, and by then request already
        // holds the added headers, so the retry sends the same headers; a second timeout is not
        // caught and reaches the caller's callback as a failure.
        var original: Response
        var request = chain.request()

        try {
            val requestBuilder = request.newBuilder()
            if (XAccessNumber.isNotEmpty()) {
                requestBuilder.addHeader("x-access-number", XAccessNumber)
            }
            if (XAccessToken.isNotEmpty()) {
                requestBuilder.addHeader("x-access-token", XAccessToken);
            }

            // Added even when the prefix is empty, unlike the number and token headers.
            requestBuilder.addHeader("x-access-prefix", getXAccessPrefix())

            request = requestBuilder.build()
            original = chain.proceed(request)
        } catch (e: SocketTimeoutException) {
            e.printStackTrace()
            original = chain.proceed(request)
        }
        return original
    }

    /**
     * enqueue runs the call asynchronously; with Retrofit's default Android executor the callback
     * is invoked on the main thread.
     */
    fun requestCredit(callback: Callback<*>) {
        val creditRequest = httpServicesApi.getCreditData("zz")
        creditRequest.enqueue(callback)
    }

    fun requestPaid(callback: Callback<*>) {
        val paidRequest = httpServicesApi.getPaidData("zz")
        paidRequest.enqueue(callback)
    }

    /**
     * Passes the SERVICES_V4_LINK URL, read at call time, as the first argument of the API call.
     */
    fun requestGetVirtualNetwork(invitationToken: String, callback: Callback<*>) {
        val paidRequest = httpServicesApi.getVirtualNetwork(getV4Link(), invitationToken)
        paidRequest.enqueue(callback)
    }

    fun requestJoinVirtualNetwork(invitationToken: String, callback: Callback<*>) {
        val paidRequest = httpServicesApi.joinVirtualNetwork(getV4Link(), invitationToken)
        paidRequest.enqueue(callback)
    }

    fun requestLeaveVirtualNetwork(networkId: Long, callback: Callback<*>) {
        val paidRequest = httpServicesApi.leaveVirtualNetwork(getV4Link(), networkId)
        paidRequest.enqueue(callback)
    }

    /**
     * This and the following request methods pass the PREFIX value as the first API argument.
     */
    fun requestGetServicesByToken(serviesToken: String, callback: Callback<*>) {
        val paidRequest = httpServicesApi.getServicesToken(getXAccessPrefix(), serviesToken)
        paidRequest.enqueue(callback)
    }

    fun requestPinEmail(email: String, callback: Callback<*>) {
        val paidRequest = httpServicesApi.getPinFromEmail(getXAccessPrefix(), email)
        paidRequest.enqueue(callback)
    }

    /**
     * Sends the API's leaveService call with the given service id.
     */
    fun requestLiveService(serviceId: String, callback: Callback<*>) {
        val paidRequest = httpServicesApi.leaveService(getXAccessPrefix(), serviceId)
        paidRequest.enqueue(callback)
    }

    fun requestJoinedService(serviceInviteId: String, callback: Callback<*>) {
        val paidRequest = httpServicesApi.joinService(getXAccessPrefix(), serviceInviteId)
        paidRequest.enqueue(callback)
    }

    fun requestGetJoinedServiceList(callback: Callback<*>) {
        val paidRequest = httpServicesApi.getJoinedServicesList(getXAccessPrefix())
        paidRequest.enqueue(callback)
    }

    fun requestSignIn(username: String, verifyCode: String, deviceToken: String, deviceName: String, platformVersion: String,
                      appVersion: String, engineVersion: String, language: String, platform: String, pushToken: String,
                      countryCode: String, regionCode: String, autoGenerate: Boolean, callback: Callback<*>) {
        // The flag is sent as a string, for example true becomes "1" and false becomes "0".
        val auto = if (autoGenerate) "1" else "0"
        val paidRequest = httpServicesApi.signIn(
            getXAccessPrefix(), username, verifyCode,
            deviceToken, deviceName, platformVersion,
            appVersion, engineVersion, language,
            platform, pushToken,
            countryCode, regionCode, auto
        )
        paidRequest.enqueue(callback)
    }

    fun requestSignInByPassword(userName: String, userEmail: String, password: String, deviceToken: String, deviceName: String,
                                platformVersion: String, appVersion: String, engineVersion: String, language: String,
                                platform: String, pushToken: String, autogen: Boolean, callback: Callback<*>) {

        val auto = if (autogen) "1" else "0"
        // TextUtils.isEmpty treats both null and "" as empty, so userName is used only when
        // userEmail is ""; any non-empty email picks signInByEmailPassword and userName is not
        // sent.
        if (TextUtils.isEmpty(userEmail)) {
            val paidRequest = httpServicesApi.signInByPassword(
                getXAccessPrefix(), userName,
                password, deviceToken,
                deviceName, platformVersion,
                appVersion, engineVersion,
                language, platform,
                pushToken, auto
            )
            paidRequest.enqueue(callback)
        } else {
            val paidRequest = httpServicesApi.signInByEmailPassword(
                getXAccessPrefix(), userEmail, password,
                deviceToken, deviceName, platformVersion,
                appVersion, engineVersion, language,
                platform, pushToken, auto
            )
            paidRequest.enqueue(callback)
        }
    }

    /**
     * Sends no prefix or path argument; only the interceptor headers identify the caller.
     */
    fun requestGetLocation(callback: Callback<*>) {
        val paidRequest = httpServicesApi.getLocation()
        paidRequest.enqueue(callback)
    }

    fun requestSignInByEmail(regionCode: String, device_name: String, platform_version: String, app_version: String,
                             platform: String, device_token: String, verifyCode: String, email: String,
                             engine_version: String, language: String, callback: Callback<*>) {
        val paidRequest = httpServicesApi.signInByEmail(
            getXAccessPrefix(), regionCode,
            device_name, platform_version,
            app_version, platform, device_token,
            verifyCode, email, engine_version, language
        )
        paidRequest.enqueue(callback)
    }

    fun requestValidateByEmail(email: String, regionCode: String, callback: Callback<*>) {
        val paidRequest = httpServicesApi.validateByEmail(getXAccessPrefix(), email, regionCode)
        paidRequest.enqueue(callback)
    }

    /**
     * Unlike the sign-in calls, neither price request passes the prefix argument.
     */
    fun requestCountryPrice(currency: String, countryCode: String, callback: Callback<*>) {
        val paidRequest = httpServicesApi.getCountryPrice(currency, countryCode)
        paidRequest.enqueue(callback)
    }

    fun requestCountriesPriceList(currency: String, callback: Callback<*>) {
        val paidRequest = httpServicesApi.getCountriesPriceList(currency)
        paidRequest.enqueue(callback)
    }
}
