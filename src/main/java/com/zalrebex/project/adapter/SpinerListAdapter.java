/*
 * Adapter of plain strings for a menu-style list. update copies the given strings into an owned
 * list and redraws. Each row shows its string in one text view.
 */
package com.zalrebex.project.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class SpinerListAdapter extends BaseAdapter {
    private List<String> itemList;
    private Activity context;

    public SpinerListAdapter(Context context) {
        // The context must be an Activity; any other Context throws ClassCastException here.
        this.context = (Activity) context;
        this.itemList = new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    static class ViewHolder {
        TextView country;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        String item = itemList.get(position);
        if (convertView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(LayoutIds.menu_list_item, null);
        }
        // A new holder is built and the text view looked up on every call, recycled or not. The
        // tag is overwritten each time rather than read back.
        holder = new ViewHolder();
        holder.country = (TextView) convertView.findViewById(ResourceIds.country);
        holder.country.setText(item);
        convertView.setTag(holder);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    public void update(List<String> list) {
        // Copies the strings, so later changes to the caller's list do not affect the rows.
        itemList.clear();
        itemList.addAll(list);
        notifyDataSetChanged();
    }

}
