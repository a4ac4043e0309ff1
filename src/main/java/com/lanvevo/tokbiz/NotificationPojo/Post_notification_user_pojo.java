/*
 * Holds six string fields describing a user record, each with a getter and setter that store and
 * return the value unchanged, with no validation, trimming or null check. Every field starts as
 * null and is package-private, so code in the same package can also read or write it directly
 * without the accessors.
 */
package com.lanvevo.tokbiz.NotificationPojo;

public class Post_notification_user_pojo {

    String rguserId;
    String rgipAddress;
    String rgstatus;
    String rgfirstname;
    String rglastname;
    String rgcity;

    public String getRguserId() {
        return rguserId;
    }

    public void setRguserId(String rguserId) {
        this.rguserId = rguserId;
    }

    public String getRgipAddress() {
        return rgipAddress;
    }

    public void setRgipAddress(String rgipAddress) {
        this.rgipAddress = rgipAddress;
    }

    public String getRgstatus() {
        return rgstatus;
    }

    public void setRgstatus(String rgstatus) {
        this.rgstatus = rgstatus;
    }

    public String getRgfirstname() {
        return rgfirstname;
    }

    public void setRgfirstname(String rgfirstname) {
        this.rgfirstname = rgfirstname;
    }

    public String getRglastname() {
        return rglastname;
    }

    public void setRglastname(String rglastname) {
        this.rglastname = rglastname;
    }

    public String getRgcity() {
        return rgcity;
    }

    public void setRgcity(String rgcity) {
        this.rgcity = rgcity;
    }

}
