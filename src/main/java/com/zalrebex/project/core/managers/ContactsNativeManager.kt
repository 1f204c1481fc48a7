/*
 * Connects the app's contacts to the Android contacts provider and to the app's own contact store.
 * It also converts phone and email labels between localized titles, short keys such as mobile or
 * fax_work, and Android Phone and Email type constants. Create, edit and delete first run an
 * avatar step, and its callback carries on the rest. That work then branches on
 * Constants.IS_CONTACTS_SEND_TO_SERVER: when it is true, contacts are written to the device
 * through ContentProviderOperation batches; otherwise they are saved through ContactsManagerDB and
 * StorageService, flagged internal, announced with CONTACT_LIST_CHANGED and synced on a global
 * thread. getAllContactsFromCNStore reads device contacts back into a sorted set of Contact
 * objects, and lastEditedContactsTime is the one mutable field shared by these paths.
 */
package com.zalrebex.project.core.managers

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.TransactionTooLargeException
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.provider.ContactsContract.CommonDataKinds.Email
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.Photo
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import android.text.TextUtils
import android.widget.Toast
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDBInt
import com.zalrebex.project.core.getDBLong
import com.zalrebex.project.core.getDBString
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.AddContactNumbersItem
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiContactUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.onGlobalThread
import java.io.ByteArrayOutputStream
import java.util.ArrayList
import java.util.TreeSet

private const val TAG = "ContactsNativeManager"

/**
 * A singleton, so lastEditedContactsTime and every method here are shared by all callers. Several
 * methods reach resources through MainApplication.getMainContext() rather than through a context
 * passed to them.
 */
object ContactsNativeManager {

    /**
     * Starts at 0 and is set to System.currentTimeMillis() when createCNContact gets past its
     * avatar step and when editCNContact takes the local-store path. The device path of an edit
     * leaves it unchanged.
     */
    var lastEditedContactsTime: Long = 0

    /**
     * The eight labels offered for numbers; each constant maps one-to-one to a localized title
     * through the two companion functions below.
     */
    enum class LabelType(value: String) {
        MOBILE("mobile"), WORK("work"), HOME("home"),
        MAIN("main"), WORK_FAX("fax_work"), HOME_FAX("fax_home"), PAGER("pager"), OTHER("other");

        companion object {

            /**
             * Matches the text against the localized titles of the current locale, so it only
             * recognises strings built from the same resources. Any other text falls back to
             * MOBILE. Throws if the main context is null, because of the non-null assertion.
             */
            fun getTypeByLocalizationString(locType: String): LabelType {
                val context = MainApplication.getMainContext()!!
                return when (locType) {
                    context.getString(StringResourceIds.title_mobile) -> LabelType.MOBILE
                    context.getString(StringResourceIds.title_work) -> LabelType.WORK
                    context.getString(StringResourceIds.title_home) -> LabelType.HOME
                    context.getString(StringResourceIds.title_main) -> LabelType.MAIN
                    context.getString(StringResourceIds.title_work_fax) -> LabelType.WORK_FAX
                    context.getString(StringResourceIds.title_home_fax) -> LabelType.HOME_FAX
                    context.getString(StringResourceIds.title_pager) -> LabelType.PAGER
                    context.getString(StringResourceIds.title_other) -> LabelType.OTHER
                    else -> LabelType.MOBILE
                }
            }

            /**
             * The when is exhaustive over LabelType, so adding a constant stops this from
             * compiling until a title is given for it.
             */
            fun getLocalizationStringByType(type: LabelType): String {
                val context = MainApplication.getMainContext()!!
                return when (type) {
                    LabelType.MOBILE -> context.getString(StringResourceIds.title_mobile)
                    LabelType.WORK -> context.getString(StringResourceIds.title_work)
                    LabelType.HOME -> context.getString(StringResourceIds.title_home)
                    LabelType.MAIN -> context.getString(StringResourceIds.title_main)
                    LabelType.WORK_FAX -> context.getString(StringResourceIds.title_work_fax)
                    LabelType.HOME_FAX -> context.getString(StringResourceIds.title_home_fax)
                    LabelType.PAGER -> context.getString(StringResourceIds.title_pager)
                    LabelType.OTHER -> context.getString(StringResourceIds.title_other)
                }
            }
        }
    }

