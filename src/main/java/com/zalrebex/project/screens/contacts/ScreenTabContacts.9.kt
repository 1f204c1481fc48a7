package com.zalrebex.project.screens.contacts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import com.zalrebex.project.adapter.ContactTabAdapter
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.services.impl.ImportContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.interfaces.BaseClickListeners
import com.zalrebex.project.screens.BaseFragmentActivity
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.interfaces.ContactTabAdapterDelegate
import com.zalrebex.project.screens.utils.AvatarLoader
import com.zalrebex.project.utils.ChatUtils
import java.io.Serializable
import java.lang.ref.WeakReference

class ScreenTabContacts : BaseScreen(), Serializable, BaseClickListeners, RoomModel, ContactTabAdapterDelegate {
    private var actualContactListForCheck: ArrayList<ContactNumber>? = null
    private var baseActivityToolBar: Toolbar? = null
    private var currentActualMembers: List<GroupMember>? = null
    private var goToContactTabButton: Button? = null
    private var groupChatMembersLayout: LinearLayout? = null
    private var groupChatMembersScrollView: HorizontalScrollView? = null
    private var inviteLayout: LinearLayout? = null
    private var letter: TextView? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var loaderBar: LinearLayout? = null
    internal lateinit var mAdapter: ContactTabAdapter
    private var mImageLoader: AvatarLoader? = null
    private var mIsForChat = false
    private var mSelectedContactId: String? = null
    private var mSelectedEmail: String? = null
    private var mSelectedNumber: String? = null
    private lateinit var mView: View
    private var not_con_layout: LinearLayout? = null
    private var permissionLayout: ScrollView? = null
    private var premiumItemInGroupCall: LinearLayout? = null
    private var progressLayout: LinearLayout? = null
    internal var recyclerView: RecyclerView? = null
    private var tabToGoingContactTabLayout: LinearLayout? = null
    private var tvNoContact: TextView? = null
    private var tvNoFound: TextView? = null
    private var zContCount = 0
    private var zangiContactPlace: TextView? = null
    private var zangiContactText: TextView? = null
    private var zangiContactTitle: TextView? = null
    private var TAG = ScreenTabContacts::class.java.canonicalName
    private var forWhichScreen = ForWhichScreen.CONTACTS_TAB
    private var isNewCreatedConferenceCallWaiting = false
    internal lateinit var selectedContactFilterType: SearchFilterType
    private val selectedContactList = HashMap<Int, ContactNumber>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Log.i(TAG, "OnCreateView")
        this.setHasOptionsMenu(true)

        val baseFragmentActivity = activity
        if (baseFragmentActivity is BaseFragmentActivity) {
            baseActivityToolBar = baseFragmentActivity.toolbar
        }

        mView = inflater.inflate(LayoutIds.screen_tab_contacts, container, false)
        loaderBar = mView.findViewById(ResourceIds.loader_bar)
        not_con_layout = mView.findViewById(ResourceIds.not_con_layout)
        tabToGoingContactTabLayout = mView.findViewById(ResourceIds.not_have_contact_tap_to_going_contact_tab)
        goToContactTabButton = mView.findViewById(ResourceIds.go_to_contact_tab)
        premiumItemInGroupCall = mView.findViewById(ResourceIds.premium_item_in_group_call_id)
        recyclerView = mView.findViewById(ResourceIds.rv_contacts)
        if (recyclerView != null) {
            recyclerView!!.setHasFixedSize(true)
        }

        letter = mView.findViewById(ResourceIds.abc_letter)
        inviteLayout = mView.findViewById(ResourceIds.invite_layout)
        permissionLayout = mView.findViewById(ResourceIds.contacts_permission_layout)

        val permissionSettingsButton = mView.findViewById<Button>(ResourceIds.permission_settings_button)
        groupChatMembersLayout = mView.findViewById(ResourceIds.group_chat_members_layout)
        groupChatMembersScrollView = mView.findViewById(ResourceIds.members_horizontal_scroll_view)
        progressLayout = mView.findViewById(ResourceIds.progress_layout)
        zangiContactPlace = mView.findViewById(ResourceIds.zangi_contact_place)
        zangiContactTitle = mView.findViewById(ResourceIds.zangi_contact_invite_title)
        zangiContactText = mView.findViewById(ResourceIds.zangi_contact_invite_text)
        tvNoFound = mView.findViewById(ResourceIds.tv_no_found)
        tvNoContact = mView.findViewById(ResourceIds.tv_no_contact)

