/*
 * Uploads a local file to a signed URL with HTTP PUT on a background thread and reports progress
 * and the result through an AwsTransferListener. doInBackground gets the signed URL from the first
 * three params and streams the file named by param[4] in 4 KB chunks. It returns param[3] once the
 * server has answered, or null on any failure. The canceledTransferId set of
 * ZangiFileTransferServiceImpl is checked before each chunk, so adding this task's id there stops
 * the upload. onPostExecute maps null to onFailed and any other value to onComplete with the file
 * path.
 */
package com.zalrebex.project.core.services.aws.byhttpurl;

import android.os.AsyncTask;

import com.zalrebex.project.core.configfile.UrlConfigType;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.aws.AwsTransferListener;
import com.zalrebex.project.core.services.aws.ZangiFileTransferServiceImpl;
import com.zalrebex.project.core.services.impl.NullHostNameVerifier;
import com.zalrebex.project.core.services.impl.XTrustManager;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class UploadFileToAWSByUrl extends AsyncTask<String, String, String> {

    private static final String TAG = UploadFileToAWSByUrl.class.getCanonicalName();

    private String filePath;
    private long progressCount;
    private AwsTransferListener awsTransferListener;
    private ZangiFileTransferServiceImpl zangiFileTransferService;
    private int _id;

    public UploadFileToAWSByUrl(int _id, AwsTransferListener awsTransferListener, ZangiFileTransferServiceImpl zangiFileTransferService) {
        this._id = _id;
        this.awsTransferListener = awsTransferListener;
        this.zangiFileTransferService = zangiFileTransferService;
        // The listener learns the id from the constructor, before the task runs.
        createId(_id);
    }

    private void createId(int _id) {
        awsTransferListener.onCreateId(_id);
    }

    private static boolean isAppHost(URL url) {
        // The URL host is matched case-insensitively against the configured HOST_NAME; an unset or
        // empty value never matches.
        String hostName = ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.HOST_NAME.ordinal());
        if (hostName == null || hostName.isEmpty() || url.getHost() == null) {
            return false;
        }
        return url.getHost().equalsIgnoreCase(hostName);
    }

    /**
     * On cancel the listener gets onFailed and _id is set to 0, so this progress event and every
     * later callback, including onPostExecute, use id 0.
     */
    private void showProgress(long progress) {
        progressCount = progress;
        if (zangiFileTransferService.canceledTransferId.contains(_id)) {
            awsTransferListener.onFailed(this._id);
            this._id = 0;
        }
        awsTransferListener.onProgress(this._id, progressCount);
    }

    @Override
    protected String doInBackground(String... param) {
        ServiceResult result = ZangiHTTPServices.getInstance().getSignedUrl(param[0], param[1], param[2], false);
        filePath = param[4];
        if (result == null || result.getBody() == null) {
            return null;
        }
        File file = new File(param[4]);
        try {
            long totalSize = file.length();
            FileInputStream fis = new FileInputStream(file);
            URL url = new URL((String) result.getBody());
            HttpsURLConnection httpCon = (HttpsURLConnection) url.openConnection();
            httpCon.setDoOutput(true);
            OutputStream os = null;
            try {
                // Requests to the app's own host use its custom SSL setup
                if (isAppHost(url)) {
                    httpCon.setHostnameVerifier(new NullHostNameVerifier());
                    httpCon.setSSLSocketFactory(XTrustManager.Companion.getFactory());
                }
                httpCon.setRequestMethod("PUT");
                // Fixed-length mode streams the body without buffering it and needs the exact byte
                // count in advance; the length is cast to int, so it holds the true size only for
                // files up to Integer.MAX_VALUE bytes.
                httpCon.setFixedLengthStreamingMode((int) totalSize);
                httpCon.setRequestProperty("Content-Type", "application/octet-stream");

                os = httpCon.getOutputStream();

                byte[] buffer = new byte[4096];
                int count;
                long total = 0;
                count = fis.read(buffer, 0, buffer.length);
                while (count > 0) {
                    if (zangiFileTransferService.canceledTransferId.contains(_id)) {
                        awsTransferListener.onFailed(this._id);
                        httpCon.disconnect();
                        return null;
                    }
                    total += count;
                    // This is the percentage of bytes read so far; for example, 8192 of 16384
                    // bytes gives 50. An empty file never enters the loop, so no division by zero
                    // happens.
                    showProgress((total * 100) / totalSize);
                    os.write(buffer, 0, count);
                    count = fis.read(buffer, 0, buffer.length);
                }
                os.flush();
            } catch (Exception eek) {
                httpCon.disconnect();
                return null;
            } finally {
                // The file stream and the request body are closed on every path out of the write
                // step, including cancel and errors.
                fis.close();
                if (os != null) {
                    os.close();
                }
            }

            int responseCode;

            try {
                // The server's reply is read only after the whole body has been written; the
                // connection is disconnected whether or not this call succeeds.
                responseCode = httpCon.getResponseCode();
            } catch (Exception e) {
                return null;
            } finally {
                httpCon.disconnect();
            }
            // Only HTTP 200 calls publishProgress, while param[3] is returned for any status the
            // server sends.
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                publishProgress("100");
            }
            return param[3];
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            awsTransferListener.onFailed(this._id);
        } else {
            awsTransferListener.onComplete(this._id, filePath);
        }
    }

}
