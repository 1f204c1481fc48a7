/*
 * Builds one row of a contact form in code: a delete icon, a label, an email input and a bottom
 * divider, all inside a RelativeLayout. The init block creates the children in a fixed order
 * because the label positions itself against the delete button's id. When isFromEdit is true the
 * row becomes read-only: the delete icon is hidden, the label and field are disabled, and the
 * label is no longer placed after the icon.
 */
package com.zalrebex.project.addcontact

import android.content.Context
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zalrebex.project.core.getDp

import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class EmailsAdapterView(
    context: Context,
    private var isFromEdit: Boolean
) : RelativeLayout(context) {

    /**
     * The child views are nullable but are each assigned once, during init, so they are non-null
     * after construction.
     */
    private var deleteButton: ImageView? = null
    private var tvEmailLabel: TextView? = null
    private var contactEmail: EditText? = null
    private var divider: View? = null

    init {
        this.id = ResourceIds.email_adapter_main_layout
        // The row height comes from a dimension resource; if resources is null the height falls
        // back to 0.
        this.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources?.getDimensionPixelOffset(DimensionIds.add_contact_adapters_list_item_size) ?: 0
        )
        this.gravity = Gravity.CENTER_VERTICAL
        this.isClickable = true
        this.isFocusable = true

        // The delete button must be created before the label, because the label reads
        // deleteButton!!.id when isFromEdit is false; swapping these calls would throw there.
        createDeleteButton()
        createTvEmailLabel()
        createContactEmail()
        createDivider()
    }

    private fun createContactEmail() {
        contactEmail = EditText(context).apply {
            this.id = ResourceIds.email_adapter_contact_number
        }
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(CENTER_VERTICAL)
            // The margin is measured from the parent's start, not from the label. For example,
            // 24dp icon + 6dp label margin + 120dp label maxWidth = 150dp, so the field starts
            // just where the widest label can end.
            marginStart = 150.getDp()
        }
        contactEmail?.layoutParams = layoutParams
        contactEmail?.setTextColor(ContextCompat.getColor(context, ColorResources.color_black_text_color))
        contactEmail?.textSize = 18f
        contactEmail?.hint = resources.getString(StringResourceIds.add_contact_email)
        contactEmail?.setPadding(0, 4.getDp(), 0, 0)
        contactEmail?.requestFocus()
        contactEmail?.ellipsize = TextUtils.TruncateAt.END
        // In edit mode the existing email cannot be changed.
        if (isFromEdit) {
            contactEmail?.isClickable = false
            contactEmail?.isEnabled = false
        }
        contactEmail?.setHintTextColor(ContextCompat.getColor(context, ColorResources.color_add_contact_hint_text))
        // The text class bit is combined with the email variation flag.
        contactEmail?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        contactEmail?.background = null

        this.addView(contactEmail)
    }

    private fun createDeleteButton() {
        deleteButton = ImageView(context).apply {
            this.id = ResourceIds.email_adapter_delete_button
        }
        val layoutParams = LayoutParams(24.getDp(), 24.getDp()).apply {
            addRule(CENTER_VERTICAL)
        }
        deleteButton?.layoutParams = layoutParams
        // GONE also removes the icon from layout, so it takes up no space in the row.
        if (isFromEdit) {
            deleteButton?.visibility = View.GONE
        }
        deleteButton?.setImageResource(DrawableIds.ic_remove_contact_item)
        this.addView(deleteButton)
    }

    private fun createDivider() {
        divider = View(context)
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            1.getDp()
        ).apply {
            // This draws a 1dp full-width line along the row's bottom edge.
            addRule(ALIGN_PARENT_BOTTOM)
        }
        divider?.layoutParams = layoutParams
        divider?.setBackgroundColor(ContextCompat.getColor(context, ColorResources.divider_color))
        this.addView(divider)
    }

    private fun createTvEmailLabel() {
        tvEmailLabel = TextView(context).apply {
            this.id = ResourceIds.email_adapter_tv_label
        }
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(CENTER_VERTICAL)
            // In edit mode the label gets no END_OF rule and no margin, so it sits at the parent's
            // start.
            if (!isFromEdit) {
                addRule(END_OF, deleteButton!!.id)
                marginStart = 6.getDp()
            }
        }
        tvEmailLabel?.layoutParams = layoutParams
        tvEmailLabel?.text = context.getString(StringResourceIds.title_home)
        // Together with single-line mode and END ellipsizing, this keeps long labels within the
        // 150dp start offset of the email field.
        tvEmailLabel?.maxWidth = 120.getDp()
        tvEmailLabel?.setSingleLine(true)
        if (isFromEdit) {
            tvEmailLabel?.isClickable = false
            tvEmailLabel?.isEnabled = false
        }
        tvEmailLabel?.ellipsize = TextUtils.TruncateAt.END
        tvEmailLabel?.setTextColor(ContextCompat.getColor(context, ColorResources.conversation_screen_contact_name_color))
        tvEmailLabel?.textSize = 16f

        this.addView(tvEmailLabel)
    }
}
