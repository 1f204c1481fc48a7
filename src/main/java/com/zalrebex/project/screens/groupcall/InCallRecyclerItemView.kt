/*
 * Draws one conference member tile: it takes over the member's avatar view, sizes the tile from
 * the member count and its position, and overlays a mute icon offset from the tile's centre.
 * configItem is the entry point and must run before measuring, since onMeasure reads the avatar
 * view and the sizes it computes. itemWithAndHeightCheck chooses the tile size and onMeasure
 * applies it. The mute icon's place is recomputed after every layout pass from the tile's current
 * size. Taps on the avatar's cancel button reach the call service through a weak delegate.
 */
package com.zalrebex.project.screens.groupcall

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.widget.FrameLayout

import app.resources2.ColorResources
import com.zalrebex.project.core.Conference.ConferenceMemberMuteState
import com.zalrebex.project.core.Conference.ConferenceMemberPreview
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.ConferenceCallMemberStatus

import java.lang.ref.WeakReference

@SuppressLint("ViewConstructor")
class InCallRecyclerItemView(context: Context, val screenHeight: Int, private val screenWith: Int) : FrameLayout(context), AvatarAndNameImage.AvatarAndNameImageDelegate {


    /**
     * The member last bound by configItem, sent back with cancel clicks.
     */
    private var chatmember: ConferenceMemberPreview? = null

    var avatarAndName: AvatarAndNameImage? = null
    private var delegate: WeakReference<IConferenceCallService>? = null

    var isHold = false
    private var muteIconView: MuteIconView? = null
    /**
     * Raising the icon in the setter keeps it above the avatar view, which configItem adds after
     * the icon.
     */
    var isMuted = false
        set(value) {
            field = value
            muteIconView?.isMuted = value
            muteIconView?.bringToFront()
        }

    init {
        // The icon becomes the first child, and the avatar is added on top of it later on each
        // bind.
        createMuteIconView()
    }

    /**
     * Set by itemWithAndHeightCheck and used as this tile's measured size.
     */
    private var itemHeight = 0
    private var itemWith = 0

    var lastState = ConferenceCallMemberStatus.calling

    private fun createAvatarView(): AvatarAndNameImage {
        return AvatarAndNameImage(context).also {
            it.setBackgroundResource(ColorResources.color_black)
        }
    }

    private fun createMuteIconView() {
        addView(MuteIconView(context).also {
            muteIconView = it
        })
    }

    private fun getMuteRect(): Rect {
        val rect = Rect()

        val w = muteIconView!!.width
        val h = muteIconView!!.height

        val xPadding = getDp(26)
        var yPadding = getDp(26)

        if (avatarAndName != null && avatarAndName!!.itemIsBottom) {
            yPadding -= avatarAndName!!.getItemBottomMargin()
        }

        // Centres the icon, then shifts it right and down by getDp(26); for a bottom-row tile the
        // downward shift shrinks by the avatar's bottom margin. Example: a tile width of 400 and
        // an icon width of 40 give left = 180 + getDp(26).
        rect.left = (width - w) / 2 + xPadding
        rect.top = (height - h) / 2 + yPadding
        rect.right = rect.left + w
        rect.bottom = rect.top + h

        return rect
    }

