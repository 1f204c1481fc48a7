/*
 * Runs the welcome step of the login flow, where the user accepts the privacy policy and starts
 * registration or switches to sign-in. The fragment builds its view from RegisterOrSignInUi and
 * copies the checkbox state into the view model. In onViewCreated it observes the view model's
 * LiveData to show toasts and retry dialogs, and on completion it passes user data to the host
 * through a weakly held LoginPagesListener. Registration can start from the register button, from
 * the accept button of the policy dialog, or from a retry dialog.
 */
package com.zalrebex.project.screens.register

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.endtoend.services.CryptManager
import com.zalrebex.project.core.endtoend.services.removeCryptKeyFromServer
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.managers.RegistrationAnalyticManager
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.SpannableBuilderManager
import com.zalrebex.project.utils.AlertDialogUtils
import java.lang.ref.WeakReference

// region RegisterOrSignIn

class RegisterOrSignIn : BaseScreen() {

    /**
     * Assigned in onViewCreated, which runs after onCreateView, so it is still null while the view
     * is first built.
     */
    private var viewModel: RegisterOrSignInViewModel? = null
    /**
     * A weak reference does not keep the host activity reachable, so every use goes through get()
     * and may find null. It stays null unless the host is a LoginActivity.
     */
    var loginPagesListener: WeakReference<LoginPagesListener?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast relies on LoginActivity implementing LoginPagesListener. With any other host
        // the listener stays null and every listener call below is skipped.
        if (activity != null && activity is LoginActivity) {
            loginPagesListener = WeakReference<LoginPagesListener?>(activity as LoginPagesListener)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // context can be null when the fragment is detached, so the code falls back to the
        // activity and then to the application context.
        val signInLayout = RegisterOrSignInUi(context ?: activity ?: MainApplication.mainContext)
        signInLayout.initAndSetPrivacyPolicyTextAndLogic(this::termsOfUseClick, this::privacyPolicyClick)

        signInLayout.checkBox?.setOnCheckedChangeListener { _, isChecked ->
            viewModel?.accessPrivacyPolicy = isChecked
        }
        // On first creation the view model is still null, so the box starts unchecked. When the
        // view is rebuilt for the same fragment, the retained view model restores the earlier
        // choice.
        signInLayout.checkBox?.isChecked = viewModel?.accessPrivacyPolicy ?: false

        signInLayout.signInTextView?.setOnClickListener {
            loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.SIGN_IN)
        }

        signInLayout.registerButton?.setOnClickListener {
            // Registration starts here only with the box ticked. Otherwise a dialog opens, and its
            // accept button registers without ticking the box.
            if (signInLayout.checkBox?.isChecked == true) {
                viewModel?.executeRegisterAction(activity)
            } else {
                context?.let { showReadAndAcceptPrivacyDialog(signInLayout) }
            }
        }

        // Whenever a last username is stored, removeCryptKeyFromServer is called, and this happens
        // each time the view is created.
        val lastUsername = ZangiConfigurationService.getString("LAST_USERNAME.com.beint.zangi.core.c.b", null)
        if (lastUsername != null) {
            CryptManager.removeCryptKeyFromServer()
        }

