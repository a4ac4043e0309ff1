package com.lanvevo.tokbiz.Interface;

/**
 * Implemented by the screen that shows a group chat: GroupchatAdapter asks it to download the
 * media of a received message (image, video, audio or document).
 */
public interface Itemimagesendcancel {
    void downloadfile(String time, String username, int type, String messageid, String message,
                      String filepath, int position, boolean cancel, String mediapath);
}
