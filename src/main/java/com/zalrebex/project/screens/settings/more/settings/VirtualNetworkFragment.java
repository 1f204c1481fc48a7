/*
 * Screen fragment for joining and leaving a single virtual network, driven by one shared LiveData
 * held by VirtualNetworkManager that every handler reads and writes. A non-null value shows the
 * joined layout with the network label and a leave button; null shows the join form, where an id
 * of 6 to 10 characters enables the done menu item. Joining starts from the done item, the
 * keyboard action, or an "id" extra in the host activity's intent, which first fetches the network
 * and asks for confirmation. Results are written to the LiveData and to StorageService. Each
 * operation exists in two forms: one uses HttpRegistrationServiceImpl with a ServiceResult
 * callback, the other uses HTTPServices with a Retrofit Callback carrying a RequestResponse.
 */
package com.zalrebex.project.screens.settings.more.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.interfaces.IRegistrationRequestsCallBack;
import com.zalrebex.project.core.model.http.LeaveVirtualNetwork;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.model.http.VirtualNetwork;
import com.zalrebex.project.core.services.impl.ERROR_TYPE;
import com.zalrebex.project.core.services.impl.HTTPServices;
import com.zalrebex.project.core.services.impl.HttpRegistrationServiceImpl;
import com.zalrebex.project.core.services.impl.RequestResponse;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.services.impl.ZangiNetworkService;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.VirtualNetworkManager;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.utils.AlertDialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.resources2.ResourceIds;
import app.resources2.LayoutIds;
import app.resources2.MenuIds;
import app.resources2.StringResourceIds;

/**
 * View references are assigned in onCreateView and the menu item in onCreateOptionsMenu; the
 * handlers below assume both have run.
 */
public class VirtualNetworkFragment extends BaseScreen {
    private final String TAG = VirtualNetworkFragment.class.getCanonicalName();
    private TextView leaveVirtualNetworkBtn;
    private TextView networkIdDescription;
    private EditText networkIdEditText;
    private TextView virtualNetworkDescription;
    private TextView networkPublicId;
    private TextView learnMorView;
    private TextView virtualNetworkTitle;
    private LinearLayout joinedVirtualNetworkLayout;
    private View progressBar;
    /**
     * The done item, set when the options menu is created; its enabled state follows the id length
     * and is switched off while a join request runs.
     */
    private MenuItem mMenuItem;
    /**
     * Id taken from the launching intent's "id" extra; the confirm dialog's positive button joins
     * with this value rather than with the typed text.
     */
    private String virtualNetworkToken;
    private View underLine, underLine1;
    /**
     * The same LiveData instance the manager exposes, so a change made here, or anywhere else that
     * calls setValue on it, reaches the observer registered in onCreateView.
     */
    private MutableLiveData<VirtualNetwork> virtualNetworkData = VirtualNetworkManager.INSTANCE.getVirtualNetworkData();

