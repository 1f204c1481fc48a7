package com.zalrebex.project.screens.register

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp

/**
 * The body of the sign-in notice dialogs: a message and an OK button.
 */
class LoginDialogView(context: Context) : LinearLayout(context) {
    val infoMessage: TextView
    val okButton: Button

    init {
        orientation = VERTICAL
        val padding = getDp(24)
        setPadding(padding, padding, padding, getDp(8))
        infoMessage = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
        addView(infoMessage, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        okButton = Button(context).apply {
            setText(StringResourceIds.ok)
        }
        addView(okButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.END
            topMargin = getDp(16)
        })
    }
}
