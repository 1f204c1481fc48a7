package com.zalrebex.project.addcontact

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ResourceIds
import com.zalrebex.project.core.managers.ContactsNativeManager
import com.zalrebex.project.core.utils.AddContactNumbersItem
import java.lang.ref.WeakReference

/**
 * The e-mail rows of the add/edit contact page, the twin of AddContactNumbersAdapter: what is
 * typed goes straight into the row's item, and the delete button and the label go to the
 * delegate with the row's position.
 */
class AddContactEmailsAdapter(
    val items: ArrayList<AddContactNumbersItem>?,
    var delegate: WeakReference<DelegateOnClick>?,
    private val isFromEdit: Boolean
) : RecyclerView.Adapter<AddContactEmailsAdapter.EmailViewHolder>() {

    class EmailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val email: EditText = itemView.findViewById(ResourceIds.email_adapter_contact_number)
        val deleteButton: ImageView = itemView.findViewById(ResourceIds.email_adapter_delete_button)
        val label: TextView = itemView.findViewById(ResourceIds.email_adapter_tv_label)
        var watcher: TextWatcher? = null
    }

    override fun getItemCount(): Int = items?.size ?: 0

    fun removeItem(position: Int) {
        if (position < itemCount && position >= 0) {
            items?.removeAt(position)
            notifyDataSetChanged()
        }
    }

    fun setLabelText(position: Int, labelType: ContactsNativeManager.LabelType) {
        items!![position].type = ContactsNativeManager.LabelType.getLocalizationStringByType(labelType)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailViewHolder {
        return EmailViewHolder(EmailsAdapterView(parent.context, isFromEdit))
    }

    override fun onBindViewHolder(holder: EmailViewHolder, position: Int) {
        val item = items!![position]
        holder.watcher?.let { holder.email.removeTextChangedListener(it) }
        holder.email.setText(item.email)
        holder.label.text = item.type
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                item.email = s?.toString() ?: ""
            }
        }
        holder.email.addTextChangedListener(watcher)
        holder.watcher = watcher
        // Only the last row takes focus and opens the keypad, as for the numbers.
        if (position == items.size - 1) {
            holder.email.requestFocus()
            delegate?.get()?.openKeyPad(holder.email)
        }
        holder.deleteButton.setOnClickListener { delegate?.get()?.onClick(position, holder.deleteButton) }
        holder.label.setOnClickListener { delegate?.get()?.onClick(position, holder.label) }
    }
}
