/*
 * A final class holding only a private log tag constant and no methods.
 */
package com.zalrebex.project.utils;

public final class UrlDetectManagerKt {
    private static final String TAG = "UrlDetectManager";
}
