/*
 * Runs the in-call screen of a group conference call. Each member is a preview object held in
 * ConferenceManager's shared pipes model, and that model is kept in step with join, mute, hold and
 * voice-activity events. The same state is shown in three places: a cover collection, a bottom
 * strip adapter and a searchable members list. The host screen is reached only through a weakly
 * held delegate, which must be set before loadModel, because loadModel takes the cover collection
 * from it and builds the bottom adapter and data source that later member updates write into. A
 * contact picker lets the user gather contacts, typed numbers or e-mails into a horizontal strip,
 * capped at 4 members (1,000 with premium), and confirming sends them to
 * ConferenceManager.addMembers. The class also runs a once-per-second call timer whose start is
 * saved under "TIMER_VALUE", shows the hang-up and host hand-over dialogs, and switches audio
 * output among headset, speaker and Bluetooth.
 */
package com.zalrebex.project.screens.groupcall

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalrebex.project.Engine
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ContactTabAdapter
import com.zalrebex.project.bottomPanel.CallOutputDevicesController
import com.zalrebex.project.bottomPanel.CallOutputDevicesControllerDelegate
import com.zalrebex.project.core.Conference.ConferenceMemberMuteState
import com.zalrebex.project.core.Conference.ConferenceMemberPreview
import com.zalrebex.project.core.Conference.ConferenceMembersCoversCollection
import com.zalrebex.project.core.Conference.IConferenceCallViewModel
import com.zalrebex.project.core.dataaccess.dao.ContactNumberDao
import com.zalrebex.project.core.dataaccess.dao.ConversationDao
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.media.audio.ZangiBluetoothListener
import com.zalrebex.project.core.media.audio.ZangiHeadsetListener
import com.zalrebex.project.core.media.audio.ZangiMediaRoutingListener
import com.zalrebex.project.core.model.ConferenceCallMemberStatus
import com.zalrebex.project.core.model.ConferenceNoCallMember
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.model.sms.GroupMemberCallState
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.utils.ConfPropertyId
import com.zalrebex.project.core.utils.ConferenceVoiceActivityUser
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiTimer
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.managers.ContactsManagerHelper
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.contacts.ScreenTabContacts
import com.zalrebex.project.screens.settings.premium.PremiumActivity
import com.zalrebex.project.utils.AlertDialogUtils

import app.resources2.StringResourceIds
import app.resources2.ColorResources
import app.resources2.DrawableIds

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Acts as the service the conference screen calls into and as the listener for member, routing,
 * headset and picker events. Member state lives in ConferenceManager.conferencePipesModel, not
 * here, so any change made through this class is seen by every other reader of that model.
 */
