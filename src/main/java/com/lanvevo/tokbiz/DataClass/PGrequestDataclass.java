/*
 * Carries one group request: who asked (name, id, image), the sender id, and the group it concerns
 * (its id, name and avatar, the creator's id and name, and a group user id). It has only the
 * default constructor, so every field starts null and is filled through the setters.
 */
package com.lanvevo.tokbiz.DataClass;

public class PGrequestDataclass {

    /**
     * Package-private, so same-package code can also set these fields directly instead of through
     * the setters.
     */
    String requestUserName,requestUserId,groupId,requestUserImage,grpavtarImage,senderId;
    String grpname,grpcreatedById,grpcreatedByName,grpuserId;

    /**
     * Kept apart from requestUserId; this class never compares or links the two ids.
     */
    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getRequestUserName() {
        return requestUserName;
    }

    public void setRequestUserName(String requestUserName) {
        this.requestUserName = requestUserName;
    }

    public String getRequestUserId() {
        return requestUserId;
    }

    public void setRequestUserId(String requestUserId) {
        this.requestUserId = requestUserId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getRequestUserImage() {
        return requestUserImage;
    }

    public void setRequestUserImage(String requestUserImage) {
        this.requestUserImage = requestUserImage;
    }

    public String getGrpavtarImage() {
        return grpavtarImage;
    }

    public void setGrpavtarImage(String grpavtarImage) {
        this.grpavtarImage = grpavtarImage;
    }

    public String getGrpname() {
        return grpname;
    }

    public void setGrpname(String grpname) {
        this.grpname = grpname;
    }

    public String getGrpcreatedById() {
        return grpcreatedById;
    }

    public void setGrpcreatedById(String grpcreatedById) {
        this.grpcreatedById = grpcreatedById;
    }

    public String getGrpcreatedByName() {
        return grpcreatedByName;
    }

    public void setGrpcreatedByName(String grpcreatedByName) {
        this.grpcreatedByName = grpcreatedByName;
    }

    public String getGrpuserId() {
        return grpuserId;
    }

    public void setGrpuserId(String grpuserId) {
        this.grpuserId = grpuserId;
    }
}
