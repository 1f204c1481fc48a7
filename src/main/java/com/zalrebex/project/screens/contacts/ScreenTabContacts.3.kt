package com.zalrebex.project.screens.contacts

import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.ContactTabAdapter
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.enums.SearchFilterType
import com.zalrebex.project.core.managers.RoomManager
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.http.SearchWithNickNameRequestUserModel
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.GroupMember
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.interfaces.BaseClickListeners
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationManager
import com.zalrebex.project.screens.GroupChatRoundAvatar
import com.zalrebex.project.screens.interfaces.ContactTabAdapterDelegate
import com.zalrebex.project.utils.AlertDialogUtils
import java.io.Serializable
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

class ScreenTabContacts : BaseScreen(), Serializable, BaseClickListeners, RoomModel, ContactTabAdapterDelegate {
    internal var recyclerView: RecyclerView? = null
    private var loaderBar: LinearLayout? = null
    internal var mAdapter: ContactTabAdapter? = null
    private var mIsForChat: Boolean = false
    private var forWhichScreen: ForWhichScreen? = null

    private var isAnyContacts: Boolean = false

    private var zContCount: Int = 0

    private var searachText: String? = null

    private var currentScreen: ScreenState? = null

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

    private enum class ScreenState {
        all,
        zangi,
        favorite,
        search
    }

    internal var selectedContactFilterType: SearchFilterType? = null

    /**
     * Maps the insertion key (also the avatar view id) to the selected number.
     */
    private val selectedContactList = HashMap<Int, ContactNumber>()
    private val index = AtomicInteger()

    private fun contactItemClickFunctionalLambda29(emailList: List<*>, screen: ScreenTabContacts) {
        // A non-empty email list means the tapped item was an email entry, so the email message is
        // shown instead of the number one.
        if (emailList.size != 0) {
            screen.showInfoMessage(StringResourceIds.invalid_email)
        } else {
            screen.showInfoMessage(StringResourceIds.invalid_number)
        }
    }

    private fun contactItemClickFunctionalLambda30() {
        showCustomToast(MainApplication.mainContext, MainApplication.mainContext
            .getString(StringResourceIds.you_are_already_in_this_chat))
    }

    private fun contactItemClickFunctionalLambda31(screen: ScreenTabContacts) {
        showCustomToast(screen.getActivity(), StringResourceIds.could_not_add_blocked_num)
    }

    private fun contactItemClickFunctionalLambda32(screen: ScreenTabContacts, item: Any, zn1: ContactNumber) {
        val wrapper = item as ContactWrapper
        // No Contact is passed, so the result only reflects whether zn1 itself is now selected.
        screen.setContactSelection(wrapper, screen.fillSelectedContactList(wrapper, null, zn1))
    }

    private fun contactItemClickFunctionalLambda33(screen: ScreenTabContacts) {
        screen.showInfoMessage(StringResourceIds.titel_not_zangi_number)
    }

    private fun contactItemClickFunctionalLambda34(screen: ScreenTabContacts) {
        screen.showInfoMessage(StringResourceIds.not_connected_system_error)
    }

    /**
     * Reuses the stored number for this number/email when one exists, and always marks it as a
     * zangi user. The returned item always carries a new Profile built from the search result.
     */
    private fun createAndGetContactNumberBySearchRequest(model: SearchWithNickNameRequestUserModel): ContactNumber {
        var item = StorageService.getContactNumber(model.number, model.email)
        if (item == null) {
            item = ContactNumber()
        }
        item!!.fullNumber = model.number
        item.number = model.number
        item.email = model.email
        item.zangi = 1

        val tmp = Profile()
        tmp.firstName = model.firstname
        tmp.lastName = model.lastname
        tmp.img = model.avatarHash
        val profile = StorageService.getUserProfile(item.fullNumber)
        // With no stored profile, the values are saved with state 2 and the avatar is always
        // fetched.
        if (profile == null) {
            tmp.state = 2
            ZangiProfileServiceImpl.getInstance().saveUserProfileValues(tmp, item.fullNumber)
            ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(tmp, item.fullNumber, "avatar")
        } else {
            // && binds tighter than ||. The update runs when the display name differs, or when a
            // non-empty last name differs.
            if (tmp.displayName != profile.firstName || !TextUtils.isEmpty(tmp.lastName) && tmp.lastName != profile.lastName) {
                tmp.state = 2
                StorageService.updateProfile(tmp, item.fullNumber)
            }
            // A null stored hash becomes "", so the comparison below triggers a download whenever
            // the result carries any hash.
            if (profile.img == null) {
                profile.img = ""
            }

            if (tmp.img != null && tmp.img != profile.img) {
                ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(tmp, item.fullNumber, "avatar")
            }
        }
        item.profile = tmp
        return item
    }