        setPremiumItemInGroupCallVisibility(isShowNeedPremiumItem)
        premiumItemInGroupCall?.setOnClickListener { onBuySubscriptionClick(context) }
        permissionSettingsButton.setOnClickListener { openAppSettings() }

        mImageLoader = AvatarLoader.getInstance(DrawableIds.ic_default_contact_avatar)
        // With the premium item shown and not opened from group info, at most 3 contacts may be
        // picked; otherwise the limit of 1000 is effectively unbounded.
        zContCount = if (isShowNeedPremiumItem && !isFromGroupInfo) 3 else 1000
        val intent = activity!!.intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                if (extras.containsKey("FOR_WHICH_SCREEN")) {
                    // The extra must hold a ForWhichScreen; any other type throws a
                    // ClassCastException on this cast.
                    forWhichScreen = extras.get("FOR_WHICH_SCREEN") as ForWhichScreen
                }

                if (extras.containsKey("KEY_SELECTED_NUMBER")) {
                    mSelectedNumber = extras.getString("KEY_SELECTED_NUMBER", null)
                }
                if (extras.containsKey("KEY_SELECTED_EMAIL")) {
                    mSelectedEmail = extras.getString("KEY_SELECTED_EMAIL", null)
                }
                if (extras.containsKey("com.brilliant.connect.com.bd.selectedcontactextid")) {
                    mSelectedContactId = extras.getString("com.brilliant.connect.com.bd.selectedcontactextid", null)
                }
            }
        }

        // The companion-held member list is consumed once: copied here and cleared, so a later
        // view creation on this screen starts with no preselected members unless it is set again.
        if (actualMembers != null) {
            currentActualMembers = actualMembers
            actualMembers = null

            actualContactListForCheck = ArrayList()

            // Each existing member is turned into a single number for the check list, and is only
            // added to the selection when its number normalizes to E.164 without a plus; a member
            // whose number fails normalization stays in the check list but is not preselected.
            for (i in currentActualMembers!!.indices) {
                val memberJid = currentActualMembers!![i].memberJid
                val displayName = ZangiEngineUtils.getNumberFromJid(memberJid)

                val contactNumber = ChatUtils.createSingleZangiNumber(displayName, currentActualMembers!![i].memberEmail)
                actualContactListForCheck!!.add(contactNumber)

                val wrapper = ContactWrapper()
                // The non-null assertion throws if the member's jid yields no number.
                wrapper.notFinded = displayName!!

                val number = StorageService.getContactNumber(memberJid, null)
                val contact = number?.firstContact
                val zangiNumber = ZangiEngineUtils.getE164WithoutPlus(contactNumber.number, ZangiEngineUtils.getZipCode(), false)
                zangiNumber?.let {
                    fillSelectedContactList(wrapper, contact, contactNumber)
                }
            }
        }

        // The adapter holds the screen and context weakly, and shares the same selection map
        // instance, so later fillSelectedContactList calls are visible to it without reassignment.
        mAdapter = ContactTabAdapter(WeakReference<ScreenTabContacts>(this), WeakReference<Context>(activity), forWhichScreen, this)
        mAdapter.selectedContactList = selectedContactList

        linearLayoutManager = NpaLinearLayoutManager(context)

        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.recycledViewPool?.clear()
        recyclerView?.adapter = mAdapter
        recyclerView?.itemAnimator = DefaultItemAnimator()
        mIsForChat = forWhichScreen == ForWhichScreen.SINGLE_CHAT ||
                forWhichScreen == ForWhichScreen.GROUP_CHAT ||
                forWhichScreen == ForWhichScreen.GROUP_INFO ||
                forWhichScreen == ForWhichScreen.FORWARD_SCREEN ||
                forWhichScreen == ForWhichScreen.GROUP_CALL

        // Only group info registers as a room model; removal in onDestroy runs for every screen.
        if (forWhichScreen == ForWhichScreen.GROUP_INFO) {
            RoomManager.addModel(this)
        }
        // The filter persists across screens as an ordinal under "lastSelectedMenuOption",
        // defaulting to last-seen sorting when nothing is stored.
        selectedContactFilterType = SearchFilterType.fromOrdinal(ZangiConfigurationService.getInt("lastSelectedMenuOption", SearchFilterType.SORTED_BY_LAST_SEEN.getOrdinal()))
        // The plain contacts tab never keeps the ZANGI filter; it falls back to last-seen sorting
        // and writes that back so the stored choice matches.
        if (selectedContactFilterType == SearchFilterType.ZANGI && !mIsForChat && forWhichScreen == ForWhichScreen.CONTACTS_TAB) {
            selectedContactFilterType = SearchFilterType.SORTED_BY_LAST_SEEN
            ZangiConfigurationService.putInt("lastSelectedMenuOption", selectedContactFilterType.getOrdinal())
        }
        // Chat-related screens and the tab with buttons always force the ZANGI filter and persist
        // it, overriding whatever the previous block or the stored value chose.
        if (mIsForChat || forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS) {
            selectedContactFilterType = SearchFilterType.ZANGI
            ZangiConfigurationService.putInt("lastSelectedMenuOption", selectedContactFilterType.getOrdinal())
        }
        // Runs after the filter is settled, since the list is built for the selected filter type.
        createRecyclerListWithAdapter(true)
        when (forWhichScreen) {
            // Chat and group call screens leave the members layout at its inflated visibility.
            ForWhichScreen.GROUP_CHAT, ForWhichScreen.SINGLE_CHAT, ForWhichScreen.GROUP_CALL -> {
            }
            ForWhichScreen.GROUP_INFO -> groupChatMembersLayout?.visibility = View.VISIBLE
            else -> groupChatMembersLayout?.visibility = View.GONE
        }
        //Note : selected contact from another screen
        if (mSelectedNumber != null) {
            val zipCode = ZangiEngineUtils.getZipCode()
            val selectedContact = ZangiEngineUtils.getE164WithoutPlus(mSelectedNumber, zipCode, false)
            // A known contact id wins over an email; the number is looked up with any plus
            // removed, then matched against the contact's numbers by comparing normalized E.164
            // forms, taking the first match.
            if (mSelectedContactId != null) {
                val number = ContactNumberDao.getContactNumber(mSelectedNumber?.replace("+", ""))
                var contact: Contact? = null
                if (number != null) {
                    contact = number.firstContact
                }

                var cn: ContactNumber? = null

                if (selectedContact != null && contact != null) {
                    for (n in contact.contactNumbers) {
                        val contactNumber = ZangiEngineUtils.getE164WithoutPlus(n.number, zipCode, false)
                        if (selectedContact == contactNumber) {
                            cn = n
                            break
                        }
                    }
                }

                if (cn != null) {
                    val finalZangiNumber = cn
                    val finalContact = contact
                    // Delayed so the adapter has items before the count is checked. Outside the
                    // contacts tab with more than one item, the contact is added to the selection;
                    // otherwise the screen returns the number's ext id and finishes.
                    mView.postDelayed({
                        if (this@ScreenTabContacts.shouldSendSelect) {
                            if ((forWhichScreen !== ForWhichScreen.CONTACTS_TAB) && adapter!!.getItemCount(this@ScreenTabContacts.baseContext) > 1) {
                                var wrapper: ContactWrapper? = null
                                if (finalContact != null) {
                                    wrapper = ContactWrapper()
                                    wrapper.setC(finalContact)
                                }
                                fillSelectedContactList(wrapper, finalContact, finalZangiNumber)
                                this@ScreenTabContacts.selectedContact()
                                return@postDelayed
                            }
                            val i = Intent()
                            i.putExtra(Constants.CONTACT_NUMBER_EXT_ID, finalZangiNumber.extId)
                            setActivityResult(Activity.RESULT_OK, i)
                            finishActivity()
                        }
                    }, 500)
                }
            } else if (!TextUtils.isEmpty(mSelectedEmail)) {
                val number = ContactNumber()
                number.number = mSelectedNumber
                // On a freshly created number isZangi is still its initial value here, so the
                // branch depends on that default; isZangi is only set to 1 afterwards.
                if (Constants.IS_CONTACTS_SEND_TO_SERVER && number.isZangi != 1) {
                    number.email = mSelectedEmail
                } else {
                    number.email = mSelectedNumber
                }
                number.isZangi = 1
                number.fullNumber = selectedContact
                val wrapper = ContactWrapper()
                // The placeholder name is the email when contacts are sent to the server, else the
                // raw number, with an empty string if the number is null.
                if (Constants.IS_CONTACTS_SEND_TO_SERVER) {
                    // Safe from the branch test only because mSelectedEmail was checked non-empty
                    // above.
                    wrapper.notFinded = mSelectedEmail!!
                } else {
                    wrapper.notFinded = mSelectedNumber ?: ""
                }

                // Besides the item count, this path also requires the number to be bidirectional
                // before selecting in place; otherwise the email or number is returned as the
                // result.
                mView.postDelayed({
                    if (this@ScreenTabContacts.shouldSendSelect) {
                        if ((forWhichScreen !== ForWhichScreen.CONTACTS_TAB) && isBidirectionalContact(number) && adapter!!.getItemCount(context) > 1) {
                            fillSelectedContactList(wrapper, null, number)
                            this@ScreenTabContacts.selectedContact()
                            return@postDelayed
                        }
                        val i = Intent()
                        // Returns the same identifier chosen for the placeholder name, so both
                        // stay consistent with IS_CONTACTS_SEND_TO_SERVER.
                        i.putExtra(Constants.SELECTED_NUMBER, if (Constants.IS_CONTACTS_SEND_TO_SERVER) mSelectedEmail else mSelectedNumber)
                        setActivityResult(Activity.RESULT_OK, i)
                        finishActivity()
                    }
                }, 500)
            } else if (selectedContact != null) {
                // Fallback when neither a contact id nor an email is given but the number
                // normalizes; it waits 1000 ms, twice the other paths. A null contactNumber
                // reaches fillSelectedContactList when the number is empty.
                mView.postDelayed({
                    if (this@ScreenTabContacts.shouldSendSelect) {
                        if ((forWhichScreen !== ForWhichScreen.CONTACTS_TAB) && adapter!!.getItemCount(context) > 1) {
                            var contactNumber: ContactNumber? = null
                            if (!TextUtils.isEmpty(mSelectedNumber)) {
                                contactNumber = ChatUtils.createSingleZangiNumber(mSelectedNumber, mSelectedEmail)
                            }
                            fillSelectedContactList(null, null, contactNumber)
                            this@ScreenTabContacts.selectedContact()
                            return@postDelayed
                        }
                        val i = Intent()
                        i.putExtra(Constants.SELECTED_NUMBER, mSelectedNumber)
                        setActivityResult(Activity.RESULT_OK, i)
                        finishActivity()
                    }
                }, 1000)
            }
        }

        // The loader stays visible while contacts are importing or the contact list has not
        // finished initializing.
        if (ImportContactsManager.importingContacts || !ContactList.initializeFinish) {
            loaderBar?.visibility = View.VISIBLE
        } else {
            loaderBar?.visibility = View.GONE
        }
        if (isNewCreatedConferenceCallWaiting) {
            progressLayout?.visibility = View.GONE
        }
        return mView
    }

    private fun onBuySubscriptionClick(context: Context?) {
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeObserver(this)
        RoomManager.removeModel(this)
    }

    /**
     * Passed through intent extras, hence Serializable; renaming or removing a constant breaks the
     * cast on read.
     */
    enum class ForWhichScreen : Serializable {
        CONTACTS_TAB, FORWARD_SCREEN, SINGLE_CHAT, GROUP_CHAT, GROUP_INFO, GROUP_CALL, CONTACTS_TAB_With_BUTTONS, CREATE_CHANNEL, CREATE_GROUP
    }

    internal companion object {
        private var actualMembers: List<GroupMember>? = null
    }
}
