/*
 * Downloads a remote file to a local path on a background thread and reports percentage progress
 * and the outcome through two listeners. doInBackground passes five string params to downloadFile,
 * which fetches a signed URL, streams the body into the file in 1 KB chunks and returns the file
 * id or null. onPostExecute turns that result into onComplete or onFailed. The canceledTransferId
 * set shared through ZangiFileTransferServiceImpl is checked for every chunk, so another thread
 * can stop the transfer by adding this task's id. A failed attempt is retried recursively up to
 * two more times.
 */
package com.zalrebex.project.core.services.aws.byhttpurl;

import android.os.AsyncTask;

import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.aws.AwsTransferListener;
import com.zalrebex.project.core.services.aws.ZangiFileTransferServiceImpl;
import com.zalrebex.project.core.services.aws.interfaces.AwsEventCallback;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.utils.Log;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFileFromAWSByUrl extends AsyncTask<String, String, String> {
    private String filePath;
    private static final int DEFAULT_CONNECTION_TIME_OUT = 45 * 1000;
    private Long progressCount;
    private AwsEventCallback itemDownloadListener;
    private AwsTransferListener awsTransferListener;
    private int _id;
    private ZangiFileTransferServiceImpl zangiFileTransferService;

    public DownloadFileFromAWSByUrl(int _id, AwsEventCallback itemDownloadListener, AwsTransferListener awsTransferListener, ZangiFileTransferServiceImpl zangiFileTransferService) {
        this.itemDownloadListener = itemDownloadListener;
        this.awsTransferListener = awsTransferListener;
        this._id = _id;
        this.zangiFileTransferService = zangiFileTransferService;
        // The id is reported to itemDownloadListener from the constructor, before execute is ever
        // called.
        createId(_id);
    }

    private void createId(int _id) {
        itemDownloadListener.onCreateId(this._id);
    }

    /**
     * progress is an integer percentage; it is stored for getProgressCount and forwarded to both
     * listeners, after onFailed has been sent if the id was canceled.
     */
    private void showProgress(long progress) {
        progressCount = progress;
        if (zangiFileTransferService.canceledTransferId.contains(_id)) {
            itemDownloadListener.onFailed(this._id);
            awsTransferListener.onFailed(this._id);
        }
        itemDownloadListener.onProgress(this._id, progressCount);
        awsTransferListener.onProgress(this._id, (long) Math.ceil(progressCount));
    }

    /**
     * index counts the attempts already made, starting at 0, so attempts with index 0, 1 and 2 run
     * before null is returned. The method returns fileId on success, and null when there is no
     * signed URL, on cancel, or after the last failed attempt.
     */
    String downloadFile(String key, String fileName, String secureNumber, String fileId, String filePath, int index) {
        HttpURLConnection conn = null;
        InputStream input = null;
        OutputStream output = null;
        ServiceResult result = ZangiHTTPServices.getInstance().getSignedUrl(key, fileName, secureNumber, false);
        this.filePath = filePath;
        if (result == null || result.getBody() == null) {
            return null;
        }
        try {
            URL url = new URL((String) result.getBody());
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(DEFAULT_CONNECTION_TIME_OUT);
            conn.setReadTimeout(DEFAULT_CONNECTION_TIME_OUT);
            conn.connect();
            Log.i("Amazon", "Downloaded url -> " + (String) result.getBody());
            // The content length is the divisor for percentages; for example, a 2048-byte file
            // after one 1024-byte chunk gives 1024 * 100 / 2048 = 50.
            int fileLength = conn.getContentLength();
            // url.openStream opens its own connection to the same URL to read the body, while conn
            // supplies the length and the status code.
            input = new BufferedInputStream(url.openStream(), 8192);
            output = new FileOutputStream(this.filePath);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // On cancel the partial file is closed and deleted, and both listeners get
                // onFailed before null is returned.
                if (zangiFileTransferService.canceledTransferId.contains(_id)) {
                    closeQuietly(output);
                    closeQuietly(input);
                    new File(this.filePath).delete();
                    itemDownloadListener.onFailed(this._id);
                    awsTransferListener.onFailed(this._id);
                    return null;
                }
                // The percentage uses the running total, including the chunk about to be written.
                showProgress(total * 100 / fileLength);
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
            return fileId;
        } catch (Exception e) {
            closeQuietly(output);
            closeQuietly(input);
            if (e.getMessage() != null) {
                Log.e("Amazon", "Error -> " + e.getMessage() + "index -> " + index);
            } else {
                Log.e("Amazon", "Error -> e.getMessage() is null");
            }

            // Retry up to two more times
            if (index < 2) {
                index++;
                // The retry asks for a fresh signed URL and writes to the same path;
                // FileOutputStream truncates the file, so partial bytes from the failed attempt
                // are overwritten.
                return downloadFile(key, fileName, secureNumber, fileId, this.filePath, index);
            }

            return null;
        } finally {
            if (conn != null) {
                try {
                    // For status 400 and above the body is in the error stream, so that stream is
                    // closed instead; exceptions during cleanup are only logged and never change
                    // the returned value.
                    if (conn.getResponseCode() >= 400) {
                        conn.getErrorStream().close();
                    } else {
                        conn.getInputStream().close();
                        conn.getOutputStream().close();
                    }
                    conn.disconnect();
                } catch (Exception ex) {
                    Log.e("Amazon", "cannot close connection " + ex.getLocalizedMessage());
                }
            }
        }
    }


    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    public AwsEventCallback getItemDownloadListener() {
        return itemDownloadListener;
    }

    public Long getProgressCount() {
        return progressCount;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setItemDownloadListener(AwsEventCallback itemUploadListener) {
    }

    public void setProgressCount(Long progressCount) {
        this.progressCount = progressCount;
    }


    @Override
    protected String doInBackground(String... param) {
        return downloadFile(param[0], param[1], param[2], param[3], param[4], 0);
    }

    @Override
    protected void onPostExecute(String result) {
        // null covers a missing signed URL, a cancel and exhausted retries; otherwise filePath,
        // where the file was written, goes to onComplete.
        if (result == null) {
            awsTransferListener.onFailed(_id);
        } else {
            awsTransferListener.onComplete(_id, this.filePath);
        }
    }

}
