package com.lanvevo.tokbiz.Postpojo;

/**
 * One comment of a post, filled by Gson from the JSON keys comment, userId (who wrote it)
 * and postownerId (who owns the post).
 */
public class Comment_view_id_pojo {

    String comment;
    String userId;
    String postownerId;

    public String getComment() {
        return comment;
    }

    public String getUserId() {
        return userId;
    }

    public String getPostownerId() {
        return postownerId;
    }
}
