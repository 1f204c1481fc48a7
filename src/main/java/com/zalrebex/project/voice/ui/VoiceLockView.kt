/*
 * Shows a one-shot lock animation and picks its light or dark file from stored appearance
 * settings. The file is reloaded when the app's appearance mode changes. Callers either scrub the
 * animation with setAnimationProgress or run its closing segment with play.
 * revertOldAnimationValues changes how later plays run.
 */
package com.zalrebex.project.voice.ui

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.zalrebex.project.core.ZFramework.ZAnimationView
import com.zalrebex.project.core.ZFramework.ZView
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.services.impl.ZangiConfigurationService

class VoiceLockView : ZView {
    private lateinit var lockImageView: ZAnimationView
    private var sequence: Boolean? = null
    private var completition: (() -> Unit)? = null
    private fun lockAnimationName(): String {
        val systemColorEnable = ZangiConfigurationService.getBoolean("SYSTEM_COLOR_ENABLE", false)
        val isDarkMode = ZangiConfigurationService.getBoolean("DARK_MODE_ENABLE", false)
        // When following the system setting, the stored SYSTEM_COLOR_MODE is only read on Android
        // P and above, and older versions always get the light file; otherwise DARK_MODE_ENABLE
        // alone decides.
        if (systemColorEnable) {
            val visualNightModeValue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                ZangiConfigurationService.getInt(
                        "SYSTEM_COLOR_MODE",
                        Configuration.UI_MODE_NIGHT_NO
                )
            } else {
                Configuration.UI_MODE_NIGHT_NO
            }
            if (visualNightModeValue == Configuration.UI_MODE_NIGHT_YES) {
                return "lock_button_dark";
            } else {
                return "lock_button";
            }
        } else if (isDarkMode) {
            return "lock_button_dark";
        } else {
            return "lock_button";
        }
    }

    constructor(context: Context) : super(context) {
        createLockImageView()
    }

    constructor(frame: CGRect, context: Context) : super(frame, context) {
        createLockImageView()
    }

    private fun createLockImageView() {
        val fileName = lockAnimationName()
        lockImageView = ZAnimationView(fileName, context)
        // Starts at progress 0 without looping and fills this view's bounds, which layoutSubviews
        // reapplies after any resize.
        lockImageView.frame = bounds
        lockImageView.loopAnimation = false
        lockImageView.setAnimationProgress(0f)
        addView(lockImageView)
    }

    val animationProgress: Float
        get() = lockImageView.getAnimationProgress()


    override fun layoutSubviews() {
        super.layoutSubviews()
        lockImageView.frame = bounds
    }

    fun addTarget(completition: () -> Unit) {
        this.completition = completition
    }

    override fun onAppAppearanceModeChange() {
        super.onAppAppearanceModeChange()
        lockImageView.setAnimation(lockAnimationName())
    }

    fun play(completion: () -> Unit) {
        // Plays from 0.7 to 1 of the animation; completion runs only when the callback reports
        // finished as true.
        lockImageView.play(0.7f, 1f, sequence) { finished ->
            if (finished) {
                completion.invoke()
            }
        }
    }

    /**
     * Sets the sequence flag passed to later play calls to true, up from its initial null, and
     * collapses the min and max progress bounds to 0.
     */
    fun revertOldAnimationValues() {
        sequence = true
        lockImageView.setMinProgress(0f)
        lockImageView.setMaxProgress(0f)
    }

    fun setAnimationProgress(progress: Float) {
        lockImageView.setAnimationProgress(progress)
    }
}
