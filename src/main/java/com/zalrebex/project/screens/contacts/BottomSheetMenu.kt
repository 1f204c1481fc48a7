package com.zalrebex.project.screens.contacts

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import app.resources2.LayoutIds
import app.resources2.ResourceIds
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet with an optional title over a list of choices (numbers, call types, actions).
 * A tap on a row reports its position and closes the sheet.
 */
class BottomSheetMenu : BottomSheetDialogFragment() {

    fun interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun interface BottomSheetDismissListener {
        fun onDismiss()
    }

    private var hasTitle = false
    private var title: String? = null
    private var adapter: ListAdapter? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var onDismissListener: BottomSheetDismissListener? = null
    private var titleView: TextView? = null

    fun setHasTitle(hasTitle: Boolean) {
        this.hasTitle = hasTitle
    }

    fun setTitle(title: String?) {
        this.title = title
        titleView?.text = title
    }

    fun setAdapter(adapter: ListAdapter?) {
        this.adapter = adapter
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    fun setOnDismissListener(listener: BottomSheetDismissListener?) {
        onDismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet rebuilt by the system has lost its adapter and listeners, so it is not shown
        // again.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.bottom_sheet_layout, container, false)
        titleView = view.findViewById(ResourceIds.contact_name)
        val divider = view.findViewById<View>(ResourceIds.divider_line)
        // A title is shown when asked for, or when one was set.
        val showTitle = hasTitle || !title.isNullOrEmpty()
        titleView?.visibility = if (showTitle) View.VISIBLE else View.GONE
        divider?.visibility = if (showTitle) View.VISIBLE else View.GONE
        titleView?.text = title
        val list = view.findViewById<ListView>(ResourceIds.call_type_list)
        list.adapter = adapter
        list.setOnItemClickListener { _, _, position, _ ->
            onItemClickListener?.onItemClick(position)
            dismissAllowingStateLoss()
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // "DimAmountMinValue" asks for a barely dimmed background behind the sheet.
        if (arguments?.getBoolean("DimAmountMinValue", false) == true) {
            dialog?.window?.setDimAmount(0.1f)
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onDismiss()
    }
}
