/*
 * Builds the More tab of the settings area: onCreateView builds a header view showing the account
 * number and avatar, fills a RecyclerView through ScreenTabAdapter from the list createArray
 * returns, and makes this fragment the adapter's click delegate. Taps arrive in itemOnClick, which
 * routes on the row's label text to fragments, activities, web pages, dialogs or flag changes.
 * NotificationCenter observers added in onCreateView refresh the number, document link, premium
 * row and avatar, and onDestroyView removes observers registered with this fragment as owner.
 * onResume reloads the persisted switches, registers the log-upload receiver and requests the
 * number, whose answer returns through the GET_DID_NUMBERS observer.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.BuyCreditActivity
import com.zalrebex.project.ChatSettingsActivity
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.R
import com.zalrebex.project.WhyZangiFragmentActivity
import com.zalrebex.project.briliant.BriliantSpecificRequest
import com.zalrebex.project.core.briliantengine.AddDocument
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.managers.DeviceManager
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.model.http.ServiceResultEnum
import com.zalrebex.project.core.model.http.VirtualNetwork
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.AppUserManager
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ILogView
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.NetUtils
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.VirtualNetworkManager
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.items.ILoadingView
import com.zalrebex.project.items.ScreenTabMoreItem
import com.zalrebex.project.managers.InviteController
import com.zalrebex.project.screens.AppearanceActivity
import com.zalrebex.project.screens.BaseFragmentActivity
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.PaidAndCreditFragment
import com.zalrebex.project.screens.PhoneNumberHintActivity
import com.zalrebex.project.screens.TestOtpActivity
import com.zalrebex.project.screens.settings.premium.PremiumActivity
import com.zalrebex.project.screens.settings.roaming.ScreenMyRoamings
import com.zalrebex.project.screens.stikers.StickersTabActivity
import com.zalrebex.project.screens.utils.ContactAvatarAndInitialLoder
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.LogManager

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Calendar

/**
 * Acts as the row click delegate for ScreenTabAdapter, so every row tap ends in itemOnClick; the
 * header view it builds is a ScreenTabMoreItem kept in screenTabMoreItem.
 */
class ScreenTabMore : BaseScreen(), ScreenItemsOnClick {
    private var profileBroadcastReceiver: BroadcastReceiver? = null
    private var adapter: ScreenTabAdapter? = null
    /**
     * Backing list that createArray rebuilds on each call; updateVirtualNetworkItem and the
     * subscription methods check indexes against it, while updatePremiumItem reads the adapter's
     * own items.
     */
    private var itemsList: ArrayList<ScreenTabItemModel>? = null
    private var recyclerView: RecyclerView? = null
    private var mIsEncryptionTest: Boolean = false

    private var account: TextView? = null

    private var avatarIcon: ImageView? = null
    private var photoUri: Uri? = null

    /**
     * Header view created in onCreateView; changeSubscriptionForDebug asks it to reconfigure its
     * premium part.
     */
    private var screenTabMoreItem: ScreenTabMoreItem? = null

    /**
     * Captured in onCreateView; most navigation and resource lookups check it for null and fall
     * back to the application context or MainActivity.
     */
    private var activity: FragmentActivity? = null

    private var userName: TextView? = null

    private val handler = android.os.Handler(Looper.getMainLooper())

    private var didProgress: ProgressBar? = null

    private var zangiPrivateNumber: TextView? = null

    /**
     * Progress overlay shown before a log upload or a BriliantSpecificRequest call; it is passed
     * into those requests, and the log-upload receiver hides it again.
     */
    private var logUploadProgressBar: RelativeLayout? = null
    /**
     * Created in onCreateView, registered in onResume with the "log_upload_intent_filter" action
     * and unregistered in onDestroy.
     */
    private var logUpdateToAWSReceiver: BroadcastReceiver? = null

    private var serverName: TextView? = null
    private var transferRelativeLayout: RelativeLayout? = null
    private val checkerTransferClick = true

    /**
     * Row matched by changeSubscription and changeSubscriptionForDebug; while it is null, indexOf
     * returns -1 for any list without a null entry and both methods stop before refreshing.
     */
    private var subscribedItem: ScreenTabItemModel? = null
    /**
     * Held weakly so that the instance accessor never keeps a destroyed fragment alive by itself.
     */
    private var thisWeak: WeakReference<ScreenTabMore?> = WeakReference(null)

    /**
     * Number last received by the GET_DID_NUMBERS observer, always stored with a leading plus when
     * the answer was non-empty; it is handed to the account screen and to the help link request.
     */
    private var d_ID: String = ""
    /**
     * Set only from a successful GET_DOCUMENT_STATUS result whose body carries a non-empty url.
     */
    private var url: String = ""
    /**
     * Labels for the debug subscription row; itemOnClick compares against these same strings, so
     * changing them changes which tap toggles the debug flag.
     */
    private val NOT_SUBSCRIBED_TEXT = "not subscribed"
    private val SUBSCRIBED_TEXT = "subscribed"

    private var imageLoader: ContactAvatarAndInitialLoder? = null

    /**
     * Read and written under the fragment's monitor, so a write posted from onCreateView and a
     * read from another thread do not interleave.
     */
    var instance: ScreenTabMore?
        @Synchronized get() = thisWeak.get()
        @Synchronized set(more) {
            // A null assignment leaves the stored weak reference unchanged; only a non-null value
            // replaces it.
            more?.let{ thisWeak = WeakReference(more) }
        }

    private var isLowBandwidthModeEnable = false
    private var isVoipBlockingEnable = false

