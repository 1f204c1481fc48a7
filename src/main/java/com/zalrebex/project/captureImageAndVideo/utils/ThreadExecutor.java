package com.zalrebex.project.captureImageAndVideo.utils;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Runs each task on the looper of the given handler, e.g. the camera analysis thread.
 */
public class ThreadExecutor implements Executor {

    private final Handler handler;

    public ThreadExecutor(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable command) {
        if (!handler.post(command)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }
}
