/*
 * Gson-mapped settings holder with five String fields, each marked @Expose with a JSON key equal
 * to its field name, so renaming a field leaves its key unchanged. Unlike the payloads built on
 * SignalingBase, it neither extends that type nor implements Serializable.
 */
package com.zalrebex.project.core.Signaling;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class SignalingSettingModel {

    @Expose
    @SerializedName("abc")
    private String abc;

    /**
     * Kept as a String rather than a boolean, so callers interpret the text themselves.
     */
    @Expose
    @SerializedName("premium")
    private String premium;

    @Expose
    @SerializedName("reseller")
    private String reseller;

    @Expose
    @SerializedName("stInvite")
    private String stInvite;

    @Expose
    @SerializedName("stShare")
    private String stShare;

    public final String getPremium() {
        return this.premium;
    }

    public final void setPremium(String premium) {
        this.premium = premium;
    }

    public final String getReseller() {
        return this.reseller;
    }

    public final void setReseller(String reseller) {
        this.reseller = reseller;
    }

    public final String getStInvite() {
        return this.stInvite;
    }

    public final void setStInvite(String stInvite) {
        this.stInvite = stInvite;
    }

    public final String getStShare() {
        return this.stShare;
    }

    public final void setStShare(String stShare) {
        this.stShare = stShare;
    }

    public final String getAbc() {
        return this.abc;
    }

    public final void setAbc(String abc) {
        this.abc = abc;
    }
}
