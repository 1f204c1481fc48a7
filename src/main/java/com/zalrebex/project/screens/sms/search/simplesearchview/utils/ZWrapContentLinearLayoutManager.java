/*
 * Linear layout manager that runs the normal child layout but catches any
 * IndexOutOfBoundsException it throws, so that exception never leaves onLayoutChildren. Whatever
 * remained of that layout pass after the throw is skipped.
 */
package com.zalrebex.project.screens.sms.search.simplesearchview.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class ZWrapContentLinearLayoutManager extends LinearLayoutManager {
    public ZWrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // layout index errors are silently ignored
        }
    }
}
