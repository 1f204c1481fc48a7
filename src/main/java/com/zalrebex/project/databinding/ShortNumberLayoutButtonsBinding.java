/*
 * Gives typed access to the short_number_layout_buttons layout, whose LinearLayout root holds an
 * ImageView and a nested LinearLayout. bind finds those two children by id. It also exposes the
 * root a second time through its own public LinearLayout field, next to the private rootView. If a
 * child is missing, bind throws a NullPointerException naming its id. Otherwise every field is set
 * and getRoot and getRoot_2 return the root.
 */
package com.zalrebex.project.databinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class ShortNumberLayoutButtonsBinding {
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;
    @androidx.annotation.NonNull
    public final android.widget.ImageView imageView2;
    /**
     * This is the same object as rootView. bind fills it with the cast root, not with a lookup.
     */
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout nonZangiButtonInviteLayout;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout shortNumberFreeCall;

    /**
     * The first and third parameters always receive the same reference from bind.
     */
    private ShortNumberLayoutButtonsBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView,
                                            @androidx.annotation.NonNull android.widget.ImageView imageView2,
                                            @androidx.annotation.NonNull android.widget.LinearLayout nonZangiButtonInviteLayout,
                                            @androidx.annotation.NonNull android.widget.LinearLayout shortNumberFreeCall) {
        this.rootView = rootView;
        this.imageView2 = imageView2;
        this.nonZangiButtonInviteLayout = nonZangiButtonInviteLayout;
        this.shortNumberFreeCall = shortNumberFreeCall;
    }

    @androidx.annotation.NonNull
    public android.view.View getRoot() {
        return getRoot_2();
    }

    @androidx.annotation.NonNull
    public android.widget.LinearLayout getRoot_2() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static ShortNumberLayoutButtonsBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static ShortNumberLayoutButtonsBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so parent only supplies layout parameters.
        // attachToParent true requires a non-null parent for addView.
        android.view.View root = inflater.inflate(R.layout.short_number_layout_buttons, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static ShortNumberLayoutButtonsBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.imageView2;
            android.widget.ImageView imageView2 = (android.widget.ImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView2 == null) {
                break missingId;
            }

            // Taken from the root between the two lookups. id still holds R.id.imageView2 here,
            // which does no harm because nothing on this line can break.
            android.widget.LinearLayout nonZangiButtonInviteLayout = (android.widget.LinearLayout) rootView;

            // Looked up last, so if imageView2 and this view are both missing, only imageView2 is
            // reported.
            id = R.id.short_number_free_call;
            android.widget.LinearLayout shortNumberFreeCall = (android.widget.LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (shortNumberFreeCall == null) {
                break missingId;
            }

            // The root is cast again here, and the same reference is passed both as rootView and
            // as the third argument.
            return new ShortNumberLayoutButtonsBinding((android.widget.LinearLayout) rootView, imageView2,
                    nonZangiButtonInviteLayout, shortNumberFreeCall);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
