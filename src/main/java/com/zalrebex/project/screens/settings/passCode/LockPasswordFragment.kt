/*
 * Runs the settings screen for the app-lock passcode. onCreate obtains a view model from the
 * passcode facade's factory, and onCreateView builds the layout from its lock, auto-lock and
 * wipe-code state. The layout's buttons lead to confirmation dialogs or to an
 * EnterPassCodeFragment that replaces the main container. Its "CODE_TYPE" argument is a ScreenType
 * ordinal that picks passcode entry or wipe-code entry. Wipe-code changes need premium, and
 * without it the confirm handlers open PremiumActivity instead.
 */
package com.zalrebex.project.screens.settings.passCode

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.resources2.AnimationResources
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.adapter.BottomSheetAdapter
import com.zalrebex.project.core.data.passCodeData.AutoLockAppStatus
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.screens.contacts.BottomSheetMenu
import com.zalrebex.project.screens.settings.premium.PremiumActivity
import com.zalrebex.project.screens.utils.createAndGetBottomSheetMenu
import com.zalrebex.project.services.PassCodeController
import com.zalrebex.project.utils.AlertDialogUtils

/**
 * Holds no state of its own beyond the layout and view model, and reads every setting back from
 * the view model.
 */
class LockPasswordFragment : Fragment() {

    /**
     * Is lateinit, so it must not be touched before createMainView runs in onCreateView.
     */
    private lateinit var mainView: LockPasswordFragmentMainLayout
    /**
     * Stays null until onCreate, and every call goes through a safe call, so a missing model reads
     * as everything disabled.
     */
    private var viewModel: LockPassCodeFragmentViewModel? = null

    /**
     * Opens passcode entry at once unless a wipe code is set; in that case the user must first
     * confirm that the wipe code will be disabled.
     */
    private fun changePassCode() {
        val listener = DialogInterface.OnClickListener { dialogInterface, i ->
            viewModel?.disableWipePassCode()
            mainView.deleteAppData = false
            val bundle = Bundle()
            bundle.putInt("CODE_TYPE", EnterPassCodeFragmentView.ScreenType.PASS_CODE.ordinal)
            openEnterPassCodeFragment(bundle)
        }

        // Comparing with true makes a null view model count as wipe code off, which skips the
        // dialog.
        if (viewModel?.wipePassCodeIsEnable() == true) {
            val activity = activity
            // Shows the dialog only while the fragment is attached and the host activity is not
            // finishing.
            if (activity != null && !activity.isFinishing && isAdded) {
                AlertDialogUtils.showAlertWithMessage(
                    activity,
                    StringResourceIds.app_name,
                    StringResourceIds.wipe_code_can_disable_message,
                    StringResourceIds.ok,
                    StringResourceIds.cancel,
                    listener,
                    null,
                    true
                )
            }
        } else {
            val bundle = Bundle()
            bundle.putInt("CODE_TYPE", EnterPassCodeFragmentView.ScreenType.PASS_CODE.ordinal)
            openEnterPassCodeFragment(bundle)
        }
    }

    // Maps the bottom sheet item position to an auto lock status ordinal
    private fun chooseAutoLock(pos: Int): Int {
        // Positions follow the item order built in openAutoLockPassCodeBottomMenu. For example,
        // position 2 is the third item, after_five_minute, and gives AFTER_FIVE_MINUTE.ordinal.
        // Any other position falls back to TURN_OFF.
        return when (pos) {
            0 -> AutoLockAppStatus.TURN_OFF.ordinal
            1 -> AutoLockAppStatus.AFTER_ONE_MINUTE.ordinal
            2 -> AutoLockAppStatus.AFTER_FIVE_MINUTE.ordinal
            3 -> AutoLockAppStatus.AFTER_ONE_HOUR.ordinal
            4 -> AutoLockAppStatus.AFTER_FIVE_HOUR.ordinal
            else -> AutoLockAppStatus.TURN_OFF.ordinal
        }
    }

    private fun createMainView() {
        // A null view model gives lock off and wipe off, and getType then receives a null status.
        mainView = LockPasswordFragmentMainLayout(
            viewModel?.passCodeLockIsEnable() ?: false,
            AutoLockAppStatus.getType(viewModel?.getAutoLockStatus()),
            viewModel?.wipePassCodeIsEnable() ?: false,
            PassCodeType.APP_LOCK_PASS_CODE,
            requireContext()
        )
    }

