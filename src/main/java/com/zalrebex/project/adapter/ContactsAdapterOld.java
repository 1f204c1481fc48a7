/*
 * Holds the contacts of one section (mSectionText) and renders each as a name row with a badge for
 * internal contacts. Contacts are added one at a time, and the backing list is created on the
 * first add. getView shortens long names and highlights the search key unless the contact was
 * matched by number. The search key and fling flag are stored for whoever drives the list.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.screens.utils.ContactViewHolder;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

class ContactsAdapterOld extends BaseAdapter {

    private final String mSectionText;

    private List<Contact> mContacts;

    private final LayoutInflater mInflater;

    private boolean flingingScroll;

    private String searchKey;

    private ContactsAdapterOld(Context context, String sectionText, String searchKey, boolean flingingScroll) {
        mSectionText = sectionText;
        this.flingingScroll = flingingScroll;
        this.searchKey = searchKey;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The list is created lazily, so getCount and getItem treat a null list as empty. Each add
     * notifies the list at once.
     */
    public void addContact(Contact contact) {
        if (mContacts == null) {
            mContacts = new ArrayList<Contact>();
        }
        mContacts.add(contact);
        notifyDataSetChanged();
    }

    public int getCount() {
        return mContacts == null ? 0 : mContacts.size();
    }

    public Object getItem(int i) {
        // An out-of-range position returns null instead of throwing, and getView then leaves the
        // row unbound.
        if ((mContacts == null) || (mContacts.size() <= i)) {
            return null;
        }
        return mContacts.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    String getSearchKey() {
        return searchKey;
    }

    public String getSectionText() {
        return mSectionText;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        final ContactViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(LayoutIds.list_entry, viewGroup, false);
            holder = new ContactViewHolder(view);
            // Uses the name_entry view from list_entry as the holder's name field.
            holder.name = (TextView) view.findViewById(ResourceIds.name_entry);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }
        Contact c = (Contact) getItem(i);
        if (c != null) {
            if (c.isInternal()) {
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }
            // Internal names longer than 20 characters are cut to 20 and get "...", so a
            // 25-character name shows 20 characters plus "...". Other names are cut at 30 instead,
            // and a name of exactly 20 or 30 stays whole.
            if ((c.getName().length() > 20) && c.isInternal()) {
                String tempName = c.getName().substring(0, 20);
                holder.name.setText(tempName + "...");
            } else if ((c.getName().length() > 30) && (!c.isInternal())) {
                String tempName = c.getName().substring(0, 30);
                holder.name.setText(tempName + "...");
            } else {
                String tempName = c.getName();
                holder.name.setText(tempName);
            }
            // Highlights only for a non-empty key, and only when the contact was not found by
            // number search.
            if ((searchKey != null) && (searchKey.length() > 0) && (c.isNumberSearch() == false))
                ProjectUtils.highlightText(holder.name, c.getName(), searchKey, TextView.BufferType.SPANNABLE);
        }
        return view;
    }

    boolean isFlingingScroll() {
        return flingingScroll;
    }

    void setFlingingScroll(boolean flingingScroll) {
        this.flingingScroll = flingingScroll;
    }

    void setSearchKey(String text) {
        this.searchKey = text;
    }

}
