/*
 * Feeds a RecyclerView with a mixed list of image rows and text rows described by
 * HowToUseAppModel. getItemViewType maps each model's type to its enum ordinal. onCreateViewHolder
 * uses that number to build either a fixed-height ImageView or a multi-line TextView, and
 * onBindViewHolder casts the holder's view back to the same kind and fills it. Image drawables are
 * fetched inside onGlobalThread and applied inside mainThread, guarded by the view's tag.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.utils.ColorsManger
import com.zalrebex.project.core.utils.mainThread
import com.zalrebex.project.core.utils.onGlobalThread
import com.zalrebex.project.items.ViewHolder

class HowToUseAppAdapter(var context: Context, var list: List<HowToUseAppModel>) : RecyclerView.Adapter<ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The ordinal also serves as the view type, so the create and bind branches compare against
     * the same ordinals.
     */
    override fun getItemViewType(position: Int): Int {
        return when(list[position].type) {
            HowToUseAppEnum.IMAGE_TYPE -> HowToUseAppEnum.IMAGE_TYPE.ordinal
            HowToUseAppEnum.TEXT_TYPE -> HowToUseAppEnum.TEXT_TYPE.ordinal
            else -> return super.getItemViewType(position)
        }
    }

    @SuppressLint("ResourceType")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemType = getItemViewType(position)
        if (itemType == HowToUseAppEnum.IMAGE_TYPE.ordinal) {
            val imageView = holder.itemView as ImageView
            val imageId = list[position].imageId
            // The tag records which image this recycled view should show now, and a later bind
            // overwrites it.
            imageView.tag = imageId
            onGlobalThread {
                val drawable = ContextCompat.getDrawable(context, imageId)
                mainThread {
                    // If the view was rebound to another item while the drawable was loading, the
                    // tags differ and the stale drawable is dropped.
                    if (imageView.tag == imageId) {
                        imageView.setImageDrawable(drawable)
                    }
                }
            }
        } else if (itemType == HowToUseAppEnum.TEXT_TYPE.ordinal) {
            val textView = holder.itemView as TextView
            // A null textColor falls back to the same black text colour that onCreateViewHolder
            // sets.
            textView.setTextColor(ContextCompat.getColor(context, (list[position].textColor ?: ColorsManger.color_black_text_color)))
            textView.text = list[position].text
            textView.textSize = list[position].textSize
            // Both branches set the typeface because a recycled TextView keeps the one from its
            // previous item.
            if (list[position].isBold) {
                textView.typeface = Typeface.DEFAULT_BOLD
            } else {
                textView.typeface = Typeface.DEFAULT
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        if (viewType == HowToUseAppEnum.IMAGE_TYPE.ordinal) {
            val imageView = ImageView(context)
            // Every image row is 512dp tall with a 10dp gap below, whatever the drawable's own
            // size.
            val layoutParams = FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 512.getDp())
            layoutParams.bottomMargin = 10.getDp()
            imageView.layoutParams = layoutParams
            return ViewHolder(imageView)
        } else if (viewType == HowToUseAppEnum.TEXT_TYPE.ordinal) {
            val textView = TextView(context)
            textView.setSingleLine(false)
            textView.setEms(18)
            val layoutParams = FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.bottomMargin = 6.getDp()
            layoutParams.topMargin = 16.getDp()
            layoutParams.leftMargin = 8.getDp()
            layoutParams.rightMargin = 8.getDp()
            layoutParams.gravity = Gravity.LEFT
            textView.layoutParams = layoutParams
            textView.setTextColor(ContextCompat.getColor(context, ColorsManger.color_black_text_color))
            return ViewHolder(textView)
        }
        return super.createViewHolder(parent, viewType) as ViewHolder
    }
}
