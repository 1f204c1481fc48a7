/*
 * Holds a first name, a last name and an img string as a plain mutable bean; each field is null
 * until its setter is called, and no accessor checks or trims values.
 */
package com.zalrebex.project.core.model.http;

public class UserProfileObject {

    private String firstName;
    private String img;
    private String lastName;



    public String getFirstName() {
        return firstName;
    }

    public String getImg() {
        return img;
    }

    public String getLastName() {
        return lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
