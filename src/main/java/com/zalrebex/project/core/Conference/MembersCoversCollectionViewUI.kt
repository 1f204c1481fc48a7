/*
 * Builds a member cover's avatar, name label, mute badge and hold overlay. It adds them in that
 * order to the controller view and sizes them from a MembersCoversCollectionViewFrame, which reads
 * back this object's frame. The mute badge and hold overlay start fully transparent, so something
 * outside this class must raise their alpha to show them. setFrames reapplies the computed
 * rectangles and should be called whenever the controller's size may have changed.
 */
package com.zalrebex.project.core.Conference

import app.resources2.DrawableIds
import com.zalrebex.project.core.ZFramework.Font
import com.zalrebex.project.core.ZFramework.FontManager
import com.zalrebex.project.core.ZFramework.TextAlignment
import com.zalrebex.project.core.ZFramework.UIManagerSW
import com.zalrebex.project.core.ZFramework.ZImageView
import com.zalrebex.project.core.ZFramework.ZLabel
import com.zalrebex.project.core.color.managers.Color
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.screens.groupcall.AvatarAndNameImage
import java.lang.ref.WeakReference

class MembersCoversCollectionViewUI {
    var controller: WeakReference<MembersCoversCollectionView>? = null
    lateinit var avatarView: AvatarAndNameImage
    /**
     * Created during field initialization, before the constructor sets controller; this is fine
     * because the frame helper only keeps a weak reference and reads the frame lazily.
     */
    private var uiFrame: MembersCoversCollectionViewFrame = MembersCoversCollectionViewFrame(this)
    lateinit var nameLabel: ZLabel
    lateinit var muteImageView: ZImageView
    lateinit var holdImageView: MembersHoldView

    /**
     * controller must be assigned before the create calls, since each one dereferences
     * controller!!.get()!! for its context and would throw otherwise.
     */
    constructor(controller: MembersCoversCollectionView) {
        this.controller = WeakReference(controller)
        this.createAvatarView()
        this.createNameLabel()
        this.createMuteImageView()
        this.createHoldImageView()
    }

    private fun createAvatarView() {
        // No frame is given here; the avatar gets its rectangle only on the first setFrames call.
        this.avatarView = AvatarAndNameImage(controller!!.get()!!.context)
        this.controller?.get()?.addSubview(this.avatarView)
    }

    private fun createHoldImageView() {
        this.holdImageView = MembersHoldView(controller!!.get()!!.context)
        this.holdImageView.backgroundColor = UIManagerSW.blackTrasparentColor
        this.holdImageView.frame = this.uiFrame.holdImageViewFrame
        this.holdImageView.layer.masksToBounds = true
        // Half the height turns the square into a circle, e.g. an 80-unit avatar square gets a
        // radius of 40. The avatar size is fixed, so this radius stays valid after later frame
        // updates.
        this.holdImageView.layer.cornerRadius = (this.holdImageView.frame.height) / 2
        this.holdImageView.alpha = 0.0f
        this.controller?.get()?.addSubview(this.holdImageView)
    }

    private fun createMuteImageView() {
        this.muteImageView = ZImageView(controller!!.get()!!.context)
        this.muteImageView.setImage(DrawableIds.ic_mute_conference_bottom_member)
        this.muteImageView.backgroundColor = UIManagerSW.blackTrasparentColor
        this.muteImageView.frame = this.uiFrame.muteImageViewFrame
        this.muteImageView.layer.masksToBounds = true
        // The 20dp square badge gets a radius of 10dp, making it a circle; setFrames only moves
        // it, so the radius never needs recomputing.
        this.muteImageView.layer.cornerRadius = (this.muteImageView.frame.height) / 2.0f
        this.muteImageView.alpha = 0.0f
        this.controller?.get()?.addSubview(this.muteImageView)
    }

    private fun createNameLabel() {
        this.nameLabel = ZLabel(this.uiFrame.nameLabelFrame, controller!!.get()!!.context)
        this.nameLabel.textAlignment = TextAlignment.center
        this.nameLabel.textColor = Color.instance.cleanWhiteColor
        this.nameLabel.font = Font(FontManager.fontDisplayRegular(), 14.0f)
        this.controller?.get()?.addSubview(this.nameLabel)
    }

    val bounds: CGRect
        get() {
            return this.controller?.get()?.bounds ?: CGRect()
        }

    val frame: CGRect
        get() {
            return this.controller?.get()?.frame ?: CGRect()
        }

    fun setFrames() {
        // Assigns only when the rectangle differs, so calling this repeatedly with an unchanged
        // size leaves the views untouched.
        if (this.avatarView.frame != this.uiFrame.avatarViewFrame) {
            this.avatarView.frame = this.uiFrame.avatarViewFrame
        }
        if (this.nameLabel.frame != this.uiFrame.nameLabelFrame) {
            this.nameLabel.frame = this.uiFrame.nameLabelFrame
        }
        if (this.muteImageView.frame != this.uiFrame.muteImageViewFrame) {
            this.muteImageView.frame = this.uiFrame.muteImageViewFrame
        }
        if (this.holdImageView.frame != this.uiFrame.holdImageViewFrame) {
            this.holdImageView.frame = this.uiFrame.holdImageViewFrame
        }
    }

}
