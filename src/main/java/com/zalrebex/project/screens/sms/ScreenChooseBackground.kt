package com.zalrebex.project.screens.sms

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import app.resources2.StringResourceIds
import com.zalrebex.project.adapter.ChooseBackgroundImageListAdapter
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.databinding.ScreenChooseBackgroundBinding
import com.zalrebex.project.items.BackgroundItem
import com.zalrebex.project.screens.ConversationManager

/**
 * Chat background picker. With the extra Constants.USER_INDIVIDUAL_BACKGROUND set to a chat's jid
 * the choice applies to that chat only; with "" it becomes the app's default background (the
 * DEFAULT_BACKGROUND_PATH setting ConversationManager loads). The pictures are the built-in ones
 * in the assets folder "backgrounds/"; "none" clears a chat's own background.
 */
class ScreenChooseBackground : AppModeNotifierActivity() {

    private lateinit var binding: ScreenChooseBackgroundBinding
    private val adapter = ChooseBackgroundImageListAdapter()
    private var jid: String = ""
    private val items = ArrayList<BackgroundItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ScreenChooseBackgroundBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(StringResourceIds.txt_backgrounds)

        jid = intent.getStringExtra(Constants.USER_INDIVIDUAL_BACKGROUND) ?: ""
        binding.progressLayout.visibility = View.GONE
        // The "none" and "app default" choices only make sense for a single chat.
        binding.noneButton.visibility = if (jid.isEmpty()) View.GONE else View.VISIBLE
        binding.setAppDefaultButton.visibility = if (jid.isEmpty()) View.GONE else View.VISIBLE
        binding.openGalleryButton.visibility = View.GONE

        items.clear()
        assets.list("backgrounds")?.forEach { items.add(BackgroundItem(it, it)) }
        adapter.setUserJid(jid)
        adapter.setSelectedItemPath(currentPath())
        adapter.setData(items)
        adapter.setOnItemClickListener { position -> choose(items[position].path) }
        binding.chooseBgGridView.layoutManager = GridLayoutManager(this, 3)
        binding.chooseBgGridView.adapter = adapter

        binding.noneButton.setOnClickListener { choose("") }
        binding.setAppDefaultButton.setOnClickListener { choose(ConversationManager.getDefaultBackgroundPath()) }
    }

    private fun currentPath(): String {
        return if (jid.isEmpty()) {
            ConversationManager.getDefaultBackgroundPath()
        } else {
            StorageService.getConversationItemByChat(jid)?.backgroundPath ?: ""
        }
    }

    private fun choose(path: String) {
        if (jid.isEmpty()) {
            StorageService.setSettings("DEFAULT_BACKGROUND_PATH", path)
            ConversationManager.loadDefaultBackgroundRunnable()
        } else {
            val conversation = StorageService.getConversationItemByChat(jid)
            if (conversation != null) {
                conversation.backgroundPath = path
                StorageService.updateConversation(conversation)
            }
            ConversationManager.changeUserBackground(path, jid)
        }
        adapter.setSelectedItemPath(path)
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
