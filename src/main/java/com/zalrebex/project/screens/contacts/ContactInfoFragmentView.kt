package com.zalrebex.project.screens.contacts

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.adapter.InfoNumberAdapter
import com.zalrebex.project.adapter.RecentInfoAdapter
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.UserLastActivity.LastActivity
import com.zalrebex.project.core.UserLastActivity.LastActivityManager
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.events.RegistrationEventArgs
import com.zalrebex.project.core.events.RegistrationEventTypes
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.mute.Mute
import com.zalrebex.project.core.model.recent.RecentStatus
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiMuteService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.databinding.ContactInfoButtonsBinding
import com.zalrebex.project.databinding.ContactInfoButtonsNotZangiBinding
import com.zalrebex.project.databinding.ScreenContactInfoBinding
import com.zalrebex.project.databinding.ScreenRecentInfoBinding
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.managers.InviteController
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.sms.ScreenChooseBackground
import com.zalrebex.project.screens.shared.media.SharedMediaActivity
import com.zalrebex.project.utils.DateTimeUtils
import java.lang.ref.WeakReference
import java.util.Date
import java.util.GregorianCalendar

/**
 * The info page of one contact (or of a number from the call history that is no contact), on
 * ScreenContactInfoBinding, or on ScreenRecentInfoBinding with the row's calls when it is opened
 * from the call history: its picture, name and online status, its numbers, chat and call buttons
 * (invite and call out for a non-user), favorites, shared media, mute, chat background, create
 * group and blocking. The contact comes from ContactsManagerHelper, where the opener puts it
 * before starting ContactInfoActivity.
 */
class ContactInfoFragmentView : BaseScreen(), InfoNumberAdapter.InfoNumberAdapterDelegate, LastActivityModel {

    companion object {
        private const val TAG = "ContactInfoFragmentView"

        /**
         * The page now shown; empty when none is.
         */
        var sInstance: WeakReference<ContactInfoFragmentView?> = WeakReference(null)
    }

    var zangiContact: Contact? = null
    var currentConversation: Conversation? = null
    var contactStatus: TextView? = null
    var blockContactLayout: View? = null
    var infoNumberAdapter: InfoNumberAdapter? = null
    var enterIdNumberView: EnterIdNumberView? = null

    /**
     * The numbers the page lists; setting them refreshes the list.
     */
    var adapterNumbers: List<ContactNumber> = emptyList()
        set(value) {
            field = value
            infoNumberAdapter?.setItems(ArrayList(value.map { toModel(it) }))
        }

    private var displayNumber: String? = null
    private var displayEmail: String? = null
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    private var favoriteLayout: View? = null
    private var favoriteText: TextView? = null
    private var muteTillText: TextView? = null
    private var createGroupLayout: View? = null
    private var buttons: ContactInfoButtonsBinding? = null
    private var nonUserButtons: ContactInfoButtonsNotZangiBinding? = null
    private var recentDate: TextView? = null
    private var recentInfoAdapter: RecentInfoAdapter? = null

