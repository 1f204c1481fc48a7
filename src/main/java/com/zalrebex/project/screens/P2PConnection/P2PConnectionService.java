/*
 * Runs a singleton peer-to-peer session that finds nearby devices over a WLAN transfer module and
 * either sends this device's chat history to one of them or receives and stores another device's
 * history. openConnection resets the shared state, loads local messages in the background and
 * starts a TransferManager whose listeners drive a text protocol: "number/version" announcements,
 * "2" to ask, "1" to accept, "0" to abort, JSON for data and "finish" to end. The sender's first
 * JSON carries conversations and text messages, and each media message follows separately once
 * that write completes. Listeners must be set before openConnection, their callbacks run on the
 * activity's UI thread, and stop ends the session.
 */
package com.zalrebex.project.screens.P2PConnection;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zalrebex.project.MainApplication;
import com.zalrebex.project.core.fileWorker.MessageStatus;
import com.zalrebex.project.core.model.sms.Conversation;
import com.zalrebex.project.core.model.sms.Group;
import com.zalrebex.project.core.model.sms.GroupMember;
import com.zalrebex.project.core.model.sms.MemberRole;
import com.zalrebex.project.core.model.sms.MessageType;
import com.zalrebex.project.core.model.sms.ZangiMessage;
import com.zalrebex.project.core.model.sms.info.ZangiMessageInfo;
import com.zalrebex.project.core.services.impl.StorageService;
import com.zalrebex.project.core.utils.Log;
import com.zalrebex.project.core.utils.ZangiEngineUtils;
import com.zalrebex.project.utils.P2PUtils;
import com.zalrebex.project.utils.ProjectUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import transfer.Peer;
import transfer.TransferManager;
import transfer.TransferSession;

import streams.DataChunk;

import streams.WriteOperation;

import wlan.WlanModule;

import app.resources2.ResourceIds;

public class P2PConnectionService {

    /**
     * Lazily created by getInstance and then shared by every caller for the life of the process.
     */
    private static P2PConnectionService thisConnectionClassReference;
    private ConnectionTimeError connectionTimeError;
    public onWifiStateChange onWifiStateChange;
    private Activity activity = null;
    private SendingUtils sendingUtils;
    /**
     * Becomes true on the UI thread once any peer's number announcement has been accepted; until
     * then incoming "2" requests are not passed to onConfirmReceiveData. Each openConnection
     * resets it to false.
     */
    private AtomicBoolean numberComingBoolean;
    /**
     * Local text messages filled by getZangiMessages; their count is the starting offset for media
     * upload progress and part of the total shown by the fragment.
     */
    private volatile List<ZangiMessage> zangiMessagesTXT;
    /**
     * Local messages of every non-text type, sent one JSON payload each after the text payload has
     * been written.
     */
    private volatile List<ZangiMessage> zangiMessagesMEDIA;
    TransferSession incomingConnection;
    private onProgress onProgress;
    /**
     * Decodes every incoming chunk, while outgoing text is encoded by getByteBuffer.
     */
    private Charset charset = Charset.forName("UTF-8");
    private onRemotePeer onRemotePeer;
    /**
     * True while the transfer fragment is attached. It gates progress and completion callbacks and
     * decides whether an incoming JSON is the first payload, and stop clears it at once.
     */
    private boolean fragementAttached;
    /**
     * Count of messages received in this session, incremented once per stored text message and
     * once per media payload and reported through onDownload; openConnection resets it.
     */
    private int tempProgress;
    private ConnectionStatus connectionStatus;
    private UploadDownloadListener uploadDownloadListener;
    private onDownloadComplete onDownloadComplete;
    private volatile TransferManager localPeer;
    private volatile WlanModule wlanModule;
    /**
     * Payload sent to a peer after it accepts: "conversations" is filled in openConnection, while
     * "messages" (text only) and "messageCount" (text plus media) are filled by getZangiMessages.
     */
    private Map<String, Object> hashMap = new HashMap<>();
    /**
     * Peer of the active transfer, set when an acceptance or data arrives; onPeerRemoved compares
     * removed peers against it.
     */
    private Peer connectedRemotePeer;
    /**
     * Peer this device last sent "2" to; only a "1" from this same peer opens the sending side,
     * and the field is then cleared.
     */
    private volatile Peer requestedRemotePeer;
    /**
     * Peer this device last sent "1" to; JSON from any other peer is ignored.
     */
    private volatile Peer acceptedRemotePeer;
    /**
     * Status codes passed to ConnectionStatus; FLAG_CONNECTION_ABORT has no initializer and so is
     * 0.
     */
    static int FLAG_CONNECTION_CONNECTED = 2;
    static int FLAG_CONNECTION_CONNECTING = 1;
    static int FLAG_CONNECTION_ABORT;
    /**
     * Set when the connected peer is lost or an announcement can't be parsed; the media sender
     * checks it together with fragementAttached.
     */
    private boolean isRemovedRemotePeer = false;
    private OnTransferFragment onTransferFragment;
    /**
     * Peers whose announcements were accepted, each paired with the number it sent; the whole list
     * is passed to onRemotePeerListUpdate.
     */
    private volatile ArrayList<Model> remotePeerNames = new ArrayList<>();
    public static final String LOG = "P2PLog";


    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private P2PConnectionService() {

    }

