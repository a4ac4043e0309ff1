/*
 * Callback interface that reports a chosen clip art as a string path.
 */
package com.lanvevo.videoedit.addsticker.interfaces

interface OptiClipArtListener {
    fun selectedClipArt(path: String)
}
