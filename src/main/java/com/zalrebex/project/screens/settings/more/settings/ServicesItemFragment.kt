/*
 * Shows one service's description and puts its name in the action bar, both taken from the host
 * activity's intent extras. It also offers a leave action. Tapping leave opens a confirmation
 * dialog, and confirming calls liveService, which sends the request through the registration
 * service when the device is online. If the reply succeeds with no message, a disconnect dialog
 * appears, and its OK button goes back. Error replies and being offline show a not_connected
 * toast. The context kept in onCreateView is reused later by the dialogs and toasts.
 */
package com.zalrebex.project.screens.settings.more.settings

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.zalrebex.project.MainApplication
import com.zalrebex.project.core.interfaces.IRegistrationRequestsCallBack
import com.zalrebex.project.core.model.http.ServiceResult
import com.zalrebex.project.core.services.impl.HTTPServices
import com.zalrebex.project.core.services.impl.HttpRegistrationServiceImpl
import com.zalrebex.project.core.services.impl.ZangiNetworkService
import com.zalrebex.project.screens.BaseScreen
import com.zalrebex.project.utils.AlertDialogUtils
import app.resources2.StringResourceIds
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ServicesItemFragment : BaseScreen() {
    /**
     * Kept so the created view can be returned from onCreateView.
     */
    private var view: ServiceItemView? = null
    private var mContext: Context? = null
    /**
     * Filled from the intent extras; the leave action needs it, along with its id and name.
     */
    private var serviceObject: ServiceObject? = null

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Falls back to the application context when the fragment has no context yet, so the view
        // can still be built.
        mContext = context ?: MainApplication.getMainContext()
        view = ServiceItemView(mContext!!)
        setHasOptionsMenu(true)

        val serviceDescription = view?.serviceDesctiption
        val leaveService = view?.leaveService

        // Reads the activity's intent, not the fragment arguments, so the object must be placed on
        // the launching intent.
        if (activity != null) {
            activity?.intent?.extras?.let {
                // With extras present but no "SERVICES_OBJECT" entry, serviceObject is left null.
                serviceObject = it.getSerializable("SERVICES_OBJECT") as? ServiceObject
                serviceDescription?.text = serviceObject?.description
                // The cast throws ClassCastException if the host activity is not an
                // AppCompatActivity.
                val supportActionBar = (activity as AppCompatActivity).supportActionBar
                supportActionBar?.title = serviceObject?.name
            }
        }

        leaveService?.setOnClickListener {
            // If the object, its id or its name is missing, tapping leave does nothing.
            if (serviceObject != null && serviceObject?.serviceId != null && serviceObject?.name != null) {
                val serviceID = serviceObject!!.serviceId
                val serviceName = serviceObject!!.name
                leaveServicesDialog(serviceID, serviceName)
            }
        }
        return view
    }

    /**
     * Shown only while the activity exists, is not finishing and the fragment is added, so a reply
     * that arrives after the screen closes opens no dialog. Pressing OK calls onBackPressed, which
     * leaves this screen.
     */
    private fun disconnectServicesDialog(serviceName: String) {
        val activity = activity
        if (activity != null && !activity.isFinishing) {
            if (isAdded) {
                AlertDialogUtils.showAlertWithMessage(
                    activity, 0,
                    String.format(
                        activity.getString(StringResourceIds.diconnect_service_dialog_descc),
                        serviceName
                    ), StringResourceIds.ok,
                    { _, _ ->
                        activity.onBackPressed()
                    }, false
                )
            }
        }
    }

    /**
     * Returns at once if onCreateView never set mContext. The confirm button starts the request
     * and cancel just dismisses the dialog.
     */
    private fun leaveServicesDialog(serviceId: String, serviceName: String) {
        if (mContext == null) {
            return
        }
        AlertDialogUtils.showAlertWithMessage(
            context,
            StringResourceIds.leave_service_dialog_tiltle,
            String.format(
                mContext!!.getString(StringResourceIds.leave_service_dialog_desc),
                serviceName
            ),
            StringResourceIds.confirm,
            StringResourceIds.cancel,
            { dialog: DialogInterface?, which: Int ->
                liveService(serviceId, serviceName)

            },
            { dialog: DialogInterface, which: Int ->
                dialog.dismiss()

            },
            false
        )
    }

    /**
     * Offline, it shows the not_connected toast and sends no request.
     */
    private fun liveService(serviceId: String, serviceName: String) {
        if (ZangiNetworkService.isOnline()) {
            HttpRegistrationServiceImpl.getInstance().liveService(
                serviceId, serviceName,
                object : IRegistrationRequestsCallBack {
                    override fun onPostExecute(result: ServiceResult<*>?): Any? {
                        // A null result, one that is not ok, or one with a null body is treated as
                        // a connection failure and shows a toast.
                        if (result == null || !result.isOk || result?.body == null) {
                            showCustomToast(
                                getContext(),
                                StringResourceIds.not_connected

                            )
                        } else {
                            // Any non-null message suppresses the disconnect dialog. Only the
                            // three listed codes show a toast; any other message shows nothing.
                            if (result.message != null) {
                                when (result.message) {
                                    "BILLING_ERROR", "USER_NOT_JOINED", "UNKNOWN" -> {
                                        showCustomToast(
                                            mContext,
                                            StringResourceIds.not_connected

                                        )
                                    }

                                    else -> {}
                                }
                            } else {
                                // Success means an ok result with a body and no message.
                                disconnectServicesDialog(serviceName)
                            }
                        }
                        return null
                    }

                    override fun onPreExecute(): Any? {
                        return null
                    }
                },
            )
        } else {
            showCustomToast(
                context,
                StringResourceIds.not_connected

            )
        }
    }

    /**
     * A second request path that uses a Retrofit callback. Here a null ServiceResult body is the
     * error case, checked against the same three codes, and a non-null body opens the disconnect
     * dialog.
     */
    private fun liveServicel(serviceId: String, serviceName: String) {
        if (ZangiNetworkService.isOnline()) {
            HTTPServices.requestLiveService(
                serviceId,
                object : Callback<Any?> {
                    override fun onResponse(
                        call: Call<Any?>,
                        response: Response<Any?>
                    ) {
                        if (response.isSuccessful && response.body() != null) {
                            // The response body is cast to ServiceResult; a body of any other type
                            // throws ClassCastException.
                            if ((response.body() as ServiceResult<*>?)?.body == null) {
                                when ((response.body() as ServiceResult<*>?)?.message) {
                                    "BILLING_ERROR", "USER_NOT_JOINED", "UNKNOWN" -> showCustomToast(
                                        mContext,
                                        StringResourceIds.not_connected

                                    )
                                }
                            } else {
                                disconnectServicesDialog(serviceName)
                            }
                        }
                    }

                    // Transport failures land here and produce no feedback.
                    override fun onFailure(
                        call: Call<Any?>,
                        t: Throwable,
                    ) {}
                },
            )
        } else {
            showCustomToast(
                mContext,
                StringResourceIds.not_connected

            )
        }
    }
}