        return signInLayout
    }

    override fun onResume() {
        // The analytic request is sent before super.onResume, and the current screen is recorded
        // after it.
        loginPagesListener?.get()?.makeAnalyticRequest(RegistrationAnalyticManager.RegisterAnalyticType.STATE_WELCOME)
        super.onResume()
        loginPagesListener?.let { if (it.get() != null) it.get()?.setCurrentScreen(LoginActivity.ScreenEnum.REGISTER_OR_SIGN_IN) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // ViewModelProviders.of(this) scopes the model to this fragment, so it survives
        // configuration changes. loadModel still runs on every view creation.
        viewModel = ViewModelProviders.of(this).get(RegisterOrSignInViewModel::class.java)
        viewModel?.loadModel()

        // The observers are tied to the view lifecycle, so they are removed when the view is
        // destroyed and are not doubled when it is rebuilt.
        viewModel?.infoToastMessageId?.observe(getViewLifecycleOwner()) { messageId ->
            showCustomToast(context, messageId)
        }

        viewModel?.infoDialogMessageId?.observe(getViewLifecycleOwner()) { messageId ->
            if (messageId != null && messageId != 0) {
                showInfoDialog(messageId, StringResourceIds.button_try_again, StringResourceIds.cancel) { dialog, _ ->
                    dialog?.dismiss()
                    viewModel?.executeRegisterAction(activity)
                }
            }
        }

        viewModel?.infoDialogMessageText?.observe(getViewLifecycleOwner()) { messageText ->
            if (messageText != null) {
                // Any non-null text is shown, and its listener also dismisses the dialog and
                // retries registration.
                showInfoDialog(messageText, -1, StringResourceIds.cancel) { dialog, _ ->
                    dialog?.dismiss()
                    viewModel?.executeRegisterAction(activity)
                }
            }
        }

        viewModel?.completeRegister?.observe(getViewLifecycleOwner()) { registerComplete ->
            loginPagesListener?.get()?.let {
                // Missing location fields or a missing user id become empty strings, and the fifth
                // argument is always empty.
                it.setUserData(
                    registerComplete.locationInfo?.regionCode?:"",
                    registerComplete.locationInfo?.countryCode?:"" ,
                    registerComplete.locationInfo?.countryName?:"" ,
                    registerComplete.userId?:"" ,
                    "",
                    registerComplete.profile,
                    registerComplete.virtualNetworkList )
            }
            loginPagesListener?.get()?.showScreen(LoginActivity.ScreenEnum.REGISTER_OK)
        }
    }

    /**
     * This overload takes a string resource id, and the one below takes literal text. Both use
     * app_name as the title.
     */
    private fun showInfoDialog(
        strId: Int,
        positive: Int,
        negative: Int,
        listener: DialogInterface.OnClickListener?
    ) {
        AlertDialogUtils.showAlertWithMessage(
            context, StringResourceIds.app_name, strId,
            positive,
            negative, listener, null, true
        )
    }

    private fun showInfoDialog(
        strId: String,
        positive: Int,
        negative: Int,
        listener: DialogInterface.OnClickListener?
    ) {
        AlertDialogUtils.showAlertWithMessage(context, StringResourceIds.app_name, strId, positive, negative, listener, null, true)
    }

    private fun openBrowser(url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(url)
        // activity is null after detachment, and in that case nothing opens.
        val packageManager: PackageManager? = activity?.getPackageManager()
        if (packageManager != null) {
            // resolveActivity returns null when no installed app handles the URL, and then the
            // click does nothing.
            if (browserIntent.resolveActivity(packageManager) != null) {
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity?.startActivity(browserIntent)
            }
        }
    }

    internal fun privacyPolicyClick() {
        // The link is read through the application context, so this works even when the fragment
        // has no context.
        val privacyPolicyURL = MainApplication.mainContext.getString(StringResourceIds.privacy_policy_link)
        openBrowser(privacyPolicyURL)
    }

    internal fun termsOfUseClick() {
        val privacyPolicyURL = MainApplication.mainContext.getString(StringResourceIds.terms_of_use_link)
        openBrowser(privacyPolicyURL)
    }

    /**
     * Shows the policy text with clickable terms and privacy links. Accepting it registers
     * directly and decline only closes the dialog.
     */
    private fun showReadAndAcceptPrivacyDialog(privacyView: RegisterOrSignInUi) {
        val baseContext = context ?: return
        
        val privacyPolicyText = baseContext.getString(StringResourceIds.please_accept_privacy_policy)
        val builder = SpannableBuilderManager.getPrivacyPolicySpannableBuilder(
            privacyPolicyText,
            this::termsOfUseClick,
            this::privacyPolicyClick
        )

        val dialog = AlertDialog.Builder(baseContext, StyleIds.CustomAlertDialog)
            .apply {
                setTitle(StringResourceIds.app_name)
                setMessage(builder)
                setCancelable(true)
                setPositiveButton(StringResourceIds.accept) { _, _ ->
                    viewModel?.executeRegisterAction(activity)
                }
                setNegativeButton(StringResourceIds.decline_btn, null)
            }
            .create()

        // The dialog's message view exists only after show(), so the link setup below must follow
        // this call.
        dialog.show()

        // Make the policy links in the message clickable
        val messageTextView = dialog.findViewById<TextView?>(android.R.id.message)
        messageTextView?.movementMethod = LinkMovementMethod.getInstance()
    }

    companion object {
        /**
         * The fragment's tag name.
         */
        val TAG = "RegisterOrSignIn"
    }
}

// endregion
