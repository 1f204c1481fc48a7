/*
 * Plain final holder for a label, a number, a verified flag and a nested ImageSystemMessage, with
 * a final getter and setter for each and no checks.
 */
package com.zalrebex.project.core.model.sms;

@SuppressWarnings("unused")
public final class SystemMessageInfo {
    private String label;
    private String number;
    /**
     * Boxed Boolean, so null stays distinct from true and false when the flag was never set.
     */
    private Boolean verified;
    private ImageSystemMessage image;

    public final String getLabel() {
        return label;
    }

    public final String getNumber() {
        return number;
    }

    public final Boolean getVerified() {
        return verified;
    }

    public final ImageSystemMessage getImage() {
        return image;
    }

    public final void setLabel(String str) {
        label = str;
    }

    public final void setNumber(String str) {
        number = str;
    }

    public final void setVerified(Boolean bool) {
        verified = bool;
    }

    public final void setImage(ImageSystemMessage mData) {
        image = mData;
    }

}
