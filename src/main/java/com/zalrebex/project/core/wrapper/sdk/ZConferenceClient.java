/*
 * Java face of a native conference client: the constructor hands the listener to native init and
 * keeps the returned long as id, and every other method is native.
 */
package com.zalrebex.project.core.wrapper.sdk;

public class ZConferenceClient {

    private final long id;

    public ZConferenceClient(IZConferenceListener listener) {
        id = init(listener);
    }

    /**
     * Runs once from the constructor, so id is set a single time and stays fixed.
     */
    private native long init(IZConferenceListener listener);

    public native void createAudioCall(String audioCallId, String participantName);

    public native void joinAudioCall(String audioCallId, String participantName);

    public native void leaveAudioCall();

    public native void close();

    public native int getAudio(byte[] buffer);

    public native void sendAudio(byte[] data);

    public native void intToAll(int value);

    public native boolean intToParticipant(int value, String id);

    public native boolean stringToParticipant(String value, String id);

    public native boolean setProperty(int propertyId, String name, String value);
}
