/*
 * Binds the copy alert dialog layout, giving typed access to its container and its two text views
 * beside the LinearLayout root. inflate funnels into bind, which looks up the three children one
 * after another and stops at the first that is absent.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class CopyAlertDialogViewBinding {
    public final LinearLayout copyContainer;
    public final TextView messTextViewId;
    public final TextView okTextViewId;
    private final LinearLayout rootView;

    private CopyAlertDialogViewBinding(LinearLayout rootView, LinearLayout copyContainer, TextView messTextViewId, TextView okTextViewId) {
        this.rootView = rootView;
        this.copyContainer = copyContainer;
        this.messTextViewId = messTextViewId;
        this.okTextViewId = okTextViewId;
    }

    public View getRoot() {
        return getRoot_2();
    }

    public LinearLayout getRoot_2() {
        return rootView;
    }

    public static CopyAlertDialogViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * root must be non-null when attachToRoot is true, since the view is added to it by hand after
     * inflating.
     */
    public static CopyAlertDialogViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View rootView = inflater.inflate(R.layout.copy_alert_dialog_view, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public static CopyAlertDialogViewBinding bind(View rootView) {
        // The lookup order decides which ID is reported: copy_container, then mess_text_view_id,
        // then ok_text_view_id; if the first two resolve and the third does not, the exception
        // names ok_text_view_id.
        int id = R.id.copy_container;
        LinearLayout copyContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (copyContainer != null) {
            id = R.id.mess_text_view_id;
            TextView messTextViewId = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (messTextViewId != null) {
                id = R.id.ok_text_view_id;
                TextView okTextViewId = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (okTextViewId != null) {
                    return new CopyAlertDialogViewBinding((LinearLayout) rootView, copyContainer, messTextViewId, okTextViewId);
                }
            }
        }
        // getResourceName gives the full name with package, type and entry, so the message
        // identifies the exact missing ID; it throws Resources.NotFoundException itself if these
        // resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
