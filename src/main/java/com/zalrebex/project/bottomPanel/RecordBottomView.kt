/*
 * Builds the recording strip of the bottom panel in code: a RelativeLayout holding a mic icon, a
 * timer label that starts at 00:00 and a centered slide-to-cancel label. The init block creates
 * the three children in an order chosen by the left-handed flag. The mic and timer positions come
 * from relative rules keyed to the mic icon's id, and the right-to-left setting is read once from
 * OrientationManager. The cancel text, timer text and mic icon are public nullable fields, so
 * other code can reach them after construction.
 */
package com.zalrebex.project.bottomPanel

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import androidx.core.content.ContextCompat
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.OrientationManager

@SuppressLint("ViewConstructor")
class RecordBottomView(context: Context, private var isLeftHanded: Boolean) : RelativeLayout(context) {
    private val mContext: Context = context
    /**
     * Read once at construction, so a later change in layout direction is not reflected in this
     * view's rules.
     */
    private var isRtl = OrientationManager.isRtl
    private var recordCancel: RelativeLayout? = null
    var recordCancelText: TextView? = null
    var recordTimerText: TextView? = null
    var recordMicIcon: ImageView? = null

    init {
        id = ResourceIds.bottom_record_layout
        setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
        minimumHeight = 40.getDp()
        isClickable = true
        // Both branches add all three children, but the order sets z-order because later children
        // draw over earlier ones. The full-width cancel row is drawn under the mic and timer in
        // left-handed mode and over them otherwise.
        if (isLeftHanded) {
            createRecordCancel()
            createRecordTimerText()
            createRecordMicIcon()
        } else {
            createRecordMicIcon()
            createRecordTimerText()
            createRecordCancel()
        }
    }

    private fun createRecordCancel() {
        recordCancel = RelativeLayout(mContext)
        // Match-parent width with CENTER_IN_PARENT centers the inner label across the whole strip,
        // wherever the mic sits.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(CENTER_IN_PARENT)
        recordCancel?.setLayoutParams(layoutParams)
        // Adds the label into recordCancel, so recordCancel must already be assigned before this
        // call.
        createRecordCancelText()
        addView(recordCancel)
    }

    private fun createRecordCancelText() {
        this.recordCancelText = TextView(this.mContext)
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        this.recordCancelText?.layoutParams = layoutParams
        this.recordCancelText?.id = ResourceIds.cancel_recording_tv
        this.recordCancelText?.text = getResources().getString(StringResourceIds.slide_to_cancel)
        this.recordCancelText?.textSize = 15.0f
        this.recordCancelText?.gravity = Gravity.CENTER
        // This padding only has an effect if a compound drawable is set on the label.
        this.recordCancelText?.compoundDrawablePadding = 8.getDp()
        this.recordCancelText?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.slide_to_cancel_color
            )
        )
        this.recordCancel?.addView(this.recordCancelText)
    }

    private fun createRecordMicIcon() {
        recordMicIcon = ImageView(mContext)
        val layoutParams = LayoutParams(44.getDp(), LayoutParams.WRAP_CONTENT)
        // In left-handed mode the mic goes to ALIGN_PARENT_END, or to ALIGN_PARENT_START under
        // RTL. In right-handed mode it always goes to ALIGN_PARENT_START.
        if (isLeftHanded) {
            layoutParams.addRule(CENTER_VERTICAL)
            if (isRtl) layoutParams.addRule(ALIGN_PARENT_START) else layoutParams.addRule(ALIGN_PARENT_END)
        } else {
            layoutParams.addRule(CENTER_VERTICAL)
            layoutParams.addRule(ALIGN_PARENT_START)

        }
        recordMicIcon?.setLayoutParams(layoutParams)
        recordMicIcon?.id = ResourceIds.record_mic_icon
        recordMicIcon?.minimumWidth = 44.getDp()
        recordMicIcon?.setImageResource(DrawableIds.mic_icon_active)
        recordMicIcon?.isClickable = true
        recordMicIcon?.setEnabled(true)
        addView(recordMicIcon)
    }

    @SuppressLint("SetTextI18n")
    private fun createRecordTimerText() {
        this.recordTimerText = TextView(this.mContext)
        val layoutParams = LayoutParams(100.getDp(), LayoutParams.WRAP_CONTENT)
        if (isLeftHanded) {
            // In left-handed mode the timer sits on the mic's inner side: END_OF under RTL, or
            // START_OF with end-gravity text otherwise. RelativeLayout resolves the id during
            // layout, so the rule holds even though the timer is added before the mic in this
            // order.
            if (isRtl) layoutParams.addRule(END_OF, ResourceIds.record_mic_icon) else {
                layoutParams.addRule(START_OF, ResourceIds.record_mic_icon)
                this.recordTimerText?.gravity = Gravity.END
            }
            layoutParams.addRule(CENTER_VERTICAL)
        } else {
            layoutParams.addRule(CENTER_VERTICAL)
            // In right-handed mode the timer follows the mic, which is pinned to the start edge.
            layoutParams.addRule(END_OF, ResourceIds.record_mic_icon)
        }
        this.recordTimerText?.layoutParams = layoutParams
        this.recordTimerText?.id = ResourceIds.record_timer_text
        this.recordTimerText?.textSize = 15.0f
        this.recordTimerText?.text = "00:00"
        this.recordTimerText?.setTextColor(
            ContextCompat.getColor(
                context,
                ColorResources.color_black
            )
        )
        this.recordTimerText?.isClickable = true
        this.recordTimerText?.setEnabled(true)
        addView(this.recordTimerText)
    }
}