    /**
     * Localized titles for email labels in the order home, work, other; only these three map to
     * distinct Email types in getEmailType.
     */
    fun getEmailLabels(): Array<String> {
        return arrayOf(LabelType.getLocalizationStringByType(LabelType.HOME), LabelType.getLocalizationStringByType(LabelType.WORK), LabelType.getLocalizationStringByType(LabelType.OTHER))
    }

    /**
     * Localized titles for all eight number labels, in LabelType declaration order.
     */
    fun getNumberLabels(): Array<String> {
        return arrayOf(LabelType.getLocalizationStringByType(LabelType.MOBILE), LabelType.getLocalizationStringByType(LabelType.WORK), LabelType.getLocalizationStringByType(LabelType.HOME),
                LabelType.getLocalizationStringByType(LabelType.MAIN), LabelType.getLocalizationStringByType(LabelType.WORK_FAX),
                LabelType.getLocalizationStringByType(LabelType.HOME_FAX), LabelType.getLocalizationStringByType(LabelType.PAGER), LabelType.getLocalizationStringByType(LabelType.OTHER))
    }

    fun getPlaceholderStrings(): Array<String> {
        return arrayOf("11", "11")
    }

    /**
     * Turns a stored key such as fax_work into its localized title for display.
     */
    fun getLocalizationStringByLabel(label: String?, context: Context?): String? {
        if (context == null) return null
        // A missing label is shown as mobile, matching the fallback below.
        if (label == null) return context.getString(StringResourceIds.title_mobile)
        // When contacts are not sent to the server, every label, known or not, is shown as the
        // internal-number title.
        if (!Constants.IS_CONTACTS_SEND_TO_SERVER) return context.getString(StringResourceIds.title_internal_number)

        // The keys are the ones getLabelByLocalization produces; an unknown key such as car is
        // shown with the mobile title.
        return when (label) {
            "mobile" -> context.getString(StringResourceIds.title_mobile)
            "work" -> context.getString(StringResourceIds.title_work)
            "home" -> context.getString(StringResourceIds.title_home)
            "main" -> context.getString(StringResourceIds.title_main)
            "fax_work" -> context.getString(StringResourceIds.title_work_fax)
            "fax_home" -> context.getString(StringResourceIds.title_home_fax)
            "pager" -> context.getString(StringResourceIds.title_pager)
            "other" -> context.getString(StringResourceIds.title_other)
            else -> context.getString(StringResourceIds.title_mobile)
        }
    }

    /**
     * Maps a key to an Android Phone.TYPE constant, and unknown keys become TYPE_MOBILE. Within
     * this object its input comes from getLabelByLocalization.
     */
    private fun getPhoneType(type: String): Int {
        return when (type) {
            "home" -> Phone.TYPE_HOME
            "work" -> Phone.TYPE_WORK
            "mobile" -> Phone.TYPE_MOBILE
            "fax_work" -> Phone.TYPE_FAX_WORK
            "fax_home" -> Phone.TYPE_FAX_HOME
            "pager" -> Phone.TYPE_PAGER
            "other" -> Phone.TYPE_OTHER
            "callback" -> Phone.TYPE_CALLBACK
            "car" -> Phone.TYPE_CAR
            "company_main" -> Phone.TYPE_COMPANY_MAIN
            "isdn" -> Phone.TYPE_ISDN
            "main" -> Phone.TYPE_MAIN
            "other_fax" -> Phone.TYPE_OTHER_FAX
            "radio" -> Phone.TYPE_RADIO
            "telex" -> Phone.TYPE_TELEX
            "tty_tdd" -> Phone.TYPE_TTY_TDD
            "work_mobile" -> Phone.TYPE_WORK_MOBILE
            "work_pager" -> Phone.TYPE_WORK_PAGER
            "assistant" -> Phone.TYPE_ASSISTANT
            "mms" -> Phone.TYPE_MMS
            "custom" -> Phone.TYPE_CUSTOM
            else -> Phone.TYPE_MOBILE
        }
    }

    /**
     * Maps a key to an Email.TYPE constant; anything but home, work or other becomes TYPE_HOME.
     * getLabelByLocalization defaults to mobile, so an email whose label is unmatched or mobile is
     * stored as TYPE_HOME.
     */
    private fun getEmailType(type: String): Int {
        return when (type) {
            "home" -> CommonDataKinds.Email.TYPE_HOME
            "work" -> CommonDataKinds.Email.TYPE_WORK
            "other" -> CommonDataKinds.Email.TYPE_OTHER
            else -> CommonDataKinds.Email.TYPE_HOME
        }
    }

