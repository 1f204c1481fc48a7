/*
 * Contract for a file transfer service that is generic over an item type T and its id type V. It
 * fetches transfer info, uploads, downloads, deletes objects and cancels by integer id. It also
 * keeps AwsEventCallback listeners in a map keyed by that same id.
 */
package com.zalrebex.project.core.services.aws.interfaces;

import com.zalrebex.project.core.services.IBaseService;
import com.zalrebex.project.core.services.aws.FileTransferInfo;

import java.util.List;

public interface IZangiFileTransferService<T, V> extends IBaseService {
    /**
     * Set once, when the interface is initialized, to the interface's own canonical class name.
     */
    static String TAG = beginTag();
    String FILE_TRANS_LOG_TAG = " _FILE_TRANS_LOG_TAG_ ";

    static String beginTag() {
        return IZangiFileTransferService.class.getCanonicalName();
    }

    /*FETCH TRANSFER DATA*/
    interface FetchTransferListener {
        void onFail();

        void onComplete(List<FileTransferInfo> result);
    }

    void fetchTransferInfo(T item, boolean download, FetchTransferListener listener);

    /*UPLOAD*/
    void uploadFile(T item, AwsEventCallback listener, int id);

    /*DOWNLOAD*/
    void downloadFile(T item, AwsEventCallback listener);

    /*DELETE*/
    void deleteObject(String bucket, String objectName);

    /*CANCEL*/
    boolean cancel(int id);

    /*GET ID*/
    V getId(T object);

    /*AWS CALLBACKS*/
    void registerAwsCallback(int id, AwsEventCallback listener);

    /*TRANSFER LISTENER FROM MAP*/
    AwsEventCallback getTransferListenerFromMap(int id);
    void removeTransferListenerFromMap(int id);
}
