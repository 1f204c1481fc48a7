/*
 * Holds only a private log tag constant.
 */
package com.zalrebex.project;

public final class MainApplicationKt {
    private static final String TAG = "MainApplication";
}
