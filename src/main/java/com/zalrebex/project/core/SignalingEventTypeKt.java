/*
 * Static Java entry point forwarding an int to SignalingEventType's companion valueOf.
 */
package com.zalrebex.project.core;

public final class SignalingEventTypeKt {

    public static final SignalingEventType signalingEventTypeValueOf(int value) {
        return SignalingEventType.Companion.valueOf(value);
    }
}
