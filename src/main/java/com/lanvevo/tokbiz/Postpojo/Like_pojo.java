/*
 * Carries an id with good and bad strings and an int type, filled through the nested Builder's
 * chained calls and read back by getters; the class itself has no setters.
 */
package com.lanvevo.tokbiz.Postpojo;

public class Like_pojo {

    public static final int TYPE_MESSAGE = 0;

    String mId;
    String mGood;
    String mBad;

    private int mType;

    public String getmId() {
        return mId;
    }



    public String getmGood() {
        return mGood;
    }

    public String getmBad() {
        return mBad;
    }

    public static class Builder {
        private int mType;

        private String mId;
        private String mGood;
        private String mBad;

        public Builder(int type) {
            mType = type;
        }

        public Builder id(String id) {
            mId = id;
            return this;
        }


        public Builder good(String good) {
            mGood = good;
            return this;
        }

        public Builder bad(String bad) {
            mBad = bad;
            return this;
        }

        /**
         * Each call returns a new instance holding the values set so far; any of id, good or bad
         * that was never set stays null.
         */
        public Like_pojo build() {
            Like_pojo message = new Like_pojo();
            message.mType = mType;
            message.mId = mId;
            message.mGood = mGood;
            message.mBad = mBad;
            return message;
        }
    }
}
