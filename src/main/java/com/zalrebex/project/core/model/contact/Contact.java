package com.zalrebex.project.core.model.contact;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.dataaccess.cursor.ZCursor;
import com.zalrebex.project.core.enums.ObjTypesEnum;
import com.zalrebex.project.core.utils.ObjectType;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * An address-book contact (a row of contacts2). Its numbers live in a ContactNumberHolder, which
 * loads them from the stored comma-separated number ids and derives the internal, premium, blocked
 * and last-seen flags from them.
 */
public class Contact implements Serializable, Comparable<Contact>, ObjectType {

    private Long id;
    /** A contact made here (for a number no stored contact has) has an identifier of its own until one is given. */
    private String identifire = java.util.UUID.randomUUID().toString();
    private long contactId;
    private String firstName = "";
    private String lastName = "";
    private long modificationDate;
    private int version;
    private int status;
    private boolean isFavorite;
    private boolean isDeletedObject;
    private boolean isSynced;
    private boolean isInternal;
    private boolean isBlocked;
    private boolean isPremium;
    private boolean isDownloadedAvatarFromServer;
    private long lastActivity;

    private final ContactNumberHolder numberHolder = new ContactNumberHolder();

    // Screen state, not stored.
    private transient Uri imageUri;
    private transient String group;
    private transient String displayNumber;
    private transient boolean numberSearch;
    private transient boolean addGroup;

    public Contact() {
    }

