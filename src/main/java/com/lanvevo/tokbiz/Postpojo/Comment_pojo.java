/*
 * Carries an id string, a count string and an int type; values are supplied through the nested
 * Builder and read back through the two getters.
 */
package com.lanvevo.tokbiz.Postpojo;

public class Comment_pojo {

    public static final int TYPE_MESSAGE = 0;

    String mId;
    String mCount;

    private int mType;

    public String getmId() {
        return mId;
    }

    public String getmCount() {
        return mCount;
    }

    public static class Builder {
        private int mType;

        private String mId;
        private String mCount;

        public Builder(int type) {
            mType = type;
        }

        public Builder id(String id) {
            mId = id;
            return this;
        }

        public Builder count(String count) {
            mCount = count;
            return this;
        }

        /**
         * Makes a new instance on each call from the builder's current values, so later setter
         * calls leave objects already built unchanged.
         */
        public Comment_pojo build() {
            Comment_pojo message = new Comment_pojo();
            message.mType = mType;
            message.mId = mId;
            message.mCount = mCount;
            return message;
        }
    }
}
