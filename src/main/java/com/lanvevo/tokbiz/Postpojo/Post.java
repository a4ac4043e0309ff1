/*
 * Holds one post's data as strings: text, author names, media and file names, a type string, good
 * and bad values and a comment count. By extending TimelineRegisterUser it also carries the
 * registering user's fields, so one object holds both. The four good and bad fields start at "0"
 * and their getters turn a null back into "0"; every other field starts empty and is returned
 * exactly as stored.
 */
package com.lanvevo.tokbiz.Postpojo;

public class Post extends TimelineRegisterUser {

    String posttext = "";
    String postuserId = "";
    String postpostId = "";
    String postimage = "";
    String postfirstname = "";
    String postlastname = "";
    String postvideoId = "";
    String postfileName = "";
    String postfileThumbName = "";
    String postisType = "";
    /**
     * Unlike the other fields, these four start at "0", so a fresh Post reads as zero for each of
     * them.
     */
    String postgood = "0";
    String postbad = "0";
    String postmygood = "0";
    String postmybad = "0";
    String postcommentcount = "";

    /**
     * Repairs a null on read: after setPostgood(null), this getter writes "0" into the field and
     * returns it, so later reads see "0" as well. An empty string or non-numeric text passes
     * through unchanged.
     */
    public String getPostgood() {
        if (postgood == null) {
            postgood = "0";
        }
        return postgood;
    }

    public void setPostgood(String postgood) {
        this.postgood = postgood;
    }

    public String getPostbad() {
        if (postbad == null) {
            postbad = "0";
        }
        return postbad;
    }

    public void setPostbad(String postbad) {
        this.postbad = postbad;
    }

    public String getPostmygood() {

        if (postmygood == null) {
            postmygood = "0";
        }
        return postmygood;
    }

    public void setPostmygood(String postmygood) {
        this.postmygood = postmygood;
    }

    public String getPostmybad() {

        if (postmybad == null) {
            postmybad = "0";
        }
        return postmybad;
    }

    public void setPostmybad(String postmybad) {
        this.postmybad = postmybad;
    }

    /**
     * No null fallback here, unlike the four getters above: the field starts as "" and returns
     * null if set to null, so callers parsing it as a number must handle both cases.
     */
    public String getPostcommentcount() {
        return postcommentcount;
    }

    public void setPostcommentcount(String postcommentcount) {
        this.postcommentcount = postcommentcount;
    }

    public String getPosttext() {
        return posttext;
    }

    public void setPosttext(String posttext) {
        this.posttext = posttext;
    }

    public String getPostuserId() {
        return postuserId;
    }

    public void setPostuserId(String postuserId) {
        this.postuserId = postuserId;
    }

    public String getPostpostId() {
        return postpostId;
    }

    public void setPostpostId(String postpostId) {
        this.postpostId = postpostId;
    }

    public String getPostimage() {
        return postimage;
    }

    public void setPostimage(String postimage) {
        this.postimage = postimage;
    }

    public String getPostfirstname() {
        return postfirstname;
    }

    public void setPostfirstname(String postfirstname) {
        this.postfirstname = postfirstname;
    }

    public String getPostlastname() {
        return postlastname;
    }

    public void setPostlastname(String postlastname) {
        this.postlastname = postlastname;
    }

    public String getPostvideoId() {
        return postvideoId;
    }

    public void setPostvideoId(String postvideoId) {
        this.postvideoId = postvideoId;
    }

    public String getPostfileName() {
        return postfileName;
    }

    public void setPostfileName(String postfileName) {
        this.postfileName = postfileName;
    }

    public String getPostfileThumbName() {
        return postfileThumbName;
    }

    public void setPostfileThumbName(String postfileThumbName) {
        this.postfileThumbName = postfileThumbName;
    }

    public String getPostisType() {
        return postisType;
    }

    public void setPostisType(String postisType) {
        this.postisType = postisType;
    }

}
