/*
 * Builds a vertical card that lists call audio output choices: a bold title, then one row each for
 * speaker, headset and bluetooth. Rows are created in the init block and added in call order,
 * which fixes their top-to-bottom order. Each row adds to dialogHeight, and the init block then
 * uses that total for the card's own fixed height. The headset row can later be relabelled as
 * earpiece.
 */
package com.zalrebex.project.bottomPanel

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setPaddings
import locale.LocaleUtils

class CallOutputDevicesBottomDialog @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
	private var titleTextView : TextView? = null
	var speakerLayout : CallOutputDevicesItemLayout? = null
	var headsetLayout : CallOutputDevicesItemLayout? = null
	var microphoneLayout : CallOutputDevicesItemLayout? = null
	var bluetoothLayout : CallOutputDevicesItemLayout? = null
	/**
	 * Starts at 104dp, and each createLayout call adds 54dp.
	 */
	var dialogHeight = getDp(104)

	init {
		orientation = VERTICAL
		this.setPaddings(getDp(16))
		isClickable = true
		background = ContextCompat.getDrawable(context, DrawableIds.outpud_devices_dialog_layout_bg)

		createTitleTextView()

		val speakerText = context.resources.getString(StringResourceIds.calling_label_speaker)
		speakerLayout = createLayout(speakerText, DrawableIds.speaker_video_choose)
		val headsetText = context.resources.getString(StringResourceIds.calling_label_headset)
		headsetLayout = createLayout(headsetText, DrawableIds.headset_video_choose)
		val bluetoothText = context.resources.getString(StringResourceIds.calling_label_bluetooth)
		bluetoothLayout = createLayout(bluetoothText, DrawableIds.bluetooth_video_choose)

		// With three rows the height is 104 + 3×54 = 266dp, plus 2dp, giving 268dp. Adding a row
		// without a createLayout call would leave it outside this fixed height.
		val lp = LayoutParams(LayoutParams.MATCH_PARENT, dialogHeight + getDp(2))
		// Side margins of 78dp are applied only for right-to-left locales. Otherwise the card
		// spans the full width.
		if (LocaleUtils.isRtl(context)) {
			lp.marginStart = getDp(78)
			lp.marginEnd = getDp(78)
		}
		layoutParams = lp
	}

	private fun createTitleTextView() {
		titleTextView = TextView(context)
		titleTextView?.apply {
			this.setPaddings(getDp(12))
			setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
			setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24F)
			typeface = Typeface.DEFAULT_BOLD
			text = context.resources.getString(StringResourceIds.output_device)
		}
		val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
		lp.gravity = Gravity.START
		titleTextView?.apply {
			gravity = Gravity.START
			layoutParams = lp
		}
		addView(titleTextView)
	}

	/**
	 * Each call adds the row as the next child and grows dialogHeight, so calls must happen before
	 * the height is read in init.
	 */
	private fun createLayout(text: String, logo: Int): CallOutputDevicesItemLayout {
		val containerLayout = CallOutputDevicesItemLayout(context)
		containerLayout.apply {
			logoImageRes = logo
			this.setPaddings(getDp(12))
			nameText = text
			layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
		}
		addView(containerLayout)
		dialogHeight += getDp(54)
		return containerLayout
	}

	/**
	 * Changes only the headset row's label and icon in place. Passing false restores the headset
	 * text and drawable used at creation.
	 */
	fun changeFromHeadsetToEarpiece(isEarpiece: Boolean) {
		if (isEarpiece) {
			headsetLayout?.nameText = context.resources.getString(StringResourceIds.earpiece)
			headsetLayout?.logoImageRes = DrawableIds.ic_earpiece_gray
		} else {
			headsetLayout?.nameText = context.resources.getString(StringResourceIds.calling_label_headset)
			headsetLayout?.logoImageRes = DrawableIds.headset_video_choose
		}
	}
}
