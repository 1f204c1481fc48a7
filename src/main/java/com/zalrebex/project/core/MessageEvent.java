/*
 * Holds one messaging event as plain fields, with one constructor per payload shape: raw message
 * bytes alone, bytes with an instMessageType, with JSON, with JSON and a thumbnail, or a file
 * transfer described by tid, sender, name and size. Fields a constructor does not take keep their
 * defaults, null or 0, and every field has a setter for filling them later.
 */
package com.zalrebex.project.core;

public final class MessageEvent {
    private int eventType;
    private byte[] json;
    private byte[] message;
    private String fileName;
    private int fileSize;
    private String from;
    private byte[] thumb;
    private String tid;
    private int instMessageType;

    /**
     * The byte arrays are stored as passed, not copied, so the getters hand back the caller's own
     * arrays.
     */
    public MessageEvent(byte[] message, byte[] json, byte[] thumb, int eventType, int instMessageType) {
        this.message = message;
        this.json = json;
        this.thumb = thumb;
        this.eventType = eventType;
        this.instMessageType = instMessageType;
    }

    public MessageEvent(byte[] message, byte[] json, int eventType, int instMessageType) {
        this.message = message;
        this.json = json;
        this.eventType = eventType;
        this.instMessageType = instMessageType;
    }

    public MessageEvent(byte[] message, int eventType) {
        this.message = message;
        this.eventType = eventType;
    }

    public MessageEvent(byte[] message, int eventType, int instMessageType) {
        this.message = message;
        this.eventType = eventType;
        this.instMessageType = instMessageType;
    }

    /**
     * Only this constructor sets tid, from, fileName and fileSize; message, json and thumb stay
     * null and instMessageType is 0.
     */
    public MessageEvent(String tid, String from, String fileName, int fileSize, int eventType) {
        this.tid = tid;
        this.from = from;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.eventType = eventType;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public byte[] getMessage() {
        return message;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public byte[] getJson() {
        return json;
    }

    public void setJson(byte[] json) {
        this.json = json;
    }

    public byte[] getThumb() {
        return thumb;
    }

    public void setThumb(byte[] thumb) {
        this.thumb = thumb;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    public int getInstMessageType() {
        return instMessageType;
    }

    public void setInstMessageType(int instMessageType) {
        this.instMessageType = instMessageType;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }


}
