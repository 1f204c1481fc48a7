/*
 * Builds a clickable list row for adding group members: a vertical container with a divider on top
 * and, below it, a horizontal row holding a 40 dp add-members icon and a label. The constructor
 * does all the work, adding the divider first and then the row, and isRtl picks mirrored margins
 * for the icon and label.
 */
package com.zalrebex.project.screens.sms.groupchat

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.utils.ColorsManger

/**
 * isRtl is fixed at construction. Margins are set as left/right values rather than start/end, so
 * this flag alone decides which side gets the spacing.
 */
class GroupInfoAddMemberItem(context: Context, private val isRtl: Boolean) :
    LinearLayout(context) {
    private lateinit var linearLayout: LinearLayout
    private lateinit var avatarImage: ImageView
    /**
     * Assigned during construction, so callers can read it as soon as the item exists.
     */
    lateinit var contactName: TextView
    private lateinit var divImageView: ImageView

    init {
        val layoutParamsMain = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParamsMain.setMargins(16.getDp(), 16.getDp(), 0, 0)
        layoutParamsMain.gravity = Gravity.CENTER
        layoutParams = layoutParamsMain
        orientation = VERTICAL
        isClickable = true

        // The divider is added before the row, so it sits above the row in this vertical layout.
        createDivImageView()
        createLinerLayout()
    }

    fun configure(model: GroupInfoFragmentItemsModel) {

    }

    private fun createAvatarImage() {
        avatarImage = ImageView(context)
        avatarImage.setImageResource(DrawableIds.ic_add_members)
        avatarImage.layoutParams = getAvatarImageLayoutParams()
        linearLayout.addView(avatarImage)
    }

    private fun createContactName() {
        contactName = TextView(context)
        contactName.layoutParams = getContactNameLayoutParams()
        contactName.setTextColor(
            ContextCompat.getColor(
                context,
                ColorsManger.color_black_text_color
            )
        )
        // getDimension already returns pixels scaled for the display, so the size is applied as
        // raw pixels to avoid scaling it twice.
        contactName.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(DimensionIds.contact_info_functional_button_text_size_sp)
        )
        contactName.text = resources.getString(StringResourceIds.add_members_text)
        linearLayout.addView(contactName)
    }

    private fun createDivImageView() {
        divImageView = ImageView(context)
        divImageView.setBackgroundColor(
            ContextCompat.getColor(
                context,
                ColorsManger.contact_info_divider_color
            )
        )
        addView(divImageView)
    }

    private fun createLinerLayout() {
        // linearLayout must be assigned before the two create calls below, because both add their
        // views to it and reading the lateinit earlier would throw.
        linearLayout = LinearLayout(context)
        createAvatarImage()
        createContactName()
        addView(linearLayout)
    }

    private fun getAvatarImageLayoutParams(): LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(40.getDp(), 40.getDp())
        // In RTL the icon gets a 20 dp right margin, otherwise 12 dp. The 4 dp top and bottom
        // margins make the icon take 48 dp of height either way.
        if (isRtl) {
            layoutParams.setMargins(0, 4.getDp(), 20.getDp(), 4.getDp())
        } else {
            layoutParams.setMargins(0, 4.getDp(), 12.getDp(), 4.getDp())
        }
        return layoutParams
    }

    private fun getContactNameLayoutParams(): LayoutParams {
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        // In RTL the label gets a 12 dp right margin, otherwise a 10 dp left margin.
        if (isRtl) {
            layoutParams.setMargins(0, 0, 12.getDp(), 0)
        } else {
            layoutParams.setMargins(10.getDp(), 0, 0, 0)
        }
        return layoutParams
    }
}
