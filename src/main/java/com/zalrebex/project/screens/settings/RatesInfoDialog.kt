/*
 * Shows a dialog for one phone number with its country, per-minute prices and rows that start a
 * paid outgoing call or a callback. The init block builds every view in code, sets the row click
 * handlers and starts PriceForCallBackAndCallOutAsync on the number in E.164 form without the
 * plus. The task's result comes back on the main thread through ViewUpdate.updateOnPostExecute.
 * That method hides the spinner and fills the country and price texts, or shows a server error
 * toast. The pending task is cancelled when the dialog leaves the window, so its result is then
 * not delivered.
 */
package com.zalrebex.project.screens.settings

import android.app.Activity
import android.content.DialogInterface
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import app.resources2.ColorResources
import app.resources2.DimensionIds
import app.resources2.DrawableIds
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.call.CallHelper
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.managers.OrientationManager
import com.zalrebex.project.core.model.country.CountryCodes
import com.zalrebex.project.core.model.http.CallBackCallOutPriceName
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.services.impl.BlockContactServiceImpl
import com.zalrebex.project.core.services.impl.ZangiHTTPServices
import com.zalrebex.project.core.utils.Constants
import com.zalrebex.project.core.utils.VirtualNetworkManager
import com.zalrebex.project.core.utils.ZangiEngineUtils
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.ProjectUtils
import com.zalrebex.project.utils.ZProgressBar
import java.io.IOException
import java.util.Locale

/**
 * The dialog passes itself to the price task as a ViewUpdate, so the task only reaches the dialog
 * through updateOnPostExecute.
 */
