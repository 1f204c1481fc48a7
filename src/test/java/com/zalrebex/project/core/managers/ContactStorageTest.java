package com.zalrebex.project.core.managers;

import com.zalrebex.project.core.dataaccess.DBLoader;
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiConfigurationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A contact taken from the phone book is saved with its number and read back from the database. */
@RunWith(RobolectricTestRunner.class)
public class ContactStorageTest {

    @Test
    public void contactIsSavedAndReadBack() {
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "37411000001", true);
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_DISPLAY_NAME.com.beint.zangi.core.c.b", "37411000001", true);

        Contact phoneBookEntry = new Contact();
        phoneBookEntry.setIdentifire("phonebook-17");
        phoneBookEntry.setFirstName("Ani");
        phoneBookEntry.setLastName("Petrosyan");
        ContactNumber number = new ContactNumber();
        number.setFullNumber("37499123456");
        number.setNumber("+37499123456");
        phoneBookEntry.addContactNumberObject(number);
        ContactsManagerDB.INSTANCE.addContact(phoneBookEntry, null);

        // the contact list is loaded again from the database, as at the next start
        DBLoader.INSTANCE.deleteAll();
        DBLoader.INSTANCE.loadDb();
        Contact stored = StorageService.INSTANCE.getContactByIdentifire("phonebook-17");
        assertNotNull(stored);
        assertEquals("Ani", stored.getFirstName());
        assertEquals("Petrosyan", stored.getLastName());
        assertEquals(1, stored.getContactNumbers().size());
        assertEquals("37499123456", stored.getContactNumbers().get(0).getFullNumber());

        // the stored number and the same number typed anew are one key
        ContactNumber typed = new ContactNumber();
        typed.setFullNumber("37499123456");
        assertTrue(new HashSet<>(Collections.singleton(stored.getContactNumbers().get(0))).contains(typed));
    }

    @Test
    public void aNumberMadeInternalIsStillInternalAtTheNextStart() {
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "37411000003", true);
        ZangiConfigurationService.INSTANCE.putString("IDENTITY_DISPLAY_NAME.com.beint.zangi.core.c.b", "37411000003", true);

        // an app user writes first: the app keeps the number as an internal one
        StorageService.INSTANCE.createInternalNumberIfNeeded("37499765432", null);

        // the number is read again from the database, as at the next start
        assertEquals(1, ContactNumberDao.INSTANCE.getContactNumberFromDB("37499765432", null).isZangi());
    }
}
