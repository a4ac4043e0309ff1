/*
 * Value object: the three strings are fixed by the constructor and only read afterwards, since
 * there are no setters; null arguments are stored as given.
 */
package com.lanvevo.tokbiz.SqlliteDataclass;

/**
 * Holds one scheduled profile picture entry (avatar, datetime and notifyid).
 */
public class profile_table_data {
    String avatar,datetime, notifyid;

    public profile_table_data(String avatar, String datetime, String notifyid) {
        this.avatar = avatar;
        this.datetime = datetime;
        this.notifyid = notifyid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getNotifyid() {
        return notifyid;
    }
}
