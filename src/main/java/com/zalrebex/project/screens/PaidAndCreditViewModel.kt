/*
 * Loads a paid list and a credit list from the registration service and puts each into its own
 * list adapter. It also filters those lists by search text. loadModel must be called first,
 * because it builds the adapters and starts both requests. Each request callback keeps the full
 * list in listPage1 or listPage2 and pushes it to the adapter. Then, whatever the outcome, it
 * tells the delegate the page index: 0 for paid, 1 for credit. onSearchTextChange uses the same
 * indices and filters from the stored full lists, so the cached lists stay unfiltered while the
 * adapters show the filtered view.
 */
package com.zalrebex.project.screens

import android.content.Context
import androidx.lifecycle.ViewModel
import com.zalrebex.project.MainApplication
import com.zalrebex.project.adapter.CreditListAdapter
import com.zalrebex.project.adapter.PaidAndCreditViewPagerAdapter
import com.zalrebex.project.adapter.PaidListAdapter
import com.zalrebex.project.core.interfaces.IRegistrationRequestsCallBack
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.services.impl.HTTPServices
import com.zalrebex.project.core.services.impl.HttpRegistrationServiceImpl
import com.zalrebex.project.core.utils.CreditListInoItem
import com.zalrebex.project.core.utils.Log
import com.zalrebex.project.core.utils.PaidListInfoItem
import com.zalrebex.project.screens.sms.AppModeNotifierActivity
import java.lang.ref.WeakReference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaidAndCreditViewModel : ViewModel() {

    val TAG: String = "javaClass"
    /*PARDAKHT ETERAF PULI */
    private var listPage1: List<PaidListInfoItem>? = null
    lateinit var pagerAdapter: PaidAndCreditViewPagerAdapter
    lateinit var recyclerAdapterPag1: PaidListAdapter
    /**
     * Set in loadModel to the given context, or to MainApplication.mainContext when none is
     * passed; all three adapters are built with it.
     */
    lateinit var mContext: Context

    /* EFZAYESH MOJODY */
    private var listPage2: List<CreditListInoItem>? = null
    lateinit var recyclerAdapterPag2: CreditListAdapter

    lateinit var activity: WeakReference<AppModeNotifierActivity>

    /**
     * Kept as passed to loadModel and copied onto both list adapters there, so later assignments
     * to this field do not reach the adapters.
     */
    var balanceText: String? = null
    /**
     * Receives a page index each time a request finishes; it is read with a safe call, so while it
     * is null that signal is simply dropped, not kept for later.
     */
    var delegate: PaidAndCreditViewModelDelegate? = null;

    public fun loadModel(
        context: Context?,
        balanceText: String?
    ) {
        mContext = context ?: MainApplication.mainContext
        this.balanceText = balanceText
        // The adapters are assigned before either request starts because both callbacks write into
        // recyclerAdapterPag1 and recyclerAdapterPag2, which are lateinit and would throw
        // UninitializedPropertyAccessException if read unassigned.
        pagerAdapter = PaidAndCreditViewPagerAdapter(mContext);
        recyclerAdapterPag1 = PaidListAdapter(mContext);
        recyclerAdapterPag2 = CreditListAdapter(mContext);
        recyclerAdapterPag1.balanceText = balanceText
        recyclerAdapterPag2.balanceText = balanceText
        // Both requests start back to back without waiting on each other, and nothing here orders
        // their callbacks; each callback touches only its own page's list and adapter.
        requestPaidData();
        requestCreditData();
    }

    private fun requestPaidData() {
        val serverConfigurationInstance = HttpRegistrationServiceImpl.getInstance()
        serverConfigurationInstance.requestPaidData(object : IRegistrationRequestsCallBack {
            override fun onPreExecute(): Any? {
                return null
            }

            // All four outcomes (null result, result not ok, ok with null body, ok with a list)
            // end in progresBarInPagesVisiblaOrGone(0); only the last replaces listPage1 and
            // listPaid, so after a failure the previous list stays in place.
            override fun onPostExecute(result: ServiceResult<*>?): Any? {
                if (result != null) {
                    if (result.isOk()) {
                        val responseBody = result.body as List<PaidListInfoItem>?
                        if (responseBody != null) {
                            listPage1 = responseBody;
                            recyclerAdapterPag1.listPaid = responseBody
                            delegate?.progresBarInPagesVisiblaOrGone(0)
                        } else {
                            Log.i(TAG, "Response body is null")
                            delegate?.progresBarInPagesVisiblaOrGone(0)
                        }
                    } else {
                        Log.i(TAG, "Response is null or not successful")
                        delegate?.progresBarInPagesVisiblaOrGone(0)
                    }
                } else {
                    Log.i(TAG, "tServiceResult is null")
                    delegate?.progresBarInPagesVisiblaOrGone(0)
                }
                return null
            }
        })
    }

    private fun requestPaidData1() {
        HTTPServices.requestPaid(object : Callback<ServiceResult<List<PaidListInfoItem>>> {
            override fun onFailure(call: Call<ServiceResult<List<PaidListInfoItem>>>, t: Throwable) {
                Log.i(TAG, "paid req failure : error message == " + t.message)
                delegate?.progresBarInPagesVisiblaOrGone(0)
            }

            override fun onResponse(
                call: Call<ServiceResult<List<PaidListInfoItem>>>,
                response: Response<ServiceResult<List<PaidListInfoItem>>>
            ) {
                if (response.isSuccessful) {
                    val serviceResult = response.body() as ServiceResult<List<PaidListInfoItem>>?
                    if (serviceResult != null && serviceResult.body != null) {
                        listPage1 = serviceResult.body!!;
                        recyclerAdapterPag1.listPaid = listPage1
                        delegate?.progresBarInPagesVisiblaOrGone(0)
                    }
                } else {
                    Log.i(TAG, "response is not successfull")
                    delegate?.progresBarInPagesVisiblaOrGone(0)
                }
            }
        })
    }

    private fun requestCreditData() {
        val serverConfigurationInstance = HttpRegistrationServiceImpl.getInstance()
        serverConfigurationInstance.requestCreditData(object : IRegistrationRequestsCallBack {
            override fun onPreExecute(): Any? {
                return null
            }

            // Same shape as the paid callback but signalling index 1; the adapter gets a new
            // mutable copy made by toMutableList while listPage2 keeps the received list, so
            // changes to the adapter's list do not reach the cache.
            override fun onPostExecute(result: ServiceResult<*>?): Any? {
                if (result != null) {
                    if (result.isOk()) {
                        // A successful result with a null body still calls the delegate, so page 1
                        // gets its progress update in that case too.
                        if (result.body != null) {
                            listPage2 = result.body as List<CreditListInoItem>?
                            recyclerAdapterPag2.listCredit = (result.body as List<CreditListInoItem>?)?.toMutableList()
                            delegate?.progresBarInPagesVisiblaOrGone(1)
                        } else {
                            Log.i(TAG, "Response body is null")
                            delegate?.progresBarInPagesVisiblaOrGone(1)
                        }
                    } else {
                        Log.i(TAG, "response is not successfull")
                        delegate?.progresBarInPagesVisiblaOrGone(1)

                    }
                } else {
                    Log.i(TAG, "response is not successfull")
                    delegate?.progresBarInPagesVisiblaOrGone(1)

                }
                return null
            }

        })
    }

    private fun requestCreditData1() {
        HTTPServices.requestCredit(object : Callback<ServiceResult<List<CreditListInoItem>>> {
            override fun onFailure(call: Call<ServiceResult<List<CreditListInoItem>>>, t: Throwable) {
                Log.i(TAG, "credit req failure : error message == " + t.message)
                delegate?.progresBarInPagesVisiblaOrGone(1)
            }

            override fun onResponse(
                call: Call<ServiceResult<List<CreditListInoItem>>>,
                response: Response<ServiceResult<List<CreditListInoItem>>>
            ) {
                if (response.isSuccessful) {
                    var serviceResult =
                        response.body() as ServiceResult<List<CreditListInoItem>>?
                    if (serviceResult != null && serviceResult.body != null) {
                        listPage2 = serviceResult.body!!
                        recyclerAdapterPag2.listCredit = listPage2?.toMutableList()
                        delegate?.progresBarInPagesVisiblaOrGone(1)

                    }
                } else {
                    Log.i(TAG, "response is not successfull")
                    delegate?.progresBarInPagesVisiblaOrGone(1)

                }
            }
        })
    }

    /**
     * Case-insensitive filter over listPage1: an item matches if the lowercased "countryName
     * (operator)" contains the lowercased query, else if its callee does; e.g. Spain and X1 give
     * "spain (x1)", which the query "N (X" matches. An empty query restores the full list and
     * clears searchText; a non-empty query with a null or empty listPage1 changes nothing.
     */
    private fun pagePaidSearch(text: String) {
        if (listPage1 != null && !listPage1!!.isEmpty() && text.length != 0) {
            val list = ArrayList<PaidListInfoItem?>()
            for (item in listPage1!!) {
                val name = (item!!.countryName + " (" + item!!.operator + ")").lowercase()
                val old = text.lowercase()
                if (name.contains(old)) {
                    list.add(item)
                } else {
                    if (item!!.callee != null) {
                        val one = item!!.callee!!.lowercase()
                        val two = text.lowercase()
                        // An item equal to one already collected is not added a second time
                        // through the callee check.
                        if (one.contains(two) && !list.contains(item)) {
                            list.add(item)
                        }
                    }
                }
            }
            recyclerAdapterPag1.searchText = text
            recyclerAdapterPag1.listPaid = list.filterNotNull()
        } else if (text.length == 0) {
            recyclerAdapterPag1.searchText = ""
            recyclerAdapterPag1.listPaid = listPage1
        }
    }

    /**
     * Matches only on method, lowercased on both sides, so items with a null method never match a
     * non-empty query; empty and no-data cases behave as in pagePaidSearch, with the full list
     * restored as a fresh mutable copy.
     */
    private fun pageCreditSearch(text: String) {
        val list = ArrayList<CreditListInoItem>()
        if (listPage2 != null && !listPage2!!.isEmpty() && text.length != 0) {
            for (item in listPage2!!) {
                if (item!!.method != null && item!!.method!!.lowercase()
                        .contains(text.lowercase())
                ) {
                    list.add(item)
                }
            }
            recyclerAdapterPag2.searchText = text
            recyclerAdapterPag2.listCredit = list
        } else if (text.length == 0) {
            recyclerAdapterPag2.searchText = ""
            recyclerAdapterPag2.listCredit = listPage2?.toMutableList()
        }
    }

    /**
     * pos is the page index, 0 for paid and 1 for credit, the same values sent to the delegate;
     * other indices and a null text are ignored.
     */
    public fun onSearchTextChange(pos: Int, text: String?) {
        if (text == null) return
        when (pos) {
            0 -> pagePaidSearch(text)
            1 -> pageCreditSearch(text);
        }
    }

    companion object

    /**
     * The single callback carries the index, 0 or 1, of the page whose request has just finished,
     * whether or not it succeeded.
     */
    interface PaidAndCreditViewModelDelegate {
        fun progresBarInPagesVisiblaOrGone(pos: Int);
    }
}
