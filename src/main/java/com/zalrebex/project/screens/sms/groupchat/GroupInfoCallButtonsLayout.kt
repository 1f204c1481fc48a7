/*
 * Builds the horizontal strip of action buttons on the group info screen, each button showing an
 * icon above its label. The constructor sizes the strip, then creates the chat and add-member
 * buttons through createCallButton and adds them. configure later maps each entry of the model's
 * callButtonsList onto the matching button field and sets its enabled state, and the label color
 * follows that state. Button width comes from the display width, so the constructor's context must
 * be an Activity.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.setDefaultSelectableBackground

class GroupInfoCallButtonsLayout(context: Context) : LinearLayout(context) {
    private val TEXT_SIZE_CALL_BUTTON by lazy {
        resources.getDimension(DimensionIds.contact_info_call_button_text_size_sp)
    }
    /**
     * Holds the display width in pixels. Reading it casts context to Activity, so any other
     * context throws ClassCastException on the first read, which happens inside the constructor.
     */
    private val CONTACT_IMAGE_HEIGHT by lazy {
        val metrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        metrics.widthPixels
    }
    /**
     * One quarter of the width left after 32 dp, capped at 100 dp. For example, on a 1080 px
     * display where 32.getDp() is 96 and 100.getDp() is 300, (1080 − 96) / 4 = 246, which is below
     * the cap, so each button is 246 px wide.
     */
    private val COLL_BOTTOM_LENGTH by lazy {
        if ((CONTACT_IMAGE_HEIGHT - 32.getDp()) / 4 > 100.getDp()) {
            100.getDp()
        } else {
            (CONTACT_IMAGE_HEIGHT - 32.getDp()) / 4
        }
    }

    /**
     * Only chatButton and addMemberButton are assigned in this class. configure skips any field
     * that is still null.
     */
    var callButton: Button? = null
    var videoCallButton: Button? = null
    var chatButton: Button? = null
    var addMemberButton: Button? = null

    init {
        orientation = HORIZONTAL
        val callButtonsLayout = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        callButtonsLayout.setMargins(16.getDp(), 28.getDp(), 16.getDp(), 10.getDp())
        layoutParams = callButtonsLayout
        gravity = Gravity.CENTER_HORIZONTAL
        chatButton =
            createCallButton(
                DrawableIds.contact_info_chat_button_selector,
                StringResourceIds.message_from_message
            )
        addMemberButton =
            createCallButton(
                DrawableIds.contact_add_member_button_selector,
                StringResourceIds.add_members_text
            )
        addView(chatButton)
        addView(addMemberButton)
    }

    @SuppressLint("UseCompatLoadingForDrawables", "ResourceAsColor")
    fun createCallButton(id: Int, textId: Int): Button {
        val context=context
        val button = Button(context)
        // The height is fixed at 73 dp. The first read of COLL_BOTTOM_LENGTH here triggers the
        // lazy width lookup.
        val layoutParams = LayoutParams(COLL_BOTTOM_LENGTH, 73.getDp())
        button.layoutParams = layoutParams
        button.setDefaultSelectableBackground()
        val d = context.resources.getDrawable(
            id, button.context.theme
        )
        // mutate gives this button its own drawable state, so later changes to it don't reach
        // other users of the same resource.
        d.mutate()
        button.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null)
        // The enabled state uses the call-button color and the disabled state uses gray, so
        // toggling isEnabled in configure also recolors the label. Both branches resolve the same
        // colors; the SDK check only picks the API used.
        @SuppressLint("ResourceAsColor") val colorList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_enabled),
                intArrayOf(-android.R.attr.state_enabled)
            ),
            intArrayOf(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) resources.getColor(
                    ColorResources.contact_info_call_button_color, context.theme
                ) else ContextCompat.getColor(
                    context,
                    ColorResources.contact_info_call_button_color
                ),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) resources.getColor(
                    ColorResources.color_gray,
                    context.theme
                ) else ContextCompat.getColor(
                    context,
                    ColorResources.color_gray
                )
            )
        )
        button.setTextColor(colorList)
        button.text = context.resources.getText(textId)
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_CALL_BUTTON)
        // Reserves height for two lines of label text.
        button.minLines = 2
        return button
    }


    @SuppressLint("ResourceType")
    fun configure(model: GroupInfoFragmentItemsModel) {
        // A null callButtonsList leaves every button unchanged.
        val buttons = model.callButtonsList ?: return
        for (i in buttons.indices) {
            // Entries are applied in list order, so a later entry of the same type overrides an
            // earlier one. The first entry that matches none of the four types ends the whole
            // method, and the entries after it are not applied.
            when (buttons[i].type) {
                GroupInfoCallButtonsModelType.CALL_BUTTON_TYPE -> {
                    callButton?.isEnabled = buttons[i].isEnabled
                }

                GroupInfoCallButtonsModelType.VIDEO_BUTTON_TYPE -> {
                    videoCallButton?.isEnabled = buttons[i].isEnabled
                }

                GroupInfoCallButtonsModelType.CHAT_BUTTON_TYPE -> {
                    chatButton?.isEnabled = buttons[i].isEnabled
                }

                GroupInfoCallButtonsModelType.ADD_MEMBER_BUTTON_TYPE -> {
                    addMemberButton?.isEnabled = buttons[i].isEnabled
                }

                else -> return
            }
        }
    }
}
