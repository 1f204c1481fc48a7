package com.zalrebex.project.screens.contacts

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.AledtDialogAdapter
import com.zalrebex.project.core.managers.RoomModel
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.contact.ContactFavoriteNumber
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.model.contact.ContactWrapper
import com.zalrebex.project.core.model.contact.Profile
import com.zalrebex.project.core.model.http.ResultBody
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.ContactsManager
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.services.impl.ZangiProfileServiceImpl
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.core.utils.contactutils.ContactList
import com.zalrebex.project.interfaces.BaseClickListeners
import com.zalrebex.project.items.ILoadingView
import com.zalrebex.project.managers.InviteController
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ConversationTitleView
import com.zalrebex.project.screens.interfaces.ContactTabAdapterDelegate
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import java.io.Serializable
import java.lang.ref.WeakReference
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class ScreenTabContacts : BaseScreen(), Serializable, BaseClickListeners, RoomModel, ContactTabAdapterDelegate {
    private var mChatScreenListener: WeakReference<ScreenTabContactsDelegate>? = null

    private lateinit var mView: View

    private var progressLayout: LinearLayout? = null

    private var loaderBar: LinearLayout? = null

    private var permissionLayout: ScrollView? = null

    private var tabToGoingContactTabLayout: LinearLayout? = null
    private var goToContactTabButton: Button? = null

    private val alertSize = 0

    interface ScreenTabContactsDelegate {
        fun hideConversationTitleContactAvatar()

        fun isChangeWithAnimation(isChange: Boolean)

        fun setOnlineStatus(status: ConversationTitleView.OnlineStatusEnum?, value: Any?)

        fun setTitle(title: String?)

        fun showWaitingNetwork(show: Boolean?)
    }

    private fun checkChatScreenListenerNullSafe(): Boolean {
        if (mChatScreenListener == null || mChatScreenListener?.get() == null) {
            return false
        }
        return true
    }

    private fun changeAskPermissionButtonFunctional(type: AskPermissionButtonType) {
        val description = mView!!.findViewById<TextView?>(ResourceIds.description_textView)
        when (type) {
            AskPermissionButtonType.NONE -> {
                tabToGoingContactTabLayout?.visibility = View.GONE
                permissionLayout?.visibility = View.GONE
                return
            }
            AskPermissionButtonType.SHOW_CONTACTS_PERMISSION_BUTTON -> {
                if (activity == null) return
                // The permission prompt is shown only while loading is finished and either the
                // contact list is empty or READ_CONTACTS is not granted.
                if (!(ContactList.getSize() == 0 || ContextCompat.checkSelfPermission(activity!!, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) || loaderBar!!.visibility == View.VISIBLE) {
                    tabToGoingContactTabLayout?.visibility = View.GONE
                    permissionLayout?.visibility = View.GONE
                } else {
                    tabToGoingContactTabLayout?.visibility = View.GONE
                    permissionLayout?.visibility = View.VISIBLE
                    goToContactTabButton?.setText(context?.resources?.getString(StringResourceIds.enable_access_text))
                    if (description != null) {
                        description.text = context?.resources?.getString(StringResourceIds.allow_zangi_access_to_your_contacts)
                    }
                    goToContactTabButton?.setOnClickListener {
                        showContactPermissionDialog()
                    }
                }
            }
            AskPermissionButtonType.SHOW_GO_TO_CONTACTS_BUTTON -> {
                tabToGoingContactTabLayout?.visibility = View.GONE
                goToContactTabButton?.setText(context?.resources?.getString(StringResourceIds.indicator_contacts))
                if (description != null) {
                    description.text = context?.resources?.getString(StringResourceIds.not_have_contact_tap_to_going_contact_tab_text)
                }
                goToContactTabButton?.setOnClickListener {
                    goToContatTab()
                }
            }
        }
    }

    private fun buttonSheetAction(number: ContactNumber, view: ILoadingView?) {
        InviteController.showInviteShareMessage(number.getE164Number(), number.email, true, this, view, null, null)
    }

    private fun contactItemClickFunctional(obj: Any?) {
        if (obj == null) return
        val v = this
        if (obj is ContactFavoriteNumber) {
            val favoriteNumber = obj
            if (favoriteNumber.isZangi == 1) {
                val contact = favoriteNumber.firstContact
                if (contact != null) {
                    setContactSelection(null, fillSelectedContactList(null, contact, obj))
                }
            }
        } else if (obj is ContactWrapper) {
            val contactWrapper = obj
            val c = contactWrapper.contactObj
            if (c != null) {
                val c1 = c
                val zangiNumbers = c1.onlyZangiNumbersList
                if (c1.isMe) {
                    showCustomToast(MainApplication.mainContext, MainApplication.mainContext.getString(StringResourceIds.you_are_already_in_this_chat))
                } else if (zangiNumbers != null && zangiNumbers.size == 1) {
                    val z = zangiNumbers[0] as ContactNumber
                    setContactSelection(contactWrapper, fillSelectedContactList(contactWrapper, c1, z))
                } else if (zangiNumbers != null && zangiNumbers.size > 0) {
                    if (activity == null || activity!!.isFinishing) return
                    val dialogAdapter = AledtDialogAdapter(activity!!, c1, AledtDialogAdapter.LOAD_TYPE.ZANGI_CONTACTS)
                    val alertDialogBuilder = AlertDialogUtils.getAlertDialog(activity!!)
                    alertDialogBuilder.setTitle(StringResourceIds.choose_number)
                    alertDialogBuilder.setAdapter(dialogAdapter) { dialog, which ->
                        val z2 = zangiNumbers[which] as ContactNumber
                        setContactSelection(obj, fillSelectedContactList(obj, c1, z2))
                    }
                    val alertDialog = alertDialogBuilder.create()
                    alertDialog.setCanceledOnTouchOutside(true)
                    alertDialog.show()
                    val window = alertDialog.window
                    // The dialog width comes from alertSize, converted from dp; setLayout takes
                    // effect only after show(), so the order matters.
                    window!!.setLayout(ProjectUtils.dpToPx(alertSize), ViewGroup.LayoutParams.WRAP_CONTENT)
                    AlertDialogUtils.setCurrentDialog(alertDialog)
                }
            } else if (contactWrapper.favoriteObj != null) {
                val favoriteObj: Contact = contactWrapper.favoriteObj!!
                if (favoriteObj != null && favoriteObj.isInternal) {
                    if (favoriteObj!!.contactNumbers.size > 0) {
                        // Every number of an internal favorite is added; the loop stops at the
                        // first number that fails to be added, and that result decides the
                        // selection state.
                        var isSelect = false
                        for (number in favoriteObj!!.contactNumbers as List<ContactNumber>) {
                            isSelect = fillSelectedContactList(obj, favoriteObj!!, number)
                            if (!isSelect) {
                                break
                            }
                        }
                        setContactSelection(obj, isSelect)
                    }
                }
            } else if (contactWrapper.notFinded != null) {
                val contactNumber = contactWrapper.notFinded
                var normalizedNumber: String?
                if (contactNumber == null) return
                // Email-style entries have their spaces removed before lookup; phone entries are
                // kept as typed so the formatting helpers below see the raw digits.
                if (contactNumber!!.contains("@") && contactNumber!!.contains(" ")) {
                    normalizedNumber = contactNumber!!.replace(" ", "")
                } else {
                    normalizedNumber = contactNumber
                }
                var number = normalizedNumber
                // Only local numbers made up of digits are rewritten; entries with letters or
                // symbols go through unchanged, and nothing is rewritten when contacts are sent to
                // the server.
                if (!Constants.IS_CONTACTS_SEND_TO_SERVER && !ContactsManager.isNumberContainsLetterOrSpecialCharacter(number)) {
                    number = ContactsManager.getAndReChangeNumberIfNeeded(number)
                }

                var c2: ContactNumber? = null
                // The choice between email and phone lookup goes by normalizedNumber, not by
                // number, so a rewrite made above cannot turn an email into a phone lookup.
                if (normalizedNumber!!.contains("@")) {
                    c2 = StorageService.getContactNumber(null, number)
                } else {
                    c2 = StorageService.getContactNumber(number, null)
                }

                // A stored number counts only if it still maps to a contact in ContactList;
                // otherwise the server check below runs as for an unknown entry.
                if (c2 != null) {
                    if (ContactList.getContactByFullNumberOrEmail(c2!!.fullNumber, c2!!.email) == null) {
                        c2 = null
                    }
                }

                if (c2 == null) {
                    // A null result means the entry could not be formatted as a phone number; the
                    // block below then treats it as an email or rejects it.
                    val zangiPhoneNumberWithoutPlus = ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false)
                    // When no identity is stored, ownEmail is empty and the contains checks below
                    // match any string, so every entry would be reported as the user's own.
                    val ownEmail = ZangiConfigurationService.getString("IDENTITY_USERNAME.com.beint.zangi.core.c.b", null) ?: ""

                    if (zangiPhoneNumberWithoutPlus != null && zangiPhoneNumberWithoutPlus!!.contains(ownEmail)) {
                        showCustomToast(MainApplication.mainContext, MainApplication.mainContext.getString(StringResourceIds.you_are_already_in_this_chat))
                        return
                    }

                    // Only entries that fail phone formatting reach this point; those without "@"
                    // get an invalid-number or invalid-email message depending on whether they are
                    // numeric.
                    if (zangiPhoneNumberWithoutPlus == null) {
                        val isEmail = if (TextUtils.isEmpty(number)) {
                            false
                        } else {
                            number!!.contains("@")
                        }
                        if (!isEmail) {
                            if (ZangiFileUtils.isNumeric(number)) {
                                showInfoMessage(StringResourceIds.invalid_number)
                            } else {
                                showInfoMessage(StringResourceIds.invalid_email)
                            }
                            return
                        }
                    }

                    // The progress view is shown here and hidden from the worker thread once the
                    // server call returns, whatever its result.
                    progressLayout!!.visibility = View.VISIBLE
                    val finalNumber = number
                    // The server check is a blocking network call, so it runs off the main thread;
                    // every UI change after it is posted back to the UI thread.
                    Thread {
                        val numbers = ArrayList<String>()
                        val emails = ArrayList<String?>()

                        var zangiPhoneNumber = finalNumber
                        var isEmail = false

                        // Exactly one of numbers or emails gets an entry, so the request asks
                        // about a single identity and listBody[0] describes it.
                        if (zangiPhoneNumberWithoutPlus != null) {
                            numbers.add(zangiPhoneNumberWithoutPlus!!)
                            isEmail = false
                            zangiPhoneNumber = zangiPhoneNumberWithoutPlus
                        } else {
                            emails.add(finalNumber)
                            zangiPhoneNumber = finalNumber
                            isEmail = true
                        }

                        val zangiResult = ZangiHTTPServices.getInstance().checkUserIsZangi(emails, numbers, false)

                        // The activity can be detached while the request is in flight; when it is
                        // null the progress view is left visible.
                        if (v.activity != null && v.activity != null) {
                            v.activity!!.runOnUiThread {
                                progressLayout!!.visibility = View.GONE
                            }
                        }

                        if (zangiResult != null && zangiResult.isOk() && zangiResult.body != null) {
                            val listBody = zangiResult.body!! as List<ResultBody?>
                            // The user is treated as found when the first result has profile info,
                            // or when the activity is already gone.
                            if (listBody.toString() != "INVALID" && listBody[0]!!.profileInfo != null ||
                                v.activity == null || v.activity == null
                            ) {
                                if (listBody.size > 0) {
                                    if (listBody[0]!!.username != null) {
                                        val username = listBody[0]!!.username
                                        // A server username that contains the user's own identity
                                        // stops the flow, so a chat with oneself is never started.
                                        if (username.contains(ownEmail)) {
                                            MainApplication.mainHandler.post {
                                                showCustomToast(MainApplication.mainContext, MainApplication.mainContext.getString(StringResourceIds.you_are_already_in_this_chat))
                                            }
                                            return@Thread
                                        }
                                    }
                                    // A blocked number opens the unblock dialog instead of being
                                    // selected, and the worker stops there.
                                    val blockedNumber = BlockContactServiceImpl.getInstance().getZangiBlockNumber(zangiPhoneNumber)
                                    if (blockedNumber != null && v.activity != null && v.activity != null) {
                                        v.activity!!.runOnUiThread {
                                            // isDestroyed exists only from API 17
                                            // (JELLY_BEAN_MR1), so older devices fall back to
                                            // isFinishing to avoid showing a dialog on a dead
                                            // activity.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                                if (v.activity != null && v.activity!!.isDestroyed) return@runOnUiThread
                                            } else {
                                                if (v.activity != null && v.activity!!.isFinishing) return@runOnUiThread
                                            }
                                            ZangiEngineUtils.getUnblockContactDialog(v.activity, true, zangiPhoneNumber, null)
                                        }
                                        return@Thread
                                    }
                                    // For an email match the server username becomes both the
                                    // number and the full number, and the typed entry is kept as
                                    // the email; for a phone match the typed entry is the number
                                    // and the E.164 form without plus is the full number.
                                    val cn = ContactNumber()
                                    if (isEmail) {
                                        cn.setNumber(listBody[0]!!.username)
                                        cn.setEmail(finalNumber)
                                        cn.setFullNumber(listBody[0]!!.username)
                                    } else {
                                        cn.setNumber(finalNumber)
                                        cn.setFullNumber(zangiPhoneNumberWithoutPlus)
                                    }
                                    cn.setZangi(1)

                                    if (listBody[0]!!.profileInfo != null) {
                                        val oldProfile = listBody[0]!!.profileInfo
                                        val newProfile = Profile()
                                        newProfile.setFirstName(oldProfile!!.firstName)
                                        newProfile.setLastName(oldProfile!!.lastName)
                                        newProfile.setImg(oldProfile!!.imageHash)

                                        val userProfile = StorageService.getUserProfile(cn.getFullNumber())
                                        // State 2 is set before saving, and both the profile
                                        // values and the avatar are fetched because nothing is
                                        // stored for this full number yet.
                                        if (userProfile == null) {// profile not downloaded before add profile to database
                                            newProfile.setState(2)
                                            ZangiProfileServiceImpl.getInstance().saveUserProfileValues(newProfile, cn.getFullNumber())
                                            ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(newProfile, cn.getFullNumber(), "avatar")
                                        } else { //profile downloaded before
                                            // The stored profile is rewritten only when the first
                                            // or last name differs from what the server returned.
                                            if (newProfile.getDisplayName() != userProfile.firstName || newProfile.getLastName() != userProfile.lastName) {
                                                newProfile.setState(2)
                                                StorageService.updateProfile(newProfile, cn.getFullNumber())
                                            }
                                            // A missing stored image becomes "", so any non-null
                                            // server image hash differs from it and triggers an
                                            // avatar download.
                                            if (userProfile.img == null) {
                                                userProfile.img = ""
                                            }
                                            if (newProfile.getImg() != null) {
                                                if (newProfile.getImg() != userProfile.img) {
                                                    ZangiProfileServiceImpl.getInstance().downloadProfilesBucketFromAmazon(newProfile, cn.getFullNumber(), "avatar")
                                                }
                                            }
                                        }
                                        cn.setProfile(newProfile)
                                    }
                                    if (v.activity != null && v.activity != null) {
                                        // Selection touches views, so it is posted to the UI
                                        // thread; cn has no contact behind it, which is why null
                                        // is passed as the contact.
                                        v.activity!!.runOnUiThread {
                                            setContactSelection(obj, fillSelectedContactList(obj, null, cn))
                                        }
                                    }
                                    val list = ArrayList<String?>()
                                    list.add(zangiPhoneNumberWithoutPlus)
                                } else {
                                    if (v.activity != null && v.activity != null) {
                                        v.activity!!.runOnUiThread {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                                if (v.activity != null && v.activity!!.isDestroyed) return@runOnUiThread
                                            } else {
                                                if (v.activity != null && v.activity!!.isFinishing) return@runOnUiThread
                                            }
                                            // The server answered but gave no profile info, so an
                                            // invite dialog is offered for the same numbers and
                                            // emails that were queried.
                                            showInvidieMessageDialog(numbers, emails)
                                        }
                                    }
                                }
                            } else {
                                // This branch runs only when listBody is empty while the activity
                                // is present.
                                v.activity!!.runOnUiThread {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (v.activity != null && v.activity!!.isDestroyed) return@runOnUiThread
                                    } else {
                                        if (v.activity != null && v.activity!!.isFinishing) return@runOnUiThread
                                    }
                                    val inviteNumber = ContactNumber()
                                    // inviteNumber carries only an email; for a phone entry it is
                                    // passed on empty.
                                    if (emails.isNotEmpty()) {
                                        inviteNumber.setEmail(emails[0])
                                    }
                                    buttonSheetAction(inviteNumber, null)
                                }
                            }
                        } else {
                            // A null result, an error status or an empty body are all reported as
                            // a network problem.
                            if (v.activity != null && v.activity != null) {
                                v.activity!!.runOnUiThread {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                        if (v.activity != null && v.activity!!.isDestroyed) return@runOnUiThread
                                    } else {
                                        if (v.activity != null && v.activity!!.isFinishing) return@runOnUiThread
                                    }
                                    showCustomToast(activity, MainApplication.mainContext.resources.getString(StringResourceIds.please_check_your_network))
                                }
                            }
                        }
                    }.start()
                } else {
                    // The stored number maps to a contact, so the wrapper is linked to it and no
                    // network call is made; only numbers flagged isZangi == 1 are selected.
                    val c = ContactList.getContactByFullNumberOrEmail(c2!!.fullNumber, c2!!.email)
                    if (c != null) {
                        contactWrapper.contactObj = c
                    }
                    if (c2!!.isZangi == 1) {
                        setContactSelection(obj, fillSelectedContactList(obj, null, c2))
                    }
                }
            }
        }
    }

}
