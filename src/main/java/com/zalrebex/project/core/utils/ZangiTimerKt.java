package com.zalrebex.project.core.utils;

/**
 * Final class holding only a private log tag constant and no methods.
 */
public final class ZangiTimerKt {
    private static final String TAG = "ZangiTimer";
}
