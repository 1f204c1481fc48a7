/*
 * Shows and removes an UnLockAppView laid over the current activity through that activity's
 * WindowManager. showUpLockView picks an activity, creates the view and adds it with parameters
 * from createWindowLayoutParams. The two dismiss overloads take a view back out: one uses the
 * shared UnLockAppView.instance reference, the other a view the caller passes.
 */
package com.zalrebex.project.screens.settings.passCode

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import com.zalrebex.project.MainActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.ZangiEngine

object ZUnLockManager {
    @SuppressLint("WrongConstant")
    private fun createWindowLayoutParams(): WindowManager.LayoutParams {
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.gravity = Gravity.TOP or Gravity.LEFT
        layoutParams.format = PixelFormat.TRANSLUCENT
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
        layoutParams.flags = (FLAG_NOT_FOCUSABLE or FLAG_LAYOUT_NO_LIMITS)
        return layoutParams
    }

    fun onDismissedUpLockView(activity: Activity?) {
        try {
            UnLockAppView.instance?.get()?.visibility = View.GONE
            if (activity != null) {
                val windowManager = activity.windowManager
                windowManager?.removeViewImmediate(UnLockAppView.instance?.get())
            }
        } catch (ex: Exception) {
        }
        // Cleared in every case, even when activity is null or removal throws.
        UnLockAppView.instance = null
    }

    fun onDismissedUpLockView(
        activity: Activity?,
        view: UnLockAppView?,
    ) {
        if (view == null) {
            return
        }
        if (activity != null) {
            try {
                val manager = activity.windowManager
                manager?.removeViewImmediate(view)
            } catch (e: Exception) {
            }
        }
    }

    fun showUpLockView(activity: Activity? = null) {
        // Returns when UnLockAppView reports itself visible, so repeated calls do not add a second
        // view.
        if (UnLockAppView.isVisible()) {
            return
        }
        // Tries the given activity, then the engine's current one, then MainActivity. A finishing
        // or destroyed activity is skipped because its window can no longer take views.
        val currentActivity = activity ?: ZangiEngine.getCurrentActivity() ?: MainActivity.instance?.get()
        if (currentActivity == null || currentActivity.isFinishing || currentActivity.isDestroyed) {
            return
        }
        val unLockAppView = UnLockAppView(MainApplication.mainContext)
        unLockAppView.mActivity = currentActivity
        val mWindowManager = currentActivity.windowManager
        var params = createWindowLayoutParams()
        params.dimAmount = 0f
        params.flags = FLAG_NOT_FOCUSABLE or FLAG_LAYOUT_NO_LIMITS
        try {
            // A stale window token makes addView throw BadTokenException. The exception is only
            // printed, so the view is not shown and the caller is not told.
            mWindowManager.addView(unLockAppView, params)
            UnLockAppView.instance?.get()?.visibility = View.VISIBLE
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
        }
    }
}
