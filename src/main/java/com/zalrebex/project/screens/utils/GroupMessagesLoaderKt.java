/*
 * Declares only a private log tag constant.
 */
package com.zalrebex.project.screens.utils;

public final class GroupMessagesLoaderKt {
    private static final String TAG = "GroupMessagesLoader";
}
