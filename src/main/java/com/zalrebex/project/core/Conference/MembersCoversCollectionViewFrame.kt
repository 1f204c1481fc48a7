/*
 * Works out the layout rectangles for one member cover's subviews from the size of the hosting
 * view. It reads that size through a weak reference to the UI object, which reads it from its
 * controller. The avatar square is centered, the name label sits under it, the mute badge sits in
 * the avatar's bottom-right corner and the hold overlay reuses the avatar square. Each getter
 * builds a new CGRect on every read, so results follow the current frame. An empty CGRect is used
 * once the UI is gone.
 */
package com.zalrebex.project.core.Conference

import com.zalrebex.project.core.Categories.getDp
import com.zalrebex.project.core.gifs.CGRect
import java.lang.ref.WeakReference

class MembersCoversCollectionViewFrame {
    private var ui: WeakReference<MembersCoversCollectionViewUI>? = null

    val avatarImageHeight: Float = 80.0f.getDp();

    val avatarViewFrame: CGRect
        get() {
            val avatarViewFrame = CGRect()
            // Centers the square: for a frame 200 wide and an avatar side of 80, x = 100 - 40 =
            // 60.
            avatarViewFrame.origin.x = (this.frame.width / 2) - ((this.avatarImageHeight) / 2)
            avatarViewFrame.origin.y = (this.frame.height / 2) - ((this.avatarImageHeight) / 2)
            avatarViewFrame.size.width = this.avatarImageHeight
            avatarViewFrame.size.height = this.avatarImageHeight
            return avatarViewFrame
        }

    val avatarAndAnimationCircleMargin: Float = 7.0f

    constructor(ui: MembersCoversCollectionViewUI) {
        this.ui = WeakReference(ui)
    }

    val bounds: CGRect
        get() {
            // Falls back to an empty rectangle when the UI object has been collected or was never
            // set.
            return this.ui?.get()?.bounds ?: CGRect()
        }

    val frame: CGRect
        get() {
            return this.ui?.get()?.frame ?: CGRect()
        }

    val nameLabelFrame: CGRect
        get() {
            val nameLabelFrame = CGRect()
            nameLabelFrame.origin.x = 10.0f.getDp()
            // Placed from the avatar's bottom edge, so the label follows the avatar whenever the
            // frame changes.
            nameLabelFrame.origin.y = (this.avatarViewFrame.maxY + 10.0f.getDp())
            // Subtracts the left inset twice, keeping a matching inset on the right.
            nameLabelFrame.size.width = (this.frame.width - ((nameLabelFrame.origin.x) * 2))
            nameLabelFrame.size.height = 18.0f.getDp()
            return nameLabelFrame
        }

    val muteImageViewFrame: CGRect
        get() {
            val muteImageViewFrame = CGRect()
            muteImageViewFrame.size.width = 20.0f.getDp()
            muteImageViewFrame.size.height = muteImageViewFrame.width
            // Right and bottom edges line up with the avatar's, so the badge sits inside the
            // avatar's corner.
            muteImageViewFrame.origin.x = (this.avatarViewFrame.maxX - (muteImageViewFrame.width))
            muteImageViewFrame.origin.y = (this.avatarViewFrame.maxY - (muteImageViewFrame.height))
            return muteImageViewFrame
        }

    val holdImageViewFrame: CGRect
        get() {
            return this.avatarViewFrame
        }
}
