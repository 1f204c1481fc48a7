/*
 * Shows contact search results on top of ContactsAdapter, keeping its own copy of the matching
 * contacts. update(list, key) stores the search key and clears the fling flag, then copies the
 * list and redraws. Because the key is stored before the redraw, each row's name is highlighted
 * with the current query. getView loads the avatar by contact identifier and shows the display
 * number. It shows an icon when the contact's first number has isZangi() equal to 1.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.screens.contacts.ContactsListFragment;
import com.zalrebex.project.screens.utils.ContactAvatarAndInitialLoder;
import com.zalrebex.project.screens.utils.ContactViewHolder;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class SearchContactAdapter extends ContactsAdapter {
    /**
     * Owned list, refilled by copying in update so the caller's collection is not held.
     */
    private List<Contact> contacts = new ArrayList<Contact>();
    private final LayoutInflater mInflater;
    private final Context context;
    private boolean flingingScroll;
    private String searchKey;
    private ContactsListFragment listFragment;
    private ContactAvatarAndInitialLoder avatarInitialLoader = null;

    public SearchContactAdapter(ContactsListFragment listFragment, Context context) {
        super(listFragment, context);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.listFragment = listFragment;
        avatarInitialLoader = new ContactAvatarAndInitialLoder(DrawableIds.ic_default_contact_avatar);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        if (contacts == null) {
            return null;
        }
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder holder = null;
        // A recycled view is reused only if it carries a holder tag; otherwise a fresh row is
        // inflated.
        if (convertView != null) {
            holder = (ContactViewHolder) convertView.getTag();
        }
        if (holder == null) {
            convertView = mInflater.inflate(LayoutIds.search_contact_item, parent, false);
            holder = new ContactViewHolder(convertView);
            // The number field is looked up here because this layout adds it beyond what
            // ContactViewHolder binds.
            holder.number = convertView.findViewById(ResourceIds.contact_number);

            convertView.setTag(holder);
        }
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;

        Contact zangiContact = (Contact) getItem(position);
        // A missing contact hides the icon and returns without binding the name, number or avatar.
        if (zangiContact == null) {
            holder.icon.setVisibility(View.GONE);
            return convertView;
        }
        avatarInitialLoader.loadImage(zangiContact.getIdentifire(), holder.avatarIcon, DrawableIds.ic_default_contact_avatar);
        // Only the first number decides whether the icon is shown.
        if (zangiContact.getContactNumbers().get(0).isZangi() == 1) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        holder.number.setText(zangiContact.getDisplayNumber());
        // The name is set as spannable text so the search key can be highlighted inside it.
        ProjectUtils.highlightText(holder.name, zangiContact.getName(), searchKey, TextView.BufferType.SPANNABLE);
        return convertView;
    }

    @Override
    public boolean isFlingingScroll() {
        return flingingScroll;
    }

    @Override
    public void setFlingingScroll(boolean flingingScroll) {
        this.flingingScroll = flingingScroll;
    }

    @Override
    public void update(Collection<Contact> list, String searchKey) {
        // A new search resets the fling flag before the rows are rebuilt.
        flingingScroll = false;
        this.searchKey = searchKey;
        update(list);
    }

    @Override
    public void update(Collection<Contact> list) {
        // A null list is ignored and the current results stay on screen.
        if (list == null) {
            return;
        }
        contacts.clear();
        contacts.addAll(list);
        notifyDataSetChanged();
    }

    public void setListFragment(ContactsListFragment listFragment) {
        this.listFragment = listFragment;
    }
}
