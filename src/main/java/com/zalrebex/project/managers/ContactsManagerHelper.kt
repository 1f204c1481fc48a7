/*
 * Holds shared contact-screen state in a singleton and works out which avatar to show for a recent
 * group, a contact or a contact-info model. When no image file or profile picture is found, it
 * draws a tile from the person's initials instead. initalisate registers NotificationCenter
 * observers that clear cached avatar images when a profile picture changes.
 * sendBroadcastForUpdateSingleItem posts into one of those observers, so initalisate has to run
 * first for such posts to be handled. The public fields are shared across screens and cleared by
 * resetContactManager, and getContactAvatar reads contactInfo when a contact-info model has no
 * profile.
 */
package com.zalrebex.project.managers

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.ModelForContactInfoFragment
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.recent.ZangiRecentGroup
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.InitialsAvatarBitmap
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.core.utils.contactutils.Utils
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.items.MultiSelectListItem
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.utils.EsyLoader
import com.zalrebex.project.utils.ProjectUtils
import java.util.regex.Pattern

/**
 * Log tag taken from the object's simple class name; it is nullable, so callers use TAG.toString()
 * or pass it as is.
 */
private val TAG: String? = ContactsManagerHelper::class.java.simpleName

/**
 * Stateless helpers sit next to mutable singleton fields, so every caller reads and writes the
 * same values.
 */
object ContactsManagerHelper {
    /**
     * Shared selection and current-item state set by screens and read elsewhere; only some of
     * these fields are cleared in resetContactManager.
     */
    var multiSelectListItem: MultiSelectListItem? = null
    var downloadBlockedContacts: Boolean = false
    var zangiCurrentContact: Contact? = null
    var zangiCurrentContactId: String? = null
    var currentConversation: Conversation? = null
    var zangiRecentGroup: ZangiRecentGroup? = null
    var contactInfo: ModelForContactInfoFragment? = null
    /**
     * Nullable position; resetContactManager does not clear it.
     */
    var zangiRecentGroupPosition: Int? = null
    /**
     * Applied to a single-character string, this pattern matches exactly when that character is
     * not a digit. Joined with !Character.isLetter it picks out names that start with a symbol or
     * space: '#' matches and is not a letter, '5' fails the match, and 'A' matches but is a
     * letter.
     */
    private const val regexWOAlphabet = "[^0-9]*"
    private val patternsForNumbers: Pattern = Pattern.compile(regexWOAlphabet)
    /**
     * Private and never read in this object; it is only set back to null in resetContactManager.
     */
    private var zangiCurrentConversationJid: String? = null
    var isRecentInfo: Boolean = false
    /**
     * A single bitmap slot shared through getBitmap and setBitmap; the object does not manage its
     * lifetime.
     */
    private var bitmap: Bitmap? = null

    /**
     * Registers the observers for profile-picture and cache-eviction notifications;
     * sendBroadcastForUpdateSingleItem has no effect here until this has run.
     */
    fun initalisate() {
        initBroadcastForUpdateSingleItem()
    }

