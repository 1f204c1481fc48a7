/*
 * Singleton service that fetches server settings off the main thread and stores the connection
 * endpoints they contain. getSettings starts an AsyncTask. Its background step calls the HTTP
 * services singleton, and its post-execute step, run on the main thread, reads host and port
 * entries from the result's body map. It then writes them into the configuration service. start
 * and stop do no work and always report success.
 */
package com.zalrebex.project.core.services.impl;

import android.os.AsyncTask;

import com.zalrebex.project.core.model.http.ServiceResult;
import com.zalrebex.project.core.services.IZangiAsyncTasksService;
import com.zalrebex.project.core.utils.Log;

import java.io.IOException;
import java.util.Map;

public class ZangiAsyncTasksService extends BaseService implements IZangiAsyncTasksService {
    private static final String TAG = "ZangiAsyncTasksService";

    public static ZangiAsyncTasksService getInstance() {
        // Delegates to the nested holder, whose static initializer creates the single instance
        // when the holder class is first loaded.
        return ZangiAsyncTasksService.InstanceHolder.INSTANCE.getInstance();
    }

    private ZangiAsyncTasksService() {
    }

    public void getSettings() {
        (new AsyncTask<Void, Void, ServiceResult<Map<String, String>>>() {
            @Override
            protected ServiceResult<Map<String, String>> doInBackground(Void... params) {
                // Stays null if the request throws, and that null is what onPostExecute later
                // checks for.
                ServiceResult settings = null;
                Thread.currentThread().setName("getSettings");

                try {
                    ZangiHTTPServices httpServices = ZangiHTTPServices.getInstance();
                    // Passes a fixed version string and a false flag to the HTTP settings call.
                    settings = (ServiceResult) httpServices.getSettings("4.7.2", false);
                } catch (IOException e) {
                    // An IOException is only logged; the task then returns null and no
                    // configuration is written.
                    Log.e(ZangiAsyncTasksService.TAG, e.getMessage(), e);
                }

                Log.i(ZangiAsyncTasksService.TAG, "!!!!!ZVC serviceResult " + settings);
                return settings;
            }

            protected void onPostExecute(ServiceResult<Map<String, String>> serviceResult) {
                super.onPostExecute(serviceResult);
                // A failed fetch leaves all stored endpoints as they were.
                if (serviceResult != null) {
                    String messagingIP = serviceResult.getBody().get("msg.host");
                    String messagingPort = serviceResult.getBody().get("msg.port");
                    String sipIP = serviceResult.getBody().get("sp.host");
                    try {
                        // Both ports are parsed before anything is stored, so a missing or
                        // non-numeric value, including null, throws NumberFormatException and none
                        // of the four values is written.
                        int sipPort = Integer.parseInt(serviceResult.getBody().get("sp.port"));
                        int signalPort = Integer.parseInt(serviceResult.getBody().get("signal.port"));
                        // The hosts are stored as strings and the parsed ports as ints, under
                        // fixed configuration keys.
                        ZangiConfigurationService.INSTANCE.putString("NETWORK_XMPPcom.beint.zangi.core.c.b", messagingIP, true);
                        ZangiConfigurationService.INSTANCE.putString("SIP_HOST.com.beint.zangi.core.c.b", sipIP, true);
                        ZangiConfigurationService.INSTANCE.putInt("RTMP_PORT.com.beint.zangi.core.c.b", signalPort, true);
                        ZangiConfigurationService.INSTANCE.putInt("SIP_PORT.com.beint.zangi.core.c.b", sipPort, true);
                    } catch (NumberFormatException e) {
                        Log.e(ZangiAsyncTasksService.TAG, e.getMessage(), e);
                    }
                }

            }
        }).execute(new Void[0]);
    }

    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    /**
     * Lazy singleton holder: the JVM runs the static block once, under class-initialization
     * locking, on first use of INSTANCE.
     */
    private static final class InstanceHolder {
        public static final ZangiAsyncTasksService.InstanceHolder INSTANCE;
        private static final ZangiAsyncTasksService instance;

        public final ZangiAsyncTasksService getInstance() {
            return instance;
        }

        private InstanceHolder() {
        }

        static {
            ZangiAsyncTasksService.InstanceHolder holder = new ZangiAsyncTasksService.InstanceHolder();
            INSTANCE = holder;
            instance = new ZangiAsyncTasksService();
        }
    }
}
