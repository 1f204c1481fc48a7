/*
 * Settings screen for the passcode that hides a conversation. It builds
 * LockPasswordFragmentMainLayout in the enabled or disabled state reported by the view model. The
 * enable and change actions open EnterPassCodeFragment, and the "chat" id from the host activity's
 * intent is forwarded to it. Turning the code off or changing it first requires the current
 * passcode in a dialog, which runs the chosen action only on an exact match. Turning off then asks
 * for confirmation, calls viewModel.turnOff() and finishes the host activity.
 */
package com.zalrebex.project.screens.settings.conversationConfiguration

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.zalrebex.project.MainApplication
import com.zalrebex.project.R
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.settings.passCode.EnterPassCodeFragment
import com.zalrebex.project.screens.settings.passCode.EnterPassCodeFragmentView
import com.zalrebex.project.screens.settings.passCode.LockPasswordFragmentMainLayout
import com.zalrebex.project.screens.settings.passCode.PassCodeType
import com.zalrebex.project.screens.ui.EditTextForPin
import com.zalrebex.project.utils.AlertDialogUtils

class ConversationConfigurationFragment : BaseScreen() {

    /**
     * Assigned in onCreateView; initClickListeners reads it, so it must run after that assignment.
     */
    private lateinit var mainView: LockPasswordFragmentMainLayout
    /**
     * Null when the host intent has no "chat" extra, in which case the passcode screen gets no
     * "chat" argument.
     */
    private var conversationJid: String? = null
    private var viewModel: ConversationConfigurationViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        conversationJid = activity?.intent?.getStringExtra("chat")
        // Scoped to this fragment, so the same instance survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(ConversationConfigurationViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // If the view model is null, the layout falls back to the disabled state.
        mainView = viewModel?.let {
            LockPasswordFragmentMainLayout(it.isEnable(), PassCodeType.CONVERSATION_CONFIGURATION_PASS_CODE, requireContext())
        } ?: LockPasswordFragmentMainLayout(false, PassCodeType.CONVERSATION_CONFIGURATION_PASS_CODE, requireContext())
        initClickListeners()
        // Without this, onOptionsItemSelected would not receive the toolbar home arrow.
        setHasOptionsMenu(true)
        val actionBar = (activity as AppCompatActivity?)?.supportActionBar
        actionBar?.setTitle(R.string.hide_conversation)
        return mainView
    }

    private fun initClickListeners() {
        mainView.enableButton?.setOnClickListener { openEnterPassCodeFragment() }
        // Function references are passed in; the dialog invokes them only after the right code is
        // typed.
        mainView.turnOffButton?.setOnClickListener { showEnteredPassCodeDialog(::turnOffPssCode) }
        mainView.changeButton?.setOnClickListener { showEnteredPassCodeDialog(::changePassCode) }
    }

    private fun openEnterPassCodeFragment() {
        val fragment = EnterPassCodeFragment()
        val bundle = Bundle()
        // Enums travel as ordinals, so the receiving screen must map them back by position;
        // reordering the enum constants changes what is sent.
        bundle.putInt("pass_code_type", PassCodeType.CONVERSATION_CONFIGURATION_PASS_CODE.ordinal)
        bundle.putInt("CODE_TYPE", EnterPassCodeFragmentView.ScreenType.CONVERSATION_VISIBILITY_CODE.ordinal)
        conversationJid?.let {
            bundle.putString("chat", it)
        }
        fragment.arguments = bundle
        // The back stack entry lets back return here. commitAllowingStateLoss also commits after
        // state is saved, and the transaction can be lost if the activity is then recreated.
        activity?.supportFragmentManager?.beginTransaction()?.addToBackStack(null)?.replace(R.id.main_layout_general, fragment)?.commitAllowingStateLoss()
    }

    private fun showEnteredPassCodeDialog(closer: () -> Unit) {
        // Falls back to the application context when the fragment is detached. If both are null,
        // the !! below throws.
        val context = context ?: MainApplication.mainContext
        val builder = AlertDialog.Builder(context)
        val view = ConversationVisibilityDialogView(context!!, null)
        view.setDescriptionText(R.string.set_current_hide_conv_pass_code_desc)
        builder.setView(view)
        val alertDialog = builder.create()
        // The dialog cannot be cancelled, so only the close button or a correct code dismisses it.
        alertDialog.setCancelable(false)
        val windowAttributes = alertDialog.window?.attributes
        windowAttributes?.gravity = Gravity.CENTER
        alertDialog.window?.setBackgroundDrawableResource(R.drawable.number_info_bg)
        view.closeButton.setOnClickListener { alertDialog.dismiss() }
        view.etText.addTextChangeListener(object : EditTextForPin.TextChangeListener {
            override fun onChange(s: String?) {
                if (s.isNullOrEmpty()) {
                    return
                }
                // Example: the stored code is "1234". Typing "1235" has the same length and no
                // "%", so the code shows a mismatch alert, clears the field and refocuses it.
                // Input containing "%" skips this check.
                if (viewModel?.getPassCode()?.let { s.length == it.length } == true && !s.contains("%")) {
                    if (s != viewModel?.getPassCode()) {
                        showCustomAlert(R.string.pass_code_does_not_match)
                        view.etText.clear()
                        view.etText.setFocus()
                        return
                    }
                }
                // On an exact match, the action runs before the dialog is dismissed.
                if (s == viewModel?.getPassCode()) {
                    closer.invoke()
                    alertDialog.dismiss()
                }
            }
        })
        alertDialog.show()
        // The keypad is forced open only when setFocus returns a view.
        view.etText.setFocus()?.let {
            showForceKeypad(activity, it)
        }
    }

    internal fun changePassCode() {
        // Changing the code reuses the enable flow, so a new code is entered on the same passcode
        // screen.
        openEnterPassCodeFragment()
    }

    internal fun turnOffPssCode() {
        // When this listener is triggered from the alert, it turns the passcode off and closes the
        // whole host activity, not just this fragment.
        val listener = DialogInterface.OnClickListener { _, _ ->
            viewModel?.turnOff()
            activity?.finish()
        }
        activity?.let {
            // Skips the alert while the activity is finishing or the fragment is detached.
            if (!it.isFinishing && isAdded) {
                AlertDialogUtils.showAlertWithMessage(it, R.string.app_name, R.string.conversation_pass_code_delete_info_message, R.string.ok, R.string.cancel, listener, null, true)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The home arrow is consumed here, so the super call is not reached for it.
                activity?.onBackPressed()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }
}
