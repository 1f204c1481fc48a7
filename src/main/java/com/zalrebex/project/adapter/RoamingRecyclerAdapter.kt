/*
 * Lists roaming numbers as RoamingRecyclerItem rows, each showing a country title, a
 * locale-formatted number and a check mark on the active entry. update copies the given numbers
 * into the adapter's own list and redraws every row. Binding looks up the country through
 * CommonStorageServiceImpl using the entry's countryName. For the active entry, binding also
 * writes its formatted number to the ACTIV_ROAMING_NUMBER setting. A tap on a row goes to the
 * optional delegate with the bound position.
 */
package com.zalrebex.project.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.core.model.http.ZangiRoamingNumber
import com.zalrebex.project.core.services.impl.CommonStorageServiceImpl
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.items.RoamingRecyclerItem
import com.zalrebex.project.utils.ProjectUtils

class RoamingRecyclerAdapter(private val activity: Activity) : RecyclerView.Adapter<RoamingRecyclerAdapter.RoamingViewHolder>() {

    private val contacts = ArrayList<ZangiRoamingNumber>()
    var delegate: RoamingRecyclerOnClick? = null

    fun getItem(position: Int): Any {
        return contacts[position]
    }

    override fun getItemCount(): Int {
        return contacts.size
    }

    fun update(roamingContacts: List<ZangiRoamingNumber>) {
        contacts.clear()
        contacts.addAll(roamingContacts)
        notifyDataSetChanged()
    }

    /**
     * Caches the three child views of a RoamingRecyclerItem. Each one is force-unwrapped, so
     * construction throws if the item has not set it.
     */
    class RoamingViewHolder(itemView: RoamingRecyclerItem) : RecyclerView.ViewHolder(itemView) {
        var roamingNumber: TextView = itemView.roamingNumber!!
        var roamingCountry: TextView = itemView.roamingCountry!!
        var checkImage: ImageView = itemView.checkImage!!
    }

    override fun onBindViewHolder(holder: RoamingViewHolder, i: Int) {
        val country = CommonStorageServiceImpl.getCountryByISO(contacts[i].countryName)
        val countryName = country?.getTitle()
        val roamingNumber = contacts[i].roamingNumber
        // active is force-unwrapped, so an entry whose active flag is null throws here.
        val isActive = contacts[i].active!!

        holder.roamingCountry.text = countryName
        val activeRaomingNumber = ProjectUtils.localeFormatNumber(roamingNumber)
        holder.roamingNumber.text = activeRaomingNumber

        if (isActive) {
            StorageService.setSettings("ACTIV_ROAMING_NUMBER", activeRaomingNumber)
            holder.checkImage.visibility = View.VISIBLE
        } else {
            holder.checkImage.visibility = View.GONE
        }

        holder.checkImage.isShown

        holder.itemView.setOnClickListener {
            delegate?.onClick(i)
        }
    }

    /**
     * Has a single method, so the delegate can be assigned as a lambda.
     */
    fun interface RoamingRecyclerOnClick {
        fun onClick(position: Int)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RoamingViewHolder {
        val item = RoamingRecyclerItem(activity)
        return RoamingViewHolder(item)
    }
}
