package com.zalrebex.project.core.endtoend.services;

/**
 * Result of one CryptManager encrypt or decrypt call. state carries the result code described at
 * CryptManager.encryptData / decrypt (0 when nothing went wrong); data holds the output bytes.
 */
public class CryptResponse {
    private Object data;
    private int state;
    private int cResult;
    private boolean encryption = true;
    private boolean reset;
    private boolean keysExist;
    private boolean sessionExpired;
    private long sessionCreateTime;
    private String firstSyncId;
    private String cEncryptionLog;
    private int recordDataLength;
    private String recordDataNumber;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCResult() {
        return cResult;
    }

    public void setCResult(int cResult) {
        this.cResult = cResult;
    }

    public boolean getEncryption() {
        return encryption;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }

    public boolean getReset() {
        return reset;
    }

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public boolean getKeysExist() {
        return keysExist;
    }

    public boolean isKeysExist() {
        return keysExist;
    }

    public void setKeysExist(boolean keysExist) {
        this.keysExist = keysExist;
    }

    public boolean getSessionExpired() {
        return sessionExpired;
    }

    public boolean isSessionExpired() {
        return sessionExpired;
    }

    public void setSessionExpired(boolean sessionExpired) {
        this.sessionExpired = sessionExpired;
    }

    public long getSessionCreateTime() {
        return sessionCreateTime;
    }

    public void setSessionCreateTime(long sessionCreateTime) {
        this.sessionCreateTime = sessionCreateTime;
    }

    public String getFirstSyncId() {
        return firstSyncId;
    }

    public void setFirstSyncId(String firstSyncId) {
        this.firstSyncId = firstSyncId;
    }

    public String getCEncryptionLog() {
        return cEncryptionLog;
    }

    public int getRecordDataLength() {
        return recordDataLength;
    }

    public String getRecordDataNumber() {
        return recordDataNumber;
    }
}
