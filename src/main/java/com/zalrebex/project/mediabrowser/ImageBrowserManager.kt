/*
 * Gathers the actions the media browser screens offer for one message: opening a video in an
 * external player or a floating picture-in-picture window, saving to the gallery, forwarding,
 * sharing, returning to the message in its chat, listing the conversation's media and opening the
 * image editor. The object keeps no state of its own. Each method takes the activity, context and
 * message as arguments, and most return early when one they need is null. Navigation data is
 * handed over through static fields on ConversationManager and
 * ForwardMessageAndBalanceTransferFragment, so these are set before the target screen is started.
 * When the browser was reached from picture-in-picture mode and no BrowserCloseListener is alive,
 * forwarding and opening in chat go through ConversationManager directly instead of the listener.
 */
package com.zalrebex.project.mediabrowser

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import com.zalrebex.project.Engine
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.model.sms.MessageType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.mediabrowser.adapter.ApplicationGalleryBrowserAdapter
import com.zalrebex.project.mediabrowser.pipwindow.PipVideoWindow
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.shared.media.SharedMediaActivity
import com.zalrebex.project.screens.sms.ConversationView
import com.zalrebex.project.screens.sms.ForwardMessageActivity
import com.zalrebex.project.screens.sms.ForwardMessageAndBalanceTransferFragment
import com.zalrebex.project.screens.sms.ForwardMessageFragmentNew
import com.zalrebex.project.utils.AlertDialogUtils

import java.io.File
import java.lang.ref.WeakReference

object ImageBrowserManager {

    const val TAG = "ImageBrowserManager"

    fun openVideoInNative(activity: Activity?, message: ZangiMessage?) {
        val zangiMessage = message ?: return
        val filePath = zangiMessage.filePath
        val intent = Intent("android.intent.action.VIEW", Uri.parse(filePath))
        // setDataAndType replaces the data set by the constructor and adds the MIME type that
        // receiving players match against.
        intent.setDataAndType(Uri.parse(filePath), "video/*")
        try {
            if (activity != null && intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            } else {
                Log.i(TAG, " intent.resolveActivity(ctx.getPackageManager()) == null")
            }
        } catch (e: ActivityNotFoundException) {
            Log.i(TAG, "" + e)
        } catch (e: SecurityException) {
            Log.i(TAG, "" + e)
        }
    }

