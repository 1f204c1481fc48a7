/*
 * Lets the user choose part of their balance to transfer, by dragging a seek bar that stands for a
 * percentage of the balance or by typing an amount, and then opens the contact list with that
 * amount. Each resume starts a background thread that fetches the balance, saves the currency code
 * if none is stored yet, and posts the formatted balance to the UI thread. The seek bar listener
 * and the text watcher update each other, and each detaches the other around its own write so that
 * neither change loops back. The confirm menu item is turned on and off from both inputs, and
 * tapping it checks connectivity, the fetched balance and the amount before passing the amount on.
 */
package com.zalrebex.project.screens.settings.transfer

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.model.http.ZangiUserBalance
import com.zalrebex.project.core.services.impl.SignalingService
import com.zalrebex.project.core.services.impl.StorageService
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.DecimalDigitsValueFilter
import com.zalrebex.project.utils.ZProgressBar

import app.resources2.LayoutIds
import app.resources2.MenuIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

import java.util.Locale

class BalanceTransferFragment() : BaseScreen() {
    private val TAG = BalanceTransferFragment::class.java.canonicalName
    private var seekBar: SeekBar? = null
    private var amountText: TextView? = null
    var editText: EditText? = null
        private set
    private var amountDouble: Double? = null
    private var amountForTransfer: String? = null
    private lateinit var mView: View
    private var balance: ServiceResult<ZangiUserBalance>? = null
    private var balanceCount: String? = null
    private var balanceText: TextView? = null
    private var progressBar: ZProgressBar? = null
    private var balancePrice: Double = 0.0
    var currencyCode: String? = null
    internal var confirmMenu: MenuItem? = null

    var screenManager: TransferManager? = null

    /**
     * Progress is read as a percent of balancePrice: with progress 25 and a balance of 40.0 the
     * field shows "10.0000". The watcher is removed around setText so the written text does not
     * move the bar again.
     */
    internal var onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {

        // Last amount the bar produced, empty until the bar first moves, then read when dragging
        // stops.
        internal var amountDouble: String = ""

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            amountDouble = String.format(Locale.ENGLISH, "%.4f", getCurrentAmount(progress))
            editText?.removeTextChangedListener(textWatcher)
            editText?.setText(amountDouble)
            editText?.addTextChangedListener(textWatcher)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        // Confirm visibility is updated once, when dragging ends, and the cursor moves to the end
        // of the new text.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            if (amountDouble.isNotEmpty()) {
                confirmMenu?.isVisible = amountDouble.toDouble() > 0
            }

