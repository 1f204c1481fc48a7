/*
 * Holds a private TAG string constant, invisible outside this class.
 */
package com.zalrebex.project.core.gifs;

public final class MediaSearchModelKt {

    private static final String TAG = "MediaSearchModel";
}
