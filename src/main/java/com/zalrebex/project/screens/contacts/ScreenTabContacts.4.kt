package com.zalrebex.project.screens.contacts

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources2.StringResourceIds
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.model.sms.Conversation
import com.zalrebex.project.core.model.sms.MemberConfigeState
import com.zalrebex.project.core.model.sms.MemberRole
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.ZangiPermissionUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.interfaces.BaseClickListeners
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.interfaces.ContactTabAdapterDelegate
import java.io.Serializable
import java.util.HashMap
import kotlin.jvm.internal.Ref

class ScreenTabContacts : BaseScreen(), Serializable, BaseClickListeners, RoomModel, ContactTabAdapterDelegate {

    private var TAG = ScreenTabContacts::class.java.canonicalName

    private var forWhichScreen: ForWhichScreen? = null
    private var additionalObjForScreen: Any? = null

    enum class ForWhichScreen : Serializable {
        CONTACTS_TAB,
        FORWARD_SCREEN,
        SINGLE_CHAT,
        GROUP_CHAT,
        GROUP_INFO,
        GROUP_CALL,
        CONTACTS_TAB_With_BUTTONS,
        CREATE_CHANNEL,
        CREATE_GROUP,
    }

    private var progressLayout: LinearLayout? = null
    private var inviteLayout: LinearLayout? = null
    private var permissionLayout: ScrollView? = null
    private var loaderBar: LinearLayout? = null
    private var groupChatMembersScrollView: HorizontalScrollView? = null
    private var tvNoFound: TextView? = null
    private var tvNoContact: TextView? = null
    private var zangiContactPlace: TextView? = null
    private var zangiContactTitle: TextView? = null
    private var zangiContactText: TextView? = null
    private val selectedContactList: HashMap<Int, ContactNumber> = HashMap()

    var recyclerView: RecyclerView? = null

