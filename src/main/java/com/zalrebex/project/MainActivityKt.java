/*
 * Holds only a private log tag constant.
 */
package com.zalrebex.project;

public final class MainActivityKt {
    private static final String TAG = "MainActivity";
}
