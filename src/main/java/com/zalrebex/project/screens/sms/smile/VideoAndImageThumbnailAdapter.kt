/*
 * Binds a list of gallery items to thumbnail cells laid out as a three-column grid. Thumbnails
 * come from one loader chosen at construction, and a cell is marked as selected when
 * GallerySelectedManager contains its item. onCreateViewHolder builds a cell that fills its
 * parent, and onBindViewHolder then loads the image, applies the selection look, pads the cell by
 * column and sets the click listener. A click passes the item to the delegate first, then redraws
 * that cell's selection look, and refreshes the whole list if the redraw throws.
 */
package com.zalrebex.project.screens.sms.smile

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import app.resources2.DrawableIds

import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.utils.ObjectType
import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.screens.sms.gallery.GallerySelectedManager
import com.zalrebex.project.screens.ui.GalleryImageAndVideoThumnalsAdapterUi
import com.zalrebex.project.screens.utils.AlbumsThumbnailsLoader
import com.zalrebex.project.screens.utils.ImageLoader
import com.zalrebex.project.screens.utils.VideoThumbnailsLoader

import java.lang.ref.WeakReference

class VideoAndImageThumbnailAdapter<T : ObjectType>(
    val context: Context,
    val delegate: WeakReference<VideoAndImageThumbnailAdapterDelegate<T>>? = null,
    var list: List<T>,
    isVideo: Boolean = false
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Chosen in init by isVideo; fillImageOutgoingView uses it with !!, so it must be set before
     * any bind.
     */
    private var albumsThumbnailsLoader: ImageLoader? = null

    /**
     * Video lists use VideoThumbnailsLoader with DrawableIds.video as the loading image; other
     * lists use AlbumsThumbnailsLoader with DrawableIds.file_not_found.
     */
    init {
        when(isVideo){
            true -> {
                albumsThumbnailsLoader = VideoThumbnailsLoader()
                albumsThumbnailsLoader?.setLoadingImage(DrawableIds.video)
            }
            false -> {
                albumsThumbnailsLoader = AlbumsThumbnailsLoader()
                albumsThumbnailsLoader?.setLoadingImage(DrawableIds.file_not_found)
            }
        }
    }

    private fun fillImageOutgoingView(data: T, cell: GalleryImageAndVideoThumnalsAdapterUi, position: Int) {
        albumsThumbnailsLoader!!.loadImage(data, cell.thumbImages, DrawableIds.def_imade_tumb)
    }

    /**
     * Selection state is read from GallerySelectedManager on each call, so calling this again
     * after the delegate changes that state shows the new look.
     */
    private fun updateImageOutgoingView(data: T, cell: GalleryImageAndVideoThumnalsAdapterUi, position: Int) {
        if (GallerySelectedManager.isContains(data)) {
            cell.selectedView?.setBackgroundColor(Color.parseColor("#88FFFFFF"))
            cell.selectedIcon?.visibility = View.VISIBLE
        } else {
            cell.selectedView?.setBackgroundColor(Color.parseColor("#001976D1"))
            cell.selectedIcon?.visibility = View.GONE
        }
        // The views are invalidated so the new background and icon visibility are redrawn.
        cell.thumbImages?.invalidate()
        cell.selectedView?.invalidate()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cell = holder.itemView as GalleryImageAndVideoThumnalsAdapterUi
        holder.itemView.tag = holder

        fillImageOutgoingView(list[position], cell, position)
        updateImageOutgoingView(list[position], cell, position)

        // Spacing depends on the item's column in a three-column grid
        when ((position + 1) % 3) {
            // Example: position 2 gives (2+1)%3 = 0, the third column, so only left padding is
            // added; position 0 gives 1, the first column, with right padding; position 1 gives 2,
            // the middle column, padded on both sides.
            0 -> cell.setPadding(getDp(2), getDp(3), 0, 0)
            1 -> cell.setPadding(0, getDp(3), getDp(2), 0)
            2 -> cell.setPadding(getDp(2), getDp(3), getDp(2), 0)
        }

        // The lambda captures the position from bind time, and the delegate runs before the redraw
        // so the cell reflects whatever selection change the delegate made.
        cell.setOnClickListener {
            delegate?.get()?.onClick(list[position])
            try {
                updateImageOutgoingView(list[position], cell, position)
            } catch (e: Exception) {
                // If redrawing the single cell fails, every item is rebound instead.
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = GalleryImageAndVideoThumnalsAdapterUi(context)
        view.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        return ViewHolder(view)
    }


}
