package com.zalrebex.project.screens.shared.media

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.resources2.StringResourceIds
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.databinding.SharedMediaActivityBinding
import com.zalrebex.project.interfaces.SharedMediaTabsSearchListener
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.screens.shared.media.utils.SharedMediaManager

/**
 * The shared media screen of one or more conversations, whose numbers come in the intent extra
 * Constants.USER_PHONE_NUMBER_FOR_MEDIA (read by the tabs). The tab of this tree is the documents
 * one (SharedDocumentFragment, tag "Document"); its selection is reported back through
 * setDocumentMessagesList and counted in selectedItemsCount, which the tab reads to decide
 * whether a tap selects or opens. The toolbar title shows the count while something is selected,
 * and Back first clears the selection.
 */
class SharedMediaActivity : AppModeNotifierActivity(), SharedMediaTabsSearchListener {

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
        documentFragment.setDelegate(this)
        binding.pager.adapter = object : FragmentStatePagerAdapter(
            supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getCount(): Int = 1
            override fun getItem(position: Int): Fragment = documentFragment
            override fun getPageTitle(position: Int): CharSequence =
                getString(StringResourceIds.documents)
        }
        binding.tabLayout.setupWithViewPager(binding.pager)
    }

    /** The tab's current selection; the title shows its size. */
    fun setDocumentMessagesList(list: List<ZangiMessage>?) {
        documentMessagesList = list ?: emptyList()
        selectedItemsCount = documentMessagesList.size
        updateTitle()
    }

    private fun updateTitle() {
        supportActionBar?.title = if (selectedItemsCount > 0) selectedItemsCount.toString()
        else getString(StringResourceIds.shared_media_tab_documents)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (selectedItemsCount > 0) {
            documentFragment.removeAllSelects()
            setDocumentMessagesList(emptyList())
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

    override fun getCurrentFragmentTag(): String = "Document"

    override fun changeSearchMode(searchMode: Boolean) {
        this.searchMode = searchMode
    }

    override fun getSearchMode(): Boolean = searchMode

    override fun setSearchText(text: String?) {
        searchText = text ?: ""
    }

    override fun getSearchText(): String = searchText
}