    /**
     * The reverse of getLocalizationStringByLabel: compares the label with each localized title in
     * turn and returns the first matching key, or mobile when none matches. With a null context
     * every title is null, so a null label matches the first branch and any other label reaches
     * the default; both give mobile.
     */
    private fun getLabelByLocalization(label: String?, context: Context?): String {
        return if (label == context?.getString(StringResourceIds.title_mobile)) {
            "mobile"
        } else if (label == context?.getString(StringResourceIds.title_work)) {
            "work"
        } else if (label == context?.getString(StringResourceIds.title_home)) {
            "home"
        } else if (label == context?.getString(StringResourceIds.title_main)) {
            "main"
        } else if (label == context?.getString(StringResourceIds.title_work_fax)) {
            "fax_work"
        } else if (label == context?.getString(StringResourceIds.title_home_fax)) {
            "fax_home"
        } else if (label == context?.getString(StringResourceIds.title_pager)) {
            "pager"
        } else if (label == context?.getString(StringResourceIds.title_other)) {
            "other"
        } else {
            "mobile"
        }
    }

    /**
     * Returns the key mobile whatever its arguments; the two functions below do the same.
     */
    fun getPhoneLabel(localizedLabel: String?, type: String?): String {
        return "mobile"
    }

    fun getPhoneLocalizedLabel(localizedLabel: String?, type: String?): String {
        return "mobile"
    }

    fun getEmailLocalizedLabel(localizedLabel: String?, type: String?): String {
        return "mobile"
    }