    /**
     * Returns the one shared instance and creates it on the first call; later calls get the same
     * object with whatever state earlier sessions left in it.
     */
    public static P2PConnectionService getInstance() {
        if (thisConnectionClassReference == null) {
            thisConnectionClassReference = new P2PConnectionService();
        }
        return thisConnectionClassReference;
    }

    public interface onWifiStateChange {
        void onWifiStateChange(boolean isOn);
    }

    /**
     * Receives false when a search starts in openConnection, and true once stop has stopped the
     * manager or failed while trying.
     */
    public interface onProgress {
        void onProgressServiceStop(boolean isStop);
    }

    public interface onDownloadComplete {
        void onDownloadComplete();
    }

    public interface ConnectionTimeError {
        void connectionTimeError();
    }

    public interface ConnectionStatus {
        void connectionStatus(int status);
    }

    /**
     * Screen-side callbacks for the peer list, for a peer announcing a protocol version above 1,
     * and for a peer asking this device to receive its data.
     */
    public interface onRemotePeer {
        void onRemotePeerListUpdate(ArrayList<Model> arrayList);

        void onVersionError();

        void onConfirmReceiveData(Peer peer, String number);
    }

    /**
     * Called when the text payload write completes; openConnection sets it for each accepted peer
     * so that the call starts the media upload.
     */
    public interface SendingUtils {
        void readyForSendingMediaData();
    }

    public void setOnWifiStateChange(P2PConnectionService.onWifiStateChange onWifiStateChange) {
        this.onWifiStateChange = onWifiStateChange;
    }

