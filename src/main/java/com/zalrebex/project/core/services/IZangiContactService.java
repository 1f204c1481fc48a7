/*
 * Contact service contract: find a contact by number or email, search by text with a result limit,
 * return the whole ContactList, attach an id number to a contact, update one contact, and run
 * checks, resets, full removal and a stop of monitoring.
 */
package com.zalrebex.project.core.services;

import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.utils.contactutils.ContactList;

import java.util.List;

public interface IZangiContactService extends IBaseService {
    Contact getContactByNumber(String number);
    List<Contact> searchContactsWithNumbers(String text, int limit, boolean restrictByDefaultNumbers);
    Contact getContactByEmail(String email);
    void checkWithoutChanges();
	ContactList getContactsList();
    void checkContacts();
    /**
     * Returns a boolean, so callers can tell whether the id was attached.
     */
    boolean addIdNumberToContact(String id, Contact contact);
    void removeAll();
    void reset();
    void updateContact(Contact contact);
    void stopMonitoring();
}
