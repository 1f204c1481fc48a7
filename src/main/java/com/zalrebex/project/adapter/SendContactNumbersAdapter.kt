/*
 * Shows a contact's numbers or e-mail addresses as checkable rows, so the user can choose which
 * ones to send. getView builds the row layout in code, and NumberViewHolder finds its parts again
 * through fixed view ids. checkedNumbersMap starts with every number marked true and then follows
 * the checkboxes: checking adds an entry and unchecking removes it, so the map's keys are the
 * selection. For entries without an email, binding also writes a missing fullNumber back into the
 * shared list.
 */
package com.zalrebex.project.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.text.TextUtils
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import androidx.recyclerview.widget.RecyclerView
import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import app.resources2.StyleIds
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.model.contact.ContactNumber
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.utils.CountryListUtils
import com.zalrebex.project.utils.ProjectUtils

class SendContactNumbersAdapter(var context: Context?, var currentNumbers: ArrayList<ContactNumber>?, var isRTL: Boolean) : RecyclerView.Adapter<SendContactNumbersAdapter.NumberViewHolder>() {

    /**
     * Holds the selection, keyed by ContactNumber objects. Unchecked numbers are removed rather
     * than set to false, so being present in the map is what marks a number as selected.
     */
    var checkedNumbersMap: HashMap<ContactNumber, Boolean>? = HashMap()

    /**
     * These point at the parts of the row getView built most recently. setCheckBoxColor tints
     * whatever checkBox holds, so it has to run after that field is set.
     */
    private var checkBox: AppCompatCheckBox? = null
    private var numberText: TextView? = null
    private var numberType: TextView? = null
    private var iconText: TextView? = null

    /**
     * Marks every initial number as selected; a null list leaves the map empty.
     */
    init {
        val list = currentNumbers ?: ArrayList()
        for (number in list) {
            checkedNumbersMap?.put(number, true)
        }
    }

    /**
     * Builds one 60dp row: the checkbox sits at the start edge, next to a vertical column with the
     * number text above the label, and a small tag can appear beside the label. Child ids come
     * from NumberViewHolder's constants, which both the layout rules and the holder's lookups
     * depend on.
     */
    private fun getView(): RelativeLayout {
        val layout = RelativeLayout(context)
        layout.id = NumberViewHolder.CONTAINER
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDp(60))
        params.setMargins(40, 9, 0, 0)
        layout.layoutParams = params

        //check Box
        checkBox = AppCompatCheckBox(ContextThemeWrapper(context, StyleIds.CheckBoxStyle)).also { it.id = NumberViewHolder.CHECKBOX_ID }
        val params1 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params1.addRule(RelativeLayout.CENTER_IN_PARENT)
        params1.addRule(RelativeLayout.ALIGN_PARENT_START)
        checkBox?.layoutParams = params1
        // Rows start checked to match the all-true initial map; binding then sets the real state.
        checkBox?.isChecked = true
        checkBox?.isClickable = true
        checkBox?.isFocusable = false
        checkBox?.isFocusableInTouchMode = false
        setCheckBoxColor()

        layout.addView(checkBox)

        //numbers layout
        val numberLayout = LinearLayout(context)
        val rlp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // Places the number column beside the checkbox: to its left in right-to-left layouts, to
        // its right otherwise. This rule needs the checkbox id set above.
        if (isRTL) {
            rlp.addRule(RelativeLayout.LEFT_OF, NumberViewHolder.CHECKBOX_ID)
        } else {
            rlp.addRule(RelativeLayout.RIGHT_OF, NumberViewHolder.CHECKBOX_ID)
        }
        rlp.addRule(RelativeLayout.CENTER_VERTICAL)
        rlp.marginStart = getDp(20)
        numberLayout.layoutParams = rlp
        numberLayout.orientation = LinearLayout.VERTICAL

        //number
        numberText = TextView(context).also { it.id = NumberViewHolder.CONTACT_NUMBER_ID }
        val params3 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        numberText?.layoutParams = params3
        numberText?.setTextColor(ContextCompat.getColor(context!!, ColorResources.color_black))
        numberText?.textSize = 16f
        numberText?.setPadding(0, 5, 5, 5)

        numberLayout.addView(numberText)

        //number type
        val nTypeLayout = RelativeLayout(context)
        val lParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        nTypeLayout.layoutParams = lParams

        numberType = TextView(context).also { it.id = NumberViewHolder.CONTACT_NUMBER_TYPE_ID }
        val params4 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        numberType?.layoutParams = params4
        numberType?.setTextColor(ContextCompat.getColor(context!!, ColorResources.contact_info_call_button_grey_color))
        numberType?.textSize = 13f
        numberType?.setPadding(0, 5, 5, 5)
        nTypeLayout.addView(numberType)

