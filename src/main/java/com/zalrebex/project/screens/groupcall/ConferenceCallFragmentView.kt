/*
 * Builds the full-screen conference call screen. A member covers collection fills the view, with a
 * top info panel and a bottom controls panel parked off-screen by translation, a bottom member
 * strip, a transparent "muted" pill and a hidden connecting loader over it. Status and navigation
 * bar heights read at construction set the bottom margins of the panels and of overlay screens
 * that are created only when first requested. The collection, mute view and connection view must
 * exist before any measure or layout pass, because onMeasure and onLayout recompute their frames
 * from the current size and reassign them when they differ. The fragment is held weakly and is
 * cast to the control tab's delegate type.
 */
package com.zalrebex.project.screens.groupcall

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.Conference.ConferenceMembersCoversCollection
import com.zalrebex.project.core.Conference.ConferenceShortInformationView
import com.zalrebex.project.core.Conference.LoaderWithTextView
import com.zalrebex.project.core.ZFramework.UIImage
import com.zalrebex.project.core.ZFramework.UIManagerSW
import com.zalrebex.project.core.color.managers.Color
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.ConferenceManager
import com.zalrebex.project.core.model.ConferenceClientState
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.screens.utils.LocalizedString
import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class ConferenceCallFragmentView(context: Context, private var groupName: String?, private val screenWith: Int, private val screenHeight: Int, private val groupFiledUid: String?, controller: ConferenceCallFragment) : FrameLayout(context) {
    /**
     * Weak so this view does not keep the fragment reachable; get() can return null once the
     * fragment is collected.
     */
    private val controller: WeakReference<ConferenceCallFragment>
    private var statusBarHeight = 0
    /**
     * Stays null when the platform dimen is not found; margin code then falls back to fixed dp
     * values (30dp or 40dp).
     */
    private var navigationBarHeight: Int? = null
    private var _contactScreen: ContactScreenInCall? = null
    private var _membersView: MembersViewInConferenceCall? = null
    private var _errorLayout: ErrorScreenInCall? = null
    lateinit var callControllerTabLayout: FrameLayout
    lateinit var callControllerTab: CallControllerTabView
    lateinit var callInfoTab: CallInfoTabView
    lateinit var callInfoTabLayout: FrameLayout
    lateinit var collection: ConferenceMembersCoversCollection
    lateinit var conferenceMembersBottomCollection: ConferenceMembersBottomCollection

    lateinit var muteView: ConferenceShortInformationView
    lateinit var connectionView: LoaderWithTextView

    init {
        this.controller = WeakReference(controller)
        this.isClickable = true
        val resources = context.resources

        // getIdentifier returns 0 for a missing resource, which is why both heights are read only
        // when the id is above 0.
        val identifier =
            resources.getIdentifier("navigation_bar_height", "dimen", "android")
        val idStatus =
            resources.getIdentifier("status_bar_height", "dimen", "android")

        if (idStatus > 0) {
            this.statusBarHeight = resources.getDimensionPixelSize(idStatus)
        }
        if (identifier > 0) {
            this.navigationBarHeight = resources.getDimensionPixelSize(identifier)
        }


        this.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        this.setBackgroundColor(ContextCompat.getColor(context, ColorResources.call_screen_color_item_0))
        // The bar heights must be read before these calls, because getBottomMargin uses
        // navigationBarHeight. Width and height are still 0 here, so the first frames are 0-sized
        // and are corrected during measure and layout.
        createCollection()
        createCallControllerTabLayout()
        createCallInfoTabLayout()
        createMembersBottomView()
        createMuteView()
        createConnectView()
    }

    private fun createCallControllerTab() {
        this.callControllerTab = CallControllerTabView(context, isRtl = com.zalrebex.project.core.managers.OrientationManager.isRtl, isVideoEnable = false)
        // The fragment must still be reachable and must implement ICallControllerTabViewDelegate,
        // or this cast throws.
        val castedController = this.controller.get() as ICallControllerTabViewDelegate
        this.callControllerTab.viewDelegate = WeakReference(castedController)

        val height = 99.getDp()
        val params = LayoutParams(LayoutParams.MATCH_PARENT, height)
        // Lifts the tab above the navigation bar; see getBottomMargin for the values.
        params.bottomMargin = getBottomMargin()
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        this.callControllerTab.layoutParams = params
        this.callControllerTabLayout.addView(this.callControllerTab)
    }

    private fun createCallControllerTabLayout() {
        callControllerTabLayout = FrameLayout(context)
        val height = 200.getDp()
        val params = LayoutParams(LayoutParams.MATCH_PARENT, height)
        params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        callControllerTabLayout.layoutParams = params
        callControllerTabLayout.setBackgroundResource(DrawableIds.call_controller_tab_bg)
        // Must run after callControllerTabLayout is assigned, since the tab is added into it.
        createCallControllerTab()
        // Moves the panel 10dp past the screen height so it sits below the bottom edge, out of
        // sight but still attached.
        callControllerTabLayout.translationY = ZangiConfigurationService.screenHeight + 10.0F.getDp()
        addView(callControllerTabLayout)
    }

    private fun createCallInfoTab() {
        // A null or empty name is replaced with "Group". The field keeps that value, so an error
        // layout created later receives it too.
        if (TextUtils.isEmpty(this.groupName)) {
            this.groupName = "Group"
        }
        callInfoTab = CallInfoTabView(context, this.groupName, false)
        callInfoTab.setBackgroundResource(ColorResources.color_black_transparent)
        val height = 60.getDp()
        val params = LayoutParams(LayoutParams.MATCH_PARENT, height)
        params.topMargin = 36.getDp()
        callInfoTab.layoutParams = params
        // When the client is already in a call at creation time, the tab switches to its in-call
        // state at once.
        if (ConferenceManager.activeClientState == ConferenceClientState.inCall) {
            callInfoTab.onInCall()
        }
        callInfoTabLayout.addView(callInfoTab)

    }

    private fun createCallInfoTabLayout() {
        callInfoTabLayout = FrameLayout(context)
        val height = 150.getDp()
        val params = LayoutParams(LayoutParams.MATCH_PARENT, height)
        callInfoTabLayout.layoutParams = params
        callInfoTabLayout.setBackgroundResource(DrawableIds.call_info_tab_bg)
        // Shifts the panel up by its own height plus 10dp; for example, 150dp high moves up 160dp,
        // fully above the top edge.
        callInfoTabLayout.translationY = -params.height - 10.0F.getDp()
        // Must follow the assignment of callInfoTabLayout, since the tab is added into it.
        createCallInfoTab()
        addView(callInfoTabLayout)
    }

    private fun createCollection() {
        val frame = getCollectionFrame()
        collection = ConferenceMembersCoversCollection(frame, context)
        collection.setBackgroundColor(UIManagerSW.getConferenceCallViewColor())
        addView(collection)
    }

    private fun createConnectView() {
        connectionView = LoaderWithTextView(context)
        connectionView.setText(LocalizedString(StringResourceIds.connecting, context))
        connectionView.setFrame(getConnectionViewFrame())
        connectionView.setHidden(true)
        addView(connectionView)
    }

    /**
     * Created on first access but not added to this view here; whoever shows it attaches it, and
     * checkContactScreenShowing tests that through its parent.
     */
    val contactScreen: ContactScreenInCall?
        get() {
            if(this._contactScreen == null) {
                this.createContactScreen()
            }
            return _contactScreen
    }

    /**
     * The bottom margin is the navigation bar height when the device has one (30dp if the height
     * was not found) and 0 otherwise. The top margin clears the status bar.
     */
    private fun createContactScreen() {
        var bottomMargin = 0
        val resources = context.resources
        val hasNav = hasNavBar(resources)
        if (hasNav) {
            bottomMargin = if (navigationBarHeight != null) {
                navigationBarHeight!!
            } else {
                30.getDp()
            }
        }
        this._contactScreen = ContactScreenInCall(context)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT)
        params.topMargin = statusBarHeight
        params.bottomMargin = bottomMargin
        _contactScreen?.layoutParams = params

        _contactScreen?.setBackgroundResource(ColorResources.background_color)
        // A click listener makes the overlay consume taps, so touches do not reach the views
        // beneath it.
        _contactScreen?.setOnClickListener {
            return@setOnClickListener

        }

    }

    /** The error screen, created (and so added) on first access. */
    val errorLayout: ErrorScreenInCall?
        get() {
            if (this._errorLayout == null) {
                this.createErrorLayout()
            }
            return _errorLayout
        }

    /**
     * Unlike the other overlays, this one is added on creation, as the last child, so it draws
     * above everything built in init.
     */
    private fun createErrorLayout() {
        val errorLayout = ErrorScreenInCall(context, screenWith, screenHeight, groupName, groupFiledUid)
        _errorLayout = errorLayout
        this._errorLayout?.setBackgroundResource(ColorResources.call_screen_color_item_0)
        val params = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        this._errorLayout?.layoutParams = params
        this._errorLayout?.setOnClickListener {
            return@setOnClickListener

        }

        addView(errorLayout)
    }

    /**
     * Tests the backing field first so the check never creates the screen. It is true only when
     * the screen exists and is attached to a parent.
     */
    fun checkContactScreenShowing(): Boolean {
        return (this._contactScreen != null && this.contactScreen?.parent != null)
    }

    private fun createMembersBottomView() {
        val buttonTopPadding = 100.getDp()
        conferenceMembersBottomCollection =
            ConferenceMembersBottomCollection(context, isRtl = com.zalrebex.project.core.managers.OrientationManager.isRtl, isVideoEnable = false, size = buttonTopPadding)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // Evaluated while params.bottomMargin is still 0 and before any measure, so it yields 0
        // here. Gravity and the bottom margin set next then place the strip.
        conferenceMembersBottomCollection.translationY = getConferenceMembersBottomCollectionTranslationY(params)
        params.bottomMargin = getBottomMargin()
        conferenceMembersBottomCollection.clipChildren = false
        params.gravity = Gravity.BOTTOM or Gravity.LEFT
        conferenceMembersBottomCollection.layoutParams = params
        addView(conferenceMembersBottomCollection)
    }

    private fun hasNavBar(resources: Resources): Boolean {
        val id = resources.getIdentifier("config_showNavigationBar", "bool", "android")
        // Both conditions are required: the platform flag must exist and be true.
        return id > 0 && this.resources.getBoolean(id)
    }

    /**
     * Gives the y at which the strip's top sits when its bottom is one margin above this view's
     * bottom; for example, 1920 - 200 - 100 = 1620.
     */
    fun getConferenceMembersBottomCollectionTranslationY(params: LayoutParams): Float {
        return ((height - conferenceMembersBottomCollection.height - params.bottomMargin).toFloat())
    }

    /**
     * Reads only the backing field, so it never creates the members view.
     */
    fun checkMemberScreenShowing() : Boolean {
        return (this._membersView != null && _membersView?.parent != null)

    }

    /**
     * Covers this view's full current bounds at origin 0,0. A new rect is built on each call.
     */
    private fun getCollectionFrame(): CGRect {
        val rectf = CGRect()
        rectf.origin.x = 0.0F
        rectf.origin.y = 0.0F
        rectf.size.width = width.toFloat()
        rectf.size.height = height.toFloat()
        return rectf

    }

    /**
     * Lazily created like contactScreen and likewise not attached here.
     */
    val membersView: MembersViewInConferenceCall?
        get() {
            if(this._membersView == null) {
                this.createMembersView()
            }
            return this._membersView
        }

    private fun createMembersView() {
        var bottomMargin = 0
        val resources = context.resources
        val hasNav = hasNavBar(resources)
        if (hasNav) {
            bottomMargin = if (navigationBarHeight != null) {
                navigationBarHeight!!
            } else {
                30.getDp()
            }
        }

        this._membersView = MembersViewInConferenceCall(context)
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT)
        params.topMargin = statusBarHeight
        params.bottomMargin = bottomMargin
        this._membersView?.layoutParams = params
        this._membersView?.setBackgroundResource(ColorResources.background_color)
        this._membersView?.setOnClickListener {
            return@setOnClickListener
        }

    }

    /**
     * With a navigation bar of known height h the margin is h + 10dp. With a navigation bar of
     * unknown height it is 40dp, and with no navigation bar it is 10dp.
     */
    private fun getBottomMargin(): Int {
        val resources = context.resources
        val hasNav = hasNavBar(resources)
        return if (hasNav) {
            if (navigationBarHeight != null) {
                navigationBarHeight!! + 10.getDp()
            } else {
                40.getDp()
            }
        } else {
            10.getDp()
        }
    }

    private fun createMuteView() {
        muteView = ConferenceShortInformationView(context)
        muteView.setBackgroundColor(Color.getInstance().conferenceMuteViewBackgroundColor)

        // Starts fully transparent, so the pill is invisible until its alpha is raised.
        muteView.alpha = 0.0F

        muteView.image = UIImage(DrawableIds.mic)
        muteView.text = LocalizedString(StringResourceIds.you_are_muted, context)
        muteView.setFrame(getMuteViewFrame())
        // A radius of half the height, taken after the frame is set, gives the pill its rounded
        // ends.
        muteView.layer.cornerRadius = muteView.frame.height / 2
        addView(muteView)
    }

    fun getMuteViewFrame(): CGRect {
        // Sized to its content first, so the centring below uses the real pill width.
        muteView.sizeToFit()
        val rectF = muteView.frame
        // Centres horizontally; for example, a 1080 wide view with a 400 wide pill gives x = 340.
        // The y value puts the pill's bottom 147dp above this view's bottom.
        rectF.origin.x = (width - rectF.size.width) / 2
        rectF.origin.y = height - rectF.size.height - 147.0F.getDp()
        return rectF
    }

    fun getConnectionViewFrame(): CGRect {
        // Spans the whole view; the origin is left at the rect's default.
        val rect = CGRect()
        rect.size.width = width.toFloat()
        rect.size.height = height.toFloat()
        return rect
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Frames depend on the final size, so each one is recomputed here and reassigned only when
        // it changed.
        if (collection.frame != getCollectionFrame()) {
            collection.frame = getCollectionFrame()
        }
        if (muteView.frame != getMuteViewFrame()) {
            muteView.setFrame(getMuteViewFrame())
        }
        if (connectionView.frame != getConnectionViewFrame()) {
            connectionView.setFrame(getConnectionViewFrame())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // The width and height getters still hold the previous layout's size here, not the new
        // measurement; onLayout repeats the same checks once the new size is applied.
        val resizeFrame = getCollectionFrame()


        if (resizeFrame != collection.frame) {
            collection.frame = resizeFrame
        }
        if (muteView.frame != getMuteViewFrame()) {
            muteView.setFrame(getMuteViewFrame())
        }
        if (connectionView.frame != getConnectionViewFrame()) {
            connectionView.setFrame(getConnectionViewFrame())
        }
    }

    fun closeCall() {

    }


}
