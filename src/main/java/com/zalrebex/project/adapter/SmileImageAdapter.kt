/*
 * Displays the items of a SmileItemList as padded image views and reports taps on them by
 * position. getItemCount and getItem read the list. onCreateViewHolder builds each row in code as
 * a bare ImageView. onBindViewHolder sets that view's image from the item's resourceId and
 * attaches the click handler. Taps reach a caller only after setOnClick has registered an
 * OnItemClicked; before that they are ignored.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.SmileItemList

class SmileImageAdapter(context: Context, smileItemList: SmileItemList) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mContext: Context
    /**
     * Stored as nullable even though the constructor takes a non-null list, so every reader guards
     * it: with no list the count is 0 and getItem returns null.
     */
    private var smileList: SmileItemList? = smileItemList
    private var onClick: OnItemClicked? = null

    init {
        mContext = context
    }

    fun getItem(position: Int): Any? {
        return if (smileList != null) smileList!!.getItem(position) else null
    }

    override fun getItemCount(): Int {
        return if (smileList != null) smileList!!.getSize() else 0
    }

    /**
     * The id is the item's hashCode, or -1 when the list or the item is missing. RecyclerView
     * consults it only when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long {
        return if (smileList != null) {
            val item = smileList!!.getItem(position)
            if (item != null) item.hashCode().toLong() else -1L
        } else -1L
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder: RecordHolder = holder as RecordHolder

        // onClick is read when the tap happens, so a listener registered after binding still gets
        // taps. The index passed is the position captured at bind time.
        holder.smileImage!!.setOnClickListener { view -> if (this@SmileImageAdapter.onClick != null) this@SmileImageAdapter.onClick!!.onSmileItemClick(position) }
        // resourceId is cast to Int and used as a drawable resource id.
        holder.smileImage!!.setImageResource((smileList?.getItem(position)?.resourceId as Int?)!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The row view is created directly rather than inflated, and RecordHolder's ImageView cast
        // depends on this.
        val view: View = ImageView(mContext)
        // 5 dp is converted to pixels and applied as equal padding on all four sides.
        val padding: Int = ProjectUtils.dpToPx(5)

        val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.CENTER
        view.setPadding(padding, padding, padding, padding)
        view.setLayoutParams(params)
        return RecordHolder(view)
    }

    /**
     * Casts itemView to ImageView, so it only fits views made by onCreateViewHolder.
     */
    private class RecordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val smileImage: ImageView?

        init {
            smileImage = itemView as ImageView
        }
    }

    /**
     * Only one listener is kept, and each call replaces the previous one.
     */
    fun setOnClick(onClick: OnItemClicked) {
        this.onClick = onClick
    }

    interface OnItemClicked {
        fun onSmileItemClick(index: Int)
    }
}
