/*
 * Deletes a remote file on a background thread. doInBackground asks ZangiHTTPServices for a signed
 * URL built from the first three params, then sends an HTTP DELETE to that URL and returns the
 * response code. When the URL's host matches the configured HOST_NAME, isAppHost makes the
 * connection use the socket factory from XTrustManager before the request goes out. A missing
 * signed URL or any exception yields 0 instead of a status code.
 */
package com.zalrebex.project.core.services.aws.byhttpurl;

import android.os.AsyncTask;

import com.zalrebex.project.core.configfile.UrlConfigType;
import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.impl.XTrustManager;
import com.zalrebex.project.core.services.impl.ZangiHTTPServices;
import com.zalrebex.project.core.wrapper.ProjectWrapperHolder;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DeleteFileFromAWSByUrl extends AsyncTask<String, String, Integer> {

    public DeleteFileFromAWSByUrl() {
    }

    @Override
    protected Integer doInBackground(String... params) {
        // 0 means there was no response: it is kept when no signed URL comes back or when the
        // request throws.
        Integer responseCode = 0;

        // params must hold at least three strings, which are passed unchanged to getSignedUrl with
        // false as the fourth argument.
        ServiceResult result = ZangiHTTPServices.getInstance().getSignedUrl(params[0], params[1], params[2], false);
        
        if (result != null && result.getBody() != null) {
            try {
                URL url = new URL((String) result.getBody());
                HttpsURLConnection httpCon = (HttpsURLConnection) url.openConnection();
                // Requests to the app's own host use its custom SSL setup
                if (isAppHost(url)) {
                    httpCon.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                    httpCon.setSSLSocketFactory(XTrustManager.Companion.getFactory());
                }
                httpCon.setDoOutput(true);
                httpCon.setRequestMethod("DELETE");
                httpCon.setRequestProperty("Content-Type", "application/octet-stream");
                // getResponseCode sends the request and waits for the status line; if it throws,
                // responseCode stays 0.
                responseCode = httpCon.getResponseCode();
            } catch (Exception e) {
            }
        }
        return responseCode;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
    }

    private static boolean isAppHost(URL url) {
        // The host is compared case-insensitively with the configured HOST_NAME entry; if that
        // entry is null or empty, no host counts as the app's own.
        String hostName = ProjectWrapperHolder.INSTANCE.getUrlByType(UrlConfigType.HOST_NAME.ordinal());
        if (hostName == null || hostName.isEmpty() || url.getHost() == null) {
            return false;
        }
        return url.getHost().equalsIgnoreCase(hostName);
    }
}
