/*
 * Lists six named filter presets in a RecyclerView, and each row previews originalBitmap through
 * an ImageFilterView with that preset's effect. The presets are added once by setupFilters, called
 * from init, and their order is the display order. A tap on a row passes that row's PhotoFilter to
 * FilterListener.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.filters

import android.graphics.Bitmap
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.ImageFilterView
import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.PhotoFilter

import app.resources2.LayoutIds
import app.resources2.ResourceIds

/**
 * originalBitmap is a nullable var, and a new value only shows in rows bound after it is set.
 */
class FilterViewAdapter(var originalBitmap: Bitmap?, private val mFilterListener: FilterListener) :
    RecyclerView.Adapter<FilterViewAdapter.ViewHolder>() {

    /**
     * first holds the label shown under the preview and second the filter applied and reported on
     * tap; the list index equals the row position.
     */
    private val mPairList: MutableList<Pair<String, PhotoFilter>> = mutableListOf<Pair<String, PhotoFilter>>()

    init {
        setupFilters()
    }

    var isScrolling = false

    private fun setupFilters() {
        mPairList.add(Pair("None", PhotoFilter.NONE))
        mPairList.add(Pair("Pop", PhotoFilter.AUTO_FIX))
        mPairList.add(Pair("B&W", PhotoFilter.GRAY_SCALE))
        mPairList.add(Pair("Chrome", PhotoFilter.CONTRAST))
        mPairList.add(Pair("Film", PhotoFilter.GRAIN))
        mPairList.add(Pair("Cool", PhotoFilter.SATURATE))

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        val mImageFilterView: ImageFilterView
        val mTxtFilterName: TextView

        init {
            mImageFilterView = itemView.findViewById(ResourceIds.imgFilterView)
            mTxtFilterName = itemView.findViewById(ResourceIds.txtFilterName)
            itemView.setOnClickListener {
                // layoutPosition picks the pair for the row as currently laid out, so the reported
                // filter matches what the user sees.
                mFilterListener.onFilterSelected(mPairList[layoutPosition].second)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(LayoutIds.row_filter_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mPairList.size
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        val item = mPairList[position]
        // Every row gets the same source bitmap; the filter effect set next is what makes each
        // preview differ.
        holder.mImageFilterView.setSourceBitmap(originalBitmap)
        holder.mImageFilterView.setFilterEffect(item.second)
        holder.mImageFilterView.setZOrderMediaOverlay(true)
        holder.mTxtFilterName.text = item.first
    }

}
