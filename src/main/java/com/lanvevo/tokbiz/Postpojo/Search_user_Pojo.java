package com.lanvevo.tokbiz.Postpojo;

/**
 * A user found by name or listed as a friend, filled by Gson from the JSON keys userId,
 * firstname, lastname, city and status ("Offline" when not online).
 */
public class Search_user_Pojo {

    String userId;
    String firstname;
    String lastname;
    String city;
    String status;

    public String getUserId() {
        return userId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getCity() {
        return city;
    }

    public String getStatus() {
        return status;
    }
}
