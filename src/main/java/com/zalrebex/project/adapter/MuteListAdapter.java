/*
 * Shows mute options, each row holding the option name and a check icon visible only when that
 * option is active. It uses the holder pattern: a row is inflated once and its views are cached in
 * the tag for reuse. The list is held by reference, so a caller can change an item's active flag
 * and call notifyDataSetChanged to move the check.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrebex.project.items.MuteListItem;

import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class MuteListAdapter extends BaseAdapter {
    List<MuteListItem> muteList;
    /**
     * Shared by all getView calls and reassigned on each one. It only describes the row currently
     * being filled.
     */
    ViewHolder holder ;
    Context context;

    public MuteListAdapter(List<MuteListItem> muteList, Context context) {
        this.muteList = muteList;
        this.context= context;
    }

    @Override
    public int getCount() {
        return muteList.size();
    }

    @Override
    public Object getItem(int position) {
        return muteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView checkIcon;
        TextView muteName;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a new row is inflated and tagged. A recycled row reuses the holder stored in its
        // tag.
        if (row == null) {
            row = inflater.inflate(LayoutIds.language_alert_item, null);
            holder = new ViewHolder();
            holder.checkIcon = (ImageView) row.findViewById(ResourceIds.selected_icon);
            holder.muteName = (TextView) row.findViewById(ResourceIds.language);
            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }
        holder.muteName.setText(muteList.get(position).getMuteName());
        // The visibility is set in both branches because a recycled row may still show the
        // previous item's check.
        if (muteList.get(position).isActiveMute()) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        return row;
    }
}
