/*
 * Lists the reactions on one message and routes a tap on a reacting member to a destination.
 * onCreateView reads the message id from the host activity's intent, wires the adapter back to
 * this fragment, and starts loadInfo, which fetches the message off the main thread and posts its
 * reactions to the adapter. When the adapter calls openInfoPageOfReaction, the screen closes and
 * either the user's own shared media or a contact info page opens. The contact info page receives
 * the chosen contact or group through static fields on ContactsManagerHelper.
 */
package com.zalrebex.project.screens.sms

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ZReactionMembersListAdapter
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.recent.ZangiRecentGroup
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ZangiRecentService
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiStringUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.items.conversationAdapterItems.ZReactionSelectedMemberListDelegate
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.BaseFragmentActivitySingle
import com.zalrebex.project.screens.shared.media.SharedMediaActivity
import java.lang.ref.WeakReference

class ZReactionsMembersListScreen : Fragment(), ZReactionSelectedMemberListDelegate {
    private var adapter: ZReactionMembersListAdapter? = null
    /**
     * Id of the message whose reactions are shown, taken from the host activity's extras; it is
     * null if the extra is absent.
     */
    private var mMsgId: String? = null

    var message: ZangiMessage? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(LayoutIds.group_msg_status_info_layout, container, false)
        val extras: Bundle? = activity?.intent?.getExtras()
        mMsgId = extras?.getString("com.brilliant.connect.com.bd.msg_id")

        val recyclerView = view.findViewById<View>(ResourceIds.recycler_view) as RecyclerView
        val layoutManager = LinearLayoutManager(context)
        adapter = ZReactionMembersListAdapter(context).apply {
            // The adapter holds this fragment weakly so it does not keep the fragment alive, and
            // it calls back through this reference when a member is tapped.
            this.delegate = WeakReference<ZReactionSelectedMemberListDelegate>(this@ZReactionsMembersListScreen)
        }
        recyclerView.setHasFixedSize(true)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(adapter)
        loadInfo(mMsgId)
        return view
    }


    /**
     * The storage lookup runs on the shared executor, and the result is posted to the main looper
     * because views must be updated on the UI thread. If no message matches the id, nothing is
     * posted and the list stays empty.
     */
    private fun loadInfo(msgId: String?) {
        MainApplication.getMainExecutor2().execute {
            val handler = Handler(Looper.getMainLooper())
            val message: ZangiMessage = com.zalrebex.project.core.services.impl.StorageService.getMessageById(msgId)
                ?: return@execute
            handler.post {
                adapter?.message = message
                adapter?.setItems(message.reactions)
            }
        }
    }

    private fun openInfoPage(number: String?, email: String?) {
        val name: String?
        var groupContact: ZangiRecentGroup? = null
        val zangiContact: Contact? =
            ContactList.getContactByFullNumberOrEmail(number, email)
        name = zangiContact?.identifire

        val contactIdIntent = Intent(MainApplication.getMainContext(), BaseFragmentActivitySingle::class.java)
        if (name != null) {
            contactIdIntent.putExtra(
                "com.brilliant.connect.com.bd.selectedcontactextid",
                name
            )
        }
        // These helper fields are reset on every call so that a contact or group from an earlier
        // selection does not carry over; the group is set only when no contact matched.
        ContactsManagerHelper.zangiCurrentContactId = zangiContact?.identifire
        ContactsManagerHelper.zangiCurrentContact = zangiContact
        ContactsManagerHelper.zangiRecentGroup = null

        if (zangiContact == null) {
            // With no saved contact and no number there is nothing to show, so it returns without
            // starting the info activity, leaving the helper fields cleared.
            if (ZangiStringUtils.isNullOrEmpty(number)) {
                return
            }
            val groupList =
                ZangiRecentService.getInstance().getRecentGroupList(false)
            // Reuses an existing recent group whose display number matches exactly and overwrites
            // its email; otherwise it builds a new group stamped with the current time.
            for (g in groupList) {
                if (g.displayNumber == number) {
                    groupContact = g
                    groupContact.displayEmail = email
                    break
                }
            }
            if (groupContact == null) {
                groupContact = ZangiRecentGroup()
                groupContact.displayNumber = ZangiEngineUtils.getNumberFromJidWithPlus(number)
                groupContact.displayEmail = email
                groupContact.date = System.currentTimeMillis()
            }
            ContactsManagerHelper.zangiRecentGroup = groupContact
        }
        AbstractZangiActivity.startContactInfoACtivity(activity,false)
    }

    private fun openPersonalSharedMedia(number: String) {
        if (number.isEmpty()) {
            return
        }

        val users = arrayOf(number)

        val sharedMediaStartIntent = Intent(activity, SharedMediaActivity::class.java)
        sharedMediaStartIntent.putExtra(
            Constants.USER_PHONE_NUMBER_FOR_MEDIA,
            users
        )
        startActivity(sharedMediaStartIntent)
    }

    override fun openInfoPageOfReaction(number: String?, email: String?) {
        activity?.onBackPressed()
        // Kotlin's nullable equals is case-sensitive here and treats two nulls as equal. A match
        // opens the user's own shared media, where an empty number makes it return early.
        if (number.equals(AppUserManager.userNumber, ignoreCase = false)) {
            openPersonalSharedMedia(number ?: "")
        } else {
            openInfoPage(number, email)
        }
    }
}
