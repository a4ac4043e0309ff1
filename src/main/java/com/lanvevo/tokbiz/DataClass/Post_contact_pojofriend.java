package com.lanvevo.tokbiz.DataClass;

import com.lanvevo.tokbiz.Libpojo.Post_contact_pojo;

/**
 * A friend: the friend's user fields plus the id of the friendship record ("_id"."$oid").
 */
public class Post_contact_pojofriend extends Post_contact_pojo {

    String _id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
