/*
 * Shows the numbers the server reports as blocked, and lets the user unblock one of them, unblock
 * all of them, or open a picker to block more. onCreateView builds the list, registers for block
 * and unblock notifications and starts downloadBlockedContactsList. That download runs on the
 * request executor, asks the server for the list, rebuilds the local block store and turns each
 * number into a display item with getBlockidItem. Back on the UI thread it swaps in a fresh
 * adapter and shows or hides the delete-all menu item. Both unblock paths send a "remove" request
 * and reload the list when it succeeds.
 */
package com.zalrebex.project.screens.settings.more.settings;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.adapter.BlockContactsListAdapter;
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao;
import com.zalrebex.project.core.model.block.number.ZangiBlockNumber;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.recent.ZangiRecent;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.utils.Constants;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.enums.MultySelectType;
import com.zalrebex.project.items.BlockListItem;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.screens.contacts.MultiSelectListFragment;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.ProjectUtils;

import app.resources2.LayoutIds;
import app.resources2.MenuIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

import kotlin.Unit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BlockListFragment extends BaseScreen {

    private static final String TAG = SettingsFragment.class.getCanonicalName();
    private ListView blockedContactsListView;
    private BlockContactsListAdapter blockContactsListAdapter;
    private FrameLayout progressLayout;
    /**
     * Set after each successful download to whether the list has any items, and read by
     * computeMenuItems.
     */
    private boolean isDeleteIconVisible = false;
    /**
     * Stays null until onCreateOptionsMenu runs; a download that finishes first only logs in
     * computeMenuItems and leaves the item as the menu resource defines it.
     */
    private Menu mMenu;
    Contact zangiContact1;

    /**
     * Registers this screen with BaseScreen under TAG, in the MORE_T group.
     */
    public BlockListFragment() {
        super();
        setScreenId(TAG);
        setScreenType(BaseScreen.SCREEN_TYPE.MORE_T);
    }

    private AdapterView.OnItemClickListener blockedContactListItemClock = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The footer added in onCreateView has no data, so tapping it gives a null item from
            // the wrapping adapter and the check below skips it.
            final BlockListItem item = (BlockListItem) ((ListView) adapterView).getAdapter().getItem(i);
            if (item == null) {
                return;
            }
            // The shown number becomes the dialog title, while the stored contact number is what
            // gets sent for removal.
            String title = item.getDisplayNumber();
            unblockContact(title, item.getContactNumber());
        }
    };

    /**
     * Opens MultiSelectListFragment in BLOCK_CONTACTS mode, passed under the
     * LOAD_ONLY_NOT_ZANGI_CONTACTS extra key.
     */
    private void addContactToBlockListClickFunctional() {
        Intent intent = new Intent();
        intent.putExtra(Constants.LOAD_ONLY_NOT_ZANGI_CONTACTS, MultySelectType.BLOCK_CONTACTS);
        getScreenService().showFragment(MultiSelectListFragment.class, intent, null, Boolean.FALSE);
    }

    @SuppressLint("StaticFieldLeak")
    private void downloadBlockedContactsList() {
        // The loader is shown here and hidden in onPostExecute, whether the download succeeded or
        // failed.
        progressLayout.setVisibility(View.VISIBLE);
        new AsyncTask<Void, Void, List<BlockListItem>>() {
            @Override
            protected List<BlockListItem> doInBackground(Void... voids) {
                // Stays null when the request throws IOException or returns no body, and
                // onPostExecute treats null as a failure.
                List<BlockListItem> items = null;
                try {
                    List<String> downloadedNumbers = new ArrayList<>();
                    downloadedNumbers.add("66666666");
                    ServiceResult<List<String>> blockedContacts = ZangiHTTPServices.getInstance().getBlockContactsList(downloadedNumbers, "get", true);
                    if (blockedContacts != null && blockedContacts.getBody() != null) {
                        // The local store is cleared only once a body has arrived, so a failed
                        // request keeps the previous local copy. Every returned number is then
                        // added back below, so the store follows the server list.
                        BlockContactServiceImpl.getInstance().deletAllBlockedNumbers();
                        items = new ArrayList<>();
                        ZangiEngineUtils.getZipCode();
                        for (int i = 0; i < blockedContacts.getBody().size(); i++) {
                            Contact contact;
                            BlockListItem item = new BlockListItem();
                            ZangiBlockNumber blockNumberEx = new ZangiBlockNumber();
                            // Looks up a stored contact for the number and uses its first contact,
                            // or null when none is stored.
                            ContactNumber contactNumber = ContactNumberDao.INSTANCE.getContactNumber(blockedContacts.getBody().get(i), null);
                            if (contactNumber != null) {
                                contact = contactNumber.getFirstContact();
                            } else {
                                contact = null;
                            }
                            item.setContactNumber(blockedContacts.getBody().get(i));
                            // Resolves the name, display number and label from the contact, or
                            // from conversations, recents and profiles when there is no contact.
                            BlockListItem blockListItem = getBlockidItem(contact, blockedContacts.getBody().get(i));
                            if (contact != null && !contact.getIdentifire().equals("")) {
                                blockNumberEx.setBlockedExField(contact.getIdentifire());
                            } else {
                                blockNumberEx.setBlockedExField("");
                            }
                            if (blockListItem != null) {
                                item.setDisplayNumber(blockListItem.getDisplayNumber());
                                // With email display turned off, an internal contact is shown by
                                // its raw number and not by the resolved display value.
                                if (!Constants.IS_DISPLAY_EMAIL_TURN_ON && contact != null && contact.isInternal()) {
                                    item.setDisplayNumber(blockedContacts.getBody().get(i));
                                }
                                if (contact != null) {
                                    StorageService.INSTANCE.addOrUpdateContact(contact);
                                }
                                item.setContactName(blockListItem.getContactName());
                                blockNumberEx.setBlockedNumber(blockedContacts.getBody().get(i));
                                item.setNumberType(blockListItem.getNumberType());
                            } else {
                                item.setContactNumber(blockedContacts.getBody().get(i));
                                // getString needs an attached fragment, and this runs on a
                                // background thread that can finish after the screen is gone.
                                if (!isDestroyed()) {
                                    item.setNumberType(getString(StringResourceIds.title_mobile));
                                }
                            }
                            // Each number is stored locally, resolved or not. The blocked-number
                            // field is filled only in the resolved branch.
                            BlockContactServiceImpl.getInstance().addNewBlockNumber(blockNumberEx);
                            items.add(item);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return items;
            }

            @Override
            protected void onPostExecute(List<BlockListItem> blockListItems) {
                super.onPostExecute(blockListItems);
                progressLayout.setVisibility(View.GONE);
                // The fragment may be detached by the time the task finishes. In that case neither
                // the views nor the menu are touched.
                if (blockListItems != null && getContext() != null) {
                    // Each download builds a new adapter over the new items rather than changing
                    // the old list.
                    blockContactsListAdapter = new BlockContactsListAdapter(blockListItems, getContext());
                    blockedContactsListView.setAdapter(blockContactsListAdapter);
                    blockContactsListAdapter.notifyDataSetChanged();
                    // For example, 3 items show the delete-all item, and 0 items hide it.
                    isDeleteIconVisible = blockListItems.size() > 0;
                    computeMenuItems(mMenu);
                } else if (getContext() != null) {
                    // A failed download shows a not-connected message and leaves the screen.
                    showInfoMessage(StringResourceIds.not_connected_server_error);
                    back();
                }
            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    /**
     * Returns null while no download has succeeded. Otherwise it returns every item's contact
     * number, which may be an empty list.
     */
    private List<String> getBlockedNumbers() {
        List<String> numbers = null;
        if (blockContactsListAdapter == null || blockContactsListAdapter.getItems() == null) {
            return numbers;
        }
        numbers = new ArrayList<>();
        for (BlockListItem item : blockContactsListAdapter.getItems()) {
            numbers.add(item.getContactNumber());
        }
        return numbers;
    }

    /**
     * Sends all numbers in one "remove" request and reloads on an OK result. A failure here shows
     * no message.
     */
    private void removeAllBlockContacts(final List<String> numbersList) {
        new AsyncTask<Void, Void, ServiceResult<Boolean>>() {
            @Override
            protected ServiceResult<Boolean> doInBackground(Void... voids) {
                try {
                    return ZangiHTTPServices.getInstance().blockOrRemoveBlockContact(numbersList, "remove", true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ServiceResult<Boolean> serviceResult) {
                super.onPostExecute(serviceResult);
                if (serviceResult != null && serviceResult.isOk()) {
                    downloadBlockedContactsList();
                }
            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    private void unblockContact(String title, final String contactNumber) {
        final AlertDialog.Builder alertDialog = AlertDialogUtils.getAlertDialog(getActivity());
        String unblock = getString(StringResourceIds.unbloc_button);
        alertDialog.setTitle(title != null && title.contains("@") ? unblock + " " + title : unblock + " +" + ProjectUtils.localeFormatNumber(title));
        alertDialog.setMessage(StringResourceIds.unblock_contact_text);
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton(getActivity().getString(StringResourceIds.unbloc_button).toUpperCase(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                List<String> contacts = new ArrayList<>();
                contacts.add(contactNumber);
                // Wraps the single number in a list so the batch overload can send it. The
                // negative button below only dismisses the dialog.
                unblockContact(contacts, ZangiEngineUtils.getZipCode());
            }
        });
        alertDialog.setNegativeButton(getActivity().getString(StringResourceIds.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        AlertDialog alert = alertDialog.create();
        alert.show();
        // The width comes from getAlertSize and the height wraps the content. It is set on the
        // window after show().
        alert.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(alert);
    }

    /**
     * A null result means the request threw, and it shows an alert. A result that is not OK does
     * nothing. An OK result reloads the list, which rebuilds the adapter and the menu.
     */
    private void unblockContact(final List<String> numbersList, String zipcode) {
        new AsyncTask<Void, Void, ServiceResult<Boolean>>() {
            @Override
            protected ServiceResult<Boolean> doInBackground(Void... voids) {
                try {
                    return ZangiHTTPServices.getInstance().blockOrRemoveBlockContact(numbersList, "remove", true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(ServiceResult<Boolean> serviceResult) {
                super.onPostExecute(serviceResult);
                if (serviceResult != null) {
                    if (serviceResult.isOk()) {
                        downloadBlockedContactsList();
                    }
                } else {
                    showCustomAlert(StringResourceIds.not_connected_server_error);
                }
            }
        }.executeOnExecutor(MainApplication.Companion.getRequestServiceExecutor());
    }

    /**
     * Public so it can be called outside the download path. A null menu is only logged.
     */
    public void computeMenuItems(Menu menu) {
        if (menu == null) {
            Log.d(TAG, "BLOCK_NULL");
            return;
        }
        // Requires the inflated block_contact menu to contain delete_all_block_contacts, because
        // findItem's result is used without a check.
        menu.findItem(ResourceIds.delete_all_block_contacts).setVisible(isDeleteIconVisible);
    }

    /**
     * Does nothing until a download has set up the adapter.
     */
    public void deleteAllButtonClickFunctional() {
        List<String> blockedNumbers = getBlockedNumbers();
        if (blockedNumbers != null) {
            removeAllBlockContacts(blockedNumbers);
        }
    }

    /**
     * Never returns null, because it starts from an empty item and only replaces it. With a
     * contact, it matches the contact's numbers; without one, it tries a conversation, then a
     * recent entry, then the profile or raw number.
     */
    public BlockListItem getBlockidItem(Contact contact, String localNum) {
        BlockListItem item = new BlockListItem();
        if (contact != null) {
            final List<ContactNumber> contactNumbers = contact.getContactNumbers();
            // The loop does not stop at a match, so a later matching number overwrites an earlier
            // one. The fourth argument is the email when the number has one, and the full number
            // otherwise.
            for (int k = 0; k < contactNumbers.size(); k++) {
                if (contactNumbers.get(k) == null) {
                    continue;
                }
                if (contactNumbers.get(k).isHaveEmail() && !TextUtils.isEmpty(contactNumbers.get(k).getFullNumber()) && contactNumbers.get(k).getFullNumber().equals(localNum)) {
                    item = new BlockListItem(contact.getName(), contactNumbers.get(k).getFullNumber(), ProjectUtils.localisationLabels(contactNumbers.get(k).getLabel(), getActivity()), contactNumbers.get(k).getEmail());
                } else if (!TextUtils.isEmpty(contactNumbers.get(k).getFullNumber()) && contactNumbers.get(k).getFullNumber().equals(localNum) && !contactNumbers.get(k).isHaveEmail()) {
                    item = new BlockListItem(contact.getName(), contactNumbers.get(k).getFullNumber(), ProjectUtils.localisationLabels(contactNumbers.get(k).getLabel(), getActivity()), contactNumbers.get(k).getFullNumber());
                }
            }
        } else {
            StorageService mStorageService = StorageService.INSTANCE;
            Profile profile = mStorageService.getUserProfile(localNum);
            final Conversation item1 = mStorageService.getConversationItemByChat(localNum);
            // Conversation data comes first. Its email becomes the fourth field when present, and
            // its display number otherwise.
            if (item1 != null) {
                final String name = item1.getName();
                if (item1.getDisplayEmail() != null && !item1.getDisplayEmail().isEmpty()) {
                    item = new BlockListItem(name, item1.getDisplayNumber(), ProjectUtils.localisationLabels("", getActivity()), item1.getDisplayEmail());
                } else {
                    item = new BlockListItem(name, item1.getDisplayNumber(), ProjectUtils.localisationLabels("", getActivity()), item1.getDisplayNumber());
                }
            } else {
                final ZangiRecent recentz = mStorageService.getRecentInfo(localNum);
                if (recentz != null) {
                    // Filled only when a profile exists: profile name first, then the recent
                    // email, then the recent display number. Without a profile it stays "".
                    String displayName = "";
                    if (profile != null) {
                        if (profile.getDisplayName() != null && !profile.getDisplayName().isEmpty()) {
                            displayName = profile.getDisplayName();
                        } else if (recentz.getEmail() != null && !recentz.getEmail().isEmpty()) {
                            displayName = recentz.getEmail();
                        } else {
                            displayName = recentz.getDisplayNumber();
                        }
                    }
                    if (recentz.getEmail() != null && !recentz.getEmail().isEmpty()) {
                        item = new BlockListItem(displayName, recentz.getDisplayNumber(), ProjectUtils.localisationLabels("", getActivity()), recentz.getEmail());
                    } else {
                        item = new BlockListItem(displayName, recentz.getDisplayNumber(), ProjectUtils.localisationLabels("", getActivity()), recentz.getDisplayNumber());
                    }
                } else {
                    // The last fallback shows the number itself, unless the profile has a name.
                    // For example, localNum "123" with profile name "Ann" gives display "Ann" and
                    // number "123".
                    String display = localNum;
                    if (profile != null && profile.getDisplayName() != null && !profile.getDisplayName().isEmpty()) {
                        display = profile.getDisplayName();
                    }
                    item = new BlockListItem(display, localNum, ProjectUtils.localisationLabels("", getActivity()), localNum);
                }
            }
        }
        return item;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(MenuIds.block_contact, menu);
        // Keeps the menu so computeMenuItems can toggle the delete-all item after later downloads.
        setMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.block_contact_list_fragment, container, false);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        blockedContactsListView = (ListView) view.findViewById(ResourceIds.blocked_contact_list);
        progressLayout = (FrameLayout) view.findViewById(ResourceIds.loader_progress_bar);
        View footerView = inflater.inflate(LayoutIds.block_contact_list_footer, null);
        footerView.setOnClickListener(null);
        // The footer is added before any adapter is set, which older ListView versions require.
        // Its click listener is cleared.
        blockedContactsListView.addFooterView(footerView);
        blockedContactsListView.setOnItemClickListener(blockedContactListItemClock);
        // Each block or unblock notification reloads the whole list. The lambda returns Unit
        // because the callback is a Kotlin function type.
        NotificationCenter.INSTANCE.addObserver(this, NotificationCenter.NotificationType.BLOCK_AND_UNBLOCK_CONTACT, it -> {
            downloadBlockedContactsList();
            return Unit.INSTANCE;
        });
        // Initial load. It runs again whenever the view is recreated.
        downloadBlockedContactsList();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the observer added in onCreateView, so that later notifications do not start
        // downloads for a destroyed view.
        NotificationCenter.INSTANCE.removeObserver(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == ResourceIds.block_contact) {
            addContactToBlockListClickFunctional();
        } else if (i == ResourceIds.delete_all_block_contacts) {
            deleteAllButtonClickFunctional();
        }
        // The super result is returned for both handled items as well as for any other item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setMenu(Menu mMenu) {
        this.mMenu = mMenu;
    }
}
