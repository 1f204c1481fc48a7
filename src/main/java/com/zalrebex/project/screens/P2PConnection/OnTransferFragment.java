/*
 * Shows a progress screen for a peer-to-peer data transfer in either direction and closes its
 * activity when the transfer ends or the connection drops. The caller sets direction, contact
 * number, item count and peer through the setters before the view is created, because onCreateView
 * reads them to pick the labels and the listeners use them later. onCreateView takes the shared
 * P2PConnectionService instance and registers three callbacks on it: a connection-error handler, a
 * progress listener and a download-complete handler. Each progress value goes through
 * P2PUtils.getPercent into a text label and a bar scaled 0 to 100. On destruction the fragment
 * stops the incoming session and the service.
 */
package com.zalrebex.project.screens.P2PConnection;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.NotificationCenter;
import com.zalrebex.project.screens.BaseScreen;
import com.zalrebex.project.utils.AlertDialogUtils;
import com.zalrebex.project.utils.P2PUtils;
import com.zalrebex.project.utils.ZProgressBar;

import transfer.TransferSession;
import transfer.Peer;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.StringResourceIds;

public class OnTransferFragment extends BaseScreen {

    private TextView mainTextViewOnTransferData;
    private ZProgressBar dataTransferProgressBar;
    private TextView exportImportDataTextView;
    private TextView progressTextView;
    /**
     * Taken from the inflated view and used later to build the dialogs. It stays null until
     * onCreateView runs.
     */
    private Context context;
    private P2PConnectionService p2PConnectionService;
    /**
     * Peer that is sent the "finish" message when a download reaches 100%. If it is never set, the
     * download path logs at 100% but shows no dialog.
     */
    private Peer remotePeer;
    /**
     * Total item count passed to P2PUtils.getPercent as the base for every progress value, so it
     * must be set before the first callback arrives.
     */
    private int transferArrayLength;
    /**
     * Holds the last upload percentage, not an item index. Only the suffix branch of onUpload
     * reads it.
     */
    private int uploadIndex;
    /**
     * Chooses the importing (true) or exporting (false) labels and is read only once, in
     * onCreateView.
     */
    private boolean isIncoming;

