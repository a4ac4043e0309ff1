/*
 * Represents one contact offered for adding to a group, pairing the contact's details with a
 * selection flag that can be toggled. All contact fields, including the user, chat and blocked
 * flags, are kept as plain strings with no parsing or checks, and each field has a getter and a
 * setter.
 */
package com.lanvevo.tokbiz.DataClass;

import java.io.Serializable;

public class AddGroupMemberModelClass implements Serializable {

    /**
     * Fixed serialization version id; Java compares it on deserialization and rejects a stream
     * whose id differs.
     */
    private static final long serialVersionUID = 1L;

    private boolean isSelected;

    /**
     * Package-private, so classes in this package can read or change them without the getters and
     * setters.
     */
    String USername,Phone,Avatar,Status,Lastusupdate,USerdetails,Isuser,Haschat,Isblocked;


    /**
     * Arguments map in order to the fields: ustdetails fills USerdetails, isblock fills Isblocked,
     * and the selection state comes last.
     */
    public AddGroupMemberModelClass(String username, String phone, String avatar, String status, String lastusupdate, String ustdetails, String isuser, String haschat, String isblock,boolean isSelected) {

        this.USername = username;
        this.Phone = phone;
        this.Avatar = avatar;
        this.Status = status;
        this.Lastusupdate = lastusupdate;
        this.USerdetails = ustdetails;
        this.Isuser = isuser;
        this.Haschat = haschat;
        this.Isblocked = isblock;
        this.isSelected = isSelected;

    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Only the selection flag is expected to change during use; it starts with the value the
     * constructor was given.
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    public String getUSername() {
        return USername;
    }

    public void setUSername(String USername) {
        this.USername = USername;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        this.Phone = phone;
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

    public void setLastusupdate(String lastusupdate) {
        this.Lastusupdate = lastusupdate;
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

    public void setIsuser(String isuser) {
        this.Isuser = isuser;
    }

    public String getHaschat() {
        return Haschat;
    }

    public void setHaschat(String haschat) {
        this.Haschat = haschat;
    }

    public String getIsblocked() {
        return Isblocked;
    }

    public void setIsblocked(String isblocked) {
        this.Isblocked = isblocked;
    }

}
