package com.zalrebex.project.interfaces;

import com.zalrebex.project.enums.PointEnum;

/**
 * The incoming-call slider: its width, and the target the user slid to.
 */
public interface IHeartBeatCallback {
    int getDeviceWith();

    void callback(PointEnum point);
}