    /**
     * Cancel action of the join confirmation dialog; it only closes the dialog, so no request is
     * sent.
     */
    private DialogInterface.OnClickListener negativeBtnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
    /**
     * Confirm action of the join confirmation dialog; it joins with the token read from the
     * intent, not with the edit text's contents.
     */
    private DialogInterface.OnClickListener positiveBtnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            joinVirtualNetwork(virtualNetworkToken);
        }
    };

    /**
     * Inflates the menu with done disabled; it stays disabled until the text watcher sees a valid
     * length. It is shown only while no network is joined.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.network_fragment_menu, menu);
        mMenuItem = menu.findItem(ResourceIds.done_button);
        mMenuItem.setEnabled(false);
        if (virtualNetworkData.getValue() == null) {
            mMenuItem.setVisible(true);
        } else {
            mMenuItem.setVisible(false);
        }
    }

    /**
     * Looks up every view the layout helpers toggle, hooks up the leave button, and starts
     * observing the shared network data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.virtual_network_fragment, container, false);
        // Without this call onCreateOptionsMenu is not invoked and mMenuItem stays null.
        setHasOptionsMenu(true);
        progressBar = view.findViewById(ResourceIds.progress_layout);

        joinedVirtualNetworkLayout = view.findViewById(ResourceIds.virtual_network_joined_layout);
        leaveVirtualNetworkBtn = view.findViewById(ResourceIds.leave_virtual_network_layout);
        underLine = view.findViewById(ResourceIds.under_line);
        underLine1 = view.findViewById(ResourceIds.under_line1);
        virtualNetworkTitle = view.findViewById(ResourceIds.virtual_network_title);
        virtualNetworkDescription = view.findViewById(ResourceIds.virtual_network_description);
        networkPublicId = view.findViewById(ResourceIds.public_network_id);
        networkIdDescription = view.findViewById(ResourceIds.network_id_description);
        networkIdEditText = view.findViewById(ResourceIds.network_edit_text);
        learnMorView = (TextView) view.findViewById(ResourceIds.virtual_network_link);
        // LinkMovementMethod makes the links in the HTML text from fromHtml respond to taps.
        learnMorView.setMovementMethod(LinkMovementMethod.getInstance());
        learnMorView.setText(Html.fromHtml(getString(StringResourceIds.virtual_network_learn_more_link)));

        // The fragment is the lifecycle owner, so updates reach the layout only while it is
        // active. For example, clearing the value after leaving re-runs
        // configureVirtualNetworkLayout with null.
        virtualNetworkData.observe(this, virtualNetwork -> configureVirtualNetworkLayout(virtualNetwork));
        // Applies the current value immediately so the right layout is set before the fragment
        // becomes active.
        configureVirtualNetworkLayout(virtualNetworkData.getValue());
        leaveVirtualNetworkBtn.setOnClickListener(leaveVirtualNetworkButtonListener);
        return view;
    }

    /**
     * Tapping done disables the item at once so a second tap cannot send another request. The item
     * is re-enabled only on the failure paths of joinVirtualNetwork.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.done_button) {
            mMenuItem.setEnabled(false);
            hideKeyPad(networkIdEditText);
            joinVirtualNetwork(networkIdEditText.getText().toString());
        }
        // Every item, done included, is still passed to the base implementation, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreateView, so networkIdEditText and progressBar are already set when the
     * intent extras and listeners are processed here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no host activity, both the intent handling and the two edit-text listeners below
        // are skipped.
        if (getActivity() == null) return;
        // Extras come from the host activity's intent, not from fragment arguments; only the "id"
        // key is read.
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            getNameAndShowConfirmDialog(bundle);
        }
        networkIdEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The menu can be created after text changes start arriving, so updates made
                // before then are dropped.
                if(mMenuItem == null){
                    return;
                }
                // The item is enabled only for lengths 6 to 10: "abcdef" (6) enables it, while
                // "abcde" (5) and an 11-character id disable it.
                if (VirtualNetworkFragment.this.networkIdEditText.getText().toString().length() > 5 && VirtualNetworkFragment.this.networkIdEditText.getText().toString().length() < 11) {
                    mMenuItem.setEnabled(true);
                } else {
                    mMenuItem.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Responds to a hardware Enter key event or the IME done action. It applies the same 6 to
        // 10 length rule as the text watcher, but an invalid length shows an alert instead of
        // silently doing nothing.
        networkIdEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                if (networkIdEditText.getText().toString().length() > 5 && networkIdEditText.getText().toString().length() < 11) {
                    hideKeyPad(networkIdEditText);
                    joinVirtualNetwork(networkIdEditText.getText().toString());
                } else {
                    // The alert's message is the public network id description, telling the user
                    // what a valid id looks like.
                    AlertDialogUtils.showAlertWithMessage(getContext(), StringResourceIds.network_error_alert_title, StringResourceIds.description_public_network_id, true);
                }
            }
            // Returning false leaves the action unconsumed, so the view's default editor-action
            // handling still runs after this listener.
            return false;
        });
    }

    /**
     * Asks for confirmation before leaving; the label of the current network is formatted into the
     * message, or an empty string if no network is set.
     */
    private View.OnClickListener leaveVirtualNetworkButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getContext() == null) return;
            String label = "";
            if (virtualNetworkData.getValue() != null) {
                label = virtualNetworkData.getValue().getLabel();
            }
            // The confirm button passes the clicked view along so leaveVirtualNetwork can hide it
            // on success; the cancel button does nothing.
            AlertDialogUtils.showAlertWithMessage(getContext(),
                    StringResourceIds.leave_network,
                    String.format(getContext().getString(StringResourceIds.leave_network_description), label),
                    StringResourceIds.confirm,
                    StringResourceIds.cancel,
                    (dialog, which) -> leaveVirtualNetwork(v),
                    (dialog, which) -> {}, false);
        }
    };

    /**
     * Callback of the shared LiveData observer. A non-null network shows the joined layout titled
     * with its label; null restores the join form and its default description.
     */
    private void configureVirtualNetworkLayout(VirtualNetwork virtualNetwork) {
        if (virtualNetwork != null) {
            showVirtualNetworkJoinedLayout();
            // Overrides the title that showVirtualNetworkJoinedLayout took from the LiveData,
            // using the passed value instead. When called from the observer the two are the same
            // object.
            virtualNetworkTitle.setText(virtualNetwork.getLabel());
        } else {
            hideVirtualNetworkJoinedLayout();
            virtualNetworkDescription.setText(StringResourceIds.virtual_network_text);
        }
    }

    /**
     * Looks up the network named by the intent's "id" extra, then asks the user to confirm joining
     * it. A missing or empty id returns before any request or progress indicator.
     */
    private void getNameAndShowConfirmDialog(Bundle bundle) {
        virtualNetworkToken = bundle.getString("id");
        if ((TextUtils.isEmpty(this.virtualNetworkToken))) {
            return;
        }
        // Shown while the network lookup runs.
        progressBar.setVisibility(View.VISIBLE);
        // onPostExecute receives a ServiceResult whose body is cast to VirtualNetwork when isOk is
        // true.
        HttpRegistrationServiceImpl.getInstance().requestGetVirtualNetwork(virtualNetworkToken, new IRegistrationRequestsCallBack() {

            @Override
            public Object onPreExecute() {
                // The pre-execute hook hides the progress indicator that was made visible just
                // before the request.
                progressBar.setVisibility(View.GONE);
                return null;
            }

            @Override
            public Object onPostExecute(ServiceResult<?> serviceResult) {
                if(serviceResult != null){
                    if (serviceResult.isOk()) {
                        VirtualNetwork virtualNetwork = (VirtualNetwork) serviceResult.getBody();
                        Context context = getContext();
                        // If the fragment is no longer attached, no dialog is shown.
                        if (context == null) return null;

                        if (virtualNetwork != null) {
                            String message = String.format(context.getResources().getString(StringResourceIds.settings_virtual_network_confirmation_text), virtualNetwork.getLabel());
                            // The message is the confirmation text formatted with the network
                            // label. Confirming calls joinVirtualNetwork with virtualNetworkToken.
                            AlertDialogUtils.showAlertWithMessage(
                                    context,
                                    StringResourceIds.join_networ,
                                    message,
                                    StringResourceIds.confirm,
                                    StringResourceIds.cancel,
                                    positiveBtnClickListener,
                                    negativeBtnClickListener,
                                    true);
                        } else {
                            AlertDialogUtils.showAlertWithMessage(
                                    context,
                                    StringResourceIds.virtual_network_error_title,
                                    StringResourceIds.virtual_network_error,
                                    true);
                        }
                    } else {
                        // A result that is not ok gets the generic virtual-network error alert,
                        // the same as a successful result with no body.
                        AlertDialogUtils.showAlertWithMessage(
                                getContext(),
                                StringResourceIds.virtual_network_error_title,
                                StringResourceIds.virtual_network_error,
                                true);
                    }
                }else{
                    // A null result is reported as a connectivity problem.
                    progressBar.setVisibility(View.GONE);
                    AlertDialogUtils.showAlertWithMessage(
                            getContext(),
                            StringResourceIds.not_connected,
                            true);
                }
                return null;
            }
        });
    }

    /**
     * Same lookup-and-confirm flow as getNameAndShowConfirmDialog, but through HTTPServices.
     * RequestResponse's error flag and result take the place of isOk and the body.
     */
    private void getNameAndShowConfirmDialogh(Bundle bundle) {
        virtualNetworkToken = bundle.getString("id");
        if ((TextUtils.isEmpty(this.virtualNetworkToken))) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // onFailure covers transport failures and shows the not-connected alert. onResponse hides
        // the progress indicator before looking at the body.
        HTTPServices.INSTANCE.requestGetVirtualNetwork(virtualNetworkToken, new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                AlertDialogUtils.showAlertWithMessage(
                        getContext(),
                        StringResourceIds.not_connected,
                        true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                progressBar.setVisibility(View.GONE);
                // If the HTTP call failed or the body is null, nothing besides hiding the progress
                // indicator happens.
                if (response.isSuccessful() && response.body() != null) {
                    RequestResponse requestResponse = (RequestResponse) response.body();
                    // getError false means getResult holds the VirtualNetwork, or null, which gets
                    // the error alert.
                    if (!requestResponse.getError()) {
                        VirtualNetwork virtualNetwork = (VirtualNetwork) requestResponse.getResult();
                        Context context = getContext();
                        if (context == null) return;

                        if (virtualNetwork != null) {
                            String message = String.format(context.getResources().getString(StringResourceIds.settings_virtual_network_confirmation_text), virtualNetwork.getLabel());
                            AlertDialogUtils.showAlertWithMessage(
                                    context,
                                    StringResourceIds.join_networ,
                                    message,
                                    StringResourceIds.confirm,
                                    StringResourceIds.cancel,
                                    positiveBtnClickListener,
                                    negativeBtnClickListener,
                                    true);
                        } else {
                            AlertDialogUtils.showAlertWithMessage(
                                    context,
                                    StringResourceIds.virtual_network_error_title,
                                    StringResourceIds.virtual_network_error,
                                    true);
                        }
                    } else {
                        AlertDialogUtils.showAlertWithMessage(
                                getContext(),
                                StringResourceIds.virtual_network_error_title,
                                StringResourceIds.virtual_network_error,
                                true);
                    }
                }
            }
        });
    }

    /**
     * Join-form state: hides the joined block, the leave button and both divider lines, and shows
     * the description, link, public id label, hint text and input field.
     * showVirtualNetworkJoinedLayout does exactly the reverse.
     */
    private void hideVirtualNetworkJoinedLayout() {
        joinedVirtualNetworkLayout.setVisibility(View.GONE);
        leaveVirtualNetworkBtn.setVisibility(View.GONE);
        underLine.setVisibility(View.GONE);
        underLine1.setVisibility(View.GONE);
        virtualNetworkDescription.setVisibility(View.VISIBLE);
        learnMorView.setVisibility(View.VISIBLE);
        networkPublicId.setVisibility(View.VISIBLE);
        networkIdDescription.setVisibility(View.VISIBLE);
        networkIdEditText.setVisibility(View.VISIBLE);
    }

    /**
     * Joined state: shows the joined block, the leave button and the dividers, and hides
     * everything used for entering an id.
     */
    private void showVirtualNetworkJoinedLayout() {
        joinedVirtualNetworkLayout.setVisibility(View.VISIBLE);
        leaveVirtualNetworkBtn.setVisibility(View.VISIBLE);
        underLine.setVisibility(View.VISIBLE);
        underLine1.setVisibility(View.VISIBLE);
        // Reads the title from the shared LiveData rather than from a parameter, so it must be
        // called after the value is set. The join handlers do this.
        String virtualNetwork = "";
        if (virtualNetworkData.getValue() != null) {
            virtualNetwork = virtualNetworkData.getValue().getLabel();
        }
        virtualNetworkTitle.setText(virtualNetwork);
        virtualNetworkDescription.setVisibility(View.GONE);
        learnMorView.setVisibility(View.GONE);
        networkPublicId.setVisibility(View.GONE);
        networkIdDescription.setVisibility(View.GONE);
        networkIdEditText.setVisibility(View.GONE);
    }

    /**
     * Checks connectivity first; offline, it hides the progress indicator, re-enables done and
     * shows the not-connected alert without sending a request. mMenuItem must already be set.
     */
    private void joinVirtualNetwork(String networkId) {
        progressBar.setVisibility(View.VISIBLE);
        boolean isOnline = ZangiNetworkService.INSTANCE.isOnline();
        if (isOnline) {
            HttpRegistrationServiceImpl.getInstance().requestJoinVirtualNetwork(networkId, new IRegistrationRequestsCallBack() {

                @Override
                public Object onPreExecute() {
                    return null;
                }

                @Override
                public Object onPostExecute(ServiceResult<?> serviceResult) {
                    // Hides the progress indicator shown at the start of the join, whatever the
                    // outcome.
                    progressBar.setVisibility(View.GONE);
                    if (serviceResult != null) {
                        if (serviceResult.isOk()) {
                            // setValue notifies the observer, which switches to the joined layout;
                            // the explicit calls below repeat that switch.
                            virtualNetworkData.setValue((VirtualNetwork) serviceResult.getBody());
                            if (virtualNetworkData.getValue() != null) {
                                // Stores the joined network, then renames recent-call entries with
                                // its network id using its call name.
                                StorageService.INSTANCE.insertVirtualNetwork(VirtualNetworkFragment.this.virtualNetworkData.getValue());
                                StorageService.INSTANCE.updateRecentCallNameByNetworkId(VirtualNetworkFragment.this.virtualNetworkData.getValue().getNetworkId(), VirtualNetworkFragment.this.virtualNetworkData.getValue().getCallName());
                                // Formats the success text through the application context from
                                // MainApplication, so this line does not depend on the fragment
                                // being attached.
                                String joinedMessage = String.format(MainApplication.Companion.getMainContext().getResources().getString(StringResourceIds.settings_referral_success_alert_text), VirtualNetworkFragment.this.virtualNetworkData.getValue().getLabel());
                                VirtualNetworkFragment.this.showInfoMessage(joinedMessage);
                                showVirtualNetworkJoinedLayout();
                                // Once joined, the done item is hidden until leaving makes it
                                // visible again.
                                mMenuItem.setVisible(false);
                            } else if (!TextUtils.isEmpty(serviceResult.getMessage())) {
                                Log.i("joinVirtualNetwork", " " + serviceResult.getMessage());
                                ERROR_TYPE errorType;
                                try {
                                    // valueOf needs an exact constant name; any other message
                                    // throws IllegalArgumentException and falls back to UNKNOWN.
                                    // For example, "NETWORK_BLOCKED" maps directly, while
                                    // "blocked" becomes UNKNOWN.
                                    errorType = ERROR_TYPE.valueOf(serviceResult.getMessage());
                                } catch (IllegalArgumentException e) {
                                    errorType = ERROR_TYPE.valueOf("UNKNOWN");
                                }
                                // Account and server problems get the unable-to-join alert; a
                                // blocked or invalid network gets the network-error alert. Any
                                // other constant shows nothing.
                                switch (errorType) {
                                case UNKNOWN:
                                case NOT_JOINED:
                                case SERVER_ERROR:
                                case INVALID_USER:
                                case VALIDATION_ERROR:
                                case BILLING_SERVICE_ERROR:
                                    AlertDialogUtils.showAlertWithMessage(getContext(), StringResourceIds.network_unable_join_alert_title, StringResourceIds.network_unable_join_alert_text, true);
                                break;
                                case NETWORK_BLOCKED:
                                case INVALID_NETWORK:
                                    AlertDialogUtils.showAlertWithMessage(getContext(), StringResourceIds.network_error_alert_title, StringResourceIds.network_error_alert_text, true);
                                break;
                                default:
                                }
                            }
                            // Clearing the field fires the text watcher, which disables done
                            // because the length 0 is below 6.
                            networkIdEditText.setText("", TextView.BufferType.EDITABLE);
                        } else {
                            // Done was disabled when the request was sent; enabling it again lets
                            // the user retry with the same text.
                            mMenuItem.setEnabled(true);
                            AlertDialogUtils.showAlertWithMessage(getContext(), StringResourceIds.network_unable_join_alert_title, StringResourceIds.network_unable_join_alert_text, true);
                        }
                    } else {
                        // A null result is treated as no connection and re-enables done for a
                        // retry.
                        progressBar.setVisibility(View.GONE);
                        mMenuItem.setEnabled(true);
                        AlertDialogUtils.showAlertWithMessage(
                                getContext(),
                                StringResourceIds.not_connected,
                                true);
                    }
                    return null;
                }
            });
        } else {
            progressBar.setVisibility(android.view.View.GONE);
            mMenuItem.setEnabled(true);
            AlertDialogUtils.showAlertWithMessage(
                    getContext(),
                    StringResourceIds.not_connected,
                    true);
        }
    }

    /**
     * Retrofit-based join that mirrors joinVirtualNetwork. Offline, it returns early after
     * resetting the progress indicator and the done item.
     */
    private void joinVirtualNetworks(String networkId) {
        progressBar.setVisibility(View.VISIBLE);
        boolean isOnline = ZangiNetworkService.INSTANCE.isOnline();
        if (!isOnline) {
            progressBar.setVisibility(android.view.View.GONE);
            mMenuItem.setEnabled(true);
            AlertDialogUtils.showAlertWithMessage(
                    getContext(),
                    StringResourceIds.not_connected,
                    true);
            return;
        }
        // Both callbacks return early when the fragment is detached, before touching any view or
        // the menu item.
        HTTPServices.INSTANCE.requestJoinVirtualNetwork(networkId, new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                if (getContext() == null) return;
                mMenuItem.setEnabled(true);
                progressBar.setVisibility(View.GONE);
                AlertDialogUtils.showAlertWithMessage(
                        getContext(),
                        StringResourceIds.not_connected,
                        true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (getContext() == null) return;
                progressBar.setVisibility(android.view.View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    // With getError false, the result is cast to VirtualNetwork and goes through
                    // the same store, rename, notify and layout steps as the other join.
                    if (!((RequestResponse) response.body()).getError()) {
                        virtualNetworkData.setValue(((VirtualNetwork) ((RequestResponse) response.body()).getResult()));
                        if (virtualNetworkData.getValue() != null) {
                            StorageService.INSTANCE.insertVirtualNetwork(virtualNetworkData.getValue());
                            StorageService.INSTANCE.updateRecentCallNameByNetworkId(virtualNetworkData.getValue().getNetworkId(), virtualNetworkData.getValue().getCallName());
                            String joinedMessage = String.format(getContext().getResources().getString(StringResourceIds.settings_referral_success_alert_text), virtualNetworkData.getValue().getLabel());
                            showInfoMessage(joinedMessage);
                            showVirtualNetworkJoinedLayout();
                            mMenuItem.setVisible(false);
                        }
                    } else {
                        ERROR_TYPE errorType;
                        // Error codes come from getErrorMessage and map to alerts exactly as in
                        // joinVirtualNetwork. An unknown string becomes UNKNOWN, and constants not
                        // listed show nothing.
                        if (!TextUtils.isEmpty(((RequestResponse) response.body()).getErrorMessage())) {
                            Log.i("joinVirtualNetwork", " " + ((RequestResponse) response.body()).getErrorMessage());
                            try {
                                errorType = ERROR_TYPE.valueOf(((RequestResponse) response.body()).getErrorMessage());
                            } catch (IllegalArgumentException e) {
                                errorType = ERROR_TYPE.valueOf("UNKNOWN");
                            }
                            switch (errorType) {
                                case UNKNOWN:
                                case SERVER_ERROR:
                                case NOT_JOINED:
                                case INVALID_USER:
                                case VALIDATION_ERROR:
                                case BILLING_SERVICE_ERROR:
                                    AlertDialogUtils.showAlertWithMessage(getContext(), StringResourceIds.network_unable_join_alert_title, StringResourceIds.network_unable_join_alert_text, true);
                                    break;
                                case NETWORK_BLOCKED:
                                case INVALID_NETWORK:
                                    AlertDialogUtils.showAlertWithMessage(getContext(), StringResourceIds.network_error_alert_title, StringResourceIds.network_error_alert_text, true);
                                    break;
                            }
                        }
                    }
                    // Runs for every response with a body, success or error, and disables done
                    // through the text watcher.
                    networkIdEditText.setText("", TextView.BufferType.EDITABLE);
                } else {
                    // A failed HTTP status or empty body shows the generic error; done is not
                    // re-enabled on this path.
                    AlertDialogUtils.showAlertWithMessage(
                            getContext(),
                            StringResourceIds.virtual_network_error_title,
                            StringResourceIds.virtual_network_error,
                            true);
                }
            }
        });
    }

    /**
     * view is the leave button that was clicked; it is hidden once leaving succeeds or the server
     * reports an error code.
     */
    private void leaveVirtualNetwork(View view) {
        boolean isOnline = ZangiNetworkService.INSTANCE.isOnline();
        if (isOnline) {
            // Without a current network or its id, the method returns before the progress
            // indicator is shown or any request is sent.
            if (virtualNetworkData.getValue() == null) return;
            if (virtualNetworkData.getValue().getNetworkId() == null) return;
            progressBar.setVisibility(View.VISIBLE);
            HttpRegistrationServiceImpl.getInstance().leaveVirtualNetwork(virtualNetworkData.getValue().getNetworkId(), new IRegistrationRequestsCallBack() {

                @Override
                public Object onPreExecute() {
                    return null;
                }

                @Override
                public Object onPostExecute(ServiceResult<?> serviceResult) {
                    // The body may be a LeaveVirtualNetwork, or null with the message "LEAVED",
                    // which is turned into a LeaveVirtualNetwork with leave set to true.
                    progressBar.setVisibility(View.GONE);
                    LeaveVirtualNetwork leaveVirtualNetwork = null;
                    if (serviceResult != null && serviceResult.isOk()){
                        if(serviceResult.getBody() == null){
                            if("LEAVED".equals(serviceResult.getMessage())){
                                leaveVirtualNetwork = new LeaveVirtualNetwork();
                                leaveVirtualNetwork.setLeave(true);
                            }
                        }else{
                            leaveVirtualNetwork = (LeaveVirtualNetwork) serviceResult.getBody();
                        }

                        // Local state is cleared only when leave is explicitly true; a null or
                        // false flag leaves everything as it is.
                        if (leaveVirtualNetwork != null && leaveVirtualNetwork.getLeave() != null && leaveVirtualNetwork.getLeave()) {
                            // Deletes every stored virtual network, then clears the shared
                            // LiveData so its observer switches back to the join form.
                            StorageService.INSTANCE.deleteAllVirtualNetwork();
                            VirtualNetworkManager.INSTANCE.getVirtualNetworkData().setValue(null);
                            mMenuItem.setVisible(true);
                            hideVirtualNetworkJoinedLayout();
                            view.setVisibility(View.GONE);
                            virtualNetworkDescription.setText(StringResourceIds.virtual_network_text);
                            showInfoMessage(StringResourceIds.settings_referral_success_alert_title);
                        }
                    }
                    else if(serviceResult != null && !serviceResult.isOk() && serviceResult.getMessage() != null){
                        // The server's error code picks the description text shown in the join
                        // form. "NOT_JOINED" shows virtual_network_error_title; a code not listed,
                        // such as "NETWORK_BLOCKED", keeps virtual_network_text.
                        int resId = StringResourceIds.virtual_network_text;
                        switch (serviceResult.getMessage()) {
                            case "VALIDATION_ERROR":
                            case "INVALID_USER":
                            case "SERVER_ERROR":
                            case "BILLING_SERVICE_ERROR":
                                resId = StringResourceIds.network_unable_join_alert_title;
                                break;
                            case "INVALID_NETWORK":
                            case "NOT_JOINED":
                                resId = StringResourceIds.virtual_network_error_title;
                                break;
                        }
                        // On a server error code, the local membership is still removed and the
                        // join form restored, just as on success but without the success message.
                        StorageService.INSTANCE.deleteAllVirtualNetwork();
                        VirtualNetworkManager.INSTANCE.getVirtualNetworkData().setValue(null);
                        mMenuItem.setVisible(true);
                        hideVirtualNetworkJoinedLayout();
                        view.setVisibility(View.GONE);
                        virtualNetworkDescription.setText(resId);
                    } else {
                        // A null result, or one that is not ok and has no message, keeps the local
                        // membership and only shows the generic error.
                        AlertDialogUtils.showAlertWithMessage(
                                getContext(),
                                StringResourceIds.virtual_network_error_title,
                                StringResourceIds.virtual_network_error,
                                true);
                    }
                    return null;
                }
            });
        } else {
            // The progress indicator is never shown on the offline path; the no-internet text is
            // given as an info message.
            progressBar.setVisibility(android.view.View.GONE);
            showInfoMessage(StringResourceIds.settings_referral_nointernet_alert_text);
        }
    }

    /**
     * Retrofit-based leave that mirrors leaveVirtualNetwork. It reads the leave flag from
     * RequestResponse's result instead of from a ServiceResult body.
     */
    private void leaveVirtualNetwork1(View view) {
        boolean isOnline = ZangiNetworkService.INSTANCE.isOnline();
        if (isOnline) {
            if (virtualNetworkData.getValue() == null) return;
            if (virtualNetworkData.getValue().getNetworkId() == null) return;
            progressBar.setVisibility(View.VISIBLE);
            HTTPServices.INSTANCE.requestLeaveVirtualNetwork(virtualNetworkData.getValue().getNetworkId(), new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    // A transport failure only hides the progress indicator; no message is shown
                    // and local state is unchanged.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    progressBar.setVisibility(View.GONE);
                    // The leave flag is used only when the HTTP call succeeded with a body and
                    // getError is false.
                    if (response.isSuccessful() && response.body() != null && !((RequestResponse) response.body()).getError()) {
                        LeaveVirtualNetwork leaveVirtualNetwork = (LeaveVirtualNetwork) ((RequestResponse) response.body()).getResult();
                        if (leaveVirtualNetwork != null && leaveVirtualNetwork.getLeave() != null && leaveVirtualNetwork.getLeave()) {
                            StorageService.INSTANCE.deleteAllVirtualNetwork();
                            VirtualNetworkManager.INSTANCE.getVirtualNetworkData().setValue(null);
                            mMenuItem.setVisible(true);
                            hideVirtualNetworkJoinedLayout();
                            view.setVisibility(View.GONE);
                            virtualNetworkDescription.setText(StringResourceIds.virtual_network_text);
                            showInfoMessage(StringResourceIds.settings_referral_success_alert_title);
                        }
                    }
                    else if(response.body() != null && ((RequestResponse) response.body()).getError() && ((RequestResponse) response.body()).getErrorMessage() != null){
                        // The error message maps to a description resource as in
                        // leaveVirtualNetwork, with virtual_network_text for unlisted codes. Local
                        // membership is cleared anyway.
                        String message = ((RequestResponse) response.body()).getErrorMessage();
                        int resId = StringResourceIds.virtual_network_text;
                        switch (message) {
                            case "VALIDATION_ERROR":
                            case "INVALID_USER":
                            case "SERVER_ERROR":
                            case "BILLING_SERVICE_ERROR":
                                resId = StringResourceIds.network_unable_join_alert_title;
                                break;
                            case "INVALID_NETWORK":
                            case "NOT_JOINED":
                                resId = StringResourceIds.virtual_network_error_title;
                                break;
                        }
                        StorageService.INSTANCE.deleteAllVirtualNetwork();
                        VirtualNetworkManager.INSTANCE.getVirtualNetworkData().setValue(null);
                        mMenuItem.setVisible(true);
                        hideVirtualNetworkJoinedLayout();
                        view.setVisibility(View.GONE);
                        virtualNetworkDescription.setText(resId);
                    } else {
                        // Reached when there is no body, or the body has no error code while the
                        // first condition failed; local membership is kept.
                        AlertDialogUtils.showAlertWithMessage(
                                getContext(),
                                StringResourceIds.virtual_network_error_title,
                                StringResourceIds.virtual_network_error,
                                true);
                    }
                }
            });
        } else {
            progressBar.setVisibility(android.view.View.GONE);
            showInfoMessage(StringResourceIds.settings_referral_nointernet_alert_text);
        }

    }
}