    /**
     * i becomes the view id. It must equal the selection map key for removal to find this view.
     */
    private fun createNewView(wrapper: ContactWrapper, contact: Contact?, number: ContactNumber?, i: Int): LinearLayout {
        var context = getContext()
        if (context == null) {
            context = MainApplication.mainContext
        }
        val avatar = GroupChatRoundAvatar(context!!)
        avatar.id = i
        avatar.isClickable = true
        val avatarImageView = avatar.getAvatarImageView()
        val deleteImage = avatar.getDeleteImage()
        val contactName = avatar.getContactName()
        contactName.setTextColor(ContextCompat.getColor(context, ColorsManger.contact_name_color))
        // GROUP_INFO looks the profile up by number. Other screens look it up by fullNumber and
        // fall back to the profile carried on the number.
        when (forWhichScreen!!.ordinal) {
            ForWhichScreen.GROUP_INFO.ordinal -> {
                val userProfile = ZangiProfileServiceImpl.getInstance().getUserProfile(number?.number)
                if (contact != null) {
                    if (!TextUtils.isEmpty(contact.firstName)) {
                        contactName.text = contact.firstName
                    } else {
                        contactName.text = contact.name
                    }
                    avatarImageView.loadAvatar(number?.fullNumber, false)
                } else {
                    if (userProfile != null) {
                        if (!TextUtils.isEmpty(userProfile.firstName)) {
                            contactName.text = userProfile.firstName
                        } else if (!TextUtils.isEmpty(userProfile.displayName)) {
                            contactName.text = userProfile.displayName
                        } else {
                            contactName.text = userProfile.key
                        }
                        avatarImageView.loadAvatar(userProfile.key, false)
                    } else {
                        val path: String?

                        if (!TextUtils.isEmpty(number?.email) && Constants.IS_DISPLAY_EMAIL_TURN_ON ||
                            TextUtils.isEmpty(number?.number)) {
                            contactName.text = number!!.email
                            path = number.email
                        } else {
                            contactName.text = number!!.number
                            path = number.number
                        }

                        avatarImageView.loadAvatar(path, false)
                    }
                }
            }
            else -> {
                var profile: Profile? = ZangiProfileServiceImpl.getInstance().getUserProfile(number?.fullNumber)
                if (profile == null) {
                    profile = number?.profile
                }
                if (contact != null) {
                    if (!TextUtils.isEmpty(contact.firstName)) {
                        contactName.text = contact.firstName
                    } else {
                        contactName.text = contact.name
                    }
                    avatarImageView.loadAvatar(number?.fullNumber, false)
                } else {
                    // A stored profile is used only when its displayName is non-empty. Otherwise
                    // the email or number text is shown.
                    if (profile != null && profile.displayName != null && profile.displayName!!.length != 0) {
                        if (!TextUtils.isEmpty(profile.firstName)) {
                            contactName.text = profile.firstName
                        } else if (!TextUtils.isEmpty(profile.displayName)) {
                            contactName.text = profile.displayName
                        } else {
                            contactName.text = profile.key
                        }
                        avatarImageView.loadAvatar(profile.key, false)
                    } else {
                        var path: String?

                        if (!TextUtils.isEmpty(number?.email) && Constants.IS_DISPLAY_EMAIL_TURN_ON ||
                            TextUtils.isEmpty(number?.number)) {
                            contactName.text = number!!.email
                            path = number.email
                        } else {
                            path = number?.number ?: ""
                            contactName.text = path
                            path = number?.number ?: ""
                        }

                        avatarImageView.loadAvatar(path, false)
                    }
                }
            }
        }
        avatar.setOnClickListener {
            if (deleteImage.isShown) {
                deleteImage.visibility = View.VISIBLE
            } else {
                var isMember = false
                // Numbers already in the current group (matched against the number part of each
                // member jid) are not toggled by tapping their avatar.
                if (number != null && number.number != null) {
                    if (currentActualMembers != null) {
                        for (member in currentActualMembers!!) {
                            val jid = ZangiEngineUtils.getNumberFromJid(member.memberJid)
                            if (number.number == jid) {
                                isMember = true
                                break
                            }
                        }
                    }
                }
                if (!isMember) {
                    setContactSelection(wrapper, fillSelectedContactList(wrapper, contact, number))
                }
            }
        }

        return avatar
    }

