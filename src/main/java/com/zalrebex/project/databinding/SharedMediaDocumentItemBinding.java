/*
 * Gives typed access to one row of the shared_media_document_item layout, a RelativeLayout whose
 * eight children become public final fields. These are five TextViews, an ImageView, a plain
 * divider View and a nested RelativeLayout. A row is either made by inflate or bound to an
 * existing view through bind, and both paths end in bind. bind checks the children one at a time
 * and builds the instance only when all eight are present. Otherwise it throws a
 * NullPointerException naming the first missing child in its check order. getRoot and getRoot_2
 * return the same root with different static types.
 */
package com.zalrebex.project.databinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

/**
 * There are no setters. Every view reference is fixed once bind passes it to the private
 * constructor.
 */
public final class SharedMediaDocumentItemBinding {
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout rootView;
    @androidx.annotation.NonNull
    public final android.widget.TextView date;
    @androidx.annotation.NonNull
    public final android.widget.TextView displayName;
    @androidx.annotation.NonNull
    public final android.view.View dividerLine;
    @androidx.annotation.NonNull
    public final android.widget.TextView fileTime;
    @androidx.annotation.NonNull
    public final android.widget.TextView fileType;
    @androidx.annotation.NonNull
    public final android.widget.ImageView image;
    @androidx.annotation.NonNull
    public final android.widget.RelativeLayout rightContainer;
    @androidx.annotation.NonNull
    public final android.widget.TextView size;

    /**
     * Only bind calls this, after checking each argument, so no field can end up null.
     */
    private SharedMediaDocumentItemBinding(@androidx.annotation.NonNull android.widget.RelativeLayout rootView,
                                           @androidx.annotation.NonNull android.widget.TextView date,
                                           @androidx.annotation.NonNull android.widget.TextView displayName,
                                           @androidx.annotation.NonNull android.view.View dividerLine,
                                           @androidx.annotation.NonNull android.widget.TextView fileTime,
                                           @androidx.annotation.NonNull android.widget.TextView fileType,
                                           @androidx.annotation.NonNull android.widget.ImageView image,
                                           @androidx.annotation.NonNull android.widget.RelativeLayout rightContainer,
                                           @androidx.annotation.NonNull android.widget.TextView size) {
        this.rootView = rootView;
        this.date = date;
        this.displayName = displayName;
        this.dividerLine = dividerLine;
        this.fileTime = fileTime;
        this.fileType = fileType;
        this.image = image;
        this.rightContainer = rightContainer;
        this.size = size;
    }

    @androidx.annotation.NonNull
    public android.view.View getRoot() {
        return getRoot_2();
    }

    @androidx.annotation.NonNull
    public android.widget.RelativeLayout getRoot_2() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static SharedMediaDocumentItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // Uses a null parent and false, so the row root is returned detached and without layout
        // parameters from a parent.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static SharedMediaDocumentItemBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false. If attaching is needed, it is done by hand below after parent
        // has supplied layout parameters.
        android.view.View root = inflater.inflate(R.layout.shared_media_document_item, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it
        // with no check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static SharedMediaDocumentItemBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        missingId: {
            // Each id is stored before its lookup, so after a break the variable holds the id that
            // failed. For example, with date present but display_name missing, the error names
            // display_name.
            id = R.id.date;
            android.widget.TextView date = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.display_name;
            android.widget.TextView displayName = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
            if (displayName == null) {
                break missingId;
            }

            id = R.id.divider_line;
            // dividerLine is typed as plain View, so no cast is needed and a view of any type with
            // this id is accepted.
            android.view.View dividerLine = ViewBindings.findChildViewById(rootView, id);
            if (dividerLine == null) {
                break missingId;
            }

            id = R.id.file_time;
            android.widget.TextView fileTime = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
            if (fileTime == null) {
                break missingId;
            }

            id = R.id.file_type;
            android.widget.TextView fileType = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
            if (fileType == null) {
                break missingId;
            }

            id = R.id.image;
            // If the view with this id is not an ImageView, the cast throws ClassCastException
            // instead of the missing-view error.
            android.widget.ImageView image = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // rightContainer is a nested RelativeLayout found under the root. It is a different
            // object from rootView even though both share that type.
            id = R.id.right_container;
            android.widget.RelativeLayout rightContainer = (android.widget.RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rightContainer == null) {
                break missingId;
            }

            id = R.id.size;
            android.widget.TextView size = (android.widget.TextView) ViewBindings.findChildViewById(rootView, id);
            if (size == null) {
                break missingId;
            }

            // Five arguments are TextViews of the same type. If two of them were swapped in this
            // call, it would still compile but would bind the wrong views to date, displayName,
            // fileTime, fileType and size.
            return new SharedMediaDocumentItemBinding((android.widget.RelativeLayout) rootView, date, displayName,
                    dividerLine, fileTime, fileType, image, rightContainer, size);
        }
        // Reached only through a break. getResourceName gives the failed id as package:type/entry
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
