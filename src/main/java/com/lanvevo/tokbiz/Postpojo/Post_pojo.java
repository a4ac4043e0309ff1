/*
 * Carries a post's text, user and post ids, image, first and last name, video id, file and
 * thumbnail names and a type string, plus an int type. Instances are assembled through the nested
 * Builder, whose chained setters each store one value and return the same builder, and are read
 * through getters. Unlike Post, nothing here has a default, so any field left unset is null.
 */
package com.lanvevo.tokbiz.Postpojo;

public class Post_pojo {

    /**
     * Value 0, usable as the argument to Builder(int); no other type constant is declared.
     */
    public static final int TYPE_MESSAGE = 0;

    String mText;
    String mUserid;
    String mPostid;
    String mImage;
    String mFirstname;
    String mLastname;
    String mVideoId;
    String mFilename;
    String mFileThumbName;
    String mIsType;

    private int mType;

    public String getmText() {
        return mText;
    }

    public String getmUserid() {
        return mUserid;
    }

    public String getmPostid() {
        return mPostid;
    }

    public String getmImage() {
        return mImage;
    }

    public String getmFirstname() {
        return mFirstname;
    }

    public String getmLastname() {
        return mLastname;
    }


    public String getmVideoId() {
        return mVideoId;
    }

    public String getmFilename() {
        return mFilename;
    }

    public String getmFileThumbName() {
        return mFileThumbName;
    }

    public String getmIsType() {
        return mIsType;
    }

    public static class Builder {
        /**
         * Final, so a builder's type is fixed when it is constructed and stays the same across
         * every build() call.
         */
        private final int mType;

        private String mText;
        private String mUserid;
        private String mPostid;
        private String mImage;
        private String mFirstname;
        private String mLastname;
        private String mVideoId;
        private String mFilename;
        private String mFileThumbName;
        private String mIsType;

        public Builder(int type) {
            mType = type;
        }

        public Builder text(String text) {
            mText = text;
            return this;
        }

        public Builder userId(String userid) {
            mUserid = userid;
            return this;
        }

        public Builder postId(String postid) {
            mPostid = postid;
            return this;
        }

        public Builder image(String image) {
            mImage = image;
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



        /**
         * The setter is spelt vbideoId; it fills the same field that getmVideoId returns.
         */
        public Builder vbideoId(String vbideoId) {
            mVideoId = vbideoId;
            return this;
        }

        public Builder fileName(String fileName) {
            mFilename = fileName;
            return this;
        }

        public Builder fileThumbName(String fileThumbName) {
            mFileThumbName = fileThumbName;
            return this;
        }

        public Builder isType(String isType) {
            mIsType = isType;
            return this;
        }



        /**
         * Every call makes a new object from the builder's current state, so reusing a builder
         * after changing one setter yields a second post that shares all the other values.
         */
        public Post_pojo build() {
            Post_pojo message = new Post_pojo();
            message.mType = mType;
            message.mText = mText;
            message.mUserid = mUserid;
            message.mPostid = mPostid;
            message.mImage = mImage;
            message.mFirstname = mFirstname;
            message.mLastname = mLastname;
            message.mVideoId = mVideoId;
            message.mFilename = mFilename;
            message.mFileThumbName = mFileThumbName;
            message.mIsType = mIsType;
            return message;
        }
    }
}
