/*
 * Binds the delete dialog layout, with cancel and delete text views and a check box under a
 * LinearLayout root. inflate feeds bind, which requires all three and throws naming the first
 * missing ID.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class CustomDeleteDialogLayoutBinding {
    /**
     * bind casts both buttons to TextView, so the layout views with these IDs must be TextViews or
     * subclasses of it.
     */
    public final TextView cancelBtn;
    public final TextView deleteBtn;
    public final CheckBox deleteMessageEverywhereCheckBox;
    private final LinearLayout rootView;

    private CustomDeleteDialogLayoutBinding(LinearLayout rootView, TextView cancelBtn, TextView deleteBtn, CheckBox deleteMessageEverywhereCheckBox) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.deleteBtn = deleteBtn;
        this.deleteMessageEverywhereCheckBox = deleteMessageEverywhereCheckBox;
    }

    public View getRoot() {
        return getRoot_2();
    }

    public LinearLayout getRoot_2() {
        return rootView;
    }

    public static CustomDeleteDialogLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * A null root is accepted only while attachToRoot is false; with true, addView is called on
     * it.
     */
    public static CustomDeleteDialogLayoutBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View rootView = inflater.inflate(R.layout.custom_delete_dialog_layout, root, false);
        if (attachToRoot) {
            root.addView(rootView);
        }
        return bind(rootView);
    }

    public static CustomDeleteDialogLayoutBinding bind(View rootView) {
        // If cancel_btn is found but delete_btn is missing, id is left at delete_btn, the check
        // box is never looked up, and the message names delete_btn.
        int id = R.id.cancel_btn;
        TextView cancelBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (cancelBtn != null) {
            id = R.id.delete_btn;
            TextView deleteBtn = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (deleteBtn != null) {
                id = R.id.delete_message_everywhere_check_box;
                CheckBox deleteMessageEverywhereCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
                if (deleteMessageEverywhereCheckBox != null) {
                    return new CustomDeleteDialogLayoutBinding((LinearLayout) rootView, cancelBtn, deleteBtn, deleteMessageEverywhereCheckBox);
                }
            }
        }
        // The reported name comes from the root view's resources and includes package and type,
        // not only the bare entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
