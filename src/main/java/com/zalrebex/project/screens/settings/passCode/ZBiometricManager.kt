/*
 * Checks whether the device can use biometric sign-in and shows an androidx BiometricPrompt that
 * reports to a ZBiometricAuthDelegate. The three public status helpers each query biometricStatus.
 * checkForBiometrics combines them with API-level checks for the system biometric manager, the
 * fingerprint feature and the secure lock screen. The object keeps one prompt in biometricPrompt:
 * showBiometricPrompt cancels the previous prompt, builds PromptInfo with getBiometricPromptInfo,
 * creates a prompt with createBiometricPrompt and starts authentication. Callbacks run on the main
 * thread, and only errors and successes reach the delegate.
 */
package com.zalrebex.project.screens.settings.passCode

import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.resources2.StringResourceIds
import com.zalrebex.project.core.utils.Log

object ZBiometricManager {
    const val TAG = "ZBiometricManager"
    /**
     * Holds only the most recent prompt; each showBiometricPrompt call cancels it before replacing
     * it.
     */
    private var biometricPrompt: BiometricPrompt? = null
    /**
     * Asks with BIOMETRIC_WEAK only, matching the biometric-only prompt, so a device PIN,
     * pattern or password alone does not count as success.
     */
    private fun biometricStatus(context: Context): Int =
        BiometricManager
            .from(context)
            .canAuthenticate(BIOMETRIC_WEAK)

    fun checkForBiometrics(context: Context): Boolean {
        Log.d(TAG, "checkForBiometrics started")

        // Each helper queries biometricStatus anew. When the status is BIOMETRIC_SUCCESS the other
        // two tests are false, so this normally equals isBiometricReady. The early returns below
        // hand back this flag directly.
        var isCanBiometric =
            isBiometricReady(context) && !noBiometricEnrolled(context) && !noBiometricHardware(context)
        // Stays false unless a branch below copies isCanBiometric into it, so below API 23 the
        // result is always false.
        var canAuthenticate = false
        /* check for fingerprint pre-requisites */
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val biometricManager = context.getSystemService(BiometricManager::class.java)
                    // On API 29 and up, a status other than success only logs and leaves the
                    // result false. A null manager returns the combined flag at once; otherwise
                    // the flag becomes the result.
                    if (biometricManager != null && biometricManager.canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS
                    ) {
                        Log.w(TAG, "checkForBiometrics, biometrics not supported")
                    } else {
                        if (biometricManager == null) {
                            return isCanBiometric
                        }
                        canAuthenticate = isCanBiometric
                    }
                } else {
                    val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
                    val packageManager = context.packageManager
                    // On API 23 to 28, a missing fingerprint feature forces the flag false without
                    // returning early, so the lock-screen check still runs.
                    if (packageManager != null && !packageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
                        isCanBiometric = false
                        Log.w(TAG, "checkForBiometrics, Fingerprint Sensor not supported")
                    }

                    // An unsecured lock screen leaves the result false. A secure one, or a null
                    // manager, copies the possibly cleared flag; for example, a secure lock screen
                    // with no fingerprint feature still gives false.
                    if (keyguardManager != null && !keyguardManager.isKeyguardSecure) {
                        Log.w(TAG, "checkForBiometrics, Lock screen security not enabled in Settings")
                    } else {
                        canAuthenticate = isCanBiometric
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception in the checks falls back to the combined flag, not to false.
            return isCanBiometric
        }
        try {
            Log.d(TAG, "checkForBiometrics ended, canAuthenticate=$canAuthenticate ")
        } catch (e: Exception) {
        }
        return canAuthenticate
    }

    fun isBiometricReady(context: Context) = biometricStatus(context) == BiometricManager.BIOMETRIC_SUCCESS
    fun noBiometricEnrolled(context: Context) = biometricStatus(context) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED
    fun noBiometricHardware(context: Context) = biometricStatus(context) == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE

    fun showBiometricPrompt(
        subTitle: String,
        description: String,
        activity: FragmentActivity?,
        delegate: ZBiometricAuthDelegate,
    ) {
        // A null activity ends the call without showing a prompt and without notifying the
        // delegate.
        if (activity == null) return
        // Cancels an earlier prompt that may still be open, so it does not stay active alongside
        // the new one.
        biometricPrompt?.cancelAuthentication()
        // Title and negative button text come from the activity's resources: the app name and the
        // cancel string.
        val title: String = activity.resources.getString(StringResourceIds.app_name)
        val canselBt: String = activity.resources.getString(StringResourceIds.cancel)
        val promptInfo = getBiometricPromptInfo(title, subTitle, description, canselBt)
        biometricPrompt = createBiometricPrompt(activity, delegate)
        biometricPrompt?.authenticate(promptInfo)
    }

    private fun createBiometricPrompt(
        activity: FragmentActivity,
        delegate: ZBiometricAuthDelegate,
    ): BiometricPrompt {
        // Callbacks run on the activity's main executor, so delegate methods are called on the
        // main thread.
        val executor = ContextCompat.getMainExecutor(activity)

        val callback =
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence,
                ) {
                    super.onAuthenticationError(errorCode, errString)
                    delegate.onBiometricAuthenticationError(errorCode, errString.toString())
                }

                // A rejected biometric attempt is not forwarded. The prompt stays open, and the
                // delegate hears only about errors and success.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    delegate.onBiometricAuthenticationSuccess(result)
                }
            }
        return BiometricPrompt(activity, executor, callback)
    }

    fun getBiometricPromptInfo(
        title: String,
        subTitle: String,
        description: String,
        cancel: String,
    ): BiometricPrompt.PromptInfo {
        var builder =
            BiometricPrompt.PromptInfo
                .Builder()
                .setTitle(title)
                .setSubtitle(subTitle)
                .setNegativeButtonText(cancel)

        return builder.build()
    }
}
