/*
 * Shows one contact's phone numbers in a list whose rows cannot be selected. update swaps in a new
 * list and redraws. Each row shows a localized label and a formatted number, a marker when
 * isZangi() is 1 and a star for favorites. The number is drawn in an accent colour when it equals
 * the value given to setRecentNumber. setRecentNumber does not redraw, so call it before update or
 * before the list next refreshes for the colour to show.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.ArrayList;
import java.util.List;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class RecentNumbersAdapter extends BaseAdapter {
    /**
     * Holds the caller's list reference as given by update; it is not copied.
     */
    private List<ContactNumber> zangiNumbers = new ArrayList<ContactNumber>();
    private ListView listView;
    private final LayoutInflater inflater;
    private Context context;
    private Contact zangiContact;
    private String recentNumber ;
    private static final String TAG = "com.zalrebex.project.adapter.RecentNumbersAdapter";

    public RecentNumbersAdapter(Context context, ListView _listView, Contact zangiContact) {
        super();
        this.context = context;
        listView = _listView;
        this.zangiContact = zangiContact;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return zangiNumbers.size();
    }

    @Override
    public Object getItem(int position) {
        return zangiNumbers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row id is simply the position.
        return position;
    }

    private class ViewHolder {
        public TextView contact_number;
        public TextView contact_number_label;
        public TextView recent_is_zangi;
        public ImageView recent_is_favorite;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated and their child views cached in the tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds.contact_number_info_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.contact_number_label = convertView.findViewById(ResourceIds.contact_number_label);
            viewHolder.contact_number = convertView.findViewById(ResourceIds.contact_number);
            viewHolder.recent_is_zangi = convertView.findViewById(ResourceIds.number_is_zangi);
            viewHolder.recent_is_favorite = convertView.findViewById(ResourceIds.recent_is_favorite);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ContactNumber contactNumber = zangiNumbers.get(position);
        String labelText = ProjectUtils.localisationLabels(contactNumber.getLabel(), context);
        viewHolder.contact_number_label.setText(labelText);
        String forma = ProjectUtils.localeFormatNumber(contactNumber.getNumber());
        viewHolder.contact_number.setText(forma);
        if (zangiNumbers.get(position).isZangi() == 1) {
            // INVISIBLE rather than GONE keeps the marker's space, so row layout stays the same
            // either way.
            viewHolder.recent_is_zangi.setVisibility(View.VISIBLE);
        } else {
            viewHolder.recent_is_zangi.setVisibility(View.INVISIBLE);
        }
       
        // The star background is cleared for non-favorite numbers, so a recycled row does not keep
        // a star from an earlier favorite number.
        if (zangiNumbers.get(position).isFavorite()) {
            viewHolder.recent_is_favorite.setBackgroundResource(DrawableIds.favorite_star);
        } else {
            viewHolder.recent_is_favorite.setBackgroundResource(0);
        }
        // While recentNumber is null, equals returns false and every number gets the default
        // colour. Both branches set a colour, so a recycled row never keeps an old highlight.
        if (contactNumber.getNumber().equals(recentNumber)){
            viewHolder.contact_number.setTextColor(Color.parseColor("#f26921"));
        }else {
            viewHolder.contact_number.setTextColor(Color.parseColor("#333333"));
        }
        viewHolder.contact_number.getText().toString();
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position makes no row clickable or selectable.
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * Replaces the list reference and redraws at once.
     */
    public void update(final List<ContactNumber> zangiNumbers) {
        this.zangiNumbers = zangiNumbers;
        notifyDataSetChanged();
    }

    /**
     * Only stores the value; rows pick it up on their next bind.
     */
    public void setRecentNumber(String recentNumber) {
        this.recentNumber = recentNumber;
    }

    public void setZangiContact(Contact zangiContact) {
        this.zangiContact = zangiContact;
    }
}
