/*
 * Keeps chat item views by string key through soft references, so the garbage collector may
 * reclaim any cached view under memory pressure. get then returns null, just as for an absent key.
 */
package com.zalrebex.project.screens.utils;

import android.view.View;

import com.zalrebex.project.core.utils.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ChatCache {

    private int calculateCacheSize() {
        Log.i(TAG, "Runtime.getRuntime().freeMemory()=" + Runtime.getRuntime().freeMemory());
        Log.i(TAG, "Runtime.getRuntime().totalMemory()=" + Runtime.getRuntime().totalMemory());
        Log.i(TAG, "Runtime.getRuntime().maxMemory()=" + Runtime.getRuntime().maxMemory());
        Log.i(TAG, "CacheSize=" + Math.round(Runtime.getRuntime().maxMemory() / 48576));
        return Math.round(Runtime.getRuntime().maxMemory() / 48576);
    }

    /**
     * 500 is only the initial capacity; nothing caps the number of entries.
     */
    private HashMap<String, SoftReference<View>> mCache = new HashMap<String, SoftReference<View>>(500) {};

    private static final String TAG = ChatCache.class.getName();


    public void evictAll() {
        mCache.clear();
    }

    public void remove(String key) {
        mCache.remove(key);
    }

    public View get(String key) {
        // A key whose view was collected keeps its entry: get returns null, but the entry stays
        // until remove or evictAll.
        if (mCache.get(key) != null) {
            Log.i(TAG, "!!!!!ChatCache get from cache=" + key);
            return mCache.get(key).get();
        }

        return null;
    }

    public void put(String itemKey, View itemValue) {
        // Replaces any earlier reference stored under the same key.
        mCache.put(itemKey, new SoftReference<>(itemValue));
    }


}
