/*
 * Runs the conference call screen: it builds the call view, connects it to a shared
 * ConferenceCallViewModel, and slides the info, controller and member-strip panels in and out as
 * the user taps. When the fragment's arguments carry an error type it shows an error message
 * instead of starting the call. Each tap on the call area swaps which panels are shown and
 * restarts a 7-second Timer; when that timer fires, the work is posted to the main handler.
 * Observers for contact and call-route changes are added in onCreateView and removed in
 * onDestroyView. Mute, route and hang-up actions go to the active AVSession, MediaRoutingService
 * or a weakly held delegate.
 */
package com.zalrebex.project.screens.groupcall

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Display
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.lifecycle.ViewModelProviders

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Conference.ConferenceMembersCoversCollection
import com.zalrebex.project.core.ZFramework.AnimationManager
import com.zalrebex.project.core.dataaccess.dao.ConversationDao
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.events.ZangiUIEventArgs
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.managers.ConferenceManager.ErrorScreenType
import com.zalrebex.project.core.model.sms.Group
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.removeFromSuperview
import com.zalrebex.project.core.services.impl.MediaRoutingService
import com.zalrebex.project.core.signal.AVSession
import com.zalrebex.project.core.signal.CallControlRoute
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.NotificationCenter.NotificationType
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.screens.CallingFragmentActivity
import com.zalrebex.project.screens.ProximityBaseScreen
import com.zalrebex.project.screens.phone.event.ZangiUIEventProcessor

import app.resources2.StringResourceIds
import app.resources2.StyleIds

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the view model's delegate and the call tabs' delegate, so UI callbacks from both come
 * back through this fragment.
 */
class ConferenceCallFragment : ProximityBaseScreen(), ConferenceCallViewModel.ConferenceCallViewModelDelegate, ZangiUIEventProcessor, ICallControllerTabViewDelegate {
    /**
     * Despite the method names, true means the next tap will reveal the info and controller tabs;
     * hideSystemUI sets it to true and showSystemUI sets it to false.
     */
    private var isSystemUiVisible = true
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Lock taken only on the tap path in touchInCallRecyclear when it swaps the old task for a new
     * one. initConference schedules its first task without it.
     */
    private val timerSyncObject = Any()
    lateinit var rootView: ConferenceCallFragmentView
    /**
     * Stays null when the fragment has no arguments. If arguments exist, a missing "error_type"
     * key reads as 0 through Bundle.getInt.
     */
    private var errorType: Int? = null
    /**
     * The JvmName renames let the property sit beside the explicit getModel/setModel functions
     * below without a JVM signature clash.
     */
    @get:JvmName("modelValue")
    @set:JvmName("modelValue")
    var model: ConferenceCallViewModel? = null
    private var group: Group? = null
    private var delegate: WeakReference<ConferenceCallFragmentDelegate>? = null

    /**
     * Slides the first view up by its own height and the second view down to the bottom edge, so
     * both end up off screen. It also clears the output-devices dialog flag so that dialog is not
     * left open over hidden controls.
     */
    private fun animateGone(view: View, view2: View) {
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(view, "y", (0-view.height).toFloat())
        val animator2: ObjectAnimator = ObjectAnimator.ofFloat(view2, "y", rootView.height.toFloat())
        animator.setDuration(300L)
        animator2.setDuration(300L)
        animator.start()
        animator2.start()
        model?.callOutputDevicesController?.showDevicesDialog = false
    }

    private fun animateVisible(view: View, view2: View) {
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(view, "y", 0f)
        val params: ViewGroup.LayoutParams = view2.layoutParams
        // The cast throws if view2 is not inside a FrameLayout. For example, a root height of
        // 1920, view height of 200 and bottom margin of 40 put the view at y 1680.
        val animator2: ObjectAnimator = ObjectAnimator.ofFloat(view2, "y", (rootView.height - view2.height - (params as FrameLayout.LayoutParams).bottomMargin).toFloat())
        animator.setDuration(300L)
        animator2.setDuration(300L)
        animator.start()
        animator2.start()
    }

