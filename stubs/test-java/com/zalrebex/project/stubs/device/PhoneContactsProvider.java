package com.zalrebex.project.stubs.device;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * STAND-IN for the phone's Contacts provider (ContactsContract, authority "com.android.contacts"),
 * which Robolectric does not have: the address book the app reads and writes, kept in an SQLite
 * database of raw contacts and their data rows (one contact per raw contact, no aggregation).
 * Contacts, Data, Data/phones, Data/emails and RawContacts are served as views with the columns
 * ContactsContract names; every change is announced to content observers where the real provider's announcement
 * reaches them (on a phone, the authority's reaches the observers of every address under it).
 * A test installs it with {@link #install()} (before the app reads the address book).
 */
public class PhoneContactsProvider extends ContentProvider {

    private static final String NAME = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
    private static final String EMAIL = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;

    /** The addresses served here (see source), announced with the authority's. */
    private static final Uri[] SERVED = {ContactsContract.Contacts.CONTENT_URI, ContactsContract.RawContacts.CONTENT_URI,
            ContactsContract.Data.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            ContactsContract.CommonDataKinds.Email.CONTENT_URI};

    private SQLiteDatabase db;
    private boolean inBatch;

    public static PhoneContactsProvider install() {
        return Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT, account_name TEXT,"
                + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT, starred INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0,"
                + " version INTEGER DEFAULT 1, updated INTEGER)");
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " mimetype TEXT, is_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0, data_sync1 TEXT, data_sync2 TEXT,"
                + " data_sync3 TEXT, data_sync4 TEXT");
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(i == 15 ? " BLOB" : " TEXT");
        }
        db.execSQL(data.append(")").toString());
        String name = "(SELECT COALESCE(n.data1, TRIM(COALESCE(n.data2, '') || ' ' || COALESCE(n.data3, ''))) FROM data n"
                + " WHERE n.raw_contact_id = r._id AND n.mimetype = '" + NAME + "' LIMIT 1)";
        db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, r._id AS name_raw_contact_id, " + name + " AS display_name,"
                + " 40 AS display_name_source, " + name + " AS sort_key, r.starred AS starred, r.updated AS contact_last_updated_timestamp,"
                + " EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = '" + PHONE + "') AS has_phone_number,"
                + " NULL AS photo_uri, NULL AS photo_thumb_uri, NULL AS photo_id, NULL AS lookup FROM raw_contacts r WHERE r.deleted = 0");
        db.execSQL("CREATE VIEW view_data AS SELECT d.*, d.raw_contact_id AS contact_id, c.display_name AS display_name,"
                + " c.display_name_source AS display_name_source, c.sort_key AS sort_key, c.starred AS starred,"
                + " c.contact_last_updated_timestamp AS contact_last_updated_timestamp, c.has_phone_number AS has_phone_number,"
                + " c.photo_uri AS photo_uri, c.photo_thumb_uri AS photo_thumb_uri, c.lookup AS lookup, r.account_type AS account_type,"
                + " r.account_name AS account_name, r.sync1 AS sync1, r.sync2 AS sync2, r.sync3 AS sync3, r.sync4 AS sync4"
                + " FROM data d JOIN contacts c ON c._id = d.raw_contact_id JOIN raw_contacts r ON r._id = d.raw_contact_id");
        db.execSQL("CREATE VIEW view_raw_contacts AS SELECT r.*, r._id AS contact_id, c.display_name AS display_name"
                + " FROM raw_contacts r JOIN contacts c ON c._id = r._id");
        return true;
    }

    /** The view a query reads and the rows it keeps; null for an address this stand-in does not serve. */
    private static String[] source(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.startsWith("/data/phones")) {
            return new String[] {"view_data", "mimetype = '" + PHONE + "'", "data"};
        } else if (path.startsWith("/data/emails")) {
            return new String[] {"view_data", "mimetype = '" + EMAIL + "'", "data"};
        } else if (path.startsWith("/data")) {
            return new String[] {"view_data", null, "data"};
        } else if (path.startsWith("/raw_contacts")) {
            return new String[] {"view_raw_contacts", null, "raw_contacts"};
        } else if (path.startsWith("/contacts")) {
            return new String[] {"contacts", null, "raw_contacts"};
        }
        return null;
    }

    private static String where(Uri uri, String[] source, String selection) {
        StringBuilder where = new StringBuilder();
        if (source[1] != null) {
            where.append('(').append(source[1]).append(')');
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("[0-9]+")) {
            where.append(where.length() > 0 ? " AND " : "").append("_id = ").append(last);
        }
        if (selection != null && !selection.isEmpty()) {
            where.append(where.length() > 0 ? " AND " : "").append('(').append(selection).append(')');
        }
        return where.length() == 0 ? null : where.toString();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] source = source(uri);
        if (source == null) {
            return null;
        }
        Cursor cursor = new ClientCursor(db.query(source[0], projection, where(uri, source, selection), selectionArgs, null, null, sortOrder));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * The cursor as an app gets it from the provider's process: there it is a windowed copy whose
     * column names match in any case (AbstractCursor), e.g. "DATA3" for the column data3.
     */
    private static final class ClientCursor extends CursorWrapper {
        ClientCursor(Cursor cursor) {
            super(cursor);
        }

        @Override
        public int getColumnIndex(String columnName) {
            String[] names = getColumnNames();
            for (int i = 0; i < names.length; i++) {
                if (names[i].equalsIgnoreCase(columnName)) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getColumnIndexOrThrow(String columnName) {
            int index = getColumnIndex(columnName);
            if (index < 0) {
                throw new IllegalArgumentException("column '" + columnName + "' does not exist");
            }
            return index;
        }
    }

    private void changed(long rawContactId) {
        db.execSQL("UPDATE raw_contacts SET version = version + 1, updated = ? WHERE _id = ?",
                new Object[] {System.currentTimeMillis(), rawContactId});
        db.execSQL("UPDATE data SET data_version = data_version + 1 WHERE raw_contact_id = ?", new Object[] {rawContactId});
        if (!inBatch) {
            announce();
        }
    }

    /** A batch is announced once, at its end, as a phone's provider announces its transaction once committed. */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        inBatch = true;
        try {
            return super.applyBatch(operations);
        } finally {
            inBatch = false;
            announce();
        }
    }

    private void announce() {
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
        // a phone hands that on to the observers of the addresses under the authority; Robolectric's resolver does not
        for (Uri served : SERVED) {
            getContext().getContentResolver().notifyChange(served, null);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String[] source = source(uri);
        if (source == null) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        if (source[1] != null && !row.containsKey("mimetype")) {
            row.put("mimetype", source[1].equals("mimetype = '" + PHONE + "'") ? PHONE : EMAIL);
        }
        normalize(row);
        long id = db.insertOrThrow(source[2], source[2].equals("data") ? "mimetype" : "account_type", row);
        changed(source[2].equals("data") ? row.getAsLong("raw_contact_id") : id);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] source = source(uri);
        if (source == null) {
            return 0;
        }
        String where = where(uri, source, selection);
        long[] raws = rawContactsOf(source, where, selectionArgs);
        int count = db.update(source[2], values, where, selectionArgs);
        for (long raw : raws) {
            changed(raw);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] source = source(uri);
        if (source == null) {
            return 0;
        }
        String where = where(uri, source, selection);
        long[] raws = rawContactsOf(source, where, selectionArgs);
        int count;
        if (source[2].equals("raw_contacts")) {
            ContentValues deleted = new ContentValues();
            deleted.put("deleted", 1);
            count = db.update("raw_contacts", deleted, where, selectionArgs);
        } else {
            count = db.delete("data", where, selectionArgs);
        }
        for (long raw : raws) {
            changed(raw);
        }
        return count;
    }

    private long[] rawContactsOf(String[] source, String where, String[] selectionArgs) {
        String column = source[2].equals("data") ? "raw_contact_id" : "_id";
        try (Cursor cursor = db.query(source[2], new String[] {column}, where, selectionArgs, null, null, null)) {
            long[] ids = new long[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                ids[i] = cursor.getLong(0);
            }
            return ids;
        }
    }

    /** A phone number written with its country code (+...) gets its normalized form (data4). */
    private static void normalize(ContentValues row) {
        String number = row.getAsString("data1");
        if (PHONE.equals(row.getAsString("mimetype")) && number != null && number.startsWith("+") && !row.containsKey("data4")) {
            row.put("data4", "+" + number.replaceAll("[^0-9]", ""));
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** A contact as the phone's owner enters it: a name and phone numbers. Returns its id. */
    public long addContact(String displayName, String... numbers) {
        long id = db.insertOrThrow("raw_contacts", "account_type", new ContentValues());
        ContentValues name = new ContentValues();
        name.put("raw_contact_id", id);
        name.put("mimetype", NAME);
        name.put("data1", displayName);
        db.insertOrThrow("data", null, name);
        for (String number : numbers) {
            ContentValues phone = new ContentValues();
            phone.put("raw_contact_id", id);
            phone.put("mimetype", PHONE);
            phone.put("data1", number);
            phone.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            normalize(phone);
            db.insertOrThrow("data", null, phone);
        }
        changed(id);
        return id;
    }
}
