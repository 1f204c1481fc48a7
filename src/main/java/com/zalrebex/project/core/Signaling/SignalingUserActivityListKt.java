/*
 * Holds only a private constant TAG string, which no code outside this class can read.
 */
package com.zalrebex.project.core.Signaling;

public final class SignalingUserActivityListKt {
    private static final String TAG = "SignalingUserActivityList";
}
