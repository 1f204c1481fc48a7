package com.zalrebex.project.screens.sms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources2.StringResourceIds
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.databinding.MessageForwardLayoutBinding
import com.zalrebex.project.screens.ConversationManager
import java.lang.ref.WeakReference

/**
 * The forward picker shown over a conversation or the media browser, for messages already stored:
 * they are given by their message ids. Sending, or the back arrow of its toolbar, closes it.
 */
class ForwardMessageFragmentNew : ForwardMessageAndBalanceTransferFragment() {

    internal var zangiMessagesMsgIdsList: List<String> = ArrayList()

    fun setZangiMessagesMsgIdsList(list: List<String>) {
        zangiMessagesMsgIdsList = list
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = MessageForwardLayoutBinding.inflate(inflater, container, false)
        binding.toolbar.setTitle(StringResourceIds.forward_title)
        binding.toolbar.setNavigationOnClickListener { close() }
        // Taps must not reach the conversation under this screen.
        binding.root.isClickable = true
        setUpLists(binding.forwardList, binding.horizontalRecycler, binding.progressBarRel, binding.sandButton)
        ConversationManager.forwardScreenNew = WeakReference(this)
        return binding.root
    }

    override fun getMessages(): List<ZangiMessage> {
        return zangiMessagesMsgIdsList.mapNotNull { StorageService.getMessageById(it) }
    }

    override fun onForwarded() {
        close()
    }

    private fun close() {
        if (isAdded) {
            parentFragmentManager.popBackStack()
        }
    }
}
