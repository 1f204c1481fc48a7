package com.zalrebex.project.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of items: one row per item, the row's position as its id. A null
 * list shows no rows.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected List<T> items;

    protected ItemListAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
