/*
 * Receives intents from the system contacts app and from deep links, and turns them into calls,
 * out-calls or chat screens in the app. onCreate handles the intent at once if the engine has
 * started; otherwise it waits for the ENGINE_START_2 notification. handleIntent then sends each
 * custom MIME type to a handler. The handler reads a text row from the contact data URI, strips a
 * localized label from it, and passes the remaining number or email to the call or conversation
 * helpers. Deep links under /dl/ open an existing conversation, a locally known contact, or a
 * server lookup.
 */
package com.zalrebex.project

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity

import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.http.ProfileInfo
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.managers.LoginManager
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.HomeActivity
import com.zalrebex.project.screens.sms.ConversationView

class NativeContactsHandlerActivity: AppCompatActivity() {

    /**
     * Set once onCreate has handled the intent. While it is true, handleIntent returns at once, so
     * the later engine-start notification does not handle the same intent a second time.
     */
    private var isHandleIntent: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // The flag is set after the call, so handleIntent still runs this first time.
        if (Engine.getInstance().ismStarted2()) {
            handleIntent(intent)
            isHandleIntent = true
        }
        // Without auto login the user is sent to MainActivity, even if the intent was just handled
        // above. The observer below is registered either way.
        if (!LoginManager.autoLogin) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

        // Only ACTION_VIEW intents are handled here. If onCreate already handled the intent,
        // isHandleIntent turns this callback into a no-op.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.ENGINE_START_2) { obj ->
            if (intent != null && intent.action != null && intent.action != null && intent.action == Intent.ACTION_VIEW) {
                handleIntent(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addObserver call in onCreate.
        NotificationCenter.removeObserver(this)
    }

    /**
     * Forwards the request to HomeActivity as ACTION_VIEW, with the MIME type under intentType and
     * the contact URI under uriData. The callers use it when no label text could be read. The
     * uriData extra is left out when the intent had no data.
     */
    private fun openCHomeScreenWhenNoContactPermission(type : String, uri: Uri?) {
        val intent = Intent(this, HomeActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        val b = Bundle()
        b.putString("intentType", type)
        if (uri != null) {
            b.putString("uriData", uri.toString())
        }
        intent.putExtras(b)
        overridePendingTransition(0, 0)
        startActivity(intent)
        Engine.getInstance().screenService.setCurrentScreen(HomeActivity::class.java.canonicalName)
    }

    /**
     * Unlike the contact-URI hand-off, the MIME type goes into the intent type. The extras carry
     * contactsPermissinon=true plus the target number and email.
     */
    private fun openHomScreenWhenNoPermissionInCall(type : String, callNumber: String?, email: String?) {
        val intent = Intent(this, HomeActivity::class.java)
        intent.action = Intent.ACTION_VIEW
        intent.type = type
        val bundle = Bundle()

        bundle.putBoolean("contactsPermissinon", true)
        bundle.putString("callNumber", callNumber)
        bundle.putString("email", email)
        intent.putExtras(bundle)
        overridePendingTransition(0, 0)
        startActivity(intent)
        Engine.getInstance().screenService.setCurrentScreen(HomeActivity::class.java.canonicalName)
    }

    /**
     * Returns the DATA3 column of the first row at the intent's data URI. It returns null when
     * contacts permission is missing, the query gives no cursor, or the cursor is empty. The
     * intent data must be non-null here, or the !! throws.
     */
    private fun getInfoText(intent: Intent): String? {
        if (!ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CONTACTS, true) {_,_->}) {
            return null
        }
        val uri: Uri = intent.data!!
        val cursor = contentResolver.query(uri, null, null, null, null)
        var data: String? = null
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row is read; any further rows are ignored.
                data = cursor.getString(cursor.getColumnIndex("DATA3"))
            }
            cursor.close()
        }
        return data
    }

    /**
     * The text must contain the localized call_out label followed by a space. Removing that label
     * leaves the number: label L and text "L 12345" give "12345". replace removes every occurrence
     * of the label. Without record-audio permission the request goes to HomeActivity. Text without
     * the label, or no text at all, falls back to the contact-URI hand-off.
     */
    private fun handleMimeTypeOutCall(intent: Intent) {
        val info = getInfoText(intent)
        if ( !info.isNullOrEmpty()) {
            val value = "${getString(R.string.call_out)} "
            if (info.contains(value)) {
                val number = info.replace(value, "")
                if(!ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, false) {_,_->}) {
                    openHomScreenWhenNoPermissionInCall("vnd.android.cursor.item/vnd.com.zangi.out",number,"")
                    return
                }
                // The block-number callback has an empty body, so its result is not used here.
                CallHelper.zangiOut(this, number,"", object : ConversationView.blockNumberCallback {
                            override fun callback(b: Boolean) {
                            }

                        })
            } else {
                openCHomeScreenWhenNoContactPermission("vnd.android.cursor.item/vnd.com.zangi.out", intent.data)
            }
        } else {
            openCHomeScreenWhenNoContactPermission("vnd.android.cursor.item/vnd.com.zangi.out", intent.data)
        }
    }

    /**
     * The message_from_message label plus a space is stripped in the same way. Text without the
     * label does nothing here, and the caller finishes the activity.
     */
    private fun handleMimeTypeChat(intent: Intent) {
        val info = getInfoText(intent)
        if ( !info.isNullOrEmpty()) {
            val value = "${getString(R.string.message_from_message)} "
            if (info.contains(value)) {
                var number = info.replace(value, "")
                var email: String? = null
                // A value with @ is treated as an email. The stored contact's full number is
                // preferred, then its plain number, and the email is kept. With no stored match,
                // the email string stays as the number and email stays null.
                if (number.contains("@")) {
                    val contactNumber =StorageService.getContactNumber(number, null)
                    email = contactNumber?.email
                    if (contactNumber?.fullNumber != null){
                        number = contactNumber.fullNumber!!
                    } else if (contactNumber?.number != null){
                        number = contactNumber.number!!
                    }
                }
                // The running HomeActivity is passed when there is one; otherwise null is passed.
                if (HomeActivity.getInstance() != null){
                    ConversationManager.openConversationWithJid(number, email, HomeActivity.getInstance(), false)
                } else {
                    ConversationManager.openConversationWithJid(number, email, null, false)
                }
            }
        } else {
            openCHomeScreenWhenNoContactPermission("vnd.android.cursor.item/vnd.com.zangi.chat", intent.data)
        }
    }

    /**
     * Runs the server check on a plain background thread and posts all UI work back to the main
     * handler. The activity finishes there in both outcomes. Only the first result in the body is
     * used, and its username fills both number and fullNumber.
     */
    private fun getUserInfoFromServer(number: String, conversationItem : Conversation) {
        Thread {
            val chatIds = ArrayList<String>()
            chatIds.add(number)
            val emails = ArrayList<String>()
            // The number is sent as the only chat id, with an empty email list.
            val userResult = ZangiHTTPServices.getInstance().checkUserIsZangi(emails, chatIds, false)
            if (userResult != null && userResult.body != null && userResult.body.size > 0) {
                val contactNumber = ContactNumber()
                contactNumber.number = userResult.body[0].username
                contactNumber.email = userResult.body[0].email
                contactNumber.fullNumber = userResult.body[0].username
                // With no stored profile, the new one is saved with state 2 and its avatar is
                // fetched. With a stored profile, it is updated when the names differ, and the
                // avatar is fetched only when the image hash differs.
                if (userResult.body[0].profileInfo != null) {
                    val profileInfo: ProfileInfo = userResult.body[0].profileInfo
                    val profile = Profile()
                    profile.firstName = profileInfo.firstName
                    profile.lastName = profileInfo.lastName
                    profile.img = profileInfo.imageHash
                    val profile1: Profile? = StorageService.getUserProfile(contactNumber.fullNumber)
                    if (profile1 == null) {
                        profile.state = 2
                        ZangiProfileServiceImpl.getInstance().saveUserProfileValues(profile, contactNumber.fullNumber)
                        ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(profile, contactNumber.fullNumber, "avatar")
                    } else {
                        if (profile.displayName != profile1.firstName || profile.lastName != profile1.lastName) {
                            profile.state = 2
                            StorageService.updateProfile(profile, contactNumber.fullNumber)
                        }
                        // A stored null image counts as empty text, so a null stored image and a
                        // non-empty new hash lead to a download.
                        if (profile1.img == null) profile1.img = ""
                        if (profile.img != null && profile.img != profile1.img) {
                            ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(profile, contactNumber.fullNumber, "avatar")
                        }
                    }
                    contactNumber.profile = profile
                }
                // The conversation is built from the fetched contact number and opened on the main
                // thread before finishing.
                MainApplication.getMainHandler().post {
                    conversationItem.createSingleChatWithContactNumber(contactNumber, number)
                    ConversationManager.openConversation(conversationItem)
                    finish()
                }
            } else {
                // With no result or an empty body, the home screen check runs instead.
                MainApplication.getMainHandler().post {
                    Engine.getInstance().screenService.checkEmailIsSuccessAndShowHomeScreen()
                    finish()
                }
            }
        }.start()

    }

    /**
     * After the free_call label is stripped, a value with @ is resolved as an email with call type
     * 0. Any other value is dialed as a number with no email. Text without the label does nothing.
     */
    private fun handleMimeTypeAudioCall(intent: Intent) {
        val info = getInfoText(intent)
        if ( !info.isNullOrEmpty()) {
            val value = "${getString(R.string.free_call)} "
            if (info.contains(value)) {
                val number = info.replace(value, "")
                if (number.contains("@")) {
                    callFromEmail(number, 0)
                } else {
                    audioCall(number, null)
                }
            }
        } else {
            openCHomeScreenWhenNoContactPermission("vnd.android.cursor.item/vnd.com.zangi.audio", intent.data)
        }
    }

    /**
     * Same as the audio flow, but with the video_call label and call type 1.
     */
    private fun handleMimeTypeVideoCall(intent: Intent) {
        val info = getInfoText(intent)
        if ( !info.isNullOrEmpty()) {
            val value = "${getString(R.string.video_call)} "
            if (info.contains(value)) {
                val number = info.replace(value, "")
                if (number.contains("@")) {
                    callFromEmail(number, 1)
                } else {
                    videoCall(number, null)
                }
            }
        } else {
            openCHomeScreenWhenNoContactPermission("vnd.android.cursor.item/vnd.com.zangi.video", intent.data)
        }
    }

    /**
     * The four custom MIME types go to their handlers, and the activity finishes right after each
     * one returns. Any other non-null type matches no branch, and the activity is left open.
     */
    internal fun handleIntent(intent: Intent) {
        if (isHandleIntent) return
        var contact: Contact? = null
        if (intent.type != null) {
            when (intent.type) {
                "vnd.android.cursor.item/vnd.com.zangi.out" -> {
                    handleMimeTypeOutCall(intent)
                    finish()
                }
                "vnd.android.cursor.item/vnd.com.zangi.audio" -> {
                    handleMimeTypeAudioCall(intent)
                    finish()
                }
                "vnd.android.cursor.item/vnd.com.zangi.video" -> {
                    handleMimeTypeVideoCall(intent)
                    finish()
                }
                "vnd.android.cursor.item/vnd.com.zangi.chat" -> {
                    // Clearing the action makes the ENGINE_START_2 observer skip this intent
                    // later, because it only handles ACTION_VIEW.
                    intent.action = null
                    handleMimeTypeChat(intent)
                    finish()
                }
                else -> {}
            }
        } else if (intent.data != null && intent.data?.scheme == "https" && (intent.data?.host == "app.example" || intent.data?.host == "services.app.example") && intent.data?.path?.startsWith("/dl/") == true) {
            // The last path segment of the deep link is the chat id
            val tokens = intent.data.toString().split("/")
            val number = tokens[tokens.size - 1]
            // A stored conversation for this chat id wins and is opened directly.
            val conversation = StorageService.getConversationItemByChat(number)
            if (conversation != null) {
                if (HomeActivity.getInstance() != null) {
                    ConversationManager.openConversation(conversation, HomeActivity.getInstance())
                } else {
                    ConversationManager.openConversation(conversation, null)
                }
                finish()
                return
            }
            // Otherwise a local contact number is looked up or created. Its first contact, if any,
            // gives a new single chat that is marked complete and opened at once.
            val contactNumber = StorageService.createInternalNumberIfNeeded(number, null)
            if (contactNumber != null) {
                contact = contactNumber.firstContact
            }

            if (contact != null) {
                val item = Conversation()
                item.createSingleChatWithContact(contact, number)
                item.isComplete = true
                ConversationManager.openConversation(item)
                finish()
            } else {
                // With no local contact, the server lookup finishes the activity itself once it
                // posts back.
                getUserInfoFromServer(number, Conversation())
            }
        } else {
            // There is neither a type nor a matching deep link, so there is nothing to do.
            finish()
        }
    }

    /**
     * Resolves an email to its stored full number and passes the email along. callType 0 places an
     * audio call; any other value places a video call. An empty full number finishes the activity,
     * and a missing contact does nothing here.
     */
    private fun callFromEmail(number: String, callType: Int) {
        val contactNumber = StorageService.getContactNumber(null, number)
        if (contactNumber != null) {
            val fullNumber = contactNumber.fullNumber
            if (fullNumber != null && !fullNumber.isEmpty()) {
                if (callType == 0) {
                    audioCall(fullNumber, number)
                } else {
                    videoCall(fullNumber, number)
                }
            } else {
                finish()
            }
        }
    }

    /**
     * If record-audio permission is present the call goes ahead. Otherwise the request is
     * forwarded to HomeActivity with the number and email.
     */
    private fun audioCall(number: String, email: String?) {
        if (ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_RECORD_AUDIO, false) {_,_->}) {
            _audioCall(number, email)
        } else {
            openHomScreenWhenNoPermissionInCall("vnd.android.cursor.item/vnd.com.zangi.audio", number, email)
        }
    }

    private fun videoCall(number: String, email: String?) {
        // Video needs the combined camera and record-audio permission.
        if (ZangiPermissionUtils.hasPermission(this, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_CAMERA_RECORD_AUDIO, false) {_,_->}) {
            _videoCall(number, email)
        } else {
            openHomScreenWhenNoPermissionInCall("vnd.android.cursor.item/vnd.com.zangi.video", number, email)
        }
    }


    private fun _audioCall(n: String, email: String?) {
        // The boolean result of callVideo is ignored for audio calls, unlike the video path.
        CallHelper.callVideo(false)

        var number = n
        // The zip code is used by checkAndCall to normalize the number.
        val zipCode = ZangiEngineUtils.getZipCode()
        checkAndCall(number, zipCode, email)
    }

    private fun _videoCall(n: String, email: String?) {
        // A false result stops the video call before any number handling.
        val res = CallHelper.callVideo(true)
        if (!res) {
            return
        }
        var number = n
        val zipCode = ZangiEngineUtils.getZipCode()
        checkAndCall(number, zipCode, email)
    }

    /**
     * The number is converted to E.164 without the plus only for the block lookup; the call and
     * the stored number use the original n. A blocked number finishes the activity without
     * calling.
     */
    private fun checkAndCall(n: String, zipCode: String, email: String?) {
        var number = n
        number = ZangiEngineUtils.getE164WithoutPlus(number, zipCode, true)
        val zangiBlock = BlockContactServiceImpl.getInstance().getZangiBlockNumber(number)
        if (zangiBlock == null) {
            // With no HomeActivity running, a badge broadcast is sent, tab position 1 is put into
            // the screen arguments, and the home screen check runs before the call starts.
            if (HomeActivity.getInstance() == null) {
                MainApplication.getMainContext().sendBroadcast(Intent("com.brilliant.connect.com.bd.ScreenRecent.badge"))
                Engine.getInstance().screenService.arguments.putInt("com.brilliant.connect.com.bd.CURRENT_TAB_POSITION", 1)
                Engine.getInstance().screenService.checkEmailIsSuccessAndShowHomeScreen()
            }
            CallHelper._makeCall(this, n, email)
            // Calls made with an email store an empty value under this key; number calls store the
            // original number.
            if (!TextUtils.isEmpty(email)) {
                ZangiConfigurationService.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", "", true)
            } else {
                ZangiConfigurationService.putString("IDENTITI_CALL_NUMBER.com.beint.zangi.core.c.b", n, true)
            }
        } else {
            finish()
        }
    }
}
