package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import app.resources2.ArrayResources
import app.resources2.ColorResources
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import java.lang.ref.WeakReference

/**
 * The auto-download size screen for one connection type (AutoLoadMediaFragment): a title and a
 * slider over data_storage_seekbar_array (10 MB ... No limit). Each move of the slider is told to
 * the delegate; the fragment saves it on Back.
 */
class AutoLoadFragmentView(context: Context?, progress: Int, connectionType: ConnectionType?, private val delegate: WeakReference<AutoLoadFragmentViewDelegate>?) : FrameLayout(context!!) {

    interface AutoLoadFragmentViewDelegate {
        fun seekBaronProgressChangedListener(progress: Int)
    }

    val seekBar: CustomSeekBar

    init {
        setBackgroundColor(ContextCompat.getColor(context!!, ColorResources.background_color))
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.setPadding(16.getDp(), 16.getDp(), 16.getDp(), 16.getDp())
        addView(container, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val title = TextView(context)
        title.setText(StringResourceIds.selcted_maximum_file_size)
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        title.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        container.addView(title, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

        val values = context.resources.getStringArray(ArrayResources.data_storage_seekbar_array)
        seekBar = CustomSeekBar(context, values)
        seekBar.max = values.size - 1
        seekBar.progress = progress.coerceIn(0, values.size - 1)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, value: Int, fromUser: Boolean) {
                delegate?.get()?.seekBaronProgressChangedListener(value)
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
            }
        })
        val seekBarParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 60.getDp())
        seekBarParams.topMargin = 16.getDp()
        container.addView(seekBar, seekBarParams)
    }

    /**
     * A row holding one switch with its label (the switch shows the text itself). switchId is the
     * switch's view id; 0 leaves it without one.
     */
    class SwitchContainerView(context: Context, switchId: Int, text: String) : LinearLayout(context) {
        var switchCompat: SwitchCompat? = null

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            val switch = SwitchCompat(context)
            if (switchId != 0) {
                switch.id = switchId
            }
            switch.text = text
            // The row handles clicks; the switch only shows the state.
            switch.isClickable = false
            switch.isFocusable = false
            addView(switch, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            switchCompat = switch
        }
    }
}
