/*
 * Mutable row state for a list where contacts can be selected: the Contact, the ContactNumber held
 * in mZangiNumber, a selection flag and a full-number string. Each is set and read independently
 * through its own accessors, so nothing keeps the full-number string in step with the contact or
 * the number object.
 */
package com.zalrebex.project.items;

import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;

public class MultiSelectListItem {
    private Contact mContact;
    private ContactNumber mZangiNumber;

    /**
     * Starts as false until setSelected is called.
     */
    private boolean selected;

    /**
     * Plain string kept apart from mContact and mZangiNumber; callers fill it in themselves.
     */
    private String contactFullNumber;
    public Contact getContact() {
        return mContact;
    }
    public ContactNumber getZangiNumber() {
        return mZangiNumber;
    }

    public boolean isSelected() {
        return selected;
    }
    public void setContact(Contact instance) {
        mContact = instance;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setZangiNumber(ContactNumber mZangiNumber) {
        this.mZangiNumber = mZangiNumber;
    }

    public String getContactFullNumber() {
        return contactFullNumber;
    }

    public void setContactFullNumber(String contactFullNumber) {
        this.contactFullNumber = contactFullNumber;
    }
}
