/*
 * Binds the message_forward_balance_transfer_fragment layout. Its RelativeLayout root holds two
 * RecyclerViews, a RelativeLayout and a floating action button. bind finds these four children in
 * order, forward_list first and sand_button last, and builds the object only when all four exist.
 * Otherwise it throws an exception naming the first absent id. Both inflate overloads create the
 * tree and send it through bind.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;

public final class MessageForwardBalanceTransferFragmentBinding {
    private final RelativeLayout rootView;

    public final RecyclerView forwardList;

    public final RecyclerView horizontalRecycler;

    public final RelativeLayout progressBarRel;

    public final FloatingActionButton sandButton;

    private MessageForwardBalanceTransferFragmentBinding(RelativeLayout rootView,
            RecyclerView forwardList, RecyclerView horizontalRecycler, RelativeLayout progressBarRel,
            FloatingActionButton sandButton) {
        this.rootView = rootView;
        this.forwardList = forwardList;
        this.horizontalRecycler = horizontalRecycler;
        this.progressBarRel = progressBarRel;
        this.sandButton = sandButton;
    }

    /**
     * The lookups run in nested order, so the first missing id stops the search. For example, if
     * forward_list and horizontal_recycler are found but progress_bar_rel is not, the message
     * names progress_bar_rel and sand_button is never searched. Each found view is cast to its
     * expected class, so a view of another type under one of these ids raises ClassCastException
     * rather than the missing-view exception.
     */
    public static MessageForwardBalanceTransferFragmentBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.forward_list;
            RecyclerView forwardList = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (forwardList != null) {
                id = R.id.horizontal_recycler;
                RecyclerView horizontalRecycler = (RecyclerView) ViewBindings.findChildViewById(view, id);
                if (horizontalRecycler != null) {
                    id = R.id.progress_bar_rel;
                    RelativeLayout progressBarRel = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                    if (progressBarRel != null) {
                        id = R.id.sand_button;
                        FloatingActionButton sandButton = (FloatingActionButton) ViewBindings.findChildViewById(view, id);
                        if (sandButton != null) {
                            return new MessageForwardBalanceTransferFragmentBinding((RelativeLayout) view, forwardList, horizontalRecycler, progressBarRel, sandButton);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static MessageForwardBalanceTransferFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToRoot is kept false and the root is added manually afterwards. A caller asking to
     * attach must therefore pass a non-null parent.
     */
    public static MessageForwardBalanceTransferFragmentBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_forward_balance_transfer_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }
}
