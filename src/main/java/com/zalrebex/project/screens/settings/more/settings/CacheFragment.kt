/*
 * Shows cache usage per conversation in a list. It builds a list of ConversationSize entries and a
 * map from each entry's jid to its Conversation, read from StorageService, and passes both to a
 * CacheSettingsAdapter set on the RecyclerView of CacheFragmentUi. Both properties are public and
 * can be assigned before the view exists. Their setters store the value and only touch the adapter
 * once onCreateView has created it. An empty size list hides the RecyclerView and shows a centred
 * empty-cache message.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.AnimIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.CacheSettingsAdapter
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.info.ConversationSize
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.SimpleTextView
import java.util.HashMap

class CacheFragment() : BaseScreen() {

    var mAdapter: CacheSettingsAdapter? = null
    /**
     * When the adapter exists, the new map is forwarded to it; before that it is only stored for
     * onCreateView.
     */
    var mConversationListMap: HashMap<String?, Conversation?>? = null
        set(value) {
            field = value
            mAdapter?.setMConversationsMap(value)
        }
    /**
     * When the adapter exists, an empty list switches to the empty-cache message and a non-empty
     * one refreshes the adapter.
     */
    var conversationSizeList: List<ConversationSize>? = null
        set(value) {
            field = value
            mAdapter?.let { adapter ->
                adapter.setConversationSizeList(value)
                if (value!!.size == 0) {
                    showEmptyCacheInfo()
                } else {
                    adapter.notifyDataSetChanged()
                }
            }
        }

    var recyclerView: RecyclerView? = null
    var emptyInfo: SimpleTextView? = null
    var isRTL: Boolean? = false
    var rootView: CacheFragmentUi? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().setTitle(StringResourceIds.cache_usage)
        val inflater = TransitionInflater.from(requireContext())
        enterTransition = inflater.inflateTransition(AnimIds.slide_right)
        exitTransition = inflater.inflateTransition(AnimIds.slide_left)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mContext = context
        // When no map was assigned beforehand, one is created here and filled with the
        // conversations of the size list, which is loaded first when none was preset.
        if (mConversationListMap == null) {
            mConversationListMap = HashMap()
            if (conversationSizeList == null) {
                // On the first creation mAdapter is still null, so this assignment only stores the
                // list.
                conversationSizeList = ConversationSize.getList()
            }
            conversationSizeList?.let {
                it.forEach { item ->
                    val conversation = StorageService.getConversationItemByChat(item.jid)
                    // Conversations that StorageService cannot find are left out of the map, so
                    // the map can hold fewer entries than the size list.
                    conversation?.let { conversationItem ->
                        mConversationListMap?.put(item.jid, conversationItem)
                    }
                }
            }
        }
        // When the fragment has no context, the application's main context is used for the layout
        // and the adapter.
        if (mContext != null) {
            isRTL = OrientationManager.isRtl
            rootView = CacheFragmentUi(mContext)
            mAdapter = CacheSettingsAdapter(mContext, activity, mConversationListMap, isRTL)
        } else {
            isRTL = OrientationManager.isRtl
            rootView = CacheFragmentUi(MainApplication.mainContext)
            mAdapter = CacheSettingsAdapter(MainApplication.mainContext, activity, mConversationListMap, isRTL)
        }
        recyclerView = rootView?.recyclerView
        emptyInfo = rootView?.emptyCacheInfo
        recyclerView?.adapter = mAdapter
        // The adapter is attached to the RecyclerView before it receives the size list.
        if (conversationSizeList != null) {
            if (conversationSizeList!!.size == 0) {
                showEmptyCacheInfo()
            } else {
                mAdapter!!.setConversationSizeList(conversationSizeList)
            }
        } else {
            // Reached only when a map was assigned beforehand without a size list. Because the
            // adapter now exists, the setter already shows the empty message or refreshes the
            // adapter before the checks below run.
            conversationSizeList = ConversationSize.getList()
            if (conversationSizeList!!.size == 0) {
                showEmptyCacheInfo()
            } else {
                mAdapter!!.setConversationSizeList(conversationSizeList)
            }
        }
        recyclerView?.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        return rootView
    }

    override fun onResume() {
        super.onResume()
        // The title is set again on every resume, not only once in onCreate.
        activity!!.setTitle(StringResourceIds.cache_usage)
    }

    /**
     * Nothing in this class makes the list visible again after this call.
     */
    fun showEmptyCacheInfo() {
        recyclerView?.visibility = View.GONE
        emptyInfo?.visibility = View.VISIBLE
    }
}
