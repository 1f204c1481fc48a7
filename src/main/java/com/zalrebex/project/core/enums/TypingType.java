package com.zalrebex.project.core.enums;

/**
 * What the peer is shown as doing; value is the "type" sent in the typing request.
 */
public enum TypingType {
    TYPING(0),
    RECORDING(1),
    MEDIA(2);

    private final int value;

    TypingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
