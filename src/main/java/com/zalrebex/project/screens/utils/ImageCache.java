/*
 * Keeps decoded bitmaps in a memory LRU cache keyed by string and sized in kilobytes as a fraction
 * of the maximum heap. getInstance keeps the ImageCache in a retained headless fragment, so the
 * same instance survives activity recreation for a given FragmentManager. The LruCache field is
 * static, so every instance shares one cache, and each init replaces it with a new, empty one.
 */
package com.zalrebex.project.screens.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.utils.Log;

public class ImageCache {
    private static final String TAG = ImageCache.class.getSimpleName();
    private static LruCache<String, Bitmap> mMemoryCache;
    private int memCacheSize;
    /**
     * Maximum heap in kilobytes; CURRENT_CACHE_SIZE is one tenth of it.
     */
    static final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    static final int CURRENT_CACHE_SIZE = (maxMemory / 10);

    public static class RetainFragment extends Fragment {

        private Object mObject;

        public RetainFragment() {
        }

        public Object getObject() {
            return mObject;
        }

        /**
         * Retaining the instance keeps mObject, and with it the cache, across configuration
         * changes.
         */
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        public void setObject(Object object) {
            mObject = object;
        }
    }

    private  ImageCache(float memCacheSizePercent) {
        init(memCacheSizePercent);
    }

    /**
     * Accepts only 0.05 to 0.8 inclusive. For example, 0.25 of a 256 MB heap gives 65536 KB.
     */
    public static int calculateMemCacheSize(float percent) {
        if (percent < 0.05f || percent > 0.8f) {
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be " + "between 0.05 and 0.8 (inclusive)");
        }
        return Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }

    public static RetainFragment findOrCreateRetainFragment(FragmentManager fm) {
        RetainFragment fragment = (RetainFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RetainFragment();
            // commit is asynchronous. The new fragment is returned at once and can hold the cache
            // before the transaction runs.
            fm.beginTransaction().add(fragment, TAG).commit();
        }
        return fragment;
    }

    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static ImageCache getInstance(FragmentManager fragmentManager, float memCacheSizePercent) {
        ImageCache imageCache = null;
        final RetainFragment mRetainFragment = findOrCreateRetainFragment(fragmentManager);
        imageCache = (ImageCache) mRetainFragment.getObject();
        if (imageCache == null) {
            imageCache = new ImageCache(memCacheSizePercent);
            mRetainFragment.setObject(imageCache);
        }
        return imageCache;
    }

    private void init(float memCacheSizePercent) {
        memCacheSize = calculateMemCacheSize(memCacheSizePercent);
        // The computed size is also stored in configuration under IMAGE_CACHE_SIZE.
        ZangiConfigurationService.INSTANCE.putInt("IMAGE_CACHE_SIZE", memCacheSize);
        // Set up memory cache
        Log.i(TAG, "Image cache size=" + memCacheSize);
        mMemoryCache = new LruCache<String, Bitmap>(memCacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are weighed in kilobytes to match the cache capacity. Bitmaps under 1 KB
                // count as 1, so every entry uses some capacity.
                final int bitmapSize = getBitmapSize(bitmap) / 1024;
                return bitmapSize == 0 ? 1 : bitmapSize;
            }
        };

    }

    public void addBitmapToCache(String data, Bitmap bitmap) {
        if (data == null) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        // An existing entry for the key is kept, not replaced.
        if (mMemoryCache != null && mMemoryCache.get(data) == null) {
            mMemoryCache.put(data, bitmap);
            Log.i(TAG, "!!!!!addBitmapToCache mMemoryCache.size =" + mMemoryCache.size());
        }
    }

    public void clearCache() {
        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
            Log.i(TAG, "!!!!!Clear Cache, end size=" + mMemoryCache.size());
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        if (mMemoryCache != null) {
            final Bitmap memBitmap = mMemoryCache.get(key);
            if (memBitmap != null) {
                return memBitmap;
            }
        }
        return null;
    }

    public int getMemCacheSize() {
        return memCacheSize;
    }

    public void removeFromCache(String data) {
        if (mMemoryCache != null) {
            mMemoryCache.remove(data);
        }
    }
}
