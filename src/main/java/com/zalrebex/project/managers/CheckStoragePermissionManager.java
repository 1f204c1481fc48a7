/*
 * Sorts the app's media read access into Full, Partial or Denied by checking runtime permissions,
 * and opens the system app-details settings screen so the user can change them. One shared
 * instance is exposed through INSTANCE. A static flag records whether the storage-permission
 * bottom sheet is showing; it is changed only through its setter.
 */
package com.zalrebex.project.managers;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.zalrebex.project.MainApplication;

public final class CheckStoragePermissionManager {

    public static final CheckStoragePermissionManager INSTANCE = new CheckStoragePermissionManager();

    public final StorageAccess getStorageAccess(Context context) {
        // A null context cannot be checked, so it is reported as Denied rather than throwing.
        if(context == null) return StorageAccess.Denied;
        // A checkSelfPermission result of 0 is PackageManager.PERMISSION_GRANTED.
        boolean hasImages = ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_MEDIA_IMAGES) == 0;
        boolean hasVideos = ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_MEDIA_VIDEO) == 0;

        // Either an image grant or a video grant alone is enough for Full.
        if (hasImages || hasVideos) {
            return StorageAccess.Full;
        }

        // Partial access to user-selected photos and videos
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == 0) {
            // Reached only when neither full media permission is granted, so a device holding both
            // a full grant and the user-selected grant reports Full.
            return StorageAccess.Partial;
        }

        // Older Android
        if (ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_EXTERNAL_STORAGE) == 0) {
            // The legacy READ_EXTERNAL_STORAGE grant is checked last and also maps to Full.
            return StorageAccess.Full;
        }
        return StorageAccess.Denied;
    }

    public final void gotToSettings(Context mContext) {
        if(mContext == null) {
            // Falls back to the application-wide context, which is not an activity.
            mContext = MainApplication.Companion.getMainContext();
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package URI opens this app's own details page.
        Uri uri = Uri.parse("package:" + mContext.getPackageName());
        intent.setData(uri);
        // NEW_TASK is needed when starting an activity from a non-activity context such as the
        // fallback above.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        mContext.startActivity(intent);
    }

    public final boolean isStoragePermissionBottomSheetShow() {
        return isStoragePermissionBottomSheetShow;
    }

    public final void setStoragePermissionBottomSheetShow(boolean storagePermissionBottomSheetShow) {
        isStoragePermissionBottomSheetShow = storagePermissionBottomSheetShow;
    }

    private CheckStoragePermissionManager() {}

    private static boolean isStoragePermissionBottomSheetShow;
    public enum StorageAccess {
        Full,
        Partial,
        Denied
    }
}
