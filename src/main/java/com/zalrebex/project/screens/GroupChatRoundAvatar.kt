/*
 * Builds a vertical group chat member cell: a 57dp square avatar frame stacked above a one-line
 * name label. The constructor adds the avatar frame first and the name second, so the avatar sits
 * on top in the column. Inside the frame, a RelativeLayout holds the avatar image and then a
 * delete overlay of the same size. RelativeLayout draws later children on top, so showing the
 * overlay covers the avatar. The four lateinit views are assigned during construction and left
 * public for callers to fill and toggle.
 */
package com.zalrebex.project.screens

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.AvatarSizeType
import com.zalrebex.project.core.utils.AvatarImageView

import androidx.core.content.ContextCompat

import app.resources2.ColorResources
import app.resources2.DrawableIds

class GroupChatRoundAvatar(context: Context) : LinearLayout(context) {

    lateinit var contactName: TextView
    lateinit var avatarImageView: AvatarImageView
    lateinit var avatarLayout: RelativeLayout
    lateinit var deleteImage: ImageView

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(2.getDp(), 2.getDp(), 2.getDp(), 2.getDp())
        // The order of these two calls sets the vertical order of the children, because each one
        // calls addView on this LinearLayout.
        createAvatarLayout()
        createContactName()
    }

    private fun createAvatarImageView() {
        avatarImageView = AvatarImageView(context)
        // The image is the same 57dp size as its RelativeLayout frame, so it fills the frame
        // exactly.
        val params = RelativeLayout.LayoutParams(57.getDp(), 57.getDp())
        avatarImageView.layoutParams = params
        avatarImageView.avatarSizeType = AvatarSizeType.BIG
        avatarImageView.isObservers = true
        avatarImageView.isCache = false
        avatarImageView.gravity = Gravity.CENTER
        avatarImageView.defaultImageResId = DrawableIds.default_contact_avatar
        avatarLayout.addView(avatarImageView)
    }

    private fun createAvatarLayout() {
        // This field must be assigned before createAvatarImageView and createDeleteImage run,
        // since both add their views to it.
        avatarLayout = RelativeLayout(context)
        val params = LayoutParams(57.getDp(), 57.getDp())
        params.gravity = Gravity.CENTER
        params.topMargin = 5.getDp()
        params.bottomMargin = 1.getDp()
        avatarLayout.layoutParams = params
        createAvatarImageView()
        createDeleteImage()
        addView(avatarLayout)
    }

    private fun createContactName() {
        contactName = TextView(context)
        // The label is 78dp wide, wider than the 57dp avatar. A longer name stays on one line and
        // is cut with an ellipsis at its end.
        val params = LayoutParams(78.getDp(), ViewGroup.LayoutParams.WRAP_CONTENT)
        contactName.layoutParams = params
        contactName.textSize = 12f
        contactName.isSingleLine = true
        contactName.ellipsize = TextUtils.TruncateAt.END
        contactName.gravity = Gravity.CENTER
        contactName.setTextColor(ContextCompat.getColor(context, ColorResources.color_black))
        addView(contactName)
    }

    // Overlay shown above the avatar, hidden by default
    private fun createDeleteImage() {
        deleteImage = ImageView(context)
        val params = RelativeLayout.LayoutParams(57.getDp(), 57.getDp())
        deleteImage.layoutParams = params
        deleteImage.setImageResource(DrawableIds.clear_select_contact)
        deleteImage.visibility = View.GONE
        avatarLayout.addView(deleteImage)
    }
}
