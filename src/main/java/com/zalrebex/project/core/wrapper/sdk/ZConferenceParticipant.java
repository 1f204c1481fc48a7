/*
 * Conference participant with a fixed id and name plus a map of property values keyed by integer
 * id, each access locking on that map.
 */
package com.zalrebex.project.core.wrapper.sdk;

import java.util.HashMap;
import java.util.Map;

public class ZConferenceParticipant {

    private final int participantId;
    private final String name;
    private final Map<Integer, String> properties;

    public ZConferenceParticipant(int participantId, String name) {
        this.participantId = participantId;
        this.name = name;
        this.properties = new HashMap<>();
    }

    /**
     * Keeps the caller's map itself rather than a copy, so the caller's later writes appear here
     * without this object's locking.
     */
    public ZConferenceParticipant(int participantId, String name, HashMap<Integer, String> properties) {
        this.participantId = participantId;
        this.name = name;
        this.properties = properties;
    }

    public int getId() {
        return participantId;
    }

    public String getName() {
        return name;
    }

    public String getProperty(int id) {
        synchronized (properties) {
            return properties.get(id);
        }
    }

    public void setProperty(int id, String value) {
        synchronized (properties) {
            properties.put(id, value);
        }
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it freely and later setProperty
     * calls leave it unchanged.
     */
    public Map<Integer, String> getAll() {
        synchronized (properties) {
            return new HashMap<>(properties);
        }
    }
}
