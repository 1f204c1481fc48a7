/*
 * Shows one selectable item as a small avatar inside a vertical LinearLayout that is 44dp tall.
 * configureItem records the row position and loads the avatar from the item's contact. A click
 * reports that stored position to the delegate.
 */
package com.zalrebex.project.screens.contacts

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import app.resources2.ResourceIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.AvatarManager
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.utils.AvatarImageView
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.items.MultiSelectListItem
import java.lang.ref.WeakReference

class MultiSelectHorizontalListItem(context: Context) : LinearLayout(context) {

    private lateinit var avatarImageView: AvatarImageView
    private var position: Int = 0
    /**
     * The delegate is held weakly. If it is unset or has been collected, clicks do nothing.
     */
    var delegate: WeakReference<MultiSelectHorizontalListItemDelegate>? = null

    init {
        this.orientation = LinearLayout.VERTICAL
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getDp(44))
        createAvatarImageView()
    }

    private fun createAvatarImageView() {
        avatarImageView = AvatarImageView(context).apply {
            id = ResourceIds.avatar_icon
            // Clicks are handled only by the listener set below, which forwards the stored
            // position.
            isClickable = false
            isSaveEnabled = true
            val paramsIcon = LinearLayout.LayoutParams(
                AvatarManager.getAvatarSize(AvatarSizeType.SMALL),
                AvatarManager.getAvatarSize(AvatarSizeType.SMALL)
            ).apply {
                leftMargin = getDp(6)
                rightMargin = getDp(6)
                topMargin = getDp(7)
                bottomMargin = getDp(7)
                gravity = Gravity.CENTER
            }
            layoutParams = paramsIcon
            setOnClickListener {
                delegate?.get()?.onHorizontalItemClick(position)
            }
        }
        addView(avatarImageView)
    }

    fun configureItem(item: MultiSelectListItem, position: Int) {
        // The position has to be refreshed on every bind, because the click listener reads this
        // field at click time.
        this.position = position
        item.contact?.let {
            var avatarPath: String? = null
            // The avatar path is chosen in this order: ppUriSuffix first, then the first number's
            // fullNumber, then its raw number converted to E.164 with the engine zip code.
            if (!TextUtils.isEmpty(it.ppUriSuffix)) {
                avatarPath = it.ppUriSuffix
            } else {
                if (it.contactNumbers.size > 0) {
                    it.firstContactNumber!!.let { number ->
                        if (!TextUtils.isEmpty(number.fullNumber)) {
                            avatarPath = number.fullNumber
                        } else if (!TextUtils.isEmpty(number.number)) {
                            avatarPath = ZangiEngineUtils.getE164WithoutPlus(number.number, ZangiEngineUtils.getZipCode(), true)
                        }
                    }
                }
            }

            // A non-empty identifire takes priority, and the avatar path worked out above is then
            // unused.
            if (it.identifire != "") {
                avatarImageView.loadAvatar(it.identifire)
            } else {
                avatarImageView.loadAvatar(avatarPath)
            }
        }
    }

    /**
     * Implemented by the owner of the horizontal list so it learns which position was tapped.
     */
    interface MultiSelectHorizontalListItemDelegate {
        fun onHorizontalItemClick(position: Int)
    }
}
