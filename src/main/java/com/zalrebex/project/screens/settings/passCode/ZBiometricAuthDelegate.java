/*
 * Callback receiving either the successful BiometricPrompt result or an error code with its
 * message.
 */
package com.zalrebex.project.screens.settings.passCode;

import androidx.biometric.BiometricPrompt;

public interface ZBiometricAuthDelegate {
    void onBiometricAuthenticationSuccess(BiometricPrompt.AuthenticationResult authSuccess);

    void onBiometricAuthenticationError(int errorCode, String errorMessage);
}
