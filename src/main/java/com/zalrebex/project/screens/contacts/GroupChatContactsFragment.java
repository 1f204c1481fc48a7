/*
 * A contact list fixed to Zangi contacts, backed by its own GroupContactAdapter filled from
 * StorageService.
 */
package com.zalrebex.project.screens.contacts;

import android.os.Bundle;

import com.zalrebex.project.adapter.GroupContactAdapter;
import com.zalrebex.project.core.services.impl.StorageService;

public class GroupChatContactsFragment  extends ContactsListFragment {

    /**
     * Hides the parent's mAdapter, which stays null here, so the inherited load methods return at
     * once.
     */
    public GroupContactAdapter mAdapter;

    public GroupChatContactsFragment() {
        super();
        setZangi(true);
    }

    @Override
    public void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new GroupContactAdapter(this, getActivity());
            setListAdapter(mAdapter);
            mAdapter.update(StorageService.INSTANCE.getZangiContacts());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate already ran this override, so this call finds mAdapter set and does
        // nothing.
        initAdapter();
    }
}
