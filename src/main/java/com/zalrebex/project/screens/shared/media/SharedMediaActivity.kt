package com.zalrebex.project.screens.shared.media

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.databinding.SharedMediaActivityBinding
import com.zalrebex.project.interfaces.SharedMediaDelegate
import com.zalrebex.project.interfaces.SharedMediaTabsSearchListener
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.ExtendedBar
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.screens.sms.ConversationView.ConversationViewExtendBarTags
import com.zalrebex.project.screens.sms.ForwardMessageActivity
import com.zalrebex.project.screens.sms.ForwardMessageAndBalanceTransferFragment
import com.zalrebex.project.screens.shared.media.utils.SharedMediaManager
import com.zalrebex.project.utils.AlertDialogUtils
import java.lang.ref.WeakReference

/**
 * The shared media screen of one or more conversations, whose numbers come in the intent extra
 * Constants.USER_PHONE_NUMBER_FOR_MEDIA (read by the tabs). The tabs are media
 * (SharedMediaFragment, the first, where the viewer's "Show all media" lands), documents
 * (SharedDocumentFragment, tag "Document") and links (SharedLinkFragment); the current tab's
 * selection is reported back through setDocumentMessagesList and counted in selectedItemsCount,
 * which the tab reads to decide whether a tap selects or opens. While something is selected the
 * toolbar title shows the count and the extend bar offers forward and delete; Back, the bar's
 * close or another tab clears the selection.
 */
class SharedMediaActivity : AppModeNotifierActivity(), SharedMediaTabsSearchListener, ExtendedBar.ExtendedBarDelegate {

    companion object {
        /** The open shared media screen, so a conversation that closes can close it too. */
        @JvmStatic
        var sInstance: SharedMediaActivity? = null
    }

    /** How many messages are selected in the current tab; 0 means no multi-select. */
    @JvmField
    var selectedItemsCount = 0

    private lateinit var binding: SharedMediaActivityBinding
    private val documentFragment = SharedDocumentFragment()
    private val pages = mutableListOf<Fragment>(SharedMediaFragment(), documentFragment, SharedLinkFragment())
    private val pageTitles = intArrayOf(StringResourceIds.shared_media_tab_media, StringResourceIds.shared_media_tab_documents,
        StringResourceIds.shared_media_tab_links)
    private var extendedBar: ExtendedBar? = null
    private var documentMessagesList: List<ZangiMessage> = emptyList()
    private var searchMode = false
    private var searchText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sInstance = this
        binding = SharedMediaActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        updateTitle()
        binding.pager.adapter = object : FragmentStatePagerAdapter(
            supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = pages.size
            override fun getItem(position: Int): Fragment = pages[position]
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position) as Fragment
                pages[position] = fragment
                if (fragment is SharedDocumentFragment) fragment.setDelegate(this@SharedMediaActivity)
                return fragment
            }
            override fun getPageTitle(position: Int): CharSequence = getString(pageTitles[position])
        }
        binding.tabLayout.setupWithViewPager(binding.pager)
        binding.pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                pages.forEach { if (it.view != null) (it as SharedMediaDelegate).removeAllSelects() }
                setDocumentMessagesList(emptyList())
            }
        })
    }

    /** The current tab's selection; the title and the extend bar show its size. */
    fun setDocumentMessagesList(list: List<ZangiMessage>?) {
        documentMessagesList = list ?: emptyList()
        selectedItemsCount = documentMessagesList.size
        updateTitle()
        if (selectedItemsCount == 0) {
            binding.containerExtendBar.removeAllViews()
            extendedBar = null
            return
        }
        if (extendedBar == null) {
            val buttons = LinkedHashMap<Int, Int>()
            buttons[ConversationViewExtendBarTags.FORWARD_BUTTON.value] = DrawableIds.ic_action_forward
            buttons[ConversationViewExtendBarTags.DELETE_BUTTON.value] = DrawableIds.ic_action_delete
            extendedBar = ExtendedBar(this, buttons)
            extendedBar!!.delegate = WeakReference(this)
            binding.containerExtendBar.addView(extendedBar)
        }
        extendedBar!!.count = selectedItemsCount.toString()
    }

    private fun updateTitle() {
        supportActionBar?.title = if (selectedItemsCount > 0) selectedItemsCount.toString()
        else getString(StringResourceIds.shared_media_text)
    }

    private fun currentPage(): SharedMediaDelegate = pages[binding.pager.currentItem] as SharedMediaDelegate

    private fun clearSelection() {
        currentPage().removeAllSelects()
        setDocumentMessagesList(emptyList())
    }

    override fun buttonsClick(index: Int) {
        val selected = ArrayList(documentMessagesList)
        when (index) {
            0 -> clearSelection()
            ConversationViewExtendBarTags.FORWARD_BUTTON.value -> {
                ForwardMessageAndBalanceTransferFragment.setMessageList(selected)
                val intent = Intent(this, ForwardMessageActivity::class.java)
                intent.putStringArrayListExtra(Constants.FORWARD_MESSAGE_OBJECT_IDS_LIST, ArrayList(selected.map { it.msgId }))
                intent.putExtra(Constants.FORWARD_MESSAGE_TITLE, StringResourceIds.forward_title)
                startActivity(intent)
                clearSelection()
            }
            ConversationViewExtendBarTags.DELETE_BUTTON.value -> {
                val builder = AlertDialogUtils.getAlertDialog(this)
                builder.setMessage(StringResourceIds.delete_messages)
                builder.setPositiveButton(StringResourceIds.delete) { _, _ ->
                    currentPage().deleteAllSelectedItems()
                    clearSelection()
                    StorageService.deleteMessagesAsync(selected)
                    // the chat behind reloads its messages
                    ConversationManager.needUpdate = true
                }
                builder.setNegativeButton(StringResourceIds.cancel) { dialog, _ -> dialog.dismiss() }
                AlertDialogUtils.setCurrentDialog(builder.show())
            }
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (selectedItemsCount > 0) {
            clearSelection()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (sInstance === this) {
            sInstance = null
            SharedMediaManager.clearAllData()
        }
    }

    override fun getCurrentFragmentTag(): String = arrayOf("Media", "Document", "Link")[binding.pager.currentItem]

    override fun changeSearchMode(searchMode: Boolean) {
        this.searchMode = searchMode
    }

    override fun getSearchMode(): Boolean = searchMode

    override fun setSearchText(text: String?) {
        searchText = text ?: ""
    }

    override fun getSearchText(): String = searchText
}