    private var currentActualMembers: MutableList<GroupMember>? = null
    private var actualContactListForCheck: ArrayList<ContactNumber>? = null
    private var groupChatMembersLayout: LinearLayout? = null
    private var groupChatMembersScrollView: HorizontalScrollView? = null

    // Adds the number to the selection or removes it if already selected; returns whether the contact
    // still has a selected number.
    private fun fillSelectedContactList(wrapper: ContactWrapper, contact: Contact?, number: ContactNumber?): Boolean {
        var done = false
        if (number != null && number.fullNumber != null && number.number != null) {
            // Blocked numbers are refused with an alert on every screen except GROUP_INFO. On
            // GROUP_INFO they fall through to the normal toggle.
            if (BlockContactServiceImpl.getInstance().getZangiBlockNumber(number.number!!) != null) {
                if (forWhichScreen == null || forWhichScreen!!.ordinal != ForWhichScreen.GROUP_INFO.ordinal) {
                    CallHelper.blockedContactCallOrSendMessageAlert(getActivity(), number.number, null)
                    return false
                }
            }
            // Checked before any toggle, so an invalid number can neither be added nor removed
            // here.
            if (ZangiEngineUtils.getE164WithoutPlus(number.number!!, ZangiEngineUtils.getZipCode(), false) == null) {
                showCustomToast(getActivity(), StringResourceIds.invalid_number_for_message)
                return false
            }
        }
        // This is the size before the toggle. Together with the size after it, it tells whether
        // the selection went from 0 to 1 or from 1 to 0. The members strip is only shown or hidden
        // on those two transitions.
        val size = selectedContactList.size
        var isFindNum = false

        val setCollection = selectedContactList.values
        if (setCollection.contains(number)) {
            isFindNum = true
        }
        if (isFindNum) {
            var isGroupInfo = false
            if (forWhichScreen!!.ordinal == ForWhichScreen.GROUP_INFO.ordinal) {
                isGroupInfo = true
            }
            // On GROUP_INFO, a number already in the group cannot be deselected. The dialog is
            // shown, the entry stays in the map, and done stays false.
            if (isGroupInfo && actualContactListForCheck != null && actualContactListForCheck!!.contains(number)) {
                val builder = AlertDialogUtils.getAlertDialog(getActivity())

                builder.f(StringResourceIds.number_is_member_of_group)
                builder.b(true)
                builder.l(getActivity()!!.getString(StringResourceIds.ok).toUpperCase()) { di, i -> fillSelectedContactListLambda23(di, i) }

                val alert = builder.create()
                alert.show()
                alert.getWindow()!!.setLayout(AlertDialogUtils.getAlertSize(), WindowManager.LayoutParams.WRAP_CONTENT)
                AlertDialogUtils.setCurrentDialog(alert)
            } else {
                // The key is found by value, because the map is keyed by insertion counter, not by
                // number. That key is also the avatar's view id.
                val i = mapGetIndexOfValue(selectedContactList, number)
                if (groupChatMembersLayout != null) {
                    groupChatMembersLayout!!.removeView(groupChatMembersLayout!!.findViewById(i))
                }
                selectedContactList.remove(i)
                done = false
            }
        } else {
            // The cap is zContCount. It is checked for equality before each add, so the list can
            // never grow past it.
            if (selectedContactList.size == zContCount) {
                if (isShowNeedPremiumItem) {
                    showPremiumDialog()
                } else {
                    showCustomToast(getContext(), getContext()!!.getString(StringResourceIds.group_members_limit, zContCount))
                }
                return false
            }
            val conversation: Conversation? = RoomManager.getConversation()
            // While the room's conversation has a conference call, a second and lower cap,
            // maxGroupMembersSizeInCall, applies. Both caps show the premium dialog instead of the
            // toast when isShowNeedPremiumItem is set.
            if (conversation != null && conversation.hasConferenceCall() && selectedContactList.size >= maxGroupMembersSizeInCall) {
                if (isShowNeedPremiumItem) {
                    showPremiumDialog()
                } else {
                    showCustomToast(getContext(), getContext()!!.getString(StringResourceIds.group_members_limit, zContCount))
                }
                return false
            }
            // A number that has no E.164 form is not selected. The earlier check only covers
            // numbers whose fullNumber is non-null, so it does not catch this case.
            val fullNumber = ZangiEngineUtils.getE164WithoutPlus(number?.number, ZangiEngineUtils.getZipCode(), false)
            if (number == null || fullNumber == null) {
                return false
            }
            // Keys come from a counter that only increases, so a key is never reused. The same
            // value becomes the avatar's view id, which lets a deselect remove the right view with
            // findViewById(key).
            selectedContactList.put(index.addAndGet(1), number)
            done = true
            if (getActivity() != null) {
                val viewNew = createNewView(wrapper, contact, number, index.get())
                if (groupChatMembersLayout != null) {
                    groupChatMembersLayout!!.visibility = View.VISIBLE
                }
                if (groupChatMembersLayout != null) {
                    // This runs 100 ms after the new avatar is added, so it happens after
                    // addView() above rather than in the same pass.
                    groupChatMembersLayout!!.addView(viewNew)
                }

                if (groupChatMembersScrollView != null) {
                    groupChatMembersScrollView!!.postDelayed({ fillSelectedContactListLambda24(this) }, 100L)
                }
            }
        }
        if (selectedContactList.size == 0 && size == 1) {
            hideSelectedMembers()
        } else if (selectedContactList.size == 1 && size == 0) {
            showSelectedMembers()
        }
        setTitleSubtitle()
        // The result reports whether any of the contact's numbers is still selected. So
        // deselecting one number of a multi-number contact keeps the contact marked if another of
        // its numbers remains. With a null contact, the result is just whether this call added the
        // number.
        if (contact != null) {
            for (number1 in contact.contactNumbers) {
                if (selectedContactList.containsValue(number1)) {
                    done = true
                    break
                }
            }
        }
        return done
    }

