/*
 * Loads device contacts from the Android contacts provider into Contact objects and searches the
 * app's stored contacts. getPhoneDisplayContacts drives the load. getContactsNamesExtIds reads one
 * Contact per provider contact. Then, only when getNumbers is false, fillContactsNumbers merges in
 * phone numbers from getContactsNumbers and summed versions from getContactsVersionsByData. All
 * three join on the contact _id written as a decimal string. searchContacts can split a
 * multi-number result into one entry per number, using isShowContactProfile and
 * fillProfileToContact to bring in name and photo from a locally stored profile. Provider reads
 * check permission 1006 first, except those reached only through other methods.
 */
package com.zalrebex.project.core.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.model.contact.Contact;
import com.zalrebex.project.core.model.contact.ContactNumber;
import com.zalrebex.project.core.model.contact.Profile;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ZangiContactUtils {

    private static final String TAG = "ZangiContactUtils";

    /**
     * Chooses how putNumbersByCursor reads a data row, as a phone number or an email. The int
     * passed to the constructor is kept in its own field and returned by getOrdinal: PHONE gives 0
     * and EMAIL gives 1.
     */
    public enum IDType {
        PHONE(0), EMAIL(1);

        IDType(int val) {
            this.ordinal = val;
        }

        private final int ordinal;

        public int getOrdinal() {
            return ordinal;
        }
    }

    /**
     * Builds both lookup maps once, then makes a single pass over the list, matching each contact
     * by its identifier string. Contacts with no entry in the numbers map are removed in place
     * through the iterator, so the list passed in must support removal.
     */
    private static void fillContactsNumbers(ContentResolver context, List<Contact> contacts) {
        SimpleArrayMap contactsVersionsByData = getContactsVersionsByData(context);
        SimpleArrayMap contactsNumbers = getContactsNumbers(context);

        Iterator<Contact> iterator = contacts.iterator();
        while (iterator.hasNext()) {
            Contact ct = iterator.next();

            // A version is applied only when the data table had rows for this contact; otherwise
            // the contact keeps whatever version it already had.
            Integer version = (Integer) contactsVersionsByData.get(ct.getIdentifire());
            if (version != null) {
                ct.setVersion(version);
            }
            List numbers = (List) contactsNumbers.get(ct.getIdentifire());
            if (numbers != null) {
                ct.addContactNumbers(numbers);
            } else {
                // A contact with no phone rows is dropped, so after this pass every remaining
                // contact has at least one number.
                iterator.remove();
            }
        }

    }

    /**
     * The showProfile flags follow isShowContactProfile: index 0 is the photo and index 1 is the
     * name. A false flag lets the local profile fill that part in. Nothing happens when
     * ppUriSuffix is null or empty or no profile is stored for it.
     */
    public static void fillProfileToContact(Contact contact, boolean[] showProfile, String ppUriSuffix) {
        if (ppUriSuffix != null && !ppUriSuffix.isEmpty()) {
            Profile localProfile = StorageService.INSTANCE.getUserProfile(ppUriSuffix);
            if (localProfile != null) {
                if (!showProfile[0]) {
                    String img = localProfile.getImg();
                    if (img != null && !img.isEmpty()) {
                        contact.setPpUriSuffix(ppUriSuffix);
                    }
                }

                if (!showProfile[1]) {
                    String fullName = ZangiProfileServiceImpl.getNameByProfileWithoutChecking(localProfile, "");
                    // Worked example: "Anna Maria Lee" splits into first name "Anna", and the last
                    // name is the full string with "Anna " removed, "Maria Lee". A single word
                    // gives an empty last name.
                    if (!fullName.isEmpty()) {
                        String[] fullNameArr = fullName.split(" ");
                        String firstName = fullNameArr[0];
                        String lastName = "";
                        if (fullNameArr.length >= 2) {
                            lastName = fullName.replace(fullNameArr[0] + " ", "");
                        }

                        contact.setFirstName(firstName);
                        contact.setLastName(lastName);
                        try {
                            // The group is the first character of the profile name, for example
                            // "A" for "Anna Maria Lee".
                            contact.setGroup(fullName.substring(0, 1));
                        } catch (Exception e) {
                            Log.e(TAG, "GROUPP");
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a URI of the form lookup/<key>/<id>/photo_thumb_uri. An id of zero or less gives
     * null. When the key lookup finds nothing, the key segment is an empty string.
     */
    public static Uri getContactLookedUpImageUri(Long contactId) {
        if (contactId <= 0L) {
            return null;
        } else {
            String lookupKey = getContactLookupKey(contactId);
            Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
            Uri contactUri = ContentUris.withAppendedId(lookupUri, contactId);
            return Uri.withAppendedPath(contactUri, "photo_thumb_uri");
        }
    }

    /**
     * Queries the Contacts table by _id and returns the LOOKUP_KEY from the first row. It returns
     * "" for a null id, when no row matches, and when the query throws.
     */
    public static String getContactLookupKey(Long contactId) {
        if (contactId == null) {
            return "";
        } else {
            Cursor cursor = null;
            String lookUpId = "";

            try {
                cursor = MainApplication.Companion.getMainContext().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[]{ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts._ID}, "_id = ?", new String[]{contactId.toString()}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        lookUpId = cursor.getString(0);
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Log.i(TAG, e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return lookUpId;
        }
    }

    /**
     * Returns one Contact per provider contact with a non-zero _id, ordered by sort_key. It
     * returns an empty list without permission. Any exception clears the list, so a caller gets
     * either every row or none.
     */
    public static List<Contact> getContactsNamesExtIds(ContentResolver context) {
        // The list must allow removal through its iterator, because fillContactsNumbers prunes it
        // in place.
        List<Contact> contacts = Collections.synchronizedList(new ArrayList());
        Context ctx = MainApplication.Companion.getMainContext();
        boolean hasPerm = ZangiPermissionUtils.hasPermission(ctx, 1006, false, null);
        if (!hasPerm) {
            return contacts;
        } else {
            Cursor cursor = null;
            String[] PROJECTION = new String[]{"_id", "display_name", "display_name_source", "has_phone_number", "contact_last_updated_timestamp", "photo_thumb_uri"};
            String WHERE = "_id<>0";

            try {
                cursor = context.query(ContactsContract.Contacts.CONTENT_URI, PROJECTION, WHERE, null, "sort_key ASC");
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        long id = cursor.getLong(cursor.getColumnIndex("_id"));
                        String res = cursor.getString(cursor.getColumnIndex("display_name"));
                        String photo = cursor.getString(cursor.getColumnIndex("photo_thumb_uri"));
                        long modified_at = cursor.getLong(cursor.getColumnIndex("contact_last_updated_timestamp"));
                        Contact ct = new Contact();
                        // The identifier is the decimal _id, matching the keys of the numbers and
                        // versions maps.
                        ct.setIdentifire(id + "");
                        ct.setModificationDate(modified_at);
                        // Only a display name of exactly two words is split: "John Smith" gives
                        // John and Smith. "Mary Ann Lee" stays whole as the first name, with an
                        // empty last name. An empty name leaves both fields unset.
                        if (!TextUtils.isEmpty(res)) {
                            String[] name = res.split(" ");
                            if (name.length == 2) {
                                ct.setFirstName(name[0]);
                                ct.setLastName(name[1]);
                            } else {
                                ct.setFirstName(res);
                                ct.setLastName("");
                            }
                        }

                        ct.setStatus(0);
                        if (photo != null) {
                            Uri uri = Uri.parse(photo);
                            ct.setImageUri(uri);
                        }

                        contacts.add(ct);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                contacts.clear();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return contacts;
        }
    }

    /**
     * Returns a map from contact id string to a List of ContactNumber built from the phone data
     * rows. Failures are only logged, so the map may be empty or partial.
     */
    public static ArrayMap getContactsNumbers(ContentResolver context) {
        ArrayMap contactsNumbers = new ArrayMap();
        // These are the standard Phone columns: data1 is the number as entered, data4 the
        // normalized number, and data2 the phone type code.
        String[] PROJECTION = new String[]{"contact_id", "data1", "data4", "starred", "data2"};
        String WHERE = "contact_id<>0";
        Cursor cursor = null;

        try {
            cursor = context.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, WHERE, null, null);
            putNumbersByCursor(cursor, contactsNumbers, IDType.PHONE);
        } catch (Exception e) {
            Log.e(TAG, "!!!!!Fail fill numbers from phone " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return contactsNumbers;
    }

    /**
     * Sums data_version over every data row of each contact. An edit to any of its rows therefore
     * changes the total. Example: rows with versions 2, 1 and 4 give 7. A failed query is logged,
     * and the map is returned empty or partial.
     */
    public static ArrayMap getContactsVersionsByData(ContentResolver context) {
        ArrayMap contactVersion = new ArrayMap();
        String[] PROJECTION = new String[]{"data_version", "contact_id"};
        String WHERE = "contact_id<>0";
        Cursor cursor = null;

        try {
            cursor = context.query(android.provider.ContactsContract.Data.CONTENT_URI, PROJECTION, WHERE, null, null);
            if (cursor.moveToFirst()) {
                do {
                    long contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
                    int version = cursor.getInt(cursor.getColumnIndex("data_version"));
                    if (contactVersion.containsKey("" + contactId)) {
                        version += (Integer) contactVersion.get("" + contactId);
                        contactVersion.put("" + contactId, version);
                    } else {
                        contactVersion.put("" + contactId, version);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

        return contactVersion;
    }

    /**
     * Maps an email type code to a label string. Codes outside 0 to 4 give "default".
     */
    public static String getEmailLabel(int typeId) {
        switch (typeId) {
            case 0:
                return "custom";
            case 1:
                return "home";
            case 2:
                return "work";
            case 3:
                return "other";
            case 4:
                return "mobile";
            default:
                return "default";
        }
    }

    /**
     * Looks a number up through PhoneLookup's filter URI and returns a matching contact _id. It
     * returns -1 without permission, for a null or empty phone, when nothing matches, or when the
     * query fails.
     */
    public static long getPhoneContactExtIdByNumber(ContentResolver context, String phone) {
        Context ctx = MainApplication.Companion.getMainContext();
        boolean hasPermission = ZangiPermissionUtils.hasPermission(ctx, 1006, false, null);
        boolean isNullOrEmpty = ZangiStringUtils.isNullOrEmpty(phone);
        if (!isNullOrEmpty && hasPermission) {
            long contactId = -1L;
            Cursor cursor = null;
            String[] PROJECTION = new String[]{"_id"};
            String WHERE = "has_phone_number<>0";
            Uri phoneLookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));

            try {
                cursor = context.query(phoneLookupUri, PROJECTION, WHERE, null, null);
                if (cursor == null) {
                    return contactId;
                }

                if (cursor.moveToFirst()) {
                    do {
                        // Each row overwrites contactId, so with several matches the id from the
                        // last row is returned.
                        contactId = cursor.getLong(cursor.getColumnIndex("_id"));
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            return contactId;
        } else {
            return -1L;
        }
    }

    /**
     * Numbers are attached, and contacts without numbers removed, only when getNumbers is false.
     * When getNumbers is true, the contacts come back with names only. The load time is logged.
     */
    public static List<Contact> getPhoneDisplayContacts(Context context, boolean getNumbers) {
        List<Contact> contactsList = new ArrayList();
        Context ctx = MainApplication.Companion.getMainContext();
        boolean hasPerm = ZangiPermissionUtils.hasPermission(ctx, 1006, false, null);
        if (!hasPerm) {
            return contactsList;
        } else {
            ContentResolver cr = context.getContentResolver();
            long start = System.currentTimeMillis();
            contactsList = getContactsNamesExtIds(cr);
            if (!getNumbers) {
                fillContactsNumbers(cr, contactsList);
            }
            long delay = System.currentTimeMillis() - start;
            Log.i(TAG, "!!!!!getPhoneDisplayContacts duration= " + delay);

            return contactsList;
        }
    }

    /**
     * Maps a phone type code from 0 to 20 to a label string. Any other code gives "default".
     */
    private static String getPhoneLabel(int typeId) {
        String type;
        switch (typeId) {
            case 0:
                type = "custom";
                break;
            case 1:
                type = "home";
                break;
            case 2:
                type = "mobile";
                break;
            case 3:
                type = "work";
                break;
            case 4:
                type = "fax_work";
                break;
            case 5:
                type = "fax_home";
                break;
            case 6:
                type = "pager";
                break;
            case 7:
                type = "other";
                break;
            case 8:
                type = "callback";
                break;
            case 9:
                type = "car";
                break;
            case 10:
                type = "company_main";
                break;
            case 11:
                type = "isdn";
                break;
            case 12:
                type = "main";
                break;
            case 13:
                type = "other_fax";
                break;
            case 14:
                type = "radio";
                break;
            case 15:
                type = "telex";
                break;
            case 16:
                type = "tty_tdd";
                break;
            case 17:
                type = "work_mobile";
                break;
            case 18:
                type = "work_pager";
                break;
            case 19:
                type = "assistant";
                break;
            case 20:
                type = "mms";
                break;
            default:
                type = "default";
                break;
        }

        return type;
    }

    /**
     * Strips one leading '+' and then tests with Long.parseLong. "+12345" is true, and "-5" is
     * also true because parseLong accepts a sign. "12a", "" and any value beyond the long range,
     * such as 20 digits, are false.
     */
    public static boolean isNumeric(String strNum) {
        if (strNum.startsWith("+")) {
            strNum = strNum.substring(1);
        }

        try {
            Long.parseLong(strNum);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Index 0 (photo) always stays false, so a profile photo may always be applied. Index 1 is
     * true only when the contact's name, with spaces removed, is non-empty and not numeric.
     */
    public static boolean[] isShowContactProfile(Contact contact) {
        boolean isShowName = false;
        boolean[] showProfile = new boolean[]{false, false};
        String fullName = contact.getName();
        if (fullName != null && !fullName.isEmpty()) {
            fullName = fullName.replaceAll(" ", "");
            // Example: "+1 555 0100" becomes "+15550100", which is numeric, so the flag stays
            // false and fillProfileToContact may replace the name. "Bob" sets it true and keeps
            // the name.
            isShowName = !isNumeric(fullName);
            showProfile[1] = isShowName;
            return showProfile;
        } else {
            return showProfile;
        }
    }

    /**
     * Turns each data row into a ContactNumber and appends it to the list in contactsNumbers under
     * the row's contact id string. Rows already present by compareTo are skipped. The cursor is
     * closed here in finally, even though callers close it again.
     */
    private static void putNumbersByCursor(Cursor cursor, ArrayMap contactsNumbers, ZangiContactUtils.IDType idType) {
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // the label carries over to the next row when the type is neither phone nor email
                String label = "";
                do {
                    String formattedNumber = cursor.getString(cursor.getColumnIndex("data1"));
                    String number = cursor.getString(cursor.getColumnIndex("data4"));
                    // For phones with no normalized number, one is derived from the entered number
                    // in E.164 form without '+', using the current zip code. If that yields
                    // nothing, the entered number itself is used.
                    if ((number == null || number.equals("")) && formattedNumber != null && !formattedNumber.equals("") && idType == IDType.PHONE) {
                        number = ZangiEngineUtils.getE164WithoutPlus(formattedNumber, ZangiEngineUtils.getZipCode(), true);
                        if (number == null || number.equals("")) {
                            number = formattedNumber;
                        }
                    }

                    if (number == null) {
                        number = "";
                    }

                    if (formattedNumber == null) {
                        formattedNumber = "";
                    }

                    // A row is skipped only when both the full number and the entered number are
                    // empty.
                    if (!number.equals("") || !formattedNumber.equals("")) {
                        long contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
                        int favorNumberInt = cursor.getInt(cursor.getColumnIndex("starred"));
                        boolean isFavorite = favorNumberInt == 1;
                        int type;
                        ContactNumber contactNumber = new ContactNumber();
                        if (idType == IDType.PHONE) {
                            // The stored number is the entered text with spaces, dashes and
                            // parentheses removed: "(555) 123-4567" becomes "5551234567".
                            // setFullNumber keeps the normalized or derived form.
                            String phone = formattedNumber.replace(" ", "");
                            phone = phone.replace("-", "");
                            phone = phone.replace("(", "");
                            phone = phone.replace(")", "");
                            type = cursor.getInt(cursor.getColumnIndex("data2"));
                            label = getPhoneLabel(type);
                            contactNumber.setNumber(phone);
                        } else if (idType == IDType.EMAIL) {
                            String email = formattedNumber.replace(" ", "");
                            email = email.replace("(", "");
                            email = email.replace(")", "");
                            type = cursor.getInt(cursor.getColumnIndex("data2"));
                            label = getEmailLabel(type);
                            contactNumber.setEmail(email);
                        }

                        contactNumber.setLabel(label);
                        contactNumber.setZangi(0);
                        contactNumber.setFavorite(isFavorite);
                        contactNumber.setFullNumber(number);
                        // The new number is compared with every number already listed for this
                        // contact. It is added only if none compares equal, so repeated rows
                        // collapse into one entry.
                        if (contactsNumbers.containsKey("" + contactId)) {
                            List<ContactNumber> numbersList = (List) contactsNumbers.get("" + contactId);
                            Iterator<ContactNumber> iterator = numbersList.iterator();

                            boolean add = true;
                            while (iterator.hasNext()) {
                                ContactNumber contactNumberTmp = iterator.next();
                                boolean isEquals = contactNumber.compareTo(contactNumberTmp) == 0;
                                if (isEquals) {
                                    add = false;
                                }
                            }

                            if (add) {
                                numbersList.add(contactNumber);
                            }
                        } else {
                            List<ContactNumber> numbersList = new ArrayList();
                            numbersList.add(contactNumber);
                            contactsNumbers.put("" + contactId, numbersList);
                        }
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, "!!!!!Fail fill numbers from phone " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

    }

    /**
     * Returns an empty list without permission. Otherwise it searches stored contacts through
     * StorageService with the possibly normalized query. With split false the results are returned
     * unchanged.
     */
    public static List<Contact> searchContacts(String query, int limit, boolean split) {
        Context ctx = MainApplication.Companion.getMainContext();
        boolean hasPermission = ZangiPermissionUtils.hasPermission(ctx, 1006, false, null);
        if (!hasPermission) {
            return new ArrayList();
        } else {
            String numericQuery = query.replace(" ", "");
            numericQuery = numericQuery.replace("-", "");
            numericQuery = numericQuery.replace("(", "");
            numericQuery = numericQuery.replace(")", "");
            // Example: "(555) 12-3" normalizes to "555123". That is numeric, so the search uses it
            // instead of the raw text.
            boolean isNumeric = isNumeric(numericQuery);
            if (isNumeric) {
                query = numericQuery;
            }

            List<Contact> contacts = StorageService.INSTANCE.searchContactsWithNumbers(query, limit);
            if (split) {
                List<Contact> contactList = new ArrayList();

                for (Contact contact : contacts) {
                    contact.setNumberSearch(isNumeric);
                    // A contact with exactly one number is kept as is. With several numbers, the
                    // loop below creates one new Contact per kept number. A contact with no
                    // numbers produces no entry in split mode.
                    if (contact.getContactNumbers().size() == 1) {
                        contact.setDisplayNumber(contact.getContactNumbers().get(0).getNumber());
                        contactList.add(contact);
                    } else {
                        for (int i = 0; i < contact.getContactNumbers().size(); ++i) {
                            String userNumber = contact.getContactNumbers().get(i).getNumber();
                            if (userNumber != null) {
                                userNumber = userNumber.replace(" ", "");
                                userNumber = userNumber.replace("-", "");
                                userNumber = userNumber.replace("(", "");
                                userNumber = userNumber.replace(")", "");
                            }

                            // For a numeric query, only numbers whose stripped form starts with
                            // the query, or with '+' plus the query, are kept. Example: query
                            // "555" keeps "+555-12" ("+55512"). A text query keeps every number.
                            if (!isNumeric || userNumber.startsWith(query) || userNumber.startsWith("+" + query)) {
                                Contact num = new Contact();
                                List<ContactNumber> contactNumbers = new ArrayList();
                                contactNumbers.add(contact.getContactNumbers().get(i));
                                num.addContactNumbers(contactNumbers);
                                num.setIdentifire(contact.getIdentifire());
                                num.setDisplayNumber(contact.getContactNumbers().get(i).getNumber());
                                // The new entry carries only the identifier and one number. Its
                                // name and photo come from the original contact's profile suffix,
                                // according to the flags.
                                boolean[] showImageName = isShowContactProfile(num);
                                fillProfileToContact(num, showImageName, contact.getPpUriSuffix());
                                contactList.add(num);
                            }
                        }
                    }
                }
                return contactList;
            } else {
                return contacts;
            }
        }
    }
}
