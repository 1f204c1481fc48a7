package com.zalrebex.project.core.model.block.number;

import java.io.Serializable;

/**
 * A blocked number (a row of blocked_numbers): its id, the number and an extra field.
 */
public class ZangiBlockNumber implements Serializable {

    private long id;
    private String blockedNumber;
    private String blockedExField;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBlockedNumber() {
        return blockedNumber;
    }

    public void setBlockedNumber(String blockedNumber) {
        this.blockedNumber = blockedNumber;
    }

    public String getBlockedExField() {
        return blockedExField;
    }

    public void setBlockedExField(String blockedExField) {
        this.blockedExField = blockedExField;
    }
}
