package com.zalrebex.project.screens

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.StringResourceIds
import com.zalrebex.project.adapter.SendContactNumbersAdapter
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.links.ContactMessageInfo
import com.zalrebex.project.core.services.impl.MessagingService
import com.zalrebex.project.managers.ContactsManagerHelper

/**
 * The last step of sending a contact into a chat: the picked contact's numbers, all checked, and
 * a send button that sends the checked ones as a contact message to the open conversation.
 */
class SendContactInfoFragment : BaseScreen() {

    private var adapter: SendContactNumbersAdapter? = null

    init {
        screenId = TAG
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val contact = ContactsManagerHelper.zangiCurrentContact
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        column.addView(TextView(context).apply {
            text = contact?.name ?: ""
            textSize = 18f
            gravity = Gravity.CENTER
        })
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        adapter = SendContactNumbersAdapter(context, ArrayList(contact?.contactNumbers ?: emptyList<ContactNumber>()), OrientationManager.isRtl)
        list.adapter = adapter
        column.addView(list, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        column.addView(Button(context).apply {
            setText(StringResourceIds.send)
            setOnClickListener { send() }
        })
        return column
    }

    fun getTAG(): String = TAG

    private fun send() {
        val contact = ContactsManagerHelper.zangiCurrentContact ?: return
        val conversation = ConversationManager.getCurrentConversation() ?: return
        val checked = adapter?.checkedNumbersMap?.filterValues { it }?.keys ?: emptySet()
        if (checked.isEmpty()) {
            showInfoMessage(StringResourceIds.choose_number)
            return
        }
        val infos = checked.map {
            ContactMessageInfo(it.fullNumber ?: "", it.number ?: "", it.email ?: "", it.label ?: "", it.isZangi == 1)
        }
        MessagingService.sendContact(conversation.conversationJid, null, infos, contact.name, false, ConversationManager.mReplyMessage)
        ConversationManager.mReplyMessage = null
        activity?.finish()
    }

    companion object {
        private const val TAG = "SendContactInfoFragment"
    }
}
