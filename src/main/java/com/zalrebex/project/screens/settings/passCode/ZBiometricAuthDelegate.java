package com.zalrebex.project.screens.settings.passCode;

import biometric.BiometricAuth;

public interface ZBiometricAuthDelegate {
    void onBiometricAuthenticationSuccess(BiometricAuth.AuthSuccess authSuccess);

    void onBiometricAuthenticationError(int errorCode, String errorMessage);
}
