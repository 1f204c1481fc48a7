/*
 * Declares what a balance-transfer host offers: a stack screen shown with contact, amount and
 * country code, two navigation flags, and a country ListView.
 */
package com.zalrebex.project.screens.settings.transfer;

import android.widget.ListView;

import com.zalrebex.project.core.model.contact.Contact;

public interface TransferManager {
    void show(BalanceTransferActivity.StackEnum showToStackTag, String stackKey, Contact currentContact, String amountEdit, String countryCodeText);

    boolean canGoBalanceTransfer();

    void setCanGoBalanceTransfer(boolean canGoBalanceTransfer);

    void setCamGoContactList(boolean camGoContactList);

    ListView getCountryListView();}
