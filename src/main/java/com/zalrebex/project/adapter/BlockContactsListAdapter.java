package com.zalrebex.project.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrebex.project.items.BlockListItem;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/**
 * The blocked numbers: the contact's name when the number belongs to one (otherwise the number
 * itself), the number, and its type.
 */
public class BlockContactsListAdapter extends ItemListAdapter<BlockListItem> {

    private static class ViewHolder {
        TextView name;
        TextView number;
        TextView type;
    }

    public BlockContactsListAdapter(List<BlockListItem> items, Context context) {
        super(context, items);
    }

    public List<BlockListItem> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        ViewHolder holder;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(LayoutIds.block_contact_list_item, parent, false);
            holder = new ViewHolder();
            holder.name = row.findViewById(ResourceIds.blocked_contact_name);
            holder.number = row.findViewById(ResourceIds.blocked_contact_number);
            holder.type = row.findViewById(ResourceIds.number_type);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        BlockListItem item = items.get(position);
        String number = TextUtils.isEmpty(item.getDisplayNumber()) ? item.getContactNumber() : item.getDisplayNumber();
        String name = TextUtils.isEmpty(item.getContactName()) ? number : item.getContactName();
        holder.name.setText(ProjectUtils.localeFormatNumber(name));
        holder.number.setText(ProjectUtils.localeFormatNumber(number));
        holder.number.setVisibility(TextUtils.equals(name, number) ? View.GONE : View.VISIBLE);
        holder.type.setText(ProjectUtils.localisationLabels(item.getNumberType(), context));
        return row;
    }
}
