/*
 * Stores per-message link data in table_links: message id, conversation jid, URI, a status index,
 * title, description and image name. A single instance is reached through INSTANCE, since the
 * constructor is private. Both keyed deletes and the lookup by URI lock a shared static object, so
 * they do not interleave with each other; insert, update and deleteAll take no lock. Rows are read
 * back through get, which builds a MessageLink from the cursor, and update addresses rows by URI
 * rather than by message id.
 */
package com.zalrebex.project.core.dataaccess.dao;

import android.content.ContentValues;
import android.content.Context;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.dataaccess.database.ZSQLiteDatabase;
import com.zalrebex.project.core.model.sms.links.MessageLink;
import com.zalrebex.project.core.utils.Log;

public final class LinkDao {
    public static final LinkDao INSTANCE = new LinkDao();
    /**
     * Projection for the URI lookup, also returned by getColumns; MessageLink is built from a
     * cursor carrying only these columns.
     */
    private static final String[] columns = {"table_links_msg_id", "table_links_conv_jid", "table_links_uri", "table_links_uri_status", "table_links_title", "table_links_description", "table_links_image_name"};
    private static final String TAG = LinkDao.class.getSimpleName();
    /**
     * Lock shared by deleteConversationLinks, deleteMessageLink and getMessageLink.
     */
    private static final Object syncObj = new Object();

    private LinkDao() {
    }

    /**
     * Maps every field of the link to a column, storing the URI status as its getIndex value.
     */
    private ContentValues constructValues(MessageLink link) {
        ContentValues values = new ContentValues();
        values.put("table_links_msg_id", link.getMsgId());
        values.put("table_links_conv_jid", link.getConversationJid());
        values.put("table_links_uri_status", link.getURIStatus().getIndex());
        values.put("table_links_uri", link.getUri());
        values.put("table_links_title", link.getTitle());
        values.put("table_links_description", link.getDescription());
        values.put("table_links_image_name", link.getImageName());
        return values;
    }

    private MessageLink get(ZCursor cursor) {
        return new MessageLink(cursor);
    }

    public final void deleteAll() {
        try {
            ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
            if (db != null) {
                db.delete("table_links", null, null);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public final void deleteConversationLinks(String jid) {
        synchronized (syncObj) {
            // A null or empty jid skips the delete; otherwise every link row of that conversation
            // is removed.
            if ((jid != null ? jid.length() : 0) != 0) {
                try {
                    ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
                    if (db != null) {
                        db.delete("table_links", "table_links_conv_jid = ?", new String[]{jid});
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    public final void deleteMessageLink(String msgId) {
        synchronized (syncObj) {
            // A null or empty message id skips the delete; otherwise every link row for that
            // message is removed.
            if ((msgId != null ? msgId.length() : 0) != 0) {
                try {
                    ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
                    if (db != null) {
                        db.delete("table_links", "table_links_msg_id = ?", new String[]{msgId});
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }
    }

    public final String[] getColumns() {
        return columns;
    }

    /**
     * Returns the first row whose URI matches exactly, or null for a null URI, a missing database,
     * a null cursor or no match. There is no catch, so query errors reach the caller.
     */
    public final MessageLink getMessageLink(String uri) {
        synchronized (syncObj) {
            MessageLink messageLink = null;
            if (uri != null) {
                ZCursor cursor = null;
                try {
                    ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getReadableDb();
                    if (db == null) {
                        return null;
                    }
                    String selection = "(table_links_uri = ?)";
                    cursor = db.query("table_links", columns, selection, new String[]{uri}, null, null, null);
                    if (cursor == null) {
                        return null;
                    } else {
                        if (cursor.moveToFirst()) {
                            // The body runs once, so only the first matching row is read.
                            do {
                                messageLink = INSTANCE.get(cursor);
                            } while (false);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        // Closes the cursor only if it is still open.
                        if (!cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
                return messageLink;
            } else {
                return messageLink;
            }
        }
    }

    public final void insert(MessageLink link) {
        // Null links are ignored; no try block or lock guards the insert, so database exceptions
        // reach the caller.
        if (link == null) {
            return;
        }
        ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
        if (db != null) {
            db.insert("table_links", null, constructValues(link));
        }
    }

    public final void update(MessageLink link) {
        // Rewrites every column except message id and conversation jid, for all rows sharing the
        // URI. String.valueOf turns a null URI into the text "null".
        if (link == null) {
            return;
        }
        ZSQLiteDatabase db = DatabaseHelper.INSTANCE.getWritableDb();
        if (db != null) {
            ContentValues values = new ContentValues();
            values.put("table_links_uri", link.getUri());
            values.put("table_links_uri_status", link.getURIStatus().getIndex());
            values.put("table_links_title", link.getTitle());
            values.put("table_links_description", link.getDescription());
            values.put("table_links_image_name", link.getImageName());
            db.update("table_links", values, "table_links_uri=?", new String[]{String.valueOf(link.getUri())});
        }
    }

    private final Context getContext() {
        return MainApplication.Companion.getMainContext();
    }
}
