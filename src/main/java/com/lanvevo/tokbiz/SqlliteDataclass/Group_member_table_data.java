/*
 * Holds one group-membership row as strings and renders part of it as a SQL value tuple. Fields
 * are filled through setters or the nine-argument constructor. sqlvalues then emits only groupId,
 * userNumber, isAdmin and isSMS, and the other five fields never reach that text.
 */
package com.lanvevo.tokbiz.SqlliteDataclass;

public class Group_member_table_data {

    /**
     * Every field is a String, including the flags isAdmin and isSMS, so sqlvalues writes them as
     * quoted text rather than bare numbers.
     */
    String updatedAt, groupId,_id,createdAt,userId,__v,isAdmin,isSMS,userNumber ;

    public Group_member_table_data() {
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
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

    public String get__v() {
        return __v;
    }

    public void set__v(String __v) {
        this.__v = __v;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getIsSMS() {
        return isSMS;
    }

    public void setIsSMS(String isSMS) {
        this.isSMS = isSMS;
    }

    public String getUserNumber() {
        return userNumber;
    }

    public void setUserNumber(String userNumber) {
        this.userNumber = userNumber;
    }

    public Group_member_table_data(String updatedAt, String groupId, String _id, String createdAt, String userId, String __v, String isAdmin, String isSMS, String userNumber) {
        this.updatedAt = updatedAt;
        this.groupId = groupId;
        this._id = _id;
        this.createdAt = createdAt;
        this.userId = userId;
        this.__v = __v;
        this.isAdmin = isAdmin;
        this.isSMS = isSMS;
        this.userNumber = userNumber;
    }

    /**
     * Builds a four-value tuple in the fixed order groupId, userNumber, isAdmin, isSMS, so the
     * matching column list must use that order. For g1, 555, 1 and 0 it returns
     * ('g1','555','1','0').
     */
    public String sqlvalues() {
        return "('"+escape(groupId)+"','"+escape(userNumber)+"','"+escape(isAdmin)+"','"+escape(isSMS)+"')";
    }

    /**
     * Doubles each single quote so a value stays inside its quoted literal, so a'b becomes a''b.
     * String.valueOf turns a null field into the text null rather than throwing.
     */
    private static String escape(String value) {
        return String.valueOf(value).replace("'", "''");
    }


}
