/*
 * Builds and launches invitations by email, SMS or a system share chooser, once a link has been
 * fetched from the server and cached in deepLink. Callers enter through showInviteShareMessage. It
 * records the screen in a weak reference and, when no link is cached, sends the request on a
 * background thread and handles the reply on the main thread. deepLinkResponse then picks a
 * channel. The invite methods resolve their Context through that weak reference, so they return
 * without effect once the screen is gone.
 */
package com.zalrebex.project.managers

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Telephony
import android.view.ViewGroup
import android.widget.Toast

import app.resources2.StringResourceIds

import com.zalrebex.project.Engine
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.InviteDeepLinkRequest
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.onGlobalThread
import com.zalrebex.project.enums.MultySelectType
import com.zalrebex.project.items.ILoadingView
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.contacts.MultiSelectListFragment
import com.zalrebex.project.utils.AlertDialogUtils

import java.lang.ref.WeakReference

private const val TAG = "InviteController"

object InviteController {
    /**
     * A non-empty value lets showInviteShareMessage skip the network request entirely.
     */
    var deepLink: String? = null
    /**
     * Weak so this singleton does not keep a closed screen alive; it is replaced only when a
     * non-null screen is passed in.
     */
    var controller: WeakReference<BaseScreen>? = null
    /**
     * Set on every showInviteShareMessage call; the failure path invokes it with false and then
     * clears it, so it fires at most once per request.
     */
    private var completiton: ((Boolean) -> Unit)? = null

    private fun disableMyAppForShare(context: Context?) {
        context ?: return
        val mPm = context.applicationContext.packageManager
        val compName = ComponentName(context.packageName, "com.zalrebex.project.MainActivity")
        mPm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
    }