    private fun goToContatTab() {
        // Skipped while the activity is finishing or destroyed, so no fragment transaction or back
        // press runs on a dead activity.
        if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed) {
            try {
                val tabContact = fragmentManager?.findFragmentByTag(BaseScreen.SCREEN_TYPE.TAB_CONTACTS.toString()) as ScreenTabContacts?
                if (tabContact != null) {
                    // The contacts tab fragment is passed to a transaction before going back; any
                    // exception from these steps is only logged.
                    activity?.supportFragmentManager?.o()?.p(tabContact)?.j()
                }
                activity?.onBackPressed()
                (MainActivity.instance?.get() as MainActivity?)?.scrollToContactScreen()
            } catch (e: Exception) {
                Log.e(TAG, "error -> $e")
            }
        }
    }

    private val contactPermissionDialogAcceptClick: DialogInterface.OnClickListener
        get() = DialogInterface.OnClickListener { _, _ ->
            if (activity != null && activity!!.isFinishing) {
                return@OnClickListener
            }

            val result = ZangiPermissionUtils.OnPermissionResult { permission, result ->
                    if (result) {
                        showContactsLoader()
                    }
                    ContactsManager.loadOrInportContacts()
            }
            // 1016 is the request code of the contacts permission
            if (ZangiPermissionUtils.hasPermissionForRegistration(context, 1016, result)) {
                showContactsLoader()
                ContactsManager.loadOrInportContacts()
            }
        }

    private fun notFinded(wrapper: ContactWrapper) {
        val findedContact: String? = wrapper.notFinded
        val contactManager = ContactsManager
        var notFindedCopy: String? = findedContact
        val zang = Ref.ObjectRef<ContactNumber?>()
        if (notFindedCopy != null && notFindedCopy.contains("@") && notFindedCopy.contains(" ")) {
            notFindedCopy = notFindedCopy.replace(" ", "")
        }

        // Numbers are rewritten only when contacts are not sent to the server and the input has no
        // letters or special characters; emails and other text pass through unchanged.
        val changeNumber = if (!Constants.IS_CONTACTS_SEND_TO_SERVER && !contactManager.isNumberContainsLetterOrSpecialCharacter(notFindedCopy)) {
            contactManager.getAndReChangeNumberIfNeeded(notFindedCopy)
        } else {
            notFindedCopy
        }

        // Input containing "@" is looked up as an email, anything else as a number.
        zang.element = if (notFindedCopy?.contains("@") == true) StorageService.getContactNumber(null, changeNumber) else StorageService.getContactNumber(changeNumber, null)
        // A stored match counts only if it is also present in the loaded contact list; otherwise
        // the lookup is treated as not found.
        if (zang.element != null
                && ContactList.getContactByFullNumberOrEmail(zang.element!!.fullNumber, zang.element!!.email) == null) {
            zang.element = null
        }

        // A match with isZangi == 1 is attached to the wrapper and ends the search here, so the
        // number is not resolved again below.
        if (zang.element != null && zang.element!!.isZangi == 1) {
            val finded = ContactList.getContactByFullNumberOrEmail(zang.element!!.fullNumber, zang.element!!.email)
            if (finded != null) {
                wrapper.contactObj = finded
            }
            if (zang.element!!.isZangi == 1) {
                checkHideConversation(zang.element!!)
            }
            return
        }

        val e164WithoutPlus = ZangiEngineUtils.getE164WithoutPlus(changeNumber, ZangiEngineUtils.getZipCode(), false)
        val myNumber = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null) ?: ""
        // This is a substring test against the user's own identity, so any normalized number that
        // contains it is refused. If the identity is missing, myNumber is "", which every string
        // contains.
        if (e164WithoutPlus != null && e164WithoutPlus.contains(myNumber)) {
            showCustomToast(MainApplication.mainContext, MainApplication.mainContext.getString(StringResourceIds.you_are_already_in_this_chat))
            return
        }

        // When normalization fails and the input is not an email, numeric input reports an invalid
        // number and anything else an invalid email.
        if (e164WithoutPlus == null && (TextUtils.isEmpty(changeNumber) || !changeNumber!!.contains("@"))) {
            if (ZangiFileUtils.isNumeric(changeNumber)) {
                showInfoMessage(StringResourceIds.invalid_number)
                return
            }
            showInfoMessage(StringResourceIds.invalid_email)
            return
        }

        // The progress layout is shown before the worker thread starts. processNotFinded receives
        // the same holder, so it sees any match found above.
        progressLayout!!.visibility = View.VISIBLE
        val finalChangeNumber = changeNumber
        // the number is resolved off the main thread
        Thread(Runnable {
            processNotFinded(e164WithoutPlus, finalChangeNumber, this, myNumber, zang)
        }).start()
    }

    private fun goToContactTabButtonClick() {
        val activity = activity ?: return
        val isRequest = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS)
        if (isRequest == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, "Contacts permission is granted", Toast.LENGTH_SHORT).show()
        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
            askForOpeningAppSettings()
        } else {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_CONTACTS), 1)
        }
    }

    private fun getSelectedMembers(): String {
        val sb = java.lang.StringBuilder()
        // Empty selection yields "".
        if (selectedContactList == null || selectedContactList.isEmpty()) {
            return sb.toString()
        }
        // A single member is returned without a trailing comma, with fullNumber preferred over
        // number. If both are empty, the general loop below runs and returns "".
        if (selectedContactList.size == 1) {
            for ((_, num) in selectedContactList) {
                if (!num.fullNumber.isNullOrEmpty()) {
                    return num.fullNumber.toString()
                } else if (!num.number.isNullOrEmpty()) {
                    return num.number.toString()
                }
            }
        }
        // With several members every entry ends in a comma, e.g. "111,222,". Order follows the
        // HashMap, not the order of selection, and members with no number are skipped.
        for ((_, num) in selectedContactList) {
            if (!num.fullNumber.isNullOrEmpty()) {
                sb.append(num.fullNumber).append(",")
            } else if (!num.number.isNullOrEmpty()) {
                sb.append(num.number).append(",")
            }
        }
        return sb.toString()
    }

    private val maxGroupMembersSizeInCall: Int
        get() = if (PremiumManager.isPremium()) 1000 else 4

    private fun listViewSetVisibility() {
        if (activity != null) {
            // Visibility changes are posted to the UI thread, so this may be called from a
            // background thread.
            activity!!.runOnUiThread { hideSecondaryLayouts() }
        }
    }

    private fun noFoundContactSetVisibility() {
        // Applies only while a search is active: every list and placeholder view is hidden and
        // only the not-found text stays visible.
        if (getSearchText().isNotEmpty()) {
            if (tvNoContact != null) {
                tvNoContact!!.visibility = View.GONE
            }

            if (inviteLayout != null) {
                inviteLayout!!.visibility = View.GONE
            }

            if (zangiContactPlace != null) {
                zangiContactPlace!!.visibility = View.GONE
            }

            if (zangiContactTitle != null) {
                zangiContactTitle!!.visibility = View.GONE
            }

            if (zangiContactText != null) {
                zangiContactText!!.visibility = View.GONE
            }

            if (recyclerView != null) {
                recyclerView!!.visibility = View.GONE
            }

            if (permissionLayout != null) {
                permissionLayout!!.visibility = View.GONE
            }

            if (tvNoFound != null) {
                tvNoFound!!.visibility = View.VISIBLE
            }

            changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON)
        }
    }

    @SuppressLint("StaticFieldLeak")
    internal fun inviteLayoutVisibilty() {
        showInviteZangiDialog(ContactList.size)
    }

    private fun hideSecondaryLayouts() {
        permissionLayout?.visibility = View.GONE
        inviteLayout?.visibility = View.GONE
        tvNoFound?.visibility = View.GONE
        tvNoContact?.visibility = View.GONE

        changeAskPermissionButtonFunctional(AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON)
        recyclerView?.visibility = View.VISIBLE
    }

    private fun hideSelectedMembers() {
        groupChatMembersScrollView?.visibility = View.GONE
    }

    private val isFromGroupInfo: Boolean
        get() = forWhichScreen == ForWhichScreen.GROUP_INFO

    private fun scrollSelectedMembersToEnd(screen: ScreenTabContacts) {
        screen.groupChatMembersScrollView?.fullScroll(View.FOCUS_RIGHT)
    }

    private fun hideLoaderBarIfVisible(screen: ScreenTabContacts) {
        // loaderBar must already be set; a null value throws here.
        if (screen.loaderBar!!.visibility == View.VISIBLE) {
            screen.loaderBar!!.visibility = View.GONE
        }
    }

    // leaves the screen when only admins may add members and this user is a plain member
    private fun leaveIfAddingMembersRestricted(screen: ScreenTabContacts, conversation: Conversation) {
        val add = screen.additionalObjForScreen
        // Applies only to the conversation this screen was opened for, and only when adding
        // members is limited to admins and the current user's role is MEMBER.
        if (add is Conversation
                && add.getConversationJid() != null
                && add.getConversationJid()!! == conversation.getConversationJid()
                && conversation.addMemberState == MemberConfigeState.ONLY_ADMINS
                && conversation.me != null
                && conversation.me!!.memberType == MemberRole.MEMBER
                && screen.activity != null) {
            // Back is pressed twice so that both this screen and the one beneath it are left.
            screen.activity!!.onBackPressed()
            screen.activity!!.onBackPressed()
        }
    }

    /**
     * Any failure (no stored conversation, no group, or extra data that is not a Conversation) is
     * reported as not kicked.
     */
    private fun isKicked(): Boolean {
        try {
            val c = StorageService.getConversationItemById((additionalObjForScreen as Conversation).conversationFildId)
            val g = c!!.group
            // The user counts as kicked when the group no longer lists their username.
            return !g!!.containsMember(getUsername())
        } catch (e: Exception) {
        }
        return false
    }

}