            editText?.setSelection(editText?.text?.length ?: 0)
        }
    }
    /**
     * Clears balance first, so the confirm button reports "not connected" until this fetch
     * returns. An exception is logged and leaves balance null.
     */
    private fun getBalance() {
        balance = null
        Thread(Runnable {
            try {
                balance = ZangiHTTPServices.getInstance().getBalance(true)
            } catch (e: Exception) {
                Log.e(TAG, "Error" + e.message)
            }

            if (balance != null && balance!!.isOk() && balance!!.body != null && balance!!.body!!.balance != null) {
                currencyCode = balance!!.body?.currencyCode
                balancePrice = (balance!!.body?.balance!!).toDouble()
                // A stored currency code is never overwritten; only an empty setting is filled.
                if (StorageService.getStringSetting(Constants.CURRENCY_CODE_VALUE, "").isEmpty()) {
                    StorageService.setSettings(Constants.CURRENCY_CODE_VALUE, balance!!.body?.currencyCode)
                }
                // A balance of 12.5 with code "USD" becomes "12.50 USD".
                balanceCount = String.format(Locale.ENGLISH, "%.2f %s", balancePrice, if (balance != null) balance!!.body?.currencyCode else null)
                activity?.run {
                    runOnUiThread {
                        balanceText?.text = balanceCount
                        progressBar?.visibility = View.GONE
                        if (amountText != null) {
                            amountText!!.text = String.format(Locale.getDefault(), getString(StringResourceIds.amount_to_transfer_text), balance?.body?.currencyCode)
                        }
                    }
                }
            } else {
                // balancePrice keeps its previous value here, so amount limits still use the last
                // successful balance.
                balanceCount = null
                // Without any response there is nothing to reset on screen
                if (balance != null) {
                    activity?.run {
                        runOnUiThread {

                            // A reply that is not OK keeps the loader showing and clears the typed
                            // amount.
                            progressBar?.visibility = View.VISIBLE
                            amountText?.text = getString(StringResourceIds.amount_to_transfer_text)
                            editText?.setText("")
                        }
                    }
                }
            }


        }).start()
    }

    /**
     * progress 50 with a balance of 7.0 gives 3.5, and any progress gives 0.0 while balancePrice
     * is 0.0.
     */
    private fun getCurrentAmount(progress: Int): Double {
        return (progress * balancePrice!! / 100)
    }

    init {
        setScreenType(SCREEN_TYPE.BALANCE_TRANSFER)
    }

    /**
     * text holds the field before each edit and selection its length after, so an amount above the
     * balance can be rolled back.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {

        internal var text: String = ""
        internal var editable: String = ""
        internal var selection: Int = 0

        override fun afterTextChanged(editable: Editable?) {
            if (editText?.text?.isEmpty() == true) {
                confirmMenu?.isVisible = false
            }
            // A whole number passes both isDouble and isInt, so the two checks below reach the
            // same result for it. Rolling back calls setText, which runs this watcher again with
            // the earlier text.
            this.editable = editable.toString()
            if (editable == null && (editable as String?).equals("")) {
                confirmMenu?.isVisible = false
            } else {
                if (isDouble(this.editable) && this.editable.toDouble() > balancePrice) {
                    showInfoMessage(StringResourceIds.import_amount_is_much_text)
                    editText?.setText(text)
                    editText?.setSelection(selection)
                } else if (isDouble(this.editable) && this.editable.toDouble() == 0.0) {
                    confirmMenu?.isVisible = false
                } else if (isDouble(this.editable) && this.editable.toDouble() > 0) {
                    confirmMenu?.isVisible = true
                }

                if (isInt(this.editable) && this.editable.toInt() > balancePrice) {
                    showInfoMessage(StringResourceIds.import_amount_is_much_text)
                    editText?.setText(text)
                    editText?.setSelection(selection)
                } else if (isInt(this.editable) && this.editable.toInt() == 0) {
                    confirmMenu?.isVisible = false
                } else if (isInt(this.editable) && this.editable.toInt() > 0) {
                    confirmMenu?.isVisible = true
                }
            }
            // Reattaches the seek bar listener that beforeTextChanged removed, once the edit is
            // fully handled.
            seekBar?.setOnSeekBarChangeListener(onSeekBarChangeListener)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            text = editText?.text.toString()
            // Without this, setting the progress in onTextChanged would fire onProgressChanged and
            // rewrite the text being typed.
            seekBar?.setOnSeekBarChangeListener(null)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            selection = editText?.length() ?: 0
            seekBar?.progress = progress
        }

    }

    /**
     * Only the whole part of the typed amount counts: "3.75" with a balance of 10.0 gives 3 * 100
     * / 10 = 30.
     */
    private val progress: Int
        get() {
            val amount = editText?.text.toString()
            var res = 0.0
            if (isDouble(amount)) {
                val c = amount.toDouble()
                res = c.toInt().toDouble()
            } else if (isInt(amount)) {
                res = amount.toInt().toDouble()
            }
            res *= 100

            return (res / balancePrice!!).toInt()
        }

    /**
     * True for any string Kotlin can parse as a Double, including whole numbers.
     */
    private fun isDouble(text: String): Boolean {
        try {
            text.toDouble()
            return true
        } catch (e: Exception) {
            return false
        }

    }

    /**
     * True only for plain integers within the Int range.
     */
    private fun isInt(text: String): Boolean {
        try {
            text.toInt()
            return true
        } catch (e: Exception) {
            return false
        }

    }

    private fun parseDouble(): Double {
        // Also stores the parsed value in amountDouble, which onCreateView puts back into the
        // field. Text that is not a number returns 0.0 and leaves the field unchanged.
        amountDouble = editText?.text.toString().toDoubleOrNull() ?: return 0.0
        return amountDouble as Double
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(MenuIds.transfer_fragment_menu, menu)
        // confirmMenu stays null until the menu is created, which is why every use goes through a
        // safe call.
        confirmMenu = menu.findItem(ResourceIds.next_button)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        mView = inflater.inflate(LayoutIds.balance_transfer_layout, container, false)
        val activity = activity as AppCompatActivity
        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            actionBar.setTitle(getString(StringResourceIds.balance_tranfer_fragment_title))
        }
        balanceText = mView.findViewById<View>(ResourceIds.balance) as TextView
        progressBar = mView.findViewById<View>(ResourceIds.balance_loader) as ZProgressBar
        amountText = mView.findViewById<View>(ResourceIds.amount_text) as TextView
        seekBar = mView.findViewById<View>(ResourceIds.seek_bar) as SeekBar
        editText = mView.findViewById<View>(ResourceIds.amount_count_edit_text) as EditText
        editText?.filters = arrayOf<InputFilter>(DecimalDigitsValueFilter())
        // Puts back the last parsed amount when the view is rebuilt. It is written before the
        // watcher is attached, so the seek bar is not moved to match it.
        if (amountDouble != null && editText != null) {
            editText?.setText("" + amountDouble)
        }
        editText?.addTextChangedListener(textWatcher)
        editText?.setSelection(editText?.text?.length ?: 0)
        seekBar?.setOnSeekBarChangeListener(onSeekBarChangeListener)
        touchOutsideEditText(mView)
        if (screenManager != null) {
            screenManager!!.setCamGoContactList(false)
        }
        screenManager?.setCanGoBalanceTransfer(false)
        return mView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ResourceIds.next_button) {
            // Checks run in order: connection and signaling registration, then a fetched balance,
            // then the amount. An amount above the balance shows no message and does nothing.
            if (!ZangiNetworkService.isOnline() || !SignalingService.isRegistered()) {
                showInfoMessage(StringResourceIds.iab_no_connection)
            } else if (balance == null || balance!!.body == null) {
                showInfoMessage(StringResourceIds.not_connected)
            } else if (parseDouble() > 0 && parseDouble() <= balancePrice) {
                hideKeyPad(view)
                // Passed on as Double.toString, so 2.5 becomes "2.5".
                amountForTransfer = parseDouble().toString()
                screenManager?.show(BalanceTransferActivity.StackEnum.CONTACT_LIST, amountForTransfer, null, null, "")
            } else if (parseDouble() <= 0) {
                showInfoMessage(StringResourceIds.no_transfer_count)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // The balance is fetched again on every resume, not only the first time.
        getBalance()
    }

    /**
     * Each view except an EditText gets a listener that hides the keypad and returns false, so the
     * touch still reaches the view.
     */
    fun touchOutsideEditText(view: View) {
        if (view !is EditText) {
            view.setOnTouchListener { v, event ->
                hideKeyPad(mView)
                false
            }
        }

        //If a layout container, iterate over children and seed recursion.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                touchOutsideEditText(innerView)
            }
        }
    }

}
