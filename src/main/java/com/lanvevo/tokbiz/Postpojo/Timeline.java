/*
 * Describes one timeline entry: its own id, post id, user id, privacy, share flag and created and
 * updated dates. It extends Post, which extends TimelineRegisterUser, so a single object carries
 * the user, post and timeline fields in three layers. Every field declared here starts as an empty
 * string.
 */
package com.lanvevo.tokbiz.Postpojo;

public class Timeline extends Post {
    String timelineid = "";
    String timelinepostId = "";
    String timelineuserId = "";
    String timelineprivacy = "";
    String timelineisShare = "";
    /**
     * Dates are kept as plain strings; nothing here parses, compares or orders them.
     */
    String timelinecreateddate = "";
    String timelineupdateddate = "";

    public String getTimelineid() {
        return timelineid;
    }

    public void setTimelineid(String timelineid) {
        this.timelineid = timelineid;
    }

    /**
     * Separate from the inherited postpostId; nothing in this class keeps the two equal.
     */
    public String getTimelinepostId() {
        return timelinepostId;
    }

    public void setTimelinepostId(String timelinepostId) {
        this.timelinepostId = timelinepostId;
    }

    public String getTimelineuserId() {
        return timelineuserId;
    }

    public void setTimelineuserId(String timelineuserId) {
        this.timelineuserId = timelineuserId;
    }

    public String getTimelineprivacy() {
        return timelineprivacy;
    }

    public void setTimelineprivacy(String timelineprivacy) {
        this.timelineprivacy = timelineprivacy;
    }

    public String getTimelineisShare() {
        return timelineisShare;
    }

    public void setTimelineisShare(String timelineisShare) {
        this.timelineisShare = timelineisShare;
    }

    public String getTimelinecreateddate() {
        return timelinecreateddate;
    }

    public void setTimelinecreateddate(String timelinecreateddate) {
        this.timelinecreateddate = timelinecreateddate;
    }

    public String getTimelineupdateddate() {
        return timelineupdateddate;
    }

    public void setTimelineupdateddate(String timelineupdateddate) {
        this.timelineupdateddate = timelineupdateddate;
    }
}
