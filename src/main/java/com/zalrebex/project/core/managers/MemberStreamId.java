/*
 * Mutable Gson data holder pairing an id string with a number string, both null until set or
 * deserialized.
 */
package com.zalrebex.project.core.managers;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class MemberStreamId {
    /**
     * Expose and SerializedName map these fields to the JSON keys "id" and "number", including
     * when Gson filters on Expose.
     */
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("number")
    private String number;


    public final String getId() {
        return id;
    }

    public final String getNumber() {
        return number;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setNumber(String number) {
        this.number = number;
    }
}
