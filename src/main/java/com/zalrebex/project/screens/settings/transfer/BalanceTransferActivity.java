package com.zalrebex.project.screens.settings.transfer;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.utils.AppUserManager;
import com.zalrebex.project.screens.sms.AppModeNotifierActivity;

import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

/**
 * Balance transfer to another user: the amount (BalanceTransferFragment), then the app user to
 * send it to (the contact list), then the confirmation (TransferConfirmFragment), which asks the
 * server to move the credit.
 */
public class BalanceTransferActivity extends AppModeNotifierActivity implements TransferManager {

    public enum StackEnum {
        BALANCE_TRANSFER,
        CONTACT_LIST,
        CONFIRM_TRANSFER
    }

    private ListView contactListView;
    private boolean canGoBalanceTransfer = false;
    private boolean canGoContactList = false;
    private String amountForTransfer;
    private final List<Contact> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.rates_activity);
        Toolbar toolbar = findViewById(ResourceIds.toolbar);
        toolbar.setTitle(StringResourceIds.balance_tranfer_fragment_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        contactListView = findViewById(ResourceIds.country_list_view);
        contactListView.setVisibility(View.GONE);
        contactListView.setOnItemClickListener((parent, view, position, id) -> {
            Contact contact = contacts.get(position);
            show(StackEnum.CONFIRM_TRANSFER, amountForTransfer, contact, amountForTransfer, "");
        });
        if (savedInstanceState == null) {
            show(StackEnum.BALANCE_TRANSFER, null, null, null, "");
        }
    }

    /**
     * stackKey carries the amount when the amount screen moves on to the contact list; the
     * confirmation gets the chosen contact and the amount.
     */
    @Override
    public void show(StackEnum showToStackTag, String stackKey, Contact currentContact, String amountEdit, String countryCodeText) {
        switch (showToStackTag) {
            case BALANCE_TRANSFER: {
                contactListView.setVisibility(View.GONE);
                BalanceTransferFragment fragment = new BalanceTransferFragment();
                fragment.setScreenManager(this);
                replace(fragment, false);
                break;
            }
            case CONTACT_LIST: {
                amountForTransfer = stackKey;
                contacts.clear();
                List<String> names = new ArrayList<>();
                String me = AppUserManager.INSTANCE.getUserNumber();
                for (Contact contact : StorageService.INSTANCE.getZangiContacts()) {
                    if (contact == null) continue;
                    ContactNumber number = contact.getFirstContactNumber();
                    // The user's own number is not offered as a recipient.
                    if (number == null || number.getNumber() == null || number.getNumber().equals(me)) continue;
                    contacts.add(contact);
                    names.add(contact.getName() != null ? contact.getName() : number.getNumber());
                }
                contactListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
                contactListView.setVisibility(View.VISIBLE);
                break;
            }
            case CONFIRM_TRANSFER: {
                if (currentContact == null || currentContact.getFirstContactNumber() == null
                        || currentContact.getFirstContactNumber().getNumber() == null) return;
                contactListView.setVisibility(View.GONE);
                TransferConfirmFragment fragment = new TransferConfirmFragment();
                fragment.setZangiContact(currentContact);
                fragment.setSelectedNumber(currentContact.getFirstContactNumber().getNumber());
                if (amountEdit != null) fragment.setAmountForTransfer(amountEdit);
                fragment.setScreenManager(this);
                replace(fragment, true);
                break;
            }
        }
    }

    private void replace(Fragment fragment, boolean addToBackStack) {
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction()
                    .replace(ResourceIds.rates_fragment_contanier, fragment)
                    .addToBackStack(fragment.getClass().getName())
                    .commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(ResourceIds.rates_fragment_contanier, fragment)
                    .commit();
        }
    }

    @Override
    public boolean canGoBalanceTransfer() {
        return canGoBalanceTransfer;
    }

    @Override
    public void setCanGoBalanceTransfer(boolean canGoBalanceTransfer) {
        this.canGoBalanceTransfer = canGoBalanceTransfer;
    }

    @Override
    public void setCamGoContactList(boolean camGoContactList) {
        this.canGoContactList = camGoContactList;
    }

    @Override
    public ListView getCountryListView() {
        return contactListView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Back closes the contact list first, then the confirmation, then the screen. */
    @Override
    public void onBackPressed() {
        if (contactListView.getVisibility() == View.VISIBLE) {
            contactListView.setVisibility(View.GONE);
            return;
        }
        if (canGoContactList && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            canGoContactList = false;
            show(StackEnum.CONTACT_LIST, amountForTransfer, null, null, "");
            return;
        }
        super.onBackPressed();
    }
}
