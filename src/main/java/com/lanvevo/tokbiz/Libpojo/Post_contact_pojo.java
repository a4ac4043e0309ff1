package com.lanvevo.tokbiz.Libpojo;

/**
 * A timeline user (friend request, suggestion or friend). Gson fills it from the JSON keys
 * userId, firstname, lastname and status.
 */
public class Post_contact_pojo {

    String userId;
    String firstname;
    String lastname;
    String status;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