    /**
     * When force is true, the adapter also receives the for-chat and with-buttons flags. Otherwise
     * only the search type and items are refreshed.
     */
    private fun createRecyclerListWithAdapter(force: Boolean) {
        val list = ContactList
        isAnyContacts = list.size != 0
        if (loaderBar != null) {
            loaderBar!!.visibility = View.VISIBLE
        }
        // Until the contact list finishes initialising, this returns with the loader left visible
        // and the adapter untouched.
        if (!list.getInitializeFinish()) {
            return
        }
        ConversationManager.onContactsChanged()

        var contactList: ArrayList<ContactWrapper>? = null

        // Chat pickers list only internal contacts. Other screens list all contacts.
        if (mIsForChat) {
            if (recyclerView != null) {
                recyclerView!!.setPadding(0, 0, 0, 0)
            }
            contactList = list.internalContactWrappers
        } else {
            if (recyclerView != null) {
                recyclerView!!.setPadding(0, 0, 0, 0)
            }
            contactList = list.allContactWrappers
        }

        if (mAdapter != null) {
            mAdapter!!.setSearchType(selectedContactFilterType)
        }
        inviteLayoutVisibilty()
        if (mAdapter != null) {
            mAdapter!!.setItems(contactList)
        }

        this.currentScreen = ScreenState.all

        if (force) {
            if (mAdapter != null) {
                mAdapter!!.setSearchType(selectedContactFilterType)
            }
            if (mAdapter != null) {
                mAdapter!!.setForChat(mIsForChat)
            }
            if (mAdapter != null) {
                mAdapter!!.setContactTabWithButtons(forWhichScreen == ForWhichScreen.CONTACTS_TAB_With_BUTTONS)
            }
        }
        // The current search text is applied again after setItems, so a pending search survives
        // the refresh even though currentScreen is reset to all.
        if (mAdapter != null && mAdapter!!.filter != null) {
            mAdapter!!.filter.filter(searachText)
        }
        if (loaderBar != null) {
            loaderBar!!.visibility = View.GONE
        }
        if (recyclerView != null) {
            recyclerView!!.visibility = View.VISIBLE
        }
    }
}
