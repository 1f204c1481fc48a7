/*
 * Holds a package-visible TAG string constant, assigned in a static initializer.
 */
package com.zalrebex.project.core.ZFramework;

public final class ZFileManagerKt {
    static final String TAG;

    static {
        TAG = "ZFileManager";
    }
}
