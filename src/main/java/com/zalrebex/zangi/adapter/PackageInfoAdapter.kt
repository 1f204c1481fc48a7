/*
 * Lists package items, building a new PackageInfoListItem row on every getView call and making
 * itself that row's action listener through a weak reference. A tap on a row's button sends the
 * row's source item to the weakly held delegate. A tap on the row itself deselects every other
 * selected item and redraws the list.
 */
package com.zalrebex.zangi.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.zalrebex.zangi.items.PackageInfoListItem
import com.zalrebex.zangi.items.PackageItem

import java.lang.ref.WeakReference

class PackageInfoAdapter(var context: Context, var packageItemList: ArrayList<PackageItem>, var balance: Double, var isSearch: Boolean) : BaseAdapter(), PackageInfoListItem.ItemActionListener {

    /**
     * Held weakly so the adapter does not keep the listener alive; once the listener has been
     * collected, button taps are dropped.
     */
    var delegate: WeakReference<PackageItemListener>? = null

    override fun getView(position: Int, view: View?, viewGroup: ViewGroup?): View {
        val res = PackageInfoListItem(context)
        res.setDelegate(WeakReference(this))
        res.configureItem(packageItemList[position])
        return res
    }

    override fun getItem(position: Int): Any {
        return packageItemList[position]
    }

    override fun getCount(): Int {
        return packageItemList.size
    }

    override fun getItemId(i: Int): Long {
        return 0
    }

    override fun onButtonClick(view: PackageInfoListItem) {
        delegate?.get()?.onPackageItemClicked(view.source)
    }

    override fun onItemClick(view: PackageInfoListItem) {
        // Deselect every other item that is currently selected
        for (item in packageItemList) {
            if (item != view.source && item.isSelected()) {
                item.setSelected(false)
            }
        }
        notifyDataSetChanged()
    }

    interface PackageItemListener {
        fun onPackageItemClicked(packageItem: PackageItem)
    }

}