    /**
     * Runs the avatar step before a contact is created or edited and reports through com. The
     * callback receives true on every path here, whether or not an upload happened.
     */
    private fun uploadImage(image: Bitmap?, contactID: String, com: (Boolean) -> Unit) {
        // When contacts go to the server, no avatar upload is made and com runs at once on the
        // calling thread.
        if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
            return com.invoke(true)
        }
        // A missing image needs no upload.
        if (image == null) {
            com.invoke(true)
            return
        }
        // The server result is not passed on; com is posted to the main thread with true once the
        // upload callback fires.
        ContactAvatarManager.sendContactAvatarToServer(contactID, image) {
            mainThread {
                com.invoke(true)
            }
        }
    }

    /**
     * Removes the contact's avatar on the server and forwards the server's result on the main
     * thread, unlike uploadImage, which reports true on every path.
     */
    private fun removeContactAvatarFromServer(contactID: String, com: (Boolean) -> Unit) {
        // When contacts go to the server, this step is skipped and reports true synchronously.
        if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
            com.invoke(true)
            return
        }
        ContactAvatarManager.removeContactAvatarFromServer(contactID) {
            mainThread {
                com.invoke(it)
            }
        }
    }

    /**
     * Deletes an internal contact. It marks the contact deleted locally, clears the id-number flag
     * on numbers no longer held by an internal contact, then asks the server to delete it;
     * callback receives the server's result. A null identifier reports false, and a contact not
     * flagged internal, including a null flag, reports true without touching any store.
     */
    fun deleteCNContactByIdentifire(identifire: String?, isInternalContact: Boolean?, callback: ((Boolean) -> Unit)?) {
        identifire?:run {
            callback?.invoke(false)
            return
        }

        // Forwards the server result unchanged to the optional callback.
        val comp: (Boolean) -> Unit = {
            if (!it) {
                callback?.invoke(false)
            } else {
                callback?.invoke(true)
            }

        }

        if (isInternalContact != true) {
            return comp.invoke(true)
        }

        val storageService : StorageService = StorageService;

        val localContact = storageService.getContactByIdentifire(identifire)
        val numbers = localContact?.contactNumbers



        // The contact is flagged deleted and saved before the server call, so the local store
        // shows the deletion even if the server request later fails.
        localContact?.isDeletedObject = true
        storageService.addOrUpdateContact(localContact)

        // Re-reads the contact through the deleted-contact lookup. If it is not found with an
        // identifier, the delete stops with false and no server request is made.
        val contact = storageService.getDeletedContactByIdentifire(identifire)

        if (contact?.identifire == null) {
            callback?.invoke(false)
            return
        }

        // numbers no longer used by any internal contact lose their id-number flag
        numbers?.toList()?.forEach {
            // A number still held by some internal contact keeps its flag; otherwise the flag is
            // cleared and the number is saved.
            if (!it.contacts.any { contact -> contact.isInternal }) {
                it.isIdNumber = false
                storageService.addOrUpdateContactNumber(it)
            }
        }
        // The server request identifies the contact by its identifier plus the hash from
        // ContactsManagerSync. It is sent as a one-element list of maps with the keys identifier
        // and hashKey.
        val hashKey = ContactsManagerSync.getInternalContactHash(contact)
        val unsyncedContacts = ArrayList<MutableMap<String, String?>>()
        val unsyncedContact = hashMapOf(
                "identifier" to contact.identifire,
                "hashKey" to hashKey
        )
        unsyncedContacts.add(unsyncedContact)
        ContactsManagerRequests.deleteContactFromServer(unsyncedContacts, comp)
    }

    /**
     * Marks a contact as internal and unsynced and sets both flags on each of its numbers. It
     * saves each number before saving the contact itself. Numbers that are not ContactNumber
     * instances skip the flag changes but are still saved.
     */
    internal fun makeContactInternal(contact: Contact) {
        contact.isInternal = true

        contact.synced = false

        contact.contactNumbers.forEach {
            (it as? ContactNumber)?.isIdNumber = true
            (it as? ContactNumber)?.isZangi = 1
            StorageService.addOrUpdateContactNumber(it)
        }
        StorageService.addOrUpdateContact(contact);
    }

    /**
     * Creates a contact after the avatar step succeeds and reports through com. When contacts go
     * to the server, it writes a device contact with addContactInToPhone and reports that result.
     * Otherwise it builds an internal contact in the local store, schedules a sync and reports
     * true. isPremium is used only on the local path and saveType only on the device path.
     */
    fun createCNContact(identifire: String, firstName: String?, lastName: String?, numberItems: ArrayList<AddContactNumbersItem>, emailItems: ArrayList<AddContactNumbersItem>, image: Bitmap?, isPremium: Boolean, saveType: Int, com: (Boolean) -> Unit) {
        uploadImage(image, identifire) {
            if (it) {
                if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
                    // The display name joins first and last name with a space; Kotlin
                    // concatenation renders a null part as the text null, so Ann with a null
                    // lastName becomes Ann null. The image is passed as PNG bytes.
                    val added = addContactInToPhone(MainApplication.getMainContext(), firstName + " " + lastName, numberItems, emailItems, if (image != null) getImageAsByteArray(image) else null, identifire, saveType)
                    lastEditedContactsTime = System.currentTimeMillis()
                    // Listeners of CONTACT_LIST_CHANGED are told before com runs.
                    NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, Intent())
                    com.invoke(added)
                } else {
                    lastEditedContactsTime = System.currentTimeMillis()
                    // ContactsManagerDB.addContact builds the Contact from the raw items under the
                    // given identifier; makeContactInternal then flags it and saves it and its
                    // numbers.
                    val contact = ContactsManagerDB.addContact(firstName, lastName, numberItems, emailItems, identifire, isPremium)
                    makeContactInternal(contact)
                    StorageService.addOrUpdateContact(contact);
                    NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, Intent())
                    // needCheckContactChanged is cleared just before syncContact runs, inside the
                    // same onGlobalThread block.
                    onGlobalThread {
                        ContactsManagerChanges.needCheckContactChanged = false
                        ContactsManagerSync.syncContact()
                    }
                    com.invoke(true)
                }
            } else {
                // A failed avatar step creates nothing and reports false.
                com.invoke(false)
                return@uploadImage
            }
        }

    }

    /**
     * PNG is lossless, so the quality argument of 100 does not change the output. These bytes are
     * what the contacts provider stores as the photo.
     */
    internal fun getImageAsByteArray(image: Bitmap): ByteArray {
        val stream = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.PNG, 100, stream)
        return stream.toByteArray()
    }

    /**
     * Inserts a device contact as one provider batch. When contactID is given, it then links the
     * new raw contact to that raw contact through an aggregation exception of type exceptionType.
     * It returns false when the batch throws, except that a too-large batch with a photo is
     * retried without it and processing continues. A null context skips both the batch and the
     * lookup and still returns true.
     */
    fun addContactInToPhone(context: Context?, displayName: String?, numbersItems: ArrayList<AddContactNumbersItem>, emailsItems: ArrayList<AddContactNumbersItem>, photo: ByteArray?, contactID: String?, exceptionType: Int): Boolean {
        val ops = ArrayList<ContentProviderOperation>()

        // Taken before anything is added, so it is 0 and SYNC2 of the new raw contact stores 0.
        val column = ops.size


        val messageFrom = context?.resources?.getString(StringResourceIds.call_from_message)
        val video = context?.resources?.getString(StringResourceIds.video_call)
        val callFrom = context?.resources?.getString(StringResourceIds.call_out)
        val smsFrom = context?.resources?.getString(StringResourceIds.message_from_message)
        // The first number, or else the first email, is written to SYNC1 and later used to find
        // the raw contact again; with neither it is an empty string.
        val username = when {
            numbersItems.isNotEmpty() -> numbersItems[0].number
            emailsItems.isNotEmpty() -> emailsItems[0].email
            else -> ""
        }

        // Operation 0 inserts the raw contact with no account type or name. Every data row below
        // back-references index 0 for its RAW_CONTACT_ID, so this insert must stay first in the
        // list.
        ops.add(ContentProviderOperation.newInsert(
                RawContacts.CONTENT_URI)
                .withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null)
                .withValue(RawContacts.SYNC1, username)
                .withValue(RawContacts.SYNC2, column)

                .build())

        // DATA1 is StructuredName.DISPLAY_NAME; only the joined name is written, not separate
        // given and family names.
        ops.add(ContentProviderOperation.newInsert(
                Data.CONTENT_URI)
                .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(Data.DATA1, displayName)
                .build())
        // A single number is stored as TYPE_MOBILE and its label is not read. With two or more
        // numbers, each label goes through getLabelByLocalization and getPhoneType, so the
        // localized work title becomes work and then Phone.TYPE_WORK.
        if (numbersItems.size == 1) {
            ops.add(ContentProviderOperation.newInsert(
                    Data.CONTENT_URI)
                    .withValueBackReference(
                            Data.RAW_CONTACT_ID,
                            0)
                    .withValue(Data.MIMETYPE,
                            Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, numbersItems[0].number)
                    .withValue(Phone.TYPE,
                            Phone.TYPE_MOBILE)
                    .build())
        } else if (numbersItems.size > 1) {
            for (i in 0 until numbersItems.size) {
                val typeLabel = getLabelByLocalization(numbersItems[i].type, context)
                // Building a phone entry
                ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, numbersItems[i].number)
                        .withValue(Phone.TYPE, getPhoneType(typeLabel))

                        .build())
            }
        }
        if (emailsItems.size > 0) {
            for (i in 0 until emailsItems.size) {
                // Email labels are read from the label field, while the numbers above use the type
                // field of the same item class.
                val typeLabel = getLabelByLocalization(emailsItems[i].label, context)
                // Building an email entry
                ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                        .withValue(Data.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                        .withValue(Email.ADDRESS, emailsItems[i].email)
                        .withValue(Email.TYPE, getEmailType(typeLabel))

                        .build())
            }
        }

        // Added only when bytes were passed; the retry below passes null to leave this row out.
        if (photo != null) {

            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                    .withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(CommonDataKinds.Photo.PHOTO, photo)
                    .build())
        }

        // Any other exception, or a too-large batch without a photo, returns false before the
        // linking step.
        if (context != null) {
            try {
                context.contentResolver?.applyBatch(ContactsContract.AUTHORITY, ops)
            } catch (e: TransactionTooLargeException) {
                if (photo == null) {
                    return false
                } else {
                    // retry without the photo, which made the batch too large
                    addContactInToPhone(context, displayName, numbersItems, emailsItems, null, contactID, exceptionType)
                }
            } catch (e: Exception) {
                return false
            }
        }
        // Looks up phone rows whose raw contact has SYNC1 equal to the value written above, using
        // the same number-then-email choice as username.
        val arguments = when {
            numbersItems.isNotEmpty() -> arrayOf(numbersItems[0].number)
            emailsItems.isNotEmpty() -> arrayOf(emailsItems[0].email)
            else -> null
        }
        val uri = Phone.CONTENT_URI
        val projection = arrayOf(Phone.DISPLAY_NAME, Phone.RAW_CONTACT_ID, Phone.NUMBER, Data.SYNC1)
        val selection = RawContacts.SYNC1 + "=?"

        val cursor = context?.contentResolver?.query(uri, projection, selection, arguments, null)

        // first raw contact found that is not the one being linked to
        var contactIdResult = -1
        // Takes the first matching raw contact whose id differs from contactID; with a null
        // contactID the first row is taken. For example, rows with raw ids 12 and 40 and contactID
        // 12 give 40.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val contactId = Phone.RAW_CONTACT_ID.getDBInt(cursor)
                if (contactID == null || contactID != contactId.toString()) {
                    contactIdResult = contactId
                    break
                }
            } while (cursor.moveToNext())
        }
        cursor?.close()

        // Linking happens only when an id to link to was given and a different matching raw
        // contact was found.
        if (contactID != null && contactIdResult != -1) {
            val values = ContentValues()
            // These are the AggregationExceptions columns; the type comes straight from the
            // caller's saveType, so the caller picks how the two raw contacts are aggregated.
            values.put("type", exceptionType)

            values.put("raw_contact_id1", contactIdResult)
            values.put("raw_contact_id2", contactID)
            // The AggregationExceptions table is written through update with no selection; the two
            // raw ids in the values name the pair.
            context?.contentResolver?.update(ContactsContract.AggregationExceptions.CONTENT_URI, values, null, null)
        }
        return true
    }

    /**
     * Edits a contact after its avatar step and reports the avatar step's result through com. The
     * edit itself runs whatever that result is. On the device path it rewrites the name and photo
     * rows and leaves numbers and emails as they are; on the local path it rebuilds the internal
     * contact under the same identifier and syncs it.
     */
    fun editCNContact(contactID: String?, firstName: String?, lastName: String?, numberItems: ArrayList<AddContactNumbersItem>, emailItems: ArrayList<AddContactNumbersItem>, image: Bitmap?, saveType: Int, isInternal: Boolean, com: (Boolean) -> Unit) {
        if (contactID == null) {
            com.invoke(false)
            return
        }
        contactID.let { contactIdentifire ->
            val comp: (Boolean) -> Unit = {
                if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
                    // Errors on this path are printed and not rethrown, so com still receives the
                    // avatar result when the provider update fails.
                    try {
                        val ops = ArrayList<ContentProviderOperation>()

                        val updateBuilder = ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                        // Both updates select rows by CONTACT_ID and MIME type, so
                        // contactIdentifire must be the aggregate contact id. A contact with no
                        // existing photo row gets no photo, because an update inserts nothing.
                        updateBuilder.withSelection(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", arrayOf(contactIdentifire, StructuredName.CONTENT_ITEM_TYPE))
                        updateBuilder.withValue(StructuredName.GIVEN_NAME, firstName)
                        updateBuilder.withValue(StructuredName.FAMILY_NAME, lastName)
                        ops.add(updateBuilder.build())

                        try {
                            val updateBuilder = ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                            updateBuilder.withSelection(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", arrayOf(contactIdentifire, Photo.CONTENT_ITEM_TYPE))
                            // A null image writes a null PHOTO into the existing photo row.
                            updateBuilder.withValue(Photo.PHOTO, if (image != null) getImageAsByteArray(image) else null)
                            ops.add(updateBuilder.build())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        try {
                            MainApplication.getMainContext().getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops)
                            Toast.makeText(MainApplication.getMainContext(), "Contact is successfully Edit", Toast.LENGTH_SHORT).show()
                        } catch (e: Exception) {
                            e.printStackTrace();
                        }
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }

                } else {
                    lastEditedContactsTime = System.currentTimeMillis()
                    // The contact is rebuilt from the edited items under the existing identifier.
                    val contact = ContactsManagerDB.addContact(firstName, lastName, numberItems, emailItems, contactIdentifire)
                    if (!Constants.IS_CONTACTS_SEND_TO_SERVER) {
                        makeContactInternal(contact)
                    }
                    StorageService.addOrUpdateContact(contact)
                    // ContactList is updated as well as StorageService, and the cached avatar is
                    // dropped so it is recalculated from the new data.
                    ContactList.addOrUpdateContact(contact)
                    AvatarManager.removeContactAvatarForRecalculate(contact.identifire)
                    NotificationCenter.postNotificationName(NotificationCenter.NotificationType.CONTACT_LIST_CHANGED, Intent())
                    onGlobalThread {
                        ContactsManagerChanges.needCheckContactChanged = false
                        ContactsManagerSync.syncContact()
                    }
                }
                com.invoke(it)
            }

            // With no image, the server avatar is removed. A new image is uploaded only for
            // internal contacts; for other contacts the edit proceeds on the main thread and
            // reports true.
            if (image == null) {
                removeContactAvatarFromServer(contactID, comp)
            } else {
                if (isInternal) {
                    uploadImage(image, contactIdentifire, comp)
                } else {
                    mainThread {
                        comp.invoke(true)
                    }
                }
            }
        }

    }

    fun editImageCNContact(contactId: String?, image: String?, isInternal: Boolean) {
    }

    /**
     * Removes only the server avatar and passes its result to com; the device photo is not changed
     * here.
     */
    fun removeCNContactAvatar(contactId: String, com: (Boolean) -> Unit) {
        removeContactAvatarFromServer(contactId) {
            if (!it) {
                com.invoke(false)
                return@removeContactAvatarFromServer
            }
            com.invoke(true)
        }
    }

    /**
     * Reads every device contact that has numbers into a TreeSet, so ordering and duplicate
     * removal follow Contact's comparison rather than the query's sort key. Returns an empty set
     * when ContactsManager.isAccessContactsWithAB() is false or the query gives no cursor. It also
     * returns an empty set when any row throws.
     */
    fun getAllContactsFromCNStore(): Set<Contact> {
        val treeContactSet = TreeSet<Contact>()
        if (!ContactsManager.isAccessContactsWithAB()) return treeContactSet

        val projection = arrayOf(
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Data.DISPLAY_NAME_SOURCE,
                ContactsContract.Contacts.HAS_PHONE_NUMBER,
                ContactsContract.Data.CONTACT_LAST_UPDATED_TIMESTAMP,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
        )

        var contactsCursor: Cursor? = null
        try {
            val cr = MainApplication.getMainContext().contentResolver
            // Versions and numbers for all contacts are loaded up front into maps keyed by the
            // contact id as text, so each row needs only two map lookups.
            val map = ZangiContactUtils.getContactsVersionsByData(cr)
            val numbersMap = ZangiContactUtils.getContactsNumbers(cr)

            // The selection leaves out id 0.
            contactsCursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                    projection,
                    ContactsContract.Contacts._ID + "<>0",
                    null,
                    ContactsContract.Data.SORT_KEY_PRIMARY + " ASC")
            if (contactsCursor == null) return TreeSet()
            if (contactsCursor.moveToFirst()) {
                do {
                    val contactID = ContactsContract.Contacts._ID.getDBLong(contactsCursor)
                    var displayName = ContactsContract.Contacts.DISPLAY_NAME.getDBString(contactsCursor)
                    // A null name is treated as empty, which leaves firstName and lastName unset
                    // below.
                    if (displayName == null) displayName = ""
                    val imageUri = ContactsContract.Contacts.PHOTO_THUMBNAIL_URI.getDBString(contactsCursor)
                    val mDate = ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP.getDBLong(contactsCursor)

                    val contact = Contact()
                    contact.identifire = contactID.toString()
                    contact.modificationDate = mDate;

                    if (!TextUtils.isEmpty(displayName)) {
                        // Only a name of exactly two space-separated parts is split: Ann Lee gives
                        // Ann and Lee. Ann Marie Lee, or a name with a double space, stays whole
                        // in firstName with an empty lastName.
                        val splited = displayName.split(" ").toTypedArray()
                        if (splited.size == 2) {
                            contact.firstName = splited[0]
                            contact.lastName = splited[1]
                        } else {
                            contact.firstName = displayName
                            contact.lastName = ""
                        }
                    }
                    // Status 0 is set on every contact read here.
                    contact.status = 0
                    if (imageUri != null) contact.setImageUri(Uri.parse(imageUri))

                    val version = map[contact.identifire]
                    if (version != null) {
                        // The map value is cast to Int; a value of another type throws, and the
                        // catch below empties the whole result.
                        contact.setVersion(version as Int)
                    }

                    val numbers = numbersMap[contact.identifire]
                    // Contacts with no entry in the numbers map are left out of the result.
                    if (numbers != null) {
                        contact.addContactNumbers(numbers as List<ContactNumber>);
                        treeContactSet.add(contact)
                    }

                } while (contactsCursor.moveToNext())
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            // Clearing makes the result all-or-nothing: a failure part-way returns an empty set
            // rather than a partial one.
            treeContactSet.clear()
        } finally {
            contactsCursor?.close()
        }

        return treeContactSet
    }

}
