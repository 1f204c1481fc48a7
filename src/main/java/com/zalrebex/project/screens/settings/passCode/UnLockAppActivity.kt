/*
 * Shows a lock screen that keeps the app hidden until the user enters the stored numeric passcode
 * or passes a biometric prompt. onCreate builds one local passcode data source and shares it with
 * PassCodeManager (registered with PassCodeController) and with the view model's repository. It
 * also resumes any lockout countdown that was running when the app went to the background. Each
 * digit tap goes from the num pad touch listener through onNumbersTouchEvent to checkCode. The
 * view model reports back through three callbacks: success finishes the activity, failure shakes
 * the input and may start the lockout, and loading shows a progress dialog. onStop saves the
 * wrong-attempt count and the remaining lockout time so a later launch can restore them.
 */
package com.zalrebex.project.screens.settings.passCode

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.view.Window
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.StringResourceIds
import com.zalrebex.project.AbstractZangiActivity
import com.zalrebex.project.core.Categories.getMillsToHourSecondAndMills
import com.zalrebex.project.core.ZFramework.AnimationManager
import com.zalrebex.project.core.data.passCodeData.PassCodeRepository
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.managers.PassCodeManager
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.zalrebex.project.screens.ui.NumPadView.NumbersTouch
import com.zalrebex.project.screens.ui.UnLockAppScreen
import com.zalrebex.project.services.PassCodeController
import com.zalrebex.project.utils.ProgressDialogUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class UnLockAppActivity : AppModeNotifierActivity(),
    ZBiometricAuthDelegate {
    /**
     * Created in onCreate. Every use is null-safe, so calls made before then do nothing.
     */
    private var viewModel: UnLockAppActivityViewModel? = null
    lateinit var activityView: UnLockAppScreen
    /**
     * Lockout length for a limit reached in this session: 24 * 60 * 60 * 1000 = 86,400,000 ms.
     */
    private val timerFinishedTime = 24 * 60 * 60 * 1000L  // 24h
    /**
     * Compared with >=, so the lockout starts once the view model's wrong-attempt count reaches 10
     * or more.
     */
    private var wrongPassCodeSetOpportunityCount = 10
    /**
     * Holds the latest tick of the lockout timer and is saved in onStop. It stays 0 if no timer
     * has run.
     */
    var timerMillsUntilFinished = 0L
    var animationInProgress = false
    /**
     * Set only on a successful check. onStop uses it to reset the stored wrong-attempt count to 0.
     */
    private var passCodeAccepted = false

    companion object {
        /**
         * Weak reference, so this static holder does not keep a destroyed activity alive. It is
         * cleared in onDestroy.
         */
        var instance: WeakReference<UnLockAppActivity>? = null
    }

    /**
     * Back sends the app to the background instead of closing the lock screen, so back cannot
     * bypass the passcode.
     */
    override fun onBackPressed() {
        AbstractZangiActivity.goToBackground()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setStatusBarColor()

        // The manager and the repository are both built on this one data source instance.
        val  localDataSource = PassCodeLocalDataSource()
        val manager = PassCodeManager().apply {
            inject(localDataSource)
        }
        PassCodeController.injectPassCode(manager)

        viewModel = UnLockAppActivityViewModel(
            PassCodeRepository(
                dataSource = localDataSource
            )
        )

        activityView = UnLockAppScreen(this)

        setContentView(activityView)

        // Removes the enter transition unless the launching intent set "animation" to true.
        if (!intent.getBooleanExtra("animation", false)) overridePendingTransition(0,0);

        initTouchListeners()

        instance = WeakReference(this)

        if ((viewModel?.wrongPassCodeSatedCount ?: 0) >= wrongPassCodeSetOpportunityCount) {
            // Remaining lockout = stored remaining time minus the time since the app went to the
            // background. For example, 3,600,000 ms stored and 600,000 ms in the background leave
            // 3,000,000 ms. This local value shadows the 24-hour field.
            val timerFinishedTime = (viewModel?.getTimerMillsUntilFinished() ?: 0L) - (System.currentTimeMillis() - (viewModel?.getLastBgTime() ?: 0L))
            hideNumPadAndStartTimer(timerFinishedTime)
        }

        // Opens the biometric prompt right away when fingerprint unlock is enabled in the
        // configuration.
        if (ZangiConfigurationService.getBoolean("UNLOCK_WITH_FINGERPRINT", false)) {
            val subtitle: String = getString(StringResourceIds.scan_your_fingerprint_to_confirm)
           ZBiometricManager.showBiometricPrompt(subtitle, "", this, this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
    }

    /**
     * Handles raw touches on the num pad. It dims the touched digit (alpha 95) while pressed and
     * restores every digit to full alpha when the touch misses a digit. Only a release or cancel
     * over a digit calls onNumbersTouchEvent, so a digit is entered when the finger lifts. The
     * listener always returns true, so the num pad receives the whole gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListeners() {
        activityView.numPad?.setOnTouchListener { view, event ->
            if (event == null) return@setOnTouchListener true

            val numPadView = activityView.numPad
            val touchDrawable = numPadView?.getTouchedNumberDrawable(this, event)

            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_HOVER_MOVE -> {
                    touchDrawable?.let {
                        it.alpha = 95
                        activityView.numPad?.invalidate()
                    } ?: run {
                        activityView.numPad?.invalidate()
                        val numbers = DrawableManager.numPadDrawablesManager.getAllNumbers(this)
                        numbers.forEach { drawable -> drawable.alpha = 255 }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                    touchDrawable?.let {
                        it.alpha = 255
                        activityView.numPad?.invalidate()
                        onNumbersTouchEvent(event)
                    } ?: run {
                        activityView.numPad?.invalidate()
                        val numbers = DrawableManager.numPadDrawablesManager.getAllNumbers(this)
                        numbers.forEach { drawable -> drawable.alpha = 255 }
                    }
                }

                else -> {
                    activityView.numPad?.invalidate()
                    val numbers = DrawableManager.numPadDrawablesManager.getAllNumbers(this)
                    numbers.forEach { drawable -> drawable.alpha = 255 }
                }
            }
            return@setOnTouchListener true
        }
    }

    private fun setStatusBarColor() {
        window.statusBarColor = ContextCompat.getColor(this, ColorResources.color_black_universal)
    }

    /**
     * Maps the touch position to a key. A digit is appended by numPadItemClick, and the returned
     * input text goes to checkCode. Delete removes input without a check. The return value tells
     * whether a key was hit, but the touch listener does not use it.
     */
    fun onNumbersTouchEvent(event: MotionEvent): Boolean {
        val touchType = activityView.numPad?.getTouchType(event)

        var eventHandled:Boolean = false
        when (touchType) {
            NumbersTouch.ONE -> {
                checkCode(activityView.numPadItemClick("1"))
                eventHandled = true
            }
            NumbersTouch.TWO -> {
                checkCode(activityView.numPadItemClick("2"))
                eventHandled = true
            }
            NumbersTouch.THREE -> {
                checkCode(activityView.numPadItemClick("3"))
                eventHandled = true
            }
            NumbersTouch.FOUR -> {
                checkCode(activityView.numPadItemClick("4"))
                eventHandled = true
            }
            NumbersTouch.FIVE -> {
                checkCode(activityView.numPadItemClick("5"))
                eventHandled = true
            }
            NumbersTouch.SIX -> {
                checkCode(activityView.numPadItemClick("6"))
                eventHandled = true
            }
            NumbersTouch.SEVEN -> {
                checkCode(activityView.numPadItemClick("7"))
                eventHandled = true
            }
            NumbersTouch.EIGHT -> {
                checkCode(activityView.numPadItemClick("8"))
                eventHandled = true
            }
            NumbersTouch.NINE -> {
                checkCode(activityView.numPadItemClick("9"))
                eventHandled = true
            }
            NumbersTouch.ZERO -> {
                checkCode(activityView.numPadItemClick("0"))
                eventHandled = true
            }
            NumbersTouch.DELETE -> {
                activityView.numPadItemClick("", true)
                eventHandled = true
            }
            NumbersTouch.FINGERPRINT -> {
                val subtitle: String = getString(StringResourceIds.scan_your_fingerprint_to_confirm)
                ZBiometricManager.showBiometricPrompt(subtitle, "", this, this)
                eventHandled = true
            }
            else -> {
                eventHandled = false
            }
        }
        return eventHandled
    }

    /**
     * Passes success, failure and loading callbacks to the view model, which decides which one to
     * call.
     */
    private fun checkCode(passCode: String?) {
        viewModel?.checkCode(passCode, this::handlePremiumOverAndFinishActivity, this::startVibrationAndShowErrorMessage, this::showLoadingProgress)
    }

    /**
     * The flag is set before finish() so that the onStop that follows resets the wrong-attempt
     * count. The notification is posted before the screen closes.
     */
    fun handlePremiumOverAndFinishActivity() {
        passCodeAccepted = true
        NotificationCenter.postNotificationName(
            NotificationCenter.NotificationType.UN_HIDE_CONTENT_HIDED_VIEW,
            null
        )
        finish()
    }

    fun showLoadingProgress() {
        ProgressDialogUtils.showDialog(this, "", getString(StringResourceIds.default_progress_dialog_text), false)
    }

    fun startVibrationAndShowErrorMessage() {
        // Runs on the main thread in a scope not tied to this activity's lifecycle, after a 200 ms
        // delay.
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)

            // A shake already in progress is not restarted, but vibration, clearing the input and
            // the toast still happen.
            if (!animationInProgress) {
                animationInProgress = true
                AnimationManager.animateViewWithDynamicX(activityView.etTextForPin, 1000f) {
                    animationInProgress = false
                }
            }

            ImpactFeedbackGeneratorManager.playHeavy()

            activityView.clearInputText()
            BaseScreen.showCustomToast(this@UnLockAppActivity, StringResourceIds.incorrect_pass_cod)

            // Checked after this failure has been counted, so reaching the limit here starts the
            // full 24-hour lockout.
            if ((viewModel?.wrongPassCodeSatedCount ?: 0) >= wrongPassCodeSetOpportunityCount) {
                hideNumPadAndStartTimer(timerFinishedTime)
            }
        }
    }

    /**
     * Hides the title, num pad and input and shows the waiting text. The text is refreshed about
     * once per second with the formatted remaining time. onFinish restores the entry views. A zero
     * or negative duration makes the timer finish right away.
     */
    private fun hideNumPadAndStartTimer(timerFinishedTime: Long) {
        activityView.title?.visibility = View.GONE
        activityView.numPad?.visibility = View.GONE
        activityView.etTextForPin?.visibility = View.GONE

        activityView.getWrongPassCodeWaitingText().visibility = View.VISIBLE

        val tooManyRequestsTextTemplate = getString(StringResourceIds.too_many_tries_text)

        object : CountDownTimer(timerFinishedTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Kept so that onStop can store how much lockout time is left.
                timerMillsUntilFinished = millisUntilFinished
                activityView.getWrongPassCodeWaitingText().text = String.format(tooManyRequestsTextTemplate, getMillsToHourSecondAndMills(millisUntilFinished))
            }

            override fun onFinish() {
                activityView.title?.visibility = View.VISIBLE
                activityView.numPad?.visibility = View.VISIBLE
                activityView.etTextForPin?.visibility = View.VISIBLE

                activityView.getWrongPassCodeWaitingText().visibility = View.GONE
            }
        }.start()
    }

    /**
     * Three cases: under lockout, save the count and the remaining time. After success, reset the
     * count to 0. Otherwise, save the current count only.
     */
    override fun onStop() {
        if ((viewModel?.wrongPassCodeSatedCount ?: 0) >= wrongPassCodeSetOpportunityCount) {
            viewModel?.setWrongPassCodeSetCount(viewModel?.wrongPassCodeSatedCount ?: 0)
            viewModel?.storeTimerMillsUntilFinished(timerMillsUntilFinished)
        } else if (passCodeAccepted) {
            viewModel?.setWrongPassCodeSetCount(0)
        } else {
            viewModel?.setWrongPassCodeSetCount(viewModel?.wrongPassCodeSatedCount ?: 0)
        }

        super.onStop()
    }

    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        // Blocks the calling thread until the stored passcode is read, then checks it like typed
        // input, so success goes through handlePremiumOverAndFinishActivity.
        runBlocking {
            val password = viewModel?.repository?.getPassCode()
            checkCode(password)
        }
    }

    /**
     * Errors are ignored. The lock screen stays up and the num pad remains usable.
     */
    override fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String) {

    }

}
