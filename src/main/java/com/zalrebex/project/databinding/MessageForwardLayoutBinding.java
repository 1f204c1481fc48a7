/*
 * Binds the message_forward_layout screen. Its first four lookups use the same ids and view types
 * as MessageForwardBalanceTransferFragmentBinding, with an AppBarLayout (layout_top) and a Toolbar
 * (toolbar) added. bind checks the six ids in one fixed chain and builds the object only when all
 * of them resolve. The first id that does not resolve is reported through an exception. inflate
 * produces the tree from the layout resource and passes its RelativeLayout root to bind.
 */
package com.zalrebex.project.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;

public final class MessageForwardLayoutBinding {
    private final RelativeLayout rootView;

    public final RecyclerView forwardList;

    public final RecyclerView horizontalRecycler;

    public final AppBarLayout layoutTop;

    public final RelativeLayout progressBarRel;

    public final FloatingActionButton sandButton;

    /**
     * This is the androidx.appcompat Toolbar class, not android.widget.Toolbar. The cast in bind
     * therefore requires the view under toolbar to be the appcompat class or a subclass.
     */
    public final Toolbar toolbar;

    private MessageForwardLayoutBinding(RelativeLayout rootView, RecyclerView forwardList,
            RecyclerView horizontalRecycler, AppBarLayout layoutTop, RelativeLayout progressBarRel,
            FloatingActionButton sandButton, Toolbar toolbar) {
        this.rootView = rootView;
        this.forwardList = forwardList;
        this.horizontalRecycler = horizontalRecycler;
        this.layoutTop = layoutTop;
        this.progressBarRel = progressBarRel;
        this.sandButton = sandButton;
        this.toolbar = toolbar;
    }

    /**
     * The order is forward_list, horizontal_recycler, layout_top, progress_bar_rel, sand_button,
     * then toolbar. So a layout missing both sand_button and toolbar reports sand_button, because
     * the search stops there. The passed view must be a RelativeLayout, since it becomes rootView
     * through a cast.
     */
    public static MessageForwardLayoutBinding bind(View view) {
        int id;
        missingId: {
            id = R.id.forward_list;
            RecyclerView forwardList = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (forwardList != null) {
                id = R.id.horizontal_recycler;
                RecyclerView horizontalRecycler = (RecyclerView) ViewBindings.findChildViewById(view, id);
                if (horizontalRecycler != null) {
                    id = R.id.layout_top;
                    AppBarLayout layoutTop = (AppBarLayout) ViewBindings.findChildViewById(view, id);
                    if (layoutTop != null) {
                        id = R.id.progress_bar_rel;
                        RelativeLayout progressBarRel = (RelativeLayout) ViewBindings.findChildViewById(view, id);
                        if (progressBarRel != null) {
                            id = R.id.sand_button;
                            FloatingActionButton sandButton = (FloatingActionButton) ViewBindings.findChildViewById(view, id);
                            if (sandButton != null) {
                                id = R.id.toolbar;
                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, id);
                                if (toolbar != null) {
                                    return new MessageForwardLayoutBinding((RelativeLayout) view, forwardList, horizontalRecycler, layoutTop, progressBarRel, sandButton, toolbar);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static MessageForwardLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating unattached lets parent supply layout parameters without adding the view, and
     * addView then attaches it only on request. A request to attach with a null parent fails at
     * that call.
     */
    public static MessageForwardLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_forward_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public RelativeLayout getRoot() {
        return rootView;
    }
}
