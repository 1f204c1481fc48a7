/*
 * Shows the services the user has joined and lets the user join a new one from a token carried in
 * the launching activity's intent. On creation the screen draws the list cached as JSON under
 * "SERVISES_OBJECT". onStart then fetches the joined list from the server, turns each returned map
 * into a ServiceObject, rewrites the cache and rebuilds the adapter. A token lookup opens a
 * confirm dialog, and confirming calls joinService, which fetches the joined list again on
 * success. The HttpRegistrationServiceImpl callback methods and the Retrofit Callback methods on
 * HTTPServices apply the same message-to-dialog rules.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.resources2.StringResourceIds
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.interfaces.IRegistrationRequestsCallBack
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.services.impl.HTTPServices
import com.zalrebex.project.core.services.impl.HttpRegistrationServiceImpl
import com.zalrebex.project.core.services.impl.ZangiConfigurationService
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.AlertDialogUtils
import com.zalrebex.project.utils.SimpleTextView
import com.zalrebex.project.utils.ZProgressBar
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements ServiceItemOnClick so that each ServicesAdapter built in showJoinedServicesList can
 * send row taps back to itemOnClick.
 */
class ServicesFragment : BaseScreen(), ServiceItemOnClick {


    /**
     * Context used for dialogs and toasts. onCreateView sets it from the fragment's context, or
     * from MainApplication.mainContext when the fragment has no context yet.
     */
    var mContext: Context?= null

    private var notJoinedService: TextView? = null
    private var joinedRecyclerView: RecyclerView? = null
    private var fragmentView: ServiceFragmentView? = null

    /**
     * Raw server list of string maps from the last joined-list response. It is null when the
     * response body was null.
     */
    internal var servicesMapList: ArrayList<out Map<String, String>>? = null
    private var servicesAdapter: ServicesAdapter? = null

    /**
     * Converted list that is cached and shown. It is created empty in onCreateView, and each
     * successful fetch clears and refills the same instance.
     */
    internal var serviceObjectList: ArrayList<ServiceObject>? = null
    private var progressBar: ZProgressBar? = null
    private var joinedDesc: SimpleTextView? = null
    /**
     * Only the home button reads this flag. Home clears it and reloads the joined list.
     */
    private var isShowJoinedItem = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The later mContext!! uses depend on this fallback, so the view constructor always gets a
        // non-null context.
        mContext = if (context != null) { context } else {MainApplication.mainContext}
        // The view creates its own child widgets, and the next lines only keep references to them.
        // setHasOptionsMenu is needed for onOptionsItemSelected to receive the home button.
        fragmentView = ServiceFragmentView(mContext!!)
        setHasOptionsMenu(true)
        notJoinedService = fragmentView?.notJoinedService
        joinedRecyclerView = fragmentView?.joinedServiceRecyclerView
        joinedDesc = fragmentView?.joinedDesc
        progressBar = fragmentView?.progressBar

        // Must exist before any fetch returns. Both fetch callbacks skip the conversion step while
        // this list is null.
        serviceObjectList = ArrayList()


