package com.zalrebex.project.core.managers;

import com.zalrebex.project.core.dataaccess.DBLoader;
import com.zalrebex.project.core.model.contact.CompareNumber;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A contact gone from the phone book stays stored, unsynced, for the server to hear of it, but is no longer listed;
 * phone-book entries known by their emails alone differ when their emails do.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {

    @Test
    public void contactGoneFromThePhoneBookIsKeptForSyncButNotListed() {
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "37411000002", true);
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_DISPLAY_NAME.com.beint.zangi.core.c.b", "37411000002", true);
        Contact entry = new Contact();
        entry.setIdentifire("phonebook-gone-" + System.nanoTime());
        entry.setFirstName("Aram");
        ContactNumber number = new ContactNumber();
        number.setFullNumber("37477000111");
        entry.addContactNumberObject(number);
        Contact saved = ContactsManagerDB.INSTANCE.addContact(entry, null);

        // what the phone-book watcher stores for a contact the phone book no longer has
        saved.setSynced(false);
        saved.setDeletedObject(true);
        StorageService.INSTANCE.addOrUpdateContact(saved);

        DBLoader.INSTANCE.deleteAll();
        DBLoader.INSTANCE.loadDb();
        assertNull(StorageService.INSTANCE.getContactByIdentifire(entry.getIdentifire()));
        Contact kept = StorageService.INSTANCE.getDeletedContactByIdentifire(entry.getIdentifire());
        assertTrue(kept.isDeletedObject());
        assertFalse(kept.isSynced());

        // phone-book entries known by their emails alone are told apart by them
        ContactNumber ani = new ContactNumber();
        ani.setEmail("ani@example.com");
        ContactNumber aram = new ContactNumber();
        aram.setEmail("aram@example.com");
        assertNotEquals(new CompareNumber(ani), new CompareNumber(aram));
    }
}
