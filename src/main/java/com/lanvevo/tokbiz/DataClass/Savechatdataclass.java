package com.lanvevo.tokbiz.DataClass;

/**
 * A saved-chat category (id and name) or, on the saved messages screen, a saved message (id and
 * text). Both are read through getCatid and getCatname.
 */
public class Savechatdataclass {

    String catid, catname;

    public Savechatdataclass(String catid, String catname) {
        this.catid = catid;
        this.catname = catname;
    }

    public String getCatid() {
        return catid;
    }

    public String getCatname() {
        return catname;
    }
}
