/*
 * Holds one chat entry (text, image, sender, time, status and media paths), which can only be made
 * through the nested Builder because the outer constructor is private. A caller picks a type with
 * Builder(int), chains the field methods it needs, then calls build(), which copies the builder's
 * fields onto a new instance. After building, only image size, progress, local thumbnail path,
 * download flag, media path, media thumbnail path and status can still be changed through setters.
 * The other fields are read-only. Two getters change state as well as read it: progress and the
 * download flag.
 */
package com.lanvevo.tokbiz.DEMO;

public class MessageParcelable  {
    /**
     * These values are meant for Builder(int) and are returned by getType(); nothing in this class
     * branches on them.
     */
    public static final int TYPE_MESSAGE = 0;

    public static final int TYPE_LOG = 1;

    public static final int TYPE_ACTION = 2;

    private int mType;

    private String mImage;

    private String mMessage;

    private String mUsername;
    private int mIstype;
    private int mIssch;
    private int mImagesize;
    private String mCaptiontext;
    private String mTime;
    private long mStatus;
    private String mMessageid,mMediapath,mMedialocalpath,mLocalMediaThumbPath,mGroupmembernumber,mMediathumbpath ;
    /**
     * Boxed, so it could hold null. It starts at 0, and the setter, the getter and
     * Builder.isdownload each turn null into 0.
     */
    private Integer mIsdownload = 0;

    public int getmImagesize() {
        return mImagesize;
    }

    public void setmImagesize(int mImagesize) {
        this.mImagesize = mImagesize;
    }
    /**
     * build() does not copy this field, so every new instance starts at 0 until setProgress is
     * called.
     */
    private int progress;
    public int getProgress() {
        // A negative value, e.g. -5, is overwritten with 1 in the field itself, so later reads
        // also see 1. Zero and positive values pass through unchanged.
        if (progress<0){
            progress=1;
        }
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }



    public String getmLocalMediaThumbPath() {
        return mLocalMediaThumbPath;
    }

    public void setmLocalMediaThumbPath(String mLocalMediaThumbPath) {
        this.mLocalMediaThumbPath = mLocalMediaThumbPath;
    }

    public String getmMediathumbpath() {
        return mMediathumbpath;
    }

    public String getmGroupmembernumber() {
        return mGroupmembernumber;
    }



    public String getmMedialocalpath() {
        return mMedialocalpath;
    }

    public Integer getmIsdownload() {
        // Stores 0 back into the field rather than only returning it, so a caller that unboxes the
        // result never gets a null.
        if (mIsdownload==null)
        {
            mIsdownload=0;
        }
        return mIsdownload;
    }

    public void setmIsdownload(Integer mIsdownload) {
        // Null becomes 0, the same rule as Builder.isdownload, which keeps the field non-null.
        if (mIsdownload==null){
            this.mIsdownload=0;

        }else {

            this.mIsdownload = mIsdownload;
        }
    }

    /**
     * Private, so instances come only from Builder.build().
     */
    private MessageParcelable(){}

    public String getmMediapath() {
        return mMediapath;
    }

    public String getmMessageid() {
        return mMessageid;
    }

    public void setmMediapath(String mMediapath) {
        this.mMediapath = mMediapath;
    }

    public void setmMediathumbpath(String mMediathumbpath) {
        this.mMediathumbpath = mMediathumbpath;
    }

    public void setmStatus(long mStatus) {
        this.mStatus = mStatus;
    }

    public long getmStatus() {
        return mStatus;
    }

    public String getmTime() {
        return mTime;
    }

    public String getmCaptiontext() {
        return mCaptiontext;
    }

    public String getmUsername() {
        return mUsername;
    }
    public int getmIstype() {
        return mIstype;
    }

    public int getmIssch() {
        return mIssch;
    }

    public int getType(){
        return mType;
    }

    public String getMessage(){
        return mMessage;
    }

    public String getmImage() {
        return mImage;
    }

    /**
     * Each field method returns this so calls can chain, e.g. new
     * Builder(TYPE_MESSAGE).message("hi").username("a").build(). Fields left unset keep Java
     * defaults (null or 0), while mIsdownload starts at 0.
     */
    public static class Builder {
        /**
         * Final and required by the only constructor, so every built message carries a type.
         */
        private final int mType;

        private String mImage;

        private String mMessage;

        private String mUsername;
        private long  mStatus ;
        private  int mIstype;
        private  int mIssch;
        private String mCaptiontext;

        private String mMessageid,mMediapath,mMedialocalpath,mLocalMediaThumbPath,mGroupmembernumber,mMediathumbpath ;
        private Integer mIsdownload = 0;

        private String mTime;
        private  int mImagesize;
        public Builder(int mType) {
            this.mType = mType;
        }
        public Builder mImagesize(int sizeimage) {
            this.mImagesize = sizeimage;
            return this;
        }

        public Builder mediathumbpath(String thumpathimage) {
            this.mMediathumbpath = thumpathimage;
            return this;
        }

        public Builder mediaLocalThumbPath(String localthumbpathimage) {
            this.mLocalMediaThumbPath = localthumbpathimage;
            return this;
        }

        public Builder mediapath(String pathimage) {
            this.mMediapath = pathimage;
            return this;
        }

        public Builder medialocalpath(String localpathimage) {
            this.mMedialocalpath = localpathimage;
            return this;
        }

        public Builder groupmembernumber(String groupmembernumberimage) {
            this.mGroupmembernumber = groupmembernumberimage;
            return this;
        }

        public Builder isdownload(Integer isdownlaodimage) {
            // Null becomes 0, so build() never copies a null download flag onto the message.
            if (isdownlaodimage==null){
                this.mIsdownload=0;
            }else {
                this.mIsdownload = isdownlaodimage;
            }
            return this;
        }

        public Builder messageid(String messageid) {
            this.mMessageid = messageid;
            return this;
        }

        public Builder status(long status) {
            this.mStatus = status;
            return this;
        }

        public Builder image(String image) {
            this.mImage = image;
            return this;
        }

        public Builder username(String username) {
            this.mUsername = username;
            return this;
        }

        public Builder time(String time) {
            this.mTime = time;
            return this;
        }

        public Builder captiontext(String captiontext) {
            this.mCaptiontext = captiontext;
            return this;
        }

        public Builder istype(int istype) {
            this.mIstype = istype;
            return this;
        }

        public Builder issch(int issch) {
            this.mIssch = issch;
            return this;
        }

        public Builder message(String message) {
            this.mMessage = message;
            return this;
        }

        /**
         * Each call makes a fresh instance from the builder's current values, so one builder can
         * produce several messages. String fields are shared by reference, and progress is left at
         * 0.
         */
        public MessageParcelable build(){
            MessageParcelable msg = new MessageParcelable();
            msg.mType = mType;
            msg.mImage = mImage;
            msg.mMessage = mMessage;
            msg.mUsername = mUsername;
            msg.mIstype = mIstype;
            msg.mIssch = mIssch;
            msg.mCaptiontext = mCaptiontext;
            msg.mTime = mTime;
            msg.mStatus = mStatus;
            msg.mMessageid = mMessageid;
            msg.mMediapath = mMediapath;
            msg. mIsdownload = mIsdownload;
            msg. mMedialocalpath =mMedialocalpath;
            msg. mLocalMediaThumbPath=mLocalMediaThumbPath;
            msg. mGroupmembernumber=mGroupmembernumber;
            msg. mMediathumbpath= mMediathumbpath;
            msg.mImagesize=mImagesize;


            return msg;
        }
    }
}
