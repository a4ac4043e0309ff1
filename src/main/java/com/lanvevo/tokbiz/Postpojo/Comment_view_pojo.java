package com.lanvevo.tokbiz.Postpojo;

/**
 * The user who wrote a comment, filled by Gson from a "registeruser" element (keys
 * firstname and lastname).
 */
public class Comment_view_pojo {

    String firstname;
    String lastname;

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }
}
