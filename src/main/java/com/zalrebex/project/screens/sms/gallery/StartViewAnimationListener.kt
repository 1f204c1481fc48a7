/*
 * Shows or hides the image editor's recycler view, gallery button and caption field around an
 * animation. A show animation makes them visible as it starts, while a hide animation sets them to
 * GONE only when it ends, so they stay on screen while it plays. On show, the gallery button's
 * visibility is left to the activity's isVisiblityGalleryButton.
 */
package com.zalrebex.project.screens.sms.gallery

import android.view.View
import android.view.animation.Animation
import android.widget.EditText

class StartViewAnimationListener(
    private val hideView: Boolean,
    private val activity: ZangiImageEditActivity,
    private val captionEditText: EditText?
) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        if (hideView) {
            activity.uiView?.mRecyclerView?.visibility = View.GONE
            activity.uiView?.galleryButton?.visibility = View.GONE
            captionEditText?.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation) {}

    override fun onAnimationStart(animation: Animation) {
        if (!hideView) {
            activity.uiView?.mRecyclerView?.visibility = View.VISIBLE
            activity.isVisiblityGalleryButton()
            captionEditText?.visibility = View.VISIBLE
        }
    }

}
