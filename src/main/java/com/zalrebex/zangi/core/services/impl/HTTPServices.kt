/*
 * Holds one Retrofit client for the prices service and offers two asynchronous lookups: every
 * country's rate, or one country's rate, in a given currency. Setup runs once, on first use of the
 * object. It configures the OkHttp builder, then builds the client, then creates the API proxy
 * that both request methods share.
 */
package com.zalrebex.zangi.core.services.impl

import android.os.Build
import com.zalrebex.zangi.core.enums.ServiceType
import com.zalrebex.zangi.core.model.http.CountriesRateResponse
import com.zalrebex.zangi.core.model.http.CountryRateResponse
import com.zalrebex.zangi.core.wrapper.ZangiWrapper
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Callback
import retrofit2.Retrofit
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

object HTTPServices {
    private val httpClient = OkHttpClient.Builder()
    private var retrofit: Retrofit
    private var httpServicesApi: HTTPServicesApi

    init {
        // On API 22 and below the builder gets a TLSSocketFactory. If creating it throws, the
        // error is only printed and the client keeps its default socket factory.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                val factory = TLSSocketFactory()
                httpClient.sslSocketFactory(factory)
            } catch (e: KeyManagementException) {
                e.printStackTrace()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
        }

        // Each outgoing request is rebuilt with the access number and token, read from
        // AccessCredentials at send time rather than at setup, and a fixed prefix under the
        // x-access names. The chain then proceeds with that request.
        httpClient.a(Interceptor { chain ->
            val request = chain.a()
            val newRequest = request.e()
                    .b("x-access-number", AccessCredentials.getAccessNumber())
                    .b("x-access-token", AccessCredentials.getAccessToken())
                    .b("x-access-prefix", "ba")
                    .a()
            chain.proceed(newRequest)
        })

        // The base URL is looked up only once here, so every later call uses the prices URL that
        // was current at setup.
        retrofit = Retrofit.Builder()
                .baseUrl(ZangiWrapper.getUrlByType(ServiceType.PRICES.ordinal))
                .a(retrofit2.a.a.a.a())
                .client(httpClient.build())
                .build()

        httpServicesApi = retrofit.create(HTTPServicesApi::class.java)
    }

    fun requestCountriesPriceList(currency: String, callback: Callback<RequestResponse<CountriesRateResponse>>) {
        // enqueue returns at once and reports the result or the failure to the callback later.
        httpServicesApi.getCountriesPriceList(currency).enqueue(callback)
    }

    fun requestCountryPrice(currency: String, countryCode: String, callback: Callback<RequestResponse<CountryRateResponse>>) {
        httpServicesApi.getCountryPrice(currency, countryCode).enqueue(callback)
    }
}
