/*
 * Holds the registering user's fields as strings: user id, IP address, status, first and last
 * name, token and city. Post extends this class, so every Post and Timeline carries these fields
 * as well.
 */
package com.lanvevo.tokbiz.Postpojo;

public class TimelineRegisterUser {

    /**
     * Each field starts as an empty string rather than null, so a fresh object's getters return ""
     * until a setter runs; a setter given null does store null, since no getter here falls back to
     * a default.
     */
    String reguserId = "";
    String regipAddress = "";
    String regstatus = "";
    String regfirstname = "";
    String reglastname = "";
    String regtoken = "";
    String regcity = "";

    public String getReguserId() {
        return reguserId;
    }

    public void setReguserId(String reguserId) {
        this.reguserId = reguserId;
    }

    public String getRegipAddress() {
        return regipAddress;
    }

    public void setRegipAddress(String regipAddress) {
        this.regipAddress = regipAddress;
    }

    public String getRegstatus() {
        return regstatus;
    }

    public void setRegstatus(String regstatus) {
        this.regstatus = regstatus;
    }

    public String getRegfirstname() {
        return regfirstname;
    }

    public void setRegfirstname(String regfirstname) {
        this.regfirstname = regfirstname;
    }

    public String getReglastname() {
        return reglastname;
    }

    public void setReglastname(String reglastname) {
        this.reglastname = reglastname;
    }

    public String getRegtoken() {
        return regtoken;
    }

    public void setRegtoken(String regtoken) {
        this.regtoken = regtoken;
    }

    public String getRegcity() {
        return regcity;
    }

    public void setRegcity(String regcity) {
        this.regcity = regcity;
    }
}
