/*
 * Static Java entry point forwarding an int to InstMessageType's companion valueOf.
 */
package com.zalrebex.project.core;

public final class InstMessageTypeKt {

    public static final InstMessageType instMessageTypeValueOf(int value) {
        return InstMessageType.Companion.valueOf(value);
    }
}
