/*
 * Maps a request code to the Android runtime permissions it needs on the running SDK level and
 * checks them. When some are missing, it shows an explaining dialog, launches the system prompt,
 * or opens the app's settings page. A listener passed in waits in a static map under the request
 * code. It is called once, either by the dialog's "not now" button or when the hosting activity
 * forwards its permission result to onPermissionActivityResult, and is then dropped. Permissions
 * refused while no rationale was offered are remembered as per-permission flags in
 * ZangiConfigurationService; these flags switch the dialog to a settings button and send the
 * registration path to the settings screen. An immediate grant returns true without calling the
 * listener.
 */
package com.zalrebex.project.core.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.IntDef;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;
import com.zalrebex.project.core.utils.contactutils.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;

import app.resources2.StringResourceIds;
import app.resources2.StyleIds;

/**
 * All state is static, so every caller shares one listener map and one set of stored denied flags.
 */
public class ZangiPermissionUtils {
    public final static String TAG = ZangiPermissionUtils.class.getCanonicalName();
    /**
     * Request codes serve both as the keys of mListeners and as the requestCode passed to
     * ActivityCompat.requestPermissions, so the activity's result callback can be matched back to
     * the waiting listener.
     */
    public final static int Z_PERMISSIONS_REQUEST_ALL = 1000;
    public final static int Z_PERMISSIONS_REQUEST_RECORD_AUDIO = 1001;
    public final static int Z_PERMISSIONS_REQUEST_CAMERA = 1002;
    public final static int Z_PERMISSIONS_REQUEST_CALL_STATE = 1003;
    /**
     * hasPermission has no case for this code, so its permission array stays empty and the check
     * reports granted; the same holds for ALL, CALL_STATE_SMS_STATE and SEND_SMS.
     */
    public final static int Z_PERMISSIONS_REQUEST_SMS_STATE = 1004;
    public final static int Z_PERMISSIONS_REQUEST_LOCATION = 1005;
    public final static int Z_PERMISSIONS_REQUEST_CONTACTS = 1006;
    public final static int Z_PERMISSIONS_REQUEST_STORAGE = 1007;
    public final static int Z_PERMISSIONS_REQUEST_CALL_STATE_SMS_STATE = 1008;
    public final static int Z_PERMISSIONS_REQUEST_CAMERA_RECORD_AUDIO = 1009;
    public final static int Z_PERMISSIONS_REQUEST_STORAGE_CONTACTS = 1010;
    public final static int Z_PERMISSIONS_REQUEST_STORAGE_CAMERA = 1011;
    public final static int Z_PERMISSIONS_REQUEST_STORAGE_RECORD_AUDIO = 1012;
    public final static int Z_PERMISSIONS_REQUEST_WIFI_STATE_WIFI_STATE = 1013;
    public static final int Z_PERMISSIONS_REQUEST_SEND_SMS = 1014;
    public static final int Z_PERMISSIONS_REQUEST_STORAGE_DELETE_ACCOUNT = 1015;
    public final static int Z_PERMISSIONS_REQUEST_CONTACTS_IN_REGISTRATION = 1016;
    public static final int Z_PERMISSIONS_REQUEST_POST_NOTIFICATIONS = 1017;
    public static final int Z_PERMISSIONS_REQUEST_STORAGE_WITH_MUSIC_AND_AUDIO = 1018;
    public static final int Z_PERMISSIONS_REQUEST_STORAGE_ONLY_MUSIC_AND_AUDIO = 1019;
    public final static int Z_PERMISSIONS_REQUEST_RECORD_VIDEO_BY_AUDIO = 1020;
    @FunctionalInterface
    public interface OnPermissionResult {
        void onResult(ArrayList<Pair<String, Boolean>> granted, boolean isAllGranted);
    }

    /**
     * Holds one pending listener per request code, so a second request with the same code replaces
     * the first. Entries are removed after the listener runs, on an immediate grant, and on the
     * plain-check path.
     */
    private static final HashMap<Integer, OnPermissionResult> mListeners = new HashMap<>();

    /**
     * Raw-typed accessor used by the dialog button handlers, which cast each value back to
     * OnPermissionResult.
     */
    static HashMap getListeners() {
        return mListeners;
    }

