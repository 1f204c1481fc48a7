/*
 * A contact list whose initAdapter always fills the inherited adapter with non-Zangi contacts and
 * ignores the isZangi flag.
 */
package com.zalrebex.project.screens.contacts;

import android.os.Bundle;

import com.zalrebex.project.adapter.ContactsAdapter;
import com.zalrebex.project.core.services.impl.StorageService;

public class NotZangiContactsListFragment extends ContactsListFragment {

    public NotZangiContactsListFragment() {
        super();
        setZangi(false);
    }

    @Override
    public void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new ContactsAdapter(this, getActivity());
            setListAdapter(mAdapter);
            mAdapter.update(StorageService.INSTANCE.getNonZangiContacts());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate already called this override, so this call finds mAdapter set and does
        // nothing.
        initAdapter();
    }
}
