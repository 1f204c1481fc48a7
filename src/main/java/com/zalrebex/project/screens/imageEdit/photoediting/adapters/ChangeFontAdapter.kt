/*
 * Fills a RecyclerView with one text row per PaintTypeface, each row showing the font's name drawn
 * in that font's own typeface. Both constructors end with fontsList and a LayoutInflater set, and
 * the one-argument form takes its list from PaintTypeface.get(). A tap on a row passes that row's
 * name and PaintTypeface to the registered OnChangeFontClickListener. changeFontList reloads the
 * list from PaintTypeface.get() and redraws every row.
 */
package com.zalrebex.project.screens.imageEdit.photoediting.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalrebex.project.screens.imageEdit.photoediting.photoeditortools.PaintTypeface

import app.resources2.LayoutIds
import app.resources2.ResourceIds

class ChangeFontAdapter : RecyclerView.Adapter<ChangeFontAdapter.ViewHolder> {
    private var fontsList: List<PaintTypeface>
    /**
     * Declared lateinit, so setOnChangeFontClickListener must run before any row is tapped,
     * because the click handler reads this field.
     */
    private lateinit var onChangeFontClickListener: OnChangeFontClickListener
    private var context: Context
    private var inflater: LayoutInflater

    constructor(context: Context) : this(context, getDefaultFonts(context)) {
        this.context = context
        inflater = LayoutInflater.from(this.context)
    }

    constructor(context: Context, fontsList: List<PaintTypeface>) {
        this.context = context
        inflater = LayoutInflater.from(this.context)
        this.fontsList = fontsList
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var fontChange: TextView

        init {
            fontChange = itemView.findViewById(ResourceIds.font_change)
            // The font is looked up by the holder's position at click time, so a recycled row
            // reports the font it is showing now.
            fontChange.setOnClickListener { v: View? ->
                onChangeFontClickListener.onChangeFontClickListener(
                    fontsList[position].name,
                    fontsList[position]
                )
            }
        }
    }

    fun changeFontList() {
        // Replaces the whole list; notifyDataSetChanged rebinds all rows because no per-item
        // change is tracked.
        fontsList = PaintTypeface.get()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return fontsList.size
    }

    fun setOnChangeFontClickListener(onChangeFontClickListener: OnChangeFontClickListener) {
        this.onChangeFontClickListener = onChangeFontClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = inflater.inflate(LayoutIds.change_font_list_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.fontChange.text = fontsList[position].name
        holder.fontChange.typeface = fontsList[position].typeface
    }

    interface OnChangeFontClickListener {
        fun onChangeFontClickListener(name: String, paintTypeface: PaintTypeface?)
    }

    companion object {
        fun getDefaultFonts(context: Context): List<PaintTypeface> {
            return PaintTypeface.get()
        }
    }
}
