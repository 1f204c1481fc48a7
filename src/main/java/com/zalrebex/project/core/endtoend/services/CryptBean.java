package com.zalrebex.project.core.endtoend.services;

/**
 * Input of one CryptManager.decryptData call: whose session to use, the bytes to decrypt and how a
 * failure may be handled.
 */
public class CryptBean {
    private String number;
    private byte[] dataForDecrypt;
    private long sessionTime;
    private boolean canResset;
    private boolean canDeleteSecurityKeysIfNotEncryptDecrypt;
    private boolean clearSecurityKeys;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public byte[] getDataForDecrypt() {
        return dataForDecrypt;
    }

    public void setDataForDecrypt(byte[] dataForDecrypt) {
        this.dataForDecrypt = dataForDecrypt;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public void setSessionTime(long sessionTime) {
        this.sessionTime = sessionTime;
    }

    public boolean getCanResset() {
        return canResset;
    }

    public void setCanResset(boolean canResset) {
        this.canResset = canResset;
    }

    public boolean getCanDeleteSecurityKeysIfNotEncryptDecrypt() {
        return canDeleteSecurityKeysIfNotEncryptDecrypt;
    }

    public void setCanDeleteSecurityKeysIfNotEncryptDecrypt(boolean value) {
        this.canDeleteSecurityKeysIfNotEncryptDecrypt = value;
    }

    public boolean getClearSecurityKeys() {
        return clearSecurityKeys;
    }

    public boolean isClearSecurityKeys() {
        return clearSecurityKeys;
    }

    public void setClearSecurityKeys(boolean clearSecurityKeys) {
        this.clearSecurityKeys = clearSecurityKeys;
    }
}
