package com.lanvevo.videoedit.customviewpager.model;

import java.io.Serializable;

/**
 * One video or image of the editor's lists: its file path (or resource Uri), the title shown
 * with it, and the numbering state of the image-numbering screen (selected, orderNo; 0 = not
 * numbered). dummyVideo marks the bundled sample video.
 */
public class VideoItemModel implements Serializable {

    private String videoUrl = "";
    private String title = "";
    public boolean selected = false;
    public Integer orderNo = 0;
    public boolean dummyVideo = false;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDummyVideo() {
        return dummyVideo;
    }

    public void setDummyVideo(boolean dummyVideo) {
        this.dummyVideo = dummyVideo;
    }
}
