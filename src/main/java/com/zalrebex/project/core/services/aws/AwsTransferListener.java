/*
 * Wraps one AwsEventCallback and forwards transfer events to it and to the listener that
 * ZangiFileTransferServiceImpl keeps for the same transfer id. Each forward runs as a task on this
 * instance's own single-thread executor, so callbacks leave the calling thread but keep the order
 * in which they were queued. Completion and cancellation also remove the map entry. The
 * constructor reports its id at once through onCreateId.
 */
package com.zalrebex.project.core.services.aws;

import com.zalrebex.project.core.services.aws.interfaces.AwsEventCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AwsTransferListener implements AwsEventCallback {
    private AwsEventCallback mAwsEventCallback;
    private ZangiFileTransferServiceImpl mZangiFileTransferService;
    private boolean mDeleteAfterDownload;
    private int id;
    private static final String TAG = "com.zalrebex.project.core.services.aws.AwsTransferListener";
    /**
     * One thread per listener instance; tasks run one at a time in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    AwsTransferListener(ZangiFileTransferServiceImpl mZangiFileTransferService, AwsEventCallback mAwsEventCallback,
                        boolean deleteAfterDownload, int id) {
        this.mAwsEventCallback = mAwsEventCallback;
        this.mZangiFileTransferService = mZangiFileTransferService;
        this.mDeleteAfterDownload = deleteAfterDownload;
        this.id = id;
        onCreateId(id);
    }

    @Override
    public void onProgress(int transferId, long value) {
        // The map listener's task is queued before the wrapped callback's, so it hears each
        // progress value first.
        executor.execute(() -> {
            AwsEventCallback awsEventCallback1 = mZangiFileTransferService.getTransferListenerFromMap(transferId);
            if (awsEventCallback1 != null) {
                awsEventCallback1.onProgress(transferId, value);
            }
        });
        executor.execute(() -> {
            if (mAwsEventCallback != null) {
                mAwsEventCallback.onProgress(transferId, value);
            }
        });
    }

    @Override
    public void onComplete(int transferId, String uri) {
        // A completion for a canceled transfer is reported as a failure instead. The removal is
        // queued after onFailed's task, so that task still finds the map listener.
        if (mZangiFileTransferService.canceledTransferId.contains(transferId)) {
            onFailed(transferId);
            executor.execute(() -> mZangiFileTransferService.removeTransferListenerFromMap(transferId));
            return;
        }
        // Looked up before the synchronous removal below, so the queued task keeps a reference
        // even after the map entry is gone.
        AwsEventCallback listener = mZangiFileTransferService.getTransferListenerFromMap(transferId);
        executor.execute(() -> {
            if (mAwsEventCallback != null) {
                mAwsEventCallback.onComplete(transferId, uri);
            }
            if (listener != null) {
                listener.onComplete(transferId, uri);
            }
        });
        mZangiFileTransferService.removeTransferListenerFromMap(transferId);
    }

    @Override
    public void onCreateId(int transferId) {
        executor.execute(() -> {
            if (mAwsEventCallback != null) {
                mAwsEventCallback.onCreateId(transferId);
            }
        });

    }

    @Override
    public void onError(int transferId, Object error) {
        executor.execute(() -> {
            if (mAwsEventCallback != null) {
                mAwsEventCallback.onFailed(transferId);
            }
        });
    }

    @Override
    public void onFailed(int transferId) {
        executor.execute(() -> {
            AwsEventCallback mZangiFileTransferServiceCB = mZangiFileTransferService.getTransferListenerFromMap(transferId);
            if (mZangiFileTransferServiceCB != null) {
                mZangiFileTransferServiceCB.onFailed(transferId);
            }
            if (mAwsEventCallback != null) {
                mAwsEventCallback.onFailed(transferId);
            }

        });
    }

    @Override
    public void onFetchFailed() {
        executor.execute(() -> {
            if (mAwsEventCallback != null) {
                mAwsEventCallback.onFailed(id);
            }
        });
    }

    @Override
    public void onLowMemory(int transferId) {
    }
}
