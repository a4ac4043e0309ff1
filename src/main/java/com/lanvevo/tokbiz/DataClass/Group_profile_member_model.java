package com.lanvevo.tokbiz.DataClass;

/**
 * One member of a group as shown on the group profile: member id (phone), admin flag ("1" = admin)
 * and the contact's name, image and status.
 */
public class Group_profile_member_model {

    String groupMemberId, groupAdmin, userName, userImage, status;

    public Group_profile_member_model(String groupMemberId, String groupAdmin, String userName, String userImage, String status) {
        this.groupMemberId = groupMemberId;
        this.groupAdmin = groupAdmin;
        this.userName = userName;
        this.userImage = userImage;
        this.status = status;
    }

    public String getGroupMemberId() {
        return groupMemberId;
    }

    public String getGroupAdmin() {
        return groupAdmin;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getStatus() {
        return status;
    }
}
