/*
 * Holds a first name, a last name and an image hash as a plain mutable bean; ResultBody embeds it
 * as its profileInfo field, and every field stays null until its setter runs.
 */
package com.zalrebex.project.core.model.http;

public class ProfileInfo {

    private String firstName;
    private String imageHash;

    public String getFirstName() {
        return firstName;
    }

    public String getImageHash() {
        return imageHash;
    }

    private String lastName;

    public String getLastName() {
        return lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setImageHash(String imageHash) {
        this.imageHash = imageHash;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

}
