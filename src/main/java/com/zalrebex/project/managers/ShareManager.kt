/*
 * Turns an incoming ACTION_SEND or ACTION_SEND_MULTIPLE intent into a list of chat messages and
 * opens the forward screen so the user can pick where to send them. startWithIntent checks the
 * storage permission and then runs handleIntent, which sends stream URIs to checkAndSendFiles,
 * vCard shares to shareVcard, and plain text to a text or contact message. Each path sorts content
 * by MIME type and copies content URIs into a temp directory. It then passes the finished list to
 * ForwardMessageAndBalanceTransferFragment through a static setter before starting
 * ForwardMessageActivity, so the list must be set before that activity starts. Every send path
 * also sets ConversationManager.isFromShareActivity to true, and small helpers copy files, read
 * extensions and prepare GIF messages.
 */
package com.zalrebex.project.managers

import android.app.Activity
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import app.resources2.StringResourceIds
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.model.sms.links.ContactMessageInfo
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.PathManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.sms.ForwardMessageActivity
import com.zalrebex.project.screens.sms.ForwardMessageAndBalanceTransferFragment
import com.zalrebex.project.utils.ProjectUtils
import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.ObjectMapper
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset

object ShareManager {
    /**
     * Chooses a path by intent action and returns without doing anything when the intent or its
     * action is null or the action is neither share action.
     */
    private fun handleIntent(data: Intent?, activity: Activity) {
        if (data == null || data.action == null) {
            return;
        }

        // For a multi-item share, only the items that really are Uri instances are kept. Any
        // exception while reading the extras or sending is logged and swallowed, so a malformed
        // share returns quietly to the caller.
        if (Intent.ACTION_SEND_MULTIPLE.equals(data.action)) {
            try {
                var uriList = data.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                if (uriList == null || uriList.isEmpty()) {
                    return;
                }

                val justUri = ArrayList<Uri>()
                for (uri in uriList) {
                    if (uri is Uri) {
                        justUri.add(uri)
                    }
                }

                checkAndSendFiles(justUri, activity, data)
            } catch (e: Exception) {
                Log.e(ShareManager::class.java.simpleName, e.message)
            }
        }else if(Intent.ACTION_SEND.equals(data.action)){
            // A single share that carries a stream goes to file handling. Without a stream, the
            // intent's MIME type decides between vCard parsing and text handling.
            val parcelable = data.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as Uri?
            if (parcelable != null) {
                checkAndSendFiles(listOf(parcelable), activity, data)
            } else {
                // Only the exact type "text/x-vcard" gets here; shareVcard reads the URIs again
                // from the same intent.
                if (data.type == "text/x-vcard") {
                    shareVcard(data, activity)
                    return
                }
                val type  = data.type
                if (type != null && type.startsWith("text/plain")) {
                    var msg: String? =  data.getStringExtra(Intent.EXTRA_TEXT)
                    var message = ZangiMessage()

                    // Null text yields a message typed as file with no body.
                    if (msg == null) {
                        message.messageType = MessageType.file
                    } else if (msg.contains("Mobile:")) {
                        val lines = msg!!.split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                        var name: String? = null
                        var number: String? = null
                        for (line in lines) {
                            if (line.contains("Name:")) {
                                name = line.replace("Name:", "")
                            } else if (line.contains("Mobile:")) {
                                number = line.replace("Mobile:", "")
                            }
                        }

                        message.messageType = MessageType.contact
                        if (name != null) {
                            message.msg = name
                        } else {
                            message.msg = ""
                        }

                        // The number is normalised to E.164 without the plus, using the current
                        // zip code. The contact looked up by that value supplies the internal flag
                        // stored in the contact info.
                        var e164 = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false)
                        var isZangiContact = false
                        var contact = ContactsManager.getContactByNumber(e164)
                        if (contact != null) {
                            isZangiContact = contact.isInternal
                        }
                        val contInfo = ContactMessageInfo(e164!!, number!!, "", "mobile", isZangiContact)
                        val mapper = ObjectMapper()
                        val contactInfos = ArrayList<ContactMessageInfo>()
                        contactInfos.add(contInfo)

                        // The contact info is stored in msgInfo as a one-element JSON array. If
                        // serialisation fails, a fresh plain text message carrying the original
                        // shared text is used instead.
                        try {
                            val fileInfoString = mapper.writeValueAsString(contactInfos)
                            message.msgInfo = fileInfoString
                        } catch (e: JsonProcessingException) {
                            message = ZangiMessage()
                            message.messageType = MessageType.text
                            message.msg = msg
                        }
                    }else {
                        message = ZangiMessage()
                        message.messageType = MessageType.text
                        message.msg = msg
                    }
                    // On this branch the stream is null, so share passes the message on only when
                    // the intent carries clip data.
                    share(parcelable, message, data?.clipData, activity)
                }
            }
        }
    }

    /**
     * Forwards the single message only when the intent had a stream URI or clip data; otherwise
     * nothing happens.
     */
    private fun share(uri: Uri?, message: ZangiMessage, clipData: ClipData? , activity: Activity) {
        if (uri != null || clipData != null) {
            sendMessageAfterShare(message, activity)
        }
    }

    /**
     * Parses every vCard stream on the intent line by line into a ContactData record and builds
     * one contact message per distinct name, then opens the forward screen with the collected
     * list. File URIs that resolve inside the app's own data directory are skipped.
     */
    private fun shareVcard(data: Intent, activity: Activity) {
        val messageList = ArrayList<ZangiMessage>()
        val uriList = getUriListFromIntent(data)
        for (item in uriList) {
            if (isAppPrivateFileUri(item, activity)) {
                continue
            }
            try {
                val contentResolver = activity.getContentResolver()
                val vcfInput = contentResolver.openInputStream(item)
                val rd = BufferedReader(InputStreamReader(vcfInput!!, "UTF-8"))
                var line: String?
                var contactData: ContactData? = null
                while (true) {
                    line = rd.readLine()
                    if (line == null) {
                        break
                    }
                    val elements = line.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (elements.size != 2) {
                        continue
                    }
                    // BEGIN:VCARD starts a fresh record and END:VCARD discards it, so property
                    // lines outside a card are never read.
                    if (elements[0] == "BEGIN" && elements[1] == "VCARD") {
                        contactData = ContactData()
                    } else if (elements[0] == "END" && elements[1] == "VCARD") {
                        contactData = null
                    }

                    if (contactData != null) {
                        // Because && binds tighter than ||, an FN line always sets the name, while
                        // an ORG line sets it only while the name is still empty.
                        if (elements[0].startsWith("FN") || elements[0].startsWith("ORG") && TextUtils.isEmpty(contactData.name)) {
                            var encoding : String? = null
                            var charset : String? = null
                            // Parameters after the property name, as in
                            // "FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE", are split on ";" and
                            // then "=" to pick up the charset and encoding. Parameters without
                            // exactly one "=" are ignored.
                            val parameters = elements[0].split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            for (param in parameters) {
                                val keyValues = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                                if (keyValues.size == 2) {
                                    if (keyValues[0] == "CHARSET") {
                                        charset = keyValues[1]
                                    } else if (keyValues[0] == "ENCODING") {
                                        encoding = keyValues[1]
                                    }
                                }
                            }

                            contactData.name = elements[1]
                            // For quoted-printable names, continuation lines are joined first. The
                            // joined bytes then go through ProjectUtils.decodeName and are read
                            // back in the declared charset. If decoding returns nothing, the
                            // joined text stays as the name.
                            if (encoding != null && encoding.equals("QUOTED-PRINTABLE", ignoreCase = true)) {
                                // soft line breaks: a trailing "=" continues the value on the next line
                                while (contactData.name!!.endsWith("=")) {
                                    contactData.name = contactData.name!!.substring(0, contactData.name!!.length - 1)
                                    val nextLine = rd.readLine() ?: break
                                    contactData.name += nextLine
                                }

                                val decodedName = contactData.name!!.toByteArray(Charsets.UTF_8)
                                val decodedBytes = ProjectUtils.decodeName(decodedName)
                                if (decodedBytes != null && decodedBytes.size > 0) {
                                    contactData.name = String(decodedBytes, Charset.forName(charset!!))
                                }
                            }
                        } else if (elements[0].startsWith("TEL")) {
                            // TEL values are reduced with ProjectUtils.stripExceptNumbers, and a
                            // value that ends up empty is not stored.
                            val number = ProjectUtils.stripExceptNumbers(elements[1], true)
                            if (number.length > 0) {
                                contactData.numbers.add(number)
                            }
                        } else if (elements[0].startsWith("EMAIL")) {
                            // EMAIL values are stored exactly as they appear after the colon.
                            contactData.emails.add(elements[1])
                        }

                        // A message is built on the first line where the record has both a name
                        // and a number. Later lines of the same card find that name already in
                        // messageList and are skipped. For example, FN:Ann, TEL:1, TEL:2 yields
                        // one message built from [1], while TEL:1, TEL:2, FN:Ann yields one built
                        // from [1, 2]. A second card with the same name is dropped the same way.
                        if (contactData.name != null && contactData.numbers != null && contactData.numbers.size > 0) {
                            var isDuplicate = false
                            if (messageList.size > 0) {
                                for (i in messageList.indices) {
                                    if (messageList[i].msg == contactData.name) {
                                        isDuplicate = true
                                        break
                                    }
                                }
                            }

                            if (isDuplicate) {
                                continue
                            }

                            val message = ZangiMessage()
                            message.messageType = MessageType.contact
                            message.msg = contactData.name
                            val contactInfos = ArrayList<ContactMessageInfo>()
                            // The first parsed number is normalised and looked up. A known contact
                            // supplies all of its stored numbers, labels, emails and internal
                            // flags. Otherwise each parsed number becomes an entry labelled
                            // "mobile" with the flag false, and the raw number is used when
                            // normalisation returns null.
                            val e164 =
                                ZangiEngineUtils.getE164WithoutPlus(contactData.numbers[0], ZangiEngineUtils.getZipCode(), true)
                            val contact = ContactsManager.getContactByNumber(e164)
                            val numbers = contact?.contactNumbers
                            if (numbers != null && numbers.size > 0) {
                                for (cont in numbers) {
                                    val info = ContactMessageInfo()
                                    info.fullNumber = cont.fullNumber
                                    info.number = cont.number
                                    info.type = cont.label
                                    info.email = cont.email
                                    info.zangi = cont.isZangi == 1
                                    contactInfos.add(info)
                                }
                            } else {
                                for (num in contactData.numbers) {
                                    val fullNumber = ZangiEngineUtils.getE164WithoutPlus(num, ZangiEngineUtils.getZipCode(), true) ?: num
                                    contactInfos.add(ContactMessageInfo(fullNumber, num, "", "mobile", false))
                                }
                            }

                            val fileInfoString = ObjectMapper().writeValueAsString(contactInfos)
                            message.msgInfo = fileInfoString
                            messageList.add(message)
                        } else if (contactData.name != null && contactData.emails != null && contactData.emails.size > 0) {
                            var isDuplicate = false
                            if (messageList.size > 0) {
                                for (i in messageList.indices) {
                                    if (messageList[i].msg == contactData.name) {
                                        isDuplicate = true
                                        break
                                    }
                                }
                            }

                            if (isDuplicate) {
                                continue
                            }

                            val message = ZangiMessage()
                            message.messageType = MessageType.contact
                            message.msg = contactData.name
                            val contactInfos = ArrayList<ContactMessageInfo>()
                            val contact = ContactsManager.getContactByNumber(contactData.emails[0])
                            val contacts = contact?.contactNumbers
                            if (contacts != null && contacts.size > 0) {
                                for (cont in contacts) {
                                    val info = ContactMessageInfo()
                                    info.fullNumber = cont.fullNumber
                                    info.number = cont.number
                                    info.type = cont.label
                                    info.email = cont.email
                                    info.zangi = cont.isZangi == 1
                                    contactInfos.add(info)
                                }
                            }
                            val fileInfoString = ObjectMapper().writeValueAsString(contactInfos)
                            message.msgInfo = fileInfoString
                            messageList.add(message)
                        }
                    }
                }
                // Closing errors and parse errors are both logged with the same text. Either way
                // the loop moves on to the next URI and keeps the messages already collected.
                try {
                    rd.close()
                    vcfInput.close()
                } catch (e: Exception) {
                    Log.e(ShareManager::class.java.simpleName, "cant serialize contactInfo !!!!")
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                Log.e(ShareManager::class.java.simpleName, "cant serialize contactInfo !!!!")
                e.printStackTrace()
            }
        }

        // The forward screen opens whenever the intent held at least one URI, even if every card
        // was skipped and the list is empty.
        if(uriList.size > 0){
            sendFileMessagesListAfterShare(messageList,activity)
        }

    }

    /**
     * Holds the fields of the vCard currently being read. It is replaced on BEGIN and set to null
     * on END, so fields never carry over between cards.
     */
    private class ContactData {
        var name: String? = null
        var numbers: ArrayList<String>
        var emails: ArrayList<String>

        init {
            numbers = ArrayList()
            emails = ArrayList()
        }
    }
    /**
     * First reads EXTRA_STREAM as a single Uri. If that cast throws, as it does when the extra
     * holds a list, it reads the extra again as a Parcelable list, keeping Uri items and parsing
     * the rest from their string form. A failure during this second read returns whatever was
     * collected so far, which may be an empty list.
     */
    private fun getUriListFromIntent(data: Intent?): ArrayList<Uri> {
        val ret = ArrayList<Uri>()
        try {
            val uri = data!!.extras!!["android.intent.extra.STREAM"] as Uri?
            if (uri != null) {
                ret.add(uri)
            }
            return ret
        } catch (e1: Exception) {
            try {
                val vCardUri = data!!.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                for (item in vCardUri!!) {
                    if (item is Uri) {
                        ret.add(item)
                        continue
                    }
                    val uri = item.toString()
                    ret.add(Uri.parse(uri))
                }
            } catch (e: Exception) {
            }

            return ret
        }
    }

    /**
     * Sorts each URI by the MIME type the content resolver reports into video, image, voice or
     * generic file messages, then forwards them all as one batch. File URIs inside the app's data
     * directory are skipped.
     */
    private fun checkAndSendFiles(files: List<Uri>, activity: Activity, intent: Intent) {
        val paths = ArrayList<ZangiMessage>()

        files.forEach {
            if (isAppPrivateFileUri(it, activity)) {
                return@forEach
            }
            // The type is formatted into a string, so an unknown type becomes the text "null" and
            // falls through to the generic file branch.
            val contentType = if(activity.contentResolver != null) "${activity.contentResolver.getType(it)}" else ""
            var path: String? = it.path
            if (path.isNullOrEmpty() || "content".equals(it.scheme, ignoreCase = true)) {
                val tokens = (path ?: "").split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                path = null
                if (tokens.isNotEmpty()) {
                    val name = tokens[tokens.size - 1]
                    path = ZangiFileUtils.saveFile(it, PathManager.TEMP_DIR, name)
                }
            }
            // The extension is used only to accept audio as voice; see getFileExt for how it is
            // cut from the path.
            val ext = getFileExt(path)
            if (contentType.startsWith("video/") || contentType.contains("video")) {
                val message = ZangiMessage()
                message.messageType = MessageType.video
                message.uri = it
                message.filePath = path
                if (path != null) {
                    message.fileSize = File(path!!).length()
                }
                paths.add(message)
            } else if (contentType.startsWith("image/") || contentType.contains("image")) {
                val message = ZangiMessage()
                message.messageType = MessageType.image
                message.uri = it
                message.filePath = path
                // The intent's "id" extra is formatted into a string, so a missing value is stored
                // as the text "null".
                message.extra = "${intent?.getStringExtra("id")}"
                if (path != null) {
                    message.fileSize = File(path!!).length()
                }
                paths.add(message)
            } else if ((contentType.startsWith("audio/") || contentType.contains("audio")) && ext.contains("m4a")) {
                val message = ZangiMessage()
                message.messageType = MessageType.voice
                message.uri = it
                message.filePath = path
                if (path != null) {
                    message.fileSize = File(path!!).length()
                }
                paths.add(message)
            } else {
                // For a vCard intent, the whole intent goes to shareVcard. The return leaves
                // checkAndSendFiles itself, since forEach is inline, so no batch is sent from here
                // and items already in paths are not forwarded.
                if(intent.type != null &&  intent.type!!.startsWith("text/x-vcard")){
                   shareVcard(intent,activity)
                   return
                }else {
                    val message = ZangiMessage()
                    message.messageType = MessageType.file
                    message.uri = it
                    // Generic files need a local path. File info is generated from that path and
                    // serialised into msgInfo, and its size, name and type fill the message. A
                    // file without a path, or one whose info fails to serialise, is left out of
                    // the batch.
                    if (path != null && !TextUtils.isEmpty(path)) {
                        val fileInfo = ZangiFileUtils.generateZangiFileInfo(File(path))
                        message.filePath = path
                        val mapper = ObjectMapper()
                        var file: String? = null

                        try {
                            file = mapper.writeValueAsString(fileInfo)
                        } catch (e: JsonProcessingException) {
                            Log.e(ShareManager::class.java.simpleName, "cant serialize fileInfo !!!!")
                            e.printStackTrace()
                            return@forEach
                        }

                        message.fileSize = fileInfo.fileSize.toLong()
                        message.msg = fileInfo.fileName
                        message.ext = fileInfo.fileType
                        message.msgInfo = file
                        message.zangiFileInfo = fileInfo
                        paths.add(message)
                    }
                }
            }
        }

        // The batch is forwarded even when every item was skipped and the list is empty.
        sendFileMessagesListAfterShare(paths, activity)
    }

    /**
     * Only file URIs are checked; any other scheme returns false. Both paths are made canonical,
     * so ".." segments or symlinks that resolve into the app's data directory count as private. An
     * IOException while resolving also counts as private, which makes the callers skip that URI.
     */
    private fun isAppPrivateFileUri(uri: Uri, context: Context): Boolean {
        if (!"file".equals(uri.scheme, ignoreCase = true)) {
            return false
        }
        val uriPath = uri.path ?: return false
        return try {
            val target = File(uriPath).canonicalPath
            val dataDir = File(context.applicationInfo.dataDir).canonicalPath
            target == dataDir || target.startsWith(dataDir + File.separator)
        } catch (e: IOException) {
            true
        }
    }

    /**
     * Creates any missing parent directories and the target file, then copies the whole source in
     * one FileChannel.transferFrom call starting at position 0. Both streams are closed by their
     * use blocks.
     */
    private fun copyFile(inputFile: File, outputFile: File) {
        val dst = outputFile.parentFile
        if (!dst.exists()) {
            dst.mkdirs()
        }

        if (!outputFile.exists()) {
            outputFile.createNewFile()
        }

        FileInputStream(inputFile).use { `in` ->
            FileOutputStream(outputFile).use { out ->
                val inChannel = `in`.channel
                val outChannel = out.channel
                outChannel.transferFrom(inChannel, 0, inChannel.size())
            }
        }
    }

    /**
     * Copies source into destinationPath under the same file name. An existing target is never
     * overwritten, and failures are printed, not thrown.
     */
    private fun copyFileInOtherDirectory(source: String, destinationPath: String) {
        try {
            val from = File(source)
            val to = File(destinationPath, from.name)
            if (!to.exists()) {
                copyFile(from, to)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns everything after the first dot anywhere in the path. So "/a/clip.v2.m4a" gives
     * "v2.m4a" and "/dir.x/a" gives "x/a". A path with no dot is returned whole, because indexOf
     * gives -1 and the substring starts at 0. Null gives "".
     */
    fun getFileExt(filePath: String?): String {
        return if (filePath != null) {
            val ext = filePath.substring(filePath.indexOf(".") + 1, filePath.length)
            ext
        } else {
            ""
        }
    }

    /**
     * Returns true for both share actions whatever the permission outcome, so the caller knows the
     * intent was claimed. handleIntent runs from the callback when it reports all permissions
     * granted, and runs directly when hasPermission itself returns true.
     */
    fun startWithIntent(intent: Intent?, activity: Activity): Boolean {
        if (intent?.action == Intent.ACTION_SEND_MULTIPLE || intent?.action == Intent.ACTION_SEND) {
            ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true) { permissionKeys, hasAllPermissions ->
                if (hasAllPermissions) {
                    handleIntent(intent, activity)
                }
            }.also {
                if(it)
                    handleIntent(intent, activity)
            }
            return true
        }
        return false
    }


    /**
     * Expects fileType to be at least nine characters long and acts only when those first nine are
     * "image/gif"; any other type returns the path unchanged. If the message already has a
     * non-empty extra, that id becomes the remote path. Otherwise the GIF is copied into
     * INCOMING_DIR unless it is already there, and the file name minus its last four characters
     * ("cat.gif" gives "cat") becomes both extra and remote path.
     */
    fun checkGif(path: String?, fileType: String, message: ZangiMessage): String? {
        var path = path
        val type = fileType.subSequence(0, 9)
        if (type == "image/gif") {
            val gifId = message.extra
            if (gifId != null && gifId != "") {
                message.ext = "gif"
                message.fileRemotePath = gifId
                message.extra = gifId
                return path
            }

            if (!path!!.contains(PathManager.INCOMING_DIR)) {
                copyFileInOtherDirectory(path, PathManager.INCOMING_DIR)
                val file = File(path)
                val gifFileName = File(PathManager.INCOMING_DIR + file.name)
                // The path is switched to the INCOMING_DIR copy only if that copy now exists;
                // otherwise the message and path are left as they were.
                if (gifFileName.exists()) {
                    path = gifFileName.absolutePath
                    val pathName = gifFileName.name
                    val extra = pathName.substring(0, gifFileName.name.length - 4)
                    message.ext = "gif"
                    message.fileRemotePath = extra
                    message.extra = extra

                    // A thumbnail is written only when TEMP_DIR holds no file named extra plus
                    // ".jpg" and the message has a bitmap. Write errors are printed and ignored.
                    val tempFile = File(PathManager.TEMP_DIR + extra + ".jpg")
                    if (!tempFile.exists()) {
                        val bitmap = message.thumbnail
                        if (bitmap != null) {
                            try {
                                ZangiFileUtils.writeBitmapToFile(PathManager.TEMP_DIR, bitmap)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                        }
                    }
                }
            } else {
                // The GIF is already in INCOMING_DIR, so the same naming and thumbnail steps run
                // on it without copying.
                val file = File(path)
                if (file.exists()) {
                    val pathName = file.name
                    val extra = pathName.substring(0, file.name.length - 4)
                    message.ext = "gif"
                    message.fileRemotePath = extra
                    message.extra = extra

                    val tempFile = File(PathManager.TEMP_DIR + extra + ".jpg")
                    if (!tempFile.exists()) {
                        val bitmap = message.thumbnail
                        if (bitmap != null) {
                            try {
                                ZangiFileUtils.writeBitmapToFile(PathManager.TEMP_DIR, bitmap)
                            } catch (e: IOException) {
                                e.printStackTrace()
                            }

                        }
                    }

                }
            }
        }

        return path
    }


    /**
     * Copies the content behind uri, in 1 KB chunks, to a path made by joining the files directory
     * path with the URI's last path segment, and returns that path. On failure the exception is
     * printed and the built path is still returned. The result is "" only if the failure happened
     * before the path was built.
     */
    fun copyInputStreamToOutputStream(uri: Uri?, context: Context): String {
        var filePath = ""
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null
        try {
            val filesDir = MainApplication.getMainContext().filesDir.path
            filePath = filesDir + uri!!.lastPathSegment
            fis = context.contentResolver.openInputStream(uri) as FileInputStream?
            fos = FileOutputStream(filePath)
            var read: Int
            val buffer = ByteArray(1024)
            while (true) {
                read = fis!!.read(buffer)
                if (read == -1)
                    break
                else
                    fos!!.write(buffer, 0, read)
            }
            fis!!.close()
            fos!!.flush()
            fos!!.close()


        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The streams are closed again here so they are released even when the copy loop threw
            // partway through.
            try {
                fis?.close()
                if (fos != null) {
                    fos!!.flush()
                    fos!!.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return filePath
    }

    /**
     * Stores the list in the fragment's static holder, then starts ForwardMessageActivity in a new
     * task with the forward title and "isShare" set. Unlike sendMessageAfterShare, it does not
     * check the login state.
     */
    private fun sendFileMessagesListAfterShare(messageList: ArrayList<ZangiMessage>, activity: Activity) {
        ConversationManager.isFromShareActivity = true
        val forward = Intent(activity, ForwardMessageActivity::class.java)
        forward.putExtra(Constants.FORWARD_MESSAGE_TITLE, StringResourceIds.forward_title)
        forward.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        forward.putExtra("isShare", true)
        ForwardMessageAndBalanceTransferFragment.setMessageList(messageList)
        activity.startActivity(forward)
    }

    /**
     * Wraps one message in a list and uses the list version, so both entry points follow the same
     * login check.
     */
    private fun sendMessageAfterShare(message: ZangiMessage, activity: Activity) {
        val messageList = ArrayList<ZangiMessage>()
        messageList.add(message)
        sendMessageAfterShare(messageList, activity)
    }

    private fun sendMessageAfterShare(messageList: ArrayList<ZangiMessage>, activity: Activity) {
        ConversationManager.isFromShareActivity = true
        // When LoginManager.autoLogin is false, the list is never stored and MainActivity opens
        // instead, so the shared message is not passed on.
        if(LoginManager.autoLogin){
            val forward = Intent(activity, ForwardMessageActivity::class.java)
            forward.putExtra(Constants.FORWARD_MESSAGE_TITLE, StringResourceIds.forward_title_send_file)
            forward.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ForwardMessageAndBalanceTransferFragment.setMessageList(messageList)
            activity.startActivity(forward)
        }else{
            val intent = Intent(activity, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }

    private fun checkAndRecreateUoLockActivityIfNeeded() {
    }
}