    /**
     * Setting persists the value to StorageService as its string form before updating the cached
     * field, so the stored setting and the field change together.
     */
    var lowBandwidthSettings: Boolean?
        get() = mLowBandwidthSettings
        set(value) {
            StorageService.setSettings(Constants.TURN_ON_LOW_BANDWIDTH_MODE, value.toString())
            mLowBandwidthSettings = value
        }

    /**
     * Same write-through pattern as lowBandwidthSettings, under the TURN_ON_VOIP_BLOCKING key;
     * turnOnOffVoipBlocking writes through this setter.
     */
    var voipBlockingSettings: Boolean?
        get() = mVoipBlockingSettings
        set(value) {
            StorageService.setSettings(Constants.TURN_ON_VOIP_BLOCKING, value.toString())
            mVoipBlockingSettings = value
        }

    /**
     * Cached copies of the two persisted switches; init and onResume reload them from
     * StorageService, defaulting to false when nothing is stored.
     */
    private var mVoipBlockingSettings: Boolean? = false
    private var mLowBandwidthSettings: Boolean? = false
    private var owner_number: String = ""

    /**
     * Runs at construction, before any view exists: it sets the screen id and type and snapshots
     * the owner number and feature flags used later by createArray and the avatar code.
     */
    init {
        setScreenId(TAG)
        setScreenType(BaseScreen.SCREEN_TYPE.MORE_T)
        // Owner number used to find and download the profile avatar and to filter
        // PROFILE_PICTURE_INTENT notifications for this user only.
        owner_number = ZangiEngineUtils.getCurrentRegisteredUserId("")
        isLowBandwidthModeEnable = Constants.IS_LOW_BANDWIDTH_ENABLED
        mVoipBlockingSettings = StorageService.getBooleanSetting(Constants.TURN_ON_VOIP_BLOCKING, false)
        mLowBandwidthSettings = StorageService.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE, false)
        mIsEncryptionTest = Constants.IS_ENCRYPTION_TEST
    }

    /**
     * Starts the sticker screen only while an activity is attached; the permission callback in
     * openSticker may run after the fragment has been detached.
     */
    private fun _openStickersTab() {
        if (activity != null) {
            val i = Intent(activity, StickersTabActivity::class.java)
            activity!!.startActivity(i)
        }
    }

    /**
     * Dispatches on the tapped row's label text rather than on its position, comparing with the
     * same resource strings createArray used to build the rows; the first matching branch wins,
     * and a label that matches no branch, such as the version row, does nothing. A null label is
     * ignored.
     */
    override fun itemOnClick(string: String?, item: ScreenTabItem?) {
        if (string != null) {
            var itemName = string
            // Resources come from the attached activity when possible, otherwise from the
            // application context, so label lookups still work while detached.
            val res = if (activity != null) activity!!.resources else MainApplication.mainContext.resources
            // Activity used as the launch context for several intents; falls back to the
            // MainActivity instance when this fragment has no activity.
            val currentActivity = activity ?: MainActivity.instance?.get()

            // A label that merely contains the settings_nid text, for instance with extra text
            // added to it, is replaced by the bare string so that the exact comparison further
            // down still routes it.
            if (itemName.contains(res.getString(R.string.settings_nid))) {
                itemName = res.getString(R.string.settings_nid)
            }

            // Both the why-title and the about label open the same screen; openWhyZangi chooses
            // between an in-app activity and a web link.
            if (itemName == res.getString(R.string.personal_messages)) {
                openPersonallMessage()
            } else if (itemName == res.getString(R.string.why_zangi_title)) {
                openWhyZangi()
            } else if (itemName == res.getString(R.string.about_zangi)) {
                openWhyZangi()
            } else if (itemName == res.getString(R.string.low_bandwidch_mode_title)) {
                // Low-bandwidth mode is edited in LowDataUsageFragment; onResume reloads the
                // stored value when this tab returns.
                getScreenService().showFragment(LowDataUsageFragment::class.java)
            } else if (itemName == res.getString(R.string.bypass_voip_blocking_title)) {
                turnOnOffVoipBlocking(voipBlockingSettings)
            } else if (itemName == res.getString(R.string.stickers_store_text)) {
                openSticker()
            } else if (itemName == res.getString(R.string.web_desk_text)) {
                getScreenService().showFragment(WebDeskFragment::class.java)
            } else if (itemName == res.getString(R.string.title_balance_more)) {
                // Launched with currentActivity, which may be the MainActivity fallback when this
                // fragment is detached.
                val balanceIntent = Intent(currentActivity, BuyCreditActivity::class.java)
                startActivity(balanceIntent)
            } else if (itemName == res.getString(R.string.paid_calls_credit_history)) {
                // The credit history screen and the privacy policy page each check connectivity
                // first and show the no-internet toast instead of opening.
                if (ZangiNetworkService.isOnline()) {
                    getScreenService().showFragment(PaidAndCreditFragment::class.java)
                } else {
                    showCustomToast(
                        context,
                        R.string.settings_referral_nointernet_alert_text
                    )
                }
            } else if (itemName == res.getString(R.string.appearance)) {
                startActivity(Intent(context, AppearanceActivity::class.java))

            } else if (itemName == res.getString(R.string.privacy_policy)) {
                if (ZangiNetworkService.isOnline()) {
                    // The URL comes from ProjectWrapperHolder by UrlConfigType ordinal;
                    // openWebPage checks connectivity a second time and catches launch errors.
                    openWebPage(ProjectWrapperHolder.getUrlByType(UrlConfigType.PRIVACY_POLICY_LINK.ordinal))
                } else {
                    showCustomToast(
                        context,
                        R.string.settings_referral_nointernet_alert_text
                    )
                }
            } else if (itemName == res.getString(R.string.extended_services)) {
                // The overlay is shown before the request starts; the request receives the overlay
                // so it can update it.
                logUploadProgressBar?.visibility = View.VISIBLE
                BriliantSpecificRequest.openBriliantGlobalPage(
                    logUploadProgressBar,
                    "1",
                    MainApplication.mainContext.getString(R.string.extended_services)
                )
            } else if (itemName == res.getString(R.string.purchase_nuber_text)) {
                if (ZangiNetworkService.isOnline()) {
                    // Without a connection a short system toast is shown here, unlike the custom
                    // toast used by the other offline branches.
                    BriliantSpecificRequest.purchaseNumberDid(logUploadProgressBar)
                } else {
                    Toast.makeText(
                        context,
                        getString(R.string.not_connected),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else if (itemName == res.getString(R.string.settings_nid)) {
                // The answer arrives later through the GET_DOCUMENT_STATUS observer registered in
                // addObserver, which stores the returned url.
                BriliantSpecificRequest.getDocumentStatus(logUploadProgressBar)
            } else if (itemName == res.getString(R.string.title_invite_to_zangi)) {
                // The tapped row is passed as the loading view, so the cast requires that row to
                // implement ILoadingView.
                InviteController.showInviteShareMessage(null, null, false, this, item as ILoadingView?)
            } else if (itemName == res.getString(R.string.premium)) {
                val premiumIntent = Intent(currentActivity, PremiumActivity::class.java)
                startActivity(premiumIntent)
            } else if (itemName == res.getString(R.string.faq_title)) {
                // Uses d_ID as last set by the GET_DID_NUMBERS observer; before the first answer
                // it is still the empty initial value.
                BriliantSpecificRequest.generateHelpLinkAndOpen(d_ID)
            } else if (itemName == "GET NUMBER TEST") {
                startActivity(Intent(context, TestOtpActivity::class.java))
            } else if (itemName == "GET NUMBER TEST1") {
                startActivity(Intent(context, PhoneNumberHintActivity::class.java))
            } else if (itemName == res.getString(R.string.how_to_use_zangi_text)){
                getScreenService().showFragment(HowToUseAppFragment::class.java)
            } else if (itemName == res.getString(R.string.my_free_Roamings)) {
                getScreenService().showFragment(ScreenMyRoamings::class.java, Intent(MainApplication.mainContext, BaseFragmentActivity::class.java), activity, true)
            } else if (itemName == res.getString(R.string.chat_settings)) {
                startActivity(Intent(context, ChatSettingsActivity::class.java))
            } else if (itemName == res.getString(R.string.privacy_settings)) {
                getScreenService().showFragment(PrivacySettingsFragment::class.java)
            } else if (itemName == res.getString(R.string.notification_settings)) {
                getScreenService().showFragment(NotificationSettingsFragment::class.java)
            } else if (itemName == res.getString(R.string.data_storage)) {
                startActivity(Intent(currentActivity, DataStorageActivity::class.java))
            } else if (itemName == res.getString(R.string.font_scale_size_alert_title)) {
                showFontAlertDialog()
            } else if (itemName == res.getString(R.string.zangi_language)) {
                getScreenService().showFragment(ChooseLanguageFragment::class.java)
            } else if(itemName == res.getString(R.string.virtual_network)) {
                getScreenService().showFragment(VirtualNetworkFragment::class.java)
            } else if(itemName == res.getString(R.string.servics)) {
                getScreenService().showFragment(ServicesFragment::class.java)
            } else if (itemName == SUBSCRIBED_TEXT || itemName == NOT_SUBSCRIBED_TEXT) {
                changeSubscriptionForDebug()
            } else if (itemName == "Functionality Switcher") {
                getScreenService().showFragment(AppFunctionalitySwitcher::class.java)
            } else if (itemName == "send_logs") {
                // The non-null assertion on context means this branch throws if the fragment is
                // detached; the row must implement ILogView for the cast to succeed.
                LogManager.sendLogs(context!!, item as ILogView)
            } else if (itemName == "remove_logs") {
                deleteLogs()
            } else if (itemName == "Encryption turnOff") {
                encryptionTurnOff()
            } else if (itemName == "Encryption turnOn") {
                encryptionTurnOn()
            }
        }
    }

    /**
     * Registers the number and document-status observers with this fragment as owner; it is called
     * from onCreateView, and onDestroyView removes observers by the same owner.
     */
    private fun addObserver() {
        val notificationCenter = NotificationCenter
        // The payload is cast directly to String, so any other payload type throws inside the
        // callback.
        notificationCenter.addObserver(this, NotificationCenter.NotificationType.GET_DID_NUMBERS) { obj ->
            d_ID = obj as String
            didProgress?.visibility = View.GONE
            var identyfyNumber: String? = null
            // A non-empty answer is normalized to start with a plus, so "12345" becomes "+12345"
            // and "+12345" stays as is, and is persisted; an empty answer falls back to the stored
            // identity username, normalized the same way but not persisted.
            if (d_ID.isNotEmpty()) {
                identyfyNumber = if (d_ID.startsWith("+")) {
                    d_ID
                } else {
                    "+$d_ID"
                }
                ZangiConfigurationService.putString("DID_NUMBER`com.zalrebex.zangi.core.c.b", identyfyNumber)
            } else {
                d_ID = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "") ?: ""
                identyfyNumber = if (d_ID.startsWith("+")) {
                    d_ID
                } else {
                    "+$d_ID"
                }
            }

            // Safe-call because the header may not have been built when onCreateView ran without
            // an activity.
            account?.text = identyfyNumber
        }

        // Every failure, including a payload that is not a ServiceResult or a body that is not an
        // AddDocument, is swallowed and leaves url unchanged.
        notificationCenter.addObserver(this, NotificationCenter.NotificationType.GET_DOCUMENT_STATUS) { obj ->
            try {
                val result: ServiceResult<*> = obj as ServiceResult<*>
                if (result.status != null) {
                    // Both the ok flag and the SUCCESS status are required before the body is
                    // read.
                    if (result.isOk && result.status == ServiceResultEnum.SUCCESS) {
                        val ctx = context ?: MainApplication.mainContext
                        val body = result.body as AddDocument?
                        if (body != null && !TextUtils.isEmpty(body.url)) {
                            url = body.url!!
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Builds the header and list, wires the observers and returns the header as the fragment's
     * view; the root is null when no activity is attached, yet the observers below are still
     * registered.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity = getActivity()
        // The header is created only when getActivity returned non-null; the apply block below
        // then runs with the header as receiver, so findViewById searches the header's own view
        // tree.
        val moreItem = activity?.let { ScreenTabMoreItem(requireContext()) }
        moreItem?.apply {
            screenTabMoreItem = this
            avatarIcon = userAvatarImageView
            setHasOptionsMenu(true)
            account = findViewById(R.id.account)
            // Shows the stored identity username until the GET_DID_NUMBERS observer replaces it
            // with the normalized number.
            account?.text = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", "")
            logUploadProgressBar = findViewById(R.id.log_upload_progress)
            zangiPrivateNumber = findViewById<View>(R.id.share_phone_number_text_view_id) as? TextView
            didProgress = findViewById(R.id.progress_did)
            didProgress?.visibility = View.GONE
            val myAccount = findViewById<RelativeLayout>(R.id.my_accaunt)
            userName = findViewById(R.id.account_id)
            setProfilePicture()
            // Opens the account screen with the current d_ID under the "D_ID_KEY" bundle key, read
            // at click time rather than at setup.
            myAccount.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val bundle = Bundle()
                    bundle.putString("D_ID_KEY", d_ID)
                    getScreenService().showFragment(ScreenMyAccount::class.java, bundle)
                }
            })

            // Fires when the log-upload broadcast arrives: it hides the overlay shown by sendLog
            // and confirms with an alert on the current activity.
            logUpdateToAWSReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    logUploadProgressBar?.visibility = View.GONE
                    AlertDialogUtils.showAlertWithMessage(activity, "log uploaded successfully to amazon", true)
                }
            }
            recyclerView = getScreenRecycler()
            // Removing the item animator makes notifyItemChanged redraw rows in place without a
            // change animation.
            recyclerView?.itemAnimator = null
            val context = requireContext()
            // The adapter receives the list createArray returns; with a null activity that list is
            // empty.
            adapter = ScreenTabAdapter(context, createArray())
            recyclerView?.adapter = adapter
            adapter!!.setDelegate(this@ScreenTabMore)
            // Posting to the header view's queue publishes instance only after the view is
            // attached, so readers of instance see a fragment whose adapter and header are already
            // set.
            this.post {
                instance = this@ScreenTabMore
            }
        }
        addObserver()

        // Observed with the view lifecycle owner, so updates stop when the view is destroyed and
        // resume for a recreated view.
        VirtualNetworkManager.virtualNetworkData
            .observe(getViewLifecycleOwner()) { value ->
                configureNetworkLayout(value as VirtualNetwork?)
            }

        // Premium changes rewrite the description of the row labelled with the premium string, if
        // one exists.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.UPDATE_PREMIUM) {
            updatePremiumItem()
        }
        // The picture is reloaded only when the intent names the owner's number and also carries a
        // picture URI extra; pictures for other users, or a non-Intent payload, are ignored.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.PROFILE_PICTURE_INTENT) { obj ->
            val data = obj as? Intent
            var profileCallback = false
            val userNumber = data?.getStringExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_USER_NUMBER")
            if(userNumber != null) {
                // The owner number is converted without the plus before comparison, so the extra
                // must carry the number in that same form to match.
                profileCallback = userNumber == ZangiEngineUtils.getE164WithoutPlus(owner_number, ZangiEngineUtils.getZipCode(), false)
            }
            if(profileCallback && data?.hasExtra("com.brilliant.connect.com.bd.PROFILE_PICTURE_URI") == true) {
                setProfilePicture()
            }
        }

        // A premium gift sets the premium flag through changeSubscription.
        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.GIFT_PREMIUM_TO_ME_SUCCESS) {
            changeSubscription()
        }

        NotificationCenter.addObserver(this, NotificationCenter.NotificationType.HOST_CHANGED) {
        }

        return moreItem
    }

    private fun configureNetworkLayout(network: VirtualNetwork?) {
    }

    private fun showUserNumberAlert(view: View): Boolean {
        val userNumber = AppUserManager.userNumber
        AlertDialogUtils.showAlertWithMessage(activity, userNumber, true)

        return true
    }

    /**
     * Builds the rows in display order; optional rows depend on Constants flags or the init-time
     * fields, and every label doubles as the routing key in itemOnClick, so a label change here
     * needs the matching branch there. The fourth argument is View.VISIBLE only for the two rows
     * that carry a second text.
     */
    internal fun createArray(): ArrayList<ScreenTabItemModel> {
        itemsList = ArrayList()

        // Without an attached activity no rows are added and the method returns an empty list.
        activity?.let { ctx ->
            itemsList?.add(
                ScreenTabItemModel(
                    ctx.resources.getString(R.string.faq_title),
                    "",
                    R.drawable.ic_menu_help,
                    View.GONE,
                    0
                )
            )
            // Balance, personal messages, stickers, language, desktop web and call-forwarding rows
            // each appear only when their Constants flag is true.
            if (Constants.IS_BALANCE_ENABLE) {
                itemsList?.add(
                    ScreenTabItemModel(
                        ctx.resources.getString(R.string.title_balance_more),
                        "",
                        R.drawable.ic_menu_my_balance_1,
                        View.GONE,
                        0
                    )
                )
            }

            itemsList?.add(
                ScreenTabItemModel(
                    ctx.resources.getString(R.string.paid_calls_credit_history),
                    "",
                    R.drawable.ic_menu_paid_calls_and_credit_history_1,
                    View.GONE,
                    0
                )
            )
            if (Constants.IS_PERSONAL_MESSAGES_ENABLED) {
                val personalMessage = ScreenTabItemModel(ctx.resources.getString(R.string.personal_messages), "", R.drawable.ic_menu_personal_messages_1, View.GONE, 0)
                itemsList?.add(personalMessage)
            }
            itemsList?.add(
                ScreenTabItemModel(
                    ctx.resources.getString(R.string.extended_services),
                    "",
                    R.drawable.ic_menu_extended_services_1,
                    View.GONE,
                    0
                )
            )
            if (Constants.IS_STICKER_MARKET_ENABLED) {
                itemsList?.add(
                    ScreenTabItemModel(
                        ctx.resources.getString(R.string.stickers_store_text),
                        "",
                        R.drawable.ic_menu_stickers_1,
                        View.GONE,
                        0
                    )
                )
            }
            itemsList?.add(
                ScreenTabItemModel(
                    ctx.resources.getString(R.string.title_invite_to_zangi),
                    "",
                    R.drawable.ic_menu_invite_friends_1,
                    View.GONE,
                    0
                )
            )
            itemsList?.add(
                ScreenTabItemModel(
                    ctx.resources.getString(R.string.settings_nid),
                    "",
                    R.drawable.ic_menu_nid_1,
                    View.GONE,
                    0
                )
            )
            itemsList?.add(
                ScreenTabItemModel(
                    ctx.resources.getString(R.string.notification_settings),
                    "",
                    R.drawable.ic_menu_notifications_1,
                    View.GONE,
                    0
                )
            )
            itemsList?.add(
                ScreenTabItemModel(
                    ctx.resources.getString(R.string.chat_settings),
                    "",
                    R.drawable.ic_menu_chats_settings_1,
                    View.GONE,
                    0
                )
            )
            itemsList?.add(
                ScreenTabItemModel(
                    ctx.resources.getString(R.string.data_storage),
                    "",
                    R.drawable.ic_menu_data_storage_settings_1,
                    View.GONE,
                    0
                )
            )
            itemsList?.add(
                ScreenTabItemModel(
                    ctx.resources.getString(R.string.font_scale_size_alert_title),
                    "",
                    R.drawable.ic_menu_text_size_1,
                    View.GONE,
                    0
                )
            )
            // Gated by the value copied from Constants in init, not by the persisted low-bandwidth
            // switch.
            if (isLowBandwidthModeEnable) {
                itemsList?.add(
                    ScreenTabItemModel(
                        ctx.resources.getString(R.string.low_bandwidch_mode_title),
                        ctx.resources.getString(R.string.low_bandwidch_mode_text),
                        R.drawable.ic_menu_low_data_usage_1,
                        View.VISIBLE,
                        0
                    )
                )
            }
            itemsList?.add(
                ScreenTabItemModel(
                    ctx.resources.getString(R.string.privacy_settings),
                    "",
                    R.drawable.ic_menu_privacy_1,
                    View.GONE,
                    0
                )
            )
            if (Constants.IS_LANGUAGE) {
                itemsList?.add(
                    ScreenTabItemModel(
                        ctx.resources.getString(R.string.zangi_language),
                        "",
                        R.drawable.ic_menu_brilliant_language_1,
                        View.GONE,
                        0
                    )
                )
            }
            if (Constants.IS_WHY_APP_ENABLED) {
                itemsList?.add(
                    ScreenTabItemModel(
                        ctx.resources.getString(R.string.about_zangi),
                        "",
                        R.drawable.ic_menu_why_brilliant_connect_1,
                        View.GONE,
                        0
                    )
                )
            } else {
                itemsList?.add(
                    ScreenTabItemModel(
                        ctx.resources.getString(R.string.about_zangi),
                        "",
                        R.drawable.ic_menu_why_brilliant_connect_1,
                        View.GONE,
                        0
                    )
                )
            }
            itemsList?.add(
                ScreenTabItemModel(
                    ctx.resources.getString(R.string.privacy_policy),
                    "",
                    R.drawable.ic_menu_privacy_policy_01,
                    View.GONE,
                    0
                )
            )
            itemsList?.add(
                ScreenTabItemModel(
                    ctx.resources.getString(R.string.appearance),
                    "",
                    R.drawable.ic_menu_appearance_,
                    View.GONE,
                    0
                )
            )
            // The version row is added only when getAppVersionText returns non-empty text; its
            // label starts with the localized version word, which matches no itemOnClick branch.
            if (!TextUtils.isEmpty(this.getAppVersionText(activity))) {
                itemsList?.add(
                    ScreenTabItemModel(
                        this.getAppVersionText(activity),
                        "",
                        R.drawable.ic_menu_version_1,
                        View.GONE,
                        0
                    )
                )
            }
            if (Constants.IS_DESKTOP_WEB_ENABLED) {
                itemsList?.add(
                    ScreenTabItemModel(
                        ctx.resources.getString(R.string.web_desk_text),
                        "",
                        R.drawable.menu_desktop,
                        View.GONE,
                        0
                    )
                )
            }
            // Gates the bypass row; the field is false unless set elsewhere in the class, which
            // the shown code never does.
            if (isVoipBlockingEnable) {
                itemsList?.add(
                    ScreenTabItemModel(
                        ctx.resources.getString(R.string.bypass_voip_blocking_title),
                        ctx.resources.getString(R.string.bypass_voip_blocking_text),
                        R.drawable.voip_icon,
                        View.VISIBLE,
                        0
                    )
                )
            }
            if (Constants.IS_CALL_FORWARDING_ENABLED) {
                itemsList?.add(
                    ScreenTabItemModel(
                        ctx.resources.getString(R.string.my_free_Roamings),
                        "",
                        R.drawable.call_forwarding,
                        View.GONE,
                        0
                    )
                )
            }
        }
        // The elvis fallback returns a fresh empty list only if itemsList has been cleared to
        // null.
        return itemsList ?: ArrayList()
    }

    /**
     * Unregisters the log-upload receiver registered in onResume, through the host activity while
     * it is still reachable.
     */
    override fun onDestroy() {
        super.onDestroy()
        instance = null
        super.onDestroyView()
        getActivity()?.unregisterReceiver(logUpdateToAWSReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Counterpart to the NotificationCenter registrations made with this fragment as owner
        // during onCreateView.
        NotificationCenter.removeObserver(this)
    }

    /**
     * Re-reads everything that may have changed while another screen was on top: the avatar, both
     * persisted switches and the current virtual network value.
     */
    override fun onResume() {
        super.onResume()
        setProfilePicture()
        mVoipBlockingSettings = StorageService.getBooleanSetting(Constants.TURN_ON_VOIP_BLOCKING, false)
        mLowBandwidthSettings = StorageService.getBooleanSetting(Constants.TURN_ON_LOW_BANDWIDTH_MODE, false)
        // Registered on every resume and unregistered in onDestroy.
        registerBroadcast(logUpdateToAWSReceiver, IntentFilter("log_upload_intent_filter"))
        // Both branches pass the current LiveData value, null when none has been posted yet.
        var network = VirtualNetworkManager.virtualNetworkData.getValue()
        if (network == null) {
            configureNetworkLayout(null)
        } else {
            configureNetworkLayout(VirtualNetworkManager.virtualNetworkData.getValue() as VirtualNetwork?)
        }
        // The number is requested only when no conversation is open; the answer updates the header
        // through the GET_DID_NUMBERS observer.
        val isConversationOpened = ConversationManager.isConversationOpened()
        if (!isConversationOpened) {
            BriliantSpecificRequest.getDidNumber()
        }
    }

    override fun onStop() {
        super.onStop()
        getActivity()?.let { enableMyAppForShare(it) }
    }

    /**
     * Called from onCreateView, onResume and the PROFILE_PICTURE_INTENT observer: it sets the
     * display name with a your_name fallback and chooses between the stored avatar file, a
     * background download and the default avatar.
     */
    private fun setProfilePicture() {
        val myProfile = ZangiProfileServiceImpl.getInstance().getMyProfile()
        myProfile?.let {
            this.userName?.text = ZangiProfileServiceImpl.setNameByProfile(it, this.getString(R.string.your_name))
            val photoPath = ZangiProfileServiceImpl.getInstance().getProfileAvatarDir(owner_number)
            // A profile with a non-empty img but no local file triggers a download instead of a
            // decode, and the current image is left as it was.
            if (it.img != null && it.img.isNotEmpty()) {
                val isExist = ZangiProfileServiceImpl.getInstance().isFileExist(owner_number, true)
                if (isExist) {
                    val options = BitmapFactory.Options()
                    // The bitmap is decoded at the default density and cropped to a circle; if
                    // decodeFile returns null the image view keeps its previous content.
                    options.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT
                    options.outHeight = avatarIcon?.layoutParams?.height ?: 0
                    options.outWidth = avatarIcon?.layoutParams?.width ?: 0
                    val mIcon = BitmapFactory.decodeFile(photoPath, options)

                    mIcon?.let { bitmap ->
                        avatarIcon?.setImageBitmap(ZangiFileUtils.CircleBitmap(bitmap, 0))
                    }
                } else {
                    // A download is requested only for these three state values; any other state
                    // leaves the avatar unchanged.
                    if (it.state == 1 ||
                        it.state == 5 ||
                        it.state == 2
                    ) {
                        ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(it, owner_number, "avatar")
                    }
                }
            } else {
                // A profile without an image, and a missing profile below, both show the default
                // contact avatar.
                avatarIcon?.setImageResource(R.drawable.ic_default_contact_avatar)
            }
        } ?: run {
            avatarIcon?.setImageResource(R.drawable.ic_default_contact_avatar)
        }
    }

    /**
     * Checks connectivity before launching an ACTION_VIEW intent and shows a not-connected toast
     * otherwise; any exception from parsing or launching, such as having no app to handle the URL,
     * is only logged.
     */
    private fun openWebPage(url: String) {
        try {
            if (ZangiNetworkService.isOnline()) {
                val webpage = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, webpage)
                startActivity(intent)
            } else {
                activity?.let {
                    showCustomToast(
                        it,
                        R.string.not_connected
                    )
                }
            }
        } catch (e: Exception) {
            Log.i(TAG, "openWebPage error = ${e.message}")
        }
    }

    /**
     * Requires a connection; when it has one, a stored share-complete flag is reset to false
     * before the sticker screen is opened.
     */
    private fun openSticker() {
        val zangiConfService = ZangiConfigurationService
        if (ZangiNetworkService.isOnline()) {
            if (zangiConfService.getBoolean(Constants.IS_FACEBOOK_SHARE_COMPLET_FOR_STICKER, false)) {
                zangiConfService.putBoolean(Constants.IS_FACEBOOK_SHARE_COMPLET_FOR_STICKER, false, true)
            }
            // hasPermission returns true when the storage permission is already granted, and the tab is
            // opened right away. Otherwise the callback opens it once the user grants it, so the
            // tab opens at most once per tap.
            if (ZangiPermissionUtils.hasPermission(getActivity(), ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_STORAGE, true) { permission, isGranted ->
                    if (isGranted) {
                        _openStickersTab()
                    }
                }
            ) {
                _openStickersTab()
            }
        } else {
            showInfoMessage(R.string.not_connected)
        }
    }

    /**
     * The IS_WHY_APP_ENABLED flag chooses between the in-app screen, started only while an
     * activity is attached, and the app link URL opened in a browser.
     */
    private fun openWhyZangi() {
        if (Constants.IS_WHY_APP_ENABLED) {
            activity?.let {
                startActivity(Intent(activity, WhyZangiFragmentActivity::class.java))
            }
        } else {
            openWebPage(
                ProjectWrapperHolder.getUrlByType(UrlConfigType.APP_LINK.ordinal)
            )
        }
    }

    /**
     * Opens a conversation with the user's own profile key and stops silently when no profile is
     * loaded.
     */
    private fun openPersonallMessage() {
        val myProfile = ZangiProfileServiceImpl.getInstance().getMyProfile() ?: return

        var toKey = myProfile.key!!
        // Keys that are neither plus-prefixed nor dummy numbers get a plus, so "12345" becomes
        // "+12345"; dummy numbers are passed unchanged.
        if (!toKey.startsWith("+") && !ContactsManager.isDummyNumber(toKey)) {
            toKey = "+$toKey"
        }
        startConversation(toKey)
        // When this tab is hosted in a BaseFragmentActivity, that host is closed after the
        // conversation starts.
        if(activity != null && activity is BaseFragmentActivity) {
            activity?.finish()
        }
    }

    /**
     * Keeps low-bandwidth mode and VoIP blocking mutually exclusive. Example: with blocking on,
     * calling this with true stores true, reports the current network type to
     * ProjectWrapperHolder, then calls turnOnOffVoipBlocking(false), which stores false and, since
     * its argument is false, returns without calling back here.
     */
    private fun turnOnOffLowBandwithMode(enable: Boolean?) {
        lowBandwidthSettings = enable
        ProjectWrapperHolder.onNetChange(NetUtils.getNetworkType().value)
        if (enable!! && voipBlockingSettings!!) {
            turnOnOffVoipBlocking(false)
        }
    }

    /**
     * Mirror of turnOnOffLowBandwithMode: enabling blocking while low-bandwidth mode is on
     * switches that mode off, which also reports a network change; disabling never touches the
     * other switch.
     */
    private fun turnOnOffVoipBlocking(enable: Boolean?) {
        voipBlockingSettings = enable
        if (enable!! && lowBandwidthSettings!!) {
            turnOnOffLowBandwithMode(false)
        }
    }

    /**
     * Finds the first adapter row whose label equals the premium string and sets its description
     * from PremiumManager.isPremium; rows with empty labels are skipped, and nothing happens when
     * the adapter has no rows.
     */
    private fun updatePremiumItem() {
        var updateItem: String? = null
        val items = adapter?.items
        if (items == null || items.isEmpty()) {
            return
        }

        for (i in 0 until adapter!!.items!!.size) {
            val itemModel = adapter!!.items!![i]
            if (TextUtils.isEmpty(itemModel.text)) {
                continue
            }
            val text = itemModel.text

            if (text == activity?.resources?.getString(R.string.premium)) {
                updateItem = if (PremiumManager.isPremium) {
                    activity?.let { it.resources?.getString(R.string.subscribed) }
                } else {
                    activity?.let { it.resources?.getString(R.string.not_subscribed_text) }
                }
                itemModel.textDesc = updateItem ?: ""
                // The row refresh is posted to the main handler, so it also runs on the main
                // thread when the notification arrives on another thread.
                MainApplication.mainHandler.post {
                    adapter!!.notifyItemChanged(i)
                }
                break
            }
        }
    }

    /**
     * Posts an update for one row and drops it when the list is detached from its window or the
     * index falls outside itemsList.
     */
    private fun updateVirtualNetworkItem(index: Int, value: Boolean) {
        MainApplication.mainHandler.post {
            if (recyclerView?.isAttachedToWindow != true || index < 0 || index >= itemsList!!.size) {
                return@post
            }
            adapter!!.updateItem(index, value)
        }
    }

    /**
     * Marks the user as premium, then updates the subscription row's label from the debug flag and
     * refreshes that row; it stops after setting the flag when the row is not in itemsList.
     */
    private fun changeSubscription() {
        PremiumManager.isPremium = true
        val item = subscribedItem
        if (item != null) {
            item.text = if (PremiumManager.isPremiumDebug) SUBSCRIBED_TEXT else NOT_SUBSCRIBED_TEXT
        }
        var subscribedIndex = itemsList?.indexOf(subscribedItem) ?: -1
        if (subscribedIndex == -1) {
            return
        }
        adapter?.notifyItemChanged(subscribedIndex)
    }

    /**
     * Each call flips the debug premium flag, so two taps restore the starting state; the header's
     * premium section is reconfigured only when the subscription row is found in itemsList.
     */
    private fun changeSubscriptionForDebug() {
        PremiumManager.isPremiumDebug = !PremiumManager.isPremiumDebug
        val item = subscribedItem
        if (item != null) {
            item.text = if (PremiumManager.isPremiumDebug) SUBSCRIBED_TEXT else NOT_SUBSCRIBED_TEXT
        }
        var subscribedIndex = itemsList?.indexOf(subscribedItem) ?: -1
        if (subscribedIndex == -1) {
            return
        }
        screenTabMoreItem?.configurePremiumIfNeeded()
        adapter?.notifyItemChanged(subscribedIndex)
    }

    companion object {
        /**
         * Used both as the screen id set in init and as the log tag.
         */
        private val TAG = ScreenTabMore::class.java.canonicalName
    }

    /**
     * Writes a global CryptManager flag, so the change affects every reader of turnOffDecryption,
     * not only this screen.
     */
    private fun encryptionTurnOff() {
        CryptManager.turnOffDecryption = true
    }

    private fun encryptionTurnOn() {
        CryptManager.turnOffDecryption = false
    }

    /**
     * Returns the localized version word, a space and MainApplication's version name, so a version
     * name of 1.2 gives that word followed by " 1.2"; it returns an empty string when no activity
     * is given.
     */
    private fun getAppVersionText(activity: Activity?): String {
        var appVersionName = ""
        if (activity != null) {
            try {
                val versionName: String = MainApplication.sharedInstance.versionName
                appVersionName = MainApplication.mainContext.resources.getString(R.string.version) + " " + versionName
            } catch (e: PackageManager.NameNotFoundException) {
                // do nothing
            }
        }
        return appVersionName
    }

    /**
     * Asks for confirmation before deleting; the positive button deletes all log files on a new
     * thread so file I/O stays off the UI thread, and the dialog is registered as the current
     * dialog with AlertDialogUtils.
     */
    private fun deleteLogs() {
        val logDeleteAlert = AlertDialogUtils.getAlertDialog(activity)
        logDeleteAlert.setCancelable(true)
        logDeleteAlert.setTitle("Remove Logs")
        logDeleteAlert.setPositiveButton("Remove") { dialog, which ->
            Thread {
                Log.deleteAllLogsFile()
            }.start()
        }
        logDeleteAlert.setNegativeButton("Cancel") { dialog, which ->
            dialog.dismiss()
        }

        val alertDialog = logDeleteAlert.create()
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
        AlertDialogUtils.setCurrentDialog(alertDialog)
    }

    /**
     * Shows a two-entry list: index 0 shows the overlay and starts the upload, index 1 opens an
     * email draft; the overlay is hidden by logUpdateToAWSReceiver.
     */
    private fun sendLog() {
        val logNames = arrayOf("send server log", "send email")
        val builder = AlertDialogUtils.getAlertDialog(activity)
        builder.setCancelable(true)
        builder.setItems(logNames) { dialog, which ->
            when (which) {
                0 -> {
                    logUploadProgressBar?.visibility = View.VISIBLE
                    sendLogViaAmazon()
                }
                1 -> {
                    sendLogViaEmail()
                }
            }
        }

        val alertDialog = builder.create()
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
        AlertDialogUtils.setCurrentDialog(alertDialog)
    }

    /**
     * Runs on a new thread: it copies today's log to a temporary name and sends that copy as a
     * document message, so the upload works from a copy rather than the file still being written.
     */
    private fun sendLogViaAmazon() {
        Thread(Runnable {
            try {
                // If the copy fails the thread logs and returns, so no message is built or sent.
                ZangiFileUtils.copyFile(File(Log.getTodayLogName()), File(Log.getTodayLogName("tmp")))
            } catch (ioe: IOException) {
                Log.i(TAG, "IOException!!!!")
                return@Runnable
            }
            val file = File(Log.getTodayLogName("tmp"))

            // A message is sent only when generateAmazonLogMessage returns non-null.
            val message: ZangiMessage? = file.absolutePath?.let {
                ZangiMessagingService.generateAmazonLogMessage(it, file.name, "", false, "")
            }
            if (message != null) {
                ZangiMessagingService.getInstance().sendDocumentFile(message, null)
            }
        }).start()
    }

    /**
     * Opens an email draft addressed to the configured developer address, with a subject of the
     * current time plus DeviceManager's model and SDK string, and today's log attached.
     */
    private fun sendLogViaEmail() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/html"
        intent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf
            (ProjectWrapperHolder.getUrlByType(UrlConfigType.DEVELOPER_EMAIL.ordinal)
        ))
        val currentTime = Calendar.getInstance().time
        val currentAppVersion: String = DeviceManager.getModelSDKString()
        intent.putExtra(Intent.EXTRA_SUBJECT, "TALKBOX LOG_" + currentTime + " " + currentAppVersion)
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("talkbox log"))
        var uri: Uri? = null
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            uri = Uri.parse("file://" + Log.getTodayLogName())
        } else if (activity != null) {
            uri = getActivity()?.let {
                FileProvider.getUriForFile(
                    it,
                    MainApplication.sharedInstance.applicationId.toString() + ".provider", File(Log.getTodayLogName())
                )
            }
        }
        // On newer versions with no attached activity uri stays null, and the draft opens without
        // an attachment.
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        startActivity(intent)
    }
}
