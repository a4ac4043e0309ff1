/*
 * Carries a user's registration data as strings: user id, IP address, status, first and last name,
 * mV, token and city, plus an int type. The nested Builder takes the type in its constructor,
 * collects the other values one chained call at a time and copies them all in build(). Getters
 * read them back, and any value never set is null.
 */
package com.lanvevo.tokbiz.Postpojo;

public class Registeruser_pojo {

    public static final int TYPE_MESSAGE = 0;

    String mUserId;
    String mIpAddress;
    String mStatus;
    String mFirstname;
    String mLastname;
    String mV;
    /**
     * Stored and returned exactly as given; this class applies no masking, hashing or expiry
     * check.
     */
    String mToken;
    String mCity;



    private int mType;

    public String getmUserId() {
        return mUserId;
    }

    public String getmIpAddress() {
        return mIpAddress;
    }

    public String getmStatus() {
        return mStatus;
    }
    public String getmFirstname() {
        return mFirstname;
    }
    public String getmLastname() {
        return mLastname;
    }
    public String getmV() { return mV; }
    public String getmToken() { return mToken; }
    public String getmCity() {
        return mCity;
    }


    public static class Builder {
        private final int mType;


        private String mUserId;
        private String mIpAddress;
        private String mStatus;
        private String mFirstname;
        private String mLastname;
        private String mV;
        private String mToken;
        private String mCity;

        /**
         * The type is final in the builder, so it is chosen once here and shared by every object
         * this builder builds.
         */
        public Builder(int type) {

            mType = type;
        }

        public Builder userId(String userid) {
            mUserId = userid;
            return this;
        }

        public Builder ipAddress(String ipAddress) {
            mIpAddress = ipAddress;
            return this;
        }

        public Builder status(String status) {
            mStatus = status;
            return this;
        }

        public Builder firstname(String firstname) {
            mFirstname = firstname;
            return this;
        }

        public Builder lastname(String lastname) {
            mLastname = lastname;
            return this;
        }

        public Builder v(String v) {
            mV = v;
            return this;
        }

        public Builder token(String token) {
            mToken = token;
            return this;
        }
        public Builder city(String city) {
            mCity = city;
            return this;
        }

        /**
         * The order of assignments has no effect because each field is copied on its own; a new
         * object is made per call, so earlier results keep their values when the builder changes.
         */
        public Registeruser_pojo build() {
            Registeruser_pojo message = new Registeruser_pojo();
            message.mUserId = mUserId;
            message.mType = mType;
            message.mIpAddress = mIpAddress;
            message.mStatus = mStatus;
            message.mFirstname = mFirstname;
            message.mLastname = mLastname;
            message.mV = mV;
            message.mToken = mToken;
            message.mCity = mCity;

            return message;
        }
    }
}
