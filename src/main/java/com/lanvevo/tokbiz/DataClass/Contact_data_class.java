/*
 * Holds one address-book contact: phone, avatar, status, last-update and detail text, plus string
 * flags for whether the contact is a user, has a chat, is blocked, or is an SMS contact. Values
 * are stored exactly as given, with no parsing or checks.
 */
package com.lanvevo.tokbiz.DataClass;

public class Contact_data_class {
    /**
     * The constructor does not set this, so it stays null until setId is called.
     */
    String Id;
    /**
     * Package-private, so same-package code can read or assign these directly as well as through
     * the accessors.
     */
    String USername,Phone,Avatar,Status,Lastusupdate,USerdetails,Isuser,Haschat,Isblocked,isSMS;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {this.Id = Id;}

    public String getUSername() {
        return USername;
    }
    public void setUSername(String USername) {
        this.USername = USername;
    }


    public String getPhone() {
        return Phone;
    }

    public void setPhone(String Phone) {
        this.Phone = Phone;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        this.Avatar = avatar;
    }


    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        this.Status = status;
    }


    public String getLastusupdate() {
        return Lastusupdate;
    }

    public void setLastusupdate(String Lastusupdate) {
        this.Lastusupdate = Lastusupdate;
    }


    public String getUSerdetails() {
        return USerdetails;
    }
    public void setUSerdetails(String USerdetails) {
        this.USerdetails = USerdetails;
    }

    public String getIsuser() {
        return Isuser;
    }

    public void setIsuser(String Isuser) {
        this.Isuser = Isuser;
    }


    public String getHaschat() {
        return Haschat;
    }

    public void setHaschat(String Haschat) {
        this.Haschat = Haschat;
    }


    public String getIsblocked() {
        return Isblocked;
    }

    public void setIsblocked(String Isblocked) {
        this.Isblocked = Isblocked;
    }
    /**
     * The only constructor. It takes everything except Id, in the order username, phone, avatar,
     * status, last update, details, isuser, haschat, isblock, isSMS.
     */
    public Contact_data_class(String username, String phone, String avatar, String status, String lastusupdate,String ustdetails,String isuser, String haschat, String isblock, String isSMS) {
        this.USername = username;
        this.Phone = phone;
        this.Avatar = avatar;
        this.Status = status;
        this.Lastusupdate = lastusupdate;
        this.USerdetails = ustdetails;
        this.Isuser = isuser;
        this.Haschat = haschat;
        this.Isblocked = isblock;
        this.isSMS = isSMS;


    }

    public String getIsSMS() {
        return isSMS;
    }

    public void setIsSMS(String isSMS) {
        this.isSMS = isSMS;
    }
}
