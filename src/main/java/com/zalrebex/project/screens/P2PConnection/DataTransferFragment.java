/*
 * Runs the data-transfer P2P screen: it binds the P2PConnectionService and adapter singletons to
 * this screen, opens the connection and shows the peer list. Before that it checks the Wi-Fi state
 * permission and, if Wi-Fi is off, asks the user to turn it on or leave. Service callbacks drive
 * the rest. Incoming transfer requests get a confirm dialog whose answer is sent back to the peer,
 * peer list updates go to the adapter, and a version error offers an update. Destroying the screen
 * stops the connection.
 */
package com.zalrebex.project.screens.P2PConnection;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrebex.project.core.utils.ZangiPermissionUtils;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.ProjectUtils;

import java.util.ArrayList;

import transfer.Peer;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class DataTransferFragment extends BaseScreen {
    private P2PConnectionService connection;
    public AdapterForDataTransfer adapter;
    private RecyclerView recyclerView;
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(LayoutIds.data_transfer_layout, container, false);
        context = view.getContext();
        recyclerView = view.findViewById(ResourceIds.recyclerViewForSearch);
        connection = P2PConnectionService.getInstance();
        // The service is given the hosting activity before openConnection is called below.
        connection.setActivity(getActivity());

        // If the permission is not already held, the activity is finished right away; the callback
        // also finishes it when the request result is a denial.
        if (!ZangiPermissionUtils.hasPermission(context, ZangiPermissionUtils.Z_PERMISSIONS_REQUEST_WIFI_STATE_WIFI_STATE, true, (_permissions, _grantResults) -> {
            if (!_grantResults) {
                getActivity().finish();
            }
        })) {
            getActivity().finish();
        }

        adapter = AdapterForDataTransfer.getInstance();

        // Set before the RecyclerView gets the adapter, because the adapter inflates rows and
        // reads strings with this context.
        adapter.setContext(context);
        connection.openConnection();

        if (!ProjectUtils.isWifiTurnedOn(context)) {
            AlertDialog.Builder alertDialog = AlertDialogUtils.getAlertDialog(context);
            alertDialog.setTitle(getString(StringResourceIds.data_transfer_wifi_is_off));
            alertDialog.setMessage(getString(StringResourceIds.data_transfer_wifi_is_off_text));
            // The dialog can't be dismissed without a choice: the settings button opens the system
            // Wi-Fi settings and finishes the activity, while cancel just finishes it.
            alertDialog.setCancelable(false);
            alertDialog.setPositiveButton(getString(StringResourceIds.data_transfer_settings).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                    getActivity().finish();
                }
            });

            alertDialog.setNegativeButton(getString(StringResourceIds.data_transfer_cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });

            AlertDialog wifi_dialog = alertDialog.create();
            wifi_dialog.show();
            // Width comes from AlertDialogUtils.getAlertSize and height wraps the content; the
            // dialog is then registered as AlertDialogUtils' current dialog.
            wifi_dialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
            AlertDialogUtils.setCurrentDialog(wifi_dialog);
        }

        // Callbacks the service invokes for this screen; the dialogs they build use the fragment's
        // context and strings.
        connection.setOnRemotePeer(new P2PConnectionService.onRemotePeer() {
            @Override
            public void onConfirmReceiveData(final Peer remotePeer, String senderName) {
                AlertDialog.Builder alertDialog = AlertDialogUtils.getAlertDialog(context);
                alertDialog.setTitle(getString(StringResourceIds.data_transfer_alert_title));
                // The Armenian text needs a case suffix after the sender's name
                if (getString(StringResourceIds.data_transfer_alert_text).equals("\u053d\u0576\u0564\u0580\u0578\u0582\u0574 \u0565\u0576\u0584 \u0570\u0561\u057d\u057f\u0561\u057f\u0565\u056c \u057f\u057e\u0575\u0561\u056c\u0576\u0565\u0580\u056b \u0583\u0578\u056d\u0561\u0576\u0581\u0578\u0582\u0574\u0568")) {
                    alertDialog.setMessage(getString(StringResourceIds.data_transfer_alert_text) + " " + senderName + "-\u056b\u0581");
                } else {
                    alertDialog.setMessage(getString(StringResourceIds.data_transfer_alert_text) + " " + senderName);
                }
                // Not cancelable, so the user must answer: confirm replies to the requesting peer
                // with "1" and cancel replies with "0".
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getString(StringResourceIds.data_transfer_alert_Confirmation).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connection.sendData(remotePeer, "1", false);
                    }
                });

                alertDialog.setNegativeButton(getString(StringResourceIds.data_transfer_cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        connection.sendData(remotePeer, "0", false);
                    }
                });

                AlertDialog dialog = alertDialog.create();
                dialog.show();
                dialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
                AlertDialogUtils.setCurrentDialog(dialog);
            }

            @Override
            public void onRemotePeerListUpdate(ArrayList<Model> peerList) {
                // The adapter keeps this list object, removes entries with equal display strings,
                // sorts it and refreshes the rows.
                adapter.setRemotePeer(peerList);
            }

            @Override
            public void onVersionError() {
                AlertDialog.Builder alertDialog = AlertDialogUtils.getAlertDialog(context);
                alertDialog.setTitle(getString(StringResourceIds.data_transfer_older_version_alert_title));
                alertDialog.setMessage(getString(StringResourceIds.data_transfer_older_version_alert_text));
                // Unlike the other dialogs, this one can be dismissed without a choice; the update
                // button opens the store page and OK finishes the activity.
                alertDialog.setCancelable(true);
                alertDialog.setPositiveButton(getString(StringResourceIds.data_transfer_older_version_alert_button_text).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.messenger")));
                    }
                });

                alertDialog.setNegativeButton(getString(StringResourceIds.autostart_ok_btn).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                });

                AlertDialog dialog = alertDialog.create();
                dialog.show();
                dialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
                AlertDialogUtils.setCurrentDialog(dialog);
            }
        });
        // The adapter is attached last, after its context and the service callbacks are in place.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the service session and drops this screen's reference; the static service and
        // adapter instances stay alive.
        connection.stop();
        connection = null;
    }
}
