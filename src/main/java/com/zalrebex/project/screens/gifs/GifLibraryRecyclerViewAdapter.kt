/*
 * Turns a list of Giphy records into GiphyResult items whose frames are packed into rows across
 * the adapter's frame width, then shows them in a RecyclerView. The constructor sets that width
 * before calling update. update passes the list to getList, which lays out the rows, stores the
 * result in giphies and refreshes the view. Each bound cell gets the startShowGifs flag and the
 * whole list, and startGifAnimation and stopGifAnimation toggle that flag and rebind. Cells report
 * sendGif and long-click events to this adapter, which forwards them to the delegate.
 */
package com.zalrebex.project.screens.gifs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.gifs.CGRect
import com.zalrebex.project.core.gifs.GiphyResult
import com.zalrebex.project.core.model.sms.Giphy
import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.screens.utils.ImageLoader
import com.zalrebex.project.utils.ProjectUtils

class GifLibraryRecyclerViewAdapter(
    giphies: ArrayList<Giphy>?,
    context: Context,
    width: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    GifLibraryRecyclerViewAdapterItem.GifLibraryRecyclerViewAdapterItemDelegate {
    private val LOG = GifLibraryRecyclerViewAdapter::class.java.canonicalName

    /**
     * Receives the sendGif and long-click events that cells pass to this adapter.
     */
    interface GifLibraryRecyclerViewAdapterDelegate {
        fun onLongClick(data: GiphyResult?)
        fun sendGif(data: GiphyResult?)
    }

    var giphies = ArrayList<GiphyResult>()
    private var context: Context? = null
    /**
     * Holds the items of the row currently being filled in getList. They are the same objects as
     * in the result list, so widening or shrinking them here changes the laid-out frames directly.
     */
    private val optionalFrames = ArrayList<GiphyResult>()
    /**
     * Row height in dp. getList also truncates it to 83 when scaling widths.
     */
    private val ITEM_HEIGHT = 83.5f
    private val FREE_SPACE_BETWEEN_ITEMS = 1
    /**
     * Only frame.size.width is used. It is the row width every item is fitted against, so it must
     * be set before getList runs.
     */
    var frame = CGRect.rectZero
    var delegate: GifLibraryRecyclerViewAdapterDelegate? = null
    var mFileImageLoader: ImageLoader?
    private var lastIndex: Int? = 0

    // flags
    var startShowGifs = false
    /**
     * Copied to each cell on bind and cleared once the last position has been bound.
     */
    var configChanged = false
    var layoutManager: GridLayoutManager? = null

    /**
     * The width is assigned before update because getList clamps and fits items against it. A null
     * list throws here on the !!.
     */
    init {
        this.context = context
        frame.size.width = width.toFloat()
        lastIndex = giphies!!.size - 1
        // Decodes bitmaps from a file path, so data must be a String.
        mFileImageLoader = object : ImageLoader(true) {
            override fun processBitmap(data: Any): Bitmap? {
                return BitmapFactory.decodeFile(data as String)
            }
        }
        update(giphies)
    }

    /**
     * Scales the width to keep the aspect ratio at targetHeight. For example, a 200x100 gif at
     * height 83 gives dif 100/83≈1.205 and a width of 200/1.205=166.
     */
    private fun getIndividualItemSize(giphy: Giphy, targetHeight: Int = 120): Int {
        val dif = giphy.height.toDouble() / targetHeight
        return (giphy.width / dif).toInt()
    }

    /**
     * Packs items into rows from left to right. maxHeightOfSingleItem tracks the smallest width in
     * the current row, and minHeightOfSingleItem is a floor of 300 or less. The laid-out list is
     * stored in giphies, and the returned list is always empty.
     */
    private fun getList(giphies: ArrayList<Giphy>): ArrayList<Giphy> {
        val result = ArrayList<GiphyResult>()
        optionalFrames.clear()
        var maxHeightOfSingleItem = 1000.0f
        var minHeightOfSingleItem = 300.0f
        for (i in 0 until giphies.size) {
            val giphy = giphies[i]
            // Items missing either path are dropped, so positions in giphies can differ from
            // positions in the input.
            if (giphy.path == null || giphy.thumbPath == null) {
                continue
            }
            var giphyResult = GiphyResult(
                giphy.id,
                giphy.path,
                giphy.thumbPath,
                giphy.width.toFloat(),
                giphy.height.toFloat(),
                CGRect(
                    0f,
                    0f,
                    ProjectUtils.dpToPx(getIndividualItemSize(giphy, ITEM_HEIGHT.toInt())).toFloat(),
                    ProjectUtils.dpToPx(ITEM_HEIGHT)
                )
            )
            result.add(giphyResult)
            // Clamps so a single item never exceeds the row. A zero width falls back to the floor
            // value.
            if (giphyResult.frame.width > frame.width) {
                giphyResult.frame.size.width = frame.width
            }
            if (giphyResult.frame.width == 0f) {
                giphyResult.frame.size.width = minHeightOfSingleItem
            }
            if (minHeightOfSingleItem > giphyResult.frame.width) {
                minHeightOfSingleItem = giphyResult.frame.width
            }
            if (giphyResult.frame.width < maxHeightOfSingleItem) {
                maxHeightOfSingleItem = giphyResult.frame.width
            }

            if (result.size > 1) {
                val lastModel = result[result.size - 2] // get last model
                val gifFrame = giphyResult.frame // get frame of the new item
                val firstX = lastModel.frame.maxX
                // The item fits in the remaining space, so it is placed right after the previous
                // item on the same row.
                if (giphyResult.frame.width + firstX < frame.width) {
                    gifFrame.origin.x = firstX
                    gifFrame.origin.y = lastModel.frame.origin.y
                    giphyResult.frame = gifFrame
                    optionalFrames.add(giphyResult)
                } else {
                    // The overflow is shared among the row's items plus the new one. For example,
                    // with a row width of 1000, two items of 400 and a new 400, each shrinks by
                    // (800+400-1000)/3≈66.7.
                    val howMuchShouldYouReduceItem = (lastModel.frame.maxX
                            + giphyResult.frame.width
                            - frame.width) / (optionalFrames.size + 1)
                    if (maxHeightOfSingleItem - howMuchShouldYouReduceItem <= minHeightOfSingleItem) { // items can't shrink enough: widen the row and start a new one
                        // Spreads the leftover row space evenly over the row's items, re-chains
                        // each x from the previous item's right edge, and records the row's bottom
                        // as the next row's y.
                        val avaliableWidth = frame.width - lastModel.frame.maxX
                        val increaseSize = avaliableWidth / optionalFrames.size
                        var maxY = 0f
                        for (j in 0 until optionalFrames.size) {
                            val model = optionalFrames[j]
                            model.frame.size.width = model.frame.size.width + increaseSize
                            if (j != 0) {
                                val previousModel = optionalFrames[j - 1]
                                model.frame.origin.x = previousModel.frame.maxX
                                model.frame.origin.y = previousModel.frame.origin.y
                            }
                            maxY = model.frame.maxY
                        }
                        val frame = giphyResult.frame
                        frame.origin.x = 0f
                        frame.origin.y = maxY
                        giphyResult.frame = frame

                        // The new item opens a fresh row, so the floor and the smallest width are
                        // reset from it.
                        if (300f > giphyResult.frame.size.width) {
                            minHeightOfSingleItem = giphyResult.frame.size.width
                        } else {
                            minHeightOfSingleItem = 300f
                        }
                        maxHeightOfSingleItem = giphyResult.frame.size.width
                        optionalFrames.clear()
                        optionalFrames.add(giphyResult)
                    } else { // shrink the row's items to fit the new one
                        for (j in 0 until optionalFrames.size) {
                            val model = optionalFrames[j]
                            model.frame.size.width = model.frame.size.width - howMuchShouldYouReduceItem
                            if (model.frame.width < maxHeightOfSingleItem) {
                                maxHeightOfSingleItem = model.frame.width
                            }
                            if (j != 0) {
                                val previousModel = optionalFrames[j - 1]
                                model.frame.origin.x = previousModel.frame.maxX
                            }
                            if (j == optionalFrames.size - 1) {
                                giphyResult.frame.size.width = giphyResult.frame.size.width - howMuchShouldYouReduceItem
                                if (giphyResult.frame.width < maxHeightOfSingleItem) {
                                    maxHeightOfSingleItem = giphyResult.frame.width
                                }
                                giphyResult.frame.origin.x = model.frame.maxX
                                giphyResult.frame.origin.y = model.frame.origin.y
                            }
                        }
                        optionalFrames.add(giphyResult)
                    }
                }
            } else {
                // The first kept item always opens the first row at the origin.
                optionalFrames.clear()
                val frame = giphyResult.frame
                frame.origin.x = 0f
                frame.origin.y = 0f
                giphyResult.frame = frame
                optionalFrames.add(giphyResult)
            }
        }
        this.giphies = result
        notifyDataSetChanged()
        return ArrayList()
    }

    //Adapter

    override fun getItemCount(): Int {
        return giphies.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = GifLibraryRecyclerViewAdapterItem(context!!)
        item.setDelegate(this)
        return ViewHolder(item)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item: GifLibraryRecyclerViewAdapterItem =
            holder.itemView as GifLibraryRecyclerViewAdapterItem
        item.configChanged = configChanged
        // Once the last position binds, the flag clears so later rebinds get false.
        if (position == itemCount - 1) {
            configChanged = false
        }
        // Cells receive the whole list and an index, not a single item.
        item.configureItem(startShowGifs, giphies, position)
    }

    override fun sendGif(data: GiphyResult?) {
        if (delegate != null) {
            delegate!!.sendGif(data)
        }
    }

    override fun onLongClick(data: GiphyResult?) {
        if (delegate != null) {
            delegate!!.onLongClick(data)
        }
    }

    /**
     * Does nothing if gifs are already showing. With animation, the refresh waits 200 ms on the
     * main handler and is skipped if stopGifAnimation cleared the flag in the meantime.
     */
    fun startGifAnimation(animation: Boolean = true) {
        if (!startShowGifs) {
            startShowGifs = true
            if (!animation) {
                notifyDataSetChanged()
                return
            }

            MainApplication.getMainHandler().postDelayed({
                if (startShowGifs) {
                    notifyDataSetChanged()
                }
            }, 200)

        }
    }

    fun stopGifAnimation() {
        if (startShowGifs) {
            startShowGifs = false
            notifyDataSetChanged()
        }
    }

    /**
     * Lays out the whole list again, and getList's return value is ignored.
     */
    fun update(data: ArrayList<Giphy>) {
        getList(data)
    }

}
