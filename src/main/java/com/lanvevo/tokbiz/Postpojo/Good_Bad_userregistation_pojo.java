package com.lanvevo.tokbiz.Postpojo;

/**
 * The user who liked or disliked a post, filled by Gson from a "registeruser" element (keys
 * userId, firstname and lastname).
 */
public class Good_Bad_userregistation_pojo {

    String userId;
    String firstname;
    String lastname;

    public String getUserId() {
        return userId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }
}
