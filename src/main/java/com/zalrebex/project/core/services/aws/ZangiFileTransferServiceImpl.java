/*
 * Base for typed services that move files to and from cloud buckets through URL-based AsyncTasks.
 * A subclass supplies fetchTransferInfo and getId. downloadFile and uploadFile ask it for
 * FileTransferInfo entries, give each entry a random transfer id, store an AwsTransferListener
 * under that id and start a GET or PUT task. Callers can then attach an AwsEventCallback to that
 * id with registerAwsCallback, while cancel and removeTransferListenerFromMap drop both map
 * entries. Both maps are concurrent because they are written from the thread that delivers the
 * transfer list and from a private callback pool.
 */
package com.zalrebex.project.core.services.aws;

import android.os.AsyncTask;

import com.zalrebex.project.core.services.aws.byhttpurl.DeleteFileFromAWSByUrl;
import com.zalrebex.project.core.services.aws.byhttpurl.DownloadFileFromAWSByUrl;
import com.zalrebex.project.core.services.aws.byhttpurl.UploadFileToAWSByUrl;
import com.zalrebex.project.core.services.aws.interfaces.AwsEventCallback;
import com.zalrebex.project.core.services.aws.interfaces.IZangiFileTransferService;
import com.zalrebex.project.core.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ZangiFileTransferServiceImpl<T, V> implements IZangiFileTransferService<T, V> {

    /**
     * Maps a transfer id to its listener. An id is present from the moment its task is started
     * until it is canceled or removed, and registerAwsCallback accepts only ids found here.
     */
    private final Map<Integer, AwsTransferListener> transferObserverMap = new ConcurrentHashMap<>();
    /**
     * Keyed by Object but filled only with boxed Integer transfer ids, so lookups with an int
     * autobox to matching keys.
     */
    private final Map<Object, AwsEventCallback> awsEventCallbackMap = new ConcurrentHashMap<>();
    private ExecutorService awsRegisterCallbackExecutorService;

    /**
     * Ids passed to cancel are appended and are never removed in this class. The synchronized
     * wrapper lets several threads add at the same time.
     */
    public List<Integer> canceledTransferId = Collections.synchronizedList(new ArrayList<Integer>());

    protected ZangiFileTransferServiceImpl() {
        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "AWS CALLBACK ThreadExecutor");
                thread.setPriority(Thread.NORM_PRIORITY);
                return thread;
            }
        };
        // Core size is 10, and the maximum is the larger of 10 and twice the processor count minus
        // one, so 8 cores give 15. Because the LinkedBlockingQueue is unbounded, once 10 threads
        // are busy further tasks wait in the queue instead of creating extra threads.
        awsRegisterCallbackExecutorService = new ThreadPoolExecutor(10, Math.max(10, Runtime.getRuntime().availableProcessors() * 2 - 1),
                100L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory);
    }


    @Override
    public boolean cancel(int transferId) {
        canceledTransferId.add(transferId);
        transferObserverMap.remove(transferId);
        awsEventCallbackMap.remove(transferId);
        return true;
    }

    @Override
    public void deleteObject(String bucketName, String filePath) {
        // Runs on AsyncTask's shared pool with the bucket, the word "delete" and the remote path
        // as parameters. No callback reports the result.
        new DeleteFileFromAWSByUrl().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,bucketName,"delete", filePath);
    }

    @Override
    public void downloadFile(final T obj, final AwsEventCallback awsEventCallback) {
        fetchTransferInfo(obj, true, new FetchTransferListener() {
            @Override
            public void onComplete(List<FileTransferInfo> list) {
                if (list != null) {
                    for (FileTransferInfo fileTransferInfo : list) {
                        if (fileTransferInfo == null) {
                            if (awsEventCallback != null) {
                                awsEventCallback.onFetchFailed();
                            }
                        } else {
                            if (fileTransferInfo.getFile() != null) {
                                Random rand = new Random();
                                // nextInt(9000000) + 1000 gives ids from 1000 to 9000999.
                                int random = rand.nextInt(9000000) + 1000;
                                // The listener goes into the map before the task is built, so the
                                // lookup handed to the task and any later registerAwsCallback find
                                // it.
                                transferObserverMap.put(random, new AwsTransferListener(ZangiFileTransferServiceImpl.this, awsEventCallback, false,random));
                                // Downloads, like uploads, use the shared AsyncTask pool.
                                new DownloadFileFromAWSByUrl(random, awsEventCallback, transferObserverMap.get(random), ZangiFileTransferServiceImpl.this)
                                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileTransferInfo.getAmazonBucketName(),"GET",fileTransferInfo.getAmazonFilePath(),fileTransferInfo.getFile().getName(),fileTransferInfo.getFile().getAbsolutePath(), String.valueOf(getId(obj)));
                            } else {
                                if (awsEventCallback != null) {
                                    awsEventCallback.onFetchFailed();
                                }
                            }
                        }
                    }
                } else {
                    if (awsEventCallback != null) {
                        awsEventCallback.onFetchFailed();
                    }
                }

            }

            @Override
            public void onFail() {
                Log.i(TAG, "onFail");
                if (awsEventCallback != null) {
                    awsEventCallback.onFetchFailed();
                }
            }

        });
    }

    @Override
    public void uploadFile(final T obj, final AwsEventCallback awsEventCallback, final int id) {


        fetchTransferInfo(obj, false, new FetchTransferListener() {
            @Override
            public void onComplete(List<FileTransferInfo> list) {

                // A null list is reported as a fetch failure, as on the download path.
                if (list == null) {
                    if (awsEventCallback != null) {
                        awsEventCallback.onFetchFailed();
                    }
                    return;
                }
                for (FileTransferInfo fileTransferInfo : list) {
                    if (fileTransferInfo == null) {
                        Log.e(TAG, " _FILE_TRANS_LOG_TAG_ upload().onError NULL FileTransferInfo id = " + getId(obj));

                        if (awsEventCallback != null) {
                            awsEventCallback.onFetchFailed();
                        }
                    } else {
                        if (fileTransferInfo.getFile() != null) {
                            Random rand = new Random();
                            int random = rand.nextInt(9000000) + 1000;
                            transferObserverMap.put(random, new AwsTransferListener(ZangiFileTransferServiceImpl.this, awsEventCallback, false,random));
                            new UploadFileToAWSByUrl(random, transferObserverMap.get(random), ZangiFileTransferServiceImpl.this)
                                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,fileTransferInfo.getAmazonBucketName(),"PUT",fileTransferInfo.getAmazonFilePath(),fileTransferInfo.getFile().getName(),fileTransferInfo.getFile().getAbsolutePath(), String.valueOf(id));
                        } else {
                            // A missing file is logged with the same message as a null entry and
                            // is then reported as a fetch failure.
                            Log.e(TAG, " _FILE_TRANS_LOG_TAG_ upload().onError NULL FileTransferInfo id = " + getId(obj));
                            if (awsEventCallback != null) {
                                awsEventCallback.onFetchFailed();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail() {
                if (awsEventCallback != null) {
                    awsEventCallback.onFetchFailed();
                }
                Log.e(TAG, "upload() Can not fetch Transfer info ");
            }
        });
    }

    @Override
    public AwsEventCallback getTransferListenerFromMap(int transferId) {
        return awsEventCallbackMap.get(transferId);
    }

    @Override
    public void registerAwsCallback(final int transferId, final AwsEventCallback awsEventCallback) {
        awsRegisterCallbackExecutorService.execute(() -> {
            long startTime = System.currentTimeMillis();
            AwsTransferListener transferListener = transferObserverMap.get(transferId);
            if (transferListener != null) {
                awsEventCallbackMap.put(transferId, awsEventCallback);
                Log.i(TAG, " _FILE_TRANS_LOG_TAG_ _registerAwsCallback_ registerAwsCallback ");

            }else {
                Log.d(TAG, " _FILE_TRANS_LOG_TAG_ _registerAwsCallback_ NOT containsKey ");
            }

            long finishTime = System.currentTimeMillis();
            long duration = finishTime - startTime;
            Log.d(TAG, "AWS_ADAPTER_DURATIO = " + duration + "  registerAwsCallback ");
        });
    }

    @Override
    public void removeTransferListenerFromMap(int transferId) {
        if(transferObserverMap.containsKey(transferId)) {
            AwsTransferListener transferListener = transferObserverMap.get(transferId);
            if(transferListener != null)
                transferObserverMap.remove(transferId);
            else
                Log.d(TAG, " _FILE_TRANS_LOG_TAG_ _removeTransferListenerFromMap_ NOT containsKey _transferId = " + transferId);
        }
        if(awsEventCallbackMap.containsKey(transferId)) {
            AwsEventCallback awsEventCallback = awsEventCallbackMap.get(transferId);
            if(awsEventCallback != null)
                awsEventCallbackMap.remove(transferId);
            else
                Log.d(TAG, " _FILE_TRANS_LOG_TAG_ _removeTransferListenerFromMap_ NOT containsKey _transferId = " + transferId);
        }
    }



    @Override
    public abstract void fetchTransferInfo(T obj, boolean isDownload, FetchTransferListener callback);


    @Override
    public abstract V getId(T obj);


    @Override
    public boolean start() {
        return true;
    }

    @Override
    public boolean stop() {
        return true;
    }
}
