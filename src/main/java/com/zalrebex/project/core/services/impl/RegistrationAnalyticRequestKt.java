/*
 * Holds only a private log tag constant; the class has no methods.
 */
package com.zalrebex.project.core.services.impl;

public final class RegistrationAnalyticRequestKt {
    private static final String TAG = "RegistrationAnalyticRequest";
}