    private fun itemWithAndHeightCheck(itemCount: Int, position: Int) {
        // One member fills the screen, and two stack as full-width halves. Three put two
        // half-width tiles above a full-width one, and four form a two-by-two grid. itemIsBottom
        // marks the lower row, and each position gets its own colour. Counts outside 1 to 4 match
        // no branch and keep the previous sizes.
        when (itemCount) {
            1 -> {
                itemWith = getDp(screenWith)
                itemHeight = getDp(screenHeight) + getDp(0)
                avatarAndName!!.itemWith = itemWith
                avatarAndName!!.iteHeight = itemHeight
                avatarAndName!!.itemIsBottom = false
                avatarAndName!!.colorResourceId = ColorResources.call_screen_color_item_0
            }

            2 -> {
                itemWith = getDp(screenWith)
                itemHeight = getDp(screenHeight / 2 + getDp(0) / 5)
                avatarAndName!!.itemWith = itemWith
                avatarAndName!!.iteHeight = itemHeight
                when (position) {
                    0 -> {
                        avatarAndName!!.itemIsBottom = false
                        avatarAndName!!.colorResourceId = ColorResources.call_screen_color_item_0
                    }

                    1 -> {
                        avatarAndName!!.itemIsBottom = true
                        avatarAndName!!.colorResourceId = ColorResources.call_screen_color_item_1
                    }
                }
            }

            3 -> {
                itemHeight = getDp(screenHeight / 2 + getDp(0) / 5)
                if (position != 2) {
                    itemWith = getDp(screenWith / 2)
                    avatarAndName!!.itemWith = itemWith
                    avatarAndName!!.iteHeight = itemHeight
                } else {
                    itemWith = getDp(screenWith)
                    avatarAndName!!.itemWith = itemWith
                    avatarAndName!!.iteHeight = itemHeight
                }
                when (position) {
                    0 -> {
                        avatarAndName!!.itemIsBottom = false
                        avatarAndName!!.colorResourceId = ColorResources.call_screen_color_item_0
                    }

                    1 -> {
                        avatarAndName!!.itemIsBottom = false
                        avatarAndName!!.colorResourceId = ColorResources.call_screen_color_item_1
                    }

                    2 -> {
                        avatarAndName!!.itemIsBottom = true
                        avatarAndName!!.colorResourceId = ColorResources.call_screen_color_item_2
                    }
                }
            }

            4 -> {
                itemWith = getDp(screenWith / 2)
                itemHeight = getDp(screenHeight / 2 + getDp(0) / 5)
                avatarAndName!!.itemWith = itemWith
                avatarAndName!!.iteHeight = itemHeight
                when (position) {

                    0 -> {
                        avatarAndName!!.itemIsBottom = false
                        avatarAndName!!.colorResourceId = ColorResources.call_screen_color_item_0
                    }

                    1 -> {
                        avatarAndName!!.itemIsBottom = false
                        avatarAndName!!.colorResourceId = ColorResources.call_screen_color_item_1
                    }

                    2 -> {
                        avatarAndName!!.itemIsBottom = true
                        avatarAndName!!.colorResourceId = ColorResources.call_screen_color_item_2
                    }

                    3 -> {
                        avatarAndName!!.itemIsBottom = true
                        avatarAndName!!.colorResourceId = ColorResources.call_screen_color_item_3
                    }
                }
            }
        }
    }

    fun configItem(itemCount: Int, position: Int, member: ConferenceMemberPreview, delegate: WeakReference<IConferenceCallService>?) {
        chatmember = member
        this.delegate = delegate

        // The avatar view belongs to the member preview, so the same view moves between tiles as
        // items are rebound.
        this.avatarAndName = member.memberView!! as AvatarAndNameImage

        if (this.avatarAndName != null) {
            // Called before addView below, because an Android view that still has a parent cannot
            // be added to another one.
            this.avatarAndName!!.removeFromSuperview()
        }

        this.avatarAndName!!.delegate = this

        this.avatarAndName!!.position = position
        // Sizing comes before muteIconLayout because the icon's position depends on the
        // itemIsBottom value set here.
        itemWithAndHeightCheck(itemCount, position)
        muteIconLayout()

        val contact = member.contactNumber
        val name = contact?.displayName
        val number = contact?.fullNumber
        // A member with no contact shows an empty name and passes a null number to loadAvatar.
        this.avatarAndName!!.name = name ?: ""
        this.avatarAndName!!.loadAvatar(number, isCache = false)

        addView(avatarAndName)

        // Set last so the setter raises the icon above the avatar that was just added.
        isMuted = member.memberMuteState == ConferenceMemberMuteState.memberMute
    }

    override fun cancelButtonClick() {
        // If the service has already been released, the click is dropped.
        delegate?.get()?.cancelButtonClickInCallItem(chatmember)
    }

    fun muteIconLayout() {
        val r = getMuteRect()
        muteIconView?.layout(r.left, r.top, r.right, r.bottom)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The icon is placed after the normal layout so that getMuteRect uses this tile's final
        // width and height.
        super.onLayout(changed, left, top, right, bottom)
        muteIconLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Tile size comes from itemWithAndHeightCheck rather than the parent's specs, and
        // avatarAndName must already have been set by configItem.
        avatarAndName!!.measure(itemWith, itemHeight)
        setMeasuredDimension(itemWith, itemHeight)
    }

}
