/*
 * Backs a screen that lists the current group conversation's other members, so that one can be
 * picked as the new owner before leaving. Construction builds the list from
 * RoomManager.conversation and registers with RoomManager, and onDestroy must later unregister it.
 * A click opens a confirm dialog. Confirming marks the row as loading, records it as selectedItem
 * and selectedPosition, and asks RoomManager to change roles and leave. A failure callback clears
 * that selection and shows a toast, while a response for the selected number closes this screen
 * and the conversation screen.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.content.Context
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.GroupCommand
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.SortedArrayList
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import java.lang.ref.WeakReference

class SelectOwnerViewModel : ViewModel(), SelectOwnerAdapterDelegate, RoomModel {
    var delegate: SelectOwnerViewModelDelegate? = null
    /**
     * The full member list; search replaces only the adapter's items, so this is what an empty
     * query restores.
     */
    private var list: SortedArrayList<SelectOwnerInfoItem>? = null
    /**
     * The row whose role change is pending; it is set only on dialog confirm and cleared by
     * updateAdapter and on failure.
     */
    private var selectedItem: SelectOwnerInfoItem? = null
    private var selectedPosition: Int = 0
    /**
     * Declared before init so the adapter already exists when init calls updateAdapter.
     */
    var adapter: SelectOwnerAdapter = SelectOwnerAdapter(this)
    /**
     * Must be assigned before a dialog is shown or a response arrives, since both read it.
     */
    lateinit var activity:WeakReference<AppCompatActivity>

    init {
        updateAdapter()
        // Paired with removeModel in onDestroy.
        RoomManager.addModel(this)
    }

    override fun onItemClick(postion: Int, item: SelectOwnerInfoItem?) {
        if (selectedItem != null && item == null) {
            return
        }
        showSellectOwnerDialog(postion, item!!)
    }

    /**
     * Null text leaves the adapter untouched. A row matches when its lowercased name or number
     * contains the query, e.g. "+374" matches number "37491".
     */
    fun onSearchTextChanged(text: String?) {
        if (text != null && text.isNotEmpty()) {
            var newText = text.lowercase()
            // '+' is ignored so numbers match with or without it
            if (newText.contains("+")) {
                newText = newText.replace("+", "")
            }
            val newItems: MutableList<SelectOwnerInfoItem> = ArrayList()
            if (list != null) for (item in list!!) {
                val n = item.name.lowercase()
                if (n.contains(newText)) {
                    newItems.add(item)
                } else {
                    val num = item.number.lowercase()
                    if (num.contains(newText)) {
                        newItems.add(item)
                    }
                }
            }
            // The delegate gets true only when nothing matched, and false otherwise.
            if (newItems.isEmpty()) {
                if (delegate != null) {
                    delegate!!.setAdapterVisibility(true)
                }
            } else {
                if (delegate != null) {
                    delegate!!.setAdapterVisibility(false)
                }
            }

            adapter.itemInfo = newItems
            adapter.notifyDataSetChanged()
        } else if (text != null && text.isEmpty()) {
            if (delegate != null) {
                delegate!!.setAdapterVisibility(false)
            }
            adapter.itemInfo = list!!
            adapter.notifyDataSetChanged()
        }
    }

    fun updateAdapter() {
        // Any pending selection is dropped before the rows are rebuilt.
        selectedItem = null
        selectedPosition = 0
        this.createAdapterItems()
        adapter.notifyDataSetChanged()
    }

    fun createAdapterItems() {
        val conversation = RoomManager.conversation
        // Without a current conversation, the list and adapter keep their previous contents.
        if (conversation == null) {
            return
        }

        list = SortedArrayList()
        for (item in conversation.getMembers()) {
            // The signed-in user is left out, so they cannot pick themselves.
            if (item.memberJid != AppUserManager.userNumber) {
                // Name order: saved contact, then profile display name, then "+" plus the jid; a
                // null name becomes empty below.
                val contactName: String?
                val contact = ContactList.getContactByFullNumberOrEmail(item.memberJid, item.memberEmail)
                if (contact != null) {
                    contactName = contact.name
                } else {
                    val profile = ZangiProfileServiceImpl.getInstance().getUserProfile(item.memberJid)
                    contactName = if (profile != null) {
                        profile.displayName
                    } else {
                        "+" + item.memberJid
                    }
                }

                val adapterItem = SelectOwnerInfoItem(
                    item.memberJid,
                    item.memberEmail,
                    contactName ?: "",
                    if (contact != null) contact.identifire else null,
                    item.memberType
                )

                list!!.insertSorted(adapterItem)
            }
        }

        adapter.itemInfo = list
    }

    /**
     * Posted to the main thread because it touches the adapter; this also clears any pending
     * selection.
     */
    override fun infoChanged(conversation: Conversation) {
        MainApplication.mainHandler.post(Runnable { this.updateAdapter() })
    }

    override fun rollChanged(jid: String) {
        super<RoomModel>.rollChanged(jid)
    }

    override fun requestFaild(command: GroupCommand, jid: String, memberJid: String?) {
        MainApplication.mainHandler.post(Runnable {
            // Clears the pending row's loading flag and drops the selection so another member can
            // be chosen.
            selectedItem?.isLoading = false
            adapter.notifyItemChanged(selectedPosition)
            selectedItem = null
            selectedPosition = 0
            BaseScreen.showCustomToast(MainApplication.Companion.getMainContext(), MainApplication.Companion.getMainContext().getString(StringResourceIds.not_connected))
        })
    }

    override fun requestResponce(command: GroupCommand, conversation: Conversation, jid: String?) {
        // Responses about other members are ignored; with no selection, only a null jid gets
        // through.
        if (jid != selectedItem?.number) {
            return
        }

        MainApplication.mainHandler.post(Runnable { this.roleChangeResponse() })
    }

    fun onDestroy() {
        RoomManager.removeModel(this)
    }

    /**
     * Closes this screen, then backs out of the conversation screen.
     */
    fun roleChangeResponse() {
        activity.get()?.finish()
        ConversationManager.activity?.get()?.onBackPressed()
    }

    override fun destroy() {
        super<RoomModel>.destroy()
    }

    ////////////////////// SHOW CHANGE OWNER DIALOG ///////////////////////////

    private fun showSellectOwnerDialog(postion: Int, item: SelectOwnerInfoItem) {
        val context: Context = activity.get() ?: MainApplication.Companion.getMainContext()

        val builder = AlertDialog.Builder(
            context, StyleIds.CustomAlertDialog
        )
        // The label is the name if non-empty, else the email, else the number, and it is inserted
        // into the alert text.
        var password =
            if (!TextUtils.isEmpty(item.name)) item.name else if (item.email != null) item.email!! else item.number
        val builder1 = MainApplication.Companion.getMainContext().resources
            .getString(StringResourceIds.group_owner_change_alert)
        password = String.format(builder1, password)

        builder.setMessage(password)
        builder.setTitle(StringResourceIds.group_owner_change_alert_title)
        builder.setPositiveButton(StringResourceIds.confirm) { dialog, _ ->
            item.isLoading = true
            adapter.notifyItemChanged(postion)
            selectedItem = item
            selectedPosition = postion

            val conversation = RoomManager.conversation
            // The last argument is true only when the companion position equals LEAVE_AND_DELETE
            // (1).
            RoomManager.changeMemberRoleAndLeave(conversation!!, item.number, item.email, position == LEAVE_AND_DELETE)

            dialog.cancel()
        }
        builder.setNegativeButton(StringResourceIds.cancel) { dialog, _ -> dialog.cancel() }

        builder.show()
    }

    interface SelectOwnerViewModelDelegate {
        fun setAdapterVisibility(visible: Boolean)
    }

    companion object {
        private const val LEAVE_AND_KEEP_HISTORY: Int = 0
        private const val LEAVE_AND_DELETE: Int = 1
        /**
         * Shared across instances and compared with LEAVE_AND_DELETE when the dialog is confirmed.
         */
        var position: Int = 0
    }
}
