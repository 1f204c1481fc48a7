/*
 * Holds only a private log tag string and has no behavior.
 */
package com.zalrebex.project.core.services.impl;

public final class BluetoothManagerKt {
    private static final String TAG = "BluetoothManager";

}
