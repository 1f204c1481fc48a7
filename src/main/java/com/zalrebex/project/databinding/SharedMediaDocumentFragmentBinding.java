/*
 * Gives typed access to the shared_media_document_fragment layout: a LinearLayout root holding a
 * LinearLayout for the no-document case and a RecyclerView. Both inflate overloads end in bind.
 * bind looks up both children under the root in that order and throws a NullPointerException
 * naming the first one missing. A built binding exposes both children as public final fields and
 * the root through getRoot and getRoot_2.
 */
package com.zalrebex.project.databinding;

import com.zalrebex.project.R;

import androidx.viewbinding.ViewBindings;

public final class SharedMediaDocumentFragmentBinding {
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootView;
    @androidx.annotation.NonNull
    public final android.widget.LinearLayout noDocumentLayout;
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    private SharedMediaDocumentFragmentBinding(@androidx.annotation.NonNull android.widget.LinearLayout rootView,
                                               @androidx.annotation.NonNull android.widget.LinearLayout noDocumentLayout,
                                               @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recyclerView) {
        this.rootView = rootView;
        this.noDocumentLayout = noDocumentLayout;
        this.recyclerView = recyclerView;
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
    public static SharedMediaDocumentFragmentBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        // The null parent and false flag return a detached root that carries no layout parameters
        // from a parent.
        return inflate(inflater, null, false);
    }

    @androidx.annotation.NonNull
    public static SharedMediaDocumentFragmentBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so parent only supplies layout parameters. Passing
        // attachToParent true with a null parent fails at addView.
        android.view.View root = inflater.inflate(R.layout.shared_media_document_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static SharedMediaDocumentFragmentBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // id holds the view being looked up, so a missing one can be named in the exception.
        int id;
        missingId: {
            id = R.id.no_document_layout;
            android.widget.LinearLayout noDocumentLayout = (android.widget.LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (noDocumentLayout == null) {
                break missingId;
            }

            // The binding for the link fragment uses this same R.id.recycler_view. The lookup only
            // searches below this rootView, so the shared id does not clash.
            id = R.id.recycler_view;
            androidx.recyclerview.widget.RecyclerView recyclerView = (androidx.recyclerview.widget.RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            return new SharedMediaDocumentFragmentBinding((android.widget.LinearLayout) rootView, noDocumentLayout,
                    recyclerView);
        }
        // id still holds the failed lookup's id. For example, if no_document_layout was found but
        // recycler_view was not, the message ends in the resource name of recycler_view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