        // A small tag after the label. It starts hidden, and binding shows it only for numbers
        // with isZangi == 1.
        iconText = TextView(context).also { it.id = NumberViewHolder.ICON_ID }
        val params5 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getDp(14))
        params5.addRule(RelativeLayout.CENTER_IN_PARENT)
        params5.addRule(RelativeLayout.END_OF, NumberViewHolder.CONTACT_NUMBER_TYPE_ID)
        params5.leftMargin = 20
        iconText?.layoutParams = params5
        iconText?.setPadding(getDp(10), 0, getDp(10), 0)
        iconText?.background = context!!.resources.getDrawable(DrawableIds.zangi_number_icon_grey)
        iconText?.text = context!!.resources.getString(StringResourceIds.titel_zangi_lowCase)
        iconText?.includeFontPadding = false
        iconText?.setTextColor(ContextCompat.getColor(context!!, ColorResources.color_white))
        iconText?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
        iconText?.visibility = View.GONE

        iconText?.text = context?.getString(StringResourceIds.titel_zangi_lowCase)
        nTypeLayout.addView(iconText)
        numberLayout.addView(nTypeLayout)

        layout.addView(numberLayout)

        return layout
    }

    override fun getItemCount(): Int {
        val list = currentNumbers ?: ArrayList()
        return list.size
    }

    /**
     * Picks the text to show in this order: the email if there is one, else the stored fullNumber,
     * else an E.164 form built from the raw number. For example, with no email and no fullNumber,
     * getCountryCodeFromNumber(number) finds the country code and getValidE164 formats the number
     * with it.
     */
    override fun onBindViewHolder(holder: NumberViewHolder, i: Int) {
        val number = currentNumbers?.get(i)
        var fullNumber: String? = null

        if (TextUtils.isEmpty(number?.email)) {
            if (TextUtils.isEmpty(number?.fullNumber)) {
                val countryCode = CountryListUtils.getInstance().getCountryCodeFromNumber(number?.number)
                fullNumber = ZangiEngineUtils.getValidE164(number?.number, countryCode)
            } else {
                fullNumber = number?.fullNumber
            }
        } else {
            fullNumber = number?.email
        }

        holder.chkBox.visibility = View.GONE

        // When a non-email entry has a null fullNumber, the computed value (or an empty string) is
        // stored back into the list. A non-empty stored value lets later binds take the stored
        // fullNumber branch.
        if (number?.email == null) {
            val num = currentNumbers?.get(i)
            val fNumber = num?.fullNumber
            if (fNumber == null) {
                currentNumbers?.get(i)?.fullNumber = fullNumber ?: ""
            }
        }

        holder.icon.visibility = View.GONE
        // If no text could be built, the raw number is shown instead. Either way, the label is
        // localised and the checkbox is shown.
        if (fullNumber != null) {
            holder.contactNumber.text = fullNumber
            if (number != null && number.isZangi == 1) {
                holder.icon.visibility = View.VISIBLE
            }

            holder.numberType.text = ProjectUtils.localisationLabels(number?.label, context)
            holder.chkBox.visibility = View.VISIBLE
        } else {
            holder.contactNumber.text = number?.number
            holder.numberType.text = ProjectUtils.localisationLabels(number?.label, context)
            holder.chkBox.visibility = View.VISIBLE
        }
        // Removes the old listener before the checked state is restored, so setting isChecked on a
        // recycled row does not fire the previous row's listener.
        holder.chkBox.setOnCheckedChangeListener(null)
        holder.chkBox.isChecked = number != null && checkedNumbersMap?.get(number) == true
        // Checking stores the entry at the bound position as true, and unchecking removes it from
        // the map.
        holder.chkBox.setOnCheckedChangeListener { _, isChecked ->
            val numbers = checkedNumbersMap
            if (isChecked) {
                numbers?.put(currentNumbers?.get(i)!!, isChecked)
            } else {
                numbers?.remove(currentNumbers?.get(i))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NumberViewHolder {
        val v = getView()
        return NumberViewHolder(v)
    }

    /**
     * Tints the checkbox in the app's main blue for both states. The empty state array matches any
     * state that state_checked does not.
     */
    fun setCheckBoxColor() {
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        val colors = intArrayOf(ContextCompat.getColor(context!!, ColorResources.app_main_blue_color), ContextCompat.getColor(context!!, ColorResources.app_main_blue_color))
        CompoundButtonCompat.setButtonTintList(checkBox!!, ColorStateList(states, colors))
    }

    /**
     * Finds the row parts that getView built by their fixed ids, so every id here must match the
     * one set there.
     */
    class NumberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var chkBox: CheckBox
        var contactNumber: TextView
        var numberType: TextView
        var icon: TextView
        var container: RelativeLayout

        init {
            chkBox = itemView.findViewById(CHECKBOX_ID)
            icon = itemView.findViewById(ICON_ID)
            numberType = itemView.findViewById(CONTACT_NUMBER_TYPE_ID)
            contactNumber = itemView.findViewById(CONTACT_NUMBER_ID)
            container = itemView.findViewById(CONTAINER)
        }

        companion object {
            /**
             * View ids used only inside one row. They must stay distinct from one another so
             * findViewById and the layout rules resolve the right view.
             */
            val CHECKBOX_ID = 0x01
            val CONTACT_NUMBER_ID = 0x02
            val CONTACT_NUMBER_TYPE_ID = 0x03
            val ICON_ID = 0x04
            val CONTAINER = 0x05
        }
    }
}
