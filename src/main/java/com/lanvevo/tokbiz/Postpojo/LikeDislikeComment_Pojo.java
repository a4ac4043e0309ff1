/*
 * Holds seven strings tied to one post and one user: a comment count, good and bad values, and the
 * user's own mygood and mybad values. Nothing is parsed or checked; every field is null until set,
 * and each getter returns exactly what its setter last stored.
 */
package com.lanvevo.tokbiz.Postpojo;

public class LikeDislikeComment_Pojo {

    String postId;
    String commentcount;
    String good;
    String bad;
    String userId;
    /**
     * Kept apart from good and bad; setting one pair never changes the other.
     */
    String mygood;
    String mybad;

    public String getMygood() {
        return mygood;
    }

    public void setMygood(String mygood) {
        this.mygood = mygood;
    }

    public String getMybad() {
        return mybad;
    }

    public void setMybad(String mybad) {
        this.mybad = mybad;
    }

    public String getGood() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getBad() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
