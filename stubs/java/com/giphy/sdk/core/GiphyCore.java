/*
 * Stand-in for the GIF search service (the Giphy API and its Android SDK, com.giphy.sdk:core), which
 * can not be reached here: the same classes and calls the app uses, answered from a few GIFs this
 * stand-in holds (see GifCatalog) instead of the outside server.
 */
package com.giphy.sdk.core;

import android.content.Context;

/** Keeps the app context and key given at start; the catalogue writes its GIFs under the context's cache. */
public final class GiphyCore {
    private static Context context;
    private static String apiKey;

    private GiphyCore() {
    }

    public static void configure(Context ctx, String key) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        apiKey = key;
    }

    public static Context getContext() {
        return context;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