    /**
     * An empty list counts as all granted, since the loop never finds a false entry.
     */
    private static boolean areAllGranted(ArrayList<Pair<String, Boolean>> arr) {
        for(Pair<String, Boolean> item: arr) {
            if (!item.second) return false;
        }
        return true;
    }

    static void openAppPermissionSettings(Context context) {
        startAppPermissionActivity(context);
    }

    /**
     * True when any permission has a stored denied flag. The key is the prefix plus the permission
     * name, e.g. permissions_api23_android.permission.CAMERA, and an unset key reads as false.
     */
    private static boolean getPermissionDenied(String[] permissions) {
        boolean isDenied = false;
        for(String permission: permissions) {
            isDenied |= ZangiConfigurationService.INSTANCE.getBoolean("permissions_api23_" + permission, false);
        }
        return isDenied;
    }

    @IntDef(value = { Z_PERMISSIONS_REQUEST_ALL, Z_PERMISSIONS_REQUEST_RECORD_AUDIO, Z_PERMISSIONS_REQUEST_CAMERA, Z_PERMISSIONS_REQUEST_CALL_STATE,  Z_PERMISSIONS_REQUEST_SMS_STATE, Z_PERMISSIONS_REQUEST_LOCATION, Z_PERMISSIONS_REQUEST_CONTACTS, Z_PERMISSIONS_REQUEST_STORAGE, Z_PERMISSIONS_REQUEST_CAMERA_RECORD_AUDIO, Z_PERMISSIONS_REQUEST_CALL_STATE_SMS_STATE, Z_PERMISSIONS_REQUEST_STORAGE_CONTACTS, Z_PERMISSIONS_REQUEST_STORAGE_CAMERA, Z_PERMISSIONS_REQUEST_STORAGE_RECORD_AUDIO, Z_PERMISSIONS_REQUEST_WIFI_STATE_WIFI_STATE, Z_PERMISSIONS_REQUEST_SEND_SMS, Z_PERMISSIONS_REQUEST_STORAGE_DELETE_ACCOUNT, Z_PERMISSIONS_REQUEST_CONTACTS_IN_REGISTRATION, Z_PERMISSIONS_REQUEST_POST_NOTIFICATIONS, Z_PERMISSIONS_REQUEST_STORAGE_WITH_MUSIC_AND_AUDIO, Z_PERMISSIONS_REQUEST_STORAGE_ONLY_MUSIC_AND_AUDIO, Z_PERMISSIONS_REQUEST_RECORD_VIDEO_BY_AUDIO })
    @Retention(RetentionPolicy.SOURCE)
    private @interface PermissionType {}

    /**
     * Uses the application's main context. If that context is not an Activity, no dialog or system
     * prompt can be shown and only the boolean result is meaningful.
     */
    public static boolean hasPermission(@ZangiPermissionUtils.PermissionType int type,  boolean withDialog, OnPermissionResult listener) {
        return hasPermission(MainApplication.Companion.getMainContext(), type, withDialog, false, listener);
    }

    /**
     * Registration flow: no explaining dialog. A missing permission goes straight to the system
     * prompt, or to the settings screen if it is flagged as denied, and the listener waits for
     * onPermissionActivityResult.
     */
    public static boolean hasPermissionForRegistration(Context current, @ZangiPermissionUtils.PermissionType int type,  OnPermissionResult listener) {
        return hasPermission(current, type, false, true, listener);
    }

