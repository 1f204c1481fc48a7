/*
 * Describes one user found by nickname: names, nickname, number, email, country, avatar and its
 * hash, expertise, focus, a linked Contact and an isMyContact flag. It is a final, mutable bean
 * with no logic beyond its accessors.
 */
package com.zalrebex.project.core.model.http;

import com.zalrebex.project.core.model.contact.Contact;

public final class SearchWithNickNameRequestUserModel {
    private String avatar;
    private String avatarHash;
    /**
     * Held beside the flat fields; nothing here keeps this Contact consistent with them, for
     * example with number or email.
     */
    private Contact contact;
    private String country;
    private String email;
    private String expertise;
    private String firstname;
    private String focus;
    /**
     * The field is named isMyContact, but its accessors are isMyContact() and setMyContact(). A
     * getter-based mapper therefore sees the property myContact, while a field-based one such as
     * Gson sees isMyContact, and a rename must keep both in mind. As a primitive it defaults to
     * false.
     */
    private boolean isMyContact;
    private String lastname;
    private String nickname;
    private String number;

    public final String getAvatar() {
        return this.avatar;
    }

    public final String getAvatarHash() {
        return this.avatarHash;
    }

    public final Contact getContact() {
        return this.contact;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getEmail() {
        return this.email;
    }

    public final String getExpertise() {
        return this.expertise;
    }

    public final String getFirstname() {
        return this.firstname;
    }

    public final String getFocus() {
        return this.focus;
    }

    public final String getLastname() {
        return this.lastname;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final String getNumber() {
        return this.number;
    }

    public final boolean isMyContact() {
        return this.isMyContact;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setAvatarHash(String avatarHash) {
        this.avatarHash = avatarHash;
    }

    public final void setContact(Contact contact) {
        this.contact = contact;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setExpertise(String expertise) {
        this.expertise = expertise;
    }

    public final void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public final void setFocus(String focus) {
        this.focus = focus;
    }

    public final void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public final void setMyContact(boolean isMyContact) {
        this.isMyContact = isMyContact;
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final void setNumber(String number) {
        this.number = number;
    }
}
