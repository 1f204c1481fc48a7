package com.zalrebex.project.screens.contacts

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.adapter.InfoNumberAdapter
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.UserLastActivity.LastActivity
import com.zalrebex.project.core.UserLastActivity.LastActivityManager
import com.zalrebex.project.core.UserLastActivity.LastActivityModel
import com.zalrebex.project.core.events.RegistrationEventArgs
import com.zalrebex.project.core.events.RegistrationEventTypes
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.DateTimeUtils
import java.lang.ref.WeakReference
import java.util.Date
import java.util.GregorianCalendar

/**
 * The info page of one contact (or of a number from the call history that is no contact): its
 * picture, name and online status, its numbers, chat and call buttons, and blocking. The contact
 * comes from ContactsManagerHelper, where the opener puts it before starting ContactInfoActivity.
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
        val scrollView = ScrollView(context)
        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        scrollView.addView(column, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        val size = (96 * resources.displayMetrics.density).toInt()
        avatarView = ImageView(context).apply { setImageResource(DrawableIds.ic_default_contact_avatar) }
        column.addView(avatarView, LinearLayout.LayoutParams(size, size))
        nameView = TextView(context).apply { textSize = 20f; gravity = Gravity.CENTER }
        column.addView(nameView)
        contactStatus = TextView(context).apply { gravity = Gravity.CENTER }
        column.addView(contactStatus)
        column.addView(createButtons())
        val numbersList = RecyclerView(context)
        val layoutManager = LinearLayoutManager(context)
        numbersList.layoutManager = layoutManager
        infoNumberAdapter = InfoNumberAdapter(context).also {
            it.layoutManager = layoutManager
            it.delegate = WeakReference(this)
        }
        numbersList.adapter = infoNumberAdapter
        column.addView(numbersList, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        blockContactLayout = createRow(StringResourceIds.block_contact) { onBlockClick() }
        column.addView(blockContactLayout)
        fillContact()
        return scrollView
    }

    private fun createButtons(): View {
        val row = LinearLayout(requireContext()).apply { orientation = LinearLayout.HORIZONTAL }
        row.addView(createRow(StringResourceIds.send_message) { CreateChatCallback(this).invoke() }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(createRow(StringResourceIds.free_call) { call(false) }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(createRow(StringResourceIds.video_call) { call(true) }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        return row
    }

    /**
     * A clickable row holding one label.
     */
    private fun createRow(textId: Int, onClick: () -> Unit): LinearLayout {
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { setText(textId) })
            setOnClickListener { onClick() }
        }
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
