package com.zalrebex.project;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of NativeService: a started (not bound) service; the subclass owns the receivers.
 */
public abstract class ZangiNativeService extends Service {

    /**
     * The service is only started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
