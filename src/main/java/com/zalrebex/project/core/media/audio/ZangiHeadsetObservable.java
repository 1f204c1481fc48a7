/*
 * Declares a headset-connected query and the adding and removing of ZangiHeadsetListener
 * observers.
 */
package com.zalrebex.project.core.media.audio;

public interface ZangiHeadsetObservable {

    boolean isHeadsetConnected();

    void addHeadsetListener(ZangiHeadsetListener headsetsListener);

    void removeHeadsetListener(ZangiHeadsetListener headsetsListener);

}