    /**
     * Appended after a space to the main label; if it is never set, string concatenation renders
     * it as "null".
     */
    private String contactNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.on_transfer_fragment, container, false);
        dataTransferProgressBar = view.findViewById(ResourceIds.data_transfer_progress_bar);
        exportImportDataTextView = view.findViewById(ResourceIds.exportImportDataTextView);
        progressTextView = view.findViewById(ResourceIds.progressTextView);

        context = view.getContext();
        // The 0–100 scale matches the percentages from P2PUtils.getPercent, and 100 is also the
        // value onDownload treats as finished.
        dataTransferProgressBar.setMax(100);
        mainTextViewOnTransferData = view.findViewById(ResourceIds.mainTextViewOnTransferData);

        if (isIncoming){
            exportImportDataTextView.setText(getString(StringResourceIds.data_transfer_on_transfer_importing_data));
            mainTextViewOnTransferData.setText(getString(StringResourceIds.data_transfer_on_transfer_text_download) + " " + contactNumber);
        } else {
            exportImportDataTextView.setText(getString(StringResourceIds.data_transfer_on_transfer_exporting_data));
            mainTextViewOnTransferData.setText(getString(StringResourceIds.data_transfer_on_transfer_text_upload) + " " + contactNumber);
        }
        // All three callbacks below are handed to this shared instance, which invokes them during
        // the transfer.
        p2PConnectionService = P2PConnectionService.getInstance();

        // On a connection error, shows a cancelable dialog whose OK button finishes the activity,
        // then posts a refresh of all conversations.
        p2PConnectionService.setConnectionTimeError(() -> {
            // Skips all UI work when the fragment has no activity, since getString and the dialog
            // need one.
            if (getActivity() == null){
                return;
            }
            AlertDialog.Builder alertDialog1 = AlertDialogUtils.getAlertDialog(context);
            alertDialog1.setTitle(getString(StringResourceIds.data_transfer_Wi_Fi_connection_iterapted));
            alertDialog1.setMessage(getString(StringResourceIds.data_transfer_Wi_Fi_connection_iterapted_text));
            alertDialog1.setCancelable(true);
            alertDialog1.setPositiveButton(getString(StringResourceIds.autostart_ok_btn).toUpperCase(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                }
            });
            AlertDialog alertDialog = alertDialog1.create();
            alertDialog.show();
            // The width is applied after show(), once the dialog's window exists, using the shared
            // alert size with content height.
            alertDialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
            AlertDialogUtils.setCurrentDialog(alertDialog);
            NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.UPDATE_ALL_CONVERSATIONS, null);
        });
        // The initial label reads 0% before any callback arrives, in the same shape the listeners
        // use.
        progressTextView.setText(String.valueOf(0) + "% " + getString(StringResourceIds.data_transfer_progress) + " " + String.valueOf(100) + "%");
        p2PConnectionService.setUploadDownloadListener(new UploadDownloadListener() {
            @Override
            public void onUpload(final int index) {
                if (getActivity() == null){
                    return;
                }
                // this translation takes a suffix after the closing percentage
                if (getString(StringResourceIds.data_transfer_progress).equals("-ը")){
                    // When the fixed literal matches, the number shown is the larger of the new
                    // percentage and uploadIndex, and a literal suffix follows the closing 100%.
                    // For example, if getPercent yields 40 while uploadIndex holds 55, the label
                    // shows 55.
                    progressTextView.setText((uploadIndex < P2PUtils.getPercent(index, transferArrayLength) ? String.valueOf(P2PUtils.getPercent(index, transferArrayLength)) : String.valueOf(uploadIndex)) + "% " + com.zalrebex.project.screens.P2PConnection.OnTransferFragment.this.getString(StringResourceIds.data_transfer_progress) + " " + String.valueOf(100) + "%" + "-ից");
                } else {
                    progressTextView.setText(String.valueOf(P2PUtils.getPercent(index, transferArrayLength)) + "% " + com.zalrebex.project.screens.P2PConnection.OnTransferFragment.this.getString(StringResourceIds.data_transfer_progress) + " " + String.valueOf(100) + "%");
                }
                // Saved after the label is built, so the comparison above always sees the previous
                // call's percentage.
                uploadIndex = P2PUtils.getPercent(index, transferArrayLength);
                dataTransferProgressBar.setProgress(P2PUtils.getPercent(index, transferArrayLength));
            }

            @Override
            public void onDownload(final int index) {
                if (getActivity() == null){
                    return;
                }
                // this translation takes a suffix after the closing percentage
                if (getString(StringResourceIds.data_transfer_progress).equals("-ը")){
                    progressTextView.setText(String.valueOf(P2PUtils.getPercent(index, transferArrayLength)) + "% " + com.zalrebex.project.screens.P2PConnection.OnTransferFragment.this.getString(StringResourceIds.data_transfer_progress) + " " + String.valueOf(100) + "%" + "-ից");
                } else {
                    progressTextView.setText(String.valueOf(P2PUtils.getPercent(index, transferArrayLength)) + "% " + com.zalrebex.project.screens.P2PConnection.OnTransferFragment.this.getString(StringResourceIds.data_transfer_progress) + " " + String.valueOf(100) + "%");
                }
                dataTransferProgressBar.setProgress(P2PUtils.getPercent(index, transferArrayLength));
                // Only a value of exactly 100 ends the download here. With a peer set, a "finish"
                // message goes out and the completion dialog is shown; otherwise only the log line
                // below runs.
                if (P2PUtils.getPercent(index, transferArrayLength) == 100) {
                    if (remotePeer != null) {
                        p2PConnectionService.sendData(remotePeer, "finish", false);
                        Log.i("P2PLog", "Sending Finish");
                        alertDialog();
                    }
                    Log.i("P2PLog", "onDownload EmojiListener " + P2PUtils.getPercent(index, transferArrayLength));
                }
            }
        });
        // A second path to the same completion dialog, used when the service itself reports the
        // download finished.
        p2PConnectionService.setOnDownloadComplete(new P2PConnectionService.onDownloadComplete() {
            @Override
            public void onDownloadComplete() {
                alertDialog();
                Log.i("P2PLog", "onDownload Complete");
            }
        });
        return view;
    }

    /**
     * Builds the completion dialog the same way as the connection-error one. Pressing OK finishes
     * the activity, and a refresh of all conversations is posted once the dialog is shown.
     */
    private void alertDialog(){
        if (getActivity() == null){
            return;
        }
        AlertDialog.Builder alertDialog1 = AlertDialogUtils.getAlertDialog(context);
        alertDialog1.setTitle(getString(StringResourceIds.data_transfer_title));
        alertDialog1.setMessage(getString(StringResourceIds.data_transfer_complete_text));
        alertDialog1.setCancelable(true);
        alertDialog1.setPositiveButton(getString(StringResourceIds.autostart_ok_btn).toUpperCase(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        AlertDialog alertDialog = alertDialog1.create();
        alertDialog.show();
        alertDialog.getWindow().setLayout(AlertDialogUtils.getAlertSize(), ViewGroup.LayoutParams.WRAP_CONTENT);
        AlertDialogUtils.setCurrentDialog(alertDialog);
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.UPDATE_ALL_CONVERSATIONS, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the incoming session first, when one exists, then the service itself, and posts
        // the conversation refresh afterwards.
        TransferSession  incomingConnection = p2PConnectionService.incomingConnection;
        if (incomingConnection != null){
            incomingConnection.stop();
        }
        p2PConnectionService.stop();
        NotificationCenter.INSTANCE.postNotificationName(NotificationCenter.NotificationType.UPDATE_ALL_CONVERSATIONS, null);
    }

    /**
     * These setters store values that onCreateView and the listeners read, so they must be called
     * before the fragment's view is created.
     */
    public void setTransferArrayLength(int transferArrayLength) {
        this.transferArrayLength = transferArrayLength;
    }

    public void setRemotePeer(Peer remotePeer) {
        this.remotePeer = remotePeer;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setIncoming(boolean isIncoming) {
        this.isIncoming = isIncoming;
    }
}
