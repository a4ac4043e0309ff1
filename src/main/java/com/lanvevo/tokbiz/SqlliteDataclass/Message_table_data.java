/*
 * Holds one chat message row and renders most of it as a SQL value tuple. Numeric flags and sizes
 * are int fields, while text, ids and paths are Strings. Three constructors fill different
 * subsets: the 24-argument one also sets the row id, the 23-argument one matches
 * getInsertSubString field for field, and the 15-argument one leaves the scheduling and detail
 * fields at their defaults. getInsertSubString then writes 23 values, with ints bare and Strings
 * quoted through escape, and leaves out id, TempTableMsgId and nickuser.
 */
package com.lanvevo.tokbiz.SqlliteDataclass;

public class Message_table_data {

    /**
     * These int fields default to 0, so a row built by the 15-argument constructor writes 0 for
     * issch and messageStatus.
     */
    int id, isType, imageSize, isDownload, messageStatus,issch;
    String dateCreated, loginUserId, chatId, message, senderId;
    /**
     * TempTableMsgId and nickuser start as empty strings rather than null, so their getters return
     * an empty string until set. Neither is part of the insert tuple.
     */
    String localMediaThumbPath, localMediaPath, mediaThumbPath, mediaPath, receiverId, TempTableMsgId="",nickuser="";
    int readUnreadFlg;
    /**
     * These Strings default to null. Any left unset is written as 'null' by getInsertSubString,
     * because escape passes the value through String.valueOf.
     */
    String senderDetails, receiverDetails, groupId,schdate,schtime,notifyid,sendTime;

    public Message_table_data() {
    }


    /**
     * The Integer parameters are unboxed into int fields, so passing null for any of them throws
     * NullPointerException. Apart from the leading id, this matches the next constructor.
     */
    public Message_table_data(int id, Integer issch, Integer messageStatus, Integer imageSize, String dateCreated, Integer isDownload, Integer isType, String loginUserId, String chatId, String message, String senderId, String localMediaThumbPath, String localMediaPath, String mediaThumbPath, String mediaPath, String receiverId, String senderDetails, String receiverDetails, String schdate, String schtime, String notifyid, String sendTime, Integer readUnreadFlg, String groupId) {
        this.id = id;
        this.issch = issch;
        this.messageStatus = messageStatus;
        this.imageSize = imageSize;
        this.dateCreated = dateCreated;
        this.isDownload = isDownload;

        this.isType = isType;
        this.loginUserId = loginUserId;
        this.chatId = chatId;
        this.message = message;
        this.senderId = senderId;
        this.localMediaThumbPath = localMediaThumbPath;
        this.localMediaPath = localMediaPath;
        this.mediaThumbPath = mediaThumbPath;
        this.mediaPath = mediaPath;
        this.receiverId = receiverId;
        this.senderDetails = senderDetails;
        this.receiverDetails = receiverDetails;
        this.schdate = schdate;
        this.schtime = schtime;
        this.notifyid = notifyid;
        this.sendTime = sendTime;
        this.readUnreadFlg = readUnreadFlg;
        this.groupId = groupId;
    }

    /**
     * Parameter order here equals the value order in getInsertSubString. Keep the two in step when
     * either changes.
     */
    public Message_table_data(Integer issch, Integer messageStatus, Integer imageSize, String dateCreated, Integer isDownload, Integer isType, String loginUserId, String chatId, String message, String senderId, String localMediaThumbPath, String localMediaPath, String mediaThumbPath, String mediaPath, String receiverId, String senderDetails, String receiverDetails, String schdate, String schtime, String notifyid, String sendTime, Integer readUnreadFlg, String groupId) {
        this.issch = issch;
        this.messageStatus = messageStatus;
        this.imageSize = imageSize;
        this.dateCreated = dateCreated;
        this.isDownload = isDownload;
        this.isType = isType;
        this.loginUserId = loginUserId;
        this.chatId = chatId;
        this.message = message;
        this.senderId = senderId;
        this.localMediaThumbPath = localMediaThumbPath;
        this.localMediaPath = localMediaPath;
        this.mediaThumbPath = mediaThumbPath;
        this.mediaPath = mediaPath;
        this.receiverId = receiverId;
        this.senderDetails = senderDetails;
        this.receiverDetails = receiverDetails;
        this.schdate = schdate;
        this.schtime = schtime;
        this.notifyid = notifyid;
        this.sendTime = sendTime;
        this.readUnreadFlg = readUnreadFlg;
        this.groupId = groupId;
    }

    public String getNickuser() {
        return nickuser;
    }

    public void setNickuser(String nickuser) {
        this.nickuser = nickuser;
    }

