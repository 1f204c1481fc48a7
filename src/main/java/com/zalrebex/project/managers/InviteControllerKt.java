package com.zalrebex.project.managers;

/**
 * Its only member is a package-private log tag constant.
 */
public final class InviteControllerKt {
    static final String TAG = "InviteController";
}
