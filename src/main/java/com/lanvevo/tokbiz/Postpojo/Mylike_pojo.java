/*
 * Records one user's isgood and isbad strings for one post id, together with an int type. Values
 * go in through the nested Builder and come out through the four getters.
 */
package com.lanvevo.tokbiz.Postpojo;

public class Mylike_pojo {

    public static final int TYPE_MESSAGE = 0;

    String mPostId;
    String mUserId;
    String mIsgood;
    String mIsbad;

    private int mType;

    public String getmPostId() {
        return mPostId;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmIsgood() {
        return mIsgood;
    }

    public String getmIsbad() {
        return mIsbad;
    }


    public static class Builder {
        private int mType;

        private String mPostId;
        private String mUserId;
        private String mIsgood;
        private String mIsbad;

        public Builder(int type) {
            mType = type;
        }

        /**
         * The builder's setters are named postid and userid in lower case, unlike the getters
         * getmPostId and getmUserId; callers must use these exact names.
         */
        public Builder postid(String postid) {
            mPostId = postid;
            return this;
        }

        public Builder userid(String userid) {
            mUserId = userid;
            return this;
        }

        public Builder isgood(String isgood) {
            mIsgood = isgood;
            return this;
        }

        public Builder isbad(String isbad) {
            mIsbad = isbad;
            return this;
        }

        /**
         * Copies all five builder fields into a new object; any string not set stays null, and the
         * type is whatever was passed to the constructor.
         */
        public Mylike_pojo build() {
            Mylike_pojo message = new Mylike_pojo();
            message.mPostId = mPostId;
            message.mUserId = mUserId;
            message.mIsgood = mIsgood;
            message.mIsbad = mIsbad;
            message.mType = mType;
            return message;
        }
    }
}
