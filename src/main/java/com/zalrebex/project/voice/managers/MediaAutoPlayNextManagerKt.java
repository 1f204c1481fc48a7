/*
 * Holds only a private TAG string, MediaAutoPlayNextManager, that no other class can read.
 */
package com.zalrebex.project.voice.managers;

public final class MediaAutoPlayNextManagerKt {
    private static final String TAG = "MediaAutoPlayNextManager";
}
