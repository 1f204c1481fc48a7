/*
 * Shows a read-only summary of a pending transfer: the contact's name, the amount, the currency
 * and the labelled phone number, plus the contact's avatar. The companion factory packs the values
 * into the fragment's arguments bundle, and onCreate unpacks them into fields. onCreateView then
 * fills the inflated layout from those fields, so the arguments must be read before the view is
 * built. The options menu swaps in the confirm_transfer menu and keeps its confirm item in
 * menuItem.
 */
package com.zalrebex.project.screens.settings.transfer

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.EsyLoader
import com.zalrebex.project.utils.ProjectUtils

import java.util.Locale

import app.resources2.DrawableIds
import app.resources2.LayoutIds
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class ConfirmTransfer : BaseScreen() {
    var contactName: String? = null
    var amount: String? = null
    var number: String? = null
    var numberLabel: String? = null
    /**
     * Stays -1 when no arguments are supplied, which matches the default passed to getInt in
     * onCreate.
     */
    var position: Int = -1
    var progresLayout: RelativeLayout? = null
    var menuItem: MenuItem? = null
    var currencyCode: String = ""

    companion object {

        /**
         * The bundle keys written here must match, string for string, the keys that onCreate reads
         * back.
         */
        fun instance(
            name: String,
            amount: String,
            number: String,
            numberLabel: String,
            position: Int,
            currencyCode: String
        ): ConfirmTransfer {
            val confirmTransfer = ConfirmTransfer()
            val b = Bundle()
            b.putString("name", name)
            b.putString("amount", amount)
            b.putString("number", number)
            b.putString("numberLabel", numberLabel)
            b.putInt("position", position)
            b.putString("currencyCode", currencyCode)
            confirmTransfer.arguments = b
            return confirmTransfer
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        val b = arguments
        // With no arguments bundle, every field keeps its declared default: null strings, position
        // -1 and an empty currencyCode.
        if (b != null) {
            contactName = b.getString("name", "")
            amount = b.getString("amount", "")
            number = b.getString("number", "")
            numberLabel = b.getString("numberLabel", "")
            position = b.getInt("position", -1)
            // The two-argument getString returns the "" default when the key is absent, so the !!
            // only matters if a null was stored under the key.
            currencyCode = b.getString("currencyCode", "")!!
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first removes any items already in the menu, so only the items from
        // confirm_transfer are shown.
        menu.clear()
        inflater.inflate(MenuIds.confirm_transfer, menu)
        menuItem = menu.findItem(ResourceIds.confirm)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(LayoutIds.confirm_transfer, container, false)
        val amountTextView = view.findViewById<TextView>(ResourceIds.amount_text)
        val avatarImageView = view.findViewById<ImageView>(ResourceIds.avatar)
        val name = view.findViewById<TextView>(ResourceIds.display_name)
        val transferLabel = view.findViewById<TextView>(ResourceIds.tv_amount_info)
        val numberTextView = view.findViewById<TextView>(ResourceIds.tv_number)
        progresLayout = view.findViewById<RelativeLayout>(ResourceIds.progress_bar)
        // The localised label and the raw number are joined with one space, for example number
        // "555123" becomes "<localised label> 555123".
        numberTextView.text = ProjectUtils.localisationLabels(numberLabel, context) + " " + number
        // The currency code is inserted into the amount_to_transfer_text format string, using the
        // default locale.
        transferLabel.text = String.format(Locale.getDefault(), getString(StringResourceIds.amount_to_transfer_text), currencyCode)
        amountTextView.text = amount
        name.text = contactName
        // The avatar is looked up by the phone number, and chat_default_avatar is passed as the
        // drawable argument.
        EsyLoader.loadAvatar(context, avatarImageView, number, null, false, DrawableIds.chat_default_avatar, null)
        return view
    }
}
