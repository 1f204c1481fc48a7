/*
 * RecyclerView adapter that shows a list of ScreenTabItemModel as ScreenTabItem rows. It passes
 * each accepted tap to a delegate, along with the row's shown text. The two update methods change
 * one model in place and rebind only that row.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.os.SystemClock
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources2.DrawableIds
import com.zalrebex.project.core.utils.Log
import java.util.ArrayList

class ScreenTabAdapter (context: Context, val items: ArrayList<ScreenTabItemModel>?) : RecyclerView.Adapter<ScreenTabAdapter.ScreenTabViewHolder?>() {

    /**
     * One timestamp shared by all rows, so a tap on any row within 1000 ms of the last accepted
     * tap is dropped. Example: accepted at 5000 ms, a tap at 5800 is ignored, a tap at 6000 goes
     * through.
     */
    private var mLastClickTime: Long = 0
    private var delegate: ScreenItemsOnClick? = null
    var context: Context? = null
    var isRtl: Boolean? = null

    init {
        this.context = context
    }

    class ScreenTabViewHolder(itemView: ScreenTabItem) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return items!!.size
    }

    fun getDelegate(): ScreenItemsOnClick? = delegate

    fun setDelegate(delegate: ScreenItemsOnClick?) {
        this.delegate = delegate
    }

    /**
     * A position outside the list throws inside the try. That is only logged, and no row is
     * rebound.
     */
    fun updateItem(position: Int, changeColor: Boolean) {
        try {
            val model: ScreenTabItemModel? = if (items != null) items!![position] else null
            model?.changeColor = changeColor
            notifyItemChanged(position)
        } catch (e: Exception) {
            Log.e("ScreenTabAdapter", "    " + e.message)
        }
    }

    /**
     * Same path as updateItem, but replaces the model's text. The row shows it after the rebind.
     */
    fun updateNIDItem(position: Int, mText: String) {
        try {
            val model: ScreenTabItemModel? = if (items != null) items!![position] else null
            model?.text = (mText)
            notifyItemChanged(position)
        } catch (e: Exception) {
            Log.e("ScreenTabAdapter", "    " + e.message)
        }
    }

    override fun onBindViewHolder(holder: ScreenTabViewHolder, position: Int) {
        val model: ScreenTabItemModel? = if (items != null) items!![position] else null
        val item: ScreenTabItem = holder.itemView as ScreenTabItem
        // Set on every bind because recycled views may arrive from another position.
        item.setBackground(ContextCompat.getDrawable(context!!, DrawableIds.list_item_or_button_click_riple_hover))

        item.configureItem(model?.text, model?.textDesc, model?.resId, model?.descVisiblity, model?.lineVisiblity, model?.changeColor)
        item.setOnClickListener {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            // Sends the text the row shows now, read from its itemText view, not from the model.
            delegate?.itemOnClick(item.itemText?.text.toString(), item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScreenTabViewHolder {
        // Every row has the same view type, so one plain ScreenTabItem is built per holder.
        val item = ScreenTabItem(context!!)
        return ScreenTabViewHolder(item)
    }

}
