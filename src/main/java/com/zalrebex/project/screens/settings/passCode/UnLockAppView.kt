/*
 * Shows the app unlock screen: taps on a custom number pad build a passcode that is checked
 * through the view model, and a fingerprint prompt is offered as another way in. After the view
 * model's wrong-code count reaches the limit, the pad is hidden behind a countdown. When the
 * window goes GONE, the count and the remaining countdown are saved to the view model. initialize
 * reads them back and resumes the countdown, less the time spent in the background. The companion
 * keeps a weak reference to the live view so callers can ask whether it is showing.
 */
package com.zalrebex.project.screens.settings.passCode

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.FragmentActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import com.zalrebex.project.MainActivity
import com.zalrebex.project.ZangiEngine
import com.zalrebex.project.core.Categories.getMillsToHourSecondAndMills
import com.zalrebex.project.core.ZFramework.AnimationManager
import com.zalrebex.project.core.data.passCodeData.PassCodeRepository
import com.zalrebex.project.core.managers.DrawableManager
import com.zalrebex.project.core.managers.ImpactFeedbackGeneratorManager
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.managers.PassCodeManager
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.screens.ui.NumPadView
import com.zalrebex.project.screens.ui.UnLockAppScreen
import com.zalrebex.project.services.PassCodeController
import com.zalrebex.project.utils.ProgressDialogUtils

import app.resources2.StringResourceIds

import java.lang.ref.WeakReference

class UnLockAppView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs), ZBiometricAuthDelegate {
    /**
     * Default lockout length of 30000 ms. It is used when the view model has no remaining time
     * stored.
     */
    private val timerFinishedTime: Long = 1000 * 30
    private var viewModel: UnLockAppActivityViewModel? = null
    private lateinit var activityView: UnLockAppScreen
    private var isVisible: Boolean = false
    /**
     * Wrong-code limit. When the view model's count is at or above 5, the pad is locked behind the
     * countdown and the automatic fingerprint prompt is skipped.
     */
    private var wrongPassCodeSetOpportunityCount = 5
    var mActivity: Activity? = null
    private var animationInProgress: Boolean = false

    companion object {
        /**
         * Set at the end of initialize and cleared on detach. Because it is weak, the static field
         * does not keep the view alive.
         */
        var instance: WeakReference<UnLockAppView>? = null

        fun isVisible(): Boolean {
            return instance?.get()?.isVisible ?: false
        }
    }

    /**
     * Remaining lockout time, refreshed on every tick. It is saved to the view model when the
     * window turns GONE.
     */
    private var timerMillsUntilFinished: Long = 0

    init {
        initialize(context)
    }

    /**
     * Hands the entered string and three callbacks to the view model; the view model decides which
     * callback runs for this code.
     */
    private fun checkCode(code: String?) {
        viewModel?.checkCode(
            code,
            ::handlePremiumOverAndFinishActivity,
            ::startVibrationAndShowErrorMessage,
            ::showLoadingProgress
        )
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Any state other than GONE, whether VISIBLE or INVISIBLE, tries the fingerprint prompt,
        // subject to the checks in intiBiometricPrompt.
        if (visibility == View.GONE) {
            setWrongPassCodeSetCount()
        } else {
            intiBiometricPrompt()
        }
    }

    private fun handlePremiumOverAndFinishActivity() {
        NotificationCenter.postNotificationName(
            NotificationCenter.NotificationType.UN_HIDE_CONTENT_HIDED_VIEW, null
        )
        // If neither activity can be found, the method returns before dismissing, so isVisible
        // stays true.
        val currentActivity = MainActivity.instance?.get()
            ?: ZangiEngine.getCurrentActivity()
            ?: return
        ZUnLockManager.onDismissedUpLockView(currentActivity)
        isVisible = false
    }

