package com.zalrebex.project.screens.contacts

import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.StringResourceIds
import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ContactTabAdapter
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactFavoriteNumber
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.interfaces.BaseClickListeners
import com.zalrebex.project.interfaces.ClickCallBacksObj
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.BaseFragmentActivity
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.GroupMembersActivity
import com.zalrebex.project.screens.interfaces.ContactTabAdapterDelegate
import java.io.Serializable
import java.lang.ref.WeakReference

class ScreenTabContacts : BaseScreen(),
    Serializable,
    BaseClickListeners,
    RoomModel,
    ContactTabAdapterDelegate {

    private val selectedContactList = HashMap<Int, ContactNumber>()
    internal var mAdapter: ContactTabAdapter? = null
    private lateinit var forWhichScreen: ForWhichScreen
    private var checkBoxSelectedMap: HashMap<Long, Boolean>? = null
    private var progressLayout: LinearLayout? = null
    private var mClickCallBacksObj: WeakReference<ClickCallBacksObj>? = null
    private var isFoqusSearchTextView: Boolean = false
    private var searchItem: MenuItem? = null
    private var additionalObjForScreen: Any? = null
    private var currentActualMembers: List<GroupMember>? = null
    internal var recyclerView: RecyclerView? = null

    enum class ForWhichScreen : Serializable {
        CONTACTS_TAB,
        FORWARD_SCREEN,
        SINGLE_CHAT,
        GROUP_CHAT,
        GROUP_INFO,
        GROUP_CALL,
        CONTACTS_TAB_With_BUTTONS,
        CREATE_CHANNEL,
        CREATE_GROUP
    }

    private fun onMenuItemSelected(item: MenuItem?): Boolean {
        when (forWhichScreen) {
            ForWhichScreen.GROUP_CALL -> {
                if (!SignalingService.isOnline()) {
                    showInfoMessage(StringResourceIds.not_connected_system_error)
                    return false
                }
                if (selectedContactList.isEmpty()) {
                    showInfoMessage(StringResourceIds.select_contact)
                    return false
                }
                hideKeyPad(searchItem!!.actionView)
                if (AVSession.hasActiveSession()) {
                    showInfoMessage(StringResourceIds.is_on_anoter_call)
                    return false
                }
                // A visible progress layout means a group call is already being created, so a
                // repeated tap does nothing instead of creating a second group.
                if (progressLayout?.visibility == View.VISIBLE) return false
                if (!SystemServiceManager.isNetworkConnected()) {
                    showInfoMessage(StringResourceIds.not_connected_system_error)
                    return false
                }
                // The progress layout is shown before the group is created and is not hidden here;
                // it is what blocks the check above on the next tap.
                progressLayout!!.visibility = View.VISIBLE

                val groupName =
                    ConferenceManager.getGroupNameByContactsNumber(selectedContactList.values)
                val conversation = ConferenceManager.createGroup(ArrayList(selectedContactList.values), groupName)
                startConversationWithDelayIfNeeded(conversation)
            }

            ForWhichScreen.SINGLE_CHAT -> {
                // Being offline only matters when something is selected; with an empty selection
                // the flow falls through to the "enter contact number" message. Returning true
                // here, unlike the other exits, reports the menu item as handled.
                if (selectedContactList.size > 0 && !ZangiNetworkService.isOnline()) {
                    showInfoMessage(StringResourceIds.not_connected)
                    return true
                }
                isFoqusSearchTextView = false
                hideKeyPad(searchItem!!.actionView)
                if (selectedContactList.size == 1) {
                    val number = selectedContactList.values.iterator().next()
                    // With personal messages disabled, picking a number that contains the
                    // registered user's own id is refused before anything is opened.
                    if (!Constants.IS_PERSONAL_MESSAGES_ENABLED) {
                        if (number.fullNumber!!.contains(ZangiEngineUtils.getCurrentRegisteredUserId())) {
                            showInfoMessage(StringResourceIds.same_number_as_registered_chat)
                            return false
                        }
                    }
                    val conversationNumber = number.number
                    // An empty email is turned into null, so the callback never receives an empty
                    // string.
                    val email : String? = if (number.email.isNullOrEmpty()) null else number.email

                    // When a click callback is registered and still reachable, the chosen number
                    // and email go to it and no conversation is started here.
                    if (mClickCallBacksObj != null && conversationNumber != null && mClickCallBacksObj!!.get() != null) {
                        mClickCallBacksObj!!.get()?.onClick(conversationNumber, email)
                        return false
                    }
                    startConversation(conversationNumber, false)
                    // Only a BaseFragmentActivity host is finished after the conversation starts;
                    // other hosts stay open.
                    if (activity is BaseFragmentActivity) {
                        activity!!.finish()
                    }
                    return false
                } else if (selectedContactList.size > 0) {
                    val memberList = ArrayList<ContactNumber>()
                    for (cn: ContactNumber in selectedContactList.values) {
                        memberList.add(cn)
                    }
                    ConversationManager.setGroupChatMembersForTransfer(memberList)
                    val intent = Intent(MainApplication.mainContext, GroupMembersActivity::class.java)
                    intent.putExtra("ABC", "FROM_HOME_ACTIVITY")
                    startActivity(intent)
                    if (ContactInfoFragmentView.sInstance?.get() != null) {
                        val activity = ContactInfoFragmentView.sInstance?.get()?.activity
                        activity?.finish()
                    }
                    return false
                } else {
                    showInfoMessage(StringResourceIds.enter_contact_number)
                }
            }

            ForWhichScreen.GROUP_CHAT, ForWhichScreen.CREATE_GROUP -> {
                if (selectedContactList.size > 0 && !ZangiNetworkService.isOnline()) {
                    showInfoMessage(StringResourceIds.not_connected)
                    return true
                }
                isFoqusSearchTextView = false
                hideKeyPad(searchItem!!.actionView)
                if (selectedContactList.size > 0) {
                    val memberList = ArrayList<ContactNumber>()
                    for (cn: ContactNumber in selectedContactList.values) {
                        memberList.add(cn)
                    }
                    ConversationManager.setGroupChatMembersForTransfer(memberList)
                    val intent = Intent(MainApplication.mainContext, GroupMembersActivity::class.java)
                    intent.putExtra("ABC", "FROM_HOME_ACTIVITY")
                    startActivity(intent)

                    if (ContactInfoFragmentView.sInstance?.get() != null) {
                        val activity = ContactInfoFragmentView.sInstance?.get()?.activity
                        activity?.finish()
                    }
                    return false
                } else {
                    showInfoMessage(StringResourceIds.enter_contact_number)
                }
            }

            // The extra object has to be a Conversation for this screen; when it is null nothing
            // happens and the method returns false.
            ForWhichScreen.GROUP_INFO -> if (additionalObjForScreen != null) {
                if (isKicked()) {
                    back()
                    return false
                }
                val conversation = additionalObjForScreen as Conversation
                if (!conversation.isGroup) {
                    back()
                    return false
                }
                val group = conversation.group
                // Contacts who are already members of the group are dropped from the selection
                // before joins are sent, matched by comparing the number from the member's jid
                // with the contact's E.164 number. The inner loop breaks right after removing so
                // the map is not iterated after it changes.
                if (currentActualMembers != null) {
                    for (groupMember: GroupMember in currentActualMembers!!) {
                        val number = ZangiEngineUtils.getNumberFromJid(groupMember.memberJid)
                        for (cn : ContactNumber in selectedContactList.values) {
                            if (number == cn.e164Number) {
                                val i = selectedContactList.mapGetIndexOfValue(cn)
                                selectedContactList.remove(i)
                                break
                            }
                        }
                    }
                }
                // The member snapshot is cleared after use, so a later selection is not filtered
                // against stale membership.
                currentActualMembers = null

                val conversationNumbers: MutableList<ContactNumber> =
                    ArrayList(selectedContactList.values)
                for (i in conversationNumbers.indices) {
                    val cn: ContactNumber = conversationNumbers[i]
                    val number = ZangiEngineUtils.getE164WithoutPlus(
                        cn.number,
                        ZangiEngineUtils.getZipCode(),
                        false
                    )
                    // A number that cannot be converted to E.164, or a missing group, shows an
                    // invalid number message for that entry and the loop moves on to the rest.
                    if (number != null && group != null) {
                        val groupMember = GroupMember(number, MemberRole.MEMBER)
                        groupMember.groupUid = group.filedUid
                        groupMember.groupId = group.filedId
                        // The contact's email is copied only when the new member has none yet.
                        if (cn.isHaveEmail) {
                            if (groupMember.memberEmail == null || groupMember.memberEmail!!.isEmpty()) {
                                groupMember.memberEmail = cn.email
                            }
                        }
                        // Only the last member of the batch passes true for isSave, so the group
                        // is saved once after all joins are sent rather than once per member. If
                        // the last number fails to convert, no call with true is made in this
                        // loop.
                        val isSave = i == conversationNumbers.size - 1
                        ZangiMessagingService.getInstance().sendJoinToGroup(conversation, groupMember, isSave)
                    } else {
                        showInfoMessage(StringResourceIds.invalid_number)
                    }
                }
                back()
            }

            else -> {}
        }

        return false
    }

    private fun openConversationWithItemClick(obj: Any?) {
        if (obj == null) {
            return
        }

        if (obj is ContactFavoriteNumber) {
            val cn = obj as ContactNumber?
            if (cn!!.isZangi.toInt() == 1) {
                val contact = cn.firstContact
                if (contact != null) {
                    checkHideConversation(contact.firstContactNumber)
                }
            }
        } else if (obj is ContactWrapper) {
            if (obj.contactObj != null) {
                val cntObj = obj.contactObj

                val numbers = cntObj!!.onlyZangiNumbersList
                if (cntObj.isMe()) {
                    BaseScreen.showCustomToast(MainApplication.mainContext, MainApplication.mainContext.getString(StringResourceIds.you_are_already_in_this_chat))
                } else if (numbers != null && numbers.size == 1) {
                    checkHideConversation(numbers[0])
                } else if (numbers != null && numbers.size > 0) {
                    checkHideConversation(numbers[0])
                } else {
                    notFinded(obj)
                }
            } else if (obj.favoriteObj != null) {
                val favObj = obj.favoriteObj

                if (favObj != null && favObj.isInternal()) {
                    if (favObj.contactNumbers.size > 0) {
                        for (cn: ContactNumber in favObj.contactNumbers) {
                            // fillSelectedContactList returning false stops the scan over the
                            // favorite's numbers, but the conversation for the first number is
                            // still checked afterwards.
                            if (!fillSelectedContactList(obj, favObj, cn)) break
                        }
                        checkHideConversation(favObj.firstContactNumber)
                    }
                }
            } else {
                notFinded(obj)
            }
        }
    }

    internal fun openConversationWithContactNumber(cn: ContactNumber?) {
        if (!Constants.IS_PERSONAL_MESSAGES_ENABLED && cn != null) {
            if (cn.fullNumber != null) {
                if (cn.fullNumber!!.contains(ZangiEngineUtils.getCurrentRegisteredUserId())) {
                    showInfoMessage(StringResourceIds.same_number_as_registered_chat)
                    return
                }
            }
        }
        // A null cn with personal messages enabled fails here, because the check above is skipped
        // for null.
        val conversationNumber = cn!!.number
        val email : String? = if (cn.email.isNullOrEmpty()) null else cn.email

        if (mClickCallBacksObj != null && conversationNumber != null && mClickCallBacksObj!!.get() != null) {
            mClickCallBacksObj!!.get()?.onClick(conversationNumber, email)
            return
        }
        startConversation(conversationNumber, false)
        if (activity is BaseFragmentActivity) {
            activity!!.finish()
        }
    }

    private fun openInfoView(contact: Contact?) {
        if (contact == null) {
            return
        }
        ContactsManagerHelper.zangiCurrentContact = contact
        ContactsManagerHelper.zangiCurrentContactId = contact.identifire
        ContactsManagerHelper.recentInfo = false
        AbstractZangiActivity.startContactInfoACtivity(context, false)
    }

    private fun setContactSelection(contactWrapper: ContactWrapper?, select: Boolean?): Boolean {
        // A null selection state changes nothing and is still reported as handled.
        if (select == null) {
            return true
        }
        if (contactWrapper != null && contactWrapper.contactObj != null && contactWrapper.contactObj!!.id != null) {
            // The map is created lazily on first selection and passed again to the adapter after
            // every change.
            if (checkBoxSelectedMap == null) {
                checkBoxSelectedMap = HashMap()
            }
            if (checkBoxSelectedMap != null) {
                checkBoxSelectedMap!![contactWrapper.contactObj!!.id!!] = select
            }
            if (mAdapter != null) {
                mAdapter!!.setCheckBoxSelectedMap(checkBoxSelectedMap)
            }

            // In group info mode the selection is also written onto the contact, as the addGroup
            // flag.
            if (forWhichScreen.ordinal == ForWhichScreen.GROUP_INFO.ordinal) {
                contactWrapper.contactObj!!.addGroup = select
            }

            val searchView = searchItem?.actionView as SearchView?
            if (searchView != null && searchView.query != null && searchView.query.length == 0) {
                mainThread {
                  var index = mAdapter?.getPosition(contactWrapper.identifier)?:-1
                    recyclerView?.recycledViewPool?.clear()
                    mAdapter?.notifyItemChanged(index)
                }
            }
        }

        // An expanded search is reset to an empty query and submitted after each toggle, so the
        // full list comes back.
        if (isSearchViewExpanded) {
            val searchView: SearchView = searchItem!!.actionView as SearchView
            searchView.setQuery("", true)
        }

        return true
    }

}
