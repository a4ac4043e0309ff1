/*
 * Carries one notification as strings that Gson fills by field name, on top of the user fields of
 * the superclass. Gson sets fields directly, so the setters matter only to code that builds or
 * edits a notification by hand. userId, touserId, firstname and lastname have setters but no
 * getters in this class.
 */
package com.lanvevo.tokbiz.NotificationPojo;

/**
 * One timeline notification. Extends Post_notification_user_pojo, so it also carries the rg*
 * fields of the user who caused it (from "registeruser"). The date is the createdAt timestamp in
 * milliseconds, as a string.
 */
public class Post_notification_pojo extends Post_notification_user_pojo {

    /**
     * Field names must match the JSON keys exactly; renaming one breaks parsing unless it gets a
     * SerializedName annotation.
     */
    String _id;
    String date;
    String postId;
    String userId;
    String touserId;
    /**
     * isgood, isbad and the other flags stay strings exactly as the JSON gives them, so callers
     * compare them as text rather than as booleans.
     */
    String isgood;
    String isbad;
    String imageURL;
    String firstname;
    String lastname;
    String posttext;
    String isType;
    String filename;
    String isShare;
    String isFriend;
    String comment;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * Only setter for userId here; reading it back needs direct field access from this package.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTouserId(String touserId) {
        this.touserId = touserId;
    }

    public String getIsgood() {
        return isgood;
    }

    public void setIsgood(String isgood) {
        this.isgood = isgood;
    }

    public String getIsbad() {
        return isbad;
    }

    public void setIsbad(String isbad) {
        this.isbad = isbad;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPosttext() {
        return posttext;
    }

    public void setPosttext(String posttext) {
        this.posttext = posttext;
    }

    public String getIsType() {
        return isType;
    }

    public void setIsType(String isType) {
        this.isType = isType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
