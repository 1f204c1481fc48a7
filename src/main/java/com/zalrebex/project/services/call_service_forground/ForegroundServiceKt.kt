/*
 * Holds the package's internal log tag; JvmName fixes the generated class name.
 */
@file:JvmName("ForegroundServiceKt")

package com.zalrebex.project.services.call_service_forground

internal const val TAG = "ForegroundService"