    private fun hideNumPadAndStartTimer(timerText: Long) {
        activityView.title?.visibility = GONE
        activityView.numPad?.visibility = GONE
        activityView.etTextForPin?.visibility = GONE
        activityView.getWrongPassCodeWaitingText().visibility = VISIBLE
        val tooManyTriesText = context.getString(StringResourceIds.too_many_tries_text)
        // Ticks every 1000 ms and updates the waiting text. With a zero or negative duration,
        // CountDownTimer calls onFinish at once, so the pad reappears immediately.
        object : CountDownTimer(timerText, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timerMillsUntilFinished = millisUntilFinished
                activityView.getWrongPassCodeWaitingText().text =
                    tooManyTriesText.format(getMillsToHourSecondAndMills(millisUntilFinished))
            }

            // Clears both the in-memory and the stored remaining time. The next lockout then
            // starts from the full 30000 ms in startVibrationAndShowErrorMessage.
            override fun onFinish() {
                activityView.title?.visibility = VISIBLE
                activityView.numPad?.visibility = VISIBLE
                activityView.etTextForPin?.visibility = VISIBLE
                activityView.getWrongPassCodeWaitingText().visibility = GONE
                timerMillsUntilFinished = 0
                viewModel?.storeTimerMillsUntilFinished(0)
            }
        }.start()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initTouchListeners() {
        // Dims the touched key on down or move, and restores it on up or cancel before dispatching
        // the digit. Every event is consumed by returning true.
        activityView.numPad?.setOnTouchListener { _, event ->
            if (event == null) {
                return@setOnTouchListener true
            }

            val drawable = activityView.numPad?.getTouchedNumberDrawable(context, event)
            val action = event.action

            when (action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                    // The early return happens only when a key drawable was hit. Touches outside
                    // any key fall through to the reset below.
                    drawable?.run {
                        drawable.alpha = 255
                        activityView.numPad?.invalidate()
                        onNumbersTouchEvent(event)
                        return@setOnTouchListener true
                    }
                }

                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_HOVER_MOVE -> {
                    drawable?.run {
                        drawable.alpha = 95
                        activityView.numPad?.invalidate()
                        return@setOnTouchListener true
                    }
                }
            }
            activityView.numPad?.invalidate()
            // Makes every digit opaque again, for example when the finger slid off a key it had
            // dimmed.
            for (drawable in DrawableManager.numPadDrawablesManager.getAllNumbers(context)) {
                drawable.alpha = 255
            }
            true
        }
    }

    private fun initialize(context: Context) {
        isVisible = true
        // The same data source is injected into the manager registered with PassCodeController and
        // into the repository behind the view model.
        val source = PassCodeLocalDataSource()
        val manager = PassCodeManager()
        manager.inject(source)
        PassCodeController.injectPassCode(manager)
        val repository = PassCodeRepository(source)
        viewModel = UnLockAppActivityViewModel(repository)
        activityView = UnLockAppScreen(context)
        addView(activityView)
        // activityView must already exist, because the listener is attached to its number pad.
        initTouchListeners()
        instance = WeakReference(this)
        // Resume the lockout countdown, minus the time spent in background
        if ((viewModel?.wrongPassCodeSatedCount ?: 0) >= wrongPassCodeSetOpportunityCount) {
            // Example: 20000 ms stored and 5000 ms spent in the background gives a 15000 ms
            // countdown.
            hideNumPadAndStartTimer((viewModel?.getTimerMillsUntilFinished() ?: 0L) - (System.currentTimeMillis() - (viewModel?.getLastBgTime()
                ?: 0)))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isVisible = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isVisible = false
        instance = null
    }

    /**
     * At or above the limit, a count equal to the limit is saved one lower: 5 becomes 4, while 6
     * stays 6. The remaining time is also saved so initialize can resume the countdown.
     */
    private fun setWrongPassCodeSetCount() {
        if ((viewModel?.wrongPassCodeSatedCount ?: 0) >= wrongPassCodeSetOpportunityCount) {
            var wrongPassCodeCount = viewModel?.wrongPassCodeSatedCount ?: 0
            if (wrongPassCodeCount == wrongPassCodeSetOpportunityCount) {
                wrongPassCodeCount--
            }
            viewModel?.setWrongPassCodeSetCount(wrongPassCodeCount)
            viewModel?.storeTimerMillsUntilFinished(timerMillsUntilFinished)
        } else {
            // Below the limit, hiding the view keeps the wrong-code count and resets the stored
            // timer.
            viewModel?.setWrongPassCodeSetCount(viewModel?.wrongPassCodeSatedCount ?: 0)
            viewModel?.storeTimerMillsUntilFinished(0)
        }
    }

    private fun showLoadingProgress() {
        ProgressDialogUtils.showDialog(mActivity, "", context.getString(StringResourceIds.default_progress_dialog_text), false)
    }

    private fun startVibrationAndShowErrorMessage() {
        // Runs on the main thread after 200 ms. The animation flag stops a second shake from
        // starting while one is still running. The haptic feedback, input clearing and toast run
        // every time.
        CoroutineScope(Dispatchers.Main).launch {
            delay(200)
            if (!animationInProgress) {
                animationInProgress = true
                AnimationManager.animateViewWithDynamicX(activityView.etTextForPin, 1_000f) {
                    animationInProgress = false
                }
            }
            ImpactFeedbackGeneratorManager.playHeavy()
            activityView.clearInputText()
            BaseScreen.showCustomToast(context, StringResourceIds.incorrect_pass_cod)
            if ((viewModel?.wrongPassCodeSatedCount ?: 0) >= wrongPassCodeSetOpportunityCount) {
                var timerMillsUntilFinished = viewModel?.getTimerMillsUntilFinished() ?: 0L
                // Zero means no countdown was saved, so a fresh 30000 ms lockout begins.
                if (timerMillsUntilFinished == 0.toLong()) {
                    timerMillsUntilFinished = timerFinishedTime
                }
                hideNumPadAndStartTimer(timerMillsUntilFinished)
            }
        }
    }

    /**
     * Each digit key appends through numPadItemClick and sends the resulting string for checking.
     * DELETE removes input without a check, FINGERPRINT opens the prompt, and unrecognized touches
     * return false.
     */
    fun onNumbersTouchEvent(event: MotionEvent): Boolean {
        val type = activityView.numPad?.getTouchType(event)
        when (type) {
            NumPadView.NumbersTouch.ONE -> {
                checkCode(activityView.numPadItemClick("1"))
            }

            NumPadView.NumbersTouch.TWO -> {
                checkCode(activityView.numPadItemClick("2"))
            }

            NumPadView.NumbersTouch.THREE -> {
                checkCode(activityView.numPadItemClick("3"))
            }

            NumPadView.NumbersTouch.FOUR -> {
                checkCode(activityView.numPadItemClick("4"))
            }

            NumPadView.NumbersTouch.FIVE -> {
                checkCode(activityView.numPadItemClick("5"))
            }

            NumPadView.NumbersTouch.SIX -> {
                checkCode(activityView.numPadItemClick("6"))
            }

            NumPadView.NumbersTouch.SEVEN -> {
                checkCode(activityView.numPadItemClick("7"))
            }

            NumPadView.NumbersTouch.EIGHT -> {
                checkCode(activityView.numPadItemClick("8"))
            }

            NumPadView.NumbersTouch.NINE -> {
                checkCode(activityView.numPadItemClick("9"))
            }

            NumPadView.NumbersTouch.ZERO -> {
                checkCode(activityView.numPadItemClick("0"))
            }

            NumPadView.NumbersTouch.DELETE -> {
                activityView.numPadItemClick("", true)
            }

            NumPadView.NumbersTouch.FINGERPRINT -> {
                val title = context.getString(StringResourceIds.scan_your_fingerprint_to_confirm)
                // mActivity must be a FragmentActivity; otherwise null is passed to the prompt.
                ZBiometricManager.showBiometricPrompt(title, "", mActivity as? FragmentActivity, this)
            }

            else -> {
                return false
            }
        }
        return true
    }

    override fun onBiometricAuthenticationSuccess(result: BiometricPrompt.AuthenticationResult) {
        // Blocks the calling thread until the stored passcode is read. It then goes through the
        // same check as a typed code.
        runBlocking {
            checkCode(viewModel?.repository?.getPassCode())
        }
    }

    /**
     * Errors from the prompt are ignored, so the user stays on the number pad.
     */
    override fun onBiometricAuthenticationError(errorCode: Int, errorMessage: String) {
    }

    fun intiBiometricPrompt() {
        // The prompt opens only below the wrong-code limit and when the UNLOCK_WITH_FINGERPRINT
        // setting is true; it is false when unset.
        if ((viewModel?.wrongPassCodeSatedCount ?: 0) < wrongPassCodeSetOpportunityCount && ZangiConfigurationService.getBoolean("UNLOCK_WITH_FINGERPRINT", false)) {
            val title = context.getString(StringResourceIds.scan_your_fingerprint_to_confirm)
            ZBiometricManager.showBiometricPrompt(title, "", mActivity as? FragmentActivity, this)
        }
    }
}
