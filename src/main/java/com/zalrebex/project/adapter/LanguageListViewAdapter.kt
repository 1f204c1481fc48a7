/*
 * Lists languages in a RecyclerView, drawing each one as a LanguageListItemLayout with its name,
 * default name, active flag and whether it is the last row. Taps are passed by position to the
 * hosting fragment, but only if the fragment implements OnClickItemAdapter; otherwise rows do
 * nothing when tapped. The listener is dropped once the adapter is detached from its RecyclerView.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.MainApplication
import com.zalrebex.project.items.MultiLanguageListModel
import com.zalrebex.project.items.ViewHolder
import com.zalrebex.project.screens.ui.LanguageListItemLayout

class LanguageListViewAdapter constructor(val fragment: Fragment, val languageList: List<MultiLanguageListModel>, val context: Context?) : RecyclerView.Adapter<ViewHolder>() {

    private var listener: OnClickItemAdapter? = null

    init {
        if (fragment is OnClickItemAdapter) {
            this.listener = fragment
        }
    }

    override fun getItemCount(): Int {
        return languageList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = holder.itemView as LanguageListItemLayout
        val selectedActiveLan = languageList[position].isActiveLanguage
        // The last-row flag is true only at size - 1; with five languages that is index 4.
        item.configure(languageList[position].languageName, languageList[position].languageDefaultName, (position == languageList.size - 1), selectedActiveLan)
        item.invalidate()
        item.setOnClickListener {
            listener?.onClickItemListener(position)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // After detaching, taps on any remaining rows reach no listener.
        listener?.also {
            listener = null
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Falls back to the application context when none was given at construction.
        val context = this.context ?: MainApplication.getMainContext()
        val item = LanguageListItemLayout(context)
        item.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        return ViewHolder(item)
    }
}
