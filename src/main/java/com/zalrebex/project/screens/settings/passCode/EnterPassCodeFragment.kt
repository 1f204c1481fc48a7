/*
 * Runs a two-step numeric passcode screen: the user types a code on a touch-driven number pad, and
 * a second entry must match the first before a passcode is turned on. Touches on the pad become
 * digits, each digit goes through checkCode, and the current step decides whether the entry is the
 * first (create) or the confirmation. The chosen code and the step live in the view model, so they
 * outlast the view, and onViewCreated copies the step back into it. Fragment arguments read in
 * onCreate pick both the title and which kind of passcode is enabled at the end.
 */
package com.zalrebex.project.screens.settings.passCode

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider

import androidx.biometric.BiometricPrompt

import app.resources2.StringResourceIds

import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ui.NumPadView
import com.zalrebex.project.services.PassCodeController
import com.zalrebex.project.utils.AlertDialogUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class EnterPassCodeFragment : BaseScreen(), ZBiometricAuthDelegate {
    private lateinit var mainView: EnterPassCodeFragmentView
    /**
     * Stays true only when there are no arguments; with arguments, onCreate overwrites it, and a
     * missing key reads as false.
     */
    var canChangeTitle: Boolean = true
    private var viewModel: EnterPassCodeFragmentViewModel? = null
    private var screenType: EnterPassCodeFragmentView.ScreenType? = null
    private var passCodeType: PassCodeType? = null
    private var conversationJid: String? = null

    /**
     * Both branches validate the text the view holds, not the enteredCode argument; enteredCode
     * only feeds the mismatch check in compareCods.
     */
    private fun checkCode(enteredCode: String?) {
        if (mainView.screenStep == EnterPassCodeFragmentView.ScreenStep.STEP_CREATE) {
            viewModel?.let {
                if (it.checkPassCodeValidation(mainView.enteredPassCode, screenType, ::checkCodeCallBack)) {
                    it.passCode = mainView.enteredPassCode
                    it.screenStep = EnterPassCodeFragmentView.ScreenStep.STEP_CONFIRM
                    // The view model step changes at once, while the view switches to the confirm
                    // step 200 ms later on the main thread.
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(200)
                        mainView.changeUi(EnterPassCodeFragmentView.ScreenStep.STEP_CONFIRM, true)
                    }
                }
            }

        } else {
            viewModel?.let {
                // compareCods runs only if validation passed, because && stops at the first false;
                // a null or empty enteredCode is not rejected there.
                if (it.checkPassCodeValidation(mainView.enteredPassCode, screenType, ::checkCodeCallBack) && compareCods(enteredCode)) {
                    // Any screen type other than wipe or passcode, including null, enables the
                    // hidden-chats passcode, and hides conversationJid when a chat was given.
                    when (screenType) {
                        EnterPassCodeFragmentView.ScreenType.WIPE_CODE -> it.enableWipePassCode()
                        EnterPassCodeFragmentView.ScreenType.PASS_CODE -> it.enablePassCode()
                        else -> it.enableConversationVisibilityPassCode(conversationJid)
                    }
                    // The back stack is popped only while the host activity exists and is neither
                    // finishing nor destroyed.
                    if (activity != null && !this.requireActivity().isFinishing && !activity!!.isDestroyed) {
                        (activity as? FragmentActivity)?.supportFragmentManager?.popBackStackImmediate()
                    }
                }
            }
        }
    }

    /**
     * Called by the view model when validation fails. The input is always cleared with haptic
     * feedback, but the status alert appears only on the create step, so a failed confirmation
     * just vibrates and clears.
     */
    internal fun checkCodeCallBack(status: Int) {
        startVibrateAndClearInputText()
        if (mainView.screenStep == EnterPassCodeFragmentView.ScreenStep.STEP_CREATE) {
            showCustomAlert(status)
        }
    }

    /**
     * Returns false when enteredCode is non-empty and differs from the code saved at the create
     * step; for example, saved 1234 and entered 1243 gives false. After 200 ms it then vibrates,
     * clears and alerts, but it skips the alert if the activity is gone or finishing or the
     * fragment is detached.
     */
    private fun compareCods(enteredCode: String?): Boolean {
        if (!enteredCode.isNullOrEmpty() && enteredCode != viewModel?.passCode) {
            val currentActivity = activity
            if (currentActivity != null && !currentActivity.isFinishing && isAdded) {
                CoroutineScope(Dispatchers.Main).launch {
                    delay(200)
                    startVibrateAndClearInputText()
                    AlertDialogUtils.showAlertWithMessage(
                        currentActivity,
                        StringResourceIds.pass_code_does_not_match,
                        true
                    )
                }
            }
            return false
        }
        return true
    }


    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        // runBlocking holds the main thread until the stored code is read. A null view model or
        // repository yields null, which compareCods does not reject.
        runBlocking {
            val passCode = viewModel?.repository?.getPassCode()
            checkCode(passCode)
        }
    }

    override fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle getters return 0 for a missing int key and false for a missing boolean key, so
        // absent keys map to whatever getType gives for 0 and turn the title off.
        arguments?.let {
            screenType = EnterPassCodeFragmentView.ScreenType.getType(it.getInt("CODE_TYPE"))
            passCodeType = PassCodeType.getType(it.getInt("pass_code_type"))
            conversationJid = it.getString("chat")
            canChangeTitle = it.getBoolean("CAN_CHANGE_TITLE")
        }

        // The factory is asserted non-null, so a missing factory throws here. Scoping the view
        // model to this fragment keeps passCode and screenStep across view recreation.
        viewModel = ViewModelProvider(
            this,
            PassCodeController.getPassCodeViewModelFactory()!!
        )[EnterPassCodeFragmentViewModel::class.java]

        if (passCodeType == PassCodeType.CONVERSATION_CONFIGURATION_PASS_CODE) {
            viewModel?.initConversationConfRepository()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fresh view is built on each onCreateView, which is why onViewCreated must restore its
        // step.
        mainView = EnterPassCodeFragmentView(context, screenType)

        setHasOptionsMenu(true)

        // Binding the callback to viewLifecycleOwner removes it when the view is destroyed, so
        // recreating the view does not stack duplicate back handlers.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                back()
            }
        })

        if (canChangeTitle) {
            setScreenTitle()
        }

        initTouchListeners()
        return mainView
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListeners() {
        // Every path returns true, so the pad's own onTouchEvent never receives these events.
        mainView.numPad?.setOnTouchListener { _, event ->

            event ?: run {
                return@setOnTouchListener true
            }
            val touchedNumberDrawable =
                mainView.numPad?.getTouchedNumberDrawable(requireContext(), event)

            // Dim the touched key while pressed, restore it and handle the input on release
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_POINTER_DOWN || event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_HOVER_MOVE) {
                touchedNumberDrawable?.let {
                    // Alpha runs from 0 to 255, so 95 draws the held key at roughly 37% opacity.
                    it.alpha = 95
                    mainView.numPad?.invalidate()
                    return@setOnTouchListener true
                }
            } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_POINTER_UP || event.action == MotionEvent.ACTION_CANCEL) {
                touchedNumberDrawable?.let {
                    it.alpha = 255
                    mainView.numPad?.invalidate()
                    // A digit is entered only on release or cancel over a key. Sliding across keys
                    // therefore enters just the key under the finger at the end.
                    onNumbersTouchEvent(event)
                    return@setOnTouchListener true
                }
            }
            // This is reached when no key is under the touch or the action is not handled above.
            // Every number drawable is reset to full opacity so no key stays dimmed.
            mainView.numPad?.invalidate()
            DrawableManager.numPadDrawablesManager.getAllNumbers(requireContext()).forEach {
                it.alpha = 255
            }
            return@setOnTouchListener true
        }
    }

    /**
     * Each digit key is appended through the view, and the code the view returns goes to
     * checkCode. Delete edits the input without a check, and an unknown or null touch type returns
     * false.
     */
    fun onNumbersTouchEvent(event: MotionEvent): Boolean {
        val touchType = mainView.numPad?.getTouchType(event)
        when (touchType) {
            NumPadView.NumbersTouch.ONE -> checkCode(mainView.numPadItemClick("1"))
            NumPadView.NumbersTouch.TWO -> checkCode(mainView.numPadItemClick("2"))
            NumPadView.NumbersTouch.THREE -> checkCode(mainView.numPadItemClick("3"))
            NumPadView.NumbersTouch.FOUR -> checkCode(mainView.numPadItemClick("4"))
            NumPadView.NumbersTouch.FIVE -> checkCode(mainView.numPadItemClick("5"))
            NumPadView.NumbersTouch.SIX -> checkCode(mainView.numPadItemClick("6"))
            NumPadView.NumbersTouch.SEVEN -> checkCode(mainView.numPadItemClick("7"))
            NumPadView.NumbersTouch.EIGHT -> checkCode(mainView.numPadItemClick("8"))
            NumPadView.NumbersTouch.NINE -> checkCode(mainView.numPadItemClick("9"))
            NumPadView.NumbersTouch.ZERO -> checkCode(mainView.numPadItemClick("0"))
            NumPadView.NumbersTouch.DELETE -> mainView.numPadItemClick("", true)
            else -> return false
        }
        return true
    }

    private fun setScreenTitle() {
        // Order matters: a conversation-configuration passcode type takes precedence over a wipe
        // screen type.
        val title: Int = when {
            passCodeType == PassCodeType.CONVERSATION_CONFIGURATION_PASS_CODE -> {
                StringResourceIds.hide_conversation
            }

            screenType == EnterPassCodeFragmentView.ScreenType.WIPE_CODE -> {
                StringResourceIds.wipe_pass_code
            }

            else -> {
                StringResourceIds.passcode_lock_fingerprint
            }
        }
        (activity as AppCompatActivity?)?.supportActionBar?.setTitle(title)
    }

    private fun startVibrateAndClearInputText() {
        ImpactFeedbackGeneratorManager.playHeavy()
        mainView.clearInputText()
    }


    /**
     * The toolbar home button takes the same path as system back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            back()
            return true;
        }
        return super.onOptionsItemSelected(item)
    }

    override fun back() {
        // From the confirm step, back returns to the create step instead of leaving the screen.
        if (viewModel?.screenStep == EnterPassCodeFragmentView.ScreenStep.STEP_CONFIRM) {
            viewModel?.screenStep = EnterPassCodeFragmentView.ScreenStep.STEP_CREATE
            mainView.changeUi(EnterPassCodeFragmentView.ScreenStep.STEP_CREATE, false)
        } else {
            if (activity != null && !this.requireActivity().isFinishing && !activity!!.isDestroyed) {
                (activity as? FragmentActivity)?.supportFragmentManager?.popBackStackImmediate()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Syncs the new view with the step kept in the view model, so after recreation a user at
        // the confirm step stays there. Without a view model, the view starts at the create step.
        mainView.screenStep = viewModel?.screenStep ?: EnterPassCodeFragmentView.ScreenStep.STEP_CREATE
    }
}
