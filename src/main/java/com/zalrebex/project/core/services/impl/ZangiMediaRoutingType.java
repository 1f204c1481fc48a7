/*
 * Maps the current audio routing to one of five routing types, each with an integer id.
 * getRoutingType picks a type from four flags in a fixed order of precedence, and
 * getRoutingHeadsetType splits the headset case by hardware connection.
 */
package com.zalrebex.project.core.services.impl;

public enum ZangiMediaRoutingType {
    ROUTING_UNKNOWN(-1),
    ROUTING_BLUETOOTH(1),
    ROUTING_SPEAKER(0),
    ROUTING_HEADSET(3),
    ROUTING_HEADSET_HARDWARE_CONNECTED(2);

    /**
     * The ids do not follow declaration order; speaker is 0 and bluetooth is 1.
     */
    private int id;

    private  ZangiMediaRoutingType(int id) {
        this.id = id;
    }

    public final int getId() {
        return this.id;
    }

    /**
     * Bluetooth wins over speaker, which wins over headset; for example, bluetooth and speaker
     * both true gives ROUTING_BLUETOOTH, and all false gives ROUTING_UNKNOWN with id -1.
     */
    public static final ZangiMediaRoutingType getRoutingType(boolean routingBluetoothOn, boolean routingSpeakerOn, boolean routingHeadsetOn, boolean isConnectedHeadset) {
        ZangiMediaRoutingType type;
        if (routingBluetoothOn) {
            type = ROUTING_BLUETOOTH;
        } else if (routingSpeakerOn) {
            type = ROUTING_SPEAKER;
        } else if (routingHeadsetOn) {
            type = getRoutingHeadsetType(isConnectedHeadset);
        } else {
            type = ROUTING_UNKNOWN;
        }

        return type;
    }

    private static ZangiMediaRoutingType getRoutingHeadsetType(boolean isConnectedHeadset) {
        return isConnectedHeadset ? ROUTING_HEADSET_HARDWARE_CONNECTED : ROUTING_HEADSET;
    }

}
