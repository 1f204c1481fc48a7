/*
 * Binds a LinearLayout screen that holds a ListView and a save Button. inflate builds the tree
 * from R.layout.app_functionality_switcher and passes it to bind. bind resolves the list first and
 * the button second and constructs the holder only when both exist; otherwise it throws naming the
 * first missing ID.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class AppFunctionalitySwitcherBinding {
    public final ListView list;
    public final Button saveConfigurations;
    private final LinearLayout rootView;

    private AppFunctionalitySwitcherBinding(
            LinearLayout rootView,
            ListView list,
            Button saveConfigurations) {
        this.rootView = rootView;
        this.list = list;
        this.saveConfigurations = saveConfigurations;
    }

    public View getRoot() {
        return getRoot_2();
    }

    public LinearLayout getRoot_2() {
        return rootView;
    }

    public static AppFunctionalitySwitcherBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AppFunctionalitySwitcherBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.app_functionality_switcher, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AppFunctionalitySwitcherBinding bind(View rootView) {
        int id;
        missingId: {
            // The list is found by the platform ID android.R.id.list rather than an app ID, so its
            // failure message would carry the android package name instead of the app's.
            id = android.R.id.list;
            ListView list = (ListView) ViewBindings.findChildViewById(rootView, id);
            if (list != null) {
                id = R.id.save_configurations;
                Button saveConfigurations = (Button) ViewBindings.findChildViewById(rootView, id);
                if (saveConfigurations != null) {
                    // The root cast requires a LinearLayout; any other root type throws
                    // ClassCastException after both children are found.
                    return new AppFunctionalitySwitcherBinding((LinearLayout) rootView, list, saveConfigurations);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
