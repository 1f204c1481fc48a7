/*
 * Builds the view tree for one video item in the gallery browser, creating every child in the init
 * block and adding it to the container returned by getFileExistContainer. A full-size VideoView
 * sits at the bottom, with a centered play button, a translucent double-tap seek overlay, a
 * preview image and a bottom progress bar stacked above it in the order they are added. Each view
 * added straight to the container starts INVISIBLE or GONE, so code that binds a video must show
 * the pieces it needs. The progress bar lays out a position label, a stretching seek bar and a
 * duration label from start to end.
 */
package com.zalrebex.project.mediabrowser.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import androidx.core.content.ContextCompat

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.Categories.getDp
import com.zalrebex.project.mediabrowser.doubletapforward.ForwardOrBackwardView

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class ApplicationGalleryBrowserAdapterVideoItemUI(context: Context) : ApplicationGalleryBrowserAdapterItemUI(context) {
    var videoView: VideoView
    var videoPosition : TextView
    var videoSeekBar: SeekBar
    var videoDuration: TextView
    var progressContainer: LinearLayout
    var playButton: Button
    val previewImage : ImageView
    /**
     * Double-tap seek overlay; its player and performListener are not set here, and until they
     * are, taps on it do nothing.
     */
    var controls: ForwardOrBackwardView

    init {
        videoView = VideoView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).also {
                it.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            // INVISIBLE rather than GONE keeps the VideoView measured and laid out while hidden,
            // so it already has a size when shown.
            visibility = View.INVISIBLE
            setBackgroundResource(android.R.color.transparent)
        }
        // Children added later draw above earlier ones, so the video stays beneath every control
        // added after it.
        getFileExistContainer().addView(videoView)

        playButton = Button(context).apply {
            // A 60 dp square, converted to pixels by getDp.
            layoutParams = RelativeLayout.LayoutParams(
                getDp(60),
                getDp(60)
            ).also {
                it.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            background = ContextCompat.getDrawable(context, DrawableIds.ic_play_video_btn)
            visibility = View.GONE
        }
        getFileExistContainer().addView(playButton)

        controls = ForwardOrBackwardView(context).apply {
            // ARGB black at alpha 0x77, about 47% opacity, so the video shows through the overlay.
            setBackground(ColorDrawable(0x77000000))
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            visibility = View.INVISIBLE
            getSecondsTextView().setTextColor(Color.WHITE)
            // The label says 10 seconds to match the default seekSeconds of ForwardOrBackwardView;
            // calling seekSeconds with another value does not update this text.
            getSecondsTextView().text = "10 ${MainApplication.mainContext.getString(StringResourceIds.seconds)}"
        }
        getFileExistContainer().addView(controls)

        previewImage = ImageView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                // Points at the id given to progressContainer below; RelativeLayout resolves the
                // rule at layout time, so the image sits above the bar once both share this
                // parent.
                it.addRule(RelativeLayout.ABOVE, ResourceIds.progress_container)
            }
            visibility = View.GONE
        }
        getFileExistContainer().addView(previewImage)

        progressContainer = LinearLayout(context).apply {
            // previewImage's ABOVE rule depends on this id, so changing it breaks the preview's
            // placement.
            id = ResourceIds.progress_container
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).also {
                it.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                it.addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            // 20 dp of padding above and below gives the bar its height around the seek bar.
            setPadding(0, getDp(20), 0, getDp(20))
            background = ContextCompat.getDrawable(context, ColorResources.color_black_50p)
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            // The labels and seek bar inside stay visible; hiding or showing this container
            // toggles the whole bar at once.
            visibility = View.GONE
        }

        videoPosition = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).also {
                it.marginStart = getDp(10)
            }
            setPadding(getDp(4), 0, getDp(4), 0)
            setTextColor(ContextCompat.getColor(context, ColorResources.white))
            textSize = 14f
            setTypeface(typeface, Typeface.BOLD)
        }
        progressContainer.addView(videoPosition)

        videoSeekBar = SeekBar(context).apply {
            // Width 0 with weight 1 gives the seek bar all the width left between the two labels.
            layoutParams = LinearLayout.LayoutParams(
                0,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ).also {
                it.weight = 1f
                it.marginStart = getDp(10)
                it.marginEnd = getDp(10)
            }
            progressBackgroundTintList = ColorStateList.valueOf(Color.WHITE)
            progressTintList = ColorStateList.valueOf(Color.WHITE)
            thumb = ContextCompat.getDrawable(context, DrawableIds.seek_bar_thmb_white)
        }
        progressContainer.addView(videoSeekBar)

        videoDuration = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
            ).also {
                it.marginEnd = getDp(10)
            }
            setPadding(getDp(4), 0, getDp(4), 0)
            setTextColor(ContextCompat.getColor(context, ColorResources.white))
            textSize = 14f
            setTypeface(typeface, Typeface.BOLD)
        }
        progressContainer.addView(videoDuration)

        getFileExistContainer().addView(progressContainer)
    }

    /**
     * Only calls super, so drawing is the same as the parent's.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }
}
