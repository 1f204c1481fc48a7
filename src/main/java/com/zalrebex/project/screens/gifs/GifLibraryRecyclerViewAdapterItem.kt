package com.zalrebex.project.screens.gifs

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zalrebex.project.core.gifs.GiphyResult
import java.io.File

/**
 * One cell of the GIF library grid. Its size is the frame the adapter laid out for the GIF; it
 * shows the still thumbnail until playback is started, then the animated GIF. A tap sends the GIF,
 * a long press hands it to the delegate (preview / delete).
 */
class GifLibraryRecyclerViewAdapterItem(context: Context) : FrameLayout(context) {

    interface GifLibraryRecyclerViewAdapterItemDelegate {
        fun sendGif(data: GiphyResult?)
        fun onLongClick(data: GiphyResult?)
    }

    private var delegate: GifLibraryRecyclerViewAdapterItemDelegate? = null
    private val imageView = ImageView(context)
    private var giphyResult: GiphyResult? = null
    private var showsGif = false

    /**
     * Set by the adapter after a configuration change: the cell then reloads its image even when
     * it already shows the same GIF, as its frame has changed.
     */
    var configChanged = false

    init {
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(imageView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setOnClickListener { delegate?.sendGif(giphyResult) }
        setOnLongClickListener {
            delegate?.onLongClick(giphyResult)
            true
        }
    }

    fun setDelegate(delegate: GifLibraryRecyclerViewAdapterItemDelegate) {
        this.delegate = delegate
    }

    fun configureItem(startShowGifs: Boolean, giphies: ArrayList<GiphyResult>, position: Int) {
        val item = giphies[position]
        val frame = item.frame
        layoutParams = RecyclerView.LayoutParams(frame.width.toInt(), frame.height.toInt())
        if (!configChanged && item == giphyResult && showsGif == startShowGifs) {
            return
        }
        giphyResult = item
        showsGif = startShowGifs
        if (startShowGifs && item.urlGif != null) {
            Glide.with(context).asGif().load(File(item.urlGif!!)).into(imageView)
        } else if (item.urlThumb != null) {
            Glide.with(context).asBitmap().load(File(item.urlThumb!!)).into(imageView)
        } else {
            imageView.setImageDrawable(null)
        }
    }
}