class RatesInfoDialog(
    private val activity: Activity,
    private val baseScreen: BaseScreen,
    private val number: String,
    private val email: String?,
    theme: Int
) : AlertDialog(activity, theme), ViewUpdate {

    private val rootView: View
    private val contactPhoneNumber: TextView
    private val callOutPrice: TextView
    private val callBackPrice: TextView
    private val countryFlag: ImageView
    private val countryNameAndCode: TextView
    private val progressLayout: RelativeLayout
    private val progressBar: ZProgressBar
    /**
     * Set once the price lookup starts in init, and read in onDetachedFromWindow to cancel a
     * lookup that has not finished.
     */
    private var priceForCallBackCallOutPriceAsync: PriceForCallBackAndCallOutAsync? = null
    private val progressBarLayout: FrameLayout
    /**
     * The two flags are read once per dialog. They decide whether each row is shown and gets a
     * click listener.
     */
    private val isCallBackEnabled: Boolean = Constants.IS_CALL_BACK_ENABLED
    private val isCallOutEnabled: Boolean = Constants.IS_CALL_OUT_ENABLED
    /**
     * Counter behind getNewViewId; the ids it hands out only need to be unique inside this
     * dialog's view tree.
     */
    private var newViewId: Int = 1

    /**
     * Pre-increments, so the first id is 2, then 3, and so on. RelativeLayout.BELOW rules need
     * nonzero ids to find their anchor views.
     */
    private fun getNewViewId(): Int {
        return ++newViewId
    }

    init {
        // Runs in the constructor, before the dialog is created, which is the point at which
        // window features can still be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setTitle(activity.getString(StringResourceIds.rates_title))
        setMessage(activity.getString(StringResourceIds.reates_contacts_page))
        val string = activity.getString(StringResourceIds.cancel).uppercase(Locale.getDefault())
        // The listener is empty because an AlertDialog button closes the dialog by itself after a
        // click.
        setButton(DialogInterface.BUTTON_NEGATIVE, string) { _: DialogInterface, _: Int -> }
        // Root of the whole layout. Children are stacked by BELOW rules: number block, call-out
        // row, callback row, then the horizontal progress bar; the spinner is centered over them.
        rootView = RelativeLayout(activity)
        rootView.layoutParams =
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        val padding = activity.resources.getDimension(DimensionIds.alert_dialog_padding).toInt()
        val phoneNumberLayout: RelativeLayout =
            RelativeLayout(activity).apply {
                id = getNewViewId()
                layoutParams =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(padding, 0, padding, 0)
                    }
                // Keeps the number block at least 90dp tall even before the country line has any
                // text.
                minimumHeight = getDp(90)
                gravity = Gravity.CENTER
            }

        contactPhoneNumber =
            TextView(activity).apply {
                id = getNewViewId()
                layoutParams =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                setTextColor(activity.resources.getColor(ColorResources.color_black))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30f)
                phoneNumberLayout.addView(this)
            }

        LinearLayout(activity).apply {
            id = getNewViewId()
            val layoutParams =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
            // Places the flag and country row under the number text inside phoneNumberLayout, so
            // both views must be children of that same RelativeLayout.
            layoutParams.addRule(RelativeLayout.BELOW, contactPhoneNumber.id)
            this.layoutParams = layoutParams
            gravity = Gravity.CENTER_VERTICAL
            countryFlag =
                ImageView(activity).apply {
                    addView(this)
                    this.layoutParams = LinearLayout.LayoutParams(getDp(18), getDp(18))
                }

            countryNameAndCode =
                TextView(activity).apply {
                    // addView comes first because adding a view with no params gives it default
                    // LinearLayout.LayoutParams. The cast on the next line depends on that.
                    addView(this)
                    val params = this.layoutParams as LinearLayout.LayoutParams
                    // The 16dp left margin keeps the country text apart from the 18dp flag.
                    params.setMargins(getDp(16), 0, 0, 0)
                    setTextColor(activity.resources.getColor(ColorResources.color_black_sub_text_color))
                    setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                }
            phoneNumberLayout.addView(this)
        }

        (rootView as ViewGroup).addView(phoneNumberLayout)

        val callOutLayout: LinearLayout = LinearLayout(activity).apply {
            id = getNewViewId()
            (rootView as ViewGroup).addView(this)
            val layoutParams =
                RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            layoutParams.addRule(RelativeLayout.BELOW, phoneNumberLayout.id)
            this.layoutParams = layoutParams
            setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = activity.resources.getDimension(DimensionIds.list_item_hight)
                .toInt()
            orientation = LinearLayout.HORIZONTAL
        }

        ImageView(activity).apply {
            callOutLayout.addView(this)
            val iconParams = LinearLayout.LayoutParams(getDp(45), getDp(45)).apply {
                setMargins(padding, 0, activity.resources.getDimension(DimensionIds.padding).toInt(), 0)
            }
            layoutParams = iconParams
            scaleType = ImageView.ScaleType.CENTER
            setImageResource(DrawableIds.ic_zangiout)
        }

        LinearLayout(activity).apply {
            callOutLayout.addView(this)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL

            callOutPrice = TextView(activity).apply {
                addView(this)
                val textParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                textParams.gravity = Gravity.CENTER
                layoutParams = textParams
                gravity = Gravity.CENTER
                setTextColor(activity.resources.getColor(ColorResources.color_black_text_color))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            }

            TextView(activity).apply {
                addView(this)
                val textParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams = textParams
                setTextColor(activity.resources.getColor(ColorResources.def_text_color))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                // Uses the current network call name if there is one. A null or empty value falls
                // back to the call_out string.
                val netCallName = VirtualNetworkManager.networkCallName.value
                if (netCallName == null || TextUtils.isEmpty(netCallName)) {
                    setText(activity.resources.getString(StringResourceIds.call_out))
                } else {
                    setText(netCallName)
                }

                // Only an AppCompatActivity is used as a LifecycleOwner here. The observer is tied
                // to the activity's lifecycle, not the dialog's, and keeps the label in step with
                // later name changes.
                if (activity is AppCompatActivity) {
                    VirtualNetworkManager.networkCallName
                        .observe(activity as LifecycleOwner) {
                            val callName = it
                            if (!TextUtils.isEmpty(callName)) {
                                text = callName
                            } else {
                                setText(activity.resources.getString(StringResourceIds.call_out))
                            }
                        }
                }
            }
        }

        val callBackLayout: LinearLayout = LinearLayout(activity).apply {
            id = getNewViewId()
            (rootView as ViewGroup).addView(this)

            // Inside this apply, "this" is the params object. layoutParams refers to the enclosing
            // LinearLayout, so the assignment puts the callback row under the call-out row.
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.BELOW, callOutLayout.id)
                layoutParams = this
            }
            setBackgroundResource(DrawableIds.list_item_or_button_click_riple_hover)
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = activity.resources.getDimension(DimensionIds.list_item_hight)
                .toInt()
            orientation = LinearLayout.HORIZONTAL
        }
        ImageView(activity).apply {
            callBackLayout.addView(this)
            val iconParams = LinearLayout.LayoutParams(getDp(45), getDp(45)).apply {
                setMargins(padding, 0, activity.resources.getDimension(DimensionIds.padding).toInt(), 0)
            }
            layoutParams = iconParams
            scaleType = ImageView.ScaleType.CENTER
            setImageResource(DrawableIds.ic_callback)
        }

        LinearLayout(activity).apply {
            callBackLayout.addView(this)
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.VERTICAL
            callBackPrice = TextView(activity).apply {
                addView(this)
                val textParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.CENTER
                    }
                layoutParams = textParams
                gravity = Gravity.CENTER
                setTextColor(activity.resources.getColor(ColorResources.color_black_text_color))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            }

            TextView(activity).apply {
                addView(this)
                val textParams =
                    LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                layoutParams = textParams
                setTextColor(activity.resources.getColor(ColorResources.def_text_color))
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                setText(activity.resources.getString(StringResourceIds.call_back))
            }
        }
        // Holds the horizontal bar shown while a callback is being placed. It stays GONE until
        // baseScreen.showCallBackProgress is handed this layout.
        progressLayout =
            RelativeLayout(activity).apply {
                (rootView as ViewGroup).addView(this)
                layoutParams =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                        .apply { addRule(RelativeLayout.BELOW, callBackLayout.id) }
                visibility = View.GONE
                progressBar =
                    ZProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal).apply {
                        addView(this)
                        val params =
                            RelativeLayout.LayoutParams(getDp(200), getDp(7)).apply {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                        layoutParams = params
                        max = 100
                    }
            }

        // Centered spinner overlay shown only while the price lookup runs.
        // getPriceForCallBackAndCallOut makes it visible and updateOnPostExecute hides it.
        progressBarLayout =
            FrameLayout(activity).apply {
                (rootView as ViewGroup).addView(this)
                layoutParams =
                    RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                visibility = View.GONE
                ZProgressBar(activity).apply {
                    addView(this)
                    val params =
                        FrameLayout.LayoutParams(getDp(50), getDp(50)).apply {
                            gravity = Gravity.CENTER
                        }
                    layoutParams = params
                }
            }
        // The view is attached only after every child exists and all of the lateinit-style val
        // fields above have been assigned.
        setView(rootView)
        progressBar.progress = 0
        contactPhoneNumber.text = number

        // When callback is disabled, the row is hidden and gets no listener, so callBack can then
        // only be reached by a direct call.
        if (isCallBackEnabled) {
            callBackLayout.visibility = View.VISIBLE
            callBackLayout.setOnClickListener { callBack(number) }
        } else {
            callBackLayout.visibility = View.GONE
        }

        if (isCallOutEnabled) {
            callOutLayout.visibility = View.VISIBLE
            callOutLayout.setOnClickListener { CallHelper.zangiOut(activity, number, email) }
        } else {
            callOutLayout.visibility = View.GONE
        }
        // Prices are looked up for the number in E.164 form without the plus, using the zip code
        // from ZangiEngineUtils, not the text as displayed.
        getPriceForCallBackAndCallOut(
            ZangiEngineUtils.getE164WithoutPlus(number, ZangiEngineUtils.getZipCode(), false)
        )
    }

    /**
     * Shows the spinner first and then starts the task on MainApplication's executor. The result
     * arrives later through updateOnPostExecute on the main thread.
     */
    private fun getPriceForCallBackAndCallOut(number: String) {
        progressBarLayout.visibility = View.VISIBLE
        priceForCallBackCallOutPriceAsync = PriceForCallBackAndCallOutAsync(this)
        priceForCallBackCallOutPriceAsync!!.executeOnExecutor(
            MainApplication.getMainExecutor2(),
            number
        )
    }

    private fun hideCallBackProgress() {
        progressLayout.visibility = View.GONE
    }

    /**
     * A null result from getZangiBlockNumber means the number is not blocked, so the callback
     * proceeds. Otherwise only the blocked-contact alert is shown and no call is attempted.
     */
    fun callBack(number: String) {
        val blockNumber = BlockContactServiceImpl.getInstance().getZangiBlockNumber(number)
        if (blockNumber == null) {
            baseScreen.showCallBackProgress(progressLayout, rootView, progressBar)
            // If makeCallBack reports failure, the progress bar that was just shown is hidden
            // again. On success it stays visible for baseScreen to manage through the views passed
            // in.
            val callBackSuccessful = baseScreen.makeCallBack(number, progressLayout, rootView)
            if (!callBackSuccessful) {
                hideCallBackProgress()
            }
        } else {
            CallHelper.blockedContactCallOrSendMessageAlert(activity, number, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window size is set after super.onCreate. The width comes from
        // AlertDialogUtils.getAlertSize() and the height wraps the content.
        val window = window
        window?.setLayout(
            AlertDialogUtils.getAlertSize(),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * cancel(false) lets a request already running finish without interruption. An AsyncTask that
     * has been cancelled calls onCancelled instead of onPostExecute, so updateOnPostExecute is not
     * reached after the dialog is gone.
     */
    override fun onDetachedFromWindow() {
        if (priceForCallBackCallOutPriceAsync != null) {
            if (!priceForCallBackCallOutPriceAsync!!.isCancelled) {
                priceForCallBackCallOutPriceAsync!!.cancel(false)
            }
        }
        super.onDetachedFromWindow()
    }

    /**
     * A nested class, not an inner one, so it reaches the dialog only through the ViewUpdate
     * interface given to it.
     */
    class PriceForCallBackAndCallOutAsync(private val viewUpdate: ViewUpdate) :
        AsyncTask<String, Void, ServiceResult<CallBackCallOutPriceName>?>() {

        @Deprecated("Deprecated in Java")
        override fun doInBackground(vararg params: String): ServiceResult<CallBackCallOutPriceName>? {
            var result: ServiceResult<CallBackCallOutPriceName>? = null
            try {
                result =
                    ZangiHTTPServices.getInstance()
                        .getNumberPriceForCallOutCallBack(params[0], false)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return result
        }

        @Deprecated("Deprecated in Java")
        override fun onPostExecute(result: ServiceResult<CallBackCallOutPriceName>?) {
            super.onPostExecute(result)
            viewUpdate.updateOnPostExecute(result)
        }
    }

    /**
     * Hides the spinner in every case, even before any null checks. A null result or a null body
     * shows the not_connected_server_error toast, and the labels keep their previous content.
     */
    override fun updateOnPostExecute(result: ServiceResult<CallBackCallOutPriceName>?) {
        progressBarLayout.visibility = View.GONE
        if (result != null) {
            val name = result.body
            if (name != null && activity.resources != null) {
                // The country name from the server is mapped to a code through CountryCodes, and
                // that code picks the flag bitmap loaded from assets.
                val countryCode = CountryCodes.getInstance().getCode(name.countryName)
                countryFlag.setImageBitmap(ProjectUtils.getFlagFromAssets(countryCode))
                val countryCodeT = name.phoneCode
                // An empty phoneCode leaves the country line unset, but the prices below are still
                // filled in.
                if (countryCodeT.isNotEmpty()) {
                    // With countryName "France" and phoneCode "33", LTR gives "France   +33" and
                    // RTL gives "33+   France". The digits go through
                    // ProjectUtils.localeFormatNumber in both cases.
                    val cc =
                        if (OrientationManager.isRtl) {
                            "${ProjectUtils.localeFormatNumber(name.phoneCode)}+   ${name.countryName}"
                        } else {
                            "${name.countryName}   +${ProjectUtils.localeFormatNumber(name.phoneCode)}"
                        }

                    countryNameAndCode.text = cc
                }
                // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
                // "%.4f" always gives four decimals, so a price of 0.5 prints as "0.5000".
                val callOutPiceText =
                    String.format(Locale.ENGLISH, "%.4f", name.outCall.price)
                val callBackPriceText =
                    String.format(Locale.ENGLISH, "%.4f", name.callBack.price)
                // The text is built as price, space, currency code, then the value_minute string
                // with no space before it. For example, 0.0123 and "USD" give "0.0123 USD"
                // followed directly by that string.
                callOutPrice.text =
                    "$callOutPiceText ${name.currencyCode}${activity.resources.getString(StringResourceIds.value_minute)}"
                callBackPrice.text =
                    "$callBackPriceText ${name.currencyCode}${activity.resources.getString(StringResourceIds.value_minute)}"
            } else {
                BaseScreen.showCustomToast(activity, StringResourceIds.not_connected_server_error)
            }
        } else {
            BaseScreen.showCustomToast(activity, StringResourceIds.not_connected_server_error)
        }
    }
}
