/*
 * Shows a two-tab screen of paid calls and credit: the fragment builds a PaidAndCreditView, moves
 * its tab strip into the toolbar, and binds the pager and both page lists to adapters held by
 * PaidAndCreditViewModel. The optional "balance" argument read in onCreate is handed to the model
 * while the view is wired in onCreateView. The fragment is the model's delegate: it sends toolbar
 * search text to the visible page and, when told a page has finished loading, hides that page's
 * spinner and shows an empty-state message if its list has nothing.
 */
package com.zalrebex.project.screens

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import app.resources2.StringResourceIds
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import com.google.android.material.tabs.TabLayout
import java.lang.ref.WeakReference

class PaidAndCreditFragment : FragmentWithToolBar(), PaidAndCreditViewModel.PaidAndCreditViewModelDelegate {

    lateinit var model: PaidAndCreditViewModel
    /**
     * Stays null when the fragment has no arguments or no "balance" key, and is passed as is to
     * model.loadModel.
     */
    var balanceText: String? = null
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager
    lateinit var paidAndCreditView: PaidAndCreditView
    lateinit var progressLayoutPage1: FrameLayout
    lateinit var progressLayoutPage2: FrameLayout
    val tv = TypedValue()

    companion object {
        val TAG = "javaClass"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            balanceText = bundle.getString("balance")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        isBackScrollEnabled = true
        isSearchEnabled = true
        toolBar.title = ""
        context?.let {
            paidAndCreditView = PaidAndCreditView(it)
            initView(paidAndCreditView)
        }

        if (activity != null) {
            (activity as AppCompatActivity).supportActionBar?.setDisplayShowTitleEnabled(false)
        }

        return mainView
    }

    fun initView(view: PaidAndCreditView) {
        this.mainView.addView(view)

        viewPager = view.viewPager
        tabLayout = view.tabLayout
        // The tab strip is placed in the toolbar rather than in the page view, so it takes the
        // toolbar's minimum height.
        tabLayout.minimumHeight = toolBar.minimumHeight
        toolBar.addView(tabLayout)

        tabLayout.setupWithViewPager(viewPager)

        model = ViewModelProviders.of(this).get(PaidAndCreditViewModel::class.java)
        // The cast requires the host activity to be an AppModeNotifierActivity; the model is given
        // only a weak reference to it.
        model.activity = WeakReference(activity as AppModeNotifierActivity)
        model.loadModel(context, balanceText)
        model.delegate = this

        progressLayoutPage1 = view.pag1.progressLayout
        progressLayoutPage2 = view.pag2.progressLayout

        val pagerAdapter = model.pagerAdapter
        // The adapter takes its pages from the view, so pager index 0 is pag1 and index 1 is pag2.
        pagerAdapter.pageList = view.pagesList
        viewPager.adapter = pagerAdapter

        view.pag1.recyclearView.adapter = model.recyclerAdapterPag1
        view.pag2.recyclearView.adapter = model.recyclerAdapterPag2

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                Log.i(TAG, "onTabSelected")
                // Switching tabs closes the search field.
                menuSearchItem?.collapseActionView()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Clears the filter on the tab being left; for example, leaving tab 1 calls
                // onSearchTextChange(1, "").
                tab?.let { model.onSearchTextChange(it.position, "") }
                Log.i(TAG, "onTabUnselected")
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
    }


    override fun onSearchTextChanged(text: String) {
        // Search applies only to the page shown now, identified by its pager index.
        model.onSearchTextChange(viewPager.currentItem, text)
    }

    override fun progresBarInPagesVisiblaOrGone(type: Int) {
        // getString needs the fragment to be attached to a context, so results that arrive after
        // it is detached are dropped.
        if(!isAdded){
            return
        }

        // type is the page index: 0 for the paid list and 1 for credit, and any other value does
        // nothing. Here the empty-state layout is only made visible; it is never hidden again when
        // the list has items.
        when(type) {
            0 -> {
                progressLayoutPage1.visibility = View.GONE
                val list = model.recyclerAdapterPag1.listPaid

                if (list == null || list.isEmpty()) {
                    paidAndCreditView.pag1.noDataLayout.visibility = View.VISIBLE

                    paidAndCreditView.pag1.noDataTextTitle.text = getString(StringResourceIds.no_paid_call_title)
                    paidAndCreditView.pag1.noDataTex.text = getString(StringResourceIds.no_paid_call_text)
                }
            }

            1 -> {
                progressLayoutPage2.visibility = View.GONE
                val list = model.recyclerAdapterPag2.listCredit
                if (list == null || list.isEmpty()) {
                    paidAndCreditView.pag2.noDataLayout.visibility = View.VISIBLE
                    paidAndCreditView.pag2.noDataTextTitle.text = getString(StringResourceIds.no_credit_tite)
                    paidAndCreditView.pag2.noDataTex.text = getString(StringResourceIds.no_credit_tex)
                }
            }
        }

    }

}
