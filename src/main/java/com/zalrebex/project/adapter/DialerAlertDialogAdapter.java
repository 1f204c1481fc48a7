/*
 * Builds the rows of a dialer alert dialog from two parallel arrays, where the title and the
 * drawable id at one index make one row. The row count comes from the title array alone, so the
 * drawable array must be at least as long. Each row but the last shows an underline divider.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class DialerAlertDialogAdapter extends BaseAdapter {

    Context mContext;
    private String[] itemTitle;
    private int[] drawableId;

    public DialerAlertDialogAdapter(String[] title, Context context, int[] drawableResId) {
        itemTitle = title;
        mContext = context;
        drawableId = drawableResId;
    }

    @Override
    public int getCount() {
        return itemTitle.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers work by position only.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder = null;

        if (view == null) {
            // Inflated with no parent, so the layout params of the root element in the row layout
            // are not applied.
            view = mInflater.inflate(LayoutIds.dialer_alert_dialog_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(ResourceIds.icon_id);
            holder.title = (TextView) view.findViewById(ResourceIds.contact_number);
            holder.underLine = view.findViewById(ResourceIds.underline_view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.icon.setImageResource(drawableId[position]);
        holder.title.setText(itemTitle[position]);
        // With three titles, positions 0 and 1 show the underline and position 2 hides it; both
        // states are set because rows are recycled.
        if (position == getCount() - 1) {
            holder.underLine.setVisibility(View.GONE);
        } else {
            holder.underLine.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
        View underLine;
    }

}