    /**
     * Any visible floating video window is closed first, before the null checks below, so at most
     * one window exists afterwards. Below API 23 the overlay check is skipped. From API 23 the
     * window is shown only when the overlay permission is granted; otherwise the user is prompted.
     * fromPip is false when the call comes from the browser, and then the browser is closed with a
     * back press once the window is up.
     */
    fun openPipWindow(activity: Activity?, fromPip: Boolean, message: ZangiMessage?, myAdapter: ApplicationGalleryBrowserAdapter?) {
        if (PipVideoWindow.isVisible()) {
            PipVideoWindow.dismissAndDestroy()
        }
        myAdapter ?: return
        activity ?: return
        message ?: return
        val zangiMessage = message
        // A message without msgId stops here, and no window is opened for it.
        zangiMessage.msgId ?: return
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            showPermissionPrompt(activity)
        } else {
            PipVideoWindow.show(zangiMessage, myAdapter.getCurrentVideoDuration(), false, activity, true)
            if (!fromPip) {
                activity.onBackPressed()
            }
        }
    }

    /**
     * Shows the picture-in-picture alert; its OK button opens the overlay permission settings.
     */
    private fun showPermissionPrompt(activity: Activity?) {
        val listener = DialogInterface.OnClickListener { dialog, which -> openOverlaySettings(activity) }
        AlertDialogUtils.showAlertWithMessage(activity, StringResourceIds.picture_in_picture,
                StringResourceIds.video_play_pip_mode_dialog_message, StringResourceIds.ok, listener, true)
    }

    /**
     * Opens the system screen that grants this package the draw-over-other-apps permission,
     * addressed by a package: URI. The result comes back to the activity under
     * ImageBrowser.REQUEST_SYSTEM_ALERT_WINDOW. With a null activity nothing is launched.
     */
    private fun openOverlaySettings(activity: Activity?) {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity?.packageName))
        activity?.startActivityForResult(intent, ImageBrowser.REQUEST_SYSTEM_ALERT_WINDOW)
    }

    /**
     * For a GIF, the adapter's current Giphy result is passed to the messaging service first,
     * whatever the storage check then decides. When ZangiFileUtils.memoryFullBySaveFile reports
     * that storage is full, an alert is shown instead of saving. Otherwise the file is copied into
     * the gallery, and a short saved toast appears if a context exists.
     */
    @Suppress("DEPRECATION")
    fun saveToGallery(activity: Activity?, ctx: Context?, message: ZangiMessage?, myAdapter: ApplicationGalleryBrowserAdapter?) {
        val zangiMessage = message ?: return
        if (zangiMessage.isGif()) {
            myAdapter?.getCurrentGiphyResult()?.let { ZangiMessagingService.getInstance().saveGif(it) }
        }
        if (ZangiFileUtils.memoryFullBySaveFile(zangiMessage)) {
            val dialogOnClickListener = DialogInterface.OnClickListener { dialog, which ->
                activity?.startActivityForResult(Intent(android.provider.Settings.ACTION_INTERNAL_STORAGE_SETTINGS), 0)
            }
            // The close button has no listener and only dismisses the alert; the storage settings
            // button starts the internal storage settings screen.
            AlertDialogUtils.showAlertWithMessage(ctx, StringResourceIds.titel_zangi, StringResourceIds.full_memory_text,
                    StringResourceIds.close, StringResourceIds.storage_settings_text, null, dialogOnClickListener, true)
        } else {
            ZangiFileUtils.saveFileInToGallery(ctx, zangiMessage)
            ctx?.let {
                Toast.makeText(ctx, ctx.resources.getString(StringResourceIds.saved), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Starts ForwardMessageActivity for this single message. The message object travels through
     * the static list of ForwardMessageAndBalanceTransferFragment, while only its id goes in the
     * intent, so the list must be set before startActivity. ConversationManager also records the
     * source conversation jid and flags that the forward began in the gallery browser.
     */
    fun forwardMessageFromApplicationBrowser(activity: Activity, ctx: Context?, message: ZangiMessage?, conversationJid: String) {
        if (message?.msgId == null) return
        val intent = Intent(activity, ForwardMessageActivity::class.java)

        val msgIdList = java.util.ArrayList<String>()
        msgIdList.add(message.msgId!!)

        val zangiMessagesList = java.util.ArrayList<ZangiMessage>()
        zangiMessagesList.add(message)

        ConversationManager.lastConversationJid = conversationJid
        ConversationManager.formApplicationGalleryBrowser = true
        ForwardMessageAndBalanceTransferFragment.setMessageList(zangiMessagesList)

        intent.putStringArrayListExtra(Constants.FORWARD_MESSAGE_OBJECT_IDS_LIST, msgIdList)
        intent.putExtra(Constants.FORWARD_MESSAGE_TITLE, StringResourceIds.forward_title)
        activity.startActivity(intent)
    }

    /**
     * From picture-in-picture mode with no live listener (never set, or already collected), the
     * forward screen is added directly to the activity. Otherwise the live listener opens it.
     * Outside picture-in-picture mode with an empty reference, nothing happens.
     */
    fun forwardMessageFromImagePhotoBrowser(activity: FragmentActivity?, ctx: Context?, message: ZangiMessage?, delegateRef: WeakReference<BrowserCloseListener>?) {
        if (message?.msgId == null) return
        val messageIds : MutableList<String> = ArrayList()
        messageIds.add(message.msgId!!)
        if (ConversationManager.isFromPipMode && delegateRef?.get() == null) {
            forwardMessageAfterPipWindow(activity, ctx, messageIds)
        } else {
            delegateRef?.get()?.openForwardMessageFragment(messageIds)
        }
    }

    /**
     * Inside ConversationManager.navigate, adds ForwardMessageFragmentNew over drawer_layout and
     * puts it on the back stack, so Back removes it. commitAllowingStateLoss lets the transaction
     * run even after the activity has saved its state.
     */
    private fun forwardMessageAfterPipWindow(activity: FragmentActivity?, ctx: Context?, stringList: List<String>) {
        ConversationManager.navigate(ctx) {
            val fmfn = ForwardMessageFragmentNew()
            fmfn.setZangiMessagesMsgIdsList(stringList)
            activity?.supportFragmentManager?.beginTransaction()?.addToBackStack(null)
                    ?.add(ResourceIds.drawer_layout, fmfn, "ForwardMessageFragment")?.commitAllowingStateLoss()
        }
    }

    /**
     * Asks ConversationView to show this message: its local id goes both in the bundle under
     * SHOW_IN_CHAT and in ConversationManager.searchMsgId. The current conversation is copied to
     * transferConversation. Its jid is used when present; with no current conversation, the jid
     * falls back to message.chat.
     */
    fun showInChat(message: ZangiMessage?) {
        val zangiMessage = message ?: return
        val conversationCurrent = ConversationManager.currentConversation
        ConversationManager.transferConversation = conversationCurrent
        val bundle = Bundle()
        bundle.putLong("SHOW_IN_CHAT", zangiMessage.id)
        val jid: String? = conversationCurrent?.conversationJid ?: zangiMessage.chat
        bundle.putString("com.brilliant.connect.com.bd.c_jid", jid)
        ConversationManager.searchMsgId = zangiMessage.id
        Engine.getInstance().screenService.showFragment(ConversationView::class.java, bundle)
    }

    /**
     * Starts SharedMediaActivity for the message's conversation, with the jid passed as a
     * one-element String array. The message must have a conversation, because it is dereferenced
     * with !!.
     */
    fun showAllMedia(activity: Activity?, message: ZangiMessage?) {
        val zangiMessage = message ?: return
        val convJidList = arrayOf(zangiMessage.conversation!!.conversationJid)
        val intent = Intent(activity, SharedMediaActivity::class.java)
        intent.putExtra(Constants.USER_PHONE_NUMBER_FOR_MEDIA, convJidList)
        activity?.startActivity(intent)
    }

    /**
     * Users who are not premium get the premium dialog instead of sharing a file over the size
     * limit. For an existing file, an ACTION_SEND intent is then built with a MIME type taken from
     * the message type: video, GIF with its extra as id, or image. Any other type leaves the MIME
     * type unset.
     */
    fun shareFromPhotoBrowser(activity: Activity?, ctx: Context?, message: ZangiMessage?) {
        if (!PremiumManager.isPremium && message!!.isFileSizeLargeThanMaxSize()) {
            PremiumManager.showDialogForPremium(activity, StringResourceIds.file_size_should_not_exceed_400mb_text, null)
            return
        }
        if (message?.filePath == null) return
        val uri = File(message.filePath)
        // A file that is missing on disk ends the call without any feedback.
        if (uri.exists()) {
            val intent = Intent(Intent.ACTION_SEND)
            if (message.messageType == MessageType.video) {
                intent.type = "video/*"
            } else if (message.messageType == MessageType.image) {
                if (message.isGif()) {
                    intent.type = "image/gif/*"
                    intent.putExtra("id", message.extra)
                } else {
                    intent.type = "image/*"
                }
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                try {
                    val imageUri = FileProvider.getUriForFile(
                            ctx ?: MainApplication.getMainContext(),
                            MainApplication.getSharedInstance().applicationId + ".provider",
                            uri)

                    intent.putExtra(Intent.EXTRA_STREAM, imageUri)
                    // This assignment replaces any earlier flags; the grant lets the receiving app
                    // read the content URI.
                    intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                } catch (e: Exception) {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(uri))
                }

            } else {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(uri))
            }

            activity?.startActivity(Intent.createChooser(intent, "Share images to.."))
        }
    }

    /**
     * Uses the same routing as forwarding. From picture-in-picture mode with no live listener,
     * ConversationManager opens the message's conversation at its id. Otherwise the listener shows
     * the message in the chat.
     */
    fun openInChat(zangiMessage: ZangiMessage, delegateRef: WeakReference<BrowserCloseListener>?) {
        if (ConversationManager.isFromPipMode && delegateRef?.get() == null) {
            ConversationManager.openConversation(zangiMessage.conversation, null, null, zangiMessage.id, false, false)
        } else {
            delegateRef?.get()?.showInChat(zangiMessage.id)
        }

    }

    /**
     * The editor is opened only when the message, the activity and the file path are all present.
     */
    fun onEditImage(activity: Activity?, message: ZangiMessage?, filePath: String?) {
        val zangiMessage = message ?: return
        if (activity == null || filePath == null) return
        ConversationManager.openImageEditByImageBrowser(activity, zangiMessage, filePath)
    }
}
