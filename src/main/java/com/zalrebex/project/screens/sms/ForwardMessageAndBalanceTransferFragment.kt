package com.zalrebex.project.screens.sms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.StringResourceIds
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zalrebex.project.adapter.ForwardHorizontalRecyclerAdapter
import com.zalrebex.project.adapter.ForwardgRecyclerAdapter
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.databinding.MessageForwardBalanceTransferFragmentBinding
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.utils.ForwardItemInfo
import java.lang.ref.WeakReference

/**
 * Picks where messages go: the stored chats, then the app's contacts, any number of them. The
 * chosen ones are shown in a strip on top (a tap there unchecks one), and the send button
 * forwards the messages to each of them. The messages are handed over through setMessageList
 * before the screen starts (a share from another app, or a message of the media browser).
 */
open class ForwardMessageAndBalanceTransferFragment : BaseScreen(),
    ForwardgRecyclerAdapter.ForwardgRecyclerAdapterDelegate,
    ForwardHorizontalRecyclerAdapter.ForwardHorizontalRecyclerAdapterDelegate {

    companion object {
        private var messageList: List<ZangiMessage> = ArrayList()

        fun setMessageList(list: List<ZangiMessage>) {
            messageList = ArrayList(list)
        }
    }

    protected var forwardAdapter: ForwardgRecyclerAdapter? = null
    protected var horizontalAdapter: ForwardHorizontalRecyclerAdapter? = null
    private var horizontalRecycler: RecyclerView? = null
    private var progressBarRel: RelativeLayout? = null
    private var sendButton: FloatingActionButton? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = MessageForwardBalanceTransferFragmentBinding.inflate(inflater, container, false)
        setUpLists(binding.forwardList, binding.horizontalRecycler, binding.progressBarRel, binding.sandButton)
        ConversationManager.forwardScreen = WeakReference(this)
        return binding.root
    }

    protected fun setUpLists(
        forwardList: RecyclerView,
        horizontalRecycler: RecyclerView,
        progressBarRel: RelativeLayout,
        sendButton: FloatingActionButton
    ) {
        val context = requireContext()
        this.horizontalRecycler = horizontalRecycler
        this.progressBarRel = progressBarRel
        this.sendButton = sendButton

        val layoutManager = LinearLayoutManager(context)
        forwardList.layoutManager = layoutManager
        val adapter = ForwardgRecyclerAdapter(context, loadItems())
        adapter.layoutManager = WeakReference(layoutManager)
        adapter.delegate = WeakReference(this)
        forwardList.adapter = adapter
        forwardAdapter = adapter

        horizontalRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val horizontal = ForwardHorizontalRecyclerAdapter(context, adapter.selectedItems)
        horizontal.delegate = WeakReference(this)
        horizontalRecycler.adapter = horizontal
        horizontalAdapter = horizontal

        progressBarRel.visibility = View.GONE
        sendButton.setOnClickListener { send() }
        updateSelection()
    }

    /**
     * Chats first (a personal chat keeps its own row type), then every contact that uses the app.
     */
    private fun loadItems(): List<ForwardItemInfo> {
        val items = ArrayList<ForwardItemInfo>()
        val conversations = StorageService.getConversations()
        if (conversations.isNotEmpty()) {
            items.add(ForwardItemInfo("", null, null, ForwardItemInfo.ViewType.TITLE_TYPE, getString(StringResourceIds.recent_chats), false))
            for (conversation in conversations) {
                val type = if (conversation.isPersonal) ForwardItemInfo.ViewType.PERSONAL_TYPE else ForwardItemInfo.ViewType.CHAT_TYPE
                items.add(ForwardItemInfo(conversation.conversationJid ?: "", null, conversation, type, null, false))
            }
        }
        val contacts = StorageService.getZangiContacts().filterNotNull()
        if (contacts.isNotEmpty()) {
            items.add(ForwardItemInfo("", null, null, ForwardItemInfo.ViewType.TITLE_TYPE, getString(StringResourceIds.zangi_contacts), false))
            for (contact in contacts) {
                items.add(ForwardItemInfo("", contact, null, ForwardItemInfo.ViewType.CONTACT_TYPE, null, false))
            }
        }
        return items
    }

    /**
     * The messages to forward; the ones handed over through setMessageList.
     */
    protected open fun getMessages(): List<ZangiMessage> = messageList

    private fun send() {
        val selected = forwardAdapter?.selectedItems ?: return
        val messages = getMessages()
        if (selected.isEmpty() || messages.isEmpty()) return
        progressBarRel?.visibility = View.VISIBLE
        sendButton?.isEnabled = false
        val jids = LinkedHashSet<String>()
        for (item in selected) {
            val jid = item.conversation?.conversationJid
            if (jid != null) jids.add(jid) else jids.addAll(item.numbers)
        }
        for (jid in jids) {
            // forwardMessage hands its third argument on as the messages' isGroup
            ConversationManager.forwardMessages(jid, messages, jid.contains("gid"), true)
        }
        onForwarded()
    }

    /**
     * After sending, the screen that asked for the forward is closed.
     */
    protected open fun onForwarded() {
        messageList = ArrayList()
        activity?.finish()
    }

    private fun updateSelection() {
        val count = forwardAdapter?.selectedItems?.size ?: 0
        horizontalRecycler?.visibility = if (count > 0) View.VISIBLE else View.GONE
        sendButton?.visibility = if (count > 0) View.VISIBLE else View.GONE
        horizontalAdapter?.notifyDataSetChanged()
    }

    override fun onItemClick(index: Int, checkBoxFlag: Boolean) {
        updateSelection()
    }

    override fun onCreateContactItemClick() {
    }

    override fun horizontalItemClick(position: Int) {
        forwardAdapter?.removeCheck(position)
        updateSelection()
    }

    /**
     * The contact list changed elsewhere; the rows are built again, the choice is kept.
     */
    fun onContactsChanged() {
        if (!isAdded) return
        forwardAdapter?.setItems(loadItems())
    }
}
