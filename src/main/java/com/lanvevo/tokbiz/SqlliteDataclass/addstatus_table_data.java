/*
 * Holds one status entry: an int id plus schstatus, datetime and notifyid as Strings, filled by
 * setters or one of two constructors.
 */
package com.lanvevo.tokbiz.SqlliteDataclass;

public class addstatus_table_data {
/**
 * Stays 0 under the no-argument and three-argument constructors until setId is called.
 */
int id;
    String schstatus,datetime, notifyid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSchstatus() {
        return schstatus;
    }

    public void setSchstatus(String schstatus) {
        this.schstatus = schstatus;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getNotifyid() {
        return notifyid;
    }

    public void setNotifyid(String notifyid) {
        this.notifyid = notifyid;
    }

    public addstatus_table_data() {
    }

    public addstatus_table_data(String schstatus, String datetime, String notifyid) {
        this.schstatus = schstatus;
        this.datetime = datetime;
        this.notifyid = notifyid;
    }

    /**
     * Same as the three-argument constructor but also sets id, for an entry whose id is already
     * known.
     */
    public addstatus_table_data(int id, String schstatus, String datetime,String notifyid) {
        this.id=id;
        this.schstatus = schstatus;
        this.datetime = datetime;
        this.notifyid = notifyid;
    }
}
