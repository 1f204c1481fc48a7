package com.zalrebex.project.core.model.sms;

import java.io.Serializable;

import ya.a_2;
import ya.c_2;

/**
 * Carries the whole status list as a single serialized string.
 */
public class OnlineStatusList implements Serializable {

    @c_2("StatusList")
    @a_2
    private String statusList;

    public String getStatusList() {
        return statusList;
    }

    public void setStatusList(String statusList) {
        this.statusList = statusList;
    }

}