        // Show the cached services list, if any
        val servicesObject = ZangiConfigurationService.getString("SERVISES_OBJECT", null)
        // The anonymous TypeToken subclass keeps the generic ArrayList<ServiceObject> type, which
        // Gson needs to build ServiceObject elements instead of untyped maps.
        val listType = object : TypeToken<ArrayList<ServiceObject>>() {

        }.type
        // With nothing cached the stored string is null, Gson returns null for it, and the
        // not-joined message is shown.
        val servicesObjectList: ArrayList<ServiceObject>? = Gson().fromJson<ArrayList<ServiceObject>>(servicesObject, listType)
        // An empty cached list is treated the same as a missing cache.
        if (servicesObjectList == null || servicesObjectList.size == 0) {
            showNotJoinedServiceUi()
        } else {
            showJoinedServicesList(servicesObjectList)
        }
        return fragmentView
    }

    /**
     * This runs after the view exists, so a dialog raised by the token lookup has a context and a
     * view to attach to.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity
        if (activity != null) {
            val intent = activity.intent
            val bundle = intent.extras
            if (bundle != null) {
                // The "id" extra holds the token to look up. A null or empty value skips the
                // lookup.
                val param = bundle.getString("id")
                if (!TextUtils.isEmpty(param)) {
                    // After the isEmpty check param is non-null, so the elvis fallback only
                    // satisfies the type checker.
                    getServicesByToken(param ?: "")
                }
            }
        }
    }

    /**
     * Retrofit version of getJoinedServicesList. It hides the progress bar when a response
     * arrives, and on transport failure it shows only the not-connected toast.
     */
    private fun getJoinedServicesListl() {
        if (ZangiNetworkService.isOnline()) {
            progressBar?.visibility = View.VISIBLE
            HTTPServices.requestGetJoinedServiceList(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    progressBar?.visibility = View.GONE
                    if (response.isSuccessful && response.body() != null) {
                        // An error branch is taken when the body is null and the message is
                        // neither "USER_SERVICES" nor "SERVICES_NOT_EXIST". Because the body is
                        // already null here, the inner check below always passes and shows the
                        // toast.
                        if ((response.body() as ServiceResult<*>?)?.body == null && !(response.body()!! as ServiceResult<*>).message.equals("USER_SERVICES") && !(response.body() as ServiceResult<*>?)?.message.equals("SERVICES_NOT_EXIST")) {
                            if ((response.body() as ServiceResult<*>?)?.body == null || (response.body() as ServiceResult<*>?)?.message.equals("UNKNOWN")) {
                                showCustomToast(mContext, StringResourceIds.not_connected)
                            }
                        } else {
                            // This branch is reached with a non-null body, or with one of the two
                            // listed messages. For "SERVICES_NOT_EXIST" with a null body,
                            // servicesMapList becomes null and both following blocks are skipped,
                            // so the screen is left as it was.
                            servicesMapList = (response.body()!! as ServiceResult<*>).body as ArrayList<LinkedTreeMap<String, String>>

                            // An empty server list means nothing is joined. Storing null under the
                            // cache key makes the next onCreateView show the not-joined message.
                            if (servicesMapList != null && servicesMapList!!.isEmpty()) {
                                val json = Gson().toJson(serviceObjectList)
                                ZangiConfigurationService.putString("SERVISES_OBJECT", null, true)
                                showNotJoinedServiceUi()
                                return
                            }

                            // Rebuilds from scratch, so services that were removed on the server
                            // disappear from the cache and the list.
                            if (servicesMapList != null && serviceObjectList != null) {
                                serviceObjectList?.clear()
                                for (i in servicesMapList!!.indices) {
                                    val serviceObject = ServiceObject()
                                    serviceObject.setServiceId(servicesMapList!![i]["serviceId"] as String?)
                                    serviceObject.setDescription(servicesMapList!![i]["description"] as String?)
                                    // The server's "label" value becomes the ServiceObject name.
                                    // Missing keys give null fields.
                                    serviceObject.setName(servicesMapList!![i]["label"] as String?)
                                    serviceObject.setNickname(servicesMapList!![i]["nickname"] as String?)
                                    serviceObjectList!!.add(serviceObject)
                                }

                                val json = Gson().toJson(serviceObjectList)
                                // The third argument of putString is true in each call in this
                                // file.
                                ZangiConfigurationService.putString("SERVISES_OBJECT", json, true)

                                // The adapter is rebuilt with the refreshed list rather than
                                // notified.
                                showJoinedServicesList(serviceObjectList)
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    showCustomToast(mContext, StringResourceIds.not_connected)
                }
            })
        } else {
            showCustomToast(mContext, StringResourceIds.not_connected)
        }
    }

    /**
     * Fetches the joined list through HttpRegistrationServiceImpl. onStart, the home button and a
     * successful join all call it.
     */
    private fun getJoinedServicesList() {
        if (ZangiNetworkService.isOnline()) {
            progressBar?.visibility = View.VISIBLE
            HttpRegistrationServiceImpl.getInstance().requestGetJoinedServiceList(object : IRegistrationRequestsCallBack {
                // The progress bar shown above is hidden as soon as the request starts, not when
                // it completes.
                override fun onPreExecute(): Any? {
                    progressBar?.visibility = View.GONE
                    return null
                }

                override fun onPostExecute(result: ServiceResult<*>?): Any? {
                    if (result != null && result.isOk) {
                        // Same rule as the Retrofit version. A null body with any message other
                        // than "USER_SERVICES" or "SERVICES_NOT_EXIST" produces the not-connected
                        // toast.
                        if (result.body == null && !(result.message.equals("USER_SERVICES")) && !(result.message.equals("SERVICES_NOT_EXIST"))) {
                            if (result.body == null || result.message == "UNKNOWN") {
                                showCustomToast(MainApplication.mainContext, StringResourceIds.not_connected)
                            }
                        } else {
                            // An ok result with "SERVICES_NOT_EXIST" and a null body leaves
                            // servicesMapList null, so nothing is changed or shown.
                            servicesMapList = result.body as ArrayList<Map<String, String>>?

                            if (servicesMapList != null && servicesMapList!!.isEmpty()) {
                                val json = Gson().toJson(serviceObjectList)
                                ZangiConfigurationService.putString("SERVISES_OBJECT", null, true)
                                showNotJoinedServiceUi()
                                // The early return leaves the callback with the null result the
                                // interface expects.
                                return null
                            }

                            if (servicesMapList != null && serviceObjectList != null) {
                                serviceObjectList?.clear()
                                for (i in servicesMapList!!.indices) {
                                    val serviceObject = ServiceObject()
                                    serviceObject.setServiceId(servicesMapList!![i]["serviceId"] as String?)
                                    serviceObject.setDescription(servicesMapList!![i]["description"] as String?)
                                    serviceObject.setName(servicesMapList!![i]["label"] as String?)
                                    serviceObject.setNickname(servicesMapList!![i]["nickname"] as String?)
                                    serviceObjectList!!.add(serviceObject)
                                }

                                val json = Gson().toJson(serviceObjectList)
                                ZangiConfigurationService.putString("SERVISES_OBJECT", json, true)

                                showJoinedServicesList(serviceObjectList)
                            }
                        }
                    } else {
                        // A null result or one that is not ok shows the toast. No cache or list
                        // change happens.
                        showCustomToast(MainApplication.mainContext, StringResourceIds.not_connected)
                    }
                    return null
                }
            })
        } else {
            showCustomToast(MainApplication.mainContext, StringResourceIds.not_connected)
        }
    }

    /**
     * Looks up the service a token refers to and, if one is found, asks the user to confirm
     * joining it.
     */
    private fun getServicesByToken(token: String) {
        if (ZangiNetworkService.isOnline()) {
            HttpRegistrationServiceImpl.getInstance().requestGetServicesByToken(token, object : IRegistrationRequestsCallBack {
                override fun onPreExecute(): Any? {
                    return null
                }

                override fun onPostExecute(result: ServiceResult<*>?): Any? {
                    if (result != null && result.isOk) {
                        // An ok result with no body means no service was found. Only
                        // "VALIDATION_ERROR", "CUSTOMER_NOT_FOUND" and "UNKNOWN" show the
                        // join-error dialog, and any other message shows nothing.
                        if (result.body == null) {
                            if (result.message != null) {
                                when (result.message) {
                                    "VALIDATION_ERROR", "CUSTOMER_NOT_FOUND", "UNKNOWN" -> AlertDialogUtils.showAlertWithMessage(mContext,
                                            StringResourceIds.join_error_dialog_title, StringResourceIds.join_error_dialog_desc, true)
                                }
                            }
                        } else if (result.body != null) {
                            // The body is expected to be a single map. Its "serviceId" and "label"
                            // feed the confirm dialog.
                            val value = result.body as Map<*, *>

                            val id: String? = value["serviceId"] as String?
                            val label: String? = value["label"]  as String?
                            showJoinedServiceDialog(id, label)
                        }
                    } else {
                        // A failed result with one of the three known messages shows the error
                        // dialog, and any other non-null message shows nothing.
                        if (result?.message != null) {
                            when (result.message) {
                                "VALIDATION_ERROR", "CUSTOMER_NOT_FOUND", "UNKNOWN" -> AlertDialogUtils.showAlertWithMessage(mContext,
                                        StringResourceIds.join_error_dialog_title, StringResourceIds.join_error_dialog_desc, true)
                            }
                        } else {
                            // Reached when the result is null or has a null message. For example,
                            // a null result gives result?.message as null, so this dialog is
                            // shown.
                            AlertDialogUtils.showAlertWithMessage(mContext,
                                    StringResourceIds.join_error_dialog_title, StringResourceIds.join_error_dialog_desc, true)
                        }
                    }

                    return null
                }
            })
        } else {
            showCustomToast(mContext, StringResourceIds.not_connected)
        }
    }

    /**
     * Retrofit version of getServicesByToken. It applies the same three-message rule when the body
     * is null, and it shows the error dialog for an unsuccessful or empty response.
     */
    private fun getServicesByToken1(token: String) {
        if (ZangiNetworkService.isOnline()) {
            HTTPServices.requestGetServicesByToken(token, object : Callback<Any> {
                override fun onFailure(call: Call<Any>, t: Throwable) {
                }

                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (response.isSuccessful && response.body() != null) {
                        // The body is cast to a map before the null test, so a non-null body that
                        // is not a map throws here rather than being treated as missing.
                        if (((response.body() as ServiceResult<*>?)?.body as Map<*, *>?) == null) {
                            val message = (response.body() as ServiceResult<*>?)?.message
                            if (message != null) {
                                when (message) {
                                    "VALIDATION_ERROR", "CUSTOMER_NOT_FOUND", "UNKNOWN" -> AlertDialogUtils.showAlertWithMessage(mContext,
                                            StringResourceIds.join_error_dialog_title, StringResourceIds.join_error_dialog_desc, true)
                                }
                            }
                        } else {
                            if (((response.body() as ServiceResult<*>?)?.body as Map<*, *>?) != null) {
                                val value = (response.body()!! as ServiceResult<*>).body as Map<*, *>

                                val id: String? = value["serviceId"] as String?
                                val label: String? = value["label"]  as String?
                                showJoinedServiceDialog(id, label)
                            }
                        }
                    } else {
                        AlertDialogUtils.showAlertWithMessage(mContext,
                                StringResourceIds.join_error_dialog_title, StringResourceIds.join_error_dialog_desc, true)
                    }
                }
            })
        } else {
            showCustomToast(mContext, StringResourceIds.not_connected)
        }
    }

    /**
     * Asks the server to join serviceId. A result with a body counts as joined and triggers a
     * fresh fetch of the joined list.
     */
    private fun joinService(serviceId: String) {
        if (ZangiNetworkService.isOnline()) {

            HttpRegistrationServiceImpl.getInstance().joinService(serviceId, object : IRegistrationRequestsCallBack {
                override fun onPreExecute(): Any? {
                    return null
                }

                override fun onPostExecute(result: ServiceResult<*>?): Any? {
                    // The result is ok with a null body, so the message decides the dialog:
                    // "ALREADY_JOINED" shows the already-connected dialog, three error codes show
                    // the unable-to-connect dialog, and any other message shows nothing.
                    if (result != null && result.isOk) {
                        if (result.body == null) {
                            if (result.message != null) {
                                when (result.message) {
                                    "ALREADY_JOINED" -> AlertDialogUtils.showAlertWithMessage(mContext,
                                            StringResourceIds.already_connect_dialog_title, StringResourceIds.already_connect_dialog_desc, true)
                                    "BILLING_ERROR", "UNKNOWN", "INVITATION_NOT_EXIST" -> AlertDialogUtils.showAlertWithMessage(mContext,
                                            StringResourceIds.unable_connect_service_dialog_title, StringResourceIds.unable_connect_service_dialog_desc, true)
                                }
                            }
                        } else if (result.body != null) {
                            // The fetch is asynchronous, so notifyDataSetChanged acts on the
                            // current adapter before the new list arrives. The fetch later
                            // replaces the adapter.
                            getJoinedServicesList()
                            servicesAdapter?.notifyDataSetChanged()
                        } else {
                            AlertDialogUtils.showAlertWithMessage(context,
                                    StringResourceIds.unable_connect_service_dialog_title, StringResourceIds.unable_connect_service_dialog_desc, true)
                        }
                    } else {
                        // A null or not-ok result shows the unable-to-connect dialog using the
                        // fragment's own context.
                        AlertDialogUtils.showAlertWithMessage(context,
                                StringResourceIds.unable_connect_service_dialog_title, StringResourceIds.unable_connect_service_dialog_desc, true)
                    }

                    return null
                }
            })
        } else {
            showCustomToast(mContext, StringResourceIds.not_connected)
        }
    }

    /**
     * Retrofit version of joinService, with the same message mapping. A transport failure also
     * shows the unable-to-connect dialog.
     */
    private fun joinService1(serviceId: String) {
        if (ZangiNetworkService.isOnline()) {

            HTTPServices.requestJoinedService(serviceId, object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (response.isSuccessful && response.body() != null) {
                        // A body that is present but not a map throws at this cast.
                        if (((response.body() as ServiceResult<*>?)?.body as Map<*, *>?) == null) {
                            val message = (response.body() as ServiceResult<*>?)?.message
                            if (message != null) {
                                when (message) {
                                    "ALREADY_JOINED" -> AlertDialogUtils.showAlertWithMessage(mContext,
                                            StringResourceIds.already_connect_dialog_title, StringResourceIds.already_connect_dialog_desc, true)
                                    "BILLING_ERROR", "UNKNOWN", "INVITATION_NOT_EXIST" -> AlertDialogUtils.showAlertWithMessage(mContext,
                                            StringResourceIds.unable_connect_service_dialog_title, StringResourceIds.unable_connect_service_dialog_desc, true)
                                }
                            }
                        } else {
                            if (((response.body() as ServiceResult<*>?)?.body as Map<*, *>?) != null) {
                                getJoinedServicesList()
                                servicesAdapter?.notifyDataSetChanged()
                            } else {
                                AlertDialogUtils.showAlertWithMessage(context,
                                        StringResourceIds.unable_connect_service_dialog_title, StringResourceIds.unable_connect_service_dialog_desc, true)
                            }
                        }
                    } else {
                        AlertDialogUtils.showAlertWithMessage(context,
                                StringResourceIds.unable_connect_service_dialog_title, StringResourceIds.unable_connect_service_dialog_desc, true)
                    }
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    AlertDialogUtils.showAlertWithMessage(context,
                            StringResourceIds.unable_connect_service_dialog_title, StringResourceIds.unable_connect_service_dialog_desc, true)
                }
            })
        } else {
            showCustomToast(mContext, StringResourceIds.not_connected)
        }
    }

    /**
     * ServiceObject is passed as a Serializable under "SERVICES_OBJECT", so ServicesItemFragment
     * must read it with that key.
     */
    private fun showJoinServiceView(serviceObject: ServiceObject) {
        val bundle = Bundle()
        bundle.putSerializable("SERVICES_OBJECT", serviceObject)
        getScreenService().showFragment(ServicesItemFragment::class.java, bundle)
    }

    /**
     * Callers pass the service id first and the label second. The label fills the placeholder in
     * the description string, and the id is used only when the user confirms.
     */
    private fun showJoinedServiceDialog(serviceId: String?, joinedServiceId: String?) {
        // The early return happens only when mContext is null while the activity exists and is not
        // finishing.
        if (mContext == null) {
            if (activity != null && !activity!!.isFinishing) {
                return
            }
        }
        val mes = mContext!!.getString(StringResourceIds.connect_service_dialog_desc)

        // For example, with label "Gym" the format placeholder in the description string is
        // replaced by "Gym".
        val neutralMes = String.format(mes, joinedServiceId)

        AlertDialogUtils.showAlertWithMessage(mContext,
                StringResourceIds.connect_service_dialog_title, neutralMes, StringResourceIds.confirm, StringResourceIds.cancel, DialogInterface.OnClickListener() { dialog: DialogInterface, which: Int ->
            if (!TextUtils.isEmpty(serviceId)) {
                // An empty or null id means the confirm button just closes the dialog without a
                // request.
                joinService(serviceId!!)
            }
        }, DialogInterface.OnClickListener() { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
        }, false)
    }

    /**
     * Switches to the joined state by showing the list and its description and hiding the empty
     * message and progress bar. A new adapter is built each time.
     */
    private fun showJoinedServicesList(servicesObjectList: ArrayList<ServiceObject>?) {
        progressBar?.visibility = View.GONE
        joinedRecyclerView?.visibility = View.VISIBLE
        joinedDesc?.visibility = View.VISIBLE
        notJoinedService?.visibility = View.GONE
        progressBar?.visibility = View.GONE
        servicesAdapter = ServicesAdapter(servicesObjectList)
        // Without the delegate, row taps would not reach itemOnClick.
        servicesAdapter?.delegate = this@ServicesFragment
        joinedRecyclerView?.adapter = servicesAdapter
    }

    /**
     * Empty state: hides the list, its description and the progress bar, and shows the not-joined
     * message.
     */
    private fun showNotJoinedServiceUi() {
        notJoinedService?.visibility = View.VISIBLE
        progressBar?.visibility = View.GONE
        joinedRecyclerView?.visibility = View.GONE
        joinedDesc?.visibility = View.GONE
        progressBar?.visibility = View.GONE
    }

    /**
     * Null items are ignored, and any other item opens its detail screen.
     */
    override fun itemOnClick(serviceObject: ServiceObject?) {
        if (serviceObject != null) {
            showJoinServiceView(serviceObject)
        }
    }

    override fun onStart() {
        // Refreshes from the server each time the fragment starts, so the cached list drawn in
        // onCreateView is replaced once the response arrives.
        getJoinedServicesList()
        super.onStart()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (isShowJoinedItem) {
                    isShowJoinedItem = false
                    // The list is reloaded only when the flag was set, and the flag is cleared
                    // first.
                    getJoinedServicesList()
                }
            }
        }
        // Returns true for every menu item, so no selection is passed on to other handlers.
        return true
    }
}