    /**
     * Sets 15 fields. issch and messageStatus stay 0, and senderDetails, receiverDetails, schdate,
     * schtime, notifyid and sendTime stay null, so they appear as 'null' in the insert tuple.
     */
    public Message_table_data(Integer imageSize, String dateCreated, Integer isDownload, Integer isType, String loginUserId, String chatId, String message, String senderId, String localMediaThumbPath, String localMediaPath, String mediaThumbPath, String mediaPath, String receiverId, Integer readUnreadFlg, String groupId) {
        this.imageSize = imageSize;
        this.dateCreated = dateCreated;
        this.isDownload = isDownload;
        this.isType = isType;
        this.loginUserId = loginUserId;
        this.chatId = chatId;
        this.message = message;
        this.senderId = senderId;
        this.localMediaThumbPath = localMediaThumbPath;
        this.localMediaPath = localMediaPath;
        this.mediaThumbPath = mediaThumbPath;
        this.mediaPath = mediaPath;
        this.receiverId = receiverId;
        this.readUnreadFlg = readUnreadFlg;
        this.groupId = groupId;
    }

    public String getTempTableMsgId() {
        return TempTableMsgId;
    }


    public void setTempTableMsgId(String tempTableMsgId) {
        this.TempTableMsgId = tempTableMsgId;
    }

    /**
     * Emits issch, messageStatus, imageSize, dateCreated, isDownload, isType, loginUserId, chatId,
     * message, senderId, the four media paths, receiverId, senderDetails, receiverDetails,
     * schdate, schtime, notifyid, sendTime, readUnreadFlg and groupId, and the column list must
     * follow that order. The six ints are written bare and the 17 Strings are quoted, so a message
     * it's fine becomes 'it''s fine'.
     */
    public String getInsertSubString() {
        return "(" + issch + "," + messageStatus + "," + imageSize + ",'" + escape(dateCreated) + "'," + isDownload + "," + isType + ",'" + escape(loginUserId) + "','" + escape(chatId) + "','" + escape(message) + "','" + escape(senderId) + "','" + escape(localMediaThumbPath) + "','" + escape(localMediaPath) + "','" + escape(mediaThumbPath) + "','" + escape(mediaPath) + "','" + escape(receiverId) + "','" + escape(senderDetails) + "','" + escape(receiverDetails) + "','" + escape(schdate) + "','" + escape(schtime) + "','" + escape(notifyid) + "','" + escape(sendTime) + "'," + readUnreadFlg + ",'" + escape(groupId) + "')";
    }

    /**
     * Doubles single quotes so text cannot close its literal early. A null value becomes the text
     * null.
     */
    private static String escape(String value) {
        return String.valueOf(value).replace("'", "''");
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;

    }
    /**
     * Boxes the int field, so the result is never null. setissch unboxes its argument and throws
     * NullPointerException when given null.
     */
    public Integer getissch() {
        return issch;
    }

    public void setissch(Integer issch) {
        this.issch = issch;

    }

    /**
     * Written as a bare number in the insert tuple, unlike the String flag of the same name in
     * Temp_message_table_data.
     */
    public int getReadUnreadFlg() {
        return readUnreadFlg;
    }

    public void setReadUnreadFlg(int readUnreadFlg) {
        this.readUnreadFlg = readUnreadFlg;
    }

    /**
     * isType is emitted unquoted, between isDownload and loginUserId in the tuple.
     */
    public int getIsType() {
        return isType;
    }

    public void setIsType(int isType) {
        this.isType = isType;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getLocalMediaThumbPath() {
        return localMediaThumbPath;
    }

    public void setLocalMediaThumbPath(String localMediaThumbPath) {
        this.localMediaThumbPath = localMediaThumbPath;
    }

    public String getLocalMediaPath() {
        return localMediaPath;
    }

    public void setLocalMediaPath(String localMediaPath) {
        this.localMediaPath = localMediaPath;
    }

    public String getMediaThumbPath() {
        return mediaThumbPath;
    }

    public void setMediaThumbPath(String mediaThumbPath) {
        this.mediaThumbPath = mediaThumbPath;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(String receiverId) {
        this.receiverId = receiverId;
    }

    public String getSenderDetails() {
        return senderDetails;
    }

    public void setSenderDetails(String senderDetails) {
        this.senderDetails = senderDetails;
    }

    public String getReceiverDetails() {
        return receiverDetails;
    }

    public void setReceiverDetails(String receiverDetails) {
        this.receiverDetails = receiverDetails;
    }
    public String getSchdate() {
        return schdate;
    }

    public void setSchdate(String schdate) {
        this.schdate = schdate;
    }
    public String getSchtime() {
        return schtime;
    }

    public void setSchtime(String schtime) {
        this.schtime = schtime;
    }
    public String getNotifyid() {
        return notifyid;
    }

    public void setNotifyid(String notifyid) {
        this.notifyid = notifyid;
    }
    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
