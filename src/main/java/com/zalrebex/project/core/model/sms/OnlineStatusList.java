/*
 * Serializable wrapper for a status list kept as one raw string.
 */
package com.zalrebex.project.core.model.sms;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OnlineStatusList implements Serializable {

    @SerializedName("StatusList")
    @Expose
    private String statusList;

    public String getStatusList() {
        return statusList;
    }

    public void setStatusList(String statusList) {
        this.statusList = statusList;
    }

}
