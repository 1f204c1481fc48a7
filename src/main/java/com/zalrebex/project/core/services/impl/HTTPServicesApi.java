/*
 * Retrofit interface that declares the server's HTTP endpoints: sign-in variants, joining and
 * leaving user services, call rates, payment and call history, location, email validation, and
 * joining, looking up and leaving virtual networks. Each method returns a raw Call, which Retrofit
 * resolves against its configured base URL.
 */
package com.zalrebex.project.core.services.impl;

import retrofit2.Call;

import retrofit2.http.DELETE;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface HTTPServicesApi {

    @FormUrlEncoded
    @POST("v3/auth/signInByPassword/{prefix}")
    Call signInByPassword(
            @Path("prefix") String prefix,
            @Field("username") String username,
            @Field("password") String password,
            @Field("device_token") String device_token,
            @Field("device_name") String device_name,
            @Field("platform_version") String platform_version,
            @Field("app_version") String app_version,
            @Field("engine_version") String engine_version,
            @Field("language") String language,
            @Field("platform") String platform,
            @Field("pushToken") String pushToken,
            @Field("dev") String dev);

    /**
     * Sends the same fields as signInByPassword, except that the username argument travels under
     * the form name email.
     */
    @FormUrlEncoded
    @POST("v3/auth/signInByEmailPass/{prefix}")
    Call signInByEmailPassword(
            @Path("prefix") String prefix,
            @Field("email") String username,
            @Field("password") String password,
            @Field("device_token") String device_token,
            @Field("device_name") String device_name,
            @Field("platform_version") String platform_version,
            @Field("app_version") String app_version,
            @Field("engine_version") String engine_version,
            @Field("language") String language,
            @Field("platform") String platform,
            @Field("pushToken") String pushToken,
            @Field("dev") String dev);

    /**
     * Sends a verifyCode instead of a password, and adds countryCode and regionCode fields.
     */
    @FormUrlEncoded
    @POST("v3/auth/signInVN/{prefix}")
    Call signIn(
            @Path("prefix") String prefix,
            @Field("username") String username,
            @Field("verifyCode") String verifyCode,
            @Field("device_token") String device_token,
            @Field("device_name") String device_name,
            @Field("platform_version") String platform_version,
            @Field("app_version") String app_version,
            @Field("engine_version") String engine_version,
            @Field("language") String language,
            @Field("platform") String platform,
            @Field("pushToken") String pushToken,
            @Field("countryCode") String countryCode,
            @Field("regionCode") String regionCode,
            @Field("dev") String dev);


    /**
     * A path that starts with / resolves from the host root of the base URL and drops any path the
     * base URL has; paths without it, like the auth ones, are appended to the base URL's path.
     */
    @GET("/v3/getUserServices/{prefix}")
    Call getJoinedServicesList(@Path("prefix") String prefix);

    @GET("/v3/joinService/{prefix}")
    Call joinService(@Path("prefix") String prefix, @Query("serviceId") String serviceId);

    @GET("/v3/leaveService/{prefix}")
    Call leaveService(@Path("prefix") String prefix, @Query("serviceId") String serviceId);

    @GET("/v3/getServiceByToken/{prefix}")
    Call getServicesToken(@Path("prefix") String prefix, @Query("token") String token);

    /**
     * getCountryPrice narrows this to one country by adding a second segment; for example,
     * currency "USD" requests call-rates/USD.
     */
    @GET("call-rates/{currency}")
    Call getCountriesPriceList(@Path("currency") String currency);

    @GET("call-rates/{currency}/{countryCode}")
    Call getCountryPrice(@Path("currency") String currency, @Path("countryCode") String countryCode);

    @GET("/v3/GetPaymentHistory/{prefix}")
    Call getCreditData(@Path("prefix") String prefix);

    @GET("/v3/getCallHistory/{prefix}")
    Call getPaidData(@Path("prefix") String prefix);

    @GET("v3/auth/check/{prefix}")
    Call getPinFromEmail(@Path("prefix") String prefix, @Query("email") String email);

    @GET("/v2/location2")
    Call getLocation();

    @GET("v3/auth/validateByEmail/{prefix}")
    Call validateByEmail(@Path("prefix") String prefix, @Query("email") String email, @Query("regionCode") String regionCode);

    /**
     * Unlike the POST sign-ins, this one sends every value, including verifyCode, as a query
     * parameter of a GET.
     */
    @GET("v3/auth/signInByEmailVN/{prefix}")
    Call signInByEmail(@Path("prefix") String prefix, @Query("regionCode") String regionCode, @Query("device_name") String device_name, @Query("platform_version") String platform_version, @Query("app_version") String app_version, @Query("platform") String platform, @Query("device_token") String device_token, @Query("verifyCode") String verifyCode, @Query("email") String email, @Query("engine_version") String engine_version, @Query("language") String language);

    @FormUrlEncoded
    @POST("{link}/v4/networks")
    Call joinVirtualNetwork(@Path("link") String link, @Field("token") String token);

    /**
     * Here the token travels as a path segment, unlike the form field used when joining.
     */
    @GET("{link}/v4/networks/{token}")
    Call getVirtualNetwork(@Path("link") String link, @Path("token") String token);

    /**
     * networkId is a long that becomes its decimal text in the path, so 42 yields
     * {link}/v4/networks/42.
     */
    @DELETE("{link}/v4/networks/{networkId}")
    Call leaveVirtualNetwork(@Path("link") String link, @Path("networkId") long networkId);
}
