package com.zalrebex.project.core.media;

import com.zalrebex.project.core.wrapper.ProxyPlugin;

/**
 * Base of the app-side halves of the engine's media plugins (camera producer, audio, remote
 * video): the plugin they drive and the state the engine's callbacks move them through.
 */
public abstract class ZangiProxyPlugin {
    protected final ProxyPlugin mPlugin;
    protected boolean mValid;
    protected boolean mPrepared;
    protected boolean mStarted;
    protected boolean mPaused;

    protected ZangiProxyPlugin(ProxyPlugin plugin) {
        mPlugin = plugin;
        mValid = plugin != null;
    }

    public int getPreviewWidth() {
        return 0;
    }

    public int getPreviewHeight() {
        return 0;
    }

    public boolean isFrontFacingCameraEnabled() {
        return false;
    }

    public synchronized int prepareCallback() {
        mPrepared = true;
        return 0;
    }

    public synchronized int startCallback() {
        mStarted = true;
        return 0;
    }

    public synchronized int stopCallback() {
        mStarted = false;
        return 0;
    }

    public boolean getOnPause() {
        return mPaused;
    }

    public void setOnPause(boolean pause) {
        mPaused = pause;
    }

    public void toggleCamera(boolean enabled) {
    }
}
