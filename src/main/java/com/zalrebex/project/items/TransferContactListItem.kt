/*
 * Builds a horizontal list row in code, with an avatar on the left and a one-line name, and
 * reports taps to a delegate. The constructor creates both child views, and configureItem fills
 * them from a ForwardItemInfo each time the row is bound. configureItem also records the position
 * that the click listener later passes on. For contact items the avatar loads from the contact's
 * identifier when present, and otherwise from a number string chosen by priority.
 */
package com.zalrebex.project.items

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DimensionIds
import com.zalrebex.project.core.dp
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.utils.ForwardItemInfo

class TransferContactListItem(context: Context?) : LinearLayout(context) {
    lateinit var avatarImg: AvatarImageView
    lateinit var name: TextView
    /**
     * Stays null until configureItem runs, so a tap before the first bind passes null to the
     * delegate.
     */
    var position: Int? = null
    var delegate: TransferContactListItemDelegate? = null

    init {
        orientation = HORIZONTAL

        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Left padding uses the shared padding dimension and falls back to 0 when there is no
        // context, while the other three sides are fixed dp values.
        val padding = context?.resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0

        val paddingTop = 4.dp
        val paddingRight = 10.dp
        val paddingBottom = 4.dp
        setPadding(
            padding,
            paddingTop,
            paddingRight,
            paddingBottom
        )
        setLayoutParams(layoutParams)
        // The lambda reads delegate and position at tap time, so values assigned later take effect
        // without registering the listener again.
        setOnClickListener { delegate?.clickTransferContactListItem(position) }

        createAvatarImg()
        createName()
    }

    private fun createAvatarImg() {
        avatarImg = AvatarImageView(context)
        avatarImg.isClickable = false
        avatarImg.isSaveEnabled = true
        // Width and height read the same dimension, which gives a square avatar; both are 0
        // without a context.
        val width = context?.resources?.getDimensionPixelOffset(DimensionIds.contact_tab_adapter_avatar_size) ?: 0
        val height = context?.resources?.getDimensionPixelOffset(DimensionIds.contact_tab_adapter_avatar_size) ?: 0
        val layoutParams = LayoutParams(width, height)
        // Both the right and end margins are set to the padding dimension, which keeps the gap
        // before the name in either layout direction.
        layoutParams.rightMargin = context?.resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0
        layoutParams.marginEnd = context?.resources?.getDimensionPixelOffset(DimensionIds.padding) ?: 0
        avatarImg.setLayoutParams(layoutParams)
        addView(avatarImg)
    }

    private fun createName() {
        name = TextView(context)
        name.setTextColor(ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page))
        name.textSize = 16f
        // Together with maxLines 1, a long name is cut to a single line that ends in an ellipsis.
        name.ellipsize = TextUtils.TruncateAt.END
        name.maxLines = 1
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        name.layoutParams = layoutParams
        addView(name)
    }

    fun configureItem(item: ForwardItemInfo, position: Int) {
        this.position = position
        if (item.contact != null) {
            this.name.setText(item.contact!!.name)

            // Priority order: a non-empty ppUriSuffix comes first. If the contact has numbers, the
            // first number's fullNumber comes next, then its raw number converted by
            // getE164WithoutPlus with getZipCode(). Otherwise the result is null. For example, an
            // empty suffix and a first number with an empty fullNumber but a set number take the
            // conversion branch.
            val numberUri: String? = if (!TextUtils.isEmpty(item.contact?.ppUriSuffix)) {
                item.contact!!.ppUriSuffix
            } else if (item.contact?.contactNumbers!!.size > 0) {
                if (!TextUtils.isEmpty(item.contact?.firstContactNumber!!.fullNumber)) {
                    item.contact?.firstContactNumber!!.fullNumber
                } else if (!TextUtils.isEmpty(item.contact?.firstContactNumber!!.number)) {
                    ZangiEngineUtils.getE164WithoutPlus(item.contact?.firstContactNumber!!.number, ZangiEngineUtils.getZipCode(), true)
                } else {
                    null
                }
            } else null

            // The identifier takes precedence, and numberUri is used only when identifire is null.
            if (item.contact?.identifire != null) {
                avatarImg.loadAvatar(item.contact!!.identifire!!)
            } else {
                avatarImg.loadAvatar(numberUri)
            }
        } else {
            // Non-contact targets show only their content type name and no avatar, as a new row
            // does; a recycled row drops the previous one and its pending load.
            this.name.setText(item.contentTypeName)
            avatarImg.task?.cancel()
            avatarImg.bitmap = null
        }
    }

    /**
     * The list's owner implements this and receives the position stored by the last configureItem,
     * or null.
     */
    interface TransferContactListItemDelegate {
        fun clickTransferContactListItem(position: Int?)
    }
}
