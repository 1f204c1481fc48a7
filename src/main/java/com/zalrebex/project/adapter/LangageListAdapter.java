/*
 * Backs a ListView of LanguageListItem entries and shows only each item's language text. update
 * replaces the contents in place and refreshes the view. The constructor casts its Context to
 * Activity, and getView inflates rows with that Activity's inflater, so the caller must pass an
 * Activity.
 */
package com.zalrebex.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrebex.project.items.LanguageListItem;

import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class LangageListAdapter extends BaseAdapter {
    private Activity context;
    private List<LanguageListItem> itemList;

    static class ViewHolder {
        TextView language;
        TextView code;
    }

    public LangageListAdapter(Context ctx) {
        context = (Activity)ctx;
        itemList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int i) {
        return itemList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids come from the item's hashCode rather than from its position.
        return itemList.get(i).hashCode();
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        View rowView = view;

        String language = itemList.get(position).getLanguage();

        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(LayoutIds.language_list_item, null);
        }

        // A fresh ViewHolder is built and the TextView looked up on every call, even for a
        // recycled row, so the row's tag is overwritten each time.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.language = (TextView) rowView.findViewById(ResourceIds.language);
        viewHolder.language.setText(language);

        rowView.setTag(viewHolder);

        return rowView;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the argument do not
     * reach the adapter.
     */
    public void update(List<LanguageListItem> itemList) {
        this.itemList.clear();
        this.itemList.addAll(itemList);
        notifyDataSetChanged();
    }
}
