/*
 * Keeps at most one progress dialog for the app in the static sDialog, so any show call first
 * dismisses whatever is on screen. The six-argument showDialog builds the dialog on the caller's
 * thread and skips work when the activity is gone or the app is in the background. The
 * two-argument form posts creation to the activity's UI thread.
 */
package com.zalrebex.project.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zalrebex.project.core.services.impl.RegistrationService;

import app.resources2.StyleIds;

public class ProgressDialogUtils {
    private static ProgressDialog sDialog;

    static ProgressDialog getSDialog() {
        return sDialog;
    }

    static void setSDialog(ProgressDialog sDialog) {
        ProgressDialogUtils.sDialog = sDialog;
    }

    /**
     * Clears sDialog only when it is showing; a dialog that exists but is hidden keeps its
     * reference.
     */
    public static void dismissCurrentDialog() {
        if (sDialog != null && sDialog.isShowing()) {
            try {
                // Dismissing can throw IllegalArgumentException when the dialog's window is no
                // longer attached; the reference is still cleared afterwards.
                sDialog.dismiss();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            sDialog = null;
        }
    }

    private static void setCurrentDialog(ProgressDialog dialog) {
        sDialog = dialog;
    }

    public static void showDialog(Activity activity, CharSequence title, CharSequence message, boolean indeterminate) {
        showDialog(activity, title, message, indeterminate, false, null);
    }

    public static void showDialog(Activity activity, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // Nothing is shown when the activity is null or finishing, or while RegistrationService
        // reports the app on background.
        if( activity == null || activity.isFinishing() || RegistrationService.INSTANCE.getOnBackground() ) {
            return;
        }

        dismissCurrentDialog();

        sDialog = new ProgressDialog(activity, StyleIds.CustomAlertDialog);
        sDialog.setTitle(title);
        sDialog.setMessage(message);
        sDialog.setIndeterminate(indeterminate);
        sDialog.setCancelable(cancelable);
        sDialog.setOnCancelListener(cancelListener);
        sDialog.show();
    }

    /**
     * Shows a non-cancelable spinner with only a message; unlike the longer overload, it does not
     * check the background flag.
     */
    public static void showDialog(final Activity activity, final CharSequence message) {
        if( activity == null || activity.isFinishing() ) {
            return;
        }

        dismissCurrentDialog();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Dismisses again on the UI thread, because another dialog may have been shown
                    // between posting and running this task.
                    dismissCurrentDialog();
                    setSDialog(new ProgressDialog(activity, StyleIds.CustomAlertDialog));
                    getSDialog().setMessage(message);
                    getSDialog().setIndeterminate(true);
                    getSDialog().setCancelable(false);
                    getSDialog().show();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