    /**
     * Adds two separate observers. The first is added inside mainThread and the second through
     * notificationCenterAddObserver, which runs directly or is posted to the main looper.
     */
    private fun initBroadcastForUpdateSingleItem() {
        mainThread {
            // One lambda handles four notification types, but it only acts when the payload is an
            // Intent carrying the number extra; any other payload is ignored.
            NotificationCenter.addObserver(ContactsManagerHelper,
                                           {
                                               val intent = it as? Intent

                                               if (intent != null) {
                                                   // The profile lookup and file deletion run on
                                                   // mainExecutor2, which keeps that disk work off the
                                                   // thread that delivered the notification.
                                                   MainApplication.mainExecutor2.execute(Runnable {
                                                       // This key must match the one written in
                                                       // sendBroadcastForUpdateSingleItem, or the number
                                                       // reads as null and nothing happens.
                                                       val number = intent.getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER")
                                                       if (!TextUtils.isEmpty(number)) {
                                                           Log.d(TAG.toString(), "initBroadcastForUpdateSingleItem number = " + number)
                                                           var profile = ZangiProfileServiceImpl.instance.getUserProfile(number)
                                                           // A missing profile (null) or an empty img counts as
                                                           // "no picture", so the stored avatar directory for
                                                           // that number is deleted and stale files cannot be
                                                           // shown.
                                                           if (TextUtils.isEmpty(profile?.img)) {
                                                               ZangiProfileServiceImpl.instance.deleteProfileAvatarDir(number)
                                                           }
                                                           if (number != null) {
                                                               // Evicts the cached image for this number so the
                                                               // next load reads the new file; then
                                                               // ConversationManager.profileChanged tells the
                                                               // conversation screens about the change.
                                                               EsyLoader.removeFromCache(number)
                                                           }
                                                           ConversationManager.profileChanged(number)
                                                       }
                                                   })
                                               }
                                           },
                                           NotificationCenter.NotificationType.PROFILE_PICTURE_INTENT,
                                           NotificationCenter.NotificationType.UPDATE_CONTACT_AFTER_NATIVE_CHANGE,
                                           NotificationCenter.NotificationType.REMOVE_SINGLE_PROFILE_AVATAR_FROM_CACHE,
                                           NotificationCenter.NotificationType.UPDATE_SINGLE_CONTACT_AVATAR)
        }
        // On the main looper the observer is added at once; on any other thread it is posted to
        // the main looper, so it is always registered on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notificationCenterAddObserver()
        } else {
            Handler(Looper.getMainLooper()).post {
                notificationCenterAddObserver()
            }
        }
    }

    private fun notificationCenterAddObserver() {
        // Expects a String payload; the unchecked cast throws if any other type is posted under
        // REMOVE_BITMAP_FROM_CACHE.
        NotificationCenter.addObserver(ContactsManagerHelper, NotificationCenter.NotificationType.REMOVE_BITMAP_FROM_CACHE) {
            val number = it as String
            EsyLoader.removeFromCache(number)
            // The cache may hold the number as given and also in the form from getE164WithoutPlus
            // with the local zip code, so both keys are evicted; the second only when
            // normalisation returns non-null.
            val fullNumber = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), true)
            if (fullNumber != null) {
                EsyLoader.removeFromCache(fullNumber)
            }
        }
    }

    /**
     * The intent is posted as UPDATE_SINGLE_CONTACT_AVATAR, which is among the types the
     * observer in initBroadcastForUpdateSingleItem listens for.
     */
    fun sendBroadcastForUpdateSingleItem(number: String) {
        // The number travels as an Intent extra because the observer only handles Intent payloads.
        val intent = Intent()
        intent.putExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER", number)
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_SINGLE_CONTACT_AVATAR, intent)
    }

    /**
     * Calls the single-number overload for each entry in list order; an empty list does nothing.
     */
    fun checkContactProfile(fullNumbers: MutableList<String>) {
        for (number in fullNumbers) {
            checkContactProfile(number)
        }
    }

    /**
     * Only delegates to getUserProfileFromServer; any result arrives through that service, not as
     * a return value.
     */
    fun checkContactProfile(fullNumber: String) {
        ZangiProfileServiceImpl.instance.getUserProfileFromServer(fullNumber)
    }

    fun getContactByIdentifier(identifier: String?): Contact? {
        return StorageService.getContactByIdentifire(identifier)
    }

    /**
     * Returns null when no contact has this identifier or when the contact has no avatar for the
     * given size.
     */
    fun openPhoto(identifier: String, size: Int): Bitmap? {
        val contact = StorageService.getContactByIdentifire(identifier)
        return contact?.getAvatar(size)
    }

    /**
     * Collects non-null, non-empty emails in input order; a null list gives an empty list and
     * never null.
     */
    fun getEmailsFromContactNumbers(contactNumbers: List<ContactNumber>?): MutableList<String?> {
        if (contactNumbers == null )  return mutableListOf()
        val result: MutableList<String?> = ArrayList<String?>()
        for (cn in contactNumbers) {
            if (cn.email != null && cn.email != "") {
                result.add(cn.email!!)
            }
        }
        return result
    }

    /**
     * Entries that carry an email are skipped even if they also have a full number. For example,
     * [{email "a@b", fullNumber "123"}, {fullNumber "456"}] gives ["456"]. A null list gives an
     * empty list.
     */
    fun getFullNumbersFromContactNumbers(contactNumbers: List<ContactNumber>?): MutableList<String?> {
        if (contactNumbers == null) return mutableListOf()
        val result: MutableList<String?> = ArrayList<String?>()
        for (cn in contactNumbers) {
            if (cn.email != null && cn.email != "") continue
            val fullNumber = cn.fullNumber
            if (fullNumber != null && fullNumber != "") {
                result.add(fullNumber)
            }
        }
        return result
    }

    /**
     * Clears the per-screen selection; multiSelectListItem, zangiRecentGroupPosition,
     * downloadBlockedContacts and the bitmap slot are left unchanged.
     */
    fun resetContactManager() {
        contactInfo = null
        zangiCurrentContact = null
        zangiCurrentContactId = null
        currentConversation = null
        zangiCurrentConversationJid = null
        zangiRecentGroup = null
        isRecentInfo = false
    }

    fun getBitmap(): Bitmap? {
        return bitmap
    }

    fun setBitmap(bitmap: Bitmap?) {
        ContactsManagerHelper.bitmap = bitmap
    }

    /**
     * Returns a Triple: first is the image (or null), second is false only when an initials tile
     * was drawn, and third is always "". Inputs of any other type, and null, skip every branch and
     * return (null, true, "").
     */
    fun getContactAvatar(obj: Any?, size: Int, avatarSize: Int)
            : Triple<Any?, Boolean, String> {
        // letters collects the initials for the fallback tile, contactId seeds the tile, and mObj
        // holds the image found so far.
        var letters: String = ""
        var contactId: String? = null
        var mObj: Any? = null
        if (obj != null) {
            if (obj is ZangiRecentGroup) {
                val item = obj
                // Image lookup happens only for numeric display numbers; contactId is that number
                // with '+' removed, so it is all digits when the tile later converts it to a Long.
                if (item.displayNumber != null && ProjectUtils.isNumeric(item.displayNumber)) {
                    contactId = item.displayNumber.replace("+", "")
                    val imgPath = ZangiProfileServiceImpl.instance.getProfileAvatarImageDir(item.displayNumber)
                    val bitmap: Bitmap?
                    val temp = BitmapFactory.decodeFile(imgPath, BitmapFactory.Options())
                    // With no full-size file, it decodes the smaller avatar file and calls
                    // getUserProfileFullSizeImage for this number. With a full-size file, it
                    // rotates the image by its EXIF orientation.
                    if (temp == null) {
                        bitmap = BitmapFactory.decodeFile(ZangiProfileServiceImpl.instance.getProfileAvatarDir(item.displayNumber), BitmapFactory.Options())
                        ZangiProfileServiceImpl.instance.getUserProfileFullSizeImage(item.displayNumber)
                    } else {
                        bitmap = ZangiFileUtils.rotateBitmap(temp, ZangiFileUtils.getExifOrientation(ZangiProfileServiceImpl.instance.getProfileAvatarImageDir(item.displayNumber)))
                    }
                    // With still no image, the photo of the matching address-book contact is used;
                    // if no contact matches, mObj stays null.
                    if (bitmap == null) {
                        val c = ContactList.getContactByFullNumberOrEmail(item.displayNumber.replace("+", ""), item.displayEmail)
                        if (c != null) {
                            mObj = openPhoto(c.identifire!!, size)
                        } else {
                            mObj = bitmap
                        }
                    } else {
                        mObj = bitmap
                    }
                }
                val p: Profile? = ZangiProfileServiceImpl.instance.getUserProfile(item.displayNumber)
                if (p != null) {
                    // With both names, the initials are the first characters of first and last
                    // name, unless the trimmed first name starts with a symbol; then letters stay
                    // blank. For example, "Ann"/"Lee" gives "AL" and "#Ann"/"Lee" gives "".
                    if (!TextUtils.isEmpty(p.firstName) && !TextUtils.isEmpty(p.lastName)) {
                        val trimmedFirstName = p.firstName!!.trim()
                        letters = if ((!trimmedFirstName.isNotEmpty() || !patternsForNumbers.matcher(trimmedFirstName[0].toString()).matches() || Character.isLetter(trimmedFirstName[0]))) {
                            p.firstName!!.get(0).toString() + p.lastName!!.get(0)
                        } else {
                            ""
                        }
                    } else if (!TextUtils.isEmpty(p.firstName)) {
                        val trimmedFirstName = p.firstName!!.trim()
                        // With only a first name, it is blank when the name starts with a symbol
                        // or is a single space. Otherwise it splits on spaces: one word gives its
                        // first character; with two or more words it gives the second word's first
                        // character if that is a letter, else blank. So "Ann" gives "A" and "Ann
                        // Lee" gives "L".
                        if ((trimmedFirstName.isNotEmpty() && patternsForNumbers.matcher(trimmedFirstName[0].toString()).matches() && !Character.isLetter(trimmedFirstName[0])) || p.firstName == " ") {
                            letters = ""
                        } else {
                            val firstOnlyName: Array<String> = p.firstName!!.trim().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (firstOnlyName.isNotEmpty()) {
                                letters = if (firstOnlyName.size <= 1 || TextUtils.isEmpty(firstOnlyName[1])) {
                                    firstOnlyName[0].get(0).toString()
                                } else if (Character.isLetter(firstOnlyName[1][0])) {
                                    "" + firstOnlyName[1].get(0)
                                } else {
                                    ""
                                }
                            } else {
                                letters = ""
                            }
                        }
                    } else {
                        letters = ""
                    }
                    // The profile picture is used only when the earlier steps found nothing. An
                    // empty or null img means there is no picture, so the stored file for the
                    // profile key is deleted.
                    if (mObj == null) {
                        if (p.img != null) {
                            if (p.img!!.length > 0) {
                                mObj = BitmapFactory.decodeFile(ZangiProfileServiceImpl.instance.getProfileAvatarDir(p.key), BitmapFactory.Options())
                            } else {
                                ZangiProfileServiceImpl.instance.deleteFileIfExist(p.key, true)
                            }
                        } else {
                            ZangiProfileServiceImpl.instance.deleteFileIfExist(p.key, true)
                        }
                    }
                } else {
                    // With no profile there are no initials, so with no image a null result is
                    // returned without a tile.
                    letters = ""
                }
            } else if (obj is Contact) {
                val c = obj
                var contactBitmap: Bitmap? = null
                // Tries each contact number in turn and stops at the first image that decodes. An
                // OutOfMemoryError while decoding is logged and the loop goes on to the next
                // number.
                for (cn in c.getContactNumbers()) {
                    try {
                        contactBitmap = BitmapFactory.decodeFile(ZangiProfileServiceImpl.instance.getProfileAvatarImageDir(cn.fullNumber), BitmapFactory.Options())
                        contactBitmap = if (contactBitmap == null) {
                            // The fallback and the EXIF orientation both use the contact's
                            // ppUriSuffix path, not the number from the current loop.
                            BitmapFactory.decodeFile(ZangiProfileServiceImpl.instance.getProfileAvatarDir(c.ppUriSuffix), BitmapFactory.Options())
                        } else {
                            ZangiFileUtils.rotateBitmap(contactBitmap, ZangiFileUtils.getExifOrientation(ZangiProfileServiceImpl.instance.getProfileAvatarImageDir(c.ppUriSuffix)))
                        }
                        if (contactBitmap != null) break
                    } catch (e: OutOfMemoryError) {
                        Log.i(TAG, "error -> " + e.message)
                    }
                }
                if (contactBitmap == null) {
                    // ppUriSuffix, or "" when null; later it is the prefix checked against the
                    // normalised display name and the key for the profile lookup.
                    var contactNumber = if (c.ppUriSuffix != null) c.ppUriSuffix else ""
                    // The contact's own avatar comes before any initials; letters are worked out
                    // only when it is null.
                    var imageBitmap: Bitmap? = c.getAvatar(size)
                    if (imageBitmap == null) {
                        // With both names and no leading symbol, a last name that starts with a
                        // letter gives first plus last initial, and anything else gives the first
                        // initial only. For example, "Ann"/"Lee" gives "AL" and "Ann"/"2nd" gives
                        // "A".
                        if (!TextUtils.isEmpty(c.firstName) && !TextUtils.isEmpty(c.lastName)) {
                            val trimmedFirstName = c.firstName!!.trim()
                            if ((!trimmedFirstName.isNotEmpty() || !patternsForNumbers.matcher(trimmedFirstName[0].toString()).matches() || Character.isLetter(trimmedFirstName[0]))) {
                                val lastName = if (c.lastName != null) c.lastName else ""
                                val firstName = if (c.firstName != null) c.firstName else ""
                                if (lastName != "" && (!lastName!!.trim().isNotEmpty() || Character.isLetter(lastName!!.trim().get(0)))) {
                                    if (firstName != "") {
                                        letters = if (lastName != "") {
                                            firstName!!.get(0).toString() + "" + lastName!!.get(0)
                                        } else {
                                            firstName!!.get(0).toString()
                                        }
                                    } else {
                                        letters = ""
                                    }
                                } else {
                                    letters = firstName!!.get(0).toString()
                                }
                            } else {
                                letters = ""
                            }
                        } else if (!TextUtils.isEmpty(c.firstName) && !Utils.isNumber(c.name!!.replace("+", ""))) {
                            val trimmedFirstName = c.firstName!!.trim()
                            val trimmedName = c.name!!.trim()
                            // Blank when the first name starts with a symbol and the full name
                            // does not start with a letter.
                            if (trimmedFirstName.isNotEmpty() && trimmedName.isNotEmpty() && patternsForNumbers.matcher(trimmedFirstName[0].toString()).matches() && !Character.isLetter(trimmedName[0])) {
                                letters = ""
                            } else {
                                val firstOnlyName: Array<String>? = c.name?.trim()?.split(" ".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()
                                if (firstOnlyName != null) {
                                    if (firstOnlyName.isNotEmpty()) {
                                        letters = if (!TextUtils.isEmpty(firstOnlyName[0])) {
                                            firstOnlyName[0].get(0).toString()
                                        } else {
                                            ""
                                        }
                                        if (firstOnlyName.size > 1 && !TextUtils.isEmpty(firstOnlyName[1]) && Character.isLetter(firstOnlyName[1].get(0))) {
                                            letters = letters + firstOnlyName[1].get(0)
                                        }
                                    } else {
                                        letters = ""
                                    }
                                } else {
                                    letters = ""
                                }
                            }
                        } else if (Utils.isNumber(c.displayNameWithoutNumber.replace("+", ""))) {
                            val number = ZangiEngineUtils.getE164WithoutPlus(c.displayNameWithoutNumber, ZangiEngineUtils.getZipCode(), false)
                            if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(contactNumber)) {
                                if (number!!.startsWith(contactNumber!!)) {
                                    var profile: Profile? = null
                                    if (!TextUtils.isEmpty(contactNumber)) {
                                        profile = ZangiProfileServiceImpl.instance.getUserProfile(contactNumber)
                                    }
                                    if (profile != null) {
                                        if (profile.img != null) {
                                            if (profile.img!!.length > 0) {
                                                // This sets imageBitmap, which is copied into mObj
                                                // below, so the profile picture takes the place of
                                                // the tile.
                                                imageBitmap = BitmapFactory.decodeFile(ZangiProfileServiceImpl.instance.getProfileAvatarDir(profile.key), BitmapFactory.Options())
                                            } else {
                                                ZangiProfileServiceImpl.instance.deleteFileIfExist(profile.key, true)
                                            }
                                        } else {
                                            ZangiProfileServiceImpl.instance.deleteFileIfExist(profile.key, true)
                                        }
                                    }
                                    if (profile != null) {
                                        // The first initial is used only if the first name does
                                        // not start with a symbol; a last-name initial is added
                                        // only when it is a letter.
                                        letters = if (!TextUtils.isEmpty(profile.firstName)) {
                                            val trimmedFirstName = profile.firstName!!.trim()
                                            if ((!trimmedFirstName.isNotEmpty() || !patternsForNumbers.matcher(trimmedFirstName[0].toString()).matches() || Character.isLetter(trimmedFirstName[0]))) {
                                                profile.firstName!!.get(0).toString()
                                            } else {
                                                ""
                                            }
                                        } else {
                                            ""
                                        }
                                        if (!TextUtils.isEmpty(profile.lastName) && Character.isLetter(profile.lastName!!.get(0))) {
                                            letters = letters + profile.lastName!!.get(0)
                                        }
                                    } else {
                                        letters = ""
                                    }
                                } else {
                                    letters = c.displayNameWithoutNumber.get(0).toString()
                                }
                            } else {
                                letters = c.displayNameWithoutNumber.get(0).toString()
                            }
                        } else {
                            // A contact with no usable name or number gets no initials, so a null
                            // image returns no tile.
                            letters = ""
                        }
                    }
                    mObj = imageBitmap
                } else {
                    mObj = contactBitmap
                }
            } else if (obj is ModelForContactInfoFragment) {
                val list = obj
                var imagePath: Bitmap? = null
                if (!TextUtils.isEmpty(list.displayNumber)) {
                    // The identifier is used if it is not ""; otherwise the display number if it
                    // is numeric; otherwise null, and then the lookup finds nothing.
                    contactId = if (list.identifier != "") list.identifier else if (ZangiFileUtils.isNumeric(list.displayNumber)) list.displayNumber else null
                    val c = StorageService.getContactByIdentifire(contactId)
                    // The contact's own ppUriSuffix files are tried first: the full-size image
                    // rotated by EXIF, or else the smaller avatar together with a full-size image
                    // request.
                    if (c != null && c.ppUriSuffix != null) {
                        val temp = BitmapFactory.decodeFile(ZangiProfileServiceImpl.instance.getProfileAvatarImageDir(c.ppUriSuffix), BitmapFactory.Options())
                        if (temp == null) {
                            imagePath = BitmapFactory.decodeFile(ZangiProfileServiceImpl.instance.getProfileAvatarDir(c.ppUriSuffix), BitmapFactory.Options())
                            ZangiProfileServiceImpl.instance.getUserProfileFullSizeImage(c.ppUriSuffix)
                        } else {
                            imagePath = ZangiFileUtils.rotateBitmap(temp, ZangiFileUtils.getExifOrientation(ZangiProfileServiceImpl.instance.getProfileAvatarImageDir(c.ppUriSuffix)))
                        }
                    }
                    // If the contact yields nothing, the same two-step file lookup runs on the
                    // model's displayNumber.
                    if (imagePath == null) {
                        val temp = BitmapFactory.decodeFile(ZangiProfileServiceImpl.instance.getProfileAvatarImageDir(list.displayNumber), BitmapFactory.Options())
                        if (temp == null) {
                            imagePath = BitmapFactory.decodeFile(ZangiProfileServiceImpl.instance.getProfileAvatarDir(list.displayNumber), BitmapFactory.Options())
                            ZangiProfileServiceImpl.instance.getUserProfileFullSizeImage(list.displayNumber)
                        } else {
                            imagePath = ZangiFileUtils.rotateBitmap(temp, ZangiFileUtils.getExifOrientation(ZangiProfileServiceImpl.instance.getProfileAvatarImageDir(list.displayNumber)))
                        }
                    }
                }
                val p = ZangiProfileServiceImpl.instance.getUserProfile(list.displayNumber)
                if (p != null) {
                    // With both names, it gives the first initial plus the last initial only when
                    // the last name starts with a letter. For example, "Ann"/"Lee" gives "AL" and
                    // "Ann"/"9" gives "A". A first name that starts with a symbol gives "".
                    letters = if (!TextUtils.isEmpty(p.firstName) && !TextUtils.isEmpty(p.lastName)) {
                        val trimmedFirstName = p.firstName!!.trim()
                        if ((!trimmedFirstName.isNotEmpty() || !patternsForNumbers.matcher(trimmedFirstName[0].toString()).matches() || Character.isLetter(trimmedFirstName[0]))) {
                            if (!Character.isLetter(p.lastName!!.get(0))) {
                                p.firstName!!.get(0).toString()
                            } else {
                                p.firstName!!.get(0).toString() + p.lastName!!.get(0)
                            }
                        } else {
                            ""
                        }
                    } else if (!TextUtils.isEmpty(p.firstName)) {
                        // With only a first name, a leading symbol gives "". Otherwise it gives
                        // the first word's initial plus the second word's initial if that is a
                        // letter: "Ann Lee" gives "AL".
                        val trimmedFirstName = p.firstName!!.trim()
                        if ((!trimmedFirstName.isNotEmpty() || (!trimmedFirstName.isNullOrEmpty() && patternsForNumbers.matcher(trimmedFirstName[0].toString()).matches() && !Character.isLetter(trimmedFirstName[0])))) {
                            ""
                        } else {
                            val firstOnlyName: Array<String> = trimmedFirstName.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (firstOnlyName.isNotEmpty()) {
                                var fname = firstOnlyName[0].get(0).toString()
                                if (firstOnlyName.size > 1 && !TextUtils.isEmpty(firstOnlyName[1]) && Character.isLetter(firstOnlyName[1][0])) {
                                    fname = fname + firstOnlyName[1].get(0)
                                }
                                fname
                            } else {
                                ""
                            }
                        }
                    } else {
                        ""
                    }
                    // The profile picture is decoded only when no file image was found; an empty
                    // or null img deletes the stored file for the profile key and leaves mObj
                    // null.
                    if (imagePath == null) {
                        if (p.img != null) {
                            if (p.img!!.length > 0) {
                                mObj = BitmapFactory.decodeFile(ZangiProfileServiceImpl.instance.getProfileAvatarDir(p.key), BitmapFactory.Options())
                            } else {
                                ZangiProfileServiceImpl.instance.deleteFileIfExist(p.key, true)
                                mObj = imagePath
                            }
                        } else {
                            ZangiProfileServiceImpl.instance.deleteFileIfExist(p.key, true)
                            mObj = imagePath
                        }
                    } else {
                        mObj = imagePath
                    }
                } else {
                    // With no profile, the initials come from the shared contactInfo field, not
                    // from the model passed in, so that field must be set for a name to be used.
                    val displayName = ContactsManagerHelper.contactInfo?.displayName
                    if (!TextUtils.isEmpty(displayName)) {
                        val trimmedName = ContactsManagerHelper.contactInfo!!.displayName!!.trim()
                        if (trimmedName.isNotEmpty()) {
                            if (patternsForNumbers.matcher(trimmedName[0].toString()).matches() && !Character.isLetter(ContactsManagerHelper.contactInfo!!.displayName!!.trim().get(0))) {
                                // a name starting with a symbol gets blank initials
                                letters = " "
                            } else {
                                // Splits the display name on spaces: the first word's initial,
                                // plus the second word's initial if that is a letter. For example,
                                // "Ann Lee" gives "AL".
                                val firstOnlyName: Array<String> = ContactsManagerHelper.contactInfo!!.displayName!!.trim().split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (firstOnlyName.isNotEmpty()) {
                                    var pname = firstOnlyName[0].get(0).toString()
                                    if (firstOnlyName.size > 1 && !TextUtils.isEmpty(firstOnlyName[1]) && Character.isLetter(firstOnlyName[1].get(0))) {
                                        pname = pname + firstOnlyName[1].get(0)
                                    }
                                    letters = pname
                                } else {
                                    letters = ""
                                }
                            }
                        } else {
                            letters = ""
                        }
                    } else {
                        letters = ""
                    }
                    // imagePath is whatever the file lookups found, possibly null, because there
                    // is no profile picture to try.
                    mObj = imagePath
                }
            }
        }
        // no avatar found: draw a letter tile from the initials
        if (mObj == null && !TextUtils.isEmpty(letters)) {
            // Drawn only when no image was found and there are initials; " " counts as non-empty,
            // so a tile is drawn for it. A null contactId seeds the tile with 0, which is always
            // the case for a Contact input.
            val avatar0 = InitialsAvatarBitmap(MainApplication.mainContext, true)
                .getLetterTile(letters, contactId?.toLong() ?: 0, avatarSize)
            val roundedBitmap2 = ProjectUtils.getCroppedBitmap(avatar0!!)

            // false marks the result as a drawn initials tile rather than a stored image.
            return Triple(roundedBitmap2!!, false, "")
        }
        // true is returned both when an image was found and when mObj is null with no initials.
        return Triple(mObj, true, "")
    }
}
