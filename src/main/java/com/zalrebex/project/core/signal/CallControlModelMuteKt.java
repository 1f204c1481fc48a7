package com.zalrebex.project.core.signal;

public final class CallControlModelMuteKt {
    static final String TAG = "CallControlModelMute";
}
