/*
 * Shows a premium subscription screen: it fetches a monthly price through PremiumViewModel, shows
 * it on a button, and passes taps on that button back to the view model. onCreateView builds the
 * PremiumFragmentScreen, sets up the toolbar and status bar, and registers NotificationCenter
 * observers. onActivityCreated then creates the view model, wires the legal links and asks for the
 * price with this fragment as the callback. getPrice moves to the main handler before it updates
 * any view. A subscription-success notification replaces this screen with MyPremiumsFragment, and
 * onDestroyView removes the observers and calls deInitBillingClient.
 */
package com.zalrebex.project.screens.settings.premium

import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders

import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.getDp
import com.zalrebex.project.core.color.managers.ZColorsManger
import com.zalrebex.project.core.configfile.UrlConfigType
import com.zalrebex.project.core.managers.PremiumManager
import com.zalrebex.project.core.managers.SystemServiceManager
import com.zalrebex.project.core.utils.NotificationCenter
import com.zalrebex.project.core.utils.NotificationCenter.NotificationType
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder
import com.zalrebex.project.screens.BaseScreen

import app.resources2.ColorResources
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.resources2.StringResourceIds

class PremiumFragment : BaseScreen(), GetItemPriceInterface {

    /**
     * Set in onActivityCreated and cleared in onDestroyView, and every use goes through a safe
     * call, so a click or notification after the view is destroyed does nothing.
     */
    private var viewModel: PremiumViewModel? = null

    private lateinit var rootView: PremiumFragmentScreen

    private fun clickThermsOfUse() {
        viewModel?.openBrowser(ProjectWrapperHolder.getUrlByType(UrlConfigType.TERMS_OF_USE_LINK.ordinal))
    }

    private fun clickPrivacyPolicy() {
        viewModel?.openBrowser(ProjectWrapperHolder.getUrlByType(UrlConfigType.PRIVACY_POLICY_LINK.ordinal))
    }

    private fun deInitObserver() {
        NotificationCenter.removeObserver(this)
    }

    private fun initObserver() {
        NotificationCenter.addObserver(
            this,
            NotificationType.SUBSCRIPTION_SUCCESS,
        ) {
            subscriptionSuccess()
        }
        NotificationCenter.addObserver(this, NotificationType.CONNECTION_STATUS_CHANGED) {
            // Reload the price unless the connection was reported as lost
            if ((it as Boolean?) != false) {
                viewModel?.getPriceOrSubScribe(true, this)
            }
        }
    }

    private fun initViewClickListeners() {
        // Shown before the first request; getPrice hides it again.
        rootView.progressBar.visibility = View.VISIBLE
        viewModel?.getPriceOrSubScribe(true, this)

        rootView.tvMonthly.setOnClickListener {
            // When offline, the tap shows a toast and never reaches the view model.
            if (!SystemServiceManager.isNetworkConnected) {
                showInternetErrorMessageIfNeeded(false)
            } else
                viewModel?.getPriceOrSubScribe(false, null)
        }
    }

    private fun setStatusBarColor(color: Int) {
        // Returns silently when the fragment has no activity.
        val window = getActivity()?.getWindow() ?: return

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The light status bar flag needs API 23. Assigning it replaces the decor view's other
        // visibility flags, and in dark mode the flags are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ZColorsManger.isLightMode()) {
                window.getDecorView().systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
        val context = context

        // The colour resource can only be resolved while a context exists.
        context?.let {
            window.statusBarColor = ContextCompat.getColor(it, color)
        }
    }

    private fun showInternetErrorMessageIfNeeded(internetExist: Boolean) {
        // Only the offline case shows the toast, at the bottom centre with a 170 dp vertical
        // offset.
        if (!internetExist) {
            showCustomToast(
                context,
                StringResourceIds.not_connected_system_error,
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0,
                getDp(170),
            )
        }
    }

    private fun subscriptionSuccess() {
        getActivity()?.supportFragmentManager?.beginTransaction()
            ?.replace(ResourceIds.frame_container, MyPremiumsFragment())
            ?.commit()
    }

    override fun getPrice(price: String, freeTrialPeriod: String) {
        // Posting to the main handler keeps the view updates on the main thread, whichever thread
        // calls getPrice.
        MainApplication.mainHandler.post {
            // An empty price keeps the button disabled, so it can't be tapped until a price
            // arrives.
            rootView.tvMonthly.isEnabled = price.isNotEmpty()
            rootView.progressBar.visibility = View.GONE
            PremiumManager.setSubscriptionPrice(price)
            val tvMontly = rootView.tvMonthly
            // The price is inserted into the monthly_3 format string.
            tvMontly.text = String.format(MainApplication.mainContext.getString(StringResourceIds.monthly_3), price)
            rootView.futuresScreen?.setPointsIfNeeded(freeTrialPeriod, price)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(PremiumViewModel::class.java)
        // rootView already exists here because onCreateView runs before this method.
        rootView.createTermsOfUseAndPrivacyPolicy(this::clickThermsOfUse, this::clickPrivacyPolicy)
        initViewClickListeners()
        viewModel?.loadModel(requireActivity())
        //Handle internet exist or connection will recovery state
        showInternetErrorMessageIfNeeded(SystemServiceManager.isNetworkConnected)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        rootView = PremiumFragmentScreen(requireContext())
        val activity = activity as AppCompatActivity?
        activity?.setSupportActionBar(rootView.toolBar)
        activity?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity?.supportActionBar?.setDisplayShowHomeEnabled(true)
        activity?.supportActionBar?.setHomeAsUpIndicator(
            ContextCompat.getDrawable(
                MainApplication.mainContext,
                DrawableIds.ic_arrow_back_blue,
            ),
        )
        setStatusBarColor(ColorResources.background_color)
        setHasOptionsMenu(true)
        // Each add here is paired with the removeObserver call in onDestroyView, so observers
        // don't pile up when the view is recreated.
        initObserver()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        deInitObserver()
        // The billing client is released before the view model reference is dropped.
        viewModel?.deInitBillingClient()
        viewModel = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's back arrow arrives as android.R.id.home and is handled like the system
        // back action.
        if (item.itemId == android.R.id.home) {
            activity?.onBackPressed()
            return true
        } else return super.onOptionsItemSelected(item)
    }
}
