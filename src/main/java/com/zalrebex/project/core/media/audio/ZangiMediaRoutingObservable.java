/*
 * Declares how ZangiMediaRoutingListener observers are added and removed.
 */
package com.zalrebex.project.core.media.audio;

public interface ZangiMediaRoutingObservable {

    void addMediaRoutingListener(ZangiMediaRoutingListener listener);

    void removeMediaRoutingListener(ZangiMediaRoutingListener listener);
}
