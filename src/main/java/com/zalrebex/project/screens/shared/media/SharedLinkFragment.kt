package com.zalrebex.project.screens.shared.media

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.databinding.SharedMediaLinkFragmentBinding
import com.zalrebex.project.databinding.SharedMediaLinkItemBinding
import com.zalrebex.project.screens.shared.media.utils.SharedMediaManager

/**
 * The links page: the conversations' messages that the chat marked as holding a link, each with its
 * text and the link's domain; a tap opens the message's first web link.
 */
class SharedLinkFragment : SharedMediaTabFragment() {

    class LinkHolder(val item: SharedMediaLinkItemBinding) : RecyclerView.ViewHolder(item.root)

    private lateinit var binding: SharedMediaLinkFragmentBinding

    override val adapter = object : RecyclerView.Adapter<LinkHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LinkHolder =
            LinkHolder(SharedMediaLinkItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: LinkHolder, position: Int) {
            val message = items[position]
            holder.item.linkDescription.text = message.msg
            holder.item.linkDomain.text = link(message)?.let { Uri.parse(it).host }
            holder.item.linkSimpleDraweeView.setImageResource(DrawableIds.ic_link_icon)
            holder.item.root.setBackgroundColor(ContextCompat.getColor(holder.item.root.context,
                if (selectedMessagesList.contains(message)) ColorResources.selected_item_bg_in_chat_screen else ColorResources.color_transparent))
            holder.item.root.setOnClickListener { click(message) }
            holder.item.root.setOnLongClickListener {
                select(message)
                true
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SharedMediaLinkFragmentBinding.inflate(inflater, container, false)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        load()
        return binding.root
    }

    override fun loadMessages(number: String): List<ZangiMessage> = StorageService.getAllMessagesWithLinks(number)

    override fun storedList(): MutableList<ZangiMessage> = SharedMediaManager.sharedLinkList

    override fun open(message: ZangiMessage) {
        val link = link(message) ?: return
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        } catch (e: ActivityNotFoundException) {
            Log.i("SharedLinkFragment", "" + e)
        }
    }

    override fun showOrHideNoMediaLayout(noMessages: Boolean) {
        binding.noLinkLayout.visibility = if (noMessages) View.VISIBLE else View.GONE
    }

    /** The first web link in the message's text, as the chat finds it (UrlDetectManager). */
    private fun link(message: ZangiMessage): String? {
        val text = SpannableString(message.msg ?: "")
        Linkify.addLinks(text, Linkify.WEB_URLS)
        return text.getSpans(0, text.length, URLSpan::class.java).firstOrNull()?.url
    }
}
