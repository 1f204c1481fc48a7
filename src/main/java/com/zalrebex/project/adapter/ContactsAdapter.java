/*
 * Lists contacts for ContactsListFragment. Each row shows the contact's avatar, a badge for
 * internal contacts, and the name with the current search key highlighted. update replaces the
 * contact list, rebuilds the section labels used for fast scrolling, and refreshes the list.
 * Because there is one section per contact, a section index maps straight to the row at that
 * position.
 */
package com.zalrebex.project.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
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

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {
    private static final String TAG = ContactsAdapter.class.getCanonicalName();

    private List<Contact> contacts = new ArrayList<>();

    private final Context context;

    private final LayoutInflater mInflater;

    private boolean flingingScroll;

    private String searchKey;

    /**
     * One entry per contact, built in update; null until the first update.
     */
    String[] sections;

    private ContactAvatarAndInitialLoder avatarInitialLoader = null;

    private ContactsListFragment listFragment;

    private Resources res;

    public ContactsAdapter(ContactsListFragment listFragment, Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.listFragment = listFragment;
        this.res = context.getResources();
        avatarInitialLoader = new ContactAvatarAndInitialLoder(DrawableIds.ic_default_contact_avatar);
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return contacts.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Linear search by identifier. It returns the first match, or -1 when no contact has that
     * identifier.
     */
    public int getItemPosition(String jid) {
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).getIdentifire().equals(jid)) {
                return i;
            }
        }
        return -1;
    }

    public Object[] getSections() {
        return sections;
    }

    /**
     * Sections are built one per contact, so section index 5 is the row at position 5.
     */
    public int getPositionForSection(int sectionIndex) {
        return sectionIndex;
    }

    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Contact c = (Contact) getItem(i);
        // A recycled view that has no holder tag is treated like a missing view and inflated
        // again.
        ContactViewHolder holder = view != null ? (ContactViewHolder) view.getTag() : null;
        if (holder == null) {
            view = mInflater.inflate(LayoutIds.contact_list_item, null);
            holder = new ContactViewHolder(view);
            view.setTag(holder);
        }
        // The avatar load is skipped for an empty identifier, so the image view keeps its current
        // content.
        if (!c.getIdentifire().equals("")) {
            avatarInitialLoader.loadImage(c, holder.avatarIcon, DrawableIds.ic_default_contact_avatar);
        }
        if (c.isInternal()) {
            holder.icon.setVisibility(View.VISIBLE);
        } else {
            holder.icon.setVisibility(View.GONE);
        }
        ProjectUtils.highlightText(holder.name, c.getName(), searchKey, TextView.BufferType.SPANNABLE);
        return view;
    }

    public boolean isFlingingScroll() {
        return flingingScroll;
    }

    public void setFlingingScroll(boolean flingingScroll) {
        this.flingingScroll = flingingScroll;
    }

    public void setSearchKey(String text) {
        searchKey = text;
    }

    public void update(Collection<Contact> flexibleContacts, String text) {
        // Resets the fling flag and stores the new search key before the list is replaced, so the
        // refresh that update triggers draws with the new key.
        flingingScroll = false;
        searchKey = text;
        update(flexibleContacts);
    }

    public void update(Collection<Contact> newContacts) {
        // Null is ignored and the previous list stays in place.
        if (newContacts == null) {
            return;
        }
        // A List is adopted by reference. Any other collection is copied into a new ArrayList.
        if (newContacts instanceof List) {
            this.contacts = (List<Contact>) newContacts;
        } else {
            List<Contact> list = new ArrayList<>(newContacts.size());
            list.addAll(newContacts);
            this.contacts = list;
        }
        // One section per contact, holding the first character of its name; an empty name gets
        // an empty section.
        sections = new String[contacts.size()];
        for (int i = 0; i < contacts.size(); i++) {
            String name = contacts.get(i).getName();
            sections[i] = name.isEmpty() ? "" : name.substring(0, 1);
        }
        this.notifyDataSetChanged();
    }
}