    /**
     * Used for every UI-thread hop and for fragment and view access, so it must be set before
     * openConnection and before any message arrives.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setConnectionStatus(ConnectionStatus connectionStatus) {
        this.connectionStatus = connectionStatus;
    }

    public void setConnectionTimeError(ConnectionTimeError connectionTimeError) {
        this.connectionTimeError = connectionTimeError;
    }

    public void setOnDownloadComplete(onDownloadComplete onDownloadComplete) {
        this.onDownloadComplete = onDownloadComplete;
    }

    public void setOnProgress(onProgress onProgress) {
        this.onProgress = onProgress;
    }

    public void setOnRemotePeer(P2PConnectionService.onRemotePeer onRemotePeer) {
        this.onRemotePeer = onRemotePeer;
    }

    public void setSendingUtils(SendingUtils sendingUtils) {
        this.sendingUtils = sendingUtils;
    }

    public void setUploadDownloadListener(UploadDownloadListener uploadDownloadListener) {
        this.uploadDownloadListener = uploadDownloadListener;
    }

    /**
     * Starts a fresh session. Calling it again discards the earlier manager reference and the
     * per-session lists, but keeps every registered screen listener except onWifiStateChange. Any
     * exception during setup is printed instead of thrown.
     */
    public void openConnection() {
        try {
            // Replaces any listener set earlier, so a Wi-Fi state change of either kind ends the
            // session.
            setOnWifiStateChange(new onWifiStateChange() {
                @Override
                public void onWifiStateChange(boolean isOn) {
                    stop();
                }
            });

            numberComingBoolean = new AtomicBoolean();
            numberComingBoolean.set(false);

            zangiMessagesTXT = new ArrayList<>();
            zangiMessagesMEDIA = new ArrayList<>();

            onTransferFragment = new OnTransferFragment();

            // Progress and attachment state start over for each session.
            tempProgress = 0;
            fragementAttached = false;
            isRemovedRemotePeer = false;
            // Forgetting the peers asked and accepted in an earlier session makes replies from
            // them fall into the ignore branches.
            acceptedRemotePeer = null;

            // Group conversations go in first; getZangiMessages adds the messages asynchronously,
            // so the map is complete only after its background task finishes.
            hashMap.put("conversations", P2PUtils.convertZCtoZCP2P(P2PUtils.getGroupConversations(StorageService.INSTANCE.getConversations())));

            remotePeerNames.clear();
            requestedRemotePeer = null;
            wlanModule = new WlanModule("wlanModule");
            // A single WLAN module and a single-thread executor back the manager, and both are new
            // for each session.
            localPeer = new TransferManager(Collections.singletonList(wlanModule), Executors.newSingleThreadExecutor());
            // No screen listens for the search progress (stop() checks the same way)
            if (onProgress != null) {
                onProgress.onProgressServiceStop(false);
            }
            Log.i("P2PLog", "Starting P2P Service");
            // Loads local messages and splits them by type off the UI thread.
            getZangiMessages();
            // The manager starts on its own thread, so openConnection returns as soon as that
            // thread is launched; failures there, Errors included, are only logged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Three listeners: discovery sends this device's announcement with no
                        // media flag, removal updates the list and may end a transfer, and each
                        // new connection gets a handler that reads every chunk as one UTF-8 text
                        // message.
                        localPeer.start(new TransferManager.PeerDiscoveredListener() {
                            @Override
                            public void onPeerDiscovered(final Peer remotePeer) {
                                // Announce own number and protocol version as "number/version"
                                sendData(remotePeer, myCurrentPhoneNumber() + "/1", false);
                            }
                        }, new TransferManager.PeerRemovedListener() {
                            @Override
                            public void onPeerRemoved(Peer remotePeer) {

                                // Drops the removed peer's entries from the list on the UI thread
                                // and republishes the list.
                                activity.runOnUiThread(() -> {
                                    for (int i = 0; i < remotePeerNames.size(); i++) {
                                        if (remotePeerNames.get(i).getRemotePeer().getUuid().equals(remotePeer.getUuid())) {
                                            remotePeerNames.remove(i);
                                        }
                                    }
                                    onRemotePeer.onRemotePeerListUpdate(remotePeerNames);
                                });

                                // Losing the peer being transferred with while its fragment is
                                // shown stops the whole manager and reports a connection error;
                                // without a fragment only the list changes.
                                if (connectedRemotePeer != null) {
                                    try {
                                        if (remotePeer.getUuid().equals(connectedRemotePeer.getUuid())) {
                                            if (connectionTimeError != null && fragementAttached) {
                                                localPeer.stop();
                                                Log.i(LOG, "Stoping Stoping Stoping Stoping Stoping " + localPeer.getStatus().toString());
                                                activity.runOnUiThread(() -> {
                                                    connectionTimeError.connectionTimeError();
                                                    isRemovedRemotePeer = true;
                                                });
                                            }
                                        }
                                    } catch (Exception e) {
                                        Log.i(LOG, "Peer remove exception");
                                    }
                                }
                            }
                        }, new TransferManager.TransferStats() {
                            @Override
                            public void onConnection(final Peer remotePeer, TransferSession transferSession) {
                                // Only the latest connection is kept, and each new session
                                // replaces it.
                                incomingConnection = transferSession;
                                transferSession.setListener(new TransferSession.TransferListener() {

                                    @Override
                                    public void onTransferAvailable(TransferSession transferSession, DataChunk incomingChunk) {

                                        // Every incoming chunk of this session gets the same text
                                        // handler.
                                        incomingChunk.setDataListener(new DataChunk.DataListener() {
                                            @Override
                                            public void onData(DataChunk dataChunk, final ByteBuffer byteBuffer) {
                                                // The chunk's whole buffer is decoded as one message
                                                // and matched against the branches below in order.
                                                final String userText = charset.decode(byteBuffer).toString();
                                                Log.i(LOG, "Incoming Transfer Handler " + userText);
                                                // "2": peer asks to receive data, "1": peer accepted, "0": transfer aborted
                                                if (userText.equals("2")) {
                                                    // A request reaches the screen only after some
                                                    // peer's announcement has been accepted; the number
                                                    // shown is derived by P2PUtils from the Peer.
                                                    activity.runOnUiThread(() -> {
                                                        if (numberComingBoolean.get()) {
                                                            onRemotePeer.onConfirmReceiveData(remotePeer, P2PUtils.getNumberFromRemotePeer(remotePeer));
                                                        }
                                                    });
                                                } else if (userText.equals("1")) {
                                                    // Reads the volatile field once, so the null check
                                                    // and the UUID comparison see the same peer.
                                                    Peer requestedPeer = requestedRemotePeer;
                                                    if (requestedPeer == null || !requestedPeer.getUuid().equals(remotePeer.getUuid())) {
                                                        Log.i(LOG, "Ignoring acceptance from a peer that was not asked");
                                                        return;
                                                    }
                                                    // Clearing it makes a repeated "1" from the same
                                                    // peer fall into the ignore branch.
                                                    requestedRemotePeer = null;
                                                    connectedRemotePeer = remotePeer;
                                                    activity.runOnUiThread(() -> {
                                                        connectionStatus.connectionStatus(FLAG_CONNECTION_CONNECTED);
                                                        // The fragment's total is every local message, and
                                                        // the upload progress indices run up to that total.
                                                        onTransferFragment.setTransferArrayLength(zangiMessagesTXT.size() + zangiMessagesMEDIA.size());
                                                        onTransferFragment.setContactNumber(P2PUtils.getNumberFromRemotePeer(remotePeer));
                                                        onTransferFragment.setRemotePeer(remotePeer);
                                                        onTransferFragment.setIncoming(false);

                                                        // Hides the search views and adds the transfer
                                                        // fragment; fragementAttached turns true only after
                                                        // the commit on the UI thread.
                                                        FragmentTransaction transaction = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();

                                                        activity.findViewById(ResourceIds.linearLayoutTransfer).setVisibility(View.GONE);
                                                        activity.findViewById(ResourceIds.recyclerViewForSearch).setVisibility(View.GONE);

                                                        transaction.add(ResourceIds.data_transfer_container, onTransferFragment);

                                                        transaction.commit();
                                                        fragementAttached = true;
                                                    });

                                                    // Sends the conversations and text messages; passing
                                                    // true makes sendData call the SendingUtils listener
                                                    // assigned just below when this write completes.
                                                    sendData(remotePeer, P2PUtils.hashMaptoJsonString(hashMap), true);

                                                    // Media messages are sent once the text payload has been delivered
                                                    setSendingUtils(new SendingUtils() {
                                                        @Override
                                                        public void readyForSendingMediaData() {
                                                            new Thread(() -> {
                                                                // Media is sent unless the peer was reported removed
                                                                // while the fragment is attached. All media payloads
                                                                // share one transfer session.
                                                                if (zangiMessagesMEDIA != null && (!isRemovedRemotePeer || !fragementAttached)) {
                                                                    Log.i(LOG, "Starting transfer media");
                                                                    TransferSession remotePeerTransferSocket = remotePeer.openTransfer();
                                                                    int sendingIndex = 0;
                                                                    if (zangiMessagesTXT != null) {
                                                                        // Upload indices continue after the text messages:
                                                                        // with 10 text and 3 media messages, the fragment
                                                                        // receives 11, 12 and 13.
                                                                        sendingIndex = zangiMessagesTXT.size() + 0 + 1;
                                                                    }
                                                                    String data;
                                                                    for (int i = 0; i < zangiMessagesMEDIA.size(); i++) {
                                                                        Log.i(LOG, "Now sending media " + zangiMessagesMEDIA.get(i).getMessageType().toString() + " Upload state " + sendingIndex);
                                                                        data = P2PUtils.toJson(P2PUtils.convertZMToZMPP2P(zangiMessagesMEDIA.get(i)));
                                                                        remotePeerTransferSocket.transferBuffer(getByteBuffer(data));
                                                                        // Copied into a final local for the UI-thread
                                                                        // lambda, because sendingIndex changes on every
                                                                        // loop.
                                                                        final int finalSendingIndex = sendingIndex;
                                                                        activity.runOnUiThread(() -> {
                                                                            if (fragementAttached) {
                                                                                uploadDownloadListener.onUpload(finalSendingIndex);
                                                                            }
                                                                        });
                                                                        sendingIndex++;
                                                                    }
                                                                }
                                                            }, "Sending Messages Thread").start();

                                                        }
                                                    });


                                                } else if (userText.equals("0")) {
                                                    activity.runOnUiThread(() -> {
                                                        // An abort is reported with status 0.
                                                        connectionStatus.connectionStatus(FLAG_CONNECTION_ABORT);
                                                        Log.i(LOG, "Transfer aborted by user");
                                                    });
                                                } else if (P2PUtils.isJSONValid(userText)) {
                                                    // Data is accepted only from the peer this device
                                                    // last sent "1" to; anything else is logged and
                                                    // dropped.
                                                    Peer acceptedPeer = acceptedRemotePeer;
                                                    if (acceptedPeer == null || !acceptedPeer.getUuid().equals(remotePeer.getUuid())) {
                                                        Log.i(LOG, "Ignoring data from a peer that was not accepted");
                                                        return;
                                                    }
                                                    connectedRemotePeer = remotePeer;

                                                    // A one-element array so the UI-thread lambda below
                                                    // can read the parsed model.
                                                    JsonModel[] jsonModel = new JsonModel[1];
                                                    jsonModel[0] = P2PUtils.reverseParserJsontoHashMap(userText);

                                                    // The first JSON after acceptance is the
                                                    // conversations-and-text payload. It is parsed as a
                                                    // JsonModel and, while no fragment is attached yet,
                                                    // opens the receiving fragment with the sender's
                                                    // message count. Each later JSON is treated as one
                                                    // media message.
                                                    if (jsonModel[0] != null && !fragementAttached) {
                                                        activity.runOnUiThread(() -> {
                                                            onTransferFragment.setContactNumber(P2PUtils.getNumberFromRemotePeer(remotePeer));
                                                            onTransferFragment.setIncoming(true);
                                                            onTransferFragment.setRemotePeer(remotePeer);
                                                            onTransferFragment.setTransferArrayLength(jsonModel[0].getMessageCount());

                                                            FragmentTransaction transaction = ((AppCompatActivity) activity).getSupportFragmentManager().beginTransaction();

                                                            activity.findViewById(ResourceIds.linearLayoutTransfer).setVisibility(View.GONE);
                                                            activity.findViewById(ResourceIds.recyclerViewForSearch).setVisibility(View.GONE);

                                                            transaction.add(ResourceIds.data_transfer_container, onTransferFragment);

                                                            // commitAllowingStateLoss does not throw if the
                                                            // activity has already saved its state.
                                                            transaction.commitAllowingStateLoss();

                                                            fragementAttached = true;

                                                        });


                                                        // Runs on this listener thread, while the fragment
                                                        // is added on the UI thread.
                                                        storeConversationsAndZMText(jsonModel[0]);

                                                    } else {
                                                        // Each media message counts one toward progress
                                                        // before it is stored, just as
                                                        // storeConversationsAndZMText counts each text
                                                        // message.
                                                        jsonModel[0] = null;
                                                        tempProgress++;
                                                        activity.runOnUiThread(() -> {
                                                            try {
                                                                if (uploadDownloadListener != null && fragementAttached) {
                                                                    uploadDownloadListener.onDownload(tempProgress);
                                                                }
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        });

                                                        // Null parse results are skipped inside
                                                        // storeMessages.
                                                        storeMessages(P2PUtils.reverseParserJsontoZangiMessageP2P(userText));
                                                    }

                                                } else if (userText.equals(P2P_DOWNLOAD_FINISHED_FLAG)) {
                                                    // The sender's "finish" ends the download, and it is
                                                    // reported only while the fragment is attached.
                                                    if (fragementAttached && onDownloadComplete != null) {
                                                        activity.runOnUiThread(() -> {
                                                            onDownloadComplete.onDownloadComplete();
                                                        });
                                                        Log.i(LOG, "Reciving Finish");
                                                    }

                                                } else if (userText.contains(myCurrentPhoneNumber())) {

                                                } else {

                                                    // Another peer's "number/version" announcement
                                                    try {
                                                        // Text containing this device's own number was
                                                        // skipped above; anything else is read as
                                                        // "number/version". "555/1" adds number "555" to the
                                                        // list, while version 2 would trigger
                                                        // onVersionError. Text without "/" or with a
                                                        // non-numeric version throws into the catch below.
                                                        String numberAndVersion[] = userText.split("/");
                                                        if (Integer.parseInt(numberAndVersion[1]) > Integer.parseInt("1")) {
                                                            activity.runOnUiThread(() -> {
                                                                onRemotePeer.onVersionError();
                                                            });
                                                        } else {
                                                            // The list is appended on this thread and published
                                                            // on the UI thread, which also records that a number
                                                            // has arrived.
                                                            remotePeerNames.add(new Model(remotePeer, numberAndVersion[0]));
                                                            activity.runOnUiThread(() -> {
                                                                numberComingBoolean.set(true);
                                                                onRemotePeer.onRemotePeerListUpdate(remotePeerNames);
                                                            });
                                                        }
                                                    } catch (Exception ex) {
                                                        // A malformed announcement is handled like a lost
                                                        // peer: the screen gets connectionTimeError, and the
                                                        // media sender is held back while the fragment is
                                                        // attached.
                                                        Log.i(LOG, "Number Checking time exception");

                                                        if (activity != null) {

                                                            activity.runOnUiThread(() -> {
                                                                try {
                                                                    connectionTimeError.connectionTimeError();
                                                                    isRemovedRemotePeer = true;
                                                                } catch (Exception e) {
                                                                    Log.i("connectionTimeError interface error", e.getMessage());
                                                                }
                                                            });

                                                        }

                                                    }
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } catch (Throwable e) {
                        Log.i(LOG, e.getMessage());
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Reads the registered user id and formats it with the locale rules; the result is both what
     * this device announces and what incoming text is checked against.
     */
    private synchronized String myCurrentPhoneNumber() {
        String phoneNumber = ZangiEngineUtils.getCurrentRegisteredUserId("");
        return ProjectUtils.localeFormatNumber(phoneNumber);
    }

    /**
     * Splits stored messages into text and non-text lists on a background thread, then puts the
     * converted text list and the total count into hashMap. If openConnection has not created the
     * lists, nothing is added and onPostExecute leaves hashMap alone.
     */
    private synchronized void getZangiMessages() {
        new AsyncTask<Void, Void, Map>() {
            protected Map doInBackground(Void... params) {
                List<ZangiMessage> allMessages = StorageService.INSTANCE.getAllMessagesForP2P();

                if (zangiMessagesTXT != null && zangiMessagesMEDIA != null) {
                    for (int i = 0; i < allMessages.size(); i++) {
                        if (allMessages.get(i).getMessageType() == MessageType.text) {
                            zangiMessagesTXT.add(allMessages.get(i));
                        } else {
                            zangiMessagesMEDIA.add(allMessages.get(i));
                        }
                    }
                    hashMap.put("messages", P2PUtils.convertZMToZMPP2P(zangiMessagesTXT));
                    hashMap.put("messageCount", zangiMessagesTXT.size() + zangiMessagesMEDIA.size());

                    return hashMap;
                } else {
                    return null;
                }
            }

            protected void onPostExecute(Map result) {
                if (result != null) {
                    // The task returns the same map it filled, so this assignment keeps the
                    // reference the field already held.
                    hashMap = result;
                }
            }
        }.execute();
    }


    /**
     * String.getBytes uses the platform default charset, which on Android is UTF-8, matching the
     * decoder in onData.
     */
    synchronized ByteBuffer getByteBuffer(String userText) {
        return ByteBuffer.wrap(userText.getBytes());
    }

    public static final String P2P_DOWNLOAD_FINISHED_FLAG = "finish";

    /**
     * Records the peer for "2" and "1" before sending so the matching reply can be checked, then
     * opens a new transfer session and writes on its own thread. Send failures are only logged.
     * Only the payload sent after acceptance passes readyForMediaSending as true.
     */
    public synchronized void sendData(Peer remotePeer, final String toSend, final boolean readyForMediaSending) {
        if ("2".equals(toSend)) {
            requestedRemotePeer = remotePeer;
        } else if ("1".equals(toSend)) {
            acceptedRemotePeer = remotePeer;
        }
        new Thread(() -> {
            try {
                TransferSession remotePeerTransferSocket = remotePeer.openTransfer();
                Log.i(LOG, "Connection with " + remotePeer.getUuid() + " " + remotePeerTransferSocket.isReady());
                remotePeerTransferSocket.transferBuffer(getByteBuffer(toSend)).setCompletionListener(new WriteOperation.CompletionListener() {
                    @Override
                    public void onComplete(WriteOperation writeOperation) {
                        // Starting media only after this write completes keeps the text payload
                        // first in sending order.
                        if (P2PConnectionService.this.sendingUtils != null && readyForMediaSending) {
                            P2PConnectionService.this.sendingUtils.readyForSendingMediaData();
                            Log.i(LOG, "Complete to sending hashmap");
                        }
                    }
                });
            } catch (Exception ex) {
                Log.i(LOG, "Sending data exception " + ex.getMessage());
            }
        }).start();
    }

    /**
     * Clears fragementAttached at once so pending UI callbacks stop reporting progress, then stops
     * the manager off the UI thread. onProgress receives true whether stopping succeeds or throws;
     * if no manager exists yet, nothing else happens.
     */
    public void stop() {
        fragementAttached = false;
        new Thread(() -> {
            try {
                if (localPeer != null) {
                    localPeer.stop();
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            if (onProgress != null) {
                                onProgress.onProgressServiceStop(true);
                            }
                        });
                    }

                    Log.i(LOG, "Stop P2P Service");
                }
            } catch (Exception ex) {
                if (activity != null) {
                    activity.runOnUiThread(() -> {
                        if (onProgress != null) {
                            onProgress.onProgressServiceStop(true);
                        }
                    });
                }
                ex.printStackTrace();
            }
        }).start();
    }

    /**
     * Stores the first received payload: group conversations with their members, then the text
     * messages. It is synchronized on the service, like storeMessages, so the two never interleave
     * their writes. A non-numeric seen or delivery value throws NumberFormatException to the
     * caller.
     */
    public synchronized void storeConversationsAndZMText(JsonModel jsonModel) {
        if (jsonModel.getConversations() != null) {
            for (ConversationP2P conversationP2P : jsonModel.getConversations()) {
                // Conversations without a uid are skipped.
                if (conversationP2P.getUid() == null) {
                    continue;
                }
                Conversation conversation = StorageService.INSTANCE.createOrGetConversationForGroup(conversationP2P.getUid());
                conversation.setConversationJid(conversationP2P.getUid());

                // The group takes the conversation's local group id. Its status is set to the name
                // here and to the uid below, so the uid is what remains.
                Group group = new Group();
                group.setFiledName(conversationP2P.getName());
                group.setFiledStatus(conversationP2P.getName());
                group.setFiledId(conversation.getGroupId());

                // Each decoded member number becomes a plain MEMBER, linked to the group by both
                // uid and local id.
                List<String> memberNumber = P2PUtils.getGroupMemberNumbersDecode(conversationP2P.getMembers());

                for (int i = 0; i < memberNumber.size(); i++) {
                    GroupMember groupMember = new GroupMember(memberNumber.get(i), MemberRole.MEMBER);
                    groupMember.setGroupUid(conversationP2P.getUid());
                    groupMember.setGroupId(group.getFiledId());

                    group.addMember(groupMember);
                }

                group.setFiledUid(conversationP2P.getUid());
                group.setFiledStatus(conversationP2P.getUid());
                conversation.setGroup(group);
                // The group row is written before the conversation that holds it.
                StorageService.INSTANCE.updatetGroupTable(group);
                StorageService.INSTANCE.updateConversation(conversation);
            }
        }

        if (jsonModel.getMessages() != null) {
            for (int i = 0; i < jsonModel.getMessages().size(); i++) {
                ZangiMessageP2P zangiMessageP2P = jsonModel.getMessages().get(i);
                ZangiMessage zangiMessage = new ZangiMessage();

                zangiMessage.setFileSize(zangiMessageP2P.getFileSize());

                // A sender of "555/g1" gives from and to "555" and chat "g1"; without "/", all
                // three use chat, or from when chat is null.
                if (zangiMessageP2P.getFrom().contains("/")) {
                    zangiMessage.setFrom(zangiMessageP2P.getFrom().split("/")[0]);
                    zangiMessage.setTo(zangiMessageP2P.getFrom().split("/")[0]);
                    zangiMessage.setChat(zangiMessageP2P.getFrom().split("/")[1]);

                } else {
                    zangiMessage.setFrom(zangiMessageP2P.getChat() == null ? zangiMessageP2P.getFrom() : zangiMessageP2P.getChat());
                    zangiMessage.setTo(zangiMessageP2P.getChat() == null ? zangiMessageP2P.getFrom() : zangiMessageP2P.getChat());
                    zangiMessage.setChat(zangiMessageP2P.getChat() == null ? zangiMessageP2P.getFrom() : zangiMessageP2P.getChat());
                }

                // Each stored text message counts one toward download progress, reported on the UI
                // thread while the fragment is attached.
                tempProgress++;
                activity.runOnUiThread(() -> {
                    try {
                        if (uploadDownloadListener != null && fragementAttached) {
                            uploadDownloadListener.onDownload(tempProgress);
                        }
                    } catch (Exception ex) {
                        Log.i(LOG, "Exception uploadDownloadListener" + ex.getMessage());
                    }
                });


                // An isRecived value of 1 marks the message incoming, and a seen value of "1"
                // marks it seen.
                zangiMessage.setIncoming(zangiMessageP2P.getIsRecived() == 1 ? true : false);
                zangiMessage.setMsg(zangiMessageP2P.getMsg());
                zangiMessage.setMsgId(zangiMessageP2P.getMsgId());
                zangiMessage.setMsgType(zangiMessageP2P.getMsgType());
                zangiMessage.setSeen(Integer.parseInt(zangiMessageP2P.getSeen()) == 1 ? true : false);
                zangiMessage.setTime(zangiMessageP2P.getTime());


                // Delivery state is kept only for outgoing messages: "1" maps to delivery, and
                // anything else maps to serverRecived.
                if (!zangiMessage.isIncoming()) {
                    zangiMessage.setStatus(Integer.parseInt(zangiMessageP2P.getDelivery()) == 1 ? MessageStatus.delivery : MessageStatus.serverRecived);
                }

                // Each message gets a ZangiMessageInfo keyed by its msgId, with the smile, link
                // and width fields set to -1; it is stored before the message itself.
                ZangiMessageInfo zangiMessageInfo = new ZangiMessageInfo();
                zangiMessageInfo.setHasSmile(-1);
                zangiMessageInfo.setHasLink(-1);
                zangiMessageInfo.setMsgId(zangiMessage.getMsgId());
                zangiMessageInfo.setlWidth(-1);
                zangiMessageInfo.setWidth(-1);

                StorageService.INSTANCE.addMessageInfo(zangiMessageInfo);

                zangiMessage.setZangiMessageInfo(zangiMessageInfo);

                Log.i(LOG, "Storing zangi message " + zangiMessageP2P.toString());
                StorageService.INSTANCE.addMessage(zangiMessage);
            }
        }
    }

    /**
     * Stores one media payload received after the first JSON. Null input returns at once, and any
     * exception is logged, so one bad payload does not stop the ones after it.
     */
    private synchronized void storeMessages(ZangiMessageP2P zangiMessageP2P) {
        if (zangiMessageP2P == null) {
            return;
        }
        try {
            ZangiMessage zangiMessage = new ZangiMessage();
            // Chat falls back to from; unlike storeConversationsAndZMText, a "/" in from does not
            // change the chat.
            zangiMessage.setChat(zangiMessageP2P.getChat() == null ? zangiMessageP2P.getFrom() : zangiMessageP2P.getChat());
            zangiMessage.setFileSize(zangiMessageP2P.getFileSize());
            if (zangiMessageP2P.getFrom().contains("/")) {
                zangiMessage.setFrom(zangiMessageP2P.getFrom().split("/")[0]);
                zangiMessage.setTo(zangiMessageP2P.getFrom().split("/")[0]);
            } else {
                zangiMessage.setFrom(zangiMessageP2P.getChat() == null ? zangiMessageP2P.getFrom() : zangiMessageP2P.getChat());
                zangiMessage.setTo(zangiMessageP2P.getChat() == null ? zangiMessageP2P.getFrom() : zangiMessageP2P.getChat());
            }
            zangiMessage.setIncoming(zangiMessageP2P.getIsRecived() == 1 ? true : false);
            zangiMessage.setMsg(zangiMessageP2P.getMsg());
            zangiMessage.setMsgId(zangiMessageP2P.getMsgId());
            // Voice keeps its amplitudes as byte data: msgInfo shorter than 2 bytes gets the
            // fictive array, and longer msgInfo is converted from JSON. Images keep neither
            // msgInfo nor byte data, and every other type copies msgInfo.
            if (zangiMessageP2P.getMsgType().equalsIgnoreCase("image") || zangiMessageP2P.getMsgType().equalsIgnoreCase("voice")) {
                if (zangiMessageP2P.getMsgType().equalsIgnoreCase("voice")) {
                    if (zangiMessageP2P.getMsgInfo().getBytes().length < 2) {
                        zangiMessage.setByteData(ZangiEngineUtils.getFictiveAmplitudesArray());
                    } else {
                        zangiMessage.setByteData(ZangiEngineUtils.jsonToByteArray(zangiMessageP2P.getMsgInfo()));
                    }
                }
            } else {
                zangiMessage.setMsgInfo(zangiMessageP2P.getMsgInfo());
            }
            zangiMessage.setMsgType(zangiMessageP2P.getMsgType());
            zangiMessage.setSeen(Integer.parseInt(zangiMessageP2P.getSeen()) == 1 ? true : false);
            zangiMessage.setTime(zangiMessageP2P.getTime());

            // For image, file and voice in either direction, P2PUtils.write receives the carried
            // data with the msgId and type value, and the message it returns replaces the one
            // built here.
            if (zangiMessage.isIncoming() && (zangiMessage.getMessageType() == MessageType.image || zangiMessage.getMessageType() == MessageType.file || zangiMessage.getMessageType() == MessageType.voice)) {
                zangiMessage = P2PUtils.write(zangiMessageP2P.getData(), zangiMessageP2P.getMsgId(), zangiMessage.getMessageType().getValue(), zangiMessage);
            } else if (!zangiMessage.isIncoming() && (zangiMessage.getMessageType() == MessageType.image || zangiMessage.getMessageType() == MessageType.file || zangiMessage.getMessageType() == MessageType.voice)) {
                zangiMessage = P2PUtils.write(zangiMessageP2P.getData(), zangiMessageP2P.getMsgId(), zangiMessage.getMessageType().getValue(), zangiMessage);
            }


            if (!zangiMessage.isIncoming()) {
                zangiMessage.setStatus(Integer.parseInt(zangiMessageP2P.getDelivery()) == 1 ? MessageStatus.delivery : MessageStatus.serverRecived);
            }

            // zangiMessage may be reassigned above, so the anonymous Runnable needs this final
            // copy.
            final ZangiMessage temp = zangiMessage;

            // Location images are saved on the app's second main executor, so this method does not
            // wait for them.
            if (zangiMessage.getMessageType() == MessageType.location) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        StorageService.INSTANCE.saveLocationImage(temp);
                    }
                };
                MainApplication.Companion.getMainExecutor2().execute(run);
            }


            // Same info record as for text messages: -1 fields keyed by msgId, stored before the
            // message.
            ZangiMessageInfo zangiMessageInfo = new ZangiMessageInfo();
            zangiMessageInfo.setHasSmile(-1);
            zangiMessageInfo.setHasLink(-1);
            zangiMessageInfo.setMsgId(zangiMessage.getMsgId());
            zangiMessageInfo.setlWidth(-1);
            zangiMessageInfo.setWidth(-1);

            StorageService.INSTANCE.addMessageInfo(zangiMessageInfo);

            zangiMessage.setZangiMessageInfo(zangiMessageInfo);

            Log.i(LOG, "Storing zangi message " + zangiMessageP2P.toString());
            StorageService.INSTANCE.addMessage(zangiMessage);
        } catch (Exception ex) {
            Log.i(LOG, "Storing time crash " + ex.getMessage());
        }
    }
}
