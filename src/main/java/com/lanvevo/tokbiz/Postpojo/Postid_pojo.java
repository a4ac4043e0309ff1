/*
 * Carries a post id, a user id, isShare and privacy strings and an int type, assembled with the
 * nested Builder and read through getters; each string is null unless set.
 */
package com.lanvevo.tokbiz.Postpojo;

public class Postid_pojo {

    public static final int TYPE_MESSAGE = 0;

    String mPostId;
    String mUserId;
    String mIsShare;
    String mPrivacy;


    private int mType;

    public String getmPostId() {
        return mPostId;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmIsShare() {
        return mIsShare;
    }

    public String getmPrivacy() {
        return mPrivacy;
    }


    public static class Builder {

        /**
         * Fixed when the builder is created; every object it builds gets the same type.
         */
        private final int mType;

        private String mPostId;
        private String mUserId;
        private String mIsShare;
        private String mPrivacy;

        public Builder(int type) {
            mType = type;
        }


        public Builder postid(String postid) {
            mPostId = postid;
            return this;
        }

        public Builder userid(String userid) {
            mUserId = userid;
            return this;
        }


        /**
         * The parameter is spelt IsShare with a capital letter, but the value is stored in
         * mIsShare like the other fields.
         */
        public Builder isShare(String IsShare) {
            mIsShare = IsShare;
            return this;
        }

        public Builder privacy(String privacy) {
            mPrivacy = privacy;
            return this;
        }


        /**
         * Copies the four strings and the type into a fresh instance on each call.
         */
        public Postid_pojo build() {
            Postid_pojo message = new Postid_pojo();
            message.mType = mType;
            message.mPostId = mPostId;
            message.mUserId = mUserId;
            message.mIsShare = mIsShare;
            message.mPrivacy = mPrivacy;
            return message;
        }
    }
}
