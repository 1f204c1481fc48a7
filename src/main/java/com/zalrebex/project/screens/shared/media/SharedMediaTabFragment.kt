package com.zalrebex.project.screens.shared.media

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.onGlobalThread
import com.zalrebex.project.interfaces.SharedMediaDelegate

/**
 * A page of the shared media screen beside the documents one (media, links): one kind of message
 * of the conversations whose numbers come in Constants.USER_PHONE_NUMBER_FOR_MEDIA, loaded off the
 * main thread into the page's list in SharedMediaManager. As on the documents page, a long press
 * selects, and while anything is selected a tap selects too; the selection goes to the activity,
 * whose extend bar deletes or forwards it.
 */
abstract class SharedMediaTabFragment : Fragment(), SharedMediaDelegate {

    var selectedMessagesList: MutableList<ZangiMessage> = ArrayList()
    protected val items: MutableList<ZangiMessage> = ArrayList()
    protected abstract val adapter: RecyclerView.Adapter<*>

    /** The page's messages in one conversation. */
    protected abstract fun loadMessages(number: String): List<ZangiMessage>

    /** The page's list kept in SharedMediaManager. */
    protected abstract fun storedList(): MutableList<ZangiMessage>

    /** A tap with nothing selected opens the message. */
    protected abstract fun open(message: ZangiMessage)

    protected fun load() {
        val numbers = requireActivity().intent.getStringArrayExtra(Constants.USER_PHONE_NUMBER_FOR_MEDIA) ?: return
        onGlobalThread {
            val list = numbers.flatMap { loadMessages(it) }
            mainThread {
                storedList().clear()
                storedList().addAll(list)
                if (view != null) notifyAllDataChanged()
            }
        }
    }

    protected fun click(message: ZangiMessage) {
        if ((activity as SharedMediaActivity).selectedItemsCount != 0) select(message) else open(message)
    }

    protected fun select(message: ZangiMessage) {
        if (!selectedMessagesList.remove(message)) selectedMessagesList.add(message)
        adapter.notifyDataSetChanged()
        (activity as SharedMediaActivity).setDocumentMessagesList(selectedMessagesList)
    }

    override fun setAndNotifyDataChange(conversationFileList: List<ZangiMessage>, newText: String) {
        items.clear()
        items.addAll(conversationFileList)
        showOrHideNoMediaLayout(items.isEmpty())
        adapter.notifyDataSetChanged()
    }

    override fun removeAllSelects() {
        selectedMessagesList = ArrayList()
        notifyAllDataChanged()
    }

    override fun notifyAllDataChanged() {
        setAndNotifyDataChange(ArrayList(storedList()), "")
    }

    override fun deleteAllSelectedItems() {
        items.removeAll(selectedMessagesList)
        storedList().removeAll(selectedMessagesList)
    }
}
