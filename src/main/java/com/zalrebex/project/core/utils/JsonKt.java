/*
 * Holds a package-visible log tag constant with the value "Json".
 */
package com.zalrebex.project.core.utils;

public final class JsonKt {
    static final String TAG = "Json";
}