    /**
     * Recomputed on each access: the localized invitation text followed by " /get?ID=" and the
     * stored username, e.g. text + " /get?ID=alice".
     */
    private val bodyText: String
        get() {
            val receiverName = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null)
            return MainApplication.mainContext.getString(StringResourceIds.invitation_email_text) + " /get?ID=" + receiverName
        }

    /**
     * Null when no screen was set, the screen has been garbage collected, or it has no context.
     */
    val context: Context?
        get() = if (controller?.get()?.context != null) {
            controller!!.get()!!.context
        } else null

    /**
     * Reports success to loadingFinished at once, then chooses on the main thread: the dialog when
     * requested, otherwise email before SMS, and the dialog again when both lists are empty.
     */
    fun deepLinkResponse(numbers: List<String>, emails: List<String>, isOpenShareViaAndInviteBy: Boolean, loadingFinished: ((Boolean) -> Unit)? = null) {
        loadingFinished?.invoke(true)
        mainThread {
            when {
                isOpenShareViaAndInviteBy -> askInviteMethod(numbers, emails)
                emails.isNotEmpty() -> inviteByEmailDeepLink(emails)
                numbers.isNotEmpty() -> inviteBySMSDeepLink(numbers)
                else -> askInviteMethod(numbers, emails)
            }
        }
    }

    /**
     * Comma-joins the addresses into one mailto URI with a URI-encoded subject and body, e.g.
     * ["a@x", "b@y"] gives "mailto:a@x,b@y?subject=...&body=...".
     */
    fun inviteByEmailDeepLink(emailAddresses: List<String>) {
        var emails = ""
        for (email in emailAddresses) {
            emails = if (emails == "") email else "$emails,$email"
        }
        // Returns without effect when no screen context is available.
        val context = context ?: return
        val subjectText = context.getString(StringResourceIds.send_invitation_by_email_subject)
        val mailto = "mailto:" + emails +
            "?subject=" + Uri.encode(subjectText) +
            "&body=" + Uri.encode(bodyText)
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.putExtra("finishActivityOnSaveCompleted", true)
        emailIntent.data = Uri.parse(mailto)
        // With no mail app installed, ActivityNotFoundException is caught and nothing is shown.
        try {
            controller?.get()?.startActivity(emailIntent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Skips empty numbers and comma-joins the rest, e.g. ["", "123", "456"] gives "123,456", which
     * is then URI-encoded into an smsto URI.
     */
    fun inviteBySMSDeepLink(numbers: List<String>) {
        var smsMessage = ""
        for (number in numbers) {
            if (number == "") {
                continue
            }
            smsMessage = if (smsMessage == "") number else "$smsMessage,$number"
        }
        val context = context ?: return
        // If the default SMS app lookup throws or returns null, the intent stays unpinned and the
        // system resolves the handler.
        var defaultSmsPackage: String? = null
        try {
            defaultSmsPackage = Telephony.Sms.getDefaultSmsPackage(context)
        } catch (ex: Exception) {
            Log.e(TAG, ex.getLocalizedMessage())
        }

        val sendIntent = Intent(Intent.ACTION_SENDTO,
            Uri.parse("smsto:" + Uri.encode(smsMessage)))
        if (defaultSmsPackage != null) {
            sendIntent.setPackage(defaultSmsPackage)
        }
        // Carries the invitation text for SMS apps that read the sms_body extra.
        sendIntent.putExtra("sms_body", bodyText)

        // Try sending the message
        try {
            controller?.get()?.startActivity(sendIntent)
        } catch (ex: Exception) {
            Log.i(TAG, ex.message, ex)
        }
    }

    /**
     * Shares the subject and body as plain text with no preset recipients, through a system
     * chooser started from the resolved context.
     */
    private fun inviteByVia() {
        val context = context ?: return
        val subjectText = context.getString(StringResourceIds.send_invitation_by_email_subject)
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String>())
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectText)
        emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText)
        emailIntent.type = "text/plain"

        try {
            context.startActivity(Intent.createChooser(emailIntent, context.getString(StringResourceIds.send_invitation_by_email_subject)))
        } catch (e: ActivityNotFoundException) {
        }
    }

    /**
     * Opens the multi-select contact list in invite mode so the user can pick recipients.
     */
    private fun openInviteFriendsController() {
        val intent = Intent()
        intent.putExtra(Constants.LOAD_ONLY_NOT_ZANGI_CONTACTS, MultySelectType.INVITE_FRIENDS)
        Engine.getInstance().screenService.showFragment(MultiSelectListFragment::class.java, intent, null, false)
    }

    /**
     * Item 0 reuses the email-then-SMS priority and opens the contact picker when both lists are
     * empty; item 1 opens the share chooser whatever the lists hold.
     */
    fun askInviteMethod(numbers: List<String>, emails: List<String>) {
        val context = context ?: return
        val builder = AlertDialogUtils.getAlertDialog(context)

        builder.setTitle(StringResourceIds.send_invitation_more)
        builder.setCancelable(true)
        val items = arrayOf<CharSequence>(context.getString(StringResourceIds.invite_by_SMS),
            context.getString(StringResourceIds.invite_by_mail))
        builder.setItems(items
        ) { dialog, which ->
            when (which) {
                0 -> when {
                    emails.isNotEmpty() -> inviteByEmailDeepLink(emails)
                    numbers.isNotEmpty() -> inviteBySMSDeepLink(numbers)
                    else -> openInviteFriendsController()
                }
                1 -> inviteByVia()
            }
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
        val window = dialog.window
        window!!.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Wraps a non-null number and a non-null email into single-element lists, e.g. (null, "a@x")
     * gives numbers [] and emails ["a@x"].
     */
    fun showInviteShareMessage(number: String?, email: String?, getDeeplink: Boolean, controller: BaseScreen?, view: ILoadingView?, loadingFinished: ((Boolean) -> Unit)? = null, completiton: ((Boolean) -> Unit)? = null) {
        val numberList = ArrayList<String>()
        if (number != null) {
            numberList.add(number)
        }
        val emails = ArrayList<String>()
        if (email != null) {
            emails.add(email)
        }
        showInviteShareMessage(numberList, emails, getDeeplink, controller, view, loadingFinished, completiton)
    }

    /**
     * The completion callback is overwritten on every call, even with null, while the screen
     * reference keeps its earlier value when controller is null.
     */
    fun showInviteShareMessage(numbers: List<String>, emails: List<String>, isOpenShareViaAndInviteBy: Boolean, controller: BaseScreen?, item: ILoadingView?, loadingFinished: ((Boolean) -> Unit)? = null, completiton: ((Boolean) -> Unit)? = null) {
        InviteController.completiton = completiton
        if (controller != null) {
            this.controller = WeakReference(controller)
        }

        // Once a non-empty link is cached, later calls never send another request.
        if (deepLink != null && deepLink != "") {
            deepLinkResponse(numbers, emails, isOpenShareViaAndInviteBy, loadingFinished)
            return
        }

        // The loading indicator runs while the request is in flight and is stopped on the main
        // thread before the result is handled.
        item?.startAnimation()
        onGlobalThread {
            // An absent user number is sent as an empty string.
            InviteDeepLinkRequest(AppUserManager.userNumber ?: "").sendRequestAsync { response, _, _ ->
                mainThread {
                    item?.stopAnimation()
                    (response as? String)?.also {
                        deepLink = it
                        deepLinkResponse(numbers, emails, isOpenShareViaAndInviteBy, loadingFinished)
                    } ?: run {
                        // On failure loadingFinished gets false, the stored completion fires once
                        // and is cleared, and a not-connected toast appears if a context is still
                        // available.
                        loadingFinished?.invoke(false)
                        if (InviteController.completiton != null) {
                            InviteController.completiton!!(false)
                            InviteController.completiton = null
                        }
                        context?.run { Toast.makeText(this, StringResourceIds.not_connected, Toast.LENGTH_LONG).show() }
                    }
                }
            }
        }
    }
}
