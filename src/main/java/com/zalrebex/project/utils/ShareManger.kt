/*
 * Builds Android share intents for chat messages and opens the system chooser with them. share
 * picks the path by message type: contacts become a vCard file served through the app's
 * FileProvider, text and location become plain text, and every other type goes to shareMedia,
 * which finds the attachment on disk. vcfFile is shared state: share assigns it for contact
 * messages, and writeInFile later overwrites whatever file it holds with the phone's own vCard for
 * that contact. sharePrivateNumber shares an invite text, reusing the cached deep link or fetching
 * one first.
 */
package com.zalrebex.project.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.widget.Toast

import androidx.core.content.FileProvider

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.InviteDeepLinkRequest
import com.zalrebex.project.core.managers.VCardManager
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiFileInfo
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.managers.InviteController

import com.google.gson.Gson

import app.resources2.StringResourceIds

import java.io.File
import java.io.FileInputStream
import java.io.FileWriter
import java.io.IOException

object ShareManger {
    /**
     * Last vCard file created by share for a contact message; writeInFile writes into the file
     * held here, so its target depends on which contact message share handled last.
     */
    var vcfFile: File? = null

    /**
     * Requests an invite deep link for the current user number, sending an empty string when none
     * is known. The callback runs on the main thread and always calls completion first. A String
     * response is cached in InviteController.deepLink and shared. Any other response shows a
     * not-connected toast, but only when a context exists.
     */
    private fun makeDeepLinkRequest(context: Context?, shareText: String, shareNumber: String, completion: () -> Unit) {
        val request = InviteDeepLinkRequest(AppUserManager.userNumber ?: "")
        request.sendRequestAsync { response, _, _ ->
            mainThread {
                completion.invoke()
                val deepLink = response as? String
                if (deepLink != null) {
                    InviteController.deepLink = deepLink
                    // Shared text is the caller's text, a blank line, the number, a blank line,
                    // then the link.
                    shareText(shareText + "\n\n" + shareNumber + "\n\n" + deepLink, context)
                } else if (context != null) {
                    Toast.makeText(context, StringResourceIds.not_connected, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Resolves the attachment file, picks a MIME type from the message type and opens a chooser.
     * When no file can be found, the method returns without sharing or telling the user.
     */
    private fun shareMedia(message: ZangiMessage, context: Context) {
        var isExists = false
        var isExistsInner = false

        // A null filePath becomes an empty path, which does not exist, so the msgInfo fallback
        // below is tried.
        var file = File(message.filePath ?: "")
        if (!file.exists()) {
            // A null or empty msgInfo leaves isExists false.
            if (!message.msgInfo.isNullOrEmpty()) {
                try {
                    // msgInfo is parsed as JSON into ZangiFileInfo. Any parse or cast failure
                    // lands in the outer catch and leaves the file treated as missing.
                    val fileInfo = Gson().fromJson(
                        message.msgInfo,
                        ZangiFileInfo::class.java
                    ) as ZangiFileInfo
                    // The folder is chosen by checking the bare file name, and only afterwards is
                    // the extension appended. For example, fileName "a" with fileType "jpg" gives
                    // ".../Brilliant Files/a.jpg" whenever ".../Zangi Files/a" does not exist.
                    var oldPath = PathManager.ZANGI_DIR + "/Zangi Files/" + fileInfo.fileName

                    if (!File(oldPath).exists()) {
                        oldPath = PathManager.ZANGI_DIR + "/Brilliant Files/" + fileInfo.fileName
                    }

                    if (fileInfo.fileType.isNotEmpty()) {
                        oldPath += "." + fileInfo.fileType
                    }
                    file = File(oldPath)

                    isExistsInner = try {
                        file.exists()
                    } catch (ignored: Exception) {
                        false
                    }
                } catch (ignored: Exception) {
                    isExistsInner = false
                }
            }
            isExists = isExistsInner
        } else {
            isExists = true
        }
        if (isExists) {
            val intent = Intent(Intent.ACTION_SEND)
            if (message.messageType == MessageType.image) {
                // For GIFs, message.extra is also passed under the extra key "id".
                if (message.isGif()) {
                    intent.type = "image/gif/*"
                    intent.putExtra("id", message.extra)
                } else {
                    intent.type = "image/*"
                }
            } else if (message.messageType == MessageType.video) {
                intent.type = "video/*"
            } else if (message.messageType == MessageType.voice) {
                intent.type = "audio/*"
            } else {
                intent.type = "*/*"
            }
            // On API 24 and later, a FileProvider content URI is sent with a read grant. If
            // getUriForFile throws, for example for a path outside the provider's configured
            // roots, a plain file URI is used instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    intent.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                            context,
                            MainApplication.sharedInstance.applicationId + ".provider",
                            file
                        )
                    )
                    // Assigning flags replaces any flags set earlier rather than adding to them.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                } catch (ignored: Exception) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                }
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
            }
            if (intent.action != null) {
                context.startActivity(
                    Intent.createChooser(
                        intent,
                        context.resources.getString(
                            StringResourceIds.share_media
                        )
                    )
                )
            }
        }
    }

    /**
     * NEW_TASK lets the chooser start from a non-activity context. With a null context nothing is
     * shown, and a missing chooser activity is swallowed silently.
     */
    private fun shareText(string: String?, context: Context?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, string)
        if (intent.action != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (context != null) {
                try {
                    context.startActivity(
                        Intent.createChooser(
                            intent,
                            context.resources.getString(
                                StringResourceIds.share_media
                            )
                        )
                    )
                } catch (ignored: ActivityNotFoundException) {
                }
            }
        }
    }

    /**
     * Expects msgInfo in the form "lat*long". For example, "40.1*44.5" yields "...?q=40.1,44.5". A
     * null message returns "". A null msgInfo throws, as does a string without '*', because
     * indexOf then returns -1.
     */
    fun getLocationUrl(message: ZangiMessage?): String {
        if (message == null) return ""
        val msgInfo = message.msgInfo!!
        val lat = msgInfo.substring(0, msgInfo.indexOf("*"))
        val long = msgInfo.substring(msgInfo.indexOf("*") + 1)
        return "http://maps.apple.com/maps?q=$lat,$long"
    }

    /**
     * For each contact attached to the message, looks up the local contact and returns its
     * LOOKUP_KEY from the Contacts provider. The first hit wins, and the result is "" when none is
     * found.
     */
    fun getLookUpKey(context: Context, message: ZangiMessage): String {
        val messageContactList = message.contactMessageInfo

        if (!messageContactList.isEmpty()) {
            for (contactMessageInfo in messageContactList) {
                var contactNumberModel: ContactNumber? = null
                // The number-plus-email lookup is tried only for a non-empty email. When it yields
                // no contact, the lookup is retried by number alone.
                if (contactMessageInfo.email != null && contactMessageInfo.email!!.length != 0
                ) {
                    contactNumberModel =
                        StorageService.getContactNumber(
                            contactMessageInfo.fullNumber,
                            contactMessageInfo.email
                        )
                }

                var contact = contactNumberModel?.firstContact
                if (contact == null) {
                    contactNumberModel = StorageService.getContactNumber(
                        contactMessageInfo.fullNumber,
                        null
                    )
                    contact = contactNumberModel?.firstContact
                }

                if (contact != null) {
                    val projection = arrayOf(ContactsContract.Contacts.LOOKUP_KEY)
                    // The selection is built by appending the contact's identifier directly to the
                    // _ID column name.
                    val selection = ContactsContract.Contacts._ID + "=" + contact.getIdentifire()
                    val cursor =
                        context.contentResolver.query(ContactsContract.Contacts.CONTENT_URI, projection, selection, null, null, null)
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            val lookupString = cursor.getString(0)
                            // The cursor is closed on both the found and the not-found paths.
                            cursor.close()
                            return lookupString
                        }
                        cursor.close()
                    }
                }
            }
        }
        return ""
    }


    /**
     * A null message does nothing.
     */
    fun share(m: ZangiMessage?, context: Context) {
        if (m == null) return
        if (m.messageType === MessageType.contact) {
            vcfFile = VCardManager.makeVCardFromMessage(m)
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/x-vcard"
            val providerName = MainApplication.sharedInstance.applicationId + ".provider"
            // Throws if VCardManager returned null, since vcfFile is force-unwrapped.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, providerName, vcfFile!!))
            if (intent.action != null) {
                context.startActivity(Intent.createChooser(intent, context.resources.getString(StringResourceIds.share_media)))
            }
        } else if (m.messageType === MessageType.text || m.messageType === MessageType.location) {
            var text = m.msg
            var locationUrl = ""
            if (m.messageType === MessageType.location) {
                locationUrl = getLocationUrl(m)
                // Location shares become the message text, a space, then the map URL.
                text += " $locationUrl"
            }
            shareText(text, context)
        } else {
            shareMedia(m, context)
        }
    }


    /**
     * Reads the contact's vCard from the Contacts provider, normalizes its TEL and EMAIL lines,
     * and writes the result into vcfFile. An empty lookup key returns without writing. Errors from
     * opening or reading the descriptor propagate as exceptions, while write errors are only
     * logged.
     */
    @Throws(IOException::class)
    fun writeInFile(context: Context, message: ZangiMessage) {
        val lookUpKey = getLookUpKey(context, message)
        if (lookUpKey.isEmpty()) return
        val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookUpKey)
        var fd: AssetFileDescriptor? = null
        var fis: FileInputStream? = null
        var size: Long = 0

        fd = context.getApplicationContext().contentResolver.openAssetFileDescriptor(uri, "r")
        fis = fd?.createInputStream()
        size = fd?.declaredLength ?: 0
        // The whole stream is read to its end, whatever length the provider declares.
        val buffer = fis?.readBytes() ?: ByteArray(0)
        val vcfStr = String(buffer, Charsets.UTF_8)
        var vcf = ""

        // Rewrite TEL and EMAIL parameters into the TYPE= form
        val vStr = vcfStr.split("\n")
        // Lines are split on "\n" and each is re-joined with "\n". For example, "TEL;CELL:+123"
        // becomes "TEL;TYPE=CELL:+123". replace changes every "TEL;" or "EMAIL;" occurrence in a
        // matching line, not just the first.
        if (vStr.isNotEmpty()) {
            for (str in vStr) {
                var s = str
                if (s.startsWith("TEL;")) {
                    s = s.replace("TEL;", "TEL;TYPE=")
                } else if (s.startsWith("EMAIL;")) {
                    s = s.replace("EMAIL;", "EMAIL;TYPE=")
                }
                vcf += "$s\n"
            }
        }

        try {
            // FileWriter truncates vcfFile, so the vCard created by share is replaced entirely.
            val fileWritter = FileWriter(vcfFile)
            fileWritter.write(vcf)
            fileWritter.close()
        } catch (e: Exception) {
            Log.i("ShareManger .....  === ", e.message)
        }
    }


    /**
     * With a cached deep link the text is shared at once; otherwise the link is fetched
     * asynchronously first. In both paths, completion is invoked once, before the share chooser
     * opens.
     */
    fun sharePrivateNumber(shareText: String, shareNumber: String, context: Context?, completion: () -> Unit) {
        if (InviteController.deepLink.isNullOrEmpty()) {
            makeDeepLinkRequest(context, shareText, shareNumber, completion)
        } else {
            completion.invoke()
            shareText(shareText + "\n\n" + shareNumber + "\n\n" + InviteController.deepLink, context)
        }
    }
}
