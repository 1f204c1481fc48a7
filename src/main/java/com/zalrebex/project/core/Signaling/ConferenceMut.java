/*
 * Gson-mapped pair of a number string and a status string. Each field has @Expose and an explicit
 * JSON key, so both are serialized under Gson setups that keep only exposed fields.
 */
package com.zalrebex.project.core.Signaling;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ConferenceMut {

    @Expose
    @SerializedName("number")
    private String number;

    @Expose
    @SerializedName("status")
    private String status;

    public final String getNumber() {
        return this.number;
    }

    public final void setNumber(String number) {
        this.number = number;
    }

    public final String getStatus() {
        return this.status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }
}
