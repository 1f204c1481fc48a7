/*
 * Shows each model as a ZMapLocationNearByPlacesItem and sends taps to the delegate according to
 * the model's type. The delegate is held weakly, so a tap does nothing when the delegate is null
 * or has been collected. No place data goes with the callback, so the delegate learns only which
 * kind of row was tapped.
 */
package com.zalrebex.project.screens.sms

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrebex.project.items.ViewHolder
import java.lang.ref.WeakReference

class ZMapLocationNearByPlacesAdapter(val list: List<ZMapLocationNearByPlacesModel>, val delegate: WeakReference<ZMapLocationNearByPlacesAdapterDelegate>?) : RecyclerView.Adapter<ViewHolder>() {

    override fun getItemCount(): Int {
        return list.count()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This cast relies on onCreateViewHolder always creating this item type.
        val item = holder.itemView as ZMapLocationNearByPlacesItem
        item.configure(model = list[position])
        // The listener is replaced on every bind. It reads list[position] when clicked, using the
        // position captured at bind time.
        item.setOnClickListener {
            when (list[position].type){
                ZMapLocationNearByPlacesModelType.NEARBY_PLACE -> {
                    delegate?.get()?.onSendNearByLocationButtonClick()
                }

                ZMapLocationNearByPlacesModelType.SHARE_LIVE_LOCATION -> delegate?.get()?.onSendShareLiveLocationButtonClick()
                ZMapLocationNearByPlacesModelType.SEND_THIS_LOCATION -> delegate?.get()?.onSendThisLocationButtonClick()
                ZMapLocationNearByPlacesModelType.SEND_MY_LOCATION -> delegate?.get()?.onSendMyLocationButtonClick()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ZMapLocationNearByPlacesItem(parent.context))
    }
}
