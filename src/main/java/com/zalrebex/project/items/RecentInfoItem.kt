/*
 * Draws the details of one recent call as four text columns (time, status, traffic and duration),
 * painted onto the canvas rather than through child views. configure stores the record and
 * computes all four strings, and dispatchDraw only paints them. For an outgoing call on the
 * current virtual network, the status also follows the LiveData call name through one observer,
 * which configure removes before each rebind.
 */
package com.zalrebex.project.items

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.zalrebex.project.core.dp
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.managers.PaintManager
import com.zalrebex.project.core.model.recent.RecentStatus
import com.zalrebex.project.core.model.recent.ZangiRecent
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.utils.VirtualNetworkManager
import com.zalrebex.project.core.utils.ZangiFileUtils
import com.zalrebex.project.utils.DateTimeUtils
import com.zalrebex.project.utils.ProjectUtils

class RecentInfoItem(context: Context) : FrameLayout(context) {
    private lateinit var recent: ZangiRecent
    private var time = ""
    private var status = ""
    private var traffic = ""
    private var duration = ""
    /**
     * The last observer registered, kept so the next configure can unregister it; null until one
     * is registered.
     */
    private var networkCallNameObserver: Observer<String>? = null

    private fun configureDuration() {
        // Empty while endTime is 0 or for a missed group call; otherwise endTime minus startTime
        // is formatted, so 5000 and 65000 pass 60000.
        duration = if (recent.endTime != 0L && recent.status != RecentStatus.MISSED_GROUP_CALL) {
            DateTimeUtils.getCallDuration(recent.endTime - recent.startTime)
        } else ""
    }

    private fun configureStatus() {
        when (recent.status) {
            RecentStatus.CALL_OUT -> {
                val virtualNetworkData = VirtualNetworkManager.virtualNetworkData.value
                // The record's networkId must equal the current virtual network's id for the live
                // call name to apply; a null network id never matches.
                if (virtualNetworkData?.networkId != null && virtualNetworkData.networkId == recent.networkId) {
                    status = virtualNetworkData.callName ?: ""
                    registerVirtualNetworkChange()
                } else {
                    // Otherwise the stored call name is used only when networkId is above 0 and
                    // the name is not empty, else the translated status; networkId 0 always gives
                    // the translated status.
                    status = if (recent.networkId > 0) {
                        if (!TextUtils.isEmpty(recent.networkCallName)) {
                            recent.networkCallName
                        } else ProjectUtils.translateCallStatus(recent.status, context)
                    } else ProjectUtils.translateCallStatus(recent.status, context)
                }
            }
            else -> {
                status = ProjectUtils.translateCallStatus(recent.status, context)
            }
        }
    }

    private fun configureTime() {
        time = DateTimeUtils.getTimeForRecentInfo(recent.startTime, context)
    }

    private fun configureTraffic() {
        // Traffic shows only for an ended call with a non-negative byte count; a negative count
        // leaves it empty.
        traffic = if (recent.endTime != 0L && recent.callTrafficBytes >= 0) {
            ZangiFileUtils.humanReadableByteCount(recent.callTrafficBytes, false)
        } else ""
    }

