/*
 * Callback given to snapshot on IMapKit or IZMapView, receiving the resulting Bitmap.
 */
package com.zalrebex.project.map;

import android.graphics.Bitmap;

public interface ZSnapshotReadyCallback {
    void onSnapshotReady(Bitmap map);
}
