/*
 * Backs the list of phone number rows on the add or edit contact screen, drawing each
 * AddContactNumbersItem in a NumbersAdapterView. Rows fade in the first time they appear, and the
 * last row takes focus and asks the delegate to open the keypad. Delete and label taps go to the
 * delegate with the row's position. The items list passed in is the one the adapter edits, so
 * removals change the caller's list.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.recyclerview.widget.RecyclerView
import app.resources2.AnimationResources
import com.zalrebex.project.addcontact.DelegateOnClick
import com.zalrebex.project.addcontact.NumbersAdapterView
import com.zalrebex.project.core.managers.ContactsNativeManager
import com.zalrebex.project.core.utils.AddContactNumbersItem
import java.lang.ref.WeakReference

class AddContactNumbersAdapter(
    val items: ArrayList<AddContactNumbersItem>?,
    private var isFromEdit: Boolean
): RecyclerView.Adapter<NumberViewHolder>() {

    /**
     * Held weakly so the adapter does not keep the delegate alive; once it is collected, the
     * keypad and click callbacks are skipped.
     */
    var delegate: WeakReference<DelegateOnClick>? = null

    /**
     * Highest position animated so far; -1 means no row has animated yet, so row 0 animates on its
     * first bind.
     */
    private var lastPosition = -1

    private fun setAnimation(viewToAnimate: View, position: Int) {
        // Only rows past the furthest animated one fade in. After binding rows 0, 1 and 2, binding
        // row 1 again does not animate, because 1 is not greater than 2.
        if (position > lastPosition) {
            val animation: Animation = AnimationUtils.loadAnimation(viewToAnimate.context, AnimationResources.alpha_swipe)
            viewToAnimate.startAnimation(animation)
            lastPosition = position
        }
    }

    /**
     * A null list counts as empty.
     */
    override fun getItemCount(): Int = items?.size ?: 0

    fun removeItem(position: Int) {
        // Positions outside the list are ignored.
        if (position < itemCount && position >= 0) {
            items?.removeAt(position)
            // Moves the animation threshold back with the shrinking list. With three animated
            // rows, lastPosition goes from 2 to 1, so a new row at position 2 fades in again.
            lastPosition--
            notifyDataSetChanged()
        }
    }

    fun setLabelText(position: Int, labelType: ContactsNativeManager.LabelType) {
        // Stores the localized label text rather than the enum.
        items!![position].type = ContactsNativeManager.LabelType.getLocalizationStringByType(labelType)
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: NumberViewHolder, position: Int) {
        with(holder.itemView as NumbersAdapterView) {
            configureItem(items!![position])
        }

        setAnimation(holder.itemView, position)

        // Focusing the last row means a newly added number is ready to type into.
        if (items!!.size >= 1 && position == items.size - 1) {
            holder.number.requestFocus()
            delegate?.get()?.openKeyPad(holder.number)
        }

        // The position is fixed when the row is bound, so it stays correct only while rows are
        // rebound after changes.
        holder.deleteButton.setOnClickListener { delegate?.get()?.onClick(position, holder.deleteButton) }
        holder.contactNumberLabel.setOnClickListener { delegate?.get()?.onClick(position, holder.contactNumberLabel) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumberViewHolder {
        return NumberViewHolder(NumbersAdapterView(parent.context, isFromEdit))
    }

    override fun onViewAttachedToWindow(holder: NumberViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.number.isEnabled = false
        holder.number.isEnabled = true
    }
}
