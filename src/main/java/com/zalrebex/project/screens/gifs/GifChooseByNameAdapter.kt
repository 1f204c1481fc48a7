package com.zalrebex.project.screens.gifs

import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import com.zalrebex.project.utils.ProjectUtils
import java.lang.ref.WeakReference

/**
 * Names of the choose-by-name strip. A tap marks the name as the only selected one and hands it
 * to the delegate, which is held weakly.
 */
class GifChooseByNameAdapter(private val models: List<GifChooseByNameModel>) :
    RecyclerView.Adapter<GifChooseByNameAdapter.ViewHolder>() {

    private var delegate: WeakReference<GifChooseByNameAdapterDelegate>? = null

    class ViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    fun setDelegate(delegate: WeakReference<GifChooseByNameAdapterDelegate>?) {
        this.delegate = delegate
    }

    fun resetSelection() {
        for (model in models) {
            model.isSelected = false
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        textView.gravity = Gravity.CENTER
        textView.setPadding(ProjectUtils.dpToPx(12), 0, ProjectUtils.dpToPx(12), 0)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val model = models[position]
        val context = holder.textView.context
        holder.textView.text = model.name
        holder.textView.setTextColor(
            ContextCompat.getColor(context, if (model.isSelected) ColorResources.app_main_color else ColorResources.app_gray_1)
        )
        holder.textView.setOnClickListener {
            for (item in models) {
                item.isSelected = item === model
            }
            notifyDataSetChanged()
            delegate?.get()?.onGifChooseNameItemClick(model)
        }
    }

    override fun getItemCount(): Int = models.size
}