    @SuppressLint("Range")
    public Contact(ZCursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("contact_field_auto_increment_id"));
        this.firstName = cursor.getString(cursor.getColumnIndex("contact_first_name"));
        this.lastName = cursor.getString(cursor.getColumnIndex("contact_last_name"));
        this.modificationDate = cursor.getLong(cursor.getColumnIndex("contact_modify_date"));
        this.version = cursor.getInt(cursor.getColumnIndex("contact_version"));
        this.status = cursor.getInt(cursor.getColumnIndex("contact_field_status"));
        this.isFavorite = cursor.getInt(cursor.getColumnIndex("contact_favorite")) == 1;
        this.isDeletedObject = cursor.getInt(cursor.getColumnIndex("contact_isDeletedObject")) == 1;
        this.isSynced = cursor.getInt(cursor.getColumnIndex("contact_synced")) == 1;
        setIdentifire(cursor.getString(cursor.getColumnIndex("contact_identifier")));
        this.contactId = cursor.getLong(cursor.getColumnIndex("contact_id"));
        this.isInternal = cursor.getInt(cursor.getColumnIndex("contact_internal")) == 1;
        this.isBlocked = cursor.getInt(cursor.getColumnIndex("contact_blocked")) == 1;
        this.lastActivity = cursor.getLong(cursor.getColumnIndex("contact_last_Activity"));
        this.isPremium = cursor.getInt(cursor.getColumnIndex("contact_premium")) == 1;
        this.isDownloadedAvatarFromServer = cursor.getInt(cursor.getColumnIndex("contact_downloaded_Avatar_From_Server")) == 1;
        // The numbers themselves are loaded lazily by the holder on first read.
        numberHolder.setIds(cursor.getString(cursor.getColumnIndex("contact_number_ids")));
    }

    /**
     * Joins the number ids with commas, e.g. "3,7"; numbers not stored yet (no id) are left out.
     */
    public static String convertContactNumbersToIdsString(Collection<ContactNumber> numbers) {
        StringBuilder result = new StringBuilder();
        for (ContactNumber number : numbers) {
            if (number.getId() == null) continue;
            if (result.length() > 0) result.append(",");
            result.append(number.getId());
        }
        return result.toString();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIdentifire() {
        return identifire;
    }

    public void setIdentifire(String identifire) {
        this.identifire = identifire;
        numberHolder.setIdentifire(identifire == null ? "" : identifire);
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public long getModificationDate() {
        return modificationDate;
    }

    public void setModificationDate(long modificationDate) {
        this.modificationDate = modificationDate;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isDeletedObject() {
        return isDeletedObject;
    }

    public boolean getDeletedObject() {
        return isDeletedObject;
    }

    public void setDeletedObject(boolean deletedObject) {
        isDeletedObject = deletedObject;
    }

    public boolean isSynced() {
        return isSynced;
    }

    public boolean getSynced() {
        return isSynced;
    }

    public void setSynced(boolean synced) {
        isSynced = synced;
    }

    public boolean isInternal() {
        return isInternal;
    }

    public void setInternal(boolean internal) {
        isInternal = internal;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public boolean isDownloadedAvatarFromServer() {
        return isDownloadedAvatarFromServer;
    }

    public boolean getDownloadedAvatarFromServer() {
        return isDownloadedAvatarFromServer;
    }

    public void setDownloadedAvatarFromServer(boolean downloadedAvatarFromServer) {
        isDownloadedAvatarFromServer = downloadedAvatarFromServer;
    }

    public long getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(long lastActivity) {
        this.lastActivity = lastActivity;
    }

    /**
     * The last activity of the numbers, as the last reFetchFields took it.
     */
    public long getLastSeenTimeStamp() {
        return lastActivity;
    }

    public List<ContactNumber> getContactNumbers() {
        return numberHolder.getContactNumbers();
    }

    public ContactNumber getFirstContactNumber() {
        return numberHolder.getFirstContactNumber();
    }

    public List<ContactNumber> getOnlyZangiNumbersList() {
        List<ContactNumber> result = new ArrayList<>();
        for (ContactNumber number : getContactNumbers()) {
            if (number.isZangi() == 1) result.add(number);
        }
        return result;
    }

    public List<ContactNumber> getIdNumbers() {
        List<ContactNumber> result = new ArrayList<>();
        for (ContactNumber number : getContactNumbers()) {
            if (number.isIdNumber()) result.add(number);
        }
        return result;
    }

    public void addContactNumberObject(ContactNumber number) {
        numberHolder.addContactNumberObject(number, this);
    }

    public void addContactNumbers(List<ContactNumber> numbers) {
        if (numbers == null) return;
        for (ContactNumber number : numbers) {
            addContactNumberObject(number);
        }
    }

    public void removeContactNumberObject(ContactNumber number) {
        numberHolder.removeContactNumberObject(number, this);
    }

    /**
     * Takes the internal, premium, blocked and last-seen flags again from the numbers and stores
     * the contact when one of them changed.
     */
    public void reFetchFields() {
        numberHolder.reFetchContact(this, true);
    }

    /**
     * First and last name joined by a space, or "" when both are empty.
     */
    public String getName() {
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        if (first.isEmpty()) return last;
        if (last.isEmpty()) return first;
        return first + " " + last;
    }

    /**
     * The name, or when there is none the first number as stored (or its email).
     */
    public String getDisplayNameWithoutNumber() {
        String name = getName();
        if (!name.isEmpty()) return name;
        ContactNumber number = getFirstContactNumber();
        if (number == null) return "";
        if (!TextUtils.isEmpty(number.getNumber())) return number.getNumber();
        return number.getEmail() == null ? "" : number.getEmail();
    }

    /**
     * The name, or when there is none the first number as shown for numbers without a contact.
     */
    public String getDisplayName() {
        String name = getName();
        if (!name.isEmpty()) return name;
        ContactNumber number = getFirstContactNumber();
        if (number == null) return "";
        String numberName = ContactNumber.Companion.getNumberName(number.getFullNumber() == null ? "" : number.getFullNumber(), number.getEmail());
        return numberName == null ? "" : numberName;
    }

    /**
     * Sort key of the contact list: the display name in upper case.
     */
    public String getCompareName() {
        return getDisplayName().toUpperCase(Locale.getDefault());
    }

    /**
     * The number whose profile picture stands for this contact: the first internal number, or
     * null when the contact has none.
     */
    public String getPpUriSuffix() {
        if (ppUriSuffix != null) {
            return ppUriSuffix;
        }
        for (ContactNumber number : getContactNumbers()) {
            if (number.isZangi() == 1 && !TextUtils.isEmpty(number.getFullNumber())) {
                return number.getFullNumber();
            }
        }
        return null;
    }

    /** Set when a screen opens the contact through one of its numbers: that number's picture stands for it. */
    private String ppUriSuffix;

    public void setPpUriSuffix(String ppUriSuffix) {
        this.ppUriSuffix = ppUriSuffix;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    /**
     * The address-book photo, scaled down so that its larger side is about size pixels (0 keeps
     * the full size); null when there is no photo or it cannot be read.
     */
    public Bitmap getAvatar(int size) {
        if (imageUri == null) return null;
        try (InputStream stream = MainApplication.Companion.getMainContext().getContentResolver().openInputStream(imageUri)) {
            if (stream == null) return null;
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            if (bitmap == null || size <= 0) return bitmap;
            int max = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (max <= size) return bitmap;
            float scale = size / (float) max;
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        } catch (Exception e) {
            return null;
        }
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getDisplayNumber() {
        return displayNumber;
    }

    public void setDisplayNumber(String displayNumber) {
        this.displayNumber = displayNumber;
    }

    public boolean isNumberSearch() {
        return numberSearch;
    }

    public void setNumberSearch(boolean numberSearch) {
        this.numberSearch = numberSearch;
    }

    public boolean isAddGroup() {
        return addGroup;
    }

    public boolean getAddGroup() {
        return addGroup;
    }

    public void setAddGroup(boolean addGroup) {
        this.addGroup = addGroup;
    }

    @Override
    public ObjTypesEnum getType() {
        return ObjTypesEnum.ZANGI_CONTACT;
    }

    /**
     * Ordered by compare name, then by identifier, so that two contacts with the same name stay
     * apart in sorted sets.
     */
    @Override
    public int compareTo(Contact other) {
        int result = getCompareName().compareTo(other.getCompareName());
        if (result != 0) return result;
        String a = identifire == null ? "" : identifire;
        String b = other.identifire == null ? "" : other.identifire;
        return a.compareTo(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Contact)) return false;
        Contact other = (Contact) o;
        return identifire != null && identifire.equals(other.identifire);
    }

    @Override
    public int hashCode() {
        return identifire == null ? 0 : identifire.hashCode();
    }

    /**
     * Whether this contact is the registered user: one of its numbers, without "+", is the
     * user's own number.
     */
    public boolean isMe() {
        String me = com.zalrebex.project.core.utils.AppUserManager.INSTANCE.getUserNumber();
        if (me == null || me.isEmpty()) return false;
        for (ContactNumber contactNumber : getContactNumbers()) {
            String number = contactNumber.getNumber();
            String fullNumber = contactNumber.getFullNumber();
            if ((number != null && me.equals(number.replace("+", ""))) || (fullNumber != null && me.equals(fullNumber.replace("+", "")))) {
                return true;
            }
        }
        return false;
    }
}
