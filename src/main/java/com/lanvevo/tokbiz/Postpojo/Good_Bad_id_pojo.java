package com.lanvevo.tokbiz.Postpojo;

/**
 * One like or dislike of a post, filled by Gson from the JSON key userId (who voted).
 */
public class Good_Bad_id_pojo {

    String userId;

    public String getUserId() {
        return userId;
    }
}
