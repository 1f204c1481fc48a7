/*
 * Runs the confirmation step of a balance transfer. Callers inject the contact, the selected
 * number, its label, the manager and an "amount currency" string through the setters before the
 * view is created. onCreateView binds the views and setupView fills them from those fields.
 * Tapping the confirm item checks connectivity, shows a progress overlay, dims the layout and
 * starts an AsyncTask that calls the HTTP balanceTransfer service. If the service returns true, a
 * chat message recording the transfer is stored and sent, the conversation is opened and the
 * activity finishes; any other result shows an alert and restores the layout.
 */
package com.zalrebex.project.screens.settings.transfer

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.endtoend.enums.CryptType
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.model.sms.MessageConversationType
import com.zalrebex.project.core.model.sms.ZangiMessage
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.services.impl.ZangiMessagingService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.utils.ContactAvatarAndInitialLoder
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils

import java.util.Locale

import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class TransferConfirmFragment : BaseScreen() {

    /**
     * Stays null unless setScreenManager is called, and onCreateView consults it only if it was
     * set before the view was created.
     */
    private var screenManager: TransferManager? = null
    private var zangiContact: Contact? = null
    /**
     * Loads the contact's avatar into avatarImage once the view exists.
     */
    private var avatarInitialLoader: ContactAvatarAndInitialLoder? = ContactAvatarAndInitialLoder(DrawableIds.ic_default_contact_avatar)
    private var amountText: TextView? = null
    private var countTextView: TextView? = null
    private var avatarImage: ImageView? = null
    private var contactName: TextView? = null
    private var number: TextView? = null
    private var numberLable: TextView? = null
    /**
     * Holds the first token from setAmountForTransfer; getAmountForTransfer rewrites its commas to
     * dots in place.
     */
    private var amountForTransfer: String? = null
    private var selectedNumber: String? = null
    private var label: String? = null
    /**
     * Holds the second token from setAmountForTransfer and is read back into the labels and into
     * the sent message.
     */
    var currencyCode: String? = null
        private set
    private var progressBar: FrameLayout? = null
    private var transferConfirmLayout: LinearLayout? = null
    val TAG = TransferConfirmFragment::class.java.canonicalName
    /**
     * Guards against a second request: once set, further taps of the confirm item return false
     * without starting another transfer.
     */
    private var isSelected: Boolean = false

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuIds.transfer_confirm_fragment_menu, menu)
    }

    @SuppressLint("WrongViewCast")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.transfer_confirm_layout, container, false)
        setHasOptionsMenu(true)
        // The manager's flag is set only when a manager was injected before the view is created.
        if (screenManager != null) {
            screenManager!!.setCamGoContactList(true)
        }
        val actionBar = (activity as AppCompatActivity).supportActionBar
        // The host must be an AppCompatActivity with a support action bar, or the cast or the !!
        // throws.
        actionBar!!.setTitle(getString(StringResourceIds.confirm_transfer_title))
        countTextView = view.findViewById<TextView>(ResourceIds.amount_count_text)
        amountText = view.findViewById<TextView>(ResourceIds.amount_text)
        avatarImage = view.findViewById<ImageView>(ResourceIds.avatar_icon)
        contactName = view.findViewById<TextView>(ResourceIds.contact_name)
        number = view.findViewById<TextView>(ResourceIds.selected_number)
        numberLable = view.findViewById<TextView>(ResourceIds.mobile_type)
        progressBar = view.findViewById<FrameLayout>(ResourceIds.progress_bar)
        transferConfirmLayout = view.findViewById<LinearLayout>(ResourceIds.confirm_layout)

        // setupView only reads fields, so the setters must already have run by this point for the
        // screen to show real data.
        setupView()
        avatarInitialLoader?.loadImage(zangiContact, avatarImage, DrawableIds.ic_default_contact_avatar)
        return view
    }

    /**
     * Each view is null-checked on its own, and a missing label falls back to the title_mobile
     * string.
     */
    private fun setupView() {
        if (amountText != null) {
            amountText!!.text =
                String.format(Locale.getDefault(), getString(StringResourceIds.amount_to_transfer_text), currencyCode)
        }
        if (countTextView != null) {
            // The amount shown has commas normalised to dots, for example "12,5" is displayed as
            // "12.5".
            countTextView!!.text = getAmountForTransfer()
        }
        if (zangiContact != null && contactName != null) {
            contactName!!.text = zangiContact!!.name
        }
        if (number != null) {
            number!!.text = selectedNumber
        }
        if (label != null && numberLable != null) {
            // The label goes through localisation with the application context rather than the
            // fragment's context.
            numberLable!!.text = ProjectUtils.localisationLabels(label, MainApplication.getMainContext())
        } else if (numberLable != null) {
            numberLable!!.setText(StringResourceIds.title_mobile)
        }
    }


    /**
     * doInBackground performs the blocking HTTP call off the main thread. onPostExecute then
     * handles three outcomes on the main thread: success, a "user not found" error, or any other
     * failure.
     */
    private fun transferBalance(username: String, amount: String) {

        object : AsyncTask<Void, Void, ServiceResult<Boolean>>() {
            internal var serviceResult: ServiceResult<Boolean>? = null

            override fun doInBackground(vararg params: Void): ServiceResult<Boolean>? {
                serviceResult = ZangiHTTPServices.getInstance().balanceTransfer(username, amount, false)
                return serviceResult
            }

            override fun onPostExecute(serviceResult: ServiceResult<Boolean>?) {
                super.onPostExecute(serviceResult)
                if (serviceResult != null && serviceResult.body != null) {
                    // Success is decided by the body's string form, so only a body whose toString
                    // is exactly "true" leads to sendMessage.
                    val successStatus = serviceResult.body.toString()
                    if (successStatus == "true") {
                        // On success the progress overlay is left visible, because sendMessage
                        // finishes the activity.
                        sendMessage(username)
                    } else {
                        AlertDialogUtils.showAlertWithMessage(
                            context,
                            StringResourceIds.transfer_faild_title,
                            StringResourceIds.transfer_faild_text,
                            true
                        )
                        progressBar?.setVisibility(View.GONE)
                        transferConfirmLayout?.setAlpha(1f)
                    }
                } else if (serviceResult != null && serviceResult.message != null && serviceResult.message == "user not found") {
                    AlertDialogUtils.showAlertWithMessage(
                        context,
                        StringResourceIds.not_zangi_number_title,
                        StringResourceIds.not_zangi_number_text,
                        true
                    )
                    progressBar?.setVisibility(View.GONE)
                    transferConfirmLayout?.setAlpha(1f)
                } else {
                    AlertDialogUtils.showAlertWithMessage(
                        context,
                        StringResourceIds.transfer_faild_title,
                        StringResourceIds.transfer_faild_text,
                        true
                    )
                    progressBar?.setVisibility(View.GONE)
                    transferConfirmLayout?.setAlpha(1f)
                }

            }
        }.execute()
    }

    // Normalizes the decimal separator to a dot
    fun getAmountForTransfer(): String? {
        // The replacement is written back to the field, so sendMessage, which reads the field
        // directly, also sees "1.50" rather than "1,50".
        if (amountForTransfer != null) {
            amountForTransfer = amountForTransfer!!.replace(",", ".")
        }
        return amountForTransfer
    }

    fun getLabel(): String? {
        return label
    }

    fun setLabel(label: String) {
        this.label = label
    }

    fun getScreenManager(): TransferManager? {
        return screenManager
    }

    fun setScreenManager(screenManager: TransferManager) {
        this.screenManager = screenManager
    }

    fun getSelectedNumber(): String? {
        return selectedNumber
    }

    fun setSelectedNumber(selectedNumber: String) {
        this.selectedNumber = selectedNumber
    }

    fun getZangiContact(): Contact? {
        return zangiContact
    }

    fun setZangiContact(zangiContact: Contact) {
        this.zangiContact = zangiContact
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ResourceIds.confirm_item) {
            if (isSelected) return false
            // The request starts only when the device is online and signalling is registered;
            // otherwise a not-connected message is shown and isSelected stays false.
            if (ZangiNetworkService.isOnline() && SignalingService.isRegistered()) {
                isSelected = true
                progressBar?.setVisibility(View.VISIBLE)
                transferConfirmLayout?.setAlpha(0.5f)
                // The !! operators throw if setSelectedNumber or setAmountForTransfer were not
                // called before the tap.
                transferBalance(selectedNumber!!, getAmountForTransfer()!!)
            } else {
                showInfoMessage(StringResourceIds.not_connected)
            }
        }
        // Every path, including a handled confirm tap, still returns whatever the superclass
        // returns.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds an outgoing single-chat message that records the transfer, then leaves the screen.
     */
    internal fun sendMessage(username: String?) {
        Log.i(TAG, "!!!!! sendMessage XMPP_MESSAGES_SAVED")
        val message = ZangiMessage()
        message.to = username + "@msg.example"
        message.chat = username + "@msg.example"
        message.from = getUsername()
        // With amount "10.5", username "555123" and currency "USD", the text becomes "10.5 555123
        // USD" and msgInfo becomes "10.5 USD".
        message.msg = "$amountForTransfer $username $currencyCode"
        message.isIncoming = false
        message.isGroup = false
        message.conversationType = MessageConversationType.SINGLE_CHAT
        message.msgInfo = "$amountForTransfer $currencyCode"
        val time = System.currentTimeMillis()
        message.time = time
        // The message id is built from the same millisecond timestamp as the message time, for
        // example "msgId1700000000000".
        message.msgId = "msgId$time"
        // The message is stored before the packet is sent; the let block ignores the store result
        // and always sends, opens the conversation and finishes the activity.
        ZangiMessagingService.getInstance()
            .storeOutgoingMessage(message, CryptType.NEED_TO_ENCRYPT)
            .let {
                ZangiMessagingService.getInstance().sendMessagePacket(message)
                startConversation(username)
                activity?.finish()
            }
    }

    // Expects the amount and the currency code separated by a space
    fun setAmountForTransfer(amountForTransfer: String) {
        // The string is split on single spaces and trailing empty tokens are dropped, so "12,5
        // USD" yields ["12,5", "USD"]. At least two tokens are required, or the index 1 read
        // throws.
        val returnValueArray = amountForTransfer.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        this.amountForTransfer = returnValueArray[0]
        this.currencyCode = returnValueArray[1]
    }
}
