package com.lanvevo.tokbiz.DataClass;

/**
 * One public group from the "groupData" array, filled by Gson from the JSON keys name,
 * createdByName and avtarImage. The group id comes from "_id"."$oid" and is set afterwards.
 */
public class Pojo_PublicGroup {

    String groupid;
    String name;
    String createdByName;
    String avtarImage;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getName() {
        return name;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getAvtarImage() {
        return avtarImage;
    }
}
