/*
 * Builds one clickable contact row for the gift-premium list: a small avatar on the left followed
 * by a single-line name. The constructor sets paddings, a ripple background and horizontal
 * orientation. It then adds the avatar before the name, and this child order fixes their
 * positions. configure fills both children from a Contact and can run again on the same row, so
 * each branch resets what an earlier contact set.
 */
package com.zalrebex.project.screens.settings.premium

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.resources2.ColorResources
import app.resources2.DrawableIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.model.contact.Contact
import com.zalrebex.project.core.setHorizontalPaddings
import com.zalrebex.project.core.setVerticalPaddings
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.screens.utils.NameTextView

class GiftPremiumMemberItem
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
    ) : LinearLayout(context, attrs) {
        private val avatarImageView: AvatarImageView = AvatarImageView(context)
        private var avatarSize = AvatarManager.getAvatarSize(AvatarSizeType.SMALL)
        // Applied as horizontal padding, not as a margin, giving 16dp on each side inside the row.
        private val leftRightMargin = getDp(16)

        // Public so the adapter can highlight search text in it. It is assigned during init, so it
        // is set once construction ends.
        var nameTextView: NameTextView? = null
        init {
            isClickable = true
            this.setVerticalPaddings(getDp(5))
            this.setHorizontalPaddings(leftRightMargin)
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            orientation = HORIZONTAL
            setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)

            createAvatar()
            createNameTextView()
        }

        private fun createNameTextView() {
            nameTextView =
                NameTextView(context).apply {
                    // Forces left-to-right layout for the name whatever the locale's direction.
                    layoutDirection = LAYOUT_DIRECTION_LTR
                    val lParams =
                        LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                            gravity = Gravity.CENTER_VERTICAL
                            marginStart = getDp(12)
                        }
                    layoutParams = lParams
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    setTextColor(ContextCompat.getColor(context, ColorResources.primary_text_color_in_settings_page))
                }

            addView(nameTextView)
        }

        fun configure(contact: Contact) {
            nameTextView?.text = contact.name
            // Email and number are null when the contact has no first number.
            nameTextView?.email = contact.firstContactNumber?.email
            nameTextView?.number = contact.firstContactNumber?.number
            if (contact.isPremium()) {
                // Puts the premium icon on the right with an 8dp gap. The else branch clears both
                // the icon and the gap, because a reused row may still show the icon from an
                // earlier premium contact.
                nameTextView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_premium_user_icon, 0)
                nameTextView?.compoundDrawablePadding = getDp(8)
            } else {
                nameTextView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                nameTextView?.compoundDrawablePadding = 0
            }

            // The avatar is looked up by the first number only; a contact without one passes null.
            avatarImageView.loadAvatar(contact.firstContactNumber?.number, false)
            // Called after text, email and number are all set, so it works with the new contact's
            // values.
            nameTextView?.invalidateName()
        }

        fun createAvatar() {
            // Both the size type and the square layout size use SMALL.
            avatarImageView.avatarSizeType = AvatarSizeType.SMALL
            val params =
                LayoutParams(avatarSize, avatarSize).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
            avatarImageView.layoutParams = params
            avatarImageView.defaultImageResId = DrawableIds.chat_default_avatar
            addView(avatarImageView)
        }
    }
