package com.zalrebex.project.core.model.contact;

import java.io.Serializable;

/**
 * The public profile of a number (a row of user_profile): the name its owner chose, the avatar's
 * photo hash and storage path, a state code and the linked address-book id. key is the number.
 */
public class Profile implements Serializable {

    private String key;
    private String firstName;
    private String lastName;
    private String img;
    private int state;
    private Long contExtId;
    private String path;

    public Profile() {
    }

    public Profile(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Long getContExtId() {
        return contExtId;
    }

    public void setContExtId(Long contExtId) {
        this.contExtId = contExtId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * First and last name joined by a space; "" when both are empty.
     */
    public String getDisplayName() {
        String first = firstName == null ? "" : firstName.trim();
        String last = lastName == null ? "" : lastName.trim();
        if (first.isEmpty()) return last;
        if (last.isEmpty()) return first;
        return first + " " + last;
    }

    /**
     * Transfer data of the avatar files, set by ZangiProfileServiceImpl before a download or an
     * upload (read by ProfileTransferServiceImpl); not stored.
     */
    private transient String smallImageAwsRemotePath;
    private transient String originalImageAwsRemotePath;
    private transient String smallFilePathInStorage;
    private transient String originalFilePathInStorage;

    public String getSmallImageAwsRemotePath() {
        return smallImageAwsRemotePath;
    }

    public void setSmallImageAwsRemotePath(String smallImageAwsRemotePath) {
        this.smallImageAwsRemotePath = smallImageAwsRemotePath;
    }

    public String getOriginalImageAwsRemotePath() {
        return originalImageAwsRemotePath;
    }

    public void setOriginalImageAwsRemotePath(String originalImageAwsRemotePath) {
        this.originalImageAwsRemotePath = originalImageAwsRemotePath;
    }

    public String getSmallFilePathInStorage() {
        return smallFilePathInStorage;
    }

    public void setSmallFilePathInStorage(String smallFilePathInStorage) {
        this.smallFilePathInStorage = smallFilePathInStorage;
    }

    public String getOriginalFilePathInStorage() {
        return originalFilePathInStorage;
    }

    public void setOriginalFilePathInStorage(String originalFilePathInStorage) {
        this.originalFilePathInStorage = originalFilePathInStorage;
    }
}
