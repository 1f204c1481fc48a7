package com.zalrebex.project.screens.contacts

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Toast
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ContactTabAdapter
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.interfaces.BaseClickListeners
import com.zalrebex.project.interfaces.ClickCallBacksObj
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.interfaces.ContactTabAdapterDelegate
import com.zalrebex.project.screens.settings.premium.PremiumActivity
import java.io.Serializable
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

class ScreenTabContacts : BaseScreen(), Serializable, BaseClickListeners, RoomModel, ContactTabAdapterDelegate   {

    private var searachText: String? = null
    private var mSelectedNumber: String? = null

    var mAdapter: ContactTabAdapter? = null

    private var mChatScreenListener: WeakReference<ScreenTabContactsDelegate>? =  null
    private var mClickCallBacksObj: WeakReference<ClickCallBacksObj>? = null
    private var progressLayout: LinearLayout? = null
    private var forWhichScreen: ForWhichScreen? = null

    interface ScreenTabContactsDelegate {
        fun setOnlineStatus(status: ConversationTitleView.OnlineStatusEnum, date: Any?)
        fun hideConversationTitleContactAvatar()
        fun setTitle(title: String?)
        fun isChangeWithAnimation(isChange: Boolean)
        fun showWaitingNetwork(isShow: Boolean?)
    }

