/*
 * Lists server names. update clears the internal list, refills it from the given collection and
 * redraws. getView reuses rows through a cached holder and shows each item's server name.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrebex.project.items.ServersItem;

import java.util.ArrayList;
import java.util.Collection;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class ServersListAdapter extends BaseAdapter {
    /**
     * Owned list that update refills in place; it starts empty, so getCount is 0 until update
     * runs.
     */
    private ArrayList<ServersItem> serversNames;
    private Context context;

    @Override
    public int getCount() {
        return serversNames.size();
    }

    @Override
    public Object getItem(int position) {
        return serversNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public ServersListAdapter(Context context) {
        this.context = context;
        this.serversNames = new ArrayList<>();

    }


    private class ViewHolder {
        public TextView contactName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // The inflater is fetched from the context on every call.
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {

            convertView = inflater.inflate(LayoutIds.server_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.contactName = (TextView) convertView.findViewById(ResourceIds.server_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.contactName.setText(serversNames.get(position).getServerName());

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    public void update(Collection<ServersItem> list) {
        // Rebuilds the list if it is null; otherwise clears it so old servers do not remain.
        if (serversNames == null) {
            serversNames = new ArrayList<>();
        } else {
            serversNames.clear();
        }
        serversNames.addAll(list);
        notifyDataSetChanged();
    }
}
