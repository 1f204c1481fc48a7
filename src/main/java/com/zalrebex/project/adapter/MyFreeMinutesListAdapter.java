/*
 * Lists free-minute balances per country from MyFreeMinutesItem entries. It follows the same
 * pattern as the language list: the Context must be an Activity for inflation, and update copies
 * new entries into the adapter's own list and refreshes.
 */
package com.zalrebex.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrebex.project.core.model.http.MyFreeMinutesItem;

import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class MyFreeMinutesListAdapter extends BaseAdapter {
    private Activity context;
    private List<MyFreeMinutesItem> itemList;

    static class ViewHolder {
        TextView country;
        TextView minutes;
    }

    public MyFreeMinutesListAdapter(Context ctx) {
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
        return itemList.get(i).hashCode();
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        View rowView = view;

        String country = itemList.get(position).getCountry();
        // getCount here is the item's minute balance as a Double, not a row count.
        Double minutes = itemList.get(position).getCount();

        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(LayoutIds.my_free_minutes_list_item, null);
        }

        // The holder and both TextViews are rebuilt on every call, even for recycled rows.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.country = (TextView) rowView.findViewById(ResourceIds.country);
        viewHolder.country.setText(country);

        viewHolder.minutes = (TextView) rowView.findViewById(ResourceIds.minutes);
        // The text is Double.toString, so a balance of 30 shows as "30.0".
        viewHolder.minutes.setText(minutes.toString());

        rowView.setTag(viewHolder);

        return rowView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Clears and refills the existing list, so the argument itself is not kept.
     */
    public void update(List<MyFreeMinutesItem> itemList) {
        this.itemList.clear();
        this.itemList.addAll(itemList);
        notifyDataSetChanged();
    }
}
