package com.zalrebex.project.screens.shared.media

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.databinding.SharedMediaFragmentBinding
import com.zalrebex.project.databinding.SharedMediaGridItemBinding
import com.zalrebex.project.mediabrowser.ApplicationGalleryBrowser
import com.zalrebex.project.screens.shared.media.utils.SharedMediaManager
import com.zalrebex.project.screens.utils.SharedMediaThumbnailLoader

/**
 * The media page: the conversations' photos and videos in a grid (a video with the play mark, a
 * GIF with its mark); a tap opens the gallery browser at that item.
 */
class SharedMediaFragment : SharedMediaTabFragment() {

    class GridHolder(val item: SharedMediaGridItemBinding) : RecyclerView.ViewHolder(item.root)

    private lateinit var binding: SharedMediaFragmentBinding
    private val thumbnailLoader = SharedMediaThumbnailLoader()

    override val adapter = object : RecyclerView.Adapter<GridHolder>() {
        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GridHolder =
            GridHolder(SharedMediaGridItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: GridHolder, position: Int) {
            val message = items[position]
            thumbnailLoader.loadImage(message.msgId, holder.item.gridThumbnail, 0)
            holder.item.playButton.visibility = if (message.isVideoMessage()) View.VISIBLE else View.GONE
            holder.item.gifIsNotPlay.visibility = if (message.isGif()) View.VISIBLE else View.GONE
            holder.item.selectedItemLeyer.visibility = if (selectedMessagesList.contains(message)) View.VISIBLE else View.GONE
            holder.item.root.setOnClickListener { click(message) }
            holder.item.root.setOnLongClickListener {
                select(message)
                true
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SharedMediaFragmentBinding.inflate(inflater, container, false)
        binding.itemsTumbnailsRecycle.layoutManager = GridLayoutManager(context, 3)
        binding.itemsTumbnailsRecycle.adapter = adapter
        load()
        return binding.root
    }

    override fun loadMessages(number: String): List<ZangiMessage> = StorageService.getConversationFiles(number, false)

    override fun storedList(): MutableList<ZangiMessage> = SharedMediaManager.sharedMediaList

    override fun open(message: ZangiMessage) {
        val intent = Intent(activity, ApplicationGalleryBrowser::class.java)
        intent.putExtra(ApplicationGalleryBrowser.BUNDLE_MSG_JID, message.chat)
        intent.putExtra(ApplicationGalleryBrowser.BUNDLE_MSG_ID, message.msgId)
        startActivity(intent)
    }

    /** Called once the list is loaded, so the progress goes too. */
    override fun showOrHideNoMediaLayout(noMessages: Boolean) {
        binding.progressBarSharedMedia.visibility = View.GONE
        binding.noMediaLayout.visibility = if (noMessages) View.VISIBLE else View.GONE
    }
}
