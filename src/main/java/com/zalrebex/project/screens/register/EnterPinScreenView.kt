package com.zalrebex.project.screens.register

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.ResourceIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.screens.utils.getToolbarHeight

/**
 * The PIN page of the sign-in pages, built in code: a toolbar, the text saying where the code was
 * sent, the four-digit code field, the seconds left, a resend button shown when the wait is over,
 * and the link to change the number or email.
 */
@SuppressLint("ViewConstructor")
class EnterPinScreenView(context: Context?) : LinearLayout(context) {
    val toolBar: Toolbar
    val infoTextTitleText: TextView
    val infoText: TextView
    val enterPinCode: EditText
    val timerText: TextView
    val recentButton: Button
    val changeNumber: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setBackgroundColor(ContextCompat.getColor(getContext(), ColorResources.background_color))
        val toolbarHeight = getToolbarHeight(getContext()).let { if (it == 0) getDp(56) else it }
        toolBar = Toolbar(getContext()).apply { id = ResourceIds.toolbar }
        addView(toolBar, LayoutParams(LayoutParams.MATCH_PARENT, toolbarHeight))
        infoTextTitleText = createText(16f)
        infoText = createText(14f)
        enterPinCode = EditText(getContext()).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            filters = arrayOf(InputFilter.LengthFilter(4))
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            letterSpacing = 0.5f
        }
        addView(enterPinCode, LayoutParams(getDp(200), LayoutParams.WRAP_CONTENT).apply { topMargin = getDp(24) })
        timerText = createText(16f)
        recentButton = Button(getContext()).apply {
            setText(StringResourceIds.resend_code)
            visibility = GONE
        }
        addView(recentButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = getDp(16) })
        changeNumber = createText(14f).apply {
            setTextColor(ContextCompat.getColor(getContext(), ColorResources.app_main_blue_color))
        }
    }

    private fun createText(sizeSp: Float): TextView {
        val text = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        }
        addView(text, LayoutParams(getDp(296), LayoutParams.WRAP_CONTENT).apply { topMargin = getDp(16) })
        return text
    }
}
