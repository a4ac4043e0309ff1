/*
 * Every value here, flags and timestamps included, is a String, so callers parse isActive, hasChat
 * and laststsupdated themselves. Any field the source lacks stays null.
 */
package com.lanvevo.tokbiz.SqlliteDataclass;

/**
 * One contact for the contacts table. Filled by setters from the phone book, or by Gson from a
 * registered user's "doc" (keys firstname, phone, avatar, downloadimageurl, status,
 * laststsupdated, userdetails, isActive, hasChat).
 */
public class Contact_table_data {

    /**
     * Gson matches these names to the keys of "doc" exactly, so renaming a field breaks parsing
     * unless it gets a SerializedName annotation.
     */
    String firstname;
    String phone;
    String avatar;
    String downloadimageurl;
    String status;
    String laststsupdated;
    String userdetails;
    String isActive;
    String hasChat;

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * avatar can be set but has no getter in this class.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * downloadimageurl has no setter, so it gets a value only through field access such as Gson's.
     */
    public String getDownloadimageurl() {
        return downloadimageurl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLaststsupdated() {
        return laststsupdated;
    }

    public void setLaststsupdated(String laststsupdated) {
        this.laststsupdated = laststsupdated;
    }

    public String getUserdetails() {
        return userdetails;
    }

    public void setUserdetails(String userdetails) {
        this.userdetails = userdetails;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getHasChat() {
        return hasChat;
    }

    public void setHasChat(String hasChat) {
        this.hasChat = hasChat;
    }
}
