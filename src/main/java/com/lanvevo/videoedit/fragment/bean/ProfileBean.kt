/*
 * Holds one profile video's text fields, and reading any before assignment throws.
 */
package com.lanvevo.videoedit.fragment.bean

class ProfileBean {
    lateinit var vid_img: String
    lateinit var comments: String
    lateinit var likes: String
    lateinit var vid_url: String
    lateinit var vid_count: String
}
