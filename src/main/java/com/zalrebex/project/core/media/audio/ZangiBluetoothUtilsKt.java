/*
 * Holds a private log tag constant and declares no methods.
 */
package com.zalrebex.project.core.media.audio;

public final class ZangiBluetoothUtilsKt {
    private static final String TAG = "ZangiBluetoothUtils";
}
