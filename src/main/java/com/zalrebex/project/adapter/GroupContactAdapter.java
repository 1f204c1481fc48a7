package com.zalrebex.project.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.screens.contacts.ContactsListFragment;

/**
 * The app contacts offered when members are picked for a group chat. A row whose contact is
 * already picked (Contact.isAddGroup) is shown activated, so the list shows the selection.
 */
public class GroupContactAdapter extends ContactsAdapter {

    public GroupContactAdapter(ContactsListFragment listFragment, Context context) {
        super(listFragment, context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View row = super.getView(i, view, viewGroup);
        row.setActivated(((Contact) getItem(i)).isAddGroup());
        return row;
    }
}
