/*
 * Serializable holder for a song's id, titles, audio URL and icon URL.
 */
package com.lanvevo.videoedit.music.pojo

import java.io.Serializable

data class Audio(
    var id: Int,
    var title: String,
    var subTitle: String,
    var songUrl: String,
    var iconUrl: String
): Serializable