    private fun createTimerTask(callInfoAndControllerTabsVisibility: Int, membersBottomTabLayoutVisibility: Int) {
        // The delegate forwards into executeTimerTask with the two visibilities it was built with.
        timerTask = TopAndBottomAnimationTimerTask(WeakReference(object : TopAndBottomAnimationTimerTaskDelegate {
            override fun executeTimerTask(callInfoAndControllerTabsVisibility: Int, membersBottomTabLayoutVisibility: Int) {
                this@ConferenceCallFragment.executeTimerTask(callInfoAndControllerTabsVisibility, membersBottomTabLayoutVisibility)
            }
        }), callInfoAndControllerTabsVisibility, membersBottomTabLayoutVisibility);
    }

    /**
     * Every value other than View.GONE, including View.VISIBLE, slides the views back in.
     */
    private fun hideShowCallInfoAndControllerTabs(visibility: Int) {
        // Every value other than View.GONE, including View.VISIBLE, slides the views back in.
        if (visibility == View.GONE) {
            animateGone(rootView.callInfoTabLayout, rootView.callControllerTabLayout)
        } else {
            animateVisible(rootView.callInfoTabLayout, rootView.callControllerTabLayout)
        }
    }

    /**
     * Uses the one-view overloads at the end of the class, which move the member strip only.
     */
    private fun hideShowMembersBottomTabLayout(visibility: Int) {
        if (visibility == View.GONE) {
            animateGone(rootView.conferenceMembersBottomCollection)
        } else {
            animateVisible(rootView.conferenceMembersBottomCollection)
        }
    }

    /**
     * Swaps the two panel groups: when the flag is true the tabs come in and the member strip
     * leaves, otherwise the reverse. The literal 0 is View.VISIBLE.
     */
    private fun hideStatusBarCallInfoAndCallController() {
        if (isSystemUiVisible) {
            showSystemUI()
            hideShowCallInfoAndControllerTabs(0)
            hideShowMembersBottomTabLayout(View.GONE)
        } else {
            hideShowCallInfoAndControllerTabs(View.GONE)
            hideShowMembersBottomTabLayout(0)
            hideSystemUI()
        }
    }

    private fun hideSystemUI() {
        isSystemUiVisible = true
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initConference(phoneWidth: Int, phoneHeight: Int) {
        // Reuses a view model already held by ConferenceManager so an ongoing call keeps its
        // state. Only if none exists does it get one scoped to this fragment.
        var viewModel = ConferenceManager.viewModel as? ConferenceCallViewModel
        if (viewModel == null)
            viewModel = ViewModelProviders.of(this).get(ConferenceCallViewModel::class.java)

        viewModel.setDelegate(WeakReference(this))

        activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)

        // The first auto-hide fires 7 seconds after setup: it hides the tabs and shows the member
        // strip.
        createTimerTask(View.GONE, 0)
        timer = Timer()
        timer!!.schedule(timerTask, 7000)

        if (context != null) {
            viewModel.loadModel(this.context!!, phoneHeight, phoneWidth)
        } else {
            viewModel.loadModel(MainApplication.mainContext, phoneHeight, phoneWidth)
        }
        rootView.run {
            callControllerTab.delegate = WeakReference(viewModel)
            callInfoTab.delegate = WeakReference(viewModel)
            conferenceMembersBottomCollection.delegate = WeakReference(viewModel)
            conferenceMembersBottomCollection.membersAdapter = viewModel.callMembersBottomAdapter
            // Both listeners return false through onViewTap, so taps still reach the collection's
            // own handling.
            collection.setOnTouchListener { _, motionEvent -> onViewTap(motionEvent) }
            this.setOnTouchListener { _, motionEvent -> onViewTap(motionEvent) }
        }

        // The conference service is handed over only when the host is a CallingFragmentActivity
        // that is not finishing.
        if (activity != null && activity is CallingFragmentActivity) {
            if (activity?.isFinishing == false) {
                (activity as CallingFragmentActivity).setConferenceCallService(viewModel)
            }
        }

        // Runs only with more than one active pipe. Each pipe is matched to a group member by
        // number and email, and unmatched pipes are skipped; for example, 3 pipes with one unknown
        // add 2 members.
        if (ConferenceManager.conferencePipesModel.activePipesArray.size > 1) {
            val members = ArrayList<GroupMember>()
            for (pipe in ConferenceManager.conferencePipesModel.activePipesArray) {
                val member = group?.getGroupMember(pipe.fullNumber, pipe.email)
                if (member != null) {
                    members.add(member)
                }
            }
            viewModel.addConfStartMembers(members)
        }

        // The local user is added in a separate call, and only if the group lists them.
        val members = ArrayList<GroupMember>()
        var selfMember = group?.getGroupMember(AppUserManager.userNumber, AppUserManager.userEmail)
        if (selfMember != null) {
            members.add(selfMember)
            viewModel.addConfStartMembers(members)
        }
        model = viewModel
        // Stored globally so a later creation of this screen reuses the same view model.
        ConferenceManager.viewModel = viewModel
    }

