/*
 * Shows contacts from StorageService in a list through a ContactsAdapter. onCreate gets the shared
 * AvatarLoader and then builds the adapter once. The adapter is filled with the Zangi subset or
 * with all contacts, depending on a flag that must be set before onCreate. Tapping a row stores
 * that contact in ContactsManagerHelper and opens the contact info screen, unless forMessaging is
 * true. Avatar loading is paused while the list flings and is resumed on any other scroll state
 * and on pause.
 */
package com.zalrebex.project.screens.contacts;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.ListFragment;

import com.zalrebex.project.AbstractZangiActivity;
import com.zalrebex.project.adapter.ContactsAdapter;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.managers.ContactsManagerHelper;
import com.zalrebex.project.screens.utils.AvatarLoader;

import java.util.List;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;

public class ContactsListFragment extends ListFragment {

    private static final String TAG = "ContactsListFragment";
    public ContactsAdapter mAdapter;
    private AvatarLoader mImageLoader;
    private boolean isZangi = false;
    private boolean forMessaging;
    private boolean fromGiftFragment;

    /**
     * Finds the contact by its row position and stores it in ContactsManagerHelper by identifier,
     * along with the id and a false recent flag. All of this is set before the contact info
     * activity is started.
     */
    private AdapterView.OnItemClickListener mOnItemListViewClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            Contact contact = (Contact) getListAdapter().getItem(position);
            if (forMessaging) {
                return;
            }
            ContactsManagerHelper.INSTANCE.setRecentInfo(false);
            ContactsManagerHelper.INSTANCE.setZangiCurrentContact(StorageService.INSTANCE.getContactByIdentifire(contact.getIdentifire()));
            ContactsManagerHelper.INSTANCE.setZangiCurrentContactId(contact.getIdentifire());
            AbstractZangiActivity.startContactInfoACtivity(getContext(), false);
        }
    };
    private int getListPreferredItemHeight() {
        TypedValue typedValue = new TypedValue ();
        try {
            getActivity ().getTheme ().resolveAttribute
                    (android.R.attr.listPreferredItemHeight, typedValue, true);
        } catch (Exception e) {
            getActivity ().getTheme ().resolveAttribute
                    (android.R.attr.listPreferredItemHeight, typedValue, true);
        }
        DisplayMetrics metrics = new DisplayMetrics ();
        getActivity ().getWindowManager ().getDefaultDisplay ().getMetrics (metrics);
        return (int) typedValue.getDimension (metrics);
    }

    public AvatarLoader getImageLoader() {
        return mImageLoader;
    }

    /**
     * The null check makes later calls do nothing, so the adapter is built once unless setAdapter
     * changed the field first. isZangi picks the data source, so setZangi must come before
     * onCreate.
     */
    public void initAdapter() {
        if (mAdapter == null) {
            mAdapter = new ContactsAdapter(this, getActivity());
            setListAdapter(mAdapter);
            if (isZangi) {
                loadZangiContacts();
            } else {
                loadAllContacts();
            }
        }
    }

    /**
     * Clears the search key and then replaces the adapter data. Returns at once if no adapter has
     * been built yet.
     */
    public void loadZangiContacts() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setSearchKey("");
        mAdapter.update(StorageService.INSTANCE.getZangiContacts());
    }

    /**
     * Works like loadZangiContacts but loads the full contact list.
     */
    public void loadAllContacts() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setSearchKey("");
        mAdapter.update(StorageService.INSTANCE.getContactsList());
    }
    /**
     * Same pattern, loading only the non-Zangi contacts.
     */
    public void loadNotZangiContacts() {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setSearchKey("");
        mAdapter.update(StorageService.INSTANCE.getNonZangiContacts());
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mImageLoader is already set here, because onCreate runs before onActivityCreated.
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a fling pauses the loader. Touch scrolling and idle both resume it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    mImageLoader.setPauseWork(true);
                } else {
                    mImageLoader.setPauseWork(false);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained before initAdapter, so getImageLoader already returns it when the adapter is
        // constructed with this fragment.
        mImageLoader = AvatarLoader.getInstance(DrawableIds.chat_default_avatar);
        initAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(LayoutIds.contact_list_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the pause so the loader is not left paused if the fragment goes away mid-fling.
        mImageLoader.setPauseWork(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener field is read only here, so setmOnItemListViewClickListener takes effect
        // only if called before the view is created.
        getListView().setOnItemClickListener(mOnItemListViewClickListener);
        getListView().setVisibility(View.VISIBLE);
    }

    /**
     * Assigns the field without calling setListAdapter. Called before onCreate, it makes
     * initAdapter skip building its own adapter.
     */
    public void setAdapter(ContactsAdapter adapter) {
        mAdapter = adapter;
    }

    public void setImageLoader(AvatarLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    /**
     * Read only by initAdapter, so this must be called before onCreate.
     */
    public void setZangi(boolean zangi) {
        isZangi = zangi;
    }

    public void setmOnItemListViewClickListener(AdapterView.OnItemClickListener mOnItemListViewClickListener) {
        this.mOnItemListViewClickListener = mOnItemListViewClickListener;
    }

    /**
     * Unlike the load methods there is no null check, so the adapter must already exist.
     */
    public void updateList(List<Contact> list, String key) {
        mAdapter.update(list, key);
    }
}
