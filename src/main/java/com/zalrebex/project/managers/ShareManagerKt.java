/*
 * Declares a final class that holds only a private log tag.
 */
package com.zalrebex.project.managers;

public final class ShareManagerKt {
    private static final String TAG = "ShareManager";
}
