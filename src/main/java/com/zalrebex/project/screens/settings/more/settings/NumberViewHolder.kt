/*
 * Holds the views of one phone-number list row. The constructor looks up the delete icon, the
 * label and the editable number field once by resource id, and the holder also exposes Android's
 * Patterns.PHONE regex alongside them.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ResourceIds
import java.util.regex.Pattern

class NumberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var deleteButton: ImageView
    var contactNumberLabel: TextView
    var number: EditText
    val pattern: Pattern = Patterns.PHONE

    init {
        deleteButton = itemView.findViewById(ResourceIds.number_adapter_delete_button)
        contactNumberLabel = itemView.findViewById(ResourceIds.number_adapter_tv_label)
        number = itemView.findViewById(ResourceIds.number_adapter_contact_number)
    }
}