class ConferenceCallViewModel : ViewModel(), IConferenceCallService, IConferenceCallViewModel,
    AddMembersTitleDelegate, ZangiBluetoothListener, ZangiHeadsetListener, ZangiMediaRoutingListener,
    CallOutputDevicesControllerDelegate {

    /**
     * Held weakly so the view model never keeps the fragment alive. Every UI call goes through
     * delegate?.get(), so once the screen is gone these calls quietly do nothing.
     */
    private var delegate: WeakReference<ConferenceCallViewModelDelegate>? = null
    @SuppressLint("StaticFieldLeak")
    private var context: WeakReference<Context?>? = null

    /**
     * Non-null only while a call timer is scheduled. runInCallTimer uses that to avoid scheduling
     * twice, and cancelTimer and closeCall reset it to null.
     */
    private var mTimerInCall: ZangiTimer? = null

    @get:JvmName("mMembersViewRecyclerAdapterValue")
    @set:JvmName("mMembersViewRecyclerAdapterValue")
    var mMembersViewRecyclerAdapter: MembersViewRecyclerAdapter? = null
    private var mContactsAdapter: ContactTabAdapter? = null
    private var mContactsHorizontalAdapter: HorizontalAdapterInContactScreen? = null

    /**
     * Updated by loadModel and the headset callbacks. Nothing else in this class reads it.
     */
    private var headSetAvailable = false
    private var mAvSession: WeakReference<AVSession>? = null

    /**
     * Assigned only in loadModel. Calling addCoverViewForMemberPreviews or removeCollectionMembers
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var dataSource: ConferenceCollectionDataSource

    /**
     * Unfiltered list last given to the members page: a section header followed by the active
     * members. searchTextChangeInMembersView filters from this list and restores it when the query
     * is cleared.
     */
    private var listInMembersView: MutableList<ConferenceMemberPreview> = ArrayList()
    /**
     * Picker selection, keyed by the chosen phone number or e-mail string. A LinkedHashMap keeps
     * selection order, and one contact can appear under several keys when several of its numbers
     * are chosen.
     */
    private val selectedContactList: HashMap<String, ContactWrapper> = LinkedHashMap()
    /**
     * Checkbox state for the contacts list, keyed by contact id. A contact with no id is stored
     * under 0.
     */
    private var checkBoxSelectedMap: HashMap<Long, Boolean> = HashMap()
    /**
     * The one mute prompt allowed at a time. showMuteAlertSafe dismisses any earlier one before
     * storing a new one.
     */
    private var muteAlert: AlertDialog? = null

    @get:JvmName("callOutputDevicesControllerValue")
    @set:JvmName("callOutputDevicesControllerValue")
    var callOutputDevicesController: CallOutputDevicesController? = null
    /**
     * lateinit and created in loadModel. updateMuteStatusInBottomMembersAndInCallAdapter checks
     * isInitialized before using it.
     */
    lateinit var callMembersBottomAdapter: ConferenceCallMembersBottomAdapter

    private var conferenceModel = ConferenceMemberModel()

    /**
     * Adds each number to the local member model in order. Nothing here checks for duplicates.
     */
    override fun addConferenceCallMembers(fullNumbers: List<String>) {
        fullNumbers.forEach { number ->
            conferenceModel.addConferenceCallMember(number)
        }
    }

    /**
     * Always hops onto the main handler, so any thread may call this; the timer text is then set
     * on the main thread.
     */
    fun updateCallTimer(txt: String) {
        MainApplication.mainHandler.post {
            delegate?.get()?.getView()?.callInfoTab?.updateCallTimerText(txt)
        }
    }

    /**
     * Drops the previews from the cover collection, then rebuilds the members page so it no longer
     * lists them.
     */
    private fun removeCollectionMembers(activePipes: List<ConferenceMemberPreview>) {
        dataSource.removeMemberFromCollection(activePipes.toMutableList())
        updateMembersView()
    }

    /**
     * Stops the animation of every voice-activity entry whose streamId is absent from the new
     * speaker list. Example: entries for streams A and B with activityUsers [B] stop A only. Stale
     * entries are first gathered into a separate list and removed after the loop, because removing
     * from the map while iterating its keys would throw ConcurrentModificationException.
     */
    private fun removeNotValidAnimations(activityUsers: List<ConferenceVoiceActivityUser>) {
        val animationsForDelete = ArrayList<ConferenceMemberPreview>()
        for (key in ConferenceManager.conferencePipesModel.voiceActivityMembers.keys) {
            var shouldContinue = false
            for (user in activityUsers) {
                if (user.userName == ConferenceManager.conferencePipesModel.voiceActivityMembers[key]?.streamId){
                    shouldContinue = true
                    break
                }
            }
            if (shouldContinue) {
                continue
            }
            val activeMemberPreview = ConferenceManager.conferencePipesModel.voiceActivityMembers[key]
            animationsForDelete.add(activeMemberPreview!!)

            // The stop time is stamped at once, but the view animation is stopped on the main
            // thread, so the two may be slightly apart.
            activeMemberPreview.activity.stopTime = System.currentTimeMillis()
            mainThread {
                activeMemberPreview.stopAnimation()
            }
        }

        for (activeMemberPreview in animationsForDelete) {
            ConferenceManager.conferencePipesModel.voiceActivityMembers.remove(activeMemberPreview.fullNumber)
        }
    }

    fun removeMemberViewFromBottomCollection(previewr: ConferenceMemberPreview) {
        callMembersBottomAdapter.removeMemberPreview(previewr)
    }

    /**
     * Used when no one is speaking: stamps a stop time on every animated member, stops each
     * animation on the main thread and then empties the map. Here clearing after the loop is what
     * avoids modifying the map during iteration.
     */
    private fun removeAllAnimations() {
        for (key in ConferenceManager.conferencePipesModel.voiceActivityMembers.keys) {
            val activeMemberPreview = ConferenceManager.conferencePipesModel.voiceActivityMembers[key]
            activeMemberPreview!!.activity.stopTime = System.currentTimeMillis()
            mainThread {
                activeMemberPreview.stopAnimation()
            }
        }
        ConferenceManager.conferencePipesModel.voiceActivityMembers.clear()
    }

    /**
     * Tears down every active member: each is removed from the bottom strip, then from the pipes
     * array and cover collection. A copy is passed because removeMemberPreviews removes entries
     * from activePipesArray while it loops, which would break iteration over the array itself.
     * Members who are not in the call are cleared even when no pipes are active.
     */
    fun removeAllPreview() {
        val activePipes = ConferenceManager.conferencePipesModel.activePipesArray
        if (activePipes.isNotEmpty()) {
            for (preview in activePipes) {
                removeMemberViewFromBottomCollection(preview)
            }

            removeMemberPreviews(ArrayList(activePipes))
            ConferenceManager.conferencePipesModel.activePipesArray.clear()
        }

        ConferenceManager.conferencePipesModel.conferenceNoCallMembers.clear()
    }

    /**
     * Must run after setDelegate, because the cover collection is read with !! and throws if the
     * delegate or its collection is missing. The bottom adapter is created before the data source,
     * which receives it. Speaker and earpiece are marked available from the start, and the timer
     * starts only if ConferenceManager.isFirstAudio() reports true.
     */
    fun loadModel(context: Context, myWidth: Int, myHeight: Int) {
        headSetAvailable = MediaRoutingService.getZangiHeadsetObservable()?.isHeadsetConnected == true
        val newSession = AVSession.getActiveSession()
        mAvSession = WeakReference(newSession)
        this.context = WeakReference(context)
        callOutputDevicesController = CallOutputDevicesController(WeakReference(context),
            WeakReference(delegate?.get()?.getView()), WeakReference(this))
        callOutputDevicesController?.isSpeakerActive = true
        callOutputDevicesController?.isEarpieceActive = true

        callMembersBottomAdapter = ConferenceCallMembersBottomAdapter()
        callMembersBottomAdapter.delegate = WeakReference(this)

        val collection = delegate?.get()?.getCollection()
        dataSource = ConferenceCollectionDataSource(collection!!, callMembersBottomAdapter)

        if (ConferenceManager.isFirstAudio()) {
            runInCallTimer()
        }
    }

    /**
     * Shows the selection count against the fixed 1,000 cap, for example "3" becomes "3 / 1000".
     * It does nothing if the contact screen is not attached.
     */
    override fun setSubTitleText(text: String) {
        val subTitle = "$text / 1000"

        val contactScreen = delegate?.get()?.getView()?.contactScreen
        contactScreen?.let {
            it.tvSubTitle?.text = subTitle
        }
    }

    /**
     * Starts the once-per-second timer task with no delay, and only when there is a current
     * session and no timer running. A saved TIMER_VALUE above 0 (written by pause) becomes the
     * session's start, so the displayed time keeps counting across a rebuild. The -1 written by
     * hang-up and closeCall, or a missing value, falls back to SystemClock.elapsedRealtime(),
     * which starts the count at zero.
     */
    fun runInCallTimer() {
        val newSession = AVSession.currentAvSession
            ?: return
        if (mTimerInCall != null) {
            return
        }

        var relativeTimer = ZangiConfigurationService.getLong("TIMER_VALUE", -1)

        if (relativeTimer <= 0){
            relativeTimer = SystemClock.elapsedRealtime()
        }

        newSession.startRelativeTime = relativeTimer

        newSession.zangiRecent?.startTime = System.currentTimeMillis()
        mTimerInCall = ZangiTimer("Timer In Call")
        mTimerInCall?.schedule(
            CallTimerTask(
                WeakReference(
                    newSession
                ), WeakReference(this)
            ), 0, 1000
        )
    }

    /**
     * Stops the timer but leaves TIMER_VALUE in place, so a later runInCallTimer resumes from the
     * saved start. closeCall is the variant that also resets it.
     */
    fun cancelTimer() {
        val timer = mTimerInCall
        if (timer != null) {
            timer.cancel()
            mTimerInCall = null
        }
    }

    /**
     * Saves the session's relative start so a later runInCallTimer can continue the same count.
     * Without an active session nothing is written.
     */
    fun pause() {
        val session = AVSession.currentAvSession ?: return

        ZangiConfigurationService.putLong("TIMER_VALUE", session.startRelativeTime, true)
    }

    /**
     * Synchronized so overlapping voice-activity callbacks cannot change the shared
     * voiceActivityMembers map at once. New speakers are added first, then entries missing from
     * the list are stopped. An empty list stops all of them.
     */
    override fun onVoiceActivity(activityUsers: MutableList<ConferenceVoiceActivityUser>) {
        synchronized(this) {
            if (activityUsers.isEmpty()) {
                removeAllAnimations()
            } else {
                addAnimations(activityUsers)
                removeNotValidAnimations(activityUsers)
            }
        }
    }

    /**
     * Linear scan of the active pipes. When several previews share a number, the first in array
     * order is returned; null means the number is not active.
     */
    fun getMemberPreviewForNumber(number: String): ConferenceMemberPreview? {
        val activePipes: MutableList<ConferenceMemberPreview> = ArrayList<ConferenceMemberPreview>()
        for (activeMember in ConferenceManager.conferencePipesModel.activePipesArray) {
            if (activeMember.fullNumber == number) {
                activePipes.add(activeMember)
            }
        }
        return if (activePipes.isEmpty()) null else activePipes[0]
    }

    /**
     * Each number gets its profile checked, and a preview is created and registered only when none
     * exists. Only those new previews receive cover views, but every preview, new or old, is
     * marked joined. The members page is rebuilt last.
     */
    override fun addCurrentMembersToGroupCall(members: MutableList<String>) {
        val updatedMembers = ArrayList<ConferenceMemberPreview>()
        for (stringPhones in members) {
            ContactsManagerHelper.checkContactProfile(stringPhones)
            var preview = getMemberPreviewForNumber(stringPhones)
            if (preview == null) {
                val contactNumber = ContactNumberDao.createContactNumberIfNeeded(stringPhones, null)
                preview = ConferenceMemberPreview(contactNumber)
                addObjectActivePipes(preview)
                updatedMembers.add(preview)
            }
            preview.setMemberStatus(ConferenceCallMemberStatus.join, false)
        }
        addCurrentMemberPreviews(updatedMembers)
        updateMembersView()
    }

  /**
   * Ignores a member whose full number is already among the members not in the call. Otherwise the
   * member is added to the pipes model and the members adapter, and the page is refreshed.
   */
  override  fun addNoCallMember(conferenceNoCallMember: ConferenceNoCallMember) {
        var inCall = false
        for (member in ConferenceManager.conferencePipesModel.conferenceNoCallMembers) {
            if (member.getFullNumber() == conferenceNoCallMember.getFullNumber()) {
                inCall = true
                break
            }
        }

        if (!inCall) {
            ConferenceManager.conferencePipesModel.addNoCallMember(conferenceNoCallMember)
            mMembersViewRecyclerAdapter?.addNoCallMember(conferenceNoCallMember)
            updateMembersView()
        }
    }

     /**
      * A hold update may arrive before any join event, so an unknown number first gets an internal
      * contact number, a preview and a cover, and then the hold flag is set.
      */
     override fun addHoldMembers(number: String, isHold: Boolean) {
        var preview = getMemberPreviewForNumber(number)
        if (preview == null) {
            val contactNumber = ContactNumberDao.createInternalNumberIfNeeded(number, null)
            preview = ConferenceMemberPreview(contactNumber)
            addObjectActivePipes(preview)
            val arr = ArrayList<ConferenceMemberPreview>()
            arr.add(preview)
            addCurrentMemberPreviews(arr)
        }
        preview.setHoldStatus(isHold)
    }

    /**
     * Creates a missing preview the same way as addHoldMembers, then sets its mute state. Both the
     * members page rows and the bottom strip are refreshed, so every place that shows mute agrees.
     */
    override fun addMuteMembers(number: String, isMute: Boolean) {
        var preview = getMemberPreviewForNumber(number)
        if (preview == null) {
            val contactNumber = ContactNumberDao.createInternalNumberIfNeeded(number, null)
            preview = ConferenceMemberPreview(contactNumber)
            addObjectActivePipes(preview)
            val arr = ArrayList<ConferenceMemberPreview>()
            arr.add(preview)
            addCurrentMemberPreviews(arr)
        }
        preview.memberMuteState = if (isMute) ConferenceMemberMuteState.memberMute else ConferenceMemberMuteState.memberUnmute
        updateMutStatusListInMembersScreen()
        updateMuteStatusInBottomMembersAndInCallAdapter()
    }

    /**
     * Each map must hold a String under "number"; a missing key or a value of another type makes
     * the cast throw. Unlike addCurrentMembersToGroupCall, existing previews are also passed to
     * addCurrentMemberPreviews, and the members page is rebuilt before covers are added.
     */
    override fun addmembersToGroupCall(members: List<HashMap<String, Any>>) {
        val updatedMembers = ArrayList<ConferenceMemberPreview>()
        for (stringPhones in members) {
            val number = stringPhones["number"] as String
            ContactsManagerHelper.checkContactProfile(number)
            var preview = getMemberPreviewForNumber(number)
            if (preview == null) {
                val contactNumber = ContactNumberDao.getContactNumber(number)
                preview = ConferenceMemberPreview(contactNumber)
                addObjectActivePipes(preview)
            }
            preview.setMemberStatus(ConferenceCallMemberStatus.join, false)
            updatedMembers.add(preview)
        }
        updateMembersView()
        addCurrentMemberPreviews(updatedMembers)
    }

    /**
     * A new members adapter is built on every open, so the page always starts from the current
     * active pipes. Its rows report back through the delegate set here.
     */
    override fun addToCallBtnClick() {
        mMembersViewRecyclerAdapter = MembersViewRecyclerAdapter(context?.get()
            ?: MainApplication.getMainContext())
        mMembersViewRecyclerAdapter?.delegate = WeakReference(this)
        val activeMembers = createListInMembersViewInConferenceCall()
        delegate?.get()?.openCloseMembersPage(View.VISIBLE, false)
        setMembersToMembersView(activeMembers)
    }

    @SuppressLint("SetTextI18n")
    private fun createListInMembersViewInConferenceCall(): MutableList<ConferenceMemberPreview> {
        val listInMembersView: MutableList<ConferenceMemberPreview> = ArrayList()
        val invitedTextForHeader = ConferenceMemberPreview(null)
        invitedTextForHeader.sectionType = ConferenceMemberPreview.SectionType.IN_CALL_SECTION
        listInMembersView.add(invitedTextForHeader)

        for (member in ConferenceManager.conferencePipesModel.activePipesArray) {
            listInMembersView.add(member)
        }
        return listInMembersView
    }

    /**
     * Stores the full list as the search base and shows it. searchTextChangeInMembersView only
     * narrows what is shown and never replaces this list.
     */
    private fun setMembersToMembersView(activeMembers: MutableList<ConferenceMemberPreview>) {
        listInMembersView = activeMembers
        mMembersViewRecyclerAdapter?.setMembers(activeMembers)
    }

    /**
     * Detaches every listed member's main view from the cover collection before the conversation
     * activity closes, then switches to MainActivity.
     */
    override fun backBtnClickInCallInfo() {
        for (preview in listInMembersView) {
            delegate?.get()?.getCollection()?.removeView(preview.mainMemberView?.get())
        }
        ConversationManager.finishActivity()

        (Engine.getInstance() as Engine).screenService.showFragment(MainActivity::class.java)
    }

    override fun cameraBtnClickInCallInfo() {
        Toast.makeText(context?.get(), "cameraBtnClick", Toast.LENGTH_SHORT).show()
    }

    /**
     * The adapter shows a progress state on every row at once. The property value "1" asks
     * ConferenceManager to mute all, and unMuteAllButtonClickInMembersView sends "0".
     */
    override fun muteAllButtonClickInMembersView() {
        mMembersViewRecyclerAdapter?.showProgressForAllMembers()
        ConferenceManager.setConferenceProperty(ConfPropertyId.muteAll, "1")
    }

    override fun unMuteAllButtonClickInMembersView() {
        mMembersViewRecyclerAdapter?.showProgressForAllMembers()
        ConferenceManager.setConferenceProperty(ConfPropertyId.muteAll, "0")
    }

    /**
     * Forwards the tapped member's number and the session id. Either can be null if the adapter
     * has no member at that index or the session is gone.
     */
    override fun addButtonClickInMembersItemView(index: Int) {
        val member = mMembersViewRecyclerAdapter?.getMember(index)
        ConferenceManager.addMember(member?.fullNumber, mAvSession?.get()?.id)
    }

    /**
     * When the active group's conversation already has 4 members (the non-premium cap in
     * getMaxMembersCount) and the user is not premium, a premium prompt is shown instead of the
     * picker. Otherwise the contact screen is attached and both adapters are built. Current group
     * members are preloaded into the strip as isInCall, so confirm skips them and they cannot be
     * unchecked.
     */
    override fun addButtonClickInMembersView() {
        val hasCreateGroupCall = ConferenceManager.getActiveGroupId()

        val conversation = ConversationDao.getConversationByChat(hasCreateGroupCall)
        if (conversation != null && conversation.membersCount == 4 && !PremiumManager.isPremium()) {
            delegate?.get()?.checkFragmentAvailability { activity: Activity -> openPopupJoinPremium(activity) }
            return
        }

        val contactScreen = delegate?.get()?.getView()?.contactScreen
        contactScreen?.horizontalRecyclerView?.visibility = View.GONE
        contactScreen?.horizontalRecyclerDivider?.visibility = View.GONE
        contactScreen?.delegate = WeakReference(this)

        delegate?.get()?.getView()?.addView(contactScreen)

        mContactsAdapter = ContactTabAdapter(context, ScreenTabContacts.ForWhichScreen.GROUP_CALL, this)
        mContactsAdapter?.addMembersTitleDelegate = WeakReference(this)
        contactScreen?.contactsRecyclerView?.adapter = mContactsAdapter
        // An empty filter loads the whole contact list into the picker.
        mContactsAdapter?.getFilter()?.filter("")

        mContactsHorizontalAdapter = HorizontalAdapterInContactScreen()
        val contactConferenceWrappers: MutableList<ContactWrapper> = ArrayList()
        val currentConversation = ConversationManager.getCurrentConversation()

        val actualMembers: MutableList<GroupMember>? = currentConversation?.group?.actualMembers
        actualMembers?.let {
            for (member in it) {
                val wrapper = ContactWrapper()
                val memberNumber = member.contactNumber?.number
                wrapper.isInCall = true
                val contact = ContactsManager.getContactByNumber(memberNumber)
                if (contact != null) {
                    wrapper.contactObj = contact
                    // Contacts known to the phone book are shown checked in the list.
                    checkBoxSelectedMap[contact.id?.toLong() ?: 0L] = true
                } else {
                    // Members missing from the phone book get a throwaway Contact built from their
                    // display name and number, so the strip can still show them.
                    val contactTmp = Contact()
                    contactTmp.firstName = member.displayName.toString()
                    contactTmp.displayNumber = memberNumber
                    contactTmp.group = ConferenceManager.getGroupId()
                    contactTmp.addContactNumberObject(member.contactNumber)
                    wrapper.contactObj = contactTmp
                }
                // Keyed by the member's plain number. contactClickFunctional also accepts the
                // "+"-prefixed form when it looks up this key.
                selectedContactList[memberNumber!!] = wrapper
                contactConferenceWrappers.add(wrapper)
            }
        }

        if (contactConferenceWrappers.isNotEmpty()) {
            delegate?.get()?.getView()?.contactScreen?.horizontalRecyclerView?.visibility = View.VISIBLE
        }

        mContactsAdapter?.setCheckBoxSelectedMap(checkBoxSelectedMap)

        // Same "count / 1000" format as setSubTitleText, counting the preloaded members.
        val subTitle = contactConferenceWrappers.size.toString() + " / 1000"

        contactScreen?.tvSubTitle?.text = subTitle

        mContactsHorizontalAdapter?.mItems = contactConferenceWrappers

        mContactsHorizontalAdapter?.delegate = WeakReference(this)
        contactScreen?.horizontalRecyclerView?.adapter = mContactsHorizontalAdapter
    }

    fun addObjectActivePipes(conferenceMemberPreview: ConferenceMemberPreview) {
        ConferenceManager.conferencePipesModel.addCallActiveMember(conferenceMemberPreview)
    }

    fun allActivePipes(): MutableList<ConferenceMemberPreview> {
        return ConferenceManager.conferencePipesModel.activePipesArray
    }

    fun addCurrentMemberPreviews(previewrs: MutableList<ConferenceMemberPreview>) {
        addCoverViewForMemberPreviews(previewrs)
    }

    /**
     * Your own row mutes or unmutes the local session directly. Any other member is muted through
     * ConferenceManager. Nothing happens if the index has no member.
     */
    override fun membersViewItemMuteUnMuteButtonClick(index: Int, isMute: Boolean) {
        val member = mMembersViewRecyclerAdapter?.getMember(index)
        if (member != null) {
            val memberNumber = member.fullNumber
            if (memberNumber == ZangiEngineUtils.getCurrentRegisteredUserId()) {
                val session = AVSession.getActiveSession()
                if (isMute) {
                    session?.muteCall()
                } else {
                    session?.unMuteCall()
                }
                return
            }
            ConferenceManager.muteMember(memberNumber, isMute)
        }
    }

    /**
     * Builds the confirmation text from the string resource, inserting the member's display name,
     * or the member's full number when there is no name. The dialog is shown only once
     * checkFragmentAvailability provides an activity. Only the confirm button goes on to hand the
     * host role over.
     */
    override fun membersViewItemClickWhenChangeHost(index: Int) {
        val listener = DialogInterface.OnClickListener { _, _ ->
            membersViewItemClickWhenChangeHostConfirm(
                index
            )
        }
        val member = mMembersViewRecyclerAdapter?.getMember(index)
        val fullUserName = member?.contactNumber?.displayName

        val messageString =
            context?.get()?.getString(StringResourceIds.alert2_message_when_host_change)
        var messageFinish: String? = null
        if (!fullUserName.isNullOrEmpty() && !messageString.isNullOrEmpty()) {
            messageFinish = String.format(messageString, fullUserName)
        }
        if (messageFinish == null && messageString != null) {
            val number = mMembersViewRecyclerAdapter?.getMember(index)?.contactNumber?.fullNumber
            messageFinish = String.format(messageString, number)
        }
        delegate?.get()?.checkFragmentAvailability { activity: Activity ->
            // Ask the host to confirm handing the call over to the selected member
            val alert = AlertDialogUtils.getAlertDialog(activity).create()
            alert.setMessage(messageFinish)
            alert.setButton(
                DialogInterface.BUTTON_POSITIVE, activity.getString(StringResourceIds.confirm).uppercase(), listener
            )
            alert.setButton(
                DialogInterface.BUTTON_NEGATIVE, activity.getString(StringResourceIds.cancel).uppercase()
            ) { dialog, _ -> dialog.dismiss() }
            alert.show()
            alert.window?.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
            AlertDialogUtils.setCurrentDialog(alert)
        }
    }

    /**
     * Requires both the member and an active session. The host role is passed to the chosen member
     * before this device hangs up, and the recents item for this call id is then refreshed through
     * NotificationCenter.
     */
    private fun membersViewItemClickWhenChangeHostConfirm(index: Int) {
        val model = mMembersViewRecyclerAdapter?.getMember(index) ?: return
        val activeSession = AVSession.getActiveSession() ?: return

        ConferenceManager.changeHost(activeSession.id, model.fullNumber)
        activeSession.hangUpCall()
        delegate?.get()?.hangupConferenceCall()

        val intent = Intent()
        intent.putExtra("callId", activeSession.id)
        NotificationCenter.postNotificationName(NotificationCenter.NotificationType.UPDATE_RECENT_ITEM, intent)
    }

    /**
     * Detaches the contact screen and clears the strip, the selection map and the checkbox map, so
     * reopening the picker starts from the current group again.
     */
    override fun backButtonClickInContactScreen() {
        val main = delegate?.get()?.getView()
        val contactScreen = delegate?.get()?.getView()?.contactScreen
        mContactsHorizontalAdapter?.mItems?.clear()
        main?.removeView(contactScreen)
        selectedContactList.clear()
        checkBoxSelectedMap.clear()
    }

    /**
     * Turns each selected strip entry that is not already in the call into user ids. A
     * single-number contact uses its full number with every "+" removed, for example "+37411"
     * becomes "37411". A contact with several numbers contributes every key in selectedContactList
     * mapped to that wrapper. If none are found, or there is no group, nothing is sent. The screen
     * is always closed afterwards.
     */
    override fun confirmButtonClickInContactScreen() {
        delegate?.get()?.hideKeyboard()
        val hasCreateGroupCall = ConferenceManager.getActiveGroupId()
        val conversation = ConversationDao.getConversationByChat(hasCreateGroupCall)
        val group = conversation?.group

        val adapterList = mContactsHorizontalAdapter?.mItems
        if (adapterList != null) {
            val users: MutableList<String> = ArrayList()

            for (element in adapterList) {
                if (!element.isInCall) {
                    val contact = element.contactObj

                    if (contact != null) {
                        if (contact.contactNumbers.size == 1) {
                            val number = contact.firstContactNumber?.fullNumber
                            val tmpNumber: String? = if (number?.startsWith("+") == true) {
                                number.replace("+", "")
                            } else {
                                number
                            }
                            users.add(tmpNumber!!)
                        } else {
                            val userPhoneNumbers: ArrayList<String> = ArrayList()
                            selectedContactList.forEach { (number, wrapper) ->
                                if (wrapper == element) {

                                    userPhoneNumbers.add(number)
                                }
                            }
                            users.addAll(userPhoneNumbers)
                        }
                    }
                }
            }

            if (users.isNotEmpty() && group != null) {
                for (number in users.indices) {
                    val member = GroupMember(users[number], MemberRole.MEMBER)
                    member.groupUid = group.filedUid
                    member.groupId = group.filedId

                    // Only the final member is flagged as last, for example users of size 3 give
                    // false, false, true. ConferenceManager can use that to tell the end of the
                    // batch.
                    val lastUser = (number == users.size - 1)

                    ConferenceManager.addMembers(conversation, member, lastUser)
                }
            }
        }

        backButtonClickInContactScreen()
    }

    /**
     * The caller who started the call, with at least one other active member, gets a choice
     * between leaving outright and first picking a new host. The hand-over option rebuilds the
     * members page listing everyone except the caller, each marked isHostChanged. Every exit path
     * writes -1 to TIMER_VALUE, so the next call's timer starts fresh.
     */
    override fun closeCallBtnClick() {
        if (ConferenceManager.getCallInitiator() == ZangiEngineUtils.getCurrentRegisteredUserId() &&
            ConferenceManager.conferencePipesModel.activePipesArray.size > 1
        ) {
            val leaveCallListener = DialogInterface.OnClickListener { _, _ ->
                mMembersViewRecyclerAdapter = if (context?.get() != null) {
                    MembersViewRecyclerAdapter(context!!.get()!!, false)
                } else {
                    MembersViewRecyclerAdapter(MainApplication.getMainContext(), false)
                }

                mMembersViewRecyclerAdapter?.delegate = WeakReference(this)
                val activeMembers = ArrayList<ConferenceMemberPreview>()

                for (member in ConferenceManager.conferencePipesModel.activePipesArray) {
                    if (member.contactNumber?.fullNumber != ZangiEngineUtils.getCurrentRegisteredUserId()) {
                        member.isHostChanged = true
                        activeMembers.add(member)
                    }
                }

                setMembersToMembersView(activeMembers)
                delegate?.get()?.openCloseMembersPage(View.VISIBLE, true)
                ZangiConfigurationService.putLong("TIMER_VALUE", -1, true)
            }

            val leaveListener = DialogInterface.OnClickListener { _, _ ->
                hangUpCall()
                ZangiConfigurationService.putLong("TIMER_VALUE", -1, true)
            }

            AlertDialogUtils.showAlertWithMessage(context?.get(),
                StringResourceIds.alert1_title_when_host_change,
                StringResourceIds.alert1_message_when_host_change,
                StringResourceIds.leave,
                StringResourceIds.alert1_title_when_host_change,
                leaveCallListener,
                leaveListener,
                true)
        } else {
            hangUpCall()
            ZangiConfigurationService.putLong("TIMER_VALUE", -1, true)
        }
    }

    /**
     * In a conference the hang-up goes through ConferenceManager, and the caller's own member
     * state becomes none. Otherwise the plain session is hung up, if one exists.
     */
    private fun hangUpCall() {
        val activeSession = AVSession.getActiveSession()
        if (activeSession != null && activeSession.isConferenceCall) {
            ConferenceManager.hangupCall()
            ConferenceManager.changeMemberCallStatus(
                ZangiEngineUtils.getCurrentRegisteredUserId(),
                GroupMemberCallState.none
            )
        } else {
            activeSession?.hangUpCall()
        }
    }

    /**
     * Unlike cancelTimer, this also purges the timer's queue and resets TIMER_VALUE before the
     * delegate closes the screen.
     */
    override fun closeCall() {
        val timerInCall = mTimerInCall
        if (timerInCall != null) {
            timerInCall.purge()
            timerInCall.cancel()
            mTimerInCall = null
        }
        ZangiConfigurationService.putLong("TIMER_VALUE", -1, true)
        delegate?.get()?.closeCall()
    }

    /**
     * With one number, the full number is used, or else the plain number, or else an empty string.
     * With several numbers, a chooser dialog lets the user pick one. A number already in the call
     * only shows a notice and is not selected. A contact with no numbers does nothing.
     */
    override fun contactScreenItemClick(index: Int) {
        val contactObject = (mContactsAdapter?.getItem(index) as ContactWrapper?) ?: return
        if (contactObject.contactObj == null) {
            return
        }
        val phones = contactObject.contactObj!!.contactNumbers
        if (phones.size == 1) {
            val userPhoneNumber = if (!phones[0].fullNumber.isNullOrEmpty()) {
                phones[0].fullNumber!!
            } else if (!phones[0].number.isNullOrEmpty()) {
                phones[0].number!!
            } else {
                ""
            }
            val checkNumberIsInCall = checkNumberIsInCall(userPhoneNumber)
            if (!checkNumberIsInCall) {
                contactClickFunctional(contactObject, index, userPhoneNumber)
            } else {
                showInfoMessageInContactScreenItemClick(userPhoneNumber)
            }
            return
        }

        if (phones.size > 1) {
            delegate?.get()?.checkFragmentAvailability { activity: Activity ->
                // Let the user pick which of the contact's numbers to add
                val numbers = phones.map {
                    if (!it.fullNumber.isNullOrEmpty()) it.fullNumber!! else it.number ?: ""
                }
                android.app.AlertDialog.Builder(activity)
                    .setItems(numbers.toTypedArray<CharSequence>()) { _, which ->
                        val selectedNumber = numbers[which]
                        if (!checkNumberIsInCall(selectedNumber)) {
                            contactClickFunctional(contactObject, index, selectedNumber)
                        } else {
                            showInfoMessageInContactScreenItemClick(selectedNumber)
                        }
                    }
                    .show()
            }
        }
    }

    override fun membersViewBackButtonClick() {
        delegate?.get()?.openCloseMembersPage(View.GONE, false)
    }

    /**
     * Chooses between the "you are already in this call" and "contact is in this call" messages.
     * The number is compared to the user's own id both as given and in E.164 form without "+".
     */
    private fun showInfoMessageInContactScreenItemClick(userMobileNumber: String?) {
        val messageString: Int =
            if (userMobileNumber == ZangiEngineUtils.getCurrentRegisteredUserId() || ZangiEngineUtils.getE164WithoutPlus(userMobileNumber,ZangiEngineUtils.getZipCode(),false) == ZangiEngineUtils.getCurrentRegisteredUserId()) {
                StringResourceIds.you_are_already_in_this_call
            } else {
                StringResourceIds.contact_is_in_this_call
            }

        delegate?.get()?.showToast(messageString)
    }

    fun getMuteAlert(): AlertDialog? {
        return muteAlert
    }

    fun setMuteAlert(muteAlert: AlertDialog?) {
        this.muteAlert = muteAlert
    }

    /**
     * Opens the premium screen. It does nothing when the context has been released.
     */
    private fun onPremiumItemInGroupCallClick() {
        val intent = Intent(context?.get(), PremiumActivity::class.java)
        context?.get()?.startActivity(intent)
    }

    /**
     * Cancel only closes the dialog. The positive button opens the premium screen. Button labels
     * are upper-cased with the default locale.
     */
    private fun openPopupJoinPremium(activity: Activity) {
        val alert = activity.let {
            AlertDialogUtils.getAlertDialog(it).create()
        }
        alert.setTitle(StringResourceIds.premium_join_popup_title)
        alert.setMessage(activity.resources.getString(StringResourceIds.premium_join_popup_description))
        alert.setButton(
            DialogInterface.BUTTON_NEGATIVE, activity.getString(StringResourceIds.cancel)?.uppercase(Locale.getDefault())) { dialog, _ -> alert.cancel() }
        alert.setButton(DialogInterface.BUTTON_POSITIVE,activity.getString(StringResourceIds.premium_join_popup_btn)?.uppercase(Locale.getDefault())) { _, _ -> onPremiumItemInGroupCallClick() }

        alert.show()
        alert.window?.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
        AlertDialogUtils.setCurrentDialog(alert)
    }

    fun getCallOutputDevicesController(): CallOutputDevicesController? {
        return callOutputDevicesController
    }

    fun setCallOutputDevicesController(callOutputDevicesController: CallOutputDevicesController?) {
        this.callOutputDevicesController = callOutputDevicesController
    }

    fun getDelegate(): WeakReference<ConferenceCallViewModelDelegate>? {
        return delegate
    }

    fun setDelegate(delegate: WeakReference<ConferenceCallViewModelDelegate>?) {
        this.delegate = delegate
    }

    fun getMMembersViewRecyclerAdapter(): MembersViewRecyclerAdapter? {
        return mMembersViewRecyclerAdapter
    }

    fun setMMembersViewRecyclerAdapter(mMembersViewRecyclerAdapter: MembersViewRecyclerAdapter?) {
        this.mMembersViewRecyclerAdapter = mMembersViewRecyclerAdapter
    }

    fun getMTimerInCall(): ZangiTimer? {
        return mTimerInCall
    }

    fun setMTimerInCall(mTimerInCall: ZangiTimer?) {
        this.mTimerInCall = mTimerInCall
    }

    override fun getInCallMembersSize(): Int {
        return ConferenceManager.conferencePipesModel.activePipesArray.size
    }

    /**
     * Keeps rows whose display name contains the text, ignoring case, or whose full number
     * contains it exactly as typed. For example "an" matches "Anna" and "12" matches "+31234". An
     * empty or null query restores the full list.
     */
    override fun searchTextChangeInMembersView(text: String?) {
        if (!text.isNullOrEmpty()) {
            val filteredMembers: MutableList<ConferenceMemberPreview> = ArrayList()
            for (preview in listInMembersView) {
                if (preview.displayName.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault())) ||
                    preview.fullNumber.contains(text)
                ) {
                    filteredMembers.add(preview)
                }
            }
            mMembersViewRecyclerAdapter?.setMembers(filteredMembers)
        } else {
            mMembersViewRecyclerAdapter?.setMembers(listInMembersView)
        }
    }

    /**
     * Filtering runs through the adapter's Filter, and the listener acts on the match count. Zero
     * hides the list and shows the "not found" row holding the typed text. Any other count
     * reverses that, touching each view only when it is in the other state.
     */
    override fun searchViewTextChangeInContactScreen(search: String?) {
        val listener = Filter.FilterListener { count ->
            if (count == 0) {
                delegate?.get()?.getView()?.contactScreen?.notFoundContactItem?.textView?.text = search
                delegate?.get()?.getView()?.contactScreen?.contactsRecyclerView?.visibility = View.GONE
                delegate?.get()?.getView()?.contactScreen?.notFoundContactItem?.visibility = View.VISIBLE
            } else {
                if (delegate?.get()?.getView()?.contactScreen?.notFoundContactItem?.visibility == View.VISIBLE) {
                    delegate?.get()?.getView()?.contactScreen?.notFoundContactItem?.visibility = View.GONE
                }
                if (delegate?.get()?.getView()?.contactScreen?.contactsRecyclerView?.visibility == View.GONE) {
                    delegate?.get()?.getView()?.contactScreen?.contactsRecyclerView?.visibility = View.VISIBLE
                }
            }
        }

        mContactsAdapter?.getFilter()?.filter(search, listener)
    }

    /**
     * Adds the typed text from the "not found" row. In order: refuse when the strip is full; show
     * a notice if already in the call; remove a matching entry already in the strip; then look the
     * text up locally, and only after that on the server. A typed e-mail has its spaces removed
     * first.
     */
    override fun notFondItemClickInContactScreen() {
        delegate?.get()?.hideKeyboard()

        // Uses == rather than >=, so this only catches a strip that is exactly at the cap for the
        // user's tier.
        if (mContactsHorizontalAdapter?.mItems?.size == getMaxMembersCount()) {
            val message = MainApplication.getMainContext()
                .getString(StringResourceIds.group_members_limit, 1_000)
            delegate?.get()?.getView()?.contactScreen?.searchView?.setQuery("", false)
            searchViewTextChangeInContactScreen("")
            Toast.makeText(context?.get(), message, Toast.LENGTH_SHORT).show()
            return
        }

        var userNumber: String? =
            delegate?.get()?.getView()?.contactScreen?.notFoundContactItem?.textView?.text?.toString()
        if (checkNumberIsInCall(userNumber ?: "")) {
            delegate?.get()?.getView()?.contactScreen?.searchView?.setQuery("", false)
            searchViewTextChangeInContactScreen("")
            showInfoMessageInContactScreenItemClick(userNumber ?: "")
            return
        }

        // Typing an entry that is already selected removes it. The text is compared raw, in E.164,
        // in E.164 without "+", and against the e-mail, so "+1 555..." and "1555..." count as the
        // same number.
        val items = mContactsHorizontalAdapter?.mItems
        if (items != null) {
            for (wrapper in items) {
                if (wrapper.contactObj != null) {
                    for (number in wrapper.contactObj!!.contactNumbers) {
                        val e164WithoutPlus =
                            ZangiEngineUtils.getE164WithoutPlus(userNumber, ZangiEngineUtils.getZipCode(), false)
                        val e164 = ZangiEngineUtils.getE164(userNumber, ZangiEngineUtils.getZipCode(), false)
                        if (number.number != userNumber && number.number != e164WithoutPlus &&
                            number.number != e164 && number.email != userNumber
                        ) {
                            continue
                        }
                        mContactsHorizontalAdapter?.mItems?.remove(wrapper)
                        delegate?.get()?.getView()?.contactScreen?.searchView?.setQuery("", false)
                        searchViewTextChangeInContactScreen(" ")
                        return
                    }
                }
            }
        }

        if (userNumber.isNullOrEmpty()) {
            return
        }
        if (userNumber.contains("@") && userNumber.contains(" ")) {
            userNumber = userNumber.replace(" ", "")
        }
        var contactNumber: ContactNumber? = if (userNumber.contains("@")) {
            StorageService.getContactNumber(null, userNumber)
        } else {
            StorageService.getContactNumber(userNumber, null)
        }
        // A stored number is used only if it also belongs to a contact in ContactList. Otherwise
        // it is treated as unknown, and the server path runs.
        if (contactNumber != null &&
            ContactList.getContactByFullNumberOrEmail(contactNumber.fullNumber, contactNumber.email) == null
        ) {
            contactNumber = null
        }

        if (contactNumber == null) {
            val e164WithoutPlus =
                ZangiEngineUtils.getE164WithoutPlus(userNumber, ZangiEngineUtils.getZipCode(), false)
            val myUserName = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null)
            if (e164WithoutPlus != null && e164WithoutPlus.contains(myUserName ?: "")) {
                BaseScreen.showCustomToast(
                    context?.get() ?: MainApplication.getMainContext(),
                    StringResourceIds.you_are_already_in_this_chat
                )
                return
            }
            // With no E.164 form and no "@", the text is neither a number nor an e-mail. A numeric
            // string gets the invalid-number toast, and anything else gets the invalid-email
            // toast.
            if (e164WithoutPlus == null && !userNumber.contains("@")) {
                if (ZangiFileUtils.isNumeric(userNumber)) {
                    Toast.makeText(context?.get(),
                        MainApplication.getMainContext().getString(StringResourceIds.invalid_number), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context?.get(),
                        MainApplication.getMainContext().getString(StringResourceIds.invalid_email), Toast.LENGTH_SHORT).show()
                }
            } else {
                delegate?.get()?.getView()?.contactScreen?.progressLayout?.visibility = View.VISIBLE
                // Look the typed number or e-mail up on the server
                Thread {
                    val numberList = ArrayList<String>()
                    val emailList = ArrayList<String>()
                    val isEmail: Boolean
                    val userId: String?
                    if (e164WithoutPlus != null) {
                        numberList.add(e164WithoutPlus)
                        isEmail = false
                        userId = e164WithoutPlus
                    } else {
                        userId = userNumber
                        userNumber?.let { emailList.add(it) }
                        isEmail = true
                    }
                    val result = ZangiHTTPServices.getInstance().checkUserIsZangi(emailList, numberList, false)
                    MainApplication.mainHandler.post {
                        delegate?.get()?.getView()?.contactScreen?.progressLayout?.visibility = View.GONE
                    }
                    if (result != null && result.isOk) {
                        val body = result.body
                        if (body != null) {
                            if (!body.equals("INVALID") && (body.isEmpty() || body[0].profileInfo != null)) {
                                if (body.size > 0) {
                                    // A user on the block list is refused here, before any profile
                                    // data is saved.
                                    if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(userId) != null) {
                                        MainApplication.mainHandler.post {
                                            Toast.makeText(context?.get(),
                                                MainApplication.getMainContext().getString(StringResourceIds.could_not_add_blocked_num),
                                                Toast.LENGTH_SHORT).show()
                                        }
                                        return@Thread
                                    }
                                    val foundNumber = ContactNumber()
                                    // For an e-mail match, the server's username becomes both the
                                    // number and the full number, and the typed text is kept as
                                    // the e-mail. For a phone match, the typed and E.164 forms are
                                    // used.
                                    if (isEmail) {
                                        foundNumber.number = body[0].username
                                        foundNumber.email = userNumber
                                        foundNumber.fullNumber = body[0].username
                                    } else {
                                        foundNumber.number = userNumber
                                        foundNumber.fullNumber = e164WithoutPlus
                                    }
                                    foundNumber.isZangi = 1
                                    val profileInfo = body[0].profileInfo
                                    if (profileInfo != null) {
                                        val profile = Profile()
                                        profile.firstName = profileInfo.firstName
                                        profile.lastName = profileInfo.lastName
                                        profile.img = profileInfo.imageHash
                                        val userProfile = StorageService.getUserProfile(foundNumber.fullNumber)
                                        // A profile not stored yet is saved with state 2 and its
                                        // avatar fetched. A stored one is updated only when the
                                        // names differ, and the avatar is fetched again only when
                                        // the image hash changed.
                                        if (userProfile == null) {
                                            profile.state = 2
                                            ZangiProfileServiceImpl.getInstance()
                                                .saveUserProfileValues(profile, foundNumber.fullNumber)
                                            ZangiProfileServiceImpl.getInstance()
                                                .downloadProfilesBucketFromAmazon(profile, foundNumber.fullNumber, "avatar")
                                        } else {
                                            if (profile.displayName != userProfile.firstName ||
                                                profile.lastName != userProfile.lastName
                                            ) {
                                                profile.state = 2
                                                StorageService.updateProfile(profile, foundNumber.fullNumber)
                                            }
                                            if (userProfile.img == null) {
                                                userProfile.img = ""
                                            }
                                            if (profile.img != null && profile.img != userProfile.img) {
                                                ZangiProfileServiceImpl.getInstance()
                                                    .downloadProfilesBucketFromAmazon(profile, foundNumber.fullNumber, "avatar")
                                            }
                                        }
                                        foundNumber.profile = profile
                                    }
                                    MainApplication.mainHandler.post {
                                        createNodFoundedContactWrapper(foundNumber, userNumber)
                                        delegate?.get()?.getView()?.contactScreen?.searchView?.setQuery("", false)
                                        searchViewTextChangeInContactScreen(" ")
                                    }
                                } else {
                                    MainApplication.mainHandler.post {
                                        Toast.makeText(context?.get(),
                                            MainApplication.getMainContext().getString(StringResourceIds.titel_not_zangi_number),
                                            Toast.LENGTH_SHORT).show()
                                    }
                                }
                            } else {
                                MainApplication.mainHandler.post {
                                    if (emailList.size != 0) {
                                        Toast.makeText(context?.get(),
                                            MainApplication.getMainContext().getString(StringResourceIds.invalid_email),
                                            Toast.LENGTH_SHORT).show()
                                    } else {
                                        Toast.makeText(context?.get(),
                                            MainApplication.getMainContext().getString(StringResourceIds.invalid_number),
                                            Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        } else {
                            MainApplication.mainHandler.post {
                                Toast.makeText(context?.get(),
                                    MainApplication.getMainContext().getString(StringResourceIds.not_connected_system_error),
                                    Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        MainApplication.mainHandler.post {
                            Toast.makeText(context?.get(),
                                MainApplication.getMainContext().getString(StringResourceIds.not_connected_system_error),
                                Toast.LENGTH_SHORT).show()
                        }
                    }
                }.start()
            }
        } else if (contactNumber.isZangi == 1) {
            val contact = ContactList.getContactByFullNumberOrEmail(contactNumber.fullNumber, contactNumber.email)
            if (contact != null) {
                val wrapper = ContactWrapper()
                wrapper.contactObj = contact
                wrapper.notFinded = ""
                delegate?.get()?.getView()?.contactScreen?.searchView?.setQuery("", false)
                searchViewTextChangeInContactScreen(" ")
                mContactsHorizontalAdapter?.mItems?.add(wrapper)
                mContactsHorizontalAdapter?.notifyDataSetChanged()
            } else {
                createNodFoundedContactWrapper(contactNumber, userNumber)
            }
        } else if (ZangiFileUtils.isNumeric(userNumber)) {
            Toast.makeText(context?.get(),
                MainApplication.getMainContext().getString(StringResourceIds.invalid_number), Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context?.get(),
                MainApplication.getMainContext().getString(StringResourceIds.invalid_email), Toast.LENGTH_SHORT).show()
        }
    }

    fun contactChange(obj: Any?) {
        mContactsAdapter?.contactChanged(obj)
    }

    override fun conferenceConnectionLost() {
        delegate?.get()?.conferenceConnectionLost()
    }

    override fun connectionRecovered() {
        delegate?.get()?.connectionRecovered()
    }

    override fun getMyChatMemberStatusInGroup(): MemberRole? {
        val me = StorageService.getMember(ZangiEngineUtils.getCurrentRegisteredUserId(null))
        return me?.memberType
    }

    /**
     * Toggles one contact number in the picker. A number already selected (in plain or "+" form)
     * flips its checkbox, but entries marked isInCall cannot be unchecked. The checkbox changes
     * only when this contact has exactly one selected number, so a contact with two chosen numbers
     * stays checked after one is removed. New selections past the cap show the premium dialog or
     * the limit toast instead of being added.
     */
    private fun contactClickFunctional(contactObject: ContactWrapper, i: Int, userPhoneNumber: String) {
        var actionState = false
        val id = contactObject.contactObj!!.id
        if (checkBoxSelectedMap.containsKey(id) &&
            (selectedContactList.containsKey(userPhoneNumber) || selectedContactList.containsKey(
                "+$userPhoneNumber"
            ))
        ) {
            val oldChecked = checkBoxSelectedMap[id] ?: false

            if (oldChecked) {
                mContactsHorizontalAdapter?.mItems?.let {
                    for (member in it) {
                        if (member.contactObj == contactObject.contactObj) {
                            if (member.isInCall) {
                                return
                            }
                        }
                    }
                }

            }
            actionState = !oldChecked

            var multiple = 0
            for (wrapper in selectedContactList.values) {
                if (wrapper.contactObj!!.id == id) {
                    multiple++
                }
            }

            if (multiple == 1) {
                checkBoxSelectedMap[id?.toLong() ?: 0L] = actionState
            }

        } else {
            // The checkbox is set only while there is room, matching the full-strip return below,
            // so a rejected pick never shows as checked.
            if (mContactsHorizontalAdapter == null ||
                mContactsHorizontalAdapter!!.mItems == null ||
                mContactsHorizontalAdapter!!.mItems!!.size != getMaxMembersCount()
            ) {
                checkBoxSelectedMap[id?.toLong() ?: 0L] = true
            }
            actionState = true
        }

        if (actionState) {
            if (mContactsHorizontalAdapter != null &&
                mContactsHorizontalAdapter!!.mItems != null &&
                mContactsHorizontalAdapter!!.mItems!!.size == getMaxMembersCount()
            ) {
                if (!PremiumManager.isPremium()) {
                    delegate?.get()?.checkFragmentAvailability { activity: Activity ->
                        showPremiumDialog(activity)
                    }
                } else {
                    val message = MainApplication.getMainContext()
                        .getString(StringResourceIds.group_members_limit, 1_000)

                    Toast.makeText(context?.get(), message, Toast.LENGTH_SHORT).show()
                }
                return
            }

            selectedContactList[userPhoneNumber] = contactObject

            mContactsHorizontalAdapter?.mItems?.add(contactObject)

            notifyAndScrollHorizontalRecyclerInContactScreen()
        } else {
            if (selectedContactList.containsKey(userPhoneNumber)) {
                selectedContactList.remove(userPhoneNumber)
            }

            mContactsHorizontalAdapter?.mItems?.remove(contactObject)

            mContactsHorizontalAdapter?.notifyDataSetChanged()
        }

        val contactScreen = delegate?.get()?.getView()?.contactScreen
        // Clearing the recycled view pool makes reused rows rebind, so checkbox state is not
        // carried over from an old row.
        contactScreen?.contactsRecyclerView?.recycledViewPool?.clear()

        mContactsAdapter?.setCheckBoxSelectedMap(checkBoxSelectedMap)
        mContactsAdapter?.setSelectedMembersCountForConference(selectedContactList.size)
        mContactsAdapter?.notifyItemChanged(i)

        // The strip and its divider are shown only while the strip has items, and each visibility
        // is set only if it differs.
        val itemList = mContactsHorizontalAdapter?.mItems
        val isNullOrEmpty = itemList.isNullOrEmpty()
        if (!isNullOrEmpty) {
            if (delegate?.get()?.getView()?.contactScreen?.horizontalRecyclerView?.visibility != View.VISIBLE) {
                delegate?.get()?.getView()?.contactScreen?.horizontalRecyclerView?.visibility = View.VISIBLE
                delegate?.get()?.getView()?.contactScreen?.horizontalRecyclerDivider?.visibility = View.VISIBLE
            }
        } else {
            if (delegate?.get()?.getView()?.contactScreen?.horizontalRecyclerView?.visibility != View.GONE) {
                delegate?.get()?.getView()?.contactScreen?.horizontalRecyclerView?.visibility = View.GONE
                delegate?.get()?.getView()?.contactScreen?.horizontalRecyclerDivider?.visibility = View.GONE
            }
        }
    }

    /**
     * True when any active member matches the text by full number, by e-mail, or by the text's
     * E.164 form without "+". An empty string can still match a member whose full number or e-mail
     * is empty.
     */
    private fun checkNumberIsInCall(userPhoneNumber: String?): Boolean {
        var checkNumberIsInCall = false
        for (activeMember in allActivePipes()) {
            if (activeMember.contactNumber?.fullNumber == userPhoneNumber) {
                checkNumberIsInCall = true
                break
            }
            if (activeMember.contactNumber?.email == userPhoneNumber) {
                checkNumberIsInCall = true
                break
            }
            if (activeMember.contactNumber?.fullNumber ==
                    ZangiEngineUtils.getE164WithoutPlus(userPhoneNumber,ZangiEngineUtils.getZipCode(),false)
            ) {
                checkNumberIsInCall = true
                break
            }
        }
        return checkNumberIsInCall
    }

    /**
     * Only the first preview with this number is removed: from the pipes array and the cover
     * collection, then from the bottom strip. It does nothing if the number is unknown.
     */
    override fun removeMemberPreviewWithNumber(number: String) {
        val memberForRemove = getMemberPreviewForNumber(number) ?: return

        val activePipes: MutableList<ConferenceMemberPreview> = ArrayList()
        activePipes.add(memberForRemove)

        removeMemberPreviews(activePipes)
        removeMemberViewFromBottomCollection(memberForRemove)
    }

    /**
     * Moves the number from current call members to join-opportunity members. Only the first
     * occurrence moves, and an absent number is ignored.
     */
    override fun removeConferenceCallMember(fullNumber: String) {
        val index = conferenceModel.currentCallMembers.indexOf(fullNumber)
        if (index < 0) {
            return
        }
        conferenceModel.currentCallMembers.removeAt(index)
        conferenceModel.joinOpportunityMembers.add(fullNumber)
    }

    fun removeMemberPreviews(memberPreviews: MutableList<ConferenceMemberPreview>) {
        for (member in memberPreviews) {
            if (ConferenceManager.conferencePipesModel.activePipesArray.indexOf(member) < 0) {
                return
            }

            ConferenceManager.conferencePipesModel.activePipesArray.remove(member)
        }

        removeCollectionMembers(memberPreviews)
    }

    /**
     * Only previews with no memberView get a new avatar cover, seeded with their current mute and
     * hold state. All given previews, including ones that already had a cover, are passed to the
     * data source.
     */
    fun addCoverViewForMemberPreviews(previewrs: MutableList<ConferenceMemberPreview>) {
        for (member in previewrs) {
            if (member.memberView == null) {
                val newCover: AvatarAndNameImage = if (context?.get() != null) {
                    AvatarAndNameImage(context?.get()!!)
                } else {
                    AvatarAndNameImage(MainApplication.getMainContext())
                }

                newCover.setMuteState(member.memberMuteState)
                newCover.setHoldState(member.memberHoldState)
                newCover.setBackgroundResource(ColorResources.color_black)
                member.memberView = newCover
            }
        }

        dataSource.addMemberInCollection(previewrs)
    }

    /**
     * Refreshes mute icons only on rows currently laid out. findViewByPosition returns null for
     * off-screen rows, and the header at position 0 counts as a position. The host sees, and own
     * row shows, icon and action text from the participant mute map, where "1" means muted. On
     * other rows a joined member shows the mic-on icon only when the map holds a value other than
     * "1"; a member who has not joined shows no icon.
     */
    private fun updateMutStatusListInMembersScreen() {
        if (mMembersViewRecyclerAdapter == null) {
            return
        }

        val membersView = this.delegate?.get()?.getView()?.membersView ?: return

        val membersRecycler = membersView.membersRecycler ?: return

        val allMembers = mMembersViewRecyclerAdapter?.getAllMembers() ?: return

        val layoutManager = membersRecycler.layoutManager ?: return

        var position = 0
        for (member in allMembers) {
            val childView = layoutManager.findViewByPosition(position)
            if (ConferenceManager.isInitiateByMy() ||
                member.fullNumber == ZangiEngineUtils.getCurrentRegisteredUserId()
            ) {
                if (childView != null) {
                    val getMuteState = ConferenceManager.getParticipantMuteMap().get(member.fullNumber)
                    if (getMuteState !=
                        (childView as MembersViewRecyclerItemView)
                            .muteOrUnMute && member.memberStatus == ConferenceCallMemberStatus.join
                    ) {
                        var status = ""
                        if (ConferenceManager.getParticipantMuteMap().get(member.fullNumber) != null) {
                            if (ConferenceManager.getParticipantMuteMap().get(member.fullNumber) == "1") {
                                childView.callStatusDrawableResId = DrawableIds.ic_mic_off

                                status =
                                    MainApplication.getMainContext()
                                        .getString(StringResourceIds.anmute_member)
                            } else {
                                childView.callStatusDrawableResId = DrawableIds.ic_mic_on
                                status =
                                    MainApplication.getMainContext()
                                        .getString(StringResourceIds.mut_member)
                            }
                        } else {
                            childView.callStatusDrawableResId = null
                        }

                        childView.muteOrUnMute = status
                    }
                }
            } else if (childView != null) {
                if (member.memberStatus == ConferenceCallMemberStatus.join) {
                    val getMuteState = ConferenceManager.getParticipantMuteMap().get(member.fullNumber)
                    if (getMuteState != null && getMuteState != "1") {
                        (childView as MembersViewRecyclerItemView).callStatusDrawableResId = DrawableIds.ic_mic_on
                    } else {
                        (childView  as MembersViewRecyclerItemView).callStatusDrawableResId = DrawableIds.ic_mic_off
                    }
                } else {
                    (childView as MembersViewRecyclerItemView).callStatusDrawableResId = null
                }
            }
            position++
        }
    }

    /**
     * Returns early if loadModel has not run yet. Only joined members are pushed to the bottom
     * strip, each as muted or unmuted by identity comparison with memberMute.
     */
    private fun updateMuteStatusInBottomMembersAndInCallAdapter() {
        if (!::callMembersBottomAdapter.isInitialized) {
            return
        }

        val allActivePipes = allActivePipes()

        for (member in allActivePipes) {
            if (member.memberStatus == ConferenceCallMemberStatus.join) {
                if (member.memberMuteState === ConferenceMemberMuteState.memberMute) {
                    callMembersBottomAdapter.muteMember(member.fullNumber)
                } else {
                    callMembersBottomAdapter.unMuteMember(member.fullNumber)
                }
            }
        }

    }

    /**
     * Previews are added in order of full number and stop at the tier cap. For example, with 6
     * members and no premium the loop breaks after the fourth, so only 4 get covers. Every member
     * must have a contact number with a full number, otherwise the !! calls throw.
     */
    fun addConfStartMembers(members: MutableList<GroupMember>) {
        val sortedUsers = members.sortedBy {
            it.contactNumber?.fullNumber
        }

        val updatedMembers = ArrayList<ConferenceMemberPreview>()

        for (user in sortedUsers) {
            val contactNumber = user.contactNumber!!
            val number = user.contactNumber!!.fullNumber!!
            var preview = getMemberPreviewForNumber(number)
            if (preview == null) {
                preview = ConferenceMemberPreview(contactNumber)
                addObjectActivePipes(preview)
            }
            updatedMembers.add(preview)

            if (sortedUsers.indexOf(user) + 1 == getMaxMembersCount()) {
                break
            }
        }

        addCurrentMemberPreviews(updatedMembers)
    }

    /**
     * The single source of the member cap: 1,000 for premium users and 4 otherwise.
     */
    private fun getMaxMembersCount(): Int {
        return if (PremiumManager.isPremium()) {
            1_000
        } else {
            4
        }
    }

    /**
     * Targets the newest strip item (its last index), or 0 when the strip is empty. The layout
     * manager must be a LinearLayoutManager, or the cast throws.
     */
    private fun notifyAndScrollHorizontalRecyclerInContactScreen() {
        val position = if (!mContactsHorizontalAdapter?.mItems
                .isNullOrEmpty()
        ) mContactsHorizontalAdapter!!.mItems!!.size - 1 else 0
        mContactsHorizontalAdapter?.notifyItemChanged(position)

        (delegate?.get()?.getView()?.contactScreen?.horizontalRecyclerView?.layoutManager as LinearLayoutManager)
            .scrollToPositionWithOffset(position, 2)
    }

    /**
     * The new Contact and the ContactNumber are linked both ways. The typed text becomes the
     * display number, and the search is reset before the wrapper joins the strip.
     */
    private fun createNodFoundedContactWrapper(contactNumber: ContactNumber, userNumber: String?) {
        val wrapper = ContactWrapper()
        val value = Contact()
        value.addContactNumberObject(contactNumber)
        contactNumber.addContactObject(value)
        value.displayNumber = userNumber
        wrapper.contactObj = value
        wrapper.notFinded = ""

        delegate?.get()?.getView()?.contactScreen?.searchView?.setQuery("", false)
        searchViewTextChangeInContactScreen("")

        mContactsHorizontalAdapter?.mItems?.add(wrapper)

        notifyAndScrollHorizontalRecyclerInContactScreen()
    }

    /**
     * Its try-premium button opens the premium screen. No listener is given for the other button.
     */
    private fun showPremiumDialog(activity: Activity) {
        AlertDialogUtils.showAlertWithMessage(
            activity,
            StringResourceIds.maximum_capacity_reached_text,
            StringResourceIds.you_have_reached_maximum_number_of_participants_text,
            StringResourceIds.try_premium_text,
            StringResourceIds.cancel,
            { _, _ -> onPremiumItemInGroupCallClick() },
            null, true, false
        )
    }

    override fun audioRoutedToBluetooth() {}

    override fun audioRoutedToSpeakerPhone() {}

    override fun audioRoutedToHeadset() {}

    override fun onHeadsetConnected() {
        headSetAvailable = true
    }

    override fun onHeadsetDisconnected() {
        headSetAvailable = false
    }

    override fun onBluetoothHeadsetConnected() {

    }

    override fun onBluetoothHeadsetDisconnected() {

    }

    override fun onScoAudioDisconnected() {
    }

    override fun onScoAudioConnected() {
    }

    override fun onInCall() {
        delegate?.get()?.onInCall()
    }

    override fun videoBtnClick() {
    }

    /**
     * The headset and Bluetooth availability flags are refreshed before each toggle, so the
     * devices dialog always lists the current outputs.
     */
    override fun speakerBtnClick() {
        callOutputDevicesController?.isHeadsetActive = MediaRoutingService.getZangiHeadsetObservable()?.isHeadsetConnected == true
        callOutputDevicesController?.isBluetoothActive = MediaRoutingService.getZangiBluetoothObservable()?.isBluetoothConnected == true
        callOutputDevicesController?.let {
            it.showDevicesDialog = !it.showDevicesDialog
        }
    }

    /**
     * Routing runs on Dispatchers.Default and the delegate is told on Dispatchers.Main afterwards.
     * The dialog is hidden immediately, without waiting for the switch. Speaker and Bluetooth
     * clicks follow the same pattern.
     */
    override fun onHeadsetClick(v: View) {
        CoroutineScope(Dispatchers.Default).launch {
            MediaRoutingService.setHeadsetOn()
            AVSession.currentAvSession?.setSpeakerphoneOn()
            CoroutineScope(Dispatchers.Main).launch {
                delegate?.get()?.onRouteChanged()
            }
        }
        callOutputDevicesController?.showDevicesDialog = false
    }

    override fun onSpeakerClick(v: View) {
        CoroutineScope(Dispatchers.Default).launch {
            MediaRoutingService.setSpeakerPhoneOn()
            AVSession.currentAvSession?.setSpeakerphoneOn()
            CoroutineScope(Dispatchers.Main).launch {
                delegate?.get()?.onRouteChanged()
            }
        }
        callOutputDevicesController?.showDevicesDialog = false
    }

    override fun onBluetoothClick(v: View) {
        CoroutineScope(Dispatchers.Default).launch {
            MediaRoutingService.setBluetoothOnWithStart()
            AVSession.currentAvSession?.setSpeakerphoneOn()
            CoroutineScope(Dispatchers.Main).launch {
                delegate?.get()?.onRouteChanged()
            }
        }
        callOutputDevicesController?.showDevicesDialog = false
    }

    /**
     * The proximity handler receives true only when audio goes through the headset, and false for
     * Bluetooth or speaker. It is not called when none of these routes is reported. The
     * availability flags are then refreshed.
     */
    override fun onRouteChanged() {
        delegate?.get()?.onRouteChanged()
        if (MediaRoutingService.isAudioGoesByHeadset()) {
            delegate?.get()?.processProximityEventChange(true)
        } else if (MediaRoutingService.isAudioGoesByBluetooth()) {
            delegate?.get()?.processProximityEventChange(false)
        } else if (MediaRoutingService.isAudioGoesBySpeakerPhone()) {
            delegate?.get()?.processProximityEventChange(false)
        }

        callOutputDevicesController?.isHeadsetActive = MediaRoutingService.getZangiHeadsetObservable()?.isHeadsetConnected == true
        callOutputDevicesController?.isBluetoothActive = MediaRoutingService.getZangiBluetoothObservable()?.isBluetoothConnected == true
    }

    override fun showMuteAlert() {
        delegate?.get()?.checkFragmentAvailability { activity1: Activity ->
            showMuteAlertSafe(activity1)
        }
    }

    /**
     * Any earlier mute prompt is dismissed so at most one is shown. Confirm unmutes the stored
     * session and cancel keeps it muted. A failure while resizing the window is ignored, and the
     * members rows are refreshed afterwards.
     */
    private fun showMuteAlertSafe(activity: Activity) {
        muteAlert?.dismiss()

        val muteOnListener = DialogInterface.OnClickListener { _, _ ->
            muteAlertUnmute()
        }

        val muteListener = DialogInterface.OnClickListener { _, _ ->
            muteAlertMute()
        }

        val alert =
            AlertDialogUtils.getAlertDialog(activity)?.apply {
                setTitle(StringResourceIds.unmute_alert_title)
                setMessage(StringResourceIds.unmute_alert_message)
                setCancelable(true)
                setPositiveButton(activity.getString(StringResourceIds.confirm).uppercase(),
                    muteOnListener)
                setNegativeButton(activity.getString(StringResourceIds.cancel).uppercase(),
                    muteListener)
            }

        muteAlert = alert?.create()
        muteAlert?.setOnDismissListener { onDismissMuteAlert() }
        muteAlert?.show()
        try {
            muteAlert?.window?.setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT)
        } catch (e: Exception) { }
        updateMutStatusListInMembersScreen()
    }

    private fun onDismissMuteAlert() {
    }

    private fun muteAlertUnmute() {
        val session = mAvSession?.get()
        session?.unMuteCall()
    }

    private fun muteAlertMute() {
        val session = mAvSession?.get()
        session?.setMuted(false)
        val sess = mAvSession?.get()
        sess?.muteCall()
    }

    /**
     * Rebuilds the header-plus-active-members list and shows it. Any search filter in effect is
     * dropped.
     */
    fun updateMembersView() {
       setMembersToMembersView(createListInMembersViewInConferenceCall())
    }

    override fun cancelButtonClickIbMembersItem(index: Int) {
        val member = mMembersViewRecyclerAdapter?.getMember(index)
        if (member != null) {
            ConferenceManager.cancelMember(member.fullNumber, mAvSession?.get()?.id)
        }
    }

    /**
     * A preview with no full number sends an empty string as the number.
     */
    override fun cancelButtonClickInCallItem(preview: ConferenceMemberPreview?) {
        if (preview != null) {
            val fullNumber = preview.contactNumber?.fullNumber ?: ""
            ConferenceManager.cancelMember(fullNumber, mAvSession?.get()?.id)
        }
    }

    /**
     * Each speaker not already tracked is matched to an active preview by streamId. That preview
     * is marked joined and given the speaker's activity. It is recorded in the map, keyed by the
     * speaker's userName, only when startAnimation returns true, and the covers are then
     * re-applied on the main thread from a copy of the active pipes.
     */
    private fun addAnimations(activityUsers: MutableList<ConferenceVoiceActivityUser>) {
        val activePipes: MutableList<ConferenceMemberPreview> = allActivePipes()
        var previewForAdd: ConferenceMemberPreview?
        for (activeUser in activityUsers) {
            if (ConferenceManager.conferencePipesModel.voiceActivityMembers.get(activeUser.userName) != null) {
                continue
            }
            previewForAdd = null

            for (member in activePipes) {
                if (activeUser.userName == member.streamId) {
                    previewForAdd = member
                    break
                }
            }

            if (previewForAdd != null) {
                previewForAdd.activity = activeUser
                previewForAdd.setJoinStatus()

                if (previewForAdd.startAnimation()) {
                    ConferenceManager.conferencePipesModel.voiceActivityMembers
                        .put(activeUser.userName, previewForAdd)

                    mainThread {
                        addCoverViewForMemberPreviews(ArrayList(activePipes))
                    }
                }
            }
        }

    }

    /**
     * Everything the view model needs from its host screen: views, the cover collection, toasts,
     * keyboard, routing and proximity updates, and closing. checkFragmentAvailability runs its
     * block with an activity, and every dialog in this class is built inside that block.
     */
    interface ConferenceCallViewModelDelegate {
        fun getView(): ConferenceCallFragmentView?
        fun getCollection(): ConferenceMembersCoversCollection?
        fun connectionRecovered()
        fun onInCall()
        fun touchScreen()
        fun showToast(id: Int)
        fun hideKeyboard()
        fun onRouteChanged()
        fun processProximityEventChange(newState: Boolean)
        fun checkFragmentAvailability(listener: (Activity) -> Unit)
        fun closeCall()
        fun hangupConferenceCall()
        fun openCloseMembersPage(visible: Int, newStatusClearButton: Boolean)
        fun conferenceConnectionLost()
    }
}