    private fun initClickListeners() {
        // Each button is nullable, so one the layout lacks gets no listener. Enabling goes
        // straight to passcode entry with no confirmation.
        mainView.enableButton?.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("CODE_TYPE", EnterPassCodeFragmentView.ScreenType.PASS_CODE.ordinal)
            openEnterPassCodeFragment(bundle)
        }
        mainView.turnOffButton?.setOnClickListener { turnOffPssCode() }
        mainView.changeButton?.setOnClickListener { changePassCode() }
        mainView.autoLockButton?.setOnClickListener { openAutoLockPassCodeBottomMenu() }
        // Chooses the action from the current model state, so repeated taps alternate between the
        // off and on dialogs.
        mainView.wipePassCodeTurnButton?.setOnClickListener {
            if (viewModel?.wipePassCodeIsEnable() == true) {
                turnOffWipePassCode()
            } else {
                turnOnWipePassCode()
            }
        }
    }

    private fun openAutoLockPassCodeBottomMenu() {
        val activity = activity
        if (activity != null && !activity.isFinishing && isAdded) {
            // The order of this list must match the mapping in chooseAutoLock, or the chosen label
            // would store a different status.
            val items = arrayListOf(
                BottomSheetAdapter.BottomSheetAdapterItem(0, StringResourceIds.disabled),
                BottomSheetAdapter.BottomSheetAdapterItem(0, StringResourceIds.after_one_minute),
                BottomSheetAdapter.BottomSheetAdapterItem(0, StringResourceIds.after_five_minute),
                BottomSheetAdapter.BottomSheetAdapterItem(0, StringResourceIds.after_one_hour),
                BottomSheetAdapter.BottomSheetAdapterItem(0, StringResourceIds.after_five_hour)
            )
            val menu: BottomSheetMenu? = createAndGetBottomSheetMenu(
                activity,
                true,
                activity.getString(StringResourceIds.auto_lock),
                items,
                null
            )
            // Receives the tapped position, maps it to a status ordinal, saves it to the model,
            // then pushes it to the layout and redraws.
            menu?.setOnItemClickListener { type ->
                menu.dismiss()
                val autoLockStatus = chooseAutoLock(type)
                viewModel?.setAutoLockStatus(autoLockStatus)
                mainView.setAutoLockStatus(autoLockStatus)
                mainView.invalidate()
            }
            menu?.show(activity.supportFragmentManager, "LockPasswordFragment")
        }
    }

    private fun openEnterPassCodeFragment(bundle: Bundle) {
        val enterPassCodeFragment = EnterPassCodeFragment()
        enterPassCodeFragment.arguments = bundle
        // The back stack entry lets back return to this screen. commitAllowingStateLoss still
        // commits after the activity has saved its state.
        activity?.supportFragmentManager?.beginTransaction()?.setCustomAnimations(
            AnimationResources.slide_left_open,
            0,
            0,
            AnimationResources.slide_right_close
        )?.addToBackStack(null)?.replace(ResourceIds.main_layout_general, enterPassCodeFragment)?.commitAllowingStateLoss()
    }

    private fun openPremiumActivity() {
        // Starts PremiumActivity as a separate activity, so this fragment stays underneath it.
        val intent = Intent(activity, PremiumActivity::class.java)
        this.startActivity(intent)
    }

    /**
     * Resets the model, the layout flag and the wipe texts together so the screen matches the
     * stored state.
     */
    private fun resetWipePassCode() {
        viewModel?.disableWipePassCode()
        mainView.deleteAppData = false
        mainView.changeWipeTexts()
    }

    private fun turnOffPssCode() {
        // After confirmation it removes FLAG_SECURE from the window and finishes the activity
        // instead of redrawing this screen.
        val listener = DialogInterface.OnClickListener { dialogInterface, i ->
            viewModel?.disablePassCodeLock()
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            activity?.finish()
        }
        val activity = activity
        if (activity != null && !activity.isFinishing && isAdded) {
            AlertDialogUtils.showAlertWithMessage(
                activity,
                StringResourceIds.app_name,
                StringResourceIds.off_pass_code_info_message,
                StringResourceIds.ok,
                StringResourceIds.cancel,
                listener,
                null,
                true
            )
        }
    }

    private fun turnOffWipePassCode() {
        val listener = DialogInterface.OnClickListener { dialogInterface, i ->
            if (!PremiumManager.isPremium()) {
                openPremiumActivity()
                return@OnClickListener
            }

            // Only premium users reach this line, so turning off a wipe code also needs premium.
            resetWipePassCode()
        }
        val activity = activity
        if (activity != null && !activity.isFinishing && isAdded) {
            AlertDialogUtils.showAlertWithMessage(
                activity,
                StringResourceIds.app_name,
                StringResourceIds.ask_about_delete_app_data_future,
                StringResourceIds.ok,
                StringResourceIds.cancel,
                listener,
                null,
                true
            )
        }
    }

    private fun turnOnWipePassCode() {
        val listener = DialogInterface.OnClickListener { dialogInterface, i ->
            if (!PremiumManager.isPremium()) {
                openPremiumActivity()
                return@OnClickListener
            }

            // Uses the WIPE_CODE screen type, so the entry screen sets a wipe code and not the
            // main passcode.
            val bundle = Bundle()
            bundle.putInt("CODE_TYPE", EnterPassCodeFragmentView.ScreenType.WIPE_CODE.ordinal)
            openEnterPassCodeFragment(bundle)
        }
        val activity = activity
        if (activity != null && !activity.isFinishing && isAdded) {
            AlertDialogUtils.showAlertWithMessage(
                activity,
                StringResourceIds.app_name,
                StringResourceIds.wipe_pass_code_info,
                StringResourceIds.ok,
                StringResourceIds.cancel,
                listener,
                null,
                true
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Sets the host activity's background container colour before the fragment itself is
        // created.
        activity?.findViewById<View>(ResourceIds.base_fragment_activity_view)?.setBackgroundResource(ColorResources.background_color)
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(
            this,
            PassCodeController.getPassCodeDataFacade().getPassCodeViewModelFactory()
        ).get(LockPassCodeFragmentViewModel::class.java)

        // openLockScreen is a one-shot flag kept in the view model. It is cleared before the
        // unlock view is shown, so recreating the fragment with the same model does not show the
        // lock again.
        if (viewModel?.passCodeLockIsEnable() == true && viewModel?.openLockScreen == true) {
            viewModel?.openLockScreen = false
            ZUnLockManager.showUpLockView(activity)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must come before initClickListeners, which reads the buttons of the lateinit layout.
        createMainView()
        initClickListeners()
        // Needed for onOptionsItemSelected to receive the home item.
        setHasOptionsMenu(true)
        (activity as AppCompatActivity?)?.supportActionBar?.setTitle(StringResourceIds.passcode_lock_fingerprint)
        return mainView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow acts as back, which pops this fragment or closes the activity.
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on every view creation, so a wipe code stays disabled while the user lacks premium.
        if (!PremiumManager.isPremium()) {
            resetWipePassCode()
        }
    }
}
