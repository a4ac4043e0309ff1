/*
 * Holds one group record as strings and renders eight of its values as a SQL tuple through
 * sqlgrpvalues. Fields are filled through setters or the eleven-argument constructor. isPublic is
 * set only by setIsPublic, so it stays null unless that setter runs before sqlgrpvalues. The name
 * passes through Functioncall.getOnlyStringsandNumber before escaping, and every string value goes
 * through the local escape helper.
 */
package com.lanvevo.tokbiz.SqlliteDataclass;

import com.lanvevo.tokbiz.Utility.Functioncall;

public class Group_table_data {

    String updatedAt;
    String createdByName;
    String _id;
    String createdById;
    String createdAt;
    String userId;
    String name;
    String __v;
    String avtarImage;
    String isPublic;


    public String getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(String isPublic) {
        this.isPublic = isPublic;
    }

    public Group_table_data() {
    }

    /**
     * Declared after the first constructor, yet these two are the first two parameters of the
     * eleven-argument constructor.
     */
    String fullurl;
    String storeimageurl;

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getCreatedById() {
        return createdById;
    }

    public void setCreatedById(String createdById) {
        this.createdById = createdById;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String get__v() {
        return __v;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public String getAvtarImage() {
        return avtarImage;
    }

    public void setAvtarImage(String avtarImage) {
        this.avtarImage = avtarImage;
    }

    public String getFullurl() {
        return fullurl;
    }

    public void setFullurl(String fullurl) {
        this.fullurl = fullurl;
    }

    public String getStoreimageurl() {
        return storeimageurl;
    }

    public void setStoreimageurl(String storeimageurl) {
        this.storeimageurl = storeimageurl;
    }

    /**
     * Parameter order differs from field order: fullurl and storeimageurl come first, then the
     * remaining fields. isPublic has no parameter and keeps its null default.
     */
    public Group_table_data(String fullurl, String storeimageurl, String updatedAt, String createdByName, String _id, String createdById, String createdAt, String userId, String name, String __v, String avtarImage) {
        this.updatedAt = updatedAt;
        this.createdByName = createdByName;
        this._id = _id;
        this.createdById = createdById;
        this.createdAt = createdAt;
        this.userId = userId;
        this.name = name;
        this.__v = __v;
        this.avtarImage = avtarImage;
        this.fullurl = fullurl;
        this.storeimageurl = storeimageurl;
    }

    /**
     * Returns eight values in this order: _id, createdById, storeimageurl, the filtered name,
     * createdAt, the bare numbers 0 and 1, then isPublic. fullurl and avtarImage are not included.
     * For _id g1, createdById u1, storeimageurl s.jpg, createdAt t and isPublic 1, the result is
     * ('g1','u1','s.jpg','F','t',0,1,'1'), where F is the escaped result of
     * getOnlyStringsandNumber for the name.
     */
    public String sqlgrpvalues() {

        return "('"+escape(_id)+"','"+ escape(createdById)+"','"+escape(storeimageurl)+"','"+ escape(Functioncall.getOnlyStringsandNumber(name))+"','"+escape(createdAt)+"',0,1,'"+escape(isPublic)+"')";

    }

    /**
     * Doubles single quotes so each value stays inside its quoted literal. A null field, such as
     * an isPublic that was never set, is written as 'null'.
     */
    private static String escape(String value) {
        return String.valueOf(value).replace("'", "''");
    }
}
