/*
 * Carries a device's tokens, versions and language, all nullable; platform defaults to "2" when
 * omitted.
 */
package com.zalrebex.project.core.registerDomain

data class Device(
    val deviceToken: String?,
    val deviceName: String?,
    val platformVersion: String?,
    val appVersion: String?,
    val engineVersion: String?,
    val osVersion: String?,
    val pushToken: String?,
    val language: String?,
    val platform: String = "2"
)