    init {
        screenId = TAG
        screenType = BaseScreen.SCREEN_TYPE.TAB_INFO_T
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sInstance = WeakReference(this)
        loadContact()
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.BLOCK_AND_UNBLOCK_CONTACT) {
            mainThread { updateBlockTitle() }
        }
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.CONTACT_LIST_CHANGED) {
            mainThread { zangiContact?.let { contactListChanged(it.identifire) } }
        }
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.MUTE_CHANGED) {
            mainThread { updateMuteText() }
        }
    }

    private fun loadContact() {
        val id = ContactsManagerHelper.zangiCurrentContactId
        zangiContact = ContactsManagerHelper.zangiCurrentContact ?: if (id != null) StorageService.getContactByIdentifire(id) else null
        currentConversation = currentConversation ?: ContactsManagerHelper.currentConversation
        val recent = ContactsManagerHelper.zangiRecentGroup
        if (zangiContact == null && recent != null) {
            displayNumber = recent.displayNumber
            displayEmail = recent.displayEmail
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val numbersList = RecyclerView(context)
        val layoutManager = LinearLayoutManager(context)
        numbersList.layoutManager = layoutManager
        infoNumberAdapter = InfoNumberAdapter(context).also {
            it.layoutManager = layoutManager
            it.delegate = WeakReference(this)
        }
        numbersList.adapter = infoNumberAdapter
        val root: View
        if (ContactsManagerHelper.isRecentInfo) {
            val binding = ScreenRecentInfoBinding.inflate(inflater, container, false)
            root = binding.root
            avatarView = binding.recentContactImage
            nameView = binding.recentContactName
            contactStatus = binding.status
            recentDate = binding.recentOutgoingDate
            putInPlace(binding.numbersLayout, numbersList)
            val callsList = RecyclerView(context)
            callsList.layoutManager = LinearLayoutManager(context)
            recentInfoAdapter = RecentInfoAdapter(requireActivity())
            callsList.adapter = recentInfoAdapter
            putInPlace(binding.recentOutgoingCallsList, callsList)
            bindRows(binding.addToFavorite, binding.addToFavoriteText, binding.sharedMediaHolder, binding.muteLayout, binding.muteLayoutTillText,
                    binding.chatBackgroundHolder, binding.createGroupLayout, binding.blockContact, binding.layoutButtons, binding.layoutBottonsNonZangi)
        } else {
            val binding = ScreenContactInfoBinding.inflate(inflater, container, false)
            root = binding.root
            avatarView = binding.contactImage
            nameView = binding.contactName
            contactStatus = binding.status
            putInPlace(binding.contactNumbersListInfo, numbersList)
            bindRows(binding.addToFavorite, binding.addToFavoriteText, binding.sharedMediaHolder, binding.muteLayout, binding.muteLayoutTillText,
                    binding.chatBackgroundHolder, binding.createGroupLayout, binding.blockContact, binding.layoutButtons, binding.layoutBottonsNonZangi)
        }
        fillContact()
        return root
    }

    /**
     * The binding's number lists are ListViews; the page's adapters are RecyclerView adapters, so
     * their list stands in the ListView's place.
     */
    private fun putInPlace(listView: View, list: RecyclerView) {
        val parent = listView.parent as ViewGroup
        list.isNestedScrollingEnabled = false
        parent.addView(list, parent.indexOfChild(listView), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun bindRows(favorite: View, favoriteText: TextView, sharedMedia: View, mute: View, muteTill: TextView, chatBackground: View,
                         createGroup: View, block: View, buttons: ContactInfoButtonsBinding, nonUserButtons: ContactInfoButtonsNotZangiBinding) {
        favoriteLayout = favorite
        this.favoriteText = favoriteText
        muteTillText = muteTill
        createGroupLayout = createGroup
        blockContactLayout = block
        this.buttons = buttons
        this.nonUserButtons = nonUserButtons
        favorite.setOnClickListener { onFavoriteClick() }
        sharedMedia.setOnClickListener { openSharedMedia() }
        mute.setOnClickListener { showMuteDialogList(conversation(), ContactsManagerHelper.zangiRecentGroup) }
        chatBackground.setOnClickListener { chooseBackground() }
        createGroup.setOnClickListener { createGroup() }
        block.setOnClickListener { onBlockClick() }
        buttons.messageButtonLayoutId.setOnClickListener { CreateChatCallback(this).invoke() }
        buttons.callButtonLayoutId.setOnClickListener { call(false) }
        buttons.contactInfoVideoCallLayout.setOnClickListener { call(true) }
        buttons.contactInfoCallOutLayoutZangi.setOnClickListener { callOut() }
        nonUserButtons.inviteLongButton.setOnClickListener { invite() }
        nonUserButtons.contactInfoCallOutLayout.setOnClickListener { callOut() }
    }

    private fun fillContact() {
        val contact = zangiContact
        val number = firstNumber()
        callPhoto(contact, avatarView, null, null, nameView, number, DrawableIds.ic_default_contact_avatar, true, displayEmail)
        if (contact == null) {
            nameView?.text = displayEmail ?: number ?: ""
            adapterNumbers = emptyList()
            val temp = ContactNumber()
            temp.fullNumber = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), true)
            infoNumberAdapter?.setItem(toModel(temp))
        } else {
            nameView?.text = contact.name
            adapterNumbers = ArrayList(contact.contactNumbers)
        }
        makeContactNumberInternal()
        updateBlockTitle()
        // A number that is no contact counts as an app user's unless its calls went out paid.
        val internal = if (contact != null) contact.contactNumbers.any { it.isZangi == 1 } else ContactsManagerHelper.zangiRecentGroup?.status != RecentStatus.CALL_OUT
        buttons?.root?.visibility = if (internal) View.VISIBLE else View.GONE
        nonUserButtons?.root?.visibility = if (internal) View.GONE else View.VISIBLE
        createGroupLayout?.visibility = if (internal) View.VISIBLE else View.GONE
        favoriteLayout?.visibility = if (contact != null) View.VISIBLE else View.GONE
        favoriteText?.setText(if (contact?.isFavorite == true) StringResourceIds.remove else StringResourceIds.add_to_favorites)
        updateMuteText()
        val recentGroup = ContactsManagerHelper.zangiRecentGroup
        if (recentInfoAdapter != null && recentGroup != null) {
            recentDate?.text = recentGroup.dateString
            recentInfoAdapter?.update(ArrayList(recentGroup.zangiRecentList))
            recentInfoAdapter?.notifyDataSetChanged()
        }
    }

    private fun onFavoriteClick() {
        val contact = zangiContact ?: return
        ContactList.updateFavorite(contact, !contact.isFavorite)
        zangiContact = StorageService.getContactByIdentifire(contact.identifire) ?: contact
        fillContact()
    }

    /**
     * The chat with the page's number, when there is one.
     */
    private fun conversation(): Conversation? {
        val number = firstNumber() ?: return null
        return StorageService.getConversationItemByChat(ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), true))
    }

    private fun updateMuteText() {
        val conv = conversation()
        val mute = if (conv != null) ZangiMuteService.getInstance().getMute(conv) else null
        if (mute == null || mute.muteType == Mute.MuteType.NOT_MUTED) {
            muteTillText?.text = ""
        } else {
            formatMuteTillText(mute.muteType, mute.whenMuteEnding, muteTillText, false)
        }
    }

    private fun openSharedMedia() {
        val numbers = blockNumbers()
        if (numbers.isEmpty()) return
        val intent = Intent(activity, SharedMediaActivity::class.java)
        intent.putExtra(Constants.USER_PHONE_NUMBER_FOR_MEDIA, numbers.toTypedArray())
        startActivity(intent)
    }

    private fun chooseBackground() {
        val jid = blockNumbers().firstOrNull() ?: return
        if (ZangiPermissionUtils.hasPermission(activity, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true) { _, isGranted -> if (isGranted) chatBackground(jid) }) {
            chatBackground(jid)
        }
    }

    private fun chatBackground(jid: String) {
        val chooseBackgroundIntent = Intent(activity, ScreenChooseBackground::class.java)
        chooseBackgroundIntent.putExtra(Constants.USER_INDIVIDUAL_BACKGROUND, jid)
        startActivity(chooseBackgroundIntent)
    }

    /**
     * The contacts picker for a new group with this contact already chosen.
     */
    private fun createGroup() {
        showGroupCreationScreen(firstNumber(), null, zangiContact?.identifire)
    }

    private fun callOut() {
        val number = firstNumber() ?: return
        CallHelper.zangiOut(activity, number, zangiContact?.name)
    }

    private fun invite() {
        val contact = zangiContact
        val numbers = if (contact == null) blockNumbers() else ContactsManagerHelper.getFullNumbersFromContactNumbers(contact.contactNumbers).filterNotNull()
        InviteController.showInviteShareMessage(numbers, ContactsManagerHelper.getEmailsFromContactNumbers(contact?.contactNumbers).filterNotNull(), true, this, null)
    }

    private fun toModel(number: ContactNumber): InfoNumberModel {
        return InfoNumberModel().apply {
            fullNumber = number.fullNumber
            this.number = number.number
            email = number.email
            contactNumber = number
            isInternal = number.isZangi == 1
            status = number.onlineStatus
        }
    }

    /**
     * The number the page is about: the contact's first app number, else its first number, else
     * the number it was opened with.
     */
    private fun firstNumber(): String? {
        val contact = zangiContact ?: return displayNumber
        val numbers = contact.contactNumbers ?: return displayNumber
        val internal = numbers.firstOrNull { it.isZangi == 1 } ?: numbers.firstOrNull()
        return internal?.fullNumber ?: displayNumber
    }

    /**
     * Shows the online status of an app user with one number in the header; with several numbers
     * each row carries its own.
     */
    fun makeContactNumberInternal() {
        val numbers = zangiContact?.contactNumbers ?: return
        val internal = numbers.filter { it.isZangi == 1 }
        val blocked = zangiContact?.isBlocked == true
        contactStatus?.text = if (internal.size == 1 && !blocked) getStatus(internal[0]) ?: "" else ""
    }

    /**
     * "online" for a number active now, the time of its last activity otherwise, nothing when that
     * is unknown.
     */
    fun getStatus(number: ContactNumber): String? {
        if (number.onlineStatus != null) {
            return number.onlineStatus
        }
        val last = number.lastActivity
        return when {
            last == 0L -> getString(StringResourceIds.online)
            last > 0L -> {
                val cal = GregorianCalendar()
                cal.time = Date(last)
                DateTimeUtils.getFriendlyOnlineDateString(context, cal, false)
            }
            else -> null
        }
    }

    override fun onReceiveContactsOnlineStatuses(lastActivities: ArrayList<LastActivity>) {
        val numbers = zangiContact?.contactNumbers ?: return
        mainThread(OnlineStatusUpdateAction(lastActivities, this, numbers))
    }

    override fun onReciveStatus(lastActivities: ArrayList<LastActivity>) {
        onReceiveContactsOnlineStatuses(lastActivities)
    }

    fun contactListChanged(identifier: String) {
        if (identifier.isNotEmpty() && identifier == zangiContact?.identifire) {
            zangiContact = StorageService.getContactByIdentifire(identifier) ?: zangiContact
        }
        if (view != null) {
            fillContact()
        }
    }

    fun createChat() {
        val number = firstNumber() ?: return
        startConversation(number, false)
    }

    private fun call(video: Boolean) {
        val number = firstNumber() ?: return
        if (CallHelper.callVideo(video)) {
            CallHelper.makeCall(activity, number, zangiContact?.name)
        }
    }

    fun getTitleText(layout: View): String? {
        val text = ((layout as? ViewGroup)?.getChildAt(0) as? TextView)?.text
        return text?.toString()
    }

    fun setTitleText(layout: View, textId: Int) {
        ((layout as? ViewGroup)?.getChildAt(0) as? TextView)?.setText(textId)
    }

    private fun blockNumbers(): List<String> {
        val contact = zangiContact
        if (contact == null) {
            val number = ZangiEngineUtils.getE164WithoutPlus(displayNumber, ZangiEngineUtils.getZipCode(), true)
            return if (TextUtils.isEmpty(number)) emptyList() else listOf(number)
        }
        return contact.contactNumbers.mapNotNull { it.fullNumber }.filter { it.isNotEmpty() }
    }

    private fun isBlocked(): Boolean {
        return blockNumbers().any { BlockContactServiceImpl.getInstance().getZangiBlockNumber(it) != null }
    }

    private fun updateBlockTitle() {
        if (isBlocked()) ShowUnblockContactTitleAction(this).invoke() else ShowBlockContactTitleAction(this).invoke()
        makeContactNumberInternal()
    }

    private fun onBlockClick() {
        val numbers = blockNumbers()
        if (numbers.isEmpty()) return
        val service = BlockContactServiceImpl.getInstance()
        if (isBlocked()) {
            service.unBlockContactNumber(numbers, ZangiEngineUtils.getZipCode())
        } else {
            service.blockContactNumber(numbers, ZangiEngineUtils.getZipCode())
        }
    }

    fun hideEnterInternalNumberView() {
        enterIdNumberView?.visibility = View.GONE
    }

    fun updateStealtLayoutState() {
        fillContact()
    }

    /**
     * After the app signs in again the page is drawn anew, with fresh statuses.
     */
    fun actionRegistrationEvent(args: RegistrationEventArgs?) {
        if (args?.eventType == RegistrationEventTypes.REGISTRATION_OK && view != null) {
            fillContact()
        }
    }

    fun closeFragmentWithAnimator() {
        activity?.finish()
    }

    override fun onEditIdNumberClick(model: InfoNumberModel, completition: (Boolean) -> Unit) {
        val number = model.number
        if (number.isNullOrEmpty()) {
            InvalidNumberToastAction(completition).invoke()
            return
        }
        ContactsManager.createIdNumberAndSendServer(zangiContact?.identifire, listOf(number), model.oldFullNumber) { result ->
            SaveIdNumberResultListener(completition, this).invoke(result == true)
        }
    }

    override fun onItemClicked(item: InfoNumberModel, view: View) {
        val number = item.fullNumber ?: return
        startConversation(number, false)
    }

    override fun onItemLongCkicked(item: InfoNumberModel) {
        val text = item.number ?: item.email ?: return
        CallHelper.CopyToClipboard(activity, text, text)
    }

    override fun onItemMoreClicked(infoNumberModel: InfoNumberModel) {
        onItemLongCkicked(infoNumberModel)
    }

    override fun onResume() {
        super.onResume()
        LastActivityManager.addModel(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        NotificationCenter.removeObserver(this)
        if (sInstance.get() === this) {
            sInstance = WeakReference(null)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A contact added or edited in the phone's Contacts app is read again.
        loadContact()
        if (view != null) fillContact()
    }
}