    /**
     * Only the end of a gesture (up or cancel) toggles the panels. The event is never consumed.
     */
    private fun onViewTap(motionEvent: MotionEvent?): Boolean {
        if (motionEvent == null) return false
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> touchInCallRecyclear()
        }
        return false
    }

    private fun setErrorScreenText() {
        // Compares the stored int with enum ordinals. CALL_NOT_EXIST and NOT_ALLOWED share a
        // message, and any other value clears it to null.
        val str = if (errorType == ErrorScreenType.CALL_EXIST.ordinal) {
            context?.getString(StringResourceIds.call_fail)
        } else if (errorType == ErrorScreenType.CALL_INVALID.ordinal) {
            context?.getString(StringResourceIds.old_version_fail)
        } else if (errorType == ErrorScreenType.CALL_NOT_EXIST.ordinal) {
            context?.getString(StringResourceIds.join_fail)
        } else if (errorType == ErrorScreenType.NOT_ALLOWED.ordinal) {
            context?.getString(StringResourceIds.join_fail)
        } else {
            null
        }
        rootView.errorLayout?.infoMessage = str
    }

    private fun setRouteToAudioUnit() {
        // With no active session no route is applied, but onRouteChanged still refreshes the info
        // tab.
        val avsession = AVSession.getActiveSession()
        if (avsession?.getCallControlRoute() == CallControlRoute.speaker) {
            avsession.setSpeakerphoneOn()
            MediaRoutingService.setSpeakerPhoneOn()
        } else if (avsession?.getCallControlRoute() == CallControlRoute.headset) {
            MediaRoutingService.setHeadsetOn()
        } else if (avsession?.getCallControlRoute() == CallControlRoute.bluetooth) {
            MediaRoutingService.setBluetoothOn()
        }
        onRouteChanged()
    }

    private fun showSystemUI() {
        isSystemUiVisible = false
    }

    private fun touchInCallRecyclear() {
        hideStatusBarCallInfoAndCallController()
        // If a timer exists, the pending task is cancelled and replaced with a fresh 7-second one
        // that hides the tabs. With no timer yet, the new task does the reverse: it shows the tabs
        // and hides the strip.
        timer?.apply {
            synchronized(timerSyncObject) {
                timerTask?.cancel()
                timerTask = null
                createTimerTask(View.GONE, 0)
                timer = Timer()
                timer?.schedule(timerTask, 7000L)
            }
        } ?: run {
            createTimerTask(0, View.GONE)
            timer = Timer()
            timer?.schedule(timerTask, 7000)
        }
    }

    override fun closeCall() {
        rootView.closeCall()
    }

    /**
     * Called from onCreateView, and matched by removeObserver in onDestroyView so a recreated view
     * does not register twice.
     */
    fun addObservers() {
        NotificationCenter.addObserver(this, NotificationType.CONTACT_CHANGED) {
            model?.contactChange(it)
        }
        NotificationCenter.addObserver(this, NotificationType.CALL_ROUTE_CHANGED) {
            onRouteChanged()
        }
    }

    /**
     * Silently drops the block when the fragment is detached, removed or its activity is
     * finishing.
     */
    override fun checkFragmentAvailability(block: (Activity) -> Unit) {
        val currentActivity: Activity? = activity
        if (currentActivity != null && !currentActivity.isFinishing && this.isAdded) {
            block(currentActivity)
        }
    }

    override fun conferenceConnectionLost() {
        // Both connection callbacks hop to the main thread because they touch views. The loss
        // banner is unhidden before its animation starts, and the animation is stopped before the
        // banner is hidden.
        mainThread {
            rootView.connectionView.isHidden = false
            rootView.connectionView.startAnimation()
        }
    }

    override fun connectionRecovered() {
        mainThread {
            rootView.connectionView.stopAnimation()
            rootView.connectionView.isHidden = true
        }
    }

    override fun getCollection(): ConferenceMembersCoversCollection {
        return rootView.collection
    }

    fun executeTimerTask(callInfoAndControllerTabsVisibility: Int, membersBottomTabLayoutVisibility: Int) {
        // Posted to the main handler so the view animations run on the main thread whatever thread
        // calls this. It also marks the tabs as hidden for the next tap.
        MainApplication.mainHandler.post {
            hideSystemUI()
            hideShowCallInfoAndControllerTabs(callInfoAndControllerTabsVisibility)
            hideShowMembersBottomTabLayout(membersBottomTabLayoutVisibility)
        }
    }

    fun getDelegate(): WeakReference<ConferenceCallFragmentDelegate>? {
        return delegate
    }

    fun getGroup(): Group? {
        return group
    }

    fun getModel(): ConferenceCallViewModel? {
        return model
    }

    /**
     * Returns true when the back press was consumed. The contact screen is checked before the
     * members page, and false lets the caller handle back itself.
     */
    fun handleBack(): Boolean {
        return when {
            rootView.checkContactScreenShowing() -> {
                model?.backButtonClickInContactScreen()
                true
            }
            rootView.checkMemberScreenShowing() -> {
                openCloseMembersPage(View.GONE, false)
                true
            }
            else -> false
        }
    }

    override fun hangupConferenceCall() {
        // Does nothing once the delegate has been released or was never set.
        delegate?.get()?.hangupConferenceCall()
    }

    override fun hideKeyboard() {
        hideKeyPad(rootView)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val arg: Bundle? = this.arguments
        if (arg != null) {
            errorType = arg.getInt("error_type")
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?,
    ): View {
        activity?.setTheme(StyleIds.NoActionBarConferenceCalling)
        val display: Display? = activity?.windowManager?.defaultDisplay
        val outMetrics = DisplayMetrics()
        display?.getMetrics(outMetrics)

        val density: Float = this.resources.displayMetrics.density
        // Converts pixels to density-independent units: 2340 px at density 3 gives 780. Width gets
        // 1.dp added on top, so 1080 px gives 360 plus 1.dp.
        val phoneHeight = (outMetrics.heightPixels/density).toInt()
        val phoneWidth = (outMetrics.widthPixels / density).toInt() + 1.dp

        // The !! throws if ConferenceManager has no groupId at this point.
        this.group = ConversationDao.getConversationByChat(ConferenceManager.groupId!!)?.group

        rootView = ConferenceCallFragmentView(
            context!!,
            group?.filedName,
            phoneWidth,
            phoneHeight,
            group?.filedUid,
            this
        )

        // Deferred until the view is laid out, because the panel animations need real view
        // heights. Startup runs only when there is no error type and the activity is still usable.
        rootView.post {
            if (errorType == null || errorType == -1 || errorType == ErrorScreenType.NONE.ordinal) {
                if (activity != null && !activity?.isFinishing!! && this.isAdded) {
                    initConference(phoneWidth, phoneHeight)
                }
            } else {
                setErrorScreenText()
            }
        }

        addObservers()

        setRouteToAudioUnit()
        // After one second, falls back to the speakerphone unless a Bluetooth device or headset
        // reports as connected.
        Handler().postDelayed({
            val routingService: MediaRoutingService = MediaRoutingService
            if (routingService.zangiBluetoothObservable?.isBluetoothConnected() != true &&
                routingService.zangiHeadsetObservable?.isHeadsetConnected() != true) {
                routingService.setSpeakerPhoneOn()
            }
        }, 1000)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NotificationCenter.removeObserver(this)
    }

    override fun onInCall() {
        rootView.callInfoTab.onInCall()
    }

    override fun onMuteBtnClick(mute: Boolean) {
        if (mute) {
            AVSession.getActiveSession()?.muteCall()
        } else {
            AVSession.getActiveSession()?.unMuteCall()
        }
    }

    override fun onPause() {
        super.onPause()
        model?.pause()
    }

    override fun onResume() {
        super.onResume()
        // A pending mute request is applied first. Then, if the call is muted, the mute UI is
        // replayed through ConferenceManager's listener on the main thread.
        AVSession.getActiveSession()?.apply {
            if (needMuteCall) {
                muteCall()
            }
        }
        AVSession.getActiveSession()?.apply {
            if (isMuted) {
                mainThread {
                    run { ConferenceManager.uiListener?.get()?.performMuteAction() }
                }
            }
        }
    }

    override fun onRouteChanged() {
        rootView.callInfoTab.onRouteChanged()
    }

    /**
     * i == 0 opens the members page; any other value closes it. Opening cancels the pending
     * auto-hide so panels don't slide away underneath the page.
     */
    override fun openCloseMembersPage(i: Int, hostChange: Boolean) {
        if (i == 0) {
            timerTask?.cancel()
            showSystemUI()
            val v = rootView.membersView
            v?.run { delegate = WeakReference<IConferenceCallService>(model) }
            v?.run { isHostChanged = hostChange }
            v?.run { membersRecycler?.adapter = model?.mMembersViewRecyclerAdapter }
            // The !! throws if the root view has no members view while the adapter exists.
            model?.mMembersViewRecyclerAdapter?.run { view = WeakReference(v!!) }
            // Detached first because Android refuses to add a view that still has a parent.
            v?.removeFromSuperview()
            rootView.addView(v)
            v?.run { membersRecycler?.adapter?.notifyDataSetChanged() }
        } else {
            // Closing restarts the auto-hide timer, which also toggles the panels.
            touchInCallRecyclear()
            val v = rootView.membersView
            v?.run { isHostChanged = hostChange }
            rootView.removeView(v)
        }
    }

    override fun processProximityEventChange(isProximitySet: Boolean) {
    }

    override fun processUIEvent(args: ZangiUIEventArgs) {
    }

    /**
     * The local user is keyed by number, or by an empty string when none is known. The same key
     * goes to the view model's mute set and to both member adapters, so every list shows the same
     * state.
     */
    fun performMuteAction() {
        model?.run { addMuteMembers(AppUserManager.userNumber ?: "", true) }
        rootView.run {
            callControllerTab.mute(true)
            AnimationManager.animate(0.3f, {muteView.alpha = 1.0f})
        }
        model?.mMembersViewRecyclerAdapter?.run { updateItem(AppUserManager.userNumber ?: "") }
        model?.callMembersBottomAdapter?.run { muteMember(AppUserManager.userNumber ?: "") }
    }

    fun performUnMuteAction() {
        model?.run { addMuteMembers(AppUserManager.userNumber ?: "", false) }
        rootView.run {
            callControllerTab.mute(false)
            AnimationManager.animate(0.3f, {muteView.alpha = 0.0f})
        }
        model?.mMembersViewRecyclerAdapter?.run { updateItem(AppUserManager.userNumber ?: "") }
        model?.callMembersBottomAdapter?.run { unMuteMember(AppUserManager.userNumber ?: "") }
    }

    fun setDelegate(weakReference: WeakReference<ConferenceCallFragmentDelegate>?) {
        delegate = weakReference
    }

    fun setGroup(group: Group?) {
        this.group = group
    }

    fun setModel(model: ConferenceCallViewModel?) {
        this.model = model
    }

    override fun showToast(i: Int) {
        showCustomAlert(i)
    }

    override fun touchScreen() {
        touchInCallRecyclear()
    }

    /**
     * Narrows Fragment.getView to the call view. It throws if called before onCreateView has set
     * rootView.
     */
    override fun getView(): ConferenceCallFragmentView {
        return rootView
    }

    private fun animateGone(view: View) {
        // Pushes the strip 10.dp past the bottom edge so none of it shows. Like the two-view
        // version, it also clears the devices-dialog flag.
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(view, "y", rootView.height.toFloat() + 10.dp)
        animator.setDuration(300L)
        animator.start()
        model?.callOutputDevicesController?.showDevicesDialog = false
    }

    private fun animateVisible(view: View) {
        // The target position comes from the root view and needs the strip's params to be
        // FrameLayout params.
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(view, "y", rootView.getConferenceMembersBottomCollectionTranslationY(view.layoutParams as FrameLayout.LayoutParams))
        animator.setDuration(300L)
        animator.start()
    }

    /**
     * Implemented by the host, which performs the actual hang-up when the view model asks for it.
     */
    interface ConferenceCallFragmentDelegate {
        fun hangupConferenceCall()
    }
}
