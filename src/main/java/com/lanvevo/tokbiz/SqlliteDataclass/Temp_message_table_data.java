/*
 * Holds one message together with its group and sender details, almost entirely as Strings,
 * including flags and sizes such as readUnreadFlg, isType, isBlocked and mediaSize. Two
 * constructors fill the same 23 String fields and differ only in whether they also set the int id.
 * issch, schdate, schtime and isPublic are reachable only through setters. Unlike
 * Message_table_data it has no SQL-building method, so values leave the object only through its
 * getters.
 */
package com.lanvevo.tokbiz.SqlliteDataclass;

public class Temp_message_table_data {
    /**
     * No constructor touches these three, so they stay null until setIssch, setSchdate and
     * setSchtime are called.
     */
    String issch,schdate,schtime;
    /**
     * Starts at 0 and no constructor assigns it, so only setIsPublic changes it. It is one of just
     * two int fields here.
     */
    int isPublic=0;
    /**
     * Stays 0 when the 23-argument constructor is used.
     */
    int id;
    String _id;
    String nick;
    String receiver;
    String img;
    String isImgDownloaded;
    String msg, created;
    /**
     * readUnreadFlg is a String here while Message_table_data keeps it as an int, so moving the
     * value between the two classes needs a conversion.
     */
    String chatId, readUnreadFlg;
    /**
     * groupMembers is a single String, so any member list is held in whatever text form the caller
     * stores.
     */
    String groupId, groupOwnerId, groupMemberId, groupMembers, groupName;
    String senderName, senderImage;
    /**
     * isBlocked and isType are Strings, so checks on them must be string comparisons rather than
     * numeric ones.
     */
    String isBlocked, loginUserId, isType, mediaImagePath, mediaThumbImagePath;
    /**
     * Sizes are kept as text. ThumbSize is capitalized, and its accessors are getThumbSize and
     * setThumbSize.
     */
    String mediaSize, ThumbSize;

    public Temp_message_table_data() {
    }

    /**
     * Same as the next constructor with id added first. The order follows the field declarations
     * from id through ThumbSize and skips issch, schdate, schtime and isPublic.
     */
    public Temp_message_table_data(int id, String _id, String nick, String receiver, String img, String isImgDownloaded, String msg, String created, String chatId, String readUnreadFlg, String groupId, String groupOwnerId, String groupMemberId, String groupMembers, String groupName, String senderName, String senderImage, String isBlocked, String loginUserId, String isType, String mediaImagePath, String mediaThumbImagePath, String mediaSize, String ThumbSize) {
        this.id = id;
        this._id = _id;
        this.nick = nick;
        this.receiver = receiver;
        this.img = img;
        this.isImgDownloaded = isImgDownloaded;
        this.msg = msg;
        this.created = created;
        this.chatId = chatId;
        this.readUnreadFlg = readUnreadFlg;
        this.groupId = groupId;
        this.groupOwnerId = groupOwnerId;
        this.groupMemberId = groupMemberId;
        this.groupMembers = groupMembers;
        this.groupName = groupName;
        this.senderName = senderName;
        this.senderImage = senderImage;
        this.isBlocked = isBlocked;
        this.loginUserId = loginUserId;
        this.isType = isType;
        this.mediaImagePath = mediaImagePath;
        this.mediaThumbImagePath = mediaThumbImagePath;
        this.mediaSize = mediaSize;
        this.ThumbSize = ThumbSize;
    }

    /**
     * Sets every String field except issch, schdate and schtime, and leaves id and isPublic at 0.
     */
    public Temp_message_table_data(String _id, String nick, String receiver, String img, String isImgDownloaded, String msg, String created, String chatId, String readUnreadFlg, String groupId, String groupOwnerId, String groupMemberId, String groupMembers, String groupName, String senderName, String senderImage, String isBlocked, String loginUserId, String isType, String mediaImagePath, String mediaThumbImagePath, String mediaSize, String ThumbSize) {
        this._id = _id;
        this.nick = nick;
        this.receiver = receiver;
        this.img = img;
        this.isImgDownloaded = isImgDownloaded;
        this.msg = msg;
        this.created = created;
        this.chatId = chatId;
        this.readUnreadFlg = readUnreadFlg;
        this.groupId = groupId;
        this.groupOwnerId = groupOwnerId;
        this.groupMemberId = groupMemberId;
        this.groupMembers = groupMembers;
        this.groupName = groupName;
        this.senderName = senderName;
        this.senderImage = senderImage;
        this.isBlocked = isBlocked;
        this.loginUserId = loginUserId;
        this.isType = isType;
        this.mediaImagePath = mediaImagePath;
        this.mediaThumbImagePath = mediaThumbImagePath;
        this.mediaSize = mediaSize;
        this.ThumbSize = ThumbSize;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * Returns null for any object whose issch was not set through setIssch.
     */
    public String getIssch() {
        return issch;
    }

    /**
     * Returns 0 unless setIsPublic has run, because neither constructor assigns isPublic.
     */
    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public void setIssch(String issch) {
        this.issch = issch;
    }

    public String getSchtime() {
        return schtime;
    }

    public void setSchtime(String schtime) {
        this.schtime = schtime;
    }


    public String getSchdate() {
        return schdate;
    }

    public void setSchdate(String schdate) {
        this.schdate = schdate;
    }

    /**
     * Returns 0 for objects from the 23-argument constructor unless setId is called afterwards.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIsImgDownloaded() {
        return isImgDownloaded;
    }

    public void setIsImgDownloaded(String isImgDownloaded) {
        this.isImgDownloaded = isImgDownloaded;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getReadUnreadFlg() {
        return readUnreadFlg;
    }

    /**
     * Accepts any String, since nothing here checks the flag's value.
     */
    public void setReadUnreadFlg(String readUnreadFlg) {
        this.readUnreadFlg = readUnreadFlg;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupOwnerId() {
        return groupOwnerId;
    }

    public void setGroupOwnerId(String groupOwnerId) {
        this.groupOwnerId = groupOwnerId;
    }

    public String getGroupMemberId() {
        return groupMemberId;
    }

    public void setGroupMemberId(String groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public String getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(String groupMembers) {
        this.groupMembers = groupMembers;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSenderImage() {
        return senderImage;
    }

    public void setSenderImage(String senderImage) {
        this.senderImage = senderImage;
    }

    public String getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(String isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getIsType() {
        return isType;
    }

    public void setIsType(String isType) {
        this.isType = isType;
    }

    public String getMediaImagePath() {
        return mediaImagePath;
    }

    public void setMediaImagePath(String mediaImagePath) {
        this.mediaImagePath = mediaImagePath;
    }

    public String getMediaThumbImagePath() {
        return mediaThumbImagePath;
    }

    public void setMediaThumbImagePath(String mediaThumbImagePath) {
        this.mediaThumbImagePath = mediaThumbImagePath;
    }

    public String getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(String mediaSize) {
        this.mediaSize = mediaSize;
    }

    public String getThumbSize() {
        return ThumbSize;
    }

    /**
     * The parameter shares the capitalized field name, so this.ThumbSize is needed to assign the
     * field instead of the parameter.
     */
    public void setThumbSize(String ThumbSize) {
        this.ThumbSize = ThumbSize;
    }
}