    private fun notFindedLookup(
        number: String?,
        email: String?,
        contactsTab: ScreenTabContacts,
        myNumber: String,
        finalZangiNumber1: Ref.ObjectRef<*>
    ) {
        var notFindedNumber: String? = null
        val numbers = mutableListOf<String>()
        val emails = mutableListOf<String?>()
        // True when the lookup is by email. This decides how the result fields are mapped into the
        // ContactNumber below.
        val isSearchEmail: Boolean = if (number != null) {
            numbers.add(number)
            notFindedNumber = number
            false
        } else {
            emails.add(email)
            notFindedNumber = email
            true
        }
        // Exactly one of the two lists holds the identifier: a non-null number wins, and the email
        // is sent only when number is null. This call runs on the caller's thread, so every UI
        // update below is posted back with runOnUiThread.
        val result = ZangiHTTPServices.getInstance().checkUserIsZangi(emails, numbers, false)
        // The progress view is hidden before any result check, so it disappears on every outcome,
        // including network failure.
        activity?.runOnUiThread { progressLayout!!.visibility = View.GONE }
        if (result == null) {
            activity?.runOnUiThread {
                showInfoMessage(StringResourceIds.not_connected_system_error)
            }
            return
        }
        val isZangi = result.body
        if (isZangi == null) {
            activity?.runOnUiThread {
                showInfoMessage(StringResourceIds.not_connected_system_error)
            }
            return
        }
        if (result.isOk) {
            // A body whose string form is "INVALID", or whose first entry has no profile, counts
            // as an unknown identifier; the message depends on whether the lookup used the email
            // or the number list.
            if ((isZangi.toString().equals("INVALID") || isZangi[0].profileInfo == null) && activity != null) {
                activity!!.runOnUiThread {
                    if (emails.size != 0) {
                        showInfoMessage(StringResourceIds.invalid_email)
                    } else {
                        showInfoMessage(StringResourceIds.invalid_number)
                    }
                }

            } else if (isZangi.size > 0) {
                if (isZangi[0].username != null) {
                    val fullNumber = isZangi[0].username
                    // If the returned username contains the caller's own number, the lookup found
                    // this user, so selection stops here with a toast instead of adding them.
                    if (fullNumber.contains(myNumber)) {
                        MainApplication.getMainHandler().post {
                            BaseScreen.showCustomToast(
                                MainApplication.getMainContext(),
                                MainApplication.getMainContext().getString(
                                    StringResourceIds.you_are_already_in_this_chat))
                        }

                        return
                    }
                }

                // A blocked identifier is rejected before any profile data is written, so blocked
                // entries never reach storage or the selection.
                if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(notFindedNumber) != null && activity != null) {
                    activity!!.runOnUiThread {
                        BaseScreen.showCustomToast(
                            activity,
                            StringResourceIds.could_not_add_blocked_num
                        )
                    }
                    return
                }

                // Fall back to a fresh number when no existing one was handed in
                var finalZangiNumber = ContactNumber()
                val existingZangiNumber = finalZangiNumber1.element
                if (existingZangiNumber != null) {
                    finalZangiNumber = existingZangiNumber as ContactNumber
                }

                // For an email search, number and fullNumber both take the server username and the
                // email is kept alongside. For a number search, number is set from email, which is
                // null on this branch, and fullNumber keeps the typed number.
                if (isSearchEmail) {
                    finalZangiNumber.number = isZangi[0].username
                    finalZangiNumber.email = email
                    finalZangiNumber.fullNumber = isZangi[0].username
                } else {
                    finalZangiNumber.number = email
                    finalZangiNumber.fullNumber = number

                }

                finalZangiNumber.zangi = 1
                if (isZangi[0].profileInfo != null) {
                    val detailUserProfile = isZangi[0].profileInfo
                    val profile = Profile()
                    profile.firstName = detailUserProfile.firstName
                    profile.lastName = detailUserProfile.lastName
                    profile.img = detailUserProfile.imageHash
                    // The profile is keyed by fullNumber, so the assignments above must run first.
                    val storedProfile = StorageService.getUserProfile(finalZangiNumber.fullNumber)

                    // An unknown user gets the profile saved with state 2 and the avatar fetched.
                    // A known user is updated only when the name differs, and the avatar is
                    // refetched only when its hash changed.
                    if (storedProfile == null) {
                        profile.state = 2
                        ZangiProfileServiceImpl.getInstance().saveUserProfileValues(profile, finalZangiNumber.fullNumber)
                        ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(profile, finalZangiNumber.fullNumber, "avatar")
                    } else {
                        // This compares the display name, not firstName, with the stored first
                        // name, so a profile whose display name is built from more than firstName
                        // is rewritten on every lookup.
                        if (profile.getDisplayName() != storedProfile.firstName || profile.lastName != storedProfile.lastName) {
                            profile.state = 2
                            StorageService.updateProfile(profile, finalZangiNumber.fullNumber)
                        }
                        // A stored null image becomes an empty string, so a new non-null hash
                        // always counts as changed and triggers a download.
                        if (storedProfile.img == null) {
                            storedProfile.img = ""
                        }
                        if (profile.img != null && profile.img != storedProfile.img) {
                            ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(profile, finalZangiNumber.fullNumber, "avatar")
                        }
                    }
                    finalZangiNumber.profile = profile
                }
                // Selection is applied only after the profile is attached above, so the
                // conversation check sees the downloaded name and image.
                activity?.runOnUiThread {
                    contactsTab.checkHideConversation(finalZangiNumber)
                }
                val numbers = mutableListOf<String?>()
                numbers.add(number)
            } else {
                activity?.runOnUiThread { showInfoMessage(StringResourceIds.titel_not_zangi_number) }
            }
        } else {
            activity?.runOnUiThread {
                showInfoMessage(StringResourceIds.not_connected_system_error)
            }
        }
    }

    private fun notFondedItemClickWhenCreateChannelAndGroupToast() {
        BaseScreen.showCustomToast(activity, StringResourceIds.could_not_add_blocked_num)
    }

    private fun selectNotFondedItem(contactWrapper: ContactWrapper, finalZangiNumber: ContactNumber, pos: Int) {
        setContactSelection(contactWrapper, fillSelectedContactList(contactWrapper, null, finalZangiNumber))
        mainThread {
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun onContactsPermissionGranted() {
        Toast.makeText(activity, "Contacts permission is granted", Toast.LENGTH_SHORT).show()
    }

    private fun onCreateViewPremiumClick(v: View) {
        onPremiumItemInGroupCallClick()
    }

    private fun onCreateViewPermissionClick(v: View) {
        showContactPermissionDialog()
    }

    private fun onContactSelected(contactObj: Contact?, finalZangiNumber: ContactNumber) {
        val contactWrapper: ContactWrapper = ContactWrapper()
        contactWrapper.setContactObj(contactObj)
        setContactSelection(contactWrapper, fillSelectedContactList(contactWrapper, contactObj, finalZangiNumber))
    }

    private fun onWrapperSelected(contactWrapperObj: ContactWrapper, finalZangiNumber: ContactNumber) {
        setContactSelection(contactWrapperObj, fillSelectedContactList(contactWrapperObj, null, finalZangiNumber))
    }

    private fun onNotFindedSelected() {
        val contactWrapperObj = ContactWrapper()
        // A null selected number becomes an empty string, because setNotFinded takes a non-null
        // value.
        contactWrapperObj.setNotFinded(if (mSelectedNumber == null) "" else mSelectedNumber!!)
        contactItemClickFunctional(contactWrapperObj)
    }

    /**
     * Chat, group, call and create screens pick the contact; the tab with buttons opens a
     * conversation. Any other screen either hands the identifier to the click callback or opens
     * the info view.
     */
    private fun onItemClickFunctional(pos: Int) {
        val item = mAdapter?.getItem(pos) as ContactWrapper?
        when (forWhichScreen) {
            ForWhichScreen.SINGLE_CHAT, ForWhichScreen.GROUP_CHAT, ForWhichScreen.GROUP_INFO, ForWhichScreen.GROUP_CALL, ForWhichScreen.CREATE_GROUP, ForWhichScreen.CREATE_CHANNEL -> {
                contactItemClickFunctional(item)
            }
            ForWhichScreen.CONTACTS_TAB_With_BUTTONS -> {
                openConversationWithItemClick(item)
            }
            else -> {
                var contact: Contact? = null
                var nmb: String? = null
                var number: ContactNumber? = null
                if (item != null) {
                    if (item.getContactObj() != null) {
                        contact = item.getContactObj()
                        nmb = item.getContactObj()!!.getIdentifire()
                    } else if (item.getFavoriteObj() != null) {
                        contact = item.getFavoriteObj()
                        nmb = item.getFavoriteObj()!!.getIdentifire()
                    } else if (item.getNotFinded() != null) {
                        nmb = item.getNotFinded()
                    }
                    // While a callback reference is set, the info view is never opened, even if
                    // the referenced object has been collected and get returns null.
                    if (mClickCallBacksObj != null) {
                        val callBacksObj = mClickCallBacksObj!!.get()
                        // number is never assigned on this path, so the callback always receives
                        // null as its second argument.
                        callBacksObj?.onClick(nmb, number)
                    } else {
                        if (nmb is String) {
                            openInfoView(contact)
                        }
                    }
                }
            }
        }
    }

    private fun onPremiumItemInGroupCallClick() {
        val intent = Intent(context, PremiumActivity::class.java)
        startActivity(intent)
    }

    /**
     * When a chat screen listener is present, the close or start step runs twice: once in the
     * branch below and once in the unconditional block after it.
     */
    private fun onSearchFocusChanged(v: View, hasFocus: Boolean) {
        if (checkChatScreenListenerNullSafe()) {
            if (!hasFocus && isSearchViewExpanded()) {
                mChatScreenListener?.get()?.isChangeWithAnimation(true)
                onSearchClose()
            } else {
                mChatScreenListener?.get()?.isChangeWithAnimation(false)
                onSearchStart()
            }
        }
        if (!hasFocus && isSearchViewExpanded()) {
            onSearchClose()
        } else {
            onSearchStart()
        }
    }

    private fun onSearchClose() {
        searachText = ""
        if (forWhichScreen == ForWhichScreen.CONTACTS_TAB) {
            setPremiumItemInGroupCallVisibility(isShowNeedPremiumItem())
        }
        if (activity != null) {
            // The resize mode is restored one second later, and the activity is checked again
            // inside the task because the screen may detach meanwhile.
            MainApplication.getMainHandler().postDelayed({
                if (activity != null) {
                    activity!!.window
                            .setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                }
            }, 1000)
        }
    }

    private fun onSearchStart() {
        if (forWhichScreen == ForWhichScreen.CONTACTS_TAB) {
            setPremiumItemInGroupCallVisibility(false)
        }
        if (activity != null) {
            // Adjust-nothing keeps the layout from resizing while the search keyboard is open;
            // onSearchClose switches back to adjust-resize.
            activity!!.window
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
    }

    private fun onTouchHideKeyPad(v: View, event: MotionEvent): Boolean {
        hideKeyPad(v)
        // Returning false leaves the touch unconsumed, so the view still handles it after the
        // keypad is hidden.
        return false
    }

    /**
     * Serializable so the chosen mode can travel in a Bundle or Intent together with the screen.
     */
    enum class ForWhichScreen : Serializable {
        CONTACTS_TAB, FORWARD_SCREEN, SINGLE_CHAT, GROUP_CHAT, GROUP_INFO, GROUP_CALL, CONTACTS_TAB_With_BUTTONS, CREATE_CHANNEL, CREATE_GROUP
    }
}