    /**
     * Each frame is a quarter of the measured width, with its left edge at width / 4 (integer
     * division) times the column index (time 0, status 1, traffic 2, duration 3), so width 1081
     * puts duration at 810. y is (h - h/2)/2 + 8.dp, which is 16.5 + 8.dp for height 66.
     */
    private val durationFrame: CGRect
        get() = CGRect(
            getMeasuredWidth() / 4 * 3.toFloat(), (getMeasuredHeight() - getMeasuredHeight() / 2.toFloat()) / 2 + 8.dp,
            (getMeasuredWidth() / 4).toFloat(), getMeasuredHeight() / 2.toFloat()
        )
    private val statusFrame: CGRect
        get() = CGRect(
            getMeasuredWidth() / 4 * 1.toFloat(), (getMeasuredHeight() - getMeasuredHeight() / 2.toFloat()) / 2 + 8.dp,
            (getMeasuredWidth() / 4).toFloat(), getMeasuredHeight() / 2.toFloat()
        )
    private val timeFrame: CGRect
        get() = CGRect(0F,
            (getMeasuredHeight() - getMeasuredHeight() / 2.toFloat()) / 2 + 8.dp,
            (getMeasuredWidth() / 4).toFloat(), getMeasuredHeight() / 2.toFloat()
        )
    private val tranficFrame: CGRect
        get() = CGRect(
            getMeasuredWidth() / 4 * 2.toFloat(), (getMeasuredHeight() - getMeasuredHeight() / 2.toFloat()) / 2 + 8.dp,
            (getMeasuredWidth() / 4).toFloat(), getMeasuredHeight() / 2.toFloat())

    fun configure(recent: ZangiRecent) {
        this.recent = recent
        PaintManager.getRecentInfoItemPaint().color = ContextCompat.getColor(getContext(), ColorsManger.conversation_messages_text_color)
        // Every field is recomputed from the new recent, so a recycled view shows no stale text
        // from a previous binding; the previous record's call-name observer is dropped with it.
        networkCallNameObserver?.let { VirtualNetworkManager.networkCallName.removeObserver(it) }
        configureTime()
        configureStatus()
        configureTraffic()
        configureDuration()
    }

    private fun registerVirtualNetworkChange() {
        // This cast fails unless the view was inflated with an AppCompatActivity context. The
        // observer is kept so that configure can remove it when the row is bound again.
        VirtualNetworkManager.networkCallName.observe(context as AppCompatActivity, Observer<String> {
            // A non-empty emitted name wins; otherwise the same fallback as configureStatus
            // applies, reading whichever record is bound when the change arrives.
            status = if (!TextUtils.isEmpty(it)) it ?: "" else {
                if (recent.networkId > 0) {
                    if (!TextUtils.isEmpty(recent.networkCallName)) {
                        recent.networkCallName
                    } else ProjectUtils.translateCallStatus(recent.status, context)
                } else ProjectUtils.translateCallStatus(recent.status, context)
            }
            // Status is only painted in dispatchDraw, so this redraw is what shows the new name.
            invalidate()
        }.also { networkCallNameObserver = it })
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Children draw first, so the four strings paint over them, using the same paint getter
        // whose color configure sets.
        super.dispatchDraw(canvas)
        canvas.drawText(time, timeFrame.minX, timeFrame.minY, PaintManager.getRecentInfoItemPaint())
        canvas.drawText(status, statusFrame.minX, statusFrame.minY, PaintManager.getRecentInfoItemPaint())
        canvas.drawText(traffic, tranficFrame.minX, tranficFrame.minY, PaintManager.getRecentInfoItemPaint())
        canvas.drawText(duration, durationFrame.minX, durationFrame.minY, PaintManager.getRecentInfoItemPaint())
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's specs are not read: screen width and 22.dp go to resolveDefaultSize as raw
        // pixel values, which carry no mode bits and so come back unchanged, so 66 stays 66.
        setMeasuredDimension(resolveDefaultSize(ZangiConfigurationService.screenWidth), resolveDefaultSize(22.dp))
    }

    private fun resolveDefaultSize(inputMeasureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(inputMeasureSpec)
        // Every branch returns the size bits, so the mode never changes the result.
        return when (specMode) {
            MeasureSpec.AT_MOST -> {
                MeasureSpec.getSize(inputMeasureSpec)
            }

            MeasureSpec.UNSPECIFIED -> {
                MeasureSpec.getSize(inputMeasureSpec)
            }

            MeasureSpec.EXACTLY -> {
                MeasureSpec.getSize(inputMeasureSpec)
            }

            else -> {
                MeasureSpec.getSize(inputMeasureSpec)
            }
        }
    }
}
