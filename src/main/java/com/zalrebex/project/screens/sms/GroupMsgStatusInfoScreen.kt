package com.zalrebex.project.screens.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrebex.project.adapter.GroupMsgStatusAdapter
import com.zalrebex.project.core.fileWorker.MessageStatus
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.databinding.GroupMsgStatusInfoLayoutBinding
import com.zalrebex.project.screens.BaseScreen

/**
 * Who has seen and who has received one message of a group chat: a "seen by" section and a
 * "delivered to" section, each listing the members. The message comes in the arguments
 * (ConversationAdapter.showGroupMsgInfoScreen: chat jid and msg id).
 */
class GroupMsgStatusInfoScreen : BaseScreen() {

    /** Header row of one section; status is a MessageStatus value. */
    class ListSection(val status: Int)

    private var statusChangeReceiver: BroadcastReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = GroupMsgStatusInfoLayoutBinding.inflate(inflater, container, false)
        val args = arguments ?: activity?.intent?.extras
        val msgId = args?.getString("com.brilliant.connect.com.bd.msg_id")
        val adapter = GroupMsgStatusAdapter(requireContext())
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        adapter.setItems(items(msgId))
        // a receipt stored while the screen is open (MessageStatusDao's broadcast) shows at once
        statusChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (intent.getStringExtra("com.brilliant.connect.com.bd.msg_id") == msgId) {
                    adapter.setItems(items(msgId))
                }
            }
        }
        registerBroadcast(statusChangeReceiver, IntentFilter("com.brilliant.connect.com.bd.GROUP_MSG_STATUS_CHANGE"))
        return binding.root
    }

    override fun onDestroyView() {
        statusChangeReceiver?.let { activity?.unregisterReceiver(it) }
        statusChangeReceiver = null
        super.onDestroyView()
    }

    private fun items(msgId: String?): MutableList<Any> {
        val items = mutableListOf<Any>()
        for (status in listOf(MessageStatus.seen.value, MessageStatus.delivery.value)) {
            val infos = StorageService.getMsgStatusInfoByMsgIdAndStatus(msgId, status)
            if (infos.isNotEmpty()) {
                items.add(ListSection(status))
                items.addAll(infos)
            }
        }
        return items
    }
}