    /**
     * Returns true only when the checked permissions come out granted, and an empty array returns
     * true. Otherwise it picks the dialog, prompt, settings or plain-false path from the two
     * flags.
     */
    private static boolean havePermissionFromAPI23(Context context, String[] permissions, int requestCode, boolean withAlertDialog, boolean forRegistration) {
        // A null context falls back to the main application context.
        Context current = context == null ? MainApplication.Companion.getMainContext() : context;
        boolean isPermissionGranted = true;

        // On SDK 33 the loop stops at the first denied permission, so images denied gives false.
        // On SDK 34 and up, the STORAGE code keeps checking: with images and video denied but
        // READ_MEDIA_VISUAL_USER_SELECTED granted, the result is true.
        for(String permission : permissions) {
            try {
                isPermissionGranted = ContextCompat.checkSelfPermission(current, permission) == PackageManager.PERMISSION_GRANTED;
                if (!isPermissionGranted) {
                    // for storage above API 33 the check goes on, so the last permission decides
                    if (requestCode == ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE && Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                        continue;
                    }
                    break;
                }
            } catch (SecurityException ex) {
                // A SecurityException from the check returns false at once and leaves the
                // registered listener and stored flags as they were.
                return false;
            }
        }



        if (isPermissionGranted) {
            // A grant clears the stored denied flags, so a later revocation is asked about
            // normally again. The listener is dropped without being called, so callers must act on
            // the true return value.
            setPermissionDenied(permissions, false);
            mListeners.remove(requestCode);
            return true;
        }

        if (withAlertDialog) {
            // The listener stays registered; the dialog's buttons or the activity result resolve
            // it later.
            showPermissionDialog(current, null, null, null, requestCode, permissions);
        } else {
            if (forRegistration) {
                // The flag is set only after a refusal with no rationale offered, so the settings
                // screen is opened instead of the system prompt.
                if (getPermissionDenied(permissions)) {
                    startAppPermissionActivity(current);
                } else if (current instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) current, permissions, requestCode);
                }
            } else {
                // With neither dialog nor registration this is a plain check, and any listener
                // stored earlier under this code is discarded.
                mListeners.remove(requestCode);
                return false;
            }
        }
        return false;
    }

    /**
     * Expects the arrays from the activity's permission-result callback, with grantResults indexed
     * in step with permissions. A null or non-Activity context does nothing, which leaves the
     * listener pending.
     */
    public static void onPermissionActivityResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        if (context != null && context instanceof Activity) {
            for (int i = 0; i < permissions.length; i++){
                // Despite its name, this is true when the system would show a rationale for the
                // permission.
                boolean denied = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permissions[i]);
                boolean userAccepted = grantResults[i] == PackageManager.PERMISSION_GRANTED;

                // Refused with no rationale available, e.g. CAMERA: the flag is stored, so the
                // next dialog for it offers the settings button and registration opens settings.
                if (!denied && !userAccepted) {
                    setPermissionDenied(new String[]{permissions[i]}, true);
                }
            }
            // Delivers the per-permission results to the listener under requestCode, which is then
            // removed.
            sendResult(permissions, grantResults, requestCode);
        }
    }

    private static void sendResult(String[] permissions, int[] grantResults, int requestCode) {
        sendResult(permissions, grantResults, requestCode, null);
    }

    /**
     * Writes, or with false clears, one flag per permission under the key scheme that
     * getPermissionDenied reads.
     */
    private static void setPermissionDenied(String[] permissions, boolean isDenied) {
        for(String permission: permissions) {
            ZangiConfigurationService.INSTANCE.putBoolean("permissions_api23_" + permission, isDenied, true);
        }
    }

    private final static String PERM_STR_FIRST_TIME_DIALOG = "permissions_api23_firsttime_";
    /**
     * Same prefix as the literal used in the keys of getPermissionDenied and setPermissionDenied.
     */
    private final static String PERM_STR = "permissions_api23_";

    /**
     * Builds and shows a non-cancelable explaining dialog for the request code, choosing its
     * buttons from the stored denied flags. The three listeners are attached to the created dialog
     * when non-null. A null, non-Activity or finishing context shows nothing.
     */
    private static void showPermissionDialog(Context current, DialogInterface.OnDismissListener dissmissListener, DialogInterface.OnCancelListener cancelListener, DialogInterface.OnKeyListener keyListener, int requestCode, String[] permissions) {
        if (current == null || !(current instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) current;

        if ((activity).isFinishing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(current, StyleIds.CustomAlertDialog);

        // Codes without a case here, such as ALL, SEND_SMS, WIFI_STATE_WIFI_STATE or
        // STORAGE_ONLY_MUSIC_AND_AUDIO, get a dialog with buttons only; SMS_STATE sets no text
        // either.
        switch (requestCode) {
            case Z_PERMISSIONS_REQUEST_CAMERA:
                builder.setTitle(StringResourceIds.permission_camera_title);
                builder.setMessage(StringResourceIds.permission_camera);
                break;
            case Z_PERMISSIONS_REQUEST_RECORD_AUDIO:
                builder.setTitle(StringResourceIds.permission_microphone_title);
                builder.setMessage(StringResourceIds.permission_microphone);
                break;
            case Z_PERMISSIONS_REQUEST_CALL_STATE:
                builder.setMessage("Zangi needs the call permission");
                break;
            case Z_PERMISSIONS_REQUEST_SMS_STATE:
                break;
            case Z_PERMISSIONS_REQUEST_LOCATION:
                builder.setTitle(StringResourceIds.permission_location_title);
                builder.setMessage(StringResourceIds.permission_location);
                break;
            case Z_PERMISSIONS_REQUEST_CONTACTS:
                builder.setMessage(StringResourceIds.permission_contacts_message);
                break;
            case Z_PERMISSIONS_REQUEST_STORAGE:
                // Media wording from SDK 33 up matches the READ_MEDIA_* permissions that
                // hasPermission picks on those levels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    builder.setTitle(StringResourceIds.permission_media_title);
                    builder.setMessage(StringResourceIds.permission_media_only_photo_video);
                } else {
                    builder.setTitle(StringResourceIds.permission_storage_title);
                    builder.setMessage(StringResourceIds.permission_storage);
                }
                break;
            case Z_PERMISSIONS_REQUEST_CAMERA_RECORD_AUDIO:
                builder.setTitle(StringResourceIds.permission_camera_microphone_title);
                builder.setMessage(StringResourceIds.permission_camera_microphone);
                break;
            case Z_PERMISSIONS_REQUEST_CALL_STATE_SMS_STATE:
                builder.setTitle(StringResourceIds.permission_call_sms_ask_title);
                builder.setMessage(StringResourceIds.permission_call_sms_ask);
                break;
            case Z_PERMISSIONS_REQUEST_STORAGE_CONTACTS:
                builder.setTitle(StringResourceIds.permission_storage_contacts_title);
                builder.setMessage(StringResourceIds.permission_storage_contacts);
                break;
            case Z_PERMISSIONS_REQUEST_STORAGE_CAMERA:
                builder.setTitle(StringResourceIds.permission_storage_camera_title);
                builder.setMessage(StringResourceIds.permission_storage_camera);
                break;
            case Z_PERMISSIONS_REQUEST_STORAGE_RECORD_AUDIO:
                builder.setTitle(StringResourceIds.permission_storage_microphone_title);
                builder.setMessage(StringResourceIds.permission_storage_microphone);
                break;
            case Z_PERMISSIONS_REQUEST_STORAGE_DELETE_ACCOUNT:
                builder.setTitle(StringResourceIds.permission_storage_title);
                builder.setMessage(StringResourceIds.permission_storage_delete_account);
                break;
            case Z_PERMISSIONS_REQUEST_CONTACTS_IN_REGISTRATION:
                builder.setMessage(StringResourceIds.permission_contacts_message);
                break;
            case Z_PERMISSIONS_REQUEST_POST_NOTIFICATIONS:
                builder.setTitle(StringResourceIds.permission_notification_title);
                builder.setMessage(StringResourceIds.permission_notification);
                break;
            case Z_PERMISSIONS_REQUEST_STORAGE_WITH_MUSIC_AND_AUDIO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    builder.setTitle(StringResourceIds.permission_media_title);
                    builder.setMessage(StringResourceIds.permission_media);
                } else {
                    builder.setTitle(StringResourceIds.permission_storage_title);
                    builder.setMessage(StringResourceIds.permission_storage);
                }
                break;
            case Z_PERMISSIONS_REQUEST_RECORD_VIDEO_BY_AUDIO:
                builder.setTitle(StringResourceIds.app_name);
                builder.setMessage(StringResourceIds.permission_allow_mic_by_video_rec);
            default:
                break;
        }

        // When the permission is flagged as denied, a settings button replaces the system prompt.
        // Choosing it opens settings and leaves the listener pending.
        if (getPermissionDenied(permissions)) {
            builder.setPositiveButton(StringResourceIds.permission_settings_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    openAppPermissionSettings(current);
                }
            });

            builder.setNegativeButton(StringResourceIds.permission_not_now_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // "Not now" reports an empty result list with isAllGranted false, then removes
                    // the listener so it fires at most once.
                    if (getListeners().containsKey(requestCode)) {
                        try {
                            ((OnPermissionResult) getListeners().get(requestCode)).onResult(new ArrayList<>(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getListeners().remove(requestCode);
                    } else {
                        Log.e(TAG, "didnt registered listener");
                    }
                    dialog.cancel();
                }
            });
        } else {
            builder.setPositiveButton(StringResourceIds.permission_continue_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (permissions != null) {
                        // The prompt's outcome comes back through the activity's callback, which
                        // must call onPermissionActivityResult for the listener to run.
                        ActivityCompat.requestPermissions((Activity) current, permissions, requestCode);
                    }
                }
            });

            builder.setNegativeButton(StringResourceIds.permission_not_now_button, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (getListeners().containsKey(requestCode)) {
                        try {
                            ((OnPermissionResult) getListeners().get(requestCode)).onResult(new ArrayList<>(), false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getListeners().remove(requestCode);
                    } else {
                        Log.e(TAG, "didnt registered listener");
                    }
                    // Cancel is guarded here, logging instead of throwing if the dialog cannot be
                    // closed.
                    try {
                        dialog.cancel();
                    } catch (Exception e) {
                        Log.e(TAG, "Can't dismiss dialog");
                    }
                }
            });
        }

        // Dialogs must be created and shown on the main thread, so calls from other threads post
        // the work to the activity's UI thread.
        if (Thread.currentThread().getId() != current.getMainLooper().getThread().getId()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    Dialog dialog = builder.create();

                    if (cancelListener != null) {
                        dialog.setOnCancelListener(cancelListener);
                    }

                    if (keyListener != null) {
                        dialog.setOnKeyListener(keyListener);
                    }

                    if (dissmissListener != null) {
                        dialog.setOnDismissListener(dissmissListener);
                    }

                    // Not cancelable: back presses and outside taps do not close it, so only the
                    // buttons or a supplied key listener do.
                    dialog.setCancelable(false);

                    // Checked again because the activity may finish before the posted runnable
                    // runs; show failures are swallowed.
                    if (!((Activity) current).isFinishing()){
                        if (!dialog.isShowing()) {
                            try {
                                dialog.show();
                            } catch (Exception ignore) {
                            }
                        }
                    }

                }
            });
        } else {

            Dialog dialog = builder.create();

            if (cancelListener != null) {
                dialog.setOnCancelListener(cancelListener);
            }

            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }

            if (dissmissListener != null) {
                dialog.setOnDismissListener(dissmissListener);
            }

            dialog.setCancelable(false);
            if (!activity.isFinishing()){
                if (!dialog.isShowing()) {
                    // The width is set after showing and only on this main-thread path; the posted
                    // path keeps the default width.
                    dialog.show();

                    Window window = dialog.getWindow();
                    if(window != null){
                        window.setLayout(Utils.getAlertSize(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
            }
        }
    }

    /**
     * A null context falls back to the main context. NEW_TASK lets a non-Activity context start
     * the settings page, and NO_HISTORY with EXCLUDE_FROM_RECENTS keeps that page out of the back
     * stack and recents.
     */
    private static void startAppPermissionActivity(Context context) {
        if (context == null) {
            context = MainApplication.Companion.getMainContext();
        }

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /**
     * Same as the context-free overload, but with a caller-chosen context, e.g. the current
     * Activity so the dialog or prompt can appear.
     */
    public static boolean hasPermission(Context context, @ZangiPermissionUtils.PermissionType int type,  boolean withDialog, OnPermissionResult listener) {
        return hasPermission(context, type, withDialog, false, listener);
    }

    /**
     * Resolves the permissions for type on the running SDK level, then checks them. Below API 23
     * (M) it returns true and never calls the listener.
     */
    private static boolean hasPermission(Context context, @ZangiPermissionUtils.PermissionType int type,  boolean withDialog, boolean isForRegistration, OnPermissionResult listener) {
        String[] permissions = {};

        switch(type) {
            case Z_PERMISSIONS_REQUEST_ALL:
                break;
            case Z_PERMISSIONS_REQUEST_CAMERA:
                permissions = new String[]{Manifest.permission.CAMERA};
                break;
            case Z_PERMISSIONS_REQUEST_RECORD_AUDIO:
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                break;
            case Z_PERMISSIONS_REQUEST_CALL_STATE:
                permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                break;
            case Z_PERMISSIONS_REQUEST_LOCATION:
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
                break;
            case Z_PERMISSIONS_REQUEST_CAMERA_RECORD_AUDIO:
                permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                break;
            case Z_PERMISSIONS_REQUEST_STORAGE:
                // For example, SDK 34 and up asks for images, video and user-selected visual
                // media; SDK 33 asks for images and video; SDK 29 to 32 asks for read storage
                // only; below 29 it asks for read and write storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    permissions = new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
                    };
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO
                    };
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
                    } else {
                        permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    }
                }
                break;
            // Before Q, this code and the other combined storage codes below also ask for
            // WRITE_EXTERNAL_STORAGE.
            case Z_PERMISSIONS_REQUEST_CONTACTS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissions = new String[] {Manifest.permission.READ_CONTACTS};
                } else {
                    permissions = new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
                break;
            case Z_PERMISSIONS_REQUEST_STORAGE_CONTACTS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissions = new String[] {Manifest.permission.WRITE_CONTACTS};
                } else {
                    permissions = new String[] {Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
                break;
            case Z_PERMISSIONS_REQUEST_STORAGE_CAMERA:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissions = new String[] {Manifest.permission.CAMERA};
                } else {
                    permissions = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
                break;
            case Z_PERMISSIONS_REQUEST_STORAGE_RECORD_AUDIO:
            // Both codes get the same permissions; only their dialog text differs.
            case Z_PERMISSIONS_REQUEST_RECORD_VIDEO_BY_AUDIO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissions = new String[] {Manifest.permission.RECORD_AUDIO};
                } else {
                    permissions = new String[] {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
                break;
            case Z_PERMISSIONS_REQUEST_WIFI_STATE_WIFI_STATE:
                permissions = new String[] {
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.CHANGE_NETWORK_STATE,
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE
                };
                break;
            case Z_PERMISSIONS_REQUEST_STORAGE_DELETE_ACCOUNT:
            // Same tiers as STORAGE, plus READ_MEDIA_AUDIO from SDK 33 up.
            case Z_PERMISSIONS_REQUEST_STORAGE_WITH_MUSIC_AND_AUDIO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    permissions = new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                            Manifest.permission.READ_MEDIA_AUDIO,
                    };
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VIDEO,
                            Manifest.permission.READ_MEDIA_AUDIO,
                    };
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
                    } else {
                        permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    }
                }
                break;
            case Z_PERMISSIONS_REQUEST_CONTACTS_IN_REGISTRATION:
                permissions = new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
                break;
            case Z_PERMISSIONS_REQUEST_POST_NOTIFICATIONS:
                // Below SDK 33 the array stays empty, so this code reports granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[] {
                            Manifest.permission.POST_NOTIFICATIONS
                    };
                }
                break;
            case Z_PERMISSIONS_REQUEST_STORAGE_ONLY_MUSIC_AND_AUDIO:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[]{
                            Manifest.permission.READ_MEDIA_AUDIO,
                    };
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
                } else {
                    permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
                break;
        }

        boolean isApi23 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (isApi23) {
            // && binds tighter than ||, so a non-null listener is stored when either the dialog or
            // the registration flow can deliver a later result; a plain check never stores it.
            if (listener != null && withDialog || listener != null && isForRegistration) {
                mListeners.put(type, listener);
            }

            return havePermissionFromAPI23(context, permissions, type, withDialog, isForRegistration);
        } else {
            return true;
        }
    }

    /**
     * Pairs each permission with its result. A non-null isGranted overrides every entry; otherwise
     * grantResults[i] decides, and a null or empty grantResults marks all as denied. For example,
     * CAMERA granted and RECORD_AUDIO denied gives [(CAMERA,true),(RECORD_AUDIO,false)] with
     * isAllGranted false.
     */
    private static void sendResult(String[] permissions, int[] grantResults, int requestCode, Boolean isGranted) {
        ArrayList<Pair<String, Boolean>> res = new ArrayList<>();

        for(int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];

            boolean granted;

            if (isGranted != null) {
                granted = isGranted;
            } else {
                granted = grantResults != null && grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }

            res.add(new Pair<>(permission, granted));
        }

        if (mListeners.containsKey(requestCode)) {
            try {
                // Listener exceptions are printed and swallowed, so the removal below still
                // happens.
                mListeners.get(requestCode).onResult(res, areAllGranted(res));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mListeners.remove(requestCode);
        } else {
            Log.e(TAG, "didnt registered listener");
        }
    }
}
